/*
 * A TextView that, like CustomTextview, sets the IMPACT.TTF typeface after each of its four
 * constructors, whichever way it is created.
 */
package com.beldemex.iseeu.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextviewBold extends TextView {
    public CustomTextviewBold(Context context) {
        super(context);
        applyCustomFont(context);
    }
    public CustomTextviewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }
    public CustomTextviewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }
    public CustomTextviewBold(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyCustomFont(context);
    }
    private void applyCustomFont(Context context) {
        // setTypeface gets no style argument here, so this view uses exactly the same Typeface as
        // CustomTextview; the object comes from FontCache, and null is passed through if loading
        // fails.
        Typeface customFont = FontCache.getTypeface("IMPACT.TTF", context);
        setTypeface(customFont);
    }
}

/*
 * An EditText that applies the IMPACT.TTF typeface after each of its four constructors, so the
 * font is set whichever way the field is created.
 */
package com.beldemex.iseeu.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEdittext extends EditText {
    public CustomEdittext(Context context) {
        super(context);
        applyCustomFont(context);
    }
    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }
    public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }
    public CustomEdittext(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyCustomFont(context);
    }
    private void applyCustomFont(Context context) {
        // The typeface object comes from FontCache, so many fields share one loaded font; if the
        // asset cannot be read, null is passed to setTypeface.
        Typeface customFont = FontCache.getTypeface("IMPACT.TTF", context);
        setTypeface(customFont);
    }
}

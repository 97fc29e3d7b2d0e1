/*
 * A Button whose every constructor ends by setting the IMPACT.TTF typeface. Buttons made in code
 * and buttons inflated from layout XML therefore show the same font.
 */
package com.beldemex.iseeu.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {
    public CustomButton(Context context) {
        super(context);
        applyCustomFont(context);
    }
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }
    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }
    public CustomButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applyCustomFont(context);
    }
    private void applyCustomFont(Context context) {
        // FontCache loads the file from the assets font folder on first use and shares it
        // afterwards; a failed load yields null, which goes straight to setTypeface.
        Typeface customFont = FontCache.getTypeface("IMPACT.TTF", context);
        setTypeface(customFont);
    }
}

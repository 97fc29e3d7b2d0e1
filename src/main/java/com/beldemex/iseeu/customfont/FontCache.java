/*
 * Keeps one Typeface per font name in a static map for the whole process: the first request loads
 * font/<name> from assets, later requests reuse it, and a failed load returns null without caching
 * anything, so the next request tries again.
 */
package com.beldemex.iseeu.customfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "font/" + fontName);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}

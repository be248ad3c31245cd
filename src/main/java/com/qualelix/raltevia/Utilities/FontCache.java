/*
 * Loads typefaces from the app's assets once per font path and reuses them from a static map on
 * later calls.
 */
package com.qualelix.raltevia.Utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String font,Context context) {
        Typeface tf = fontCache.get(font);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            }
            catch (Exception e) {
                // Failures are not cached, so a later call retries the load.
                return null;
            }
            fontCache.put(font, tf);
        }
        return tf;
    }
}

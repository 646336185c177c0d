/*
 * Caches Typeface objects loaded from app assets in a static map keyed by asset path. A repeat
 * request for the same path returns the stored Typeface without reading the asset again.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {

    private static final Map<String, Typeface> map = new HashMap<String, Typeface>();

    public static Typeface load(Context context, String fontName) {

        Typeface font = map.get(fontName);
        // The context is used only on the first request for a given name; later calls ignore it.
        if (font == null) {
            font = read(context, fontName);
            map.put(fontName, font);
        }
        return font;

    }

    private static Typeface read(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }

}

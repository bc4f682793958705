package com.skin;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Sets styled texts, and texts in a font of the app's assets (each font loaded once). */
public class FontHelper {
    private static final Map<String, Typeface> fonts = new HashMap<>();

    /** bufferType is the ordinal of TextView.BufferType (1 = SPANNABLE) */
    public static void setStyledText(TextView view, CharSequence text, int bufferType) {
        view.setText(text, TextView.BufferType.values()[bufferType]);
    }

    public static void setTextWithTypeface(TextView view, String text, String assetPath) {
        view.setText(text);
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        view.setTypeface(typeface);
    }
}

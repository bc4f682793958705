package com.actionbarsherlock.internal.nineoldandroids.view;

import android.view.View;

/**
 * Stand-in for the bundled view-property helper of an old action-bar library (obfuscated name, no
 * registry serves it): a(view, y) moves the view down by y pixels (its translation).
 */
public class a {
    public static void a(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}

package com.galsaza.utils.skin;

import android.view.View;

import config.ThemeColors;

/** Applies the skin to a page's views. */
public class SkinApplier {
    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** a page in the palette: its background, when background is true */
    public static void apply(View page, boolean background) {
        if (page != null && background) page.setBackgroundColor(ThemeColors.backgroundColor);
    }
}

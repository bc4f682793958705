package com.galsaza.utils.skin;

import android.view.View;

/** Applies the skin to a page's views. */
public class SkinApplier {
    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.style ids under the names the Tidal pages use. */
public class StyleIds {
    public static final int CustomDialog = R.style.CustomDialog;
}

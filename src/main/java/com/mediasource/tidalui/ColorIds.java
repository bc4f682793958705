package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.color ids under the names the Tidal pages use. */
public class ColorIds {
    public static final int color_lpms_checked = R.color.color_lpms_checked;
    public static final int color_lpms_main_title = R.color.color_lpms_main_title;
}

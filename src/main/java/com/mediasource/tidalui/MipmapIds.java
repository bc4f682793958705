package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.drawable ids under the names the Tidal pages use. */
public class MipmapIds {
    public static final int lpms_icon_quality_checked = R.drawable.lpms_icon_quality_checked;
    public static final int sourcemanage_tidalhome_012 = R.drawable.sourcemanage_tidalhome_012;
    public static final int sourcemanage_tidalhome_013 = R.drawable.sourcemanage_tidalhome_013;
    public static final int sourcemanage_tidalhome_014 = R.drawable.sourcemanage_tidalhome_014;
    public static final int sourcemanage_tidalhome_018 = R.drawable.sourcemanage_tidalhome_018;
}

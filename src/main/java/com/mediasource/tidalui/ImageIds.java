package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.drawable ids under the names the Tidal pages use. */
public class ImageIds {
    public static final int icon_mymusic_pause = R.drawable.icon_mymusic_pause;
    public static final int icon_mymusic_play = R.drawable.icon_mymusic_play;
    public static final int sourcemanage_tidalhome_014 = R.drawable.sourcemanage_tidalhome_014;
    public static final int tidal_play_transitioning = R.drawable.tidal_play_transitioning;
}

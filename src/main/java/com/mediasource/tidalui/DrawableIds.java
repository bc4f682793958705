package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.drawable ids under the names the Tidal pages use. */
public class DrawableIds {
    public static final int lpms_icon_like = R.drawable.lpms_icon_like;
    public static final int lpms_icon_liked = R.drawable.lpms_icon_liked;
    public static final int lpms_icon_next_arrow = R.drawable.lpms_icon_next_arrow;
    public static final int lpms_icon_quality_checked = R.drawable.lpms_icon_quality_checked;
    public static final int select_lpms_item_more = R.drawable.select_lpms_item_more;
    public static final int shape_play_transitioning_bg_tidal = R.drawable.shape_play_transitioning_bg_tidal;
}

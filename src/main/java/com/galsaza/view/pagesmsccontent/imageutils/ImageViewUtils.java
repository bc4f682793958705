package com.galsaza.view.pagesmsccontent.imageutils;

import android.app.Activity;
import android.widget.ImageView;

/** Shows an image's default art (no image, or it could not be loaded). */
public class ImageViewUtils {

    public static void setDefaultImage(ImageView view, Activity activity, int resId) {
        if (view != null && activity != null) view.setImageResource(resId);
    }
}

/*
 * Sets the bitmap on the view and does nothing when either the view or the bitmap is null.
 */
package com.galsaza.view.pagesmsccontent.imageutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows a loaded image. */
public class BitmapViewUtils {

    public static void setBitmap(ImageView view, Bitmap bitmap) {
        if (view != null && bitmap != null) view.setImageBitmap(bitmap);
    }
}

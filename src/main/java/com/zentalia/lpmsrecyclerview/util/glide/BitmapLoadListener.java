/*
 * Receives the outcome of a bitmap load: the decoded bitmap, or an error.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}

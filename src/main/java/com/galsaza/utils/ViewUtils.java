package com.galsaza.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Small touches on views: an underlined link, a pressed look. */
public class ViewUtils {

    public static void setUnderline(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /** the view is dimmed while pressed; its click still comes */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) v.setAlpha(0.5f);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) v.setAlpha(1f);
            return false;
        });
    }
}

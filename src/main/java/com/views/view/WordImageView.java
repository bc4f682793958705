package com.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import config.ThemeColors;

/**
 * An image button whose art is a plain placeholder: it shows its contentDescription as a word right
 * of the image, so that the button says what it does (and hides with it); the code finds the ImageView.
 */
public class WordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String word;
    private final int end;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        word = getContentDescription() == null ? "" : getContentDescription().toString();
        paint.setColor(ThemeColors.textColor);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        end = getPaddingRight();
        int gap = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(getPaddingLeft(), getPaddingTop(), end + gap + (int) Math.ceil(paint.measureText(word)), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(word, getWidth() - end - paint.measureText(word), (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}

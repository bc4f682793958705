package com.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import config.ThemeColors;

/**
 * An image button whose art is a plain placeholder: it shows its contentDescription as a word right
 * of the image (in its android:textSize, else 14sp), so that the button says what it does (and hides with
 * it); the code finds the ImageView.
 */
public class WordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String word;
    private final int end;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        word = getContentDescription() == null ? "" : getContentDescription().toString();
        paint.setColor(ThemeColors.textColor);
        TypedArray size = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textSize});
        paint.setTextSize(size.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity));
        size.recycle();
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

package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of lamps with one lit lamp that runs along it while the view is shown (a search under way). */
public class RaceLamp extends View {
    private static final int LAMPS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;

    public RaceLamp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) LAMPS;
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < LAMPS; i++) {
            paint.setAlpha(i == lit ? 255 : 60);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, i == lit ? radius * 1.5f : radius, paint);
        }
        lit = (lit + 1) % LAMPS;
        if (isShown()) postInvalidateDelayed(150);
    }
}

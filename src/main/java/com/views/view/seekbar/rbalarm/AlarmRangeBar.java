/*
 * Draws a horizontal bar with evenly spaced marks, at least two even when there are no texts, set
 * 24dp in from each edge. The thumb index is always clamped to the marks. A touch moves the thumb
 * to the mark whose x is closest to the finger. Only ACTION_UP reports to the listener, so a drag
 * redraws without calling back.
 */
package com.views.view.seekbar.rbalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * A bar with one mark per bar text (mark i labelled with text i) and a thumb on one mark. Touching
 * or dragging moves the thumb to the nearest mark; lifting the finger tells the listener.
 */
public class AlarmRangeBar extends View {
    /**
     * Called each time the finger lifts, with the mark the thumb settled on, even if the thumb did
     * not move.
     */
    public interface OnRangeBarChangeListener {
        void onIndexChange(AlarmRangeBar rangeBar, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private HashMap<Integer, String> barTexts = new HashMap<>();
    private int barColor = Color.GRAY;
    private int index;
    private OnRangeBarChangeListener listener;

    public AlarmRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setBarTexts(HashMap<Integer, String> barTexts) {
        this.barTexts = barTexts;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    /** moves the thumb without telling the listener */
    public void setIndex(int index) {
        // Clamps to 0..marks()-1. With 5 texts, 7 becomes 4 and -1 becomes 0.
        this.index = Math.max(0, Math.min(index, marks() - 1));
        invalidate();
    }

    private int marks() {
        // Never below 2, so the divisor marks()-1 in markX is at least 1.
        return Math.max(2, barTexts == null ? 0 : barTexts.size());
    }

    private float markX(int mark) {
        float edge = 24 * density;
        // Example: a width of 400 px at density 1 gives an edge of 24. With 5 marks the spacing is
        // (400-48)/4 = 88, so mark 2 sits at x 200.
        return edge + mark * (getWidth() - 2 * edge) / (marks() - 1);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height defaults to 56dp unless the parent's spec fixes or limits it; the width
        // follows the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (56 * density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 3f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(3 * density);
        // Draws the grey track at full length first, then draws the coloured part from mark 0 to
        // the thumb on top of it.
        canvas.drawLine(markX(0), y, markX(marks() - 1), y, paint);
        paint.setColor(barColor);
        canvas.drawLine(markX(0), y, markX(index), y, paint);
        for (int mark = 0; mark < marks(); mark++) {
            canvas.drawCircle(markX(mark), y, 3 * density, paint);
            // Labels are looked up by mark number, so a missing key leaves that mark without a
            // label.
            String text = barTexts == null ? null : barTexts.get(mark);
            if (text != null) canvas.drawText(text, markX(mark), getHeight() - 6 * density, paint);
        }
        canvas.drawCircle(markX(index), y, 9 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int nearest = 0;
        // On a tie the lower mark wins, because only a strictly smaller distance replaces nearest.
        for (int mark = 1; mark < marks(); mark++) {
            if (Math.abs(markX(mark) - event.getX()) < Math.abs(markX(nearest) - event.getX())) nearest = mark;
        }
        setIndex(nearest);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onIndexChange(this, index);
        return true;
    }
}

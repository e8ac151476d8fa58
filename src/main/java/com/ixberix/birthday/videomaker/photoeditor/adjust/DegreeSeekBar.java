/*
 * Draws a slider as a ruler that moves under a fixed centre mark. All state lives in
 * currentDegrees and the min and max bounds, and both setters and drags clamp into that range. A
 * drag is measured from where the finger went down, and a change goes to the listener only when
 * the whole degree actually changes. Calls made from code, such as setCurrentDegrees, never notify
 * the listener.
 */
package com.ixberix.birthday.videomaker.photoeditor.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler of whole degrees between a minimum and a maximum. The current degree sits in
 * the middle, drawn in the centre colour; dragging left or right moves it one degree for each
 * tick spacing and reports the start, every change and the end of the drag.
 */
public class DegreeSeekBar extends View {

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    /**
     * The default range is -45..45, which contains the initial current value of 0.
     */
    private int minDegrees = -45;
    private int maxDegrees = 45;
    private int currentDegrees;
    private ScrollingListener listener;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per degree. Ticks are drawn this far apart, and a drag of this many pixels moves one
     * degree.
     */
    private float tickSpacing;
    /**
     * The drag is measured against the down position and the degree held at that moment, not move
     * by move, so rounding errors do not build up during a long drag.
     */
    private float dragStartX;
    private int dragStartDegrees;

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        tickSpacing = 8 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(14 * density);
        centerPaint.setStrokeWidth(2 * density);
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        // Clamps the current degree into the new range. For example, 30 becomes 10 when the range
        // changes to 0..10.
        setCurrentDegrees(currentDegrees);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // Ticks share the label colour.
        tickPaint.setColor(color);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    /** The text size of the labels and the spacing between two ticks, in pixels. */
    public void setSizes(int textSize, int spacing) {
        textPaint.setTextSize(textSize);
        // The centre number gets the same size as the other labels.
        centerPaint.setTextSize(textSize);
        // A spacing of zero or less is ignored, which keeps the divisions by tickSpacing in
        // onTouchEvent from dividing by zero.
        if (spacing > 0) {
            tickSpacing = spacing;
        }
        invalidate();
    }

    /** Kept within the range; the listener is not called. */
    public void setCurrentDegrees(int degrees) {
        // For example, with the default range, 60 is stored as 45 and -50 as -45.
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public int getCurrentDegrees() {
        return currentDegrees;
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float baseline = getHeight() * 0.75f;
        for (int degree = minDegrees; degree <= maxDegrees; degree++) {
            // Ticks are placed relative to the current degree, so the ruler slides under the fixed
            // centre. For example, with current 5 and a 16 px spacing, degree 0 is drawn 80 px
            // left of centre.
            float x = centerX + (degree - currentDegrees) * tickSpacing;
            // Ticks that fall outside the view are skipped, but the loop still visits every degree
            // in the range.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every multiple of ten, negatives such as -10 included, gets a longer tick that
            // starts at 45% of the height instead of 55%.
            float top = degree % 10 == 0 ? getHeight() * 0.45f : getHeight() * 0.55f;
            canvas.drawLine(x, top, x, baseline, tickPaint);
        }
        // The centre mark and number are drawn last, so they sit on top of the ticks.
        canvas.drawLine(centerX, getHeight() * 0.35f, centerX, baseline, centerPaint);
        canvas.drawText(String.valueOf(currentDegrees), centerX, getHeight() * 0.3f, centerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartX = event.getX();
                dragStartDegrees = currentDegrees;
                if (listener != null) {
                    listener.onScrollStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left brings higher degrees to the centre.
                int degrees = dragStartDegrees + Math.round((dragStartX - event.getX()) / tickSpacing);
                // Clamped the same way as setCurrentDegrees. For example, starting at 0 with a 16
                // px spacing, a finger 40 px to the left gives round(2.5) = 3, while 40 px to the
                // right gives round(-2.5) = -2.
                degrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
                // The view repaints and the listener is called only when the rounded degree
                // changes, so moves of under half a tick do nothing.
                if (degrees != currentDegrees) {
                    currentDegrees = degrees;
                    invalidate();
                    if (listener != null) {
                        listener.onScroll(currentDegrees);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is reported after every gesture, even one that changed nothing.
                if (listener != null) {
                    listener.onScrollEnd();
                }
                return true;
            default:
                // Every event is consumed so the view keeps receiving the moves of the gesture it
                // started.
                return true;
        }
    }
}

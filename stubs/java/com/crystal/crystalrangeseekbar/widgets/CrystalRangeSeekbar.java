// Small working replacement for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar, not served): a bar with two thumbs
// over [min, max]; a drag moves the nearer thumb, keeping the thumbs at least "gap" apart, or exactly "fixGap" apart
// (then both move together). Values are reported while dragging and once more when the thumb is let go. The set values
// take effect on apply().
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private float minValue = 0;
    private float maxValue = 100;
    private float gap;
    private float fixGap;
    private float selectedMin;
    private float selectedMax = 100;
    private boolean draggingMax;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's XML attributes, such as the range, gap or colours, so values set
     * in a layout have no effect here, while the library's widget applies them.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * Returns nothing, where the library's setters return the bar so that calls can be chained
     * before apply(); the same holds for setMaxValue, setGap and setFixGap.
     */
    public void setMinValue(float value) {
        minValue = value;
    }

    public void setMaxValue(float value) {
        maxValue = value;
    }

    /** The least distance between the thumbs, in value units. */
    public void setGap(float value) {
        gap = value;
    }

    /** A fixed distance between the thumbs, in value units (0 = none). */
    public void setFixGap(float value) {
        fixGap = value;
    }

    /** Puts the thumbs at the ends of the range (the start thumb and start + fixed gap when a gap is fixed). */
    public void apply() {
        selectedMin = minValue;
        selectedMax = fixGap > 0 ? Math.min(maxValue, minValue + fixGap) : maxValue;
        invalidate();
        notifyChange();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - left());
    }

    private float toX(float value) {
        return maxValue > minValue ? left() + (value - minValue) / (maxValue - minValue) * width() : left();
    }

    private float toValue(float x) {
        float fraction = Math.max(0, Math.min(1, (x - left()) / width()));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left(), y, left() + width(), y, paint);
        paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch on the bar picks the nearer thumb and jumps it to the touch point,
                // where the library moves a thumb only when the touch lands on it.
                draggingMax = Math.abs(value - selectedMax) < Math.abs(value - selectedMin)
                        || (selectedMax == selectedMin && value > selectedMax);
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(value);
                if (finalValueListener != null) {
                    finalValueListener.finalValue(Math.round(selectedMin), Math.round(selectedMax));
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float value) {
        if (fixGap > 0) {
            float start = draggingMax ? value - fixGap : value;
            start = Math.max(minValue, Math.min(start, maxValue - fixGap));
            selectedMin = start;
            selectedMax = Math.min(maxValue, start + fixGap);
        } else if (draggingMax) {
            selectedMax = Math.max(selectedMin + gap, Math.min(value, maxValue));
            selectedMax = Math.min(selectedMax, maxValue);
        } else {
            selectedMin = Math.min(selectedMax - gap, Math.max(value, minValue));
            selectedMin = Math.max(selectedMin, minValue);
        }
        invalidate();
        notifyChange();
    }
}

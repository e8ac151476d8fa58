// Small working replacement for PageIndicatorView (com.romandanylyk:pageindicatorview, not served): one dot a page,
// the selected one blue, the others light grey. The page count is the item count of the first ViewPager2 or
// ViewPager in the same window.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public class PageIndicatorView extends View {
    private int selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    /**
     * The page count is searched for on every measure and draw, as the item count of the first
     * ViewPager2 or ViewPager found depth-first from the root view, or 0; the library instead
     * takes it from setCount or from the ViewPager it is set to.
     */
    private int getCount() {
        View pager = findPager(getRootView());
        if (pager instanceof ViewPager2 && ((ViewPager2) pager).getAdapter() != null) {
            return ((ViewPager2) pager).getAdapter().getItemCount();
        }
        if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null) {
            return ((ViewPager) pager).getAdapter().getCount();
        }
        return 0;
    }

    private static View findPager(View view) {
        if (view instanceof ViewPager2 || view instanceof ViewPager) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (radius * 2 * 3 * Math.max(1, getCount())), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFF1E88E5 : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

package com.ixberix.birthday.videomaker.ultil;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Carousel effect for a padded ViewPager: the centred page is full size and its neighbours shrink
 * and fade with their distance from the centre.
 */
public class PageScrollListener implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;
    private final ViewPager viewPager;
    private final ItemCounter counter;

    public PageScrollListener(ViewPager viewPager, ItemCounter counter) {
        this.viewPager = viewPager;
        this.counter = counter;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (counter.getCount() == 0) {
            return;
        }
        // With side padding the centred page sits at paddingLeft / page width, not at 0.
        int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        float offset = pageWidth > 0 ? position - (float) viewPager.getPaddingLeft() / pageWidth : position;
        float distance = Math.min(1f, Math.abs(offset));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}

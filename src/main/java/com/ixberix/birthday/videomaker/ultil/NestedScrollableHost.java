/*
 * Wraps a single scrollable child inside a ViewPager2. Drags along the pager's axis go to the
 * child while it can still scroll that way, and pass to the pager once it can't. On the first
 * pre-draw the host finds the nearest ViewPager2 ancestor. Each intercepted touch event then runs
 * handleTouchEvent. That method sets the parent's requestDisallowInterceptTouchEvent from the drag
 * direction, measured against the touch slop. Until a pager is found, touches get default
 * handling.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {
    private float initialX = 0.0f;
    private float initialY = 0.0f;
    private ViewPager2 pager;
    private int touchSlop = 0;

    public NestedScrollableHost(Context context) {
        super(context);
        init(context);
    }

    public NestedScrollableHost(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public NestedScrollableHost(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    /**
     * Needs a child at index 0. ORIENTATION_HORIZONTAL checks the horizontal axis and
     * ORIENTATION_VERTICAL the vertical; anything else throws.
     */
    private boolean canChildScroll(int orientation, float delta) {
        // Drag delta and scroll direction have opposite signs: dragging right (delta > 0) needs
        // the child to scroll toward its start, which is a negative direction.
        int direction = (int) -delta;
        View childAt = getChildAt(0);
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return childAt.canScrollHorizontally(direction);
        }
        if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return childAt.canScrollVertically(direction);
        }
        throw new IllegalArgumentException();
    }

    private void handleTouchEvent(MotionEvent motionEvent) {
        if (this.pager == null) {
            return;
        }
        int orientation = this.pager.getOrientation();
        // Steps in only when the child can scroll at least one way along the pager's axis;
        // otherwise the pager handles the gesture as usual.
        if (canChildScroll(orientation, -1.0f) || canChildScroll(orientation, 1.0f)) {
            // ACTION_DOWN records the start point and stops every ancestor from intercepting for
            // now.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.initialX = motionEvent.getX();
                this.initialY = motionEvent.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = motionEvent.getX() - this.initialX;
                float dy = motionEvent.getY() - this.initialY;
                boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
                // Movement along the pager's axis is halved before the slop test. Example,
                // horizontal pager with slop 16: dx 30 and dy 10 give 15 and 10, so there is no
                // decision yet; dx 40 gives 20, and a choice is made.
                float scaledDx = Math.abs(dx) * (isHorizontal ? 0.5f : 1.0f);
                float scaledDy = Math.abs(dy) * (isHorizontal ? 1.0f : 0.5f);
                int slop = this.touchSlop;
                if (scaledDx > slop || scaledDy > slop) {
                    // True when the drag runs mostly across the pager's axis, for example mostly
                    // vertical in a horizontal pager; the gesture is then released to the parents.
                    if (isHorizontal == (scaledDy > scaledDx)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return;
                    }
                    float delta = isHorizontal ? dx : dy;
                    // The child keeps the gesture while it can scroll further in the drag
                    // direction; at its edge the parents may intercept, letting the pager change
                    // page.
                    if (canChildScroll(orientation, delta)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    private void init(final Context context) {
        // Touch slop is how far a touch may travel before it counts as a drag, scaled for screen
        // density.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Walk up the hierarchy to the enclosing ViewPager2
                    ViewParent view = NestedScrollableHost.this.getParent();
                    // pager stays null when no ancestor is a ViewPager2, which makes
                    // handleTouchEvent do nothing.
                    while (view != null && !(view instanceof ViewPager2)) {
                        view = view.getParent();
                    }
                    NestedScrollableHost.this.pager = (ViewPager2) view;
                    // Removed after one run, so the lookup happens only once; returning false
                    // cancels this single draw pass.
                    NestedScrollableHost.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        handleTouchEvent(motionEvent);
        // Only observes events; returning the default result lets them keep reaching the child.
        return super.onInterceptTouchEvent(motionEvent);
    }
}

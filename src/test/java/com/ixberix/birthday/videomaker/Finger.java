package com.ixberix.birthday.videomaker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Touches as a finger gives them: dispatched through the view's window, not by performClick. */
public final class Finger {
    private Finger() {
    }

    /** A tap (down, then up) at the view's on-screen centre, dispatched to its window's root view. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, action == MotionEvent.ACTION_UP ? now + 50 : now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }
}

/*
 * Checks TouchImageView's fit-to-view scaling and its two-finger pan and pinch by feeding it
 * synthetic multi-pointer events. fingers builds an event from x/y pairs, and the test lays out
 * the view without a window, then reads getCurrentZoom and getTransForm after each gesture stage.
 */
package com.ixberix.birthday.videomaker.cutout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cut-out screen's zoom: the photo fits the view, two fingers pan it and a pinch zooms it, and the reported scale and offset follow. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    /**
     * One pointer per (x, y) pair, with ids 0, 1 and so on; a trailing odd value is dropped by the
     * integer division. Both timestamps are 0, and precision is 1 on both axes.
     */
    private static MotionEvent fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fitsThenPansAndZoomsWithTwoFingers() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Fitting a 100x100 bitmap into 200x300 gives scale min(200/100, 300/100) = 2. The 200x200
        // image is then centred vertically, leaving (300 − 200) / 2 = 50 above, hence offset (0,
        // 50).
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);
        assertEquals(2f, view.getCurrentZoom(), 1e-3);
        assertEquals(new PointF(0, 50), view.getTransForm());

        view.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 50, 150));
        // The pointer index (1) is packed into the action's index bits, announcing the second
        // finger.
        view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150, 150, 150));
        // Both fingers move by (10, 20) and stay 100 px apart, so only the offset moves: (0, 50) +
        // (10, 20) = (10, 70) at unchanged zoom 2.
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 60, 170, 160, 170));
        assertEquals(2f, view.getCurrentZoom(), 1e-3);
        assertEquals(new PointF(10, 70), view.getTransForm());

        // the fingers spread around (110, 170), the pinch from 200 to 400 px doubles the zoom: the image point under it stays put
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 10, 170, 210, 170));
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, -90, 170, 310, 170));
        assertEquals(4f, view.getCurrentZoom(), 1e-2);
        PointF t = view.getTransForm();
        // Before the pinch the focus x 110 maps to image x (110 − 10) / 2 = 50. Keeping it there
        // at zoom 4 needs t.x ≈ 110 − 200 = −90, and likewise y 50 needs t.y ≈ 170 − 200 = −30.
        assertEquals((110 - 10) / 2f, (110 - t.x) / 4f, 0.1);
        assertEquals((170 - 70) / 2f, (170 - t.y) / 4f, 0.1);
    }
}

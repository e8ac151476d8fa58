package com.ixberix.birthday.videomaker.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the cut-out editor: the image is fitted into the view, then pinched to zoom and
 * dragged to pan. getCurrentZoom and getTransForm give the image-to-view scale and offset, so a
 * view point (x, y) lies on image pixel ((x - tx) / zoom, (y - ty) / zoom).
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 5f;

    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private float fitZoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getCurrentZoom();
                float factor = Math.max(fitZoom / zoom, Math.min(detector.getScaleFactor(), fitZoom * MAX_ZOOM / zoom));
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Drawable old = getDrawable();
        boolean sameSize = old != null && bm != null
                && old.getIntrinsicWidth() == bm.getWidth() && old.getIntrinsicHeight() == bm.getHeight();
        super.setImageBitmap(bm);
        // A redraw of the same-sized working bitmap keeps the user's zoom and pan.
        if (!sameSize) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the image at the largest scale that shows all of it. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        fitZoom = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        imageMatrix.setScale(fitZoom, fitZoom);
        imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitZoom) / 2f,
                (getHeight() - d.getIntrinsicHeight() * fitZoom) / 2f);
        setImageMatrix(imageMatrix);
    }

    public float getCurrentZoom() {
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        imageMatrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The pan follows the centre of the fingers on the view.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                used++;
            }
        }
        x /= Math.max(used, 1);
        y /= Math.max(used, 1);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            imageMatrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(imageMatrix);
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

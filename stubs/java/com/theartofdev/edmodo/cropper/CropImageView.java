// Small working replacement for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served; the served vanniktech fork has another package): shows a bitmap fitted to the view with a crop window
// that a drag moves or, at a corner, resizes; fixed or free aspect ratio, rotate and flip, and the cropped bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF crop = new RectF();
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private OnCropImageCompleteListener listener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix toView = new Matrix();
    private float scale = 1f;
    private int dragCorner = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    public void clearImage() {
        setImageBitmap(null);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCrop();
    }

    /** Sets the ratio and fixes it. */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        setFixedAspectRatio(true);
    }

    public void rotateImage(int degrees) {
        transform(m -> m.postRotate(degrees));
    }

    public void flipImageHorizontally() {
        transform(m -> m.postScale(-1, 1));
    }

    public void flipImageVertically() {
        transform(m -> m.postScale(1, -1));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Crops on a background thread; the listener gets the result on the main thread. */
    public void getCroppedImageAsync() {
        Bitmap source = bitmap;
        Rect rect = new Rect();
        crop.round(rect);
        OnCropImageCompleteListener target = listener;
        new Thread(() -> {
            // The result carries only this bitmap, which is null when there is no image or the
            // window is empty; the library's CropResult also gives the URI, error, crop rect,
            // rotation and more.
            Bitmap result = source == null || rect.isEmpty() ? null
                    : Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
            new Handler(Looper.getMainLooper()).post(() -> {
                if (target != null) {
                    target.onCropImageComplete(this, new CropResult(result));
                }
            });
        }, "crop").start();
    }

    private interface MatrixStep {
        void apply(Matrix m);
    }

    /**
     * Each rotate or flip here makes a new bitmap at once and resets the crop window to its
     * default; the library keeps the original image, tracks rotation and flips, maps the crop
     * window along and applies them when cropping.
     */
    private void transform(MatrixStep step) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        step.apply(m);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        resetCrop();
    }

    /** The largest centred window of the ratio (the whole image when free). */
    private void resetCrop() {
        if (bitmap == null) {
            crop.setEmpty();
        } else {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
                float ratio = (float) aspectX / aspectY;
                float cw = Math.min(w, h * ratio);
                float ch = cw / ratio;
                crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
            } else {
                crop.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, toView, null);
        RectF window = new RectF();
        toView.mapRect(window, crop);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        toView.mapRect(image);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        shade.addRect(window, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (dragCorner < 0) {
                    move(dx, dy);
                } else {
                    resize(dragCorner, dx, dy);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, or -1 when no corner is within reach. */
    private int cornerAt(float x, float y) {
        RectF window = new RectF();
        toView.mapRect(window, crop);
        float reach = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                return i;
            }
        }
        return -1;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
        crop.offset(dx, dy);
    }

    private void resize(int corner, float dx, float dy) {
        RectF r = new RectF(crop);
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float w = Math.max(min, r.width() + (left ? -dx : dx));
        float h = Math.max(min, r.height() + (top ? -dy : dy));
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            h = w * aspectY / aspectX;
        }
        float x0 = left ? r.right - w : r.left;
        float y0 = top ? r.bottom - h : r.top;
        RectF next = new RectF(x0, y0, x0 + w, y0 + h);
        if (next.left >= 0 && next.top >= 0 && next.right <= bitmap.getWidth() && next.bottom <= bitmap.getHeight()) {
            crop.set(next);
        }
    }
}

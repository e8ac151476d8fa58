package editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ixberix.birthday.videomaker.ultil.LayerGestureCallback;

/**
 * The photo editor's canvas. It draws the photo (mirrored once flipped), the frame over it when
 * there is one (the photo then fills the frame in its own proportions, centred, the overflow cut
 * off), then the background (effect) layer and the overlay layer, each with its alpha (0..100)
 * and blend mode. While the effect (1) or overlay (2) tool is open, a drag moves that
 * layer and a pinch scales it; the callback hears the gesture start (onLayerGestureStarted) and end
 * (onLayerGestureEnded).
 */
public class BlendEditorView extends View {
    private Bitmap sourceBitmap;
    private final Bitmap frameBitmap;
    private final LayerGestureCallback callback;

    private final Layer backgroundLayer = new Layer();
    private final Layer overlayLayer = new Layer();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();
    private boolean flipped;
    private int userImageSelected;

    private float lastX, lastY, lastSpan;

    /** One blended layer: its bitmap, its paint (alpha and mode) and its placement. */
    private static class Layer {
        Bitmap bitmap;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Matrix matrix = new Matrix();

        void set(Bitmap bitmap, int alpha, PorterDuffXfermode mode) {
            this.bitmap = bitmap;
            matrix.reset();
            setAlpha(alpha);
            paint.setXfermode(mode);
        }

        void setAlpha(int alpha) {
            paint.setAlpha(Math.max(0, Math.min(100, alpha)) * 255 / 100);
        }
    }

    /**
     * With a blend bitmap, that bitmap is the photo being edited and base is the frame drawn over
     * it; otherwise base is the photo.
     */
    public BlendEditorView(Context context, Bitmap base, Bitmap blend, LayerGestureCallback callback) {
        super(context);
        this.callback = callback;
        if (blend != null) {
            sourceBitmap = blend;
            frameBitmap = base;
        } else {
            sourceBitmap = base;
            frameBitmap = null;
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        invalidate();
    }

    public void setBackgroundLayer(Bitmap bitmap, int alpha, PorterDuffXfermode mode) {
        backgroundLayer.set(bitmap, alpha, mode);
        invalidate();
    }

    public void setOverlayLayer(Bitmap bitmap, int alpha, PorterDuffXfermode mode) {
        overlayLayer.set(bitmap, alpha, mode);
        invalidate();
    }

    public void setBackgroundXfermode(PorterDuffXfermode mode) {
        backgroundLayer.paint.setXfermode(mode);
        invalidate();
    }

    public void setOverlayXfermode(PorterDuffXfermode mode) {
        overlayLayer.paint.setXfermode(mode);
        invalidate();
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundLayer.setAlpha(alpha);
        invalidate();
    }

    public void setOverlayAlpha(int alpha) {
        overlayLayer.setAlpha(alpha);
        invalidate();
    }

    /** 0: no layer follows touches; 1: the background layer does; 2: the overlay layer does. */
    public void setIsForUserImageSelected(int selected) {
        userImageSelected = selected;
    }

    /** Mirrors the photo left to right; a second flip restores it. */
    public void flipImage() {
        flipped = !flipped;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        // The blend modes act on what is drawn below them inside this layer only.
        int saved = canvas.saveLayer(bounds, null);
        if (sourceBitmap != null) {
            canvas.save();
            if (flipped) {
                canvas.scale(-1f, 1f, bounds.centerX(), bounds.centerY());
            }
            canvas.drawBitmap(sourceBitmap, frameBitmap != null ? centreCrop(sourceBitmap) : null, bounds, bitmapPaint);
            canvas.restore();
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, bounds, bitmapPaint);
        }
        drawLayer(canvas, backgroundLayer);
        drawLayer(canvas, overlayLayer);
        canvas.restoreToCount(saved);
    }

    /** The photo's middle part with the frame's proportions, so that it fills the frame unstretched. */
    private Rect centreCrop(Bitmap photo) {
        float scale = Math.max(bounds.width() / photo.getWidth(), bounds.height() / photo.getHeight());
        int width = Math.round(bounds.width() / scale);
        int height = Math.round(bounds.height() / scale);
        int left = (photo.getWidth() - width) / 2;
        int top = (photo.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private void drawLayer(Canvas canvas, Layer layer) {
        if (layer.bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(layer.matrix);
        canvas.drawBitmap(layer.bitmap, null, bounds, layer.paint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layer layer = userImageSelected == 1 ? backgroundLayer : userImageSelected == 2 ? overlayLayer : null;
        if (layer == null || layer.bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (callback != null) {
                    callback.onLayerGestureStarted();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        float midX = (event.getX(0) + event.getX(1)) / 2f;
                        float midY = (event.getY(0) + event.getY(1)) / 2f;
                        layer.matrix.postScale(span / lastSpan, span / lastSpan, midX, midY);
                    }
                    lastSpan = span;
                } else {
                    layer.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen goes on moving the layer from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onLayerGestureEnded();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

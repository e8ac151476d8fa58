/*
 * Places, draws and moves one bitmap through a single Matrix. place() writes the first centred
 * placement into the matrix, onDraw paints through it, getStickerBounds maps the bitmap's
 * rectangle through it, and drags add translations to it. The placed flag makes that first
 * placement happen once per bitmap: either in setBitmap, when the view already has a size, or
 * later in onSizeChanged. Deletion and selection are only reported to the OperationListener; the
 * view does not remove itself from its parent.
 */
package sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the photo editor's canvas. The view fills its parent and draws the bitmap at its
 * place, first centred at up to half the view's size. A touch on the sticker selects it and a drag
 * moves it; in edit mode a frame and a delete corner (top left) are drawn, and a tap on that corner
 * deletes the sticker. Touches elsewhere pass to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onStickerDeleted();

        void onStickerSelected(StickerView stickerView);

        void onStickerMoved(StickerView stickerView);

        void onStickerReleased(StickerView stickerView);
    }

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * True once the matrix holds the initial placement. setBitmap clears it so a new bitmap is
     * centred again, and it keeps a later size change from undoing the user's drags.
     */
    private boolean placed;
    private boolean inEdit = true;
    private OperationListener listener;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The delete corner's radius is 12 dp in pixels, for example 24 px at density 2. Its touch
     * area is 1.5 times that, which is 36 px.
     */
    private final float deleteRadius;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        deleteRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Lets go of the bitmap; the view draws nothing from then on. */
    public void destroy() {
        bitmap = null;
        listener = null;
        invalidate();
    }

    /** The sticker's bounds in this view. */
    public RectF getStickerBounds() {
        // With no bitmap the rectangle is empty and maps to a single point at the matrix's
        // translation.
        RectF rect = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void place() {
        // Before layout the width and height are 0, so placement waits for onSizeChanged.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The scale is the smaller of the two half-view ratios, capped at 1 so small bitmaps are
        // never enlarged. For a 2000x1000 bitmap in a 1000x800 view, min(500/2000, 400/1000) gives
        // 0.25, which draws it at 500x250. A 400x200 bitmap in the same view gives 1.25, which is
        // capped to 1.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap. For the 500x250 case above the offsets are (1000-500)/2 = 250
        // and (800-250)/2 = 275.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            RectF rect = getStickerBounds();
            canvas.drawRect(rect, framePaint);
            canvas.drawCircle(rect.left, rect.top, deleteRadius, deletePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = getStickerBounds();
                // The delete corner is tested before the bounds because its circle reaches outside
                // the sticker's rectangle.
                if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= deleteRadius * 1.5f) {
                    if (listener != null) {
                        listener.onStickerDeleted();
                    }
                    return true;
                }
                // Returning false on ACTION_DOWN means this view gets no further events of the
                // gesture, so the views below receive it.
                if (!rect.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onStickerSelected(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // postTranslate adds the finger's movement since the last event on top of the
                // existing scale and position.
                matrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                if (listener != null) {
                    listener.onStickerMoved(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is reported as a release, just as a lifted finger is.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStickerReleased(this);
                }
                return true;
            default:
                return true;
        }
    }
}

/*
 * Draws a template with the user's photo and lets the user drag and edit that photo. The
 * constructor picks the photo layer, which is the first foreground whose lock is 0, and adds the
 * hidden button bar as the only child. onDraw stretches the background and every other layer over
 * the whole view and draws the photo unscaled at (offsetX, offsetY). Touches select the photo and
 * move it. The images map is the caller's own map, keyed by layer name, so setBitmap's replacement
 * is also visible to whoever holds it.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixberix.birthday.videomaker.StringIds;

import java.util.HashMap;

/**
 * A template composed with the user's photo: the background, then each foreground layer in the
 * config's order, the user's photo (the first lock 0 layer) where the user drags it and the
 * template's own images over the whole view. Touching the photo selects it and shows a bar whose
 * Filter and Adjust buttons hand the current photo to the EditListener.
 */
public class TemplateCompositionView extends FrameLayout {

    public interface EditListener {
        void onFilterRequested(Bitmap bitmap);

        void onAdjustRequested(Bitmap bitmap);
    }

    private final HashMap<String, Bitmap> images;
    private final Data data;
    private final LinearLayout bar;
    /**
     * Bitmap filtering smooths the stretched layers.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint border = new Paint();
    /**
     * Name of the photo layer and its key in images. It is null when the config has no lock 0
     * layer, and then setBitmap, selection and dragging do nothing.
     */
    private String photoName;
    /**
     * Top-left corner of the photo in view pixels. It starts at 0,0 and moves only by dragging.
     */
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private boolean selected;

    public TemplateCompositionView(Context context, EditListener listener, HashMap<String, Bitmap> images, Data data) {
        super(context);
        this.images = images;
        this.data = data;
        // A FrameLayout skips onDraw by default; without this line the template would not be
        // painted.
        setWillNotDraw(false);
        for (Foreground foreground : data.getForeground()) {
            // The null check keeps the first lock 0 layer. Any later lock 0 layer is drawn
            // stretched, like a template image.
            if (foreground.getLock() == 0 && photoName == null) {
                photoName = foreground.getName();
            }
        }
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);

        bar = new LinearLayout(context);
        bar.setVisibility(GONE);
        Button filter = new Button(context);
        filter.setText(StringIds.templateFilter);
        filter.setOnClickListener(v -> listener.onFilterRequested(getPhoto()));
        Button adjust = new Button(context);
        adjust.setText(StringIds.templateAdjust);
        adjust.setOnClickListener(v -> listener.onAdjustRequested(getPhoto()));
        bar.addView(filter);
        bar.addView(adjust);
        // Children are drawn after onDraw, so the bar always sits above the photo and the
        // selection border.
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private Bitmap getPhoto() {
        // This is null when there is no photo layer or its image is not in the map.
        return photoName == null ? null : images.get(photoName);
    }

    /** Replaces the user's photo, e.g. with its filtered or adjusted copy. */
    public void setBitmap(Bitmap bitmap) {
        if (photoName != null) {
            images.put(photoName, bitmap);
            invalidate();
        }
    }

    /** Hides the selection and its bar, so that a capture of the view shows the template alone. */
    public void clearSelection() {
        selected = false;
        bar.setVisibility(GONE);
        invalidate();
    }

    private RectF photoRect() {
        Bitmap photo = getPhoto();
        // The rectangle uses the bitmap's own size. For example, an offset of (10, 20) with a
        // 300x200 photo gives (10, 20, 310, 220).
        return photo == null ? null : new RectF(offsetX, offsetY, offsetX + photo.getWidth(), offsetY + photo.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect whole = new Rect(0, 0, getWidth(), getHeight());
        // A missing background image is skipped, and so is a missing layer image below.
        Bitmap background = images.get(data.getBackground().getName());
        if (background != null) {
            canvas.drawBitmap(background, null, whole, paint);
        }
        for (Foreground foreground : data.getForeground()) {
            Bitmap bitmap = images.get(foreground.getName());
            if (bitmap == null) {
                continue;
            }
            // The photo is recognised by name, so it keeps its place in the layer order and
            // template images after it cover it.
            if (foreground.getName().equals(photoName)) {
                canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
            } else {
                canvas.drawBitmap(bitmap, null, whole, paint);
            }
        }
        if (selected) {
            canvas.drawRect(photoRect(), border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF rect = photoRect();
            // A tap outside the photo clears the selection and hides the bar.
            selected = rect != null && rect.contains(event.getX(), event.getY());
            bar.setVisibility(selected ? VISIBLE : GONE);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
            // Returning false for a down outside the photo means the rest of that gesture is not
            // sent here.
            return selected;
        }
        if (selected && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves by the change since the last event. For example, going from (100,100) to
            // (110,95) adds 10 to offsetX and -5 to offsetY.
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return selected;
    }
}

package com.ixberix.birthday.videomaker.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the cut-out editor that shows where the tool acts. Mode 1 (cut and restore brushes):
 * a circle of the brush's radius offsetY pixels above the finger at (centerX, centerY), joined to
 * the finger by a line. Mode 2 (colour wand): a cross at the finger.
 */
public class BrushView extends View {
    public float offsetY;
    public float centerX;
    public float centerY;
    public float radius;
    private int mode = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 2) {
            float arm = 12 * getResources().getDisplayMetrics().density;
            canvas.drawLine(centerX - arm, centerY, centerX + arm, centerY, paint);
            canvas.drawLine(centerX, centerY - arm, centerX, centerY + arm, paint);
        } else {
            float brushY = centerY - offsetY;
            canvas.drawCircle(centerX, brushY, radius, paint);
            canvas.drawLine(centerX, centerY, centerX, brushY + radius, paint);
            canvas.drawCircle(centerX, centerY, paint.getStrokeWidth(), paint);
        }
    }
}

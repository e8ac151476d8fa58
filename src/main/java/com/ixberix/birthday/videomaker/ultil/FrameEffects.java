package com.ixberix.birthday.videomaker.ultil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

/**
 * The transitions of the photo video: for each frame of a transition, a mask that is opaque where
 * the next picture already shows through the previous one.
 */
public class FrameEffects {
    /** Frames per transition: one second at 30 frames a second. */
    public static float frameCount = 30f;

    /** Drops the masks kept from the previous transition. */
    public static void prepare() {
        for (FrameOverlay overlay : FrameOverlay.values()) {
            overlay.mask = null;
        }
    }

    public enum FrameOverlay {
        CIRCLE_OPEN, WIPE_RIGHT, WIPE_DOWN, DIAMOND;

        private Bitmap mask;

        /** The mask of frame index (0 to frameCount - 1) of a width x height transition. */
        public Bitmap getMask(int width, int height, int index) {
            if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
                mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            float progress = Math.min(1f, (index + 1) / frameCount);
            Canvas canvas = new Canvas(mask);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            switch (this) {
                case CIRCLE_OPEN:
                    float radius = (float) Math.hypot(width, height) / 2f * progress;
                    canvas.drawCircle(width / 2f, height / 2f, radius, paint);
                    break;
                case WIPE_RIGHT:
                    canvas.drawRect(0, 0, width * progress, height, paint);
                    break;
                case WIPE_DOWN:
                    canvas.drawRect(0, 0, width, height * progress, paint);
                    break;
                case DIAMOND:
                    float cx = width / 2f;
                    float cy = height / 2f;
                    float reach = (width + height) / 2f * progress;
                    Path path = new Path();
                    path.moveTo(cx, cy - reach);
                    path.lineTo(cx + reach, cy);
                    path.lineTo(cx, cy + reach);
                    path.lineTo(cx - reach, cy);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                default:
                    break;
            }
            return mask;
        }
    }
}

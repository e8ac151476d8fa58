package imaging;

import android.graphics.Bitmap;

/** Bitmap steps for cut-outs. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * A cut-out foreground trimmed to the bounds of its visible (non-transparent) pixels, so the
     * person fills the picture that is cached and placed. A bitmap with no visible pixel is
     * returned as it is.
     */
    public static Bitmap prepareForeground(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}

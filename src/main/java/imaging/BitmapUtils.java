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
        return com.ixberix.birthday.videomaker.ultil.BitmapUtils.prepareForeground(bitmap);
    }
}

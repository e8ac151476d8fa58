package com.ixberix.birthday.videomaker.ultil;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Picasso transformations that scale a loaded picture. */
public class BitmapResizer {

    /** Scales to the given width, keeping the aspect ratio; a picture of that width is kept as is. */
    public static Transformation resizeToWidth(final int width) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                if (width <= 0 || source.getWidth() == width) {
                    return source;
                }
                int height = Math.max(1, Math.round(source.getHeight() * (float) width / source.getWidth()));
                Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "resizeToWidth(" + width + ")";
            }
        };
    }
}

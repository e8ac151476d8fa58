/*
 * Glide transformation that resizes a bitmap to fit inside a fixed target box, scaling up or down
 * by one factor so the aspect ratio holds. The target width and height drive transform, equals,
 * hashCode and updateDiskCacheKey. Because all four use them, memory and disk cache entries for
 * different target sizes stay apart.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitBitmapTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = "com.bumptech.glide.transformations.GlideImageTransformation".getBytes(StandardCharsets.UTF_8);
    int width;
    int height;

    public FitBitmapTransformation(int targetWidth, int targetHeight) {
        this.width = targetWidth;
        this.height = targetHeight;
    }

    // Scales the bitmap to fit inside the target size, keeping its aspect ratio
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // These locals shadow the fields, so this.width and this.height are the target, and the
        // division below is done in float.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Example: a 400x200 bitmap with a 100x100 target gives min(0.25, 0.5) = 0.25 and a 100x50
        // result, and a 50x50 bitmap with a 100x200 target scales by 2 to 100x100.
        float min = Math.min(this.width / width, this.height / height);
        Bitmap createBitmap = Bitmap.createBitmap(Math.round(width * min), Math.round(height * min), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(min, min);
        Paint paint = new Paint();
        // Filtering smooths the scaled pixels instead of sampling the nearest one.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        return createBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        // Instances are equal when their target sizes match.
        return obj instanceof FitBitmapTransformation
                && ((FitBitmapTransformation) obj).width == width
                && ((FitBitmapTransformation) obj).height == height;
    }

    @Override
    public int hashCode() {
        // Includes the target size to stay consistent with equals.
        return (-1586319231 * 31 + width) * 31 + height;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The digest holds this fixed string and the target size.
        messageDigest.update(ID_BYTES);
        // Eight bytes in all: width and then height, each as a big-endian int.
        messageDigest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());
    }
}

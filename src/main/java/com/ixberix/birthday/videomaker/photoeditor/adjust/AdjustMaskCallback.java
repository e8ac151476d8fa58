/*
 * Receives the GL view's rendered result and moves the work to the UI thread. There it keeps the
 * result only where the fragment's source bitmap has coverage, scaled by the source's alpha. It
 * then hands the masked bitmap to the fragment's listener and closes the panel.
 */
package com.ixberix.birthday.videomaker.photoeditor.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.wysaid.view.ImageGLSurfaceView;

class AdjustMaskCallback implements ImageGLSurfaceView.QueryResultBitmapCallback {
    final AdjustFragment fragment;

    AdjustMaskCallback(AdjustFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    private void applyMask(Bitmap bitmap)
    {
        Paint paint = new Paint();
        // The output takes the source bitmap's size. The result is drawn at the origin without
        // scaling, so any part of it beyond that size is clipped.
        Bitmap mask = Bitmap.createBitmap(fragment.sourceBitmap.getWidth(), fragment.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(fragment.sourceBitmap, 0.0f, 0.0f, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

        fragment.listener.onBitmapReady(mask);
        fragment.closePanel();
    }

    @Override
    public void get(final Bitmap bitmap) {
        // If the fragment is detached, the result is dropped and the panel is left as it is.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> applyMask(bitmap));
        }
    }
}

package com.ixberix.birthday.videomaker.gifimagesquotes;

import g6.RequestListener;
import h6.Target;
import p5.DataSource;
import r5.GlideException;

import java.io.File;

/**
 * Listener for download request completion
 */
class DownloadRequestListener implements RequestListener<File> {
    final GifViewActivity activity;
    final String extension;

    DownloadRequestListener(GifViewActivity activity, String extension) {
        this.activity = activity;
        this.extension = extension;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object obj, Target<File> target, boolean z) {
        return false;
    }

    @Override
    public boolean onResourceReady(File resource, Object obj, Target<File> target, DataSource dataSource, boolean z) {
        // Hands the file to the activity on the UI thread because onDownloadFinished updates
        // views. Returning false still lets Glide deliver it to its target.
        activity.runOnUiThread(new DownloadFinishRunnable(this, resource));
        return false;
    }
}

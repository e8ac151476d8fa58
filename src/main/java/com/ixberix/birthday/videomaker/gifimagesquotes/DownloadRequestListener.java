/*
 * Takes Glide's result for one file download and carries the page id and URL extension that
 * GifViewActivity needs to name the saved copy. On success it passes the downloaded file to the
 * activity on the UI thread through DownloadFinishRunnable. On failure nothing reaches the
 * activity.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

/**
 * Listener for download request completion
 */
class DownloadRequestListener implements RequestListener<File> {
    final GifViewActivity activity;
    final String id;
    final String extension;

    DownloadRequestListener(GifViewActivity activity, String id, String extension) {
        this.activity = activity;
        this.id = id;
        this.extension = extension;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object obj, Target<File> target, boolean z) {
        return false;
    }

    @Override
    public boolean onResourceReady(File resource, Object obj, Target<File> target, DataSource dataSource, boolean z) {
        // Glide calls this off the UI thread, so the save and any share are posted with
        // runOnUiThread. Returning false keeps Glide's normal handling.
        activity.runOnUiThread(new DownloadFinishRunnable(this, resource));
        return false;
    }
}

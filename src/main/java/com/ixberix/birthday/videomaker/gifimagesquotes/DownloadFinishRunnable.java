package com.ixberix.birthday.videomaker.gifimagesquotes;

import java.io.File;

/**
 * The Runnable responsible for finishing the download process
 */
class DownloadFinishRunnable implements Runnable {
    final DownloadRequestListener listener;
    final File file;

    DownloadFinishRunnable(DownloadRequestListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void run() {
        DownloadRequestListener requestListener = listener;
        // Passes the id and extension captured when the download started, so the saved name matches
        // what checkDownloaded looks for on that page.
        requestListener.activity.onDownloadFinished(file, requestListener.id, requestListener.extension);
    }
}

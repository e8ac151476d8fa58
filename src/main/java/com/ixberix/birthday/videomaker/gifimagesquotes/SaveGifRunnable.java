package com.ixberix.birthday.videomaker.gifimagesquotes;

import java.io.File;

/**
 * Carries the downloaded file to the UI thread. The id and extension are read from the listener
 * when the task runs.
 */
class SaveGifRunnable implements Runnable {
    final GifLoadListener listener;
    final File file;

    SaveGifRunnable(GifLoadListener gifLoadListener, File file2) {
        this.listener = gifLoadListener;
        this.file = file2;
    }

    @Override
    public void run() {

        this.listener.activity.onDownloadComplete(this.file, this.listener.id, this.listener.fileExtension);
    }
}

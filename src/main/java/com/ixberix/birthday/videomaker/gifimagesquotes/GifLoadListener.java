/*
 * Handles a Glide file download started by ImageViewActivity.loadImage. On success it posts a
 * SaveGifRunnable to the UI thread with the file and the page id and extension captured when the
 * request was built. A failure is ignored with no message.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

class GifLoadListener implements RequestListener {
    final ImageViewActivity activity;
    final String id;
    final String fileExtension;

    GifLoadListener(ImageViewActivity imageViewActivity, String id, String str) {
        this.activity = imageViewActivity;
        this.id = id;
        this.fileExtension = str;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object obj, Target target, boolean z) {
        return false;
    }

    public boolean onFileReady(File file, Object obj, Target target, DataSource dataSource, boolean z) {

        this.activity.runOnUiThread(new SaveGifRunnable(this, file));
        return false;
    }

@Override
public boolean onResourceReady(Object obj, Object obj2, Target target, DataSource dataSource, boolean z) {
    // The request is built with download(), so the resource here is the downloaded File.
    return onFileReady((File) obj, obj2, target, dataSource, z);
}


}

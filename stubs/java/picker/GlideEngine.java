// Part of the stand-in for the Matisse-style media picker (com.zhihu.android:matisse, not served): thumbnails through
// the served Glide (a video's first frame for videos).
package picker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int size, Uri uri, ImageView view) {
        Glide.with(context).load(uri).override(size, size).centerCrop().into(view);
    }
}

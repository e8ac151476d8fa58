// Part of the stand-in for the Matisse-style media picker (com.zhihu.android:matisse, not served): loads the grid's
// thumbnails.
package picker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int size, Uri uri, ImageView view);
}

// Part of the stand-in for the Matisse-style media picker (com.zhihu.android:matisse, not served): told the whole
// selection each time it changes.
package picker;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uris, List<String> paths);
}

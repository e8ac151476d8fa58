// Small working replacement for the Matisse-style media picker (com.zhihu.android:matisse, not served), under the name
// the app reads the result back with: from(fragment).choose(types, ...)...forResult(code) opens PickerActivity, which
// lists the device's media of those types; the result Intent carries the chosen content URIs and file paths.
package picker;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ImagePickerBuilder {
    static final String EXTRA_URIS = "picker.selected_uris";
    static final String EXTRA_PATHS = "picker.selected_paths";

    private final Fragment fragment;

    private ImagePickerBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePickerBuilder from(Fragment fragment) {
        return new ImagePickerBuilder(fragment);
    }

    /** The media types to list; the flag (one type of media at a time) has no effect here. */
    public SelectionCreator choose(Set<MimeType> types, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, types);
    }

    void start(int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), PickerActivity.class), requestCode);
    }

    public static List<Uri> getSelectedUris(Intent data) {
        ArrayList<Uri> uris = data.getParcelableArrayListExtra(EXTRA_URIS);
        return uris != null ? uris : new ArrayList<>();
    }

    public static List<String> getSelectedPaths(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_PATHS);
        return paths != null ? paths : new ArrayList<>();
    }
}

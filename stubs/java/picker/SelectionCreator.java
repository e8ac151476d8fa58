// Part of the stand-in for the Matisse-style media picker (com.zhihu.android:matisse, not served): the picker's
// settings, then forResult opens it. Camera capture, the "original size" switch and the preview's toolbar are not
// part of this picker: their settings are taken and have no effect.
package picker;

import java.util.Set;

public final class SelectionCreator {
    private final ImagePickerBuilder builder;
    final Set<MimeType> types;
    boolean countable;
    int maxSelectable = 1;
    int gridExpectedSize;
    int orientation = -1;
    float thumbnailScale = 0.5f;
    ImageEngine imageEngine = new GlideEngine();
    OnSelectedListener onSelectedListener;

    SelectionCreator(ImagePickerBuilder builder, Set<MimeType> types) {
        this.builder = builder;
        this.types = types;
    }

    /** Whether the grid numbers the chosen items in the order they were chosen. */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        this.maxSelectable = Math.max(1, max);
        return this;
    }

    /** The wished width of a grid cell in pixels; the grid has as many columns as fit (at least one). */
    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value for the picker screen. */
    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Thumbnails are loaded at this fraction of a cell's size. */
    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int megabytes) {
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    public void forResult(int requestCode) {
        PickerActivity.settings = this;
        builder.start(requestCode);
    }
}

// Part of the stand-in for the Matisse-style media picker (com.zhihu.android:matisse, not served): the picker screen.
// A grid of the device's media of the chosen types (MediaStore, newest first); a tap chooses or drops an item (with
// one item allowed, a tap replaces it), "Done" returns the choice, back cancels.
package picker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {
    static SelectionCreator settings;

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<Uri> chosenUris = new ArrayList<>();
    private final ArrayList<String> chosenPaths = new ArrayList<>();
    private TextView title;
    private GridView grid;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (settings == null) {
            finish();
            return;
        }
        if (settings.orientation != -1) {
            setRequestedOrientation(settings.orientation);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(this);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithChoice());
        bar.addView(done);
        root.addView(bar);
        grid = new GridView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        int columns = settings.gridExpectedSize > 0 ? Math.max(1, width / settings.gridExpectedSize) : 3;
        cellSize = width / columns;
        grid.setNumColumns(columns);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();
        new Thread(this::load, "picker-load").start();
    }

    private void load() {
        List<String> mimeTypes = new ArrayList<>();
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : settings.types) {
            where.append(mimeTypes.isEmpty() ? "?" : ",?");
            mimeTypes.add(type.mimeType);
        }
        where.append(")");
        // All matching media are listed in one grid, with no album switcher as Matisse has.
        Uri collection = MediaStore.Files.getContentUri("external");
        List<Uri> foundUris = new ArrayList<>();
        List<String> foundPaths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, where.toString(),
                mimeTypes.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                foundUris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                foundPaths.add(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // no media provider: an empty grid
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            uris.addAll(foundUris);
            paths.addAll(foundPaths);
            grid.setAdapter(new Cells());
        });
    }

    private void toggle(int position) {
        Uri uri = uris.get(position);
        int index = chosenUris.indexOf(uri);
        if (index >= 0) {
            chosenUris.remove(index);
            chosenPaths.remove(index);
        } else {
            if (chosenUris.size() >= settings.maxSelectable) {
                if (settings.maxSelectable > 1) {
                    // With more than one allowed, a tap past the limit is dropped without any
                    // message; Matisse tells the user that the limit is reached.
                    return;
                }
                chosenUris.clear();
                chosenPaths.clear();
            }
            chosenUris.add(uri);
            chosenPaths.add(paths.get(position));
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        updateTitle();
        if (settings.onSelectedListener != null) {
            settings.onSelectedListener.onSelected(new ArrayList<>(chosenUris), new ArrayList<>(chosenPaths));
        }
    }

    private void updateTitle() {
        title.setText(chosenUris.size() + "/" + settings.maxSelectable);
    }

    private void finishWithChoice() {
        // Done works with nothing chosen, so RESULT_OK can carry two empty lists; Matisse keeps
        // its apply button disabled until something is chosen.
        Intent result = new Intent();
        result.putParcelableArrayListExtra(ImagePickerBuilder.EXTRA_URIS, chosenUris);
        result.putStringArrayListExtra(ImagePickerBuilder.EXTRA_PATHS, chosenPaths);
        setResult(RESULT_OK, result);
        finish();
    }

    private class Cells extends BaseAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PickerActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                ImageView image = new ImageView(PickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
                TextView mark = new TextView(PickerActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xCCC2185B);
                mark.setPadding(12, 4, 12, 4);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            settings.imageEngine.loadThumbnail(PickerActivity.this,
                    Math.max(1, (int) (cellSize * settings.thumbnailScale)), uris.get(position), image);
            int index = chosenUris.indexOf(uris.get(position));
            image.setAlpha(index >= 0 ? 0.6f : 1f);
            mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            mark.setText(settings.countable ? String.valueOf(index + 1) : "\u2713");
            return cell;
        }
    }
}

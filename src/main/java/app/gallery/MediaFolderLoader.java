/*
 * Groups device images by parent directory name off the main thread and delivers the ordered map
 * to a FolderCallback on the UI thread. Every load starts from two bundled sample items. If device
 * media is not requested or none is found, those samples form the only entry. Otherwise the
 * samples list doubles as "All Photos", and each queried image is appended after them.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixberix.birthday.videomaker.DrawableRes;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MediaFolderLoader {

    /**
     * Shared by all calls, so loads run one at a time in submission order.
     */
    private static final Executor LOADER_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void loadFolders(Context context, boolean folderSelected, FolderCallback callback) {
        Executor executor = LOADER_EXECUTOR;
        // Built on the main looper, so each posted delivery runs the callback on the UI thread,
        // whatever thread called loadFolders.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // Callers see insertion order: "All Photos" first, then the folders alphabetically.
            Map<String, List<MediaItem>> folders = new LinkedHashMap<>();

            // Build sample media items from sample images
            List<MediaItem> sampleAllPhotos = buildSampleItems(context);

            // --- Device media not requested: only the samples ---
            if (!folderSelected) {
                folders.put("Sample Photos", sampleAllPhotos);
                handler.post(() -> deliverSampleFolders(callback, folders));
                return;
            }

            // --- Try to load real media ---
            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
            // Rows come back by DATE_MODIFIED descending and items are appended in row order, so
            // each folder list is newest first, and so is "All Photos" after its two samples.
            Cursor cursor = context.getContentResolver().query(
                    externalUri, projection, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            );

            // A null or empty cursor gives the same lone "Sample Photos" entry as the non-folder
            // path.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                // Fallback: still show sample images
                folders.put("Sample Photos", sampleAllPhotos);
                handler.post(() -> deliverFallbackFolders(callback, folders));
                return;
            }

            Map<String, List<MediaItem>> foldersMap = new HashMap<>();

            try {
            while (cursor.moveToNext()) {
                // Rows with a null path are skipped, so they appear in no folder and not in "All
                // Photos".
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path == null) {
                    continue;
                }
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                File file = new File(path);
                File folder = file.getParentFile();
                // Only the last directory name counts, so /a/Camera/x.jpg and /b/Camera/y.jpg
                // share "Camera"; a path with no parent goes under "Unknown".
                String folderName = folder != null ? folder.getName() : "Unknown";

                MediaItem item = new MediaItem(path, date);
                // Creating the list here keeps the pre-N get below from returning null.
                if (!foldersMap.containsKey(folderName)) {
                    foldersMap.put(folderName, new ArrayList<>());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    foldersMap.computeIfAbsent(folderName, k -> new ArrayList<>()).add(item);
                } else {
                    foldersMap.get(folderName).add(item);
                }
                // Add all items to 'All Photos'
                sampleAllPhotos.add(item);
            }
            } finally {
                cursor.close();
            }

            // Add actual "All Photos" (with sample + real items)
            folders.put("All Photos", sampleAllPhotos);

            // Add remaining folders sorted
            List<String> folderNames = new ArrayList<>(foldersMap.keySet());
            // Natural String order is case-sensitive: "Screenshots" sorts before "camera".
            Collections.sort(folderNames);
            for (String name : folderNames) {
                folders.put(name, foldersMap.get(name));
            }

            handler.post(() -> deliverFolders(callback, folders));
        });
    }

    // Builds the two bundled sample images
    private static List<MediaItem> buildSampleItems(Context context) {
        List<MediaItem> sampleItems = new ArrayList<>();
        // Both samples carry the same load-time timestamp, in seconds like MediaStore's DATE_MODIFIED.
        long now = System.currentTimeMillis() / 1000;
        // These are resource URIs, not file paths, so "All Photos" can mix both kinds of string.
        sampleItems.add(new MediaItem("android.resource://" + context.getPackageName() + "/" + DrawableRes.samplePhotoOne, now));
        sampleItems.add(new MediaItem("android.resource://" + context.getPackageName() + "/" + DrawableRes.samplePhotoTwo, now));
        return sampleItems;
    }

    /**
     * Runs on the main thread, reached through the handler post.
     */
    private static void deliverSampleFolders(FolderCallback callback, Map<String, List<MediaItem>> folders) {
        callback.onFoldersLoaded(folders);
    }

    private static void deliverFallbackFolders(FolderCallback callback, Map<String, List<MediaItem>> folders) {
        callback.onFoldersLoaded(folders);
    }

    private static void deliverFolders(FolderCallback callback, Map<String, List<MediaItem>> folders) {
        callback.onFoldersLoaded(folders);
    }
}

/*
 * Registers a content provider under MediaStore's authority that returns three photos, then calls
 * loadFolders and polls until its callback delivers the folder map. One test checks the folder
 * order, the photo order and the samples' date. The other checks that without permission only the
 * sample folder appears.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The gallery's photos by folder, read from MediaStore, with the two bundled samples. */
@RunWith(RobolectricTestRunner.class)
public class MediaFolderLoaderTest {
    /** The device's images as MediaStore would list them, newest first. */
    public static class Images extends ContentProvider {
        /**
         * The uri, selection and sort order are ignored. Each row fills the first two requested
         * columns with a path and a date in seconds, so the values assume the loader asks for the
         * path first and the date second.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The dates 300, 200 and 100 already run newest first.
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/c.jpg", 300L});
            cursor.addRow(new Object[]{"/sdcard/Pictures/Party/b.jpg", 200L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", 100L});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds. If the callback never fires, get(0) throws
     * IndexOutOfBoundsException.
     */
    private Map<String, List<MediaItem>> load(boolean permission) throws Exception {
        List<Map<String, List<MediaItem>>> result = new ArrayList<>();
        MediaFolderLoader.loadFolders(RuntimeEnvironment.getApplication(), permission, result::add);
        for (int i = 0; i < 400 && result.isEmpty(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(0);
    }

    private static List<String> paths(List<MediaItem> items) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Test
    public void listsTheDevicePhotosByFolderAfterTheSamples() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the loader's image query to Images.
        Robolectric.buildContentProvider(Images.class).create(MediaStore.AUTHORITY);

        Map<String, List<MediaItem>> folders = load(true);

        // The expected keys are "All Photos" first, then "Camera", whose newest photo is c.jpg,
        // then "Party". Each folder is named after its parent directory.
        assertEquals(List.of("All Photos", "Camera", "Party"), new ArrayList<>(folders.keySet()));
        List<String> all = paths(folders.get("All Photos"));
        // The five entries are the 2 samples followed by the 3 device photos, so the device photos
        // sit at indexes 2 to 4.
        assertEquals(5, all.size());
        assertEquals(List.of("/sdcard/DCIM/Camera/c.jpg", "/sdcard/Pictures/Party/b.jpg", "/sdcard/DCIM/Camera/a.jpg"), all.subList(2, 5));
        // Camera keeps c.jpg before a.jpg, dropping b.jpg, which lives in Party.
        assertEquals(List.of("/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"), paths(folders.get("Camera")));
        // The samples are dated now, in seconds like the device's photos, so they stay the newest.
        long now = System.currentTimeMillis() / 1000;
        // Allows a difference of up to 5 seconds between the clock read here and the sample's
        // date.
        assertEquals(now, folders.get("All Photos").get(0).getDateAdded(), 5);
    }

    @Test
    public void withoutPermissionOnlyTheSamplesShow() throws Exception {
        // No provider is registered and the permission is false, so only the two bundled samples
        // are listed.
        Map<String, List<MediaItem>> folders = load(false);

        assertEquals(List.of("Sample Photos"), new ArrayList<>(folders.keySet()));
        assertEquals(2, folders.get("Sample Photos").size());
    }
}

/*
 * Runs the saved-photo screen, the studio list and the image viewer under Robolectric, with the
 * Media provider below answering every MediaStore call. Each test starts from an empty provider.
 * Saving a photo or video inserts rows there, and those rows give the Uris and file paths the
 * assertions check. A common path is: savedPhoto waits for the background save, savedVideo adds
 * videos, then the studio is built so its query sees them, laidOut binds its rows, and tap reads
 * the intent the click started.
 */
package com.ixberix.birthday.videomaker.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewCreatedImage;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.template.CreatedVideoPlay;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My creations: the saved-photo screen, the studio's list of saved videos and photos, and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * The device's media store as the save calls and the studio use it: an insert names a file under
     * external storage by RELATIVE_PATH and DISPLAY_NAME (its bucket is the last folder), each insert is
     * a minute newer than the one before, and a query lists a bucket's videos or images newest first.
     */
    public static class Media extends ContentProvider {
        /**
         * Rows are shared by all tests and cleared in emptyMediaStore. A row's id is its index
         * plus one, so images and videos draw from one sequence.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        /**
         * Advanced by 60 before each insert, so with the start value set in emptyMediaStore the
         * first row gets 1_700_000_060 and the second 1_700_000_120.
         */
        static long clock;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied so that the extra columns below go into the stored row and not into the
            // caller's values.
            ContentValues row = new ContentValues(values);
            // The kind comes only from the Uri path. MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // contains "/video/", and the images Uri does not.
            boolean video = uri.getPath().contains("/video/");
            String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            row.put("video", video);
            // The bucket is the last folder of RELATIVE_PATH. A path ending in BirthdayVideoMaker
            // gives bucket BirthdayVideoMaker, and query later matches on that.
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, new File(folder).getName());
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, clock += 60);
            row.put(MediaStore.MediaColumns.DATA, new File(new File(Environment.getExternalStorageDirectory(), folder),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            rows.add(row);
            // The id equals rows.size() after the add. A photo saved before two videos is
            // therefore image 1, and the videos are 2 and 3.
            return ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the Uri's id back to its row through id minus one. An id never inserted throws
            // IndexOutOfBoundsException.
            File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA));
            // Creates the bucket folder so that opening the file for writing does not fail on a
            // missing directory.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean video = uri.getPath().contains("/video/");
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walks from the highest id down. Ids rise with the clock, so rows come out newest
            // first, and sortOrder is not read.
            for (int id = rows.size(); id >= 1; id--) {
                ContentValues row = rows.get(id - 1);
                // Only selectionArgs[0] is used, as the bucket name, and the selection text itself
                // is not read. A null selectionArgs would throw here.
                if (row.getAsBoolean("video") == video && row.getAsString(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME).equals(selectionArgs[0])) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // _ID is answered with the row's position-derived id, since no _ID is
                        // stored in the row.
                        values[c] = projection[c].equals(MediaStore.MediaColumns._ID) ? id : row.get(projection[c]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Leaves every row as it is but reports one row changed.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Removes nothing and reports zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    @Before
    public void emptyMediaStore() {
        Media.rows.clear();
        Media.clock = 1_700_000_000L;
        // Registers Media under MediaStore.AUTHORITY so that content-resolver calls for MediaStore
        // Uris reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static void idle() {
        // Runs every task already posted to the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo editor's result on the saved-photo screen, once its background save has reported back. */
    private static ViewCreatedImage savedPhoto() throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The 40x30 red bitmap is cached under SavedFinal before the activity is built, so it is
        // in place when the screen starts.
        BitmapCache.cacheBitmap("SavedFinal", bitmap);
        ViewCreatedImage activity = Robolectric.buildActivity(ViewCreatedImage.class).setup().get();
        // Polls up to 400 times, about four seconds. The sleep gives the save thread time, and
        // idle runs the callbacks it posts to the main thread, until content_layout turns
        // INVISIBLE.
        for (int i = 0; i < 400 && activity.findViewById(R.id.content_layout).getVisibility() != View.INVISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
        return activity;
    }

    private static Uri savedVideo(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file's bytes are just its name, which is enough for a file to copy into the
            // media store.
            out.write(name.getBytes());
        }
        return AppUtils.saveVideoToGallery(activity, file);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 1080x1920 measure and layout make the RecyclerView bind its view holders.
        // Without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static Intent tap(StudioVideoActivity studio, RecyclerView list, int position) {
        // The click goes to the child viewId2131362272 and not the whole row. Idling lets any
        // posted start run before the intent is read.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.viewId2131362272).performClick();
        idle();
        return shadowOf(studio).getNextStartedActivity();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void savedPhotoScreenWritesItsPngAndSharesItAsPng() throws Exception {
        ViewCreatedImage activity = savedPhoto();
        // Row 0 is the first insert, which is the photo written by savedPhoto.
        File png = new File(Media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("BirthdayVideoMaker", png.getParentFile().getName());
        assertTrue(png.getName(), png.getName().matches("BirthdayPhoto\\d+\\.png"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        // 0x89 followed by PNG is the standard PNG signature, so the file holds PNG data and not
        // just a .png name.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_top).getVisibility());

        // Share, touched through the window on its on-screen centre
        com.ixberix.birthday.videomaker.Finger.tap(activity.findViewById(R.id.image_badge));
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared stream is image id 1, the row inserted by the save.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateDialogComesAfterADelayAndFiveStarsOpenTheStoreListing() throws Exception {
        ViewCreatedImage activity = savedPhoto();
        // Moves the main looper's clock 500 ms forward so that a delayed dialog gets shown. A
        // plain idle would not run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(ViewIds.rateRatingBar)).setRating(5);
        // With five stars set, the click stores the rated flag and starts a view intent whose data
        // names this package.
        dialog.findViewById(ViewIds.rateButtonLayout).performClick();
        assertTrue(AppPrefs.getBoolean(activity, AppUtils.isRateKey, false));
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains(activity.getPackageName()));
    }

    @Test
    public void emptyStudioShowsTheEmptyView() {
        // No rows were inserted, so the studio's queries return empty cursors.
        StudioVideoActivity studio = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, studio.findViewById(ViewIds.viewId2131363202).getVisibility());
        assertEquals(0, ((RecyclerView) studio.findViewById(ViewIds.viewId2131362812)).getAdapter().getItemCount());
    }

    @Test
    public void studioListsSavedVideosAndPhotoNewestFirstAndATapOpensTheRightViewer() throws Exception {
        savedPhoto();
        // This studio serves only as a context for saving. Its own list is built before the videos
        // exist.
        Activity saver = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        Uri first = savedVideo(saver, "first.mp4");
        Uri second = savedVideo(saver, "second.mp4");

        // Built after both saves so that its query sees the photo and both videos.
        StudioVideoActivity studio = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        assertEquals(View.GONE, studio.findViewById(ViewIds.viewId2131363202).getVisibility());
        RecyclerView list = laidOut(studio.findViewById(ViewIds.viewId2131362812));
        // The expected order is second video, first video, then the photo, newest first as the
        // clock set them.
        assertEquals(3, list.getAdapter().getItemCount());

        Intent video = tap(studio, list, 0);
        assertEquals(CreatedVideoPlay.class.getName(), video.getComponent().getClassName());
        // Position 0 carries the Uri of the later save, second.mp4, under pathNewKey.
        assertEquals(second, video.getParcelableExtra(AppUtils.pathNewKey));
        assertEquals(first, tap(studio, list, 1).getParcelableExtra(AppUtils.pathNewKey));

        Intent photo = tap(studio, list, 2);
        assertEquals(ImageSliderView.class.getName(), photo.getComponent().getClassName());
        // The photo row passes its Uri, image id 1, under createdPic, together with the
        // fromCreation flag.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), photo.getParcelableExtra(AppUtils.createdPic));
        assertTrue(photo.getBooleanExtra("fromCreation", false));
    }

    @Test
    public void imageViewerSharesToAnInstalledAppAndSaysSoWhenTheAppIsMissing() throws Exception {
        savedPhoto();
        Uri photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. This makes the first click take the missing-app path.
        shadowOf(app).checkActivities(true);
        ImageSliderView viewer = Robolectric.buildActivity(ImageSliderView.class,
                new Intent(app, ImageSliderView.class).putExtra(AppUtils.createdPic, photo)).setup().get();

        // The count is taken before the click because toasts from earlier steps may already be
        // counted.
        int toasts = ShadowToast.shownToastCount();
        viewer.findViewById(ViewIds.whatsAppButton).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        viewer.findViewById(ViewIds.whatsAppButton).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity();
        // The second click targets that package directly and streams the same photo Uri.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

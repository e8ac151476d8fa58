/*
 * Runs the GIF, image and quote list and viewer activities end to end under Robolectric, against a
 * shared local BackendServer and the FirebaseDatabase on the test classpath. Helpers start
 * activities and tap list rows, flushing the main looper after each step so posted work runs.
 * Tests that empty a database node read it first and write it back in a finally block. setUp
 * re-points TemplatePrefs and the external storage root for each test. Downloads go through
 * MediaFiles, a minimal media-store provider registered per test, and tests that build content
 * uris first clear FileProvider's static root cache.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubs.BackendServer;

/** The GIF list and viewer and the text-quote list and viewer over the replacement database. */
@RunWith(RobolectricTestRunner.class)
public class GifsQuotesTest {
    /**
     * One application context serves preferences, connectivity, clipboard and storage lookups
     * alike.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; every test reads its data.
        BackendServer.startShared();
    }

    @Before
    public void setUp() {
        // TemplatePrefs keeps its SharedPreferences in a static field: point it at this test's application.
        TemplatePrefs.initPreferences(context);
        // On a device the public Pictures folder lies under the external storage root, as FileProvider's
        // external-path and the media store expect.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Setting the root to the Pictures folder's parent makes paths built from either one
        // agree.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
    }

    @After
    public void tearDown() {
        // Static state outlives a test: the image-download test raises this flag, and Glide's
        // singleton keeps the application it was built with.
        MyApplication.isAdShowing = false;
        Glide.tearDown();
    }

    private static void idle() {
        // Runs every main-looper task due now without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * intent may be null, as the list tests pass, giving the activity a plain launch.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // this depends on setup having laid out the list.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Opens the GIF list and taps an entry: the intent it starts the viewer with. */
    private Intent gifViewerIntent(int position) {
        GifListActivity list = start(GifListActivity.class, null);
        tap(list.findViewById(ViewIds.gifRecycler), position);
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return it.
        return shadowOf(list).getNextStartedActivity();
    }

    private File savedGif(String id) {
        // A download is named by the entry's id plus ".gif" inside the app's pictures folder.
        return new File(AppUtils.getPicturesFolder(context), id + ".gif");
    }

    /** Runs the main looper until a background download has written the file. */
    private static File awaitFile(File file) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s. The file is returned even if it never appeared,
        // so a missing download fails later when it is read.
        for (int i = 0; i < 400 && !file.exists(); i++) {
            Thread.sleep(25);
            idle();
        }
        return file;
    }

    /** FileProvider keeps the roots it found first in a static cache: an earlier test's folders. */
    private static void clearFileProviderCache() throws Exception {
        // Reaches the private static field by name through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the image list as Home does and taps an entry: the intent it starts the viewer with. */
    private Intent imageViewerIntent(int position) {
        ImageListActivity list = start(ImageListActivity.class, null);
        tap(list.findViewById(ViewIds.recycler_view), position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void gifListShowsTheNodeNewestFirstAndOpensTheViewerAtTheTappedEntry() {
        Intent intent = gifViewerIntent(1);

        assertEquals(GifViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        ArrayList<?> data = (ArrayList<?>) intent.getSerializableExtra("Data");
        // The node's three entries come back in reverse id order, so position 1 is id "2" and its
        // url is the GIF the server serves.
        assertEquals(3, data.size());
        assertEquals("3", ((Category) data.get(0)).getId());
        assertEquals("2", ((Category) data.get(1)).getId());
        assertTrue(((Category) data.get(1)).getUrl().endsWith("files/birthday.gif"));

        ViewPager pager = start(GifViewActivity.class, intent).findViewById(ViewIds.view_pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void gifDownloadSavesTheFileUnderTheIdOfThePageItStartedOn() throws Exception {
        // Registering MediaFiles under the media store authority routes the save's inserts and
        // opens to it.
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        GifViewActivity viewer = start(GifViewActivity.class, gifViewerIntent(1));
        ViewPager pager = viewer.findViewById(ViewIds.view_pager);
        View download = viewer.findViewById(ViewIds.download_button);
        assertEquals("Remain", download.getTag());

        // The page changes right after the click, to position 2 (id "1"). The file must still be
        // named "2" and no "1.gif" may appear, so the id is fixed when the download starts.
        download.performClick();
        pager.setCurrentItem(2);
        File saved = awaitFile(savedGif("2"));

        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/birthday.gif").toPath()), Files.readAllBytes(saved.toPath()));
        assertFalse(savedGif("1").exists());
        pager.setCurrentItem(1);
        // Going back to the downloaded page shows its tag as "downloaded", so the button state
        // follows the page.
        assertEquals("downloaded", download.getTag());
    }

    @Test
    public void gifShareSendsTheSavedFileThroughAChooser() throws Exception {
        // Without clearing, FileProvider would resolve against roots cached by an earlier test's
        // storage folders.
        clearFileProviderCache();
        File saved = savedGif("3");
        // Any bytes suffice, because share only needs the file for position 0 (id "3") to exist.
        Files.write(saved.toPath(), new byte[]{'G', 'I', 'F'});
        GifViewActivity viewer = start(GifViewActivity.class, gifViewerIntent(0));

        viewer.findViewById(ViewIds.share_button).performClick();

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri's authority is the package name plus ".provider", and its path ends in the
        // pictures folder name and file.
        assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/BirthdayVideoMaker/3.gif"));
    }

    @Test
    public void gifListOfflineWithoutCacheShowsRetryAndLoadsOnRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real connection can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GifListActivity list = start(GifListActivity.class, null);
        View retry = list.findViewById(ViewIds.retryLayout);
        RecyclerView grid = list.findViewById(ViewIds.gifRecycler);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // With nothing loaded and no cache, the grid gets no adapter at all.
        assertEquals(null, grid.getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry runs only after the network is back, so it loads the three GIF entries.
        retry.performClick();
        idle();

        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void gifListOfAnEmptyNodeShowsTheEmptyText() {
        // The node is read back so the finally block restores it even when an assertion fails,
        // keeping later tests' data intact.
        Object node = read(AppUtils.birthdayGifKey);
        FirebaseDatabase.getInstance().getReference(AppUtils.birthdayGifKey).setValue(null);
        try {
            GifListActivity list = start(GifListActivity.class, null);
            assertEquals(View.VISIBLE, list.findViewById(ViewIds.emptyText).getVisibility());
            assertEquals(View.GONE, list.findViewById(ViewIds.progressBar).getVisibility());
        } finally {
            FirebaseDatabase.getInstance().getReference(AppUtils.birthdayGifKey).setValue(node);
        }
    }

    @Test
    public void imageListShowsTheNodeNewestFirstAndOpensTheViewerAtTheTappedEntry() {
        Intent intent = imageViewerIntent(1);

        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        ArrayList<?> data = (ArrayList<?>) intent.getSerializableExtra("Data");
        // Two entries, newest first: id "2" leads, and position 1 holds id "1" with the PNG.
        assertEquals(2, data.size());
        assertEquals("2", ((Category) data.get(0)).getId());
        assertTrue(((Category) data.get(1)).getUrl().endsWith("files/image.png"));

        ViewPager pager = start(ImageViewActivity.class, intent).findViewById(ViewIds.imagePager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void imageDownloadSavesTheShownImageAndEditOpensThePhotoEditorWithIt() throws Exception {
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        clearFileProviderCache();
        // Home sets this once media access is granted; the viewer downloads only then.
        MyApplication.isAdShowing = true;
        ImageViewActivity viewer = start(ImageViewActivity.class, imageViewerIntent(1));
        View download = viewer.findViewById(ViewIds.downloadImage);

        download.performClick();
        // Named by the shown entry's id, "1", with the PNG extension.
        File saved = awaitFile(new File(AppUtils.getPicturesFolder(context), "1.png"));

        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/image.png").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("downloaded", download.getTag());
        viewer.findViewById(ViewIds.editImage).performClick();
        idle();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets a Uri to the saved file plus isFromBlend, not the remote url.
        assertTrue(((Uri) edit.getParcelableExtra("imageUri")).getPath().endsWith("/BirthdayVideoMaker/1.png"));
        assertTrue(edit.getBooleanExtra("isFromBlend", false));
    }

    @Test
    public void quotesListShowsTheNodeAndOpensTheViewerAtTheTappedQuote() {
        QuotesListActivityIMG list = start(QuotesListActivityIMG.class, null);
        RecyclerView grid = list.findViewById(ViewIds.quotesRecycler);
        assertEquals(3, grid.getAdapter().getItemCount());

        tap(grid, 1);

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(QuotesViewActivityIMG.class.getName(), intent.getComponent().getClassName());
        // The viewer receives the tapped index as "pos" and every quote string as "alist".
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals("Cake first, then presents.", intent.getStringArrayListExtra("alist").get(1));
    }

    @Test
    public void quotesPickModeReturnsTheTappedQuote() {
        // isQuotesLoadMain switches the list into pick mode.
        Intent pick = new Intent(context, QuotesListActivityIMG.class).putExtra("isQuotesLoadMain", true);
        QuotesListActivityIMG list = start(QuotesListActivityIMG.class, pick);

        tap(list.findViewById(ViewIds.quotesRecycler), 2);

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Happy birthday!", shadowOf(list).getResultIntent().getStringExtra("msg"));
        assertTrue(list.isFinishing());
        // Pick mode returns its result and starts nothing.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void quotesListOfAnEmptyNodeOrACancelledReadShowsRetry() {
        Object node = read(AppUtils.birthdayQuotesKey);
        FirebaseDatabase.getInstance().getReference(AppUtils.birthdayQuotesKey).setValue(null);
        try {
            QuotesListActivityIMG list = start(QuotesListActivityIMG.class, null);
            assertEquals(View.VISIBLE, list.findViewById(ViewIds.retryLayout).getVisibility());
            assertEquals(View.GONE, list.findViewById(ViewIds.quotesProgress).getVisibility());
            // A cancelled read (here a denied one) with no cache ends the same way.
            FirebaseDatabase.failReadsForTest("Permission denied");
            list = start(QuotesListActivityIMG.class, null);
            assertEquals(View.VISIBLE, list.findViewById(ViewIds.retryLayout).getVisibility());
            assertEquals(View.GONE, list.findViewById(ViewIds.quotesProgress).getVisibility());
        } finally {
            FirebaseDatabase.failReadsForTest(null);
            FirebaseDatabase.getInstance().getReference(AppUtils.birthdayQuotesKey).setValue(node);
        }
    }

    @Test
    public void quotesListWithAStaleCacheShowsItOfflineAndAfterAnEmptyRead() {
        ArrayList<String> cache = new ArrayList<>();
        cache.add("Old quote");
        // Cache and date go in under the keys the list reads, with a date more than a day old.
        TemplatePrefs.putObject(context, AppUtils.birthdayQuotesKey, cache);
        TemplatePrefs.putPreference(context, AppUtils.birthdayQuotesDateKey, "01 01 2020");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline, a cache older than a day is shown rather than refetched.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QuotesListActivityIMG offline = start(QuotesListActivityIMG.class, null);
        // quotes is read directly from the activity to see which list it holds.
        assertEquals(cache, offline.quotes);
        assertEquals(1, ((RecyclerView) offline.findViewById(ViewIds.quotesRecycler)).getAdapter().getItemCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Online, the stale cache refetches; an empty node leaves the cache shown.
        Object node = read(AppUtils.birthdayQuotesKey);
        FirebaseDatabase.getInstance().getReference(AppUtils.birthdayQuotesKey).setValue(null);
        try {
            // Back online the stale date triggers a fetch, and the empty result keeps the cached
            // list.
            QuotesListActivityIMG list = start(QuotesListActivityIMG.class, null);
            assertEquals(cache, list.quotes);
            assertEquals(1, ((RecyclerView) list.findViewById(ViewIds.quotesRecycler)).getAdapter().getItemCount());
        } finally {
            FirebaseDatabase.getInstance().getReference(AppUtils.birthdayQuotesKey).setValue(node);
        }
    }

    @Test
    public void quoteViewerStepsCopiesAndSharesTheShownQuote() {
        ArrayList<String> quotes = new ArrayList<>();
        quotes.add("one");
        quotes.add("two");
        Intent intent = new Intent(context, QuotesViewActivityIMG.class).putExtra("pos", 0).putStringArrayListExtra("alist", quotes);
        QuotesViewActivityIMG viewer = start(QuotesViewActivityIMG.class, intent);
        ViewPager pager = viewer.findViewById(ViewIds.viewPager);

        // Two taps with two quotes stop at index 1, so next does not move past the last page.
        viewer.findViewById(ViewIds.btnNext).performClick();
        viewer.findViewById(ViewIds.btnNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(ViewIds.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy takes the quote on the current page, here "two".
        assertEquals("two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        viewer.findViewById(ViewIds.btnShareMore).performClick();

        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("two", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Birthday Quotes", ((TextView) viewer.findViewById(ViewIds.tvTitle)).getText().toString());
    }

    /** The value of a database node, read through the replacement database as the app reads it. */
    private static Object read(String node) {
        // One-slot array, because the anonymous listener cannot assign a local. idle() lets the
        // listener run before returning, and the result is null if the read was cancelled or the
        // node is empty.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /**
     * The device's media store as far as AppUtils.saveImageToGallery uses it: an insert names a file
     * under the external storage by RELATIVE_PATH and DISPLAY_NAME, and opening the returned uri
     * opens that file.
     */
    public static class MediaFiles extends ContentProvider {
        /**
         * Each inserted uri maps to the file its values name; entries are never removed.
         */
        private final Map<Uri, File> files = new HashMap<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // RELATIVE_PATH is resolved under the external storage root that setUp points at the
            // Pictures folder's parent.
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            // Ids are files.size() + 1, so the first insert gets 1 and the next 2.
            Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
            files.put(item, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return item;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = files.get(uri);
            // Creates the folders on first open; an unknown uri yields a null file and a
            // NullPointerException here.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one updated row for a known uri and none otherwise, without keeping the
            // values.
            return files.containsKey(uri) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The saving code never queries, so no cursor is produced.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}


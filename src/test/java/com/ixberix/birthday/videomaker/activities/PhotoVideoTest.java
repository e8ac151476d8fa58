/*
 * Drives the photo-to-video path end to end under Robolectric with native graphics, and checks the
 * exported MP4 with the host's real ffmpeg and ffprobe. pickCropAndSort taps through the gallery,
 * crop and sort screens and returns the video maker's intent; render opens the video maker and
 * waits for its worker's transition frames; each test then exports, cancels or is blocked from
 * exporting. The static photos list and song file are filled in setUp and read by the Images
 * provider, which answers MediaStore's queries. Every test gets fresh folders under tmp and a
 * fresh WorkManager, and MyWorkerImages.finished is reset so waits only see the current render.
 */
package com.ixberix.birthday.videomaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.adapter.VideoFrameModel;
import com.ixberix.birthday.videomaker.cropview.CropActivityVideoMaker;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.gallerynew.dragdrop.DynamicGridView;
import com.ixberix.birthday.videomaker.service.CreateVideoService;
import com.ixberix.birthday.videomaker.service.MyWorkerImages;
import com.google.android.material.tabs.TabLayout;
import com.ixberix.birthday.videomaker.template.CreatedVideoPlay;
import com.ixberix.birthday.videomaker.ultil.FrameEffects;
import com.ixberix.birthday.videomaker.ultil.ImageData;

import display.DisplayInfo;
import themes.ThemeStyle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The photo video job: three photos picked in the gallery, cropped, reordered on the sort screen,
 * rendered into transition frames and exported by ffmpeg (Debian's, through the mobile-ffmpeg
 * stand-in) with a theme, a frame and a song; cancelling an export; a premium frame locking Create.
 * A phone-sized screen, reached by taps through the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoTest {
    /**
     * Every directory the application is given in setUp lives under this folder, so files saved by
     * one test never show up in the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because Robolectric builds the Images provider itself and it can reach the test's
     * data only through static fields; setUp clears and refills the list.
     */
    private static final List<String> photos = new ArrayList<>();
    /** The device's one song (3 s). */
    private static File song;
    private MyApplication app;

    /** MediaStore's images: the test's three photos, newest first; its audio: the song. */
    public static class Images extends ContentProvider {
        /**
         * Routes by URI path: audio URIs get a one-row cursor describing the song, and every other
         * URI gets one row per photo.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("/audio/")) {
                MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM});
                // The 3000 ms duration matches the 3-second sine that setUp writes into the song
                // file.
                songs.addRow(new Object[]{1L, song.getPath(), 3000L, song.getName(), "Party"});
                return songs;
            }
            // Each row supplies two values, the path and 300 - i, so photo0 gets the largest value
            // (300) and photo2 the smallest (298). MatrixCursor.addRow throws unless the row
            // length equals the column count, so this only works when the query projects exactly
            // two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < photos.size(); i++) {
                cursor.addRow(new Object[]{photos.get(i), 300L - i});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        /**
         * Appending "1" hands the caller a non-null item URI.
         */
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /** The copy in the public Movies folder. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI and mode opens the same cache file, created if absent; the export test
            // later probes this file as the published video.
            File copy = new File(getContext().getCacheDir(), "gallery-copy.mp4");
            return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        // newFolder fails if the folder already exists, so each of these names may appear only
        // once.
        app.setTempDir(tmp.newFolder("work").getPath());
        app.setTempAudioDir(tmp.newFolder("audio").getPath());
        app.setTempVideoDir(tmp.newFolder("out").getPath());
        app.setCroppedDir(tmp.newFolder("crops").getPath());
        app.setBImagesDir(tmp.newFolder("project").getPath());
        app.setFramesDir(tmp.newFolder("frames").getPath());
        app.setCutterDir(tmp.newFolder("preview").getPath());
        app.setTemplateSongsDir(tmp.newFolder("songs").getPath());
        // WorkManager is a process-wide singleton: each test's application gets its own.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
        // The theme's music plays through MediaPlayer: three seconds, whatever the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        photos.clear();
        // Cleared before any render, so render's wait cannot pass on a flag left over from an
        // earlier test.
        MyWorkerImages.finished = false;
        DisplayInfo.screenWidth = 1080;
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // Yields photo0, photo1 and photo2 as solid red, green and blue 64x48 JPEGs.
            photos.add(image(new File(tmp.getRoot(), "photo" + i + ".jpg"), colors[i]));
        }
        song = new File(tmp.getRoot(), "party.mp3");
        // The host ffmpeg writes a 3-second 440 Hz tone as MP3; asserting exit code 0 makes a
        // missing or failing ffmpeg stop the test in setup, and inheritIO sends its errors to the
        // test output.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", song.getPath())
                .inheritIO().start().waitFor());
    }

    private static String image(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, about 60 seconds. It idles the main looper between
     * polls so callbacks posted by background threads run, and the final assert fails the test if
     * the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so its
        // views are laid out before any tap.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) throws Exception {
        // The screens move on once the interstitial stand-in has answered.
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        // getNext removes the intent that peek only looked at, so a later call to next sees the
        // following started activity.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sends one event straight to view.onTouchEvent, without window dispatch, at the centre of at.
     * getLeft and getTop are relative to at's parent, so at should be a child of view.
     */
    private static void touch(View view, int action, View at) {
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap at the view's centre, dispatched through its window. */
    private static void tap(View view) {
        // Fails on a hidden or zero-sized view instead of letting the tap land somewhere else.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        com.ixberix.birthday.videomaker.Finger.tap(view);
        // Idling runs the click's posted work before the caller checks its effect.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gallery, crop and sort screens: returns the video maker's intent with the project's images in place. */
    private Intent pickCropAndSort() throws Exception {
        // Registered under MediaStore's authority so the gallery's content resolver queries reach
        // Images.
        Robolectric.buildContentProvider(Images.class).create(MediaStore.AUTHORITY);
        // Granted before the gallery starts, so it can load the device's photos on creation.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MyGalleryActivity gallery = start(MyGalleryActivity.class,
                new Intent(app, MyGalleryActivity.class).putExtra("typeClick", 1).putExtra("MAX_SELECTION", 10));
        RecyclerView grid = gallery.findViewById(ViewIds.photoGrid);
        // "All Photos": the two samples, then the device's photos.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        for (int position = 2; position < 5; position++) {
            int shown = position;
            // The lambda needs an effectively final copy of the loop variable; the view holder
            // exists only once the row is bound.
            waitFor(() -> grid.findViewHolderForAdapterPosition(shown) != null);
            tap(grid.findViewHolderForAdapterPosition(position).itemView);
        }
        tap(gallery.findViewById(ViewIds.tvSelect));
        Intent cropIntent = next(gallery, CropActivityVideoMaker.class);
        // The selection reaches the crop screen in tap order, which equals the photos list order.
        assertEquals(photos, cropIntent.getSerializableExtra("ARRAY_IMAGE"));

        // One crop a photo; after the third the sort screen opens with the crops.
        CropActivityVideoMaker crop = start(CropActivityVideoMaker.class, cropIntent);
        for (int i = 0; i < 3; i++) {
            tap(crop.findViewById(ViewIds.bottom_bar));
            int saved = i + 1;
            // Each crop is saved as a JPEG in the crops folder before the next photo shows.
            waitFor(() -> saved == 3 ? Shadows.shadowOf(crop).peekNextStartedActivity() != null
                    : new File(app.getCroppedDir()).list().length == saved
                    && crop.findViewById(ViewIds.progress_bar).getVisibility() != View.VISIBLE);
        }
        Intent sortIntent = next(crop, SortAndEditActivity.class);
        ArrayList<String> crops = sortIntent.getStringArrayListExtra("ARRAY_IMAGE");
        assertEquals(3, crops.size());

        // Sort: the copies appear in the grid; the first photo is dragged onto the second.
        SortAndEditActivity sort = start(SortAndEditActivity.class, sortIntent);
        DynamicGridView sortGrid = sort.findViewById(ViewIds.viewId2131362147);
        waitFor(() -> sortGrid.getAdapter() != null && sortGrid.getAdapter().getCount() == 3);
        // Measured and laid out by hand at 1080x1500 so the grid's children have positions for
        // touch to aim at.
        sortGrid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        sortGrid.layout(0, 0, 1080, 1500);
        List<Object> before = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            before.add(sortGrid.getAdapter().getItem(i));
        }
        // Item 0 becomes the dragged item; the move over child 1 and the release there drop it in
        // the second place.
        sortGrid.startEditMode(0);
        touch(sortGrid, MotionEvent.ACTION_MOVE, sortGrid.getChildAt(1));
        touch(sortGrid, MotionEvent.ACTION_UP, sortGrid.getChildAt(1));
        assertFalse(sortGrid.isEditMode());
        // Items 0 and 1 change places and item 2 stays last.
        assertEquals(List.of(before.get(1), before.get(0), before.get(2)),
                List.of(sortGrid.getAdapter().getItem(0), sortGrid.getAdapter().getItem(1), sortGrid.getAdapter().getItem(2)));

        // A time picked and then cancelled keeps the default.
        tap(sort.findViewById(ViewIds.viewId2131362004));
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the first entry chooses a time; the negative button then closes the dialog,
        // which must leave the default unchanged.
        time.getListView().performItemClick(null, 0, 0);
        tap(time.getButton(DialogInterface.BUTTON_NEGATIVE));

        tap(sort.findViewById(ViewIds.viewId2131362517));
        Intent makerIntent = next(sort, VideoMakerActivity.class);
        // The project holds the reordered copies; three photos default to 3 seconds each.
        List<String> project = new ArrayList<>();
        // The application's image list is read after the sort screen moves on, so it shows the
        // order saved when leaving that screen.
        for (ImageData data : app.getImageDataList()) {
            project.add(data.imagePath);
        }
        assertEquals(List.of(before.get(1), before.get(0), before.get(2)), project);
        assertEquals(3.0f, app.getSecondsPerImage(), 0f);
        return makerIntent;
    }

    /** Opens the video maker and waits for its worker's frames: one transition between each two photos. */
    private VideoMakerActivity render(Intent makerIntent) throws Exception {
        VideoMakerActivity maker = start(VideoMakerActivity.class, makerIntent);
        // The worker sets this static flag when its frames are done; setUp and earlier tests leave
        // it false.
        waitFor(() -> MyWorkerImages.finished);
        // Expects one transition between each adjacent pair of images, each with
        // FrameEffects.frameCount + 8 frames. Three photos give 2 * (frameCount + 8).
        assertEquals((app.getImageDataList().size() - 1) * ((int) FrameEffects.frameCount + 8), app.selectedItems.size());
        return maker;
    }

    private static double duration(File video) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", video.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return Double.parseDouble(out);
    }

    /** The colour (r, g, b) of one pixel of the video's frame at the time given. */
    private static int[] pixel(File video, double seconds, String x, String y) throws Exception {
        // Seeks to the time, converts to rgb24, crops a 1x1 block at x and y (ffmpeg expressions
        // such as iw/2 are allowed), and writes one raw frame to stdout. That makes the output
        // exactly three bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", video.getPath(),
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // The mask turns Java's signed bytes into 0 to 255.
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    private static String probe(File video, String entries) throws Exception {
        // csv=p=0 prints the bare values, one line per stream, so codec types come back as
        // "video\naudio".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", video.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    private static <T extends View> T shown(Activity activity, int id) throws Exception {
        // Waits until the view both exists and is shown, since panels appear after their toggle's
        // posted work runs.
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    @Test
    public void threePhotosWithAThemeAFrameAndASongBecomeAVideoOfTheirLength() throws Exception {
        VideoMakerActivity maker = render(pickCropAndSort());
        // Recorded so the re-render after a theme change can be checked to give the same number of
        // frames.
        int frames = app.selectedItems.size();

        // The themes show first; Time shows the seconds per photo (3 for three photos) in their place.
        RecyclerView themes = shown(maker, R.id.toolList);
        tap(maker.findViewById(ViewIds.effectPanelToggle));
        RecyclerView seconds = shown(maker, R.id.thumbnailList);
        assertFalse(themes.isShown());
        waitFor(() -> seconds.getChildCount() > 0);
        // Theme again: the second theme renders the transitions again.
        tap(maker.findViewById(ViewIds.topBarToggle));
        assertTrue(themes.isShown() && !seconds.isShown());
        // Child 1 is the second theme in the list, which must match ThemeStyle.values()[1].
        tap(themes.getChildAt(1));
        assertEquals(ThemeStyle.values()[1], app.theme);
        // The new theme renders again with the same frame count, so both the finished flag and the
        // count have to hold.
        waitFor(() -> MyWorkerImages.finished && app.selectedItems.size() == frames);
        // Frame: the offline frames; the first clears, the second is a border around a window.
        // (On a device the manifest's PicassoProvider hands Picasso its context at start.)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        tap(maker.findViewById(ViewIds.transitionPanelToggle));
        TabLayout tabs = shown(maker, R.id.tabLayout);
        assertFalse(themes.isShown());
        RecyclerView strip = shown(maker, R.id.frameListRecycler);
        waitFor(() -> strip.getChildCount() > 1 && tabs.getTabCount() > 0);
        // Child 1 is the second frame; choosing it writes frame.png into the work folder.
        tap(strip.getChildAt(1));
        waitFor(() -> new File(app.getTempDir(), "frame.png").isFile());
        // Music: the device's song, chosen in the list and kept whole in the cutter.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        tap(maker.findViewById(ViewIds.musicButton));
        RecyclerView songs = shown(maker, R.id.rv_device_songs);
        waitFor(() -> songs.getChildCount() > 0);
        tap(songs.getChildAt(0).findViewById(R.id.iv_remove));
        waitFor(() -> maker.getSupportFragmentManager().findFragmentByTag(app.media.AudioCutDialog.class.getName()) != null);
        androidx.fragment.app.DialogFragment cutter = (androidx.fragment.app.DialogFragment)
                maker.getSupportFragmentManager().findFragmentByTag(app.media.AudioCutDialog.class.getName());
        waitFor(() -> cutter.getView() != null && cutter.getView().isShown());
        tap(cutter.getView().findViewById(ViewIds.viewId2131361997));
        // Done once the export path points into the cutter folder and the fragment container is
        // empty, meaning the cutter has saved and closed.
        waitFor(() -> app.getExportPath() != null && app.getExportPath().startsWith(app.getCutterDir())
                && maker.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) == null);

        tap(maker.findViewById(R.id.imageFirst));
        // The button only starts the service; the test runs its handleIntent synchronously on the
        // next line.
        Intent service = Shadows.shadowOf(maker).getNextStartedService();
        assertEquals(CreateVideoService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(CreateVideoService.class, service).create().handleIntent();
        waitFor(() -> Shadows.shadowOf(maker).peekNextStartedActivity() != null);

        next(maker, CreatedVideoPlay.class);
        // The MP4 is moved to the public Movies folder (here the media provider's copy).
        File video = new File(app.getCacheDir(), "gallery-copy.mp4");
        // 76 frames at 10 a second (3 s a photo), within the 3 x 3 - 1 = 8 s limit, with the song.
        assertEquals("video\naudio", probe(video, "stream=codec_type"));
        // The first line is the video stream's duration, expected at 7.6 s within 0.3 s.
        assertEquals(7.6, Double.parseDouble(probe(video, "stream=duration").split("\n")[0]), 0.3);
        // The frame's border at the left edge; the photos through its window in the middle.
        int[] edge = pixel(video, 0.5, "1", "ih/2");
        assertTrue(java.util.Arrays.toString(edge), edge[0] > 200 && edge[1] > 140 && edge[2] < 100);
        // At 0.5, 4.0 and 7.0 s the centre must show one saturated channel: max > 150 and the
        // other two summing under 160. For example, (230, 20, 15) passes with max 230 and others
        // 35, while a half-way blend such as (128, 128, 0) fails.
        for (double at : new double[]{0.5, 4.0, 7.0}) {
            int[] centre = pixel(video, at, "iw/2", "ih/2");
            int max = Math.max(centre[0], Math.max(centre[1], centre[2]));
            int others = centre[0] + centre[1] + centre[2] - max;
            assertTrue(at + ": " + java.util.Arrays.toString(centre), max > 150 && others < 160);
        }
    }

    @Test
    public void cancelStopsTheExport() throws Exception {
        VideoMakerActivity maker = render(pickCropAndSort());
        // Read by reflection because the field is private; the wait below treats -1 as "no export
        // id yet".
        Field exportId = VideoMakerActivity.class.getDeclaredField("ffmpegId");
        exportId.setAccessible(true);

        // performClick skips the window dispatch that tap uses; the button only has to start the
        // service.
        maker.findViewById(R.id.imageFirst).performClick();
        Intent service = Shadows.shadowOf(maker).getNextStartedService();
        Robolectric.buildIntentService(CreateVideoService.class, service).create().handleIntent();
        // The first progress report hands the export's id over; cancel stops that run.
        waitFor(() -> {
            try {
                return exportId.getLong(maker) != -1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        maker.findViewById(ViewIds.cancelExportButton).performClick();
        // 40 rounds of 50 ms give about 2 s for any completion callback to try to open the player.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // No finished video is opened.
        assertNull(Shadows.shadowOf(maker).peekNextStartedActivity());
    }

    @Test
    public void aPremiumFrameLocksCreate() throws Exception {
        // Builds a two-photo project directly, at 1 s a photo, instead of going through the
        // gallery.
        app.selectedItems.clear();
        ImageData one = new ImageData();
        one.setImagePath(photos.get(0));
        ImageData two = new ImageData();
        two.setImagePath(photos.get(1));
        app.getImageDataList().clear();
        app.addImageData(one);
        app.addImageData(two);
        app.setSecondsPerImage(1.0f);
        MyApplication.screenHeight = 64;
        MyApplication.screenWidth = 48;
        // The size extra matches the two images; render then expects one transition's worth of
        // frames.
        VideoMakerActivity maker = render(new Intent(app, VideoMakerActivity.class).putExtra("size", 2));
        // A premium frame already downloaded into its category's folder.
        File category = new File(app.getFramesDir(), "Party");
        assertTrue(category.mkdirs());
        // Stores a yellow JPEG named exactly as the frame's id, inside its category folder,
        // without an extension.
        image(new File(category, "gold"), Color.YELLOW);
        VideoFrameModel frame = new VideoFrameModel();
        frame.setId("gold");
        frame.setUrl(stubs.BackendServer.startShared().url() + "files/frame.png");
        // isads 1 is what makes this frame premium here.
        frame.setIsads(1);

        maker.onFrameClicked(frame, 1, "Party", 1);
        maker.findViewById(R.id.imageFirst).performClick();

        // A visible back button in the controls and no started service together show that Create
        // did not start the export.
        assertEquals(View.VISIBLE, maker.findViewById(R.id.controls).findViewById(R.id.backButton).getVisibility());
        assertNull(Shadows.shadowOf(maker).getNextStartedService());
    }
}

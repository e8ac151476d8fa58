/*
 * Tests the song picker's pages on a bare host activity: the device-songs list, audio extraction
 * from a picked video, and the cut dialog. Real audio and video come from ffmpeg, and ffprobe
 * reads them back, both through FfprobeRetriever for MediaMetadataRetriever durations and directly
 * in the assertions. The nested Media provider stands in for the media store. Its static rows and
 * files lists are shared by every test and by MusicScreensTest, so emptyMediaStore must clear them
 * and re-register the provider before each test. Calls records what a page reports, and waitFor
 * polls the main looper while ffmpeg work runs on other threads.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The song picker's pages that run without the screens: device songs, "From video", and the cut dialog (Debian's ffmpeg). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTest.FfprobeRetriever.class)
public class MusicTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The calls a page or the cut dialog makes on its SongSelectListener. */
    static class Calls implements SongSelectListener {
        /**
         * onSongRemoved appends to this list, so index 0 is the first track a page reported.
         */
        final List<TrackInfo> chosen = new ArrayList<>();
        /**
         * onSongAdded overwrites these three fields, so they hold only the latest cut. added stays
         * null until the first call, which the cut test waits on.
         */
        String added;
        String addedName;
        int addedSeconds;

        public void onSongAdded(String path, String name, int seconds) {
            added = path;
            addedName = name;
            addedSeconds = seconds;
        }

        public void onSongRemoved(TrackInfo track) {
            chosen.add(track);
        }

        /**
         * These callbacks are not checked by any test here, so they do nothing.
         */
        public void onPathSelected(String path) {
        }

        public void onSelectionChanged(int selectedIndex) {
        }

        public void onPlayToggled(String path, boolean play) {
        }
    }

    @Before
    public void emptyMediaStore() {
        // Both lists are static and outlive a test, so they are cleared before the provider is
        // registered again.
        Media.rows.clear();
        Media.files.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    static void ffmpeg(String... args) throws Exception {
        // -y overwrites an existing output without asking, and -loglevel error keeps ffmpeg quiet
        // unless something fails.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(args));
        // inheritIO sends ffmpeg's errors to the test output. A non-zero exit fails the test at
        // once instead of leaving a missing file for a later step.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** A file's duration in ms and whether it has audio, as ffprobe reads it. */
    static String probe(String path, String entries) {
        try {
            // csv=p=0 prints the bare values without the section name. For example,
            // format=duration on a 3 s file prints a number near 3.0 in seconds, and
            // stream=codec_type prints one line per stream.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
            // All of stdout is read before waitFor, so the process cannot stall on a full output
            // pipe.
            String out = new String(p.getInputStream().readAllBytes()).trim();
            // A non-zero exit or any exception, such as a missing ffprobe, returns null. Callers
            // that parse the result then fail.
            return p.waitFor() == 0 ? out : null;
        } catch (Exception e) {
            return null;
        }
    }

    static File song(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        // The lavfi sine source makes a 440 Hz tone lasting the given seconds. ffmpeg picks the
        // encoder from the file name's extension.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        return file;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its getView is non-null as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 px makes the RecyclerView bind its rows, so
        // getChildAt(0) is not null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void deviceSongsListTheMediaStoreSongAndChoosingItReportsTheTrack() throws Exception {
        File song = song(tmp.getRoot(), "party.mp3", 3);
        // The row's DISPLAY_NAME is the file name and its album is Party album, which the title
        // and subtitle checks below expect.
        Media.add(song, 3000, "Party album", false);
        Calls calls = new Calls();

        DeviceSongsFragment page = DeviceSongsFragment.newInstance(calls, 0);
        host(page);
        RecyclerView list = page.getView().findViewById(R.id.rv_device_songs);
        // The page sets its adapter only after it has read the media store, so the test waits for
        // the adapter before laying out.
        waitFor(() -> list.getAdapter() != null);
        laidOut(list);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("party.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_song_title)).getText().toString());
        assertEquals("Party album", ((TextView) list.getChildAt(0).findViewById(R.id.tv_song_subtitle)).getText().toString());
        list.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        // The reported track carries the row's DATA path and its 3000 ms duration from the fake
        // store.
        assertEquals(song.getPath(), calls.chosen.get(0).getPath());
        assertEquals(3000, calls.chosen.get(0).getDuration());
    }

    @Test
    public void cutDialogCutsTheFixedRangeWithFfmpegAndHandsOnTheCutFile() throws Exception {
        File song = song(tmp.getRoot(), "long.mp3", 5);
        MyApplication.getInstance().setCutterDir(tmp.newFolder("preview").getPath());
        // The player reports 5000 ms for every source, matching the 5 s file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Calls calls = new Calls();

        // The track is 5000 ms long and named Long, and the last argument is 2. The dialog then
        // shows 00:00:02 and hands on a 2 s cut, as the asserts below check.
        AudioCutDialog dialog = AudioCutDialog.newInstance(calls, new TrackInfo("long.mp3", song.getPath(), 5000, null, "Long"), 2);
        dialog.show(activity.getSupportFragmentManager(), "cut");
        // 300 ms of looper time lets the shown dialog commit and build its view.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:00:02", ((TextView) dialog.getView().findViewById(ViewIds.viewId2131363129)).getText().toString());
        dialog.getView().findViewById(ViewIds.viewId2131361997).performClick();
        // The cut runs off the main thread, and onSongAdded fills added when it is done.
        waitFor(() -> calls.added != null);

        File cut = new File(calls.added);
        assertEquals(new File(MyApplication.getInstance().getCutterDir()), cut.getParentFile());
        assertEquals(2.0, Double.parseDouble(probe(cut.getPath(), "format=duration")), 0.1);
        assertEquals("Long", calls.addedName);
        assertEquals(2, calls.addedSeconds);
        // The dismissal posted after the hand-off runs here, after which the fragment no longer
        // holds a dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void fromVideoExtractsThePickedVideosAudioAndListsIt() throws Exception {
        File video = new File(tmp.getRoot(), "clip.mp4");
        // A 2 s clip with a 32 by 32 red picture and a sine audio track. -shortest ends the output
        // at the shorter input.
        ffmpeg("-f", "lavfi", "-i", "color=red:s=32x32:d=2", "-f", "lavfi", "-i", "sine=duration=2", "-shortest",
                "-c:v", "mpeg4", "-c:a", "aac", video.getPath());
        // Added as video, the clip appears only in queries on the video uri, and the returned uri
        // is what the picker result carries.
        Uri picked = Media.add(video, 2000, null, true);
        // The test's final check expects this copy folder to be empty again after extraction.
        MyApplication.getInstance().setTempDir(tmp.newFolder("copies").getPath());
        AudioExtractFragment page = AudioExtractFragment.newInstance(new Calls(), 2);
        AppCompatActivity activity = host(page);
        RecyclerView list = page.getView().findViewById(R.id.rv_extracted_audio);
        waitFor(() -> list.getAdapter() != null);
        // No audio has been extracted yet, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        page.getView().findViewById(R.id.layout_pick_video).performClick();
        // The pick button starts an activity for a result. Its request intent is needed to deliver
        // the reply to the right caller.
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<Uri> uris = new ArrayList<>(List.of(picked));
        // The reply carries the picked uri under picker.selected_uris, as the page reads it.
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("picker.selected_uris", uris));
        // Extraction runs in the background, and the list gains its row once it finishes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        File[] extracted = new File(MyApplication.getInstance().getExtractedSongsDir()).listFiles();
        assertEquals(1, extracted.length);
        // The extracted file is named Birthday_ followed by digits, with an mp3 extension.
        assertTrue(extracted[0].getName().matches("Birthday_\\d+\\.mp3"));
        assertEquals("audio", probe(extracted[0].getPath(), "stream=codec_type"));
        assertEquals(0, new File(MyApplication.getInstance().getTempDir()).list().length);
    }

    /** MediaMetadataRetriever reading a file's duration with ffprobe, as the device's reads it. */
    @Implements(MediaMetadataRetriever.class)
    public static class FfprobeRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Set by setDataSource and read by extractMetadata on the same retriever. It stays null if
         * no path was given.
         */
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected String extractMetadata(int keyCode) {
            // Only METADATA_KEY_DURATION is answered. Every other key returns null, as does a
            // failed probe.
            String seconds = keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? probe(path, "format=duration") : null;
            // ffprobe reports seconds, and the platform reports milliseconds. For example,
            // 2.000000 rounds to 2000.
            return seconds == null ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
        }
    }

    /**
     * The device's media store: the audio and video rows a test adds, a file for each inserted entry
     * (under external storage by RELATIVE_PATH and DISPLAY_NAME), read and written through its uri.
     */
    public static class Media extends ContentProvider {
        /**
         * Each row holds id, DATA path, duration in ms, display name, album and a video flag, in
         * that order. query relies on these positions.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /**
         * Index i holds the file for id i + 1. add and insert both append here, so ids are
         * assigned in call order.
         */
        static final List<File> files = new ArrayList<>();

        public static Uri add(File file, long durationMs, String album, boolean video) {
            files.add(file);
            // The id is the size of files after the append, so the first entry gets id 1.
            rows.add(new Object[]{(long) files.size(), file.getPath(), durationMs, file.getName(), album, video});
            return ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection, selection arguments and sort order are ignored. Every
            // matching row is returned with these five columns in insertion order.
            String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ALBUM};
            MatrixCursor cursor = new MatrixCursor(columns);
            // A uri whose path contains /video/ gets only the video rows. Any other uri gets the
            // audio rows.
            boolean video = uri.getPath().contains("/video/");
            for (Object[] row : rows) {
                if ((Boolean) row[5] == video) {
                    // The video flag is dropped, so the cursor has exactly the five declared
                    // columns.
                    cursor.addRow(new Object[]{row[0], row[1], row[2], row[3], row[4]});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // RELATIVE_PATH from the values is resolved under external storage. A null path would
            // make getAsString return null and the file would sit directly under external storage.
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            // insert adds no row, so saved files are reached only through openFile and never show
            // up in query.
            files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id minus one indexes files. An id outside 1 to files.size throws
            // IndexOutOfBoundsException.
            File file = files.get((int) ContentUris.parseId(uri) - 1);
            // parseMode turns the mode string, for example r or w, into the flags that
            // ParcelFileDescriptor.open needs.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one changed row without storing anything.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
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

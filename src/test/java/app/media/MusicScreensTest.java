/*
 * Drives the song picker through whole activities: the music screen fed by the local backend, its
 * unlock sheet, and the reminder editor's path into the cut dialog. Before each test, setUp
 * empties the fake media store and registers it, grants the media-read permissions, and points the
 * template-songs and cutter folders into a per-test temporary folder. It uses MusicTest's Media
 * provider, its ffmpeg and ffprobe helpers and its FfprobeRetriever shadow, so ffmpeg and ffprobe
 * must run by name. waitFor and shownList poll the main looper while background work runs in real
 * time.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixberix.birthday.videomaker.music.MusicActivity;
import com.ixberix.birthday.videomaker.reminder.activity.AddBirthdayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;

/** The song picker inside its screens (comes into the build with the screens cycle). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTest.FfprobeRetriever.class)
public class MusicScreensTest {
    /**
     * A fresh folder for each test, deleted afterwards, so song and cut files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // This class has no @Before of its own for the media store. Calling MusicTest's method
        // clears the static rows and files lists and registers Media under MediaStore.AUTHORITY
        // before any screen queries it.
        new MusicTest().emptyMediaStore();
        // The permissions are granted before any activity is built, so each screen's permission
        // check passes and it goes on to read media.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test files check these two folders for downloaded and cut songs, so both must exist
        // before the screens are built.
        MyApplication.getInstance().setTemplateSongsDir(tmp.newFolder("songs").getPath());
        MyApplication.getInstance().setCutterDir(tmp.newFolder("preview").getPath());
    }

    /** Runs the main looper, a frame at a time, until done holds. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // Each pass sleeps 30 ms of real time so background threads can progress, then advances
        // the main looper clock by 20 ms and runs the tasks now due. At most 300 passes gives
        // about 9 s of real time and 6 s of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The final check turns a timeout into a failed assertion instead of a silent return.
        assertTrue(done.getAsBoolean());
    }

    static RecyclerView shownList(View root, int id) throws Exception {
        // A one-slot array lets the lambda hand back the view it found, because a lambda may only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = root.findViewById(id);
            // The list must exist, be on screen and have at least one laid-out row, so that
            // getChildAt(0) in the callers is not null.
            return list[0] != null && list[0].isShown() && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    @Test
    public void musicScreenDownloadsTheOnlineSongExtractsItsAudioThenSavesAndSharesIt() throws Exception {
        // startShared serves the song list and the online song that this screen downloads.
        BackendServer.startShared();
        // The key s1 is stored as true before the screen is built. Without it, the next test shows
        // that tapping this row opens the unlock sheet instead of downloading.
        AppPrefs.putBoolean(RuntimeEnvironment.getApplication(), "s1", true);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();

        RecyclerView songs = shownList(activity.getWindow().getDecorView(), ViewIds.recyclerView);
        View row = songs.getChildAt(0);
        assertEquals("Party Tune", ((TextView) row.findViewById(ViewIds.titleText)).getText().toString());
        // With s1 unlocked, the first row hides its download button and the select button alone
        // leads to the download.
        assertEquals(View.GONE, row.findViewById(ViewIds.downloadButton).getVisibility());
        row.findViewById(ViewIds.selectButton).performClick();
        Intent[] shared = new Intent[1];
        // peekNextStartedActivity leaves the intent queued. The loop keeps polling until the
        // download and extraction finish and the share chooser is started.
        waitFor(() -> (shared[0] = Shadows.shadowOf(activity).peekNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Media ids are 1-based, one per entry in files, so id minus one indexes the file that
        // insert created for the saved song.
        File file = MusicTest.Media.files.get((int) android.content.ContentUris.parseId(saved) - 1);
        // insert places the file under external storage at its RELATIVE_PATH, so the parent folder
        // shows where the screen saved the song.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + "/BirthdayVideoMaker"),
                file.getParentFile());
        assertEquals("audio", MusicTest.probe(file.getPath(), "stream=codec_type"));
        // After extraction the template-songs folder holds a non-empty s1.mp3 and no s1.mp4.
        assertTrue(new File(MyApplication.getInstance().getTemplateSongsDir(), "s1.mp3").length() > 0);
        assertTrue(!new File(MyApplication.getInstance().getTemplateSongsDir(), "s1.mp4").exists());
    }

    /** A finger's tap at the view's centre, through the window. */
    static void tap(View view) {
        com.ixberix.birthday.videomaker.Finger.tap(view);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The phone-size qualifiers give the sheet and rows real sizes, so the taps land on views with
     * a non-zero area.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aLockedSongOpensTheUnlockSheetWhoseButtonsLeaveItLockedWhileUnpaid() throws Exception {
        BackendServer.startShared();
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView songs = shownList(activity.getWindow().getDecorView(), ViewIds.recyclerView);
        View sheet = activity.findViewById(ViewIds.bottomSheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // s1 is never stored in this test, so the song starts locked and the sheet starts hidden.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        // While hidden, the sheet's top sits at or below its parent's bottom edge, that is, off
        // screen.
        assertTrue(sheet.getTop() >= ((View) sheet.getParent()).getHeight());

        // The song is picked through a window touch rather than performClick, so the sheet must
        // actually receive the touch.
        tap(songs.getChildAt(0).findViewById(ViewIds.selectButton));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        // No rewarded ad fills here: the sheet closes and the song stays locked.
        tap(sheet.findViewById(R.id.music_watch_ad));
        // s1 is read with a default of false, so the song stays locked after the ad button.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        assertTrue(!AppPrefs.getBoolean(activity, "s1", false));

        tap(songs.getChildAt(0).findViewById(ViewIds.selectButton));
        // The premium button hides the sheet and starts the purchase screen, and s1 still reads
        // false.
        tap(sheet.findViewById(R.id.music_premium));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        assertEquals(AppPurchaseActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!AppPrefs.getBoolean(activity, "s1", false));
    }

    @Test
    public void reminderEditorGetsTheDeviceSongCutToItsRange() throws Exception {
        // A 3 s sine tone is registered as a device song of 3000 ms, not video, so it is the only
        // row of the device list.
        File song = MusicTest.song(tmp.getRoot(), "party.mp3", 3);
        MusicTest.Media.add(song, 3000, "Party album", false);
        // Every media source played in this test reports 3000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AddBirthdayActivity editor = Robolectric.buildActivity(AddBirthdayActivity.class).setup().get();

        // Clicking the top layout opens the song picker, whose device list is awaited below.
        editor.findViewById(ViewIds.layoutTop).performClick();
        RecyclerView local = shownList(editor.getWindow().getDecorView(), R.id.rv_device_songs);
        // Within the editor, the row's button opens the cut dialog, which is then looked up by its
        // class-name tag.
        local.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        // 300 ms of looper time lets the dialog fragment commit and create its view before
        // findFragmentByTag.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AudioCutDialog dialog = (AudioCutDialog) editor.getSupportFragmentManager().findFragmentByTag(AudioCutDialog.class.getName());
        // The range shown is the song's full 3 s. MusicTest's cut dialog shows 00:00:02 for a
        // range of 2.
        assertEquals("00:00:03", ((TextView) dialog.getView().findViewById(ViewIds.viewId2131363129)).getText().toString());
        dialog.getView().findViewById(ViewIds.viewId2131361997).performClick();
        // caption is read by reflection, which reaches a declared field whatever its access.
        Field caption = AddBirthdayActivity.class.getDeclaredField("caption");
        caption.setAccessible(true);
        waitFor(() -> {
            try {
                // The wait ends once caption names a path inside the cutter folder, that is, once
                // the cut file has been handed to the editor.
                return ((String) caption.get(editor)).startsWith(MyApplication.getInstance().getCutterDir());
            } catch (IllegalAccessException e) {
                // Field.get throws a checked exception that a BooleanSupplier cannot declare, so
                // it is rethrown unchecked.
                throw new AssertionError(e);
            }
        });

        // ffprobe reports the duration in seconds, so a cut of the whole 3 s song must be within
        // 0.1 of 3.0.
        assertEquals(3.0, Double.parseDouble(MusicTest.probe((String) caption.get(editor), "format=duration")), 0.1);
        assertEquals("party.mp3", ((TextView) editor.findViewById(ViewIds.subtitleText)).getText().toString());
    }
}

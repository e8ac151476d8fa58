/*
 * Drives the template flow end to end against the shared local backend: the template list is
 * fetched, the player activity downloads the chosen template's zip and starts the gallery, and the
 * maker activity is then built with one generated PNG in every photo slot. Each test then works
 * the maker's screen through its view ids and checks what lands in the video directory, reading
 * real output with the ffmpeg and ffprobe command-line tools. Before every test the app's
 * directories are pointed at fresh temporary folders, so counting files in the video directory
 * sees only that test's output. Every wait goes through until, which advances the main looper and
 * real time together.
 */
package com.ixberix.birthday.videomaker.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.gifimagesquotes.GifsQuotesTest;
import com.ixberix.birthday.videomaker.template.models.ImageListData;
import com.ixberix.birthday.videomaker.template.models.VideoRequest;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.ui.binding.PlayerScreenBinding;
import stubs.BackendServer;

/** A template from the local backend, filled and saved through Debian's ffmpeg; a premium template stays locked. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakingTest {
    /**
     * Fresh for each test, which maker() relies on: newFile("photo.png") fails if that name
     * already exists, so maker can run only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; template() reads the template list from it.
        BackendServer.startShared();
    }

    @Before
    public void setUp() throws Exception {
        // The paths HomeActivity sets at its start.
        MyApplication app = MyApplication.getInstance();
        // The files dir is where the template is extracted (the first test finds v1/output.mp4
        // under it); the video dir is where saved videos are counted.
        app.setFilePath(tmp.newFolder("files").getPath());
        app.setVideoDir(tmp.newFolder("background").getPath());
        app.setDownloadedVideosDir(tmp.newFolder("audio").getPath());
        // Registers GifsQuotesTest's MediaFiles provider under the MediaStore authority, so
        // MediaStore queries and inserts made by the activities reach a provider under
        // Robolectric.
        Robolectric.setupContentProvider(GifsQuotesTest.MediaFiles.class, MediaStore.AUTHORITY);
    }

    /** Idles the main looper until the condition holds (it is asked once a round). */
    private static void until(Supplier<Boolean> condition) throws InterruptedException {
        // At most 1500 rounds: each advances the looper clock by 10 ms, tests the condition, then
        // sleeps 10 ms of real time, so work that the looper does not drive gets at least 15 s of
        // wall clock before the AssertionError.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.get()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Requests page 1 of the category, up to 10 entries, with the Gson JSON of the request wrapped
     * by toEncryptedPayloadJson; the answer's data string is run through encryptValue and parsed
     * as a TemplateVideoModel list. Returns the entry whose _id matches, or fails with the id as
     * the message.
     */
    private static TemplateVideoModel template(String id) throws Exception {
        VideoRequest request = new VideoRequest();
        request.setCategoryId("60d5b084f203f3b98b9405f8");
        request.setLimit(10);
        request.setPage(1);
        JSONObject answer = new JSONObject(AppUtils.getApiService()
                .fetchVideos("", AppUtils.toEncryptedPayloadJson(AppUtils.getGson().toJson(request))).execute().body());
        List<TemplateVideoModel> videos = AppUtils.getGson().fromJson(AppUtils.encryptValue(answer.getString("data")),
                new TypeToken<List<TemplateVideoModel>>() {}.getType());
        for (TemplateVideoModel video : videos) {
            if (video.get_id().equals(id)) return video;
        }
        throw new AssertionError(id);
    }

    /** "Use template" on the player page: the zip is downloaded and extracted, then the gallery is asked for photos. */
    private Intent galleryIntent(TemplateVideoModel model) throws Exception {
        // The player reads the chosen template from the videodatalist extra.
        Intent open = new Intent().putExtra("videodatalist", model);
        TemplateVideoPlayViewPagerActivity player = Robolectric.buildActivity(TemplateVideoPlayViewPagerActivity.class, open).setup().get();
        player.startTemplateZipDownload();
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes the intent from the queue, so it must be kept on the first non-null read.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(player).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The maker as the crop screen opens it, with the test's photo in every slot. */
    private VideoMakingActivity maker(String id) throws Exception {
        // The gallery intent's imageList holds the template's photo slots.
        Intent gallery = galleryIntent(template(id));
        @SuppressWarnings("unchecked")
        ArrayList<ImageListData> slots = (ArrayList<ImageListData>) gallery.getSerializableExtra("imageList");
        File photo = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 320x240 ARGB bitmap saved as PNG, written once and shared by every slot.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (ImageListData slot : slots) {
            slot.setSelectedPath(photo.getPath());
            slot.setCrop(true);
        }
        // video_object is passed on from the gallery intent unchanged, next to the filled slots.
        Intent intent = new Intent()
                .putExtra("video_object", gallery.getSerializableExtra("video_object"))
                .putExtra("imageList", slots);
        VideoMakingActivity maker = Robolectric.buildActivity(VideoMakingActivity.class, intent).setup().get();
        // Ready only when the maker's image list has one entry per slot and the first carries the
        // test photo's path.
        until(() -> maker.images.size() == slots.size() && photo.getPath().equals(maker.images.get(0).getSelectedPath()));
        return maker;
    }

    @Test
    public void templateFilledWithAPhotoAndATextIsSavedAsAnMp4ThatTheResultScreenOpens() throws Exception {
        VideoMakingActivity maker = maker("v1");
        // v1 has a single photo slot, and opening the maker has already left the template's
        // output.mp4 under files/v1.
        assertEquals(1, maker.images.size());
        assertTrue(new File(MyApplication.getInstance().getFilePath(), "v1/output.mp4").isFile());

        // toolRow opens the text inputs; linearLayout holds one EditText per text field, and only
        // the first is filled before saveBtn.
        maker.findViewById(ViewIds.toolRow).performClick();
        LinearLayout inputs = maker.findViewById(ViewIds.linearLayout);
        ((EditText) inputs.getChildAt(0)).setText("Ann");
        maker.findViewById(ViewIds.saveBtn).performClick();
        // Saving writes the typed value back into maker.texts.
        assertEquals("Ann", maker.texts.get(0).getValue());

        // The content view's first child is bound as PlayerScreenBinding to reach the controls by
        // their binding names.
        PlayerScreenBinding binding = PlayerScreenBinding.bind(((android.view.ViewGroup) maker.findViewById(android.R.id.content)).getChildAt(0));
        // backButton is gone for the free template v1; the premium test expects it visible for v2.
        assertEquals(View.GONE, binding.backButton.getVisibility());
        // Clicking header starts saving the video.
        binding.header.performClick();

        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(maker).getNextStartedActivity()) != null);
        assertEquals(CreatedVideoPlay.class.getName(), started[0].getComponent().getClassName());
        // Exactly one file must appear in the video dir, named v1_ plus any suffix plus .mp4.
        File[] made = new File(MyApplication.getInstance().getVideoDir()).listFiles();
        assertEquals(1, made.length);
        assertTrue(made[0].getName().startsWith("v1_") && made[0].getName().endsWith(".mp4"));
        // An MP4 begins with a box whose 4-byte size is followed by its type, ftyp, so bytes 4 to
        // 7 must spell it; readAllBytes loads the whole file just for these 8 bytes.
        byte[] head = new byte[8];
        System.arraycopy(Files.readAllBytes(made[0].toPath()), 0, head, 0, 8);
        assertArrayEquals("ftyp".getBytes(), new byte[]{head[4], head[5], head[6], head[7]});

        // The started intent carries the saved video's Uri under AppUtils.pathNewKey, and
        // CreatedVideoPlay built from that same intent must expose it as videoUri.
        Uri saved = started[0].getParcelableExtra(AppUtils.pathNewKey);
        assertNotNull(saved);
        CreatedVideoPlay result = Robolectric.buildActivity(CreatedVideoPlay.class, started[0]).setup().get();
        assertEquals(saved, result.videoUri);
    }

    /**
     * Runs ffprobe from the PATH and returns its stdout, trimmed; csv=p=0 prints bare values, one
     * line per entry, such as video then audio for two streams. Stdout is read to the end before
     * waitFor, so a full pipe cannot stall the process.
     */
    private static String probe(File file, String entries) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return out;
    }

    @Test
    public void templateWithASongIsOneVideoStreamOfTheTemplatesLengthWithTheSong() throws Exception {
        VideoMakingActivity maker = maker("v1");
        File song = new File(tmp.getRoot(), "song.mp3");
        // ffmpeg's lavfi sine source makes a 3 s, 440 Hz tone, written as MP3 by the file's
        // extension; anything but exit code 0 fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", song.getPath())
                .inheritIO().start().waitFor());
        // The device's song, and its player's length (MediaPlayer stand-in).
        new app.media.MusicTest().emptyMediaStore();
        // Registered with a length of 3000 ms to match the tone.
        app.media.MusicTest.Media.add(song, 3000, "Party", false);
        // Every media source now reports a 3000 ms length and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        MyApplication.getInstance().setCutterDir(tmp.newFolder("preview").getPath());
        // READ_MEDIA_AUDIO is granted beforehand so the picker can list the device's songs.
        shadowOf(MyApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);

        // "Add music": the picker's device songs; the song chosen and kept whole in the cutter.
        PlayerScreenBinding binding = PlayerScreenBinding.bind(((android.view.ViewGroup) maker.findViewById(android.R.id.content)).getChildAt(0));
        // subtitleText opens the music picker; the first row of rv_device_songs is the one song
        // added above.
        binding.subtitleText.performClick();
        android.view.View[] row = new android.view.View[1];
        until(() -> {
            androidx.recyclerview.widget.RecyclerView songs = maker.findViewById(com.ixberix.birthday.videomaker.R.id.rv_device_songs);
            return songs != null && (row[0] = songs.getChildAt(0)) != null;
        });
        row[0].findViewById(com.ixberix.birthday.videomaker.R.id.iv_remove).performClick();
        // The cutter is found by its tag, the AudioCutDialog class name, and clicked only once its
        // view exists.
        androidx.fragment.app.DialogFragment[] cutter = new androidx.fragment.app.DialogFragment[1];
        until(() -> (cutter[0] = (androidx.fragment.app.DialogFragment) maker.getSupportFragmentManager()
                .findFragmentByTag(app.media.AudioCutDialog.class.getName())) != null && cutter[0].getView() != null);
        cutter[0].getView().findViewById(ViewIds.viewId2131361997).performClick();
        // Saving starts only after muteIcon has turned visible.
        until(() -> binding.muteIcon.getVisibility() == View.VISIBLE);
        binding.header.performClick();

        until(() -> shadowOf(maker).getNextStartedActivity() != null);
        File[] made = new File(MyApplication.getInstance().getVideoDir()).listFiles();
        assertEquals(1, made.length);
        // The photo and the text lie on the template's own video: one video stream, 1 s, and the song.
        assertEquals("video\naudio", probe(made[0], "stream=codec_type"));
        // The length must be 1.0 s within 0.15 s: the 3 s song is cut to the template's length,
        // not the video stretched to the song.
        assertEquals(1.0, Double.parseDouble(probe(made[0], "format=duration")), 0.15);
    }

    @Test
    public void premiumTemplateStaysLockedWithoutARewardOrPurchase() throws Exception {
        // v2 is the premium template; its backButton is visible from the start.
        VideoMakingActivity maker = maker("v2");
        PlayerScreenBinding binding = PlayerScreenBinding.bind(((android.view.ViewGroup) maker.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.VISIBLE, binding.backButton.getVisibility());

        // Saving a locked template leaves the purchase bottom sheet in some state other than
        // hidden.
        binding.header.performClick();
        View purchase = maker.findViewById(ViewIds.purchaseLayout);
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(purchase).getState());
        // After the ad button and a drained looper everything must be as before: backButton
        // visible, no file in the video dir and no activity started.
        purchase.findViewById(ViewIds.watchAdButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, binding.backButton.getVisibility());
        assertEquals(0, new File(MyApplication.getInstance().getVideoDir()).listFiles().length);
        // The cast selects shadowOf's Activity overload, which offers getNextStartedActivity.
        assertNull(shadowOf((Activity) maker).getNextStartedActivity());
    }
}

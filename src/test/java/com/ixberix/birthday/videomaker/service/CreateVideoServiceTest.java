/*
 * Runs CreateVideoService end to end on two one-colour frames and a song, with the ffmpeg program
 * on the host producing the media. export fills the MyApplication singleton with folders, frame
 * paths, empty ImageData entries and a SessionCallback that records "done <path>" or "reset". It
 * then starts the service and waits for a callback. One test gives a one-second tone and expects a
 * single done event naming an mp4 in the temp video folder, plus a video media-store row; the
 * other names a song file that does not exist and expects only a reset.
 */
package com.ixberix.birthday.videomaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ultil.ImageData;

import app.callback.SessionCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The photo video export: the service's ffmpeg command, run by Debian's ffmpeg (mobile-ffmpeg stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    /**
     * Prepends overwrite and errors-only flags, shares the console, and fails the test unless
     * ffmpeg exits with 0; a missing binary makes start throw.
     */
    private static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Two frames and a song as the video maker leaves them, then the service; returns the reported events. */
    private List<String> export(String song) throws Exception {
        MyApplication app = MyApplication.getInstance();
        app.setTempDir(tmp.newFolder("frames").getPath());
        app.setTempVideoDir(tmp.newFolder("out").getPath());
        app.setExportPath(song);
        app.clearMemory();
        // Each colour becomes a single 64x64 JPEG. Its path and an empty ImageData are added in
        // step, so both lists hold two entries.
        for (String color : new String[]{"red", "blue"}) {
            File frame = new File(tmp.getRoot(), color + ".jpg");
            ffmpeg("-f", "lavfi", "-i", "color=" + color + ":s=64x64", "-frames:v", "1", frame.getPath());
            app.selectedItems.add(frame.getPath());
            app.addImageData(new ImageData());
        }
        app.setProjectInfo(new SessionCallback() {
            public void onMessage(String message) { events.add("done " + message); }
            public void onReset() { events.add("reset"); }
            public void onIndexChanged(int index) { }
            public void onProgress(int index, long position) { }
        });
        // handleIntent runs the service on this thread, but the callback may be posted. The loop
        // therefore idles the main looper every 100 ms for up to a minute; on timeout the events
        // list stays empty.
        Robolectric.buildIntentService(CreateVideoService.class, new Intent()).create().handleIntent();
        for (int i = 0; i < 600 && events.isEmpty(); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void exportWritesTheVideoAndReportsItsPath() throws Exception {
        File song = new File(tmp.getRoot(), "song.mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", song.getPath());

        List<String> events = export(song.getPath());

        assertEquals(1, events.size());
        // Drops the "done " prefix to get the video path.
        File video = new File(events.get(0).substring("done ".length()));
        assertEquals(new File(MyApplication.getInstance().getTempVideoDir()), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        // The video is announced to the media store as a video, not as audio.
        List<ShadowContentResolver.InsertStatement> inserts = Shadows.shadowOf(MyApplication.getInstance().getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
    }

    @Test
    public void aFailedCommandResetsTheScreen() throws Exception {
        assertEquals(List.of("reset"), export(new File(tmp.getRoot(), "missing.mp3").getPath()));
    }
}

/*
 * Runs MyWorkerImages through a freshly initialised WorkManager on two solid-colour photos, with
 * the CLASSIC theme and a 30x40 screen. It then checks the frame files the worker lists in
 * MyApplication.selectedItems. The worker is awaited through its static finished flag, and the
 * expected count comes from FrameEffects.frameCount rather than a fixed number.
 */
package com.ixberix.birthday.videomaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ultil.FrameEffects;
import com.ixberix.birthday.videomaker.ultil.ImageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import themes.ThemeStyle;

/** The video maker's frame worker, enqueued through WorkManager as the theme list does. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkerImagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 40x30 bitmap filled with one colour as a full-quality JPEG and returns its path.
     */
    private String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void rendersTheTransitionFramesBetweenTwoPhotos() throws Exception {
        MyApplication app = MyApplication.getInstance();
        app.setTempDir(tmp.newFolder("work").getPath());
        // These are static fields, so they stay set for any later test in the same process.
        MyApplication.screenHeight = 40;
        MyApplication.screenWidth = 30;
        app.theme = ThemeStyle.CLASSIC;
        for (String path : new String[]{photo("red.jpg", Color.RED), photo("blue.jpg", Color.BLUE)}) {
            ImageData data = new ImageData();
            data.setImagePath(path);
            app.addImageData(data);
        }
        // WorkManager is a process-wide singleton: each test's application gets its own.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            // Clearing both static instances means initialize does not find one already set up.
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
        MyWorkerImages.finished = false; // a run of another test may have left it set
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(MyWorkerImages.class).build());
        // Polls up to 300 times at 100 ms, about 30 seconds, idling the main looper each round.
        for (int i = 0; i < 300 && !MyWorkerImages.finished; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(MyWorkerImages.finished);
        // One transition: its frames, the last one held 8 more times.
        int frames = (int) FrameEffects.frameCount;
        // For example, a frameCount of 20 gives 28 entries, with entry 19 repeated at 20 to 27.
        assertEquals(frames + 8, app.selectedItems.size());
        // Each frame is a JPEG in the theme's folder for the first pair of photos.
        for (int j = 0; j < frames; j++) {
            File frame = new File(app.selectedItems.get(j));
            // Names are img followed by the index padded to two digits: img00.jpg, img01.jpg and
            // so on.
            assertEquals(String.format("img%02d.jpg", j), frame.getName());
            assertEquals(new File(app.getTempDir(), "CLASSIC/IMG_000"), frame.getParentFile());
            assertTrue(frame.length() > 0);
        }
        // The last rendered frame and the last held copy are the same path.
        assertEquals(app.selectedItems.get(frames - 1), app.selectedItems.get(frames + 7));
    }
}

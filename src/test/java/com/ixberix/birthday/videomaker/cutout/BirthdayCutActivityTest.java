/*
 * Drives the cut-out activity under Robolectric with a generated photo, waiting on its background
 * work by polling while the main looper advances. open writes an 80x120 PNG (blue rows 0–59, red
 * rows 60–119) to a temporary file, passes its path as "imageUri", and waits until undo is enabled
 * and an image is shown. shown returns the working bitmap, and wand turns bitmap pixel coordinates
 * into a tap on the view. The tests check that the wand erases the blue region and that undo and
 * redo restore and reapply it. They also check that save either forwards to the template activity
 * with the incoming extras or finishes with RESULT_OK, and leaves the cut in BitmapCache under
 * "CutCut".
 */
package com.ixberix.birthday.videomaker.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.phototemplate.BirthdayTemplateActivity;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The cut-out screen from the gallery (type 3) and from the quote cards, with the segmentation stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayCutActivityTest {
    /**
     * A fresh directory per test, deleted afterwards, so each test's photo.png is its own file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls at most 200 times. Each round sleeps 20 ms of real time, so background threads can
     * progress, and then runs 20 ms of main-looper time so their posted callbacks execute. That
     * bounds the wait at roughly 4 s before assertTrue fails on an unmet condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void freshGlide() {
        Glide.tearDown(); // Glide's singleton keeps an earlier test's application
    }

    private BirthdayCutActivity open(Intent intent) throws Exception {
        // the photo: blue top half, red bottom half
        int[] pixels = new int[80 * 120];
        // Index 80 * 60 = 4800 is the first pixel of row 60, so this fill covers exactly rows 0–59
        // of the row-major array.
        java.util.Arrays.fill(pixels, 0, 80 * 60, Color.BLUE);
        java.util.Arrays.fill(pixels, 80 * 60, pixels.length, Color.RED);
        Bitmap photo = Bitmap.createBitmap(pixels, 80, 120, Bitmap.Config.ARGB_8888);
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A plain file system path goes in this extra, not a content uri.
        intent.putExtra("imageUri", file.getPath());
        // setup() carries the activity through create, start and resume, but the foreground
        // arrives asynchronously, hence the wait below.
        BirthdayCutActivity activity = Robolectric.buildActivity(BirthdayCutActivity.class, intent).setup().get();
        // segmentation done: its foreground is shown and undo can swap back to the plain photo
        await(() -> activity.findViewById(ViewIds.undoButton).isEnabled()
                && ((TouchImageView) activity.findViewById(ViewIds.imageView)).getDrawable() != null);
        return activity;
    }

    /**
     * Assumes the view holds a BitmapDrawable. The tests keep this Bitmap and later read pixels
     * from it, so they rely on the activity editing that same bitmap in place.
     */
    private static Bitmap shown(BirthdayCutActivity activity) {
        return ((BitmapDrawable) ((TouchImageView) activity.findViewById(ViewIds.imageView)).getDrawable()).getBitmap();
    }

    /** A tap of the colour wand on bitmap pixel (x, y). */
    private static void wand(BirthdayCutActivity activity, int x, int y) {
        // Selects the colour wand before the touch, so the tap is read as a wand tap rather than
        // another tool.
        activity.findViewById(ViewIds.autoToolButton).performClick();
        TouchImageView view = activity.findViewById(ViewIds.imageView);
        PointF t = view.getTransForm();
        float zoom = view.getCurrentZoom();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Maps the pixel's centre to view coordinates as offset + (pixel + 0.5) * zoom; for
            // example pixel (40, 20) at zoom 2 and offset (0, 0) lands at (81, 41). DOWN and UP
            // share one time and point, forming a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, t.x + (x + .5f) * zoom, t.y + (y + .5f) * zoom, 0));
        }
    }

    @Test
    public void wandUndoRedoAndSaveTheCutForThePhotoTemplate() throws Exception {
        Intent intent = new Intent().putExtra("type", 3).putExtra("Cat_name", "Cakes").putExtra("filePath", "/t/cakes/1").putExtra("isads", 1L);
        BirthdayCutActivity activity = open(intent);
        // Taken once and read after every step, which only works because the edits land in this
        // bitmap.
        Bitmap working = shown(activity);
        assertEquals(80, working.getWidth());
        assertEquals(120, working.getHeight());
        // the offset bar shows the offset the brush is drawn at
        BrushView brush = activity.findViewById(ViewIds.brushView);
        assertEquals(brush.offsetY, ((android.widget.SeekBar) activity.findViewById(ViewIds.offsetSeekBar)).getProgress(), 0);

        // Pixel (40, 20) is blue. Then (10, 55), in another column and four rows above the
        // boundary, must be cleared too, while red (40, 90) stays intact.
        wand(activity, 40, 20);
        await(() -> Color.alpha(working.getPixel(40, 20)) == 0);
        assertEquals(0, Color.alpha(working.getPixel(10, 55)));
        assertEquals(Color.RED, working.getPixel(40, 90));

        // Undo takes effect synchronously, so the pixel is checked without waiting.
        activity.findViewById(ViewIds.undoButton).performClick();
        assertEquals(Color.BLUE, working.getPixel(40, 20));
        assertTrue(activity.findViewById(ViewIds.redoButton).isEnabled());
        activity.findViewById(ViewIds.redoButton).performClick();
        assertEquals(0, Color.alpha(working.getPixel(40, 20)));

        // Saving finishes in the background; the next started activity appears only after the
        // looper runs.
        activity.findViewById(ViewIds.saveButton).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayTemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/t/cakes/1", next.getStringExtra("filePath"));
        assertEquals("Cakes", next.getStringExtra("Cat_name"));
        assertEquals(1L, next.getLongExtra("isads", 0));
        Bitmap saved = BitmapCache.getBitmap("CutCut");
        // the wand erased the whole blue half, edge columns too, so the saved cut is trimmed to the red half
        assertEquals(60, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(40, 30));
    }

    @Test
    public void fromTheQuoteCardsSaveReturnsOk() throws Exception {
        // With isFromQuotes the activity returns a result and finishes instead of opening the
        // template screen.
        BirthdayCutActivity activity = open(new Intent().putExtra("isFromQuotes", true));
        activity.findViewById(ViewIds.saveButton).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BitmapCache.getBitmap("CutCut"));
    }
}

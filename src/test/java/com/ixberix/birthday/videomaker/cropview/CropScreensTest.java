/*
 * Starts each crop screen directly with the extras the gallery would pass and checks the next
 * screen's intent and what was saved. Test images are blank PNGs of a known size from photo, and
 * size reads saved dimensions back without decoding pixels. Results come back through intent
 * extras, through files in the fresh "theme" folder set as the application's cropped folder, or
 * through BitmapCache's "cutcrop" entry. await advances the main looper's clock between polls, so
 * delayed loading and saving steps run.
 */
package com.ixberix.birthday.videomaker.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.SortAndEditActivity;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthdayTemplateActivity;
import com.ixberix.birthday.videomaker.template.VideoMakingActivity;
import com.ixberix.birthday.videomaker.template.models.ImageListData;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The three crop screens, each started as the gallery starts it, with a test image; the next screens are the cycle's. */
@RunWith(RobolectricTestRunner.class)
public class CropScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every crop these screens save lands here, so the tests count its entries and compare saved
     * files' parents against it.
     */
    private File theme;

    @Before
    public void themeFolder() throws Exception {
        theme = tmp.newFolder("theme");
        MyApplication.getInstance().setCroppedDir(theme.getPath());
    }

    /**
     * Polls up to 250 times, about 5 seconds. Unlike idle(), idleFor moves the paused looper's
     * clock ahead by 20 ms, so tasks posted with a delay also run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Every pixel of a new ARGB bitmap is zero and PNG is lossless; only the width and height
     * matter to the tests.
     */
    private String photo(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap, so even a
     * 6000x4400 file is cheap to measure.
     */
    private static int[] size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return new int[] {bounds.outWidth, bounds.outHeight};
    }

    @Test
    public void photoCropForATemplateKeepsTheSquareCropAndOpensTheTemplate() throws Exception {
        // Type 3 sends the crop on to the template screen; the category, file path and isads
        // extras must pass through unchanged.
        Intent intent = new Intent().putExtra("imageUri", photo("p.png", 300, 200)).putExtra("type", 3)
                .putExtra("Cat_name", "Cakes").putExtra("filePath", "/t/cakes/1").putExtra("isads", 1L);
        PhotoCropActivity activity = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
        View loading = activity.findViewById(com.ixberix.birthday.videomaker.R.id.zoomPanel);
        // The zoom panel disappearing marks the end of loading the image.
        await(() -> loading.getVisibility() == View.GONE);

        RecyclerView ratios = activity.findViewById(com.ixberix.birthday.videomaker.R.id.filters_list);
        ratios.getChildAt(1).performClick(); // 1:1
        activity.findViewById(ViewIds.cropButton).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayTemplateActivity.class.getName(), next.getComponent().getClassName());
        // iscut is checked for 0, with -1 as the fallback if the extra were missing.
        assertEquals(0, next.getIntExtra("iscut", -1));
        assertEquals("Cakes", next.getStringExtra("Cat_name"));
        assertEquals("/t/cakes/1", next.getStringExtra("filePath"));
        assertEquals(1L, next.getLongExtra("isads", 0));
        // A 1:1 crop of a 300x200 image keeps the largest square, 200x200, limited by the shorter
        // side.
        Bitmap kept = BitmapCache.getBitmap("cutcrop");
        assertEquals(200, kept.getWidth());
        assertEquals(200, kept.getHeight());
    }

    @Test
    public void photoCropRoutesByType() throws Exception {
        // Seeded first because with isFromEdit and no imageUri the screen crops the cached bitmap;
        // a quarter turn makes the 300x200 bitmap 200 wide and 300 tall.
        BitmapCache.cacheBitmap("cutcrop", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // frame (type 6): rotated a quarter turn, to the editor in frame mode with the frame
        Intent frame = new Intent().putExtra("isFromEdit", true).putExtra("type", 6).putExtra("frameUri", "file:///f.png");
        PhotoCropActivity framing = Robolectric.buildActivity(PhotoCropActivity.class, frame).setup().get();
        framing.findViewById(ViewIds.rotateRightButton).performClick();
        framing.findViewById(ViewIds.cropButton).performClick();
        await(() -> shadowOf(framing).peekNextStartedActivity() != null);
        Intent next = shadowOf(framing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromFrame", false));
        assertEquals("file:///f.png", next.getStringExtra("frameUri"));
        assertEquals(200, BitmapCache.getBitmap("cutcrop").getWidth());
        assertEquals(300, BitmapCache.getBitmap("cutcrop").getHeight());

        // no type (the reminder's photo): RESULT_OK back to the caller
        PhotoCropActivity reminder = Robolectric.buildActivity(PhotoCropActivity.class, new Intent().putExtra("isFromEdit", true)).setup().get();
        reminder.findViewById(ViewIds.cropButton).performClick();
        await(reminder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reminder).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAndTemplateCropScaleAnImageOver100MbToFitTheImageSize() throws Exception {
        // 6000x4400 decodes to 105,600,000 bytes, over the 100 MB second-pass limit
        String big = photo("big.png", 6000, 4400);
        PhotoCropActivity activity = Robolectric.buildActivity(PhotoCropActivity.class,
                new Intent().putExtra("imageUri", big)).setup().get();
        View loading = activity.findViewById(com.ixberix.birthday.videomaker.R.id.zoomPanel);
        await(() -> loading.getVisibility() == View.GONE);
        activity.findViewById(ViewIds.cropButton).performClick();
        await(activity::isFinishing);
        Bitmap shown = BitmapCache.getBitmap("cutcrop");
        assertEquals(1080, shown.getWidth());
        assertEquals(792, shown.getHeight());

        ImageListData slot = new ImageListData();
        // 15:11 equals 6000:4400 (both divided by 400), so the crop spans the whole image and only
        // scaling changes its size.
        slot.setWidth(15);
        slot.setHeight(11);
        slot.setSelectedPath(big);
        ArrayList<ImageListData> slots = new ArrayList<>(java.util.List.of(slot));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("imageList", slots).putExtra("selectedCount", 1)).setup().get();
        View progress = crop.findViewById(ViewIds.progress_bar);
        // INVISIBLE rather than GONE is the progress bar's state once the slot's image has loaded.
        await(() -> progress.getVisibility() == View.INVISIBLE);
        crop.findViewById(ViewIds.bottom_bar).performClick();
        // The action button's tag turns to "Done" after the last slot is saved.
        await(() -> "Done".equals(crop.findViewById(ViewIds.action_button).getTag()));
        // listFiles()[0] relies on the theme folder holding only this one crop, since the earlier
        // PhotoCropActivity run left its result in BitmapCache.
        assertEquals(1080, size(theme.listFiles()[0].getPath())[0]);
    }

    @Test
    public void videoTemplateCropFillsEachSlotAtItsRatioThenOpensTheVideo() throws Exception {
        // Each slot asks for 2:1, so a 300x300 source gives the widest 2:1 area, 300x150, as
        // checked at the end.
        ArrayList<ImageListData> slots = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png"}) {
            ImageListData slot = new ImageListData();
            slot.setWidth(400);
            slot.setHeight(200);
            slot.setSelectedPath(photo(name, 300, 300));
            slots.add(slot);
        }
        Intent intent = new Intent().putExtra("imageList", slots).putExtra("selectedCount", 2).putExtra("video_object", "template-7");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        View progress = activity.findViewById(ViewIds.progress_bar);
        View action = activity.findViewById(ViewIds.bottom_bar);
        // For each page: wait for the image to load, press the action, then wait until the folder
        // holds one more file.
        for (int page = 0; page < 2; page++) {
            int saved = page + 1;
            await(() -> progress.getVisibility() == View.INVISIBLE);
            action.performClick();
            await(() -> theme.list().length == saved);
        }
        await(() -> "Done".equals(activity.findViewById(ViewIds.action_button).getTag()));
        // CropActivity waits for one more press after "Done" before it opens the video screen.
        action.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMakingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("template-7", next.getSerializableExtra("video_object"));
        ArrayList<?> filled = (ArrayList<?>) next.getSerializableExtra("imageList");
        for (Object o : filled) {
            ImageListData slot = (ImageListData) o;
            assertTrue(slot.isCrop());
            // The selected path is stored as a URI string, so only its path part names the saved
            // file.
            String path = Uri.parse(slot.getSelectedPath()).getPath();
            assertEquals(theme, new File(path).getParentFile());
            int[] wh = size(path);
            assertEquals(300, wh[0]);
            assertEquals(150, wh[1]);
        }
    }

    @Test
    public void videoMakerCropMakesSquareJpegsThenOpensTheSortScreen() throws Exception {
        ArrayList<String> picks = new ArrayList<>();
        // The 300x200 and 200x400 photos both come out 1080x1080, so every pick is cropped square
        // and scaled to 1080.
        picks.add(photo("a.png", 300, 200));
        picks.add(photo("b.png", 200, 400));
        CropActivityVideoMaker activity = Robolectric.buildActivity(CropActivityVideoMaker.class,
                new Intent().putStringArrayListExtra("ARRAY_IMAGE", picks)).setup().get();
        View progress = activity.findViewById(ViewIds.progress_bar);
        for (int page = 0; page < 2; page++) {
            int saved = page + 1;
            // Clicks only after the previous page's file exists and loading has finished, so no
            // click lands during a load.
            await(() -> progress.getVisibility() == View.INVISIBLE && theme.list().length == saved - 1);
            activity.findViewById(ViewIds.bottom_bar).performClick();
            await(() -> theme.list().length == saved);
        }
        // After the last crop this screen opens the sort screen by itself, without another press.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> saved = next.getStringArrayListExtra("ARRAY_IMAGE");
        assertEquals(2, saved.size());
        for (String path : saved) {
            assertEquals(theme, new File(path).getParentFile());
            int[] wh = size(path);
            assertEquals(1080, wh[0]);
            assertEquals(1080, wh[1]);
        }
    }
}

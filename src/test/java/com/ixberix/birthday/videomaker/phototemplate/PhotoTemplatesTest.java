/*
 * Drives the photo-template flow end to end with Robolectric against the shared local backend,
 * using real downloaded and extracted template zips. The first two tests start from a list or
 * banner screen, tap a template and poll until the next screen is launched, then check the gallery
 * intent through one shared assertion. The last two open the template screen directly, as the crop
 * step would, by extracting a zip and caching a photo under "cutcrop". Every test relies on setUp
 * having set the app's file path and granted media permissions before any screen is built.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.ixberix.birthday.videomaker.ultil.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.BackendServer;

/**
 * Photo templates over the replacement database and the local server: the category screen and Home's month banner
 * download a template, extract it and open the gallery; after the crop step the template screen composes it with the
 * photo and Save hands "CreatedPic" to the photo editor; a premium template stays locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTemplatesTest {
    /**
     * Application context shared by setUp and the intents; the screens resolve their folders and
     * preferences through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs once for the class, so every test downloads from the same server instance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    @Before
    public void setUp() {
        // Preferences must exist before a screen is built, because each screen reads them while it
        // starts.
        TemplatePrefs.initPreferences(context);
        // As HomeActivity does at start.
        MyApplication.getInstance().setFilePath(FileUtils.getCacheSubdir(context, AppUtils.filesFolder));
        // Grants the media read permissions up front, so no screen pauses on a permission request
        // during a test.
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    /**
     * Runs every task already queued on the main looper; posted work such as adapter updates and
     * intent launches runs only when this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume; the idle then runs
        // whatever those callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the download, the extraction and the next screen. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Polls for at most 400 rounds of 25 ms, about 10 seconds; peek leaves the intent in place
        // so the loop can keep testing it.
        for (int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        // Consumes the launched intent; after a timeout this returns null and the caller's first
        // assertion fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertGalleryOpensTheExtractedTemplate(Intent gallery) {
        assertEquals(MyGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getIntExtra("typeClick", 0));
        assertEquals("BirthdayTemplate", gallery.getStringExtra("Cat_name"));
        assertEquals(0L, gallery.getLongExtra("IsOpenCrop", -1));
        assertEquals(0L, gallery.getLongExtra("isads", -1));
        String filePath = gallery.getStringExtra("filePath");
        // The template is saved under BirthdayTemplate/<id> and its own folder inside is again
        // named by the id, giving .../1/1 for template 1.
        assertTrue(filePath.endsWith("/BirthdayTemplate/1/1"));
        // A config.json in that folder shows the zip was really extracted, not just downloaded.
        assertTrue(new File(filePath, "config.json").isFile());
    }

    @Test
    public void categoryScreenListsTheTemplatesAndATapDownloadsExtractsAndOpensTheGallery() throws Exception {
        PhotoTemplateMainActivity activity = start(PhotoTemplateMainActivity.class, null);
        TabLayout tabs = activity.findViewById(ViewIds.templateTabs);
        // With a single category the tab strip stays hidden.
        assertEquals(View.GONE, tabs.getVisibility());
        RecyclerView grid = activity.findViewById(com.ixberix.birthday.videomaker.R.id.rv_js_lang_menu_manual_home);
        // The grid fills only after the category list arrives from the server, so the loop waits
        // until both the adapter and the first row's view holder exist.
        for (int i = 0; i < 400 && (grid.getAdapter() == null || grid.findViewHolderForAdapterPosition(0) == null); i++) {
            Thread.sleep(25);
            idle();
        }
        // The server offers two templates in this category.
        assertEquals(2, grid.getAdapter().getItemCount());

        // The click goes to the image inside the row rather than to the row itself, because that
        // image view is what starts the download.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.templateImage).performClick();

        assertGalleryOpensTheExtractedTemplate(awaitStarted(activity));
    }

    @Test
    public void monthBannerCategoryDownloadsExtractsAndOpensTheGallery() throws Exception {
        // Builds the same category that the Home banner would pass through the
        // "categoryBackground" extra.
        BirthTemplateCategory category = new BirthTemplateCategory();
        category.setId("1");
        category.setCat_name("BirthdayTemplate");
        category.setEn("Birthday");
        TemplateSelectionActivity activity = start(TemplateSelectionActivity.class,
                new Intent(context, TemplateSelectionActivity.class).putExtra("categoryBackground", category));

        activity.findViewById(ViewIds.viewUseTemplate).performClick();

        assertGalleryOpensTheExtractedTemplate(awaitStarted(activity));
        // The folders it sets up are Home's: fonts stay where the text tool finds them, filters where the filter tool does.
        assertTrue(MyApplication.getInstance().getFontsDir().endsWith("/fonts"));
        assertTrue(MyApplication.getInstance().getFiltersDir().endsWith("/filter"));
    }

    /** The template screen as the crop step opens it, with the test's photo as the crop. */
    private BirthdayTemplateActivity openCropped(String id, long isads) throws Exception {
        // Lays out the template on disk exactly as a download would, so the screen finds it
        // without any network call.
        File dir = new File(MyApplication.getInstance().getFilePath(), "BirthdayTemplate/" + id);
        dir.mkdirs();
        // Relative path from the working directory to the template zips that the server also
        // serves.
        new zip.ZipExtractor(new File("stubs/data/files/template" + id + ".zip").getPath()).extractTo(dir.getPath());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The template screen reads the cropped photo from the cache under "cutcrop", so it has to
        // be stored before the activity starts.
        BitmapCache.cacheBitmap("cutcrop", photo);
        Intent intent = new Intent(context, BirthdayTemplateActivity.class)
                .putExtra("Cat_name", "BirthdayTemplate")
                .putExtra("filePath", new File(dir, id).getPath())
                .putExtra("isads", isads)
                .putExtra("iscut", 0);
        // The path given as filePath is dir/id, the same nested folder that the download flow
        // produces.
        return start(BirthdayTemplateActivity.class, intent);
    }

    @Test
    public void templateIsComposedWithThePhotoAndSaveHandsItToThePhotoEditor() throws Exception {
        BirthdayTemplateActivity activity = openCropped("1", 0);
        ViewGroup frame = activity.findViewById(ViewIds.templateFrame);
        // The composition view is the frame's first child; a locked template would show a preview
        // instead.
        assertTrue(frame.getChildAt(0) instanceof TemplateCompositionView);

        activity.findViewById(ViewIds.saveButton).performClick();
        // Saving builds the bitmap before the editor is launched, so awaiting the launch also
        // awaits the composed image.
        Intent editor = awaitStarted(activity);

        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("type", 0));
        Bitmap created = BitmapCache.getBitmap(AppUtils.createdPic);
        assertNotNull(created);
        // The photo fills the template inside the frame's border.
        assertEquals(Color.GREEN, created.getPixel(created.getWidth() / 2, created.getHeight() / 2));
        // Pixel (1,1) sits on the frame's border, so it keeps the template's own colour rather
        // than the photo's.
        assertEquals(0xFF1565C0, created.getPixel(1, 1));
    }

    @Test
    public void premiumTemplateStaysLockedAndSaveOffersTheUnlockSheet() throws Exception {
        // Seeds CreatedPic with a known bitmap so the test can check that a locked Save leaves it
        // alone.
        BitmapCache.cacheBitmap(AppUtils.createdPic, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Bitmap before = BitmapCache.getBitmap(AppUtils.createdPic);
        // Template 2 opened with isads 1 is the premium case.
        BirthdayTemplateActivity activity = openCropped("2", 1);
        // A locked template shows only a preview image, with no editable composition.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.previewImage).getVisibility());

        activity.findViewById(ViewIds.saveButton).performClick();
        idle();

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(ViewIds.unlockSheet)).getState());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reference identity: the cached bitmap is the very object seeded above, so Save neither
        // composed nor replaced it.
        assertTrue(before == BitmapCache.getBitmap(AppUtils.createdPic));
    }
}

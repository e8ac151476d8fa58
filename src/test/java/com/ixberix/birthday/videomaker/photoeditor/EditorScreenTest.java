/*
 * Drives the whole editor activity with native graphics at a phone-size configuration, against the
 * shared backend server. Each test caches a photo in BitmapCache, opens MainActivity with a type
 * extra, works a tool through touches or clicks, and checks one of three things: the pixels the
 * editor canvas draws, the activity started by Save, or the bottom sheet that asks for a purchase.
 * setUp resets static state that outlives a test (the billing purchase list, adsDisabled,
 * lockedItemSelected) and points MyApplication's download folders at directories under the cache;
 * tearDown clears the static active text view. Work on other threads is awaited with waitFor,
 * which advances both real time and looper time.
 */
package com.ixberix.birthday.videomaker.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewCreatedImage;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.template.CreatedVideoPlay;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.background.BackgroundFilterFragment;
import com.ixberix.birthday.videomaker.photoeditor.adjust.AdjustFragment;
import com.ixberix.birthday.videomaker.photoeditor.adjust.DegreeSeekBar;
import sticker.StickerView;
import stubs.BackendServer;
import text.MovableTextView;

/**
 * The photo editor's jobs over the replacement database and the local server: a filter over the
 * whole photo, a text, a sticker, a flip and Save to the saved-photo screen, Save with music to an
 * MP4 through ffmpeg, and a premium filter or layer that blocks Save until the test's own purchase.
 * At phone size, the tool strip, the filter list and Save are reached by touches dispatched through the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditorScreenTest {
    /**
     * Fully opaque colours, so the exact pixel checks below can compare them with assertEquals.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Root of this test's folders, a directory named editor inside the app cache; dir creates the
     * subfolders under it.
     */
    private File work;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    @Before
    public void setUp() {
        TemplatePrefs.initPreferences(context);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Billing starts with no purchases, so premium items stay locked until a test sets its own
        // purchase list.
        BillingClient.setPurchasesForTest(Collections.emptyList());
        // These statics persist between tests in the same run. A purchase or a locked pick from an
        // earlier test would otherwise change what Save does here.
        MyApplication.adsDisabled = false;
        AppUtils.lockedItemSelected = false;
        // The folders the home screen sets on a device.
        work = new File(context.getCacheDir(), "editor");
        // Download and output folders are set before any activity is built, so filters, fonts and
        // videos land in known places the tests can inspect.
        MyApplication app = MyApplication.getInstance();
        app.setFiltersDir(dir("filter"));
        app.setLightFxDir(dir("LightFx"));
        app.setOverlaysDir(dir("overlay"));
        app.setFontsDir(dir("fonts"));
        app.setTempVideoDir(dir("temp_video"));
    }

    @After
    public void tearDown() {
        // Static field: cleared so the text view added by the text test is not seen by the next
        // test.
        MainActivity.activeTextView = null;
        MyApplication.adsDisabled = false;
    }

    /**
     * Creates the folder if needed and returns its absolute path; mkdirs leaves an existing folder
     * as it is.
     */
    private String dir(String name) {
        File dir = new File(work, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and time, until the condition holds (downloads and decoding run on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, so about 10 seconds of both wall time and looper time. The
        // sleep lets background threads progress, and idleFor runs the main-looper tasks that have
        // come due; the final assert fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A photo red on its left half and blue on its right, handed on as the templates screen does. */
    private MainActivity openEditor() {
        // 200x100 photo: filled blue, then columns 0 to 99 set red pixel by pixel. Flip and filter
        // checks read the corners of these two halves.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, RED);
            }
        }
        // Cached under AppUtils.createdPic, the key the editor opened with type 3 reads. The 500
        // ms idle that follows lets delayed setup run before the first tap.
        BitmapCache.cacheBitmap(AppUtils.createdPic, photo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("type", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** A tap at the view's on-screen centre, dispatched through the window as a finger's would be. */
    private static void touch(View view) {
        com.ixberix.birthday.videomaker.Finger.tap(view);
        // Idles so the handlers triggered by the tap have run before the test goes on.
        idle();
    }

    /**
     * Scrolls first so the row has a bound holder. The positions used by the tests are 0 for
     * filters, 2 for overlays, 3 for adjust, 4 for text, 5 for stickers and 7 for flip.
     */
    private static void tapTool(MainActivity activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.shelfList);
        strip.scrollToPosition(position);
        idle();
        touch(strip.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Opens the filter tool from the strip and waits for the Warm page: the original, free filter 1, premium filter 2. */
    private static RecyclerView openFilters(MainActivity activity) throws InterruptedException {
        tapTool(activity, 0);
        // Position 2 is bound only once the Warm category has loaded from the server with all
        // three of its entries.
        waitFor(() -> activity.findViewById(ViewIds.filterList) != null
                && ((RecyclerView) activity.findViewById(ViewIds.filterList)).findViewHolderForAdapterPosition(2) != null);
        return activity.findViewById(ViewIds.filterList);
    }

    /** Each channel within 2 of the other's (a half-transparent pixel is stored premultiplied). */
    private static boolean near(int expected, int actual) {
        // Compares the four bytes from blue up to alpha. For example, 0x80FB8C00 matches
        // 0x80FA8D01, but not 0x80F88C00, whose red differs by 3.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 2) {
                return false;
            }
        }
        return true;
    }

    private static ViewGroup editorLayout(Activity activity) {
        // The layout in which the text and sticker tests look for the views the editor adds.
        return activity.findViewById(R.id.cropPanel);
    }

    /** What the editor's canvas shows. */
    private static Bitmap drawEditor(Activity activity) {
        // Draws the first child of filterPanel into a bitmap of its own size, so the checks see
        // the canvas as it is displayed.
        View canvasView = ((ViewGroup) activity.findViewById(R.id.filterPanel)).getChildAt(0);
        Bitmap out = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(out));
        return out;
    }

    /**
     * Returns the first direct child of the given type, or null; it does not search nested groups,
     * which lets waitFor poll for a newly added view.
     */
    private static <T> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void freeFilterFromTheDatabaseIsDownloadedAppliedToTheWholePhotoAndSaved() throws Exception {
        MainActivity activity = openEditor();
        RecyclerView filters = openFilters(activity);
        // A free filter's row has no lock view at all, while the premium row's lock view is
        // VISIBLE.
        assertNull(filters.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.lockIcon));
        touch(filters.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.overlayThumbnail));
        // filter.png (photo-sized, half-transparent orange) is drawn over the photo where the photo is opaque.
        File downloaded = new File(MyApplication.getInstance().getFiltersDir() + "/Warm/1");
        waitFor(downloaded::exists);
        ImageView preview = activity.findViewById(R.id.filterPreview);
        // The preview turns orange only after the file is downloaded and decoded on another
        // thread, hence the wait.
        waitFor(() -> near(0x80FB8C00, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1)));
        touch(activity.findViewById(R.id.cropDialogOk));

        // OK closes the filter page and applies the filter to the canvas.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BackgroundFilterFragment);
        Bitmap shown = drawEditor(activity);
        // Both a red-half corner and a blue-half corner read orange, so the filter covers the
        // whole photo, not one half.
        assertTrue(near(0x80FB8C00, shown.getPixel(1, 1)));
        assertTrue(near(0x80FB8C00, shown.getPixel(shown.getWidth() - 2, shown.getHeight() - 2)));

        // a free filter saves while billing is unpaid
        touch(activity.findViewById(R.id.backRow));
        // backRow is Save. peekNextStartedActivity leaves the intent in place, and
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ViewCreatedImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumFilterShowsItsLockAndAsksToUnlockOnSaveWhileBillingIsUnpaid() throws Exception {
        MainActivity activity = openEditor();
        RecyclerView filters = openFilters(activity);
        View premium = filters.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, premium.findViewById(ViewIds.lockIcon).getVisibility());
        touch(premium.findViewById(ViewIds.overlayThumbnail));
        ImageView preview = activity.findViewById(R.id.filterPreview);
        // The premium filter's colour must reach the preview before OK is pressed.
        waitFor(() -> near(0x808E24AA, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1)));
        touch(activity.findViewById(R.id.cropDialogOk));
        // aspectStrip shows while a premium item is applied; the purchase test checks that it goes
        // back to GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aspectStrip).getVisibility());

        touch(activity.findViewById(R.id.backRow));
        // Save starts nothing while the premium filter is unpaid; instead it expands the purchase
        // bottom sheet.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED,
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.findViewById(R.id.statuses_bottom_sheet)).getState());
    }

    @Test
    public void textWrittenInTheTextEditorIsAddedToThePhoto() throws Exception {
        MainActivity activity = openEditor();
        tapTool(activity, 4);
        // the text editor opens its text tab after 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // a downloaded font file that is no font: the font tab shows it, and a tap keeps the typeface
        java.nio.file.Files.write(new File(MyApplication.getInstance().getFontsDir(), "x.ttf").toPath(), new byte[]{1, 2, 3});
        activity.findViewById(ViewIds.viewId2131362428).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView preview = activity.findViewById(ViewIds.viewId2131363053);
        // The typeface before the pick, kept so the failed pick can be shown to change nothing.
        Object typeface = preview.getTypeface();
        ((RecyclerView) activity.findViewById(ViewIds.viewId2131362895)).findViewHolderForAdapterPosition(3).itemView.findViewById(ViewIds.viewId2131363120).performClick();
        idle();
        assertEquals(typeface, preview.getTypeface());
        assertEquals(context.getString(R.string.editor_font_missing), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
        EditText input = activity.findViewById(ViewIds.viewId2131362174);
        // The typed text is confirmed by the next click, which adds a white MovableTextView to the
        // layout and sets it as MainActivity.activeTextView.
        input.setText("Happy birthday");
        activity.findViewById(ViewIds.viewId2131362421).performClick();
        idle();

        MovableTextView text = child(editorLayout(activity), MovableTextView.class);
        assertNotNull(text);
        assertEquals("Happy birthday", text.getText());
        assertEquals(Color.WHITE, text.getTextColor());
        assertEquals(text, MainActivity.activeTextView);
    }

    @Test
    public void textEditorLeftWithinItsHalfSecondDoesNotCrash() {
        MainActivity activity = openEditor();
        tapTool(activity, 4);
        // back before the text tab's click posted for 500 ms: the click is dropped with the editor
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void stickerPickedFromTheDatabaseIsAddedToThePhoto() throws Exception {
        MainActivity activity = openEditor();
        tapTool(activity, 5);
        // Waits until the sticker list exists and its first row is bound; the list is filled from
        // the server on another thread.
        waitFor(() -> activity.findViewById(ViewIds.viewId2131362902) != null
                && ((RecyclerView) activity.findViewById(ViewIds.viewId2131362902)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView stickers = activity.findViewById(ViewIds.viewId2131362902);
        // The database category holds two stickers.
        assertEquals(2, stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.viewId2131362437).performClick();
        waitFor(() -> child(editorLayout(activity), StickerView.class) != null);

        // A delta of 48 accepts any width from 0 to 96.
        assertEquals(48f, child(editorLayout(activity), StickerView.class).getStickerBounds().width(), 48f);
    }

    @Test
    public void flippedPhotoIsSavedAndShownOnTheSavedPhotoScreen() throws Exception {
        MainActivity activity = openEditor();
        // Flip mirrors the photo horizontally: blue now sits top-left and red top-right.
        tapTool(activity, 7);
        Bitmap shown = drawEditor(activity);
        assertEquals(BLUE, shown.getPixel(1, 1));
        assertEquals(RED, shown.getPixel(shown.getWidth() - 2, 1));

        activity.findViewById(R.id.backRow).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewCreatedImage.class.getName(), next.getComponent().getClassName());
        // Save hands the result on through BitmapCache under SavedFinal. The saved image has the
        // same width as the displayed one and keeps the mirrored colours.
        Bitmap saved = BitmapCache.getBitmap("SavedFinal");
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(BLUE, saved.getPixel(1, 1));
        assertEquals(RED, saved.getPixel(saved.getWidth() - 2, 1));
    }

    @Test
    public void photoInASquareFrameKeepsItsProportionsOnScreenAndWhenSaved() throws Exception {
        // 600x400: a red middle 400 wide between blue strips 100 wide, which the square frame cuts off.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(RED);
        canvas.drawRect(100, 0, 500, 400, red);
        // Frame mode reads the photo from the cutcrop key. The frame is a transparent 300x300 PNG
        // passed by file URI along with type 6 and isFromFrame.
        BitmapCache.cacheBitmap("cutcrop", photo);
        File frame = new File(dir("frames"), "square.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(frame)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra("type", 6).putExtra("isFromFrame", true).putExtra("frameUri", android.net.Uri.fromFile(frame).toString())).setup().get();
        // The canvas view is added only after the frame loads, so the test waits until filterPanel
        // has a child.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.filterPanel)).getChildCount() > 0);
        idle();

        // Stretched, a tenth of the way in would show the blue strip.
        Bitmap shown = drawEditor(activity);
        assertEquals(shown.getWidth(), shown.getHeight());
        assertEquals(RED, shown.getPixel(shown.getWidth() / 10, shown.getHeight() / 2));
        touch(activity.findViewById(R.id.backRow));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapCache.getBitmap("SavedFinal");
        assertEquals(saved.getWidth(), saved.getHeight());
        assertEquals(RED, saved.getPixel(saved.getWidth() / 10, saved.getHeight() / 2));
    }

    @Test
    public void saveWithMusicMakesAStillImageMp4ThroughFfmpeg() throws Exception {
        // Needs an ffmpeg executable on the PATH; it writes a one-second 440 Hz tone as AAC. The
        // output stream is read to the end so the process cannot stall on a full pipe, and exit
        // code 0 is required.
        File song = new File(work, "song.m4a");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-c:a", "aac", song.getAbsolutePath()).redirectErrorStream(true).start();
        ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        MainActivity activity = openEditor();
        // Gives the activity the song path and title directly; coverRow then shows that music is
        // attached.
        activity.onVideoReady(song.getAbsolutePath(), "Song");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coverRow).getVisibility());

        activity.findViewById(R.id.backRow).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // With music attached, Save starts CreatedVideoPlay instead of the photo screen and leaves
        // exactly one non-empty MP4 in the temp video folder.
        assertEquals(CreatedVideoPlay.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File[] videos = new File(MyApplication.getInstance().getTempVideoDir()).listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void premiumOverlayBlocksSaveUntilTheTestsOwnPurchase() throws Exception {
        MainActivity activity = openEditor();
        // The list is bound once the overlay page has loaded from the server; the wait covers row
        // 2, the locked entry.
        tapTool(activity, 2);
        waitFor(() -> activity.findViewById(ViewIds.overlayList) != null
                && ((RecyclerView) activity.findViewById(ViewIds.overlayList)).findViewHolderForAdapterPosition(2) != null);
        RecyclerView overlays = activity.findViewById(ViewIds.overlayList);
        // entry 0 removes the overlay, 1 is free, 2 is locked
        overlays.findViewHolderForAdapterPosition(2).itemView.findViewById(ViewIds.overlayThumbnail).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aspectStrip).getVisibility());

        activity.findViewById(R.id.backRow).performClick();
        idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED,
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(activity.findViewById(R.id.statuses_bottom_sheet)).getState());

        // Subscribe: the purchase screen opens; the test's own purchase, then its result.
        activity.findViewById(R.id.adBottomSheetContainer).performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase list is set and the billing client created before RESULT_OK is delivered;
        // after the result, aspectStrip is GONE and Save goes through to ViewCreatedImage.
        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase(
                "{\"productIds\":[\"yearly1\"],\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "")));
        MyApplication.getInstance().getBillingClient(activity).create();
        idle();
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.aspectStrip).getVisibility());

        activity.findViewById(R.id.backRow).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ViewCreatedImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayCategoryWithoutItemsStopsItsSpinner() throws Exception {
        // Renames category o1 in the shared database, which this test treats as a category without
        // items. The finally block restores Confetti, because the server is shared by all the
        // tests in the class.
        com.google.firebase.database.DatabaseReference name = MyApplication.databaseReference.child("Overlay/Category/o1/cat_name");
        name.setValue("Balloons");
        try {
            MainActivity activity = openEditor();
            tapTool(activity, 2);
            waitFor(() -> activity.findViewById(ViewIds.overlayProgress) != null);
            idle();
            // The spinner must be hidden even though no item arrives.
            assertEquals(View.GONE, activity.findViewById(ViewIds.overlayProgress).getVisibility());
        } finally {
            name.setValue("Confetti");
        }
    }

    @Test
    public void overlayReadCancelledAfterTheUserLeftTheEditorDoesNotCrash() {
        // The ActivityController is kept so the test can pause, stop and destroy the activity
        // itself.
        BitmapCache.cacheBitmap(AppUtils.createdPic, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        org.robolectric.android.controller.ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("type", 3)).setup();
        MainActivity activity = editor.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        try {
            // No idle after this tap: the looper is stepped one task at a time so the test can act
            // while the overlay read is still pending.
            com.ixberix.birthday.videomaker.Finger.tap(((RecyclerView) activity.findViewById(R.id.shelfList)).findViewHolderForAdapterPosition(2).itemView);
            // The categories load, then the overlay page's read is still in flight when the user backs out of the editor.
            for (int i = 0; i < 100 && activity.overlayPagerAdapter == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
            // From this point, reads fail with Permission denied, so the page's pending read ends
            // in cancellation.
            com.google.firebase.database.FirebaseDatabase.failReadsForTest("Permission denied");
            for (int i = 0; i < 100 && activity.findViewById(ViewIds.overlayProgress) == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
            // A visible spinner means the page's read has not finished.
            assertEquals(View.VISIBLE, activity.findViewById(ViewIds.overlayProgress).getVisibility());
            activity.getOnBackPressedDispatcher().onBackPressed();
            // After the second back press, the activity is finishing.
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(activity.isFinishing());
            // Destroying the activity and then idling delivers the cancelled read after the editor
            // is gone; the test passes if nothing throws.
            editor.pause().stop().destroy();
            idle();
        } finally {
            // Restores normal reads for the other tests that share the database.
            com.google.firebase.database.FirebaseDatabase.failReadsForTest(null);
        }
    }

    @Test
    public void adjustToolMapsTheDegreeBarOntoTheChosenRuleAndHandsTheAdjustedPhotoBack() {
        MainActivity activity = openEditor();
        tapTool(activity, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView tools = activity.findViewById(ViewIds.adjustRecyclerView);
        // Row 1 selects contrast; the degree bar starts at 0 for it.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        DegreeSeekBar bar = activity.findViewById(ViewIds.adjustDegreeSeekBar);
        assertEquals(0, bar.getCurrentDegrees());
        // dragging left by 25 ticks: contrast from its middle (1.00) to 1.45 of 0.10..1.90
        float spacing = activity.getResources().getDimension(com.ixberix.birthday.videomaker.R.dimen.editor_seek_spacing);
        float x = bar.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x - 25 * spacing, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x - 25 * spacing, 10, 0));
        assertEquals(25, bar.getCurrentDegrees());
        String config = ((com.ixberix.birthday.videomaker.photoeditor.adjust.AdjustAdapter) tools.getAdapter()).getFilterConfig();
        assertTrue(config, config.contains("@adjust contrast 1.45"));
        // Brightness stays at 0.00, so only the selected rule took the bar's value.
        assertTrue(config, config.contains("@adjust brightness 0.00"));

        // Apply closes the adjust page and hands the adjusted photo back; the canvas still shows
        // red on the left and blue on the right, so the photo is not mirrored.
        activity.findViewById(ViewIds.adjustApply).performClick();
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AdjustFragment);
        Bitmap shown = drawEditor(activity);
        assertEquals(RED, shown.getPixel(1, 1));
        assertEquals(BLUE, shown.getPixel(shown.getWidth() - 2, 1));
    }
}

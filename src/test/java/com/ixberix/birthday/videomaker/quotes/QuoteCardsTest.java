/*
 * Exercises the quote cards screen and its card fragment under Robolectric against the shared
 * local backend. Tests seed the profile through AppPrefs, start QuotesListActivity, and either
 * read its tabs and pager or attach one QuotesImageFragment page by hand with showCard.
 * Asynchronous work (Glide loads, file writes, delayed dialogs) is awaited through waitFor, which
 * polls and idles the main looper. Saving, sharing and editing are checked through the files
 * written under Pictures and the intents the activity launches, and locked cards are checked
 * through the unlock dialogs and the purchase round-trip.
 */
package com.ixberix.birthday.videomaker.quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.ixberix.birthday.videomaker.Finger;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.cutout.BirthdayCutActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.GifsQuotesTest;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;

/** The quote cards screen over the replacement database: tabs, the profile, a card and its actions. */
@RunWith(RobolectricTestRunner.class)
public class QuoteCardsTest {
    /**
     * Every PNG file begins with these four bytes, so checking them shows the saved file is a PNG
     * whatever its name.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    @Before
    public void setUp() {
        // Template preferences are initialised as in the photo-template tests before the screen
        // reads them.
        TemplatePrefs.initPreferences(context);
        // HomeActivity sets the profile folder before it opens the cards screen.
        MyApplication.getInstance().setProfileImagesDir(FileUtils.getCacheSubdir(context, "userProfile"));
        // Points external storage at the parent of the public Pictures folder, so a save to
        // Pictures lands in a folder this test can list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
    }

    @After
    public void tearDown() {
        // Clears Glide's singleton between tests so loads and caches from one test do not reach
        // the next.
        Glide.tearDown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds, idling the looper each time so posted
        // callbacks can complete the condition.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // A condition still false at the time limit fails the test here rather than in a later,
        // less clear assertion.
        assertTrue(done.getAsBoolean());
    }

    private QuotesListActivity startList() {
        // Without a saved profile, startList leads to the profile dialog opening by itself; tests
        // that want no dialog call setProfile first.
        QuotesListActivity activity = Robolectric.buildActivity(QuotesListActivity.class).setup().get();
        idle();
        return activity;
    }

    private File photo(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // A 40x40 red PNG; the 40 px width is checked later to show the cut copy keeps the photo's
        // size.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void setProfile(String name) throws Exception {
        // Writes the same keys the profile dialog saves, so the screen behaves as if the user had
        // already set a profile.
        AppPrefs.putString(context, "profile_url", photo("profile.png").getAbsolutePath());
        AppPrefs.putString(context, "profile_username", name);
    }

    private static QuotesModel card(String display, String position, long cropstyle, long isads) {
        QuotesModel model = new QuotesModel();
        model.setId("t1");
        // Points the card image at the backend's image.png, so loading it goes through the server
        // like a real card.
        model.setUrl(System.getProperty("backend.url") + "files/image.png");
        model.setBg_color("#FFF3E0");
        model.setTxt_color("#0D47A1");
        model.setDisplay(display);
        model.setPosition(position);
        model.setCropstyle(cropstyle);
        model.setIsads(isads);
        return model;
    }

    /** A card page hosted by the cards screen, as its pager does. */
    private View showCard(QuotesListActivity activity, QuotesModel model) {
        // Adding the page straight into android.R.id.content lets the recreate test later find it
        // by that id.
        QuotesImageFragment fragment = QuotesImageFragment.newInstance(model, 600, 1000, "friends");
        // commitNow attaches the fragment synchronously, so getView is non-null once the looper
        // has been idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private static String tabTitle(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(ViewIds.tabTitle)).getText().toString();
    }

    @Test
    public void listShowsCategoryTabsInOrderAndAPagePerCategoryWithoutDuplicatesAfterAPurchase() throws Exception {
        setProfile("Ann");
        QuotesListActivity activity = startList();
        TabLayout tabs = activity.findViewById(ViewIds.tabLayout);
        ViewPager2 pager = activity.findViewById(ViewIds.viewPager);

        // Three categories come back from the server, and their tabs keep the server's order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Friends", tabTitle(tabs, 0));
        assertEquals("Wishes", tabTitle(tabs, 1));
        assertEquals("Family", tabTitle(tabs, 2));
        // The pager's item count follows the selected tab: two cards under Friends, then one under
        // Wishes.
        assertEquals(2, pager.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getAdapter().getItemCount());

        // The purchase screen's result is returned by hand through receiveResult, as the system
        // would on return.
        activity.openPurchase();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        idle();
        // After a successful purchase the screen reloads but still shows three tabs, which is the
        // "without duplicates" the test name refers to.
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void profilePhotoIsCutOutIntoTheProfileFolderAndSavedWithTheName() throws Exception {
        QuotesListActivity activity = startList();
        // With no profile saved, the profile dialog opens by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        File cropped = photo("cropped.png");

        // Delivers a crop result straight to the screen, as the crop step would on success.
        activity.onCropped(cropped.getAbsolutePath());
        idle();
        ((EditText) dialog.findViewById(ViewIds.usernameInput)).setText("Ann");
        dialog.findViewById(ViewIds.saveButton).performClick();
        idle();

        assertEquals(cropped.getAbsolutePath(), AppPrefs.getString(context, "profile_url"));
        assertEquals("Ann", AppPrefs.getString(context, "profile_username"));
        // Saving with a name also writes a cut copy of the photo, and its path goes under
        // "cut_profile_url".
        File cut = new File(AppPrefs.getString(context, "cut_profile_url"));
        assertEquals(new File(MyApplication.getInstance().getProfileImagesDir()), cut.getParentFile());
        // The cut file's name is an underscore, digits and .png, for example _123.png.
        assertTrue(cut.getName().matches("_\\d+\\.png"));
        assertEquals(40, BitmapFactory.decodeFile(cut.getPath()).getWidth());

        // The cut screen refines the saved photo: it reads the path as a string.
        activity.findViewById(ViewIds.profileButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.cutButton).performClick();
        Intent cutIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayCutActivity.class.getName(), cutIntent.getComponent().getClassName());
        // The cut screen receives the saved photo's file URI as a String extra, not as a parcelled
        // Uri.
        assertEquals(Uri.fromFile(cropped).toString(), cutIntent.getStringExtra("imageUri"));
        assertTrue(cutIntent.getBooleanExtra("isFromQuotes", false));
    }

    @Test
    public void cardShowsTheProfilePhotoAndNameWhereTheModelPlacesThem() throws Exception {
        setProfile("Ann");
        ActivityController<QuotesListActivity> controller = Robolectric.buildActivity(QuotesListActivity.class).setup();
        // Position "L" puts the profile at the top left, so only the top layout and its left card
        // are visible.
        View page = showCard(controller.get(), card("T", "L", 1, 0));

        assertEquals(View.VISIBLE, page.findViewById(ViewIds.topProfileLayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.topLeftProfileCard).getVisibility());
        assertEquals(View.GONE, page.findViewById(ViewIds.topRightProfileCard).getVisibility());
        assertEquals(View.GONE, page.findViewById(ViewIds.bottomProfileLayout).getVisibility());
        TextView name = page.findViewById(ViewIds.topLeftProfileName);
        assertEquals("Ann", name.getText().toString());
        // The name takes the model's text colour, the same #0D47A1 that card() sets.
        assertEquals(Color.parseColor("#0D47A1"), name.getCurrentTextColor());
        ImageView photo = page.findViewById(ViewIds.topLeftProfileImage);
        ImageView quote = page.findViewById(ViewIds.topImage);
        // Both images load asynchronously, the profile from the local file and the quote from the
        // server, so the test waits for both drawables.
        waitFor(() -> photo.getDrawable() != null && quote.getDrawable() != null);
        // With isads 0 the lock overlay is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(ViewIds.adContainer).getVisibility());

        // Recreated (e.g. rotated), the restored card takes its model back from the arguments and shows the quote again.
        View again = controller.recreate().get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        waitFor(() -> ((ImageView) again.findViewById(ViewIds.topImage)).getDrawable() != null);
        assertEquals(View.VISIBLE, again.findViewById(ViewIds.topLeftProfileCard).getVisibility());
    }

    @Test
    public void saveWritesThePngThatShareAndEditHandOn() throws Exception {
        // Registers a MediaStore provider so saving and sharing through MediaStore URIs have
        // something to talk to.
        Robolectric.setupContentProvider(GifsQuotesTest.MediaFiles.class, MediaStore.AUTHORITY);
        setProfile("Ann");
        QuotesListActivity activity = startList();
        View page = showCard(activity, card("C", "C", 2, 0));
        View container = page.findViewById(ViewIds.imageContainer);
        // Drawing the card into a bitmap needs a laid-out container with non-zero width and
        // height.
        waitFor(() -> container.getWidth() > 0 && container.getHeight() > 0);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BirthdayVideoMaker");

        page.findViewById(ViewIds.saveButton).performClick();
        // The confirmation comes once the PNG is written and closed.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(1, folder.list().length);
        File saved = folder.listFiles()[0];
        // Saved names are "Birthday" followed by digits, with no extension.
        assertTrue(saved.getName().matches("Birthday\\d+"));
        byte[] head = new byte[4];
        // Copies the first four bytes of the file so they can be compared with the PNG signature.
        System.arraycopy(Files.readAllBytes(saved.toPath()), 0, head, 0, 4);
        assertArrayEquals(PNG_SIGNATURE, head);

        page.findViewById(ViewIds.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);

        page.findViewById(ViewIds.editButton).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        // Edit passes the same URI that share sent, so both reuse the one saved file.
        assertEquals(stream, edit.getParcelableExtra("imageUri"));
        assertTrue(edit.getBooleanExtra("isFromBlend", false));
        // Still one file: share and edit did not write another copy.
        assertEquals(1, folder.list().length);
    }

    /** A tap at the view's centre, dispatched through the window as a finger's would be. */
    private static void touch(View view) {
        // Unlike performClick, the tap travels through the window, so an overlay lying above a
        // button takes the touch instead.
        Finger.tap(view);
        idle();
    }

    @Test
    public void lockedCardStaysBehindItsOverlayWhenNoRewardedAdLoadsAndNothingIsBought() throws Exception {
        Robolectric.setupContentProvider(GifsQuotesTest.MediaFiles.class, MediaStore.AUTHORITY);
        setProfile("Ann");
        QuotesListActivity activity = startList();
        // isads 1 makes the card locked, so the overlay starts VISIBLE.
        View page = showCard(activity, card("B", "R", 1, 1));
        View overlay = page.findViewById(ViewIds.adContainer);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> page.findViewById(ViewIds.saveButton).getWidth() > 0);
        // The first touch only dismisses the first-visit profile hint; without it the first button
        // touch would go to the hint.
        touch(page); // the profile hint that a first visit shows goes with a first touch

        // Save, share and edit lie under the overlay: each touch offers the unlock choice and writes or opens nothing.
        for (int id : new int[]{ViewIds.saveButton, ViewIds.shareButton, ViewIds.editButton}) {
            Dialog before = ShadowDialog.getLatestDialog();
            touch(page.findViewById(id));
            Dialog offer = ShadowDialog.getLatestDialog();
            // A new dialog must appear for each button; comparing with the previous latest dialog
            // detects that.
            assertTrue(offer != before && offer.isShowing());
            assertNotNull(offer.findViewById(ViewIds.dialogWatchAd));
            // Closing each offer lets the next button's touch reach the page again.
            offer.findViewById(ViewIds.dialogClose).performClick();
        }
        idle();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BirthdayVideoMaker");
        // The folder may not exist at all; if it does, it must be empty.
        assertFalse(folder.exists() && folder.list().length > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        overlay.performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogWatchAd).performClick();
        // Ten seconds of simulated time passes with no rewarded ad loading, and the card stays
        // locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        overlay.performClick();
        // The dialog's cancel button leads to the purchase screen instead.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogCancel).performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // A cancelled purchase must leave the card locked.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}

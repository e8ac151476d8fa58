/*
 * Covers starting the app and Home under Robolectric. Launch.run walks the start screens, and the
 * tests then touch Home's tiles and check the screens they open, the confetti overlay, the opening
 * rate dialog, the settings switch, the more-features rows and a push message's notification. The
 * shared backend starts once before the class, and tests that need the layout use phone-size
 * qualifiers. Clicks and touches go through click and touch, which advance the main looper 4 s so
 * delayed starts happen, then take the next started intent, or null if none.
 */
package com.ixberix.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixberix.birthday.videomaker.activities.FrameMainActivity;
import com.ixberix.birthday.videomaker.activities.HomeActivity;
import com.ixberix.birthday.videomaker.activities.LanguageListActivity;
import com.ixberix.birthday.videomaker.activities.MoreFeaturesActivity;
import com.ixberix.birthday.videomaker.activities.SettingActivity;
import com.ixberix.birthday.videomaker.activities.StudioVideoActivity;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.GifListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.ImageListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.QuotesListActivityIMG;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.intro.IntroActivity;
import com.ixberix.birthday.videomaker.phototemplate.PhotoTemplateMainActivity;
import com.ixberix.birthday.videomaker.quotes.QuotesListActivity;
import com.ixberix.birthday.videomaker.reminder.activity.ActivityReminderList;
import com.ixberix.birthday.videomaker.reminder.activity.AgeCalculatorActivity;
import com.ixberix.birthday.videomaker.template.TemplateMainActivity;
import com.ixberix.birthday.videomaker.music.MusicActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.MyFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.BackendServer;

/** The start (splash, language, intro, Home), Home's tiles, settings, more features and push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A 411 by 891 dp screen at xxhdpi, so views get real sizes and on-screen positions for window
     * touches.
     */
    private static final String PHONE = "w411dp-h891dp-xxhdpi";

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks the view and returns the activity the screen starts once its timers have run. */
    private static Intent click(Activity a, int id) {
        // The view must exist, or findViewById returns null and the test throws.
        a.findViewById(id).performClick();
        // 4 s of looper time lets delayed navigation run before the started intent is taken.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent it returns, so each call sees only what the
        // last action started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls the view into sight, touches the window at its centre (down, up) and returns what the screen starts. */
    private static Intent touch(Activity a, View v) {
        ShadowLooper.idleMainLooper();
        // With immediate set to true, the ancestors scroll the view fully into sight without
        // animating. The tap then lands on the view and not on what lies below the visible area.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Finger.tap(v);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughLanguageAndIntroThenLaterRunsOpenHome() throws Exception {
        // On a first run no language is stored and the intro has not been shown, so the walk
        // passes through both screens before Home.
        assertEquals(Arrays.asList("SplashActivity", "LanguageListActivity", "IntroActivity", "HomeActivity"), Launch.run());
        assertFalse(AppPrefs.getString(app(), "local").isEmpty());
        // The intro flag is read with a default of true, so false means the intro stored that it
        // was shown.
        assertFalse(AppPrefs.getBoolean(app(), AppUtils.isShowIntroKey, true));

        // The preferences from the first run persist within the test, so the second run goes from
        // Splash straight to Home.
        assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), Launch.run());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void aNewUserPicksALanguageByTouchingItsName() {
        // isFromSplash is set as it is when Splash opens this screen.
        Intent fromSplash = new Intent(app(), LanguageListActivity.class).putExtra("isFromSplash", true);
        Activity list = Robolectric.buildActivity(LanguageListActivity.class, fromSplash).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView languages = list.findViewById(R.id.recyclerView);
        View french = null;
        for (int i = 0; i < languages.getChildCount(); i++) {
            TextView name = languages.getChildAt(i).findViewById(R.id.trackName);
            // The loop keeps the last row whose name starts with French. Only rows that are laid
            // out are searched.
            if (name.getText().toString().startsWith("French")) french = name;
        }
        assertNotNull("French is on screen", french);
        assertTrue(french.isShown() && french.getWidth() > 0);
        // Touching the name selects French, and the confirm button, imageFirst, then stores it and
        // starts the intro.
        touch(list, french);
        Intent next = touch(list, list.findViewById(R.id.imageFirst));
        assertEquals("fr", AppPrefs.getString(app(), "local"));
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void eachHomeTileShowsItsWordAndOpensItsScreenByTouch() throws Exception {
        // Media-read permissions are granted before Home is built and before the gallery tiles are
        // touched.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent gallery = touch(home, home.findViewById(ViewIds.photoVideo));
        assertEquals(MyGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The photo-and-video tile opens the gallery with typeClick 1 and up to 20 selections. The
        // edit tile opens it with typeClick 4 and 1 selection.
        assertEquals(1, gallery.getIntExtra("typeClick", 0));
        assertEquals(20, gallery.getIntExtra("MAX_SELECTION", 0));
        Intent edit = touch(home, home.findViewById(ViewIds.edit));
        assertEquals(4, edit.getIntExtra("typeClick", 0));
        assertEquals(1, edit.getIntExtra("MAX_SELECTION", 0));
        // Each entry holds a tile's view id, the activity it must start and the word that must
        // appear on or around it.
        Object[][] tiles = {
                {ViewIds.videoTemplates, TemplateMainActivity.class, "Video templates"}, {ViewIds.photoTemplates, PhotoTemplateMainActivity.class, "Photo templates"},
                {ViewIds.frame, FrameMainActivity.class, "Frames"},
                {ViewIds.reminder, ActivityReminderList.class, "Reminders"}, {ViewIds.cards, QuotesListActivity.class, "Quote cards"},
                {ViewIds.quotes, QuotesListActivityIMG.class, "Quotes"}, {ViewIds.gif, GifListActivity.class, "GIFs"},
                {ViewIds.images, ImageListActivity.class, "Images"}, {ViewIds.music, MusicActivity.class, "Music"},
                {ViewIds.ageCalculator, AgeCalculatorActivity.class, "Age calculator"}, {ViewIds.myCreation, StudioVideoActivity.class, "My creation"},
                {ViewIds.settings, SettingActivity.class, "Settings"}, {ViewIds.premium, AppPurchaseActivity.class, "Premium"},
                {ViewIds.adsList, AdsListActivity.class, "More apps"},
        };
        for (Object[] tile : tiles) {
            View view = home.findViewById((Integer) tile[0]);
            // A tile must be shown with a non-zero width and height, or a window touch could not
            // reach it.
            assertTrue(tile[2] + " shows", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            // A tile holds its word; an image button's word lies on it in their frame.
            View withWord = view instanceof ViewGroup ? view : (View) view.getParent();
            assertTrue(tile[2] + " has its word", wordsOn(withWord).contains((String) tile[2]));
            Intent started = touch(home, view);
            assertNotNull((String) tile[2], started);
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
        }
        // Share starts an ACTION_SEND intent directly rather than a screen of the app.
        assertEquals(Intent.ACTION_SEND, touch(home, home.findViewById(ViewIds.share)).getAction());
        // The premium button shows its GIF; the game tile shows (the remote config names its image) and leads to
        // the page the backend serves.
        assertNotNull(((android.widget.ImageView) home.findViewById(ViewIds.premium)).getDrawable());
        assertTrue(home.findViewById(ViewIds.game).isShown());
        Intent game = touch(home, home.findViewById(ViewIds.game));
        // The game tile's intent data points at the backend's more.html, and the backend answers
        // that path with 200 and text/html.
        assertTrue(game.getData().toString().endsWith("/files/more.html"));
        java.net.HttpURLConnection page = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("backend.url") + "files/more.html").openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
        // The more-features card stays hidden while the remote config (home_more_features_display) puts its
        // features on Home; its click still opens the screen.
        assertFalse(home.findViewById(ViewIds.moreFeatures).isShown());
        // click uses performClick, which works on a hidden view, while touch would need it on
        // screen.
        assertEquals(MoreFeaturesActivity.class.getName(), click(home, ViewIds.moreFeatures).getComponent().getClassName());
    }

    /** The texts of the view and those inside it. */
    private static String wordsOn(View v) {
        // A view that is not a TextView adds an empty string. For example, a frame holding an
        // image button and a TextView reading Music yields a string that contains Music.
        StringBuilder words = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        // The text of each child is appended after a space, depth first, so words from nested
        // groups are included.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            words.append(' ').append(wordsOn(((ViewGroup) v).getChildAt(i)));
        }
        return words.toString();
    }

    @Test
    @Config(qualifiers = PHONE)
    public void confettiFallsOverHomeWhichStaysInPlace() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View tile = home.findViewById(ViewIds.photoVideo);
        int[] before = new int[2];
        tile.getLocationInWindow(before);
        ViewGroup confetti = home.findViewById(R.id.frameTwo);
        java.util.List<View> fallen = new java.util.ArrayList<>();
        // Every view that the confetti button adds to frameTwo is recorded, so the count shows
        // exactly one piece fell.
        confetti.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                fallen.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        touch(home, home.findViewById(ViewIds.confetti));
        assertEquals(1, fallen.size());
        View content = home.findViewById(android.R.id.content);
        // The overlay and its one child span the content height. The tile's unchanged y position
        // shows the overlay did not push Home's layout.
        assertEquals(content.getHeight(), confetti.getHeight());
        assertEquals(content.getHeight(), fallen.get(0).getHeight());
        int[] after = new int[2];
        tile.getLocationInWindow(after);
        assertEquals(before[1], after[1]);
        assertTrue(tile.isShown());
        // Settings still opens by touch while the confetti is shown.
        assertEquals(SettingActivity.class.getName(), touch(home, home.findViewById(ViewIds.settings)).getComponent().getClassName());
    }

    @Test
    public void aLowRatingInTheOpeningRateDialogKeepsHomeOpen() {
        // The open count is set to 2 before Home is built, so the rate dialog appears within the
        // first second of looper time.
        AppPrefs.putInt(app(), AppUtils.appOpenCountKey, 2);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rate.findViewById(ViewIds.rateBar)).setRating(2);
        rate.findViewById(ViewIds.rateButton).performClick();
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());
        // A low rating closes the dialog, leaves Home running and stores 1 under
        // rateToExitAppTime.
        assertEquals(1, AppPrefs.getInt(app(), AppUtils.rateToExitAppTime));
    }

    @Test
    public void settingsNotificationToggleIsStored() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // No value is stored yet, so the default of true is what is read.
        assertTrue(AppPrefs.getBoolean(app(), AppUtils.isNotificationKey, true));
        settings.findViewById(ViewIds.notificationSwitch).performClick();
        assertFalse(AppPrefs.getBoolean(app(), AppUtils.isNotificationKey, true));
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(ViewIds.notificationSwitch).performClick();
        // Read with a default of false, true can only come from the second screen's click, which
        // flips the stored false back.
        assertTrue(AppPrefs.getBoolean(app(), AppUtils.isNotificationKey, false));
    }

    @Test
    public void moreFeaturesRowsOpenTheirScreens() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity more = Robolectric.buildActivity(MoreFeaturesActivity.class).setup().get();
        Object[][] rows = {
                {ViewIds.ageCalculatorItem, AgeCalculatorActivity.class}, {ViewIds.gifItem, GifListActivity.class},
                {ViewIds.imagesItem, ImageListActivity.class}, {ViewIds.myCreationItem, StudioVideoActivity.class},
                {ViewIds.musicItem, MusicActivity.class}, {ViewIds.quotesItem, QuotesListActivityIMG.class},
        };
        for (Object[] row : rows) {
            // Each row is clicked in turn, and its started intent must name the expected activity.
            Intent started = click(more, (Integer) row[0]);
            assertNotNull(((Class<?>) row[1]).getSimpleName(), started);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void pushMessagePostsANotificationThatOpensSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        // A gcm.n.body key makes the RemoteMessage carry a notification body, which the service
        // turns into a notification.
        data.putString("gcm.n.body", "Happy birthday!");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 123 on channel 123456, and that channel exists in the
        // manager.
        Notification posted = shadowOf(manager).getNotification(123);
        assertNotNull(posted);
        assertEquals("123456", posted.getChannelId());
        assertNotNull(manager.getNotificationChannel("123456"));
        // The content PendingIntent's saved intent opens SplashActivity, so tapping the
        // notification starts the app from Splash.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}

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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.ixberix.birthday.videomaker.activities.FrameMainActivity;
import com.ixberix.birthday.videomaker.activities.HomeActivity;
import com.ixberix.birthday.videomaker.activities.MoreFeaturesActivity;
import com.ixberix.birthday.videomaker.activities.SettingActivity;
import com.ixberix.birthday.videomaker.activities.StudioVideoActivity;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.GifListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.ImageListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.QuotesListActivityIMG;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.BackendServer;

/** The start (splash, language, intro, Home), Home's tiles, settings, more features and push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks the view and returns the activity the screen starts once its timers have run. */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughLanguageAndIntroThenLaterRunsOpenHome() throws Exception {
        assertEquals(Arrays.asList("SplashActivity", "LanguageListActivity", "IntroActivity", "HomeActivity"), Launch.run());
        assertFalse(AppPrefs.getString(app(), "local").isEmpty());
        assertFalse(AppPrefs.getBoolean(app(), AppUtils.isShowIntroKey, true));

        assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), Launch.run());
    }

    @Test
    public void eachHomeTileOpensItsScreen() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Intent gallery = click(home, ViewIds.photoVideo);
        assertEquals(MyGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("typeClick", 0));
        assertEquals(20, gallery.getIntExtra("MAX_SELECTION", 0));
        Intent edit = click(home, ViewIds.edit);
        assertEquals(4, edit.getIntExtra("typeClick", 0));
        assertEquals(1, edit.getIntExtra("MAX_SELECTION", 0));

        Object[][] tiles = {
                {ViewIds.videoTemplates, TemplateMainActivity.class}, {ViewIds.photoTemplates, PhotoTemplateMainActivity.class},
                {ViewIds.frame, FrameMainActivity.class}, {ViewIds.reminder, ActivityReminderList.class},
                {ViewIds.quotes, QuotesListActivityIMG.class}, {ViewIds.cards, QuotesListActivity.class},
                {ViewIds.premium, AppPurchaseActivity.class},
                {ViewIds.moreFeatures, MoreFeaturesActivity.class}, {ViewIds.gif, GifListActivity.class},
                {ViewIds.images, ImageListActivity.class}, {ViewIds.myCreation, StudioVideoActivity.class},
                {ViewIds.music, MusicActivity.class}, {ViewIds.ageCalculator, AgeCalculatorActivity.class},
                {ViewIds.settings, SettingActivity.class}, {ViewIds.adsList, AdsListActivity.class},
        };
        for (Object[] tile : tiles) {
            Intent started = click(home, (Integer) tile[0]);
            assertNotNull(((Class<?>) tile[1]).getSimpleName(), started);
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
        }
        assertEquals(Intent.ACTION_SEND, click(home, ViewIds.share).getAction());
    }

    @Test
    public void aLowRatingInTheOpeningRateDialogKeepsHomeOpen() {
        AppPrefs.putInt(app(), AppUtils.appOpenCountKey, 2);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rate.findViewById(ViewIds.rateBar)).setRating(2);
        rate.findViewById(ViewIds.rateButton).performClick();
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());
        assertEquals(1, AppPrefs.getInt(app(), AppUtils.rateToExitAppTime));
    }

    @Test
    public void settingsNotificationToggleIsStored() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(AppPrefs.getBoolean(app(), AppUtils.isNotificationKey, true));
        settings.findViewById(ViewIds.notificationSwitch).performClick();
        assertFalse(AppPrefs.getBoolean(app(), AppUtils.isNotificationKey, true));
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(ViewIds.notificationSwitch).performClick();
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
            Intent started = click(more, (Integer) row[0]);
            assertNotNull(((Class<?>) row[1]).getSimpleName(), started);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void pushMessagePostsANotificationThatOpensSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("gcm.n.body", "Happy birthday!");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(123);
        assertNotNull(posted);
        assertEquals("123456", posted.getChannelId());
        assertNotNull(manager.getNotificationChannel("123456"));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}

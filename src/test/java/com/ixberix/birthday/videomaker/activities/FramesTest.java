/*
 * Drives FrameMainActivity against a shared backend started once for the class: category tabs, the
 * first page's frame grid, the date-keyed category cache, the offline retry view and
 * photo-permission denial. Before each test, TemplatePrefs is re-initialised and the ad flag is
 * cleared. Loading happens off the main thread, so helpers poll with idle and sleep, up to 400
 * rounds, until tabs or list items appear. firstPageList also lays the list out so that its rows
 * can be clicked.
 */
package com.ixberix.birthday.videomaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubs.BackendServer;

/** Photo frames: category tabs from the replacement database, a page's frame grid, and a tap on to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The backend's base URL is read back from the backend.url system property in the first
        // test.
        BackendServer.startShared();
    }

    @Before
    public void freshState() {
        Context context = RuntimeEnvironment.getApplication();
        TemplatePrefs.initPreferences(context);
        // Cleared so that each test starts with the ad flag off.
        MyApplication.isAdShowing = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TabLayout tabsOnceLoaded(FrameMainActivity activity) throws InterruptedException {
        TabLayout tabs = activity.findViewById(ViewIds.tabLayout);
        // Stops after 400 rounds even with no tabs and returns them anyway, so the caller's count
        // assertion reports the failure.
        for (int i = 0; i < 400 && tabs.getTabCount() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        return tabs;
    }

    /** The list of the first page, laid out, once its adapter has frames. */
    private static RecyclerView firstPageList(FrameMainActivity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            // ViewPager2's fragment adapter tags the fragment at position 0 as f0.
            androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f0");
            // The page may not exist or have a view yet, so both are checked before looking for
            // the list.
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(ViewIds.listId);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // Measured and laid out at 1080x1920 so that view holders are bound for the clicks
                // that follow.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the frame list did not load");
    }

    private static String title(TabLayout tabs, int i) {
        // Tabs use a custom view, so the title comes from its tabTitle text and not from the tab's
        // own text.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(ViewIds.tabTitle)).getText().toString();
    }

    @Test
    public void categoriesAreTabsAPageShowsItsFramesAndATapOpensTheGalleryWithTheFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front. In the denial test, selecting a frame first starts a permission
        // request instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        FrameMainActivity activity = Robolectric.buildActivity(FrameMainActivity.class).setup().get();

        TabLayout tabs = tabsOnceLoaded(activity);
        assertEquals(2, tabs.getTabCount());
        // The backend returns two categories, and the tabs keep its order.
        assertEquals("Flowers", title(tabs, 0));
        assertEquals("Balloons", title(tabs, 1));
        assertEquals(2, ((ViewPager2) activity.findViewById(ViewIds.viewPager)).getAdapter().getItemCount());

        RecyclerView list = firstPageList(activity);
        // Loaded: the retry button is in the error view, which is gone.
        assertFalse(((View) list.getParent()).findViewById(ViewIds.buttonId).isShown());
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // The gallery is opened with typeClick 6 and a single selection allowed. frameUri is a
        // backend URL ending in files/frame.png.
        assertEquals(6, intent.getIntExtra("typeClick", 0));
        assertEquals(1, intent.getIntExtra("MAX_SELECTION", 0));
        String url = intent.getStringExtra("frameUri");
        assertTrue(url, url.startsWith(System.getProperty("backend.url")) && url.endsWith("files/frame.png"));
    }

    @Test
    public void aFreshCacheIsShownAndADayOldOneIsFetchedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BirthTemplateCategory cached = new BirthTemplateCategory();
        cached.setCat_name("Frames_Flowers");
        cached.setEn("Cached");
        ArrayList<BirthTemplateCategory> list = new ArrayList<>();
        list.add(cached);
        TemplatePrefs.putObject(context, "CATEGORYDATAFRAMES", list);
        // Today's date marks the one cached category as fresh, so it is shown without a fetch: one
        // page, and the tab row is GONE.
        TemplatePrefs.putPreference(context, "FRAMESCATEGORYDATAPORTDATE", AppUtils.currentDateString());

        FrameMainActivity fresh = Robolectric.buildActivity(FrameMainActivity.class).setup().get();
        idle();
        assertEquals(1, ((ViewPager2) fresh.findViewById(ViewIds.viewPager)).getAdapter().getItemCount());
        assertEquals(View.GONE, fresh.findViewById(ViewIds.tabLayout).getVisibility());

        // An older date makes the same cache stale, so the next activity fetches again and gets
        // the backend's two categories.
        TemplatePrefs.putPreference(context, "FRAMESCATEGORYDATAPORTDATE", "01 01 2000");
        FrameMainActivity stale = Robolectric.buildActivity(FrameMainActivity.class).setup().get();
        assertEquals(2, tabsOnceLoaded(stale).getTabCount());
        // After the fetch, the stored date is rewritten to today.
        assertEquals(AppUtils.currentDateString(), TemplatePrefs.getPreference(context, "FRAMESCATEGORYDATAPORTDATE"));
    }

    @Test
    public void offlineShowsTheRetryViewAndRetryLoadsOnceOnline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored before retrying. Setting null next makes the
        // device look offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FrameMainActivity activity = Robolectric.buildActivity(FrameMainActivity.class).setup().get();
        tabsOnceLoaded(activity);
        View page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            idle();
            androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f0");
            page = f == null ? null : f.getView();
            Thread.sleep(10);
        }
        assertNotNull(page);
        // Offline, the container holding the retry button is visible and the list never gets an
        // adapter.
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.listContainerId).getVisibility());
        assertNull(((RecyclerView) page.findViewById(ViewIds.listId)).getAdapter());

        shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(ViewIds.buttonId).performClick();
        // The click hides the container at once, and the frames then load with the network back.
        assertEquals(View.GONE, page.findViewById(ViewIds.listContainerId).getVisibility());
        assertEquals(2, firstPageList(activity).getAdapter().getItemCount());
    }

    @Test
    public void aDeniedPhotoPermissionIsRememberedAndTheGalleryStillOpens() {
        FrameMainActivity activity = Robolectric.buildActivity(FrameMainActivity.class).setup().get();
        // No permissions are granted in this test, so selecting starts the system permission
        // request with request code 1.
        activity.selectFrame("frame-a.png");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Both photo permissions are denied, passed back with the same request code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("frame-a.png", intent.getStringExtra("frameUri"));
        // The denial is stored under UserDenyPermission, and the gallery still opens with the
        // chosen frame.
        assertTrue(AppPrefs.getBoolean(activity, "UserDenyPermission", false));

        // With the denial remembered, a second selection goes straight to the gallery with no new
        // request.
        activity.selectFrame("frame-b.png");
        assertEquals("frame-b.png", shadowOf(activity).getNextStartedActivity().getStringExtra("frameUri"));
    }
}

package com.ixberix.birthday.videomaker.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixberix.birthday.videomaker.ViewIds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BackendServer;

/** The video template list over the local backend, and the player screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the list of the page on screen has an adapter (the backend answers on OkHttp's thread). */
    private static RecyclerView loadedList(TemplateMainActivity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            RecyclerView list = activity.findViewById(ViewIds.itemListId);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the template list did not load");
    }

    @Test
    public void listShowsTheCategoryTemplatesOfTheBackendAndATapOpensThePlayer() throws Exception {
        TemplateMainActivity activity = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(ViewIds.tabsId);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Birthday", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(ViewIds.tabTitle)).getText().toString());

        RecyclerView list = loadedList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(" 12", ((TextView) first.itemView.findViewById(ViewIds.viewsLabel)).getText().toString());

        first.itemView.findViewById(ViewIds.thumbnail).performClick();
        idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TemplateVideoPlayViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        TemplateVideoModel model = (TemplateVideoModel) intent.getSerializableExtra("videodatalist");
        assertEquals("v1", model.get_id());
        assertTrue(model.getZipUrl().endsWith("files/v1.zip"));

        TemplateVideoPlayViewPagerActivity player = Robolectric.buildActivity(TemplateVideoPlayViewPagerActivity.class, intent).setup().get();
        idle();
        ViewPager2 pager = player.findViewById(ViewIds.templatePager);
        assertEquals(1, pager.getAdapter().getItemCount());
    }
}

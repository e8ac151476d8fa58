/*
 * Drives two of the editor's pieces without the editor screen: the tool strip adapter and one
 * filter category page. Each test builds a bare FragmentActivity, hosts the piece in it, and idles
 * the main looper so the RecyclerView lays out its rows. It then clicks the items in adapter order
 * and compares the callbacks it recorded in a list with the expected sequence. The backend server
 * is started once for the class, and Picasso's content provider is set up before each test so
 * image loads find a context.
 */
package com.ixberix.birthday.videomaker.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.background.CategoryFragment;
import app.background.FilterListener;
import editor.ToolType;
import stubs.BackendServer;

/** The photo editor's tool strip and a filter page over the replacement database. */
@RunWith(RobolectricTestRunner.class)
public class EditorPartsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    @Before
    public void setUp() {
        // Picasso takes its context from its provider, which the app's manifest declares.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted layout and binding work is finished
        // before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks every row of a freshly built strip in adapter order and returns the tools the
     * adapter's callback reported, in tap order. Because one click happens per item, the returned
     * list's length also checks getItemCount.
     */
    private static List<ToolType> tapEveryTool(boolean fromVideo) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<ToolType> tapped = new ArrayList<>();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity));
        strip.setAdapter(new ToolMenuAdapter(activity, tapped::add, fromVideo));
        // The 4000-pixel height lets every row be laid out at once. With a shorter strip, rows
        // past the visible area would have no holder, and findViewHolderForAdapterPosition would
        // return null.
        activity.setContentView(strip, new FrameLayout.LayoutParams(1000, 4000));
        idle();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            strip.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        return tapped;
    }

    @Test
    public void toolStripReportsEachTappedToolAndLeavesMusicOutWhenOpenedFromAVideo() {
        // Opened from a photo, the strip has nine tools with MUSIC seventh. Opened from a video,
        // it has eight tools in the same order, without MUSIC.
        assertEquals(List.of(ToolType.FILTER, ToolType.EFFECT, ToolType.OVERLAY, ToolType.ADJUST, ToolType.TEXT,
                ToolType.STICKER, ToolType.MUSIC, ToolType.FLIP, ToolType.QUOTES), tapEveryTool(false));
        assertEquals(List.of(ToolType.FILTER, ToolType.EFFECT, ToolType.OVERLAY, ToolType.ADJUST, ToolType.TEXT,
                ToolType.STICKER, ToolType.FLIP, ToolType.QUOTES), tapEveryTool(true));
    }

    @Test
    public void filterPageListsItsCategoryFromTheDatabaseAfterTheOriginalAndReportsTheTappedOneWithItsPremiumFlag() {
        // Both callbacks append to one list, so a single comparison checks their order and their
        // arguments together.
        List<String> events = new ArrayList<>();
        FilterListener listener = new FilterListener() {
            @Override
            public void showPreview() {
                events.add("original");
            }

            @Override
            public void onBackgroundChosen(BackgroundModel model, int type, String folder, int position) {
                // Joins id, type, folder and position with spaces; for example, filter 1 on the
                // Warm page with position 3 gives "1 0 Warm 3".
                events.add(model.getId() + " " + type + " " + folder + " " + position);
            }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The container needs an id, so the fragment transaction has a view to add into.
        host.setId(android.R.id.custom);
        activity.setContentView(host, new FrameLayout.LayoutParams(1000, 400));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.custom, CategoryFragment.newInstance("Warm", listener, 3)).commitNow();
        idle();

        RecyclerView list = activity.findViewById(ViewIds.filterList);
        // Three rows: the original entry first, then the category's two filters.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // The host is only 400 pixels tall, so each row is scrolled into view and the looper
            // idled before its holder is fetched.
            list.scrollToPosition(i);
            idle();
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.overlayThumbnail).performClick();
        }
        // Tapping the original entry calls showPreview instead of onBackgroundChosen. The second
        // number is the premium flag: 0 for filter 1 and 1 for filter 2.
        assertEquals(List.of("original", "1 0 Warm 3", "2 1 Warm 3"), events);
    }
}

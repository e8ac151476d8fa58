/*
 * Shows each frame fragment in a container of a bare activity, lays out its strip at 1080x300, and
 * clicks tiles through the control with the listed id. Each listener call is recorded as one
 * string, so the assertions check the arguments and the order of the calls together.
 */
package app.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.adapter.VideoFrameModel;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The video maker's frame strips: bundled frames from assets, premium and free frames from the database. */
@RunWith(RobolectricTestRunner.class)
public class FrameFragmentsTest {
    /**
     * One entry per listener call, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    private final FrameSelectListener listener = new FrameSelectListener() {
        public void onFrameClicked(VideoFrameModel frame, int resType, String categoryName, int catPos) {
            calls.add("frame " + frame.getId() + " " + resType + " " + categoryName + " " + catPos);
        }

        public void onFrameCleared() {
            calls.add("cleared");
        }

        public void onAssetFrameSelected(String assetPath, int resType, String categoryName, int catPos) {
            // The category name is left out of asset entries, so those assertions do not depend on
            // it.
            calls.add("asset " + assetPath + " " + resType + " " + catPos);
        }
    };

    /** Shows the fragment in an activity and returns its strip, laid out. */
    private RecyclerView show(Fragment fragment) {
        // On a device the manifest's PicassoProvider hands Picasso its context at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // commitNow attaches the fragment synchronously, so its view exists when the next lines
        // look it up.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = fragment.requireView().findViewById(ViewIds.viewId2131362910);
        // A RecyclerView creates view holders only after measure and layout. Without these calls
        // findViewHolderForAdapterPosition returns null and tile fails.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        return strip;
    }

    private static View tile(RecyclerView strip, int position) {
        // This throws a NullPointerException if the position has no laid-out holder.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void databaseFramesReportTheirPremiumFlag() {
        // Initialises TemplatePrefs with the application before the fragment is created and shown.
        TemplatePrefs.initPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // Uses category "Stars" at position 3. Both values must come back unchanged in each frame
        // call.
        RecyclerView strip = show(FirebaseFrameFragment.newInstance("Stars", listener, 3));

        assertEquals(2, strip.getAdapter().getItemCount());
        // The premium frame shows a badge; the free one has none.
        assertNull(tile(strip, 0).findViewById(R.id.frameProBadge));
        assertNotNull(tile(strip, 1).findViewById(R.id.frameProBadge));
        tile(strip, 0).findViewById(ViewIds.viewId2131362431).performClick();
        tile(strip, 1).findViewById(ViewIds.viewId2131362431).performClick();

        // The free tile reports resType 0 and the premium tile reports 1, for frame ids 1 and 2
        // respectively.
        assertEquals(List.of("frame 1 0 Stars 3", "frame 2 1 Stars 3"), calls);
    }

    @Test
    public void theFirstBundledEntryClearsTheFrame() {
        // Uses an empty category name and position 0.
        RecyclerView strip = show(AssetFrameFragment.newInstance("", listener, 0));

        // There are three entries. Position 0 clears the frame, and the rest are bundled frame
        // files.
        assertEquals(3, strip.getAdapter().getItemCount());
        tile(strip, 0).findViewById(ViewIds.viewId2131362431).performClick();
        tile(strip, 2).findViewById(ViewIds.viewId2131362431).performClick();

        // Tile 0 calls onFrameCleared. Tile 2 reports frame02.png with resType 0 and position 0.
        assertEquals(List.of("cleared", "asset frame02.png 0 0"), calls);
    }
}

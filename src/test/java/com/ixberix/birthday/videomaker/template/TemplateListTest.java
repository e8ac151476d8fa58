/*
 * Tests the template list and the player screen against a local backend started once for the
 * class. loadedList waits for the visible page's list to fill and lays it out so its rows exist.
 * playerIntent taps the first thumbnail and returns the intent that tap starts. SavedVideos sits
 * under the media store authority and keeps each inserted display name with a file of its own, so
 * the download test can compare the saved bytes with the fixture video. The other test follows the
 * tabs, row labels, thumbnail and tap, then the player page across a recreate.
 */
package com.ixberix.birthday.videomaker.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.BackendServer;

/** The video template list over the local backend, and the player screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the thumbnails for real
public class TemplateListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.startShared();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the list of the page on screen has an adapter (the backend answers on OkHttp's thread). */
    private static RecyclerView loadedList(TemplateMainActivity activity) throws InterruptedException {
        // Makes up to 400 rounds with 10 ms sleeps; each round idles the main looper so a posted
        // backend answer reaches the adapter.
        for (int i = 0; i < 400; i++) {
            idle();
            RecyclerView list = activity.findViewById(ViewIds.itemListId);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // Measuring and laying out at 1080x1920 creates the view holders; without this,
                // findViewHolderForAdapterPosition returns null.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the template list did not load");
    }

    /** The video rows that the media store receives: display name to file. */
    public static class SavedVideos extends ContentProvider {
        /**
         * Insertion order matters, because openFile finds the file for id n as the n-th entry.
         */
        static final Map<String, File> saved = new LinkedHashMap<>();
        static File dir;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert gets file video0 and id 1, and the second gets video1 and id 2. A
            // repeated name replaces its file and keeps the count.
            saved.put(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), new File(dir, "video" + saved.size()));
            return ContentUris.withAppendedId(uri, saved.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // Id minus one indexes the insertion order; an id outside it throws.
            File file = (File) saved.values().toArray()[(int) ContentUris.parseId(uri) - 1];
            try {
                // parseMode turns the mode string, such as "w", into open flags, so the app can
                // write through the descriptor.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The template list's first template, as its tap hands it to the player screen. */
    private static Intent playerIntent() throws Exception {
        // Builds its own list screen and waits for it to load, so each call asks the backend
        // again.
        TemplateMainActivity activity = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.thumbnail).performClick();
        idle();
        // This is null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadOnThePlayerPageSavesTheTemplateVideoToTheMediaStore() throws Exception {
        MyApplication.getInstance().setDownloadedVideosDir(tmp.newFolder("audio").getPath());
        SavedVideos.dir = tmp.newFolder("media");
        SavedVideos.saved.clear();
        // Registered under MediaStore.AUTHORITY, so the app's media-store insert and open calls
        // reach SavedVideos.
        Robolectric.setupContentProvider(SavedVideos.class, MediaStore.AUTHORITY);
        TemplateVideoPlayViewPagerActivity player = Robolectric.buildActivity(TemplateVideoPlayViewPagerActivity.class, playerIntent()).setup().get();
        idle();

        player.findViewById(R.id.progressToolbarImageFirst).performClick();
        byte[] video = Files.readAllBytes(new File("stubs/data/files/template.mp4").toPath());
        // Each of up to 1000 rounds advances the main looper clock 10 ms and sleeps 10 ms,
        // stopping once v1.mp4 is stored at the fixture's full length.
        for (int i = 0; i < 1000 && !(SavedVideos.saved.containsKey("v1.mp4") && SavedVideos.saved.get("v1.mp4").length() == video.length); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertTrue(SavedVideos.saved.containsKey("v1.mp4"));
        assertArrayEquals(video, Files.readAllBytes(SavedVideos.saved.get("v1.mp4").toPath()));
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
        // The views label has a space before the count.
        assertEquals(" 12", ((TextView) first.itemView.findViewById(ViewIds.viewsLabel)).getText().toString());
        com.facebook.drawee.view.SimpleDraweeView thumbnail = first.itemView.findViewById(ViewIds.thumbnail);
        // The thumbnail may arrive later, so the loop idles every 25 ms for up to about ten
        // seconds.
        for (int i = 0; i < 400 && !thumbnail.getHierarchy().hasImage(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("the thumbnail loads", thumbnail.getHierarchy().hasImage());

        first.itemView.findViewById(ViewIds.thumbnail).performClick();
        idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TemplateVideoPlayViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped template travels as a serialized TemplateVideoModel under the videodatalist
        // extra.
        TemplateVideoModel model = (TemplateVideoModel) intent.getSerializableExtra("videodatalist");
        assertEquals("v1", model.get_id());
        assertTrue(model.getZipUrl().endsWith("files/v1.zip"));

        ActivityController<TemplateVideoPlayViewPagerActivity> playerController = Robolectric.buildActivity(TemplateVideoPlayViewPagerActivity.class, intent).setup();
        TemplateVideoPlayViewPagerActivity player = playerController.get();
        idle();
        ViewPager2 pager = player.findViewById(ViewIds.templatePager);
        // The player pager holds just the one template it was given.
        assertEquals(1, pager.getAdapter().getItemCount());

        // Recreated (rotation, process death), the player page keeps its template and plays it.
        playerController.recreate();
        idle();
        // After recreate, the new activity's player view must again have a player attached.
        assertNotNull(((StyledPlayerView) playerController.get().findViewById(R.id.videoPlayer)).getPlayer());
        String views = ((TextView) playerController.get().findViewById(R.id.progressToolbarLabelSecond)).getText().toString();
        assertTrue("v1's 12 views, plus the one its first playback may count: " + views, views.matches("1[23]"));
    }
}

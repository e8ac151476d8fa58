/*
 * Opens the template from the intent extra as a single pager page and runs that page's downloads
 * through the shared Fetch manager. Each download gets a listener that matches events by its own
 * request id, because the manager's listeners see every download. The video listener reports to
 * whichever page is resumed at that moment. The zip listener extracts the zip on a worker thread,
 * checks that python.json exists, and then builds the gallery's slots on the UI thread.
 * cancelDownloads and onDestroy detach the listeners, so later results are ignored.
 */
package com.ixberix.birthday.videomaker.template;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.template.models.ImageListData;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;

import net.lingala.zip4j.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.frames.EdgeToEdgeActivity;

/**
 * Plays the template of the "videodatalist" extra (a TemplateVideoModel) in a TemplateVideoFragment page and runs
 * the page's downloads: the video itself, which the page then saves, and the template's zip, which is extracted to
 * getFilePath()/<_id>/ before the gallery opens to pick a photo for each of the template's images.
 */
public class TemplateVideoPlayViewPagerActivity extends EdgeToEdgeActivity {
    /**
     * Holds the extra's model, or nothing when the extra is missing or of another type. The pager
     * has one page per entry.
     */
    private final ArrayList<TemplateVideoModel> models = new ArrayList<>();
    private ViewPager2 pager;
    private FetchListener videoListener;
    private FetchListener zipListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.templatePlayer);
        Serializable extra = getIntent().getSerializableExtra("videodatalist");
        if (extra instanceof TemplateVideoModel) {
            models.add((TemplateVideoModel) extra);
        }
        pager = findViewById(ViewIds.templatePager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return TemplateVideoFragment.newInstance(models.get(position));
            }

            @Override
            public int getItemCount() {
                return models.size();
            }
        });
        findViewById(ViewIds.templateBack).setOnClickListener(v -> finish());
    }

    private TemplateVideoModel currentModel() {
        // Pages and models share indices, so the current page index selects its model.
        return models.get(pager.getCurrentItem());
    }

    /** The page on screen: the one the pager lets resume. */
    private TemplateVideoFragment currentPage() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateVideoFragment && fragment.isResumed()) {
                return (TemplateVideoFragment) fragment;
            }
        }
        // This is null when no template page is resumed, and the callbacks then drop their update.
        return null;
    }

    /** Counts a view of the template on screen. */
    public void recordVideoView() {
        TemplateVideoModel model = currentModel();
        // Only the in-memory copy is counted here.
        model.setViews(model.getViews() + 1);
        AppUtils.logEvent("VideoTemplates_video_view", model.get_id());
    }

    /**
     * Downloads the template's video to the folder the page saves from (getDownloadedVideosDir() on Android Q and later,
     * the movies folder before), reporting progress and the result to the page.
     */
    public void startVideoDownload() {
        TemplateVideoModel model = currentModel();
        // Only spaces are escaped. For example, "my clip.mp4" becomes "my%20clip.mp4".
        String url = model.getUrl().replaceAll(" ", "%20");
        String fileName = model.get_id() + AppUtils.getExtension(url);
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new File(MyApplication.getInstance().getDownloadedVideosDir()) : AppUtils.getMoviesFolder();
        Request request = new Request(url, new File(dir, fileName).getPath());
        // Removing earlier listeners first means only this request's events reach the page. Only
        // the listeners are removed; the downloads are not cancelled.
        cancelDownloads();
        videoListener = new FetchListener() {
            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                TemplateVideoFragment page = currentPage();
                // Events of other downloads pass through this listener too, so the request id
                // filters them out.
                if (download.getId() == request.getId() && page != null) {
                    page.updateProgress(download.getProgress());
                }
            }

            @Override
            public void onCompleted(Download download) {
                if (download.getId() != request.getId()) return;
                // The listener is detached before the page acts, so events that arrive afterwards
                // are not handled twice.
                cancelDownloads();
                TemplateVideoFragment page = currentPage();
                if (page != null) {
                    page.hideDownloadButton();
                    // The button is hidden before the save starts.
                    page.saveVideo();
                }
            }

            @Override
            public void onError(Download download, Error error, Throwable throwable) {
                if (download.getId() != request.getId()) return;
                cancelDownloads();
                TemplateVideoFragment page = currentPage();
                if (page != null) {
                    page.onDownloadFailed();
                }
            }
        };
        MyApplication.downloadManager.addListener(videoListener);
        // No enqueue callbacks are given; the result arrives only through the listener.
        MyApplication.downloadManager.enqueue(request, null, null);
    }

    /** Stops listening to the downloads started here; their results are dropped. */
    public void cancelDownloads() {
        if (videoListener != null) {
            MyApplication.downloadManager.removeListener(videoListener);
            videoListener = null;
        }
        if (zipListener != null) {
            MyApplication.downloadManager.removeListener(zipListener);
            zipListener = null;
        }
    }

    /**
     * "Use template": the template's zip (python.json, its images, output.mp4) is downloaded and extracted to
     * getFilePath()/<_id>/, unless that folder already holds python.json; then the gallery opens.
     */
    public void startTemplateZipDownload() {
        TemplateVideoModel model = currentModel();
        File dir = new File(MyApplication.getInstance().getFilePath(), model.get_id());
        // A folder that already holds python.json counts as extracted, so no new download is made.
        if (new File(dir, "python.json").isFile()) {
            openGallery(model, dir);
            return;
        }
        // The dialog stays up until the UI step after extraction or onError dismisses it.
        AppUtils.showLoadingDialog(this, 3);
        File zip = new File(MyApplication.getInstance().getFilePath(), model.get_id() + ".zip");
        Request request = new Request(model.getZipUrl().replaceAll(" ", "%20"), zip.getPath());
        // Only an earlier zip listener is replaced here; a running video listener keeps reporting.
        if (zipListener != null) {
            MyApplication.downloadManager.removeListener(zipListener);
        }
        zipListener = new FetchListener() {
            @Override
            public void onCompleted(Download download) {
                if (download.getId() != request.getId()) return;
                // The listener removes itself once its download has finished.
                MyApplication.downloadManager.removeListener(this);
                // Extraction runs off the main thread. Shutting the executor down right after
                // queuing the task lets its single thread end when the task is done.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    boolean extracted;
                    try {
                        new ZipFile(zip).extractAll(dir.getPath());
                        zip.delete();
                        // Success means python.json exists after extraction, not just that
                        // extractAll returned.
                        extracted = new File(dir, "python.json").isFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        extracted = false;
                    }
                    // The result is copied into a variable that never changes again, so the UI
                    // lambda can capture it.
                    boolean ready = extracted;
                    runOnUiThread(() -> {
                        AppUtils.dismissLoadingDialog();
                        // The dialog is dismissed even when the activity is gone, but the gallery
                        // and the toast are not shown then.
                        if (isFinishing() || isDestroyed()) return;
                        if (ready) {
                            openGallery(model, dir);
                        } else {
                            AppUtils.showCustomToast(TemplateVideoPlayViewPagerActivity.this, getString(StringIds.downloadFailed));
                        }
                    });
                });
                executor.shutdown();
            }

            @Override
            public void onError(Download download, Error error, Throwable throwable) {
                if (download.getId() != request.getId()) return;
                MyApplication.downloadManager.removeListener(this);
                AppUtils.dismissLoadingDialog();
                AppUtils.showCustomToast(TemplateVideoPlayViewPagerActivity.this, getString(StringIds.downloadFailed));
            }
        };
        MyApplication.downloadManager.addListener(zipListener);
        MyApplication.downloadManager.enqueue(request, null, null);
    }

    /**
     * The gallery (type 2) gets one slot per image of python.json, each with its template image and size; the
     * crop screen then hands the filled slots and the model on to VideoMakingActivity.
     */
    private void openGallery(TemplateVideoModel model, File dir) {
        ArrayList<ImageListData> imageList = new ArrayList<>();
        try {
            // Reads the whole python.json as UTF-8. Each entry of "images" needs "name", "w" and
            // "h"; for example {"name":"a.png","w":720,"h":1280} gives a slot for dir/a.png of
            // 720x1280.
            JSONArray images = new JSONObject(new String(Files.readAllBytes(new File(dir, "python.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                ImageListData data = new ImageListData();
                data.setImagePath(new File(dir, image.getString("name")).getPath());
                data.setWidth(image.getInt("w"));
                data.setHeight(image.getInt("h"));
                imageList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showCustomToast(this, getString(StringIds.downloadFailed));
            return;
        }
        Intent intent = new Intent(this, MyGalleryActivity.class);
        intent.putExtra("typeClick", 2);
        // The number of photos allowed equals the number of slots; three template images allow
        // three picks.
        intent.putExtra("MAX_SELECTION", imageList.size());
        intent.putExtra("video_object", model);
        intent.putExtra("imageList", imageList);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Detaches the listeners so download callbacks no longer reach this activity. An
        // extraction already running still finishes and then stops at its isFinishing check.
        cancelDownloads();
        super.onDestroy();
    }
}

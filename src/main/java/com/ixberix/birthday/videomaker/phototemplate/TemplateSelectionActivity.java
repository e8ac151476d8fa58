/*
 * Shows one category's templates in a ViewPager carousel and, when the user picks one, makes sure
 * its files are on disk before opening the gallery with the template path. The list is read from
 * the Firebase database node named after the category. It is cached through TemplatePrefs and
 * fetched again once a day has passed or when no cache exists. Picking a template checks photo
 * permissions, then either opens the gallery at once or downloads the template zip with Fetch. The
 * FetchListener matches events on downloadId, extracts the archive with 7-Zip or ZipExtractor and
 * calls loadTemplate again; it is attached only between onStart and onStop.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.ixberix.birthday.videomaker.ultil.FitBitmapTransformation;
import com.ixberix.birthday.videomaker.ultil.ItemCounter;
import com.ixberix.birthday.videomaker.ultil.PageScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.hzy.libp7zip.P7ZipApi;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import app.ui.binding.CarouselScreenBinding;
import com.bumptech.glide.load.engine.GlideException;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2core.DownloadBlock;
import app.frames.EdgeToEdgeActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import zip.ZipExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by the click flow, the Fetch callbacks and the extraction path, so
 * selection state must be set before a download starts.
 */
public class TemplateSelectionActivity extends EdgeToEdgeActivity {

    private ViewPager viewPager;
    /**
     * Full path of the selected template, built by loadTemplate as filePath/category/id/id and
     * passed to the gallery as "filePath".
     */
    private String templatePath;
    /**
     * Copied from the template only when loadTemplate finds its files on disk, so it is null until
     * then.
     */
    private Long isAds;
    private String categoryName;
    /**
     * Thumbnail target size, which is the screen size minus the margins computed in onCreate.
     */
    private int imageWidth;
    private int imageHeight;
    private LinearLayout useTemplateButton;
    private int hiddenPosition = -1;
    public OnBackPressedCallback backPressedCallback;
    /**
     * Read from the "categoryBackground" intent extra. List loading starts only when it is
     * non-null.
     */
    private BirthTemplateCategory category;
    private ProgressBar progressBar;
    private TextView sizeText;
    private CarouselScreenBinding binding;

    /**
     * Set by selectTemplate before any download, so the extraction callbacks and openGallery know
     * which template to continue with.
     */
    BackgroundModel selectedTemplate;

    /**
     * Folder given to the latest downloadTemplate call. onCompleted extracts into it.
     */
    private String downloadDir;
    /**
     * Id of the most recently queued download, -1 until Fetch confirms an enqueue. The reacting
     * callbacks compare against it, so downloads queued elsewhere on the shared manager are
     * ignored.
     */
    final int[] downloadId = new int[1];

    {
        downloadId[0] = -1;
    }


    // Fetch Download Objects
    private final FetchListener fetchListener = new FetchListener() {
        @Override
        public void onQueued(Download download, boolean waitingOnNetwork) {
        }

        @Override
        public void onWaitingNetwork(Download download) {
        }

        @Override
        public void onCompleted(Download download) {
            if (download.getId() == TemplateSelectionActivity.this.downloadId[0]) {
                // The archive path from Fetch and the stored downloadDir drive extraction, which
                // ends by calling loadTemplate again.
                extractAndLoad(download.getFile(), TemplateSelectionActivity.this.downloadDir);
            }
        }

        @Override
        public void onError(Download download, Error error, Throwable th) {
            if (download.getId() == downloadId[0]) {
                AppUtils.showCustomToast(TemplateSelectionActivity.this,
                        TemplateSelectionActivity.this.getString(StringIds.stringDownloadError));
                AppUtils.dismissLoadingDialog();
            }
        }

        @Override
        public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
        }

        @Override
        public void onStarted(Download download, List<? extends DownloadBlock> list, int totalBlocks) {
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            if (download.getId() == downloadId[0]) {
                int percent = download.getProgress();
                // A negative progress value is shown as 0 instead of being passed through.
                if (percent < 0) {
                    AppUtils.updateLoadingSubtitle("0");
                } else {
                    // For example, a progress of 42 sets the loading subtitle to "42".
                    AppUtils.updateLoadingSubtitle(percent + "");
                }

            }
        }

        @Override
        public void onPaused(Download download) {
        }

        @Override
        public void onResumed(Download download) {
        }

        @Override
        public void onCancelled(Download download) {
            if (download.getId() == downloadId[0]) {
                // Cancellation only closes the dialog and shows no toast.
                AppUtils.dismissLoadingDialog();
            }
        }

        @Override
        public void onRemoved(Download download) {
        }

        @Override
        public void onDeleted(Download download) {
        }
    };

    /**
     * Looks for the extracted file at filePath/category/id/id, one level below the folder
     * selectTemplate tests. If it exists, the gallery opens. Otherwise id.zip is downloaded again
     * into filePath/category/id. For example, category "Cake" and id "7" look for .../Cake/7/7 and
     * download into .../Cake/7.
     */
    private void loadTemplate(BackgroundModel backgroundModel, String category) {
        templatePath = MyApplication.getInstance().getFilePath() +
                "/" + category + "/" + backgroundModel.getId() + "/" + backgroundModel.getId();

        // Check if file already exists
        if (AppUtils.fileExists(templatePath)) {
            isAds = backgroundModel.getIsads();
            AppUtils.dismissLoadingDialog();
            openGallery();
        } else {
            String dest = MyApplication.getInstance().getFilePath() +
                    "/" + category + "/" + backgroundModel.getId();
            // If this returns null, downloadTemplate shows the no-URL toast instead of enqueueing.
            String outputPath = AppUtils.ensureDir(this, dest);
            downloadTemplate(backgroundModel.getUrl(), outputPath, backgroundModel.getId() + ".zip");
        }
    }

    /**
     * Each call stores one cache subfolder on the application object, the same folders HomeActivity
     * stores.
     */
    private void initPaths() {
        MyApplication.getInstance().setTempDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp"));
        MyApplication.getInstance().setTempAudioDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp_audio"));
        MyApplication.getInstance().setTempVideoDir(FileUtils.getCacheSubdir(getApplicationContext(), "temp_video"));

        // filePath is the root under which selectTemplate and loadTemplate build every template
        // path.
        MyApplication.getInstance().setFilePath(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.filesFolder));
        MyApplication.getInstance().setCroppedDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.croppedFolder));
        MyApplication.getInstance().setCutterDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.cutterFolder));
        MyApplication.getInstance().setVideoDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.videoType));
        MyApplication.getInstance().setBImagesDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.bImagesFolder));
        MyApplication.getInstance().setTemplateSongsDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.mp3VideoFolder));
        MyApplication.getInstance().setDownloadedVideosDir(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.dvideoFolder));
        MyApplication.getInstance().setFiltersDir(FileUtils.getCacheSubdir(getApplicationContext(), "filter"));
        MyApplication.getInstance().setFontsDir(FileUtils.getCacheSubdir(getApplicationContext(), "fonts"));
        MyApplication.getInstance().setFramesDir(FileUtils.getCacheSubdir(getApplicationContext(), "Vframe"));
        MyApplication.getInstance().setLightFxDir(FileUtils.getCacheSubdir(getApplicationContext(), "LightFx"));
        MyApplication.getInstance().setOverlaysDir(FileUtils.getCacheSubdir(getApplicationContext(), "overlay"));
        MyApplication.getInstance().setExtractedSongsDir(FileUtils.getCacheSubdir(getApplicationContext(), "esong"));
        MyApplication.getInstance().setProfileImagesDir(FileUtils.getCacheSubdir(getApplicationContext(), "userProfile"));
    }


    private void initStorage() {
        // Runs on a new thread so that creating the cache folders does not block the caller.
        // Callers continue without waiting for it to finish.
        new Thread(new Runnable() {
            public void run() {
                initPaths();
                // getMoviesFolder is called always on API 33 and up, on API 23 to 32 only when
                // both storage permissions are granted (0 is PERMISSION_GRANTED), and always below
                // 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        AppUtils.getMoviesFolder();
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(TemplateSelectionActivity.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(TemplateSelectionActivity.this,
                            "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                        AppUtils.getMoviesFolder();
                        return;
                    }
                    return;
                }
                AppUtils.getMoviesFolder();
            }
        }).start();
    }


    private void onDownloadQueued(Request download) {
        // From here on, listener events are matched against this id.
        downloadId[0] = download.getId();
        Log.d("Fetch", "Download Enqueued: " + download.getFile());
    }

    /**
     * An enqueue failure is only logged; no toast is shown.
     */
    private static void logEnqueueError(Error error) {
        Log.e("Fetch", "Error enqueuing download: " + error.toString());
    }


    private void loadBanner() {
        // The shimmer placeholder runs until the banner reports it has loaded, and is then
        // removed.
        binding.shimmer.startShimmer();
        BannerAdManager.getInstance().showBanner(
                this,
                binding.containerA,
                MyApplication.remoteConfig.getString("banner"),
                new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onBannerLoaded() {
                        binding.shimmer.stopShimmer();
                        binding.shimmer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
    }

    /**
     * Preselects the last item whose id equals the category id, or page 0 if none matches. The
     * size label starts from the preselected item and is then updated on each page change.
     */
    private void showTemplates(ArrayList arrayList) {
        // The spinner is hidden first, so it also disappears when the list or the category is
        // null.
        progressBar.setVisibility(View.GONE);
        if (arrayList == null || category == null) {
            return;
        }
        String string = category.getId();
        // For example, ids [3, 8, 3] with category id "3" leave size at 2.
        int size = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (((BackgroundModel) arrayList.get(i)).getId().equals(string)) {
                size = i;
            }
        }
        // This guard lets an empty list skip the label instead of reading index 0.
        if (arrayList.size() > 0) {
            sizeText.setText(String.format("%s %s", getResources().getString(StringIds.stringSize), ((BackgroundModel) arrayList.get(size)).getSize()));
        }
        TemplatePagerAdapter horizontalAdapter = new TemplatePagerAdapter(arrayList);
        // PageScrollListener is installed below as the page transformer, with access to the pager
        // and the adapter.
        PageScrollListener pageScrollListener = new PageScrollListener(viewPager, horizontalAdapter);
        viewPager.setAdapter(horizontalAdapter);
        viewPager.setPageTransformer(false, pageScrollListener);
        // The preselection runs before the page-change listener is attached, so it does not fire
        // that listener. The label was already set above for this page.
        viewPager.setCurrentItem(size);
        // Keeps three pages on each side alive, so up to seven pages hold loaded thumbnails.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // The page at hiddenPosition and any ad page hide the button and size label. The
                // initial value -1 matches no page.
                if (hiddenPosition == i || ((BackgroundModel) arrayList.get(i)).getUrl().equals("nads")) {
                    useTemplateButton.setVisibility(View.INVISIBLE);
                    sizeText.setVisibility(View.INVISIBLE);
                } else {
                    sizeText.setText(String.format("%s %s", getResources().getString(StringIds.stringSize),
                            ((BackgroundModel) arrayList.get(i)).getSize()));
                    useTemplateButton.setVisibility(View.VISIBLE);
                    sizeText.setVisibility(View.VISIBLE);
                }
            }
        });

        useTemplateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Storage setup starts on every click, before the permission branches run.
                initStorage();
                // Three routes reach selectTemplate: permission already granted in this process,
                // an earlier denial stored in AppPrefs, or checkPhotoPermission returning true.
                // When checkPhotoPermission asks for permissions instead,
                // onRequestPermissionsResult replays this click after a grant.
                if (MyApplication.isPermissionGranted) {
                    // arrayList cannot be null here, because showTemplates returned early
                    // otherwise. Only a null entry blocks selection.
                    if (!(arrayList == null || arrayList.get(viewPager.getCurrentItem()) == null)) {
                        selectTemplate((BackgroundModel) arrayList.get(viewPager.getCurrentItem()), categoryName);
                    }
                } else if (AppPrefs.getBoolean(TemplateSelectionActivity.this, "UserDenyPermission", false)) {
                    if (!(arrayList == null || arrayList.get(viewPager.getCurrentItem()) == null)) {
                        selectTemplate((BackgroundModel) arrayList.get(viewPager.getCurrentItem()), categoryName);
                    }
                } else if (checkPhotoPermission()) {
                    MyApplication.isPermissionGranted = true;
                    if (!(arrayList == null || arrayList.get(viewPager.getCurrentItem()) == null)) {
                        selectTemplate((BackgroundModel) arrayList.get(viewPager.getCurrentItem()), categoryName);
                    }
                }
            }
        });
    }

    /**
     * Requires a non-null category. For example, a stored date less than a day old plus an
     * existing cached list means no network request is made.
     */
    private void refreshTemplates() {
        progressBar.setVisibility(View.VISIBLE);
        // The key is the category name followed by "TEMPLATETDATE". An absent value is read as ""
        // and passed to isOneDayPassed unchanged.
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.getPreference(this, category.getCat_name() + "TEMPLATETDATE"))) {
            fetchTemplatesFromServer();
        } else if (TemplatePrefs.getObject(this, category.getCat_name()) == null) {
            fetchTemplatesFromServer();
        } else {
            loadCachedTemplates();
        }

    }

    private void fetchTemplatesFromServer() {
        if (AppUtils.isNetworkConnected(this)) {
            // Reads the category node once, ordered by key, so the carousel follows the database
            // key order.
            MyApplication.databaseReference.child(category.getCat_name()).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList arrayList = new ArrayList();
                    for (DataSnapshot next : dataSnapshot.getChildren()) {
                        arrayList.add(next.getValue(BackgroundModel.class));
                    }
                    // Only a non-empty result is cached, timestamped and shown. An empty one
                    // leaves the existing cache as it was.
                    if (arrayList.size() >= 1) {
                        // Stored under the category name, the same key that refreshTemplates and
                        // loadCachedTemplates read.
                        TemplatePrefs.putObject(TemplateSelectionActivity.this, TemplateSelectionActivity.this.category.getCat_name(), arrayList);
                        TemplatePrefs.putPreference(TemplateSelectionActivity.this, TemplateSelectionActivity.this.category.getCat_name() + "TEMPLATETDATE", AppUtils.currentDateString());
                        showTemplates(arrayList);
                    }
                }

                public void onCancelled(DatabaseError databaseError) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }
        // Without a network connection nothing is shown, not even an existing cache.
        progressBar.setVisibility(View.GONE);
    }


    /**
     * When MyApplication.p7zipLibLoaded is set, the 7-Zip command runs on the calling thread. Otherwise
     * extraction runs on a worker thread and control returns to the UI thread afterwards.
     */
    private void extractAndLoad(String source, String destination) {
        if (MyApplication.p7zipLibLoaded) {
            // The command text comes from AppUtils, and onUnzipFinished handles the exit status.
            String command = AppUtils.buildExtractCommand(source, destination);
            runUnzipCommand(command);
        } else {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        new ZipExtractor(source).extractTo(destination);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AppUtils.dismissLoadingDialog();
                                // loadTemplate checks the extracted path again and opens the
                                // gallery if it is there.
                                loadTemplate(selectedTemplate, category.getCat_name());
                            }
                        });
                    } catch (Exception e) {
                        // An extraction error is printed, then the loading dialog is dismissed and
                        // an error toast is shown.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AppUtils.dismissLoadingDialog();
                                AppUtils.showCustomToast(TemplateSelectionActivity.this,
                                        TemplateSelectionActivity.this.getString(StringIds.stringDownloadError));
                            }
                        });
                    }
                }
            });
            thread.start();
        }
    }


    private void openGallery() {
        // Nothing happens when no template is selected. The extras ask the gallery for a single
        // image and pass the crop flag, the category and the template path.
        if (selectedTemplate != null) {
            Intent intent = new Intent(this, MyGalleryActivity.class);
            intent.putExtra("typeClick", 3);
            intent.putExtra("MAX_SELECTION", 1);
            intent.putExtra("IsOpenCrop", selectedTemplate.getIscut());
            intent.putExtra("Cat_name", category.getCat_name());
            intent.putExtra("filePath", templatePath);
            intent.putExtra("isads", isAds);
            startActivity(intent);
        }
    }

    private void runUnzipCommand(String command) {
        // executeCommand returns the exit status, so the result passed on is final.
        int unzipStatus = P7ZipApi.executeCommand(command);
        onUnzipFinished(unzipStatus);
    }

    private void loadCachedTemplates() {
        // The cast relies on the cached object being the ArrayList that fetchTemplatesFromServer
        // stored.
        ArrayList arrayList = (ArrayList) TemplatePrefs.getObject(this, category.getCat_name());
        if (arrayList != null && arrayList.size() >= 1) {
            showTemplates(arrayList);
        }
    }

    private void onUnzipFinished(int status) {
        // Only exit status 0 continues to the gallery. Any other status closes the loading dialog
        // and shows an error toast.
        if (status == 0) {
            AppUtils.dismissLoadingDialog();
            loadTemplate(selectedTemplate, category.getCat_name());
        } else {
            AppUtils.dismissLoadingDialog();
            AppUtils.showCustomToast(TemplateSelectionActivity.this,
                    TemplateSelectionActivity.this.getString(StringIds.stringDownloadError));
        }
    }

    public void selectTemplate(BackgroundModel backgroundModel, String category) {
        selectedTemplate = backgroundModel;
        // The loading dialog opens before any path is checked. Later success and failure callbacks
        // dismiss it.
        AppUtils.showLoadingDialog(this, 1);

        String dest = MyApplication.getInstance().getFilePath() +
                "/" + category + "/" + backgroundModel.getId();

        // Check if the template folder already exists
        if (AppUtils.fileExists(dest)) {
            loadTemplate(backgroundModel, category);
        } else {
            String outputPath = AppUtils.ensureDir(this, dest);
            downloadTemplate(backgroundModel.getUrl(), outputPath, backgroundModel.getId() + ".zip");
        }
    }


    /**
     * Returns true only when the needed permissions are already granted, or on API below 23.
     * Otherwise it logs a view event, requests them with code 1 and returns false.
     */
    public boolean checkPhotoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        "android.permission.READ_MEDIA_IMAGES") == 0 && ContextCompat.checkSelfPermission(this,
                        "android.permission.READ_MEDIA_VIDEO") == 0) {
                    return true;
                }
                AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}, 1);
                return false;
            } else if (ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this,
                    "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                return true;
            } else {
                AppUtils.logEvent("popup_photo_access_view", "Permission photo");
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                return false;
            }
        }

        // Below API 23 these permissions are granted at install, so storage setup starts directly.
        initStorage();
        return true;
    }


    public void downloadTemplate(String url, String outputPath, String fileName) {
        if (outputPath != null) {
            // Saved before enqueueing, because onCompleted reads it to know where to extract.
            downloadDir = outputPath;

            String filePath = AppUtils.buildFilePath(outputPath, fileName);
            final Request request = new Request(url, filePath);

            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);

            // The success callback records the download id. Until it runs, downloadId keeps its
            // previous value or -1.
            MyApplication.downloadManager.enqueue(request,
                    result -> onDownloadQueued(result),
                    error -> logEnqueueError(error));
        } else {
            AppUtils.showCustomToast(this, getString(StringIds.stringNoUrl));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is forwarded to the interstitial ad manager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = CarouselScreenBinding.inflate(getLayoutInflater());
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(binding.getRoot());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen with dimenSeventh at 40 px gives 1080 - (40 + 40) =
        // 1000 px.
        imageWidth = displayMetrics.widthPixels - (Math.round(getResources().getDimension(DimenRes.dimenSeventh)) + Math.round(getResources().getDimension(DimenRes.dimenSeventh)));
        // For example, a 2340 px tall screen with dimenTwelfth at 100 px and dimenSeventeenth at
        // 150 px gives 2340 - 250 = 2090 px.
        imageHeight = displayMetrics.heightPixels - (Math.round(getResources().getDimension(DimenRes.dimenTwelfth)) + Math.round(getResources().getDimension(DimenRes.dimenSeventeenth)));
        useTemplateButton = (LinearLayout) findViewById(ViewIds.viewUseTemplate);
        progressBar = (ProgressBar) findViewById(ViewIds.viewProgressBar);
        TextView textView = (TextView) findViewById(ViewIds.viewTitle);
        viewPager = (ViewPager) findViewById(ViewIds.viewTemplatePager);
        sizeText = (TextView) findViewById(ViewIds.viewSizeText);
        // With ads disabled, the shimmer and the banner container are removed instead of loading a
        // banner.
        if (!MyApplication.adsDisabled) {
            loadBanner();
        } else {
            binding.shimmer.setVisibility(View.GONE);
            binding.containerA.setVisibility(View.GONE);
        }
        category = (BirthTemplateCategory) getIntent().getSerializableExtra("categoryBackground");
        // Without the extra, the title, the category name and the list are never set, and the
        // carousel stays empty.
        if (category != null) {
            textView.setText(AppUtils.getLocalizedName(AppPrefs.getString(getApplicationContext(), "local"), category));
            categoryName = category.getCat_name();
            refreshTemplates();
        }
        // The system back action and the on-screen back view both just finish the activity.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        findViewById(ViewIds.viewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedCallback.handleOnBackPressed();
            }
        });

        AppUtils.logEvent("PhotoTemplates_list_view", "PhotoTemplates");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, from checkPhotoPermission, is handled, and only the first result
        // decides between grant and denial.
        if (grantResults.length > 0 && requestCode == 1) {
            if (grantResults[0] == 0) {
                AppUtils.logEvent("popup_photo_access_accept", "Permission photo");
                MyApplication.isPermissionGranted = true;
                initStorage();
                View view = useTemplateButton;
                if (view != null) {
                    // Replays the click so that the user reaches selectTemplate without pressing
                    // again.
                    view.performClick();
                    return;
                }
                return;
            }
            AppUtils.logEvent("popup_photo_access_deny", "Permission photo");
            MyApplication.isPermissionGranted = false;
            // The stored denial lets later clicks skip the request and go straight to
            // selectTemplate.
            AppPrefs.putBoolean(this, "UserDenyPermission", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Object obj = this.fetchListener;
        if (obj != null) {
            Fetch fetch = MyApplication.downloadManager;
            if (fetch != null) {
                // The listener is attached while the activity is started and removed in onStop, so
                // a download that finishes while stopped is not extracted by this screen.
                fetch.addListener(fetchListener);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Object obj = this.fetchListener;
        if (obj != null) {
            Fetch fetch = MyApplication.downloadManager;
            if (fetch != null) {
                fetch.removeListener(fetchListener);
            }
        }
    }

    /**
     * Builds one page per BackgroundModel: an ad layout for entries whose url is "nads", and
     * otherwise a thumbnail page with an ad badge.
     */
    public class TemplatePagerAdapter extends PagerAdapter implements ItemCounter {
        private final ArrayList items;

        TemplatePagerAdapter(ArrayList arrayList) {
            items = arrayList;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view;
            if (((BackgroundModel) items.get(i)).getUrl().equals("nads")) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.layoutAdPage, viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(LayoutIds.layoutTemplatePage, viewGroup, false);
                ImageView imageView = (ImageView) view.findViewById(ViewIds.viewTemplateImage);
                ImageView imageView2 = (ImageView) view.findViewById(ViewIds.viewAdBadge);
                // Glide loads the thumbnail url from getTurl, scaled by FitBitmapTransformation to
                // imageWidth by imageHeight.
                RequestBuilder listener = Glide.with(getApplicationContext())
                        .load(((BackgroundModel) items.get(i)).getTurl())
                        .transform(new FitBitmapTransformation(imageWidth, imageHeight))
                        .listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException glideException, Object obj, Target target, boolean isFirstResource) {
                                // Returning false here and in handleReady leaves Glide's default
                                // handling in place, so Glide puts the result into the ImageView.
                                return false;
                            }

                            public boolean handleReady(Drawable drawable, Object obj, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object obj, Target target, DataSource dataSource, boolean isFirstResource) {
                                return handleReady((Drawable) resource, obj, target, dataSource, isFirstResource);
                            }
                        });
                listener.into(imageView);
                // An isads value of 1 shows a badge whose image depends on adsDisabled. Any other
                // value hides the badge but keeps its space, because it is set to INVISIBLE.
                if (((BackgroundModel) items.get(i)).getIsads().longValue() == 1) {
                    if (MyApplication.adsDisabled) {
                        imageView2.setImageResource(DrawableRes.drawableAdFree);
                    } else {
                        imageView2.setImageResource(DrawableRes.drawableAdBadge);
                    }
                } else {
                    imageView2.setVisibility(ViewGroup.INVISIBLE);
                }
            }
            // The page view is returned as its own key, which isViewFromObject and destroyItem
            // rely on.
            viewGroup.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}

/*
 * Shows one photo template built around the user's cut-out picture and lets the user switch to
 * other templates from a horizontal list. onCreate reads the template folder and cut type from the
 * intent, takes the source bitmap from BitmapCache and runs loadTemplateConfig → parseTemplateJson
 * → applyTemplateData, which places a TemplateCompositionView in canvasFrame. Choosing a template
 * whose files are missing goes through downloadTemplateZip, fetchListener.onCompleted and
 * processTemplateArchive, and every successful extraction ends in openTemplate. updateAdVisibility
 * decides whether the lock overlay and previewImage show, and that visibility decides whether Save
 * opens the unlock sheet or captures the frame. A saved image is cached on a single worker thread,
 * then an interstitial runs before MainActivity opens.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.adjust.AdjustFragment;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzy.libp7zip.P7ZipApi;

import ads.InterstitialAdManager;
import ads.RewardedAdManager;
import zip.ZipExtractor;
import app.frames.EdgeToEdgeActivity;
import app.background.BackgroundFilterFragment;
import app.backgrounds.SwipeHintFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Besides handling clicks on four buttons, the activity receives callbacks from the composition
 * view and from the filter and adjust fragments; each callback that carries a bitmap passes it to
 * templateView, or drops it while no template is loaded.
 */
public class BirthdayTemplateActivity extends EdgeToEdgeActivity implements View.OnClickListener, TemplateCompositionView.EditListener, BackgroundFilterFragment.FilterCallback, AdjustFragment.AdjustListener {
    private RelativeLayout rootLayout;
    /**
     * Usable screen size in pixels, set by computeScreenSize. scaleToScreen uses it as the bound
     * for template images, so it must be set before any template loads.
     */
    int screenWidth;
    int screenHeight;
    private FrameLayout canvasFrame;
    private ProgressBar progressBar;
    private ImageView previewImage;
    private RecyclerView recyclerView;
    private BackgroundAdapter adapter;
    /**
     * True when the intent extra "isads" is 1 or when a premium list item was tapped. Together
     * with fromFilter it decides whether the lock overlay shows.
     */
    private boolean withAds = false;
    /**
     * Set only in the reward callback of the rewarded ad. The dismissal callback checks it to
     * decide whether to record the unlock.
     */
    private boolean rewardEarned = false;
    /**
     * Folder that holds config.json and the template's image files. It starts as the intent's
     * "filePath" and openTemplate replaces it when another template is chosen.
     */
    private String templateDir;

    /**
     * True when the last onBackgroundSelected call had type 1. Any other type clears it.
     */
    private boolean fromFilter = false;
    /**
     * Becomes true after the first template finishes loading. Until then onResume leaves the
     * overlay state alone.
     */
    private boolean templateReady = false;

    private TemplateCompositionView templateView;
    private LinearLayout sheetLayout1;
    private ConstraintLayout sheetLayout2;
    private BottomSheetBehavior sheetBehavior1, sheetBehavior2;

    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Intent extra "iscut", default 1. It picks which cached bitmap becomes sourceBitmap and keeps
     * only list items whose getIscut matches it.
     */
    private long cutType = 0;
    /**
     * User picture that is put into every unlocked foreground slot of a template.
     */
    private Bitmap sourceBitmap;
    /**
     * Single thread, so saves run one at a time in order. It is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept because extraction finishes asynchronously, and both extraction paths then reopen this
     * model and category through openTemplate.
     */
    private BackgroundModel selectedModel;
    private String selectedCategory;
    private String categoryName;



    /**
     * Public because the on-screen back button also calls it, so it and the system back key behave
     * the same way.
     */
    public OnBackPressedCallback backCallback;

    /**
     * Runs before loadTemplateConfig in onCreate because it sets the screen size that template
     * scaling needs. Both bottom sheets start hidden.
     */
    private void initViews() {
        rootLayout = findViewById(ViewIds.rootLayout);
        canvasFrame = (FrameLayout) findViewById(ViewIds.templateFrame);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        previewImage = (ImageView) findViewById(ViewIds.previewImage);
        recyclerView = (RecyclerView) findViewById(ViewIds.templateList);

        sheetLayout1 = findViewById(ViewIds.unlockSheet);
        sheetBehavior1 = BottomSheetBehavior.from(sheetLayout1);
        sheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);

        sheetLayout2 = findViewById(ViewIds.exitSheet);
        sheetBehavior2 = BottomSheetBehavior.from(sheetLayout2);
        sheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        findViewById(ViewIds.closeAdsButton).setOnClickListener(this);
        findViewById(ViewIds.unlockButton).setOnClickListener(this);
        findViewById(ViewIds.saveButton).setOnClickListener(this);
        findViewById(ViewIds.backButton).setOnClickListener(this);

        // Sets screenWidth and screenHeight before the first template is decoded and scaled.
        computeScreenSize();

    }


    /**
     * Asks the rewarded manager to show an ad and shows a loading dialog while it loads. If the ad
     * ends with a reward, the persistent flag "is_video_show_Template" is set. From then on every
     * updateAdVisibility call hides the overlay, for this and every later template.
     */
    private void loadRewardedAd() {
        RewardedAdManager.getInstance().show(BirthdayTemplateActivity.this, new RewardedAdManager.RewardedAdListener() {
            @Override
            public void onAdLoading() {
                // The loading dialog is not shown while the activity is finishing.
                if (!isFinishing()) {
                    AppUtils.showLoadingDialog(BirthdayTemplateActivity.this, 3);
                    AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingAd));
                }
            }

            @Override
            public void onAdLoadFailed(boolean notify) {
                AppUtils.dismissLoadingDialog();
                if (notify) {
                    AppUtils.showCustomToast(BirthdayTemplateActivity.this, getResources().getString(StringIds.adLoadFailed));
                }
            }

            @Override
            public void onAdDismissed(boolean rewarded) {
                // Either the local reward flag or the manager's own rewarded flag is enough to
                // unlock.
                if (rewardEarned || rewarded) {
                    AppPrefs.putBoolean(getApplicationContext(), "is_video_show_Template", true);
                    updateAdVisibility();
                }
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                AppUtils.dismissLoadingDialog();
                rewardedAd.show(BirthdayTemplateActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned = true;
                    }
                });
            }
        });
    }

    /**
     * Checks for the extracted folder, which sits inside the template's own directory under the
     * same id. With root "/r", category "Cake" and id "5", it checks "/r/Cake/5/5". If that folder
     * is missing, "5.zip" is downloaded into "/r/Cake/5", and a successful extraction calls this
     * method again.
     */
    private void openTemplate(BackgroundModel model, String categoryName) {
        String filePath = MyApplication.getInstance().getFilePath() + "/" + categoryName + "/" + model.getId() + "/" + model.getId();
        // Set before the check so that loadTemplateConfig reads from the newly chosen template.
        templateDir = filePath;
        if (AppUtils.fileExists(filePath)) {
            loadTemplateConfig();
        } else {
            AppUtils.showLoadingDialog(this, 1);
            String parentDir = MyApplication.getInstance().getFilePath() + "/" + categoryName + "/" + model.getId();
            String dirPath = AppUtils.ensureDir(getApplicationContext(), parentDir);
            String fileName = model.getId() + ".zip";
            downloadTemplateZip(model.getUrl(), dirPath, fileName);
        }

    }

    /**
     * The database is read when a day has passed since the date stored under the category key plus
     * "TEMPLATETDATE", or when nothing is cached yet. Otherwise the cached list is used.
     */
    private void loadTemplateList() {
        if (AppUtils.isOneDayPassed(getApplicationContext(), TemplatePrefs.getPreference(getApplicationContext(), categoryName + "TEMPLATETDATE"))) {
            fetchTemplatesFromDb();
        } else {
            if (TemplatePrefs.getObject(getApplicationContext(), categoryName) == null) {
                fetchTemplatesFromDb();
            } else {
                loadCachedTemplates();
            }
        }
    }

    /**
     * Reads the category once, ordered by key, and maps each child to a BackgroundModel. Only a
     * non-empty result is cached, stamped with today's date and shown. An empty result or a
     * cancelled read leaves the list as it was.
     */
    private void fetchTemplatesFromDb() {
        MyApplication.databaseReference.child(categoryName).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    list.add(child.getValue(BackgroundModel.class));
                }
                if (list.size() >= 1) {
                    TemplatePrefs.putObject(getApplicationContext(), categoryName, list);
                    TemplatePrefs.putPreference(getApplicationContext(), categoryName + "TEMPLATETDATE", AppUtils.currentDateString());
                    showTemplates(list);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private void loadCachedTemplates() {
        ArrayList list = (ArrayList) TemplatePrefs.getObject(getApplicationContext(), categoryName);
        if (list != null && list.size() >= 1) {
            showTemplates(list);
        }
    }

    /**
     * Reverses the list and then sorts it by getOrder. Collections.sort is stable, so items with
     * the same order keep the reversed key order: keys a, b and c that all have order 0 end up as
     * c, b, a. The list passed in is reordered in place, and the adapter is replaced by one built
     * on the filtered copy.
     */
    private void showTemplates(ArrayList list) {
        Collections.reverse(list);
        Collections.sort(list, new Comparator<BackgroundModel>() {
            @Override
            public int compare(BackgroundModel first, BackgroundModel second) {
                return Long.compare(first.getOrder(), second.getOrder());
            }
        });
        // keep only templates matching the requested cut type
        ArrayList filtered = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (((BackgroundModel) list.get(i)).getIscut().longValue() == cutType) {
                filtered.add((BackgroundModel) list.get(i));
            }
        }
        adapter = new BackgroundAdapter(filtered);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The overlay and previewImage are visible only when ads are enabled, the reward flag is not
     * stored, and either withAds or fromFilter is true. Every other case hides the overlay
     * (INVISIBLE) and removes previewImage (GONE). onClick reads previewImage visibility to decide
     * whether Save is locked.
     */
    private void updateAdVisibility() {
        if (!MyApplication.adsDisabled) {
            if (AppPrefs.getBoolean(getApplicationContext(), "is_video_show_Template", false)) {
                rootLayout.setVisibility(View.INVISIBLE);
                previewImage.setVisibility(View.GONE);
            } else if (withAds || fromFilter) {
                rootLayout.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.VISIBLE);
            } else {
                rootLayout.setVisibility(View.INVISIBLE);
                previewImage.setVisibility(View.GONE);
            }
        } else {
            rootLayout.setVisibility(View.INVISIBLE);
            previewImage.setVisibility(View.GONE);
        }
    }

    /**
     * The usable height is the display height minus the status bar and toolbar dimensions. For
     * example, with a height of 2340 px and the two dimensions resolving to 75 and 168 px,
     * screenHeight becomes 2097.
     */
    private void computeScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        int statusBarHeight = Math.round(getResources().getDimension(DimenRes.statusBarHeight));
        int toolbarHeight = Math.round(getResources().getDimension(DimenRes.toolbarHeight));
        screenHeight = metrics.heightPixels - (statusBarHeight + toolbarHeight);
    }

    private void showLoadError() {
        AppUtils.dismissLoadingDialog();
        AppUtils.showCustomToast(this, getResources().getString(StringIds.errorMessage));
    }

    /**
     * The bitmap takes its size from canvasFrame's layout params, which applyTemplateData sets to
     * the output size. Any exception, such as a non-positive width in those params, is logged and
     * nothing is saved.
     */
    private void captureAndSave() {
        try {
            Bitmap bit = Bitmap.createBitmap(canvasFrame.getLayoutParams().width, canvasFrame.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bit);
            // Lays the frame out at its current bounds and draws the whole view tree into the
            // offscreen canvas.
            canvasFrame.layout(canvasFrame.getLeft(), canvasFrame.getTop(), canvasFrame.getRight(), canvasFrame.getBottom());
            canvasFrame.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            canvasFrame.draw(canvas);
            canvasFrame.setDrawingCacheEnabled(false);
            saveAndProcess(bit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading dialog opens on the main thread. Caching runs on the executor so the UI thread
     * is not blocked.
     */
    private void saveAndProcess(Bitmap bitmap) {
        AppUtils.showLoadingDialog(this, 1);
        executor.execute(() -> saveToCache(bitmap));
    }

    /**
     * A failure while caching is swallowed, but completion is still posted. The dialog therefore
     * always closes and the flow always moves on to the interstitial.
     */
    private void saveToCache(Bitmap bitmap) {
        try {
            BitmapCache.cacheBitmap(AppUtils.createdPic, bitmap);
        } catch (Exception e) {
        }
        mainHandler.post(this::onExportFinished);
    }

    private void onExportFinished() {
        AppUtils.dismissLoadingDialog();
        showInterstitialThenMain();
    }

    /**
     * Result of the purchase screen. On RESULT_OK the overlay is recomputed and the list is
     * rebound, so the badges follow the current MyApplication.adsDisabled value.
     */
    private void onCustomImageResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            updateAdVisibility();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Handlers for sheet 1, the unlock sheet. Each one hides the sheet; the watch-ad and purchase
     * handlers then start their own flow.
     */
    private void onSheet1CloseClick(View v) {
        sheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onSheet1WatchAdClick(View v) {
        sheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);
        loadRewardedAd();
    }

    private void onSheet1PurchaseClick(View v) {
        sheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);
        resultLauncher.launch(new Intent(this, AppPurchaseActivity.class));
    }

    private void onSheet1DismissClick(View v) {
        sheetBehavior1.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Handlers for sheet 2, the exit sheet. Only the exit handler finishes the activity; the
     * others just hide the sheet.
     */
    private void onSheet2CloseClick(View v) {
        sheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onSheet2ExitClick(View v) {
        sheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
        finish();
    }

    private void onSheet2DismissClick(View v) {
        sheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onSheet2CancelClick(View v) {
        sheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Holds the filtered templates. An item whose getIsads is 1 gets the premium layout; every
     * other item gets the plain layout. Tapping either kind calls selectTemplate, and only the
     * premium kind passes isAdsShow as true.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {

        /**
         * View type for premium items. Plain items use 2.
         */
        private int viewTypeAd = 1;

        private ArrayList items;


        public int getItemViewType(int position) {
            if (((BackgroundModel) items.get(position)).getIsads().longValue() == 1L) {
                return viewTypeAd;
            } else {
                return 2;
            }
        }


        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewTypeAd == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemTemplatePremium, parent, false);
                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.photoTemplateItem, parent, false);
                return new ItemViewHolder(view);
            }


        }


        /**
         * The click listener is attached again at each bind, and the position is read only when
         * the tap happens, so a recycled holder always opens the item it currently shows. Premium
         * items show the premium badge when ads are disabled and the ad badge otherwise.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BackgroundModel model = (BackgroundModel) this.items.get(position);
            if (holder instanceof AdViewHolder) {
                AdViewHolder nativeViewHolder = (AdViewHolder) holder;
                Glide.with(BirthdayTemplateActivity.this).load(model.getTurl()).apply((new RequestOptions()).centerCrop()).into(nativeViewHolder.thumbnail);

                nativeViewHolder.thumbnail.setOnClickListener((view) -> {
                    this.onPremiumItemClick(holder, view);
                });
                if (MyApplication.adsDisabled) {
                    nativeViewHolder.adBadge.setVisibility(View.INVISIBLE);
                    nativeViewHolder.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    nativeViewHolder.premiumBadge.setVisibility(View.INVISIBLE);
                    nativeViewHolder.adBadge.setVisibility(View.VISIBLE);
                }
            } else {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                Glide.with(BirthdayTemplateActivity.this).load(model.getTurl()).apply((new RequestOptions()).centerCrop()).into(itemHolder.thumbnail);

                itemHolder.thumbnail.setOnClickListener((view) -> {
                    this.onItemClick(holder, view);
                });


            }
        }

        /**
         * A tap with no valid position, or on an empty list, shows an error toast. An item with an
         * empty URL is ignored without a message.
         */
        private void onPremiumItemClick(RecyclerView.ViewHolder holder, View view) {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && this.items.size() > 0) {
                if (!((BackgroundModel) this.items.get(pos)).getUrl().equals("")) {
                    selectTemplate((BackgroundModel) this.items.get(pos), categoryName, true);
                }
            } else {
                AppUtils.showCustomToast(BirthdayTemplateActivity.this, getResources().getString(StringIds.errorMessage));
            }

        }

        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && this.items.size() > 0) {
                if (!((BackgroundModel) this.items.get(pos)).getUrl().equals("")) {
                    selectTemplate((BackgroundModel) this.items.get(pos), categoryName, false);
                }
            } else {
                AppUtils.showCustomToast(BirthdayTemplateActivity.this, getResources().getString(StringIds.errorMessage));
            }

        }


        public int getItemCount() {
            return items.size();
        }


        /**
         * Both holders resize their item layout to the thumbnail dimensions, so every cell in the
         * list has the same size.
         */
        private class AdViewHolder extends RecyclerView.ViewHolder {
            private ImageView premiumBadge;
            private ImageView adBadge;
            private SimpleDraweeView thumbnail;

            private AdViewHolder(View itemView) {
                super(itemView);
                this.premiumBadge = itemView.findViewById(ViewIds.premiumBadge);
                this.adBadge = itemView.findViewById(ViewIds.adBadge);
                this.thumbnail = itemView.findViewById(ViewIds.thumbnail);

                RelativeLayout mainlayout = (RelativeLayout) itemView.findViewById(ViewIds.itemLayout);
                mainlayout.getLayoutParams().height = (int) getResources().getDimension(DimenRes.thumbnailHeight);
                mainlayout.getLayoutParams().width = (int) getResources().getDimension(DimenRes.thumbnailWidth);
                mainlayout.requestLayout();
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView thumbnail;

            private ItemViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(ViewIds.thumbnail);

                RelativeLayout mainLayout = (RelativeLayout) itemView.findViewById(ViewIds.itemLayout);
                mainLayout.getLayoutParams().height = (int) getResources().getDimension(DimenRes.thumbnailHeight);
                mainLayout.getLayoutParams().width = (int) getResources().getDimension(DimenRes.thumbnailWidth);
                mainLayout.requestLayout();

            }
        }

        private BackgroundAdapter(ArrayList items) {
            this.items = items;
        }
    }

    /**
     * When no directory is available, only a toast is shown. Otherwise the target directory is
     * stored for extraction and a high-priority request for any network type is queued. Its id
     * goes into downloadIds[0], so the listener ignores events from other downloads.
     */
    private void downloadTemplateZip(String url, String dirPath, String fileName) {
        if (dirPath == null) {
            AppUtils.showCustomToast(BirthdayTemplateActivity.this, getString(StringIds.storageUnavailable));
            return;
        }

        downloadDir = dirPath;
        String filePath = AppUtils.buildFilePath(dirPath, fileName);
        com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(url, filePath);
        request.setPriority(com.tonyodev.fetch2.Priority.HIGH);
        request.setNetworkType(com.tonyodev.fetch2.NetworkType.ALL);

        MyApplication.downloadManager.enqueue(
                request,
                result -> {
                    downloadIds[0] = result.getId();
                    Log.d("Fetch", "Download Enqueued: " + result.getFile());
                },
                BirthdayTemplateActivity::logDownloadError
        );
    }

    /**
     * Single-element array so the enqueue lambda can write to it. -1 means no download has been
     * queued yet.
     */
    final int[] downloadIds = {-1};

    /**
     * Directory that processTemplateArchive extracts into when the tracked download completes.
     */
    private String downloadDir;

    /**
     * MainActivity, with extra "type" 3, starts only from onAdClosed. Load failure and ad-ready
     * callbacks only close the loading dialog.
     */
    private void showInterstitialThenMain() {
        InterstitialAdManager.getInstance().show(BirthdayTemplateActivity.this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(BirthdayTemplateActivity.this, 3);
            }

            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                AppUtils.dismissLoadingDialog();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }


        }, true, false);
    }

    /**
     * Added in onStart and removed in onStop, so it does not receive events while the activity is
     * stopped. Every callback that acts first checks that the event belongs to the download id
     * stored in downloadIds[0].
     */
    private final com.tonyodev.fetch2.FetchListener fetchListener = new com.tonyodev.fetch2.FetchListener() {


        @Override
        public void onError(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            if (download.getId() != downloadIds[0]) {
                return;
            }
            AppUtils.showCustomToast(BirthdayTemplateActivity.this, getString(StringIds.downloadFailed));
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onQueued(com.tonyodev.fetch2.Download download, boolean waitingOnNetwork) {
        }

        @Override
        public void onCompleted(com.tonyodev.fetch2.Download download) {
            if (download.getId() != downloadIds[0]) {
                return;
            }
            processTemplateArchive(download.getFile(), downloadDir);
        }

        @Override
        public void onPaused(com.tonyodev.fetch2.Download download) {
        }

        @Override
        public void onResumed(com.tonyodev.fetch2.Download download) {
        }

        @Override
        public void onStarted(com.tonyodev.fetch2.Download download, List<? extends com.tonyodev.fetch2core.DownloadBlock> downloadBlocks, int totalBlocks) {
        }

        @Override
        public void onWaitingNetwork(com.tonyodev.fetch2.Download download) {
        }

        @Override
        public void onRemoved(com.tonyodev.fetch2.Download download) {
        }

        @Override
        public void onDownloadBlockUpdated(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2core.DownloadBlock downloadBlock, int totalBlocks) {
        }

        @Override
        public void onProgress(com.tonyodev.fetch2.Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            if (download.getId() != downloadIds[0]) {
                return;
            }
            int progress = download.getProgress();
            // A negative progress value, meaning the size is not yet known, is shown as 0.
            if (progress < 0) {
                AppUtils.updateLoadingSubtitle("0");
                return;
            }
            AppUtils.updateLoadingSubtitle("" + progress);
        }

        @Override
        public void onAdded(com.tonyodev.fetch2.Download download) {
        }

        @Override
        public void onCancelled(com.tonyodev.fetch2.Download download) {
            if (download.getId() == downloadIds[0]) {
                AppUtils.dismissLoadingDialog();
            }
        }
    };

    private static void logDownloadError(com.tonyodev.fetch2.Error result) {
        Log.e("Fetch", "Error enqueuing download: " + result.toString());
    }

    /**
     * Both paths end the same way on success: openTemplate is called again for the stored model
     * and now finds the extracted folder. For example, "5.zip" in "/r/Cake/5" gives "/r/Cake/5/5".
     */
    private void processTemplateArchive(final String zipPath, final String extractPath) {
        // native 7-Zip on the calling thread, otherwise extraction on a worker thread
        if (MyApplication.p7zipLibLoaded) {
            runExtractCommand(AppUtils.buildExtractCommand(zipPath, extractPath));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ZipExtractor(zipPath).extractTo(extractPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.dismissLoadingDialog();
                                openTemplate(selectedModel, selectedCategory);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> showLoadError());
                    }
                }
            }).start();
        }
    }

    /**
     * Reads the whole config.json from templateDir through a read-only memory map, decoded with
     * the platform default charset. A missing file, bad JSON or a failure while composing all lead
     * to the error toast. The stream is closed in every case.
     */
    private void loadTemplateConfig() {
        FileInputStream fileStream = null;
        try {
            AppUtils.showLoadingDialog(this, 1);
            // The child name begins with a slash, but java.io.File still resolves it inside
            // templateDir.
            File configFile = new File(templateDir, "/config.json");
            fileStream = new FileInputStream(configFile);
            FileChannel channel = fileStream.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            String data = Charset.defaultCharset().decode(buffer).toString();
            parseTemplateJson(data);

        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void runExtractCommand(String command) {
        int result = P7ZipApi.executeCommand(command);
        handleExtractResult(result);
    }

    /**
     * Maps the JSON onto Data with Gson and builds the template from it right away.
     */
    private void parseTemplateJson(String json) {
        Data data = new Gson().fromJson(json, new TypeToken<Data>() {
        }.getType());
        applyTemplateData(data);
    }

    /**
     * The background is decoded from templateDir and scaled to the screen, and its scaled size
     * becomes the application output size. Foregrounds with lock 0 use sourceBitmap scaled to the
     * output size, in grayscale when color is 1; any other color adds no image. Foregrounds with
     * lock 1 load their own file. Images are keyed by name, so a repeated name overwrites the
     * earlier image.
     */
    private void applyTemplateData(Data data) {
        HashMap<String, Bitmap> images = new HashMap<>();

        Background background = data.getBackground();
        images.put(background.getName(), scaleToScreen(BitmapFactory.decodeFile(new File(templateDir, background.getName()).getPath())));
        // Must come before the foreground loop, which scales the user picture to this output size.
        applyOutputSize(images.get(background.getName()).getWidth(), images.get(background.getName()).getHeight());

        for (int i = 0; i < data.getForeground().size(); i++) {
            Foreground foreground = data.getForeground().get(i);
            if (foreground.getLock() == 0) {
                if (foreground.getColor() == 0) {
                    images.put(foreground.getName(), AppUtils.scaleBitmap(sourceBitmap, MyApplication.getInstance().getOutputWidth(), MyApplication.getInstance().getOutputHeight()));
                } else if (foreground.getColor() == 1) {
                    images.put(foreground.getName(), toGrayscale(AppUtils.scaleBitmap(sourceBitmap, MyApplication.getInstance().getOutputWidth(), MyApplication.getInstance().getOutputHeight())));
                }
            } else if (foreground.getLock() == 1) {
                images.put(foreground.getName(), scaleToScreen(BitmapFactory.decodeFile(new File(templateDir, foreground.getName()).getPath())));
            }
        }
        templateView = new TemplateCompositionView(getApplicationContext(), this, images, data);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(images.get(background.getName()).getWidth(), images.get(background.getName()).getHeight());
        // The frame takes the output size and is centred, so captureAndSave later renders at
        // exactly this size.
        params.width = MyApplication.getInstance().getOutputWidth();
        params.height = MyApplication.getInstance().getOutputHeight();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        canvasFrame.setLayoutParams(params);
        // Clearing the frame first leaves only one composition view when the user switches
        // templates.
        canvasFrame.removeAllViews();
        canvasFrame.addView(templateView);
        AppUtils.dismissLoadingDialog();
        templateReady = true;

        updateAdVisibility();
    }


    private void applyOutputSize(int width, int height) {
        MyApplication.getInstance().setOutputSize(width, height);
    }

    /**
     * On success the dialog closes and openTemplate reopens the stored model. On failure only a
     * message is shown and no template is loaded.
     */
    private void handleExtractResult(int result) {
        // Code 0 means success. Codes 1, 2, 7, 8 and 255 produce their own message; other nonzero
        // codes show the generic error message.
        if (result != 0) {
            AppUtils.dismissLoadingDialog();
            if (result == 1) {
                Toast.makeText(getApplicationContext(), "EXIT WARNING", Toast.LENGTH_SHORT).show();
            } else if (result == 2) {
                Toast.makeText(getApplicationContext(), "EXIT FATAL", Toast.LENGTH_SHORT).show();
            } else if (result == 7) {
                Toast.makeText(getApplicationContext(), "EXIT CMD ERROR", Toast.LENGTH_SHORT).show();
            } else if (result == 8) {
                Toast.makeText(getApplicationContext(), "EXIT MEMORY ERROR", Toast.LENGTH_SHORT).show();
            } else if (result == 255) {
                Toast.makeText(getApplicationContext(), "EXIT NOT SUPPORT", Toast.LENGTH_SHORT).show();
            } else {
                AppUtils.showCustomToast(BirthdayTemplateActivity.this, getResources().getString(StringIds.errorMessage));
            }
            return;
        }
        AppUtils.dismissLoadingDialog();
        openTemplate(selectedModel, selectedCategory);
    }

    @Override
    public void onFilterRequested(Bitmap currentBitmap) {
        openFragment(BackgroundFilterFragment.newInstance(this, currentBitmap, false));
    }

    /**
     * Draws the input through a color matrix with saturation 0 onto a new ARGB_8888 bitmap of the
     * same size. The input bitmap is not changed.
     */
    public final Bitmap toGrayscale(Bitmap inputBitmap) {
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();

        Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(grayscaleBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);

        canvas.drawBitmap(inputBitmap, 0, 0, paint);

        return grayscaleBitmap;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (templateView != null) {
            templateView.setBitmap(bitmap);
        }
    }

    /**
     * Records the premium flag and refreshes the overlay before loading starts. The check here is
     * on the template's directory, not the extracted folder inside it; if that directory exists,
     * openTemplate still downloads when the inner folder is missing.
     */
    public void selectTemplate(BackgroundModel model, String categoryName, boolean isAdsShow) {
        withAds = isAdsShow;
        updateAdVisibility();


        this.selectedModel = model;
        this.selectedCategory = categoryName;
        String filePath = MyApplication.getInstance().getFilePath() + "/" + categoryName + "/" + model.getId();
        if (AppUtils.fileExists(filePath)) {
            openTemplate(model, categoryName);
        } else {
            AppUtils.showLoadingDialog(this, 1);
            String dirPath = AppUtils.ensureDir(getApplicationContext(), filePath);
            String fileName = model.getId() + ".zip";
            downloadTemplateZip(model.getUrl(), dirPath, fileName);
        }
    }

    /**
     * The fragment is added on top of the container and put on the back stack, so popFragment and
     * the back callback can remove it.
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(AnimIds.animEnter, AnimIds.animEnter, AnimIds.animExit, AnimIds.animExit)
                .add(ViewIds.fragmentContainer, fragment)
                .addToBackStack("Transaction")
                .commit();
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAdjustRequested(Bitmap currentBitmap) {
        openFragment(AdjustFragment.newInstance(this, currentBitmap));
    }

    /**
     * Ignored while no template is loaded. Type 1 sets fromFilter and any other type clears it,
     * and the overlay is recomputed either way.
     */
    @Override
    public void onBackgroundSelected(Bitmap bitmap, int type) {
        if (templateView != null) {
            templateView.setBitmap(bitmap);
            fromFilter = type == 1;
            updateAdVisibility();
        }

    }

    public Bitmap scaleToScreen(Bitmap bitmap) {
        return AppUtils.scaleBitmap(bitmap, screenWidth, screenHeight);
    }

    /**
     * Results for request codes 2024 and 2025 go to the interstitial and rewarded managers
     * respectively. Other codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        if (i2 == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(i2, i3, intent);
        } else if (i2 == 2025) {
            RewardedAdManager.getInstance().onActivityResult(i2, i3, intent);
        }
    }

    /**
     * Before Save, the composition's selection is cleared, because captureAndSave draws
     * canvasFrame exactly as it appears. A visible previewImage means the template is locked, so
     * the unlock sheet opens instead of saving.
     */
    @Override
    public void onClick(View view) {
        if (ViewIds.saveButton == view.getId()) {
            if (templateView != null) {
                templateView.clearSelection();
            }
            if (previewImage.getVisibility() == View.VISIBLE) {
                showSheet1();
            } else {
                captureAndSave();
            }
        } else if (ViewIds.closeAdsButton == view.getId()) {
            // Hides the overlay only until the next updateAdVisibility call, which can show it
            // again.
            rootLayout.setVisibility(View.INVISIBLE);
        } else if (ViewIds.unlockButton == view.getId()) {
            showSheet1();
        } else if (ViewIds.backButton == view.getId()) {
            backCallback.handleOnBackPressed();
        }
    }

    /**
     * initViews must run first because it sets the screen size used by loadTemplateConfig. The
     * "isads" extra is read after the first template is composed; onResume then recomputes the
     * overlay with it, since templateReady is already true by that point.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBirthdayTemplate);
        templateDir = getIntent().getStringExtra("filePath");
        categoryName = getIntent().getStringExtra("Cat_name");
        // Cut type 0 takes the bitmap cached under "cutcrop"; any other value takes the one under
        // "CutCut".
        cutType = getIntent().getIntExtra("iscut", 1);
        initViews();
        if (cutType == 0) {
            sourceBitmap = BitmapCache.getBitmap("cutcrop");
            loadTemplateConfig();
        } else {
            sourceBitmap = BitmapCache.getBitmap("CutCut");
            loadTemplateConfig();
        }
        loadTemplateList();
        if (getIntent().getLongExtra("isads", 0) == 1) {
            withAds = true;
        }


        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started.
        resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCustomImageResult);

        // With no fragment in the container, back opens the exit sheet. The swipe-hint, adjust and
        // filter fragments are popped. Any other fragment type is left in place and nothing
        // happens.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment headerFragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
                if (headerFragment == null) {
                    showSheet2();
                } else if (headerFragment instanceof SwipeHintFragment) {
                    popFragment();
                } else if (headerFragment instanceof AdjustFragment) {
                    popFragment();
                } else if (headerFragment instanceof BackgroundFilterFragment) {
                    popFragment();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("PhotoTemplates_adjust_view", "PhotoTemplates");
    }

    /**
     * shutdown lets a pending save finish but accepts no new task after it.
     */
    protected void onDestroy() {
        AppUtils.dismissLoadingDialog();
        executor.shutdown();
        super.onDestroy();
    }


    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the overlay when the activity returns to the front, for example after a rewarded
     * ad or the purchase screen.
     */
    @Override
    public void onResume() {
        if (templateReady) {
            updateAdVisibility();
        }
        super.onResume();
    }

    /**
     * Paired with onStop. A download that completes while the activity is stopped does not reach
     * this listener.
     */
    public void onStart() {
        super.onStart();
        if (fetchListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.addListener(fetchListener);
        }
    }

    public void onStop() {
        super.onStop();
        if (fetchListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.removeListener(fetchListener);
        }
    }

    /**
     * Listeners are attached again each time the sheet opens, then the sheet expands.
     */
    public void showSheet1() {
        ImageView bottomSheetCloseBtn = sheetLayout1.findViewById(ViewIds.unlockSheetClose);
        LinearLayout watchAdBtn = (LinearLayout) sheetLayout1.findViewById(ViewIds.watchAdButton);
        LinearLayout purchaseBuyNowBtn = (LinearLayout) sheetLayout1.findViewById(ViewIds.purchaseButton);

        watchAdBtn.setOnClickListener(this::onSheet1WatchAdClick);
        purchaseBuyNowBtn.setOnClickListener(this::onSheet1PurchaseClick);
        sheetLayout1.setOnClickListener(this::onSheet1DismissClick);
        bottomSheetCloseBtn.setOnClickListener(this::onSheet1CloseClick);

        sheetBehavior1.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Cancel, close and a tap on the sheet background all just hide it; only the exit button
     * finishes the activity.
     */
    public void showSheet2() {
        ImageView bottomSheetCloseBtn = sheetLayout2.findViewById(ViewIds.exitSheetClose);
        LinearLayout sheetCancelBtn = (LinearLayout) sheetLayout2.findViewById(ViewIds.exitCancelButton);
        LinearLayout sheetExitBtn = (LinearLayout) sheetLayout2.findViewById(ViewIds.exitConfirmButton);

        sheetCancelBtn.setOnClickListener(this::onSheet2CloseClick);
        sheetExitBtn.setOnClickListener(this::onSheet2ExitClick);
        sheetLayout2.setOnClickListener(this::onSheet2DismissClick);
        bottomSheetCloseBtn.setOnClickListener(this::onSheet2CancelClick);
        sheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

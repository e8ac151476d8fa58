/*
 * Runs the photo editing screen. It loads a starting picture, chosen by intent extras, into a
 * BlendEditorView sized to the free screen area. The user can lay background and overlay images
 * over it with blend modes and opacity, and add stickers, movable text, filters, adjustments,
 * flips and music. Category lists come from Firebase and are cached for a day in TemplatePrefs,
 * while layer images are downloaded with Fetch and routed back by a numeric tag. Saving snapshots
 * the crop panel on a single-thread executor; with music chosen, FFmpeg turns the picture and
 * audio into an MP4, otherwise the picture is shown after an interstitial. currentTool and the
 * fragment back stack together decide what the back button closes, and several flags decide when
 * the unlock strip, ads or quotes appear.
 */
package com.ixberix.birthday.videomaker.photoeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ViewCreatedImage;
import com.ixberix.birthday.videomaker.gifimagesquotes.QuotesListActivityIMG;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.photoeditor.adjust.AdjustFragment;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.photoeditor.model.CategoryModel;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.template.CreatedVideoPlay;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.ixberix.birthday.videomaker.ultil.LayerGestureCallback;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.arthenica.mobileffmpeg.Config;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.white.progressview.HorizontalProgressView;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.NativeAdManager;
import ads.RewardedAdManager;
import app.backgrounds.BackgroundFragment;
import app.backgrounds.BackgroundListFragment;
import app.backgrounds.OverlayFragment;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import app.backgrounds.StickerFragment;
import app.backgrounds.SwipeHintFragment;
import app.backgrounds.TextFragment;
import app.ui.binding.ImageOverlayBinding;
import app.ui.binding.PhotoEditorScreenBinding;
import editor.BlendEditorView;
import editor.ToolType;
import app.background.BackgroundFilterFragment;
import app.frames.EdgeToEdgeActivity;
import app.media.MusicCategoryFragment;
import sticker.StickerView;
import text.MovableTextView;

import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Picasso;

public class MainActivity extends EdgeToEdgeActivity implements View.OnClickListener, BackgroundFilterFragment.FilterCallback, ToolMenuAdapter.OnToolSelectedListener, LayerGestureCallback, AdjustFragment.AdjustListener {
    /**
     * Blend mode for the background layer. setBackgroundBlend takes it from
     * AppUtils.getPorterDuffModes by a model's mode value, and the tab listener takes it by the
     * code map entry of the picked tab. It is passed to the editor view whenever a background file
     * is applied.
     */
    private PorterDuffXfermode backgroundBlend;
    /**
     * Overlay counterpart of backgroundBlend, set by setOverlayBlend and by the overlay tab
     * listener, and passed to the editor view in applyOverlayFile.
     */
    private PorterDuffXfermode overlayBlend;
    /**
     * Holds either the mode value a background model set or the position of the last tab picked.
     * The tab listener skips a tab whose position equals it, and selectBackgroundTab looks for the
     * tab whose code maps to it.
     */
    private int backgroundModeIndex;
    private int overlayModeIndex;

    /**
     * Public so that onClick, loadBackgroundImage and onVideoReady can run the same closing logic
     * as the system back button by calling handleOnBackPressed directly.
     */
    public OnBackPressedCallback backPressedCallback;
    /**
     * Largest size the editing picture may take. computeAreaSize sets these in onCreate before any
     * bitmap is scaled; the width is the full screen width.
     */
    int areaWidth;
    int areaHeight;
    /**
     * Stays null until a starting bitmap loads, so every use outside setup checks it first.
     * setBaseBitmap and setBlendBitmaps replace it with a new view each time.
     */
    BlendEditorView editorView;
    EffectPagerAdapter effectPagerAdapter;
    OverlayPagerAdapter overlayPagerAdapter;
    /**
     * Style of the text being edited, copied from the active text view by storeTextStyle so that
     * TextFragment can read it back through the public getters.
     */
    String overlayText;
    Typeface textTypeface;
    int textColor;
    int backTextColor;
    public StickerView currentSticker;
    /**
     * Static, so it outlives this activity. It is set to null when back leaves the screen and when
     * returning to the video caller, and each new text view replaces it.
     */
    public static MovableTextView activeTextView;
    /**
     * Length in milliseconds of the chosen audio, read from MediaPlayer.getDuration in playMusic.
     * Export progress divides FFmpeg's elapsed time by it.
     */
    public long videoDuration;
    /**
     * An empty or null value means no music. saveAndExport then saves a still picture instead of
     * encoding a video.
     */
    private String audioPath;
    /**
     * File FFmpeg writes to. On Android 10 and later outputUri is its MediaStore copy; below that,
     * outputUri is built from this path after the interstitial closes.
     */
    private String outputFilePath;
    /**
     * Source path when the screen is opened from the video flow. saveBitmapToStorage overwrites
     * this same file with the edit.
     */
    private String editedImagePath;
    private Uri outputUri;
    /**
     * Created on the main thread in saveAndExport. onFfmpegFinished posts timeoutTask on it 500 ms
     * after a successful run.
     */
    private Handler timeoutHandler;
    private Runnable timeoutTask;
    private Runnable bannerRunnable;
    private ActivityResultLauncher<Intent> purchaseLauncher;
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Category lists fetched from Firebase or read back from TemplatePrefs. The pager adapters and
     * the tab binders read entries from these lists by position.
     */
    private ArrayList effectCategories;
    private ArrayList overlayCategories;
    private ArrayList stickerCategories;
    private StickerPagerAdapter stickerPagerAdapter;
    private CategoryTabAdapter stickerTabAdapter;
    /**
     * The picture that filters and adjustments start from. It is the scaled base in setBaseBitmap,
     * the scaled second bitmap in setBlendBitmaps, and then whatever each filter or adjust
     * callback returns.
     */
    private Bitmap currentBitmap;
    /**
     * Entry type from the "type" extra. It only picks analytics event names, for the values 3, 4,
     * 6 and 7.
     */
    int pageType = -1;

    /**
     * Set by the rewarded ad's reward callback and read when that ad is dismissed.
     */
    private boolean rewardEarned = false;
    /**
     * backgroundApplied, overlayApplied and filterApplied mark that locked content is in use.
     * updateAdVisibility shows the unlock strip while any of them is set.
     */
    private boolean backgroundApplied = false;
    private boolean overlayApplied = false;
    private boolean filterApplied = false;

    private boolean isFromVideo = false;
    /**
     * Only when this is true does back with no tool open show the exit sheet instead of finishing.
     */
    private boolean isFromEditor = false;
    /**
     * Used both as Fetch download tags (1 for background, 2 for overlay) and as the tab state
     * values that the tab listeners compare against.
     */
    final int firstValue = 1;
    final int secondValue = 2;
    private final int noneValue = 0;
    private final int oneValue = 1;
    private final int twoValue = 2;
    /**
     * Opacity taken from the chosen category. It is applied to the matching seek bar after the
     * layer file has been set.
     */
    private int overlayOpacity = 100;
    private int backgroundOpacity = 100;
    private PhotoEditorScreenBinding binding;
    private LinearLayout toolSheetLayout;
    private ConstraintLayout exitSheetLayout;
    private LinearLayout bottomSheetLayout;
    private BottomSheetBehavior toolSheet;
    private BottomSheetBehavior bottomSheet;
    private BottomSheetBehavior exitSheet;
    /**
     * -1 until an export starts; cancelExport passes any other value to FFmpeg.cancel.
     */
    private long ffmpegExecutionId = -1L;
    /**
     * A single thread, so saves run one at a time in the order submitted. It is shut down in
     * onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries save results from the executor thread back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The png value of the last overlay or background model. When it equals firstValue, the
     * matching tab listener refuses modes whose code is secondValue.
     */
    private int overlayTabState = 0;
    private int backgroundTabState = 0;
    private HorizontalProgressView exportProgressBar;
    private TextView exportProgressText;
    private Timer quoteTimer;
    private TextView quoteTextView;
    String pendingName = "";
    /**
     * Id of the latest enqueued download, written by onDownloadEnqueued and -1 before any.
     * fetchListener ignores events for any other id, so only the most recent request is applied.
     */
    final int[] downloadIdHolder = {-1};
    /**
     * The tool whose panel the back handler closes when no fragment is shown. NONE means back
     * leaves the screen.
     */
    private ToolType currentTool = ToolType.NONE;

    /**
     * Registered with the shared download manager only between onStart and onStop. A download that
     * finishes while the screen is stopped is therefore not applied here.
     */
    private final FetchListener fetchListener = new FetchListener() {
        @Override
        public void onError(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            // Downloads started elsewhere in the shared manager are skipped; only the last request
            // from this screen shows the export error.
            if (download.getId() != downloadIdHolder[0]) return;
            AppUtils.showCustomToast(MainActivity.this, getString(R.string.text_err_exp_str));
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onStarted(com.tonyodev.fetch2.Download download, List list, int i3) {

        }

        @Override
        public void onProgress(com.tonyodev.fetch2.Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {

        }

        @Override
        public void onDownloadBlockUpdated(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2core.DownloadBlock downloadBlock, int i3) {

        }

        @Override
        public void onAdded(com.tonyodev.fetch2.Download download) {

        }

        @Override
        public void onWaitingNetwork(com.tonyodev.fetch2.Download download) {

        }

        @Override
        public void onPaused(com.tonyodev.fetch2.Download download) {

        }

        @Override
        public void onCancelled(com.tonyodev.fetch2.Download download) {
            // A cancelled download only closes the loading dialog that applyBackgroundModel or
            // applyOverlayModel opened.
            if (download.getId() != downloadIdHolder[0]) return;
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onResumed(com.tonyodev.fetch2.Download download) {

        }

        @Override
        public void onQueued(com.tonyodev.fetch2.Download download, boolean b) {

        }

        @Override
        public void onCompleted(com.tonyodev.fetch2.Download download) {
            Log.d("MyDDDDD", "Download Main: " + download.getFile());
            // The log above runs for every download. This id check keeps other downloads in the
            // shared manager from changing this screen.
            if (download.getId() != downloadIdHolder[0]) return;
            // The tag tells whether the file is a background (1) or an overlay (2)
            if (firstValue == Integer.parseInt(download.getTag())) {
                applyBackgroundFile(download.getFile());
            } else if (secondValue == Integer.parseInt(download.getTag())) {
                applyOverlayFile(download.getFile());
            }
        }

        @Override
        public void onRemoved(com.tonyodev.fetch2.Download download) {

        }
    };
    /**
     * The percentage the first displayed export progress must not exceed. startExport resets it to
     * 50, together with progressAllowed, for each export.
     */
    private int progressThreshold = 50;
    private MediaPlayer musicPlayer;
    private boolean isMusicPlaying = false;
    private final Handler bannerHandler = new Handler(Looper.getMainLooper());

    /**
     * Time in milliseconds since the epoch of the last loaded banner. The initial 0 lets the first
     * load go at once.
     */
    private long lastAdShownTime = 0L;

    /**
     * Minimum gap between banner loads. loadBanner postpones any earlier request by the time that
     * remains.
     */
    private final int bannerIntervalMs = 6000;

    /**
     * Blocks a second banner request while one is loading. Only onBannerLoaded clears it.
     */
    private boolean isBannerLoading = false;
    /**
     * Marks that a postponed banner load is queued on bannerHandler; retryBanner runs only while
     * it is true.
     */
    private boolean bannerPending = false;
    /**
     * Stays true until the first export progress value is shown, then opens the gate for all later
     * values.
     */
    private boolean progressAllowed = true;
    /**
     * Shared by both native ad loaders. Once any native ad loads or a fallback is shown, later
     * failures show no fallback.
     */
    boolean nativeAdPending = true;
    /**
     * Strings shown in the export sheet when ads are off. They are replaced only with non-empty
     * lists, so rotateQuote's index range stays valid once rotation has started.
     */
    public ArrayList quotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setContentView so the whole screen is built from its
        // root.
        binding = PhotoEditorScreenBinding.inflate(getLayoutInflater());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(binding.getRoot());

        System.gc();

        Intent intent = getIntent();
        // Read before the tool adapter is built, because the adapter receives this flag.
        isFromVideo = intent.getBooleanExtra("isFromVideo", false);

        // The adapter reports each picked tool to onToolSelected, which this activity implements.
        ToolMenuAdapter toolMenuAdapter = new ToolMenuAdapter(this, this, isFromVideo);
        binding.shelfList.setAdapter(toolMenuAdapter);
        binding.backIcon.setOnClickListener(this);
        binding.quoteShelf.setOnClickListener(this);
        binding.colorBand.setOnClickListener(this);
        binding.gradientBand.setOnClickListener(this);
        binding.doneIcon.setOnClickListener(this);
        binding.playerControls.backButton.setOnClickListener(this);
        binding.playerControls.doneButton.setOnClickListener(this);
        binding.playIcon.setOnClickListener(this);
        binding.backRow.setOnClickListener(this);
        // The three sheets live in included layouts, so they are looked up by id rather than
        // through the binding.
        toolSheetLayout = findViewById(R.id.statuses_bottom_sheet);
        bottomSheetLayout = findViewById(R.id.export_bottom_sheet);
        exitSheetLayout = findViewById(R.id.exit_bottom_sheet);

        // All three sheets start hidden. setupAdSlot, showToolSheet and showExitSheet expand them
        // later.
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        exitSheet = BottomSheetBehavior.from(exitSheetLayout);
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


        binding.stickerRail.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        toolSheet = BottomSheetBehavior.from(toolSheetLayout);
        toolSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        updateBannerVisibility();
        // Must run before any bitmap loads below, because setBaseBitmap and setBlendBitmaps scale
        // to areaWidth and areaHeight.
        computeAreaSize();

        pageType = getIntent().getIntExtra("type", -1);

        if (pageType == 3) {
            AppUtils.logEvent("PhotoTemplates_edit_photo_view", "PhotoTemplates");
        } else if (pageType == 6) {
            AppUtils.logEvent("Frame_edit_photo_view", "Frame");
        } else if (pageType == 7) {
            AppUtils.logEvent("Cards_edit_photo_view", "Cards");
        } else if (pageType == 4) {
            AppUtils.logEvent("Edit_edit_photo_view", "Edit");
        }

        // The first matching extra picks the source: a content Uri, the video flow's file path, a
        // frame blended with the cached cut photo, the cached cut photo, or else the cached
        // created picture.
        if (getIntent().getBooleanExtra("isFromBlend", false)) {
            // Disk and memory caching are off so the image is decoded fresh. The signature keys
            // the request on areaWidth.
            Glide.with(this)
                    .asBitmap()
                    .load((Uri) getIntent().getParcelableExtra("imageUri"))
                    .signature(new CacheSignature(areaWidth))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                        public void postToUiThread(Bitmap bitmap, Transition<? super Bitmap> b_2Var) {
                            // setBaseBitmap builds and adds views, so the decoded bitmap is handed
                            // to the UI thread first.
                            runOnUiThread(() -> applyBitmap(bitmap));
                        }

                        private void applyBitmap(Bitmap bitmap) {
                            try {
                                setBaseBitmap(bitmap);
                            } catch (Exception e) {
                                AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap obj, Transition<? super Bitmap> b_2Var) {
                            postToUiThread(obj, b_2Var);
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                            super.onLoadFailed(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {

                        }
                    });
        } else if (isFromVideo) {
            // Kept in a field because saveBitmapToStorage later overwrites this same path.
            editedImagePath = getIntent().getStringExtra(AppUtils.pathNewKey);

            Glide.with(this)
                    .asBitmap()
                    .load(editedImagePath)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                        public void postToUiThread(Bitmap bitmap, Transition<? super Bitmap> b_2Var) {
                            runOnUiThread(() -> applyBitmap(bitmap));
                        }

                        private void applyBitmap(Bitmap bitmap) {
                            try {
                                setBaseBitmap(bitmap);

                            } catch (Exception e) {
                                AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap obj, Transition<? super Bitmap> b_2Var) {
                            postToUiThread(obj, b_2Var);
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                            super.onLoadFailed(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {

                        }
                    });
        } else if (getIntent().getBooleanExtra("isFromFrame", false)) {
            // The loader stays visible until the frame arrives. applyBitmap hides it before
            // building the editor.
            binding.renderLoader.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .asBitmap()
                    .load(getIntent().getStringExtra("frameUri"))
                    .signature(new CacheSignature(areaWidth))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Bitmap>() {
                        public void postToUiThread(Bitmap bitmap, Transition<? super Bitmap> b_2Var) {
                            runOnUiThread(() -> applyBitmap(bitmap));
                        }

                        private void applyBitmap(Bitmap bitmap) {
                            try {
                                binding.renderLoader.setVisibility(View.INVISIBLE);
                                // The frame is the base picture and the cached "cutcrop" picture
                                // is the blend bitmap. Both are scaled to the same area.
                                setBlendBitmaps(bitmap, BitmapCache.getBitmap("cutcrop"));
                            } catch (Exception e) {
                                AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap obj, Transition<? super Bitmap> b_2Var) {
                            postToUiThread(obj, b_2Var);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {

                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                            super.onLoadFailed(drawable);
                        }
                    });
        } else if (getIntent().getBooleanExtra("isFromEdit", false)) {
            isFromEditor = true;
            // The cut photo from the editor is the only picture here, and isFromEditor makes back
            // show the exit sheet.
            setBaseBitmap(BitmapCache.getBitmap("cutcrop"));
        } else {
            setBaseBitmap(BitmapCache.getBitmap(AppUtils.createdPic));
        }

        binding.muteIcon.setOnClickListener(this);

        binding.categoryPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // refreshStickerPanel builds the tab adapter before the pager gets its adapter, so
                // stickerTabAdapter exists whenever a page is selected.
                stickerTabAdapter.setSelected(position);
            }
        });
        // Both blend tab rows get the same labels, and their positions are mapped to modes through
        // AppUtils.getCodeMap.
        List tabs = Arrays.asList(getResources().getStringArray(R.array.layout));

        for (int i = 0; i < tabs.size(); i++) {
            binding.mainTabs.addTab(binding.mainTabs.newTab().setText((CharSequence) tabs.get(i)));
        }
        binding.mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Picking the stored position again does nothing. Example: with position 2 stored,
                // tapping tab 2 leaves the mode untouched, while tapping tab 3 maps 3 through the
                // code map to a mode key and looks up its Xfermode.
                if (backgroundModeIndex != tab.getPosition()) {
                    // A model whose png value is 1 (firstValue) accepts only modes whose code is
                    // not 2 (secondValue). A refused tab still shows as selected, but the blend
                    // and the stored index keep their earlier values.
                    if (backgroundTabState == firstValue) {
                        if (((Integer) AppUtils.getCodeMap().get(Integer.valueOf(tab.getPosition()))).intValue() != secondValue) {
                            backgroundModeIndex = tab.getPosition();
                            backgroundBlend = (PorterDuffXfermode) AppUtils.getPorterDuffModes().get((Integer) AppUtils.getCodeMap().get(tab.getPosition()));
                            BlendEditorView view = editorView;
                            if (view != null) {
                                // The editor redraws with the new mode. Before any picture has
                                // loaded, the mode is only stored and is used with the next
                                // applied file.
                                view.setBackgroundXfermode(backgroundBlend);
                            }
                        }
                    } else {
                        backgroundModeIndex = tab.getPosition();
                        backgroundBlend = (PorterDuffXfermode) AppUtils.getPorterDuffModes().get((Integer) AppUtils.getCodeMap().get(tab.getPosition()));

                        BlendEditorView view = editorView;
                        if (view != null) {
                            view.setBackgroundXfermode(backgroundBlend);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        for (int i = 0; i < tabs.size(); i++) {
            binding.layerTabs.addTab(binding.layerTabs.newTab().setText((CharSequence) tabs.get(i)));
        }
        binding.layerTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (overlayModeIndex != tab.getPosition()) {
                    // Same rules as the background tabs, applied to the overlay layer through
                    // overlayModeIndex and overlayTabState.
                    if (overlayTabState == firstValue) {
                        if (((Integer) AppUtils.getCodeMap().get(Integer.valueOf(tab.getPosition()))).intValue() != secondValue) {
                            overlayModeIndex = tab.getPosition();
                            overlayBlend = (PorterDuffXfermode) AppUtils.getPorterDuffModes().get((Integer) AppUtils.getCodeMap().get(tab.getPosition()));
                            BlendEditorView view = editorView;
                            if (view != null) {
                                view.setOverlayXfermode(overlayBlend);
                            }
                        }
                    } else {
                        overlayModeIndex = tab.getPosition();
                        overlayBlend = (PorterDuffXfermode) AppUtils.getPorterDuffModes().get((Integer) AppUtils.getCodeMap().get(tab.getPosition()));
                        BlendEditorView view = editorView;
                        if (view != null) {
                            view.setOverlayXfermode(overlayBlend);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        binding.mainSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress goes straight to the background alpha. applyBackgroundFile sets
                // this bar's progress, which routes the category opacity through here.
                BlendEditorView view = editorView;
                if (view != null) {
                    view.setBackgroundAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.focusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The overlay alpha follows this bar. applyOverlayFile sets its progress to the
                // category opacity after the layer is set.
                BlendEditorView view = editorView;
                if (view != null) {
                    view.setOverlayAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Sets the unlock strip's first state before any layer has been applied.
        updateAdVisibility();
        // The purchase screen's result goes to onPhotoResult, which refreshes the adapters on
        // RESULT_OK.
        purchaseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPhotoResult(result));

        // The quotes list returns its chosen text as the "msg" extra, which onFilePicked adds as a
        // text view.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onFilePicked(result));

        // Posted so the panels are hidden after layout, when getHeight returns real heights;
        // slideDown would move them by 0 before that.
        binding.main.post(new Runnable() {
            @Override
            public final void run() {
                slideToolbarInvisible(binding.playerControls.getRoot());
                slideDown(binding.shapePanel);
                slideDown(binding.animationsPanel);
                slideDown(binding.stickerPanel);
            }
        });

        // Open fragments close first, by type. Otherwise the current tool's panel closes. Only
        // with no fragment and no tool does back leave the screen, through the exit sheet when
        // isFromEditor is set.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment != null) {
                    if (fragment instanceof TextFragment) {
                        updateBannerVisibility();
                        // hideSystemUi restores the fullscreen flag and pops the text fragment.
                        hideSystemUi();
                    } else if (fragment instanceof SwipeHintFragment) {
                        // The swipe hint closes without touching currentTool, so the tool panel
                        // under it stays open.
                        popBackStackSafely();

                    } else if (fragment instanceof AdjustFragment) {
                        updateBannerVisibility();
                        popBackStackSafely();
                        currentTool = ToolType.NONE;

                    } else if (fragment instanceof BackgroundFilterFragment) {
                        updateBannerVisibility();
                        popBackStackSafely();
                        currentTool = ToolType.NONE;

                    } else if (fragment instanceof MusicCategoryFragment) {
                        updateBannerVisibility();
                        popBackStackSafely();
                        currentTool = ToolType.NONE;

                    } else if (fragment instanceof BackgroundFragment) {
                        // The text fragment is found by the class-name tag that showResultFragment
                        // gave it, and it reloads its backgrounds before the background picker
                        // closes.
                        TextFragment textFragment = (TextFragment) getSupportFragmentManager().findFragmentByTag(TextFragment.class.getName());

                        if (textFragment != null) {
                            textFragment.loadBackgrounds();
                        }
                        popBackStackSafely();
                        currentTool = ToolType.NONE;
                    }
                } else {
                    if (currentTool == ToolType.NONE) {
                        // The static text reference is dropped before leaving, so it does not keep
                        // pointing at this screen's view.
                        activeTextView = null;
                        if (isFromEditor) {
                            showExitSheet();
                        } else {
                            finish();
                        }
                    } else if (currentTool == ToolType.STICKER) {
                        slideDown(binding.stickerPanel);
                        currentTool = ToolType.NONE;
                    } else if (currentTool == ToolType.OVERLAY) {
                        if (editorView != null) {
                            // 0 ends the layer selection that EFFECT (1) or OVERLAY (2) started in
                            // onToolSelected.
                            editorView.setIsForUserImageSelected(0);
                        }
                        slideDown(binding.shapePanel);
                        slideToolbarInvisible(binding.playerControls.getRoot());
                        currentTool = ToolType.NONE;
                    } else if (currentTool == ToolType.EFFECT) {
                        if (editorView != null) {
                            editorView.setIsForUserImageSelected(0);
                        }
                        slideDown(binding.animationsPanel);
                        slideToolbarInvisible(binding.playerControls.getRoot());
                        currentTool = ToolType.NONE;
                    } else if (currentTool == ToolType.WATERMARK) {
                        slideToolbarInvisible(binding.playerControls.getRoot());
                        currentTool = ToolType.NONE;
                    } else if (currentTool == ToolType.FILTER || currentTool == ToolType.TEXT
                            || currentTool == ToolType.FLIP || currentTool == ToolType.ADJUST
                            || currentTool == ToolType.MUSIC || currentTool == ToolType.QUOTES) {
                        // These tools keep no panel here; their fragments are closed above while
                        // still open, so only the tool is reset.
                        currentTool = ToolType.NONE;
                    }
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public void onClick(View view) {
        // The three band views also act as retry buttons. Each one reruns its category panel's
        // loader.
        if (ViewIds.quoteShelf == view.getId()) {
            showStickerPanel();
        } else if (ViewIds.colorBand == view.getId()) {
            showEffectPanelFromTab();
        } else if (ViewIds.gradientBand == view.getId()) {
            showOverlayPanel();
        } else if (ViewIds.backIcon == view.getId()) {
            // Back, done and the toolbar back button all run the same back logic.
            backPressedCallback.handleOnBackPressed();
        } else if (ViewIds.doneIcon == view.getId()) {
            backPressedCallback.handleOnBackPressed();
        } else if (R.id.doneButton == view.getId()) {
            backPressedCallback.handleOnBackPressed();
        } else if (ViewIds.backRow == view.getId()) {
            if (pageType == 3) {
                AppUtils.logEvent("PhotoTemplates_click_save", "PhotoTemplates");
            } else if (pageType == 6) {
                AppUtils.logEvent("Frame_click_save", "Frame");
            } else if (pageType == 7) {
                AppUtils.logEvent("Cards_click_save", "Cards");
            } else if (pageType == 4) {
                AppUtils.logEvent("Edit_click_save", "Edit");
            }
            // Saves at once when ads are off, or when no locked item is selected and the unlock
            // strip is hidden; otherwise it offers the unlock sheet. Example: a locked overlay
            // sets overlayApplied, the strip shows, and a tap opens the sheet instead of saving.
            if (MyApplication.adsDisabled) {
                saveImage();
            } else if (!AppUtils.lockedItemSelected && binding.aspectStrip.getVisibility() != View.VISIBLE) {
                saveImage();
            } else {
                showToolSheet(1);
            }
        } else if (ViewIds.backButton == view.getId()) {
            backPressedCallback.handleOnBackPressed();
        } else if (ViewIds.playIcon == view.getId()) {
            // isMusicPlaying, not the player state, decides between pause and resume.
            if (isMusicPlaying) {
                pauseMusic();
            } else {
                resumeMusic();
            }
        } else if (ViewIds.muteIcon == view.getId()) {
            // Clearing audioPath makes the next save produce a picture instead of a video. The
            // player is released and nulled, so resumeMusic does nothing afterwards.
            audioPath = "";
            if (musicPlayer != null) {
                musicPlayer.pause();
                musicPlayer.release();
            }
            musicPlayer = null;
            binding.coverRow.setVisibility(View.GONE);
        }
    }

    private void scheduleHelpZoomTip() {
        // Posted to the main looper so the hint fragment is added after the current step, such as
        // applying a layer, has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showHelpZoomTip();
            }
        });
    }

    private void showHelpZoomTip() {
        boolean ishelpzoomedit = AppPrefs.getBoolean(getApplicationContext(), "HelpZoomEdit", false);
        // The "HelpZoomEdit" preference is set on first show, so the hint appears once per
        // install.
        if (!ishelpzoomedit) {
            // commitAllowingStateLoss lets the hint be added even if a late download finishes
            // after state was saved, without throwing.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SwipeHintFragment.newInstance())
                    .addToBackStack(SwipeHintFragment.class.getName()).commitAllowingStateLoss();
            AppPrefs.putBoolean(getApplicationContext(), "HelpZoomEdit", true);
        }
    }

    private void computeAreaSize() {
        Log.i("WidthHeight", "adsHeight" + BannerAdManager.bannerHeightPx + " areaHeight" + areaHeight);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int adsHeight = !MyApplication.adsDisabled ? BannerAdManager.bannerHeightPx : 0;
        // Example: with heightPixels 2000, two 60dp bars of 165 px each, a 150 px banner and a 30
        // px margin, areaHeight is 2000 − 510 = 1490. With ads off, the banner term is 0.
        areaHeight = dm.heightPixels
                - (Math.round(getResources().getDimension(R.dimen.dimen_60dp))
                + Math.round(getResources().getDimension(R.dimen.dimen_60dp))
                + adsHeight
                + Math.round(getResources().getDimension(R.dimen.editor_area_margin))
        );
        areaWidth = dm.widthPixels;
    }

    private void openQuotesList() {
        // The result goes through pickerLauncher to onFilePicked.
        pickerLauncher.launch(new Intent(this, QuotesListActivityIMG.class).putExtra("isQuotesLoadMain", true));
    }

    public void hideSystemUi() {
        // The same flag that onCreate sets.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pops the top fragment, which is the text fragment when the back handler calls this.
        getSupportFragmentManager().popBackStack();
    }

    public boolean checkStoragePermission() {
        // Returns true only when permission is already granted; otherwise it requests it with code
        // 1 and returns false. Android 13 (API 33) and later ask for READ_MEDIA_AUDIO, older
        // versions for READ_EXTERNAL_STORAGE, and runtime checks start at Android 6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.READ_MEDIA_AUDIO}, 1);
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    public void collapseBottomSheet() {
        // Hides the export sheet. It is called on cancel, on FFmpeg failure and from the timeout
        // task.
        if (bottomSheet != null)
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void popBackStackSafely() {
        // A failed pop is logged instead of crashing the back handler.
        try {
            getSupportFragmentManager().popBackStack();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void showFragment(Fragment fragment) {
        // Adds the fragment on top of the container with enter and exit animations and a
        // back-stack entry, so back removes it again.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_exit)
                .add(R.id.fragment_container, fragment)
                .addToBackStack("Transaction")
                .commit();
    }

    public void clearBackgroundSelection() {
        // Removes the background layer and its locked flag, then recomputes the unlock strip.
        backgroundApplied = false;
        updateAdVisibility();
        BlendEditorView view = editorView;

        if (view != null) {
            view.setBackgroundLayer(null, 0, null);
        }
    }

    public void applyBackgroundModel(BackgroundModel backgroundModel, boolean isAdsEnable, String catKey, int selectedOpacity) {
        // selectedOpacity is a category position, and its opacity is read from the effect pager's
        // category at that position.
        backgroundOpacity = effectPagerAdapter.getOpacityAt(selectedOpacity);

        String folderPath = MyApplication.getInstance().getLightFxDir() + "/" + catKey;


        // If the category folder exists, applyCachedBackground checks for the file itself.
        // Otherwise the folder is created and the file downloaded with tag 1, and fetchListener
        // applies it when done.
        if (AppUtils.fileExists(folderPath)) {
            applyCachedBackground(backgroundModel, isAdsEnable, folderPath);
        } else {
            AppUtils.showLoadingDialog(MainActivity.this, 1);
            backgroundApplied = isAdsEnable;
            // The blend is set before the download so the file is drawn with this model's mode
            // when it arrives.
            setBackgroundBlend((int) backgroundModel.getMode(), (int) backgroundModel.getPng());
            updateAdVisibility();
            String path = AppUtils.ensureDir(getApplicationContext(), folderPath);
            downloadImage(backgroundModel.getUrl(), path, backgroundModel.getId(), firstValue);
        }
    }

    public int getTextBackgroundColor() {
        return backTextColor;
    }

    public void clearOverlaySelection() {
        // Removes the overlay layer and its locked flag, then recomputes the unlock strip.
        overlayApplied = false;
        updateAdVisibility();
        BlendEditorView view = editorView;
        if (view != null) {
            view.setOverlayLayer(null, 0, null);
        }
    }

    public void applyOverlayModel(BackgroundModel overlayModel, boolean isAdsEnable, String catKey, int selectedOpacity) {
        // Same flow as applyBackgroundModel, using the overlay pager's opacity, the overlays
        // folder and download tag 2.
        overlayOpacity = overlayPagerAdapter.getOpacityAt(selectedOpacity);

        String folderPath = MyApplication.getInstance().getOverlaysDir() + "/" + catKey;

        if (AppUtils.fileExists(folderPath)) {
            applyCachedOverlay(overlayModel, isAdsEnable, folderPath);
        } else {
            AppUtils.showLoadingDialog(MainActivity.this, 1);

            overlayApplied = isAdsEnable;
            setOverlayBlend((int) overlayModel.getMode(), (int) overlayModel.getPng());
            updateAdVisibility();
            String path = AppUtils.ensureDir(getApplicationContext(), folderPath);
            downloadImage(overlayModel.getUrl(), path, overlayModel.getId(), secondValue);
        }
    }

    public void setupAdSlot() {
        // Prepares and expands the export sheet for each export. With ads, a native ad or a large
        // banner is loaded under a shimmer, as remote config decides; without ads, quotes rotate
        // instead.
        LinearLayout nativeAdLayout = bottomSheetLayout.findViewById(R.id.adContainerNative);
        FrameLayout bannerAdLayout = bottomSheetLayout.findViewById(R.id.adContainerBanner);
        ShimmerFrameLayout shimmerLayout = bottomSheetLayout.findViewById(R.id.shimmer_container_native);
        quoteTextView = bottomSheetLayout.findViewById(R.id.quotes_text_id);

        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("isShowNative")) {
                loadNativeAdWithShimmer(nativeAdLayout, shimmerLayout);
            } else {
                shimmerLayout.startShimmer();
                BannerAdManager.getInstance().showLargeBanner(MainActivity.this, nativeAdLayout, MyApplication.remoteConfig.getString("Large_Banner"), 2, new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onBannerLoaded() {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
            }
        } else {
            // quoteTimer stays set between exports and is cleared only by cancelExport and
            // onDestroy, so the quote view and its copy listener are set up once.
            if (quoteTimer == null) {
                quoteTextView.setVisibility(View.VISIBLE);
                bannerAdLayout.setVisibility(View.GONE);
                startQuoteRotation();
                quoteTextView.setOnClickListener(v -> {
                    // Tapping the quote copies its current text to the clipboard.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text label", quoteTextView.getText());
                    clipboard.setPrimaryClip(clip);
                });
            }
        }

        // Bound here, so updateExportProgress does nothing until the first export sheet has been
        // set up.
        exportProgressBar = bottomSheetLayout.findViewById(R.id.export_progress);
        exportProgressText = bottomSheetLayout.findViewById(R.id.progress_value);

        LinearLayout cancelButton = bottomSheetLayout.findViewById(R.id.cancel_layout);
        cancelButton.setOnClickListener(v -> cancelExport(v));

        // Dragging is off so the sheet stays open until cancel or collapseBottomSheet closes it.
        bottomSheet.setDraggable(false);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void updateBannerVisibility() {
        // With ads on, this goes through loadBanner's interval check; with ads off, the banner
        // host and its shimmer are hidden.
        if (!MyApplication.adsDisabled) {
            loadBanner();
        } else {
            binding.skeletonHost.setVisibility(View.GONE);
            binding.paletteRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLayerGestureStarted() {
        // While the user drags a layer, the open effect or overlay panel slides away;
        // onLayerGestureEnded slides it back.
        if (currentTool == ToolType.EFFECT) {
            slideDown(binding.animationsPanel);
        } else if (currentTool == ToolType.OVERLAY) {
            slideDown(binding.shapePanel);
        }
    }

    @Override
    public void onLayerGestureEnded() {
        if (currentTool == ToolType.EFFECT) {
            slideUp(binding.animationsPanel);
        } else if (currentTool == ToolType.OVERLAY) {
            slideUp(binding.shapePanel);
        }
    }

    private void showResultFragment(boolean update) {
        // Replaces the container's content with the text editor and tags it by class name so the
        // back handler can find it. update true means the active text is being edited.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, TextFragment.newInstance(update),
                        TextFragment.class.getName())
                .addToBackStack(TextFragment.class.getName())
                .commit();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The adjusted picture becomes the new starting point and is shown in the editor.
        currentBitmap = bitmap;
        editorView.setSourceBitmap(bitmap);
    }

    @Override
    public void onBackgroundSelected(Bitmap bitmap, int type) {
        currentBitmap = bitmap;
        // type 1 marks a locked filter, which keeps the unlock strip visible. A null bitmap
        // changes only the flag.
        filterApplied = 1 == type;

        if (bitmap != null)
            editorView.setSourceBitmap(bitmap);


        updateAdVisibility();
    }

    private void updateAdVisibility() {
        // When the "is_video_show" preference is set, the strip is left as it is; showRewardedAd
        // hides it when it sets that preference. Otherwise a locked item or any applied flag shows
        // it.
        if (MyApplication.adsDisabled) {
            binding.aspectStrip.setVisibility(View.GONE);
            binding.skeletonHost.setVisibility(View.GONE);
            binding.paletteRow.setVisibility(View.GONE);

        } else if (!AppPrefs.getBoolean(getApplicationContext(), "is_video_show", false)) {
            if (AppUtils.lockedItemSelected) {
                binding.aspectStrip.setVisibility(View.VISIBLE);
            } else if (!overlayApplied && !backgroundApplied && !filterApplied) {
                binding.aspectStrip.setVisibility(View.GONE);
            } else {
                binding.aspectStrip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void runFfmpeg(String[] ffmpegCommands) {
        Log.d("newFfmpeg", "Started command : ffmpeg " + Arrays.toString(ffmpegCommands));
        // Starts FFmpeg asynchronously and keeps the id for cancelExport. The statistics callback
        // set right after is global in Config, and each report is posted to the main thread.
        ffmpegExecutionId = com.arthenica.mobileffmpeg.FFmpeg.executeAsync(ffmpegCommands, (executionId, returnCode) -> onFfmpegFinished(ffmpegCommands, executionId, returnCode));
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports with 5 ms or less of output time are skipped.
                        if (statistics.getTime() > 5) {
                            float progress = computeProgressPercent(statistics.getTime(), videoDuration);
                            // The first value shown must be at most progressThreshold; after that
                            // progressAllowed is false and every value passes. Example: a first
                            // report of 30% shows and opens the gate, so 80% shows later, while a
                            // first report of 70% is held back until one of 50% or less arrives.
                            if (!(progress > progressThreshold) || !progressAllowed) {
                                progressAllowed = false;
                                updateExportProgress(progress);
                            }
                        }
                    }
                });
            }
        });
        Log.e("newFfmpeg", "execFFmpegMergeVideo executionId-" + ffmpegExecutionId);
    }

    private void onFfmpegFinished(String[] ffmpegCommands, long executionId, int returnCode) {
        // 0 is success and 255 is the code mobile-ffmpeg reports for a cancelled run; any other
        // value is a failure.
        if (returnCode == 0) {
            Log.d("newFfmpeg", "Finished command : ffmpeg " + Arrays.toString(ffmpegCommands));
            // On Android 10 and later, the file written to the temp folder is copied into
            // MediaStore. Below that it already sits in the Movies folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputUri = saveVideoToMediaStore(buildVideoFileName(),
                        new File(outputFilePath));
            }
            // The timeout task ends the flow 500 ms later: it closes the sheet, shows the export
            // time-out message and the interstitial.
            timeoutHandler.postDelayed(timeoutTask, 500L);
        } else if (returnCode == 255) {
            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.text_err_exp_str));
            collapseBottomSheet();
            Log.e("newFfmpeg", "Async command execution cancelled by user.");
        } else {
            collapseBottomSheet();
            AppUtils.showCustomToast(MainActivity.this, getString(R.string.text_failed_try_again));
            Log.e("onFailure", "Failure : ");
            Log.e("newFfmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
        }
    }

    private void startQuoteRotation() {
        // Starts only once and only with at least one quote. The first rotation runs at once, then
        // every 8000 ms at a fixed rate.
        if (quoteTimer == null && quotes.size() >= 1) {
            quoteTimer = new Timer();
            quoteTimer.scheduleAtFixedRate(new QuoteRotationTask(), 0L, 8000L);
        }
    }


    private void pauseMusic() {
        // Acts only on a player that is really playing, so the icon and flag match the player.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            isMusicPlaying = false;
            updateMusicIcon();
        }
    }

    private void playMusic() {
        // Rebuilds the player from audioPath, prepares it synchronously and starts it, and its
        // duration becomes videoDuration for export progress. When playback ends, the icon turns
        // back to play; errors are only printed, and isMusicPlaying stays false.
        try {
            releaseMusic();
            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(audioPath);
            musicPlayer.prepare();

            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isMusicPlaying = false;
                    updateMusicIcon();
                }
            });
            videoDuration = musicPlayer.getDuration();
            musicPlayer.start();
            isMusicPlaying = true;
            updateMusicIcon();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeMusic() {
        // Continues from the paused position. If the player already reports playing, it is rebuilt
        // and started from the beginning; without a player, as after mute, nothing happens.
        if (musicPlayer != null) {
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
                isMusicPlaying = true;
                updateMusicIcon();
            } else {
                try {
                    musicPlayer.release();
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setDataSource(audioPath);
                    musicPlayer.prepare();
                    musicPlayer.start();
                    isMusicPlaying = true;

                    updateMusicIcon();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateMusicIcon() {
        if (isMusicPlaying) {
            binding.playIcon.setImageResource(R.drawable.ic_pause_btn);
        } else {
            binding.playIcon.setImageResource(R.drawable.ic_play_btn);
        }

    }

    private float computeProgressPercent(double elapsedTime, long totalDuration) {
        // Example: 15000 ms out of 30000 ms gives 50.0. Values past the end are capped at 100, and
        // a zero duration gives infinity, which is also capped at 100.
        return Math.min((float) elapsedTime / totalDuration * 100.0F, 100.0F);
    }

    private void releaseMusic() {
        // Leaves musicPlayer null and the icon on play, so later pause and resume calls do nothing
        // until playMusic runs again.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
            isMusicPlaying = false;
            updateMusicIcon();
        }
    }

    private String buildVideoFileName() {
        // Locale.ENGLISH keeps the month abbreviation in English on any device. The name has
        // one-second resolution.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        Date now = new Date();
        return "video_" + formatter.format(now) + ".mp4";
    }

    private Uri saveVideoToMediaStore(String fileName, File sourceFile) {
        // Creates a MediaStore video row and copies sourceFile into it. The row Uri is returned,
        // or null if the insert failed; copy errors are logged and the Uri is still returned.
        ContentResolver resolver = getContentResolver();
        Uri newUri = null;
        ContentValues newVideoValues = new ContentValues();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, the row is placed under Movies plus the app's folder suffix
            // and marked pending, so other apps see it only once the copy ends.
            String relativePath = Environment.DIRECTORY_MOVIES + AppUtils.appFolderSuffix;

            File file;
            file = new File(relativePath);
            if (!file.exists()) {
                file = new File(relativePath);
                file.mkdirs();
            }

            newVideoValues.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
            newVideoValues.put(MediaStore.Video.Media.TITLE, fileName);
            newVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            newVideoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            newVideoValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            newVideoValues.put(MediaStore.Video.Media.IS_PENDING, 1);

            Uri external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

            newUri = resolver.insert(external, newVideoValues);
            if (newUri == null) {
                Log.e("UriError", "Failed to create new MediaStore record.");
            }
        } else {
            // Below Android 10, the DATA column names the target file in the Movies folder
            // directly.
            String targetPath = AppUtils.getMoviesFolder().getAbsolutePath();

            File targetFile = new File(targetPath, fileName);

            newVideoValues.put(MediaStore.Video.Media.TITLE, fileName);
            newVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            newVideoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            newVideoValues.put(MediaStore.Video.Media.DATA, targetFile.getAbsolutePath());

            newUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newVideoValues);
            if (newUri == null) {
                Log.e("UriError", "Failed to create new MediaStore record.");
            }
        }

        if (newUri != null) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd = resolver.openFileDescriptor(newUri, "w");

                if (pfd == null) {
                    throw new FileNotFoundException("ParcelFileDescriptor is null");
                }

                FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                FileInputStream fis = new FileInputStream(sourceFile);

                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at end of file, which ends the loop. Copying in 8192-byte chunks
                // keeps memory use flat for any file size.
                while ((length = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }

                fos.close();
                fis.close();

                pfd.close();

                // Clearing IS_PENDING publishes the finished video.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    newVideoValues.clear();
                    newVideoValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                    resolver.update(newUri, newVideoValues, null, null);
                }

            } catch (Exception e) {
                Log.e("FileOperationError", "Error copying file: " + e.getMessage(), e);
            } finally {
                // Closes the descriptor on any exit, including a failed copy.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        Log.e("FileOperationError", "Error closing ParcelFileDescriptor: " + e.getMessage(), e);
                    }
                }
            }
        }

        return newUri;
    }

    private void startExport(String[] command) {
        // Order matters: the progress gate is reset, music paused, and the sheet shown, which
        // binds the progress views, before the bar is set to 0 and FFmpeg starts.
        progressThreshold = 50;
        progressAllowed = true;
        pauseMusic();
        setupAdSlot();
        updateExportProgress(0.0F);
        runFfmpeg(command);
    }

    private static void logEnqueueError(com.tonyodev.fetch2.Error error) {
        Log.e("Fetch", "Error enqueuing download: " + error.toString());
    }

    private void onDownloadEnqueued(com.tonyodev.fetch2.Request request) {
        // Runs once the manager accepts the request. From then on, fetchListener handles only this
        // id.
        downloadIdHolder[0] = request.getId();
        Log.d("Fetch", "Download Enqueued: " + request.getFile());
    }

    public void showToolSheet(int type) {
        // Unlock sheet: watching a rewarded video or buying unlocks the content, while tapping the
        // background or the close button just hides it. The listeners are set again on each call.
        ImageView btnSheetClose = toolSheetLayout.findViewById(R.id.iv_closeBottomSheet);
        LinearLayout btnSubscribe = toolSheetLayout.findViewById(R.id.adBottomSheetContainer);
        LinearLayout btnWatchVideo = toolSheetLayout.findViewById(R.id.watchVideoBottomSheetContainer);

        btnWatchVideo.setOnClickListener(v -> onWatchVideoClicked(v));

        btnSubscribe.setOnClickListener(v -> onPurchaseClicked(v));

        toolSheetLayout.setOnClickListener(v -> onToolSheetLayoutClicked(v));

        btnSheetClose.setOnClickListener(v -> onToolSheetCloseClicked(v));

        toolSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void showExportInterstitial() {
        // After the ad closes, opens the player with the video. The path extra put first is
        // replaced by the Uri under the same key.
        InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(MainActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                AppUtils.dismissLoadingDialog();
                Intent intent = new Intent(MainActivity.this, CreatedVideoPlay.class);
                intent.putExtra(AppUtils.pathNewKey, outputFilePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    scanMediaFile(outputUri);
                    intent.putExtra(AppUtils.pathNewKey, outputUri);
                } else {
                    // Below Android 10 there is no MediaStore Uri yet, so one is built from the
                    // output file before scanning.
                    outputUri = AppUtils.getFileUri(getApplicationContext(), new File(outputFilePath));
                    scanMediaFile(outputUri);
                    intent.putExtra(AppUtils.pathNewKey, outputUri);
                }
                startActivity(intent);
            }
        }, true, false);
    }

    private void scanMediaFile(Uri uri) {
        // Asks the media scanner to index the video so gallery apps list it.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        sendBroadcast(intent);
    }

    private void onToolSheetCloseClicked(View v) {
        toolSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onToolSheetLayoutClicked(View v) {
        toolSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onPurchaseClicked(View v) {
        // The purchase result comes back through purchaseLauncher to onPhotoResult.
        toolSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        Intent intent = new Intent(MainActivity.this, AppPurchaseActivity.class);
        purchaseLauncher.launch(intent);
    }

    private void onWatchVideoClicked(View v) {
        // Hides the unlock sheet before the ad is loaded and shown.
        toolSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        showRewardedAd();
    }

    private void cancelExport(View v) {
        // Hides the sheet, stops quote rotation and cancels FFmpeg; the cancelled run then reports
        // code 255 to onFfmpegFinished.
        collapseBottomSheet();
        if (quoteTimer != null) {
            quoteTimer.cancel();
            quoteTimer = null;
        }

        if (ffmpegExecutionId != -1L) {
            com.arthenica.mobileffmpeg.FFmpeg.cancel(ffmpegExecutionId);
        }
    }

    /**
     * Runs on the Timer's own thread, so text changes are posted to the UI thread and skipped once
     * the activity is finishing.
     */
    class QuoteRotationTask extends TimerTask {
        @Override
        public void run() {
            if (!isFinishing()) {
                runOnUiThread(() -> updateQuoteText());
            }
        }

        private void updateQuoteText() {
            rotateQuote();
        }
    }

    private void rotateQuote() {
        // Picks a quote at AppUtils.randomInRange(0, size - 1). Rotation starts only with at least
        // one quote, and quotes is never replaced with an empty list.
        quoteTextView.setText(
                (CharSequence) quotes.get(
                        AppUtils.randomInRange(0, quotes.size() - 1)
                )
        );
    }

    private void showRewardedAd() {
        // A loading dialog covers the ad load, and offline failures get their own message.
        RewardedAdManager.getInstance().show(this, new RewardedAdManager.RewardedAdListener() {
            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(MainActivity.this, 1);
                AppUtils.updateLoadingMessage(getResources().getString(R.string.please_wait_while_we_load_your_ad));
            }

            @Override
            public void onAdLoadFailed(boolean isOffline) {
                AppUtils.dismissLoadingDialog();
                if (isOffline) {
                    AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.hmm_seems_you_re_offline));
                }
            }

            @Override
            public void onAdDismissed(boolean isRewarded) {
                // Either the reward callback's flag or the manager's isRewarded unlocks. The
                // preference stops updateAdVisibility from showing the strip again.
                if (rewardEarned || isRewarded) {
                    AppUtils.lockedItemSelected = false;
                    overlayApplied = false;
                    backgroundApplied = false;
                    binding.aspectStrip.setVisibility(View.GONE);
                    AppPrefs.putBoolean(getApplicationContext(), "is_video_show", true);
                }
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                AppUtils.dismissLoadingDialog();
                ad.show(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned = true;
                    }
                });
            }
        });
    }

    public void updateExportProgress(float progress) {
        // Example: 42.867 formats as "42.87" and shows "42", while 99.999 rounds to "100.00" and
        // shows "100". Locale.US keeps a dot as the decimal mark, so indexOf finds it.
        if (exportProgressBar != null) {
            exportProgressBar.setProgress((int) progress);

            String progressString = String.format(Locale.US, "%.2f", progress);
            String truncatedProgressString = progressString.substring(0, progressString.indexOf("."));
            exportProgressText.setText(truncatedProgressString);

        }
    }

    private void setBackgroundBlend(int modeIndex, int typeColor) {
        // modeIndex is a mode key for getPorterDuffModes. typeColor, the model's png value,
        // becomes the tab state the tab listener checks.
        backgroundTabState = typeColor;
        backgroundModeIndex = modeIndex;
        backgroundBlend = (PorterDuffXfermode) AppUtils.getPorterDuffModes().get(backgroundModeIndex);
    }

    private void setOverlayBlend(int modeIndex, int typeColor) {
        // Overlay counterpart of setBackgroundBlend, feeding overlayTabState and overlayBlend.
        overlayTabState = typeColor;
        overlayModeIndex = modeIndex;
        overlayBlend = (PorterDuffXfermode) AppUtils.getPorterDuffModes().get(overlayModeIndex);
    }

    private void selectBackgroundTab() {

        // Selects the first tab whose code equals backgroundModeIndex, and selecting it fires the
        // tab listener. Example: with a code map of 0→3 and 1→5 and an index of 5, tab 1 is
        // selected; if none match, nothing changes.
        for (int i = 0; i < AppUtils.getCodeMap().size(); i++) {
            if (((Integer) AppUtils.getCodeMap().get(Integer.valueOf(i))).intValue() == backgroundModeIndex) {
                binding.mainTabs.selectTab(binding.mainTabs.getTabAt(i));
                break;
            }
        }
    }

    private void selectOverlayTab() {

        // Same search as selectBackgroundTab, applied to the overlay tab row.
        for (int i = 0; i < AppUtils.getCodeMap().size(); i++) {
            if (((Integer) AppUtils.getCodeMap().get(Integer.valueOf(i))).intValue() == overlayModeIndex) {
                binding.layerTabs.selectTab(binding.layerTabs.getTabAt(i));

                break;
            }
        }
    }

    private void refreshAdapters() {

        // Each existing pager's adapter is notified so its pages bind again after a purchase
        // returns RESULT_OK.
        if (overlayPagerAdapter != null) {
            Objects.requireNonNull(binding.focusPager.getAdapter()).notifyDataSetChanged();
        }

        if (effectPagerAdapter != null) {
            Objects.requireNonNull(binding.mainPager.getAdapter()).notifyDataSetChanged();
        }
    }

    private void onPhotoResult(ActivityResult result) {

        if (result.getResultCode() == RESULT_OK) {
            // Recomputes the strip and rebinds pages only when the purchase screen returns
            // RESULT_OK.
            updateAdVisibility();
            refreshAdapters();
        }
    }

    private void onFilePicked(ActivityResult result) {

        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String msg = result
                    .getData()
                    .getStringExtra("msg");

            // Size 50, colours 0 (white text and no background colour) and no typeface.
            addTextView(50, 0, 0, null, msg);
        }
        // The tool is reset whether or not a quote was picked, so back does not act on QUOTES
        // afterwards.
        currentTool = ToolType.NONE;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    public void removeTextView() {
        // Removes the selected text from the crop panel and drops the reference, so later edits
        // have no target.
        if (activeTextView != null) {
            binding.cropPanel.removeView(activeTextView);
            activeTextView = null;
        }
    }

    public void editSelectedText() {
        // Copies the active text's style into the fields that TextFragment reads, then opens it in
        // update mode.
        if (activeTextView != null) {
            storeTextStyle(activeTextView.getTextColor(),
                    activeTextView.getBackTextColor(),
                    activeTextView.getTypeFace(),
                    activeTextView.getText()
            );
            showResultFragment(true);
        }
    }

    private void setBaseBitmap(Bitmap value) {

        if (value != null) {
            Bitmap editBitmap = AppUtils.scaleBitmap(value,
                    areaWidth,
                    areaHeight
            );
            editorView = new BlendEditorView(
                    MainActivity.this,
                    editBitmap,
                    null,
                    MainActivity.this
            );
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.cropPanel.getLayoutParams();
            // -1 is RelativeLayout.TRUE, which turns the centring rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            params.width = editBitmap.getWidth();
            params.height = editBitmap.getHeight();
            Log.i("WidthHeight", "BitmapWidth" + editBitmap.getWidth() + " BitmapHeight" + editBitmap.getHeight());

            binding.cropPanel.setLayoutParams(params);
            binding.cropPanel.requestLayout();
            // The old editor view is removed first, so only one stays in the panel.
            binding.filterPanel.removeAllViews();
            binding.filterPanel.addView(editorView);
            currentBitmap = editBitmap;

        }
    }

    private void setBlendBitmaps(Bitmap firstBitmap, Bitmap secondBitmap) {
        // Both bitmaps are scaled to the same area. The first sets the crop panel's size, and the
        // second is passed to the editor as its blend bitmap.
        if (firstBitmap != null) {
            Log.i("WidthHeight", "AreaWidth" + areaWidth + " areaHeight" + areaHeight);
            Bitmap editBitmap = AppUtils.scaleBitmap(firstBitmap, areaWidth, areaHeight);
            Bitmap blendBitmap = AppUtils.scaleBitmap(secondBitmap, areaWidth, areaHeight);

            editorView = new BlendEditorView(MainActivity.this, editBitmap, blendBitmap, MainActivity.this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.cropPanel.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            params.width = editBitmap.getWidth();
            params.height = editBitmap.getHeight();
            Log.i("WidthHeight", "BitmapWidth" + editBitmap.getWidth() + " BitmapHeight" + editBitmap.getHeight());
            binding.cropPanel.setLayoutParams(params);
            binding.cropPanel.requestLayout();
            binding.filterPanel.removeAllViews();
            binding.filterPanel.addView(editorView);
            // The filter and adjust tools start from the second bitmap here, not from the frame.
            currentBitmap = blendBitmap;

        }
    }

    public final String getOutputDirectory() {
        // On Android 10 and later, FFmpeg writes to the app's temp folder and the file is copied
        // into MediaStore afterwards; below that, it writes straight to the Movies folder.
        String outputDirectoryPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputDirectoryPath = MyApplication.getInstance().getTempVideoDir();
        } else {
            outputDirectoryPath = AppUtils.getMoviesFolder().getAbsolutePath();
        }
        return outputDirectoryPath;
    }

    public void downloadImage(String onlineUri, String catId, String fileName, int adType) {
        // catId is the target folder, and the file is named fileName inside it. The tag, "1" or
        // "2", tells fetchListener which layer to apply, and a null folder shows the not-saved
        // message instead.
        if (catId != null) {
            String filePath = AppUtils.buildFilePath(catId, fileName);

            com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(onlineUri, filePath);
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            request.setTag("" + adType);

            MyApplication.downloadManager.enqueue(
                    request,
                    given -> onDownloadEnqueued(given),
                    given -> logEnqueueError(given));
        } else {
            AppUtils.showCustomToast(MainActivity.this, getString(R.string.your_photo_not_saved));
        }
    }

    private void addStickerView(Bitmap bitmap) {
        // Adds a full-size sticker layer to the crop panel and makes it current, deselecting the
        // active text.
        final StickerView sticker = new StickerView(getApplicationContext());
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onStickerDeleted() {
                sticker.destroy();
                binding.cropPanel.removeView(currentSticker);
            }

            @Override
            public void onStickerSelected(StickerView selected) {
                // Selecting a sticker takes edit mode off the previous one, so only one shows its
                // handles.
                deselectSticker();
                currentSticker = selected;
                selected.setInEdit(true);
            }

            @Override
            public void onStickerMoved(StickerView moved) {

            }

            @Override
            public void onStickerReleased(StickerView released) {

            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        binding.cropPanel.addView(sticker, params);
        currentSticker = sticker;
        deselectTextView();

    }

    /**
     * Takes edit mode off the current sticker, which hides its handles before saving or switching
     * tools.
     */
    public void deselectSticker() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    private void deselectTextView() {
        MovableTextView textView = activeTextView;
        if (textView != null) {
            textView.deselect(textView);
        }
    }

    private void setupStickerTabs() {
        // Built from stickerCategories before the pager's adapter, so the tab row and the pages
        // use the same list.
        stickerTabAdapter = new CategoryTabAdapter(stickerCategories);
        binding.stickerRail.setAdapter(stickerTabAdapter);
    }

    public void loadBackgroundImage(String link) {
        // Adds the image at link as a sticker. Back closes the open panel first, and submit()
        // loads with no view target while the listener does the work.
        backPressedCallback.handleOnBackPressed();
        Glide.with(this)
                .load(link).listener(new RequestListener<Drawable>() {
                    private boolean handleResource(Drawable drawable, Object obj, Target<Drawable> h_2Var, DataSource a_2Var, boolean z10) {
                        runOnUiThread(() -> applyDrawable(drawable));
                        return false;
                    }

                    private void applyDrawable(Drawable drawable) {
                        try {
                            // A drawable that is not a BitmapDrawable fails the cast and shows the
                            // error message; failed loads show nothing.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                addStickerView(bitmap);
                            }
                        } catch (Exception e) {
                            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.opps_some_went_wrong));
                        }
                    }

                    @Override
                    public boolean onLoadFailed(GlideException q_2Var, Object obj, Target<Drawable> h_2Var, boolean z10) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable o1, Object o2, Target<Drawable> h_2Var, DataSource a_2Var, boolean z10) {
                        return handleResource(o1, o2, h_2Var, a_2Var, z10);
                    }
                }).submit();
    }

    public void addTextView(int textSize, int textColor, int backTextColor, Typeface typeface, String value) {
        // Zero means the default for the size and both colours; text colour 0 becomes white.
        final MovableTextView textView = new MovableTextView(this);
        textView.setText(value);

        if (typeface != null) {
            textView.setTypefaceN(typeface);
        }

        if (backTextColor != 0) {
            textView.setBackTextColor(backTextColor);
        }

        if (textSize != 0) {
            textView.setTextSize(textSize);
        }

        if (textColor != 0) {
            textView.setTextColor(textColor);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        deselectTextView();
        // The text view is its own touch listener and handles moving itself.
        textView.setOnTouchListener(textView);
        binding.cropPanel.addView(textView);
        activeTextView = textView;
    }

    private void storeTextStyle(int textColor, int backTextColor, Typeface textTypeface, String overlayText) {
        this.textColor = textColor;
        this.overlayText = overlayText;
        this.textTypeface = textTypeface;
        this.backTextColor = backTextColor;
    }

    public void applyTextStyle(int textColor, int backTextColor, Typeface textTypeface, String overlayText) {
        // The background colour is always applied, the text is replaced only when textColor is
        // non-zero, and a null typeface keeps the old one.
        if (activeTextView != null) {
            activeTextView.setTextColor(textColor);

            if (textTypeface != null) {
                activeTextView.setTypefaceN(textTypeface);
            }

            activeTextView.setBackTextColor(backTextColor);
            if (textColor != 0) {
                activeTextView.setText(overlayText);
            }
        }
    }

    public void showTextFragment() {
        // Adds the background picker on top of the text editor. The back handler recognises it and
        // refreshes the text editor when it closes.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new BackgroundFragment())
                .addToBackStack(BackgroundFragment.class.getName())
                .commit();
    }

    public int getTextColor() {
        return textColor;
    }

    public String getOverlayText() {
        return overlayText;
    }

    private void saveImage() {
        // Selection handles are cleared first so they are not drawn into the snapshot.
        deselectSticker();
        deselectTextView();
        try {
            // The snapshot is the size the editor layout was given in setBaseBitmap or
            // setBlendBitmaps. Before that, the params may hold a non-positive value, and
            // createBitmap then throws; the catch below reports this, and nothing is saved.
            Bitmap bitmap = Bitmap.createBitmap(binding.cropPanel.getLayoutParams().width, binding.cropPanel.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Lays the panel out at its current bounds before it is drawn into the canvas.
            binding.cropPanel.layout(binding.cropPanel.getLeft(), binding.cropPanel.getTop(), binding.cropPanel.getRight(), binding.cropPanel.getBottom());
            binding.cropPanel.draw(c);
            binding.cropPanel.setDrawingCacheEnabled(false);

            if (bitmap != null) {
                saveBitmapAsync(bitmap);
            } else {
                AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.your_photo_not_saved));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.your_photo_not_saved));
        }
    }

    private void saveBitmapAsync(Bitmap bitmap) {
        // A loading dialog covers the write; the result comes back on mainHandler.
        AppUtils.showLoadingDialog(MainActivity.this, 1);

        executor.execute(() -> saveBitmapToStorage(bitmap));
    }

    private void saveBitmapToStorage(Bitmap bitmap) {
        // Runs on the executor thread, and all UI work is posted to mainHandler. From the video
        // flow, the source file is deleted and rewritten with the edit; otherwise the bitmap goes
        // to the "SavedFinal" cache entry.
        try {
            if (isFromVideo) {
                FileUtils.deletePath(editedImagePath);
                BitmapCache.saveBitmap(editedImagePath, bitmap);
            } else {
                BitmapCache.cacheBitmap("SavedFinal", bitmap);
            }

        } catch (Exception ignored) {
            mainHandler.post(() -> {
                AppUtils.dismissLoadingDialog();
                AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.your_photo_not_saved));
            });
            return;
        }
        // The main thread is reached only when writing succeeded, so saveAndExport reads the
        // "SavedFinal" entry just written.
        mainHandler.post(() -> onSaveComplete());
    }

    private void onSaveComplete() {
        AppUtils.dismissLoadingDialog();
        saveAndExport();
    }

    private void saveAndExport() {
        // There are three outcomes: back to the video caller with RESULT_OK; with music, a JPEG in
        // the work folder followed by an FFmpeg export; otherwise an interstitial and then the
        // created-image screen.
        if (isFromVideo) {
            activeTextView = null;
            setResult(RESULT_OK);
            finish();
        } else {
            if (audioPath != null && !audioPath.equals("")) {
                // Created on the main thread so the timeout task posted after FFmpeg succeeds runs
                // on the UI thread.
                timeoutHandler = new Handler();
                timeoutTask = new ExportTimeoutTask();
                // onVideoReady sets the work folder together with audioPath. The timestamp keeps
                // each exported photo's name distinct.
                String photoPath = MyApplication
                        .getInstance()
                        .getWorkPath() + "/BirthdayPhoto" + System.currentTimeMillis() + ".jpeg";

                BitmapCache.saveBitmap(photoPath, BitmapCache.getBitmap("SavedFinal"));
                File file = new File(getOutputDirectory(), buildVideoFileName());

                outputFilePath = file.getAbsolutePath();

                // Loop the saved photo as a still video over the chosen audio; the scale filter rounds odd sizes down to even ones
                String[] command = {"-i", audioPath, "-loop", "1", "-i", photoPath,
                        "-vf", "scale='if(eq(mod(iw\\,2)\\,0)\\,iw\\,iw-1)':'if(eq(mod(ih\\,2)\\,0)\\,ih\\,ih-1)'",
                        "-c:v", "libx264", "-tune", "stillimage", "-c:a", "aac", "-strict", "experimental", "-b:a", "192k", "-pix_fmt", "yuv420p", "-shortest", outputFilePath
                };
                // -shortest stops at the audio's end, since the looped image never ends. Example:
                // a 1081 by 1500 photo is scaled to 1080 by 1500, because yuv420p output needs
                // even sizes.
                startExport(command);
            } else {
                InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(MainActivity.this, 3);
                    }

                    @Override
                    public void onAdReady(InterstitialAd ad) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        AppUtils.dismissLoadingDialog();
                        // With no music, the saved "SavedFinal" picture is shown once the
                        // interstitial closes.
                        Intent intent = new Intent(MainActivity.this, ViewCreatedImage.class);
                        startActivity(intent);
                    }
                }, true, false);
            }
        }
    }

    class ExportTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Runs 500 ms after a successful FFmpeg run. It removes its own pending callback and
            // hands over to the interstitial, which opens the player.
            collapseBottomSheet();
            AppUtils.showCustomToast(MainActivity.this, getString(R.string.export_time_out));
            timeoutHandler.removeCallbacks(timeoutTask);
            showExportInterstitial();
        }
    }

    private void loadOverlayCategories() {
        // One-time read ordered by "order". A non-empty result builds the pager if none exists and
        // is cached with today's date for the one-day check; an empty result changes nothing, and
        // a cancelled read hides the loader.
        MyApplication.databaseReference.child("Overlay/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                binding.syncLoader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                overlayCategories = new ArrayList<>();
                for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                    BirthTemplateCategory category = postSnapShot.getValue(BirthTemplateCategory.class);
                    overlayCategories.add(category);
                }

                if (overlayCategories.size() >= 1) {
                    if (overlayPagerAdapter == null) {
                        setupOverlayPager();
                    }

                    TemplatePrefs.putObject(getApplicationContext(), "CATEGORYDATAOVERLAY", overlayCategories);
                    TemplatePrefs.putPreference(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE", AppUtils.currentDateString());
                }
            }
        });
    }

    private void setupOverlayPager() {
        // Built only once. TabLayoutMediator names each tab through bindOverlayTab.
        binding.syncLoader.setVisibility(View.INVISIBLE);
        if (overlayPagerAdapter == null) {
            overlayPagerAdapter = new OverlayPagerAdapter(this, overlayCategories);
            binding.focusPager.setAdapter(overlayPagerAdapter);
            new TabLayoutMediator(binding.speedTabs, binding.focusPager, true, true, (tab, position) -> bindOverlayTab(tab, position)).attach();
        }
    }

    private void loadEffectCategories() {
        // Same as loadOverlayCategories, for the effect categories, keys and loader.
        MyApplication.databaseReference.child("LightFx/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                binding.crushLoader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                effectCategories = new ArrayList<>();
                for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                    BirthTemplateCategory category = postSnapShot.getValue(BirthTemplateCategory.class);
                    effectCategories.add(category);
                }
                if (effectCategories.size() >= 1) {
                    if (effectPagerAdapter == null) {
                        setupEffectPager();
                    }

                    TemplatePrefs.putObject(getApplicationContext(), "CATEGORYDATAEFFECT", effectCategories);
                    TemplatePrefs.putPreference(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE", AppUtils.currentDateString());

                }
            }
        });
    }

    private void loadQuotes() {
        // Every branch fetches. The last also fills quotes from the cache first, so rotation has
        // text before the fetch returns.
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.getPreference(this, AppUtils.birthdayQuotesDateKey))) {
            loadQuotesFromFirebase();
        } else if (TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey) == null) {
            loadQuotesFromFirebase();
        } else {
            quotes = new ArrayList<>();
            quotes = (ArrayList) TemplatePrefs.getObject(this, AppUtils.birthdayQuotesKey);
            loadQuotesFromFirebase();
        }
    }

    private void loadQuotesFromFirebase() {
        // Each child value is turned into a string. The list and cache are replaced only when at
        // least one quote came back.
        MyApplication.databaseReference.child(AppUtils.birthdayQuotesKey).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppUtils.showCustomToast(MainActivity.this, getString(R.string.database_error));
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                ArrayList fetchedQuotes = new ArrayList<>();
                for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                    fetchedQuotes.add(String.valueOf(postSnapShot.getValue()));
                }

                if (fetchedQuotes.size() >= 1) {
                    quotes = fetchedQuotes;
                    if (MainActivity.this != null) {
                        TemplatePrefs.putObject(MainActivity.this, AppUtils.birthdayQuotesKey, quotes);
                        TemplatePrefs.putPreference(MainActivity.this, AppUtils.birthdayQuotesDateKey, AppUtils.currentDateString());
                    }
                }

            }
        });
    }

    private void setupEffectPager() {
        // Built only once. TabLayoutMediator names each tab through bindBackgroundTab.
        binding.crushLoader.setVisibility(View.INVISIBLE);
        if (effectPagerAdapter == null) {
            effectPagerAdapter = new EffectPagerAdapter(this, effectCategories);
            binding.mainPager.setAdapter(effectPagerAdapter);
            new TabLayoutMediator(binding.safeTabs, binding.mainPager, true, true, (tab, position) -> bindBackgroundTab(tab, position)).attach();
        }
    }

    private void cancelBottomSheet() {
        // Hides the exit sheet without leaving the screen.
        exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void showEffectPanelFromTab() {
        binding.crushLoader.setVisibility(View.VISIBLE);
        // An expired cache refetches when online. A missing cache fetches only when online and
        // shows retry otherwise. A stored cache builds the pager once from stored data.
        if (AppUtils.isOneDayPassed(getApplicationContext(), TemplatePrefs.getPreference(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            loadEffectCategories();
        } else if (TemplatePrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT") == null) {
            if (toggleCategoryPanel(binding.colorBand, binding.crushLoader))
                loadEffectCategories();
        } else {
            if (effectPagerAdapter == null) {
                effectCategories = new ArrayList<>();
                effectCategories = (ArrayList) TemplatePrefs.getObject(getApplicationContext(), "CATEGORYDATAEFFECT");
                setupEffectPager();
            } else {
                binding.crushLoader.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showOverlayPanel() {
        // Same three cases as showEffectPanelFromTab, using the overlay keys, loader and retry
        // band.
        binding.syncLoader.setVisibility(View.VISIBLE);
        if (AppUtils.isOneDayPassed(getApplicationContext(), TemplatePrefs.getPreference(getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            loadOverlayCategories();
        } else if (TemplatePrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY") == null) {
            if (toggleCategoryPanel(binding.gradientBand, binding.syncLoader))
                loadOverlayCategories();
        } else {
            if (overlayPagerAdapter == null) {
                overlayCategories = new ArrayList<>();
                overlayCategories = (ArrayList) TemplatePrefs.getObject(getApplicationContext(), "CATEGORYDATAOVERLAY");
                setupOverlayPager();
            } else {
                binding.syncLoader.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showStickerPanel() {
        // Same three cases again, for stickers, but a stored cache goes through
        // refreshStickerPanel.
        binding.sparkLoader.setVisibility(View.VISIBLE);
        if (AppUtils.isOneDayPassed(getApplicationContext(), TemplatePrefs.getPreference(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            loadStickerCategories();
        } else if (TemplatePrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER") == null) {
            if (toggleCategoryPanel(binding.quoteShelf, binding.sparkLoader))
                loadStickerCategories();
        } else {
            if (stickerPagerAdapter == null) {
                stickerCategories = new ArrayList<>();
                stickerCategories = (ArrayList) TemplatePrefs.getObject(getApplicationContext(), "CATEGORYDATASTICKER");
                refreshStickerPanel();
            } else {
                binding.sparkLoader.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Returns true when online; otherwise shows the retry view instead of the loader
    private boolean toggleCategoryPanel(View viewToShow, View viewToHide) {
        // viewToShow is the retry band, whose click reruns the matching show method. Online, it is
        // hidden and the loader stays up for the fetch.
        if (AppUtils.isNetworkConnected(this)) {
            viewToShow.setVisibility(View.GONE);
            return true;
        } else {
            viewToHide.setVisibility(View.INVISIBLE);
            viewToShow.setVisibility(View.VISIBLE);
        }
        return false;
    }

    private void loadStickerCategories() {
        // One-time read like the overlay categories, but entries are CategoryModel and the sticker
        // panel is refreshed only when it has no adapter yet.
        MyApplication.databaseReference.child("Sticker/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stickerCategories = new ArrayList<>();
                for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                    CategoryModel category = postSnapShot.getValue(CategoryModel.class);
                    stickerCategories.add(category);
                }
                if (stickerCategories.size() >= 1) {
                    if (stickerPagerAdapter == null)
                        refreshStickerPanel();
                    TemplatePrefs.putObject(getApplicationContext(), "CATEGORYDATASTICKER", stickerCategories);
                    TemplatePrefs.putPreference(getApplicationContext(), "STICKERCATEGORYDATAPORTDATE", AppUtils.currentDateString());

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                binding.sparkLoader.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void refreshStickerPanel() {
        // Tabs are built before the pager gets its adapter, so the page callback in onCreate finds
        // stickerTabAdapter; an existing pager is only notified.
        binding.sparkLoader.setVisibility(View.INVISIBLE);
        if (stickerCategories != null && stickerCategories.size() > 0) {
            if (stickerPagerAdapter == null) {
                setupStickerTabs();
                stickerPagerAdapter = new StickerPagerAdapter(this, stickerCategories);
                binding.categoryPager.setAdapter(stickerPagerAdapter);
            } else {
                stickerPagerAdapter.notifyDataSetChanged();
                stickerTabAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showExitSheet() {
        // Wires the exit sheet each time: exit finishes the activity, every other tap just hides
        // the sheet, and a native ad loads when remote config allows.
        ImageView btnSheetClose = exitSheetLayout.findViewById(R.id.iv_closeExitSheet);
        LinearLayout btnCancel = exitSheetLayout.findViewById(R.id.adBottomSheetCancelContainer);
        LinearLayout btnExit = exitSheetLayout.findViewById(R.id.adBottomSheetExitContainer);
        btnCancel.setOnClickListener(v -> onExitCancelClicked(v));

        btnExit.setOnClickListener(v -> onExitConfirmClicked(v));
        exitSheetLayout.setOnClickListener(v -> onExitSheetOutsideClicked(v));
        btnSheetClose.setOnClickListener(v -> onExitSheetCloseClicked(v));
        LinearLayout nativeAdLayout = exitSheetLayout.findViewById(R.id.native_ad_layout);
        if (!MyApplication.adsDisabled && MyApplication.remoteConfig.getBoolean("isHomeExitDialogNative")) {
            loadNativeAd(nativeAdLayout);
        }

        exitSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onExitCancelClicked(View view) {
        cancelBottomSheet();
    }

    private void onExitConfirmClicked(View view) {
        // Hides the sheet before finishing so it is not left expanded during the exit.
        cancelBottomSheet();
        MainActivity.this.finish();
    }

    private void onExitSheetOutsideClicked(View view) {
        cancelBottomSheet();
    }

    private void onExitSheetCloseClicked(View view) {
        cancelBottomSheet();
    }

    // Loads the banner, or postpones it until the minimum interval since the last one has passed
    private void loadBanner() {
        if (isBannerLoading) {
            Log.d("BannerStatus", "Banner is already loading. Ignored.");
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: a banner loaded 2500 ms ago gives a delay of 6000 − 2500 = 3500 ms before the
        // retry.
        long timeSinceLastAd = currentTime - lastAdShownTime;
        Log.d("TimeRemain", "timeSinceLastAd =" + timeSinceLastAd);

        if (timeSinceLastAd >= bannerIntervalMs) {
            isBannerLoading = true;

            binding.skeletonHost.startShimmer();

            BannerAdManager.getInstance().showBanner(MainActivity.this, binding.paletteRow, MyApplication.remoteConfig.getString("banner"), new BannerAdManager.BannerAdListener() {
                @Override
                public void onBannerLoaded() {
                    isBannerLoading = false;
                    binding.skeletonHost.stopShimmer();
                    binding.skeletonHost.setVisibility(View.GONE);
                    lastAdShownTime = System.currentTimeMillis();
                    Log.d("TimeRemain", "lastAdShownTime =" + lastAdShownTime);

                }

                @Override
                public void onAdClicked() {
                }
            });
        } else {
            // Only one postponed load is kept; a newer request replaces the queued one.
            if (bannerRunnable != null) {
                bannerHandler.removeCallbacks(bannerRunnable);
            }
            bannerPending = true;

            bannerRunnable = () -> retryBanner();
            bannerHandler.postDelayed(bannerRunnable, bannerIntervalMs - timeSinceLastAd);
        }
    }

    private void retryBanner() {
        // Runs the postponed load once, then clears the pending mark.
        if (bannerPending) {
            loadBanner();
            bannerPending = false;
        }
    }

    @Override
    public void onToolSelected(ToolType tool) {
        // currentTool is set first so the back handler knows which panel to close.
        currentTool = tool;
        switch (tool) {
            case FILTER:
                // The filter fragment starts from currentBitmap, and its result comes back through
                // onBackgroundSelected.
                showFragment(BackgroundFilterFragment.newInstance(MainActivity.this,
                        currentBitmap,
                        false
                ));
                break;
            case TEXT:
                showResultFragment(false);
                break;
            case STICKER:
                // Stickers that are being edited lose their handles before the sticker panel
                // slides up.
                deselectSticker();
                showStickerPanel();
                slideUp(binding.stickerPanel);
                break;
            case FLIP:
                if (editorView != null) {
                    editorView.flipImage();
                }
                break;
            case EFFECT:
                deselectSticker();
                slideUp(binding.animationsPanel);
                slideToolbarVisible(binding.playerControls.getRoot());
                if (editorView != null) {
                    // 1 selects the background layer for gestures; OVERLAY uses 2, and back resets
                    // it to 0.
                    editorView.setIsForUserImageSelected(1);
                }
                showEffectPanelFromTab();
                break;
            case OVERLAY:
                deselectSticker();
                slideUp(binding.shapePanel);
                slideToolbarVisible(binding.playerControls.getRoot());
                if (editorView != null) {
                    editorView.setIsForUserImageSelected(2);
                }
                showOverlayPanel();
                break;
            case ADJUST:
                showFragment(AdjustFragment.newInstance(MainActivity.this, currentBitmap));
                break;
            case MUSIC:
                // If permission is missing, the request's result reaches
                // onRequestPermissionsResult, which opens the picker on grant.
                if (checkStoragePermission()) {
                    openGallery();
                }
                break;
            case QUOTES:
                openQuotesList();
                break;
            default:
                break;
        }
    }

    private void openGallery() {
        showFragment(MusicCategoryFragment.newInstance(-1L, false));
    }

    public void onVideoReady(String audioPath, String songName) {
        // Stores the audio, shows its title row, closes the music fragment through the back
        // handler and starts playback. The work folder set here is where saveAndExport writes the
        // JPEG, and quotes load only with ads off, where the export sheet shows them.
        this.audioPath = audioPath;
        binding.uiTitle.setText(songName);
        binding.coverRow.setVisibility(View.VISIBLE);
        backPressedCallback.handleOnBackPressed();
        playMusic();
        MyApplication.getInstance().setWorkPath(FileUtils.getCacheSubdir(getApplicationContext(), AppUtils.workFolder));
        if (audioPath != null && MyApplication.adsDisabled) {
            loadQuotes();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request from this screen uses code 1 for music access, so a grant opens the music
        // picker.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                AppUtils.showCustomToast(this, getString(R.string.permission_denied));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so download events reach this screen only while it is started.
        if (fetchListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.addListener(fetchListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (fetchListener != null && MyApplication.downloadManager != null) {
            MyApplication.downloadManager.removeListener(fetchListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with codes 2024 and 2025 are forwarded to the interstitial and rewarded ad
        // managers.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2025) {
            RewardedAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the player, stops the queued banner load and the quote timer, and shuts down
        // the executor so no new saves are taken.
        releaseMusic();
        AppUtils.dismissLoadingDialog();
        if (bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
        if (quoteTimer != null) {
            quoteTimer.cancel();
            quoteTimer = null;
        }
        executor.shutdown();

        super.onDestroy();
    }

    private void loadNativeAdWithShimmer(LinearLayout adContainer, ShimmerFrameLayout shimmerLayout) {
        // The shimmer runs until an ad or the fallback appears. The fallback shows only when
        // remote config allows it and no native ad has been handled yet.
        shimmerLayout.startShimmer();
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (nativeAdPending) {
                        nativeAdPending = false;
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        NativeAdManager.getInstance().showDynamicAd(adContainer, MainActivity.this);
                    }
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                nativeAdPending = false;
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                NativeAdManager.getInstance().populateNativeAd(nativeAd, adContainer, MainActivity.this);
            }
        }, true);
    }

    private void loadNativeAd(LinearLayout adContainer) {
        // Same as loadNativeAdWithShimmer, without a shimmer, and it shares the nativeAdPending
        // flag with it.
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (nativeAdPending) {
                        nativeAdPending = false;
                        NativeAdManager.getInstance().showDynamicAd(adContainer, MainActivity.this);
                    }
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                nativeAdPending = false;
                NativeAdManager.getInstance().populateNativeAd(nativeAd, adContainer, MainActivity.this);
            }
        }, true);
    }

    public void slideUp(View view) {
        // Slides the view up from one height below to its resting place, using the height at call
        // time.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0.0F);
        animator.start();
    }

    public void slideDown(View view) {
        // Slides the view down by its own height, which hides a panel docked at the bottom.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0.0F, view.getHeight());
        animator.start();
    }

    public void slideToolbarInvisible(final View toolbar) {
        // Slides and fades the player controls out, then swaps the editor toolbar back in when the
        // animation ends.
        toolbar.animate()
                .translationY(toolbar.getHeight())
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setVisibility(View.GONE);
                        binding.editorToolbar.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void slideToolbarVisible(final View toolbar) {
        // Reverse of slideToolbarInvisible: the controls return and the editor toolbar becomes
        // invisible once the animation ends.
        toolbar.animate()
                .translationY(0.0f)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        toolbar.setVisibility(View.VISIBLE);
                        binding.editorToolbar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    private void applyBackgroundFile(String value) {
        // The layer is set with the bar's current value, then the bar moves to the category
        // opacity, and its listener passes the new alpha to the layer. If the value is unchanged,
        // no callback fires, but the layer already has it.
        Bitmap bitmap = BitmapFactory.decodeFile(value);
        if (editorView != null) {
            editorView.setBackgroundLayer(bitmap, binding.mainSeek.getProgress(), backgroundBlend);
        }
        binding.mainSeek.setProgress(backgroundOpacity);
        selectBackgroundTab();
        scheduleHelpZoomTip();
        AppUtils.dismissLoadingDialog();
    }

    private void bindBackgroundTab(TabLayout.Tab tab, int position) {
        // The tab text is the category name localised for the "local" preference.
        tab.setText(AppUtils.getLocalizedName(AppPrefs.getString(getApplicationContext(), "local"), (BirthTemplateCategory) effectCategories.get(position)));
    }

    private void bindOverlayTab(TabLayout.Tab tab, int position) {
        tab.setText(AppUtils.getLocalizedName(AppPrefs.getString(getApplicationContext(), "local"), (BirthTemplateCategory) overlayCategories.get(position)));
    }

    private void applyOverlayFile(String value) {
        // Same steps as applyBackgroundFile, on the overlay layer and focusSeek, with the dialog
        // closed first.
        Bitmap bitmap = BitmapFactory.decodeFile(value);
        AppUtils.dismissLoadingDialog();
        if (editorView != null) {
            editorView.setOverlayLayer(bitmap, binding.focusSeek.getProgress(), overlayBlend);
        }
        binding.focusSeek.setProgress(overlayOpacity);
        selectOverlayTab();
        scheduleHelpZoomTip();
    }

    public void applyCachedBackground(BackgroundModel backgroundModel, boolean isAdsEnable, String folderPath) {
        // Sets the locked flag and blend, then applies the file if it is already in the folder or
        // downloads it with tag 1.
        backgroundApplied = isAdsEnable;
        setBackgroundBlend((int) backgroundModel.getMode(), (int) backgroundModel.getPng());
        updateAdVisibility();
        String value = folderPath + "/" + backgroundModel.getId();

        if (AppUtils.fileExists(value)) {
            applyBackgroundFile(value);
        } else {
            AppUtils.showLoadingDialog(MainActivity.this, 1);
            downloadImage(backgroundModel.getUrl(), folderPath, backgroundModel.getId(), firstValue);
        }
    }

    public void applyCachedOverlay(BackgroundModel overlayModel, boolean isAdsEnable, String folderPath) {
        // Overlay counterpart of applyCachedBackground, downloading with tag 2 when the file is
        // missing.
        overlayApplied = isAdsEnable;
        setOverlayBlend((int) overlayModel.getMode(), (int) overlayModel.getPng());
        updateAdVisibility();
        String value = folderPath + "/" + overlayModel.getId();
        if (AppUtils.fileExists(value)) {
            applyOverlayFile(value);
        } else {
            AppUtils.showLoadingDialog(MainActivity.this, 1);
            downloadImage(overlayModel.getUrl(), folderPath, overlayModel.getId(), secondValue);
        }
    }

    /**
     * One StickerFragment per category, each given the category id and areaWidth.
     */
    public class StickerPagerAdapter extends FragmentStateAdapter {
        private final ArrayList categories;

        public StickerPagerAdapter(FragmentActivity activity, ArrayList<CategoryModel> stickerCategories) {
            super(activity);
            categories = stickerCategories;
        }

        @Override
        public Fragment createFragment(int position) {
            return StickerFragment.newInstance(((CategoryModel) categories.get(position)).getCat_id(), areaWidth);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    public static class OverlayPagerAdapter extends FragmentStateAdapter {
        /**
         * Keeps each created overlay fragment by its position.
         */
        SparseArray fragments = new SparseArray<>();
        private final ArrayList categories;

        public OverlayPagerAdapter(FragmentActivity activity, ArrayList<BirthTemplateCategory> overlayCategories) {
            super(activity);
            categories = overlayCategories;
        }

        /**
         * Private, yet applyOverlayModel in the outer class reads it to get a category's opacity.
         */
        private int getOpacityAt(int position) {
            int opacityDef = (int) ((BirthTemplateCategory) categories.get(position)).getOpacity();

            return opacityDef;
        }

        @Override
        public Fragment createFragment(int position) {
            OverlayFragment fragment = OverlayFragment.newInstance(((BirthTemplateCategory) categories.get(position)).getCat_name(), position);
            fragments.append(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return categories.size();

        }
    }

    /**
     * One BackgroundListFragment per effect category, each given the category name and position.
     */
    public static class EffectPagerAdapter extends FragmentStateAdapter {
        private final ArrayList categories;

        public EffectPagerAdapter(FragmentActivity activity, ArrayList<BirthTemplateCategory> effectCategories) {
            super(activity);
            categories = effectCategories;
        }

        private int getOpacityAt(int position) {
            int opacityDef = (int) ((BirthTemplateCategory) categories.get(position)).getOpacity();

            return opacityDef;
        }

        @Override
        public Fragment createFragment(int position) {
            return BackgroundListFragment.newInstance(((BirthTemplateCategory) categories.get(position)).getCat_name(), position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Tab row for the sticker pager. The divider marks selectedIndex, and taps and page swipes
     * keep the two in step.
     */
    public class CategoryTabAdapter extends RecyclerView.Adapter {
        int selectedIndex = 0;
        ArrayList categories;

        private CategoryTabAdapter(ArrayList categories) {
            this.categories = categories;
        }

        public void setSelected(int position) {
            // Called from the pager's page callback, so swiping scrolls the tab row and moves the
            // divider.
            selectedIndex = position;
            binding.stickerRail.smoothScrollToPosition(position);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(ImageOverlayBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

            if (selectedIndex == position) {
                viewHolder.binding.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.divider.setVisibility(View.INVISIBLE);
            }

            ((TextView) viewHolder.itemView.findViewById(R.id.overlayTitle)).setText(((CategoryModel) categories.get(position)).getTitle());
            // The "Recent" category shows a bundled icon instead of a downloaded one.
            if (((CategoryModel) categories.get(position)).getTitle().equals("Recent")) {
                Picasso.get().load(R.drawable.ic_all_category).into(viewHolder.binding.icon);
            } else {
                Picasso.get().load(((CategoryModel) categories.get(position)).getImage()).into(viewHolder.binding.icon);

            }

        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final ImageOverlayBinding binding;

            private CategoryViewHolder(final ImageOverlayBinding itemBinding) {
                super(itemBinding.getRoot());
                this.binding = itemBinding;
                itemBinding.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, and the pager's callback then runs
                        // setSelected for the same position.
                        getAdapter().selectedIndex = getLayoutPosition();
                        MainActivity.this.binding.categoryPager.setCurrentItem(CategoryTabAdapter.this.selectedIndex);
                        CategoryTabAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            CategoryTabAdapter getAdapter() {
                return (CategoryTabAdapter.this);
            }
        }
    }
}

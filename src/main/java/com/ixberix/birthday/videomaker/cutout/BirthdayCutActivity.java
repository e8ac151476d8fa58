/*
 * Lets the user cut a subject out of a photo and hands the result to the next screen. Glide loads
 * the image, a background thread scales it to the screen, and the editor shows a composite built
 * from a base layer. HMS image segmentation then replaces that base with the detected foreground.
 * Cut strokes erase, restore strokes repaint from the scaled source, and the auto tool erases a
 * colour region tapped by the user; each finished operation goes into parallel undo lists that
 * redrawHistory replays over the base layer. Saving copies the composite into sharedBitmap, caches
 * it off the main thread, and then either returns RESULT_OK or shows an interstitial before
 * opening the template screen.
 */
package com.ixberix.birthday.videomaker.cutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;

import app.frames.EdgeToEdgeActivity;
import ads.InterstitialAdManager;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.phototemplate.BirthdayTemplateActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ixberix.birthday.videomaker.ultil.BitmapUtils;

/**
 * Holds the editor state for one loaded image. The touch listener is attached only in
 * setupControls, after the bitmaps exist, so earlier touches on the image view draw nothing.
 */
public class BirthdayCutActivity extends EdgeToEdgeActivity {

    /** Copy of the last saved cut-out result. */
    public static Bitmap sharedBitmap;

    // ── Touch / interaction ──────────────────────────────────────────
    int strokeWidth;
    /**
     * Counts up to multiTouchThreshold and then stops. On release, a value above zero means the
     * stroke really moved, and a recorded stroke needs that.
     */
    int strokeMoveCount;        // Consecutive move-events
    boolean allowMultiTouch;        // True once threshold reached
    /**
     * After this many move events in one stroke, a second finger no longer sends events to pan and
     * zoom. The stroke goes on drawing instead.
     */
    int multiTouchThreshold = 20;

    /**
     * saveResult, undo and redo act only while this is 0. Every up or pointer-up event sets it
     * back to 0.
     */
    int touchState = 0;        // 0 = idle, 1 = active, 5 = ignore

    /**
     * Used as the on-screen stroke width, which beginStroke divides by zoom. The brush view is
     * given half of it as its radius, so the circle's diameter matches the stroke.
     */
    float brushRadius = 60.0f;

    // Tuning factors
    int brushOffsetY = 250;
    /**
     * Maximum difference allowed per colour channel in isColorSimilar. Each wand tap resets it to
     * 25, and releasing the tolerance bar sets it to the bar's value.
     */
    int colorTolerance = 50;
    /**
     * When this many entries exist, the next pushHistory bakes the oldest one into
     * foregroundBitmap before adding a new one. A baked entry can no longer be undone.
     */
    int historyLimit = 10;

    // ── Mode constants ───────────────────────────────────────────────
    int toolMode = 1;        // 1=CUT, 2=RESTORE, 4=AUTO

    // ── History stacks ───────────────────────────────────────────────
    private Vector strokeWidthHistory = new Vector();
    /**
     * Indexed in step with strokeWidthHistory, pathHistory and pixelHistory, one slot per
     * operation. Values are 1 for cut, 2 for restore and 6 for wand; redrawHistory also handles 7.
     */
    private Vector toolTypeHistory = new Vector();

    /**
     * While true, every touch takes the pan and zoom branch of the touch listener. Each mode
     * switch sets it back to false.
     */
    public boolean interactionLocked = false;

    /**
     * Every push, eviction, undo, redo and revert changes all four history lists together, so
     * index i in each describes the same operation.
     */
    private ArrayList pathHistory = new ArrayList();        // Committed paths
    /**
     * The redo lists mirror the history lists. undo appends to their ends, and redo removes from
     * their ends, so the most recently undone entry comes back first.
     */
    private Vector redoStrokeWidths = new Vector();
    private Vector redoToolTypes = new Vector();
    private ArrayList redoPaths = new ArrayList();        // Redo stacks
    private ArrayList redoPixels = new ArrayList();
    /**
     * One Vector of Points per history entry. Wand entries list the erased pixels, and stroke
     * entries carry an empty Vector.
     */
    private ArrayList pixelHistory = new ArrayList();        // Auto-wand undo

    // ── Bitmaps & canvas ─────────────────────────────────────────────
    private Bitmap sourceBitmap;        // Original loaded bitmap
    /**
     * This is what the image view shows: foregroundBitmap with history replayed on top, plus the
     * red-tinted preview while in restore mode.
     */
    private Bitmap workingBitmap;        // Mutable composite result
    /**
     * The layer each redraw starts from. Evicted history entries are painted into it permanently,
     * so it must stay mutable.
     */
    private Bitmap foregroundBitmap;     // Base layer (scaled copy or segmentation foreground)
    /**
     * Restore strokes read their pixels from here through a BitmapShader, and undo shows it when
     * it reverts the segmentation.
     */
    private Bitmap scaledSource;        // Screen-size scaled copy
    /**
     * Draws into workingBitmap. Set to null while bitmaps are being rebuilt, and drawCurrentPath
     * checks for that.
     */
    private Canvas workingCanvas;        // Canvas for workingBitmap

    // ── Views ────────────────────────────────────────────────────────
    private TouchImageView imageView;
    private BrushView brushView;

    // ── Seek bars ────────────────────────────────────────────────────
    private SeekBar toleranceSeekBar = null;
    private SeekBar brushSizeSeekBar;
    private SeekBar offsetSeekBar;

    // ── Current drawing state ────────────────────────────────────────
    private Path currentPath;
    /**
     * floodFillRegion appends every pixel it erases here. pushHistory moves this Vector into
     * pixelHistory and starts a new one.
     */
    private Vector currentFillPoints;

    // ── Screen metrics ───────────────────────────────────────────────
    private Point screenSize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set from the display density in initScreenMetrics.
     */
    public float topOffset;

    // ── Flags ────────────────────────────────────────────────────────
    private boolean isTouchOnBitmap;
    private boolean isFromQuotes = false;
    /**
     * True once a wand tap lands inside the bitmap. Cleared when the seed pixel is transparent, on
     * undo or redo, and when auto mode is entered from another tool. Releasing the tolerance bar
     * refills only while it is true.
     */
    private boolean fillPending;
    /**
     * Set when the tolerance changes, so the next fill first removes the previous wand entry and
     * then fills again from the same seed.
     */
    private boolean pendingRestore;
    /**
     * While true, undoing the last stroke leaves the undo button enabled, because one more undo
     * can still revert to the unsegmented image.
     */
    private Boolean hasSegmentation = false;
    /**
     * Mirrors the flag passed to displayBitmap. When true and no history entries remain, undo
     * shows scaledSource instead of popping an entry.
     */
    private Boolean canRevertToSource = false;
    /**
     * True while the view shows the unsegmented source after an undo. Redo then reapplies the
     * foreground, and the next pushHistory makes the unsegmented copy the base layer.
     */
    private Boolean isReapplyEnabled = false;
    /**
     * Passed to Glide as the cache signature for the loaded image.
     */
    private int screenWidthPx = 0;

    // ── Auto-fill seed coords ────────────────────────────────────────
    private int seedX;
    /**
     * Bitmap coordinates of the last wand tap. They are kept so a tolerance change can refill from
     * the same seed.
     */
    private int seedY;

    // ── Bottom panels & buttons ──────────────────────────────────────
    private LinearLayout toolPanel;
    private LinearLayout autoPanel;
    private LinearLayout cutToolButton;
    private LinearLayout restoreToolButton;
    private LinearLayout autoToolButton;

    // ── Top-bar buttons ──────────────────────────────────────────────
    private ImageView saveButton;
    private ImageView undoButton;
    private ImageView closeButton;
    private ImageView redoButton;

    // ── Tool icons ───────────────────────────────────────────────────
    private ImageView cutIcon;
    private ImageView restoreIcon;
    private ImageView autoIcon;

    // ── Loading indicator ────────────────────────────────────────────
    private ProgressBar loadingBar;

    /**
     * Shared by the system back press and the close button. Both only finish the activity.
     */
    private OnBackPressedCallback backCallback;

    /**
     * A single thread, so preparing the bitmaps and saving run one after another and never on the
     * UI thread. It is shut down in onDestroy.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Brings background results back onto the UI thread before views are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ═════════════════════════════════════════════════════════════════
    //  onCreate
    // ═════════════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBirthdayCut);

        loadingBar = (ProgressBar) findViewById(ViewIds.loadingBar);
        // Hidden here. loadSourceImage shows it and onCutoutReady hides it again.
        loadingBar.setVisibility(View.INVISIBLE);

        // currentPath and currentFillPoints have to exist before the first touch or fill adds to
        // them.
        resetPaths();

        // Bottom panels
        toolPanel = (LinearLayout) findViewById(ViewIds.toolPanel);
        autoPanel = (LinearLayout) findViewById(ViewIds.autoPanel);
        // Only auto mode shows this panel.
        autoPanel.setVisibility(View.INVISIBLE);

        // Views
        imageView = (TouchImageView) findViewById(ViewIds.imageView);
        brushView = (BrushView) findViewById(ViewIds.brushView);

        // Top buttons
        saveButton = (ImageView) findViewById(ViewIds.saveButton);
        undoButton = (ImageView) findViewById(ViewIds.undoButton);
        redoButton = (ImageView) findViewById(ViewIds.redoButton);
        closeButton = (ImageView) findViewById(ViewIds.closeButton);

        // Tool buttons
        cutToolButton = (LinearLayout) findViewById(ViewIds.cutToolButton);
        restoreToolButton = (LinearLayout) findViewById(ViewIds.restoreToolButton);
        autoToolButton = (LinearLayout) findViewById(ViewIds.autoToolButton);

        // Tool icons
        cutIcon = (ImageView) findViewById(ViewIds.cutIcon);
        autoIcon = (ImageView) findViewById(ViewIds.autoIcon);
        restoreIcon = (ImageView) findViewById(ViewIds.restoreIcon);

        // Seek bars
        offsetSeekBar = (SeekBar) findViewById(ViewIds.offsetSeekBar);
        brushSizeSeekBar = (SeekBar) findViewById(ViewIds.brushSizeSeekBar);
        toleranceSeekBar = (SeekBar) findViewById(ViewIds.toleranceSeekBar);

        // Screen width in pixels
        screenWidthPx = getResources().getDisplayMetrics().widthPixels;

        // Must come before loadSourceImage, because createScaledBitmap sizes the image from
        // screenWidth and screenHeight.
        initScreenMetrics();
        bindClickListeners();

        // Read the caller flag and image URI from the intent
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras. imageUri is passed straight to Glide as the model to load.
        isFromQuotes = extras.getBoolean("isFromQuotes", false);
        loadSourceImage(extras.getString("imageUri"));

        // Back press handler
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Finishes without saving anything, so sharedBitmap keeps whatever an earlier save
                // left there.
                BirthdayCutActivity.this.finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // The analytics event is logged only when the screen was not opened from quotes.
        if (!isFromQuotes) {
            AppUtils.logEvent("PhotoTemplates_photo_cut_view", "PhotoTemplates");
        }
    }

    /** Read the screen size and the top offset of the image area. */
    public void initScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // Fills screenSize with the display size in pixels.
        display.getSize(screenSize);
        // The cast truncates the density before multiplying. At density 2.75 this gives 66 × 2 =
        // 132.
        topOffset = 66 * (int) getResources().getDisplayMetrics().density;
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }

    /** Wire up all button listeners. */
    public void bindClickListeners() {
        // Restore goes through onRestoreToolClick, which may rebuild scaledSource first. The other
        // buttons call their actions directly.
        undoButton.setOnClickListener(v -> onUndoClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));
        redoButton.setOnClickListener(v -> onRedoClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(v));
        cutToolButton.setOnClickListener(v -> onCutToolClick(v));
        restoreToolButton.setOnClickListener(v -> onRestoreToolClick(v));
        autoToolButton.setOnClickListener(v -> onAutoToolClick(v));
    }

    /** Load source image via Glide, then prepare the cutout editor. */
    private void loadSourceImage(String imagePath) {
        // Stays visible until onCutoutReady runs or the load fails.
        loadingBar.setVisibility(View.VISIBLE);

        // Memory and disk caching are both turned off, so each open decodes the image again, keyed
        // by the screen width signature.
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .signature(new CacheSignature(screenWidthPx))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(new CustomTarget<Bitmap>() {
                    // Nothing is released here; the delivered bitmap stays in sourceBitmap.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        handleBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Hides the progress bar and shows the error toast on the UI thread.
                        BirthdayCutActivity.this.runOnUiThread(
                                () -> showLoadError());
                        super.onLoadFailed(errorDrawable);
                    }

                    public void handleBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // sourceBitmap is written on the UI thread, which orders it before the
                        // background work that reads it.
                        BirthdayCutActivity.this.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        setSourceBitmap(bitmap);
                                    }
                                }
                        );
                    }

                    private void setSourceBitmap(Bitmap bitmap) {
                        try {
                            // Scaling and copying happen on the executor, so the try only covers
                            // storing the bitmap and queuing that work.
                            sourceBitmap = bitmap;
                            prepareCutoutAsync();
                        } catch (Exception e) {
                            AppUtils.showCustomToast(BirthdayCutActivity.this,
                                    BirthdayCutActivity.this.getResources().getString(StringIds.imageLoadError));
                        }
                    }

                    private void showLoadError() {
                        loadingBar.setVisibility(View.INVISIBLE);
                        AppUtils.showCustomToast(BirthdayCutActivity.this,
                                BirthdayCutActivity.this.getResources().getString(StringIds.imageLoadError));
                    }
                });
    }

    private void prepareCutoutAsync() {
        // Bitmap creation for a full-screen image is kept off the UI thread.
        backgroundExecutor.execute(() -> prepareWorkingBitmaps());
    }

    private void prepareWorkingBitmaps() {
        // Runs on the executor. Nulling the canvas first makes drawCurrentPath skip drawing until
        // the new canvas is ready.
        workingCanvas = null;
        // This may be the sourceBitmap object itself when no downscale is needed.
        scaledSource = createScaledBitmap(true);
        // A mutable copy, so baking history and setting pixels never change scaledSource, which
        // restore reads from.
        foregroundBitmap = scaledSource.copy(Bitmap.Config.ARGB_8888, true);
        // Same size as the base and starts transparent. The composite is always rebuilt on top of
        // it.
        workingBitmap = Bitmap.createBitmap(
                foregroundBitmap.getWidth(),
                foregroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        workingCanvas = new Canvas(workingBitmap);
        workingCanvas.drawBitmap(foregroundBitmap, 0.0f, 0.0f, null);

        // Views may only be touched on the UI thread, so the rest of setup is posted there.
        mainHandler.post(() -> onCutoutReady());
    }

    /**
     * Order matters: show the composite, clear history, which disables undo and redo, enter cut
     * mode, attach controls, and only then start segmentation.
     */
    private void onCutoutReady() {
        loadingBar.setVisibility(View.INVISIBLE);
        imageView.setImageBitmap(workingBitmap);
        clearAllHistory();
        switchToCutMode();
        setupControls();
        segmentSource();
    }

    /** Configure seek bar ranges and default values. */
    private void setupControls() {
        // Brush position: centre of screen
        updateBrushPosition(screenSize.x / 2, screenSize.y / 2);
        imageView.setOnTouchListener(new BrushTouchListener());

        // Brush radius: range 20–170, default 60
        brushSizeSeekBar.setMax(150);
        int sizeDefault = (int) brushRadius;
        brushSizeSeekBar.setProgress(sizeDefault - 20);
        brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());

        // Brush offset: range 0–350, starting at brushOffsetY
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(brushOffsetY);
        offsetSeekBar.setOnSeekBarChangeListener(new BrushOffsetListener());

        // Colour tolerance: range 0–50, default 25
        toleranceSeekBar.setMax(50);
        // ToleranceSeekListener ignores this change, so colorTolerance stays at its current value
        // until a wand tap or a bar release sets it.
        toleranceSeekBar.setProgress(25);
        toleranceSeekBar.setOnSeekBarChangeListener(new ToleranceSeekListener());
    }

    /** Show a bitmap in the image view, replacing the working layer. */
    private void displayBitmap(Bitmap newResult, boolean showReapply) {
        // Replaces the composite with newResult and does not replay history.
        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workingCanvas.drawBitmap(newResult, 0.0f, 0.0f, null);
        imageView.setImageBitmap(workingBitmap);
        canRevertToSource = showReapply;
        // Undo is enabled only when reverting to the source is possible.
        undoButton.setEnabled(showReapply);
    }

    /** Launch background segmentation on the scaled source image. */
    public void segmentSource() {
        // Skipped if preparation has not produced a scaled image.
        if (scaledSource != null) {
            runSegmentation(scaledSource);
        }
    }

    // ── Restore button ───────────────────────────────────────────────

    private void onRestoreToolClick(View clickedTool) {
        // Lazily re-create scaled bitmap if it was cleared
        if (scaledSource == null || scaledSource.isRecycled()) {
            if (sourceBitmap != null) {
                scaledSource = createScaledBitmap(true);
                switchToRestoreMode();
                return;
            }
            return;
        }
        switchToRestoreMode();
    }

    /**
     * Scale sourceBitmap down to the screen size while keeping aspect ratio.
     *
     * @param ensureSquare Not used
     * @return Scaled ARGB_8888 bitmap, or sourceBitmap if it is already smaller
     */
    public Bitmap createScaledBitmap(boolean ensureSquare) {
        float originalW = sourceBitmap.getWidth();
        float originalH = sourceBitmap.getHeight();
        float scaledW, scaledH;

        // Wide images fit the screen width and all others fit the height. For example, 4000×3000
        // on a 1080×2340 screen gives 1080×810, and 3000×4000 gives 1755×2340.
        if (originalW > originalH) {
            scaledW = (float) screenWidth;
            scaledH = ((float) screenWidth * originalH) / originalW;
        } else {
            scaledW = ((float) screenHeight * originalW) / originalH;
            scaledH = (float) screenHeight;
        }

        // The image is never upscaled: if either scaled side would be larger, the original comes
        // back. For example, an 800×600 image on a 1080-wide screen gives scaledW 1080, so the
        // original 800×600 is returned.
        if (scaledW > originalW || scaledH > originalH) {
            return sourceBitmap;
        }

        // The float sizes are truncated to whole pixels.
        Bitmap result = Bitmap.createBitmap(
                (int) scaledW, (int) scaledH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // One factor serves both axes, so the aspect ratio holds. heightDiff is scaledH minus the
        // scaled original height, which is zero apart from float rounding.
        float scaleFactor = scaledW / originalW;
        float heightDiff = scaledH - originalH * scaleFactor;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0.0f, heightDiff / 2.0f);
        // preScale puts the scaling before the translation, so the image is scaled first and then
        // moved by half of heightDiff.
        matrix.preScale(scaleFactor, scaleFactor);

        Paint bitmapPaint = new Paint();
        // Bitmap filtering smooths the downscale.
        bitmapPaint.setFilterBitmap(true);
        canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);

        return result;
    }

    // ═════════════════════════════════════════════════════════════════
    //  Background segmentation (HMS ML Kit)
    // ═════════════════════════════════════════════════════════════════

    /** Run HMS image-segmentation analyzer on the given bitmap. */
    private void runSegmentation(Bitmap inputImage) {
        // Dismissed by onSegmentationFailed or when a foreground arrives.
        AppUtils.showLoadingDialog(this, 1);

        // Exact segmentation is requested.
        MLImageSegmentationSetting settings = new MLImageSegmentationSetting.Factory()
                .setExact(true)
                .setAnalyzerType(0)
                .setScene(2)
                .create();

        // A new analyzer is created for each run and stopped in both listeners.
        MLImageSegmentationAnalyzer analyzer =
                MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(settings);

        MLFrame mlFrame = new MLFrame.Creator()
                .setBitmap(inputImage)
                .create();

        Task<MLImageSegmentation> task = analyzer.asyncAnalyseFrame(mlFrame);

        task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
            @Override
            public void onSuccess(MLImageSegmentation segmentation) {
                // A null result is handled the same way as a failure.
                if (segmentation != null) {
                    onSegmentationResult(segmentation);
                } else {
                    onSegmentationFailed();
                }
                // Stopped only after the result has been applied.
                stopAnalyzer(analyzer);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
                onSegmentationFailed();
                stopAnalyzer(analyzer);
            }
        });
    }

    private void stopAnalyzer(MLImageSegmentationAnalyzer analyzer) {
        // Errors from stopping are ignored; the result has already been handled.
        try {
            analyzer.stop();
        } catch (Exception e) {
        }
    }

    /** Called when HMS ML Kit fails to segment the image. */
    private void onSegmentationFailed() {
        // The scaled copy stays as the base layer, so manual editing still works.
        AppUtils.dismissLoadingDialog();
        String msg = getString(StringIds.stringSegmentFailed);
        AppUtils.showCustomToast(this, msg);
    }

    /** Called when HMS ML Kit succeeds in segmenting the image. */
    private void onSegmentationResult(MLImageSegmentation segResult) {
        // Without a loaded source the result is treated as a failure.
        if (sourceBitmap == null) {
            onSegmentationFailed();
            return;
        }

        Bitmap fgBitmap = segResult.getForeground();
        if (fgBitmap != null) {
            hasSegmentation = true;
            // The segmented foreground becomes the base layer for every later redraw. Passing true
            // enables undo so the first undo can revert to the unsegmented source.
            foregroundBitmap = fgBitmap;
            displayBitmap(foregroundBitmap, true);
            AppUtils.dismissLoadingDialog();
        } else {
            onSegmentationFailed();
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  History management
    // ═════════════════════════════════════════════════════════════════

    public void clearAllHistory() {
        // Both buttons are disabled, because no history or redo entries remain.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        pixelHistory.clear();
        redoPixels.clear();

        pathHistory.clear();
        strokeWidthHistory.clear();
        toolTypeHistory.clear();

        redoPaths.clear();
        redoStrokeWidths.clear();
        redoToolTypes.clear();
    }

    /** Save current drawing state to history and reset for next stroke. */
    private void pushHistory() {
        // New work on the reverted source makes the unsegmented image the base layer, so redraws
        // keep it and the segmentation can no longer be reapplied.
        if (isReapplyEnabled) {
            foregroundBitmap = scaledSource.copy(Bitmap.Config.ARGB_8888, true);
            isReapplyEnabled = false;
            hasSegmentation = false;
        }
        // Evict oldest committed entry if at limit
        if (pathHistory.size() >= historyLimit) {
            commitOldestHistory();
            pixelHistory.remove(0);
            pathHistory.remove(0);
            toolTypeHistory.remove(0);
            strokeWidthHistory.remove(0);
        }

        // First entry enables undo
        if (pathHistory.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }

        // Record tool type
        if (toolMode == 1) {
            toolTypeHistory.add(1);
        } else if (toolMode == 2) {
            toolTypeHistory.add(2);
        } else if (toolMode == 4) {
            toolTypeHistory.add(6);
        }

        // Save current stroke data
        strokeWidthHistory.add(strokeWidth);
        pathHistory.add(currentPath);
        currentPath = new Path();
        pixelHistory.add(currentFillPoints);
        currentFillPoints = new Vector();
    }

    /** Clear all redo-related state. */
    public void clearRedoHistory() {
        // Called once new work begins, so undone entries can no longer be redone.
        redoButton.setEnabled(false);
        redoPixels.clear();
        redoPaths.clear();
        redoStrokeWidths.clear();
        redoToolTypes.clear();
    }

    // ═════════════════════════════════════════════════════════════════
    //  History commit & redraw
    // ═════════════════════════════════════════════════════════════════

    /** Permanently bake the oldest history entry into the base image. */
    public void commitOldestHistory() {
        // Reads index 0 of each parallel list. The caller removes those entries afterwards.
        int oldestWidth = (Integer) strokeWidthHistory.get(0);
        int oldestType = (Integer) toolTypeHistory.get(0);
        Paint paint = new Paint();

        if (foregroundBitmap != null) {
            // A transparent colour with SRC mode writes transparency over the stroke area instead
            // of blending, which is how the cut erases.
            if (oldestType == 1) {
                Canvas baseCanvas = new Canvas(foregroundBitmap);
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth((float) oldestWidth);
                baseCanvas.drawPath((Path) pathHistory.get(0), paint);
            } else if (oldestType == 2) {
                Canvas baseCanvas2 = new Canvas(foregroundBitmap);
                paint.setStrokeWidth((float) oldestWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // The shader is unscaled, so the stroke picks up scaledSource pixels at the same
                // bitmap coordinates. This paints the original back in place. Opaque white means
                // the paint adds no transparency of its own.
                BitmapShader shader = new BitmapShader(
                        scaledSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                baseCanvas2.drawPath((Path) pathHistory.get(0), paint);
            } else if (oldestType == 6) {
                // Wand points are made transparent one pixel at a time.
                Vector fillPoints = (Vector) pixelHistory.get(0);
                for (int i = 0; i < fillPoints.size(); i++) {
                    Point pt = (Point) fillPoints.get(i);
                    foregroundBitmap.setPixel(pt.x, pt.y, 0);
                }
            }
        }
    }

    /** Replay all history strokes onto the canvas. */
    public void redrawHistory(boolean skipReapplyLayer) {
        // Each call rebuilds the whole composite: clear, draw the base, then replay every entry in
        // order. The work grows with history size, up to historyLimit.
        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workingCanvas.drawBitmap(foregroundBitmap, 0.0f, 0.0f, null);

        for (int i = 0; i < pathHistory.size(); i++) {
            int width = (Integer) strokeWidthHistory.get(i);
            int type = (Integer) toolTypeHistory.get(i);
            Paint paint = new Paint();

            // The same paint as a live cut stroke, so replay looks like the original drawing.
            if (type == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth((float) width);
                workingCanvas.drawPath((Path) pathHistory.get(i), paint);

            } else if (type == 2) {
                // The same shader paint as a live restore stroke, reading scaledSource at matching
                // coordinates.
                paint.setStrokeWidth((float) width);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(
                        scaledSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                workingCanvas.drawPath((Path) pathHistory.get(i), paint);

            } else if (type == 7) {
                // Blend-mode mask operation
                Bitmap snapshot = workingBitmap.copy(workingBitmap.getConfig(), true);
                // The snapshot keeps the current composite while workingBitmap is cleared to
                // receive the mask.
                Canvas snapshotCanvas = new Canvas(snapshot);
                snapshotCanvas.drawBitmap(workingBitmap, 0.0f, 0.0f, null);
                Canvas maskCanvas = new Canvas(workingBitmap);
                maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint maskPaint = new Paint();
                // A default Paint fills the path opaque. Drawing the snapshot with SRC_IN then
                // keeps its pixels only inside that shape, and everything outside stays
                // transparent.
                maskCanvas.drawPath((Path) pathHistory.get(i), maskPaint);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                maskCanvas.drawBitmap(snapshot, 0.0f, 0.0f, maskPaint);

            } else if (type == 6) {
                // Wand fill: directly set pixels to transparent
                Vector fillPoints = (Vector) pixelHistory.get(i);
                // Wand pixels are cleared on the composite the same way commitOldestHistory clears
                // them on the base.
                for (int j = 0; j < fillPoints.size(); j++) {
                    Point pt = (Point) fillPoints.get(j);
                    workingBitmap.setPixel(pt.x, pt.y, 0);
                }
            }
        }

        // saveResult passes true, so the saved image gets neither the preview nor an invalidate.
        if (!skipReapplyLayer) {
            // In restore mode, show the removed-area preview
            if (toolMode == 2) {
                // The preview draws the original, tints it red at alpha 91, then puts the cut
                // result on top, so removed areas show as tinted original. The copy is needed
                // because drawing on workingCanvas overwrites workingBitmap.
                Bitmap copy = workingBitmap.copy(workingBitmap.getConfig(), false);
                workingCanvas.drawBitmap(scaledSource, 0.0f, 0.0f, null);
                workingCanvas.drawColor(Color.argb(91, 253, 2, 2));
                workingCanvas.drawBitmap(copy, 0.0f, 0.0f, null);
            }
            imageView.invalidate();
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  Saving
    // ═════════════════════════════════════════════════════════════════

    /** Save the result bitmap and continue to the next screen. */
    public void saveResult() {
        // Saves are ignored while a touch is in progress.
        if (touchState == 0) {
            // In restore mode, redraw without the preview overlay
            if (toolMode == 2 && workingBitmap != null) {
                // Drops the red preview, so the saved image has transparent removed areas instead
                // of the tinted original.
                redrawHistory(true);
            }

            // Copy the working bitmap and save it
            if (workingBitmap != null) {
                sharedBitmap = null;
                // A separate copy, so later edits to workingBitmap leave the saved result
                // unchanged.
                sharedBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
                saveResultAsync(sharedBitmap);
            }
        }
    }

    private void saveResultAsync(Bitmap bitmap) {
        // Dismissed in onSaveComplete.
        AppUtils.showLoadingDialog(this, 1);
        backgroundExecutor.execute(() -> saveBitmapToStorage(bitmap));
    }

    private void saveBitmapToStorage(Bitmap bitmap) {
        try {
            // Errors during caching are ignored, and the flow goes on to the next screen anyway.
            BitmapCache.cacheBitmap("CutCut", BitmapUtils.prepareForeground(bitmap));
        } catch (Exception e) {
        }
        // Navigation must run on the UI thread.
        mainHandler.post(() -> onSaveComplete());
    }

    private void onSaveComplete() {
        AppUtils.dismissLoadingDialog();
        exitWithResult();
    }

    /**
     * When opened from quotes, return RESULT_OK and finish; otherwise show an
     * interstitial ad and then open the template screen.
     */
    public void exitWithResult() {
        // The quotes flow simply returns to its caller.
        if (isFromQuotes) {
            setResult(RESULT_OK);
            finish();
        } else {
            InterstitialAdManager.getInstance().show(this,new InterstitialAdManager.InterstitialAdListener() {
                @Override
                public void onAdLoading() { AppUtils.showLoadingDialog(BirthdayCutActivity.this, 3); }

                @Override
                public void onAdReady(InterstitialAd ad) {
                    AppUtils.dismissLoadingDialog();
                }

                @Override
                public void onAdFailed() { AppUtils.dismissLoadingDialog(); }

                @Override
                public void onAdClosed() {
                    AppUtils.dismissLoadingDialog();
                    Intent intent = new Intent(BirthdayCutActivity.this, BirthdayTemplateActivity.class);
                    // The caller's filePath, Cat_name and isads extras are passed on unchanged.
                    intent.putExtra("filePath", getIntent().getStringExtra("filePath"));
                    intent.putExtra("Cat_name", getIntent().getStringExtra("Cat_name"));
                    intent.putExtra("isads", getIntent().getLongExtra("isads", 0L));
                    startActivity(intent);
                }
            },true, false);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  Mode switching
    // ═════════════════════════════════════════════════════════════════

    /** Activate cut mode: erase background with circular brush. */
    public void switchToCutMode() {
        toolPanel.setVisibility(View.VISIBLE);
        autoPanel.setVisibility(View.INVISIBLE);

        // The mode is set to cut before the redraw, so redrawHistory does not add the restore
        // preview back.
        if (toolMode == 2) {
            // Remove the restore-mode preview before switching away
            toolMode = 1;
            if (pathHistory.size() > 0) {
                redrawHistory(false);
            } else {
                // With no history, redrawing the base alone is enough to drop the preview.
                workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                workingCanvas.drawBitmap(foregroundBitmap, 0.0f, 0.0f, null);
            }
        }

        interactionLocked = false;
        toolMode = 1;
        updateToolIcons(cutToolButton);
        // Cut and restore both use brush view mode 1.
        brushView.setMode(1);
        brushView.invalidate();
    }

    /** Redo the last undone operation (reapply, wand, or stroke). */
    public void redo() {
        // Reapplies the segmented foreground first, since reverting to the unsegmented source was
        // the most recent undo. redoPixels has one entry per undone operation still pending.
        if (isReapplyEnabled) {
            displayBitmap(foregroundBitmap, true);
            isReapplyEnabled = false;
            redoButton.setEnabled(redoPixels.size() > 0);
            return;
        } else if (touchState == 0) {
            // Cleared so a later tolerance change does not revert or refill a redone entry.
            fillPending = false;
            int redoCount = redoPaths.size();
            if (redoCount == 0) return;

            // Redo turns off as the last pending entry is restored.
            if (redoCount == 1) {
                redoButton.setEnabled(false);
            }
            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
            }

            // Takes the last entry of each redo list back onto the end of history. After two
            // undos, the first redo brings back the second one undone.
            int lastIndex = redoCount - 1;
            pixelHistory.add((Vector) redoPixels.remove(lastIndex));
            pathHistory.add((Path) redoPaths.remove(lastIndex));
            toolTypeHistory.add((Integer) redoToolTypes.remove(lastIndex));
            strokeWidthHistory.add((Integer) redoStrokeWidths.remove(lastIndex));
            // The composite is rebuilt from history, so the redone entry appears.
            redrawHistory(false);
        }
    }

    /** Undo the most recent operation (reapply, wand, or stroke). */
    public void undo() {
        // When the segmented foreground is shown and no entries remain, undo shows the unsegmented
        // scaledSource instead. displayBitmap(false) disables undo, and redo can reapply the
        // foreground.
        if (canRevertToSource && pixelHistory.size() == 0) {
            displayBitmap(scaledSource, false);
            isReapplyEnabled = true;
            redoButton.setEnabled(true);
            return;
        } else if (touchState == 0) {
            fillPending = false;
            int pathCount = pathHistory.size();
            if (pathCount == 0) return;

            // With segmentation, undo stays enabled after the last entry, so the next tap can
            // revert to the source.
            if (!hasSegmentation && pathCount == 1) {
                undoButton.setEnabled(false);
            }

            // Moves the newest entry of each history list onto the end of the matching redo list,
            // keeping all eight lists aligned.
            int lastIndex = pathCount - 1;
            redoPixels.add((Vector) pixelHistory.remove(lastIndex));
            redoPaths.add((Path) pathHistory.remove(lastIndex));
            redoToolTypes.add((Integer) toolTypeHistory.remove(lastIndex));
            redoStrokeWidths.add((Integer) strokeWidthHistory.remove(lastIndex));
            if (!redoButton.isEnabled()) {
                redoButton.setEnabled(true);
            }
            // The undone entry disappears because the whole composite is replayed without it.
            redrawHistory(false);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  Auto-fill (magic wand) logic
    // ═════════════════════════════════════════════════════════════════

    /**
     * Flood-fill from touch point to remove a colour region.
     *
     * @param touchX Screen X
     * @param touchY Screen Y
     */
    private void fillAtPoint(float touchX, float touchY) {
        // Stays false unless the tap lands inside the bitmap, so an outside tap records nothing
        // and a later tolerance change does nothing.
        fillPending = false;
        float zoom = getImageZoom();
        // The touch comes from the image view's listener, so it is already relative to the image
        // area: no top offset is taken off.
        float adjustedY = touchY;
        PointF translation = getImageTranslation();
        // View to bitmap coordinates: remove the pan, then divide by zoom. Touch (540, 702) with
        // pan (0, 100) and zoom 2 gives bitmap (270, 301). The wand uses the tap point itself, not
        // the brush offset.
        int bmpX = (int) ((touchX - translation.x) / zoom);
        int bmpY = (int) ((adjustedY - translation.y) / zoom);

        // Only taps whose mapped point lies inside the composite start a fill.
        if (workingBitmap != null
                && bmpX >= 0 && bmpX < workingBitmap.getWidth()
                && bmpY >= 0 && bmpY < workingBitmap.getHeight()) {
            fillPending = true;
            seedX = bmpX;
            seedY = bmpY;
            // A new tap keeps the previous fill. Only a tolerance change replaces it.
            pendingRestore = false;
            startFloodFill();
        }
    }

    /** Kick off the flood fill with a short delay to let UI settle. */
    private void startFloodFill() {
        // Hides the panel and locks the tolerance bar until FinishRunnable runs, so the tolerance
        // cannot change during a fill.
        autoPanel.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        toleranceSeekBar.setEnabled(false);

        // The fill runs on the main looper after 100 ms, giving the progress bar a chance to
        // appear before the fill occupies the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // On a tolerance change, the previous wand entry is removed first, so the new fill
                // starts from unfilled pixels.
                if (pendingRestore) {
                    revertPixelChanges();
                }
                try {
                    // The target colour is the composite's current pixel at the seed.
                    floodFillRegion(workingBitmap, new Point(seedX, seedY),
                            workingBitmap.getPixel(seedX, seedY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No entry is recorded when the seed was transparent.
                if (fillPending) {
                    // Stores the filled points as a type-6 entry and clears redo, since this is
                    // new work.
                    pushHistory();
                    clearRedoHistory();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }
                // A second 100 ms delay before the controls come back.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new FinishRunnable(), 100L);
            }

            class FinishRunnable implements Runnable {
                public void run() {
                    loadingBar.setVisibility(View.INVISIBLE);
                    // The panel comes back only if the user is still in auto mode.
                    if (toolMode == 4) {
                        autoPanel.setVisibility(View.VISIBLE);
                    }
                    toleranceSeekBar.setEnabled(true);
                }
            }
        }, 100L);
    }

    /** Undo the last flood-fill pixel change. */
    public void revertPixelChanges() {
        // Works on the newest history entry, which the previous fill pushed.
        int lastHistoryIndex = pathHistory.size() - 1;
        int type = (Integer) toolTypeHistory.get(lastHistoryIndex);
        // Only wand entries are reverted. Each listed pixel takes its colour from scaledSource
        // before the entry is dropped from all four lists.
        if (type == 6) {
            Vector fillPoints = (Vector) pixelHistory.get(lastHistoryIndex);
            for (int i = 0; i < fillPoints.size(); i++) {
                Point pt = (Point) fillPoints.get(i);
                int sourceColor = scaledSource.getPixel(pt.x, pt.y);
                workingBitmap.setPixel(pt.x, pt.y, sourceColor);
            }
            pixelHistory.remove(lastHistoryIndex);
            pathHistory.remove(lastHistoryIndex);
            toolTypeHistory.remove(lastHistoryIndex);
            strokeWidthHistory.remove(lastHistoryIndex);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  Brush position updates
    // ═════════════════════════════════════════════════════════════════

    public void updateBrushPosition(float x, float y) {
        // The brush view radius is half of brushRadius, so a radius of 60 draws a circle 60 px
        // across.
        brushView.offsetY = brushOffsetY;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushRadius / 2.0f;
        brushView.invalidate();
    }

    /** Apply a change in brush Y offset. */
    public void updateBrushOffset() {
        // Moves the circle by the change in offset. Going from 250 to 300 adds 50 to centerY.
        float deltaY = brushOffsetY - brushView.offsetY;
        brushView.centerY += deltaY;
        brushView.offsetY = brushOffsetY;
        brushView.invalidate();
    }

    public void updateBrushRadius() {
        // Redraws the circle at the new size without moving it.
        brushView.radius = brushRadius / 2.0f;
        brushView.invalidate();
    }

    // ═════════════════════════════════════════════════════════════════
    //  Flood-fill helpers
    // ═════════════════════════════════════════════════════════════════

    /**
     * Scanline flood fill on a bitmap starting from a seed point.
     *
     * @param sourceBitmap Working bitmap (pixels are erased in-place)
     * @param seedPoint    Starting point
     * @param targetColor  Colour to replace
     */
    private void floodFillRegion(Bitmap sourceBitmap, Point seedPoint, int targetColor) {
        // A transparent seed has nothing to fill. Clearing fillPending stops the caller from
        // recording an entry.
        if (targetColor == 0) {
            fillPending = false;
            return;
        }

        // Each queued point starts a horizontal run that is erased to the left and right.
        LinkedList queue = new LinkedList();
        queue.add(seedPoint);

        while (queue.size() > 0) {
            Point current = (Point) queue.poll();
            // Queued points erased by an earlier run no longer match, because 0 is rejected, so
            // duplicates are skipped here.
            if (current == null || !isColorSimilar(
                    sourceBitmap.getPixel(current.x, current.y), targetColor)) {
                continue;
            }

            // The right run starts one pixel right of the seed. It is saved now because the left
            // scan moves current.x.
            Point rightPt = new Point(current.x + 1, current.y);

            // Scan left
            while (current.x >= 0
                    && isColorSimilar(sourceBitmap.getPixel(current.x, current.y), targetColor)) {
                // Each matched pixel is erased to 0 and recorded in currentFillPoints for undo and
                // replay. isColorSimilar rejects 0, so erased pixels act as visited and are not
                // matched again, which ends the loop. The left scan includes column 0.
                try {
                    sourceBitmap.setPixel(current.x, current.y, 0);
                    currentFillPoints.add(new Point(current.x, current.y));
                    // The pixels above and below are queued only while they still match. For a
                    // matching row of 5 with the seed at x=2, the left scan erases 2, 1 and 0, and
                    // the right scan erases 3 and 4.
                    if (current.y > 0
                            && isColorSimilar(sourceBitmap.getPixel(current.x, current.y - 1),
                            targetColor)) {
                        queue.add(new Point(current.x, current.y - 1));
                    }
                    if (current.y < sourceBitmap.getHeight() - 1
                            && isColorSimilar(sourceBitmap.getPixel(current.x, current.y + 1),
                            targetColor)) {
                        queue.add(new Point(current.x, current.y + 1));
                    }
                    current.x--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Scan right
            while (rightPt.x < sourceBitmap.getWidth()
                    && isColorSimilar(sourceBitmap.getPixel(rightPt.x, rightPt.y), targetColor)) {
                // The right scan includes the last column. Rows above and below are queued
                // only when they still match.
                try {
                    // Erased and recorded the same way as in the left scan.
                    sourceBitmap.setPixel(rightPt.x, rightPt.y, 0);
                    currentFillPoints.add(new Point(rightPt.x, rightPt.y));
                    if (rightPt.y > 0
                            && isColorSimilar(
                            sourceBitmap.getPixel(rightPt.x, rightPt.y - 1), targetColor)) {
                        queue.add(new Point(rightPt.x, rightPt.y - 1));
                    }
                    if (rightPt.y < sourceBitmap.getHeight() - 1
                            && isColorSimilar(
                            sourceBitmap.getPixel(rightPt.x, rightPt.y + 1), targetColor)) {
                        queue.add(new Point(rightPt.x, rightPt.y + 1));
                    }
                    rightPt.x++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Check if two pixel colours are within the current tolerance.
     *
     * @param pixel       Pixel colour from working bitmap
     * @param targetColor Original seed colour
     */
    public boolean isColorSimilar(int pixel, int targetColor) {
        // Transparent black means erased, so it never matches. That is what makes erased pixels
        // count as visited during the fill.
        if (pixel == 0 || targetColor == 0) return false;
        if (pixel == targetColor) return true;

        // Alpha is ignored, and every RGB channel must be within tolerance. At tolerance 25 with
        // target (200,100,50), pixel (220,90,75) matches, but (226,90,75) does not because the red
        // difference is 26.
        int redDiff = Math.abs(Color.red(pixel) - Color.red(targetColor));
        int greenDiff = Math.abs(Color.green(pixel) - Color.green(targetColor));
        int blueDiff = Math.abs(Color.blue(pixel) - Color.blue(targetColor));

        return redDiff <= colorTolerance
                && greenDiff <= colorTolerance
                && blueDiff <= colorTolerance;
    }

    // ═════════════════════════════════════════════════════════════════
    //  Stroke drawing
    // ═════════════════════════════════════════════════════════════════

    public PointF getImageTranslation() {
        // The image view's pan, which the mapping code subtracts from touch positions.
        return imageView.getTransForm();
    }

    public float getImageZoom() {
        // The image view's zoom, which the mapping code divides by.
        return imageView.getCurrentZoom();
    }

    /** Begin a new drawing stroke at the touch-down point. */
    private void beginStroke(TouchImageView view, Bitmap bitmap, float touchX, float touchY) {
        float zoom = getImageZoom();
        // Screen y grows downward, so subtracting the offset draws the stroke that many pixels
        // above the finger.
        float adjustedY = touchY - ((float) brushOffsetY);

        // Clear any pending redo entries when beginning new work
        if (redoPaths.size() > 0) {
            clearRedoHistory();
        }

        PointF translation = getImageTranslation();
        // For touch (540, 702) with offset 250, pan (0, 100) and zoom 2, the start point is bitmap
        // (270, 176).
        int bmpX = (int) ((touchX - translation.x) / zoom);
        int bmpY = (int) ((adjustedY - translation.y) / zoom);
        currentPath.moveTo((float) bmpX, (float) bmpY);

        // The on-screen width stays at brushRadius whatever the zoom. A radius of 60 at zoom 2
        // gives a 30 px stroke in bitmap pixels.
        strokeWidth = (int) (brushRadius / zoom);
    }

    /** Continue the current drawing stroke to the touch point. */
    private void extendStroke(TouchImageView view, Bitmap bitmap, float touchX, float touchY) {
        // Accumulate move count; enable multi-touch once the threshold is reached
        if (strokeMoveCount < multiTouchThreshold) {
            strokeMoveCount++;
            if (strokeMoveCount == multiTouchThreshold) {
                allowMultiTouch = true;
            }
        }

        float zoom = getImageZoom();
        float adjustedY = touchY - ((float) brushOffsetY);
        PointF translation = getImageTranslation();
        int bmpX = (int) ((touchX - translation.x) / zoom);
        int bmpY = (int) ((adjustedY - translation.y) / zoom);

        // Validate touch is within bitmap bounds
        if (bitmap == null) {
            AppUtils.showCustomToast(this, getString(StringIds.stringBitmapError));
        } else {
            try {
                // Set once any move lands strictly inside the bitmap. Points on row 0 or column 0
                // do not count. The stroke is recorded on release only if this is true.
                if (!isTouchOnBitmap && bmpX > 0 && bmpX < bitmap.getWidth()) {
                    if (bmpY > 0 && bmpY < bitmap.getHeight()) {
                        isTouchOnBitmap = true;
                    }
                }
            } catch (Exception e) {
                AppUtils.showCustomToast(this, getString(StringIds.stringBitmapError));
            }
        }

        // Points outside the bitmap are still added to the path.
        currentPath.lineTo((float) bmpX, (float) bmpY);
    }

    /** Draw the current stroke onto the working canvas. */
    private void drawCurrentPath() {
        // The whole current path is drawn again on each move, not only the newest segment.
        Paint paint = new Paint();

        // The same transparent SRC paint as replayed cut entries.
        if (toolMode == 1) {
            paint.setStrokeWidth((float) strokeWidth);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (toolMode == 2) {
            paint.setStrokeWidth((float) strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            BitmapShader shader = new BitmapShader(
                    scaledSource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setColor(Color.WHITE);
            paint.setShader(shader);
        }

        // Skipped while the bitmaps are being rebuilt.
        if (workingCanvas != null) {
            workingCanvas.drawPath(currentPath, paint);
            imageView.invalidate();
        }
    }

    /** Activate auto (magic wand) mode. */
    public void switchToAutoMode() {
        // Re-selecting auto keeps fillPending, so a tolerance change can still refine the last
        // fill.
        if (toolMode != 4) {
            fillPending = false;
        }
        toolPanel.setVisibility(View.INVISIBLE);
        autoPanel.setVisibility(View.VISIBLE);

        // If switching away from restore mode, redraw to clean up the preview
        if (toolMode == 2) {
            // The mode is set before the redraw, so the restore preview is not drawn again.
            toolMode = 4;
            redrawHistory(false);
        }

        // Auto mode uses brush view mode 2.
        brushView.setMode(2);
        toolMode = 4;
        updateToolIcons(autoToolButton);
        interactionLocked = false;
        brushView.invalidate();
    }

    /** Activate restore mode: show original image to re-paint areas. */
    public void switchToRestoreMode() {
        // The preview is drawn only when entering from another mode. The copy holds the current
        // cut result while the original and the red tint are drawn under it.
        if (workingBitmap != null && toolMode != 2 && scaledSource != null) {
            Bitmap tempCopy = workingBitmap.copy(workingBitmap.getConfig(), false);
            workingCanvas.drawBitmap(scaledSource, 0.0f, 0.0f, null);
            workingCanvas.drawColor(Color.argb(91, 253, 2, 2));
            workingCanvas.drawBitmap(tempCopy, 0.0f, 0.0f, null);
        }

        toolPanel.setVisibility(View.VISIBLE);
        autoPanel.setVisibility(View.INVISIBLE);

        interactionLocked = false;
        toolMode = 2;
        updateToolIcons(restoreToolButton);
        brushView.setMode(1);
        brushView.invalidate();
    }

    /** Highlight the selected tool icon and reset others. */
    private void updateToolIcons(View selectedTool) {
        // All icons are reset first, so only the selected tool shows as highlighted.
        cutIcon.setImageResource(DrawableRes.cutIconIdle);
        autoIcon.setImageResource(DrawableRes.autoIconIdle);
        restoreIcon.setImageResource(DrawableRes.restoreIconIdle);

        int id = selectedTool.getId();
        if (id == ViewIds.cutToolButton) {
            cutIcon.setImageResource(DrawableRes.cutIconSelected);
        } else if (id == ViewIds.autoToolButton) {
            autoIcon.setImageResource(DrawableRes.autoIconSelected);
        } else if (id == ViewIds.restoreToolButton) {
            restoreIcon.setImageResource(DrawableRes.restoreIconSelected);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  Click handlers
    // ═════════════════════════════════════════════════════════════════

    /** Reset the current path & fill-point collections. */
    private void resetPaths() {
        // Fresh objects, not cleared ones, so entries already stored in history stay intact.
        currentPath = new Path();
        currentFillPoints = new Vector();
    }

    /** Handle clicks on undo button. */
    private void onUndoClick(View v) {
        undo();
    }

    /** Handle clicks on close button. */
    private void onCloseClick(View v) {
        // Close takes the same path as the system back press.
        backCallback.handleOnBackPressed();
    }

    /** Handle clicks on redo button. */
    private void onRedoClick(View v) {
        redo();
    }

    /** Handle clicks on save button. */
    private void onSaveClick(View v) {
        saveResult();
    }

    /** Handle clicks on cut tool button. */
    private void onCutToolClick(View v) {
        switchToCutMode();
    }

    /** Handle clicks on auto-fill tool button. */
    private void onAutoToolClick(View v) {
        switchToAutoMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog may still be showing from segmentation, saving or the ad.
        AppUtils.dismissLoadingDialog();
        // Already queued work may still run, but no new tasks are accepted.
        backgroundExecutor.shutdown();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to the ad manager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  Listeners
    // ═════════════════════════════════════════════════════════════════

    /** Touch listener: controls drawing, wand tap, and brush position. */
    class BrushTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Compared against raw action values: 0 down, 1 up, 2 move, 6 pointer up.
            int action = event.getAction();

            // A single finger draws. Extra fingers go to pan and zoom unless the stroke has passed
            // the move threshold.
            if (!interactionLocked
                    && (event.getPointerCount() == 1 || allowMultiTouch)) {

                if (action == 0) {
                    Log.v("CutOutActivity", "MotionEvent.ACTION_DOWN=" + action);
                    isTouchOnBitmap = false;
                    // The image view also gets the down event, so a pan or zoom that follows has a
                    // starting point.
                    imageView.onTouchEvent(event);
                    touchState = 1;
                    strokeMoveCount = 0;
                    allowMultiTouch = false;

                    // Wand mode starts nothing on down; it acts on release.
                    if (toolMode == 1 || toolMode == 2) {
                        Log.v("CutOutActivity", "DRAWING_MODE 1,2");
                        beginStroke((TouchImageView) view, workingBitmap,
                                event.getX(), event.getY());
                    }
                    updateBrushPosition(event.getX(), event.getY());

                } else if (action == 2) {  // ACTION_MOVE
                    // Moves count only after a handled down. After a scroll, touchState 5 keeps
                    // them from drawing.
                    if (touchState == 1) {
                        Log.v("CutOutActivity", " MotionEvent.ACTION_MOVE " + action);
                        float x = event.getX();
                        float y = event.getY();
                        updateBrushPosition(x, y);

                        if (toolMode == 1 || toolMode == 2) {
                            extendStroke((TouchImageView) view, workingBitmap, x, y);
                            drawCurrentPath();
                        }
                    }

                } else if (action == 1 || action == 6) {  // ACTION_UP / ACTION_POINTER_UP
                    Log.v("CutOutActivity", "MotionEvent.ACTION_POINTER_UP " + action);
                    if (touchState == 1) {
                        if (toolMode == 4) {
                            // Auto-fill: use wand tool
                            colorTolerance = 25;
                            toleranceSeekBar.setProgress(colorTolerance);
                            fillAtPoint(event.getX(), event.getY());
                        } else if (toolMode == 1 || toolMode == 2) {
                            // A stroke that never moved, or never landed inside the bitmap, is not
                            // recorded.
                            if (strokeMoveCount > 0 && isTouchOnBitmap) {
                                Log.v("CutOutActivity", "isTouchOnBitmap " + isTouchOnBitmap);
                                pushHistory();
                            }
                        }
                    }
                    allowMultiTouch = false;
                    strokeMoveCount = 0;
                    touchState = 0;
                }
            } else {
                // Scroll mode: cancel drawing
                if (strokeMoveCount > 0) {
                    if (toolMode == 1 || toolMode == 2) {
                        redrawHistory(false);
                        currentPath.reset();
                    }
                    strokeMoveCount = 0;
                }
                imageView.onTouchEvent(event);
                // Moves after this are ignored until the next down.
                touchState = 5;
            }

            // Any release returns to idle, including after a scroll.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }
            // Every event is consumed, so the image view gets events only where this listener
            // forwards them.
            return true;
        }
    }

    /** Adjust brush radius. */
    class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 150 becomes radius 20 to 170. For example, 40 gives 60.
            brushRadius = (float) progress + 20.0f;
            updateBrushRadius();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Adjust brush vertical offset. */
    class BrushOffsetListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The offset in pixels equals the progress. The brush circle moves by the change.
            brushOffsetY = progress;
            updateBrushOffset();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Adjust auto-fill colour tolerance. */
    class ToleranceSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // No-op during tracking; final value applied on stop
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Only auto mode uses the bar. Releasing it sets the tolerance and, if a fill is pending,
         * replaces that fill by filling again from the same seed.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (toolMode == 4) {
                colorTolerance = seekBar.getProgress();
                if (!fillPending) return;
                if (toolMode == 4) {
                    pendingRestore = true;
                    startFloodFill();
                }
            }
        }
    }
}

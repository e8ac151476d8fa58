/*
 * Drives a slideshow editing screen: it previews the prepared images in sequence with looping
 * background music, lets the user pick a playback speed, a music track and a decorative frame, and
 * hands off to a background service that builds the final video. A PlaybackTicker posted on the
 * main Handler calls advanceFrame, which steps frameIndex through 30 ticks per image and shows
 * only frames already present in app.selectedItems, while seekAudioToFrame keeps the MediaPlayer
 * in step with the bar. Frames come from bundled assets or from Firebase categories, are
 * downloaded on demand through Fetch, and are saved as a cropped PNG whose path becomes the
 * project path. Export progress, errors and the finished output path arrive through onProgress,
 * onIndexChanged, onReset and onMessage, which drive a progress bottom sheet and then open the
 * playback screen. Ad managers, a rewarded unlock kept in preferences and a purchase screen decide
 * whether a lock overlay stands in front of the save action.
 */
package com.ixberix.birthday.videomaker.activities;


import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import app.callback.SessionCallback;
import app.frames.AssetFrameFragment;
import app.frames.CategoryAdapter;
import app.frames.FirebaseFrameFragment;
import app.frames.FrameSelectListener;
import app.media.MusicCategoryFragment;
import app.ui.binding.CoordinatorScreenBinding;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.NativeAdManager;
import ads.RewardedAdManager;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.BaseActivity;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.adapter.VideoFrameModel;
import com.ixberix.birthday.videomaker.inapppurchase.AppPurchaseActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.service.CreateVideoService;
import com.ixberix.birthday.videomaker.service.MyWorkerImages;
import com.ixberix.birthday.videomaker.template.CreatedVideoPlay;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapUtils;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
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

import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Priority;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import themes.ThemeStyle;


public class VideoMakerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SessionCallback, FrameSelectListener {

    /**
     * Shared back handler; the on-screen back button, the toolbar home item and onMusicSelected
     * all route through it, so they get the same fragment-pop and exit-sheet logic.
     */
    public OnBackPressedCallback backCallback;
    /**
     * Set by onMessage to the path the export service reports, then read by openCreatedVideo.
     */
    String outputPath;
    CategoryPagerAdapter categoryAdapter;
    /**
     * Preview position in ticks, 30 per image, so it ranges from 0 up to the seek bar maximum of
     * (images - 1) * 30.
     */
    int frameIndex = 0;
    /**
     * True only while the user drags the seek bar; advanceFrame then stops writing the bar's
     * progress so it does not fight the finger.
     */
    boolean seeking = false;
    /**
     * Shared by both native ad loaders; once either one gets an ad or falls back, it stays false
     * and no later failure triggers another dynamic fallback ad.
     */
    boolean adPending = true;
    /**
     * One-element array holding the id of the last enqueued frame download, -1 until the first
     * enqueue; the Fetch listener ignores events for any other id.
     */
    final int[] downloadId = new int[]{-1};
    private CoordinatorScreenBinding binding;
    private MyApplication app;
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    /**
     * Seconds each image stays on screen; the 2.0 default is replaced from app settings in
     * initialize and changed by the speed list.
     */
    private float secondsPerFrame = 2.0f;
    private ArrayList images;
    private ArrayList categories;
    private RequestManager glide;
    private BottomSheetBehavior progressSheet;
    private BottomSheetBehavior optionsSheet;
    private BottomSheetBehavior exitSheet;
    private LinearLayout progressLayout;
    private LinearLayout optionsLayout;
    private ConstraintLayout exitLayout;
    private MediaPlayer player;
    private HorizontalProgressView progressView;
    /**
     * Choices offered by SecondsAdapter, one row each, in seconds per image.
     */
    private Float[] speedOptions = new Float[]{0.1f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 10.0f};
    private PlaybackTicker playbackTicker = new PlaybackTicker();
    private ActivityResultLauncher pickerLauncher;
    /**
     * Set when the rewarded ad grants its reward; checked when the ad is dismissed to decide
     * whether to unlock.
     */
    private boolean rewardEarned = false;
    /**
     * True when the chosen frame came from tab index 1; updateVideoAd shows the lock overlay while
     * it is set.
     */
    private boolean showingVideoFrame = false;
    /**
     * FFmpeg execution id reported through onProgress; -1 means no export has reported yet, so
     * cancel skips FFmpeg.
     */
    private long ffmpegId = -1;
    /**
     * Receives Fetch events while the activity is started; only errors, cancellations and
     * completions for downloadId act, the rest are empty.
     */
    private final FetchListener downloadListener = new FetchListener() {
        @Override
        public void onError(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            int id = download.getId();
            // Events for downloads other than the one this screen enqueued are ignored.
            if (id != downloadId[0]) return;
            AppUtils.showCustomToast(VideoMakerActivity.this, getString(StringIds.downloadError));
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onStarted(com.tonyodev.fetch2.Download download, List blocks, int blockCount) {
        }

        @Override
        public void onProgress(com.tonyodev.fetch2.Download download, long remainingMs, long currentMs) {
        }

        @Override
        public void onDownloadBlockUpdated(com.tonyodev.fetch2.Download download, com.tonyodev.fetch2core.DownloadBlock downloadBlock, int blockCount) {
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
            int id = download.getId();
            if (id != downloadId[0]) return;
            AppUtils.dismissLoadingDialog();
        }

        @Override
        public void onResumed(com.tonyodev.fetch2.Download download) {
        }

        @Override
        public void onQueued(com.tonyodev.fetch2.Download download, boolean acknowledged) {
        }

        @Override
        public void onCompleted(com.tonyodev.fetch2.Download download) {
            int id = download.getId();
            if (id != downloadId[0]) return;
            // The finished file goes through the same decode, crop and save path as a frame that
            // was already on disk.
            loadFrameImage(download.getFile());
        }

        @Override
        public void onRemoved(com.tonyodev.fetch2.Download download) {
        }
    };

    /**
     * Requests a native ad for the exit sheet; on failure a dynamic ad is shown instead, only when
     * the remote config flag allows it and no earlier result has cleared adPending.
     */
    private void loadNativeAd(final LinearLayout adContainer) {
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start") && adPending) {
                    adPending = false;
                    NativeAdManager.getInstance().showDynamicAd(adContainer, VideoMakerActivity.this);
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                adPending = false;
                NativeAdManager.getInstance().populateNativeAd(nativeAd, adContainer, VideoMakerActivity.this);
            }
        }, true);
    }

    /**
     * Same native ad flow as loadNativeAd, plus a shimmer placeholder that runs until an ad or the
     * fallback replaces it; if the fallback is not allowed the shimmer keeps running.
     */
    private void loadNativeAdWithShimmer(final LinearLayout adContainer, final ShimmerFrameLayout shimmerFrameLayout) {
        shimmerFrameLayout.startShimmer();
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start") && adPending) {
                    adPending = false;
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    NativeAdManager.getInstance().showDynamicAd(adContainer, VideoMakerActivity.this);
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                adPending = false;
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                NativeAdManager.getInstance().populateNativeAd(nativeAd, adContainer, VideoMakerActivity.this);
            }
        }, true);
    }

    private void pauseAudio() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Audio resumes only when the share button is hidden; while it shows, playback of sound waits
     * until advanceFrame hides it.
     */
    private void resumeAudioIfHidden() {
        if (binding.panel.shareButton.getVisibility() != View.VISIBLE) {
            startAudio();
        }
    }

    /**
     * If the player is idle it just resumes from its current position; if it is already playing it
     * is released and rebuilt from the export path, which restarts the track from the beginning.
     * With no player nothing happens.
     */
    private void startAudio() {
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
                return;
            }
            try {
                player.release();
                player = new MediaPlayer();
                player.setDataSource(app.getExportPath());
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the player on first use and reloads it with the current export path, looping,
     * prepared but not started; an empty or null path leaves the player as it is.
     */
    private void prepareAudio() {
        if (app.getExportPath() != null && !app.getExportPath().equals("")) {
            try {
                if (player == null) {
                    player = new MediaPlayer();
                }
                player.reset();
                player.setDataSource(app.getExportPath());
                player.setLooping(true);
                player.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Maps the frame position to milliseconds and wraps it by the track length. For frameIndex 45
     * at 2.0 s per image: 45 / 30 = 1.5, times 2.0 = 3 s, so 3000 ms, and with a 2500 ms track the
     * seek lands on 500 ms. A zero duration makes the int modulo throw ArithmeticException, which
     * is caught.
     */
    private void seekAudioToFrame() {
        if (player != null) {
            try {
                int position = (int) (((float) frameIndex / 30f) * secondsPerFrame * 1000f) % player.getDuration();
                player.seekTo(position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (ArithmeticException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds the tab pager only once, on the first call when categoryAdapter is still null; later
     * calls just hide the progress bar.
     */
    private void setupCategoryTabs() {
        binding.panel.progressBar.setVisibility(View.INVISIBLE);
        if (categoryAdapter == null) {
            // Position 0 must be the offline entry because CategoryPagerAdapter serves bundled
            // asset frames there; it is inserted unless the list already starts with it, and an
            // empty list gets it as its only tab.
            if (categories.size() > 0) {
                if (!((BirthTemplateCategory) categories.get(0)).getId().equals("OFFLINE")) {
                    BirthTemplateCategory header = new BirthTemplateCategory();
                    header.setId("OFFLINE");
                    header.setCat_name("Offline");
                    header.setEn("OFFLINE");
                    categories.add(0, header);
                }
            } else {
                BirthTemplateCategory header = new BirthTemplateCategory();
                header.setId("OFFLINE");
                header.setCat_name("Offline");
                categories.add(0, header);
            }
            categoryAdapter = new CategoryPagerAdapter(this, categories);
            binding.panel.viewPager.setAdapter(categoryAdapter);
            // The two true flags ask the mediator to refresh tabs when the adapter changes and to
            // scroll smoothly when a tab is tapped.
            new TabLayoutMediator(
                    binding.panel.tabLayout, binding.panel.viewPager, true, true,
                    this::setTabTitle).attach();
        }
    }

    /**
     * Reads the speed and image list, sizes the seek bar and total-time label, and starts preview
     * and music when there is at least one image. With 5 images at 2.0 s: max = 4 * 30 = 120 ticks
     * and the label shows 8 s as 00:08.
     */
    private void initialize() {
        secondsPerFrame = app.getSecondsPerImage();
        inflater = LayoutInflater.from(this);
        glide = Glide.with(this);
        // app is already set in onCreate before this runs, so the earlier getSecondsPerImage call
        // has a valid instance.
        app = MyApplication.getInstance();
        images = app.getImageDataList();
        // 30 playback steps per image
        binding.panel.volumeSeekBar.setMax((images.size() - 1) * 30);
        int totalSeconds = (int) (secondsPerFrame * (images.size() - 1));
        binding.panel.titleText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        setupRecyclerViews();
        if (app.getImageDataList().size() > 0) {
            glide.load(app.getImageDataList().get(0).imagePath).into(binding.panel.previewImage);
            // startMusic may also resume playback; resumePlayback removes any pending tick first,
            // so the second call does not start a second ticker chain.
            startMusic();
            playbackTicker.resumePlayback();
        }
    }

    private void setupRecyclerViews() {
        CategoryAdapter categoryAdapter = new CategoryAdapter(this);
        // A one-row horizontal grid makes the tool list scroll sideways.
        binding.panel.toolList.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        binding.panel.toolList.setItemAnimator(new DefaultItemAnimator());
        binding.panel.toolList.setAdapter(categoryAdapter);

        binding.panel.thumbnailList.setHasFixedSize(true);
        binding.panel.thumbnailList.setLayoutManager(new LinearLayoutManager(this));
        // Vertical list of speed choices from speedOptions.
        binding.panel.thumbnailList.setAdapter(new SecondsAdapter());
    }

    /**
     * All these views share onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        findViewById(ViewIds.playbackToggle).setOnClickListener(this);
        binding.panel.volumeSeekBar.setOnSeekBarChangeListener(this);
        findViewById(ViewIds.musicButton).setOnClickListener(this);
        findViewById(ViewIds.topBarToggle).setOnClickListener(this);
        findViewById(ViewIds.effectPanelToggle).setOnClickListener(this);
        findViewById(ViewIds.transitionPanelToggle).setOnClickListener(this);
    }

    /**
     * Each sheet starts hidden (BottomSheetBehavior state 5 is STATE_HIDDEN, state 3 used later is
     * STATE_EXPANDED).
     */
    private void setupBottomSheets() {
        progressLayout = findViewById(ViewIds.progressSheet);
        optionsLayout = findViewById(ViewIds.optionsSheet);
        exitLayout = findViewById(ViewIds.exitSheet);
        progressSheet = BottomSheetBehavior.from(progressLayout);
        progressSheet.setState(5);
        optionsSheet = BottomSheetBehavior.from(optionsLayout);
        optionsSheet.setState(5);
        exitSheet = BottomSheetBehavior.from(exitLayout);
        exitSheet.setState(5);

        binding.panel.controls.imageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is allowed only when nothing is loading and the lock overlay is hidden;
                // otherwise the purchase or watch-ad sheet opens instead.
                if (!app.isLoading && binding.panel.controls.imageSecond.getVisibility() != View.VISIBLE) {
                    // The image worker enqueued in onCreate must have finished before the export
                    // service can start.
                    if (MyWorkerImages.finished) {
                        startVideoCreation();
                    } else {
                        AppUtils.showCustomToast(VideoMakerActivity.this, getString(StringIds.fileNotReady));
                    }
                } else {
                    showOptionsSheet();
                }
            }
        });
        // Overlay shown by updateAdVisibility when offline; tapping it retries loading the
        // categories.
        binding.panel.overlayPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });
    }

    /**
     * Shows a loading dialog while the rewarded ad loads, then displays it; a dismissed ad unlocks
     * saving when the reward was earned or the manager reports the flag.
     */
    private void showRewardedAd() {
        RewardedAdManager.getInstance().show(this, new RewardedAdManager.RewardedAdListener() {
            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(VideoMakerActivity.this, 1);
                AppUtils.updateLoadingMessage(getResources().getString(StringIds.loadingAd));
            }

            @Override
            public void onAdLoadFailed(boolean flag) {
                AppUtils.dismissLoadingDialog();
                // The failure toast is shown only when the manager passes true; otherwise the
                // dialog just closes.
                if (flag) {
                    AppUtils.showCustomToast(VideoMakerActivity.this, getResources().getString(StringIds.adLoadFailed));
                }
            }

            @Override
            public void onAdDismissed(boolean flag) {
                if (rewardEarned || flag) {
                    app.isLoading = false;
                    showingVideoFrame = false;
                    binding.panel.controls.imageSecond.setVisibility(View.GONE);
                    // Persisting the unlock makes updateVideoAd stop changing the lock overlay on
                    // later frame choices.
                    AppPrefs.putBoolean(getApplicationContext(), "is_video_show_Vide", true);
                }
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                AppUtils.dismissLoadingDialog();
                rewardedAd.show(VideoMakerActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned = true;
                    }
                });
            }
        });
    }

    /**
     * Returns true when online after hiding the first view; offline it shows the first view and
     * hides the second, returning false so the caller skips the network fetch.
     */
    private boolean updateAdVisibility(View view, View view2) {
        if (AppUtils.isNetworkConnected(this)) {
            view.setVisibility(View.GONE);
            return true;
        } else {
            view2.setVisibility(View.INVISIBLE);
            view.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * With ads disabled the lock is always hidden; when the unlock preference is already stored
     * the overlay's visibility is left untouched.
     */
    private void updateVideoAd() {
        if (MyApplication.adsDisabled) {
            binding.panel.controls.imageSecond.setVisibility(View.GONE);
            return;
        }
        if (!AppPrefs.getBoolean(getApplicationContext(), "is_video_show_Vide", false)) {
            // While unlocked it stays hidden; otherwise it shows when loading is active or a video
            // frame is selected.
            if (app.isLoading) {
                binding.panel.controls.imageSecond.setVisibility(View.VISIBLE);
            } else if (showingVideoFrame) {
                binding.panel.controls.imageSecond.setVisibility(View.VISIBLE);
            } else {
                binding.panel.controls.imageSecond.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on each tick and on every user seek; synchronized because both paths change frameIndex
     * and the bar.
     */
    private synchronized void advanceFrame() {
        try {
            // At the end of the bar the preview wraps to frame 0 and resetPlayback pauses, so the
            // ticker chain stops instead of looping.
            if (frameIndex >= binding.panel.volumeSeekBar.getMax()) {
                frameIndex = 0;
                playbackTicker.resetPlayback();
                return;
            }
            // The first step past frame 0 hides the share button and starts the audio.
            if (frameIndex > 0 && binding.panel.shareButton.getVisibility() == View.VISIBLE) {
                binding.panel.shareButton.setVisibility(View.GONE);
                startAudio();
            }
            // secondary progress marks how many frames are already rendered
            binding.panel.volumeSeekBar.setSecondaryProgress(app.selectedItems.size());
            // Only frames the renderer has produced can be shown; when the bar has caught up with
            // them this tick does nothing and the preview waits.
            if (binding.panel.volumeSeekBar.getProgress() < binding.panel.volumeSeekBar.getSecondaryProgress()) {
                // Size is greater than the progress here, so it is at least 1 and the modulo
                // cannot divide by zero.
                frameIndex %= app.selectedItems.size();
                // A timestamp signature gives each request a new cache key, so a frame rewritten
                // at the same path is not served from an older cache entry.
                RequestBuilder request = (RequestBuilder) Glide.with(getApplicationContext()).asBitmap()
                        .load(app.selectedItems.get(frameIndex))
                        .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
                ((RequestBuilder) request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).listener(new RequestListener() {
                    private void applyBitmap(Bitmap resource) {
                        try {
                            binding.panel.previewImage.setImageBitmap(resource);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    public boolean showResource(final Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Glide delivers the bitmap off the main thread, so setting the image view
                        // is posted back to the UI thread.
                        runOnUiThread(() -> applyBitmap(resource));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object obj, Object obj2, Target target, DataSource dataSource, boolean isFirstResource) {
                        return showResource((Bitmap) obj, obj2, target, dataSource, isFirstResource);
                    }
                }).submit();
                int newIndex = frameIndex + 1;
                frameIndex = newIndex;
                // While the user drags, the bar keeps the finger's position and only the internal
                // index moves.
                if (!seeking) {
                    binding.panel.volumeSeekBar.setProgress(newIndex);
                }
                // Elapsed time in whole seconds from the tick position; for frameIndex 45 at 2.0 s
                // per image: 45 / 30 * 2.0 = 3, shown as 00:03.
                int elapsed = (int) (((float) frameIndex / 30f) * secondsPerFrame);
                binding.panel.durationText.setText(String.format("%02d:%02d", elapsed / 60, elapsed % 60));
                int totalSeconds = (int) (secondsPerFrame * (images.size() - 1));
                binding.panel.titleText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
            }
        } catch (Exception e) {
            // Any failure in the step recreates the Glide manager and the tick is skipped.
            glide = Glide.with(this);
        }
    }

    /**
     * Opens the music category fragment with the whole preview length in milliseconds; 5 images at
     * 2.0 s give 4 * 2.0 * 1000 = 8000 ms.
     */
    private void startExport() {
        long duration = (long) ((images.size() - 1) * app.getSecondsPerImage() * 1000f);
        replaceFragment(MusicCategoryFragment.newInstance(duration, false));
    }

    /**
     * Called when the purchase screen returns; only RESULT_OK (-1) builds the tabs, hides the
     * banner area and refreshes the lock overlay.
     */
    private void onPickerResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            setupCategoryTabs();
            binding.panel.loadingShimmer.setVisibility(View.GONE);
            binding.panel.musicPanel.setVisibility(View.GONE);
            updateVideoAd();
        }
    }

    /**
     * Tab labels are localized from the stored "local" language preference for each category.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        String language = AppPrefs.getString(this, "local");
        BirthTemplateCategory category = (BirthTemplateCategory) categories.get(position);
        tab.setText(AppUtils.getLocalizedBackgroundName(language, category));
    }

    /**
     * Cancels the running FFmpeg job when one has reported its id, then hides the progress sheet
     * either way.
     */
    private void onCancelExportClick(View v) {
        if (ffmpegId != -1) {
            com.arthenica.mobileffmpeg.FFmpeg.cancel(ffmpegId);
        }
        progressSheet.setState(5);
    }

    /**
     * Hides the options sheet and opens the purchase screen through pickerLauncher, whose result
     * goes to onPickerResult.
     */
    private void onPurchaseClick(View v) {
        optionsSheet.setState(5);
        pickerLauncher.launch(new Intent(this, AppPurchaseActivity.class));
    }

    private void hideOptionsSheet(View v) {
        optionsSheet.setState(5);
    }

    private void onOptionsCloseClick(View v) {
        optionsSheet.setState(5);
    }

    /**
     * Hides the options sheet before the rewarded ad so the loading dialog is not shown over it.
     */
    private void onWatchAdClick(View v) {
        optionsSheet.setState(5);
        showRewardedAd();
    }

    private void onExitCancelClick(View v) {
        exitSheet.setState(5);
    }

    /**
     * Confirming exit closes the sheet and finishes the activity.
     */
    private void onExitConfirmClick(View v) {
        exitSheet.setState(5);
        finish();
    }

    private void onExitLayoutClick(View v) {
        exitSheet.setState(5);
    }

    private void onExitIconClick(View v) {
        exitSheet.setState(5);
    }

    /**
     * Records the id Fetch assigned so downloadListener can tell this download's events apart.
     */
    private void onDownloadEnqueued(com.tonyodev.fetch2.Request request) {
        downloadId[0] = request.getId();
        Log.d("Fetch", "Download Id: " + downloadId[0]);
        Log.d("Fetch", "Download Enqueued: " + request.getFile());
    }

    private static void logEnqueueError(com.tonyodev.fetch2.Error error) {
        Log.e("Fetch", "Error enqueuing download: " + error.toString());
    }

    /**
     * Starts the shimmer while the banner loads into musicPanel and removes the shimmer once the
     * banner is ready.
     */
    private void loadBannerAd() {
        binding.panel.loadingShimmer.startShimmer();
        BannerAdManager.getInstance().showBanner(this, binding.panel.musicPanel, MyApplication.remoteConfig.getString("banner"), new BannerAdManager.BannerAdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onBannerLoaded() {
                binding.panel.loadingShimmer.stopShimmer();
                binding.panel.loadingShimmer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses between a Firebase fetch and the cached list. A cache older than a day is refreshed
     * when online; with no cache, the fetch runs only if online, else the retry overlay shows; a
     * cache with tabs not yet built is used directly; otherwise the tabs exist and only the
     * spinner is hidden.
     */
    private void loadCategories() {
        binding.panel.progressBar.setVisibility(View.VISIBLE);
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.getPreference(this, "VFRAMECATEGORYDATAPORTDATE")) && AppUtils.isNetworkConnected(this)) {
            fetchCategoriesFromFirebase();
        } else if (TemplatePrefs.getObject(this, "CATEGORYDATAVFRAME") == null) {
            if (updateAdVisibility(binding.panel.overlayPanel, binding.panel.progressBar)) {
                fetchCategoriesFromFirebase();
            }
        } else if (categoryAdapter == null) {
            categories = new ArrayList<>();
            categories = (ArrayList<BirthTemplateCategory>) TemplatePrefs.getObject(this, "CATEGORYDATAVFRAME");
            setupCategoryTabs();
        } else {
            binding.panel.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads all categories ordered by their order child once, maps each child to
     * BirthTemplateCategory, builds the tabs, and stores both the list and today's date as the
     * cache.
     */
    private void fetchCategoriesFromFirebase() {
        MyApplication.databaseReference.child("VideoFrames/Category").orderByChild("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                categories = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    BirthTemplateCategory category = snapshot.getValue(BirthTemplateCategory.class);
                    categories.add(category);
                }
                // An empty result leaves both the cache and its date untouched, so the next load
                // tries the network again. A cancelled query leaves the cache untouched and hides
                // the progress bar.
                if (categories.size() >= 1) {
                    if (VideoMakerActivity.this != null) {
                        setupCategoryTabs();
                    }
                    if (VideoMakerActivity.this != null) {
                        TemplatePrefs.putObject(VideoMakerActivity.this, "CATEGORYDATAVFRAME", categories);
                        TemplatePrefs.putPreference(VideoMakerActivity.this, "VFRAMECATEGORYDATAPORTDATE", AppUtils.currentDateString());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                binding.panel.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A file that cannot be decoded only closes the loading dialog; the current frame stays as it
     * was.
     */
    private void loadFrameImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            saveFrameImage(bitmap);
        } else {
            AppUtils.dismissLoadingDialog();
        }
    }

    /**
     * Without storage permission a request is made, and onRequestPermissionsResult with request
     * code 1 calls back here when it is granted.
     */
    private void startVideoCreation() {
        if (hasStoragePermission()) {
            AppUtils.logEvent("PhotoVideo_click_save", "PhotoVideo");
            // Stops the preview ticker so it does not keep rendering while the service builds the
            // video.
            handler.removeCallbacks(playbackTicker);
            startService(new Intent(this, CreateVideoService.class));
            // Registers this activity with the application for the export run; onMessage and
            // onDestroy clear it with null.
            app.setProjectInfo(this);
            showBottomAds();
        }
    }

    /**
     * Crops the frame to the screen size, shows it, and writes it as frame.png in the temp dir,
     * whose path becomes the project path; the loading dialog closes in every outcome through
     * finally.
     */
    private void saveFrameImage(Bitmap bitmap) {
        updateVideoAd();
        MyApplication.getInstance().setSelectedCount(-1);
        File frameFile = new File(MyApplication.getInstance().getTempDir(), "frame.png");
        try {
            if (!frameFile.exists()) {
                FileUtils.deleteCounting(frameFile);
                frameFile.createNewFile();
            }
            Bitmap cropped = BitmapUtils.centerCrop(bitmap, MyApplication.screenHeight, MyApplication.screenWidth);
            showPreview(cropped);
            FileOutputStream fos = new FileOutputStream(frameFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            System.gc();
            MyApplication.getInstance().setProjectPath(frameFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.dismissLoadingDialog();
        }
    }

    /**
     * Copies the finished video into the gallery; on success it clears the unlock so the next
     * project is locked again and opens the player, while a null Uri leaves the user on this
     * screen.
     */
    private void openCreatedVideo() {
        File videoFile = new File(outputPath);
        Uri uri = AppUtils.saveVideoToGallery(this, videoFile);
        if (uri != null) {
            AppPrefs.putBoolean(getApplicationContext(), "is_video_show_Vide", false);
            Intent intent = new Intent(this, CreatedVideoPlay.class);
            intent.putExtra(AppUtils.pathNewKey, uri);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Adds the fragment on top of the container and puts it on the back stack, so backCallback
     * finds it there and pops it.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.forwardTransition, AnimIds.forwardTransition, AnimIds.backTransition, AnimIds.backTransition)
                .add(ViewIds.fragmentContainer, fragment).addToBackStack("Transaction").commit();
    }

    /**
     * Starts a new render pass: clears rendered frames, stops and rewinds playback, and clears
     * Glide's caches before restarting the music.
     */
    public void resetProject() {
        MyApplication.stopFrameRendering = false;
        app.selectedItems.clear();
        handler.removeCallbacks(playbackTicker);
        playbackTicker.resetPlayback();
        Glide.get(this).clearMemory();
        // Glide's disk cache must be cleared off the main thread, so it runs on its own thread,
        // while memory clearing stays here on the UI thread.
        new CacheClearThread().start();
        FileUtils.deleteAllCacheFiles();
        glide = Glide.with(this);
        binding.panel.shareButton.setVisibility(View.VISIBLE);
        startMusic();
    }

    /**
     * A null bitmap clears the frame image rather than keeping the last one.
     */
    public void showPreview(Bitmap bitmap) {
        if (bitmap == null) {
            binding.panel.playIcon.setImageDrawable(null);
        } else {
            binding.panel.playIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses a frame already on disk at sourcePath/id; otherwise shows the loading dialog and
     * downloads it, and downloadListener.onCompleted finishes the same load.
     */
    public void onFrameSelected(VideoFrameModel frameModel, int index, String sourcePath) {
        showingVideoFrame = 1 == index;
        String filePath = sourcePath + "/" + frameModel.getId();
        if (AppUtils.fileExists(filePath)) {
            loadFrameImage(filePath);
        } else {
            AppUtils.showLoadingDialog(this, 1);
            downloadFrame(frameModel.getUrl(), sourcePath, frameModel.getId());
        }
    }

    /**
     * When the user has picked music, that track is already prepared and playback just resumes;
     * otherwise the theme's bundled track is copied on a background thread, which resumes playback
     * when done.
     */
    public void startMusic() {
        if (app.isProjectChanged) {
            playbackTicker.resumePlayback();
        } else {
            new AudioCopyThread().start();
        }
    }

    /**
     * Fills the export progress sheet with a native ad, a large banner, or nothing when ads are
     * disabled, then shows the sheet expanded and not draggable so it cannot be swiped away during
     * export.
     */
    public void showBottomAds() {
        final LinearLayout adContainer = progressLayout.findViewById(ViewIds.progressAdContainer);
        final FrameLayout adFallback = progressLayout.findViewById(ViewIds.progressAdFrame);
        final ShimmerFrameLayout shimmer = progressLayout.findViewById(ViewIds.progressShimmer);
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("isShowNative")) {
                loadNativeAdWithShimmer(adContainer, shimmer);
            } else {
                shimmer.startShimmer();
                BannerAdManager.getInstance().showLargeBanner(this, adContainer, MyApplication.remoteConfig.getString("Large_Banner"), 2, new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onBannerLoaded() {
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            adFallback.setVisibility(View.GONE);
        }

        progressView = progressLayout.findViewById(ViewIds.exportProgressView);
        LinearLayout cancelButton = progressLayout.findViewById(ViewIds.cancelExportButton);
        // The cancel button can stop FFmpeg only after onProgress has stored ffmpegId.
        cancelButton.setOnClickListener(view -> VideoMakerActivity.this.onCancelExportClick(view));
        progressSheet.setDraggable(false);
        progressSheet.setState(3);
    }

    /**
     * Rebinds the option buttons each time, then expands the sheet.
     */
    public void showOptionsSheet() {
        ImageView closeIcon = optionsLayout.findViewById(ViewIds.optionsCloseIcon);
        LinearLayout purchaseButton = optionsLayout.findViewById(ViewIds.purchaseButton);
        LinearLayout watchAdButton = optionsLayout.findViewById(ViewIds.watchAdButton);
        watchAdButton.setOnClickListener(VideoMakerActivity.this::onWatchAdClick);
        purchaseButton.setOnClickListener(VideoMakerActivity.this::onPurchaseClick);
        optionsLayout.setOnClickListener(VideoMakerActivity.this::hideOptionsSheet);
        closeIcon.setOnClickListener(VideoMakerActivity.this::onOptionsCloseClick);
        optionsSheet.setState(3);
    }

    /**
     * Rebinds the exit buttons, loads a native ad only if ads are enabled and remote config asks
     * for one, then expands the sheet.
     */
    public void showExitSheet() {
        ImageView exitIcon = exitLayout.findViewById(ViewIds.exitCloseIcon);
        LinearLayout cancelButton = exitLayout.findViewById(ViewIds.exitCancelButton);
        LinearLayout confirmButton = exitLayout.findViewById(ViewIds.exitConfirmButton);
        cancelButton.setOnClickListener(VideoMakerActivity.this::onExitCancelClick);
        confirmButton.setOnClickListener(VideoMakerActivity.this::onExitConfirmClick);
        exitLayout.setOnClickListener(VideoMakerActivity.this::onExitLayoutClick);
        exitIcon.setOnClickListener(VideoMakerActivity.this::onExitIconClick);
        LinearLayout adContainer = exitLayout.findViewById(ViewIds.exitAdContainer);
        if (!MyApplication.adsDisabled && MyApplication.remoteConfig.getBoolean("isHomeExitDialogNative")) {
            loadNativeAd(adContainer);
        }
        exitSheet.setState(3);
    }

    /**
     * A null path means no track was picked and the current audio stays; a chosen track restarts
     * preview from frame 0. The back call then pops the music fragment in every case.
     */
    public void onMusicSelected(String path) {
        if (path != null) {
            app.setExportPath(path);
            app.isProjectChanged = true;
            frameIndex = 0;
            prepareAudio();
        }
        backCallback.handleOnBackPressed();
    }

    /**
     * Queues a high-priority download over any network type to destDir/fileId; results arrive in
     * downloadListener. A null destDir shows a toast and queues nothing.
     */
    public void downloadFrame(String url, String destDir, String fileId) {
        if (destDir != null) {
            String destPath = AppUtils.buildFilePath(destDir, fileId);
            com.tonyodev.fetch2.Request request = new com.tonyodev.fetch2.Request(url, destPath);
            request.setPriority(Priority.HIGH);
            request.setNetworkType(com.tonyodev.fetch2.NetworkType.ALL);
            MyApplication.downloadManager.enqueue(request,
                    r -> VideoMakerActivity.this.onDownloadEnqueued(r),
                    e -> VideoMakerActivity.logEnqueueError(e));
        } else {
            AppUtils.showCustomToast(this, getString(StringIds.noSourcePath));
        }
    }

    /**
     * progressView exists only after showBottomAds; before that, updates are dropped. Fractions
     * are truncated.
     */
    public void setProgress(float progress) {
        if (progressView != null) {
            progressView.setProgress((int) progress);
        }
    }

    /**
     * Clears the selected frame, its preview and the video-frame flag, then refreshes the lock
     * overlay.
     */
    @Override
    public void onFrameCleared() {
        showingVideoFrame = false;
        updateVideoAd();
        MyApplication.getInstance().setSelectedCount(0);
        showPreview(null);
    }

    /**
     * May be called off the main thread, so the error toast and sheet hide are posted to the UI
     * thread.
     */
    @Override
    public void onReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showCustomToast(VideoMakerActivity.this, getString(StringIds.errorMessage));
                if (progressSheet != null) {
                    progressSheet.setState(5);
                }
            }
        });
    }

    /**
     * When the category folder is missing, it is created and the frame downloaded at once, since
     * no file can exist there yet.
     */
    @Override
    public void onFrameClicked(VideoFrameModel frameModel, int index, String destDir, int count) {
        String sourcePath = MyApplication.getInstance().getFramesDir() + "/" + destDir;
        if (AppUtils.fileExists(sourcePath)) {
            onFrameSelected(frameModel, index, sourcePath);
        } else {
            AppUtils.showLoadingDialog(this, 1);
            showingVideoFrame = 1 == index;
            String targetDir = AppUtils.ensureDir(this, sourcePath);
            downloadFrame(frameModel.getUrl(), targetDir, frameModel.getId());
        }
    }

    public void hideProgressSheet() {
        if (progressSheet != null) {
            progressSheet.setState(5);
        }
    }

    /**
     * Asks for audio read access by API level: READ_MEDIA_AUDIO from 33, READ_EXTERNAL_STORAGE
     * from 23 to 32, and nothing below 23 where permissions are granted at install. A request is
     * made when missing and returns false; code 1001 leads to startExport once granted.
     */
    public boolean hasAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == 0) {
                    return true;
                }
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 1001);
                return false;
            }
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1001);
            return false;
        }
        return true;
    }

    /**
     * From API 33 no request is made; on 23 to 32 both read and write external storage are
     * required, requested with code 1, which restarts startVideoCreation once granted.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 33) {
                return true;
            }
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onIndexChanged(int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgress((float) index);
            }
        });
    }

    /**
     * Stores the FFmpeg id on the UI thread with each progress update so the cancel button can use
     * it.
     */
    @Override
    public void onProgress(int progress, long id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ffmpegId = id;
                Log.i("progress", String.valueOf(progress));
                setProgress((float) progress);
            }
        });
    }

    /**
     * The message is the output video path; audio stops, the progress sheet hides and the export
     * registration is cleared before the video is opened.
     */
    @Override
    public void onMessage(String message) {
        hideProgressSheet();
        if (player != null) {
            player.stop();
        }
        VideoMakerActivity.this.outputPath = message;
        app.setProjectInfo(null);
        VideoMakerActivity.this.openCreatedVideo();
    }

    /**
     * Bundled frames load straight from assets/frames; a missing asset is ignored without
     * feedback.
     */
    @Override
    public void onAssetFrameSelected(String filename, int index, String destDir, int count) {
        Bitmap bitmap = FileUtils.loadAssetBitmap(this, "frames/" + filename);
        showingVideoFrame = 1 == index;
        if (bitmap != null) {
            saveFrameImage(bitmap);
        }
    }

    /**
     * Results for request codes 2024 and 2025 are forwarded to the interstitial and rewarded ad
     * managers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, it);
        } else if (requestCode == 2025) {
            RewardedAdManager.getInstance().onActivityResult(requestCode, resultCode, it);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.playbackToggle) {
            if (playbackTicker.isPaused()) {
                playbackTicker.resumePlayback();
            } else {
                playbackTicker.pausePlayback();
            }
        } else if (viewId == ViewIds.musicButton) {
            // Hides the share button and pauses preview before the music fragment opens; without
            // audio permission the request result later opens it.
            binding.panel.shareButton.setVisibility(View.GONE);
            playbackTicker.pausePlayback();
            if (hasAudioPermission()) {
                startExport();
            }
        } else if (viewId == ViewIds.topBarToggle) {
            // The top bar, effect panel and transition panel are exclusive: opening one hides the
            // other two, tapping the open one hides it.
            if (binding.panel.topBar.getVisibility() == View.VISIBLE) {
                binding.panel.topBar.setVisibility(View.INVISIBLE);
            } else {
                binding.panel.effectPanel.setVisibility(View.INVISIBLE);
                binding.panel.transitionPanel.setVisibility(View.INVISIBLE);
                binding.panel.topBar.setVisibility(View.VISIBLE);
            }
        } else if (viewId == ViewIds.effectPanelToggle) {
            if (binding.panel.effectPanel.getVisibility() == View.VISIBLE) {
                binding.panel.effectPanel.setVisibility(View.INVISIBLE);
            } else {
                binding.panel.topBar.setVisibility(View.INVISIBLE);
                binding.panel.transitionPanel.setVisibility(View.INVISIBLE);
                binding.panel.effectPanel.setVisibility(View.VISIBLE);
            }
        } else if (viewId == ViewIds.transitionPanelToggle) {
            // Each tap on the transition toggle also checks the category cache or fetches
            // categories.
            loadCategories();
            if (binding.panel.transitionPanel.getVisibility() == View.VISIBLE) {
                binding.panel.transitionPanel.setVisibility(View.INVISIBLE);
            } else {
                binding.panel.effectPanel.setVisibility(View.INVISIBLE);
                binding.panel.topBar.setVisibility(View.INVISIBLE);
                binding.panel.transitionPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears frames from a previous session and starts the image worker before super.onCreate,
        // so rendering begins while the layout inflates.
        app = MyApplication.getInstance();
        app.selectedItems.clear();
        MyApplication.stopFrameRendering = false;
        OneTimeWorkRequest workTask = new OneTimeWorkRequest.Builder(MyWorkerImages.class).build();
        WorkManager.getInstance(this).enqueue(workTask);
        super.onCreate(savedInstanceState);
        binding = CoordinatorScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The screen stays on during preview and export.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sheets are set up before initialize because starting playback touches the same bound
        // views and later actions read these behaviors.
        setupBottomSheets();
        initialize();

        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("is_display_banner_ads")) {
                loadBannerAd();
            } else {
                binding.panel.loadingShimmer.setVisibility(View.GONE);
                binding.panel.musicPanel.setVisibility(View.GONE);
            }
        } else {
            binding.panel.loadingShimmer.setVisibility(View.GONE);
            binding.panel.musicPanel.setVisibility(View.GONE);
        }

        bindClickListeners();
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), VideoMakerActivity.this::onPickerResult);
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A fragment in the container takes the back press first. Once the state is saved
                // the press is dropped; otherwise playback is reset and the fragment popped.
                if (VideoMakerActivity.this.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) != null) {
                    if (VideoMakerActivity.this.getSupportFragmentManager().isStateSaved()) {
                        return;
                    }
                    VideoMakerActivity.this.playbackTicker.resetPlayback();
                    VideoMakerActivity.this.popFragment();
                    return;
                }
                // With no fragment shown, a hidden sticker panel is restored first; only when it
                // is visible does back open the exit sheet.
                if (VideoMakerActivity.this.binding.panel.stickerPanel.getVisibility() != View.VISIBLE) {
                    VideoMakerActivity.this.binding.panel.stickerPanel.setVisibility(View.VISIBLE);
                    VideoMakerActivity.this.app.isLoading = false;
                } else {
                    VideoMakerActivity.this.showExitSheet();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("PhotoVideo_video_adjust_view", "PhotoVideo");
    }

    @Override
    protected void onDestroy() {
        // Clears the export registration and frees the player so neither outlives the activity.
        app.setProjectInfo(null);
        releaseAudio();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backCallback.handleOnBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playbackTicker.pausePlayback();
    }

    /**
     * The index follows the bar; while dragging, the thumb is clamped to rendered frames and the
     * preview and audio follow it. With 50 rendered frames, a drag to 80 sets the bar back to 50.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        frameIndex = progress;
        if (seeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            advanceFrame();
            seekAudioToFrame();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; code 1001 continues to the music screen and code
        // 1 to video creation, anything else shows the denied toast.
        if (grantResults.length > 0) {
            int result = grantResults[0];
            if (result == 0 && requestCode == 1001) {
                startExport();
            } else if (result == 0 && requestCode == 1) {
                startVideoCreation();
            } else {
                AppUtils.showCustomToast(this, getString(StringIds.permissionDenied));
            }
        }
    }

    /**
     * The download listener is attached only while started; downloads finishing while stopped are
     * not reported to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        FetchListener listener = downloadListener;
        if (listener != null) {
            com.tonyodev.fetch2.Fetch fetch = MyApplication.downloadManager;
            if (fetch != null) {
                fetch.addListener(listener);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FetchListener listener = downloadListener;
        if (listener != null) {
            com.tonyodev.fetch2.Fetch fetch = MyApplication.downloadManager;
            if (fetch != null) {
                fetch.removeListener(listener);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }

    /**
     * Clears Glide's disk cache on a worker thread as Glide requires.
     */
    class CacheClearThread extends Thread {
        CacheClearThread() {
        }

        @Override
        public void run() {
            Glide.get(VideoMakerActivity.this).clearDiskCache();
        }
    }

    /**
     * Copies the theme's raw audio into temp.mp3 in 1 KB chunks, sets it as the export path, then
     * resumes on the UI thread. A failed copy is ignored, so prepareAudio then uses whatever
     * export path was set before.
     */
    class AudioCopyThread extends Thread {
        AudioCopyThread() {
        }

        @Override
        public void run() {
            ThemeStyle theme = VideoMakerActivity.this.app.theme;
            try {
                File audioFile = new File(MyApplication.getInstance().getTempAudioDir(), "temp.mp3");
                // The old copy is deleted first so the new track replaces it.
                if (audioFile.exists()) {
                    FileUtils.deleteCounting(audioFile);
                }
                try (InputStream inputStream = VideoMakerActivity.this.getResources().openRawResource(theme.getRawResId());
                     FileOutputStream fileOutputStream = new FileOutputStream(audioFile)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
                VideoMakerActivity.this.app.setExportPath(audioFile.getAbsolutePath());
            } catch (Exception ignored) {
            }
            runOnUiThread(new ResumeRunnable());
        }

        /**
         * Prepares the player and restarts the ticker on the UI thread after the copy, whether or
         * not the copy succeeded.
         */
        class ResumeRunnable implements Runnable {
            ResumeRunnable() {
            }

            @Override
            public void run() {
                prepareAudio();
                playbackTicker.resumePlayback();
            }
        }
    }

    /**
     * Pages per category: position 0 shows bundled asset frames, every other position shows
     * Firebase frames for that category's name.
     */
    public class CategoryPagerAdapter extends FragmentStateAdapter {
        private final ArrayList categories;

        public CategoryPagerAdapter(FragmentActivity fragmentActivity, ArrayList<BirthTemplateCategory> categories) {
            super(fragmentActivity);
            // Keeps the same list object the activity built, so the item count follows that list.
            this.categories = categories;
        }

        @Override
        public Fragment createFragment(final int position) {
            return (position == 0) ?
                    AssetFrameFragment.newInstance(((BirthTemplateCategory) categories.get(position)).getCat_name(), VideoMakerActivity.this, position) :
                    FirebaseFrameFragment.newInstance(((BirthTemplateCategory) categories.get(position)).getCat_name(), VideoMakerActivity.this, position);
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }
    }

    /**
     * Runnable posted on the main handler that calls advanceFrame and reposts itself until paused;
     * the paused flag is the only playback state it holds.
     */
    class PlaybackTicker implements Runnable {
        boolean paused = false;

        PlaybackTicker() {
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Sets paused so the next run does not repost, pauses audio, and fades the overlay icon in
         * over 500 ms.
         */
        public void pausePlayback() {
            paused = true;
            pauseAudio();
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            binding.panel.closeIcon.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new FadeInListener());
        }

        public void resumePlayback() {
            paused = false;
            resumeAudioIfHidden();
            // Tick delay is secondsPerFrame * 50 ms, for example 100 ms at 2.0 s. Any pending
            // callback is removed first, so only one chain runs at a time.
            handler.removeCallbacks(playbackTicker);
            handler.postDelayed(playbackTicker, Math.round(secondsPerFrame * 50));
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new FadeOutListener());
            binding.panel.closeIcon.startAnimation(fadeOut);

            // Resuming also restores the sticker panel and clears loading; if the image worker
            // already finished, a new worker run is enqueued to refresh the images.
            if (binding.panel.stickerPanel.getVisibility() != View.VISIBLE) {
                binding.panel.stickerPanel.setVisibility(View.VISIBLE);
                app.isLoading = false;
                if (MyWorkerImages.finished) {
                    OneTimeWorkRequest workTask = new OneTimeWorkRequest.Builder(MyWorkerImages.class).build();
                    WorkManager.getInstance(VideoMakerActivity.this).enqueue(workTask);
                }
            }
        }

        /**
         * Pauses, rewinds to frame 0, stops and reloads the audio so the next start plays from its
         * beginning, and moves the bar to 0.
         */
        public void resetPlayback() {
            pausePlayback();
            frameIndex = 0;
            if (player != null) {
                player.stop();
            }
            prepareAudio();
            binding.panel.volumeSeekBar.setProgress(frameIndex);
        }

        /**
         * At 10.0 s per image the next tick comes after Math.round(10.0 * 50) = 500 ms.
         */
        @Override
        public void run() {
            advanceFrame();
            if (!paused) {
                handler.postDelayed(playbackTicker, Math.round(secondsPerFrame * 50));
            }
        }

        class FadeInListener implements Animation.AnimationListener {
            FadeInListener() {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The icon is made visible as the fade-in starts so the animation can be seen even
                // if the view was invisible.
                binding.panel.closeIcon.setVisibility(View.VISIBLE);
            }
        }

        class FadeOutListener implements Animation.AnimationListener {
            FadeOutListener() {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end so the faded-out icon no longer takes touches.
                binding.panel.closeIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                binding.panel.closeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists the speed options; the checked row is the one whose value equals secondsPerFrame
     * exactly.
     */
    private class SecondsAdapter extends RecyclerView.Adapter {
        SecondsAdapter() {
        }

        @Override
        public SecondsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SecondsViewHolder(inflater.inflate(LayoutIds.itemSecondsOption, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return speedOptions.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final SecondsViewHolder holder = (SecondsViewHolder) viewHolder;
            final float currentSpeed = speedOptions[position];
            // Each value is shown with one decimal, such as 0.5 Second.
            holder.label.setText(String.format("%.1f Second", currentSpeed));
            holder.label.setChecked(currentSpeed == secondsPerFrame);
            // Picking a speed stores it in app settings, rebinds every row to move the check, and
            // resumes playback so the next tick uses the new delay.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondsPerFrame = currentSpeed;
                    app.setSecondsPerImage(secondsPerFrame);
                    notifyDataSetChanged();
                    playbackTicker.resumePlayback();
                }
            });
        }

        public class SecondsViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView label;

            public SecondsViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(ViewIds.secondsLabel);
            }
        }
    }
}

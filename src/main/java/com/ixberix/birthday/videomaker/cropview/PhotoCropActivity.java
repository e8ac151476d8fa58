/*
 * Hosts an image-cropping screen: it loads a picture from a URI or from the bitmap cache, lets the
 * user rotate, flip and pick an aspect ratio, then crops the picture. A crop completes
 * asynchronously and is written to the bitmap cache under "cutcrop" on a single background thread.
 * Control then returns to the main thread, which picks the next screen from the "type" extra. Some
 * routes first show an interstitial ad, while the default route only sets a result and finishes.
 * While a load runs, setLoading blocks touches and shows a busy panel, and every load path clears
 * it again.
 */
package com.ixberix.birthday.videomaker.cropview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.EdgeToEdgeActivity;
import app.ui.binding.CropScreenBinding;
import ads.InterstitialAdManager;

import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthdayTemplateActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.constants.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoCropActivity extends EdgeToEdgeActivity
        implements View.OnClickListener, RatioAdapter.RatioListener {
    private CropScreenBinding binding;
    private OnBackPressedCallback backPressedCallback;

    /**
     * Read from the "type" extra in onCreate and checked again in navigateNext, so the logged
     * event and the next screen always agree. 3, 4 and 6 each have their own route, and any other
     * value, including the default -1, ends with RESULT_OK.
     */
    private int cropType;

    /**
     * Single-threaded, so crops are written to the cache one at a time in the order they finish.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRatioSelected(RatioModel ratioModel) {
        // A 10x10 ratio stands for free cropping
        if (ratioModel.getWidth() == 10 && ratioModel.getHeight() == 10) {
            // Free cropping lets the crop window take any shape.
            binding.cropImage.setFixedAspectRatio(false);
        } else {
            // The ratio is set before the fix is switched on, so the crop window snaps straight to
            // the new shape.
            binding.cropImage.setAspectRatio(
                    ratioModel.getWidth(),
                    ratioModel.getHeight());
            binding.cropImage.setFixedAspectRatio(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.rotateLeftButton) {
            binding.cropImage.rotateImage(-90);
        } else if (view.getId() == ViewIds.rotateRightButton) {
            binding.cropImage.rotateImage(90);
        } else if (view.getId() == ViewIds.flipHorizontalButton) {
            binding.cropImage.flipImageHorizontally();
        } else if (view.getId() == ViewIds.flipVerticalButton) {
            binding.cropImage.flipImageVertically();
        } else if (view.getId() == ViewIds.cropButton) {
            // The listener is attached again on each press, before the async crop starts, so the
            // result always reaches cropInBackground.
            binding.cropImage.setOnCropImageCompleteListener(
                    new CropImageView.OnCropImageCompleteListener() {
                        @Override
                        public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                            cropInBackground(result.getBitmap());
                        }
                    });
            binding.cropImage.getCroppedImageAsync();
        } else if (view.getId() == ViewIds.backButton) {
            // Runs the same callback as the system back gesture, so both routes cancel the screen
            // the same way.
            backPressedCallback.handleOnBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CropScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        RatioAdapter ratioAdapter = new RatioAdapter();
        ratioAdapter.setListener(this);
        // Lays out the ratio choices as one horizontal strip.
        binding.filterList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        binding.filterList.setAdapter(ratioAdapter);
        // Free cropping until the user picks a ratio from the strip.
        binding.cropImage.setFixedAspectRatio(false);
        binding.filterPanel.setOnClickListener(this);
        binding.rotatePanel.setOnClickListener(this);
        binding.adPanel.setOnClickListener(this);
        binding.flipPanel.setOnClickListener(this);
        binding.includedBar.doneButton.setOnClickListener(this);
        binding.zoomPanel.setVisibility(View.GONE);
        binding.includedBar.backButton.setOnClickListener(this);
        // The launching intent must carry extras; each key falls back to its default when absent.
        Bundle bundle = getIntent().getExtras();
        cropType = bundle.getInt("type", -1);
        boolean isFromEdit = bundle.getBoolean("isFromEdit", false);
        boolean isHide = bundle.getBoolean("hideView", false);
        if (isFromEdit) {
            // Reuses the bitmap that saveCroppedBitmap stores under the same "cutcrop" key, so an
            // edit flow can crop the previous result again.
            showBitmap(BitmapCache.getBitmap("cutcrop"));
        } else {
            loadImageUri(bundle.getString("imageUri"));
        }
        if (isHide) {
            binding.filterList.setVisibility(View.GONE);
        }
        // Enabled from the start, so system back always cancels with RESULT_CANCELED instead of
        // any default handling.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        // Registered against this activity's lifecycle, so the dispatcher drops the callback when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        if (cropType == 3) {
            AppUtils.logEvent("PhotoTemplates_photo_crop_view", "PhotoTemplates");
        } else if (cropType == 6) {
            AppUtils.logEvent("Frame_photo_crop_view", "Frame");
        } else if (cropType == 4) {
            AppUtils.logEvent("Edit_photo_crop_view", "Edit");
        }
    }

    @Override
    protected void onDestroy() {
        // Queued saves still finish, but cropInBackground accepts no new work after this.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Must run on the main thread because it changes window flags and view visibility; the Glide
     * callbacks reach it through runOnUiThread.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            // FLAG_NOT_TOUCHABLE stops taps from reaching the window, so no crop or rotate can
            // start during a load.
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            binding.zoomPanel.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            binding.zoomPanel.setVisibility(View.GONE);
        }
    }

    public void showBitmap(Bitmap bm) {
        binding.cropImage.setImageBitmap(bm);
        // Each newly shown image starts in free-crop mode, whatever ratio was picked before.
        binding.cropImage.setFixedAspectRatio(false);
    }

    private void loadImageUri(String uri) {
        setLoading(true);
        // With the disk cache off and the memory cache skipped, every call decodes the source
        // again and stores nothing.
        Glide.with(getApplicationContext())
                .load(uri)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .listener(new RequestListener() {
                    private void showDrawable(Drawable drawable) {
                        try {
                            // A drawable that is not a BitmapDrawable throws here, and the catch
                            // below turns it into the load-error toast.
                            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                            // Bitmaps above 100 MB go through a second, transformed request
                            if (bm != null && bm.getByteCount() > 100 * 1024 * 1024) {
                                // The busy state stays on because the second request clears it
                                // when it ends.
                                reloadScaledBitmap(bm);
                            } else {
                                setLoading(false);
                                showBitmap(bm);
                            }
                        } catch (Exception e) {
                            setLoading(false);
                            AppUtils.showCustomToast(PhotoCropActivity.this, getString(StringIds.imageLoadError));
                        }
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // submit() calls back on Glide's thread; the window, views and toast are
                        // touched only on the main thread.
                        runOnUiThread(() -> {
                            setLoading(false);
                            AppUtils.showCustomToast(PhotoCropActivity.this, getString(StringIds.imageLoadError));
                        });
                        // Returning false leaves Glide's own failure handling in place.
                        return false;
                    }

                    public boolean handleResource(
                            Drawable resource,
                            Object model,
                            Target target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                        // Only the UI work is posted; the return value goes back to Glide at once.
                        runOnUiThread(() -> showDrawable(resource));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Glide's callback hands the resource over as an Object, so it is cast
                        // here and routed through the same main-thread path.
                        return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                    }
                })
                .submit();
    }

    private void reloadScaledBitmap(Bitmap bm) {
        // Decodes the large bitmap a second time, and the listener below shows the result and
        // clears the busy state.
        Glide.with(getApplicationContext())
                .load(bm)
                .signature(new CacheSignature(Constants.cacheVersion))
                // Scaled down to fit IMAGE_SIZE, so the bitmap shown stays under the draw limit.
                .override(Constants.IMAGE_SIZE)
                .centerInside()
                .listener(
                        new RequestListener() {
                            @Override
                            public boolean onResourceReady(
                                    Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            private void showDrawable(Drawable drawable) {
                                // Unlike the first request, no try/catch surrounds this cast.
                                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                                showBitmap(bm);
                                setLoading(false);
                            }

                            @Override
                            public boolean onLoadFailed(
                                    GlideException e, Object model, Target target, boolean isFirstResource) {
                                runOnUiThread(() -> {
                                    setLoading(false);
                                    AppUtils.showCustomToast(PhotoCropActivity.this, getString(StringIds.imageLoadError));
                                });
                                return false;
                            }

                            public boolean handleResource(
                                    Drawable resource,
                                    Object model,
                                    Target target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                runOnUiThread(() -> showDrawable(resource));
                                return false;
                            }
                        })
                .submit();
    }

    /**
     * Called from the crop-complete listener with the cropped bitmap.
     */
    public void cropInBackground(Bitmap bm) {
        // A crop that completes after onDestroy must not reach the shut-down executor.
        if (executor.isShutdown()) {
            return;
        }
        // The save runs off the main thread, and navigation follows once it is done.
        executor.execute(() -> saveCroppedBitmap(bm));
    }

    private void saveCroppedBitmap(Bitmap bitmap) {
        try {
            // A failed save is swallowed, so navigation still happens and the next screen reads
            // whatever "cutcrop" holds.
            BitmapCache.cacheBitmap("cutcrop", bitmap);
        } catch (Exception ignored) {
        }
        // Navigation starts activities, so it is posted back to the main looper.
        mainHandler.post(this::onCroppedSaved);
    }

    private void onCroppedSaved() {
        // Clears any loading dialog before moving on to the next screen.
        AppUtils.dismissLoadingDialog();
        navigateNext();
    }

    public void navigateNext() {
        // Edit flow: MainActivity gets isFromEdit so it reads the cropped bitmap back from the
        // cache.
        if (cropType == 4) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("isFromEdit", true);
            intent.putExtra("type", cropType);
            startActivity(intent);
        } else if (cropType == 6) {
            // Frame flow: the next screen opens only from onAdClosed, and the other callbacks just
            // show or hide the loading dialog.
            InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {

                @Override
                public void onAdReady(InterstitialAd ad) {
                    AppUtils.dismissLoadingDialog();
                }

                @Override
                public void onAdFailed() {
                    AppUtils.dismissLoadingDialog();
                }

                @Override
                public void onAdLoading() {
                    AppUtils.showLoadingDialog(PhotoCropActivity.this, 3);
                }

                @Override
                public void onAdClosed() {
                    AppUtils.dismissLoadingDialog();
                    Intent intent = new Intent(PhotoCropActivity.this, MainActivity.class);
                    // Forwards the frame URI this screen was started with.
                    intent.putExtra(
                            "frameUri", getIntent().getStringExtra("frameUri"));
                    intent.putExtra("type", cropType);
                    intent.putExtra("isFromFrame", true);
                    startActivity(intent);
                }
            }, true, false);
        } else if (cropType == 3) {
            // Template flow: same ad handling, and the next screen opens only after the ad closes.
            InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
                @Override
                public void onAdReady(InterstitialAd ad) {
                    AppUtils.dismissLoadingDialog();
                }

                @Override
                public void onAdFailed() {
                    AppUtils.dismissLoadingDialog();
                }

                @Override
                public void onAdLoading() {
                    AppUtils.showLoadingDialog(PhotoCropActivity.this, 3);
                }

                @Override
                public void onAdClosed() {
                    AppUtils.dismissLoadingDialog();
                    Intent intent = new Intent(PhotoCropActivity.this, BirthdayTemplateActivity.class);
                    // Copies the template's category, file path and ad flag from the incoming
                    // intent to the next screen.
                    intent.putExtra("Cat_name", getIntent().getStringExtra("Cat_name"));
                    intent.putExtra("filePath", getIntent().getStringExtra("filePath"));
                    intent.putExtra("isads", getIntent().getLongExtra("isads", 0L));
                    // Passed as an int 0.
                    intent.putExtra("iscut", 0);
                    startActivity(intent);
                }
            }, true, false);
        } else {
            // For any other type the caller receives RESULT_OK and reads the crop from the cache
            // itself.
            setResult(RESULT_OK);
            finish();
        }
    }
}

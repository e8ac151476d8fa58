/*
 * Crops a list of image paths one after another with a square crop window, then hands the saved
 * files to the sort-and-edit screen. onCreate reads the paths, hides the next and previous buttons
 * and calls goNext to load the first page. Each bottom bar tap crops the shown image,
 * saveCroppedAsync resizes it and writes a JPEG on one background executor, and onImageSaved
 * records the path and calls goNext again. After the last page is saved, goNext shows an
 * interstitial and opens SortAndEditActivity with savedPaths. isSaving is set on each tap and
 * cleared on the main thread after each save, which keeps one crop in flight at a time.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.activities.SortAndEditActivity;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapUtils;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import ads.InterstitialAdManager;
import app.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropActivityVideoMaker extends app.frames.EdgeToEdgeActivity {
    /**
     * A single thread for the activity's lifetime, so saves run strictly in order. onDestroy shuts
     * it down.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * currentIndex starts at -1 so the first goNext moves it to page 0.
     */
    private int selectedCount = 0, currentIndex = -1;
    private CropImageView cropView;
    private TextView pageIndicator;
    private ProgressBar progressBar;
    private TextView actionButton;
    /**
     * selectedPaths holds the picked inputs. savedPaths grows by one absolute file path per
     * successful save, in page order, and is what the sort screen receives.
     */
    private ArrayList selectedPaths, savedPaths;
    private LinearLayout bottomBar;
    private OnBackPressedCallback backCallback;
    /**
     * Read and cleared only on the save thread. The first save that reaches the resize step clears
     * it, even if its write then fails.
     */
    boolean isFirstImage=true;
    /**
     * Set on the main thread when a crop starts and cleared there once the save succeeds or fails.
     * While it is true, further crop taps are ignored.
     */
    private boolean isSaving = false;
    private void showBitmap(Bitmap bitmap) {
        cropView.setImageBitmap(bitmap);
        // Fixes the crop window to a square whatever the source proportions are.
        cropView.setAspectRatio(1, 1);
    }

    /**
     * Advances while a page exists past index. With 3 paths, index 2 is the last page, so the call
     * after its save goes to the ad and sort screen instead. With currentIndex still -1, as for an
     * empty list, it only shakes the indicator.
     */
    private void goNext(int index) {
        if ((selectedCount - 1) > index) {
            currentIndex++;
            updatePageIndicator();
            loadPage(currentIndex);
        } else if (currentIndex != -1) {
            showAdThenOpenSort();
        } else {
            Animation enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
            pageIndicator.startAnimation(enterAnim);
        }
    }

    /**
     * The loading dialog shows while the ad loads and is dismissed on each callback. Only
     * onAdClosed moves on: it passes savedPaths and finishes this screen.
     */
    private void showAdThenOpenSort() {
        InterstitialAdManager.getInstance().show(CropActivityVideoMaker.this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd ad) {
                com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdFailed() {
                com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                com.ixberix.birthday.videomaker.ultil.AppUtils.showLoadingDialog(CropActivityVideoMaker.this, 3);
            }

            @Override
            public void onAdClosed() {
                com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
                Intent intent = new Intent(CropActivityVideoMaker.this, SortAndEditActivity.class);
                intent.putStringArrayListExtra("ARRAY_IMAGE", savedPaths);
                startActivity(intent);
                finish();
            }
        }, true, false);
    }

    private void updatePageIndicator() {
        pageIndicator.setText((currentIndex + 1) + "/" + selectedCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 2024 are forwarded to the ad manager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_crop);

        Intent intent = getIntent();
        FileUtils.clearDirectory(MyApplication.getInstance().getCroppedDir());
        // The click reads backCallback at tap time; it is assigned further down in onCreate,
        // before any tap can arrive.
        findViewById(ViewIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });

        selectedPaths = intent.getStringArrayListExtra("ARRAY_IMAGE");
        // With no extra, none of the crop views or their listeners are set up; only the back
        // handling below is registered.
        if (selectedPaths != null) {
            savedPaths = new ArrayList<>();
            selectedCount = selectedPaths.size();

            bottomBar = findViewById(ViewIds.bottom_bar);
            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionButton.getTag().equals("Done")) {
                        showAdThenOpenSort();
                    } else if (actionButton.getTag().equals("Next")) {
                        showAdThenOpenSort();
                    } else {
                        // The guard drops taps while a crop or save is running, so one page cannot
                        // be saved or advanced twice.
                        if (isSaving) return;
                        isSaving = true;
                        cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                                    @Override
                                    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                                        Bitmap croppedBitmap = result.getBitmap();
                                        saveCroppedAsync(croppedBitmap);
                                    }
                                }
                        );
                        cropView.getCroppedImageAsync();
                    }
                }
            });

            pageIndicator = findViewById(ViewIds.page_indicator);
            actionButton = findViewById(ViewIds.action_button);
            cropView = findViewById(ViewIds.crop_image_view);
            progressBar = findViewById(ViewIds.progress_bar);
            View rotateBtn = findViewById(ViewIds.btn_rotate);
            View nextBtn = findViewById(ViewIds.btn_next);
            View prevBtn = findViewById(ViewIds.btn_previous);

            rotateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropView.rotateImage(90);
                }
            });

            nextBtn.setVisibility(View.INVISIBLE);
            prevBtn.setVisibility(View.INVISIBLE);

            actionButton.setText(getResources().getString(StringIds.crop));
            actionButton.setTag("Crop");
            // Starting from -1, this loads page 0 when at least one path was passed.
            goNext(currentIndex);
            // An empty list leaves the indicator at 0/0 and sets the Next tag, so a tap opens the
            // sort screen with savedPaths still empty.
            if (selectedCount <= 0) {
                updatePageIndicator();
                actionButton.setText(getResources().getString(StringIds.next));
                actionButton.setTag("Next");
            }
        }
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        AppUtils.logEvent("PhotoVideo_photo_crop_view", "PhotoVideo");
    }

    public void loadPage(int position) {
        progressBar.setVisibility(View.VISIBLE);
        // The saved file is used only when position equals the index of the most recent save. With
        // two saved files, position 1 loads savedPaths[1] and position 2 loads selectedPaths[2].
        // At the start savedPaths is empty, so size()-1 is -1 and page 0 comes from selectedPaths.
        String path = savedPaths.size() - 1 == position ? (String) savedPaths.get(position) : (String) selectedPaths.get(position);

        if (cropView != null) {
            cropView.clearImage();
        }

        RequestBuilder requestBuilder =
                Glide.with(getApplicationContext())
                        .load(path);
        // submit() gives no view target, so results reach the crop view only through runOnUiThread
        // in this listener.
        requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivityVideoMaker.this, getString(StringIds.image_load_failed));
                        });

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        runOnUiThread(() -> {
                            try {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                // Bitmaps over 100 MB are reloaded through Glide before display
                                if (bitmap != null && bitmap.getByteCount() > 100 * 1024 * 1024) {
                                    // The progress bar stays visible until loadLargeBitmap's own
                                    // callback hides it.
                                    loadLargeBitmap(bitmap);
                                } else {
                                    showBitmap(bitmap);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivityVideoMaker.this, getString(StringIds.image_load_failed));
                            }
                        });

                        return false;
                    }
                }).submit();
    }

    /**
     * Glide decodes the already loaded bitmap again at a bounded size. As in loadPage, each
     * outcome is applied on the main thread and hides the progress bar.
     */
    private void loadLargeBitmap(Bitmap originalBitmap) {
        RequestBuilder requestBuilder = Glide.with(getApplicationContext())
                .load(originalBitmap).signature(new CacheSignature(Constants.IMAGE_SIZE))
                // Scaled down to fit IMAGE_SIZE, so the bitmap shown stays under the draw limit.
                .override(Constants.IMAGE_SIZE).centerInside();

        requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivityVideoMaker.this, getString(StringIds.image_load_failed));
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        runOnUiThread(() -> {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            showBitmap(bitmap);
                            progressBar.setVisibility(View.INVISIBLE);
                        });
                        return false;
                    }
                }).submit();
    }

    /**
     * The progress bar stays visible until the save result is handled on the main thread.
     */
    private void saveCroppedAsync(final Bitmap bitmap) {
        // A crop that completes after onDestroy must not reach the shut-down executor.
        if (saveExecutor.isShutdown()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        // Runs on saveExecutor's thread, after any earlier save.
        saveExecutor.execute(() -> saveBitmapToFile(bitmap));
    }

    /**
     * Runs off the main thread and reports back only through mainHandler. This way progressBar,
     * isSaving and savedPaths are changed only on the main thread.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        File file = new File(
                MyApplication.getInstance().getCroppedDir(),
                "_" + System.currentTimeMillis() + ".jpeg"
        );

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The resized result from BitmapUtils is what gets measured and written; the crop
            // passed in is recycled only after the write.
            Bitmap sourceBitmap = BitmapUtils.resizeBitmap(bitmap, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE, 0, 0);

            // Remember the size of the first saved image
            if(isFirstImage) {
                isFirstImage = false;
                MyApplication.screenHeight = sourceBitmap.getWidth();
                MyApplication.screenWidth = sourceBitmap.getHeight();
            }

            FileOutputStream fos = new FileOutputStream(file);
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            if (bitmap != null) bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed save removes any partly written file and re-enables crop taps. It leaves
            // savedPaths and the current page unchanged, so the same image can be cropped again.
            file.delete();
            mainHandler.post(() -> {
                progressBar.setVisibility(View.INVISIBLE);
                isSaving = false;
                com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivityVideoMaker.this, getString(StringIds.image_load_failed));
            });
            return;
        }

        // Posted only when writing succeeded, so the path is recorded and the flow advances.
        mainHandler.post(() -> onImageSaved(file));
    }

    private void onImageSaved(File file) {
        progressBar.setVisibility(View.INVISIBLE);
        // Appending here, on the main thread, keeps savedPaths in page order because saves finish
        // one at a time.
        savedPaths.add(file.getAbsolutePath());
        isSaving = false;
        // Uses the current page, so the save of the last page leads to the ad and the sort screen.
        goNext(currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued save finish but rejects new ones, which saveCroppedAsync
        // checks before submitting.
        saveExecutor.shutdown();
    }
}

/*
 * Steps the user through a list of picked images one page at a time, lets each be cropped to its
 * own proportions, then opens the video screen. onCreate reads the image list and count from the
 * intent, wires the buttons and calls goNext once to show the first page. goNext and goPrevious
 * move currentIndex and call loadPage, which loads that page's selectedPath with Glide and hands
 * the bitmap to the crop view. A crop runs asynchronously, and BitmapSaver writes it as a JPEG off
 * the main thread. onSaved then stores the file URI back into that page's ImageListData before
 * advancing, and once the tag on actionButton reads Done or Next, a bottom bar tap shows an
 * interstitial and passes the updated list to VideoMakingActivity.
 */
package com.ixberix.birthday.videomaker.cropview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import androidx.core.content.ContextCompat;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.template.VideoMakingActivity;
import com.ixberix.birthday.videomaker.template.models.ImageListData;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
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
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropActivity extends app.frames.EdgeToEdgeActivity {

    /**
     * Elements are cast to ImageListData throughout. This same list is sent to
     * VideoMakingActivity, so the paths and crop flags written by BitmapSaver travel with it.
     */
    public ArrayList imageList;
    /**
     * currentIndex starts at -1 so the first goNext call from onCreate moves it to page 0.
     * selectedCount comes from the intent and bounds how far goNext may go; it is not compared
     * with imageList.size(), which loadPage checks on its own.
     */
    private int selectedCount = 0, currentIndex = -1;
    private CropImageView cropView;
    private TextView pageIndicator;
    private ProgressBar progressBar;
    /**
     * Its tag (Crop, Done or Next), not its text, decides what a bottom bar tap does.
     */
    private TextView actionButton;
    private LinearLayout bottomBar;
    private OnBackPressedCallback backCallback;

    /**
     * The width and height act only as a ratio that fixes the crop window's proportions, so
     * callers pass them already reduced by their gcd.
     */
    private void showBitmap(Bitmap bitmap, int imageWidth, int imageHeight) {
        cropView.setImageBitmap(bitmap);
        cropView.setAspectRatio(imageWidth, imageHeight);
    }

    /**
     * Advances only while a page exists past index: with selectedCount 3, index 1 moves to page 2,
     * but index 2 does not. Past the end it reloads the current page, which after onSaved points
     * at the cropped file, shakes the indicator and switches the action to Done. With currentIndex
     * still -1, as when selectedCount is 0, it only shakes.
     */
    private void goNext(int index) {
        if ((selectedCount - 1) > index) {
            currentIndex++;
            updatePageIndicator();
            loadPage(currentIndex);
        } else {
            if (currentIndex != -1) {
                loadPage(currentIndex);
                Animation enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
                pageIndicator.startAnimation(enterAnim);
                actionButton.setText(getResources().getString(StringIds.done));
                actionButton.setTag("Done");
            } else {
                Animation enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
                pageIndicator.startAnimation(enterAnim);
            }
        }
    }

    /**
     * Going back resets the action to Crop and restores the bottom bar background, undoing the
     * Done state set by goNext so the page can be cropped again. At page 0 nothing moves and the
     * indicator shakes; at -1 neither branch runs.
     */
    private void goPrevious(int index) {
        if (index >= 1) {
            actionButton.setText(getResources().getString(StringIds.crop));
            actionButton.setTag("Crop");
            bottomBar.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.bg_bottom_bar));
            currentIndex--;
            updatePageIndicator();
            loadPage(currentIndex);
        } else if (index == 0) {
            actionButton.setText(getResources().getString(StringIds.crop));
            actionButton.setTag("Crop");
            bottomBar.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.bg_bottom_bar));
            Animation enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.shake);
            pageIndicator.startAnimation(enterAnim);
        }
    }


    // ================= Interstitial Ads =================
    private void showAdThenOpenVideo() {
        // The loading dialog shows while the ad loads and is dismissed on every callback. Of these
        // callbacks only onAdClosed leaves the screen, forwarding video_object unchanged from this
        // activity's intent along with imageList and its crop results.
        InterstitialAdManager.getInstance().show(
                CropActivity.this, new InterstitialAdManager.InterstitialAdListener() {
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
                        com.ixberix.birthday.videomaker.ultil.AppUtils.showLoadingDialog(CropActivity.this, 3);
                    }

                    @Override
                    public void onAdClosed() {
                        com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
                        Intent intent = new Intent(CropActivity.this, VideoMakingActivity.class);
                        intent.putExtra("video_object", getIntent().getSerializableExtra("video_object"));
                        intent.putExtra("imageList", imageList);
                        startActivity(intent);
                        finish();
                    }
                }, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 2024 are handed to the ad manager; others go only to the
        // superclass.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updatePageIndicator() {
        // For example, currentIndex 0 with selectedCount 3 shows 1/3; with nothing selected and
        // currentIndex -1 it shows 0/0.
        pageIndicator.setText((currentIndex + 1) + "/" + selectedCount);
    }

    /**
     * Reduces width and height to their smallest ratio: 1920 and 1080 share 120 and become 16:9.
     * BigInteger.gcd returns a non-negative value and gives 0 only when both inputs are 0.
     */
    private static int gcd(int a, int b) {
        BigInteger b1 = BigInteger.valueOf(a);
        BigInteger b2 = BigInteger.valueOf(b);
        BigInteger gcd = b1.gcd(b2);
        return gcd.intValue();
    }

    /**
     * Second pass for bitmaps too large to show directly: Glide decodes the in-memory bitmap again
     * at a bounded size, while the page's ratio is still applied to the crop window. The progress
     * bar stays visible until one of the listener callbacks hides it.
     */
    private void loadLargeBitmap(Bitmap originalBitmap, final int imageWidth, final int imageHeight) {

        RequestBuilder requestBuilder = Glide.with(getApplicationContext())
                .load(originalBitmap).signature(new CacheSignature(Constants.IMAGE_SIZE))
                // Scaled down to fit IMAGE_SIZE, so the bitmap shown stays under the draw limit.
                .override(Constants.IMAGE_SIZE).centerInside();

        // submit() starts the load without a view target. The result is used only inside this
        // listener, and runOnUiThread moves the view updates onto the main thread.
        requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivity.this, getString(StringIds.image_load_failed));
                        });
                        // Returning false lets Glide carry on with its own failure handling after
                        // the toast is posted.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // The cast relies on Glide delivering a drawable whose bitmap can be
                        // pulled out, because the crop view takes a Bitmap.
                        Drawable drawable = (Drawable) resource;

                        runOnUiThread(
                                () -> {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    showBitmap(bitmap, imageWidth, imageHeight);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                        );
                        // Returning false leaves the resource for Glide to complete the submitted
                        // request as usual.
                        return false;
                    }
                })
                .submit();

    }

    /**
     * Holds one cropped bitmap together with the page index it was cropped from. The result
     * therefore lands on that page even if currentIndex changes while the file is written. It is
     * an inner class because onSaved updates imageList and calls goNext on the activity.
     */
    public class BitmapSaver {
        private final Bitmap bitmap;
        private final ProgressBar progressBar;
        private final int index;

        public BitmapSaver(Bitmap bitmap, ProgressBar progressBar, int index) {
            this.bitmap = bitmap;
            this.progressBar = progressBar;
            this.index = index;
        }

        public void saveAsync() {
            progressBar.setVisibility(View.VISIBLE);

            // Each save gets a fresh single-thread executor. Calling shutdown right after execute
            // still lets the queued task run, then lets the thread end. The Handler on the main
            // looper carries the outcome back to the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> saveToFile(handler));
            executor.shutdown();
        }

        private void saveToFile(Handler handler) {
            // The file name comes from the current time in milliseconds, inside the cropped
            // directory.
            File file = new File(
                    MyApplication.getInstance().getCroppedDir(),
                    "_" + System.currentTimeMillis() + ".jpeg"
            );

            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. The bitmap is recycled only after the
                // stream is closed. On an exception the progress bar is hidden and the page keeps
                // its previous path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> progressBar.setVisibility(View.INVISIBLE));
                return;
            }

            // Posted only after the write succeeded, so a failed page stays uncropped.
            handler.post(() -> onSaved(file));
        }

        private void onSaved(File file) {
            progressBar.setVisibility(View.INVISIBLE);

            ((ImageListData) imageList.get(index)).setSelectedPath(Uri.fromFile(file).toString());
            ((ImageListData) imageList.get(index)).setCrop(true);
            // Advances relative to the saved page's index rather than currentIndex.
            goNext(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_crop);

        // This happens before any save, so files written by BitmapSaver during this screen are not
        // affected.
        FileUtils.clearDirectory(MyApplication.getInstance().getCroppedDir());
        Intent intent = getIntent();
        // The list arrives as a Serializable extra. selectedCount is read separately and defaults
        // to 0 when absent, which leads to the Next state set below.
        imageList = (ArrayList) intent.getSerializableExtra("imageList");
        selectedCount = intent.getIntExtra("selectedCount", 0);

        bottomBar = findViewById(ViewIds.bottom_bar);
        // The listener reads actionButton and cropView only when tapped, so it can be registered
        // before those views are looked up below. In the Crop state, each tap installs a new
        // completion listener that replaces the earlier one. Each completed crop starts a
        // BitmapSaver bound to currentIndex as it stands when the crop completes.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionButton.getTag().equals("Done")) {
                    showAdThenOpenVideo();
                } else if (actionButton.getTag().equals("Next")) {
                    showAdThenOpenVideo();
                } else {
                    cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                                @Override
                                public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                                    Bitmap croppedBitmap = result.getBitmap();
                                    BitmapSaver bitmapSaver = new BitmapSaver(croppedBitmap, progressBar, currentIndex);
                                    bitmapSaver.saveAsync();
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
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(currentIndex);
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrevious(currentIndex);
            }
        });

        // The views must be found before this first goNext, which writes to pageIndicator and
        // calls loadPage. Starting from -1, it shows page 0 when selectedCount is at least 1.
        actionButton.setText(getResources().getString(StringIds.crop));
        actionButton.setTag("Crop");
        goNext(currentIndex);

        // With nothing selected, goNext moved nowhere, so the indicator reads 0/0 and the Next tag
        // lets a bottom bar tap go straight to the ad and the video screen.
        if (selectedCount == 0) {
            updatePageIndicator();
            actionButton.setText(getResources().getString(StringIds.next));
            actionButton.setTag("Next");
        }

        // Back, from the system or from btn_back, just finishes; the list is not passed on, so
        // crops made here are not sent anywhere.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        findViewById(ViewIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });

        AppUtils.logEvent("VideoTemplates_photo_crop_view", "VideoTemplates");
    }

    public void loadPage(int position) {
        // A missing list or an out-of-range position returns before the progress bar is shown, so
        // nothing on screen changes.
        if (imageList == null || position < 0 || position >= imageList.size()) return;

        // Math.round turns the stored sizes into ints. For example, 3000 by 2000 gives gcd 1000
        // and a 3:2 crop window.
        final int imageWidth = Math.round(((ImageListData) imageList.get(position)).getWidth());
        final int imageHeight = Math.round(((ImageListData) imageList.get(position)).getHeight());
        int gcd = gcd(imageWidth, imageHeight);

        progressBar.setVisibility(View.VISIBLE);

        if (cropView != null) {
            // Clearing first keeps the previous page from showing while the new image loads.
            cropView.clearImage();
        }

        // selectedPath is either the originally picked image or, after a crop, the file URI
        // written by BitmapSaver.
        RequestBuilder requestBuilder =
                Glide.with(getApplicationContext())
                        .load(((ImageListData) imageList.get(position)).getSelectedPath());

        requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivity.this, getString(StringIds.image_load_failed));
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;

                        runOnUiThread(
                                () -> {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                        // Bitmaps over 100 MB are reloaded through Glide before display
                                        if (bitmap != null && bitmap.getByteCount() > 100 * 1024 * 1024) {
                                            // The reduced ratio is passed on so the crop window
                                            // keeps the page's proportions after downscaling. The
                                            // progress bar stays up until loadLargeBitmap's
                                            // callback hides it.
                                            loadLargeBitmap(bitmap, imageWidth / gcd, imageHeight / gcd);
                                        } else {
                                            showBitmap(bitmap, imageWidth / gcd, imageHeight / gcd);
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (Exception e) {
                                        // Any exception while showing the image, including a
                                        // failed cast, ends in this toast.
                                        com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(CropActivity.this, getString(StringIds.image_load_failed));
                                    }
                                }
                        );
                        return false;
                    }
                })
                .submit();

    }
}

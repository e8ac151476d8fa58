/*
 * Shows the finished photo taken from BitmapCache under "SavedFinal", saves it to the device's
 * pictures storage, and lets the user share it to one of four targets. onCreate sizes and displays
 * the bitmap, then ImageSaver writes the full-size bitmap on a worker thread and posts back to
 * onImageSaved, which records savedUri and swaps the visible layout. Every share tap reads
 * savedUri as it stands at tap time. The footer shows a native ad or a large banner depending on
 * remote config, and the forward button shows an interstitial before returning to HomeActivity. A
 * rating dialog is posted 500 ms after creation when remote config enables it and a stored counter
 * has not passed the remote limit; the dialog's buttons update that counter.
 */
package com.ixberix.birthday.videomaker;

import android.animation.Animator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ixberix.birthday.videomaker.activities.HomeActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.NativeAdManager;
import app.frames.EdgeToEdgeActivity;
import app.ui.binding.ActivityItemBinding;

/**
 * Serves as the click listener for the four share buttons; onClick maps each one to a share
 * target.
 */
public class ViewCreatedImage extends EdgeToEdgeActivity implements View.OnClickListener {

    /**
     * Set first in onCreate; all screen views below are reached through it.
     */
    private ActivityItemBinding binding;

    /**
     * Screen width minus the start and end margins, computed in onCreate before showBitmap scales
     * the preview to it.
     */
    private int imageWidth;

    /**
     * Assigned near the end of onCreate; the back arrow and the home menu item both route through
     * it, and it only finishes the activity.
     */
    private OnBackPressedCallback backCallback;

    /**
     * Created only when the rating dialog is scheduled; onDestroy uses it to cancel the pending
     * post.
     */
    private Handler handler;

    private Runnable ratingRunnable;

    /**
     * Empty until onClick sets it, and empty matches no case in shareImage.
     */
    private String shareTarget = "";

    /**
     * True until an ad is placed or the failure fallback runs, so the fallback fires at most once
     * and not after onNativeAdReady.
     */
    boolean adPending = true;

    /**
     * Null until the background save posts its result; shares read whatever value is here at tap
     * time.
     */
    private Uri savedUri;
    /**
     * Whole-star value from the dialog's rating bar, read when the rate button is tapped.
     */
    int rating = 0;

    /**
     * Starts the shimmer placeholder and asks NativeAdManager for an ad; the footer gets either
     * the ready ad or, on failure, a dynamic ad.
     */
    private void loadNativeAd() {
        binding.shimmerLayout.startShimmer();
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                // The failure fallback applies only when this remote flag is on; otherwise the
                // shimmer keeps running in place of an ad.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (adPending) {
                        adPending = false;
                        binding.shimmerLayout.stopShimmer();
                        binding.shimmerLayout.setVisibility(View.GONE);
                        NativeAdManager.getInstance().showDynamicAd(binding.footerLayout, ViewCreatedImage.this);
                    }
                }
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                // Clearing the flag here stops a later failure callback from replacing the
                // populated footer.
                adPending = false;
                binding.shimmerLayout.stopShimmer();
                binding.shimmerLayout.setVisibility(View.GONE);
                NativeAdManager.getInstance().populateNativeAd(nativeAd, binding.footerLayout, ViewCreatedImage.this);
            }
        }, true);
    }


    /**
     * Builds and shows the rating dialog. A rating of 4 or 5 stores the rated flag as true, raises
     * the counter past any remote limit so the dialog is not shown again, and opens the store
     * listing through AppUtils. Any lower rating, or "later", stores false and
     * increments the counter under rateOnResultPhotoTimeKey, which onCreate compares with the
     * remote limit.
     */
    private void showRatingDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(LayoutIds.layoutRateDialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        RatingBar ratingBar = view.findViewById(ViewIds.rateRatingBar);
        FrameLayout thankYouContainer = view.findViewById(ViewIds.rateThankYouContainer);
        LinearLayout ratingButtonLayout = view.findViewById(ViewIds.rateButtonLayout);

        TextView titleView = view.findViewById(ViewIds.rateTitle);
        TextView subtitleView = view.findViewById(ViewIds.rateSubtitle);
        TextView actionText = view.findViewById(ViewIds.rateActionText);
        ImageView starImage = view.findViewById(ViewIds.rateStarImage);
        ImageView laterButton = view.findViewById(ViewIds.rateLaterButton);
        LottieAnimationView animationView = view.findViewById(ViewIds.rateAnimation);

        subtitleView.setText(StringIds.stringRatingPrompt);
        actionText.setText(StringIds.stringRatingButton);
        starImage.setImageResource(DrawableRes.drawableRatingImage);
        // When the intro animation ends, the animation view is hidden and the thank-you container
        // takes its place.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.setVisibility(View.INVISIBLE);
                thankYouContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Lottie reads this name from the app's assets folder.
        animationView.setAnimation("ratedialog.json");
        animationView.playAnimation();

        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The cast truncates, so a half-step value such as 3.5 stores 3, while none of the
                // branches below match 3.5 and the labels stay as they were.
                rating = (int) v;
                // Any change marks the button as selected; only the zero branch puts the default
                // background back.
                ratingButtonLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.drawableRatingSelected));

                // Four and five get the high texts and happy image; three gets the low title with
                // a neutral button text, and two and one get the low button text.
                if (v == 4 || v == 5) {
                    titleView.setText(StringIds.stringRatingTitleHigh);
                    actionText.setText(StringIds.stringRatingButtonHigh);
                    starImage.setImageResource(DrawableRes.drawableRatingHappy);
                } else if (v == 3) {
                    titleView.setText(StringIds.stringRatingTitleLow);
                    actionText.setText(StringIds.stringRatingButtonNeutral);
                    starImage.setImageResource(DrawableRes.drawableRatingNeutral);
                } else if (v == 2) {
                    titleView.setText(StringIds.stringRatingTitleLow);
                    actionText.setText(StringIds.stringRatingButtonLow);
                    starImage.setImageResource(DrawableRes.drawableRatingNeutral);
                } else if (v == 1) {
                    titleView.setText(StringIds.stringRatingTitleLow);
                    actionText.setText(StringIds.stringRatingButtonLow);
                    starImage.setImageResource(DrawableRes.drawableRatingNeutral);
                } else if (v == 0) {
                    titleView.setText(StringIds.stringRatingTitleLow);
                    subtitleView.setText(StringIds.stringRatingPrompt);
                    actionText.setText(StringIds.stringRatingButton);
                    ratingButtonLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.drawableRatingDefault));
                    starImage.setImageResource(DrawableRes.drawableRatingNeutral);
                }

            }
        });

        ratingButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only 4 or 5 opens the store listing; every lower value, including an untouched
                // 0, counts as a deferral.
                if (rating == 4 || rating == 5) {
                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, true);
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, Integer.MAX_VALUE);
                    dialog.dismiss();
                    AppUtils.openPlayStoreListing(ViewCreatedImage.this);

                }else if (rating == 3) {


                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateOnPreviewTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    rateOnPreviewTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, rateOnPreviewTime);

                    dialog.dismiss();
                } else if (rating == 2) {

                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateOnPreviewTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    rateOnPreviewTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, rateOnPreviewTime);

                    dialog.dismiss();


                } else if (rating == 1) {

                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateOnPreviewTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    rateOnPreviewTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, rateOnPreviewTime);

                    dialog.dismiss();

                } else if (rating == 0) {

                    AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                    int rateOnPreviewTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                    rateOnPreviewTime++;
                    AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, rateOnPreviewTime);

                    dialog.dismiss();
                }


            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.putBoolean(getApplicationContext(), AppUtils.isRateKey, false);
                int rateOnPreviewTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
                rateOnPreviewTime++;
                AppPrefs.putInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey, rateOnPreviewTime);

                dialog.dismiss();

            }
        });

        // The dialog is posted 500 ms after onCreate, so the activity may already be finishing,
        // and showing a dialog on a finished activity's window fails.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
            // Fades the dialog content in with the shared AnimIds fade resource.
            view.startAnimation(AnimationUtils.loadAnimation(this, AnimIds.fadeInAnim));
        }
    }

    /**
     * The preview gets the bitmap scaled to imageWidth, while the saver writes the original
     * full-size bitmap. With a null bitmap only a toast appears and nothing is saved, so savedUri
     * stays null.
     */
    private void showBitmap(Bitmap finalBitMap) {
        if (finalBitMap != null) {
            binding.imageTop.setImageBitmap(AppUtils.resizeBitmapToWidth(finalBitMap, imageWidth));
            new ImageSaver(this, finalBitMap).saveInBackground();
        } else {

            AppUtils.showCustomToast(this, getResources().getString(StringIds.stringImageError));
        }
    }

    /**
     * Sends the saved image as image/png. Three targets pin the intent to one app package, and the
     * fourth opens a chooser with a subject and a text that ends in the remote ShortLink. When a
     * pinned app is missing, startActivity throws and the catch shows the share-failed toast
     * instead.
     */
    private void shareImage(Uri uri) {
        switch (shareTarget) {

            case "WhatsApp":
                try {
                    Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                    whatsAppIntent.setType("image/png");
                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The read-grant flag lets the receiving app open the content URI.
                    whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsAppIntent.setPackage("com.whatsapp");

                    startActivity(whatsAppIntent);

                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(StringIds.stringShareFailed));
                }
                break;


            case "share":

                try {
                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.setType("image/png");
                    intentShare.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    intentShare.putExtra(Intent.EXTRA_STREAM, uri);
                    intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(StringIds.stringShareMessage) + MyApplication.remoteConfig.getString("ShortLink"));
                    startActivity(Intent.createChooser(intentShare, "Email:"));
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(StringIds.stringShareFailed));
                }
                break;

            case "Facebook":

                try {
                    Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                    whatsAppIntent.setType("image/png");
                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsAppIntent.setPackage("com.facebook.katana");
                    startActivity(whatsAppIntent);

                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(StringIds.stringShareFailed));
                }
                break;
            case "instagram":

                try {
                    Intent instgramIntent = new Intent(Intent.ACTION_SEND);
                    instgramIntent.setType("image/png");
                    instgramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    instgramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    instgramIntent.setPackage("com.instagram.android");
                    startActivity(instgramIntent);

                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(StringIds.stringShareFailed));
                }
                break;
        }


    }


    /**
     * Runs on the main thread after each save, even a failed one, so uri can be null here.
     */
    private void onImageSaved(Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        // Asks the media scanner to index the new image so gallery apps can list it.
        sendBroadcast(mediaScanIntent);

        savedUri = uri;

        // Swaps the visible layout: the content layout is hidden and the top image view is shown.
        binding.contentLayout.setVisibility(View.INVISIBLE);
        binding.imageTop.setVisibility(View.VISIBLE);
    }


    /**
     * Being static, it holds no implicit reference to the activity. File work uses the application
     * context, and the activity is reached only through the weak reference when the result is
     * posted.
     */
    public static class ImageSaver {
        private final Bitmap bitmap;
        private final Context appContext;
        private final WeakReference<ViewCreatedImage> activityRef;
        private Uri savedUri;

        public ImageSaver(ViewCreatedImage activity, Bitmap bitmap) {
            this.activityRef = new WeakReference<>(activity);  // Weak reference to avoid leaking the activity
            this.appContext = activity.getApplicationContext();
            this.bitmap = bitmap;
        }

        /**
         * Each call makes its own single-thread executor; shutdown right after execute lets the
         * queued save finish and then ends the thread.
         */
        public void saveInBackground() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler mainHandler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                saveImage(mainHandler);
            });
            executor.shutdown();
        }


        /**
         * On Android 10 and later the image goes into MediaStore under the Pictures directory plus
         * the app suffix; on older versions it is written as a file in AppUtils' pictures folder
         * and converted to a URI. The file is named BirthdayPhoto plus the current millisecond
         * count, for example BirthdayPhoto123456.png for 123456.
         */
        private void saveImage(Handler mainHandler) {
            // Only the pre-Android 10 branch uses this folder.
            File dir = AppUtils.getPicturesFolder(appContext);
            String fileName = "BirthdayPhoto" + System.currentTimeMillis() + ".png";

            Bitmap finalBitmap = bitmap;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativeLocation = Environment.DIRECTORY_PICTURES + AppUtils.appFolderSuffix;

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

                ContentResolver resolver = appContext.getContentResolver();
                Uri uri = null;
                OutputStream outputStream = null;

                try {
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    outputStream = resolver.openOutputStream(uri);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the partly written MediaStore entry is deleted so no empty item
                    // is left in the gallery.
                    if (uri != null) {
                        resolver.delete(uri, null, null);
                        uri = null;
                    }
                } finally {
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                savedUri = uri;
            } else {
                // mkdirs also creates missing parents; if it fails, the FileOutputStream below
                // throws and savedUri stays null.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileName);
                try {
                    // try-with-resources closes the stream before the URI is built.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    savedUri = AppUtils.getFileUri(appContext, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Posted whether or not the save worked, so the activity hears back unless it is gone
            // or finishing.
            mainHandler.post(() -> notifySaved());
        }

        private void notifySaved() {
            // The activity may have been collected or be finishing by the time the save ends; in
            // that case the result is dropped.
            ViewCreatedImage activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onImageSaved(savedUri);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying request code 2024 are handed to InterstitialAdManager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the share target from the tapped button and shares savedUri at once; a tap before the
     * save finishes passes null as the stream.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == binding.imageExtra.getId()) {
            shareTarget = "WhatsApp";

        } else if (id == binding.imageBadge.getId()) {
            shareTarget = "share";


        } else if (id == binding.imageMiddle.getId()) {
            shareTarget = "Facebook";

        } else if (id == binding.imageBottom.getId()) {
            shareTarget = "instagram";
        }

        shareImage(savedUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityItemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.titleText.setText(getResources().getString(StringIds.stringSavedTitle));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: on a 1080 px wide screen with margins of 24.4 px each, round(48.8) gives 49 and
        // imageWidth is 1031.
        imageWidth = displayMetrics.widthPixels - Math.round(getResources().getDimension(DimenRes.dimenImageMarginStart) + getResources().getDimension(DimenRes.dimenImageMarginEnd));

        // The finished image is read from the shared BitmapCache under this key; if this returns
        // null, showBitmap only shows an error toast.
        Bitmap bitmap = BitmapCache.getBitmap("SavedFinal");

        binding.imageExtra.setOnClickListener(this);
        binding.imageBadge.setOnClickListener(this);
        binding.imageMiddle.setOnClickListener(this);
        binding.imageBottom.setOnClickListener(this);


        showBitmap(bitmap);

        // With ads disabled the whole ad frame is hidden. Otherwise remote config picks a native
        // ad or a large banner, each covered by the shimmer until it loads.
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("isShowNative")) {
                loadNativeAd();

            } else {
                binding.shimmerLayout.startShimmer();
                // Banner type 2 and the remote Large_Banner text are passed to BannerAdManager
                // unchanged.
                int bannerType = 2;
                String text = MyApplication.remoteConfig.getString("Large_Banner");

                BannerAdManager.getInstance().showLargeBanner(this, binding.footerLayout, text, bannerType, new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onBannerLoaded() {
                        binding.shimmerLayout.stopShimmer();
                        binding.shimmerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {


                    }
                });
            }



        } else {
            binding.frameContainer.setVisibility(View.GONE);

        }

        binding.imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backCallback.handleOnBackPressed();
            }
        });

        binding.imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation happens only in onAdClosed; a failed ad just closes the loading
                // dialog and the user stays here.
                InterstitialAdManager.getInstance().show(ViewCreatedImage.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoading() {

                        AppUtils.showLoadingDialog(ViewCreatedImage.this, 3);
                    }

                    @Override
                    public void onAdReady(InterstitialAd ad) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        // finishAffinity also finishes the activities below this one in the task.
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                        finishAffinity();
                        finish();
                    }
                }, true, false);


            }
        });


        // Enabled from the start, so system back always ends this screen with finish.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Example: with a remote limit of 2 and a stored count of 2, the dialog is scheduled. A
        // tap on later or a low rating makes the count 3, and on the next visit the check 2 >= 3
        // skips it.
        if (MyApplication.remoteConfig.getBoolean("BVM_rate_on_save_photo_screen")) {
            int rateonfinal = (int) MyApplication.remoteConfig.getLong("BVM_rate_on_save_photo_screen_time");
            int onResultTime = AppPrefs.getInt(getApplicationContext(), AppUtils.rateOnResultPhotoTimeKey);
            if (rateonfinal >= onResultTime) {
                // The no-argument Handler binds to the current thread's looper, here the main one.
                handler = new Handler();
                ratingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showRatingDialog();
                    }
                };
                handler.postDelayed(ratingRunnable, 500);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a rating dialog post that is still pending when the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(ratingRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back; true is returned for every item, handled or not.
        if (item.getItemId() == android.R.id.home) {
            backCallback.handleOnBackPressed();
        }
        return true;
    }

}

/*
 * Shows a finished picture from the Uri extra stored under AppUtils.createdPic, with buttons to
 * share it and to go home. Glide loads it into the preview while a progress spinner shows, and the
 * spinner is hidden on success or failure. Each share button sets shareTarget in onClick and then
 * calls shareGif, which sends an image/gif ACTION_SEND intent either to one fixed app package or
 * through a chooser. The home button goes through InterstitialAdManager and starts HomeActivity
 * only once the ad is closed. A banner loads under a shimmer placeholder unless
 * MyApplication.adsDisabled is set.
 */
package com.ixberix.birthday.videomaker.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import app.frames.EdgeToEdgeActivity;

public class ImageSliderView extends EdgeToEdgeActivity implements View.OnClickListener {


    private LinearLayout bannerContainer;
    private Uri imageUri;
    private ShimmerFrameLayout shimmerLayout;
    private OnBackPressedCallback backCallback;


    /**
     * The ad unit comes from the "banner" remote config key. The shimmer starts before the request
     * and is stopped and hidden only in onBannerLoaded.
     */
    private void loadBannerAd() {
        shimmerLayout.startShimmer();
        BannerAdManager.getInstance().showBanner(
                ImageSliderView.this,
                bannerContainer,
                MyApplication.remoteConfig.getString("banner"),
                new BannerAdManager.BannerAdListener() {
                    @Override
                    public void onBannerLoaded() {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }
                }
        );
    }


    /**
     * Holds the target chosen by the last share button. A value with no matching case in shareGif,
     * such as the initial empty string, sends nothing.
     */
    private String shareTarget = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.whatsAppButton) {
            shareTarget = "WhatsApp";
        } else if (v.getId() == ViewIds.shareButton) {
            shareTarget = "share";
        } else if (v.getId() == ViewIds.facebookButton) {
            shareTarget = "Facebook";
        } else if (v.getId() == ViewIds.instagramButton) {
            shareTarget = "instagram";
        }


        // shareGif reads shareTarget from the field, not from a parameter, so it has to be set
        // before this call.
        shareGif(imageUri);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityImageSlider);
        ProgressBar pbCirCle = (ProgressBar) findViewById(ViewIds.imageProgress);
        ImageView imageView = findViewById(ViewIds.previewImage);
        bannerContainer = findViewById(ViewIds.bannerContainer);
        shimmerLayout = findViewById(ViewIds.shimmerLayout);

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();

            }
        });
        // The starting intent must carry extras holding a Parcelable Uri under
        // AppUtils.createdPic, since getExtras is dereferenced right away.
        imageUri = getIntent().getExtras().getParcelable(AppUtils.createdPic);



        findViewById(ViewIds.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A loading dialog covers ad loading and is dismissed when the ad is ready or
                // fails. Navigation happens only in onAdClosed, where finishAffinity closes this
                // task's activities after HomeActivity is started.
                InterstitialAdManager.getInstance().show(ImageSliderView.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(ImageSliderView.this,3);
                    }

                    @Override
                    public void onAdReady(@NonNull InterstitialAd ad) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                        finishAffinity();
                        finish();
                    }

                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }
                }, false,true);
            }
        });

        // Both callbacks return false, so Glide still updates the ImageView in its usual way; they
        // only hide the spinner.
        Glide.with(this).load(imageUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException loadException, Object model, Target<Drawable> target, boolean isFirstResource) {
                pbCirCle.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                pbCirCle.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);

        ImageView share = (ImageView) findViewById(ViewIds.shareButton);
        ImageView whatsApp = (ImageView) findViewById(ViewIds.whatsAppButton);
        ImageView facebook = (ImageView) findViewById(ViewIds.facebookButton);
        ImageView instagram = (ImageView) findViewById(ViewIds.instagramButton);
        share.setOnClickListener(this);
        whatsApp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        instagram.setOnClickListener(this);

        // With ads disabled, both the shimmer and the banner container are hidden, so no space is
        // left for an ad.
        if (!MyApplication.adsDisabled) {
            loadBannerAd();
        } else {
            shimmerLayout.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
        }
        // Back simply finishes; the toolbar back button calls this same handler.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is passed to InterstitialAdManager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Every branch catches any exception from startActivity, such as the case where no activity
     * handles the targeted package, and shows the share-failed toast instead. The generic "share"
     * case adds a subject and a text built from this app's package name and wraps the intent in a
     * chooser, so any installed app can receive the image.
     */
    private void shareGif(Uri outUri) {
        Intent intent;
        switch (shareTarget) {
            case "instagram":
                try {

                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, outUri);
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e1) {

                    AppUtils.showCustomToast(ImageSliderView.this, getString(StringIds.shareFailed));
                }
                break;
            case "WhatsApp":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, outUri);
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);

                } catch (Exception e) {

                    AppUtils.showCustomToast(ImageSliderView.this, getString(StringIds.shareFailed));
                }
                break;
            case "Facebook":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, outUri);
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);

                } catch (Exception e) {

                    AppUtils.showCustomToast(ImageSliderView.this, getString(StringIds.shareFailed));
                }
                break;
            case "share":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");

                    intent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    intent.putExtra(Intent.EXTRA_STREAM, outUri);
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Email:"));
                } catch (Exception e) {

                    AppUtils.showCustomToast(ImageSliderView.this, getString(StringIds.shareFailed));
                }
                break;
        }
    }
}

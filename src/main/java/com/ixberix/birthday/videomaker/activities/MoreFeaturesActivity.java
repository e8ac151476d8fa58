/*
 * Shows a menu of extra features and opens the matching screen when a row is tapped, logging
 * analytics along the way. onClick turns the tapped view's id into a category number in
 * selectedCategory, and handleCategory logs a click event for that number and calls one open
 * method. Each open method logs a "select_content" event carrying the number and the target's
 * class name, then starts that activity. The first row holds an ad: a native ad when remote config
 * "isShowNative" is true, otherwise a large banner, with a shimmer placeholder shown until it
 * arrives.
 */
package com.ixberix.birthday.videomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.ixberix.birthday.videomaker.BaseActivity;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.gifimagesquotes.GifListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.ImageListActivity;
import com.ixberix.birthday.videomaker.gifimagesquotes.QuotesListActivityIMG;
import com.ixberix.birthday.videomaker.music.MusicActivity;
import com.ixberix.birthday.videomaker.reminder.activity.AgeCalculatorActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.BannerAdManager;
import ads.InterstitialAdManager;
import ads.NativeAdManager;
import app.ui.binding.ShimmerAdLayoutBinding;

public class MoreFeaturesActivity extends BaseActivity implements View.OnClickListener {
    private ShimmerAdLayoutBinding binding;
    /**
     * Set by onClick to a value from 1 to 6 before handleCategory reads it; 0 means no row has
     * matched yet.
     */
    private int selectedCategory = 0;
    private OnBackPressedCallback backCallback;
    /**
     * Cleared when a native ad is shown or the dynamic fallback is placed, so the fallback happens
     * at most once.
     */
    boolean adFallbackPending = true;

    /**
     * Logs select_content with the current category number (1 here) and the target's simple class
     * name, then opens AgeCalculatorActivity. When the analytics instance is null the event is
     * skipped, but the screen still opens.
     */
    private void openAgeCalculator() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, AgeCalculatorActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics analytics = MyApplication.firebaseAnalytics;

        if (analytics != null) {
            analytics.logEvent("select_content", bundle);
        }
        Intent intent = new Intent(MoreFeaturesActivity.this, AgeCalculatorActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern as openAgeCalculator, for category 3, opening GifListActivity.
     */
    private void openGifList() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, GifListActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics analytics = MyApplication.firebaseAnalytics;

        if (analytics != null) {
            analytics.logEvent("select_content", bundle);
        }
        Intent intent = new Intent(MoreFeaturesActivity.this, GifListActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern for category 4, opening ImageListActivity.
     */
    private void openImageList() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ImageListActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics analytics = MyApplication.firebaseAnalytics;

        if (analytics != null) {
            analytics.logEvent("select_content", bundle);
        }
        Intent intent = new Intent(MoreFeaturesActivity.this, ImageListActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern for category 6, opening MusicActivity.
     */
    private void openMusic() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, MusicActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics analytics = MyApplication.firebaseAnalytics;

        if (analytics != null) {
            analytics.logEvent("select_content", bundle);
        }
        Intent intent = new Intent(MoreFeaturesActivity.this, MusicActivity.class);
        startActivity(intent);
    }

    /**
     * Asks NativeAdManager for an ad for the first row, passing true where LanguageListActivity
     * passes false. A failure here does not issue a fresh request; it goes straight to the
     * optional dynamic fallback.
     */
    private void loadNativeAd() {
        binding.shimmer.startShimmer();
        NativeAdManager nativeAdManager = NativeAdManager.getInstance();
        nativeAdManager.show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdReady(@NonNull NativeAd nativeAd) {
                adFallbackPending = false;
                binding.shimmer.stopShimmer();
                binding.shimmer.setVisibility(View.GONE);
                NativeAdManager.getInstance().populateNativeAd(nativeAd, binding.firstRow, MoreFeaturesActivity.this);
            }

            @Override
            public void onNativeAdFailed() {
                // The fallback needs remote config "failed_native_ads_start" to be true and runs
                // only once; otherwise a failure changes nothing on screen.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start")) {
                    if (adFallbackPending) {
                        adFallbackPending = false;
                        binding.shimmer.stopShimmer();
                        binding.shimmer.setVisibility(View.GONE);
                        NativeAdManager.getInstance().showDynamicAd(binding.firstRow, MoreFeaturesActivity.this);
                    }
                }
            }
        }, true);
    }

    /**
     * Each number first logs a short AppUtils click event and then calls its open method, which
     * logs a second, more detailed event; 0 or any other value does nothing. For example, tapping
     * the quotes row sets 2, logs "Quotes_Click", and then calls openQuotesList.
     */
    private void handleCategory() {

        if (selectedCategory == 1) {
            AppUtils.logEvent("AgeCalculator_Click", "AgeCalculator");
            openAgeCalculator();
        } else if (selectedCategory == 2) {
            AppUtils.logEvent("Quotes_Click", "Quotes");
            openQuotesList();
        } else if (selectedCategory == 3) {
            AppUtils.logEvent("Gif_Click", "Gif");
            openGifList();
        } else if (selectedCategory == 4) {
            AppUtils.logEvent("Images_Click", "Images");
            openImageList();
        } else if (selectedCategory == 5) {
            AppUtils.logEvent("MyCreation_Click", "MyCreation");
            openStudioVideo();
        } else if (selectedCategory == 6) {
            AppUtils.logEvent("Music_Click", "Music");
            openMusic();
        }
    }

    /**
     * Same pattern for category 5, opening StudioVideoActivity.
     */
    private void openStudioVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, StudioVideoActivity.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics analytics = MyApplication.firebaseAnalytics;

        if (analytics != null) {
            analytics.logEvent("select_content", bundle);
        }
        Intent intent = new Intent(MoreFeaturesActivity.this, StudioVideoActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern for category 2, opening QuotesListActivityIMG.
     */
    private void openQuotesList() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, selectedCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, QuotesListActivityIMG.class.getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");
        FirebaseAnalytics analytics = MyApplication.firebaseAnalytics;

        if (analytics != null) {
            analytics.logEvent("select_content", bundle);
        }
        Intent intent = new Intent(MoreFeaturesActivity.this, QuotesListActivityIMG.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches super first, but only request code 2024 is also forwarded to
        // InterstitialAdManager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the six leaves selectedCategory at its previous value.
        // handleCategory then repeats the last choice, or does nothing while the value is still 0.
        if (view.getId() == ViewIds.ageCalculatorItem) {
            selectedCategory = 1;
        } else if (view.getId() == ViewIds.quotesItem) {
            selectedCategory = 2;
        } else if (view.getId() == ViewIds.gifItem) {
            selectedCategory = 3;
        } else if (view.getId() == ViewIds.imagesItem) {
            selectedCategory = 4;
        } else if (view.getId() == ViewIds.myCreationItem) {
            selectedCategory = 5;
        } else if (view.getId() == ViewIds.musicItem) {
            selectedCategory = 6;
        }
        handleCategory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ShimmerAdLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The title and back button are looked up by id rather than through the binding. The back
        // button routes to backCallback, which is assigned later in onCreate and therefore exists
        // before any click arrives.
        TextView tvTitle = findViewById(ViewIds.titleText);
        tvTitle.setText(StringIds.moreFeatures);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });
        // Six rows share this activity as their click listener; the first row is kept for the ad.
        binding.secondRow.setOnClickListener(this);
        binding.thirdRow.setOnClickListener(this);
        binding.sixthRow.setOnClickListener(this);
        binding.fourthRow.setOnClickListener(this);
        binding.fifthRow.setOnClickListener(this);
        binding.seventhRow.setOnClickListener(this);

        // With ads disabled, the ad row and the shimmer are set to GONE so no empty space is left.
        if (!MyApplication.adsDisabled) {
            if(MyApplication.remoteConfig.getBoolean("isShowNative")){
                // load native ads
                loadNativeAd();
            }else {
                // Banner ads
                binding.shimmer.startShimmer();
                // Banner path: the unit id comes from remote config "Large_Banner", and the
                // shimmer is stopped and removed only when onBannerLoaded fires.
                String bannerId = MyApplication.remoteConfig.getString("Large_Banner");
                BannerAdManager.getInstance().showLargeBanner(this, binding.firstRow, bannerId, 2, new BannerAdManager.BannerAdListener() {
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

        }else {
            binding.firstRow.setVisibility(View.GONE);
            binding.shimmer.setVisibility(View.GONE);
        }

        // Back, whether from the system gesture or the header button, just finishes this screen.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }
}

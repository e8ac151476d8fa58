/*
 * Runs a three-page onboarding pager with a native ad slot below it, then hands off to the home
 * screen. onCreate looks up the views and attaches the pager adapter, the button listener and a
 * page callback. It then starts ad setup, which needs those views already found. The page callback
 * restyles the button on the last page, and the button either advances the pager or, on that last
 * page, ends the intro. An ad comes first from the shared NativeAdManager and otherwise from a
 * direct AdLoader request; either way it goes through populateNativeAd into the same container and
 * hides the shimmer placeholder.
 */
package com.ixberix.birthday.videomaker.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.frames.EdgeToEdgeActivity;
import app.intro.IntroOneFragment;
import app.intro.IntroThreeFragment;
import app.intro.IntroTwoFragment;
import ads.NativeAdManager;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.HomeActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rd.PageIndicatorView;

/**
 * Holds the views found in onCreate; every ad callback reads shimmerLayout and adContainer from
 * these fields.
 */
public class IntroActivity extends EdgeToEdgeActivity {
    private ViewPager2 viewPager;
    private TextView nextButton;
    private LinearLayout adContainer;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Kept from the fallback request so loadAd can see whether a load is already running.
     */
    private AdLoader adLoader;

    private void moveToNextPage(View view) {
        if (viewPager.getCurrentItem() < 2) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Pages are indexed 0 to 2. Tapping on pages 0 and 1 moves forward one page, so the third tap
     * lands on page 2. A tap there stores false under the show-intro key, opens HomeActivity with
     * isFromSplash set to false, and leaves the intro.
     */
    private void onNextButtonClick(View view) {
        if (viewPager.getCurrentItem() == 2) {
            AppPrefs.putBoolean(this, AppUtils.isShowIntroKey, false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("isFromSplash", false);
            startActivity(intent);
            // Finishing removes the intro from the activity stack, so back from the home screen
            // does not return to it.
            finish();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * An ad is attempted only when ads are not globally disabled and the BVM_native_intro remote
     * flag is true. In every other case both the container and the shimmer are set to GONE, so no
     * empty slot is left on screen.
     */
    private void setupNativeAd() {
        if (!MyApplication.adsDisabled) {
            if (MyApplication.remoteConfig.getBoolean("BVM_native_intro")) {
                loadNativeAdFromService();
            } else {
                adContainer.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if no loader has been built yet or if one request is still in flight, so
     * overlapping requests are never started.
     */
    private void loadAd() {
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Fallback request for the given unit id. A successful load hides the placeholder and renders
     * the ad. A failed load stops the shimmer and hides the placeholder too.
     */
    private void requestNativeAd(String adUnitId) {
        // The shimmer starts before the request is built, so the placeholder animates for the
        // whole wait.
        shimmerLayout.startShimmer();
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                populateNativeAd(nativeAd, adContainer, IntroActivity.this);
            }
        });
        // The built loader is stored in the field before loadAd runs, because loadAd reads it from
        // there.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only the shimmer is hidden on failure; adContainer keeps whatever visibility it
                // had.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        }).build();
        loadAd();
    }

    /**
     * The manager is asked first. Only when it reports failure is a fresh request made, using the
     * unit id read from the "Native" remote config key.
     */
    private void loadNativeAdFromService() {
        NativeAdManager.getInstance().show(new NativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdFailed() {
                requestNativeAd(MyApplication.remoteConfig.getString("Native"));
            }

            @Override
            public void onNativeAdReady(NativeAd nativeAd) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                populateNativeAd(nativeAd, adContainer, IntroActivity.this);
            }
        }, true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.introActivity);
        viewPager = findViewById(ViewIds.viewPager);
        nextButton = findViewById(ViewIds.nextButton);
        adContainer = findViewById(ViewIds.adContainer);
        PageIndicatorView pageIndicatorView = findViewById(ViewIds.pageIndicator);
        shimmerLayout = findViewById(ViewIds.shimmerLayout);
        viewPager.setAdapter(new IntroPagerAdapter(this));
        nextButton.setOnClickListener(view -> moveToNextPage(view));
        nextButton.setOnClickListener(view -> onNextButtonClick(view));
        // Keeps the page indicator in step with swipes as well as button taps. It switches the
        // button to the finish text and final color on page 2, and back to the next text and
        // default color on pages 0 and 1.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                pageIndicatorView.setSelection(i);
                if (i == 2) {
                    nextButton.setTextColor(getResources().getColor(ColorRes.introButtonFinal));
                    nextButton.setText(StringIds.introFinishButton);
                } else {
                    nextButton.setText(getResources().getString(StringIds.introNextButton));
                    nextButton.setTextColor(getResources().getColor(ColorRes.introButtonDefault));
                }
            }
        });
        // Runs last because the ad paths use adContainer and shimmerLayout, which are looked up
        // above.
        setupNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shared showSplash flag to the opposite of the StartSplash remote flag: true
        // there gives false here.
        MyApplication.showSplash = !MyApplication.remoteConfig.getBoolean("StartSplash");
    }

    /**
     * Inflates a fresh ad layout and registers its body, headline, call-to-action and icon views
     * with the NativeAdView before filling them. A missing icon or body is made INVISIBLE rather
     * than GONE, so the layout keeps its shape. A null activity makes the call do nothing.
     */
    public void populateNativeAd(NativeAd nativeAd, LinearLayout linearLayout, Activity activity) {
        if (activity != null) {
            View inflate = activity.getLayoutInflater().inflate(LayoutIds.nativeAd, null);
            NativeAdView nativeAdView = inflate.findViewById(ViewIds.nativeAdView);
            nativeAdView.setBodyView(nativeAdView.findViewById(ViewIds.adBody));
            nativeAdView.setHeadlineView(nativeAdView.findViewById(ViewIds.adHeadline));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(ViewIds.adCallToAction));
            nativeAdView.setIconView(nativeAdView.findViewById(ViewIds.adIcon));
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                nativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getBody() == null) {
                nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            }
            // Attached only after every asset view is registered and filled, so the ad is bound to
            // views that already hold its content.
            nativeAdView.setNativeAd(nativeAd);
            // Clearing the container first means a later load replaces the shown ad instead of
            // stacking a second one.
            linearLayout.removeAllViews();
            linearLayout.addView(inflate);
        }
    }

    /**
     * Serves a fixed set of three fragments, one for each page index.
     */
    public static class IntroPagerAdapter extends FragmentStateAdapter {
        public IntroPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int i) {
            if (i == 0) {
                return new IntroOneFragment();
            }
            if (i == 1) {
                return new IntroTwoFragment();
            }
            // Any index outside 0 to 2 gives null. The count of 3 below keeps the pager from
            // asking for such an index.
            if (i != 2) {
                return null;
            }
            return new IntroThreeFragment();
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}

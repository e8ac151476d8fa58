/*
 * Loads banner ads into a caller's LinearLayout through a single shared instance, in either an
 * adaptive size or a fixed large size. showBanner and showLargeBanner set the listener, reset the
 * one-retry flag and start a load. Each load builds a new AdView. On success, the container is
 * emptied, its height is set to the banner height in pixels, the view is added and onBannerLoaded
 * is called. A failed load is retried once: the adaptive path reuses the same unit, while the
 * large path uses the "Large_Banner" remote config unit. Both paths share the listener and retry
 * flag, so overlapping calls affect each other.
 */
package ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixberix.birthday.videomaker.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdManager {
    private static BannerAdManager instance;
    /**
     * Public and static, and overwritten by each adaptive load. It is 0 when ads are disabled, so
     * anything reading it sees a collapsed height.
     */
    public static int bannerHeightPx;
    private BannerAdListener listener;
    /**
     * Limits each show call to one extra load after a failure; only the two show methods reset it.
     */
    private boolean retried = false;

    public interface BannerAdListener {
        void onAdClicked();
        void onBannerLoaded();
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive size for the
     * current orientation. For example, 1080 px at density 2.75 gives 392 dp, because 392.7 is
     * truncated by the cast.
     */
    private AdSize createAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void showBanner(final Activity activity, final LinearLayout container, String adUnit, BannerAdListener bannerListener) {
        this.listener = bannerListener;
        this.retried = false;
        loadBanner(activity, container, adUnit);
    }

    private void loadBanner(final Activity activity, final LinearLayout container, String adUnit) {
        final AdView adView = new AdView(activity);
        // The resolved unit is captured so that the retry at 199 requests the same unit.
        final String finalAdUnit = adUnit.equals("") ? "YOUR_BANNER_AD_UNIT_ID" : adUnit;
        adView.setAdUnitId(finalAdUnit);

        AdSize adSize = createAdSize(activity);
        adView.setAdSize(adSize);

        // Converts the banner height from dp to pixels. For example, 50 dp at density 2.75 gives
        // 137 px, since 137.5 is truncated.
        bannerHeightPx = !MyApplication.adsDisabled
                ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), activity.getResources().getDisplayMetrics())
                : 0;

        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clears any earlier banner or other content before the new view is added.
                container.removeAllViews();
                // The container must already have layout params, which it has once it is attached
                // to a parent; otherwise setting the height here cannot work.
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = bannerHeightPx;
                container.requestLayout();
                container.addView(adView);
                adView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onBannerLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A second failure, from the retried load, finds retried true and stops.
                if (!retried) {
                    retried = true;
                    // The retry builds a new AdView and reapplies the listener and the banner
                    // height.
                    loadBanner(activity, container, finalAdUnit);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * bannerSize 1 selects a 320x100 dp banner and 2 selects 320x250 dp; callers must pass one of
     * these two values.
     */
    public void showLargeBanner(final Activity activity, final LinearLayout container, String adUnit, int bannerSize, BannerAdListener bannerListener) {
        this.listener = bannerListener;
        this.retried = false;
        loadLargeBanner(activity, container, adUnit, bannerSize);
    }

    private void loadLargeBanner(final Activity activity, final LinearLayout container, String adUnit, final int bannerSize) {
        final AdView adView = new AdView(activity);
        String finalAdUnit = adUnit.equals("") ? "YOUR_LARGE_BANNER_AD_UNIT_ID" : adUnit;
        adView.setAdUnitId(finalAdUnit);

        AdSize adSize = null;
        if (bannerSize == 1) {
            adSize = new AdSize(320, 100);
        } else if (bannerSize == 2) {
            adSize = new AdSize(320, 250);
        }

        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());
        final AdSize finalAdSize = adSize;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // The height is computed only when the ad loads and does not update
                // bannerHeightPx. For example, 250 dp at density 3 gives 750 px, or 0 when ads are
                // disabled.
                layoutParams.height = !MyApplication.adsDisabled
                        ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, finalAdSize.getHeight(), activity.getResources().getDisplayMetrics())
                        : 0;
                container.requestLayout();
                container.addView(adView);
                adView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onBannerLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (!retried) {
                    retried = true;
                    // The retry ignores the caller's unit and uses the "Large_Banner" config
                    // value; if that value is empty, it falls back at 218.
                    loadLargeBanner(activity, container, MyApplication.remoteConfig.getString("Large_Banner"), bannerSize);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }
}

/*
 * Shows a full-screen app-open ad through a single shared instance. show() displays an ad that is
 * already loaded, or else calls onAdLoading and requests one with the unit read from remote
 * config. When that load finishes and a listener is set, the ad is shown at once. Load failure,
 * show failure and dismissal each end by calling onAdClosed, with onAdFailed first on failures.
 * The stored ad is cleared after it is dismissed or fails to show, so the next show() loads a new
 * one.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.ixberix.birthday.videomaker.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdManager {
    private static AppOpenAdManager instance;
    private AppOpenAdListener listener;
    private AppOpenAd adResponse = null;
    private static String openAdsConfig;

    public interface AppOpenAdListener {
        void onAdClosed();
        void onAdFailed();
        void onAdLoading();
    }

    public static AppOpenAdManager getInstance() {
        // The "openAds" value is read again on every call, even though the instance is created
        // only once, so later loads use the latest config.
        openAdsConfig = MyApplication.remoteConfig.getString("openAds");
        if (instance == null) {
            instance = new AppOpenAdManager();
        }
        return instance;
    }

    private boolean isAdAvailable() {
        return adResponse != null;
    }

    private void loadAd(final Activity activity, String adUnit) {
        // When ads are disabled, no request is made and the listener is closed at once so the
        // caller can go on.
        if (!MyApplication.adsDisabled) {
            // adUnit must be non-null; an empty value falls back to a fixed literal id.
            String finalAdUnit = adUnit.equals("") ? "YOUR_APP_OPEN_AD_UNIT_ID" : adUnit;
            AppOpenAd.load(activity, finalAdUnit, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    // Storing the ad makes isAdAvailable true; it is shown straight away only if
                    // show() registered a listener.
                    adResponse = ad;
                    if (listener != null) {
                        showAd(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (listener != null) {
                        // Failure calls onAdFailed and then onAdClosed, so a caller that only
                        // waits for onAdClosed still continues.
                        listener.onAdFailed();
                        listener.onAdClosed();
                    }
                }
            });
        } else if (listener != null) {
            listener.onAdClosed();
        }
    }

    private void showAd(Activity activity) {
        // The callback is attached before show(activity) so that the events of this showing reach
        // it.
        adResponse.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("AppOpenManager", "Ad dismissed fullscreen content.");
                // The consumed ad is dropped so that the next show() loads a fresh one instead of
                // reusing it.
                adResponse = null;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("AppOpenManager", adError.getMessage());
                adResponse = null;
                if (listener != null) {
                    listener.onAdFailed();
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AppOpenManager", "Ad showed fullscreen content.");
            }
        });
        adResponse.show(activity);
    }

    public void show(Activity activity, AppOpenAdListener appAdListener) {
        // Each call replaces the listener, so callbacks from a load that is still pending go to
        // the newest listener.
        listener = appAdListener;
        if (isAdAvailable()) {
            showAd(activity);
        } else {
            // With ads disabled, the listener receives onAdLoading and then onAdClosed within this
            // same call.
            appAdListener.onAdLoading();
            loadAd(activity, openAdsConfig);
        }
    }
}

/*
 * Manages one interstitial ad in two modes, chosen by the remote flag "Ads_dialog_Interstitial"
 * (showDialogFirst). show() enforces a minimum gap, taken from remote config, since the last shown
 * ad unless forceShow is set, and closes the listener at once when inside that gap. In
 * dialog-first mode, show() loads on demand and shows the ad when it arrives. On failure it may
 * open a configured fallback URL in a custom tab, and the result of that tab closes the listener.
 * In the other mode, ads are loaded ahead of time, and a timer after each dismissal starts the
 * next load. canLoad blocks parallel loads, and releaseListener closes each listener at most once.
 */
package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.browser.customtabs.CustomTabsIntent;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private static String interstitialAdUnit;
    private InterstitialAd interstitialAd;
    private InterstitialAdListener listener;
    /**
     * Static and shared with the instance. It is set from currentTime when an ad shows or the
     * fallback URL is opened.
     */
    private static long lastShownTime;
    private boolean retryAttempted = false;
    private boolean pendingShow = false;
    private boolean canLoad = true;
    private Activity activity;
    private static boolean showDialogFirst;
    /**
     * Time of the latest show() call. Because lastShownTime copies it, the gap is counted from the
     * request rather than from when the ad appeared.
     */
    long currentTime;

    public interface InterstitialAdListener {
        void onAdClosed();
        void onAdFailed();
        void onAdLoading();
        void onAdReady(InterstitialAd interstitialAd);
    }

    private boolean isAdReady() {
        if (MyApplication.adsDisabled) {
            return false;
        }
        return interstitialAd != null;
    }

    public static InterstitialAdManager getInstance() {
        interstitialAdUnit = MyApplication.remoteConfig.getString("Interstitial");
        showDialogFirst = MyApplication.remoteConfig.getBoolean("Ads_dialog_Interstitial");
        if (instance == null) {
            instance = new InterstitialAdManager();
            // Backdating by one interval lets the first show() pass the gap check. For example,
            // with an interval of 60000 ms, now minus lastShownTime is exactly 60000, which meets
            // the >= test.
            lastShownTime = System.currentTimeMillis() - getIntervalMs();
        }
        return instance;
    }

    private static long getIntervalMs() {
        return MyApplication.remoteConfig.getLong("InterstitialAd_interval");
    }

    private void showLoadedAd(final Activity activity) {
        this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                releaseListener();
                // The next load is scheduled only in preload mode and only when the latest show()
                // passed pendingShow as true.
                if (!showDialogFirst && pendingShow) {
                    scheduleNextLoad(activity);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                releaseListener();
                if (!showDialogFirst && pendingShow) {
                    scheduleNextLoad(activity);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                lastShownTime = currentTime;
            }
        });
        this.interstitialAd.show(activity);
    }

    private void scheduleNextLoad(final Activity activity) {
        long intervalMs = getIntervalMs();
        // The timer fires 8000 ms before the interval ends. For example, 60000 gives 52000 ms, so
        // a new ad is loading before show() next passes the gap check; onTick does nothing.
        new CountDownTimer((intervalMs - 8000), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This does nothing if dialog-first mode has been switched on since the timer
                // started.
                loadAdIfNeeded(activity);
            }
        }.start();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // 2024 is the request code used when launching the fallback tab, so returning from it
        // closes the waiting listener.
        if (requestCode == 2024) {
            releaseListener();
        }
    }

    public void loadAdIfNeeded(Activity activity) {
        if (!showDialogFirst) {
            loadInterstitial(activity);
        }
    }

    public void openFallbackUrl() {
        // activity is the one from the latest show(); if it is null or finishing, the listener is
        // just closed.
        if (this.activity == null || this.activity.isFinishing()) {
            releaseListener();
            return;
        }
        try {
            Uri parse = Uri.parse(MyApplication.remoteConfig.getString("failed_in_re_ads_rurl"));
            Intent intent = new CustomTabsIntent.Builder()
                    .build().intent;
            intent.setData(parse);
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                // App-open ads are turned off before leaving for the tab. Only the catch branches
                // below set the flag back to true.
                MyApplication.appOpenAdEnabled = false;
                this.activity.startActivityForResult(intent, 2024);
            } else {
                // When no app can handle the URL, the listener is closed without showing a toast.
                releaseListener();
            }
        } catch (ActivityNotFoundException e) {
            MyApplication.appOpenAdEnabled = true;
            AppUtils.showCustomToast(this.activity, this.activity.getString(StringIds.unableToOpenLink));
            releaseListener();
        } catch (Exception e) {
            MyApplication.appOpenAdEnabled = true;
            AppUtils.showCustomToast(this.activity, this.activity.getString(StringIds.unableToOpenLink));
            releaseListener();
        }
    }

    /**
     * Nulling after onAdClosed makes a release one-shot, so later calls do nothing until show()
     * sets a new listener.
     */
    private void releaseListener() {
        if (listener != null) {
            listener.onAdClosed();
            listener = null;
        }
    }

    public void loadInterstitial(final Activity activity) {
        // Loading is skipped when an ad is already held, a load is in flight, ads are disabled, or
        // the activity is null. In dialog-first mode the waiting listener is failed and closed so
        // the caller is not left waiting.
        if (activity == null || this.interstitialAd != null || !canLoad || MyApplication.adsDisabled) {
            if (showDialogFirst && listener != null) {
                listener.onAdFailed();
                listener.onAdClosed();
                listener = null;
                return;
            }
            return;
        }
        // The fallback id is written into the static field and stays there until getInstance
        // rereads the config.
        if (interstitialAdUnit.equals("")) {
            interstitialAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        }
        // canLoad stays false until one of the callbacks below runs, so a second call meanwhile
        // returns at 427.
        canLoad = false;
        AdRequest build = new AdRequest.Builder().build();
        InterstitialAd.load(activity, interstitialAdUnit, build, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                canLoad = true;
                // In preload mode the ad is only stored for a later show(). In dialog-first mode
                // it goes to the listener and is shown at once.
                if (listener != null && showDialogFirst) {
                    listener.onAdReady(interstitialAd);
                    showLoadedAd(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                canLoad = true;
                interstitialAd = null;
                if (showDialogFirst) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    // A config value of exactly "no" closes the listener. Any other value is
                    // treated as a URL, and the attempt counts as a showing for the gap check.
                    if (MyApplication.remoteConfig.getString("failed_in_re_ads_rurl").equals("no")) {
                        releaseListener();
                    } else {
                        lastShownTime = currentTime;
                        openFallbackUrl();
                    }
                    retryAttempted = true;
                    return;
                }
                // In preload mode a failed load is retried once; show() resets retryAttempted at
                // 484.
                if (retryAttempted) {
                    return;
                }
                retryAttempted = true;
                loadAdIfNeeded(activity);
            }
        });
    }

    public void show(Activity currentActivity, InterstitialAdListener interstitialAdListener, boolean pendingShow, boolean forceShow) {
        activity = currentActivity;
        currentTime = System.currentTimeMillis();
        listener = interstitialAdListener;
        
        // For example, with lastShownTime 100000, currentTime 150000 and an interval of 60000, the
        // gap of 50000 is too short, so the ad is skipped unless forceShow is set.
        if ((currentTime - lastShownTime >= getIntervalMs()) || forceShow) {
            retryAttempted = false;
            this.pendingShow = pendingShow;
            if (isAdReady()) {
                showLoadedAd(currentActivity);
            } else if (showDialogFirst) {
                interstitialAdListener.onAdLoading();
                loadInterstitial(currentActivity);
            } else {
                // In preload mode with no ready ad, the caller continues at once while a load
                // starts for next time.
                listener.onAdClosed();
                listener = null;
                loadAdIfNeeded(currentActivity);
            }
            return;
        }
        
        // Inside the gap, the listener is closed without showing anything.
        listener.onAdClosed();
        listener = null;
    }

    /**
     * Drops the held ad without showing it; the next load can then run.
     */
    public void clearAd() {
        this.interstitialAd = null;
    }
}

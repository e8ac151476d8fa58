package ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixberix.birthday.videomaker.MyApplication;

/**
 * Loads a rewarded ad on demand and hands it to the caller, which shows it with its own reward
 * listener. When no ad can be had, the remote "failed_in_re_ads_rurl" page stands in for it: it is
 * opened with request code 2025, and coming back from it counts as a reward. Without such a page
 * (the value "no") the caller is told to show its "ad not available" message.
 */
public class RewardedAdManager {
    private static final int FALLBACK_REQUEST_CODE = 2025;
    private static RewardedAdManager instance;
    private RewardedAd rewardedAd;
    private RewardedAdListener listener;
    private boolean loading;

    public interface RewardedAdListener {
        void onAdLoading();

        /** No ad; showMessage is false when the fallback page was opened instead. */
        void onAdLoadFailed(boolean showMessage);

        /** The ad or the fallback page was closed; rewardGranted is true after the fallback page. */
        void onAdDismissed(boolean rewardGranted);

        /** The ad is ready: the caller shows it. */
        void onAdLoaded(RewardedAd rewardedAd);
    }

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /** Starts a load now, so that a later show() finds the ad ready. */
    public void preload(Activity activity) {
        if (!MyApplication.adsDisabled && rewardedAd == null && !loading) {
            load(activity);
        }
    }

    public void show(Activity activity, RewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
        if (rewardedAd != null) {
            deliver(activity);
            return;
        }
        rewardedAdListener.onAdLoading();
        if (!loading) {
            load(activity);
        }
    }

    private void load(final Activity activity) {
        loading = true;
        RewardedAd.load(activity, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                loading = false;
                rewardedAd = ad;
                if (listener != null) {
                    deliver(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                rewardedAd = null;
                if (listener != null) {
                    openFallback(activity);
                }
            }
        });
    }

    private void deliver(Activity activity) {
        final RewardedAd ad = rewardedAd;
        final RewardedAdListener current = listener;
        // An ad is shown once: the next show() loads a new one.
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finish(current, false);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                finish(current, false);
            }
        });
        current.onAdLoaded(ad);
    }

    private void finish(RewardedAdListener current, boolean rewardGranted) {
        if (listener == current) {
            listener = null;
        }
        current.onAdDismissed(rewardGranted);
    }

    private void openFallback(Activity activity) {
        RewardedAdListener current = listener;
        String url = MyApplication.remoteConfig.getString("failed_in_re_ads_rurl");
        if (activity != null && !activity.isFinishing() && !url.isEmpty() && !url.equals("no")) {
            Intent intent = new CustomTabsIntent.Builder().build().intent;
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    // No app-open ad while the page is in front.
                    MyApplication.appOpenAdEnabled = false;
                    activity.startActivityForResult(intent, FALLBACK_REQUEST_CODE);
                    current.onAdLoadFailed(false);
                    return;
                } catch (RuntimeException e) {
                    MyApplication.appOpenAdEnabled = true;
                }
            }
        }
        listener = null;
        current.onAdLoadFailed(true);
    }

    /** Coming back from the fallback page (request code 2025) grants the reward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FALLBACK_REQUEST_CODE && listener != null) {
            MyApplication.appOpenAdEnabled = true;
            finish(listener, true);
        }
    }
}

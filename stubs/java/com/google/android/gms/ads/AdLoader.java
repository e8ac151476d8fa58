// Stand-in for the Google Mobile Ads SDK (AdMob), which is an outside ad service: no ad is ever served here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads native ads; every load ends in the ad listener's onAdFailedToLoad with "no fill". */
public class AdLoader {
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NoFill.error());
                }
            }
        });
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}

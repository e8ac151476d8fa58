// Stand-in for the Google Mobile Ads SDK (AdMob), which is an outside ad service: no ad is ever served here.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

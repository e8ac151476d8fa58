// Stand-in for the Google Mobile Ads SDK (AdMob), which is an outside ad service: no ad is ever served here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private MobileAds() {
    }

    /** Nothing to start: reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
                @Override
                public Map<String, Object> getAdapterStatusMap() {
                    return Collections.emptyMap();
                }
            });
        }
    }
}

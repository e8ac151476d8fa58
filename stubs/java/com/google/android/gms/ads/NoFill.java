// Stand-in for the Google Mobile Ads SDK (AdMob), which is an outside ad service: no ad is ever served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in helper: delivers the "no fill" answer on the main thread, after the caller returns, as the SDK does. */
public final class NoFill {
    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError("No fill.");
    }

    public static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }

    public static <T> void fail(final AdLoadCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(error());
            }
        });
    }
}

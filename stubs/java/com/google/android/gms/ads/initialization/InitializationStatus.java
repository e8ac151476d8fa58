// Stand-in for the Google Mobile Ads SDK (AdMob), which is an outside ad service: no ad is ever served here.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}

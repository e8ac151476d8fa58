/*
 * Supplies native ads through a single shared instance that holds at most one preloaded NativeAd.
 * loadAd builds an AdLoader for the "Native" config unit and requests an ad. The loaded ad is
 * stored, or, if show() is already waiting, handed straight to the listener before a new load
 * starts. show() hands out the stored ad once and clears it; otherwise it reports failure and
 * marks itself as waiting. populateNativeAd binds an ad into an inflated layout. showDynamicAd
 * shows an image entry picked from the "failed_native_rurl" JSON config, and tapping it opens that
 * entry's link.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ads.NativeDynamicModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ui.binding.ImageItemBinding;
import app.ui.binding.NativeAdButtonBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdManager {
    /**
     * Parsed dynamic models; getDynamicAdModel appends to this list on every call.
     */
    ArrayList nativeAdModels;
    private AdLoader adLoader;
    private static NativeAdManager instance;
    private static String nativeAdUnit;
    private NativeAd nativeAd;
    private NativeAdListener listener;
    private boolean retryFlag = false;
    /**
     * Set when show() found no ad, so the next loaded ad goes straight to the listener instead of
     * being stored.
     */
    private boolean waitingForAd = false;


    public interface NativeAdListener {
        void onNativeAdFailed();
        void onNativeAdReady(NativeAd nativeAd);
    }

    private boolean hasNativeAd() {
        return nativeAd != null;
    }

    public static NativeAdManager getInstance() {
        // The config is read again on every call, so the next loadAd uses the latest unit.
        nativeAdUnit = MyApplication.remoteConfig.getString("Native");
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /**
     * Sends a request only when a loader exists and is idle. Before the first loadAd it does
     * nothing, and it never stacks requests.
     */
    private void loadNextAd() {
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
    public NativeAdManager() {
        this.nativeAdModels = new ArrayList();
    }
    public NativeDynamicModel getDynamicAdModel() {
        try {
            // Expects a JSON object whose "data" array holds NativeDynamicModel entries; malformed
            // JSON returns null.
            JSONArray jsonArray = new JSONObject(MyApplication.remoteConfig.getString("failed_native_rurl")).getJSONArray("data");
            Type type = new TypeToken<List<NativeDynamicModel>>() {
            }.getType();
            if (jsonArray.length() > 0) {
                this.nativeAdModels.addAll((Collection) AppUtils.getGson().fromJson(jsonArray.toString(), type));
                ArrayList models = this.nativeAdModels;
                // The index comes from AppUtils.randomInRange between 0 and size-1 of the
                // accumulated list.
                return (NativeDynamicModel) models.get(AppUtils.randomInRange(0, models.size() - 1));
            }
            // An empty "data" array yields null, and showDynamicAd then adds the item without an
            // image.
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    public void loadAd(final Context context) {
        if (nativeAdUnit.equals("")) {
            nativeAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
        }
        // Each call builds a new loader and replaces the one stored in adLoader.
        AdLoader loader = new AdLoader.Builder(context, nativeAdUnit).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override // com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
            public final void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                // While a show() is waiting, the ad is delivered directly and the stored copy is
                // cleared. A new loadAd then refills the cache.
                if (listener != null && waitingForAd) {
                    retryFlag = false;
                    waitingForAd = false;
                    nativeAd = null;
                    listener.onNativeAdReady(ad);
                    loadAd(context);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Every load error fails and drops the current listener, including one that was
                // waiting.
                if (listener != null) {
                    listener.onNativeAdFailed();
                    listener = null;
                }
                // Retries once, unless the "failed_native_ads_start" config is true. retryFlag is
                // reset by show() and by direct delivery.
                if (MyApplication.remoteConfig.getBoolean("failed_native_ads_start") || retryFlag) {
                    return;
                }
                retryFlag = true;
                loadAd(context);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        this.adLoader = loader;
        // The freshly built loader is idle, so this sends its first request.
        loadNextAd();
    }

    public void showDynamicAd(LinearLayout linearLayout, final FragmentActivity activity) {
        // A missing or finishing activity leaves the container unchanged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ImageItemBinding binding = ImageItemBinding.inflate(activity.getLayoutInflater());
        final NativeDynamicModel dynamicAdModel = getDynamicAdModel();
        if (dynamicAdModel != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            try {
                if (!activity.isFinishing()) {
                    // The screen width in pixels is passed to CacheSignature as the Glide
                    // signature, so cached images are keyed by that width.
                    Glide.with(activity).load(dynamicAdModel.getImg()).signature(new CacheSignature(displayMetrics.widthPixels)).into(binding.image);
                }
                binding.image.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        AppUtils.openMoreGames(activity, dynamicAdModel.getRurl());
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached even when no model was found, so the container is always replaced by the
        // inflated item.
        linearLayout.removeAllViews();
        linearLayout.addView(binding.getRoot());
    }

    public void populateNativeAd(NativeAd ad, LinearLayout linearLayout, Activity activity) {
        if (activity != null) {
            NativeAdButtonBinding binding = NativeAdButtonBinding.inflate(activity.getLayoutInflater());
            // Asset views are registered before setNativeAd at 669 so that the SDK links them to
            // this ad; the headline is shown in the bodyText view.
            binding.adView.setMediaView(binding.mediaView);
            binding.adView.setHeadlineView(binding.bodyText);
            binding.adView.setCallToActionView(binding.callToActionButton);
            ((TextView) binding.adView.getHeadlineView()).setText(ad.getHeadline());
            ((Button) binding.adView.getCallToActionView()).setText(ad.getCallToAction());
            binding.adView.getMediaView().setMediaContent(ad.getMediaContent());
            binding.callToActionButton.setVisibility(View.VISIBLE);
            binding.adView.setNativeAd(ad);
            linearLayout.removeAllViews();
            linearLayout.addView(binding.getRoot());
        }
    }

    public void show(NativeAdListener nativeAdListener, boolean preloadNext) {
        this.listener = nativeAdListener;
        if (hasNativeAd()) {
            this.retryFlag = false;
            this.waitingForAd = false;
            NativeAd ad = this.nativeAd;
            // The ad is handed out only once; clearing it stops a second show() from receiving the
            // same ad.
            this.nativeAd = null;
            nativeAdListener.onNativeAdReady(ad);
            if (preloadNext) {
                loadNextAd();
            }
            return;
        }
        this.retryFlag = false;
        this.waitingForAd = true;
        // The listener is kept and waitingForAd is set, so after this failure callback a later
        // load can still call onNativeAdReady on it.
        nativeAdListener.onNativeAdFailed();
        if (preloadNext) {
            loadNextAd();
        }
    }
}

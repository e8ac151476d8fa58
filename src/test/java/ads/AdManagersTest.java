/*
 * Shows an interstitial through the shared InterstitialAdManager and records every listener
 * callback in order. The main looper is then run until idle, and the test checks the full sequence
 * of events.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** With no ad to be had (the stand-in answers "no fill"), each request lets its caller go on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    /**
     * Collects the callback names in the order they arrive, so the final assertion checks both
     * which callbacks ran and their order.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void interstitialWithoutAdClosesAfterFailing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.getInstance().show(activity, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }

            @Override
            public void onAdLoading() {
                events.add("loading");
            }

            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                events.add("ready");
            }
        }, false, true);
        // Runs every task queued on the main looper so the load and its failure callbacks are
        // delivered before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected sequence is loading, then failed, then closed. It never reports ready, and
        // the caller still gets a close to continue from.
        assertEquals(List.of("loading", "failed", "closed"), events);
    }
}

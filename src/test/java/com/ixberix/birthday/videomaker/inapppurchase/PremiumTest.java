/*
 * Tests the purchase screen's product list, buy and restore, the premium flag and the purchase
 * info screen, all under Robolectric. BillingClient.setPurchasesForTest decides which purchases
 * billing reports, and ownNothing resets it to none after each test so owned state cannot leak.
 * Helpers open the purchase screen and flush the main looper, and read the text of the latest
 * toast's custom view. The premium test also reads back the purchase that billing mirrors into the
 * database.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Application context used for the activity intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void ownNothing() {
        BillingClient.setPurchasesForTest(Collections.emptyList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        // Reads tv_message from the toast's custom view, so a toast without one would fail here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private AppPurchaseActivity openPurchaseScreen() {
        AppPurchaseActivity activity = Robolectric.buildActivity(AppPurchaseActivity.class,
                new Intent(context, AppPurchaseActivity.class)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void purchaseScreenListsTheProductsByPriceWithTheirPeriods() {
        AppPurchaseActivity activity = openPurchaseScreen();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // Measuring and laying out the list makes RecyclerView create its row views; otherwise
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Monthly", ((TextView) list.getChildAt(0).findViewById(ViewIds.viewId2131363192)).getText().toString());
        assertEquals("Yearly", ((TextView) list.getChildAt(1).findViewById(ViewIds.viewId2131363192)).getText().toString());
        // The per-day amounts keep their cents ($2.99 over 30 days, $9.99 over 365); the yearly row shows its
        // first-year price beside the later one.
        assertEquals("USD 0.10", ((TextView) list.getChildAt(0).findViewById(ViewIds.viewId2131363178)).getText().toString());
        assertEquals("USD 0.03", ((TextView) list.getChildAt(1).findViewById(ViewIds.viewId2131363178)).getText().toString());
        assertEquals("$9.99", ((TextView) list.getChildAt(1).findViewById(ViewIds.viewId2131363177)).getText().toString());
        assertEquals("$19.99", ((TextView) list.getChildAt(1).findViewById(ViewIds.viewId2131363179)).getText().toString());

        // Tapping the yearly row fills the detail title with its first-year price per year and the
        // subtitle with its trial.
        list.getChildAt(1).performClick();
        assertEquals("$9.99/year", ((TextView) activity.findViewById(R.id.detail_title_text)).getText().toString());
        assertEquals("3 days free trial", ((TextView) activity.findViewById(R.id.subtitle_text)).getText().toString());
    }

    @Test
    public void buyEndsUnpaid() {
        AppPurchaseActivity activity = openPurchaseScreen();
        // The buy flow ends as cancelled: a toast, the screen stays open and ads stay on.
        activity.findViewById(R.id.third_layout).performClick();
        idle();
        assertEquals("User canceled the purchase", lastToast());
        assertFalse(activity.isFinishing());
        assertFalse(MyApplication.adsDisabled);
    }

    @Test
    public void restoreWithNoPurchaseEndsUnpaid() {
        AppPurchaseActivity activity = openPurchaseScreen();
        // Restoring with no owned purchase shows the failure string and changes nothing.
        activity.findViewById(R.id.label_two).performClick();
        idle();
        assertEquals(activity.getString(R.string.stringRestoreFailed), lastToast());
        assertFalse(activity.isFinishing());
        assertFalse(MyApplication.adsDisabled);
    }

    @Test
    public void premiumFlagFollowsTheOwnedPurchase() throws Exception {
        // A plain Activity is enough to host the billing client here.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A purchase of "yearly1" in state 0 with token "token-1" and an empty signature.
        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase(
                "{\"productIds\":[\"yearly1\"],\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "")));
        BillingClientLifeCycle billing = MyApplication.getInstance().getBillingClient(home);
        // create() connects and queries purchases; idle() runs the callbacks that set the flag.
        billing.create();
        idle();
        assertTrue(MyApplication.adsDisabled);
        SubscriptionStatus[] mirrored = new SubscriptionStatus[1];
        // The owned purchase is mirrored under BirthdayPurchase, then the device's unique id, then
        // the product id.
        MyApplication.databaseReference.child("BirthdayPurchase").child(AppUtils.uniqueId).child("yearly1")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        mirrored[0] = snapshot.getValue(SubscriptionStatus.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        assertEquals("token-1", mirrored[0].getPurchaseToken());

        BillingClient.setPurchasesForTest(Collections.emptyList());
        // Re-querying with no purchases clears the flag again.
        billing.queryPurchases(false);
        idle();
        assertFalse(MyApplication.adsDisabled);
    }

    @Test
    public void purchaseInfoScreenShowsThePlayHelpPageUntilBack() {
        PurchaseInfoActivity activity = Robolectric.buildActivity(PurchaseInfoActivity.class,
                new Intent(context, PurchaseInfoActivity.class)).setup().get();
        // The click opens a fragment whose WebView loads the Play help page.
        activity.findViewById(ViewIds.viewId2131363160).performClick();
        idle();
        WebView page = activity.findViewById(R.id.web_page_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://support.google.com/googleplay/"));

        // The first back pops the fragment without finishing; only the second back finishes the
        // activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(ViewIds.viewId2131362252));
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

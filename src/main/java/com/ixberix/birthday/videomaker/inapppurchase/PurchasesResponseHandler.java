/*
 * Receives the result of a subscription query. On success it passes the purchase list, with the
 * restore flag of that query, to the UI thread as a ProcessPurchasesTask.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

class PurchasesResponseHandler implements PurchasesResponseListener {

    final BillingClientLifeCycle cycle;
    /**
     * Copied from the query that created this handler, so the answer keeps its own flag even if a
     * later query changes pendingRestore.
     */
    final boolean restore;

    PurchasesResponseHandler(BillingClientLifeCycle cycle, boolean restore) {
        this.cycle = cycle;
        this.restore = restore;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
        int responseCode = billingResult.getResponseCode();

        // Any code other than OK is dropped, so neither a restore result nor a cache update
        // follows.
        if (responseCode == BillingClient.BillingResponseCode.OK) {

            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not Subscription" + purchases.size());
            cycle.activity.runOnUiThread(new ProcessPurchasesTask(this, purchases));
        }


    }

}

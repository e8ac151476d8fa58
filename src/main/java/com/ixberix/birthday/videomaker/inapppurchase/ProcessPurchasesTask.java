/*
 * Finishes a subscription query on the UI thread. Found purchases go to processPurchases. An empty
 * result either reports a failed restore or wipes the cached entries for both subscription
 * products and refreshes the subscription state.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import java.util.List;

class ProcessPurchasesTask implements Runnable {
    final PurchasesResponseHandler handler;

    final List purchases;

    ProcessPurchasesTask(PurchasesResponseHandler handler, List purchases) {
        this.handler = handler;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        // A null list and an empty list are treated alike.
        if (purchases != null && purchases.size() > 0) {


            handler.cycle.processPurchases(purchases);

        } else {
            // If restore is set but no callback is registered, the cache is cleared just as in a
            // normal query.
            if (handler.cycle.callback != null && handler.restore) {
                handler.cycle.callback.onPurchaseResult(false);
            } else {
                // No active subscription: clear the cached purchase data
                AppPrefs.putString(handler.cycle.activity, "monthly", "");
                AppPrefs.putString(handler.cycle.activity, "yearly1", "");
                AppUtils.refreshSubscriptionStatus(handler.cycle.activity);
            }
        }
    }
}

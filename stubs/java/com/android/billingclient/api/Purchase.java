// Stand-in for Google Play Billing 7.x (com.android.billingclient.api; billing services are not rebuilt): see
// BillingClient. Only the members the app calls.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase from its Play JSON (productIds, purchaseTime, purchaseToken, purchaseState 0 = purchased, 4 = pending,
 *  acknowledged, autoRenewing, orderId); only tests make one (see BillingClient.setPurchasesForTest). */
public class Purchase {
    private final JSONObject json;
    boolean acknowledged;

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
        acknowledged = json.optBoolean("acknowledged", false);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }
}

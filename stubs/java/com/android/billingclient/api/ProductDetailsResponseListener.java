// Stand-in for Google Play Billing 7.x (com.android.billingclient.api; billing services are not rebuilt): see
// BillingClient. Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}

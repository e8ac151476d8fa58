package billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

/**
 * What BillingClientLifeCycle reports to the screen that asked for products (AppPurchaseActivity).
 */
public interface BillingCallback {
    void onError(String errorString);

    void onProductsLoaded(ArrayList<ProductDetails> productDetailsList);

    /** The answer to a restore: whether any purchase was found. */
    void onPurchaseResult(boolean success);

    /** Called once the purchases found have been stored. */
    void onPurchaseComplete();
}

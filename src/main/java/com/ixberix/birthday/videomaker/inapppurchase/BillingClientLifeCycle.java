/*
 * Connects to the Play Billing service for the app's two subscription products, loads their
 * details and records what the user has bought. One instance is shared app-wide. Its create and
 * destroy steps are driven by lifecycle events. Once the connection is set up, it queries owned
 * subscriptions. Results go through PurchasesResponseHandler and ProcessPurchasesTask back into
 * processPurchases. That method caches each purchase as JSON in AppPrefs, mirrors it to the
 * Firebase Realtime Database under an anonymous user, and acknowledges it. A BillingCallback set
 * by queryProductDetails receives product lists, errors and purchase or restore results.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import billing.BillingCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixberix.birthday.videomaker.AppPrefs;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BillingClientLifeCycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, ProductDetailsResponseListener{

    /**
     * Published through double-checked locking, so volatile makes a fully built instance visible
     * to other threads.
     */
    private static volatile BillingClientLifeCycle INSTANCE;
    /**
     * Comes from the first getInstance call and is kept for good. Preferences, toasts, UI-thread
     * posts and the Firebase sign-in listener all use it.
     */
    Activity activity;
    BillingCallback callback;
    private static FirebaseAuth firebaseAuth;
    private BillingClient billingClient;
    /**
     * Set by each queryPurchases call and read by processPurchases, which reports a successful
     * restore only when it is true.
     */
    private boolean pendingRestore;
    /**
     * Recreated empty on every queryProductDetails call, so one query's results never append to an
     * earlier one's.
     */
    private ArrayList productDetailsList;

    /**
     * Only the first call builds the instance, and later calls ignore their Activity argument.
     * While no instance exists, each call also refreshes the shared FirebaseAuth handle.
     */
    public static BillingClientLifeCycle getInstance(final Activity app) {
        if (INSTANCE == null) {
            firebaseAuth = FirebaseAuth.getInstance();
            synchronized (BillingClientLifeCycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifeCycle(app);
                }
            }
        }
        return INSTANCE;
    }

    private BillingClientLifeCycle(Activity activity) {
        this.activity = activity;
    }

    /**
     * Success and failure listeners for the database write. Neither reacts to the result.
     */
    private static void onSaveSuccess(@Nullable Void aVoid) {


    }

    private static void onSaveFailure(@NonNull Exception e) {

    }


    /**
     * Runs for purchases from a completed purchase flow and for non-empty subscription queries.
     * When a restore is pending, onPurchaseResult(true) fires before the loop, even if the list
     * turns out to be empty.
     */
    final void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList == null) {
            Log.d("BillingLifecycle", "processPurchases: with no purchases");
        } else {
            if (callback !=null && pendingRestore)
                callback.onPurchaseResult(true);
            for (Purchase purchase : purchasesList) {
                SubscriptionStatus subscriptionStatus = new SubscriptionStatus();
                // Each purchase is keyed only by its first product id. Every lookup and store
                // below uses that id.
                Log.e("purchase", AppUtils.getGson().toJson(purchase.getProducts().get(0)));
                subscriptionStatus.setSku(purchase.getProducts().get(0));
                subscriptionStatus.setPurchaseTime(purchase.getPurchaseTime());
                subscriptionStatus.setPurchaseToken(purchase.getPurchaseToken());
                subscriptionStatus.setPurchaseState(purchase.getPurchaseState());
                subscriptionStatus.setAutoRenewing(purchase.isAutoRenewing());
                subscriptionStatus.setAcknowledged(purchase.isAcknowledged());
                subscriptionStatus.setOrderId(purchase.getOrderId());
                Log.e("purchase", AppUtils.getGson().toJson(subscriptionStatus));
                // No cached entry for this product yet: cache it, send it to the database and
                // refresh the app's subscription state.
                if (AppPrefs.getString(activity, purchase.getProducts().get(0)).equals("")) {
                    AppPrefs.putString(activity, purchase.getProducts().get(0), AppUtils.getGson().toJson(subscriptionStatus));
                    saveStatusForUser(subscriptionStatus);
                    AppUtils.refreshSubscriptionStatus(activity);

                } else {
                    Type type = new TypeToken<SubscriptionStatus>() {
                    }.getType();
                    // With a cached entry, the cache and database are rewritten only when the
                    // purchase state has changed. For example, a cached PENDING that is now
                    // PURCHASED triggers an update, while an unchanged state leaves both alone.
                    SubscriptionStatus subscriptionStatusPref = AppUtils.getGson().fromJson(AppPrefs.getString(activity, purchase.getProducts().get(0)), type);
                    if (subscriptionStatusPref != null && purchase.getPurchaseState() != subscriptionStatusPref.getPurchaseState()) {
                        AppPrefs.putString(activity, purchase.getProducts().get(0), AppUtils.getGson().toJson(subscriptionStatus));
                        saveStatusForUser(subscriptionStatus);
                        AppUtils.refreshSubscriptionStatus(activity);
                    }

                }


                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase.getPurchaseToken());
                }
            }

            // Fires once after the whole list has been handled, not once per purchase.
            if (callback != null) {
                callback.onPurchaseComplete();
            }
        }
    }


    private void savePurchaseToDatabase(String skuID, @NonNull SubscriptionStatus subscriptionStatus
    ) {
        // The record is stored at BirthdayPurchase / uniqueId / product id. A repeat write for the
        // same product overwrites the previous value.
        DatabaseReference db = MyApplication.databaseReference.child("BirthdayPurchase").child(AppUtils.uniqueId)
                .child(skuID);
        db.setValue(subscriptionStatus)
                .addOnSuccessListener(BillingClientLifeCycle::onSaveSuccess).
                addOnFailureListener(BillingClientLifeCycle::onSaveFailure);
    }

    /**
     * Needs a Firebase user before writing. A current anonymous user is used directly. No user, or
     * a non-anonymous one, leads to an anonymous sign-in first. If that sign-in fails, nothing is
     * stored in the database.
     */
    private void saveStatusForUser(SubscriptionStatus subscriptionStatus) {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null && firebaseUser.isAnonymous()) {
            // The uid is always stored under userIdKey, but it becomes AppUtils.uniqueId only when
            // no id is set yet. An existing id keeps naming the database path.
            AppPrefs.putString(activity, AppUtils.userIdKey, firebaseUser.getUid());
            if (AppUtils.uniqueId.equals("")) {
                AppUtils.uniqueId = firebaseUser.getUid();
            }
            savePurchaseToDatabase(subscriptionStatus.getSku(), subscriptionStatus);

        } else {
            firebaseAuth.signInAnonymously().addOnCompleteListener(activity, task -> {
                if (task.isSuccessful()) {
                    FirebaseUser firebaseUser1 = firebaseAuth.getCurrentUser();
                    AppPrefs.putString(activity, AppUtils.userIdKey, firebaseUser1.getUid());
                    if (AppUtils.uniqueId.equals("")) {
                        AppUtils.uniqueId = firebaseUser1.getUid();
                    }
                    savePurchaseToDatabase(subscriptionStatus.getSku(), subscriptionStatus);
                }
            });
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // Each ON_CREATE builds a new client with this object as the purchase listener. Pending
        // purchases are enabled for one-time products.
        billingClient = BillingClient
                .newBuilder(activity)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .setListener(this).build();
        if (!billingClient.isReady()) {
            Log.d("BillingLifecycle", "BillingClient: Start connection...");
            // The setup result arrives asynchronously in onBillingSetupFinished.
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d("BillingLifecycle", "ON_DESTROY");
        // The connection is closed only if it is ready. The client object stays assigned
        // afterwards.
        if (billingClient.isReady()) {
            Log.d("BillingLifecycle", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * The outcome is only logged. A failed acknowledgement is retried only when this purchase is
     * processed again.
     */
    public void acknowledgePurchase(String purchaseToken) {
        Log.d("BillingLifecycle", "acknowledgePurchase");
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(params, (@NonNull BillingResult billingResult) -> Log.d("BillingLifecycle", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage()));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // A successful setup triggers a subscription query in non-restore mode. An empty result
        // then clears the cached subscription entries (see ProcessPurchasesTask). A failed setup
        // does nothing further.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            queryPurchases(false);
            Log.d("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        }
    }


    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // The error codes listed here go to callback.onError. USER_CANCELED and unlisted codes are
        // only logged.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                callback.onError(debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                // Results are handled on the UI thread, so the callback can touch views. A null
                // list produces no callback at all.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            productDetailsList.addAll(list);
                            // Process the result.
                            if (productDetailsList.size() > 0) {
                                // An empty but non-null list is reported as an error with the
                                // no-products message instead.
                                callback.onProductsLoaded(productDetailsList);
                            } else {
                                callback.onError(activity.getResources().getString(StringIds.noProductsFound));
                            }
                        }
                    }
                });
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            // Service and availability errors are dropped silently, with no message to the user
            // and no callback.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
                break;
            case BillingClient.BillingResponseCode.OK:
                // OK carries the purchases from a finished purchase flow. A null list is only
                // logged.
                if (purchases == null) {
                    Log.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                AppUtils.showCustomToast(activity, activity.getResources().getString(StringIds.itemAlreadyOwned));
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                // For these two codes the user sees the billing library's debug message.
                AppUtils.showCustomToast(activity, billingResult.getDebugMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Returns the billing response code of the launch attempt, not of the purchase. The purchase
     * itself arrives later in onPurchasesUpdated. A client that is not ready is only logged, and
     * the launch is still attempted.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
        }

        BillingResult result = billingClient.launchBillingFlow(activity, params);
        return result.getResponseCode();
    }

    /**
     * restore reaches two places. pendingRestore is read by processPurchases when purchases exist.
     * The handler's copy is read by ProcessPurchasesTask when none exist. Only subscription
     * purchases are queried.
     */
    public void queryPurchases(boolean restore) {
        pendingRestore = restore;
        if (!billingClient.isReady()) {
            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
        }

        if (billingClient!=null) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    new PurchasesResponseHandler(this, restore));
        }

    }

    /**
     * Replaces the callback and product list before querying. For example, a second call returns
     * only the second query's products, not a combined list.
     */
    public void queryProductDetails(BillingCallback purchaseCallback) {
        productDetailsList = new ArrayList();
        this.callback = purchaseCallback;
        List<QueryProductDetailsParams.Product> productList = new ArrayList();
        // These two product ids are also the preference keys that ProcessPurchasesTask clears.
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("monthly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build());
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("yearly1")
                .setProductType(BillingClient.ProductType.SUBS)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        Log.i("BillingLifecycle", "querySkuDetailsAsync");

        // If no lifecycle ON_CREATE has built a client yet, one is built here. The query is issued
        // right after create starts the connection.
        if (billingClient == null) {
            create();
        }
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);


    }
}

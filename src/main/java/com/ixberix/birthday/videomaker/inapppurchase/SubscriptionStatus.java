/*
 * Holds one subscription purchase as cached JSON in AppPrefs and as the value written to the
 * Realtime Database. processPurchases fills it from a Purchase, and Gson turns it back into an
 * object to compare purchase states.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SubscriptionStatus implements Serializable {
    public String sku;
    public String purchaseToken;
    /**
     * A Purchase.PurchaseState value. It is the only field processPurchases compares to decide
     * whether a cached entry is stale.
     */
    public int purchaseState;
    /**
     * Boxed types, so JSON without these keys reads back as null rather than false.
     */
    public Boolean autoRenewing;
    public Boolean acknowledged;
    public String orderId;
    /**
     * Defaults to 0 until processPurchases sets the purchase time in epoch milliseconds.
     */
    public Long purchaseTime = 0L;
    /**
     * userId and registerDeviceId have setters but no getters. Gson still includes them, since it
     * works on fields.
     */
    private String userId;
    private String registerDeviceId;

    public Boolean getAcknowledged() {
        return acknowledged;
    }

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }


    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public void setAcknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }


    public void setRegisterDeviceId(String registerDeviceId) {
        this.registerDeviceId = registerDeviceId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

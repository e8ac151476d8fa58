// Stand-in for Google Play Billing 7.x (com.android.billingclient.api; billing services are not rebuilt): see
// BillingClient. Only the members the app calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A product of stubs/data/billing-products.json: its type and its subscription offers with their price phases. */
public final class ProductDetails {
    private final String productType;
    private final List<SubscriptionOfferDetails> offers = new ArrayList<>();
    private final OneTimePurchaseOfferDetails oneTimeOffer;

    /**
     * This stub builds a product from an already parsed map, so a missing or wrongly typed entry
     * fails with a NullPointerException or ClassCastException; Play Billing instead parses the
     * product's JSON string and throws JSONException.
     */
    ProductDetails(Map<?, ?> data) {
        productType = (String) data.get("type");
        Object offerList = data.get("offers");
        if (offerList instanceof List) {
            for (Object offer : (List<?>) offerList) offers.add(new SubscriptionOfferDetails((Map<?, ?>) offer));
        }
        Object oneTime = data.get("oneTimePurchaseOfferDetails");
        oneTimeOffer = oneTime instanceof Map ? new OneTimePurchaseOfferDetails((Map<?, ?>) oneTime) : null;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? offers : null;
    }

    /** The price of an "inapp" product (null for a subscription). */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(Map<?, ?> data) {
            priceAmountMicros = ((Number) data.get("priceAmountMicros")).longValue();
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(Map<?, ?> data) {
            offerToken = (String) data.get("offerToken");
            List<PricingPhase> phases = new ArrayList<>();
            for (Object phase : (List<?>) data.get("pricingPhases")) phases.add(new PricingPhase((Map<?, ?>) phase));
            pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String billingPeriod;
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final int recurrenceMode;

        PricingPhase(Map<?, ?> data) {
            billingPeriod = (String) data.get("billingPeriod");
            formattedPrice = (String) data.get("formattedPrice");
            priceAmountMicros = ((Number) data.get("priceAmountMicros")).longValue();
            priceCurrencyCode = (String) data.get("priceCurrencyCode");
            recurrenceMode = ((Number) data.get("recurrenceMode")).intValue();
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}

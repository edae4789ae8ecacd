// Stand-in for the billing library's SkuDetails (under the local name the code uses): a store
// product read from its JSON. getTitle gives the product type ("subs" or "inapp"), as the callers
// use it. toString starts with the 12-character "SkuDetails: " that SkuQueryCallback cuts off.
package com.branefen.core;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getProductId() {
        return getSku();
    }

    public String getTitle() {
        return json.optString("type");
    }

    public String getPriceString() {
        return json.optString("price");
    }

    public long getPriceMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getPeriodCode() {
        return json.optString("subscriptionPeriod");
    }

    public String getIntroPrice() {
        return json.optString("introductoryPrice");
    }

    public String getIntroPeriod() {
        return json.optString("introductoryPricePeriod");
    }

    public String getIntroCycles() {
        return json.optString("introductoryPriceCycles");
    }

    public String getSubscriptionType() {
        return json.optString("subscriptionType");
    }

    public String getOfferToken() {
        return json.optString("offerToken");
    }

    public boolean isTrial() {
        return !json.optString("freeTrialPeriod").isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return originalJson.equals(((ProductDetails) o).originalJson);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}

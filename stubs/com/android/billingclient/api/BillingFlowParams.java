// Stand-in for the Play billing library's BillingFlowParams, in the short member names
// BillingManager calls: the product a purchase flow is for.
package com.android.billingclient.api;

import com.branefen.core.ProductDetails;

public class BillingFlowParams {
    private final ProductDetails details;

    private BillingFlowParams(ProductDetails details) {
        this.details = details;
    }

    /** newBuilder() */
    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private ProductDetails details;

        /** setSkuDetails(details) */
        public Builder a(ProductDetails details) {
            this.details = details;
            return this;
        }

        /** build() */
        public BillingFlowParams a() {
            return new BillingFlowParams(details);
        }
    }
}

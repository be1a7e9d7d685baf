/*
 * Stand-in for the Play Billing library class of the same name: the product type asked for by
 * queryPurchasesAsync (StandInStore sells one-time products only). The Play Store is not here.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    public static final class Builder {
        private Builder() {
        }

        /**
         * Ignored: queryPurchasesAsync here returns every owned purchase.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

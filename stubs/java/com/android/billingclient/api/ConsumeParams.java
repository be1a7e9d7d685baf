/*
 * Stand-in for the Play Billing library class of the same name: the purchase
 * token consumeAsync takes. The Play Store is not here.
 */
package com.android.billingclient.api;

public final class ConsumeParams {

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // A missing token gives null here; the library's build throws IllegalArgumentException
            // instead.
            return new ConsumeParams(purchaseToken);
        }
    }

    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

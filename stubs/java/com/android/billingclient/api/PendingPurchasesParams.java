/*
 * Stand-in for the Play Billing library class of the same name: the pending-purchase options of
 * BillingClient.Builder. StandInStore makes no pending purchases. The Play Store is not here.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static final class Builder {
        private Builder() {
        }

        /**
         * Records nothing; this stub ignores the option.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

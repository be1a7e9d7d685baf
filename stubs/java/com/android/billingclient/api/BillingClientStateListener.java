/*
 * Stand-in for the Play Billing library interface of the same name:
 * hears the outcome of startConnection. The Play Store is not here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

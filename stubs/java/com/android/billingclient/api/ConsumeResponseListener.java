/*
 * Stand-in for the Play Billing library interface of the same name:
 * hears the answer of consumeAsync. The Play Store is not here.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

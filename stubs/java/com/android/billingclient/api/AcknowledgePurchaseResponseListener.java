/*
 * Stand-in for the Play Billing library interface of the same name:
 * hears the answer of acknowledgePurchase. The Play Store is not here.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

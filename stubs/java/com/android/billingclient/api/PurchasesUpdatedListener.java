/*
 * Stand-in for the Play Billing library interface of the same name:
 * hears the outcome of each launchBillingFlow. The Play Store is not here.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

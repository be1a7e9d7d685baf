/*
 * Stand-in for the Play Billing library interface of the same name:
 * hears the answer of queryPurchasesAsync. The Play Store is not here.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

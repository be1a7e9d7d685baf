/*
 * Stand-in for the Play Billing library interface of the same name:
 * hears the answer of queryProductDetailsAsync. The Play Store is not here.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}

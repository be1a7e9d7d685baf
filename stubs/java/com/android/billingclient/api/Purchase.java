/*
 * Stand-in for the Play Billing library class of the same name: a completed purchase of one
 * product in StandInStore. The Play Store is not here, so the signature is a fixed word, not a
 * signature of the JSON.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final List<String> products;
    private final String orderId;
    private final String purchaseToken;
    boolean acknowledged;

    /** number makes the order id and the purchase token unique. */
    Purchase(String productId, int number) {
        products = Collections.singletonList(productId);
        orderId = "GPA.STANDIN-" + number;
        purchaseToken = "standin-token-" + number;
    }

    public int getPurchaseState() {
        // Always PURCHASED: this stub has no pending or other states.
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        // Holds only orderId, products and purchaseToken, unlike the library's full purchase JSON.
        return "{\"orderId\":\"" + orderId + "\",\"products\":[\"" + products.get(0)
                + "\"],\"purchaseToken\":\"" + purchaseToken + "\"}";
    }

    public String getSignature() {
        return "standin-signature";
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}

/*
 * Not part of the Play Billing library: the stand-in's own store behind BillingClient, because the
 * Play Store is not here. Its catalogue starts empty and is filled with addProduct (by the README's
 * example and the tests). Its buyer does not pay: only a test's own setUserPays(true) makes
 * launchBillingFlow complete a purchase.
 */
package com.android.billingclient.api;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInStore {

    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    // Owned purchases by purchase token.
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static boolean userPays;
    static int purchaseCount;

    private StandInStore() {
    }

    public static void addProduct(String productId, long priceMicros, String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId, priceMicros, currencyCode));
    }

    /** For tests only: whether the buyer pays in the purchases launched from now on. */
    public static void setUserPays(boolean pays) {
        userPays = pays;
    }

    static boolean ownedProduct(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }
}

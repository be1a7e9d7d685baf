/*
 * Stand-in for the Play Billing library class of the same name (8.x API): the client YcIapBridge
 * talks to. The Play Store is not here: the client sells from StandInStore, whose buyer does not
 * pay unless a test's own call says so. Every answer arrives on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the library's build, which throws when no listener is set or
         * enablePendingPurchases was not called, this one accepts either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always answers OK without connecting to any service, so onBillingServiceDisconnected is
     * never called here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = StandInStore.catalogue.get(product.productId);
            if (details != null) {
                found.add(details);
            }
        }
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        QueryProductDetailsResult result = new QueryProductDetailsResult(found);
        mainHandler.post(() -> responseListener.onProductDetailsResponse(ok, result));
    }

    /**
     * The outcome is decided at launch and handed to the purchases listener afterwards: already
     * owned, not paid (USER_CANCELED), or, only while StandInStore.setUserPays(true), one purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!StandInStore.catalogue.containsKey(productId)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "the stand-in store does not sell " + productId);
        }
        BillingResult outcome;
        List<Purchase> purchases = null;
        if (StandInStore.ownedProduct(productId)) {
            outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED,
                    "item already owned");
        } else if (!StandInStore.userPays) {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "the user did not pay");
        } else {
            Purchase purchase = new Purchase(productId, ++StandInStore.purchaseCount);
            StandInStore.owned.put(purchase.getPurchaseToken(), purchase);
            outcome = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        }
        List<Purchase> delivered = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(outcome, delivered));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Ignores the product type asked for and returns every owned purchase, acknowledged or not.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params,
            PurchasesResponseListener responseListener) {
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        List<Purchase> purchases = new ArrayList<>(StandInStore.owned.values());
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(ok, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = StandInStore.owned.remove(params.purchaseToken) != null
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "unknown purchase token");
        mainHandler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = StandInStore.owned.get(params.purchaseToken);
        BillingResult result;
        if (purchase != null) {
            purchase.acknowledged = true;
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                    "unknown purchase token");
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}

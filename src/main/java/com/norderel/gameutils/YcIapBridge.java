/*
 * Connects to Google Play Billing and keeps the store's product details and each product's
 * consumable flag in static maps keyed by product id. initialize must run first: it builds the
 * single client, connects, then fetches products and replays owned purchases. Until that fetch
 * fills productDetails, purchase fails with "product is unavailable". Completed purchases stay
 * unconfirmed until native code passes their token back to confirmPurchase, which consumes or
 * acknowledges them.
 */
package com.norderel.gameutils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import dev.norvanex.lib.NorvanexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing bridge. Results are reported to native code through
 * nativeOnInitialized / nativeOnProductsFetched / nativeOnPurchasePending /
 * nativeOnPurchaseFailed; purchases are acknowledged or consumed only when
 * confirmPurchase is called.
 */
public final class YcIapBridge {
    private static final String TAG = "YcIapBridge";

    // Separators between records and between fields of the strings handed to native code.
    private static final char RECORD_SEPARATOR = '\u001E';
    private static final char FIELD_SEPARATOR = '\u001F';

    /**
     * Created once by the first initialize and reused afterwards. While it is null, purchase
     * reports a failure, and restorePurchases and confirmPurchase do nothing.
     */
    private static BillingClient billingClient;
    /**
     * Filled by queryProducts. purchase needs an entry here, and handlePurchase reads price and
     * currency from it.
     */
    private static final Map<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * Maps product id to whether confirmPurchase consumes (true) or acknowledges (false); ids
     * missing here are acknowledged.
     */
    private static final Map<String, Boolean> consumableFlags = new HashMap<>();
    /**
     * The purchases listener gets no product id on failure, so the id from the latest purchase
     * call labels failures and the already-owned log line.
     */
    private static String lastRequestedProductId = "";

    private YcIapBridge() {
    }

    private static Activity activity() {
        return (Activity) NorvanexActivity.getContext();
    }

    public static void initialize(String[] productIds, boolean[] consumables) {
        activity().runOnUiThread(() -> {
            // Flags are rebuilt on every call. A consumables array shorter than productIds leaves
            // the extra products non-consumable: three ids with {true} make only the first
            // consumable.
            consumableFlags.clear();
            for (int i = 0; i < productIds.length; i++) {
                consumableFlags.put(productIds[i], i < consumables.length && consumables[i]);
            }

            // The listener is attached only when the client is first built. A later initialize
            // keeps that listener and calls startConnection again on the same client.
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity())
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build())
                        .setListener((billingResult, purchases) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            } else if (billingResult.getResponseCode()
                                    == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                // Already owned: re-deliver the existing purchases.
                                Log.i(TAG, "purchase already owned, restoring: " + lastRequestedProductId);
                                // An already-owned item is recovered through restorePurchases, so
                                // native code gets the owned purchase as pending instead of a
                                // failure.
                                restorePurchases();
                            } else {
                                String message = "code=" + billingResult.getResponseCode()
                                        + " " + billingResult.getDebugMessage();
                                nativeOnPurchaseFailed(lastRequestedProductId, message);
                            }
                        })
                        .build();
            }

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    boolean success = billingResult.getResponseCode()
                            == BillingClient.BillingResponseCode.OK;
                    Log.i(TAG, "billing setup: " + billingResult.getResponseCode()
                            + " " + billingResult.getDebugMessage());

                    // Both queries are asynchronous and start together, so restored purchases can
                    // arrive before productDetails is filled; handlePurchase then reports currency
                    // "" and price 0.0. Native code learns the outcome either way, but gets no
                    // products or purchases when setup failed.
                    if (success) {
                        queryProducts(productIds);
                        restorePurchases();
                    }
                    nativeOnInitialized(success);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.w(TAG, "billing service disconnected");
                }
            });
        });
    }

    /**
     * Asks the store for every given id as a one-time (INAPP) product and reports the result to
     * native code in one string.
     */
    private static void queryProducts(String[] productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, (billingResult, result) -> {
            List<ProductDetails> details = result.getProductDetailsList();
            if (details == null || details.isEmpty()) {
                Log.w(TAG, "store returned no products: " + billingResult.getDebugMessage());
                // An empty string tells native code that no products are available.
                nativeOnProductsFetched("");
                return;
            }

            StringBuilder data = new StringBuilder();
            for (ProductDetails d : details) {
                // Every returned product is cached, even one without a one-time offer, but only
                // products with an offer appear in the string sent to native code.
                productDetails.put(d.getProductId(), d);
                ProductDetails.OneTimePurchaseOfferDetails offer =
                        d.getOneTimePurchaseOfferDetails();
                if (offer == null) {
                    continue;
                }
                // Separators go only between records. One record is id, formatted price, currency
                // code and price in micros, joined by FIELD_SEPARATOR; a 0.99 USD item carries
                // 990000 micros.
                if (data.length() > 0) {
                    data.append(RECORD_SEPARATOR);
                }
                data.append(d.getProductId()).append(FIELD_SEPARATOR)
                        .append(offer.getFormattedPrice()).append(FIELD_SEPARATOR)
                        .append(offer.getPriceCurrencyCode()).append(FIELD_SEPARATOR)
                        .append(offer.getPriceAmountMicros());
            }
            // The logged count covers all returned products, so it can exceed the number of
            // records sent.
            Log.i(TAG, "store returned products: " + details.size());
            nativeOnProductsFetched(data.toString());
        });
    }

    public static void purchase(String productId) {
        activity().runOnUiThread(() -> {
            // Recorded before any check, so a failure the purchases listener reports later is
            // attached to this product.
            lastRequestedProductId = productId;
            ProductDetails details = productDetails.get(productId);
            if (billingClient == null || details == null) {
                nativeOnPurchaseFailed(productId, "product is unavailable in the store");
                return;
            }
            List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
            params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(params)
                    .build();
            BillingResult result = billingClient.launchBillingFlow(activity(), flowParams);
            // An OK result only means the store dialog opened; the purchase outcome arrives later
            // in the listener set in initialize.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                nativeOnPurchaseFailed(productId, "launchBillingFlow: " + result.getDebugMessage());
            }
        });
    }

    public static void restorePurchases() {
        activity().runOnUiThread(() -> {
            // Until initialize has built the client there is nothing to query, so the call is
            // dropped without any report.
            if (billingClient == null) {
                return;
            }
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                // Every owned purchase is passed on again, so native code can receive a purchase
                // it was already told about and must cope with repeats.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            });
        });
    }

    private static void handlePurchase(Purchase purchase) {
        // Only completed purchases are reported.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Sends one pending notice per product in the purchase. Each notice carries the same order
        // id, JSON, signature and token.
        for (String productId : purchase.getProducts()) {
            ProductDetails details = productDetails.get(productId);
            String currency = "";
            double price = 0.0;
            if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
                currency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                // Micros become major units: 1,990,000 / 1,000,000 gives 1.99. Without cached
                // details the price stays 0.0 and the currency stays empty.
                price = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros()
                        / 1_000_000.0;
            }

            // Holds seven fields in fixed order: product id, currency, price as Java double text,
            // order id or empty, original JSON, signature, and purchase token. Native code needs
            // the token for confirmPurchase.
            String data = productId + FIELD_SEPARATOR
                    + currency + FIELD_SEPARATOR
                    + price + FIELD_SEPARATOR
                    + (purchase.getOrderId() != null ? purchase.getOrderId() : "") + FIELD_SEPARATOR
                    + purchase.getOriginalJson() + FIELD_SEPARATOR
                    + purchase.getSignature() + FIELD_SEPARATOR
                    + purchase.getPurchaseToken();
            nativeOnPurchasePending(data);
        }
    }

    public static void confirmPurchase(String productId, String purchaseToken) {
        activity().runOnUiThread(() -> {
            // A missing client or an empty token makes the call a no-op, with nothing reported
            // back to native code.
            if (billingClient == null || purchaseToken == null || purchaseToken.isEmpty()) {
                return;
            }
            Boolean consumable = consumableFlags.get(productId);
            // Consumed items can be bought again. Everything else is acknowledged, including ids
            // never passed to initialize. Either result is only logged.
            if (consumable != null && consumable) {
                billingClient.consumeAsync(ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build(),
                        (billingResult, token) ->
                                Log.i(TAG, "consume " + productId + ": "
                                        + billingResult.getResponseCode()));
            } else {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build(),
                        billingResult ->
                                Log.i(TAG, "acknowledge " + productId + ": "
                                        + billingResult.getResponseCode()));
            }
        });
    }

    /**
     * Called once per setup attempt, with true only for an OK response code.
     */
    private static native void nativeOnInitialized(boolean success);

    private static native void nativeOnProductsFetched(String productsData);

    private static native void nativeOnPurchasePending(String purchaseData);

    private static native void nativeOnPurchaseFailed(String productId, String reason);
}

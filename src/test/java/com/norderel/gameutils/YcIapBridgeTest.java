/*
 * Tests YcIapBridge against StandInStore. Each test starts with a fresh launch and a stocked store
 * whose buyer does not pay, so a purchase fails unless buy turns payment on. Results are the
 * native lines that calls collects. A successful purchase arrives as one nativeOnPurchasePending
 * line whose last field is the purchase token.
 */
package com.norderel.gameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.StandInStore;

import dev.norvanex.lib.GameRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// The stand-in store keeps what was bought across the tests of this class, so each test buys its own ids.
@RunWith(RobolectricTestRunner.class)
public class YcIapBridgeTest {

    private static final String B = "YcIapBridge.";
    private static final String F = "\u001F";

    /** The native lines that running the calls and idling the main looper added. */
    private static List<String> calls(Runnable calls) {
        int seen = GameRun.nativeLines().size();
        calls.run();
        GameRun.idle();
        List<String> lines = GameRun.nativeLines();
        return lines.subList(seen, lines.size());
    }

    /** Buys with the buyer paying; returns the one nativeOnPurchasePending line. */
    private static String buy(String productId) {
        StandInStore.setUserPays(true);
        List<String> lines = calls(() -> YcIapBridge.purchase(productId));
        assertEquals(1, lines.size());
        return lines.get(0);
    }

    private static String token(String pendingLine) {
        return pendingLine.substring(pendingLine.lastIndexOf(F) + 1, pendingLine.length() - 1);
    }

    @Before
    public void launchAndStock() {
        GameRun.launch();
        for (String id : List.of("gems", "coins", "vip", "gold")) {
            // Prices are in micro-units: 990_000 is 0.99 and 2_490_000 is 2.49.
            StandInStore.addProduct(id, 990_000, "USD");
        }
        StandInStore.addProduct("noads", 2_490_000, "EUR");
        // Unpaid by default. Tests that need a successful purchase go through buy.
        StandInStore.setUserPays(false);
    }

    @Test
    public void initializeConnectsThenFetchesTheProducts() {
        List<String> lines = calls(() ->
                YcIapBridge.initialize(new String[] {"gems", "noads"}, new boolean[] {true, false}));
        // Initialization reports success, then one record per product with its formatted price,
        // currency and micro price. Only the first two lines are checked.
        assertEquals(List.of(B + "nativeOnInitialized(true)", B + "nativeOnProductsFetched(gems" + F + "$0.99"
                + F + "USD" + F + "990000\u001Enoads" + F + "€2.49" + F + "EUR" + F + "2490000)"),
                lines.subList(0, 2));
    }

    @Test
    public void purchaseFailsUnpaidAndIsPendingOnceTheBuyerPays() {
        calls(() -> YcIapBridge.initialize(new String[] {"coins"}, new boolean[] {true}));
        // While the buyer does not pay, the failure carries code=1 and a message.
        assertEquals(List.of(B + "nativeOnPurchaseFailed(coins, code=1 the user did not pay)"),
                calls(() -> YcIapBridge.purchase("coins")));

        // id, currency, price in units, order id, original JSON, signature, token
        String line = buy("coins");
        // The regex captures two groups. The order id must reappear inside the JSON, and the
        // purchase token must also be the last field.
        assertTrue(line, line.matches("YcIapBridge\\.nativeOnPurchasePending\\(coins" + F + "USD" + F
                + "0\\.99" + F + "(GPA[^" + F + "]+)" + F + "\\{\"orderId\":\"\\1\",\"products\":\\[\"coins\"\\],"
                + "\"purchaseToken\":\"([^\"]+)\"\\}" + F + "standin-signature" + F + "\\2\\)"));
    }

    @Test
    public void purchaseOfAnIdTheStoreDoesNotHoldFails() {
        // ghost is requested at initialize but was never stocked, so buying it fails as
        // unavailable.
        calls(() -> YcIapBridge.initialize(new String[] {"gems", "ghost"}, new boolean[] {true, false}));
        assertEquals(List.of(B + "nativeOnPurchaseFailed(ghost, product is unavailable in the store)"),
                calls(() -> YcIapBridge.purchase("ghost")));
    }

    @Test
    public void restoreAndBuyingAgainRedeliverAProductStillOwned() {
        calls(() -> YcIapBridge.initialize(new String[] {"vip"}, new boolean[] {false}));
        String bought = buy("vip");
        // vip is non-consumable and never confirmed, so restore delivers the same pending line
        // again.
        assertTrue(calls(YcIapBridge::restorePurchases).contains(bought));

        // Buying a product that is still owned redelivers the existing purchase instead of
        // failing.
        List<String> again = calls(() -> YcIapBridge.purchase("vip"));
        assertTrue(again.contains(bought));
        assertFalse(again.toString().contains("nativeOnPurchaseFailed"));
    }

    @Test
    public void confirmConsumesTheConsumableAndAcknowledgesTheOther() {
        // noads has no consumables entry, so it counts as non-consumable.
        calls(() -> YcIapBridge.initialize(new String[] {"gold", "noads"}, new boolean[] {true}));
        String gold = buy("gold");
        String noads = buy("noads");
        List<String> restored = calls(() -> {
            // Confirming consumes gold, a consumable, and acknowledges noads. The restore that
            // follows returns noads but not gold.
            YcIapBridge.confirmPurchase("gold", token(gold));
            YcIapBridge.confirmPurchase("noads", token(noads));
            YcIapBridge.restorePurchases();
        });
        assertTrue(restored.contains(noads));
        assertFalse(restored.contains(gold));

        String again = buy("gold");
        assertTrue(again.startsWith(B + "nativeOnPurchasePending(gold" + F));
        // A consumed product can be bought again, and the new purchase gets a new token.
        assertNotEquals(token(gold), token(again));
    }
}

/*
 * Runs the game's startup path under Robolectric from start to finish. GameRun.launch creates the
 * activity. The method then calls the bridges in the order a native game would: web view,
 * attribution, ads, purchases, game services and notifications. Last, it prints every line the
 * native side recorded. The GameRun.idle calls between steps drain the main looper, so posted work
 * such as an ad load or a store connection has answered before the next call relies on it.
 */
package dev.norvanex.lib;

import com.android.billingclient.api.StandInStore;
import com.norderel.gameutils.YcAdsBridge;
import com.norderel.gameutils.YcIapBridge;
import com.norderel.gameutils.YcMmpBridge;

import io.norvanex.gameskit.GameServicesBridge;
import io.norvanex.notifications.NotificationsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric launches the game's activity as Android would, then this plays
 * the native game's part with a few calls into the bridges and prints what the native stand-in
 * received. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        GameRun.launch();
        System.out.println("NorvanexActivity started; the native game calls the bridges:");

        WebViewHelper.createWebView();
        YcMmpBridge.initialize("tenjin-api-key", "player-1");
        YcMmpBridge.connect();
        YcMmpBridge.subscribeAppLovinImpressions();
        YcAdsBridge.initialize("max-sdk-key", "player-1", false);
        YcAdsBridge.loadInterstitial("interstitial-unit");
        // The interstitial must have finished loading before showInterstitial can display it, so
        // the main looper is drained first.
        GameRun.idle();
        YcAdsBridge.showInterstitial("interstitial-unit");
        YcMmpBridge.requestAttributionInfo();
        // The product must be in the store before initialize asks for it. 990_000 is the price in
        // micro-units, which the purchase tests show as $0.99.
        StandInStore.addProduct("gems", 990_000, "USD");
        YcIapBridge.initialize(new String[] {"gems"}, new boolean[] {true});
        GameRun.idle();
        YcIapBridge.purchase("gems");
        GameServicesBridge.init(1);
        GameServicesBridge.signIn(2);
        NotificationsBridge.queryScheduledIds();
        GameRun.idle();

        System.out.println("The native stand-in logged:");
        for (String line : GameRun.nativeLines()) {
            System.out.println("  " + line.replace('\u001F', '|').replace('\u001E', ';'));
        }
    }
}

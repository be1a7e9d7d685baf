/*
 * Checks that a blank interstitial unit id is rejected. The load reports failure for ad type 0
 * with a reason, the ad is never ready, and showing it sends nothing to the native side.
 */
package com.norderel.gameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import dev.norvanex.lib.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// Its own class: the bridge keeps the first interstitial for the life of the process.
@RunWith(RobolectricTestRunner.class)
public class YcAdsBridgeLoadFailTest {

    @Test
    public void blankUnitFailsToLoadAndIsNeverShown() {
        GameRun.launch();
        assertEquals(List.of("YcAdsBridge.nativeOnAdLoadFailed(0, the ad unit id is blank)"),
                YcAdsBridgeTest.calls(() -> YcAdsBridge.loadInterstitial("")));
        assertFalse(YcAdsBridge.isInterstitialReady(""));
        // An empty list means showInterstitial produced no native line at all.
        assertEquals(List.of(), YcAdsBridgeTest.calls(() -> YcAdsBridge.showInterstitial("")));
    }
}

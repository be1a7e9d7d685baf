/*
 * Drives YcAdsBridge through consent, initialization, and the interstitial, rewarded and banner
 * formats. Each step is checked by comparing the native lines it adds. The calls helper, which the
 * other bridge tests share, counts the lines, runs the calls, drains the main looper and returns
 * only the new lines. The first native argument is the ad type: 0 for interstitial, 1 for
 * rewarded, 2 for banner.
 */
package com.norderel.gameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dev.norvanex.lib.GameRun;
import dev.norvanex.lib.NorvanexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YcAdsBridgeTest {

    private static final String B = "YcAdsBridge.";

    /** The native lines that running the calls and idling the main looper added. */
    static List<String> calls(Runnable calls) {
        // Lines from earlier steps stay in GameRun, so the count taken here separates them from
        // the lines this call adds.
        int seen = GameRun.nativeLines().size();
        calls.run();
        GameRun.idle();
        List<String> lines = GameRun.nativeLines();
        return lines.subList(seen, lines.size());
    }

    // adInfo fields: network name, network placement, placement, unit id, creative id, format.
    private static String ad(String placement, String unitId, String format) {
        // Builds adInfo the same way the bridge encodes it, with network placement and creative id
        // always empty, so expected lines are derived rather than written out.
        return String.join("\u001F", "MAX stand-in", "", placement, unitId, "", format);
    }

    /** What the Tenjin replacement recorded and logged. */
    static List<String> tenjin() {
        // Returns the messages logged under the TenjinSDK tag, in order. An empty list means
        // nothing was recorded.
        return ShadowLog.getLogsForTag("TenjinSDK").stream().map(item -> item.msg).toList();
    }

    @Test
    public void initializeReportsCountryAndGdprAndConsentNeedsIt() {
        GameRun.launch();
        // Before initialize, the consent flow answers true. After initialize has reported country
        // US with GDPR false, it answers false.
        assertEquals(List.of(B + "nativeOnCmpCompleted(true)"),
                calls(YcAdsBridge::showCmpForExistingUser));
        assertEquals(List.of(B + "nativeOnSdkInitialized(US, false)"),
                calls(() -> YcAdsBridge.initialize("sdk-key", "user-1", true)));
        assertEquals("initialize sdkKey=sdk-key mediationProvider=max userIdentifier=user-1"
                + " verboseLogging=true",
                ShadowLog.getLogsForTag("AppLovinSdk").get(0).msg);
        assertEquals(List.of(B + "nativeOnCmpCompleted(false)"),
                calls(YcAdsBridge::showCmpForExistingUser));
        YcAdsBridge.showMediationDebugger();
        assertEquals("mediation debugger requested", ShadowLog.getLogsForTag("AppLovinSdk").get(1).msg);

        // Switching to a German locale and launching again makes initialize report DE with GDPR
        // true. A null user id is also accepted.
        RuntimeEnvironment.setQualifiers("de-rDE");
        GameRun.launch();
        assertEquals(List.of(B + "nativeOnSdkInitialized(DE, true)"),
                calls(() -> YcAdsBridge.initialize("sdk-key", null, false)));
    }

    @Test
    public void interstitialShowsAndItsRevenueReachesTenjinOnceInitializedAndSubscribed() {
        GameRun.launch();
        String ad = ad("", "inter-1", "INTERSTITIAL");
        assertEquals(List.of(B + "nativeOnAdLoaded(0, " + ad + ")"),
                calls(() -> YcAdsBridge.loadInterstitial("inter-1")));
        assertTrue(YcAdsBridge.isInterstitialReady("inter-1"));
        // Showing produces display, revenue and hide in that order. It also uses up the ad, so the
        // ad is no longer ready.
        assertEquals(List.of(B + "nativeOnAdDisplayed(0, " + ad + ")",
                B + "nativeOnAdRevenuePaid(0, 0.0, " + ad + ")", B + "nativeOnAdHidden(0, " + ad + ")"),
                calls(() -> YcAdsBridge.showInterstitial("inter-1")));
        assertFalse(YcAdsBridge.isInterstitialReady("inter-1"));

        Runnable loadAndShow = () -> {
            YcAdsBridge.loadInterstitial("inter-1");
            GameRun.idle();
            YcAdsBridge.showInterstitial("inter-1");
        };
        // After initialize alone, an impression logs nothing. Only after
        // subscribeAppLovinImpressions does the next impression's revenue appear, with its empty
        // placement logged as null.
        YcMmpBridge.initialize("tenjin-key", null);
        calls(loadAndShow);
        assertEquals(List.of(), tenjin());
        YcMmpBridge.subscribeAppLovinImpressions();
        calls(loadAndShow);
        assertEquals(List.of("ad_impression_applovin network=MAX stand-in ad_unit_id=inter-1"
                + " format=INTERSTITIAL placement=null revenue=0.0"), tenjin());
    }

    @Test
    public void rewardedShowsAndRewards() {
        GameRun.launch();
        String ad = ad("", "rewarded-1", "REWARDED");
        assertEquals(List.of(B + "nativeOnAdLoaded(1, " + ad + ")"),
                calls(() -> YcAdsBridge.loadRewarded("rewarded-1")));
        assertTrue(YcAdsBridge.isRewardedReady("rewarded-1"));
        // A rewarded show adds the reward callback between revenue and hide.
        assertEquals(List.of(B + "nativeOnAdDisplayed(1, " + ad + ")",
                B + "nativeOnAdRevenuePaid(1, 0.0, " + ad + ")",
                B + "nativeOnRewardedReceivedReward()", B + "nativeOnAdHidden(1, " + ad + ")"),
                calls(() -> YcAdsBridge.showRewarded("rewarded-1")));
        assertFalse(YcAdsBridge.isRewardedReady("rewarded-1"));
    }

    @Test
    public void bannerLoadsHiddenAtTheBottomThenShowsRefreshingWithItsPlacementAndHides() {
        NorvanexActivity activity = GameRun.launch();
        String ad = ad("", "banner-1", "BANNER");
        // Creating a banner loads it and pays revenue at once, but leaves it hidden.
        assertEquals(List.of(B + "nativeOnAdLoaded(2, " + ad + ")",
                B + "nativeOnAdRevenuePaid(2, 0.0, " + ad + ")"),
                calls(() -> YcAdsBridge.createBanner("banner-1")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the activity's content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Expected: GONE, bottom-centred, 50 dp tall. At density 1.0 that is 50 px; at 2.0 it is
        // 100 px.
        assertEquals(Arrays.asList(View.GONE, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                Math.round(50 * activity.getResources().getDisplayMetrics().density)),
                Arrays.asList(banner.getVisibility(), params.gravity, params.height));

        String placed = ad("menu", "banner-1", "BANNER");
        assertEquals(List.of(B + "nativeOnAdLoaded(2, " + placed + ")",
                B + "nativeOnAdRevenuePaid(2, 0.0, " + placed + ")"),
                calls(() -> {
                    YcAdsBridge.setBannerPlacement("banner-1", "menu");
                    YcAdsBridge.showBanner("banner-1");
                    // Advancing 30 seconds after show yields exactly one new load and revenue
                    // pair, and it now carries the placement menu.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                }));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(List.of(), calls(() -> {
            YcAdsBridge.hideBanner("banner-1");
            // After hiding, a full minute passes with no native line, so a hidden banner no longer
            // refreshes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }));
        assertEquals(View.GONE, banner.getVisibility());
    }
}

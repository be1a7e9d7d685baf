/*
 * Robolectric tests that call each AppMetricaBridge entry point after a launch and an activation,
 * then look for the SDK's own log lines under the AppMetrica tag. The SDK handles reports away
 * from the test thread, so every check goes through await, which polls the log and idles the main
 * looper between polls. FactoriesTest reuses KEY, ITEM, j, count and await from here.
 */
package io.norvanex.appmetrica;

import static org.junit.Assert.assertEquals;

import dev.norvanex.lib.GameRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each entry point of the bridge: what the SDK logs it received. */
@RunWith(RobolectricTestRunner.class)
public class AppMetricaBridgeTest {
    static final String KEY = "'apiKey':'00000000-0000-0000-0000-000000000000'";
    static final String ITEM = "{'product':{'sku':'s1'},'revenue':{'fiat':{'value':3,'currency':'USD'}},'quantity':1}";

    /** JSON with ' for ". */
    static String j(String s) {
        return s.replace('\'', '"');
    }

    /** Waits up to 10 s for the SDK to log text the given number of times. */
    static void await(String text, long times) throws InterruptedException {
        // At most 200 rounds of 50 ms each. Every round also runs the main looper so that work the
        // SDK posted there can finish, and the loop stops early once the count reaches times.
        for (int i = 0; i < 200 && count("AppMetrica", text) < times; i++) {
            Thread.sleep(50);
            GameRun.idle();
        }
        // The count must match exactly, so extra matches fail too; text doubles as the failure
        // message.
        assertEquals(text, times, count("AppMetrica", text));
    }

    static long count(String tag, String text) {
        // The match is by substring, so a text also counts log lines that contain a longer message
        // starting with it.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Before
    public void activate() {
        GameRun.launch();
        // Runs before every test with SDK logging on; every check below depends on that log
        // output.
        AppMetricaBridge.activate(j("{" + KEY + ",'logs':true}"));
    }

    @Test
    public void reportEventWithAndWithoutAttributes() throws InterruptedException {
        AppMetricaBridge.reportEvent("e", null);
        AppMetricaBridge.reportEvent("e2", "{\"a\":1}");
        // Expects 2 because the substring for e also matches the line for e2.
        await("Event received: e", 2);
        await("Event received: e2. With value: {\"a\":1}", 1);
    }

    @Test
    public void sendEventsBuffer() throws InterruptedException {
        AppMetricaBridge.sendEventsBuffer();
        await("Send event buffer", 1);
    }

    @Test
    public void setUserProfileIdAndReportProfile() throws InterruptedException {
        AppMetricaBridge.setUserProfileID("u1");
        AppMetricaBridge.reportUserProfile(j("{'updates':[{'type':'name','value':'Bob'}]}"));
        await("Set user profile ID: u1", 1);
        await("User profile received", 1);
    }

    @Test
    public void reportErrorWithAndWithoutStacktrace() throws InterruptedException {
        AppMetricaBridge.reportError("g", "m", null);
        AppMetricaBridge.reportError("g2", "m2", "at game.cpp:1");
        // Expects 2 for the same reason: the text for g is a prefix of the line for g2.
        await("Error received: id: g", 2);
        await("Error received: id: g2, message: m2", 1);
    }

    @Test
    public void reportAppOpen() throws InterruptedException {
        AppMetricaBridge.reportAppOpen("lift://open");
        await("App opened via deeplink: lift://open", 1);
    }

    @Test
    public void reportECommerceOfEachTypeDropsUnknownOne() throws InterruptedException {
        String order = "'order':{'identifier':'o1','cartItems':[" + ITEM + "]}";
        // Each string closes the type value and appends the keys that type needs, and j turns the
        // quotes into JSON. The last entry, bogus, names no known type.
        for (String e : new String[] {"show_screen','screen':{}",
            "show_product_card','screen':{},'product':{'sku':'s'}", "show_product_details','product':{'sku':'s'}",
            "add_cart_item','cartItem':" + ITEM, "remove_cart_item','cartItem':" + ITEM,
            "begin_checkout'," + order, "purchase'," + order, "bogus'"}) {
            AppMetricaBridge.reportECommerce(j("{'type':'" + e + "}"));
        }
        // The seven known types give seven received events. The bogus one never reaches the SDK
        // and is logged once under AxAppMetrica with the reason it was rejected.
        await("E-commerce event received", 7);
        assertEquals(1, count("AxAppMetrica", "malformed event JSON: unknown ECommerce event type: bogus"));
    }

    @Test
    public void setDataSendingEnabled() throws InterruptedException {
        AppMetricaBridge.setDataSendingEnabled(false);
        await("Updated data sending enabled: false", 1);
    }
}

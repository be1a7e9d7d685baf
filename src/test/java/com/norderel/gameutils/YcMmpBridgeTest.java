/*
 * Checks YcMmpBridge's session counting, attribution report and event recording. It uses the log
 * lines that tenjin() reads and the record-encoded nativeOnAttribution line.
 */
package com.norderel.gameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dev.norvanex.lib.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YcMmpBridgeTest {

    /** The records of the last attribution the native layer received, split as the bridge joined them. */
    private static Map<String, String> attribution() {
        List<String> lines = GameRun.nativeLines();
        // Only the latest native line is parsed, and it must be an attribution line.
        String line = lines.get(lines.size() - 1);
        String prefix = "YcMmpBridge.nativeOnAttribution(";
        assertTrue(line, line.startsWith(prefix));
        Map<String, String> info = new HashMap<>();
        for (String record : line.substring(prefix.length(), line.length() - 1).split("\u001e")) {
            // The limit -1 keeps a trailing empty value, so a record with an empty value still
            // splits into two parts.
            String[] pair = record.split("\u001f", -1);
            assertEquals(record, 2, pair.length);
            info.put(pair[0], pair[1]);
        }
        return info;
    }

    @Test
    public void connectCountsSessionsAndAttributionReportsThem() {
        GameRun.launch();
        long before = System.currentTimeMillis();
        YcMmpBridge.initialize("tenjin-key", "player-7");
        YcMmpBridge.connect();
        YcMmpBridge.connect();
        YcMmpBridge.requestAttributionInfo();
        GameRun.idle();
        // Two connects produce an install line and a session count of 2.
        assertEquals(List.of("install", "session count=2"), YcAdsBridgeTest.tenjin());
        Map<String, String> info = attribution();
        // install_time is in milliseconds and must fall between the clock readings taken before
        // and after. It is removed so the remaining fields can be compared exactly.
        long installed = Long.parseLong(info.remove("install_time"));
        assertTrue(installed >= before && installed <= System.currentTimeMillis());
        assertEquals(Map.of("customer_user_id", "player-7", "session_count", "2", "opt_in", "true"), info);
    }

    @Test
    public void eventsAndTransactionsAreRecordedExceptWhileOptedOut() {
        GameRun.launch();
        YcMmpBridge.initialize("tenjin-key", null);
        YcMmpBridge.sendEvent("level_up");
        YcMmpBridge.transaction("gems_100", "USD", 2, 0.99, "tx-1", "jwt-1");
        YcMmpBridge.optOut();
        YcMmpBridge.sendEvent("while_out");
        YcMmpBridge.requestAttributionInfo();
        GameRun.idle();
        // After optOut, the attribution reports opt_in as false.
        assertEquals("false", attribution().get("opt_in"));
        YcMmpBridge.optIn();
        YcMmpBridge.sendEvent("back");
        // while_out, sent while opted out, is missing. Events sent before optOut and after optIn
        // are recorded.
        assertEquals(List.of("event name=level_up", "transaction product_id=gems_100 currency=USD"
                + " quantity=2 unit_price=0.99 transaction_id=tx-1 receipt=jwt-1", "event name=back"),
                YcAdsBridgeTest.tenjin());
    }
}

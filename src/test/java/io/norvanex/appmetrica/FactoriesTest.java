/*
 * Tests of the factories that build AppMetrica config, user profile and e-commerce objects from
 * JSON text, plus one activation test. That activation test only passes if no earlier activation
 * in the JVM succeeded, because it expects reporting to fail until a valid config is given. The
 * factory tests check which keys are optional and how numeric strings are read. They also check
 * which malformed input is skipped and which fails the whole object.
 */
package io.norvanex.appmetrica;

import static io.norvanex.appmetrica.AppMetricaBridgeTest.KEY;
import static io.norvanex.appmetrica.AppMetricaBridgeTest.j;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dev.norvanex.lib.GameRun;

import io.appmetrica.analytics.AppMetricaConfig;
import io.appmetrica.analytics.ValidationException;
import io.appmetrica.analytics.profile.UserProfile;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The factories' rules; activation on this JVM's fresh SDK. */
@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {
    @Test
    public void activateSkipsBadConfigAndAppliesGoodOne() throws InterruptedException {
        GameRun.launch();
        // The first config has no apiKey and the second is cut off, so both are logged as
        // malformed and neither one activates the SDK.
        AppMetricaBridge.activate(j("{'logs':true}"));
        AppMetricaBridge.activate(j("{" + KEY));
        assertEquals(2, AppMetricaBridgeTest.count("AxAppMetrica", "activate: malformed config JSON"));
        // Because nothing has been activated, the SDK rejects the report with ValidationException,
        // and the bridge does not catch it.
        assertThrows(ValidationException.class, () -> AppMetricaBridge.reportEvent("e", null));
        // The session timeout given as the string '30' is accepted, as the SDK's log line
        // confirms.
        AppMetricaBridge.activate(j("{" + KEY + ",'logs':true,'sessionTimeoutSec':'30'}"));
        AppMetricaBridgeTest.await("Actual session timeout is 30", 1);
    }

    @Test
    public void configAppliesOptionalKeysOnlyWhenPresent() throws JSONException {
        AppMetricaConfig bare = ConfigFactory.fromJson(j("{" + KEY + "}"));
        // Keys missing from the JSON leave these fields null.
        assertTrue(bare.sessionTimeout == null && bare.dataSendingEnabled == null && bare.userProfileID == null);
        AppMetricaConfig c = ConfigFactory.fromJson(j("{" + KEY + ",'sessionTimeoutSec':'1800.9','logs':'yes',"
                + "'dataSendingEnabled':false,'userProfileID':'u','maxReportsCount':'5'}"));
        // Trace: sessionTimeoutSec '1800.9' becomes 1800, dropping the fraction; logs 'yes' is not
        // read as a boolean, so logs stays null; maxReportsCount '5' is read as 5.
        assertEquals("1800 null false u 5", c.sessionTimeout + " " + c.logs + " " + c.dataSendingEnabled + " "
                + c.userProfileID + " " + c.maxReportsCount);
    }

    @Test
    public void profileSkipsUnknownTypeAndDropsOnMalformedKnownOne() throws JSONException {
        // Of three updates, zzz is an unknown type and is skipped, and the counter with delta '-1'
        // as a string is accepted, leaving 2.
        UserProfile p = ProfileFactory.fromJson(j("{'updates':[{'type':'zzz'},"
                + "{'type':'counter','key':'c','delta':'-1'},{'type':'name','value':'Bob'}]}"));
        assertEquals(2, p.getUserProfileUpdates().size());
        // A known type with a key but no value is not skipped: it fails the whole profile with
        // JSONException.
        assertThrows(JSONException.class, () -> ProfileFactory.fromJson(
                j("{'updates':[{'type':'custom_number','key':'n'}]}")));
    }

    @Test
    public void ecommerceKeepsOrderReadsNumericStringsSkipsAbsentKeys() throws JSONException {
        // The second cart item gives its price, its quantity and one amount as strings, and lists
        // its promocodes as b before a.
        String item = "{'product':{'sku':'s2','actualPrice':{'fiat':{'value':'2.5','currency':'USD'},"
                + "'internalComponents':[{'value':2,'currency':'gem'},{'value':1,'currency':'coin'}]},"
                + "'promocodes':['b','a']},'revenue':{'fiat':{'value':3,'currency':'USD'}},'quantity':'1.5'}";
        String s = EcommerceFactory.fromJson(j("{'type':'purchase','order':{'identifier':'o1','cartItems':["
                + AppMetricaBridgeTest.ITEM + "," + item + "]}}")).toString();
        // Checks through toString that cart items keep input order and that '2.5' and '1.5' are
        // read as numbers. Internal components and promocodes must keep their order, and missing
        // fields such as name and originalPrice must stay null.
        assertTrue(s, s.matches("(?s).*sku='s1'.*sku='s2', name='null', categoriesPath=null, payload=null, actualPrice="
                + "PriceWrapper.fiat=AmountWrapper.amount=2.5, unit='USD'., internalComponents=..*=2, unit='gem'.*=1, "
                + "unit='coin'.*originalPrice=null, promocodes=.b, a.., quantity=1.5.*"));
        // A product card without a screen, and product details whose product has no sku, must both
        // be rejected.
        for (String bad : new String[] {"{'type':'show_product_card','product':{'sku':'s'}}",
            "{'type':'show_product_details','product':{}}"}) {
            assertThrows(bad, JSONException.class, () -> EcommerceFactory.fromJson(j(bad)));
        }
    }
}

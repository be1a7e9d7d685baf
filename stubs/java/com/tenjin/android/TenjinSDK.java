/*
 * Replacement for the Tenjin SDK class of the same name, whose server is not here: a small working
 * SDK that keeps on the device (SharedPreferences, one file per api key) what the real one would
 * send. connect counts the sessions and records the first as the install; events, transactions
 * and AppLovin impressions are recorded and logged under the tag "TenjinSDK" with their fields;
 * nothing is recorded while opted out. getAttributionInfo answers with the facts held here only.
 */
package com.tenjin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TenjinSDK {

    private static final String TAG = "TenjinSDK";
    private static final String CUSTOMER_USER_ID = "customer_user_id";
    private static final String INSTALL_TIME = "install_time";
    private static final String SESSION_COUNT = "session_count";
    private static final String OPT_IN = "opt_in";
    private static final String EVENT_COUNT = "event_count";

    private static final Map<String, TenjinSDK> instances = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences prefs;

    private TenjinSDK(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSDK(context.getApplicationContext()
                    .getSharedPreferences("tenjin_" + apiKey, Context.MODE_PRIVATE));
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public void setCustomerUserId(String userId) {
        prefs.edit().putString(CUSTOMER_USER_ID, userId).apply();
    }

    public void connect() {
        if (!optedIn()) {
            return;
        }
        int sessions = prefs.getInt(SESSION_COUNT, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt(SESSION_COUNT, sessions);
        if (sessions == 1) {
            editor.putLong(INSTALL_TIME, System.currentTimeMillis());
        }
        editor.apply();
        record(sessions == 1 ? "install" : "session count=" + sessions);
    }

    public void eventWithName(String name) {
        record("event name=" + name);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
                            String purchaseToken, String purchaseSignature) {
        record("transaction product_id=" + productId + " currency=" + currencyCode
                + " quantity=" + quantity + " unit_price=" + unitPrice
                + " transaction_id=" + purchaseToken + " receipt=" + purchaseSignature);
    }

    public void eventAdImpressionAppLovin(MaxAd ad) {
        record("ad_impression_applovin network=" + ad.getNetworkName()
                + " ad_unit_id=" + ad.getAdUnitId() + " format=" + ad.getFormat().getLabel()
                + " placement=" + ad.getPlacement() + " revenue=" + ad.getRevenue());
    }

    public void optIn() {
        prefs.edit().putBoolean(OPT_IN, true).apply();
    }

    public void optOut() {
        prefs.edit().putBoolean(OPT_IN, false).apply();
    }

    /** Answers on the main thread with the facts held: no user id or install time before set. */
    public void getAttributionInfo(AttributionInfoCallback callback) {
        Map<String, String> info = new LinkedHashMap<>();
        if (prefs.contains(CUSTOMER_USER_ID)) {
            info.put(CUSTOMER_USER_ID, prefs.getString(CUSTOMER_USER_ID, null));
        }
        if (prefs.contains(INSTALL_TIME)) {
            info.put(INSTALL_TIME, String.valueOf(prefs.getLong(INSTALL_TIME, 0)));
        }
        info.put(SESSION_COUNT, String.valueOf(prefs.getInt(SESSION_COUNT, 0)));
        info.put(OPT_IN, String.valueOf(optedIn()));
        mainHandler.post(() -> callback.onSuccess(info));
    }

    private boolean optedIn() {
        return prefs.getBoolean(OPT_IN, true);
    }

    // Keeps the record as the next numbered entry and logs it; nothing while opted out.
    private void record(String line) {
        if (!optedIn()) {
            return;
        }
        int count = prefs.getInt(EVENT_COUNT, 0) + 1;
        prefs.edit().putInt(EVENT_COUNT, count).putString("event_" + count, line).apply();
        Log.i(TAG, line);
    }
}

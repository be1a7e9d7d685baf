/*
 * Wraps a single Tenjin SDK instance that initialize creates on the UI thread. Each later call is
 * also posted to the UI thread and does nothing while that instance is null, so calls only take
 * effect once initialize's task has run. Attribution data goes back to native code as one
 * separator-joined string. AppLovin ad impressions are forwarded only after
 * subscribeAppLovinImpressions.
 */
package com.norderel.gameutils;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.tenjin.android.AttributionInfoCallback;
import com.tenjin.android.TenjinSDK;

import dev.norvanex.lib.NorvanexActivity;

import java.util.Map;

/**
 * Tenjin MMP SDK bridge.
 */
public final class YcMmpBridge {
    private static final String TAG = "YcMmpBridge";

    /**
     * Set by initialize and read by every other method; null until then.
     */
    private static TenjinSDK instance;
    /**
     * Turned on by subscribeAppLovinImpressions; nothing here turns it off again.
     */
    private static boolean forwardImpressions;

    private YcMmpBridge() {
    }

    private static Activity activity() {
        return (Activity) NorvanexActivity.getContext();
    }

    public static void initialize(String apiKey, String userId) {
        activity().runOnUiThread(() -> {
            instance = TenjinSDK.getInstance(activity(), apiKey);
            // A null or empty user id leaves the customer user id unset.
            if (userId != null && !userId.isEmpty()) {
                instance.setCustomerUserId(userId);
            }
            Log.i(TAG, "Tenjin created");
        });
    }

    public static void connect() {
        activity().runOnUiThread(() -> {
            if (instance != null) {
                instance.connect();
            }
        });
    }

    public static void requestAttributionInfo() {
        activity().runOnUiThread(() -> {
            if (instance == null) {
                return;
            }
            instance.getAttributionInfo(new AttributionInfoCallback() {
                @Override
                public void onSuccess(Map<String, String> attributionInfo) {
                    // A null map sends nothing, so native code gets no callback at all.
                    if (attributionInfo == null) {
                        return;
                    }
                    // Records separated by U+001E, key and value by U+001F.
                    StringBuilder data = new StringBuilder();
                    for (Map.Entry<String, String> entry : attributionInfo.entrySet()) {
                        // Entries with null values are dropped: a map of a=1 and b=null sends the
                        // single record "a" and "1" joined by U+001F.
                        if (entry.getValue() == null) {
                            continue;
                        }
                        if (data.length() > 0) {
                            data.append('\u001e');
                        }
                        data.append(entry.getKey()).append('\u001f').append(entry.getValue());
                    }
                    nativeOnAttribution(data.toString());
                }
            });
        });
    }

    public static void subscribeAppLovinImpressions() {
        forwardImpressions = true;
    }

    // Forwards an AppLovin ad impression to Tenjin once subscribed.
    static void onAppLovinImpression(MaxAd ad) {
        // Unlike the other methods this runs on the caller's thread. Copying the field to a local
        // keeps the null check and the call on the same object.
        TenjinSDK tenjin = instance;
        if (!forwardImpressions || tenjin == null || ad == null) {
            return;
        }
        try {
            tenjin.eventAdImpressionAppLovin(ad);
        } catch (Exception e) {
            Log.w(TAG, "failed to forward impression to Tenjin: " + e.getMessage());
        }
    }

    public static void sendEvent(String eventName) {
        activity().runOnUiThread(() -> {
            if (instance != null) {
                instance.eventWithName(eventName);
            }
        });
    }

    public static void optIn() {
        activity().runOnUiThread(() -> {
            if (instance != null) {
                instance.optIn();
            }
        });
    }

    public static void optOut() {
        activity().runOnUiThread(() -> {
            if (instance != null) {
                instance.optOut();
            }
        });
    }

    public static void transaction(String productId, String currency, int quantity,
                                   double unitPrice, String transactionId, String receiptJwt) {
        activity().runOnUiThread(() -> {
            if (instance != null) {
                instance.transaction(productId, currency, quantity, unitPrice, transactionId, receiptJwt);
            }
        });
    }

    /**
     * Receives the string built in requestAttributionInfo's success callback.
     */
    private static native void nativeOnAttribution(String attributionData);
}

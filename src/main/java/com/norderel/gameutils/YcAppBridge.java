/*
 * Connects native game code to the Facebook SDK, Firebase Analytics and the Google advertising id.
 * Facebook and Firebase setup run on the activity's UI thread and report success through native
 * callbacks. The advertising id lookup runs on its own worker thread. Firebase logging depends on
 * firebaseInit having stored the analytics instance, and event parameters arrive as one delimited
 * string that is decoded into a Bundle.
 */
package com.norderel.gameutils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import dev.norvanex.lib.NorvanexActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class YcAppBridge {

    private static final String TAG = "YcAppBridge";
    private static final String FIELD_SEPARATOR = "\u001F";
    /**
     * The ASCII record separator, placed between the parameter records of firebaseLogEvent,
     * distinct from FIELD_SEPARATOR.
     */
    private static final String RECORD_SEPARATOR = "\u001E";
    /**
     * Set only by a successful firebaseInit; while it is null, the collection and logging calls
     * return without effect.
     */
    private static FirebaseAnalytics analytics;

    private YcAppBridge() {}

    private static Activity activity() {
        return (Activity) NorvanexActivity.getContext();
    }

    /**
     * Exceptions from sdkInitialize are caught and reported as false, so each run of the posted
     * runnable sends exactly one nativeOnFacebookInit.
     */
    public static void facebookInit() {
        activity().runOnUiThread(() -> {
            try {
                FacebookSdk.sdkInitialize(activity().getApplicationContext());
                nativeOnFacebookInit(true);
            } catch (Exception e) {
                Log.w(TAG, "Facebook init failed: " + e.getMessage());
                nativeOnFacebookInit(false);
            }
        });
    }

    public static void facebookActivateApp() {
        activity().runOnUiThread(() -> {
            try {
                AppEventsLogger.activateApp(activity().getApplication());
            } catch (Exception e) {
                Log.w(TAG, "activateApp failed: " + e.getMessage());
            }
        });
    }

    public static void firebaseInit() {
        activity().runOnUiThread(() -> {
            try {
                FirebaseApp app = FirebaseApp.initializeApp(activity());
                if (app == null) {
                    Log.i(TAG, "Firebase is not configured (no google-services.json)");
                    nativeOnFirebaseInit(false);
                    return;
                }
                analytics = FirebaseAnalytics.getInstance(activity());
                nativeOnFirebaseInit(true);
            } catch (Exception e) {
                Log.w(TAG, "Firebase init failed: " + e.getMessage());
                nativeOnFirebaseInit(false);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike firebaseInit, and does nothing before init has stored
     * the instance.
     */
    public static void firebaseSetCollectionEnabled(boolean enabled) {
        if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(enabled);
        }
    }

    public static void firebaseLogEvent(String name, String params) {
        if (analytics == null) {
            return;
        }
        // params is a flat serialization of {key, type, value} records:
        // FIELD_SEPARATOR between fields, RECORD_SEPARATOR between records.
        // type marker: "d" double, anything else string.
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            for (String record : params.split(RECORD_SEPARATOR)) {
                // -1 keeps a trailing empty value, so an empty string parameter is logged too.
                String[] fields = record.split(FIELD_SEPARATOR, -1);
                // Records with fewer than three fields are skipped, and fields after the third are
                // ignored. For example, score, d, 12.5 becomes putDouble score 12.5, while name,
                // s, Ann becomes putString.
                if (fields.length < 3) {
                    continue;
                }
                if ("d".equals(fields[1])) {
                    // A malformed number makes parseDouble throw NumberFormatException, which
                    // leaves the method before logEvent runs.
                    bundle.putDouble(fields[0], Double.parseDouble(fields[2]));
                } else {
                    bundle.putString(fields[0], fields[2]);
                }
            }
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread, so each call uses a new
     * single-thread executor.
     */
    public static void requestAdvertisingId() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            String adId = "";
            try {
                AdvertisingIdClient.Info info =
                        AdvertisingIdClient.getAdvertisingIdInfo(activity().getApplicationContext());
                // The id is kept only when tracking is not limited and the id is non-null.
                // Otherwise, and on any exception, native code receives an empty string.
                if (info != null && !info.isLimitAdTrackingEnabled() && info.getId() != null) {
                    adId = info.getId();
                }
            } catch (Exception e) {
                Log.w(TAG, "GAID is unavailable: " + e.getMessage());
            }
            nativeOnAdvertisingId(adId);
        });
        // Lets the worker thread end once the lookup is done.
        executor.shutdown();
    }

    private static native void nativeOnAdvertisingId(String adId);

    private static native void nativeOnFacebookInit(boolean success);

    private static native void nativeOnFirebaseInit(boolean success);
}

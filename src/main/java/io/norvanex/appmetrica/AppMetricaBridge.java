/*
 * Forwards analytics calls to AppMetrica, turning JSON strings into SDK objects through
 * ConfigFactory, ProfileFactory and EcommerceFactory. Each method looks up the activity when it is
 * called, then does the real work in a posted lambda. As a result, JSON errors come up inside that
 * lambda and are logged rather than thrown back to the caller. A null or empty string for event
 * attributes or a stacktrace selects the simpler AppMetrica overload.
 */
package io.norvanex.appmetrica;

import android.app.Activity;
import android.util.Log;

import dev.norvanex.lib.NorvanexActivity;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import org.json.JSONException;

/**
 * Static facade over AppMetrica. Every call is posted to the Android UI thread.
 */
public final class AppMetricaBridge {
    /**
     * Same tag string as ProfileFactory, so both classes' log lines filter together.
     */
    private static final String TAG = "AxAppMetrica";

    private AppMetricaBridge() {
    }

    /**
     * Assumes NorvanexActivity.getContext() returns an Activity; the cast throws ClassCastException
     * otherwise.
     */
    private static Activity activity() {
        return (Activity) NorvanexActivity.getContext();
    }

    public static void activate(final String configJson) {
        // Captured before posting so the lambda can take its application context.
        final Activity activity = activity();
        activity.runOnUiThread(() -> {
            try {
                // Only JSONException is caught, so a missing "apiKey" or a field of the wrong type
                // is logged and AppMetrica.activate is not reached.
                final AppMetricaConfig config = ConfigFactory.fromJson(configJson);
                AppMetrica.activate(activity.getApplicationContext(), config);
            } catch (JSONException e) {
                Log.e(TAG, "activate: malformed config JSON: " + e.getMessage());
            }
        });
    }

    public static void reportEvent(final String name, final String jsonAttributes) {
        activity().runOnUiThread(() -> {
            // Null and empty attributes both use the name-only overload; any other string is
            // passed to AppMetrica as-is.
            if (jsonAttributes == null || jsonAttributes.isEmpty()) {
                AppMetrica.reportEvent(name);
            } else {
                AppMetrica.reportEvent(name, jsonAttributes);
            }
        });
    }

    public static void sendEventsBuffer() {
        activity().runOnUiThread(AppMetrica::sendEventsBuffer);
    }

    public static void setUserProfileID(final String profileID) {
        activity().runOnUiThread(() -> AppMetrica.setUserProfileID(profileID));
    }

    public static void reportUserProfile(final String json) {
        activity().runOnUiThread(() -> {
            try {
                // Unknown update types are skipped with a warning inside ProfileFactory, so only
                // missing or mistyped fields end in this log line.
                AppMetrica.reportUserProfile(ProfileFactory.fromJson(json));
            } catch (JSONException e) {
                Log.e(TAG, "reportUserProfile: malformed profile JSON: " + e.getMessage());
            }
        });
    }

    public static void reportError(final String group, final String message, final String stacktrace) {
        activity().runOnUiThread(() -> {
            // Without stacktrace text the error is reported from group and message alone;
            // otherwise the text travels as a NativeStacktrace's message.
            if (stacktrace == null || stacktrace.isEmpty()) {
                AppMetrica.reportError(group, message);
            } else {
                AppMetrica.reportError(group, message, new NativeStacktrace(stacktrace));
            }
        });
    }

    public static void reportAppOpen(final String deeplink) {
        activity().runOnUiThread(() -> AppMetrica.reportAppOpen(deeplink));
    }

    public static void reportECommerce(final String json) {
        activity().runOnUiThread(() -> {
            try {
                // An unknown event "type" is also raised as JSONException by EcommerceFactory, so
                // it lands here and nothing is reported.
                AppMetrica.reportECommerce(EcommerceFactory.fromJson(json));
            } catch (JSONException e) {
                Log.e(TAG, "reportECommerce: malformed event JSON: " + e.getMessage());
            }
        });
    }

    public static void setDataSendingEnabled(final boolean enabled) {
        activity().runOnUiThread(() -> AppMetrica.setDataSendingEnabled(enabled));
    }

    /** {@link Throwable} carrying the given stacktrace text as its message, without capturing a Java stack. */
    private static final class NativeStacktrace extends Throwable {
        NativeStacktrace(String message) {
            super(message);
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }
}

/*
 * Parses a JSON config into an AppMetricaConfig. "apiKey" is required and starts the builder;
 * every other key is applied only when present, so keys left out keep the SDK's defaults. A
 * missing apiKey, or any listed key whose value has the wrong type, throws JSONException and no
 * config is built.
 */
package io.norvanex.appmetrica;

import io.appmetrica.analytics.AppMetricaConfig;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFactory {
    private ConfigFactory() {
    }

    static AppMetricaConfig fromJson(String json) throws JSONException {
        final JSONObject root = new JSONObject(json);
        final AppMetricaConfig.Builder b = AppMetricaConfig.newConfigBuilder(root.getString("apiKey"));

        if (root.has("appVersion")) {
            b.withAppVersion(root.getString("appVersion"));
        }
        if (root.has("sessionTimeoutSec")) {
            // getInt accepts numbers and numeric strings and truncates fractions, so 30.9 becomes
            // 30.
            b.withSessionTimeout(root.getInt("sessionTimeoutSec"));
        }
        // Unlike the other flags, logs is read with optBoolean: an absent or unreadable value just
        // leaves logs off instead of throwing, and only a true value calls withLogs.
        if (root.optBoolean("logs", false)) {
            b.withLogs();
        }
        if (root.has("crashReporting")) {
            b.withCrashReporting(root.getBoolean("crashReporting"));
        }
        if (root.has("nativeCrashReporting")) {
            b.withNativeCrashReporting(root.getBoolean("nativeCrashReporting"));
        }
        if (root.has("firstActivationAsUpdate")) {
            b.handleFirstActivationAsUpdate(root.getBoolean("firstActivationAsUpdate"));
        }
        if (root.has("dataSendingEnabled")) {
            b.withDataSendingEnabled(root.getBoolean("dataSendingEnabled"));
        }
        if (root.has("locationTracking")) {
            b.withLocationTracking(root.getBoolean("locationTracking"));
        }
        if (root.has("appOpenTrackingEnabled")) {
            b.withAppOpenTrackingEnabled(root.getBoolean("appOpenTrackingEnabled"));
        }
        if (root.has("userProfileID")) {
            b.withUserProfileID(root.getString("userProfileID"));
        }
        if (root.has("maxReportsInDatabaseCount")) {
            b.withMaxReportsInDatabaseCount(root.getInt("maxReportsInDatabaseCount"));
        }
        if (root.has("dispatchPeriodSeconds")) {
            b.withDispatchPeriodSeconds(root.getInt("dispatchPeriodSeconds"));
        }
        if (root.has("maxReportsCount")) {
            b.withMaxReportsCount(root.getInt("maxReportsCount"));
        }

        return b.build();
    }
}

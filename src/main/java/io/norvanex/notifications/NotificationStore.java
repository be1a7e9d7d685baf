package io.norvanex.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Persistent store of the plugin in SharedPreferences: serialized `ScheduledNotification` per id,
 * config from `init()` (for resolving channels and resources), and the "permission already asked"
 * flag.
 */
final class NotificationStore {
    private static final String TAG = "AxNotify";
    /**
     * Two separate files: `clear()` wipes only the reminders, while the config and the permission
     * flag survive `cancelAll`.
     */
    private static final String STORE_PREFS = "io.norvanex.notifications.store";
    private static final String STATE_PREFS = "io.norvanex.notifications.state";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_PERMISSION_ASKED = "permissionAsked";

    private NotificationStore() {
    }

    // ---- Reminders ----

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences state(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
    }

    static void put(Context context, ScheduledNotification request) {
        store(context).edit()
                .putString(String.valueOf(request.id), request.toJsonString())
                .apply();
    }

    static void remove(Context context, int id) {
        store(context).edit().remove(String.valueOf(id)).apply();
    }

    static void clear(Context context) {
        store(context).edit().clear().apply();
    }

    /**
     * All stored requests whose payload was parsed successfully. A corrupted entry is skipped and
     * does not fail the rest.
     */
    static List<ScheduledNotification> all(Context context) {
        List<ScheduledNotification> requests = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store(context).getAll().entrySet()) {
            Object value = entry.getValue();
            // Values that are not strings are skipped without a log.
            if (!(value instanceof String)) {
                continue;
            }
            try {
                requests.add(RequestFactory.requestFromJson((String) value));
            } catch (JSONException e) {
                Log.e(TAG, "store: corrupted entry " + entry.getKey() + ": " + e.getMessage());
            }
        }
        return requests;
    }

    /** Ids of all stored requests as a JSON array — for `NotificationsBridge.queryScheduledIds`. */
    static String idsJson(Context context) {
        JSONArray ids = new JSONArray();
        // Keys are listed even when their value fails to parse in `all()`. The order follows the
        // map and is not defined.
        for (String key : store(context).getAll().keySet()) {
            try {
                ids.put(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                Log.e(TAG, "store: non-numeric key " + key);
            }
        }
        return ids.toString();
    }

    // ---- Plugin state ----

    static void saveConfig(Context context, String configJson) {
        state(context).edit().putString(KEY_CONFIG, configJson).apply();
    }

    static String loadConfig(Context context) {
        // Returns the empty default when `init()` has never saved a config.
        return state(context).getString(KEY_CONFIG, "");
    }

    /**
     * Has the system permission dialog returned a result at least once (see
     * `PermissionFragment`). Before the first request it is `false`; that is what separates
     * NOT_DETERMINED from a denial when the permission is not granted.
     */
    static boolean isPermissionAsked(Context context) {
        return state(context).getBoolean(KEY_PERMISSION_ASKED, false);
    }

    static void markPermissionAsked(Context context) {
        state(context).edit().putBoolean(KEY_PERMISSION_ASKED, true).apply();
    }
}

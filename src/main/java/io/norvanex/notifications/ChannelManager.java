/*
 * Registers one notification channel for each entry of the channel array that RequestFactory pulls
 * out of the init config JSON. Each entry's id, display name and importance string become a
 * NotificationChannelCompat.
 */
package io.norvanex.notifications;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates notification channels from the `init()` config. Called at every `init()`;
 * `createNotificationChannel()` with an already existing channel id does not create a duplicate,
 * so there is no need to track which channels are already registered.
 */
final class ChannelManager {
    private static final String TAG = "AxNotify";

    private ChannelManager() {
    }

    static void createChannels(Context context, String configJson) {
        try {
            JSONArray channels = RequestFactory.channelsFromConfig(configJson);
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            for (int i = 0; i < channels.length(); i++) {
                JSONObject entry = channels.getJSONObject(i);
                String id = entry.getString("id");
                // A missing "name" falls back to the channel id, and a missing "importance" falls
                // back to "default".
                NotificationChannelCompat channel = new NotificationChannelCompat.Builder(
                        id,
                        importanceOf(entry.optString("importance", "default")))
                        .setName(entry.optString("name", id))
                        .build();
                manager.createNotificationChannel(channel);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop: channels created before the bad entry (for example,
            // one without "id") remain, and later entries are skipped.
            Log.e(TAG, "init: malformed config JSON: " + e.getMessage());
        }
    }

    /**
     * Only the exact strings "high", "low" and "min" map to their levels; any other value,
     * including "High" or a typo, gets IMPORTANCE_DEFAULT.
     */
    private static int importanceOf(String value) {
        switch (value) {
            case "high":
                return NotificationManagerCompat.IMPORTANCE_HIGH;
            case "low":
                return NotificationManagerCompat.IMPORTANCE_LOW;
            case "min":
                return NotificationManagerCompat.IMPORTANCE_MIN;
            default:
                return NotificationManagerCompat.IMPORTANCE_DEFAULT;
        }
    }
}

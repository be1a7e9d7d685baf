package io.norvanex.notifications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** builds ScheduledNotification instances and extracts config values from raw json. */
final class RequestFactory {

    private RequestFactory() {}

    /** parses a raw json request into a ScheduledNotification. */
    static ScheduledNotification requestFromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        ScheduledNotification request = new ScheduledNotification();

        // id is required: getInt throws JSONException when it is missing, so a request without an
        // id is rejected.
        request.id = root.getInt("id");
        request.title = root.optString("title", "");
        request.body = root.optString("body", "");
        request.payload = root.optString("payload", "");

        // optional fields stay null when absent, so toJson leaves them out and an unset value
        // survives a round trip.
        if (root.has("channelId")) request.channelId = root.getString("channelId");
        if (root.has("badgeCount")) request.badgeCount = root.getInt("badgeCount");
        if (root.has("soundName")) request.soundName = root.getString("soundName");
        if (root.has("showWhenAppInForeground")) {
            request.showWhenAppInForeground = root.getBoolean("showWhenAppInForeground");
        }
        request.exact = root.optBoolean("exact", false);

        // the trigger object is required, and its type decides which other keys must be present.
        JSONObject trigger = root.getJSONObject("trigger");
        request.triggerType = trigger.getString("type");
        switch (request.triggerType) {
            case ScheduledNotification.TRIGGER_NOW:
                break;
            // after and interval share the seconds key, which toJson writes for both.
            case ScheduledNotification.TRIGGER_AFTER:
            case ScheduledNotification.TRIGGER_INTERVAL:
                request.triggerSeconds = trigger.getLong("seconds");
                break;
            case ScheduledNotification.TRIGGER_AT:
                request.triggerEpochMillis = trigger.getLong("epochMillis");
                break;
            case ScheduledNotification.TRIGGER_DAILY:
                request.triggerHour = trigger.getInt("hour");
                request.triggerMinute = trigger.getInt("minute");
                break;
            // an unknown trigger type rejects the whole request instead of being treated as now.
            default:
                throw new JSONException("неизвестный тип триггера: " + request.triggerType);
        }

        // 0 means no fire time was stored.
        request.nextFireAtMillis = root.optLong("nextFireAtMillis", 0L);
        return request;
    }

    /** reads the channel list out of the notification config json. */
    static JSONArray channelsFromConfig(String configJson) throws JSONException {
        return new JSONObject(configJson).getJSONArray("channels");
    }

    /** returns the id of the first channel in the config, or empty string if none. */
    static String defaultChannelId(String configJson) {
        // a malformed config, a missing channels key and an empty list all give an empty string.
        try {
            JSONArray channels = channelsFromConfig(configJson);
            if (channels.length() > 0) {
                return channels.getJSONObject(0).getString("id");
            }
        } catch (JSONException ignored) {}
        return "";
    }

    /** returns the small icon from the config, or null if not set. */
    static String smallIcon(String configJson) {
        try {
            JSONObject root = new JSONObject(configJson);
            // the has check makes an absent key give null rather than an exception.
            return root.has("smallIcon") ? root.getString("smallIcon") : null;
        } catch (JSONException ignored) {}
        return null;
    }

    /** returns the default showWhenAppInForeground policy from the config, or true by default. */
    static boolean showWhenAppInForeground(String configJson) {
        try {
            // a malformed config also falls back to true.
            return new JSONObject(configJson).optBoolean("showWhenAppInForeground", true);
        } catch (JSONException ignored) {}
        return true;
    }
}

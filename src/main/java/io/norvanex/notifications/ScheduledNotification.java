/*
 * holds one notification request (content, delivery options and trigger settings) and turns it
 * into json and into fire times. triggerType decides which trigger fields matter, both in
 * computeNextFireAt and in toJson. toJson writes the shape that RequestFactory.requestFromJson
 * reads, and it writes the nullable wrapper fields only when set, so an unset field stays unset
 * after a round trip.
 */
package io.norvanex.notifications;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/** a single scheduled notification request. */
final class ScheduledNotification {

    /**
     * these strings are both the json "type" values and the switch keys used below.
     */
    static final String TRIGGER_NOW = "now";
    static final String TRIGGER_AFTER = "after";
    static final String TRIGGER_AT = "at";
    static final String TRIGGER_DAILY = "daily";
    static final String TRIGGER_INTERVAL = "interval";

    int id;
    String title = "";
    String body = "";
    String payload = "";

    /**
     * null means not set; toJson then leaves the key out.
     */
    String channelId;
    Integer badgeCount;
    String soundName;
    Boolean showWhenAppInForeground;
    boolean exact;

    String triggerType = TRIGGER_NOW;
    long triggerSeconds;      // after, interval
    long triggerEpochMillis;  // at
    int triggerHour;          // daily
    int triggerMinute;        // daily

    /** next fire time as stored in json; 0 when not set. */
    long nextFireAtMillis;

    /**
     * only daily and interval repeat; after and at fire once.
     */
    boolean isRepeating() {
        return TRIGGER_DAILY.equals(triggerType) || TRIGGER_INTERVAL.equals(triggerType);
    }

    /** computes the next fire time relative to epochNow (millis). */
    long computeNextFireAt(long epochNow) {
        switch (triggerType) {
            case TRIGGER_AFTER:
            case TRIGGER_INTERVAL:
                // seconds become millis relative to now, e.g. 90 seconds at epochNow 1,000 gives
                // 91,000.
                return epochNow + triggerSeconds * 1000;
            case TRIGGER_AT:
                return triggerEpochMillis;
            // sets today's hour and minute at second zero in the default timezone.
            case TRIGGER_DAILY: {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(epochNow);
                cal.set(Calendar.HOUR_OF_DAY, triggerHour);
                cal.set(Calendar.MINUTE, triggerMinute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // a time at or before now moves to tomorrow, e.g. 08:00 asked at 09:30 gives 08:00
                // the next day.
                if (cal.getTimeInMillis() <= epochNow) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }
                return cal.getTimeInMillis();
            }
            // now and any unrecognized type fire at epochNow.
            case TRIGGER_NOW:
            default:
                return epochNow;
        }
    }

    /** serializes the notification into the json format read by RequestFactory. */
    JSONObject toJson() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("id", id);
        root.put("title", title);
        root.put("body", body);
        root.put("payload", payload);
        if (channelId != null) root.put("channelId", channelId);
        if (badgeCount != null) root.put("badgeCount", badgeCount.intValue());
        if (soundName != null) root.put("soundName", soundName);
        if (showWhenAppInForeground != null) {
            root.put("showWhenAppInForeground", showWhenAppInForeground.booleanValue());
        }
        root.put("exact", exact);

        JSONObject trigger = new JSONObject();
        trigger.put("type", triggerType);
        // now writes only the type, matching requestFromJson, which reads no trigger fields for
        // it.
        switch (triggerType) {
            case TRIGGER_AFTER:
            case TRIGGER_INTERVAL:
                trigger.put("seconds", triggerSeconds);
                break;
            case TRIGGER_AT:
                trigger.put("epochMillis", triggerEpochMillis);
                break;
            case TRIGGER_DAILY:
                trigger.put("hour", triggerHour);
                trigger.put("minute", triggerMinute);
                break;
            default:
                break;
        }
        root.put("trigger", trigger);
        root.put("nextFireAtMillis", nextFireAtMillis);
        return root;
    }

    /**
     * returns "{}" when toJson throws.
     */
    String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

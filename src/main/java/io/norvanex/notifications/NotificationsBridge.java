/*
 * Entry points that native code calls to drive reminders. Each public method first resolves the
 * current activity. Without one, it returns, or sends a default result so the native side still
 * gets its callback. With one, the work is posted to the UI thread with the application context
 * and handed to NotificationStore, ChannelManager, NotificationScheduler or PermissionFragment.
 * Answers come back through the native callbacks at the end of the class.
 */
package io.norvanex.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import dev.norvanex.lib.NorvanexActivity;

import org.json.JSONException;

/**
 * Static facade of the plugin, called from native code.
 *
 * All incoming calls are transferred to the main thread (`runOnUiThread`). Results go back to the
 * native side through `nativeOnPermissionResult` / `nativeOnScheduledIds`, taps through
 * `nativeOnNotificationOpened`.
 */
public final class NotificationsBridge {
    private static final String TAG = "AxNotify";

    private NotificationsBridge() {
    }

    /** The current activity or `null` if it is not available (called before `onCreate`/after destroy). */
    private static Activity activity() {
        Context context = NorvanexActivity.getContext();
        // Only an Activity is accepted, because the callers need runOnUiThread and, for the launch
        // notification, getIntent.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Log.e(TAG, "Activity is unavailable (call before onCreate or after destroy)");
        return null;
    }

    // ---- init ----

    /** Saves the JSON config and creates the notification channels. */
    public static void init(String configJson) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Context context = activity.getApplicationContext();
            // The config is stored before it is parsed, so even malformed JSON is kept;
            // NotificationPublisher later reads it for the default channel, the small icon and the
            // foreground setting.
            NotificationStore.saveConfig(context, configJson);
            ChannelManager.createChannels(context, configJson);
            Log.i(TAG, "init: " + configJson);
        });
    }

    // ---- Permission ----

    public static void requestPermission() {
        Activity activity = activity();
        if (activity == null) {
            // Even without an activity the native side gets a callback, NOT_DETERMINED, so a
            // caller awaiting the result is not left waiting.
            deliverPermissionResult(PermissionFragment.STATUS_NOT_DETERMINED);
            return;
        }
        // PermissionFragment.request either delivers the current status at once or shows the
        // dialog and delivers the answer later through deliverPermissionResult.
        activity.runOnUiThread(() -> PermissionFragment.request(activity));
    }

    public static void queryPermissionStatus() {
        Activity activity = activity();
        if (activity == null) {
            deliverPermissionResult(PermissionFragment.STATUS_NOT_DETERMINED);
            return;
        }
        activity.runOnUiThread(() ->
                deliverPermissionResult(PermissionFragment.currentStatus(activity)));
    }

    // ---- Schedule / cancel / remove ----

    public static void schedule(String requestJson) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                ScheduledNotification request = RequestFactory.requestFromJson(requestJson);
                NotificationScheduler.schedule(activity.getApplicationContext(), request);
            } catch (JSONException e) {
                // A malformed request is only logged; the native side receives no error callback
                // and nothing is scheduled.
                Log.e(TAG, "schedule: malformed request JSON: " + e.getMessage());
            }
        });
    }

    public static void cancel(int id) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        // This cancels the alarm and the stored entry but leaves an already shown notification;
        // removeDelivered handles that.
        activity.runOnUiThread(() -> NotificationScheduler.cancel(activity.getApplicationContext(), id));
    }

    public static void cancelAll() {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> NotificationScheduler.cancelAll(activity.getApplicationContext()));
    }

    public static void removeDelivered(int id) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        // This removes only the shown notification with this id; any pending alarm for the same id
        // still fires.
        activity.runOnUiThread(() ->
                NotificationManagerCompat.from(activity.getApplicationContext()).cancel(id));
    }

    public static void removeAllDelivered() {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() ->
                NotificationManagerCompat.from(activity.getApplicationContext()).cancelAll());
    }

    // ---- Scheduled ids ----

    public static void queryScheduledIds() {
        Activity activity = activity();
        if (activity == null) {
            // An empty JSON array keeps the callback's format, so the native parser sees an empty
            // list rather than a missing result.
            deliverScheduledIds("[]");
            return;
        }
        activity.runOnUiThread(() ->
                deliverScheduledIds(NotificationStore.idsJson(activity.getApplicationContext())));
    }

    // ---- Badge count ----

    /** Not supported on Android: the call is only logged. */
    public static void setBadgeCount(int count) {
        Log.i(TAG, "setBadgeCount(" + count + "): not supported on Android, call ignored");
    }

    // ---- Launch notification ----

    public static void consumeLaunchNotification() {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        // This reads the intent the activity was started with, covering a tap that launched the
        // game.
        activity.runOnUiThread(() -> handleIntent(activity.getIntent()));
    }

    /**
     * Checks the intent for the reminder tap extras and notifies the native side. The extras are
     * removed after processing so the same intent does not fire the callback twice.
     */
    public static void handleIntent(Intent intent) {
        // Because hasExtra is checked first, the default 0 in getIntExtra is never used.
        if (intent == null || !intent.hasExtra(NotificationPublisher.EXTRA_ID)) {
            return;
        }
        int id = intent.getIntExtra(NotificationPublisher.EXTRA_ID, 0);
        String payload = intent.getStringExtra(NotificationPublisher.EXTRA_PAYLOAD);
        // Removing the extras changes the activity's intent, so a later consumeLaunchNotification
        // on the same intent returns early.
        intent.removeExtra(NotificationPublisher.EXTRA_ID);
        intent.removeExtra(NotificationPublisher.EXTRA_PAYLOAD);
        Log.i(TAG, "notification tapped, id=" + id);
        // A reminder without a payload is reported with an empty string, so the native side always
        // receives a non-null payload.
        nativeOnNotificationOpened(id, payload != null ? payload : "");
    }

    // ---- Natives ----

    static void deliverPermissionResult(int status) {
        // This can run on the UI thread or directly on the calling thread when no activity was
        // available.
        nativeOnPermissionResult(status);
    }

    static void deliverScheduledIds(String idsJson) {
        nativeOnScheduledIds(idsJson);
    }

    private static native void nativeOnPermissionResult(int status);

    private static native void nativeOnNotificationOpened(int id, String payload);

    private static native void nativeOnScheduledIds(String idsJson);
}

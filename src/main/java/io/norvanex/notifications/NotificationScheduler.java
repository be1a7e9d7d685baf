package io.norvanex.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * Set up and cancellation of reminders. A reminder lives in two places:
 *
 * - `AlarmManager` + the `PendingIntent` to `NotificationPublisher`;
 * - the `ScheduledNotification` in `NotificationStore`, from which the alarms are restored after
 *   `BOOT_COMPLETED`.
 *
 * An exact alarm (`setExactAndAllowWhileIdle`) is used only when the request asks for it and
 * `canScheduleExactAlarms()` allows it; otherwise `setAndAllowWhileIdle` is the fallback.
 */
final class NotificationScheduler {
    private static final String TAG = "AxNotify";

    private NotificationScheduler() {
    }

    /**
     * Schedules the reminder and puts it into the store. A reminder with `triggerType = "now"`
     * does not go to the store and is shown immediately.
     */
    static void schedule(Context context, ScheduledNotification request) {
        // Cancels any pending alarm and store entry with the same id, so an earlier scheduled
        // reminder with this id does not also fire later.
        if (ScheduledNotification.TRIGGER_NOW.equals(request.triggerType)) {
            cancelAlarm(context, request.id);
            NotificationStore.remove(context, request.id);
            NotificationPublisher.publish(context, request);
            return;
        }
        request.nextFireAtMillis = request.computeNextFireAt(System.currentTimeMillis());
        // Stored before the alarm is set, so a reboot right after this still finds the entry to
        // restore.
        NotificationStore.put(context, request);
        setAlarm(context, request);
    }

    /**
     * Puts (or overwrites — the `PendingIntent` is matched by `request.id`) the alarm for the
     * already computed `request.nextFireAtMillis`. Used both by `schedule` and by the restore
     * paths.
     */
    static void setAlarm(Context context, ScheduledNotification request) {
        AlarmManager alarmManager = alarmManager(context);
        if (alarmManager == null) {
            Log.e(TAG, "schedule: AlarmManager is unavailable, id=" + request.id);
            return;
        }
        // `FLAG_UPDATE_CURRENT` swaps in the extras of this request on an existing `PendingIntent`
        // with the same id. Setting an alarm with a matching `PendingIntent` replaces the earlier
        // alarm.
        PendingIntent operation = publisherIntent(context, request,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long triggerAt = request.nextFireAtMillis;
        // This only logs. The actual exact/inexact choice is made inside the try below.
        if (request.exact && !canScheduleExactAlarms(alarmManager)) {
            Log.w(TAG, "schedule: id=" + request.id
                    + " asked for an exact alarm, but SCHEDULE_EXACT_ALARM is not granted"
                    + " - falling back to inexact (the user enables it in \"Alarms & reminders\")");
        }
        try {
            if (request.exact && canScheduleExactAlarms(alarmManager)) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation);
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation);
            }
        } catch (SecurityException e) {
            // The system may still reject an exact alarm; without the inexact fallback the
            // reminder would be lost.
            Log.w(TAG, "schedule: exact alarm rejected by the system, falling back to inexact: " + e.getMessage());
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        }
        Log.i(TAG, "schedule: id=" + request.id + " in " + (triggerAt - System.currentTimeMillis())
                + " ms" + (request.isRepeating() ? " (repeating)" : ""));
    }

    /** Cancels the reminder by `id` (no-op for an unknown one) and removes it from the store. */
    static void cancel(Context context, int id) {
        cancelAlarm(context, id);
        NotificationStore.remove(context, id);
    }

    /** Cancels all reminders of the plugin and clears the store. */
    static void cancelAll(Context context) {
        List<ScheduledNotification> all = NotificationStore.all(context);
        for (ScheduledNotification request : all) {
            // Alarms are cancelled first because their ids are read from the store that is cleared
            // next.
            cancelAlarm(context, request.id);
        }
        NotificationStore.clear(context);
        Log.i(TAG, "cancelAll: cancelled " + all.size());
    }

    /** Looks up the existing `PendingIntent` (`FLAG_NO_CREATE`) and cancels it with its alarm. */
    private static void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = alarmManager(context);
        if (alarmManager == null) {
            return;
        }
        // Only the id matters: `PendingIntent` matching ignores extras, so the stub's serialized
        // fields do not need to match.
        ScheduledNotification stub = new ScheduledNotification();
        stub.id = id;
        PendingIntent operation = publisherIntent(context, stub,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation != null) {
            alarmManager.cancel(operation);
            // Cancelling the `PendingIntent` itself makes later `FLAG_NO_CREATE` lookups for this
            // id return `null`.
            operation.cancel();
        }
    }

    private static PendingIntent publisherIntent(Context context, ScheduledNotification request, int flags) {
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.EXTRA_REQUEST, request.toJsonString());
        // requestCode = id — cancellation and replacement of the alarm match the PendingIntent by
        // the reminder's id.
        return PendingIntent.getBroadcast(context, request.id, intent, flags);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    private static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        // Below API 31 there is no exact-alarm permission, so exact alarms are always allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || alarmManager.canScheduleExactAlarms();
    }
}

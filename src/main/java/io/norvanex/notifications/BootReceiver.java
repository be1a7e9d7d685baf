package io.norvanex.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Alarms are lost on reboot, so the receiver listens for `ACTION_BOOT_COMPLETED` and restores
 * them from the store.
 *
 * Rescheduling policy:
 *
 * - repeating reminder -> compute the next fire after `now` and reschedule (missed firings are
 *   not replayed);
 * - one-shot in the future -> reschedule as is;
 * - one-shot in the past -> drop from the store.
 */
public final class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "AxNotify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast routed to this receiver is ignored, so the store is only walked
        // after a boot.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        long now = System.currentTimeMillis();
        int rescheduled = 0;
        int dropped = 0;
        for (ScheduledNotification request : NotificationStore.all(context)) {
            if (request.isRepeating()) {
                // The next fire is computed from the boot time, so a repeating reminder skipped
                // while the device was off fires once at its next slot.
                request.nextFireAtMillis = request.computeNextFireAt(now);
                // Put before setAlarm, so the store copy matches the request that the alarm intent
                // serializes.
                NotificationStore.put(context, request);
                NotificationScheduler.setAlarm(context, request);
                rescheduled++;
            } else if (request.nextFireAtMillis > now) {
                NotificationScheduler.setAlarm(context, request);
                rescheduled++;
            } else {
                NotificationStore.remove(context, request.id);
                dropped++;
            }
        }
        Log.i(TAG, "boot: restored " + rescheduled + ", dropped stale " + dropped);
    }
}

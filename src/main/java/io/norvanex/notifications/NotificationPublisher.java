package io.norvanex.notifications;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;

import org.json.JSONException;

/**
 * Receiver of the `PendingIntent` that the alarm of a reminder fires: builds the notification and
 * shows it through `NotificationManagerCompat`.
 *
 * Flow: `onReceive` takes the serialized `ScheduledNotification` from the intent extras, shows the
 * notification, and decides the reminder's fate: a one-shot entry is removed from the store, a
 * repeating one is put back into the store and rescheduled for the next fire.
 *
 * Gating before showing:
 *
 * - `showWhenAppInForeground`: if the game is in the foreground, the reminder is skipped;
 * - `NotificationManagerCompat.areNotificationsEnabled()`: nothing is shown while notifications
 *   are disabled by the user.
 */
public final class NotificationPublisher extends BroadcastReceiver {
    private static final String TAG = "AxNotify";

    /** Intent extras, shared with `NotificationScheduler`. */
    static final String EXTRA_REQUEST = "axnotify_request";

    static final String EXTRA_ID = "axnotify_id";
    static final String EXTRA_PAYLOAD = "axnotify_payload";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole request travels in the alarm extras, so building the notification does not
        // depend on the store.
        String requestJson = intent.getStringExtra(EXTRA_REQUEST);
        if (requestJson == null) {
            Log.e(TAG, "publisher: alarm carries no request data");
            return;
        }
        ScheduledNotification request;
        try {
            request = RequestFactory.requestFromJson(requestJson);
        } catch (JSONException e) {
            Log.e(TAG, "publisher: failed to parse request: " + e.getMessage());
            return;
        }
        // The fate below does not depend on whether publish showed anything. A reminder skipped in
        // the foreground or while notifications are disabled is still rescheduled or removed.
        publish(context, request);
        if (request.isRepeating()) {
            // Computed from the receive time, not from the previous fire time.
            request.nextFireAtMillis = request.computeNextFireAt(System.currentTimeMillis());
            // Store first, then alarm, so the boot restore and the live alarm carry the same
            // `nextFireAtMillis`.
            NotificationStore.put(context, request);
            NotificationScheduler.setAlarm(context, request);
        } else {
            NotificationStore.remove(context, request.id);
        }
    }

    /**
     * Builds and shows the notification. The fire decision is made outside of this, in
     * `onReceive`; `NotificationScheduler.schedule` also calls this directly for "now" requests.
     */
    static void publish(Context context, ScheduledNotification request) {
        String configJson = NotificationStore.loadConfig(context);
        // The per-request flag overrides the config. Example: request `true` gives suppress
        // `false`, so it shows even in the foreground. Request `false` gives suppress `true`. With
        // `null`, the config value decides.
        boolean suppress = request.showWhenAppInForeground != null
                ? !request.showWhenAppInForeground
                : !RequestFactory.showWhenAppInForeground(configJson);
        // The foreground check runs only when suppression is requested.
        if (suppress && isAppInForeground(context)) {
            Log.i(TAG, "publisher: id=" + request.id + " skipped - the game is in the foreground");
            return;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            Log.w(TAG, "publisher: id=" + request.id + " not shown - notifications are disabled by the user");
            return;
        }
        String channelId = request.channelId;
        // An empty channel id is treated like a missing one and falls back to the config default.
        if (channelId == null || channelId.isEmpty()) {
            channelId = RequestFactory.defaultChannelId(configJson);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(resolveSmallIcon(context, RequestFactory.smallIcon(configJson)))
                .setContentTitle(request.title)
                .setContentText(request.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(request.body))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(resolveSound(context, request.soundName));
        // `setNumber` is called only when a count is given, so otherwise the builder default is
        // kept.
        if (request.badgeCount != null) {
            builder.setNumber(request.badgeCount);
        }
        PendingIntent launchIntent = launchIntent(context, request);
        if (launchIntent != null) {
            builder.setContentIntent(launchIntent);
        }
        try {
            // `request.id` is the notification tag id. A later reminder with the same id replaces
            // the one still shown.
            manager.notify(request.id, builder.build());
            Log.i(TAG, "publisher: shown id=" + request.id);
        } catch (SecurityException e) {
            Log.w(TAG, "publisher: showing id=" + request.id + " rejected by the system: " + e.getMessage());
        }
    }

    /**
     * `PendingIntent` that opens the game on tap; id and payload are in the extras
     * (see `NotificationsBridge.handleIntent`). Only the component of the package launch intent is
     * taken, wrapped in a new explicit intent.
     */
    private static PendingIntent launchIntent(Context context, ScheduledNotification request) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            Log.e(TAG, "publisher: the package has no launch intent, a tap will not open the game");
            return null;
        }
        // Extras and flags of the package launch intent are not carried over; only its component
        // is used.
        Intent intent = new Intent()
                .setComponent(launch.getComponent())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_ID, request.id)
                .putExtra(EXTRA_PAYLOAD, request.payload);
        // FLAG_UPDATE_CURRENT: a new reminder with the same id overwrites the extras of the tap.
        return PendingIntent.getActivity(context, request.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Is the game in the foreground: the importance of this process is
     * `IMPORTANCE_FOREGROUND`.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager am =
                (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // If the process state cannot be read, the game counts as background and the notification
        // is shown.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                // Only `IMPORTANCE_FOREGROUND` counts. A visible but not focused process is
                // treated as background.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static int resolveSmallIcon(Context context, String name) {
        if (name != null && !name.isEmpty()) {
            String packageName = context.getPackageName();
            // The lookup takes a resource name without extension. The drawable folder is searched
            // first, then mipmap.
            int id = context.getResources().getIdentifier(name, "drawable", packageName);
            if (id == 0) {
                id = context.getResources().getIdentifier(name, "mipmap", packageName);
            }
            if (id != 0) {
                return id;
            }
            Log.w(TAG, "publisher: drawable '" + name + "' not found, falling back to the app icon");
        }
        return context.getApplicationInfo().icon;
    }

    private static Uri resolveSound(Context context, String name) {
        if (name != null && !name.isEmpty()) {
            int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            if (id != 0) {
                return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + context.getPackageName() + "/" + id);
            }
            Log.w(TAG, "publisher: raw resource '" + name + "' not found, falling back to the system sound");
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}

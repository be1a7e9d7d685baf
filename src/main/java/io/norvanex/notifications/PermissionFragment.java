package io.norvanex.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

/**
 * Shows the system `POST_NOTIFICATIONS` dialog (API 33+) through an invisible `Fragment` added to
 * the activity's `FragmentManager`, which is removed right after receiving the result.
 *
 * On API <33 the status equals the notifications switch in system settings and the result is
 * delivered immediately, without a dialog.
 */
public final class PermissionFragment extends Fragment {
    /**
     * These values cross to native code as plain ints through `nativeOnPermissionResult`;
     * renumbering changes what the native side receives.
     */
    static final int STATUS_NOT_DETERMINED = 0;
    static final int STATUS_GRANTED = 1;
    static final int STATUS_DENIED = 2;

    private static final String TAG = "AxNotify";
    private static final String FRAGMENT_TAG = "axnotify_permission";

    /**
     * Results arriving with any other request code are ignored in `onRequestPermissionsResult`.
     */
    private static final int REQUEST_CODE = 41985;

    /** Saved with the fragment's state, so that a restored fragment does not ask again. */
    private static final String KEY_ASKED = "asked";

    /**
     * Number of callers awaiting the result of the current dialog: each `request()` gets a
     * callback, but only the first one shows the dialog, the rest wait for its result.
     */
    private static int sPendingRequests;

    /** Current status without a dialog. */
    static int currentStatus(Activity activity) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return enabled ? STATUS_GRANTED : STATUS_DENIED;
        }
        boolean granted = activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
        // Granted but switched off in settings is not GRANTED. Because it was granted, it falls
        // through to DENIED.
        if (granted && enabled) {
            return STATUS_GRANTED;
        }
        // Example: not granted and never answered gives NOT_DETERMINED. Not granted after an
        // answer gives DENIED. Granted but switched off gives DENIED.
        if (!granted && !NotificationStore.isPermissionAsked(activity)) {
            // Never asked yet: not a denial by the user.
            return STATUS_NOT_DETERMINED;
        }
        return STATUS_DENIED;
    }

    /**
     * Shows the system dialog if the status is not granted on API 33+; otherwise delivers the
     * current status right away.
     */
    static void request(Activity activity) {
        int status = currentStatus(activity);
        // Below API 33 there is no dialog, so DENIED is delivered as is.
        if (status == STATUS_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NotificationsBridge.deliverPermissionResult(status);
            return;
        }
        // Incremented before the dialog is shown, so the first caller counts as pending too and
        // gets its result from `flush`.
        if (++sPendingRequests > 1) {
            // The dialog is already shown; this caller gets its result in flush().
            return;
        }
        try {
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction()
                    .add(new PermissionFragment(), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Forces `onCreate` to run now, so the permission request is issued synchronously and
            // failures land in the catch below.
            manager.executePendingTransactions();
        } catch (RuntimeException e) {
            Log.e(TAG, "requestPermission: failed to show the dialog: " + e.getMessage());
            // `flush` answers every waiting caller, this one included, and resets the counter so a
            // later `request` tries the dialog again.
            flush(STATUS_DENIED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored with its activity waits for the dialog it has already shown.
        if (savedInstanceState == null) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ASKED, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Remember that the dialog has been answered, see NotificationStore.isPermissionAsked.
            NotificationStore.markPermissionAsked(activity);
        }
        // Empty `grantResults`, as for an interrupted dialog, count as a denial.
        flush(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ? STATUS_GRANTED : STATUS_DENIED);
        detach();
    }

    /** Removes the fragment from the activity. */
    private void detach() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Delivers the result to every pending caller and resets the counter. */
    private static void flush(int status) {
        int count = sPendingRequests;
        // Reset before delivering, so a callback that calls `request()` again starts a fresh
        // dialog instead of joining this one.
        sPendingRequests = 0;
        for (int i = 0; i < count; i++) {
            NotificationsBridge.deliverPermissionResult(status);
        }
    }
}

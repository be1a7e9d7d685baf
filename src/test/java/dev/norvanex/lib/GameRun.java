/*
 * Test helpers that start the app the way the launcher would, read back the messages logged under
 * the GameNative tag, and drain the main looper. A test usually calls launch first, then makes
 * bridge calls, then calls idle so that work posted to the main thread runs. Last, it compares
 * nativeLines with the calls it expects to have reached the native side.
 */
package dev.norvanex.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android would and reads what the native stand-in received. */
public final class GameRun {
    private GameRun() {
    }

    /** Launches the app's launcher activity through the package's launch intent. */
    public static NorvanexActivity launch() {
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The activity class comes from the component of the package's launch intent, so
            // whatever the manifest names as launcher is used. asSubclass throws
            // ClassCastException if that class does not extend NorvanexActivity.
            Class<? extends NorvanexActivity> activity = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(NorvanexActivity.class);
            return Robolectric.buildActivity(activity, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded is a broken test setup, so it surfaces as a
            // test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Every line the native stand-in logged, in order. */
    public static List<String> nativeLines() {
        List<String> lines = new ArrayList<>();
        // ShadowLog keeps every entry for the whole test, so lines build up across calls until
        // something calls ShadowLog.clear.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Covers YcAppBridge's Facebook and Firebase setup, the advertising id request and YcDeviceInfo.
 * Results are read from native lines, the log, the measurement SDK's local database file and
 * Robolectric shadows.
 */
package com.norderel.gameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.provider.Settings;

import com.facebook.appevents.internal.ActivityLifecycleTracker;

import dev.norvanex.lib.GameRun;
import dev.norvanex.lib.NorvanexActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YcAppBridgeTest {
    @Test
    public void facebookInitAnswersAndActivateAppTracks() {
        GameRun.launch();
        YcAppBridge.facebookInit();
        YcAppBridge.facebookActivateApp();
        assertEquals("[YcAppBridge.nativeOnFacebookInit(true)]", GameRun.nativeLines().toString());
        assertTrue(ActivityLifecycleTracker.isTracking());
    }

    /** The measurement SDK's local event store, as text. */
    private static String store(Application app) throws IOException {
        File db = app.getDatabasePath("google_app_measurement_local.db");
        // Reads the file as ISO-8859-1 so each byte maps to one char and substring checks work on
        // the raw database. A missing file counts as empty.
        return db.exists() ? new String(Files.readAllBytes(db.toPath()), StandardCharsets.ISO_8859_1) : "";
    }

    @Test
    public void firebaseLogsTypedParamsOnlyAfterInitAndWhileCollecting() throws Exception {
        Application app = GameRun.launch().getApplication();
        // Android grants these at install, Robolectric does not.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        YcAppBridge.firebaseLogEvent("before_init", "x\u001Fd\u001Fy");
        YcAppBridge.firebaseInit();
        YcAppBridge.firebaseSetCollectionEnabled(false);
        // Logged while collection is off, so it must not be stored either.
        YcAppBridge.firebaseLogEvent("while_off", null);
        YcAppBridge.firebaseSetCollectionEnabled(true);
        // score is a d (double) and hero an s (string). short_rec has no value field, and the
        // store check below shows it is never written.
        YcAppBridge.firebaseLogEvent("level_up",
                "score\u001Fd\u001F12.5\u001Ehero\u001Fs\u001Fbob\u001Eshort_rec\u001Fd");
        // A d value that does not parse as a number throws NumberFormatException out of the call,
        // so bad_num is never logged.
        assertThrows(NumberFormatException.class, () -> YcAppBridge.firebaseLogEvent("bad_num", "x\u001Fd\u001Fy"));
        assertEquals("[YcAppBridge.nativeOnFirebaseInit(true)]", GameRun.nativeLines().toString());
        // The SDK writes on its own threads. This loop polls up to 200 times, 50 ms apart (about
        // ten seconds), draining the looper each round.
        for (int i = 0; i < 200 && !store(app).contains("level_up"); i++) {
            Thread.sleep(50);
            GameRun.idle();
        }
        String e = store(app);
        // The stored event holds the key score with a java.lang.Double value, plus bob, but not
        // the text 12.5.
        assertTrue(e.contains("score") && e.contains("java.lang.Double") && e.contains("bob") && !e.contains("12.5"));
        assertFalse(e.matches("(?s).*(short_rec|bad_num|before_init|while_off).*"));
    }

    @Test
    public void requestAdvertisingIdAnswersEmptyOnceOffUiThread() throws InterruptedException {
        GameRun.launch();
        Thread ui = Thread.currentThread();
        boolean[] onUi = {false};
        // Every log line passes through this stream. It flags any line mentioning AdvertisingId
        // that is printed on the test thread, which is also the UI thread here.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                onUi[0] |= line.contains("AdvertisingId") && Thread.currentThread() == ui;
            }
        };
        YcAppBridge.requestAdvertisingId();
        // Waits up to about five seconds for the answer, then half a second more so that a second
        // answer, if any, would show up.
        for (int i = 0; i < 100 && GameRun.nativeLines().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertEquals("[YcAppBridge.nativeOnAdvertisingId()]", GameRun.nativeLines().toString());
        assertFalse(onUi[0]);
    }

    @Test
    public void deviceInfoAnswersForLaunchedActivity() {
        NorvanexActivity activity = GameRun.launch();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4294967296 bytes is 4 GiB, which getMemorySizeMb reports as 4096.
        memory.totalMem = 4294967296L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(activity.getPackageManager()).setInstallSourceInfo("com.calnefen.lift", null, "com.android.vending");
        // Fields in order: device key, model, OS version, processor, memory in MB, package name
        // and installer name.
        assertEquals("a1b2|robolectric robolectric|Android OS 15 / API-35 (ALR1.240830.041/unknown)|armeabi-v7a|4096|"
                + "com.calnefen.lift|com.android.vending", String.join("|", YcDeviceInfo.getDeviceKey(),
                YcDeviceInfo.getDeviceModel(), YcDeviceInfo.getOsVersion(), YcDeviceInfo.getProcessorType(),
                "" + YcDeviceInfo.getMemorySizeMb(), YcDeviceInfo.getPackageName(), YcDeviceInfo.getInstallerName()));
    }
}

/*
 * Gathers device and app facts for callers elsewhere: a per-device key, maker and model, OS build
 * details, primary CPU ABI, total RAM, package name and installer. Methods that need a Context
 * take it from NorvanexActivity.getContext(), so they rely on that returning a live context. Any
 * failure in those lookups turns into an empty string or zero rather than an exception.
 */
package com.norderel.gameutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import dev.norvanex.lib.NorvanexActivity;

public final class YcDeviceInfo {
    private YcDeviceInfo() {
    }

    private static Context context() {
        return NorvanexActivity.getContext();
    }

    /**
     * Returns the secure ANDROID_ID. A null value or a thrown lookup gives an empty string
     * instead, so callers never receive null.
     */
    public static String getDeviceKey() {
        try {
            String id = Settings.Secure.getString(
                    context().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                return id;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return "Android OS " + Build.VERSION.RELEASE
                + " / API-" + Build.VERSION.SDK_INT
                + " (" + Build.ID + "/" + Build.VERSION.INCREMENTAL + ")";
    }

    public static String getProcessorType() {
        // Takes the first and most preferred ABI from the platform list; an absent or empty list
        // yields an empty string.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return "";
    }

    public static int getMemorySizeMb() {
        try {
            ActivityManager activityManager =
                    (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // Converts total bytes to whole mebibytes, truncating: 4,294,967,296 bytes / 1,048,576
            // gives 4096.
            return (int) (info.totalMem / (1024L * 1024L));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName() {
        try {
            return context().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInstallerName() {
        try {
            Context context = context();
            PackageManager packageManager = context.getPackageManager();
            String installer;
            // API 30 (R) and later ask getInstallSourceInfo; older releases use
            // getInstallerPackageName. A null installer from either path becomes an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = packageManager.getInstallSourceInfo(context.getPackageName())
                        .getInstallingPackageName();
            } else {
                installer = packageManager.getInstallerPackageName(context.getPackageName());
            }
            return installer != null ? installer : "";
        } catch (Exception ignored) {
            return "";
        }
    }
}

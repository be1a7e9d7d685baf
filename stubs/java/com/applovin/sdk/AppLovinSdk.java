/*
 * Stand-in for the AppLovin MAX SDK class of the same name: one object per process that keeps the
 * settings, answers initialize with the device's country and consent geography, and hands out the
 * CMP service. The ad network is not here.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {

    private static final String TAG = "AppLovinSdk";

    private static AppLovinSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinCmpService cmpService = new AppLovinCmpService(this);
    boolean initialized;

    private AppLovinSdk() {}

    /**
     * The context is ignored here, while the real SDK uses it to set itself up; every call answers
     * the one shared object.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    /** Answers on the main thread; the country is the device locale's. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           SdkInitializationListener listener) {
        String country = configuration.context.getResources().getConfiguration().getLocales()
                .get(0).getCountry();
        Log.i(TAG, "initialize sdkKey=" + configuration.sdkKey
                + " mediationProvider=" + configuration.mediationProvider
                + " userIdentifier=" + settings.userIdentifier
                + " verboseLogging=" + settings.verboseLogging);
        AppLovinSdkConfiguration sdkConfiguration = new AppLovinSdkConfiguration(country);
        mainHandler.post(() -> {
            initialized = true;
            listener.onSdkInitialized(sdkConfiguration);
        });
    }

    /**
     * Only logs here, where the real SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "mediation debugger requested");
    }

    void post(Runnable task) {
        mainHandler.post(task);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}

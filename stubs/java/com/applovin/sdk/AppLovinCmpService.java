/*
 * Stand-in for the AppLovin MAX SDK class of the same name: shows no consent dialog, and answers
 * on the main thread with no error once the SDK was initialized, with an error before. The ad
 * network is not here.
 */
package com.applovin.sdk;

import android.app.Activity;

public final class AppLovinCmpService {

    private final AppLovinSdk sdk;

    AppLovinCmpService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        sdk.post(() -> listener.onCompleted(
                sdk.initialized ? null : new AppLovinCmpError("the SDK is not initialized")));
    }

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }
}

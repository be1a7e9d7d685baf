/*
 * Stand-in for the AppLovin MAX SDK class of the same name: keeps the verbose logging flag and the
 * user identifier, which AppLovinSdk.initialize logs. The ad network is not here.
 */
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    boolean verboseLogging;
    String userIdentifier;

    AppLovinSdkSettings() {}

    /**
     * Only logged at initialize here; it turns on no extra logging, as the real setting does.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}

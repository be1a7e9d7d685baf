/*
 * Stand-in for the AppLovin MAX SDK class of the same name: the sdk key, mediation provider and
 * context that AppLovinSdk.initialize is given. The ad network is not here.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkInitializationConfiguration {

    final String sdkKey;
    final Context context;
    final String mediationProvider;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        context = builder.context;
        mediationProvider = builder.mediationProvider;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey, context);
    }

    public static final class Builder {

        private final String sdkKey;
        private final Context context;
        private String mediationProvider;

        private Builder(String sdkKey, Context context) {
            this.sdkKey = sdkKey;
            this.context = context;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}

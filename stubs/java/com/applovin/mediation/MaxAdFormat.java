/*
 * Stand-in for the AppLovin MAX SDK class of the same name: the formats the stand-in serves. The
 * ad network is not here.
 */
package com.applovin.mediation;

public enum MaxAdFormat {
    INTERSTITIAL,
    REWARDED,
    BANNER;

    public String getLabel() {
        return name();
    }
}

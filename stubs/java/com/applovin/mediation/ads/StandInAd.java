/*
 * Part of the AppLovin MAX stand-in: the ad it serves, carrying its unit id, format, placement and
 * the stand-in's network name. No network pays for it, so the revenue is 0. The ad network is not
 * here.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

final class StandInAd implements MaxAd {

    static final String NETWORK_NAME = "MAX stand-in";

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    StandInAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    /** The error a load answers with, or null when the unit id can be served. */
    static MaxError loadError(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty()
                ? new MaxError("the ad unit id is blank") : null;
    }

    @Override public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override public String getNetworkPlacement() {
        return null;
    }

    @Override public String getPlacement() {
        return placement;
    }

    @Override public String getAdUnitId() {
        return adUnitId;
    }

    @Override public String getCreativeId() {
        return null;
    }

    @Override public MaxAdFormat getFormat() {
        return format;
    }

    @Override public double getRevenue() {
        return 0;
    }
}

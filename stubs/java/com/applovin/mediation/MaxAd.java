/*
 * Stand-in for the AppLovin MAX SDK interface of the same name: the facts of one ad that the
 * listeners receive. The ad network is not here.
 */
package com.applovin.mediation;

public interface MaxAd {

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getAdUnitId();

    String getCreativeId();

    MaxAdFormat getFormat();

    double getRevenue();
}

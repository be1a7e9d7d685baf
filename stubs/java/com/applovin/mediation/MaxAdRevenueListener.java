/*
 * Stand-in for the AppLovin MAX SDK interface of the same name: hears the revenue of each shown
 * ad. The ad network is not here.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}

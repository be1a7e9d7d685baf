/*
 * Stand-in for the AppLovin MAX SDK interface of the same name: the answers of a banner view. The
 * ad network is not here.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

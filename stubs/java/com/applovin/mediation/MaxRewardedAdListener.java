/*
 * Stand-in for the AppLovin MAX SDK interface of the same name: a fullscreen ad's answers plus the
 * reward. The ad network is not here.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);
}

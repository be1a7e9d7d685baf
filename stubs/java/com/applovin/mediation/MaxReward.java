/*
 * Stand-in for the AppLovin MAX SDK interface of the same name: the reward handed to
 * onUserRewarded. The ad network is not here.
 */
package com.applovin.mediation;

public interface MaxReward {
}

/*
 * Part of the AppLovin MAX stand-in: what MaxInterstitialAd and MaxRewardedAd share. loadAd
 * answers on the main thread; the ad is ready from a load until the next show; showing a ready ad
 * answers displayed, revenue, the reward (rewarded only), then hidden. The ad network is not here.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            // Fails only for a blank unit id; any other id loads at once, where the SDK would
            // request an ad from its networks.
            MaxError error = StandInAd.loadError(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            ready = true;
            listener.onAdLoaded(new StandInAd(adUnitId, format, null));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        MaxAd ad = new StandInAd(adUnitId, format, null);
        mainHandler.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            reward(ad);
            listener.onAdHidden(ad);
        });
    }

    void reward(MaxAd ad) {}
}

/*
 * Connects native game code to the AppLovin MAX SDK for interstitial, rewarded and banner ads, and
 * also opens the mediation debugger and the consent dialog. Native code calls the public methods.
 * The load, show, banner, debugger, consent and init calls post their work to the UI thread of the
 * activity returned by NorvanexActivity.getContext(). The two ready checks run on the caller's
 * thread instead. Each format keeps one lazily created static ad object, so show calls do nothing
 * until that format has been loaded or the banner created. SDK listener events return through the
 * notify helpers and adInfo to the native methods, tagged with a FORMAT_ code.
 */
package com.norderel.gameutils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import dev.norvanex.lib.NorvanexActivity;

public final class YcAdsBridge {

    private static final String TAG = "YcAdsBridge";
    /**
     * Format codes passed first to every per-format native callback, so the native side can tell
     * which ad object raised an event.
     */
    private static final int FORMAT_INTERSTITIAL = 0;
    private static final int FORMAT_REWARDED = 1;
    private static final int FORMAT_BANNER = 2;
    /**
     * The ASCII unit separator, a control character unlikely to appear in network names or ids,
     * placed between the six adInfo fields.
     */
    private static final String FIELD_SEPARATOR = "\u001F";

    /**
     * One shared object per format, created on the UI thread on first use and never reset here, so
     * later unitId arguments do not replace it.
     */
    private static MaxInterstitialAd interstitial;
    private static MaxRewardedAd rewarded;
    private static MaxAdView bannerView;
    /**
     * Set once the banner is added to the activity's content view; show and hide need it together
     * with a non-null bannerView.
     */
    private static boolean bannerAttached;

    private YcAdsBridge() {}

    private static Activity activity() {
        // If the current context is not an Activity, this cast throws ClassCastException in every
        // caller.
        return (Activity) NorvanexActivity.getContext();
    }

    /**
     * Settings are applied before sdk.initialize so they are in place for that call; a null or
     * empty userId leaves the identifier unset.
     */
    public static void initialize(String sdkKey, String userId, boolean verboseLogging) {
        activity().runOnUiThread(() -> {
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity());
            sdk.getSettings().setVerboseLogging(verboseLogging);
            if (userId != null && !userId.isEmpty()) {
                sdk.getSettings().setUserIdentifier(userId);
            }
            AppLovinSdkInitializationConfiguration configuration =
                    AppLovinSdkInitializationConfiguration.builder(sdkKey, activity())
                            .setMediationProvider("max")
                            .build();
            sdk.initialize(configuration, config -> {
                // A null country code is sent as an empty string, so native code always receives a
                // non-null String.
                String country = config.getCountryCode() != null ? config.getCountryCode() : "";
                // True only when the consent-flow geography is exactly GDPR; any other value
                // yields false.
                boolean gdpr = config.getConsentFlowUserGeography()
                        == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
                Log.i(TAG, "MAX initialized, country=" + country + " gdpr=" + gdpr);
                nativeOnSdkInitialized(country, gdpr);
            });
        });
    }

    /**
     * The first call creates the interstitial and its listeners, and later calls reuse it. Every
     * call starts a new loadAd, and its result arrives through the listener.
     */
    public static void loadInterstitial(String unitId) {
        activity().runOnUiThread(() -> {
            if (interstitial == null) {
                interstitial = new MaxInterstitialAd(unitId, activity());
                interstitial.setListener(new MaxAdListener() {
                    @Override public void onAdLoaded(MaxAd ad) {
                        notifyLoaded(FORMAT_INTERSTITIAL, ad);
                    }

                    // Load failures forward only the MaxError message, not the failing unit id.
                    @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                        nativeOnAdLoadFailed(FORMAT_INTERSTITIAL, error.getMessage());
                    }

                    @Override public void onAdDisplayed(MaxAd ad) {
                        notifyDisplayed(FORMAT_INTERSTITIAL, ad);
                    }

                    // Display failures report only the format, and the MaxError is dropped.
                    @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        nativeOnAdDisplayFailed(FORMAT_INTERSTITIAL);
                    }

                    @Override public void onAdHidden(MaxAd ad) {
                        notifyHidden(FORMAT_INTERSTITIAL, ad);
                    }

                    @Override public void onAdClicked(MaxAd ad) {
                        nativeOnAdClicked(FORMAT_INTERSTITIAL);
                    }
                });
                // Revenue events go through notifyRevenue, which also passes the ad to
                // YcMmpBridge.
                interstitial.setRevenueListener(ad -> notifyRevenue(FORMAT_INTERSTITIAL, ad));
            }
            interstitial.loadAd();
        });
    }

    /**
     * Reads the static field on the caller's thread without posting, and unitId is not consulted.
     * It returns false until the runnable queued by loadInterstitial has created the ad and a load
     * has finished.
     */
    public static boolean isInterstitialReady(String unitId) {
        return interstitial != null && interstitial.isReady();
    }

    /**
     * When the ad is missing or not ready, nothing happens and no callback is sent; native code
     * learns of a real show only through nativeOnAdDisplayed.
     */
    public static void showInterstitial(String unitId) {
        activity().runOnUiThread(() -> {
            if (interstitial != null && interstitial.isReady()) {
                interstitial.showAd();
            }
        });
    }

    /**
     * Follows the same lifecycle as loadInterstitial, but the object comes from
     * MaxRewardedAd.getInstance and the listener adds the reward callback.
     */
    public static void loadRewarded(String unitId) {
        activity().runOnUiThread(() -> {
            if (rewarded == null) {
                rewarded = MaxRewardedAd.getInstance(unitId, activity());
                rewarded.setListener(new MaxRewardedAdListener() {
                    @Override public void onAdLoaded(MaxAd ad) {
                        notifyLoaded(FORMAT_REWARDED, ad);
                    }

                    @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                        nativeOnAdLoadFailed(FORMAT_REWARDED, error.getMessage());
                    }

                    @Override public void onAdDisplayed(MaxAd ad) {
                        notifyDisplayed(FORMAT_REWARDED, ad);
                    }

                    @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        nativeOnAdDisplayFailed(FORMAT_REWARDED);
                    }

                    @Override public void onAdHidden(MaxAd ad) {
                        notifyHidden(FORMAT_REWARDED, ad);
                    }

                    @Override public void onAdClicked(MaxAd ad) {
                        nativeOnAdClicked(FORMAT_REWARDED);
                    }

                    // The MaxReward label and amount are not forwarded; native code learns only
                    // that a reward was earned.
                    @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        nativeOnRewardedReceivedReward();
                    }
                });
                rewarded.setRevenueListener(ad -> notifyRevenue(FORMAT_REWARDED, ad));
            }
            rewarded.loadAd();
        });
    }

    public static boolean isRewardedReady(String unitId) {
        return rewarded != null && rewarded.isReady();
    }

    public static void showRewarded(String unitId) {
        activity().runOnUiThread(() -> {
            if (rewarded != null && rewarded.isReady()) {
                rewarded.showAd();
            }
        });
    }

    /**
     * A second call returns at once and keeps the first banner and its unit id. The view is sized,
     * attached and loading before any showBanner call.
     */
    public static void createBanner(String unitId) {
        activity().runOnUiThread(() -> {
            if (bannerView != null) {
                return;
            }
            bannerView = new MaxAdView(unitId, activity());
            bannerView.setListener(new MaxAdViewAdListener() {
                @Override public void onAdLoaded(MaxAd ad) {
                    notifyLoaded(FORMAT_BANNER, ad);
                }

                @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                    nativeOnAdLoadFailed(FORMAT_BANNER, error.getMessage());
                }

                // Banner display, hide, expand and collapse events are ignored; only load results,
                // clicks and revenue reach native code.
                @Override public void onAdDisplayed(MaxAd ad) { }
                @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) { }
                @Override public void onAdHidden(MaxAd ad) { }
                @Override public void onAdClicked(MaxAd ad) {
                    nativeOnAdClicked(FORMAT_BANNER);
                }
                @Override public void onAdCollapsed(MaxAd ad) { }
                @Override public void onAdExpanded(MaxAd ad) { }
            });
            bannerView.setRevenueListener(ad -> notifyRevenue(FORMAT_BANNER, ad));

            // Converts 50 dp to pixels. For example, density 2.625 gives 131.25, which rounds to
            // 131 px; the width matches the parent.
            int bannerHeight = Math.round(50 * activity().getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bannerView.setLayoutParams(params);
            bannerView.setVisibility(View.GONE);
            // addContentView layers the banner above the existing content, and the bottom gravity
            // places it at the bottom edge, centred.
            activity().addContentView(bannerView, params);
            bannerAttached = true;
            // The banner starts hidden; showBanner reveals it.
            bannerView.loadAd();
        });
    }

    /**
     * Takes effect only once createBanner's runnable has run; before that the placement is
     * dropped, not stored.
     */
    public static void setBannerPlacement(String unitId, String placement) {
        activity().runOnUiThread(() -> {
            if (bannerView != null) {
                bannerView.setPlacement(placement);
            }
        });
    }

    /**
     * showBanner and hideBanner switch visibility and auto-refresh together, and both do nothing
     * until createBanner has attached the view.
     */
    public static void showBanner(String unitId) {
        activity().runOnUiThread(() -> {
            if (bannerView != null && bannerAttached) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.startAutoRefresh();
            }
        });
    }

    public static void hideBanner(String unitId) {
        activity().runOnUiThread(() -> {
            if (bannerView != null && bannerAttached) {
                bannerView.setVisibility(View.GONE);
                bannerView.stopAutoRefresh();
            }
        });
    }

    /**
     * Opens the SDK's mediation debugger on the UI thread; no result is reported back.
     */
    public static void showMediationDebugger() {
        activity().runOnUiThread(() -> AppLovinSdk.getInstance(activity()).showMediationDebugger());
    }

    // Shows the built-in CMP (consent dialog) and reports whether it ended with an error.
    public static void showCmpForExistingUser() {
        activity().runOnUiThread(() -> AppLovinSdk.getInstance(activity()).getCmpService()
                .showCmpForExistingUser(activity(),
                        error -> nativeOnCmpCompleted(error != null)));
    }

    private static void notifyLoaded(int format, MaxAd ad) {
        nativeOnAdLoaded(format, adInfo(ad));
    }

    private static void notifyDisplayed(int format, MaxAd ad) {
        nativeOnAdDisplayed(format, adInfo(ad));
    }

    private static void notifyHidden(int format, MaxAd ad) {
        nativeOnAdHidden(format, adInfo(ad));
    }

    /**
     * YcMmpBridge.onAppLovinImpression gets the ad before the native revenue callback, and revenue
     * is passed as the SDK's double value.
     */
    private static void notifyRevenue(int format, MaxAd ad) {
        YcMmpBridge.onAppLovinImpression(ad);
        nativeOnAdRevenuePaid(format, ad.getRevenue(), adInfo(ad));
    }

    /**
     * Joins six fields in a fixed order: network name, network placement, placement, ad unit id,
     * creative id and format label. Null parts become empty, so the count stays six. For example,
     * an ad with only network X and unit U yields X, empty, empty, U, empty, empty, joined by
     * U+001F.
     */
    private static String adInfo(MaxAd ad) {
        return safe(ad.getNetworkName()) + FIELD_SEPARATOR
                + safe(ad.getNetworkPlacement()) + FIELD_SEPARATOR
                + safe(ad.getPlacement()) + FIELD_SEPARATOR
                + safe(ad.getAdUnitId()) + FIELD_SEPARATOR
                + safe(ad.getCreativeId()) + FIELD_SEPARATOR
                + (ad.getFormat() != null ? ad.getFormat().getLabel() : "");
    }

    private static String safe(String value) {
        return value != null ? value : "";
    }

    /**
     * Implemented in native code. Every callback except the SDK-init, reward and consent ones
     * carries a FORMAT_ code.
     */
    private static native void nativeOnSdkInitialized(String countryCode, boolean isGdpr);

    private static native void nativeOnAdLoaded(int format, String adInfo);

    private static native void nativeOnAdLoadFailed(int format, String message);

    private static native void nativeOnAdDisplayed(int format, String adInfo);

    private static native void nativeOnAdDisplayFailed(int format);

    private static native void nativeOnAdHidden(int format, String adInfo);

    private static native void nativeOnAdClicked(int format);

    private static native void nativeOnAdRevenuePaid(int format, double revenue, String adInfo);

    private static native void nativeOnRewardedReceivedReward();

    private static native void nativeOnCmpCompleted(boolean hasError);
}

/*
 * Stand-in for the AppLovin MAX SDK class of the same name: a banner view that draws a plain
 * placeholder (a solid box with the word "Ad"). loadAd answers on the main thread with loaded and
 * revenue, or the failure for a blank unit id; while auto refresh is on it loads again every 30
 * seconds. The ad network is not here.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {

    private static final long REFRESH_MILLIS = 30_000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;

    private final Runnable refresh = new Runnable() {
        @Override public void run() {
            loadAd();
            mainHandler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            MaxError error = StandInAd.loadError(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            MaxAd ad = new StandInAd(adUnitId, MaxAdFormat.BANNER, placement);
            listener.onAdLoaded(ad);
            revenueListener.onAdRevenuePaid(ad);
        });
    }

    /**
     * Refresh runs only after this call, first reloading 30 seconds later; the SDK's banners
     * refresh on their own once loaded.
     */
    public void startAutoRefresh() {
        mainHandler.removeCallbacks(refresh);
        mainHandler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        mainHandler.removeCallbacks(refresh);
    }

    @Override protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getHeight() / 2f);
        float baseline = (getHeight() + paint.getTextSize() * 0.7f) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, baseline, paint);
    }
}

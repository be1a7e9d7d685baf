/*
 * Carries the id the native layer uses for this view, fixed at construction. It also offers one
 * switch that sets the wide-viewport and overview-mode settings together.
 */
package dev.norvanex.lib;

import android.content.Context;
import android.webkit.WebView;

/**
 * A web view the native layer created, registered in WebViewHelper under its id.
 */
public class NorvanexWebView extends WebView {
    public final int viewId;

    public NorvanexWebView(Context context, int viewId) {
        super(context);
        this.viewId = viewId;
    }

    /** True zooms the page out to fit the view's width. */
    public void setScalesPageToFit(boolean scalesPageToFit) {
        getSettings().setUseWideViewPort(scalesPageToFit);
        getSettings().setLoadWithOverviewMode(scalesPageToFit);
    }
}

/*
 * Shows or hides the web view registered under an id; hiding uses GONE rather than INVISIBLE, so
 * the view also gives up its layout space. Missing ids are ignored.
 */
package dev.norvanex.lib;

import android.view.View;

public final class WebViewVisibilityTask implements Runnable {
    public final int viewId;
    public final boolean visible;

    public WebViewVisibilityTask(int viewId, boolean visible) {
        this.viewId = viewId;
        this.visible = visible;
    }

    @Override
    public void run() {
        NorvanexWebView webView = WebViewHelper.webViews.get(viewId);
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

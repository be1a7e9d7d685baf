/*
 * Makes the web view registered under an id transparent; an id with no registered view is ignored.
 */
package dev.norvanex.lib;

import android.graphics.Color;

public final class WebViewBackgroundTask implements Runnable {
    public final int viewId;

    public WebViewBackgroundTask(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void run() {
        NorvanexWebView webView = WebViewHelper.webViews.get(viewId);
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}

/*
 * Passes the scale-to-fit flag to the web view registered under an id, doing nothing when no view
 * is registered for it.
 */
package dev.norvanex.lib;

public final class WebViewScaleTask implements Runnable {
    public final int viewId;
    public final boolean scalesToFit;

    public WebViewScaleTask(int viewId, boolean scalesToFit) {
        this.viewId = viewId;
        this.scalesToFit = scalesToFit;
    }

    @Override
    public void run() {
        NorvanexWebView webView = WebViewHelper.webViews.get(viewId);
        if (webView != null) {
            webView.setScalesPageToFit(scalesToFit);
        }
    }
}

/*
 * Unregisters the web view for an id and detaches it from the shared layout; an unregistered id
 * does nothing, so removing twice is harmless.
 */
package dev.norvanex.lib;

public final class WebViewRemoveTask implements Runnable {
    public final int viewId;

    public WebViewRemoveTask(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void run() {
        NorvanexWebView webView = WebViewHelper.webViews.get(viewId);
        if (webView != null) {
            WebViewHelper.webViews.remove(viewId);
            WebViewHelper.sLayout.removeView(webView);
        }
    }
}

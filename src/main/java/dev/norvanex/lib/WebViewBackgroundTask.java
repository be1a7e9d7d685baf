package dev.norvanex.lib;

public final class WebViewBackgroundTask implements Runnable {
    public final int viewId;

    public WebViewBackgroundTask(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void run() {
        NorvanexWebView webView = (NorvanexWebView) WebViewHelper.webViews.get(viewId);
        if (webView != null) {
            // Alpha is zero, so the background is fully transparent and content behind the web
            // view shows through.
            webView.setBackgroundColor(0x00000000);
        }
    }
}

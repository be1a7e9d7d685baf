/*
 * Builds a NorvanexWebView for a numeric id, adds it to the shared WebViewHelper layout at
 * wrap-content size, and registers it in WebViewHelper.webViews so the other WebView tasks can
 * find it by that id.
 */
package dev.norvanex.lib;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CreateWebViewTask implements Runnable {
    public final int viewId;

    public CreateWebViewTask(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void run() {
        NorvanexWebView webView = new NorvanexWebView(WebViewHelper.sNorvanexActivity, viewId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WebViewHelper.sLayout.addView(webView, layoutParams);
        // Registered only after it is added to the layout.
        WebViewHelper.webViews.put(viewId, webView);
    }
}

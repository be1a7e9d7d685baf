/*
 * attach, called from NorvanexActivity.onCreate, must run before any entry point, because each one
 * posts through sNorvanexActivity. Ids come from a counter and are returned before the view
 * exists. The tasks look up views in webViews by id, and the tests show that a removed id is then
 * ignored.
 */
package dev.norvanex.lib;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.FrameLayout;

/**
 * Entry points of the native layer for web views. Each runs its task on the UI thread.
 */
public final class WebViewHelper {
    static Activity sNorvanexActivity;
    static FrameLayout sLayout;
    static final SparseArray<NorvanexWebView> webViews = new SparseArray<>();

    private static int sNextViewId;

    private WebViewHelper() {
    }

    static void attach(Activity activity, FrameLayout layout) {
        sNorvanexActivity = activity;
        sLayout = layout;
    }

    public static int createWebView() {
        // Ids count up from zero and are never handed out twice, so a removed id cannot point at a
        // newer view.
        int viewId = sNextViewId++;
        sNorvanexActivity.runOnUiThread(new CreateWebViewTask(viewId));
        return viewId;
    }

    public static void removeWebView(int viewId) {
        sNorvanexActivity.runOnUiThread(new WebViewRemoveTask(viewId));
    }

    public static void setVisible(int viewId, boolean visible) {
        sNorvanexActivity.runOnUiThread(new WebViewVisibilityTask(viewId, visible));
    }

    public static void setBackgroundTransparent(int viewId) {
        sNorvanexActivity.runOnUiThread(new WebViewBackgroundTask(viewId));
    }

    public static void setScalesPageToFit(int viewId, boolean scalesToFit) {
        sNorvanexActivity.runOnUiThread(new WebViewScaleTask(viewId, scalesToFit));
    }
}

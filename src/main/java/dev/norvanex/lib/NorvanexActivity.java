/*
 * Hosts the game. onCreate loads the native library, then fills the window with a FrameLayout
 * whose first child is the GL view. WebViewHelper keeps that layout for adding web views. The
 * activity publishes itself in a static field so that bridges and showDialog can reach it without
 * a reference, and it clears that field again in onDestroy.
 */
package dev.norvanex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.norvanex.notifications.NotificationsBridge;

/**
 * The engine's activity: loads the game's native library, lays out the GL view and is the context
 * that every bridge reaches through getContext().
 */
public class NorvanexActivity extends Activity {
    /** The game's native library, libgame.so. */
    private static final String GAME_LIBRARY = "game";

    /**
     * Set in onCreate and cleared in onDestroy. It is null before the first activity is created
     * and after that activity is destroyed.
     */
    private static NorvanexActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view is built, so the native methods used by the views created below
        // are already bound.
        System.loadLibrary(GAME_LIBRARY);
        sContext = this;

        FrameLayout layout = new FrameLayout(this);
        layout.addView(new NorvanexGLSurfaceView(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Attached before setContentView so that web views created later are added on top of the
        // GL view, in this same layout.
        WebViewHelper.attach(this, layout);
        setContentView(layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap on a reminder while the game runs.
        NotificationsBridge.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older activity's destruction from clearing a newer activity that may
        // already have replaced sContext.
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    /** Shows the engine's message box: a title, a message and one OK button that does nothing else. */
    public static void showDialog(final String title, final String message) {
        // The dialog is built on the UI thread because callers may arrive from the native side on
        // another thread.
        final Activity activity = sContext;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new NoOpDialogClickListener())
                .show());
    }
}

/*
 * Lifecycle tests of the game activity. Launching must make it the context returned by getContext
 * and place the shared layout, holding the GL surface view, under the content view. A reminder tap
 * sent to a running activity as a new intent must reach the native layer, and destroying the
 * activity must clear the context.
 */
package dev.norvanex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import io.norvanex.notifications.NotificationsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NorvanexActivityTest {

    @Test
    public void launchedActivityIsTheContextAndReachesTheNativeLayer() {
        NorvanexActivity activity = GameRun.launch();
        assertSame(activity, NorvanexActivity.getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child must be the layout held in WebViewHelper.sLayout, and
        // that layout's first child the GL surface view.
        assertSame(WebViewHelper.sLayout, content.getChildAt(0));
        assertTrue(WebViewHelper.sLayout.getChildAt(0) instanceof NorvanexGLSurfaceView);

        // A scheduled-ids query right after launch shows that the bridge can already call native
        // code; nothing is scheduled, so the list is empty.
        NotificationsBridge.queryScheduledIds();
        assertEquals("NotificationsBridge.nativeOnScheduledIds([])", GameRun.nativeLines().get(0));
    }

    @Test
    public void reminderTapWhileRunningReachesTheNativeLayerAndDestroyClearsTheContext() {
        ActivityController<NorvanexActivity> controller =
                Robolectric.buildActivity(NorvanexActivity.class).setup();
        // newIntent delivers the extras as a running activity would get them; the id 7 and payload
        // daily show up in the logged call.
        controller.newIntent(new Intent().putExtra("axnotify_id", 7)
                .putExtra("axnotify_payload", "daily"));
        assertEquals("NotificationsBridge.nativeOnNotificationOpened(7, daily)",
                GameRun.nativeLines().get(0));

        // The activity goes through pause and stop before destroy, as in a real teardown; after
        // destroy, getContext must return null.
        controller.pause().stop().destroy();
        assertNull(NorvanexActivity.getContext());
    }
}

/*
 * Exercises the engine's Java side after a launch: the message box, web views driven by id, media
 * playback of a generated WAV file, and a two-pointer touch cancel. Work posted to the main looper
 * is drained with GameRun.idle or idleFor. Work on other threads, such as the GL thread, is
 * awaited by polling the native lines.
 */
package dev.norvanex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

    @Test
    public void messageBoxShowsTitleAndMessageAndOkClosesIt() {
        GameRun.launch();
        NorvanexActivity.showDialog("Saved", "Your progress is kept.");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getTitle());
        assertEquals("Your progress is kept.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal is processed on the looper, so the looper is drained before checking.
        GameRun.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webViewsAreCreatedChangedAndRemovedByTheirIds() {
        GameRun.launch();
        int first = WebViewHelper.createWebView();
        int second = WebViewHelper.createWebView();
        assertTrue(first != second);
        // The layout holds the GL view plus the two new web views, which shows creation has
        // already run.
        assertEquals(3, WebViewHelper.sLayout.getChildCount());
        NorvanexWebView view = WebViewHelper.webViews.get(first);

        WebViewHelper.setVisible(first, false);
        WebViewHelper.setScalesPageToFit(first, true);
        WebViewHelper.setBackgroundTransparent(first);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getSettings().getLoadWithOverviewMode());
        assertTrue(view.getSettings().getUseWideViewPort());
        // setBackgroundTransparent leaves a fully transparent background color.
        assertEquals(0x00000000, shadowOf(view).getBackgroundColor());
        WebViewHelper.setScalesPageToFit(first, false);
        assertFalse(view.getSettings().getLoadWithOverviewMode());

        WebViewHelper.removeWebView(first);
        // Removing twice and then changing the removed id must have no effect. The child count
        // drops by one, and the removed view keeps its GONE state.
        WebViewHelper.removeWebView(first);
        WebViewHelper.setVisible(first, true);
        assertEquals(2, WebViewHelper.sLayout.getChildCount());
        assertEquals(View.GONE, view.getVisibility());
        // After removal, the second web view moves up to index 1, right after the GL view.
        assertEquals(WebViewHelper.webViews.get(second), WebViewHelper.sLayout.getChildAt(1));
    }

    @Test
    public void mediaPlaysStopsOnceAndReportsItsTime() throws Exception {
        GameRun.launch();
        NorvanexMediaEngine engine = new NorvanexMediaEngine(42L);
        engine.open(writeSilentWav().toURI().toString());
        engine.play();
        // Waits for event 1, which MediaStateTask reports once play has started.
        idleUntil("NorvanexMediaEngine.nativeEvent(1)");

        engine.requestCurrentTime();
        GameRun.idle();
        String time = GameRun.nativeLines().get(GameRun.nativeLines().size() - 1);
        // The time line carries the native object 42 and a decimal number of seconds.
        assertTrue(time, time.matches("NorvanexMediaEngine\\.nativeStoreCurrentTime\\(42, \\d+\\.\\d+\\)"));

        engine.stop();
        idleUntil("NorvanexMediaEngine.nativeEvent(2)");
        // Running the state task again after stop must not report event 2 a second time.
        new MediaStateTask(engine).run();
        assertEquals(1, Collections.frequency(GameRun.nativeLines(), "NorvanexMediaEngine.nativeEvent(2)"));
    }

    @Test
    public void twoPointerCancelReachesTheNativeLayer() throws Exception {
        NorvanexActivity activity = GameRun.launch();
        // Child 0 of the helper's layout is the GL view added in onCreate.
        NorvanexGLSurfaceView view = (NorvanexGLSurfaceView) WebViewHelper.sLayout.getChildAt(0);
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 5;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10f;
        coords[0].y = 20f;
        coords[1].x = 30f;
        coords[1].y = 40f;
        long now = SystemClock.uptimeMillis();
        // The event holds two pointers: id 0 at (10, 20) and id 5 at (30, 40).
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 2,
                pointers, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)));

        String expected = "NorvanexRenderer.nativeTouchesCancel([0, 5], [10.0, 30.0], [20.0, 40.0])";
        // The cancel runs on the GL thread, so this polls up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && !GameRun.nativeLines().contains(expected); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(expected), GameRun.nativeLines());
    }

    private static void idleUntil(String line) throws InterruptedException {
        // Up to 400 rounds. Each advances the looper 50 ms and sleeps 5 ms for player threads,
        // which is up to 20 seconds of looper time.
        for (int i = 0; i < 400 && !GameRun.nativeLines().contains(line); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(GameRun.nativeLines().toString(), GameRun.nativeLines().contains(line));
    }

    /** One second of 8 kHz 16-bit mono silence. */
    private static File writeSilentWav() throws IOException {
        // 8000 samples per second at 2 bytes each gives 16000 data bytes for one second.
        int dataSize = 16000;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header holds RIFF size 36 plus the data, then a 16-byte PCM fmt chunk (one
        // channel, 8000 Hz, byte rate 16000, block align 2, 16 bits), then the data chunk size.
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        File file = File.createTempFile("silence", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }
}

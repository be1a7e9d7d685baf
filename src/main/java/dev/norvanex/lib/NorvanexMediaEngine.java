/*
 * Each control call is posted to the main looper, which keeps the calls in order. open must
 * therefore be posted before play, stop or requestCurrentTime touch mPlayer. State changes arrive
 * through the listener and become native events via MediaStateTask. MediaTimeTask reports the
 * playback position.
 */
package dev.norvanex.lib;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Media playback for the native layer. The player is created and used on the main thread; state
 * changes and time requests are reported to the native object mNativeObj.
 */
public class NorvanexMediaEngine implements Player.Listener {
    final long mNativeObj;
    /**
     * Shared with MediaStateTask. EngineJobsTest shows that running that task again after a stop
     * does not report the stop twice.
     */
    final AtomicInteger mState = new AtomicInteger();
    ExoPlayer mPlayer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public NorvanexMediaEngine(long nativeObj) {
        mNativeObj = nativeObj;
    }

    public void open(final String uri) {
        mHandler.post(() -> {
            mPlayer = new ExoPlayer.Builder(NorvanexActivity.getContext()).build();
            mPlayer.addListener(this);
            mPlayer.setMediaItem(MediaItem.fromUri(uri));
            mPlayer.prepare();
        });
    }

    public void play() {
        mHandler.post(() -> mPlayer.play());
    }

    public void stop() {
        mHandler.post(() -> mPlayer.stop());
    }

    public void requestCurrentTime() {
        mHandler.post(new MediaTimeTask(this));
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Runs the task directly, because the player is built on the main thread and ExoPlayer
        // calls its listeners there.
        new MediaStateTask(this).run();
    }

    native void nativeEvent(int event);

    static native void nativeStoreCurrentTime(long nativeObj, double seconds);
}

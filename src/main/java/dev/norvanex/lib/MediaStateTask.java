/*
 * Polls the player's playback state and mirrors it into the engine's shared mState, with a native
 * event: ready or buffering set 3 and send event 1, and idle sets 4 and sends event 2.
 */
package dev.norvanex.lib;

import androidx.media3.common.Player;

public final class MediaStateTask implements Runnable {
    public final NorvanexMediaEngine engine;

    public MediaStateTask(NorvanexMediaEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // With no player, mState and events are left unchanged.
        if (engine.mPlayer == null) {
            return;
        }

        int playbackState = engine.mPlayer.getPlaybackState();
        // Ready or buffering: report playing
        if (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING) {
            engine.mState.set(3);
            engine.nativeEvent(1);
        } else if (playbackState == Player.STATE_IDLE && engine.mState.get() != 4) {
            // Idle: report stopped once
            engine.mState.set(4);
            engine.nativeEvent(2);
        }
    }
}

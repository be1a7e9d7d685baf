package dev.norvanex.lib;

public final class MediaStateTask implements Runnable {
    public final NorvanexMediaEngine engine;

    public MediaStateTask(NorvanexMediaEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.mPlayer == null) {
            return;
        }

        int playbackState = engine.mPlayer.getPlaybackState();
        // 3 = ready, 2 = buffering: report playing
        if (playbackState == 3 || playbackState == 2) {
            // Ready and buffering send event 1 on every run. The idle branch checks mState, so
            // event 2 fires only once per stop.
            engine.mState.set(3);
            engine.nativeEvent(1);
        } else if (playbackState == 1 && engine.mState.get() != 4) {
            // 1 = idle: report stopped once
            engine.mState.set(4);
            engine.nativeEvent(2);
        }
    }
}

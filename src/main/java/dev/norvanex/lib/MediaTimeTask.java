/*
 * Pushes the player's position to native code in seconds by dividing milliseconds by 1000.0, so
 * 2500 ms is stored as 2.5.
 */
package dev.norvanex.lib;

public final class MediaTimeTask implements Runnable {
    public final NorvanexMediaEngine engine;

    public MediaTimeTask(NorvanexMediaEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.mPlayer != null) {
            NorvanexMediaEngine.nativeStoreCurrentTime(engine.mNativeObj, engine.mPlayer.getCurrentPosition() / 1000.0);
        }
    }
}

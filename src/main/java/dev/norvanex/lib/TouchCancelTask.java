/*
 * Hands a cancelled touch's pointer ids and coordinates to the view's renderer unchanged. The
 * arrays are held by reference, not copied.
 */
package dev.norvanex.lib;

public final class TouchCancelTask implements Runnable {
    public final int[] ids;
    public final float[] xs;
    public final float[] ys;
    public final NorvanexGLSurfaceView view;

    public TouchCancelTask(NorvanexGLSurfaceView view, int[] ids, float[] xs, float[] ys) {
        this.ids = ids;
        this.xs = xs;
        this.ys = ys;
        this.view = view;
    }

    @Override
    public void run() {
        view.mRenderer.handleActionCancel(this.ids, this.xs, this.ys);
    }
}

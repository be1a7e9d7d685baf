/*
 * Puts the renderer into an OpenGL ES 2 view. It turns a cancelled touch gesture into per-pointer
 * arrays, which a TouchCancelTask carries to the GL thread.
 */
package dev.norvanex.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view. A cancelled gesture goes to the renderer on the GL thread.
 */
public class NorvanexGLSurfaceView extends GLSurfaceView {
    final NorvanexRenderer mRenderer;

    public NorvanexGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        mRenderer = new NorvanexRenderer();
        setRenderer(mRenderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_CANCEL is forwarded. The arrays line up index by index, so pointers 0 and 5
        // give ids [0, 5].
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            int count = event.getPointerCount();
            int[] ids = new int[count];
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                ids[i] = event.getPointerId(i);
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
            }
            queueEvent(new TouchCancelTask(this, ids, xs, ys));
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}

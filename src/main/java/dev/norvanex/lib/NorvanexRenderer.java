/*
 * The three GL callbacks are empty. The only work is passing the cancel arrays, which arrive on
 * the GL thread, unchanged to the native method.
 */
package dev.norvanex.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the engine's renderer, whose drawing lives in the native game: it draws
 * nothing and hands touch input to the native layer.
 */
public class NorvanexRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /**
     * Called from TouchCancelTask on the GL thread. Each array has one entry per pointer, in the
     * same order.
     */
    public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
        nativeTouchesCancel(ids, xs, ys);
    }

    private static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);
}

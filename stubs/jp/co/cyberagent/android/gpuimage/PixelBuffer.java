package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the GPU device, which these machines lack. gpuimage's own PixelBuffer makes an EGL
 * pbuffer surface to render into; here there is no EGL. This one takes the renderer, runs its GL
 * code (surface created, sized, one frame drawn) without a surface, and, as there is nothing to
 * read back, gives a blank bitmap of the asked size. A build for a device leaves stubs/ out and
 * uses gpuimage's own.
 */
public class PixelBuffer {
    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // This passes null for the GL10 and EGLConfig, which gpuimage's own class takes from its
        // EGL setup.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public Bitmap getBitmap() {
        renderer.onDrawFrame(null);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
    }
}

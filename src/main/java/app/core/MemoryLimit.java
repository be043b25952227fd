/*
 * getLimit probes the GPU on its first call and caches the answer in a static field, so the EGL
 * work runs once per process.
 */
package app.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The longest bitmap side the device's GPU can draw (its largest texture), read once; 0 when unknown.
 */
final class MemoryLimit {
    /**
     * -1 means not yet probed; a failed probe stores 0, which is not below zero, so it is never
     * retried.
     */
    private static int limit = -1;

    private MemoryLimit() {
    }

    /**
     * Synchronized so that concurrent first callers do not each run the probe.
     */
    static synchronized int getLimit() {
        if (limit < 0) {
            limit = readMaxTextureSize();
        }
        return limit;
    }

    private static int readMaxTextureSize() {
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            // Asks for one config that can render OpenGL ES 2; without one there is nothing to
            // make current.
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer is enough, because glGetIntegerv only needs a current context, not a
            // visible surface.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            int[] size = new int[1];
            // If the context cannot be made current, size stays 0.
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            }
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            return size[0];
        } catch (Throwable e) {
            return 0;
        } finally {
            // Terminate runs on every path once a display was obtained, including the early
            // returns and exceptions.
            if (display != null && display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglTerminate(display);
            }
        }
    }
}

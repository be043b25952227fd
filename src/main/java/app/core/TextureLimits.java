/*
 * Reports the widest pbuffer width offered by any EGL config of the default display, queried on
 * the first call and kept in a static field. The result is never below 2048, since query gives 0
 * on any failure and the larger value is kept.
 */
package app.core;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The largest bitmap side the GPU can draw, read once from the EGL configs; 2048 when it can't be read.
 */
public final class TextureLimits {

    private static final int DEFAULT_MAX = 2048;
    private static int maxTextureSize;

    private TextureLimits() {
    }

    public static synchronized int getMaxTextureSize() {
        // Zero means not yet queried; after the first call the value is at least 2048, so EGL is
        // asked only once.
        if (maxTextureSize == 0) {
            maxTextureSize = Math.max(DEFAULT_MAX, query());
        }
        return maxTextureSize;
    }

    private static int query() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] count = new int[1];
            // This first call passes no array and only fills count with the number of configs, so
            // the array below can be sized.
            egl.eglGetConfigs(display, null, 0, count);
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglGetConfigs(display, configs, count[0], count);
            int max = 0;
            int[] value = new int[1];
            for (EGLConfig config : configs) {
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                max = Math.max(max, value[0]);
            }
            egl.eglTerminate(display);
            return max;
        } catch (Throwable e) {
            return 0;
        }
    }
}

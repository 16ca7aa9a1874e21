/*
 * Sets up EGL for a GLSurfaceView or a GLTextureView so that it first asks for a
 * 16-bit-per-channel floating-point RGBA config and falls back to 8-bit RGBA, and creates window
 * surfaces with an empty attribute list while logging the colorspace each surface reports. Each
 * view type gets its own static chooser and surface-factory pair with identical bodies; they keep
 * no state, so the same instances serve every view. A view is wired up through initGLSurface or
 * initGLTexture, and its chooser logs extension support before picking a config. Two context
 * helpers read the system brightness setting and the default display's desired maximum luminance.
 */
package com.vivo.fastrenderengine.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.view.Display;

import com.vivo.fastrenderengine.glrender.GLTextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GLSurfaceUtils {
    private static final String TAG = "GLSurfaceUtils";
    /**
     * Surface factory for GLSurfaceView. The attribute list holds only EGL_NONE, so no colorspace
     * is requested and the surface gets the driver default; the colorspace query afterwards only
     * feeds the log, printed next to the scRGB-linear constant for comparison. If
     * eglCreateWindowSurface throws IllegalArgumentException, the error is logged and null is
     * returned instead of propagating.
     */
    private static GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory
            = new GLSurfaceView.EGLWindowSurfaceFactory() {

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            EGLSurface result = null;
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, new int[]{
                        EGL10.EGL_NONE
                });
                int[] value = new int[1];
                boolean success = egl.eglQuerySurface(display, result, GLSurfaceUtils.EGL_GL_COLORSPACE_KHR, value);
                LogUtils.d(TAG, "eglCreateWindowSurface " + result + " success " + success + " re " + value[0] + " " + GLSurfaceUtils.EGL_GL_COLORSPACE_SCRGB_LINEAR_EXT);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "eglCreateWindowSurface", e);
            }
            return result;
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    };
    /**
     * Config chooser for GLSurfaceView. It asks EGL for at most one config, so configs[0] is the
     * first match in EGL's own sort order.
     */
    private static GLSurfaceView.EGLConfigChooser eGLConfigChooser = new GLSurfaceView.EGLConfigChooser() {

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Only logs which colorspace and float-format extensions the display lists; the
            // attributes below are requested whatever it finds.
            checkHdrInfo(egl, display);

            // Float request: window and pbuffer support, at least 16 bits in each of R, G, B and
            // A, and float components through EGL_COLOR_COMPONENT_TYPE_EXT.
            int[] configAttribs = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_RED_SIZE, 16,
                    EGL10.EGL_GREEN_SIZE, 16,
                    EGL10.EGL_BLUE_SIZE, 16,
                    EGL10.EGL_ALPHA_SIZE, 16,
                    EGL_COLOR_COMPONENT_TYPE_EXT, EGL_COLOR_COMPONENT_TYPE_FLOAT_EXT,
                    EGL10.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[1];
            int numConfigs[] = new int[1];
            boolean result = egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs);
            // Both a failed call and a successful call with no match take this branch: a display
            // without float configs returns true with numConfigs[0] == 0, and it still falls back.
            if (!result || numConfigs[0] <= 0) {
                result = egl.eglChooseConfig(display, RGBA_8888_CONFIG_ATTRIBS, configs, 1, numConfigs);
            }
            LogUtils.e(TAG, result + " " + configs[0]);

            int[] value = new int[1];
            // Reads back the red depth of the config actually returned, so the log shows whether
            // the float request (16 or more) or the 8-bit fallback took effect.
            egl.eglGetConfigAttrib(display, configs[0], EGL10.EGL_RED_SIZE, value);
            LogUtils.e(TAG, result + " " + value[0]);

            // If no float config matched, an RGBA8888 config is used, as without the full effect.
            return configs[0];
        }
    };

    /**
     * Same surface factory as above, implementing the GLTextureView interface; both view types
     * behave alike only while the two bodies are kept in step.
     */
    private static GLTextureView.EGLWindowSurfaceFactory windowSurfaceFactory2
            = new GLTextureView.EGLWindowSurfaceFactory() {

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            EGLSurface result = null;
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, new int[]{
                        EGL10.EGL_NONE
                });
                int[] value = new int[1];
                boolean success = egl.eglQuerySurface(display, result, GLSurfaceUtils.EGL_GL_COLORSPACE_KHR, value);
                LogUtils.d(TAG, "eglCreateWindowSurface " + result + " success " + success + " re " + value[0] + " " + GLSurfaceUtils.EGL_GL_COLORSPACE_SCRGB_LINEAR_EXT);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "eglCreateWindowSurface", e);
            }
            return result;
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    };
    /**
     * Counterpart of the GLSurfaceView chooser for GLTextureView, with the same float request,
     * RGBA8888 fallback and logging.
     */
    private static GLTextureView.EGLConfigChooser eGLConfigChooser2 = new GLTextureView.EGLConfigChooser() {

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            checkHdrInfo(egl, display);

            int[] configAttribs = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_RED_SIZE, 16,
                    EGL10.EGL_GREEN_SIZE, 16,
                    EGL10.EGL_BLUE_SIZE, 16,
                    EGL10.EGL_ALPHA_SIZE, 16,
                    EGL_COLOR_COMPONENT_TYPE_EXT, EGL_COLOR_COMPONENT_TYPE_FLOAT_EXT,
                    EGL10.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[1];
            int numConfigs[] = new int[1];
            boolean result = egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs);
            if (!result || numConfigs[0] <= 0) {
                result = egl.eglChooseConfig(display, RGBA_8888_CONFIG_ATTRIBS, configs, 1, numConfigs);
            }
            LogUtils.e(TAG, result + " " + configs[0]);

            int[] value = new int[1];
            egl.eglGetConfigAttrib(display, configs[0], EGL10.EGL_RED_SIZE, value);
            LogUtils.e(TAG, result + " " + value[0]);

            return configs[0];
        }
    };
    /**
     * EGL extension enums used as attribute keys and values: the colorspace key is queried on new
     * surfaces, and the component-type key with the float value is part of the float config
     * request.
     */
    private static final int EGL_GL_COLORSPACE_KHR = 0x309D;
    private static final int EGL_GL_COLORSPACE_BT2020_LINEAR_EXT = 0x333F;
    private static final int EGL_GL_COLORSPACE_BT2020_PQ_EXT = 0x3540;

    private static final int EGL_GL_COLORSPACE_SCRGB_LINEAR_EXT = 0x3350;
    private static final int EGL_COLOR_COMPONENT_TYPE_EXT = 0x3339;
    private static final int EGL_COLOR_COMPONENT_TYPE_FIXED_EXT = 0x333A;
    private static final int EGL_COLOR_COMPONENT_TYPE_FLOAT_EXT = 0x333B;
    private static final int EGL_GL_COLORSPACE_SCRGB_EXT = 0x3351;
    /** The config both choosers fall back to when no float config matches. */
    private static final int[] RGBA_8888_CONFIG_ATTRIBS = new int[]{
            EGL10.EGL_RENDERABLE_TYPE, 4,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_NONE
    };

    /**
     * Writes one debug or error line per extension and changes nothing else. A null extension
     * string makes all three checks report unsupported; matching is by substring within the
     * space-separated list.
     */
    private static void checkHdrInfo(EGL10 egl, EGLDisplay display) {
        String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);

        // Check for EGL_KHR_gl_colorspace extension
        if (extensions != null && extensions.contains("EGL_KHR_gl_colorspace")) {
            LogUtils.d(TAG, "Device supports EGL_KHR_gl_colorspace");
        } else {
            LogUtils.e(TAG, "Device does not support EGL_KHR_gl_colorspace");
        }

        // Check for EGL_EXT_gl_colorspace_scrgb extension
        if (extensions != null && extensions.contains("EGL_EXT_gl_colorspace_scrgb")) {
            LogUtils.d(TAG, "Device supports EGL_EXT_gl_colorspace_scrgb");
        } else {
            LogUtils.e(TAG, "Device does not support EGL_EXT_gl_colorspace_scrgb");
        }

        // Check for EGL_EXT_pixel_format_float extension
        if (extensions != null && extensions.contains("EGL_EXT_pixel_format_float")) {
            LogUtils.d(TAG, "Device supports EGL_EXT_pixel_format_float");
        } else {
            LogUtils.e(TAG, "Device does not support EGL_EXT_pixel_format_float");
        }
    }

    /**
     * Both calls must come before setRenderer, because GLSurfaceView rejects a new config chooser
     * or surface factory once its render thread exists.
     */
    public static void initGLSurface(GLSurfaceView glSurfaceView) {
        glSurfaceView.setEGLConfigChooser(eGLConfigChooser);
        glSurfaceView.setEGLWindowSurfaceFactory(windowSurfaceFactory);
    }

    public static void initGLTexture(GLTextureView glSurfaceView) {
        glSurfaceView.setEGLConfigChooser(eGLConfigChooser2);
        glSurfaceView.setEGLWindowSurfaceFactory(windowSurfaceFactory2);
    }

    /**
     * 获取当前屏幕亮度
     * @param context
     * @return the brightness setting, or -1 if it is not set
     */
    public static float getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            // SettingNotFoundException is thrown only when the setting is absent; its stack trace
            // is printed and -1 is returned.
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        // Multiplying by 1.0f only widens to float with no scaling, so a stored 128 comes back as
        // 128.0f.
        return nowBrightnessValue * 1.0f;
    }

    /**
     * Returns the default display's HDR desired maximum luminance from Display.HdrCapabilities,
     * not an SDR-specific value. Nothing is cached, so each call queries DisplayManager again.
     */
    public static float getMaxSdrNits(Context context) {
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null && display.getHdrCapabilities() != null) {
            return display.getHdrCapabilities().getDesiredMaxLuminance();
        } else {
            // Fixed fallback when there is no display or no HDR capabilities; callers cannot tell
            // it apart from a real reading of 300.
            return 300f;
        }
    }
}

/*
 * Attaches light effects to GL views through one shared instance. Each add method creates the
 * effect from the view's context, installs it as the view's renderer, turns off focus, and
 * registers a frame listener that calls renderOnce, so the effect decides when frames are drawn. A
 * null view makes an add method return null and a remove method do nothing. addGlobalEffect also
 * makes the surface transparent and, when the surface is created, may shrink its buffer according
 * to screen size and device tier. The remove methods only clear the view's renderer.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.vivo.fastrenderengine.glrender.GLRenderView;
import com.vivo.fastrenderengine.glrender.GLTextureRenderView;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.globallight.GlobalLightEffect;
import com.vivo.systemlighteffect.globallight.GlobalLightForInnerEffect;
import com.vivo.systemlighteffect.recognition.RecognitionEffect;

public class GlobalEffectManager {
    /**
     * Integer arithmetic: 1200*4/3 is 4800/3, which gives 1600. This is the largest side, in
     * pixels, a surface keeps before scaling.
     */
    public static final int SCALE_THRESHOLD = 1200*4/3;
    public static final float SURFACE_SCALE_LITE = 0.8f;
    public static final float SURFACE_SCALE_LITE_PAD = 0.625f;
    public static final float SURFACE_SCALE_LOW = 0.5f;
    private static final String TAG = "GlobalEffectManager";

    /**
     * volatile makes sure the double-checked lock in getInstance never hands out a reference to a
     * partly built object.
     */
    private static volatile GlobalEffectManager sInstance = null;
    private GlobalEffectManager() {
    }

    public static GlobalEffectManager getInstance() {
        if (sInstance == null) {
            synchronized (GlobalEffectManager.class) {
                if (sInstance == null) {
                    sInstance = new GlobalEffectManager();
                }
            }
        }
        return sInstance;
    }

    public GlobalLightEffect addGlobalEffect(final GLRenderView glRenderView) {
        GlobalLightEffect globalLightEffect = null;
        if (glRenderView != null) {
            globalLightEffect = new GlobalLightEffect(glRenderView.getContext());
            glRenderView.setRender(globalLightEffect);
            glRenderView.setBackgroundColor(Color.TRANSPARENT);
            glRenderView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            // 环境光只展示，不做交互
            glRenderView.setFocusable(false);
            globalLightEffect.setGLRenderView(glRenderView);
            // Each frame update from the effect asks the view for exactly one render, so nothing
            // is drawn without an update.
            globalLightEffect.addFrameUpdateListener(frameInfo -> glRenderView.renderOnce());

            final GlobalLightEffect finalGlobalLightEffect = globalLightEffect;
            glRenderView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    LogUtils.d("GlobalLightEffect", "surfaceCreated width: " + glRenderView.getWidth() + ", height: " + glRenderView.getHeight());
                    // e.g. a 1440x3200 view gives 1600/3200 = 0.5, while a 1080x1500 view gives
                    // more than 1 and is capped at 1.0. A view still 0x0 divides by 0f, which
                    // gives Infinity, so the result is also 1.0.
                    float scale = Math.min(1.0f, SCALE_THRESHOLD / (float)Math.max(glRenderView.getWidth(), glRenderView.getHeight()));
                    // Lite is checked first, so a device reporting both lite and low gets only the
                    // lite factor: 0.625 on a pad, otherwise 0.8.
                    if (DeviceUtils.getInstance().isLiteEffect()) {
                        scale *= (ScreenUtils.isPadDevice() ? SURFACE_SCALE_LITE_PAD : SURFACE_SCALE_LITE);
                    } else if (DeviceUtils.getInstance().isLowEffect()) {
                        scale *= SURFACE_SCALE_LOW;
                    }

                    LogUtils.d(TAG, "surfaceCreated scale = " + scale);
                    // Below 1.0 the effect is put into scale mode and the surface buffer gets a
                    // smaller fixed size; e.g. 1440x3200 at 0.5 times 0.8, which is 0.4, becomes
                    // 576x1280. The int casts truncate any fraction.
                    if (scale < 1.0f) {
                        finalGlobalLightEffect.setIsUseScaleMode(true);
                        int fixWidth = (int)(glRenderView.getWidth() * scale);
                        int fixHeight = (int)(glRenderView.getHeight() * scale);
                        surfaceHolder.setFixedSize(fixWidth, fixHeight);
                        LogUtils.d(TAG, "surfaceCreated setFixedSize fixWidth: " + fixWidth + " fixHeight: " + fixHeight + " scale: " + scale);
                    } else {
                        finalGlobalLightEffect.setIsUseScaleMode(false);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });
        }

        return globalLightEffect;
    }

    /**
     * Unlike addGlobalEffect, this does not call setGLRenderView and adds no surface callback, so
     * the surface is never shrunk.
     */
    public GlobalLightForInnerEffect addInnerGlobalEffect(final GLRenderView glRenderView) {
        GlobalLightForInnerEffect globalLightEffect = null;
        if (glRenderView != null) {
            globalLightEffect = new GlobalLightForInnerEffect(glRenderView.getContext());
            glRenderView.setRender(globalLightEffect);
            glRenderView.setBackgroundColor(Color.TRANSPARENT);
            glRenderView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            // 环境光只展示，不做交互
            glRenderView.setFocusable(false);
            globalLightEffect.addFrameUpdateListener(frameInfo -> glRenderView.renderOnce());
        }

        return globalLightEffect;
    }

    /**
     * The texture-view variant sets no background color or surface format; otherwise it wires the
     * effect the same way.
     */
    public GlobalLightForInnerEffect addInnerGlobalEffect(final GLTextureRenderView glTextureRenderView) {
        GlobalLightForInnerEffect globalLightEffect = null;
        if (glTextureRenderView != null) {
            globalLightEffect = new GlobalLightForInnerEffect(glTextureRenderView.getContext());
            glTextureRenderView.setRender(globalLightEffect);
            // 环境光只展示，不做交互
            glTextureRenderView.setFocusable(false);
            globalLightEffect.addFrameUpdateListener(frameInfo -> glTextureRenderView.renderOnce());
        }

        return globalLightEffect;
    }

    /**
     * Only sets the renderer to null; the effect object and its frame listener are not touched
     * here.
     */
    public void removeGlobalEffect(GLRenderView glRenderView) {
        if (glRenderView != null) {
            glRenderView.setRender(null);
        }
    }

    public RecognitionEffect addRecognitionEffect(final GLRenderView glRenderView) {
        RecognitionEffect recognitionEffect = null;
        if (glRenderView != null) {
            recognitionEffect = new RecognitionEffect(glRenderView.getContext());
            glRenderView.setRender(recognitionEffect);
            // 环境光只展示，不做交互
            glRenderView.setFocusable(false);
            recognitionEffect.addFrameUpdateListener(frameInfo -> glRenderView.renderOnce());
        }

        return recognitionEffect;
    }

    public void removeRecognitionEffect(GLRenderView glRenderView) {
        if (glRenderView != null) {
            glRenderView.setRender(null);
        }
    }
}

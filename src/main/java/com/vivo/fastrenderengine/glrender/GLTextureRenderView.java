/*
 * Hosts a GLRender inside a GLTextureView that is its own renderer, turning the surface-created,
 * surface-changed and draw callbacks into onInit, onResize and onDraw on the current GLRender. It
 * has no HDR handling.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.GLSurfaceUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 该类不支持HDR
 */
public class GLTextureRenderView extends GLTextureView implements GLTextureView.Renderer{
    private static final String TAG="GLRenderView";
    private GLRender mRender;
    private boolean mIsSupportHdr = false;
    public GLTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLTextureRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * GLTextureRenderView
     * @param context
     * @param isSupportHdr
     *    isSupportHdr 当前使用场景是否支持HDR
     */
    public GLTextureRenderView(Context context, boolean isSupportHdr) {
        super(context,null);
        mIsSupportHdr = isSupportHdr;
        init();
    }
    public GLTextureRenderView(Context context, GLRender render) {
        this(context);
        mRender = render;

    }

    /**
     * The setup order matches GLRenderView.init: the config chooser and the GL ES 3 client version
     * are set before setRenderer. Full-effect devices are configured by GLSurfaceUtils.
     */
    private void init() {
        if(DeviceUtils.getInstance().isFullEffect()){
            GLSurfaceUtils.initGLTexture(this);
        }else{
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        }

        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(0); // 按需渲染
        setPreserveEGLContextOnPause(false);


    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mRender != null) {
            mRender.onInit();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mRender != null) {
            mRender.onResize(width, height);
        }
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        if (mRender != null) {
            mRender.onDraw();
        }
        // This returns true whether or not a GLRender is set.
        return true;
    }
    /**
     * 单次绘制
     */
    public void renderOnce() {
        requestRender();
    }

    /**
     * The new renderer takes effect from the next GL callback; no redraw is requested.
     */
    public void setRender(GLRender render) {
        if (mRender != render) {
            mRender = render;
        }
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    /**
     * This calls GLTextureView's detach handling directly.
     */
    public void destroy() {
        onDetachedFromWindow();
    }

    @Override
    public void onSurfaceDestroyed() {

    }



}

/*
 * Hosts a GLRender inside a GLSurfaceView that acts as its own renderer, so the GL thread's
 * surface-created, surface-changed and draw callbacks become onInit, onResize and onDraw on
 * whichever GLRender is set. Frames are drawn only when requested through renderOnce. When HDR is
 * allowed, surface creation switches the surface to an extended-range P3 dataspace with a desired
 * headroom. After that, each drawn frame pushes the display's current HDR/SDR ratio to the surface
 * whenever it has changed. The owner must call resume, pause and destroy, and destroy also removes
 * the ratio listener registered at surface creation.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.hardware.DataSpace;
import android.hardware.display.DisplayManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceControl;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.GLSurfaceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;

import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "GLRenderView";
    private GLRender mRender;
    /**
     * Only the boolean constructor sets this, so views built through the other constructors never
     * take the HDR path.
     */
    protected boolean mIsSupportHdr = false;
    private boolean mForbiddenGLHdr = false;

    private SurfaceControl mSurfaceControl;
    /**
     * Holds the last ratio pushed to the surface. It is reset to 1 on each surface creation, so
     * the next frame compares the display's real ratio against it.
     */
    private float mHdrSdrRatio = 1.0F;
    private float mDesiredHdrSdrRatio = 2.4F;
    private DisplayManager mDisplayManager = null;


    /**
     * This listener does nothing when called. It is registered only so that the same instance can
     * be passed to unregister in destroy.
     */
    private Consumer<Display> callback = new Consumer<Display>() {@Override public void accept(Display t) {}};

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * GLRenderView
     * @param context
     * @param isSupportHdr
     *    isSupportHdr 当前使用场景是否支持HDR
     */
    public GLRenderView(Context context, boolean isSupportHdr) {
        super(context,null);
        mIsSupportHdr = isSupportHdr;
        init();
    }
    public GLRenderView(Context context, GLRender render) {
        this(context);
        mRender = render;

    }

    /**
     * The config chooser and client version are set before setRenderer, as GLSurfaceView requires.
     * Full-effect devices take their config from GLSurfaceUtils, and others get RGBA 8888 with no
     * depth or stencil buffer.
     */
    private void init() {
        if (mDisplayManager == null) {
            mDisplayManager = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        }
        if(DeviceUtils.getInstance().isFullEffect()){
            GLSurfaceUtils.initGLSurface(this);
        }else{
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        }

        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY); // 按需渲染
        // With false, the EGL context may be dropped on pause, so onSurfaceCreated and
        // GLRender.onInit can run again after resume.
        setPreserveEGLContextOnPause(false);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mRender != null) {
            mRender.onInit();
        }
        // This block runs only when the scene supports HDR and HDR has not been forbidden; see
        // isForbiddenGLHdr.
        if(!isForbiddenGLHdr()){
            mHdrSdrRatio = 1F;
            try {
                // The executor runs the callback directly on the notifying thread.
                mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY).registerHdrSdrRatioChangedListener(o -> o.run(), callback);
            } catch (Exception e) {
                LogUtils.e("VivoLcmBri", "registerHdrSdrRatioChangedListener error: "+e.getMessage());
            }
            try {
                mSurfaceControl = (SurfaceControl) ReflectUtils.invokeMethod(this, "getBlastSurfaceControl",null,null);
            } catch (Exception e) {
                LogUtils.e("VivoLcmBri", "getBlastSurfaceControl error: "+e.getMessage());
            }
            SurfaceControl.Transaction mTransaction = new SurfaceControl.Transaction();
            // Extended range lets the surface carry values above SDR white, up to the headroom
            // requested below.
            int newDataSpace = DataSpace.pack(DataSpace.STANDARD_DCI_P3, DataSpace.TRANSFER_SRGB, DataSpace.RANGE_EXTENDED);



            // 开启surface的hdr特效
            try {
                LogUtils.d("VivoLcmBri", "setUltraHdrMode");
                mTransaction.setDataSpace(mSurfaceControl, newDataSpace);
                mTransaction.setDesiredHdrHeadroom(mSurfaceControl, mDesiredHdrSdrRatio);
                ReflectUtils.invokeMethod(mTransaction, "setUltraHdrMode", new Class[]{SurfaceControl.class, int.class},
                        new Object[]{mSurfaceControl, 300});
                mTransaction.apply();
            } catch (Exception e) {
                LogUtils.e("VivoLcmBri", "setUltraHdrMode error: "+e.getMessage());
            }
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mRender != null) {
            mRender.onResize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mRender != null) {
            mRender.onDraw();
            if (!isForbiddenGLHdr()) {
                float ratio = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY).getHdrSdrRatio();
                // Example: after surface creation mHdrSdrRatio is 1. If the display reports 1.8,
                // the surface gets current 1.8 and desired 2.4, and later frames at 1.8 send
                // nothing. Exact float equality decides whether a transaction is sent.
                if (mHdrSdrRatio != ratio) {
                            mHdrSdrRatio = ratio;
                            SurfaceControl.Transaction mTransaction = new SurfaceControl.Transaction();
                            try {
                                mTransaction.setExtendedRangeBrightness(mSurfaceControl, mHdrSdrRatio, mDesiredHdrSdrRatio);
                            } catch (Exception e) {
                                LogUtils.e("VivoLcmBri", "setExtendedRangeBrightness error: "+e.getMessage());
                            }
                            mTransaction.apply();
                        }
            }
        }
    }
    /**
     * 单次绘制
     */
    public void renderOnce() {
        requestRender();
    }

    /**
     * The new renderer is used from the next GL callback; no redraw is requested here.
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
    public void destroy() {
        LogUtils.d(TAG, "destroy unregisterHdrSdrRatioChangedListener: "+callback);
        if (!isForbiddenGLHdr()) {
            try {
                mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY).unregisterHdrSdrRatioChangedListener(callback);
            } catch (Exception e) {
                LogUtils.e("VivoLcmBri", "unregisterHdrSdrRatioChangedListener error: "+e.getMessage());
            }
        }

        // This runs GLSurfaceView's detach teardown directly, which stops its rendering thread.
        onDetachedFromWindow();
    }

    /**
     * Example: support true and not forbidden gives false, so the HDR path runs. Either flag on
     * its own turns HDR off.
     */
    public boolean isForbiddenGLHdr() {
        return mForbiddenGLHdr||!mIsSupportHdr;
    }

    /**
     * The new value is read at the next surface creation, draw or destroy. Nothing already applied
     * to the surface is changed here.
     */
    public void setForbiddenGLHdr(boolean forbiddenGLHdr) {
        LogUtils.d(TAG, "setForbiddenGLHdr: "+forbiddenGLHdr);
        mForbiddenGLHdr = forbiddenGLHdr;
    }



}

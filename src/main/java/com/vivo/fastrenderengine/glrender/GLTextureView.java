/*
 * Drives an OpenGL ES renderer on a dedicated thread that draws into this view's SurfaceTexture.
 * The view forwards surface availability, size changes, destruction, pause and render requests to
 * GLThread under one lock. The thread's loop wakes on that lock and runs queued events first. It
 * then tears down the EGL surface or context when the texture goes away or a pause requires it,
 * and otherwise draws a frame. setRenderer fills in the default config chooser and surface factory
 * and starts the thread. Detaching stops the thread and attaching starts a fresh one. EGL objects
 * are created, used and destroyed only on the render thread.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.vivo.fastrenderengine.utils.LogUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on its own thread, as GLSurfaceView does for a
 * SurfaceView: the renderer gets the surface callbacks and draws continuously or on request.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /**
     * Attribute key used in createContext to request the context version held in
     * mEGLContextClientVersion.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Renderable-type bit that the size-based chooser always adds, so only ES 2 capable configs
     * match.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * All methods run on the render thread. onSurfaceCreated runs once per new EGL context, before
     * onSurfaceChanged and the first onDrawFrame of that context.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        /**
         * @return true when the frame was drawn and is to be shown
         */
        boolean onDrawFrame(GL10 gl);

        /**
         * Called each time the EGL window surface is destroyed, including when the thread exits;
         * it is not called if no surface existed.
         */
        void onSurfaceDestroyed();
    }

    /**
     * Returning null makes createContext fail. The thread then retries about every 100 ms while a
     * texture is available.
     */
    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    /**
     * createWindowSurface receives the SurfaceTexture as nativeWindow. Null or EGL_NO_SURFACE
     * counts as failure and is tried again on the next pass.
     */
    public interface EGLWindowSurfaceFactory {
        EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

        void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
    }

    private Renderer mRenderer;
    private EGLConfigChooser mConfigChooser;
    private EGLWindowSurfaceFactory mWindowSurfaceFactory;
    /**
     * Read each time the render thread creates a context, so a change applies only from the next
     * context.
     */
    private int mEGLContextClientVersion = 2;
    /**
     * Read by the render thread without the lock whenever it decides whether a pause drops the
     * context.
     */
    private boolean mPreserveEGLContextOnPause;
    private GLThread mGLThread;
    /**
     * Kept in the view so that a thread started later, by setRenderer or by reattaching, begins in
     * the same mode.
     */
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(Renderer renderer) {
        // mGLThread becomes null again on detach, so this check allows a new call after a detach.
        if (mGLThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
        if (mConfigChooser == null) {
            // Defaults apply only where nothing was set earlier: 8-bit red, green and blue, no
            // alpha, 16-bit depth and no stencil.
            mConfigChooser = new ComponentSizeChooser(8, 8, 8, 0, 16, 0);
        }
        if (mWindowSurfaceFactory == null) {
            mWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }
        mGLThread = new GLThread();
        // Set before start, so the thread's first wait decision already uses the mode without
        // needing the lock.
        mGLThread.mRenderMode = mRenderMode;
        mGLThread.start();
    }

    public void setEGLConfigChooser(EGLConfigChooser configChooser) {
        mConfigChooser = configChooser;
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                                    int depthSize, int stencilSize) {
        mConfigChooser = new ComponentSizeChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        mWindowSurfaceFactory = factory;
    }

    public void setEGLContextClientVersion(int version) {
        mEGLContextClientVersion = version;
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        mPreserveEGLContextOnPause = preserveOnPause;
    }

    public boolean getPreserveEGLContextOnPause() {
        return mPreserveEGLContextOnPause;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if (mGLThread != null) {
            // Applied under the thread's lock and wakes the thread, so switching to continuous
            // mode starts drawing at once.
            mGLThread.setRenderMode(renderMode);
        }
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void requestRender() {
        if (mGLThread != null) {
            // In RENDERMODE_WHEN_DIRTY each request lets one frame through. Several calls made
            // before the thread wakes merge into a single frame.
            mGLThread.requestRender();
        }
    }

    public void queueEvent(Runnable r) {
        if (mGLThread != null) {
            // The runnable runs on the render thread ahead of any pending frame. Events queued
            // while no thread exists are dropped.
            mGLThread.queueEvent(r);
        }
    }

    public void onResume() {
        if (mGLThread != null) {
            // setPaused also raises a render request, so resuming draws one frame even in
            // RENDERMODE_WHEN_DIRTY.
            mGLThread.setPaused(false);
        }
    }

    public void onPause() {
        if (mGLThread != null) {
            // Without preserve, the render thread destroys surface and context on its next pass.
            // With preserve, it only stops drawing.
            mGLThread.setPaused(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRenderer != null && mGLThread == null) {
            // Detaching ended the render thread; a new one starts with the mode set before.
            mGLThread = new GLThread();
            mGLThread.mRenderMode = mRenderMode;
            mGLThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            // Blocks the calling thread until the render thread has released EGL and exited,
            // checking every 100 ms.
            mGLThread.requestExitAndWait();
            mGLThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.surfaceCreated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.surfaceChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            // Blocks until the render thread has destroyed its EGL surface, so EGL is no longer
            // drawing into the texture. Returning true lets TextureView release the
            // SurfaceTexture.
            mGLThread.surfaceDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class ComponentSizeChooser implements EGLConfigChooser {
        private final int[] mAttribs;

        ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                             int depthSize, int stencilSize) {
            // Key and value pairs ending in EGL_NONE. eglChooseConfig treats the sizes as
            // minimums, so the chosen config may have more bits than asked for.
            mAttribs = new int[]{
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one config is requested: the first in EGL's own sort order.
            if (!egl.eglChooseConfig(display, mAttribs, configs, 1, numConfigs) || numConfigs[0] <= 0) {
                LogUtils.e(TAG, "eglChooseConfig found no config");
                return null;
            }
            return configs[0];
        }
    }

    private static class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {
        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            try {
                // A null attribute list gives default surface attributes. The exception is turned
                // into null, which drawFrame treats as a failed creation.
                return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "eglCreateWindowSurface", e);
                return null;
            }
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * The render thread: owns the EGL display, context and window surface, and calls the
     * renderer when a surface exists, the view is not paused and a frame is due.
     */
    private class GLThread extends Thread {
        private final Object mLock = new Object();
        private final java.util.ArrayList<Runnable> mEventQueue = new java.util.ArrayList<>();
        private int mRenderMode = RENDERMODE_CONTINUOUSLY;
        /**
         * Starts true so that the first frame is drawn even in RENDERMODE_WHEN_DIRTY.
         */
        private boolean mRequestRender = true;
        private boolean mPaused;
        private boolean mExit;
        /**
         * Set only in run's finally block after EGL is released. Waiters in surfaceDestroyed and
         * requestExitAndWait stop on it.
         */
        private boolean mExited;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Cleared by the loop when it copies state, so each size change leads to exactly one
         * onSurfaceChanged.
         */
        private boolean mSizeChanged;
        private int mWidth;
        private int mHeight;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;
        /**
         * Reset whenever a new context is created, so onSurfaceCreated runs again after a context
         * loss or a pause that dropped the context.
         */
        private boolean mSurfaceCreatedNotified;

        GLThread() {
            setName("GLTextureView-GLThread");
            // As a daemon, the thread does not keep the process alive if it is never stopped by a
            // detach.
            setDaemon(true);
        }

        void setRenderMode(int renderMode) {
            synchronized (mLock) {
                mRenderMode = renderMode;
                mLock.notifyAll();
            }
        }

        void requestRender() {
            synchronized (mLock) {
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void queueEvent(Runnable r) {
            synchronized (mLock) {
                mEventQueue.add(r);
                mLock.notifyAll();
            }
        }

        void setPaused(boolean paused) {
            synchronized (mLock) {
                mPaused = paused;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void surfaceCreated(SurfaceTexture surface, int width, int height) {
            synchronized (mLock) {
                mSurfaceTexture = surface;
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void surfaceChanged(int width, int height) {
            synchronized (mLock) {
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void surfaceDestroyed() {
            synchronized (mLock) {
                mSurfaceTexture = null;
                mLock.notifyAll();
                // Waits until the render thread has seen the null texture and destroyed its EGL
                // surface, or has exited. Returns at once if no EGL surface exists.
                while (mEglSurface != null && !mExited) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        void requestExitAndWait() {
            synchronized (mLock) {
                mExit = true;
                mLock.notifyAll();
                // isAlive covers a thread that never started or has already ended. The self check
                // keeps the render thread from waiting on itself.
                while (!mExited && isAlive() && Thread.currentThread() != this) {
                    try {
                        mLock.wait(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        @Override
        public void run() {
            // The finally block releases EGL on every way out of loop, including an exception
            // thrown by the renderer, and only then sets mExited.
            try {
                loop();
            } finally {
                destroySurface();
                destroyContext();
                synchronized (mLock) {
                    mExited = true;
                    mLock.notifyAll();
                }
            }
        }

        private void loop() {
            while (true) {
                Runnable event = null;
                SurfaceTexture surfaceTexture;
                boolean sizeChanged;
                int width;
                int height;
                synchronized (mLock) {
                    // Checks run in priority order: exit, queued events, a pause that must drop
                    // the context, a vanished texture whose EGL surface still exists, and then a
                    // frame that is due. If none applies, the thread sleeps until notified.
                    while (true) {
                        if (mExit) {
                            return;
                        }
                        if (!mEventQueue.isEmpty()) {
                            event = mEventQueue.remove(0);
                            break;
                        }
                        // Breaking here leads to the pause branch below, which destroys both
                        // surface and context.
                        if (mPaused && !mPreserveEGLContextOnPause && mEglContext != null) {
                            break;
                        }
                        // Breaking here leads to surface teardown and to the notify that releases
                        // surfaceDestroyed.
                        if (mSurfaceTexture == null && mEglSurface != null) {
                            break;
                        }
                        // Continuous mode draws on every pass. In RENDERMODE_WHEN_DIRTY the flag
                        // is consumed, so one request yields one frame.
                        if (!mPaused && mSurfaceTexture != null
                                && (mRequestRender || mRenderMode == RENDERMODE_CONTINUOUSLY)) {
                            mRequestRender = false;
                            break;
                        }
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Shared state is copied under the lock, so the EGL and renderer work below
                    // runs without holding it.
                    surfaceTexture = mSurfaceTexture;
                    sizeChanged = mSizeChanged;
                    mSizeChanged = false;
                    width = mWidth;
                    height = mHeight;
                }

                if (event != null) {
                    event.run();
                    continue;
                }
                // When the texture is gone its EGL surface goes too. The context stays unless a
                // pause without preserve also requires dropping it.
                if (surfaceTexture == null) {
                    destroySurface();
                    if (mPaused && !mPreserveEGLContextOnPause) {
                        destroyContext();
                    }
                    // Wakes surfaceDestroyed, which waits for mEglSurface to become null.
                    synchronized (mLock) {
                        mLock.notifyAll();
                    }
                    continue;
                }
                if (mPaused && !mPreserveEGLContextOnPause) {
                    destroySurface();
                    destroyContext();
                    continue;
                }
                if (!drawFrame(surfaceTexture, sizeChanged, width, height)) {
                    synchronized (mLock) {
                        // Nothing can be drawn until the surface changes again.
                        try {
                            mLock.wait(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Creates the context and window surface lazily, so after any teardown the next frame
         * rebuilds whatever is missing. A fresh EGL surface forces sizeChanged, so the renderer
         * always learns its size. Returns false only when setup or eglMakeCurrent fails; a frame
         * the renderer declines to show still returns true.
         */
        private boolean drawFrame(SurfaceTexture surfaceTexture, boolean sizeChanged, int width, int height) {
            if (mEglContext == null && !createContext()) {
                return false;
            }
            if (mEglSurface == null) {
                mEglSurface = mWindowSurfaceFactory.createWindowSurface(mEgl, mEglDisplay, mEglConfig, surfaceTexture);
                if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
                    mEglSurface = null;
                    return false;
                }
                sizeChanged = true;
            }
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                LogUtils.e(TAG, "eglMakeCurrent failed: " + mEgl.eglGetError());
                return false;
            }
            GL10 gl = (GL10) mEglContext.getGL();
            if (!mSurfaceCreatedNotified) {
                mRenderer.onSurfaceCreated(gl, mEglConfig);
                mSurfaceCreatedNotified = true;
            }
            if (sizeChanged) {
                mRenderer.onSurfaceChanged(gl, width, height);
            }
            if (mRenderer.onDrawFrame(gl)) {
                // Swap failures other than a lost context are ignored, and the same EGL objects
                // are used for the next frame.
                if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)
                        && mEgl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                    // The context is gone: everything is created again on the next frame.
                    destroySurface();
                    destroyContext();
                }
            }
            return true;
        }

        private boolean createContext() {
            // Display, config and context are created in that order. Any failure returns false,
            // and drawFrame tries again on a later pass.
            mEgl = (EGL10) EGLContext.getEGL();
            if (mEgl == null) {
                return false;
            }
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (mEglDisplay == null || mEglDisplay == EGL10.EGL_NO_DISPLAY
                    || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
                LogUtils.e(TAG, "eglInitialize failed");
                mEglDisplay = null;
                return false;
            }
            mEglConfig = mConfigChooser.chooseConfig(mEgl, mEglDisplay);
            if (mEglConfig == null) {
                return false;
            }
            int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE};
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, attribs);
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                LogUtils.e(TAG, "eglCreateContext failed: " + mEgl.eglGetError());
                mEglContext = null;
                return false;
            }
            mSurfaceCreatedNotified = false;
            return true;
        }

        private void destroySurface() {
            if (mEglSurface != null) {
                // Unbinds the surface from the current thread before destroying it.
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mWindowSurfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
                mEglSurface = null;
                if (mRenderer != null) {
                    mRenderer.onSurfaceDestroyed();
                }
            }
        }

        private void destroyContext() {
            if (mEglContext != null) {
                // The context is destroyed before the display is terminated. The next
                // createContext therefore starts again from eglGetDisplay.
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = null;
            }
            if (mEglDisplay != null) {
                mEgl.eglTerminate(mEglDisplay);
                mEglDisplay = null;
            }
        }
    }
}

/*
 * Renders drawing commands off screen into a GPU buffer and hands the result back as a Bitmap or
 * BitmapShader. setOffscreenSize allocates the RGBA buffer, a hardware Bitmap wrapping it, and a
 * HardwareBufferRenderer that targets it; it replaces all three when the size changes.
 * beginOffscreenRender and endOffscreenRender record into the renderer's root RenderNode, which is
 * reached by reflection. endOffscreenRender then submits a draw on a shared executor and waits
 * briefly for the callback. The callback sets a lock-guarded flag that the getters check. Calls go
 * in order: size, begin, end, then the getters.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.HardwareBufferRenderer;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.HardwareBuffer;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步离屏渲染器，使用{@link HardwareBufferRenderer}实现。
 */
public class AsyncOffscreenRenderer {
    private static final String TAG = "AsyncOffscreenRenderer";
    /**
     * Static, so every instance shares one single-thread executor, created lazily on the first
     * endOffscreenRender; draw callbacks run on it.
     */
    private static ExecutorService sCheckOffscreenContentExecutor;
    /**
     * 离屏渲染器等待渲染结果的最大期限
     */
    private static final long DEFAULT_WAIT_FOR_RENDER_TIME = 3;

    /**
     * Guards mHasOffscreenContent between the caller's thread and the executor thread running the
     * draw callback.
     */
    private final Object mCheckOffscreenContentLock = new Object();
    /**
     * Reset to false before each draw. It becomes true only when the draw status is 0 and the
     * fence signals in time.
     */
    private boolean mHasOffscreenContent = false;

    private HardwareBuffer mOffscreenContentBuffer;
    private Bitmap mOffscreenBitmap;
    private BitmapShader mOffscreenBitmapShader;
    private HardwareBufferRenderer mOffscreenRender;
    
    /**
     * 设置离屏渲染尺寸
     * @param width 渲染宽度
     * @param height 渲染高度
     */
    public void setOffscreenSize(int width, int height) {
        // Reallocates only when there is no buffer yet or the size differs. Calling twice with
        // 1080x2400 allocates once and keeps the existing renderer.
        if (mOffscreenContentBuffer == null ||
                mOffscreenContentBuffer.getWidth() != width || mOffscreenContentBuffer.getHeight() != height) {
            if (mOffscreenContentBuffer != null) {
                mOffscreenContentBuffer.close();
            }
            // The usage flags let the GPU render into the buffer and also sample it as a texture,
            // which drawing the wrapped Bitmap or the shader needs.
            final long offscreenBufferReaderAndWriterUsage = HardwareBuffer.USAGE_GPU_COLOR_OUTPUT |
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE;
            mOffscreenContentBuffer = HardwareBuffer.create(width, height, HardwareBuffer.RGBA_8888, 1,
                    offscreenBufferReaderAndWriterUsage);
            mOffscreenBitmap = Bitmap.wrapHardwareBuffer(mOffscreenContentBuffer,
                    ColorSpace.get(ColorSpace.Named.SRGB));
            // Cleared so the next getOffscreenContentWithBitmapShader builds a shader around the
            // new Bitmap.
            mOffscreenBitmapShader = null;
            // The old renderer targets the closed buffer, so it is closed and dropped; the block
            // below rebuilds it.
            if (mOffscreenRender != null) {
                mOffscreenRender.close();
                mOffscreenRender = null;
            }
        }
        // Also creates the renderer on the first call, when both fields start out null.
        if (mOffscreenRender == null) {
            mOffscreenRender = new HardwareBufferRenderer(mOffscreenContentBuffer);
        }
    }
    
    /**
     * 开始离屏渲染
     * 
     * @return 返回离屏{@link Canvas}的画布
     */
    public Canvas beginOffscreenRender() {
        // Null when setOffscreenSize has not run or reflection fails; callers must check before
        // drawing into the canvas.
        RenderNode renderNodeOfOffscreenRenderer = getRootNodeOfHardwareBufferRenderer(mOffscreenRender);
        if (renderNodeOfOffscreenRenderer == null) {
            return null;
        }
        return renderNodeOfOffscreenRenderer.beginRecording();
    }
    
    /**
     * 结束离屏渲染
     */
    public void endOffscreenRender() {
        RenderNode renderNodeOfOffscreenRenderer = getRootNodeOfHardwareBufferRenderer(mOffscreenRender);
        if (renderNodeOfOffscreenRenderer == null) {
            return;
        }
        // Recording must end before the draw request, or the request has no new commands to
        // render.
        renderNodeOfOffscreenRenderer.endRecording();
        if (sCheckOffscreenContentExecutor == null) {
            sCheckOffscreenContentExecutor = Executors.newSingleThreadExecutor();
        }
        TraceUtils.traceBegin("drawOffscreenRenderWithAsyncOffscreenRenderer");
        synchronized (mCheckOffscreenContentLock) {
            // Cleared first so that a success flag left from the previous frame is not read as
            // this frame's result.
            mHasOffscreenContent = false;
        }
        // receiveContentResult runs later on the executor thread, not on the caller's thread.
        mOffscreenRender.obtainRenderRequest().draw(sCheckOffscreenContentExecutor, this::receiveContentResult);
        synchronized (mCheckOffscreenContentLock) {
            // The wait is in milliseconds, so this blocks at most 3 ms; on timeout the method
            // returns while the draw may still be pending, and the getters return null until
            // the draw reports its content.
            if (!mHasOffscreenContent) {
                try {
                    // wait releases the lock, so the callback can take it, set the flag and call
                    // notifyAll.
                    mCheckOffscreenContentLock.wait(DEFAULT_WAIT_FOR_RENDER_TIME);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        TraceUtils.traceEnd();
    }

    /**
     * Status 0 counts as success. Even then the flag is true only if the GPU fence signals within
     * 3 ms. notifyAll runs on both success and failure, so the waiting caller wakes either way.
     */
    private void receiveContentResult(HardwareBufferRenderer.RenderResult renderResult) {
        synchronized (mCheckOffscreenContentLock) {
            mHasOffscreenContent = renderResult.getStatus() == 0;
            if (mHasOffscreenContent) {
                mHasOffscreenContent = renderResult.getFence().await(Duration.ofMillis(DEFAULT_WAIT_FOR_RENDER_TIME));
            }
            mCheckOffscreenContentLock.notifyAll();
        }
    }

    /**
     * 获取离屏渲染的{@link Bitmap}
     * 
     * @return 返回离屏渲染的{@link Bitmap}
     */
    public Bitmap getOffscreenContentWithBitmap() {
        // Null until a draw in this size has reported content.
        return mHasOffscreenContent ? mOffscreenBitmap : null;
    }

    /**
     * 获取离屏渲染的{@link BitmapShader}
     * 
     * @return 返回离屏渲染的{@link BitmapShader}
     */
    public BitmapShader getOffscreenContentWithBitmapShader() {
        if (!mHasOffscreenContent) {
            return null;
        }
        // Built once per Bitmap and reused. CLAMP repeats the edge pixels outside the bitmap, and
        // linear filtering smooths the image when it is scaled.
        if (mOffscreenBitmapShader == null) {
            mOffscreenBitmapShader = new BitmapShader(mOffscreenBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mOffscreenBitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);
        }
        return mOffscreenBitmapShader;
    }

    //------------------- reflect methods -------------------

    /*
     * HardwareBufferRenderer隐藏的私有字段RootNode
     */
    private static final String ROOT_NODE_FIELD_NAME = "mRootNode";

    /**
     * 通过反射获取{@link HardwareBufferRenderer}渲染树的{@link RenderNode}根节点
     * 
     * @param renderer {@link HardwareBufferRenderer}对象
     * @return 返回关联的渲染树的{@link RenderNode}根节点，反射失败则返回空值
     */
    private static RenderNode getRootNodeOfHardwareBufferRenderer(HardwareBufferRenderer renderer) {
        // A null renderer, as before setOffscreenSize, yields null without touching reflection.
        if (renderer == null) {
            return null;
        }
        final Class<? extends HardwareBufferRenderer> hardwareBufferRendererCls = renderer.getClass();
        try {
            // getDeclaredField searches only the renderer's exact runtime class. Any failure, such
            // as a missing field or denied access, is logged and ends in the null return.
            Field field = hardwareBufferRendererCls.getDeclaredField(ROOT_NODE_FIELD_NAME);
            field.setAccessible(true);
            Object object = field.get(renderer);
            return (RenderNode) object;
        } catch (Throwable thr) {
            LogUtils.e(TAG, String.format("failed to fetch the field[%s] from the class[%s])", ROOT_NODE_FIELD_NAME,
                    hardwareBufferRendererCls.getName()), thr);
        }
        return null;
    }
}

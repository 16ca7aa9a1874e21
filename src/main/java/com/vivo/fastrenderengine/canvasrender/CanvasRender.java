/*
 * Keeps an ordered list of drawable nodes and replays them onto an Android Canvas each frame.
 * There are node types for rectangles, rounded rectangles, arcs, circles, ovals, lines, paths,
 * bitmaps and vertex meshes, plus offscreen and blurred groups that hold their own child lists.
 * Callers pass draw and size-change calls into CanvasRender. It wraps each frame in a trace
 * section, runs a pre-draw hook, then draws the nodes in list order. Each node's draw brackets its
 * work in save/restore, applies rotation and translation from its position fields, and then calls
 * the subclass onDraw. Group nodes record their children into a render node, so they only draw on
 * hardware-accelerated canvases.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;

import com.torviria.core.utils.VReflectionUtils;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 简易的CanvasRender，支持渲染几种常用的Canvas接口对应的node。
 */
public class CanvasRender {
    /**
     * Draw order is list order, so later nodes paint over earlier ones. A node added twice is
     * drawn once per entry.
     */
    protected final ArrayList<CanvasNode> mCanvasNodes = new ArrayList<>();
    protected final Context mContext;
    private static final String TAG = "CanvasRender";

    private OnPreDrawListener mOnPreDrawListener = null;
    private OnSizeChangedListener mOnSizeChangedListener = null;
    private boolean mVisible = true;
    /**
     * Set by the host and run by redraw() to ask for a new frame. While it is unset, redraw() does
     * nothing.
     */
    private Runnable mRedrawCallback = null;

    protected int mCanvasWidth = 0;
    protected int mCanvasHeight = 0;

    private int mFpsInfo = -1;
    private String mTargetId = "unset";
    /**
     * Rebuilt by setFpsInfo and setDebugInfo as "<targetId> draw<fps>". It stays "unset" until one
     * of them runs.
     */
    private String mDrawTraceName = "unset";

    private String mDebugText = null;
    private float mDebugTextPosX = 0f;
    private float mDebugTextPosY = 0f;
    /**
     * Created on the first debug-text draw, so renders that never show debug text never allocate
     * it.
     */
    private Paint mDebugTextPaint = null;


    public CanvasRender(Context context) {
        mContext = context;
    }

    public CanvasRender(Context context, String name) {
        mContext = context;
    }

    public void addNode(CanvasNode node) {
        mCanvasNodes.add(node);
    }

    public void removeNode(CanvasNode node) {
        mCanvasNodes.remove(node);
    }

    /**
     * The index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addNode(int index, CanvasNode node) {
        mCanvasNodes.add(index, node);
    }

    public void clearAllNodes() {
        mCanvasNodes.clear();
    }

    /**
     * An invisible renderer skips everything, including the pre-draw hook and the trace section.
     * On visible frames, setCanvasNightMode is called with 0 before the hook and the nodes run.
     */
    public void draw(Canvas canvas) {
        if (mVisible) {
            TraceUtils.traceBegin(mDrawTraceName);
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            if (mOnPreDrawListener != null) {
                mOnPreDrawListener.onPreDraw(canvas);
            }
            onDraw(canvas);
            // Debug text is drawn last so it sits above every node. It needs both the global
            // switch and a non-null text.
            if (EngineDebugUtils.isEnableDrawDebugText() && mDebugText != null) {
                if (mDebugTextPaint == null) {
                    mDebugTextPaint = new Paint();
                    mDebugTextPaint.setColor(Color.RED);
                    mDebugTextPaint.setTextSize(30f);
                }
                canvas.drawText(mDebugText, mDebugTextPosX, mDebugTextPosY, mDebugTextPaint);
            }
            // Closes the section opened at the top. Every path inside the visible branch reaches
            // it, so begin and end stay paired.
            TraceUtils.traceEnd();
        }
    }

    /**
     * Each node gets its own trace section named by its getTraceName. Subclasses may override this
     * to change how nodes are replayed.
     */
    protected void onDraw(Canvas canvas) {
        for (CanvasNode node : mCanvasNodes) {
            TraceUtils.traceBegin(node.getTraceName());
            node.draw(canvas);
            TraceUtils.traceEnd();
        }
    }

    /**
     * Stores the new size first, then notifies the renderer's listener, then each node's listener
     * in list order. Nodes are not resized here; their listeners must do that.
     */
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        mCanvasWidth = w;
        mCanvasHeight = h;
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(w, h, oldW, oldH);
        }
        for (CanvasNode node : mCanvasNodes) {
            if (node.mOnSizeChangedListener != null) {
                node.mOnSizeChangedListener.onSizeChanged(w, h, oldW, oldH);
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    public void setOnPreDrawListener(OnPreDrawListener listener) {
        mOnPreDrawListener = listener;
    }

    public void setRedrawCallback(Runnable redrawCallback) {
        mRedrawCallback = redrawCallback;
    }

    protected void redraw() {
        if (mRedrawCallback != null) {
            mRedrawCallback.run();
        }
    }

    /**
     * Only a real change requests a redraw, so repeated setVisible(true) calls cost nothing.
     */
    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            redraw();
        }
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Uses whatever target id is current. For example, after setDebugInfo("clock") alone the name
     * is "clock draw-1", and setFpsInfo(60) then makes it "clock draw60".
     */
    public void setFpsInfo(int fps) {
        mFpsInfo = fps;
        mDrawTraceName = mTargetId + " draw" + mFpsInfo;
    }

    public void setDebugInfo(String targetId) {
        mTargetId = targetId;
        mDrawTraceName = mTargetId + " draw" + mFpsInfo;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setDebugText(String debugText) {
        mDebugText = debugText;
    }

    public void setDebugTextPos(float x, float y) {
        mDebugTextPosX = x;
        mDebugTextPosY = y;
    }

    /**
     * 画布尺寸变化监听器
     */
    public interface OnSizeChangedListener {
        /**
         * @param w    新的宽
         * @param h    新的高
         * @param oldW 旧的宽
         * @param oldH 旧的高
         */
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    /**
     * A renderer listener runs before any node draws. A node listener runs after save but before
     * that node's rotation and translation.
     */
    public interface OnPreDrawListener {
        void onPreDraw(Canvas canvas);
    }

    /**
     * Runs after the node's rotation and translation and before its onDraw, so it sees the
     * node-local coordinate space.
     */
    public interface OnPostDrawListener {
        void onPostDraw(Canvas canvas);
    }

    /**
     * Base for all nodes: holds position, size, rotation and paint. Subclass onDraw draws in local
     * coordinates whose origin is (mPosX, mPosY), unless translation is turned off.
     */
    public static abstract class CanvasNode {
        protected String mName = null;
        /**
         * Null for group nodes, which pass null to the constructor and draw only their children.
         */
        protected Paint mPaint;
        protected float mPosX;
        protected float mPosY;
        protected float mWidth;
        protected float mHeight;
        protected float mRotationZ;
        private OnPreDrawListener mOnPreDrawListener;
        private OnPostDrawListener mOnPostDrawListener;
        /**
         * When false, draw() skips the translation, and subclasses that honour it add mPosX/mPosY
         * to their own coordinates instead.
         */
        protected boolean canvasNeedTranslate = true;

        /**
         * Read directly by CanvasRender.onSizeChanged.
         */
        private OnSizeChangedListener mOnSizeChangedListener;

        public CanvasNode(Paint p) {
            mPaint = p;
        }

        public CanvasNode(Paint p, float posX, float posY, float width, float height) {
            mPaint = p;
            mPosX = posX;
            mPosY = posY;
            mWidth = width;
            mHeight = height;
        }

        public void setName(String name) {
            mName = name;
        }

        public Paint getPaint() {
            return mPaint;
        }

        public void setPosition(float posX, float posY) {
            mPosX = posX;
            mPosY = posY;
        }

        public float getPositionX() {
            return mPosX;
        }

        public float getPositionY() {
            return mPosY;
        }

        public void setSize(float width, float height) {
            mWidth = width;
            mHeight = height;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getHeight() {
            return mHeight;
        }

        public void setRotationZ(float rotationZ) {
            mRotationZ = rotationZ;
        }

        public float getRotationZ() {
            return mRotationZ;
        }

        public void setOnPreDrawListener(OnPreDrawListener listener) {
            mOnPreDrawListener = listener;
        }

        public void setOnPostDrawListener(OnPostDrawListener listener) {
            mOnPostDrawListener = listener;
        }

        public void setCanvasNeedTranslate(boolean need){
            canvasNeedTranslate = need;
        }
        /**
         * Order matters: save, pre hook, rotate, translate, post hook, onDraw, restore. Moving the
         * hooks changes which transforms they see.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            if (mOnPreDrawListener != null) {
                mOnPreDrawListener.onPreDraw(canvas);
            }
            /**
             * rotate运算会有一个translate操作
             * */
            if (mRotationZ != 0) {
                // Circle nodes, OvalNode included, treat the position as their centre and pivot
                // there. Other nodes pivot at the rectangle centre: position (10,20) with size
                // 100x50 rotates about (60,45). Rotation comes before translation, so the pivot is
                // in parent coordinates. A rotation of exactly 0 skips this step.
                if (this instanceof CircleNode) {
                    canvas.rotate(mRotationZ, mPosX, mPosY);
                } else {
                    canvas.rotate(mRotationZ, mPosX + mWidth / 2, mPosY + mHeight / 2);
                }
            }
            if (canvasNeedTranslate) {
                // Translating by (0,0) would have no effect, so it is skipped.
                if (mPosX != 0 || mPosY != 0) {
                    canvas.translate(mPosX, mPosY);
                }
            }
            if (mOnPostDrawListener != null) {
                mOnPostDrawListener.onPostDraw(canvas);
            }
            onDraw(canvas);
            // Undoes this node's transforms, along with any matrix or clip changes made by its
            // listeners, before the next node draws.
            canvas.restore();
        }

        public abstract void onDraw(Canvas canvas);

        public void setOnSizeChangedListener(OnSizeChangedListener listener) {
            mOnSizeChangedListener = listener;
        }

        public abstract String getTraceName();
    }

    /**
     * Records its children into a render node supplied by OffscreenRenderer and draws that node
     * onto the parent canvas at mRenderScale.
     */
    public static class OffscreenNode extends CanvasNode {
        private final OffscreenRenderer mOffscreenRender;
        private final ArrayList<CanvasNode> mCanvasNodes = new ArrayList<>();

        /**
         * Applied to the outer canvas; its inverse is applied inside the recording.
         */
        private final float mRenderScale;

        public OffscreenNode(float renderScale) {
            super(null);
            mRenderScale = renderScale;
            mOffscreenRender = new OffscreenRenderer(renderScale);
        }

        public void addNode(CanvasNode node) {
            mCanvasNodes.add(node);
        }

        public void removeNode(CanvasNode node) {
            mCanvasNodes.remove(node);
        }

        public void clearAllNodes() {
            mCanvasNodes.clear();
        }

        public boolean setRenderEffect(RenderEffect effect) {
            return mOffscreenRender.setRenderEffect(effect);
        }

        /**
         * Position goes only to the offscreen renderer. The inherited mPosX/mPosY stay 0 from the
         * constructor, so the base draw() never translates this node.
         */
        public void setPosition(float posX, float posY) {
            mOffscreenRender.setPosition(posX, posY);
        }

        /**
         * Keeps the inherited size and the renderer's view size in step.
         */
        public void setSize(float width, float height) {
            super.setSize(width, height);
            mOffscreenRender.setViewSize(width, height);
        }

        public void setAlpha(float alpha) {
            mOffscreenRender.setAlpha(alpha);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Software canvases cannot draw render nodes, so the whole group is skipped there.
            if (!canvas.isHardwareAccelerated()) {
                return;
            }

            canvas.scale(mRenderScale, mRenderScale);

            // The 1/scale inside the recording and the outer scale multiply to 1 for child
            // coordinates. With scale 0.5, a child at x=100 becomes 200 in the recording and 100
            // after the outer scale.
            canvas.drawRenderNode(mOffscreenRender.renderOffscreen((renderCanvas, renderArea) -> {
                renderCanvas.scale(1f / mRenderScale, 1f / mRenderScale);
                for (CanvasNode node : mCanvasNodes) {
                    TraceUtils.traceBegin(node.getTraceName());
                    node.draw(renderCanvas);
                    TraceUtils.traceEnd();
                }
            }));
        }

        @Override
        public String getTraceName() {
            return "drawOffscreenNode";
        }
    }

    /**
     * A group whose children are recorded through BlurOffscreenRenderer at mBlurScale. If
     * zero-radius handling is on and the radius is not positive, the children are drawn directly
     * instead.
     */
    public static class BlurNode extends CanvasNode {
        private float mBlurRadius;
        private final float mBlurScale;
        private final BlurOffscreenRenderer mBlurRender;
        private final ArrayList<CanvasNode> mCanvasNodes = new ArrayList<>();

        /**
         * Null until setOffscreen. Once set, onDraw wraps the output in a saveLayer composited
         * with this paint's blend mode and colour filter.
         */
        private Paint mOffscreenPaint = null;
        private float mOffscreenOffsetX = 0f;
        private float mOffscreenOffsetY = 0f;

        /**
         * Copy of the position, used only on the unblurred path. The blur renderer receives the
         * position itself on the other path.
         */
        private float mOffsetX = 0f;
        private float mOffsetY = 0f;
        /**
         * When true, a radius that is not positive bypasses the blur renderer and its scale.
         */
        private boolean mHandleZeroBlurRadius = false;


        public BlurNode(float blurScale, float blurRadius) {
            this(blurScale, blurRadius, false);
        }

        public BlurNode(float blurScale, float blurRadius, boolean enableRawFloat) {
            super(null);
            mBlurScale = blurScale;
            mBlurRadius = blurRadius;
            mBlurRender = new BlurOffscreenRenderer(blurScale, enableRawFloat);
            mBlurRender.setBlurRadius(blurRadius);
        }

        public void addNode(CanvasNode node) {
            mCanvasNodes.add(node);
        }

        public void removeNode(CanvasNode node) {
            mCanvasNodes.remove(node);
        }

        public void clearAllNodes() {
            mCanvasNodes.clear();
        }

        @Override
        public void setPosition(float posX, float posY) {
            mOffsetX = posX;
            mOffsetY = posY;
            mBlurRender.setPosition(posX, posY);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            mBlurRender.setViewSize(width, height);
        }

        /**
         * The layer spans (left, top) to (mWidth, mHeight). Calling this again reuses the same
         * paint, so any colour filter already set is kept.
         */
        public void setOffscreen(float left, float top, BlendMode blendMode) {
            if (mOffscreenPaint == null) {
                mOffscreenPaint = new Paint();
            }
            mOffscreenPaint.setBlendMode(blendMode);
            mOffscreenOffsetX = left;
            mOffscreenOffsetY = top;
        }

        /**
         * Scales the RGB channels and leaves alpha alone: 0.8 turns a channel value of 200 into
         * 160. Before setOffscreen there is no paint, so the call is dropped and not remembered.
         */
        public void setColorScale(float manuBrightnessScale) {
            if (mOffscreenPaint != null) {
                float[] array = new float[]{
                        manuBrightnessScale, 0, 0, 0, 0,
                        0, manuBrightnessScale, 0, 0, 0,
                        0, 0, manuBrightnessScale, 0, 0,
                        0, 0, 0, 1, 0
                };
                ColorMatrix matrix = new ColorMatrix(array);
                mOffscreenPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        }

        public void setRenderNodeHdr(float hdr) {
            mBlurRender.setHdr(hdr);
        }

        public void setRenderNodeLinearBrightness(float linearBrightness) {
            mBlurRender.setRenderNodeLinearBrightness(linearBrightness);
        }

        public void setAlpha(float alpha) {
            mBlurRender.setAlpha(alpha);
        }

        /**
         * The stored value also picks the draw path in onDraw when zero-radius handling is on.
         */
        public void setBlurRadius(float radius) {
            mBlurRadius = radius;
            mBlurRender.setBlurRadius(radius);
        }

        public void handleZeroBlurRadius(boolean handleZeroBlurRadius) {
            mHandleZeroBlurRadius = handleZeroBlurRadius;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // A global debug switch can turn off all blur nodes.
            if (!EngineDebugUtils.isSupportDrawBlurNode()) {
                return;
            }

            if (!canvas.isHardwareAccelerated()) {
                return;
            }

            // Scaling only on the blur path keeps the direct path at full size. This is the
            // negation of the branch condition below.
            if(!mHandleZeroBlurRadius || mBlurRadius > 0){
                canvas.scale(mBlurScale, mBlurScale);
            }
            if (mOffscreenPaint != null) {
                // The layer is opened after the scale, so its bounds are in scaled coordinates.
                canvas.saveLayer(mOffscreenOffsetX, mOffscreenOffsetY, mWidth, mHeight, mOffscreenPaint);
            }
            //如果这个 BlurNode 的blur radius不大于0,则直接将底下的内容画出来
            if (mHandleZeroBlurRadius && !(mBlurRadius > 0)) {
                // The base draw() never translates this node because mPosX stays 0, so the stored
                // offset is applied here. A NaN radius also counts as not positive and lands here.
                canvas.translate(mOffsetX, mOffsetY);
                for (CanvasNode node : mCanvasNodes) {
                    TraceUtils.traceBegin(node.getTraceName());
                    node.draw(canvas);
                    TraceUtils.traceEnd();
                }
            } else {
                // As in OffscreenNode, the inner 1/mBlurScale cancels the outer scale for child
                // coordinates.
                canvas.drawRenderNode(mBlurRender.renderOffscreen((renderCanvas, renderArea) -> {
                    renderCanvas.scale(1f / mBlurScale, 1f / mBlurScale);
                    for (CanvasNode node : mCanvasNodes) {
                        TraceUtils.traceBegin(node.getTraceName());
                        node.draw(renderCanvas);
                        TraceUtils.traceEnd();
                    }
                }));
            }

            if (mOffscreenPaint != null) {
                // Balances only the saveLayer. The scale and translation are undone by the restore
                // in the base draw().
                canvas.restore();
            }
        }


        @Override
        public String getTraceName() {
            return "drawBlurNode";
        }
    }

    /**
     * Draws a bitmap warped by a vertex grid, clipped to a shape with independently rounded
     * corners.
     */
    public static class BitmapMeshNode extends CanvasNode {
        private final Path mRadiusPath = new Path();

        /**
         * Android requires at least (meshWidth+1)*(meshHeight+1)*2 floats; a 2x2 mesh needs 18.
         */
        private float[] mVertices;
        private int mVertOffset = 0;
        private int[] mColors;
        private int mColorOffset = 0;
        private Bitmap mBitmap;
        /**
         * Integer grid counts for drawBitmapMesh. They hide the inherited float size:
         * setMeshWidth/Height set these, while setSize sets the inherited fields that draw() uses
         * as the rotation pivot.
         */
        protected int mWidth;
        protected int mHeight;
        /**
         * Each value is the diameter of the corner oval, so the visible corner radius is half of
         * it.
         */
        private int ltRoundRadius;
        private int rtRoundRadius;
        private int rbRoundRadius;
        private int lbRoundRadius;

        public BitmapMeshNode(Paint p) {
            super(p);
        }

        public void setRoundRadius(int lt, int rt, int rb, int lb) {
            ltRoundRadius = lt;
            rtRoundRadius = rt;
            rbRoundRadius = rb;
            lbRoundRadius = lb;
        }

        public void setVertices(float[] vertices) {
            mVertices = vertices;
        }

        public void setMeshWidth(int width) {
            mWidth = width;
        }

        public void setMeshHeight(int height) {
            mHeight = height;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // With no bitmap nothing is drawn. The clip path is rebuilt every frame from the
            // bitmap size, so it follows bitmap changes.
            if (mBitmap == null) {
                return;
            }
            mRadiusPath.reset();
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            // Each arc is a quarter oval tucked into its corner. For example, lt=40 gives a
            // quarter circle of radius 20 centred at (20,20), running from (0,20) to (20,0).
            mRadiusPath.addArc(0, 0, ltRoundRadius, ltRoundRadius, 180, 90);
            mRadiusPath.addArc(mBitmap.getWidth() - rtRoundRadius, 0, mBitmap.getWidth(), rtRoundRadius, 270, 90);
            mRadiusPath.addArc(mBitmap.getWidth() - rbRoundRadius, mBitmap.getHeight() - rbRoundRadius, mBitmap.getWidth(), mBitmap.getHeight(), 0, 90);
            mRadiusPath.addArc(0, mBitmap.getHeight() - lbRoundRadius, lbRoundRadius, mBitmap.getHeight(), 90, 90);
            // Half values mark where the corner cuts meet the edges. Integer division means 41
            // becomes 20.
            int lt = ltRoundRadius / 2;
            int rt = rtRoundRadius / 2;
            int rb = rbRoundRadius / 2;
            int lb = lbRoundRadius / 2;

            mRadiusPath.moveTo(0, lt);
            // The polygon starts at (lt,0) and cuts each corner diagonally between its half-radius
            // points. Filled together with the arc segments, this yields rounded corners, and a
            // radius of 0 leaves the corner square.
            mRadiusPath.moveTo(lt, 0);
            mRadiusPath.lineTo(w - rt, 0);
            mRadiusPath.lineTo(w, rt);
            mRadiusPath.lineTo(w, h - rb);
            mRadiusPath.lineTo(w - rb, h);
            mRadiusPath.lineTo(lb, h);
            mRadiusPath.lineTo(0, h - lb);
            mRadiusPath.lineTo(0, lt);
            mRadiusPath.close();
            // The clip is in node-local space and sized by the bitmap, not the mesh. It is
            // released by the base draw()'s restore.
            canvas.clipPath(mRadiusPath);
            canvas.drawBitmapMesh(mBitmap, mWidth, mHeight, mVertices, mVertOffset, mColors, mColorOffset, mPaint);
        }

        @Override
        public String getTraceName() {
            return "drawBitmapMeshNode";
        }
    }

    public static class MeshNode extends CanvasNode {
        protected float[] mVertices;
        protected float[] mTexCoords;
        protected int[] mColors;
        protected short[] mIndices;
        /**
         * Triangles by default; setVertexMode can switch to strips or fans.
         */
        protected Canvas.VertexMode mVertexMode = Canvas.VertexMode.TRIANGLES;


        public MeshNode(Paint p) {
            super(p);
        }

        public void setVertices(float[] vertices) {
            mVertices = vertices;
        }

        public void setTexCoords(float[] texCoords) {
            mTexCoords = texCoords;
        }

        public void setColors(int[] colors) {
            mColors = colors;
        }

        public void setIndices(short[] indices) {
            mIndices = indices;
        }

        public void setVertexMode(Canvas.VertexMode vertexMode) {
            mVertexMode = vertexMode;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Null vertices draw nothing. The vertex count is the number of floats, two per
            // vertex, so one triangle is 6. Null indices give an index count of 0, so vertices are
            // used in order; texCoords and colors may be null.
            if (mVertices != null) {
                canvas.drawVertices(
                        mVertexMode,
                        mVertices.length,
                        mVertices,
                        0,
                        mTexCoords,
                        0,
                        mColors,
                        0,
                        mIndices,
                        0,
                        mIndices == null ? 0 : mIndices.length,
                        mPaint
                );
            }
        }

        @Override
        public String getTraceName() {
            return "drawMeshNode";
        }
    }

    /**
     * The endpoints are node-local, so with translation on they are relative to the node's
     * position.
     */
    public static class LineNode extends CanvasNode {
        private float mStartX;
        private float mStartY;
        private float mStopX;
        private float mStopY;

        public LineNode(Paint p) {
            super(p);
        }

        public LineNode(Paint p, float startX, float startY, float stopX, float stopY) {
            super(p);
            mStartX = startX;
            mStartY = startY;
            mStopX = stopX;
            mStopY = stopY;
        }

        public void setStart(float x, float y) {
            mStartX = x;
            mStartY = y;
        }

        public void setStop(float x, float y) {
            mStopX = x;
            mStopY = y;
        }

        public void set(float startX, float startY, float stopX, float stopY) {
            mStartX = startX;
            mStartY = startY;
            mStopX = stopX;
            mStopY = stopY;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mPaint);
        }

        @Override
        public String getTraceName() {
            return "drawLineNode";
        }
    }

    public static class PathNode extends CanvasNode {
        private Path mPath;

        public PathNode(Paint p) {
            super(p);
        }

        public PathNode(Paint p, Path path) {
            super(p);
            mPath = path;
        }

        public void setPath(Path path) {
            mPath = path;
        }

        public Path getPath() {
            return mPath;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // A global debug switch can turn off all path nodes. A null path draws nothing.
            if (!EngineDebugUtils.isSupportDrawPath()) {
                return;
            }

            if (mPath != null) {
                canvas.drawPath(mPath, mPaint);
            }
        }

        @Override
        public String getTraceName() {
            return "drawPathNode";
        }
    }

    /**
     * Reuses RectNode's constructors but overrides onDraw, so the rect debug switch does not
     * apply. Its trace name stays "drawRectNode".
     */
    public static class BitmapNode extends RectNode {
        private RectF mDstRect = new RectF();

        public Bitmap mBitmap;

        public BitmapNode(Paint p) {
            super(p);
        }

        public BitmapNode(Paint p, float posX, float posY, float width, float height, Bitmap bitmap) {
            super(p, posX, posY, width, height);
            mBitmap = bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (mBitmap != null) {
                // With translation off, position (10,20) and size 100x50 give the destination
                // (10,20,110,70).
                float left = canvasNeedTranslate ? 0 : mPosX;
                float top = canvasNeedTranslate ? 0 : mPosY;
                mDstRect.set(left, top, left + mWidth, top + mHeight);
                // A null source rect stretches the whole bitmap into the destination.
                canvas.drawBitmap(mBitmap, null, mDstRect, mPaint);
            }
        }
    }

    /**
     * Draws the inherited circle squashed along the shorter axis. Its setRadius leaves width and
     * height alone, so setSize controls the oval's proportions.
     */
    public static class OvalNode extends CircleNode {
        public OvalNode(Paint p) {
            super(p);
        }

        public OvalNode(Paint p, float x, float y, float radius) {
            super(p, x, y, radius);
        }

        public void setRadius(float radius) {
            mRadius = radius;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Width 200, height 100 and radius 100 scale y by 0.5, giving a 200x100 oval; equal
            // sides scale by 1. The pivot is the circle centre: the origin when translated,
            // otherwise (mPosX, mPosY).
            if (mHeight > mWidth) {
                canvas.scale(mWidth / mHeight, 1f, canvasNeedTranslate ? 0 : mPosX, !canvasNeedTranslate ? mPosY : 0);
            } else {
                canvas.scale(1f, mHeight / mWidth, canvasNeedTranslate ? 0 : mPosX, !canvasNeedTranslate ? mPosY : 0);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * The position is the centre, and width and height are kept at the diameter, which the
     * rotation logic in draw() relies on.
     */
    public static class CircleNode extends CanvasNode {
        protected float mRadius;

        public CircleNode(Paint p) {
            super(p);
        }

        public CircleNode(Paint p, float x, float y, float radius) {
            super(p, x, y, radius * 2, radius * 2);
            mRadius = radius;
        }

        public void setRadius(float radius) {
            mRadius = radius;
            mWidth = radius * 2;
            mHeight = radius * 2;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // After translation the origin is already the centre.
            if (canvasNeedTranslate) {
                canvas.drawCircle(0, 0, mRadius, mPaint);
            } else {
                canvas.drawCircle(mPosX, mPosY, mRadius, mPaint);
            }
        }

        @Override
        public String getTraceName() {
            return "drawCircleNode";
        }
    }

    /**
     * Always draws from the origin, so its position applies only through the base translation.
     */
    public static class ArcNode extends RectNode {

        private float mStartAngle;
        private float mSweepAngle;
        private boolean mUseCenter;

        public ArcNode(Paint p) {
            super(p);
        }

        public ArcNode(Paint p, float left, float top, float width, float height, float startAngle, float sweepAngle, boolean useCenter) {
            super(p, left, top, width, height);
            mStartAngle = startAngle;
            mSweepAngle = sweepAngle;
            mUseCenter = useCenter;
        }

        public void setStartAngle(float startAngle) {
            mStartAngle = startAngle;
        }

        public void setSweepAngle(float sweepAngle) {
            mSweepAngle = sweepAngle;
        }


        public void setUseCenter(boolean useCenter) {
            mUseCenter = useCenter;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Angles are in degrees, clockwise from the positive x axis. useCenter closes the
            // shape as a wedge through the oval's centre.
            canvas.drawArc(0, 0, mWidth, mHeight, mStartAngle, mSweepAngle, mUseCenter, mPaint);
        }

        @Override
        public String getTraceName() {
            return "drawArcNode";
        }
    }

    public static class RoundRectNode extends RectNode {
        private float mRx;
        private float mRy;
        private boolean mIsG2Style = true;
        /**
         * Cached once for all instances. While the lookup returns null, it is retried on every
         * draw.
         */
        private static Method sMethodCanvasDrawG2RoundRect;

        public RoundRectNode(Paint p) {
            super(p);
        }

        public RoundRectNode(Paint p, float posX, float posY, float width, float height, float rx, float ry) {
            super(p, posX, posY, width, height);
            mRx = rx;
            mRy = ry;
        }

        public void setRound(float rx, float ry) {
            mRx = rx;
            mRy = ry;
        }

        public float getRoundX() {
            return mRx;
        }

        public float getRoundY() {
            return mRy;
        }

        public void setG2Style(boolean g2Style) {
            mIsG2Style = g2Style;
        }

        public boolean isG2Style() {
            return mIsG2Style;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (!EngineDebugUtils.isSupportDrawRoundRect()) {
                return;
            }

            if (mIsG2Style) {
                try {
                    if (sMethodCanvasDrawG2RoundRect == null) {
                        // Looked up reflectively on the canvas, with six floats and a Paint as the
                        // signature.
                        sMethodCanvasDrawG2RoundRect = ReflectUtils.getDeclaredMethod(canvas, "drawG2RoundRect", new Class[]{float.class, float.class, float.class, float.class, float.class, float.class, Paint.class});
                    }
                    if (sMethodCanvasDrawG2RoundRect != null) {
                        // The bounds are (0,0,w,h) when translated, otherwise (posX, posY, posX+w,
                        // posY+h). The same bounds feed all three draw calls.
                        sMethodCanvasDrawG2RoundRect.invoke(canvas, canvasNeedTranslate ? 0 : mPosX, !canvasNeedTranslate ? mPosY : 0,
                                canvasNeedTranslate ? mWidth : mPosX + mWidth, canvasNeedTranslate ? mHeight : mPosY + mHeight, mRx, mRy, mPaint);
                    } else {
                        canvas.drawRoundRect(canvasNeedTranslate ? 0 : mPosX, !canvasNeedTranslate ? mPosY : 0,
                                canvasNeedTranslate ? mWidth : mPosX + mWidth, canvasNeedTranslate ? mHeight : mPosY + mHeight, mRx, mRy, mPaint);
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or the invoke is logged, and nothing is drawn for
                    // this node in that frame.
                    LogUtils.e(TAG, "error: " + e);
                }
            } else {
                canvas.drawRoundRect(canvasNeedTranslate ? 0 : mPosX, !canvasNeedTranslate ? mPosY : 0,
                        canvasNeedTranslate ? mWidth : mPosX + mWidth, canvasNeedTranslate ? mHeight : mPosY + mHeight, mRx, mRy, mPaint);
            }
        }

        @Override
        public String getTraceName() {
            return "drawRoundRectNode";
        }
    }

    public static class RectNode extends CanvasNode {
        public RectNode(Paint p) {
            super(p);
        }

        public RectNode(Paint p, float posX, float posY, float width, float height) {
            super(p, posX, posY, width, height);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // A global debug switch can turn off all rect nodes. Drawing is always from the
            // origin, so position applies only through the base translation.
            if (!EngineDebugUtils.isSupportDrawRect()) {
                return;
            }
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        }

        @Override
        public String getTraceName() {
            return "drawRectNode";
        }
    }
}

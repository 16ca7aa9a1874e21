/*
 * Animates a bitmap by drawing it through a triangle mesh whose vertex positions come from a
 * binary mesh-warping data blob. The effect owns one MeshWarpingNode. play() drives the node's
 * animation value from 0 to 1 over 5000 ms after a 100 ms delay. cancel() replaces that with a 150
 * ms break animation that pulls the mesh back toward its frame-0 layout. On each draw the node
 * rebuilds texture coordinates if its size changed, fetches vertex positions for the current
 * value, blends them during a break, and renders them with Canvas.drawVertices through a runtime
 * shader that samples the bitmap.
 */
package com.vivo.systemlighteffect.meshwarp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.os.SystemClock;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;

/**
 *   网格渐变的动画特效类，通过三角形网格顶点绘制位图。
 */
public class MeshWarpingEffect extends BaseCanvasEffect {
    private static final String TAG = "MeshWarpingEffect";
    private MeshWarpingNode mRectNode;

    private static final int PLAY_DURATION = 5000;
    private static final int PLAY_DELAY = 100;
    private Animation mPlayAnimation;

    /**
     * Set by cancel() and cleared by play(). While it is true, the play animation's callback
     * ignores updates, so only the break animation moves the mesh.
     */
    private boolean mIsBreaking = false;
    /**
     * Records when play() last started; cancel() uses it to measure how much of the play run is
     * left.
     */
    private long mStartTime = 0;
    private static final int BREAK_DURATION = 150;
    private Animation mBreakAnimation;

    public MeshWarpingEffect(Context context, Bitmap bitmap, int width, int height, byte[] meshWarpingData) {
        super(context);
        Paint paint = new Paint();
        mRectNode = new MeshWarpingNode(context, bitmap, paint, meshWarpingData);
        mRectNode.setPosition(0, 0);
        mRectNode.setSize(width, height);
        // Keeps the node filling the effect from the origin whenever the effect's size changes.
        mRectNode.setOnSizeChangedListener((newWidth, newHeight, oldWidth, oldHeight) -> {
            mRectNode.setPosition(0, 0);
            mRectNode.setSize(newWidth, newHeight);
        });
        addNode(mRectNode);
        // Starts the animation as soon as the effect is built, so a new instance begins warping
        // without a separate play() call.
        play();
    }

    /**
     * 启动网格渐变动画。
     */
    @Override
    public void play() {
        // Resetting both values means a restart always begins from the unwarped mesh, even after a
        // partial break.
        super.stop();
        mIsBreaking = false;
        mRectNode.setAnimationValue(0.0f);
        mRectNode.setBreakAnimation(0.0f);

        // Both old animations are removed before a new one is added, so repeated play() calls do
        // not stack updaters on the node.
        if(mBreakAnimation != null)
            super.removeAnimation(mBreakAnimation);

        if(mPlayAnimation != null)
            super.removeAnimation(mPlayAnimation);

        mPlayAnimation = new Animation(PLAY_DELAY, PLAY_DURATION,
                animValue -> {
                    //break 的过程停止动画
                    if(mIsBreaking) return;

                    mRectNode.setAnimationValue(animValue);
        });

        super.addAnimation(mPlayAnimation);
        mStartTime = SystemClock.elapsedRealtime();
        super.play();
    }

    /**
     * 中断网格渐变动画。
     */
    public void cancel() {
        // The time is measured from the play() call. If less than 150 ms of the 5000 ms run
        // remains, the break is skipped and the play animation finishes. For example, at 4900 ms
        // 100 ms remain, so cancel() returns; at 3000 ms 2000 ms remain, so the break starts.
        long pass = SystemClock.elapsedRealtime() - mStartTime;
        if(PLAY_DURATION - pass < BREAK_DURATION)
            return;
        // The play animation is removed, so the node stays at its last animation value, and
        // drawFrame uses that value as the starting point of the blend.
        mIsBreaking = true;
        if(mPlayAnimation != null)
            super.removeAnimation(mPlayAnimation);

        mBreakAnimation = new Animation(0, BREAK_DURATION,
                animValue -> {
                    // Guards against a break animation that outlives a later play() call.
                    if(!mIsBreaking) return;
                    mRectNode.setBreakAnimation(animValue);
                });
        super.addAnimation(mBreakAnimation);
        super.play();
    }

    /**
     *  网格渐变动画渲染类。
     */
    public static class MeshWarpingNode extends CanvasRender.RectNode {
        private static final boolean DEBUG = false;
        private float mAnimationValue = 0.0f;
        private float mBreakAnimationValue = 0.0f;
        private MeshWarpingDataParser mMeshWarpingDataParser;
        private MeshWarping mMeshWarping;

        /**
         * Holds the last integer size the texture coordinates were built for; -1 forces a build on
         * the first draw.
         */
        private int mCurWidth = -1;
        private int mCurHeight = -1;

        private Bitmap mSrcBitmap;
        private BitmapShader mSrcBitmapShader;
        private RuntimeShader mNodeRuntimeShader;

        /**
         * Maps a fragment in node pixels to the bitmap by dividing by uResolution and multiplying
         * by the bitmap size, so the bitmap is stretched over the node's full width and height
         * whatever its own dimensions.
         */
        private static final String SHADER_SRC = "uniform shader uInputSrc;\n" +
                "uniform vec2 uBitmapSizeSrc;\n" +
                "uniform float uAnimaValue;\n" +
                "uniform vec2 uResolution;\n" +

                "vec4 textureSrc(float2 uv) {\n" +
                "    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;\n" +
                "}\n\n" +

                "half4 main(in float2 fragCoord) {\n" +
                "    vec2 uv = fragCoord.xy / uResolution.xy;\n" +
                "    vec4 color = textureSrc(uv);\n" +
                "    return color;\n" +
                "}";

        /**
         *  支持网格渐变的节点对象
         * @param context 应用上下文
         * @param bitmap 原始的位图
         * @param paint 渲染 paint
         * @param data 网格渐变数据
         */
        public MeshWarpingNode(Context context, Bitmap bitmap, Paint paint, byte[] data) {
            super(paint);

            long start = System.currentTimeMillis();

            //Bitmap 着色器语言
            this.mSrcBitmap = bitmap;
            // CLAMP repeats edge pixels for any sample outside the bitmap, and linear filtering
            // smooths the stretched image.
            this.mSrcBitmapShader = new BitmapShader(mSrcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.mSrcBitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);

            //创建Runtime shader
            mNodeRuntimeShader = new RuntimeShader(SHADER_SRC);
            // The paint carries the runtime shader, so drawVertices colors each triangle by
            // sampling that shader at the texture coordinates.
            paint.setShader(mNodeRuntimeShader);

            mMeshWarpingDataParser = new MeshWarpingDataParser();
            // The data is parsed once here; the header's mesh width and height size the
            // MeshWarping buffers that every frame reuses.
            mMeshWarpingDataParser.init(data);
            mMeshWarping = new MeshWarping(1080, 2400, mMeshWarpingDataParser.getHeader().mMeshWidth, mMeshWarpingDataParser.getHeader().mMeshHeight);
            LogUtils.d(TAG, "MeshWarpingNode init duration = " + (System.currentTimeMillis() - start));
        }

        @Override
        public void setSize(float w, float h) {
            super.setSize(w, h);
        }

        public void setAnimationValue(float value) {
            mAnimationValue = value;
        }

        public void setBreakAnimation(float value) {
            mBreakAnimationValue = value;
        }

        @Override
        public void onDraw(Canvas canvas){
            drawFrame(canvas);
        }

        protected void drawFrame(Canvas canvas){
            //Bitmap 着色器语言
            mNodeRuntimeShader.setInputShader("uInputSrc", mSrcBitmapShader);
            // Uniforms are pushed every frame, so the shader always sees the node's current width
            // and height.
            mNodeRuntimeShader.setFloatUniform("uBitmapSizeSrc", mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
            mNodeRuntimeShader.setFloatUniform("uAnimaValue", mAnimationValue);
            mNodeRuntimeShader.setFloatUniform("uResolution", mWidth, mHeight);

            long start = System.currentTimeMillis();

            // Texture coordinates depend only on size, so they are rebuilt only when the truncated
            // width or height changes. For example, a 540 px node against a design width of 1080
            // gets an x scale of 0.5, and frame 0 of the data, scaled this way, becomes the
            // texture layout.
            if (mCurWidth != (int)mWidth || mCurHeight != (int)mHeight) {
                mCurWidth = (int) mWidth;
                mCurHeight = (int) mHeight;
                //先取出纹理坐标数据
                mMeshWarpingDataParser.setScale(mWidth / mMeshWarpingDataParser.getHeader().mDesignWidth, mHeight / mMeshWarpingDataParser.getHeader().mDesignHeight);
                LogUtils.d(TAG, "drawFrame(): size changed, "
                        + " w=" + mWidth + ",h=" + mHeight
                        + ",dw=" + mMeshWarpingDataParser.getHeader().mDesignWidth
                        + ",dh=" + mMeshWarpingDataParser.getHeader().mDesignHeight);
                mMeshWarpingDataParser.getFrameData(0, mMeshWarping.getTextureCoordinate());
            }

            //传入顶点坐标数据
            mMeshWarpingDataParser.getFrameData(mAnimationValue, mMeshWarping.getVerticesCoordinate());

            // 中断动画时，按break动画值使得网格往初始状态靠近
            if(mBreakAnimationValue > 0.0f && mAnimationValue > 0.0f && mAnimationValue < 1.0f) {
                // During a break each vertex coordinate is mixed with the frame-0 layout. With a
                // break value of 0.5, vertex x 300 and texture x 200 give 250; a value of 1.0
                // returns the mesh fully to frame 0. The blend runs only while the animation value
                // is strictly between 0 and 1.
                float[] texV = mMeshWarping.getTextureCoordinate();
                float[] vertV = mMeshWarping.getVerticesCoordinate();
                for(int i = 0; i < mMeshWarping.getVerticesCoordinate().length; ++i) {
                    vertV[i] = texV[i] * mBreakAnimationValue + vertV[i] * (1.0f - mBreakAnimationValue);
                }
            }

            // Times only the data update above, not the draw, and logs when it takes longer than 1
            // ms.
            long duration = System.currentTimeMillis() - start;
            if (duration > 1) {
                LogUtils.d(TAG, "drawFrame(): WARNING: update data duration = " + duration);
            }

            canvas.save();

            // The vertex count passed is the number of floats in the array, as drawVertices
            // expects, and the index array groups vertices into triangles.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, mMeshWarping.getVerticesCoordinate().length,
                    mMeshWarping.getVerticesCoordinate(), 0,
                    mMeshWarping.getTextureCoordinate(), 0,
                    null, 0,
                    mMeshWarping.getIndices(), 0, mMeshWarping.getIndices().length, mPaint);
            canvas.restore();

            // When DEBUG is enabled, the vertex points are drawn in green on top of the
            // mesh every frame.
            if(DEBUG) {
                //绘制渐变的离散顶点，网格变换效果的值动画参考点。

                canvas.save();
                Paint p = new Paint();
                p.setColor(Color.argb(255, 0, 255, 0));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setStrokeWidth(8.0f);
                int len = mMeshWarping.getVerticesCoordinate().length / 2;
                for(int i = 0; i < len; ++i) {
                    float x = mMeshWarping.getVerticesCoordinate()[i * 2];
                    float y = mMeshWarping.getVerticesCoordinate()[i * 2 + 1];
                    p.setColor(Color.argb(255, 0, 255, 0));
                    canvas.drawPoint(x, y, p);
                }

                canvas.restore();
            }
        }
    }
}

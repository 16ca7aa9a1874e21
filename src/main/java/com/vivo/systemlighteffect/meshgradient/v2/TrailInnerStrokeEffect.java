/*
 * Draws an inner stroke around a circle or rounded-rectangle outline, with an optional shadow mesh
 * and gradient fill layer, and animates it. The stroke's visible segment rotates with a sensor
 * angle, a highlight arc fades in facing an ambient light point, and alpha fades run through
 * registered animations and animator sets. setShapeType decides which render nodes exist and
 * installs a shape-change listener. Each size or shape change resamples the outline into
 * mStrokePathPoints, builds meshes from those points through a shared cache manager, and pushes
 * them into the nodes. Angles are kept in degrees within [0,360) and passed to stroke nodes as
 * fractions of a full turn.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.base.OutLinePathCacheManager;
import com.vivo.systemlighteffect.bean.CircleStrokeParam;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.bean.OutlinePathPointsParams;
import com.vivo.systemlighteffect.gyroscope.SensorAngleHelper;
import com.vivo.systemlighteffect.gyroscope.SensorAngleManager;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.MathUtils;
import com.vivo.systemlighteffect.utils.PathUtils;
import com.vivo.systemlighteffect.utils.VG2PathUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Node state stays empty until setShapeType runs, so color, alpha, HDR and width setters have
 * nothing to act on before it.
 */
public class TrailInnerStrokeEffect extends BaseLightEffect {
    private static final String TAG = "TrailInnerStrokeEffect";
    /**
     * Offset handed to getDrawPath for the gradient fill; zero keeps the fill on the outline
     * itself.
     */
    private static final int OUTER_OFFSET = 0;
    /**
     * Base start and end alphas of the gradient shader; createRadiaAnimator scales both while a
     * highlight plays.
     */
    private static final float GRADIENT_ALPHA_START = 0.02f;
    private static final float GRADIENT_ALPHA_END = 0.01f;
    /**
     * Distance between samples when the outline path is turned into points; a smaller step gives
     * more points and denser meshes.
     */
    private static final float SAMPLE_STEP = 4f;
    private static final float DEFAULT_STROKE_WIDTH = 1.5f;

    /**
     * Last size given to sizeChanged; invalidate() and onSizeChanged reuse it when no new size is
     * supplied.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Drawable size read from getWidth()/getHeight() in sizeChanged; passed to nodes, shaders and
     * arc-length math.
     */
    private float mRealWidth;
    private float mRealHeight;
    private float mTranslationX;
    private float mTranslationY;
    private ShadowShader shadowShader;
    private GradientShader gradientShader;
    private CanvasRender.MeshNode shadowNode;
    private CanvasRender.PathNode gradientNode;
    /**
     * Stroke alpha in 0..1 that the fade-in and fade-out animations scale by mCurrentStrokeAlpha;
     * setTargetAlpha sets it from a 0..255 value.
     */
    private float mEdgeTargetAlpha = 0.5f;
    /**
     * Fade progress in 0..1 shared by animations 1001 and 1002; setEffectEnv reads it to decide
     * whether to show the stroke at once.
     */
    private float mCurrentStrokeAlpha = 1f;
    /**
     * When false, onSizeChanged ignores the system size and keeps the last size passed to
     * sizeChanged.
     */
    private boolean mIsSystemSizeChange = true;
    private AnimatorSet mRotateAnimatorSet;
    private AnimatorSet mResetAngleAnimatorSet;
    /**
     * User rotation in degrees; getStrokeInitAngle subtracts mRoateOffsetAngle from it to get the
     * stroke's resting angle.
     */
    private float mRotateAngle = 0f;
    /**
     * Rectangle corner offset from VisibleArcUtil; sizeChanged refreshes it only while
     * mRotateAngle is zero.
     */
    private float mRoateOffsetAngle = 0f;
    /**
     * Shape code: 1 makes sizeChanged install a circular outline; other values use the
     * rounded-rectangle path.
     */
    private int shapeType = 1;
    /**
     * Layer configs from setShapeType: zero turns a layer off, edgeConfig 3 picks the solid
     * stroke, and createShadowNode rewrites an unknown non-zero shadowConfig to 1.
     */
    private int edgeConfig = 0;
    private int shadowConfig = 0;
    private int gradientConfig = 0;
    //hdr
    private boolean isHdrOpen = false;
    private float hdrRatio = 1.02f;

    /**
     * Cached outline samples as flat floats; null means stale, and createPathMesh resamples on its
     * next call.
     */
    private ArrayList<Float> mStrokePathPoints;
    private float mStrokeWidth;
    private float mShadowWidth;
    //执行外部光照拖尾动画中单方向的最远距离（用于监听光照超出边界停止）
    private float mMaxDistance = 800f;
    private boolean mIsNightMode = false;
    /**
     * Stroke alpha (0..1) restored when the reset-angle animation finishes; set by setNightMode,
     * setAlpha, createFlowNode and setColor.
     */
    private float mInnerStrokeTargetAlpha = 0.5f;

    //高亮动画曲线参数
    //出现-默认时间300ms，曲线(0.25,0.45,0.30,1.00)
    private PathInterpolator highLightShowInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.00f);
    private int highLightShowDuration = 300;
    //消失-默认时间300ms，曲线(0.25,0.45,0.30,1.00)
    private PathInterpolator highLightHideInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.00f);
    private int highLightHideDuration = 300;

    private InnerStrokeNode mInnerStrokeNode;
    private HighlightInnerNode mHighInnerNode;
    private VisibleArcUtil mVisibleArcUtil;
    private boolean mIsHardwareAccelerated = true;
    /**
     * Guards only the swap of mSensorAngleHelper; enableSensor is called outside the lock on a
     * local copy.
     */
    private final Object mSensorLock = new Object();
    private SensorAngleHelper mSensorAngleHelper;
    /**
     * Per-corner rounding flags, all true by default, used for outline sampling and the gradient
     * path.
     */
    private final boolean[] mRoundCorners = new boolean[4];
    private boolean mIsOutlineUseCaching = true;
    /**
     * Time of the last accepted frame in the reset-angle animation; frames less than 30 ms apart
     * are dropped.
     */
    private long lastAngleUpdateTime = 0L;
    /**
     * Set by getOutlinePathPoints when the points came from the shared cache; getOutlineMesh only
     * returns a cached mesh while this is true.
     */
    protected boolean mUseCircleCachePathPoints;
    protected boolean mUseRoundRectCachePathPoints;

    private SolidInnerStrokeNode mSolidStrokeNode;
    /**
     * While true, redrawBorderHL logs instead of redrawing; direct redraw() calls still go
     * through.
     */
    private boolean pauseBorderHlDraw = false; //是否暂停更新描边高亮
    private int vibrancyViewGroupId = -1;
    /**
     * Sensor callback: each update adds the stroke's resting angle to the cached rotation and
     * normalizes it, so a sensor angle of 0 leaves the stroke at rest.
     */
    private final SensorAngleManager.SensorCallback mSensorAngleCallback = new SensorAngleManager.SensorCallback() {
        @Override
        public void onAngleUpdate(SensorData data) {
            float accelerationAngle = SensorAngleManager.getInstance().getRotateAngleCache(data);
            // Example: sensor angle 50 and resting angle -30 give 20 degrees, so the flow node is
            // placed at 20/360 ≈ 0.056 of the perimeter.
            float normal = normalizeAngle(accelerationAngle + getStrokeInitAngle());
            rotateAngle(normal);
            redrawBorderHL();
        }

        @Override
        public boolean onAngleStable(SensorData data) {
            //stable后补偿播放一次归位动画
            createResetAngleAnimator();
            return true;
        }

        @Override
        public void onAngleReset() {//用于防角度抖动、归位后立即修正角度
            // Jumps straight to the resting angle with no fade.
            float normal = normalizeAngle(getStrokeInitAngle());
            rotateAngle(normal);
            redrawBorderHL();
        }
    };

    /**
     * Starts with all corners rounded, a 1.5 dp stroke and G2 style, and registers the fade-in
     * (1001) and fade-out (1002) stroke animations.
     */
    public TrailInnerStrokeEffect(Context context) {
        super(context);
        Arrays.fill(mRoundCorners, true);
        mStrokeWidth = ScreenUtils.dp2px(context, DEFAULT_STROKE_WIDTH);
        setG2Style(true);
        mVisibleArcUtil = new VisibleArcUtil();
        //描边渐显
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f), (progress, elapsed) -> {
            // Alpha grows by elapsed/350 and is capped at 1; for example, 35 ms adds 0.1. Stroke
            // alpha gets that share of mEdgeTargetAlpha, and shadow intensity gets a tenth of it.
            mCurrentStrokeAlpha = Math.min(1f, mCurrentStrokeAlpha + elapsed / 350f);
            setAlphaZeroToOne(mCurrentStrokeAlpha * mEdgeTargetAlpha, 0);
            setAlphaZeroToOne(mCurrentStrokeAlpha * 0.1f, 1);
        }, () -> mCurrentStrokeAlpha = 1f));
        //描边渐隐
        addAnimation(1002, new Animation(0, 1000, (progress, elapsed) -> {
            // Fade-out runs over 1000 ms; elapsed/1000 is taken off each step and floored at 0,
            // and the end action pins it to 0.
            mCurrentStrokeAlpha = Math.max(0f, mCurrentStrokeAlpha - elapsed / 1000f);
            setAlphaZeroToOne(mCurrentStrokeAlpha * mEdgeTargetAlpha, 0);
            setAlphaZeroToOne(mCurrentStrokeAlpha * 0.1f, 1);
        }, () -> mCurrentStrokeAlpha = 0f));
    }

    /**
     * Circle inscribed in the bounds: center offset by getLeft/getTop, radius half the shorter
     * side. Example: 200x100 at left 10, top 20 gives center (110,70) and radius 50.
     */
    private Path createCirclePath(float width, float height) {
        Path circle = new Path();
        circle.addCircle(width / 2 + getLeft(), height / 2 + getTop(), Math.min(width, height) / 2, Path.Direction.CW);
        return circle;
    }

    @Override
    public void setEffectEnv(boolean isDark, boolean isFast, int type) {
        if (type == 8000 || type == 7000) {
            float width;
            if (ScreenUtils.isPadDevice()) {
                // Pads use a fixed 2 px stroke; other devices use the 1.5 dp default converted to
                // pixels.
                width = 2 * 1.0f;
            } else {
                width = ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH);
            }

            // The shape is marked dirty only when the width really changes, which avoids
            // rebuilding meshes for nothing.
            if (mStrokeWidth != width) {
                mStrokeWidth = width;
                setShapeDirty();
            }

            int color;
            int alpha;
            if (isDark) {
                color = 0xFFFFFFFF;
                // Alphas are on the 0..255 scale; 14 becomes 14/255 ≈ 0.055 in setAlpha.
                alpha = 14;
            } else {
                color = 0xFF000000;
                alpha = 7;
            }

            setColor(color, 0);
            setTargetAlpha(alpha, 0);
            // Applies the alpha only if the stroke is not fully faded out; otherwise it stays at 0
            // so the stroke does not flash before the fade-in.
            if (mCurrentStrokeAlpha > 0f) {
                setAlpha(alpha, 0);
            } else {//降低闪烁
                setAlpha(0f, 0);
            }
        } else if (type == 9000) {
            int alpha = isDark ? 64 : 128;
            setTargetAlpha(alpha, 0);
            if (mCurrentStrokeAlpha > 0f) {
                setAlpha(alpha, 0);
            } else {
                setAlpha(0f, 0);
            }
        }
    }

    /**
     * Builds one stroke mesh (cache type 1) and hands it to the solid node, or to the flow node
     * and highlight node together. The highlight node is reset to zero length and zero alpha until
     * a new highlight animation starts.
     */
    private void updateStrokeNode() {
        if (edgeConfig == 0) {
            return;
        }
        TraceUtils.traceBegin("TrailInnerStrokeEffect.updateFlowNode");
        CanvasMesh mesh = createPathMesh(mStrokeWidth, 0, 1);
        TraceUtils.traceEnd();
        LogUtils.d(TAG, "updateStrokeNode mStrokeWidth:" + mStrokeWidth);
        if (edgeConfig == 3) {
            if (mSolidStrokeNode != null) {
                mSolidStrokeNode.setMesh(mesh);
                mSolidStrokeNode.setSize(mRealWidth, mRealHeight);
            }
        } else {
            Float[] floatArr = MathUtils.convertToArray(mStrokePathPoints);
            if (mInnerStrokeNode != null) {
                mInnerStrokeNode.setMesh(mesh);
                mInnerStrokeNode.setSize(mRealWidth, mRealHeight);
                // Arc lengths are set before moveStartPos, so the flow node gets its length for
                // the new size before its start is placed on the new points.
                this.updateStrokeLength();
                mInnerStrokeNode.moveStartPos(shapeType, floatArr);
            }
            if (mHighInnerNode != null) {
                mHighInnerNode.setMesh(mesh);
                mHighInnerNode.setSize(mRealWidth, mRealHeight);
                mHighInnerNode.setHighlightLength(0);
                mHighInnerNode.setAlpha(0);
                mHighInnerNode.moveStartPos(shapeType, floatArr);
            }
        }
    }

    /**
     * Rectangles get start/end arcs in degrees from VisibleArcUtil, turned into fractions of 360.
     * Other shapes get a fixed 0.2222 (80 of 360 degrees) for both ends.
     */
    private void updateStrokeLength() {
        if (mInnerStrokeNode != null) {
            if (VisibleArcUtil.isRectAngle(shapeType, mRealWidth, mRealHeight)) {
                mVisibleArcUtil.calculateRectStrokeLength(mRealWidth, mRealHeight, mIsNightMode, (startArc, endArc) -> {
                    mInnerStrokeNode.setStrokeLength(startArc / 360f, endArc / 360f);
                });
            } else {
                mInnerStrokeNode.setStrokeLength(0.22222222f, 0.22222222f);
            }
        }
    }

    /**
     * Rebuilds the shadow mesh (cache type 2, offset 1.0) from the same outline points and copies
     * its buffers into the shadow node. A mesh with null vertices leaves the node unchanged.
     */
    private void updateShadowNode() {
        if (shadowConfig == 0) {
            return;
        }
        if (DebugUtils.getInnerLightState(shadowConfig)) {
            TraceUtils.traceBegin("TrailInnerStrokeEffect.OutlineMesh shadow");
            CanvasMesh mesh = createPathMesh(mShadowWidth, 1.0f, 2);
            TraceUtils.traceEnd();
            if (mesh.getVertices() != null) {
                //每次移动阴影rootNode赋值mesh
                shadowNode.setVertices(mesh.getVertices());
                shadowNode.setTexCoords(mesh.getTexCoords());
                shadowNode.setIndices(mesh.getIndices());
            }
        }
    }

    private void updateGradientNode() {
        if (gradientConfig == 0) {
            return;
        }
        // A fresh Path is built on each shape change, and node and shader both get the new real
        // size.
        Path gradientPath = new Path();
        TraceUtils.traceBegin("TrailInnerStrokeEffect.DrawPath gradient");
        getDrawPath(gradientPath, OUTER_OFFSET, mRoundCorners);
        TraceUtils.traceEnd();
        gradientNode.setPath(gradientPath);
        gradientNode.setSize(mRealWidth, mRealHeight);
        gradientShader.setSize(mRealWidth, mRealHeight);
    }

    private void createGradientNode() {
        gradientShader = new GradientShader(mContext);
        gradientShader.setAlpha(GRADIENT_ALPHA_START, GRADIENT_ALPHA_END);
        // Colors go to shaders as [r,g,b,a] floats in 0..1; see hexToRgbaFloat.
        gradientShader.setColor(hexToRgbaFloat(0xFFF7F7F7));
        Paint gradientPaint = new Paint();
        gradientPaint.setShader(gradientShader);
        gradientNode = new CanvasRender.PathNode(gradientPaint);
        addNode(gradientNode);
    }

    /**
     * Chooses mesh width and color from shadowConfig, with width doubled from the dp value. Any
     * other non-zero value is rewritten to config 1, so later checks see 1.
     */
    private void createShadowNode() {
        int shadowColor;
        if (shadowConfig == 1) {
            mShadowWidth = ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH) * 2;
            // The top byte is alpha: 0x33 is 51, which gives 0.2 after hexToRgbaFloat.
            shadowColor = 0x33FFFFFF;
        } else if (shadowConfig == 2) {
            mShadowWidth = ScreenUtils.dp2px(mContext, 4.0f) * 2;
            shadowColor = 0x66FFFFFF;
        } else if (shadowConfig == 3) {
            mShadowWidth = ScreenUtils.dp2px(mContext, 1.0f) * 2;
            shadowColor = 0xA3FFFFFF;
        } else {
            shadowConfig = 1;
            mShadowWidth = ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH) * 2;
            shadowColor = 0x33FFFFFF;
        }

        shadowShader = new ShadowShader(mContext);
        shadowShader.setIntensity(0.1f);
        shadowShader.setSize(1.0f);
        shadowShader.setColor(hexToRgbaFloat(shadowColor));
        Paint shadowPaint = new Paint();
        shadowPaint.setShader(shadowShader);
        shadowNode = new CanvasRender.MeshNode(shadowPaint);
        addNode(shadowNode);
    }

    /**
     * Stroke and highlight colors depend only on night mode, with the alpha byte lower at night.
     */
    private int getFlowColor() {
        return mIsNightMode ? 0x31FFFFFF : 0x55FFFFFF;
    }

    private int getLightColor() {
        return mIsNightMode ? 0x38FFFFFF : 0x4CFFFFFF;
    }

    /**
     * Side effect: stores the chosen alpha as the target that the reset animation restores.
     */
    private float getInnerStrokeAlpha(boolean isDark) {
        this.mInnerStrokeTargetAlpha = isDark ? 0.12f : 0.51f;
        return this.mInnerStrokeTargetAlpha;
    }

    /**
     * The target alpha is taken from the color's alpha byte so that reset animations return to the
     * color's own opacity.
     */
    private void createFlowNode() {
        float[] flowColor = hexToRgbaFloat(getFlowColor());
        if (flowColor.length > 3) {
            mInnerStrokeTargetAlpha = flowColor[3];
        }
        mInnerStrokeNode = new InnerStrokeNode(mContext, flowColor);
        addNode(mInnerStrokeNode);
    }

    private void createSolidStrokeNode() {
        mSolidStrokeNode = new SolidInnerStrokeNode(mContext, hexToRgbaFloat(getFlowColor()));
        addNode(mSolidStrokeNode);
    }

    /**
     * Convenience form: the edge layer is always on (config 1), and the two flags switch the
     * shadow and gradient layers.
     */
    public void setShapeType(int shape, boolean isHightBox, boolean useF) {
        int edgeVal = 1;
        int shadowVal = isHightBox ? 1 : 0;
        int gradientVal = useF ? 1 : 0;
        setShapeType(shape, edgeVal, shadowVal, gradientVal);
    }

    /**
     * Creates the enabled nodes and registers the shape-change listener that keeps them in sync.
     * Calling it again adds more nodes and replaces the listener.
     */
    public void setShapeType(int shape, int edge, int shadow, int gradient) {
        this.shapeType = shape;
        edgeConfig = edge;
        this.shadowConfig = shadow;
        this.gradientConfig = gradient;

        //创建梯度渐变
        if (gradientConfig != 0) {
            createGradientNode();
        }

        //创建阴影
        if (DebugUtils.getInnerLightState(shadowConfig)) {
            createShadowNode();
        }

        //创建描边
        if (edgeConfig != 0) {
            if (edgeConfig == 3) {
                createSolidStrokeNode();
            } else {
                createFlowNode();
            }
        }

        // Runs on every shape change: refresh the gradient path, drop cached points, then rebuild
        // the shadow and stroke meshes. Clearing the points first makes both meshes resample the
        // new outline.
        setOnShapeChangedListener(() -> {
            updateGradientNode();
            mStrokePathPoints = null;
            updateShadowNode();
            this.updateStrokeNode();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until sizeChanged has given the canvas a positive size.
        if (mCanvasWidth <= 0 || mCanvasHeight <= 0) {
            return;
        }
        super.onDraw(canvas);
    }

    /**
     * Samples the outline lazily, only when the cache field is null, then builds or fetches a
     * mesh; type keys the shared mesh cache (1 stroke, 2 shadow).
     */
    private CanvasMesh createPathMesh(float strokeWidth, float outer, int type) {
        if (mStrokePathPoints == null) {
            TraceUtils.traceBegin("getOutlinePathPoints");
            mStrokePathPoints = getOutlinePathPoints(mRoundCorners, SAMPLE_STEP);
            TraceUtils.traceEnd();
        }
        return getOutlineMesh(mStrokePathPoints, strokeWidth, outer, true, type);
    }

    public void enableHdr(float ratio) {
        // HDR turns on only above 1.02, so a ratio of exactly 1.02 leaves it off but still stores
        // the ratio.
        isHdrOpen = (ratio > 1.02f);
        hdrRatio = ratio;
        if (mInnerStrokeNode != null) {
            ViewHdrUtils.setHdrInfo(mInnerStrokeNode.getPaint(), isHdrOpen, hdrRatio);
        }
    }

    public void disableHdr() {
        isHdrOpen = false;
        hdrRatio = 1.02f;
        if (mInnerStrokeNode != null) {
            ViewHdrUtils.setHdrInfo(mInnerStrokeNode.getPaint(), isHdrOpen, hdrRatio);
        }
    }

    /**
     * Sets stroke alpha and shadow intensity for the theme; node colors follow mIsNightMode only
     * on later setColor or node creation.
     */
    public void setNightMode(boolean isDarkMode) {
        this.mIsNightMode = isDarkMode;
        this.setAlphaZeroToOne(this.getInnerStrokeAlpha(isDarkMode), 0);
        this.setAlphaZeroToOne(this.getShadowIntensity(isDarkMode), 1);
    }

    public void setDistance(float distance) {
        this.mMaxDistance = distance;
    }

    /**
     * Type 0 is stroke, 1 shadow, 2 gradient. The flow node's color comes from getFlowColor, not
     * the argument; only the solid node uses the argument.
     */
    public void setColor(int color, int type) {
        if (type == 0) {
            if (this.edgeConfig != 0) {
                if (mInnerStrokeNode != null) {
                    float[] flowColor = hexToRgbaFloat(getFlowColor());
                    if (flowColor.length > 3) {
                        mInnerStrokeTargetAlpha = flowColor[3];
                    }
                    mInnerStrokeNode.setColor(flowColor);
                }
                if (mSolidStrokeNode != null) {
                    mSolidStrokeNode.setColor(hexToRgbaFloat(color));
                }
            }
        } else if (type == 1) {
            if (this.shadowConfig != 0) {
                // Only shadowConfig is checked here, not whether shadowShader was created.
                shadowShader.setColor(hexToRgbaFloat(color));
            }
        } else if (type == 2) {
            if (this.gradientConfig != 0) {
                if (gradientShader != null) {
                    gradientShader.setColor(hexToRgbaFloat(color));
                }
            }
        }
    }

    /**
     * Alpha is on the 0..255 scale. For the stroke it also cancels a running reset-angle animation
     * and snaps to the resting angle, so the new alpha is not replaced by the animation's end
     * value.
     */
    public void setAlpha(float alpha, int type) {
        if (type == 0) {
            mInnerStrokeTargetAlpha = alpha / 255;
            if (mResetAngleAnimatorSet != null && mResetAngleAnimatorSet.isRunning()) {
                LogUtils.d(TAG, "mResetAngleAnimatorSet.isRunning()");
                // Listeners are removed before cancel, so the set's cancel handler does not put
                // back the old target alpha.
                mResetAngleAnimatorSet.removeAllListeners();
                mResetAngleAnimatorSet.cancel();
                rotateAngle(normalizeAngle(getStrokeInitAngle()));
                redrawBorderHL();
            }
            this.setAlphaZeroToOne(mInnerStrokeTargetAlpha, type);
        } else {
            this.setAlphaZeroToOne(alpha / 255f, type);
        }
    }

    /**
     * Alpha in 0..1: type 0 goes to every stroke node, type 1 becomes shadow intensity; other
     * types are ignored.
     */
    private void setAlphaZeroToOne(float value, int type) {
        if (type == 0) {
            if (this.edgeConfig != 0) {
                if (this.mInnerStrokeNode != null) {
                    this.mInnerStrokeNode.setAlpha(value);
                }
                if (this.mSolidStrokeNode != null) {
                    this.mSolidStrokeNode.setAlpha(value);
                }
            }
        } else if (type == 1) {
            if (this.shadowConfig != 0) {
                if (shadowShader != null) {
                    shadowShader.setIntensity(value);
                }
            }
        }
    }

    //alpha一般传0-255的int即可
    public void setTargetAlpha(int targetAlpha, int type) {
        if (type == 0) {
            // Only the edge layer keeps a target; for example, 128 gives about 0.502.
            mEdgeTargetAlpha = (float) targetAlpha / 255.0f;
        }
    }

    public void setHardwareAccelerated(boolean support) {
        mIsHardwareAccelerated = support;
    }

    /**
     * Stores the four flags in mRoundCorners in argument order; nothing is rebuilt until the next
     * shape change.
     */
    public void setRoundedCorners(boolean checkClockwise, boolean isClockwise,
                                  boolean topLeftUseLrtb, boolean topRightUseLrtb) {
        mRoundCorners[0] = checkClockwise;
        mRoundCorners[1] = isClockwise;
        mRoundCorners[2] = topLeftUseLrtb;
        mRoundCorners[3] = topRightUseLrtb;
    }

    /**
     * Clears cached points first, so the rebuilt mesh is sampled again; type 0 is the stroke
     * width, 1 the shadow width, and other types only clear the cache.
     */
    public void setShaderWidth(float width, int type) {
        mStrokePathPoints = null;
        if (type == 0) {
            mStrokeWidth = width;
            this.updateStrokeNode();
        } else if (type == 1) {
            mShadowWidth = width;
            this.updateShadowNode();
        }
    }

    /**
     * Only radiusX is used.
     */
    public void setRectRadius(float radiusX, float radiusY) {
        this.setRadius(radiusX);
    }

    /**
     * The gradient shader takes degrees; the flow node takes a fraction, for example 90 degrees
     * becomes 0.25.
     */
    private void rotateAngle(float normalAngle) {
        if (gradientShader != null) { //梯度渐变背景
            gradientShader.setAngle(normalAngle);
        }
        if (mInnerStrokeNode != null) { //流动描边
            mInnerStrokeNode.setPos(normalAngle / 360f);
        }
    }

    /**
     * Marks the shape dirty so the stroke is placed again with the new angle.
     */
    public void setRotateAngle(float rotateAngle) {
        this.mRotateAngle = rotateAngle;
        setShapeDirty();
    }

    public void invalidate(int width, int height, float transX, float transY) {
        // A zero width or height is rejected, so invalidate() does nothing until a real size has
        // been recorded.
        if (width == 0 || height == 0) {
            LogUtils.w(TAG, "invalidate width: == 0");
            return;
        }

        sizeChanged(width, height, transX, transY);
        redrawBorderHL();
    }

    public void invalidate() {
        this.invalidate(mWidth, mHeight, mTranslationX, mTranslationY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With system size changes disabled, the stored size is passed to the base class in place
        // of w/h.
        int width = mIsSystemSizeChange ? w : mWidth;
        int height = mIsSystemSizeChange ? h : mHeight;
        super.onSizeChanged(width, height, oldw, oldh);
        LogUtils.d(TAG, "onSizeChanged: " + width + ", " + height + "; originSize = " + w + ", " + h + "; mIsSystemSizeChange = " + mIsSystemSizeChange);
        sizeChanged(width, height, mTranslationX, mTranslationY);
    }

    public void sizeChanged(int w, int h) {
        sizeChanged(w, h, mTranslationX, mTranslationY);
    }

    /**
     * Records size and translation, makes a circle outline for shape 1, and, unless the solid
     * stroke is used, sets stroke length and moves the stroke to its resting angle.
     */
    public void sizeChanged(int w, int h, float transX, float transY) {
        mTranslationX = transX;
        mTranslationY = transY;
        mCanvasWidth = w;
        mCanvasHeight = h;
        mWidth = w;
        mHeight = h;
        mRealWidth = getWidth();
        mRealHeight = getHeight();

        LogUtils.d(TAG, "[sizeChanged]  w:" + mCanvasWidth + " h:" + mCanvasHeight + "mPaddingLeft:" + mPaddingLeft + ", mPaddingRight:" + mPaddingRight + ", mPaddingTop:" + mPaddingTop + ", mPaddingBottom:" + mPaddingBottom);

        if (shapeType == 1) {
            setOutline(createCirclePath(mWidth, mHeight));
        }
        //描边图不适配角度
        if (edgeConfig == 3) {
            LogUtils.w(TAG, "is solid stroke, so not support rotate!");
            return;
        }
        // The corner offset is only computed while no user rotation is set; a non-zero
        // mRotateAngle keeps the earlier offset.
        if (mRotateAngle == 0f) {
            mRoateOffsetAngle = VisibleArcUtil.getRectTopLeftVertexOffset(mRealWidth, mRealHeight);
        }
        //设置流动描边长度
        updateStrokeLength();
        //更新角度
        float offsetAngle = getStrokeInitAngle();
        float initAngle = normalizeAngle(offsetAngle);//初始化角度，可设置
        rotateAngle(initAngle);
    }

    /**
     * Resting angle of the stroke, not yet normalized. Example: rotation 0 and offset 30 give -30,
     * which normalizeAngle turns into 330.
     */
    private float getStrokeInitAngle() {
        return mRotateAngle - mRoateOffsetAngle;
    }

    public void setVibrancyType(View view, int contentType, int vibrancyType) {
        setVibrancyType(view, contentType, vibrancyType, -1);
    }

    /**
     * Vibrancy is switched on for the shadow and flow paints only when vibrancyType is 1; other
     * values only update the base setting and group id.
     */
    public void setVibrancyType(View view, int contentType, int vibrancyType, int vibrancyViewGroupId) {
        boolean isLightVibrancy = vibrancyType == 1;
        LogUtils.d(TAG, "vibrancyType:" + vibrancyType + ", contentType:" + contentType + "; isVibrancyOpen:" + isLightVibrancy);

        super.setVibrancy(isLightVibrancy, contentType);
        this.vibrancyViewGroupId = vibrancyViewGroupId;

        if (shadowNode != null) {
            if (isLightVibrancy) {
                refreshVibrancy(true, view, shadowNode.getPaint());
            }
        }

        if (mInnerStrokeNode != null) {
            if (isLightVibrancy) {
                refreshVibrancy(true, view, mInnerStrokeNode.getPaint());
            }
        }
    }

    public void setVibrancyViewGroupId(int vibrancyViewGroupId) {
        this.vibrancyViewGroupId = vibrancyViewGroupId;
    }

    /**
     * readSensor true creates the helper if needed and enables it. False detaches the helper so
     * the next enable makes a new one, and passes the disable call to the old one. Solid strokes
     * ignore sensors.
     */
    public void supportSensor(View targetView, boolean readSensor, boolean isUsing) {
        if (edgeConfig == 3) {
            LogUtils.w(TAG, "is solid stroke, so not supportSensor!");
            return;
        }
        LogUtils.d(TAG, "enableRotateEdgeBySensor(): " + hashCode() + "," + readSensor + "," + isUsing);
        SensorAngleHelper sensorAngleHelper;
        synchronized (mSensorLock) {
            if (readSensor) {
                if (mSensorAngleHelper == null) {
                    mSensorAngleHelper = new SensorAngleHelper();
                }
                sensorAngleHelper = mSensorAngleHelper;
            } else {
                sensorAngleHelper = mSensorAngleHelper;
                mSensorAngleHelper = null;
            }
        }
        // No helper means the call does nothing, for example when disabling before any enable.
        if (sensorAngleHelper != null) {
            sensorAngleHelper.enableSensor(targetView, mSensorAngleCallback, readSensor, isUsing);
        }
    }

    public void isEnableSizeChange(boolean isenable) {
        mIsSystemSizeChange = isenable;
    }

    /**
     * Returns true when the view is at or beyond mMaxDistance from the light. With the default
     * 800, a distance of exactly 800 counts as out of range.
     */
    private boolean calculateEdgeGradientLength(PointF ambientLight, PointF currentViewPosition) {
        float distance = MathUtils.calculateDistance(currentViewPosition.x, currentViewPosition.y, ambientLight.x, ambientLight.y);
        boolean isOutOfRange = distance >= mMaxDistance;
        if(isOutOfRange) {
            LogUtils.d(TAG, "lightSourcePosition:" + ambientLight + " currentViewPosition:" + currentViewPosition + " distance:" + distance + " mMaxDistance:" + mMaxDistance);
            return true;
        }
        return false;
    }

    /**
     * 光照高亮显示、隐藏过渡动画
     * @param show 渐变动画方向，true时高亮展开，false时高亮消失
     * @param duration 动画时长
     * @param interpolator 补间动画
     * @return 属性动画事件
     */
    private ValueAnimator createRadiaAnimator(View targetView, float startAngle, float endAngle, boolean show, int duration, TimeInterpolator interpolator) {
        // Show runs the value from 0 to 1, hide from 1 to 0. The value drives highlight alpha and
        // scales the gradient alphas.
        ValueAnimator radiaAnimator;
        if(show) {
            radiaAnimator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            radiaAnimator = ValueAnimator.ofFloat(1f, 0f);
        }
        radiaAnimator.setDuration(duration);
        radiaAnimator.setInterpolator(interpolator);
        radiaAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if(this.mHighInnerNode != null) {
                this.mHighInnerNode.setAlpha(value);
                // Highlight length is the sum of both arcs as a fraction of a full turn; 160 + 160
                // gives about 0.889.
                this.mHighInnerNode.setHighlightLength((startAngle + endAngle) / 360f);
            }
            if(gradientShader != null) {
                // At value 1 the gradient alphas are 0.06 and 0.0105; at value 0 they are 0.02 and
                // 0.0005.
                gradientShader.setAlpha(GRADIENT_ALPHA_START * (value * 2f + 1f), GRADIENT_ALPHA_END * (value + 0.05f));
            }
            redrawBorderHL();
        });

        radiaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(show) {
                    // The node is added again only if absent, because the hide animator removed it
                    // when it ended.
                    if(mHighInnerNode != null && !mCanvasNodes.contains(mHighInnerNode)){
                        addNode(mHighInnerNode);
                    }
                    refreshVibrancy(true, targetView, mHighInnerNode != null ? mHighInnerNode.getPaint() : null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!show){
                    refreshVibrancy(false, targetView, mHighInnerNode != null ? mHighInnerNode.getPaint() : null);
                    removeNode(mHighInnerNode);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled highlight is hidden at once and its vibrancy cleared.
                if(mHighInnerNode != null) {
                    mHighInnerNode.setAlpha(0f);
                    redraw();
                }
                refreshVibrancy(false, targetView, mHighInnerNode != null ? mHighInnerNode.getPaint() : null);
            }
        });
        return radiaAnimator;
    }

    /**
     * Aims a highlight at the light: stops any running highlight set, places the highlight node at
     * the light's angle, suspends sensor-driven material updates, then builds and starts show/hide
     * animators for touchState.
     */
    public void drawEdgeGradientHighLight(View targetView, PointF ambientLight, PointF viewPosition, int touchState) {
        if (edgeConfig == 3) {
            LogUtils.w(TAG, "is solid stroke, so not support HighLight!");
            return;
        }

        if (ambientLight == null) {
            LogUtils.e(TAG, "[ambientLight] lightSourcePosition is null");
            return;
        }

        if (viewPosition == null) {
            LogUtils.e(TAG, "[ambientLight] currentViewPosition is null");
            return;
        }

        LogUtils.d(TAG, "[ambientLight] LightPosition X:" + ambientLight.x + ",Y:" + ambientLight.y + ", ViewPosition X:" + viewPosition.x + ", Y:" + viewPosition.y);

        // Lights too far from the view leave the current state as it is.
        boolean isOutOfRange = calculateEdgeGradientLength(ambientLight, viewPosition);
        if(isOutOfRange) {
            LogUtils.d(TAG, "[ambientLight] isOutOfRange END");
            return;
        }
        float angle = MathUtils.calculateAngleWithYAxis(ambientLight, viewPosition);
        LogUtils.d(TAG, "[ambientLight] " + angle + " , touchState " + touchState);

        //如果正在动画中，直接终止列表,防止点击频次多，和磨砂值变化引起的多次触发，显示会出问题，需要清除动画
        if (mRotateAnimatorSet != null && mRotateAnimatorSet.isRunning()) {
            mRotateAnimatorSet.cancel();
            mRotateAnimatorSet.removeAllListeners();
        }
        initHighlightNode(angle);

        // The new set is assigned before the arc callback runs, because createRadiaAnimatorSet
        // adds its animators to mRotateAnimatorSet.
        mRotateAnimatorSet = new AnimatorSet();
        if(mSensorAngleHelper != null) { //中断传感器
            mSensorAngleHelper.updateMaterialUpdateSuppressed(false, false);
        }
        if (gradientShader != null) { //设置流动角度
            gradientShader.setAngle(angle);
        }

        if(VisibleArcUtil.isRectAngle(shapeType, mRealWidth,mRealHeight) ) {
            mVisibleArcUtil.calculateHighLength(mRealWidth, mRealHeight, angle, mIsNightMode, (startArc, endArc) -> {
                createRadiaAnimatorSet(targetView, touchState, startArc, endArc);
            });
        } else {
            // Non-rectangular shapes use a fixed 160 degrees for each side arc.
            float defaultSideArc = 160f;
            createRadiaAnimatorSet(targetView, touchState, defaultSideArc, defaultSideArc);
        }
        mRotateAnimatorSet.start();
    }
//====================================================光照高亮动画 start===================================================

    /**
     * 用于拖尾箭头高亮的节点
     */
    private void initHighlightNode(float angle) {
        // Created on first use only once the flow node has a mesh; it shares that mesh and outline
        // points. Until then it stays null and the animators skip it.
        if(mHighInnerNode == null) {
            if(mInnerStrokeNode != null && mInnerStrokeNode.getMesh() != null) {
                mHighInnerNode = new HighlightInnerNode(mContext, hexToRgbaFloat(getLightColor()));
                CanvasMesh flowMesh = mInnerStrokeNode.getMesh();
                mHighInnerNode.setMesh(flowMesh);
                mHighInnerNode.setSize(mRealWidth, mRealHeight);
                mHighInnerNode.setHighlightLength(0);
                mHighInnerNode.setAlpha(0f);
                Float[] floatArr = MathUtils.convertToArray(mStrokePathPoints);
                mHighInnerNode.moveStartPos(shapeType, floatArr);
                mHighInnerNode.setPos(angle / 360f);
                addNode(mHighInnerNode);
            }
        } else {
            // Later calls only move the highlight to the new angle, as a fraction of a full turn.
            mHighInnerNode.setPos(angle / 360f);
        }
    }

    /**
     * 创建高亮动画
     * @param targetView 高亮效果所在view
     * @param touchState 触摸输入状态
     * @param startArc 高亮起始角度
     * @param endArc 高亮结束角度
     */
    private void createRadiaAnimatorSet(View targetView, int touchState, float startArc, float endArc) {
        LogUtils.d(TAG, "createRadiaAnimatorSet(), touchState:" + touchState);
        ValueAnimator showEffectAnimator = createRadiaAnimator(targetView, startArc, endArc, true, highLightShowDuration, highLightShowInterpolator);
        ValueAnimator hideEffectAnimator = createRadiaAnimator(targetView, startArc, endArc, false, highLightHideDuration, highLightHideInterpolator);

        //根据触摸输入状态决定动画播放顺序
        switch (touchState) {
            case 0:
                mRotateAnimatorSet.play(showEffectAnimator).before(hideEffectAnimator);
                break;
            case 1:
                mRotateAnimatorSet.play(showEffectAnimator);
                break;
            case 2:
                mRotateAnimatorSet.play(hideEffectAnimator);
                break;
        }
    }
//====================================================光照高亮动画 end=====================================================

    public void releaseHighlightDynamicEffect() {
        // Frees and detaches the highlight node; the next highlight request creates it again if
        // the flow node has a mesh.
        if(mHighInnerNode != null) {
            mHighInnerNode.release();
            removeNode(mHighInnerNode);
            mHighInnerNode = null;
            LogUtils.i(TAG, "-releaseHighlightDynamicEffect");
        }
    }

//====================================================传感器动画 start=====================================================
    private void createResetAngleAnimator() {
        float showAlpha = 0.5f;
        if (mInnerStrokeNode != null) {
            showAlpha = mInnerStrokeNode.getCurrentAlpha();
        }
        float targetAlpha = mInnerStrokeTargetAlpha;

        // 旋转归位
        LogUtils.d(TAG, "createResetAngleAnimator mRotateOffsetAngle = " + mRoateOffsetAngle + ", showAlpha = " + showAlpha
                + ", targetAlpha = " + targetAlpha);

        // Reset so the first frame is never dropped by the 30 ms throttle.
        lastAngleUpdateTime = 0l;
        final ValueAnimator.AnimatorUpdateListener listener = animation -> {
            long now = System.currentTimeMillis();
            // Frames under 30 ms apart are skipped, so the last value may never be applied; the
            // end and cancel handlers set the target alpha for that reason.
            if (now - lastAngleUpdateTime < 30l) {
                return;
            }
            lastAngleUpdateTime = now;

            float value = (float) animation.getAnimatedValue();
            setAlphaZeroToOne(value, 0);
            redrawBorderHL();
        };

        // 归位
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(showAlpha, 0f);
        hideAnimator.setDuration(500);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.addUpdateListener(listener);
        // 播放
        ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, targetAlpha);
        showAnimator.setDuration(500);
        showAnimator.setStartDelay(100);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.addUpdateListener(listener);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The angle jumps only as the fade-in starts, while the stroke is fully
                // transparent, so the jump cannot be seen.
                rotateAngle(normalizeAngle(getStrokeInitAngle()));//归位动画重置角度
                redrawBorderHL();
            }
        });

        // An earlier reset is cancelled with its listeners removed, so its end handler cannot
        // override this run.
        if (mResetAngleAnimatorSet != null && mResetAngleAnimatorSet.isRunning()) {
            mResetAngleAnimatorSet.removeAllListeners();
            mResetAngleAnimatorSet.cancel();
        }

        mResetAngleAnimatorSet = new AnimatorSet();
        mResetAngleAnimatorSet.playSequentially(hideAnimator, showAnimator);
        final float finalShowAlpha = showAlpha;
        mResetAngleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "createResetAngleAnimator(): onAnimationEnd, showAlpha = " + finalShowAlpha + ", targetAlpha = " + targetAlpha);
                setAlphaZeroToOne(targetAlpha, 0);
                redrawBorderHL();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.d(TAG, "createResetAngleAnimator(): onAnimationCancel, showAlpha = " + finalShowAlpha + ", targetAlpha = " + targetAlpha);
                setAlphaZeroToOne(targetAlpha, 0);
                redrawBorderHL();
            }
        });

        mResetAngleAnimatorSet.start();
    }
//====================================================传感器动画 end=======================================================

    private void refreshVibrancy(boolean isShow, View targetView, Paint paint) {
        // Show applies the view effect, using content type 2 when none is set; a positive group id
        // also sets material group and background flags on the view by reflection. Hide clears the
        // view effect only if the base reports no vibrancy support.
        if (isShow) {
            if (getBlurContentType() == -1) {
                VibrancyUtils.setVibrancyEffect(targetView, 2, 1, 2);
            } else {
                VibrancyUtils.setVibrancyEffect(targetView, getBlurContentType(), 1, 2);
            }
            if (vibrancyViewGroupId > 0) {
                ReflectUtils.invokeMethod(targetView, "setMaterialGroupID",
                        new Class[]{int.class, int.class},
                        new Object[]{vibrancyViewGroupId, 1});
                ReflectUtils.invokeMethod(targetView, "setMaterialForceUpdateBg",
                        new Class[]{boolean.class, int.class},
                        new Object[]{false, 1});
            }
        } else {
            if(!getSupportVibrancy()) {
                VibrancyUtils.clearVibrancyEffect(targetView, 1, 2);
            }
        }

        if (paint != null) {
            ReflectUtils.invokeMethod(paint, "setVibrancyEffect", new Class[] {boolean.class}, new Object[] {isShow});
        }

        redraw();
    }

    /**
     * Unpacks ARGB into [r,g,b,a] floats in 0..1, alpha last; for example, 0x33FFFFFF gives
     * [1,1,1,0.2].
     */
    private float[] hexToRgbaFloat(int hexColor) {
        float[] rgba = new float[4];
        rgba[0] = ((hexColor >> 16) & 0xFF) / 255f;
        rgba[1] = ((hexColor >> 8) & 0xFF)  / 255f;
        rgba[2] = (hexColor & 0xFF)         / 255f;
        rgba[3] = ((hexColor >> 24) & 0xFF) / 255f;
        return rgba;
    }

    @Override
    public void onDebug(int cmdId, Object... params) {
        super.onDebug(cmdId, params);
        LogUtils.d(TAG, "[onDebug] op=" + cmdId + ", params=" + Arrays.toString(params));
        switch (cmdId) {
            case EffectOp.INPUT_BOX_BORDER_HDR:
                enableHdr((float)params[0]);
                break;
            case EffectOp.INNER_STROKE_HIGH_LIGHT_CORNER_STYLE:
                setG2Style((boolean)params[0]);
                break;
        }

        invalidate();
    }

    @Override
    public boolean needHardwareAccelerated() {
        return mIsHardwareAccelerated;
    }

    public void setHighLightShowAnimationPara(PathInterpolator interpolator, int duration) {
        this.highLightShowInterpolator = interpolator;
        this.highLightShowDuration = duration;
    }

    public void setHighLightHideAnimationPara(PathInterpolator interpolator, int duration) {
        this.highLightHideInterpolator = interpolator;
        this.highLightHideDuration = duration;
    }

    public void pauseBorderHlDraw() {
        pauseBorderHlDraw = true;
    }

    public void resumeBorderHlDraw() {
        pauseBorderHlDraw = false;
    }

    /**
     * Border-highlight redraws from the sensor, highlight and reset paths pass through here so
     * they can be paused together.
     */
    private void redrawBorderHL() {
        if (!pauseBorderHlDraw) {
            redraw();
        } else {
            LogUtils.i(TAG, "redrawBorderHL but pauseBorderHlDraw");
        }
    }

    //==========================mesh start======================
    //缓存的path优先，然后缓存的point集合
    protected ArrayList<Float> getOutlinePathPoints(boolean[] roundedCorners, float sampleStep) {
        // The circle outline (mOutlinePath set) and the rounded rectangle each have one shared
        // cache slot, keyed by size and position or by bounds, radius, corner mask and step. A
        // cache hit sets the matching flag so getOutlineMesh can reuse the cached mesh; a miss
        // samples the path and refills the slot.
        ArrayList<Float> pathLine;
        if (mOutlinePath != null) {
            if (mIsOutlineUseCaching && OutLinePathCacheManager.getInstance().isCirclePathCacheValid(new CircleStrokeParam(mWidth, mHeight, getLeft(), getTop()))) {
                mUseCircleCachePathPoints = true;
                return OutLinePathCacheManager.getInstance().getCircleCachedPoints();
            } else {
                pathLine = new ArrayList<>();
                PathUtils.getPathPoints(mOutlinePath, pathLine, sampleStep);
                mUseCircleCachePathPoints = false;
                OutLinePathCacheManager.getInstance().updateCirclePathCache(new CircleStrokeParam(mWidth, mHeight, getLeft(), getTop()), pathLine);
                return pathLine;
            }
        } else {
            // The corner mask comes from the flags, so a change to the rounded corners misses the
            // cache.
            OutlinePathPointsParams pointsParams = new OutlinePathPointsParams(getLeft(), getTop(), getRight(), getBottom(), mRadius, OutLinePathCacheManager.getInstance().calculateCornerMask(roundedCorners), sampleStep);
            if (OutLinePathCacheManager.getInstance().isRoundRectPathCacheValid(pointsParams)) {
                mUseRoundRectCachePathPoints = true;
                return OutLinePathCacheManager.getInstance().getRoundRectCachedPoints();
            } else {
                if (mRoundRectPath == null) {
                    mRoundRectPath = new Path();
                }

                pathLine = new ArrayList<>();
                if (mIsG2Style && roundedCorners.length == 4) {
                    if (isAllTrue(roundedCorners)) {
                        // The all-corners builder fills pathLine itself, so that case skips the
                        // separate sampling below.
                        mRoundRectPath.set(VG2PathUtils.getAllCornerG2Path(getLeft(), getTop(), getRight(), getBottom(), mRadius, pathLine));
                    } else {
                        PathUtils.getG2RoundConerPath(mRoundRectPath, getLeft(), getTop(), getRight(), getBottom(), mRadius, roundedCorners[0], roundedCorners[1], roundedCorners[2], roundedCorners[3]);
                    }
                } else {
                    mRoundRectPath.reset();
                    if (mRadius != 0 && roundedCorners.length == 4) {
                        float[] radius = new float[8];
                        // Android's radii array holds x/y pairs for top-left, top-right,
                        // bottom-right and bottom-left; the flags map in that order.
                        radius[0] = radius[1] = roundedCorners[0] ? mRadius : 0.0f;//roundCorner0
                        radius[2] = radius[3] = roundedCorners[1] ? mRadius : 0.0f;//roundCorner1
                        radius[4] = radius[5] = roundedCorners[2] ? mRadius : 0.0f;//roundCorner2
                        radius[6] = radius[7] = roundedCorners[3] ? mRadius : 0.0f;//roundCorner3
                        mRoundRectPath.addRoundRect(getLeft(), getTop(), getRight(), getBottom(), radius, Path.Direction.CW);
                    } else {
                        mRoundRectPath.addRect(getLeft(), getTop(), getRight(), getBottom(), Path.Direction.CW);
                    }
                }

                Path path = mRoundRectPath;
                // Only paths whose points were not already filled by the builder are sampled here.
                if (pathLine.isEmpty()) {
                    PathUtils.getPathPoints(path, pathLine, sampleStep);
                }

                OutLinePathCacheManager.getInstance().updateRoundRectPathCache(pointsParams, pathLine);
                mUseRoundRectCachePathPoints = false;
                return pathLine;
            }
        }
    }

    /**
     * Null and empty arrays count as all true.
     */
    private boolean isAllTrue(boolean[] array) {
        if(array == null) {
            return true;
        }

        for(boolean a:array) {
            if(!a) {
                return false;
            }
        }
        return true;
    }

    /**
     * A cached mesh is reused only when the points also came from the cache and the mesh key
     * (type, width, offset, inner flag, winding) matches. Otherwise a new mesh is built and stored
     * in the slot for the current outline kind.
     */
    protected CanvasMesh getOutlineMesh(ArrayList<Float> pathPoints, float line, float offset, boolean addInner, int type) {
        boolean isRoundRectCacheValid = OutLinePathCacheManager.getInstance().isRoundRectMeshCacheValid(type, line, offset, addInner, mCheckClockwise);
        boolean isCircleCacheValid = OutLinePathCacheManager.getInstance().isCircleMeshCacheValid(type, line, offset, addInner, mCheckClockwise);

        //支持缓存的type
        if (mOutlinePath != null && mUseCircleCachePathPoints && isCircleCacheValid) {
            return OutLinePathCacheManager.getInstance().getCircleCachedMesh(type);
        } else if (mOutlinePath == null && mUseRoundRectCachePathPoints && isRoundRectCacheValid) {
            return OutLinePathCacheManager.getInstance().getRoundRectCachedMesh(type);
        } else {
            CanvasMesh mesh = new CanvasMesh();
            // The array is sized to the list, so toArray fills it in place.
            Float[] floatArr = new Float[pathPoints.size()];
            if (addInner) {
                mesh.createHVNormalMesh(pathPoints.toArray(floatArr), line, offset, mCheckClockwise, true);//mesh改中间显示(addInner = true)
            } else {
                mesh.createMesh(pathPoints.toArray(floatArr), line, offset, true);
            }
            if (mOutlinePath != null) {
                OutLinePathCacheManager.getInstance().updateCircleMeshCache(type, mesh, line, offset, addInner, mCheckClockwise);
            } else {
                OutLinePathCacheManager.getInstance().updateRoundRectMeshCache(type, mesh, line, offset, addInner, mCheckClockwise);
            }
            return mesh;
        }
    }

    public void setOutlineUseCaching(boolean isOutlineUseCaching) {
        this.mIsOutlineUseCaching = isOutlineUseCaching;
    }
//==========================mesh end======================

    //区分深浅色主题
    private float getShadowIntensity(boolean isDarkMode) {
        return isDarkMode ? 0.09f : 0.1f;
    }

    /**
     * Uses the sign-keeping remainder, then shifts negatives up; for example -30 becomes 330 and
     * 725 becomes 5.
     */
    private float normalizeAngle(float rotateAngle) { //角度范围正规化处理[0,360)
        float newAngle = rotateAngle % 360f;
        return newAngle < 0 ? newAngle + 360f : newAngle;
    }
}

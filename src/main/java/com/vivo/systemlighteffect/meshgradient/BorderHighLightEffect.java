/*
 * Draws a highlighted border around a circle, rounded rectangle or arbitrary path, using up to
 * three render-engine canvas nodes: a filled linear-gradient band, a blurred inner glow stroke and
 * an edge stroke painted with a sweep gradient. setShapeType builds the nodes. sizeChange then
 * lays them out inside the padding, rebuilds the shared clip path and sweep color stops, and
 * recreates the edge shader, so it must run after the shape, padding and path are set. Two
 * registered animations (ids 1001 and 1002) fade the glow and edge in and out by stepping shared
 * alpha fields. Touch input in drawEdgeGradientHighLight drives chained animator sets that fade
 * the edge out, recolor and rotate the sweep, then fade it back in.
 */
package com.vivo.systemlighteffect.meshgradient;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemProperties;
import android.os.Trace;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.IntDef;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.node.BorderHLPathOrMeshNode;
import com.vivo.systemlighteffect.utils.MathUtils;
import com.vivo.systemlighteffect.utils.PathUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are declared throughout the class body rather than only at the top; several that the draw
 * listeners and animators share, such as mClipPath, mEdgePaint and centerGradientX/Y, appear near
 * the end.
 */
public class BorderHighLightEffect extends BaseCanvasEffect {

    /**
     * 用于标识描边高亮Shape类型
     */
    @IntDef(value = {CIRCLE,ROUNDRECT,ANYSHAPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeType{}

    /**
     * 用于标识描边高亮内发光配置
     */
    @IntDef(value = {HL_INNER_CLOSE,HL_INNER_DEFAULT_1,
            HL_INNER_DEFAULT_2,HL_INNER_DEFAULT_3,HL_INNER_DEFAULT_4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HLInnerConfig{}

    /**
     * 用于标识描边高亮提供的Edge 配置
     */
    @IntDef(value = {HL_EDGE_CLOSE,HL_EDGE_DEFAULT_1,HL_EDGE_DEFAULT_2,HL_EDGE_DEFAULT_3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HLEdgeConfig{}

    /**
     * 用于标识描边高亮提供的渐变灯带配置
     */
    @IntDef(value = {HL_GRADIENT_CLOSE,HL_GRADIENT_DEFAULT_1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HLGradientConfig{}

    /**
     * Values for mShapeType. For the edge node, CIRCLE and ROUNDRECT select the engine's circle
     * and round-rect nodes, while ANYSHAPE and any other value fall through to
     * BorderHLPathOrMeshNode.
     */
    public static final int CIRCLE = 1;
    public static final int ROUNDRECT = 2;
    public static final int ANYSHAPE = 3;

    /**
     * Inner glow presets read by loadInnerConfig. 0 means setShapeType creates no inner node, and
     * each of 1 to 4 selects its own blur radius, color and stroke width.
     */
    public static final int HL_INNER_CLOSE = 0;
    public static final int HL_INNER_DEFAULT_1 = 1;
    public static final int HL_INNER_DEFAULT_2 = 2;
    public static final int HL_INNER_DEFAULT_3 = 3;
    public static final int HL_INNER_DEFAULT_4 = 4;
    /**
     * setShapeType only tests these against HL_EDGE_CLOSE, so any non-zero edge value creates the
     * same edge node.
     */
    public static final int HL_EDGE_CLOSE = 0;
    public static final int HL_EDGE_DEFAULT_1 = 1;
    public static final int HL_EDGE_DEFAULT_2 = 2;
    public static final int HL_EDGE_DEFAULT_3 = 3;
    /**
     * As with the edge values, any non-zero gradient value creates the band node.
     */
    public static final int HL_GRADIENT_CLOSE = 0;
    public static final int HL_GRADIENT_DEFAULT_1 = 1;
    /**
     * Resolved on the first call to canvasClipG2Path. While it stays null, the lookup runs again
     * on every later call.
     */
    private Method sMethodCanvasClipG2Path;

    private static final String TAG = "EdgeHighLightEffect";
    private static final float BLUR_RADIUS = 16.0F;

    /**
     * Every stroke width is stored as twice its dp value, the same doubling that setStrokeWidth
     * and setInnerStrokeWidth apply to caller values. Blur radii are converted from dp but not
     * doubled.
     */
    public BorderHighLightEffect(Context context) {
        super(context);

        this.mStrokeWidth = ScreenUtils.dp2px(context, 1) * 2;
        mInnerStrokeWidth1 = ScreenUtils.dp2px(context,1.5F) * 2;
        mInnerStrokeWidth2 = ScreenUtils.dp2px(context,4F) * 2;
        mInnerStrokeWidth3 = ScreenUtils.dp2px(context,1F) * 2;
        mInnerStrokeWidth4 = ScreenUtils.dp2px(context,2.52F) * 2;

        mInnerBlurRadius1 = ScreenUtils.dp2px(context,8);
        mInnerBlurRadius2 = ScreenUtils.dp2px(context,35);
        mInnerBlurRadius3 = ScreenUtils.dp2px(context,3);
        mInnerBlurRadius4 = ScreenUtils.dp2px(context,6.5F);

        // Each callback adds mInnerTargetAlpha * velocity / 350 to the inner fraction and velocity
        // / 350 to the edge fraction, with Math.min capping them at the target and at 1. For
        // example, with a target of 0.6 and a velocity of 35, the inner fraction grows by 0.06.
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0,  0.67f, 1f), (progress, velocity) -> {
            // 内发光应该从暗到亮
            mInnerPaintAlpha = Math.min(mInnerTargetAlpha, mInnerPaintAlpha + mInnerTargetAlpha * (velocity / 350f));
            mEdgePaintAlpha = Math.min(1, mEdgePaintAlpha + (velocity / 350f));
            // Fractions become paint alpha here. The mesh branch below also sends them on, because
            // mesh nodes read alpha through setGradientShaderAlpha.
            setAlpha(mInnerPaintAlpha, mEdgePaintAlpha);
            // 使用mesh并且开启了内发光需要设置alpha值
            if (mUseMeshNodeInsteadPathNode) {
                setInnerAlpha((int) (mInnerPaintAlpha * 255));
            }
        }));
        // Mirrors animation 1001 over a 1000 unit budget: the same proportional steps are
        // subtracted and clamped at zero with Math.max, so a dismiss starting from a half-faded
        // state reaches zero sooner.
        addAnimation(1002, new Animation(0, 1000, (progress, velocity) -> {
            // 描边应该从亮到暗
            mInnerPaintAlpha = Math.max(0, mInnerPaintAlpha - mInnerTargetAlpha * (velocity / 1000f));
            mEdgePaintAlpha = Math.max(0, mEdgePaintAlpha - (velocity / 1000f));
            setAlpha(mInnerPaintAlpha, mEdgePaintAlpha);
            if (mUseMeshNodeInsteadPathNode) {
                setInnerAlpha((int) (mInnerPaintAlpha * 255));
            }
        }));
    }

    /**
     * Read by sizeChange and by both post-draw listeners to choose layout and clipping. Only
     * setShapeType changes it, and it does so together with rebuilding the nodes, so the casts in
     * those places match the node types.
     */
    private int mShapeType = CIRCLE; // 生成mesh数据类型
    /**
     * A node stays null while its layer is closed, and code here checks for null or uses
     * instanceof before touching one.
     */
    private CanvasRender.CanvasNode mEdgeNode; // 高亮边缘View
    private CanvasRender.CanvasNode mInnerNode; // 内发光View
    private CanvasRender.CanvasNode mGradientNode; // 渐变灯带View
    /**
     * setShapeType records this value even when it is HL_INNER_CLOSE. sizeChange reads it to give
     * preset 3 a vertical offset in the round-rect layout.
     */
    private int mCurrentInnerConfig = HL_INNER_CLOSE;

    private Paint mEdgePaint;
    private Paint mInnerPaint;
    private Paint mGradientPaint;
    private LinearGradient mGradientShader;
    /**
     * Used only for ANYSHAPE. It is set by setPath or filled by the updateAnyShape methods, and
     * sizeChange copies it into the clip and the path nodes.
     */
    private Path mPath;
    /**
     * Bounds of mPath, recomputed on each ANYSHAPE layout pass. rotateEdgeGradient needs them for
     * the band gradient.
     */
    private RectF mPathRectF;
    /**
     * Last non-zero size accepted by sizeChange, reused by invalidateEffect() and by onSizeChanged
     * when system sizes are ignored.
     */
    private int mWidth;
    private int mHeight;

    /**
     * setPadding only stores these insets; they take effect on the next sizeChange or
     * invalidateEffect.
     */
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    /**
     * Fades the glow and edge in with animation 1001. A missing edge node is created here, and
     * refreshInner rebuilds the inner node with preset 4 starting from zero alpha. When nothing
     * was rebuilt, the animation plays at once. Otherwise the new nodes are first laid out and
     * their paints zeroed, so the fade starts from invisible.
     */
    public void showInnerAnim(boolean refreshInner) {
        boolean refreshBorder = false;
        if (mEdgeNode == null) {
            initEdgeLight(mShapeType);
            refreshBorder = true;
        }

        if (refreshInner) {
            if (mInnerNode != null) {
                removeNode(mInnerNode);
            }
            // Resetting to zero makes animation 1001 ramp the rebuilt glow up from nothing instead
            // of from the previous alpha.
            mInnerPaintAlpha = 0;
            // refresh inner
            initInnerLight(mShapeType, HL_INNER_DEFAULT_4);
        } else if (!refreshBorder) {
            play(1001);
            return;
        }

        // Newly built nodes have no size, position or edge shader yet, so sizeChange must run
        // before the fade starts.
        sizeChange(mWidth, mHeight);
        if (mEdgePaint != null) {
            mEdgePaint.setAlpha(0);
        }
        if (mInnerPaint != null) {
            mInnerPaint.setAlpha(0);
        }
        play(1001);
    }

    /**
     * Plays animation 1002, which lowers both alphas from their current values. The nodes remain,
     * so showInnerAnim can fade them back in without rebuilding.
     */
    public void dismissInnerAnim() {
        play(1002);
    }

    /**
     * The edge paint peaks at STROKE_ALPHA1 (153) instead of 255: an edge fraction of 0.5 gives
     * round(76.5) = 77. A path or mesh edge node also receives the unscaled 0-255 value through
     * setBorderAniAlpha, 128 for the same 0.5.
     */
    private void setAlpha(float innerAlpha, float edgeAlpha) {
        if (mEdgePaint != null) {
            mEdgePaint.setAlpha(Math.round(STROKE_ALPHA1 * edgeAlpha));
            if (mEdgeNode instanceof BorderHLPathOrMeshNode) {
                ((BorderHLPathOrMeshNode) mEdgeNode).setBorderAniAlpha(Math.round(edgeAlpha * 255.0f));
            }
        }
        if (mInnerPaint != null) {
            mInnerPaint.setAlpha(Math.round(innerAlpha * 255.0f));
        }
    }

    /**
     * Creates the stroked edge paint and the node that matches shapeType, hooks up the clip
     * listener and appends the node. The paint has no shader until sizeChange attaches the sweep
     * gradient.
     */
    private void initEdgeLight(int shapeType) {
        LogUtils.e(TAG,"[initEdgeLight]: shapeType = " + shapeType + "; mStrokeWidth = " + mStrokeWidth
        + "; id = " + getTargetId());
        mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(mStrokeWidth);
        if (shapeType == CIRCLE) {
            mEdgeNode = new CanvasRender.CircleNode(mEdgePaint);
        } else if (shapeType == ROUNDRECT) {
            mEdgeNode = new CanvasRender.RoundRectNode(mEdgePaint);
        } else {
            mEdgeNode = new BorderHLPathOrMeshNode(mEdgePaint, mUseMeshNodeInsteadPathNode, mUseMeshType);
            if (mUseMeshNodeInsteadPathNode) {
                ((BorderHLPathOrMeshNode) mEdgeNode).setGradientShaderAlpha(mInnerPaintAlpha);
            }
        }
        // After the node draws, clips the canvas to mClipPath, but only when setOpenClipPath(true)
        // was called. A round-rect node in G2 style clips through canvasClipG2Path; every other
        // case uses Canvas.clipPath.
        mEdgeNode.setOnPostDrawListener(new CanvasRender.OnPostDrawListener() {
            @Override
            public void onPostDraw(Canvas canvas) {
                if (!mIsOpenClipPath) {
                    return;
                }
                if (mShapeType == ROUNDRECT) {
                    if (((CanvasRender.RoundRectNode)mEdgeNode).isG2Style()) {
                        canvasClipG2Path(canvas, mClipPath);
                    } else {
                        canvas.clipPath(mClipPath);
                    }
                } else {
                    canvas.clipPath(mClipPath);
                }
            }
        });
        addNode(mEdgeNode);
    }

    /**
     * Calls a clipG2Path(Path) method that ReflectUtils looks up on the canvas. When the lookup
     * returns null, it falls back to Canvas.clipPath. An exception from the reflective call is
     * logged and swallowed, and no clip from this call is applied.
     */
    private void canvasClipG2Path(Canvas canvas, Path path) {
        if (canvas == null || path == null) {
            return;
        }
        if (sMethodCanvasClipG2Path == null) {
            sMethodCanvasClipG2Path = ReflectUtils.getDeclaredMethod(canvas, "clipG2Path", new Class[]{Path.class});
        }
        try {
            if (sMethodCanvasClipG2Path != null) {
                sMethodCanvasClipG2Path.invoke(canvas, path);
            } else {
                canvas.clipPath(path);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "error: " + e);
        }
    }

    /**
     * Builds the blurred inner stroke and inserts it at node index 0. A circle uses a path or mesh
     * node that draws mClipPath, set in sizeChange, rather than a CircleNode. The paint must exist
     * before loadInnerConfig runs, because that method returns early on a null paint.
     */
    private void initInnerLight(int shapeType, int innerConfig) {
        LogUtils.d(TAG,"[initInnerLight]");
        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setStyle(Paint.Style.STROKE);
        loadInnerConfig(innerConfig);
        if (shapeType == CIRCLE) {
            mInnerNode = new BorderHLPathOrMeshNode(mInnerPaint, mUseMeshNodeInsteadPathNode, mUseMeshType);
            if (mUseMeshNodeInsteadPathNode) {
                ((BorderHLPathOrMeshNode) mInnerNode).setGradientShaderAlpha(mInnerPaintAlpha);
            }
        } else if (shapeType == ROUNDRECT) {
            mInnerNode = new CanvasRender.RoundRectNode(mInnerPaint);
        } else {
            mInnerNode = new BorderHLPathOrMeshNode(mInnerPaint, mUseMeshNodeInsteadPathNode, mUseMeshType);
            if (mUseMeshNodeInsteadPathNode) {
                ((BorderHLPathOrMeshNode) mInnerNode).setGradientShaderAlpha(mInnerPaintAlpha);
            }
        }
        // Applies the same clip rule as the edge listener. For round rects, it first translates
        // the canvas down by mInnerOffsetPx, the amount sizeChange moved this node up.
        mInnerNode.setOnPostDrawListener(new CanvasRender.OnPostDrawListener() {
            @Override
            public void onPostDraw(Canvas canvas) {
                if (!mIsOpenClipPath) {
                    return;
                }
                if (mShapeType == ROUNDRECT) {
                    canvas.translate(0, mInnerOffsetPx);
                    if (((CanvasRender.RoundRectNode)mInnerNode).isG2Style()) {
                        canvasClipG2Path(canvas, mClipPath);
                    } else {
                        canvas.clipPath(mClipPath);
                    }
                } else {
                    canvas.clipPath(mClipPath);
                }
            }
        });
        addNode(0, mInnerNode);
    }

    /**
     * Applies one preset's blur mask, color and doubled stroke width. HL_INNER_CLOSE or an unknown
     * value matches no case, leaving the new paint with its default color and width and no mask
     * filter.
     */
    private void loadInnerConfig(int innerConfig) {
        if (mInnerPaint == null) {
            return;
        }
        switch (innerConfig) {
            case HL_INNER_DEFAULT_1:
                BlurMaskFilter innerBlurMaskFilter1 = new BlurMaskFilter(
                        mInnerBlurRadius1, BlurMaskFilter.Blur.NORMAL);
                mInnerPaint.setColor(0x33ffffff);
                mInnerPaint.setStrokeWidth(mInnerStrokeWidth1);
                mInnerPaint.setMaskFilter(innerBlurMaskFilter1);
                break;
            case HL_INNER_DEFAULT_2:
                BlurMaskFilter innerBlurMaskFilter2 = new BlurMaskFilter(
                        mInnerBlurRadius2, BlurMaskFilter.Blur.NORMAL);
                mInnerPaint.setMaskFilter(innerBlurMaskFilter2);
                mInnerPaint.setColor(0x66ffffff);
                mInnerPaint.setStrokeWidth(mInnerStrokeWidth2);
                break;
            case HL_INNER_DEFAULT_3:
                BlurMaskFilter innerBlurMaskFilter3 = new BlurMaskFilter(
                        mInnerBlurRadius3, BlurMaskFilter.Blur.NORMAL);
                mInnerPaint.setMaskFilter(innerBlurMaskFilter3);
                mInnerPaint.setColor(0xa3ffffff);
                mInnerPaint.setStrokeWidth(mInnerStrokeWidth3);
                break;
            case HL_INNER_DEFAULT_4:
                BlurMaskFilter innerBlurMaskFilter4 = new BlurMaskFilter(
                        mInnerBlurRadius4, BlurMaskFilter.Blur.NORMAL);
                mInnerPaint.setMaskFilter(innerBlurMaskFilter4);
                mInnerPaint.setColor(0x33ffffff);
                mInnerPaint.setStrokeWidth(mInnerStrokeWidth4);
                break;
        }

    }

    /**
     * The band is filled, and its LinearGradient is set later by sizeChange or by
     * rotateEdgeGradient. G2 style is turned off for its round-rect node, and setG2Style never
     * reaches this node, so the band stays a plain round rect.
     */
    private void initGradientLight(int shapeType) {
        LogUtils.d(TAG,"[initGradientLight]");
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setStyle(Paint.Style.FILL);
        if (shapeType == CIRCLE) {
            mGradientNode = new CanvasRender.CircleNode(mGradientPaint);
        } else if (shapeType == ROUNDRECT) {
            mGradientNode = new CanvasRender.RoundRectNode(mGradientPaint);
            ((CanvasRender.RoundRectNode) mGradientNode).setG2Style(false);
        } else {
            mGradientNode = new BorderHLPathOrMeshNode(mGradientPaint, mUseMeshNodeInsteadPathNode, mUseMeshType);
        }
        addNode(mGradientNode);
    }

    /**
     * With setSystemSizeChange(false), the incoming w and h are replaced by the stored mWidth and
     * mHeight for both the base class and sizeChange. The incoming values are kept only for
     * logging, and oldw and oldh pass through unchanged.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int width = w;
        int height = h;
        int oldWidth = oldw;
        int oldHeight = oldh;
        if (!mIsSystemSizeChange) {
            // 如果尺寸和系统无关，默认使用已经设置好的尺寸
            w = mWidth;
            h = mHeight;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG,"[onSizeChanged] w:" + width + ", h:" + height + ", oldw:"
                + oldWidth + ", oldh:" + oldHeight + ", mShapeType:" + mShapeType
                + " mIsSystemSizeChange: " + mIsSystemSizeChange);
        sizeChange(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For circles and round rects, sizeChange clears this flag when any canvas or target
        // dimension is zero, so the base drawing is skipped entirely.
        if (!mIsNeedDraw) {
            return;
        }
        super.onDraw(canvas);
    }

    /**
     * Reuses the translation from the previous pass, so a plain resize keeps any earlier offset.
     */
    public void sizeChange(int w, int h) {
        sizeChange(w, h, mTranslationX, mTranslationY);
    }

    /**
     * Forwards with isCheck set to true, so positive translations are clamped to zero.
     */
    public void sizeChange(int w, int h, float x, float y) {
        sizeChange(w, h, x, y, true);
    }

    /**
     * Main layout pass. It computes the paint area inside the padding, rebuilds mClipPath for the
     * shape, and sizes and positions each existing node. It then recomputes the sweep stops and
     * center and rebuilds the edge shader, rotating it when a resting angle is set.
     */
    public void sizeChange(int w, int h, float translationX, float translationY, boolean isCheck) {
        if (mShapeType == CIRCLE || mShapeType == ROUNDRECT) {
            // 圆、圆角矩形宽高为0，绘制可能会有问题，BorderHL需要做一下前置拦截
            mIsNeedDraw = mCanvasWidth > 0 && mCanvasHeight > 0 && w > 0 && h > 0;
        } else {
            // Path shapes never turn drawing off here; the flag can only be set back to true.
            if (!mIsNeedDraw) {
                mIsNeedDraw = true;
            }
        }
        // mIsNeedDraw has already been updated above, so a zero size still disables drawing for
        // circles and round rects even though layout is skipped.
        if (w == 0 || h == 0) {
            // 如果尺寸为0，不对初始化的内容设置尺寸
            LogUtils.w(TAG,"[sizeChange] return");
            return;
        }
        Trace.beginSection("BorderHighLightEffect.onSizeChanged");
        // With isCheck, only non-positive translations survive: 12 becomes 0, while -12 stays.
        // Nodes are then placed at padding minus translation, which for -12 moves them 12 px right
        // or down.
        if (isCheck && translationX > 0) {
            translationX = 0;
        }
        if (isCheck && translationY > 0) {
            translationY = 0;
        }
        mTranslationX = translationX;
        mTranslationY = translationY;
        mWidth = w;
        mHeight = h;
        // The paint area excludes padding, but radius uses the full size. For a 200x120 view with
        // 10 px padding on every side, the paint area is 180x100, yet the radius is min(200, 120)
        // / 2 = 60, not 50.
        int paintWidth = mWidth - mPaddingLeft - mPaddingRight;
        int paintHeight = mHeight - mPaddingTop - mPaddingBottom;
        float radius = Math.min(mWidth, mHeight) / 2f;
        LogUtils.d(TAG,"[sizeChange]  w:" + mWidth + " h:" + h + "mPaddingLeft:" +
                mPaddingLeft + ", mPaddingRight:" + mPaddingRight + ", mPaddingTop:" + mPaddingTop
                + ", mPaddingBottom:" + mPaddingBottom +  ", radius:" + radius
                +  " translationX:" + translationX + " translationY:" + translationY +
                " isUpdateEdgePos" + isUpdateEdgePos);
        // Unless fixed stops were supplied through setEdgeGradientColorPosArr or
        // setEdgeGradientPos, the sweep stops are recomputed from half the paint area. This also
        // refreshes mOffsetAngle, which every rotation subtracts.
        if (!isUpdateEdgePos) {
            EDGE_COLOR_POSITION_LIST = calculatePositions(paintWidth / 2f, paintHeight / 2f);
        }

        mClipRectF.set(0, 0, paintWidth, paintHeight);
        mClipPath.reset();
        // The clip circle is built around (0,0), and the inner node reuses it as its path. Each
        // node is placed at the padded circle center, and the sweep center is set to (0,0) in the
        // same frame.
        if (mShapeType == CIRCLE) {
            mClipPath.addCircle(0, 0, radius, Path.Direction.CW);
            if (mEdgeNode != null) {
                ((CanvasRender.CircleNode) mEdgeNode).setRadius(radius);
                ((CanvasRender.CircleNode) mEdgeNode).setPosition(mPaddingLeft + radius, mPaddingTop + radius);
            }
            if (mInnerNode != null) {
                ((BorderHLPathOrMeshNode)mInnerNode).setPath(mClipPath);
                ((BorderHLPathOrMeshNode)mInnerNode).setPosition(mPaddingLeft + radius, mPaddingTop + radius);
            }
            if (mGradientNode != null) {
                ((CanvasRender.CircleNode) mGradientNode).setRadius(radius);
                mGradientNode.setPosition(mPaddingLeft + radius, mPaddingTop + radius);
                createCircleLinearGradientShader(getGradientPercentage(), radius + mPaddingLeft,
                        radius + mPaddingTop, radius,null);
            }
            centerGradientX = 0;
            centerGradientY = 0;
        } else if (mShapeType == ROUNDRECT) {
            // The round-rect clip starts at (0,0) with the stored corner radii, and the sweep
            // center is set to the middle of the paint area.
            mClipPath.addRoundRect(mClipRectF,mRectRadiusX,mRectRadiusY, Path.Direction.CW);
            if (mEdgeNode != null) {
                mEdgeNode.setSize(paintWidth, paintHeight);
                mEdgeNode.setPosition(mPaddingLeft - mTranslationX, mPaddingTop - mTranslationY);
            }
            if (mInnerNode != null) {
                // Only inner preset 3 gets an offset of round(mInnerStrokeWidth3 * 0.75). With a
                // stored width of 2 px, that is round(1.5) = 2: the node grows 2 px taller and
                // moves 2 px up, and its clip listener translates back by the same 2 px.
                int offsetPx = 0;
                if (mCurrentInnerConfig == HL_INNER_DEFAULT_3) {
                    offsetPx = Math.round(mInnerStrokeWidth3 * 0.75f);
                }
                mInnerOffsetPx = offsetPx;
                mInnerNode.setSize(paintWidth, paintHeight + offsetPx);
                mInnerNode.setPosition(mPaddingLeft - mTranslationX, mPaddingTop - mInnerOffsetPx - mTranslationY);
            }
            if (mGradientNode != null) {
                mGradientNode.setSize(paintWidth, paintHeight);
                mGradientNode.setPosition(mPaddingLeft - mTranslationX, mPaddingTop - mTranslationY);
                createRectLinearGradientShader(getGradientPercentage(),
                        paintWidth / 2f, paintHeight / 2f, paintWidth,
                        paintHeight, null);
            }
            // Re-applies the stored radii, so nodes created since the last setRectRadius call also
            // get the current corners.
            setRectRadius(mRectRadiusX, mRectRadiusY);
            centerGradientX = paintWidth / 2f;
            centerGradientY = paintHeight / 2f;
        } else {
            // Path shapes need mPath from setPath or an updateAnyShape method. Without it, the
            // clip stays empty and the sweep center keeps its previous value. With a path, the
            // bounds come from PathUtils.computeBounds, and their center becomes the sweep center.
            if (mPath != null) {
                mClipPath.addPath(mPath);
                if (mEdgeNode != null) {
                    ((BorderHLPathOrMeshNode)mEdgeNode).setPath(mPath);
                }
                if (mInnerNode != null) {
                    ((BorderHLPathOrMeshNode)mInnerNode).setPath(mPath);
                }
                mPathRectF = new RectF();
                PathUtils.computeBounds(mPath, mPathRectF);
                centerGradientX = mPathRectF.centerX();
                centerGradientY = mPathRectF.centerY();
                if (mGradientNode != null) {
                    ((BorderHLPathOrMeshNode)mGradientNode).setPath(mPath);
                    createRectLinearGradientShader(getGradientPercentage(),
                            centerGradientX, centerGradientY, mPathRectF.width(),
                            mPathRectF.height(), null);
                }
            } else {
                LogUtils.e(TAG,"mPath is null");
            }
        }
        // The edge shader is rebuilt on every pass from the current colors and stops. A non-zero
        // angle from setRotateV2 is reapplied with changeGradientShader set to true, which also
        // rebuilds the band under the same rotation matrix.
        mEdgeHighlightShader = createEdgeLightGradient(centerGradientX, centerGradientY, EDGE_COLOR_LIST, EDGE_COLOR_POSITION_LIST);
        if (mRotateAngle != 0) {
            rotateEdgeGradient(mRotateAngle - mOffsetAngle, mEdgeHighlightShader, true);
        }
        if (mEdgePaint != null) {
            mEdgePaint.setShader(mEdgeHighlightShader);
        }
        // HDR info is sent again on each pass, so paints created after enableHdr also carry it.
        if (mIsOpenHdr) {
            setHdrRatio(true,mRatio);
        }
        Trace.endSection();
    }

    // 参数mShapeType为CIRCLE时，通知渐变灯带进行旋转
    private void createCircleLinearGradientShader(float rotateGradientAngle, float mRadius,
                                           float centerX, float centerY, Matrix matrix) {
        // Maps the fraction to an angle and adds 180 degrees for the opposite end, wrapping past
        // 360: 0.75 gives 270 and 90 degrees. Both ends lie on a circle of radius mRadius around
        // the center, so the gradient spans a full diameter.
        float startAngle = rotateGradientAngle * 360;
        float endAngle = startAngle + 180;
        if (endAngle > 360) {
            endAngle = endAngle - 360;
        }

        double radiansStart = (float) Math.toRadians(startAngle);
        double radiansEnd = (float) Math.toRadians(endAngle);
        float startPointX = (float) Math.cos(radiansStart) * mRadius + centerX;
        float startPointY = (float) Math.sin(radiansStart) * mRadius + centerY;
        float endPointX = (float) Math.cos(radiansEnd) * mRadius + centerX;
        float endPointY = (float) Math.sin(radiansEnd) * mRadius + centerY;
        LogUtils.d(TAG,"[createCircleLinearGradientShader] x:" + startPointX + " y:" + startPointY
                + ", x1:" + endPointX + ", y1:" + endPointY + " percentage: " + rotateGradientAngle
                + " centerX:" + centerX + " centerY:" + centerY);
        PointF startPoint = new PointF(startPointX, startPointY);
        PointF endPoint = new PointF(endPointX, endPointY);
        // When any coordinate is NaN, nothing is rebuilt, and the previous band shader stays on
        // the paint.
        if (!Float.isNaN(startPoint.x) && !Float.isNaN(startPoint.y) && !Float.isNaN(endPoint.x) && !Float.isNaN(endPoint.y)) {
            mGradientShader = new LinearGradient(
                    startPoint.x, startPoint.y, endPoint.x, endPoint.y, mGradientLightColorArray,
                    mGradientLightPostion, Shader.TileMode.CLAMP);

            // The matrix passed in is the edge rotation matrix, so the band turns together with
            // the sweep.
            if (matrix != null) {
                mGradientShader.setLocalMatrix(matrix);
            }

            if (mGradientPaint != null) {
                mGradientPaint.setShader(mGradientShader);
            }
        }
    }

    /**
     * For the start point, the distance from the center to the box edge is the smaller of
     * (width/2)/|cos| and (height/2)/|sin|. For a 200x100 box centered at (100,50) with fraction
     * 0.125 (45 degrees), the distances are 141 and 70.7, so the start is about (150,100), and the
     * end at 225 degrees is about (50,0). Both points are then clamped to non-negative
     * coordinates.
     */
    private void createRectLinearGradientShader(float rotateGradientAngle,
                                                float centerX, float centerY, float width,
                                                float height, Matrix matrix) {
        float startAngle = rotateGradientAngle * 360;
        float endAngle = startAngle + 180f;
        if (endAngle > 360) {
            endAngle = endAngle - 360;
        }
        double radiansStart = (float) Math.toRadians(startAngle);
        float cosStart = (float) Math.cos(radiansStart);
        float sinStart = (float) Math.sin(radiansStart);
        // The distance starts unbounded, so an axis whose cos or sin is exactly zero imposes no
        // limit.
        float maxDistanceStart = Float.MAX_VALUE;
        if (cosStart != 0) {
            maxDistanceStart = Math.min(maxDistanceStart, width / 2 / Math.abs(cosStart));
        }
        if (sinStart != 0) {
            maxDistanceStart = Math.min(maxDistanceStart, height / 2 / Math.abs(sinStart));
        }
        float startPointX = centerX + cosStart * maxDistanceStart;
        float startPointY = centerY + sinStart * maxDistanceStart;
        PointF startPoint = new PointF(Math.max(startPointX, 0), Math.max(startPointY, 0));

        double radiansEnd = (float) Math.toRadians(endAngle);
        float cosEnd = (float) Math.cos(radiansEnd);
        float sinEnd = (float) Math.sin(radiansEnd);
        float maxDistanceEnd = Float.MAX_VALUE;
        if (sinEnd != 0) {
            maxDistanceEnd = Math.min(maxDistanceEnd, width / 2 / Math.abs(cosEnd));
        }
        if (sinEnd != 0) {
            maxDistanceEnd = Math.min(maxDistanceEnd, height / 2 / Math.abs(sinEnd));
        }
        float endPointX = centerX + cosEnd * maxDistanceEnd;
        float endPointY = centerY + sinEnd * maxDistanceEnd;
        PointF endPoint = new PointF(Math.max(endPointX, 0), Math.max(endPointY, 0));
        LogUtils.d(TAG,"[createRectLinearGradientShader] x:" + startPointX + " y:" + startPointY
                + ", x1:" + endPointX + ", y1:" + endPointY + " percentage: " + rotateGradientAngle
                + " centerX:" + centerX + " centerY:" + centerY);
        if (!Float.isNaN(startPoint.x) && !Float.isNaN(startPoint.y) && !Float.isNaN(endPoint.x) && !Float.isNaN(endPoint.y)) {
            mGradientShader = new LinearGradient(
                    startPoint.x, startPoint.y, endPoint.x, endPoint.y, mGradientLightColorArray,
                    mGradientLightPostion, Shader.TileMode.CLAMP);

            if (matrix != null) {
                mGradientShader.setLocalMatrix(matrix);
            }

            if (mGradientPaint != null) {
                mGradientPaint.setShader(mGradientShader);
            }
        }
    }

    /**
     * 渐变边接口绘制
     *
     * @param super_view        用于日志和刷新 Vibrancy 的 View
     * @param touchPointerPoint 光源坐标
     * @param super_viewPoint   当前 View 的坐标
     */
    public void drawEdgeGradientHighLight(View super_view, PointF touchPointerPoint,
                                           PointF super_viewPoint) {
        // Default form: pointerEvent 0 and 110 ms for each of the four fade phases.
        drawEdgeGradientHighLight(super_view, touchPointerPoint, super_viewPoint,
                0, new int[]{110, 110, 110, 110});
    }


    // pointerEvent: 1 按下, 2 抬起, 其他值按按下处理并在结束后自动播放抬起动画
    public void drawEdgeGradientHighLight(View super_view, PointF touchPointerPoint,
                                           PointF super_viewPoint, int pointerEvent, int[] durArray) {
        // durArray holds four durations. On press (events 0 and 1), [0] is the fade-out and [1]
        // the fade-in; on release, [2] and [3] play the same roles. Any length other than 4 aborts
        // before any animation starts.
        if (super_view == null) {
            LogUtils.e(TAG,"[drawEdgeGradientHighlight] view is null");
            return;
        }
        if (touchPointerPoint == null) {
            LogUtils.e(TAG,"[drawEdgeGradientHighlight] lightSourcePosition is null");
            return;
        }
        if (super_viewPoint == null) {
            LogUtils.e(TAG,"[drawEdgeGradientHighlight] currentViewPosition is null");
            return;
        }
        if (mEdgeNode == null || mEdgePaint == null) {
            LogUtils.e(TAG,"[drawEdgeGradientHighlight] mEdgeNode or mEdgePaint is null");
            return;
        }
        if (durArray == null || durArray.length != 4) {
            LogUtils.e(TAG, "[drawEdgeGradientHighlight] durArray is null");
            return;
        }

        LogUtils.d(TAG,"[drawEdgeGradientHighlight] 光源坐标 X:" + touchPointerPoint.x + ",Y:" + touchPointerPoint.y
                + ", 当前View的坐标 X:" + super_viewPoint.x + ", Y:" + super_viewPoint.y + " touchState:"
                + pointerEvent);
        final float superViewX = super_viewPoint.x;
        final float superViewY = super_viewPoint.y;
        Trace.beginSection("BorderHighLightEffect.calculateEdge");
        // Returns early with no animation when the light source is at or beyond mMaxDistance from
        // the view, 800 by default.
        boolean pddHintFlag = calculateEdgeGradientLength(touchPointerPoint, super_viewPoint);
        Trace.endSection();
        if (pddHintFlag) {
            return;
        }
        // This angle, taken from the touch point toward the view position, is the target rotation
        // for press recoloring, after mOffsetAngle is subtracted.
        float angle = MathUtils.calculateAngle(touchPointerPoint.x, touchPointerPoint.y, superViewX, superViewY);

        // 抬起时按下动画仍在执行，等其结束后再执行抬起动画
        if (pointerEvent == 2) {
            // A release that arrives while the press set is still running is deferred. The press
            // set's end listener sees the flag and starts the release set itself, with a 20 ms
            // delay.
            if (mDownRotateAnimatorSet != null && mDownRotateAnimatorSet.isRunning()) {
                isNeedUpAnim = true;
                return;
            }
        }

        // A new press cancels an unfinished press. Cancelling an Android AnimatorSet also delivers
        // onAnimationEnd to its listeners.
        if (pointerEvent == 1) {
            if (mDownRotateAnimatorSet != null && mDownRotateAnimatorSet.isRunning()) {
                mDownRotateAnimatorSet.cancel();
            }
        }

        if (pointerEvent == 2) {
            if (mUpRotateAnimatorSet != null && mUpRotateAnimatorSet.isRunning()) {
                mUpRotateAnimatorSet.cancel();
            }
        }

        // Event 0 queues its own release by raising the flag, then stops any press or release set
        // still running.
        if (pointerEvent == 0) {
            isNeedUpAnim = true;
            if (mDownRotateAnimatorSet != null && mDownRotateAnimatorSet.isRunning()) {
                mDownRotateAnimatorSet.cancel();
            }
            if (mUpRotateAnimatorSet != null && mUpRotateAnimatorSet.isRunning()) {
                mUpRotateAnimatorSet.cancel();
            }
        }

        // Every call builds a fresh set. Events other than 1 and 2 go into the press slot.
        if (pointerEvent == 1) {
            mDownRotateAnimatorSet = new AnimatorSet();
        } else if (pointerEvent == 2) {
            mUpRotateAnimatorSet = new AnimatorSet();
        } else {
            mDownRotateAnimatorSet = new AnimatorSet();
        }

        // Adds an end listener to whatever press set is current, including a leftover one during a
        // release call. When that set ends with the flag raised, the listener clears the flag and
        // starts a release set using this call's angle and durations.
        if (mDownRotateAnimatorSet != null) {
            mDownRotateAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isNeedUpAnim) {
                        isNeedUpAnim = false;
                        mUpRotateAnimatorSet = new AnimatorSet();
                        mUpRotateAnimatorSet.setStartDelay(20);
                        startAlphaAnim(super_view, 2, angle, mUpRotateAnimatorSet, durArray);
                    }
                }
            });
        }

        startAlphaAnim(super_view, pointerEvent, angle,
                pointerEvent == 2 ? mUpRotateAnimatorSet : mDownRotateAnimatorSet, durArray);
    }

    /**
     * Runs two ValueAnimators in sequence on the given set. The first fades the edge paint to 0
     * and, at its end, swaps colors and rotation; the second fades the paint back up to 255.
     * Events 0 and 1 use durArray[0] and [1], and every other event uses [2] and [3]. Events other
     * than 0, 1 and 2 change neither colors nor rotation.
     */
    private void startAlphaAnim(View super_view, int pointerEvent, float angle, AnimatorSet animatorSet, int[] durArray) {
        LogUtils.d(TAG," startAlphaAnim:" + super_view.getClass().getSimpleName()
                + " angle: durArray:" + Arrays.toString(durArray));
        boolean isOpenVibrancy = pointerEvent == 1 || pointerEvent == 0;
        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
        animator2.setDuration(isOpenVibrancy ? durArray[0] : durArray[2]);
        animator2.addUpdateListener(animation -> {
            if (mEdgePaint != null) {
                float alphaAnimValue = (float) animation.getAnimatedValue();
                // Fade-out: starting from 200, t = 0.25 gives 200 - round(50) = 150, and t = 1
                // gives 0.
                final int alpha = currentAlpha - Math.round(currentAlpha * alphaAnimValue);
                mEdgePaint.setAlpha(alpha);
                redraw();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start alpha is captured when the phase actually starts, not when it is
                // built, so a start delay or an earlier phase cannot leave it stale.
                if (mEdgePaint != null) {
                    currentAlpha = mEdgePaint.getAlpha();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Vibrancy is toggled here only when setVibrancy chose state 1. Press events turn
                // it on and release turns it off.
                if (mSupportVibrancy && mRefreshVibrancyState == 1) {
                    refreshVibrancy(super_view, isOpenVibrancy);
                }
                // This runs while the edge is invisible. A press swaps in its colors and rotates
                // toward angle - mOffsetAngle. A release restores the colors used by
                // setEdgeGradientColor(false) and returns to the resting rotation: 0, or
                // mRotateAngle - mOffsetAngle.
                if (pointerEvent == 0 || pointerEvent == 1) {
                    setEdgeGradientColor(0x75ffffff, 0x00ffffff, 0x00ffffff);
                    mEdgeHighlightShader = createEdgeLightGradient(centerGradientX, centerGradientY, EDGE_COLOR_LIST, EDGE_COLOR_POSITION_LIST);
                    rotateEdgeGradient(angle - mOffsetAngle, mEdgeHighlightShader, false);
                } else if (pointerEvent == 2) {
                    setEdgeGradientColor(0x55ffffff, 0x35ffffff, 0x0cffffff);
                    mEdgeHighlightShader = createEdgeLightGradient(centerGradientX, centerGradientY, EDGE_COLOR_LIST, EDGE_COLOR_POSITION_LIST);
                    if (mRotateAngle == 0) {
                        rotateEdgeGradient(0, mEdgeHighlightShader, false);
                    } else {
                        rotateEdgeGradient(mRotateAngle - mOffsetAngle, mEdgeHighlightShader, false);
                    }
                }
                if (mEdgePaint != null) {
                    mEdgePaint.setShader(mEdgeHighlightShader);
                }
                redraw();
            }
        });
        ValueAnimator animator3 = ValueAnimator.ofFloat(0, 1);
        animator3.setDuration(isOpenVibrancy ? durArray[1] : durArray[3]);
        animator3.addUpdateListener(animation -> {
            if (mEdgePaint != null) {
                float alphaAnimValue = (float) animation.getAnimatedValue();
                // Fade-in: starting from 0, t = 0.5 gives 0 + round(127.5) = 128, and t = 1 gives
                // 255.
                final int alpha = currentAlpha + Math.round((255 - currentAlpha) * alphaAnimValue);
                mEdgePaint.setAlpha(alpha);
                redraw();
            }
        });
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mEdgePaint != null) {
                    currentAlpha = mEdgePaint.getAlpha();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation is reapplied and alpha pinned at 255, so a phase that is cancelled,
                // which also ends it, still leaves the edge fully opaque in the resting or touch
                // orientation.
                if (pointerEvent == 0 || pointerEvent == 1) {
                    rotateEdgeGradient(angle - mOffsetAngle, mEdgeHighlightShader, false);
                } else if (pointerEvent == 2) {
                    if (mRotateAngle == 0) {
                        rotateEdgeGradient(0, mEdgeHighlightShader, false);
                    } else {
                        rotateEdgeGradient(mRotateAngle - mOffsetAngle, mEdgeHighlightShader, false);
                    }
                }
                if (mEdgePaint != null) {
                    mEdgePaint.setAlpha(255);
                }
                redraw();
            }
        });
        // before() starts the fade-in only after the fade-out finishes, and any start delay on the
        // set applies ahead of the fade-out.
        animatorSet.play(animator2).before(animator3);
        animatorSet.start();
    }

    private float shortestRotation(float from, float to) {
        float startAngle = normalizeAngle(from);
        float targetAngle = normalizeAngle(to);

        float clockwiseRotation = (targetAngle - startAngle + 360) % 360;
        float counterClockwiseRotation = (startAngle - targetAngle + 360) % 360;

        if (clockwiseRotation <= counterClockwiseRotation) {
            return clockwiseRotation;
        } else {
            return -counterClockwiseRotation;  // Negative value for counter-clockwise
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    /**
     * Returns true when the light is too far away, which tells the caller to skip. A distance
     * exactly equal to mMaxDistance counts as too far.
     */
    private boolean calculateEdgeGradientLength(PointF lightSourcePosition, PointF currentViewPosition) {
        float distance = MathUtils.calculateDistance(currentViewPosition.x, currentViewPosition.y,
                lightSourcePosition.x, lightSourcePosition.y);
        if (distance >= mMaxDistance) {
            LogUtils.d(TAG,"lightSourcePosition:" + lightSourcePosition.toString() +
                    " currentViewPosition:" + currentViewPosition + " distance:" + distance +
                    " mMaxDistance:" + mMaxDistance);
            return true;
        }
        return false;
    }

    /**
     * Takes an angle in the same frame as the touch angle and subtracts mOffsetAngle. The band
     * gradient is left untouched, and the view is redrawn.
     */
    public void rotateEdgeGradient(float pendingRotateGradientAngle) {
        rotateEdgeGradient(pendingRotateGradientAngle - mOffsetAngle, mEdgeHighlightShader, false);
        redraw();
    }

    /**
     * mMatrix is reset by setRotate(0) and then rotated around the sweep center, and that matrix
     * becomes the shader's local matrix. With changeGradientShader, the band is rebuilt for the
     * current shape under the same matrix. ANYSHAPE needs mPathRectF from an earlier sizeChange;
     * without it, the method closes its trace section and returns before touching the band.
     */
    private void rotateEdgeGradient(float pendingRotateGradientAngle, Shader shader, boolean changeGradientShader) {
        if (shader == null || mEdgeNode == null) {
            return;
        }
        Trace.beginSection("BorderHighLightEffect.rotateEdge");
        mMatrix.setRotate(0, centerGradientX, centerGradientY);
        float currentWidth = mEdgeNode.getWidth();
        float currentHright = mEdgeNode.getHeight();
        mMatrix.postRotate(pendingRotateGradientAngle, centerGradientX, centerGradientY);
        shader.setLocalMatrix(mMatrix);
        if (mShapeType == CIRCLE) {
            float mRadius = Math.min(mEdgeNode.getWidth(), mEdgeNode.getHeight()) / 2f;
            if (mGradientNode != null && changeGradientShader) {
                createCircleLinearGradientShader(getGradientPercentage(), mRadius, centerGradientX, centerGradientY, mMatrix);
            }
        } else if (mShapeType == ROUNDRECT) {
            if (mGradientNode != null && changeGradientShader) {
                createRectLinearGradientShader(getGradientPercentage(),
                        centerGradientX, centerGradientY, currentWidth,
                        currentHright, mMatrix);
            }
        } else {
            if (mPathRectF == null) {
                LogUtils.e(TAG,"[rotateEdgeGradient] mPathRectF is null");
                Trace.endSection();
                return;
            }
            float width = mPathRectF.width();
            float height = mPathRectF.height();
            float centerX = mPathRectF.centerX();
            float centerY = mPathRectF.centerY();
            if (mGradientNode != null && changeGradientShader) {
                createRectLinearGradientShader(getGradientPercentage(),
                        centerX, centerY, width, height, mMatrix);
            }

        }
        Trace.endSection();
    }
    /**
     * The band's angle fraction is the stop at index 5, where EDGE_COLOR_LIST[5] sits. For a
     * square, every span is 1/8, so stop[5] = 0.625, which gives 225 degrees.
     */
    private float getGradientPercentage() {
        if (EDGE_COLOR_POSITION_LIST == null) {
            return  0;
        }
        return EDGE_COLOR_POSITION_LIST.length > 5 ? EDGE_COLOR_POSITION_LIST[5] : 0;
    }

    /**
     * SweepGradient needs the color and position arrays to be the same length. The setters that
     * replace them keep nine entries.
     */
    private Shader createEdgeLightGradient(float centerX, float centerY, int[] edgeColorList, float[] edgeColorPositionList) {
        return new SweepGradient(centerX, centerY, edgeColorList, edgeColorPositionList);
    }

    /**
     * Current edge shader, rebuilt by sizeChange and by the fade-out end listener, then rotated in
     * place by rotateEdgeGradient.
     */
    private Shader mEdgeHighlightShader;
    /**
     * Sweep and rotation center: (0,0) for circles, the paint-area center for round rects and the
     * path-bounds center for ANYSHAPE.
     */
    private float centerGradientX;
    private float centerGradientY;
    /**
     * Pending-release flag shared by drawEdgeGradientHighLight and the press set's end listener.
     */
    private boolean isNeedUpAnim;
    /**
     * Most recent press and release sets. Each touch replaces them rather than reusing them.
     */
    private AnimatorSet mDownRotateAnimatorSet;
    private AnimatorSet mUpRotateAnimatorSet;
    private float mCurrentAngle;
    private Shader mCurrentEdgeShader;
    private float mAmbientRadius;
    private float mStartAngle;
    private float mEndAngle;
    private float mRotateAnimOffsetAngle;
    private ValueAnimator vAnimator;

    @Deprecated
    public void setEdgeGradientColor(int highlightEdgeColor, int secondBrightEdgeColor) {
    }

    /**
     * Fills the nine sweep colors around the two bright colors. Each bright color sits between its
     * half-alpha versions, the dark color separates the groups, and entries 0 and 8 are equal, so
     * both ends of the sweep carry the same color. The values are written into the current array,
     * which may be one a caller passed to setEdgeGradientColorPosArr, and take effect at the next
     * shader rebuild.
     */
    public void setEdgeGradientColor(int highlightEdgeColor, int secondBrightEdgeColor, int darkEdgeColor) {
        this.mHighlightEdgeColor = highlightEdgeColor;
        this.mHighlightHalfEdgeColor = adjustAlpha(mHighlightEdgeColor);
        this.mSecondBrightEdgeColor = secondBrightEdgeColor;
        this.mSecondBrightHalfEdgeColor = adjustAlpha(mSecondBrightEdgeColor);
        this.mDarkEdgeColor = darkEdgeColor;
        EDGE_COLOR_LIST[0] = mSecondBrightHalfEdgeColor;
        EDGE_COLOR_LIST[1] = mSecondBrightEdgeColor;
        EDGE_COLOR_LIST[2] = mSecondBrightHalfEdgeColor;
        EDGE_COLOR_LIST[3] = mDarkEdgeColor;
        EDGE_COLOR_LIST[4] = mHighlightHalfEdgeColor;
        EDGE_COLOR_LIST[5] = mHighlightEdgeColor;
        EDGE_COLOR_LIST[6] = mHighlightHalfEdgeColor;
        EDGE_COLOR_LIST[7] = mDarkEdgeColor;
        EDGE_COLOR_LIST[8] = mSecondBrightHalfEdgeColor;
    }

    /**
     * Passes one fixed color triple for night mode and another for day, and tells a path or mesh
     * edge node the mode.
     */
    public void setEdgeGradientColor(boolean nightMode) {
        if (nightMode) {
            setEdgeGradientColor(0x38FFFFFF, 0x2dffffff, 0x1affffff);
        } else {
            setEdgeGradientColor(0x55ffffff, 0x35ffffff,  0x0cffffff);
        }
        if (mEdgeNode instanceof BorderHLPathOrMeshNode) {
            ((BorderHLPathOrMeshNode) mEdgeNode).setNightMode(nightMode);
        }
    }

    /**
     * Halves the alpha byte and keeps RGB: 0x55FFFFFF has alpha 85, halved to 42 (0x2a), giving
     * 0x2aFFFFFF. Masking with 0xFF after the shift keeps alphas of 0x80 and above from turning
     * negative.
     */
    private int adjustAlpha(int color) {
        int alpha = ((color >> 24) & 0xFF);
        alpha /= 2;
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Needs exactly nine stops. Once set, the flag stops sizeChange from recomputing them.
     */
    @Deprecated
    public void setEdgeGradientPos(float[] edgePos) {
        if (edgePos == null || edgePos.length != 9) {
            return;
        }
        isUpdateEdgePos = true;
        EDGE_COLOR_POSITION_LIST = edgePos;
    }

    public void setMaxDistance(float maxDistance) {
        this.mMaxDistance = maxDistance;
    }

    @Deprecated
    public void setMaxArcAngle(float maxArcAngle) {
        this.mMaxArcAngle = maxArcAngle;
    }

    public void setRectRadius(float radius) {
        setRectRadius(radius, radius);
    }

    /**
     * Stores twice the given width, so 3 becomes 6. No dp conversion is applied here, unlike in
     * the constructor.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth * 2;
        if (mEdgePaint != null) {
            mEdgePaint.setStrokeWidth(mStrokeWidth);
        }
    }

    // x, y
    public void setRectRadius(float roundX, float roundY) {
        // Stores the radii for the round-rect clip and pushes them to any round-rect node. The
        // clip path itself changes only at the next sizeChange.
        this.mRectRadiusX = roundX;
        this.mRectRadiusY = roundY;
        if (mEdgeNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mEdgeNode).setRound(roundX, roundY);
        }
        if (mInnerNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mInnerNode).setRound(roundX, roundY);
        }
        if (mGradientNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mGradientNode).setRound(roundX, roundY);
        }
    }

    /**
     * Vertical shift given to the inner round-rect node by sizeChange and undone by its clip
     * listener.
     */
    private int mInnerOffsetPx;
    /**
     * Inner glow alpha as a 0-1 fraction, stepped by the fade animations.
     */
    private float mInnerPaintAlpha = 0;
    /**
     * Fraction that caps animation 1001 and sets the step size of both fades; 1 lets the glow
     * reach full alpha.
     */
    private float mInnerTargetAlpha = 1;

    /**
     * Out-of-range values are ignored. For mesh nodes, the value passed on is mInnerPaintAlpha,
     * the 0-1 fraction, not the alpha argument, so on that path the fraction has to be current, as
     * it is when the fade animations call this.
     */
    public void setInnerAlpha(int alpha) {
        if (alpha > 255 || alpha < 0) {
            return;
        }
        if (mInnerPaint != null) {
            mInnerPaint.setAlpha(alpha);
            // 使用Mesh绘制，需要另外设置alpha值
            if (mUseMeshNodeInsteadPathNode && mInnerNode instanceof BorderHLPathOrMeshNode) {
                ((BorderHLPathOrMeshNode)mInnerNode).setGradientShaderAlpha(mInnerPaintAlpha);
            }
            if (mUseMeshNodeInsteadPathNode && mEdgeNode instanceof BorderHLPathOrMeshNode) {
                ((BorderHLPathOrMeshNode)mEdgeNode).setGradientShaderAlpha(mInnerPaintAlpha);
            }
        }
    }

    /**
     * Stored as a fraction: 153 becomes 0.6.
     */
    public void setInnerTargetAlpha(int targetAlpha) {
        this.mInnerTargetAlpha = targetAlpha / 255f;
    }

    public void setInnerColor(int color) {
        if (mInnerPaint != null) {
            mInnerPaint.setColor(color);
        }
    }

    /**
     * Doubles the width like the other stroke setters, so setEffectEnv's 7.5 becomes 15.
     */
    public void setInnerStrokeWidth(float strokeWidth) {
        if (mInnerPaint != null) {
            mInnerPaint.setStrokeWidth(strokeWidth * 2);
        }
    }

    public void setInnerBlurMaskFilter(MaskFilter maskFilter) {
        if (mInnerPaint != null) {
            mInnerPaint.setMaskFilter(maskFilter);
        }
    }

    public void setInnerBlurMaskRadius(float radius) {
        if (mInnerPaint != null) {
            BlurMaskFilter blurMaskFilter =  new BlurMaskFilter(
                    radius, BlurMaskFilter.Blur.NORMAL);
            mInnerPaint.setMaskFilter(blurMaskFilter);
        }
    }

    /**
     * Both arrays must be non-null and of equal length, or the call is ignored. They are stored by
     * reference and used the next time the band gradient is built.
     */
    public void setGradientLightColorArray(int[] gradientLightColorArray, float[] gradientLightPostion) {
        if (gradientLightColorArray == null || gradientLightPostion == null)
            return;
        if (gradientLightColorArray.length != gradientLightPostion.length)
            return;
        this.mGradientLightColorArray = gradientLightColorArray;
        this.mGradientLightPostion = gradientLightPostion;
    }

    /**
     * Sets the color and position of the edge gradient line.
     * <p>
     * Note: For the <code>float[] positionList</code>, the values must be floating-point numbers between 0 and 1.
     * Both arrays must contain 9 entries.
     *
     * @param colorList    An array containing the colors that make up the gradient line.
     * @param positionList An array containing the positions of the colors in the gradient line.
     */
    public void setEdgeGradientColorPosArr(int[] colorList, float[] positionList) {
        if (colorList == null || positionList == null) {
            return;
        }
        if (colorList.length != positionList.length) {
            return;
        }
        if (colorList.length != 9) {
            return;
        }
        // The flag freezes these stops against recalculation in sizeChange. Both arrays are kept
        // by reference, and later setEdgeGradientColor calls write into colorList.
        this.isUpdateEdgePos = true;
        EDGE_COLOR_LIST = colorList;
        EDGE_COLOR_POSITION_LIST = positionList;
    }


    /**
     * Only the edge and inner round-rect nodes follow this setting. The flag also decides which
     * outline updateAnyShapeRoundRect builds.
     */
    public void setG2Style(boolean isG2Style) {
        this.mIsG2Style = isG2Style;
        if (mEdgeNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mEdgeNode).setG2Style(isG2Style);
        }
        if (mInnerNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mInnerNode).setG2Style(isG2Style);
        }
    }

    public boolean isG2Style() {
        return mIsG2Style;
    }

    /**
     * Accepted only when the shape is already ANYSHAPE, so setShapeType must come first. The path
     * is laid out at the next sizeChange.
     */
    public void setPath(Path path) {
        if (mShapeType == ANYSHAPE) {
            this.mPath = path;
        } else {
            LogUtils.e(TAG,"[setPath] It is not of the path type at present");
        }
    }

    /**
     * Copies the given path into mPath. mPath is allocated once and handed to existing path nodes,
     * and later calls reset and refill that same object, along with the clip path. Unlike
     * sizeChange, this neither recomputes bounds nor rebuilds shaders.
     */
    public void updateAnyShapePath(Path path, boolean isDraw) {
        if (mShapeType == ANYSHAPE) {
            if (mPath == null) {
                mPath = new Path();
                if (mInnerNode instanceof BorderHLPathOrMeshNode) {
                    ((BorderHLPathOrMeshNode) mInnerNode).setPath(mPath);
                }
                if (mEdgeNode instanceof BorderHLPathOrMeshNode) {
                    ((BorderHLPathOrMeshNode)mEdgeNode).setPath(mPath);
                }
            } else {
                this.mPath.reset();
            }
            this.mPath.addPath(path);
            mClipPath.reset();
            mClipPath.addPath(path);
            if (isDraw) {
                redraw();
            }
        } else {
            LogUtils.e(TAG,"[updateAnyShapePath] It is not of the path type at present");
        }
    }

    /**
     * Only request codes 1000, 3000, 3001, 1001 and 2000 change anything. For 2000, a non-negative
     * system property overrides the default target. When the glow is already visible on the
     * non-mesh path, its alpha jumps straight to the new target instead of waiting for the next
     * fade.
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean isAllowHdr, int requestEnv) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + isAllowHdr
                + ", requestScene:" + requestEnv);
        // 1000、3000、3001：固定内发光透明度和线宽；1001、2000：调整内发光目标透明度
        if (requestEnv == 1000 || requestEnv == 3000 || requestEnv == 3001) {
            // In day mode, each fixed code uses alpha 163 and stroke 7.5, which is stored as 15.
            int alpha;
            float strokeWidth;
            if (isNightMode) {
                if (requestEnv == 3001) {
                    alpha = 30;
                } else {
                    alpha = 80;
                }
                strokeWidth = 3f;
            } else {
                alpha = 163;
                strokeWidth = 7.5f;
            }
            setInnerAlpha(alpha);
            setInnerStrokeWidth(strokeWidth);
        } else if (requestEnv == 1001) {
            setInnerTargetAlpha(isNightMode ? 38 : 153);
        } else if (requestEnv == 2000) {
            int innerTargetAlpha = SystemProperties.getInt("persist.debug.border.InnerTargetAlpha", -1);
            if (innerTargetAlpha < 0) {
                innerTargetAlpha = isNightMode ? 90 : 150;
            }
            setInnerTargetAlpha(innerTargetAlpha);
            if (mInnerPaintAlpha > 0 && !mUseMeshNodeInsteadPathNode) {
                mInnerPaintAlpha = mInnerTargetAlpha;
                setAlpha(mInnerPaintAlpha, mEdgePaintAlpha);
            }
        }
    }

    /**
     * Works like updateAnyShapePath but builds the outline itself: a PathUtils G2 corner path when
     * isG2Style() is set, otherwise a plain round rect with equal radii. rectF must be non-null,
     * since its fields are read directly.
     */
    public void updateAnyShapeRoundRect(RectF rectF, float radius, boolean isDraw) {
        if (mShapeType == ANYSHAPE) {
            if (mPath == null) {
                mPath = new Path();
                if (mInnerNode instanceof BorderHLPathOrMeshNode) {
                    ((BorderHLPathOrMeshNode) mInnerNode).setPath(mPath);
                }
                if (mEdgeNode instanceof BorderHLPathOrMeshNode) {
                    ((BorderHLPathOrMeshNode)mEdgeNode).setPath(mPath);
                }
            } else {
                this.mPath.reset();
            }
            if (this.isG2Style()) {
                PathUtils.getG2RoundConerPath(mPath, rectF.left, rectF.top, rectF.right, rectF.bottom, radius,
                        true, true, true, true);
            } else {
                mPath.addRoundRect(rectF,radius,radius, Path.Direction.CW);
            }
            mClipPath.reset();
            mClipPath.addPath(mPath);

            if (isDraw) {
                redraw();
            }
        } else {
            LogUtils.e(TAG,"[setAnyShapeRoundRect] It is not of the path type at present");
        }
    }

    /**
     * ROUNDRECT 使用普通矩形裁剪 请使用setG2Style() 来进行圆角裁剪
     */
    @Deprecated
    public void setShapeType(@ShapeType int shapeType,
                             boolean isInnerLight, boolean isEdgeGradientHighLight) {
        // Maps to the main overload with the edge fixed at HL_EDGE_DEFAULT_1 and each flag turned
        // into preset 1 or closed.
        setShapeType(shapeType, 1, isInnerLight ? 1 : 0,
                isEdgeGradientHighLight ? 1 : 0);
    }
    /**
     * @param edgeGradientHighlight 是否包含边缘高光
     */
    public void setShapeType(int shapeType, @HLEdgeConfig int edgeGradientHighlight,
                              @HLInnerConfig int innerConfig,
                             @HLGradientConfig int gradientHighLightConfig) {
        // forceCloseInnerLight overrides any inner preset. If every layer ends up closed, the call
        // returns before clearing, keeping the old nodes and shape. Otherwise all nodes are
        // dropped and rebuilt without size or shaders, so a sizeChange must follow.
        if (forceCloseInnerLight) {
            innerConfig = HL_INNER_CLOSE;
        }
        if (edgeGradientHighlight == HL_EDGE_CLOSE && innerConfig == HL_INNER_CLOSE
                && gradientHighLightConfig == HL_GRADIENT_CLOSE) {
            LogUtils.e(TAG,"setShapeType error: No configuration parameters are set !");
            return;
        }
        clearAllNodes();
        this.mShapeType = shapeType;
        // 先添加渐变灯带，再添加内发光，再添加边缘光
        if (gradientHighLightConfig != HL_GRADIENT_CLOSE) {
            initGradientLight(shapeType);
        }
        if (innerConfig != HL_INNER_CLOSE) {
            initInnerLight(shapeType, innerConfig);
        }
        mCurrentInnerConfig = innerConfig;
        if (edgeGradientHighlight != HL_EDGE_CLOSE) {
            initEdgeLight(shapeType);
        }
    }

    /**
     * Only records the flag and ratio. The paints receive them at the next sizeChange.
     */
    public void enableHdr(float ratio) {
        if (!mIsOpenHdr) {
            mIsOpenHdr = true;
        }
        this.mRatio = ratio;

    }

    /**
     * Clears HDR info from both paints immediately, and does nothing when HDR is not on.
     */
    public void disEnableHdr() {
       if (!mIsOpenHdr) {
           return;
       }
       setHdrRatio(false, 0);
       mIsOpenHdr = false;
       mRatio = 0;
    }

    @Deprecated
    public void setRotate(float rotateAngle) {
    }

    /**
     * Stored only. The angle is applied at the next sizeChange and is the resting rotation after a
     * release; 0 means no rotation.
     */
    public void setRotateV2(float rotateAngle) {
        this.mRotateAngle = rotateAngle;
    }

    @Deprecated
    public void setAmbientRadius(float ambientRadius) {
        this.mAmbientRadius = ambientRadius;
    }

    /**
     * Re-runs layout with the last size and translation, then redraws. It does nothing until a
     * non-zero size has been seen.
     */
    public void invalidateEffect() {
        if (mWidth != 0 && mHeight != 0) {
            sizeChange(mWidth,mHeight);
            redraw();
        } else {
            LogUtils.w(TAG,"invalidateBorderHL: == 0");
        }
    }

    /**
     * A zero in either dimension is logged and ignored rather than passed to sizeChange.
     */
    public void invalidateEffect(int w, int h) {
        if (w != 0 && h != 0) {
            sizeChange(w,h);
            redraw();
        } else {
            LogUtils.w(TAG,"invalidateBorderHL2 width: == 0");
        }
    }

    /**
     * Passes isCheck as true, so positive translations are clamped to zero.
     */
    public void invalidateEffect(int w, int h, float translationX, float translationY) {
        if (w != 0 && h != 0) {
            sizeChange(w, h, translationX, translationY, true);
            redraw();
        } else {
            LogUtils.w(TAG,"invalidateBorderHL3 width: == 0");
        }
    }

    /**
     * The node listeners read this on every draw, so it takes effect without a relayout.
     */
    public void setOpenClipPath(boolean isOpenClipPath) {
        this.mIsOpenClipPath = isOpenClipPath;
    }

    /**
     * State 0 applies vibrancy immediately. State 1 defers it to the end of each touch fade-out in
     * startAlphaAnim. Other states only store the setting.
     */
    public void setVibrancy(View view, boolean isOpen, int blurContentType, int refreshVibrancyState) {
        super.setVibrancy(isOpen, blurContentType);
        this.mRefreshVibrancyState = refreshVibrancyState;
        if (refreshVibrancyState == 0) {
            refreshVibrancy(view, isOpen);
        }
    }

    /**
     * Applies or clears the effect on the view, then calls setVibrancyEffect(boolean) by
     * reflection on each existing paint.
     */
    private void refreshVibrancy(View view, boolean isOpen) {
        if (isOpen) {
            VibrancyUtils.setVibrancyEffect(view, getBlurContentType(), 1, 2);
        } else {
            VibrancyUtils.clearVibrancyEffect(view, 1, 2);
        }
        if (mEdgePaint != null) {
            ReflectUtils.invokeMethod(mEdgePaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{isOpen});
        }
        if (mInnerPaint != null) {
            ReflectUtils.invokeMethod(mInnerPaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{isOpen});
        }
    }

    public void setNightMode(boolean isNightMode) {
        this.mIsNightMode = isNightMode;
    }

    /**
     * Last translation accepted by sizeChange, never positive after clamping with isCheck.
     */
    private float mTranslationX;
    private float mTranslationY;
    private boolean mIsG2Style;
    private boolean mIsNeedDraw = true;
    /**
     * Reused for every rotation and passed as the band's local matrix.
     */
    private final Matrix mMatrix = new Matrix();
    private float mRotateAngle = 0;
    private boolean mIsNightMode = false;
    /**
     * Field initializers run before the constructor body, so this 12 is replaced at once by the
     * dp-based width.
     */
    private float mStrokeWidth = 12;
    private boolean mIsSystemSizeChange = true;
    /**
     * Shared start alpha for the fade phases, captured in each phase's onAnimationStart.
     */
    private int currentAlpha = 255;
    private final int mInnerStrokeWidth1;
    private final int mInnerBlurRadius1;
    private final int mInnerStrokeWidth2;
    private final int mInnerBlurRadius2;
    private final int mInnerStrokeWidth3;
    private final int mInnerBlurRadius3;
    private final int mInnerStrokeWidth4;
    private final int mInnerBlurRadius4;
    private boolean mIsHardwareAccelerated = true;
    private boolean forceCloseInnerLight = false;

    public void setSystemSizeChange(boolean systemSizeChange) {
        mIsSystemSizeChange = systemSizeChange;
    }

    /**
     * Applies the HDR flag and ratio to whichever paints exist.
     */
    private void setHdrRatio(boolean openHdr, float ratio) {
        if (mEdgePaint != null) {
            ViewHdrUtils.setHdrInfo(mEdgePaint, openHdr, ratio);
        }
        if (mInnerPaint != null) {
            ViewHdrUtils.setHdrInfo(mInnerPaint, openHdr, ratio);
        }
    }

    private CanvasMesh getOutlineMesh(Path path) {
        CanvasMesh canvasMesh = new CanvasMesh();
        ArrayList<Float> pathPoints = new ArrayList<>();
        PathUtils.getPathPoints(path, pathPoints);
        Float[] pathPointArr = new Float[pathPoints.size()];
        pathPoints.toArray(pathPointArr);
        canvasMesh.createHVNormalMesh(pathPointArr, 6, 0, true, false);
        return canvasMesh;

    }

    private boolean mUseMeshNodeInsteadPathNode = false;
    private int mUseMeshType = 0;

    /**
     * Must be called before setShapeType, because the flag and mesh type are read when the nodes
     * are built, as well as later on the alpha paths.
     */
    public void useMeshNodeInsteadPathNode() {
        useMeshNodeInsteadPathNode(0);
    }
    /**
     * 创建PathNode 内部采用 CanvasMesh 进行绘制
     */
    public void useMeshNodeInsteadPathNode(int meshType) {
        this.mUseMeshNodeInsteadPathNode = true;
        this.mUseMeshType = meshType;
    }

    /**
     * Debug op 5004 enables HDR with params[0] as the ratio, which must be a Float or the cast
     * fails. It then turns the inner paint's HDR on for a positive ratio and off otherwise. Every
     * op ends with a redraw.
     */
    @Override
    public void onDebug(int type, Object... params) {
        super.onDebug(type, params);
        LogUtils.d(TAG, "[onDebug] op=" + type + ", params=" + Arrays.toString(params));
        if (type == 5004) {
            enableHdr((float) params[0]);
            if (mIsOpenHdr) {
                if ((float) params[0] > 0) {
                    if (mInnerPaint != null) {
                        ViewHdrUtils.setHdrInfo(mInnerPaint, true, mRatio);
                    }
                } else {
                    if (mInnerPaint != null) {
                        ViewHdrUtils.setHdrInfo(mInnerPaint, false, 0);
                    }
                }
            }
        }
        redraw();
    }

    /**
     * Turns the eight normalized spans into nine cumulative stops, starting at 0, with the last
     * forced to exactly 1. For a half-size of 100x50, the spans are about 0.0738 and 0.1762,
     * giving stops 0, 0.074, 0.25, 0.426, 0.5, 0.574, 0.75, 0.926 and 1.
     */
    private float[] calculatePositions(float width, float height) {
        float[] angles = calculateNormalizedAngles(width, height);
        float[] positionArray = new float[9];
        positionArray[0] = 0;
        float sum = 0;
        for (int i = 0; i < angles.length; i++) {
            sum += angles[i];
            positionArray[i + 1] = sum;
        }
        positionArray[8] = 1; // Ensure the last position is 1
        return positionArray;
    }

    /**
     * angle1 is atan(h/w) and angle2 its complement, so the eight mirrored spans always total 360
     * degrees, and the stops fall at the directions of the four corners. angle1 is also stored as
     * mOffsetAngle: 26.57 degrees for 100x50.
     */
    private float[] calculateNormalizedAngles(float width, float height) {
        float angle1 = (float) Math.toDegrees(Math.atan(height / width));
        float angle2 = (float) Math.toDegrees(Math.atan(width / height));
        float[] angles = new float[8];
        mOffsetAngle = angle1;

        angles[0] = angle1;
        angles[1] = angle2;
        angles[2] = angle2;
        angles[3] = angle1;
        angles[4] = angle1;
        angles[5] = angle2;
        angles[6] = angle2;
        angles[7] = angle1;

        float totalAngle = 0;
        for (int i = 0; i < 8; i++) {
            totalAngle += angles[i];
        }

        float[] normalizedAngles = new float[8];
        for (int i = 0; i < 8; i++) {
            normalizedAngles[i] = angles[i] / totalAngle;
        }

        return normalizedAngles;
    }

    private float mOffsetAngle;
    /**
     * Defaults match the day-mode triple, and each half color is the alpha-halved value that
     * adjustAlpha would produce.
     */
    private int mHighlightEdgeColor =  0x55FFFFFF;
    private int mHighlightHalfEdgeColor = 0x2aFFFFFF;
    private int mDarkEdgeColor =  0x0cffffff;
    private int mSecondBrightEdgeColor = 0x35ffffff;
    private int mSecondBrightHalfEdgeColor = 0x1affffff;
    private float mEdgePaintAlpha = 0;

    /**
     * These initializers read the color fields above, so those fields must stay declared before
     * this one.
     */
    private int[] EDGE_COLOR_LIST = new int[]{
            mSecondBrightHalfEdgeColor, mSecondBrightEdgeColor, mSecondBrightHalfEdgeColor,
            mDarkEdgeColor, mHighlightHalfEdgeColor, mHighlightEdgeColor,
            mHighlightHalfEdgeColor, mDarkEdgeColor, mSecondBrightHalfEdgeColor};

    /**
     * All zeros until the first sizeChange computes the stops, unless a caller supplies them
     * first.
     */
    private float[] EDGE_COLOR_POSITION_LIST = new float[9];

    /**
     * Upper bound for the edge paint alpha during the show and dismiss fades.
     */
    private final float STROKE_ALPHA1 = 153;
    private int mDefEdgePaintAlpha = 150;
    private int[] mGradientLightColorArray = new int[]{0x13f7f7f7, 0x0cf7f7f7};
    private float[] mGradientLightPostion = new float[]{0, 1};
    /**
     * Light sources at or beyond this distance from the view are ignored by
     * drawEdgeGradientHighLight.
     */
    private float mMaxDistance = 800;
    private float mMaxArcAngle = 270;
    /**
     *  软绘支持圆角矩形
     */
    private float mRectRadiusX = 50;
    /**
     * Corner radii for the round-rect clip and nodes, changed through setRectRadius.
     */
    private float mRectRadiusY = 50;
    private boolean mIsOpenHdr;
    private float mRatio;
    private boolean mIsOpenClipPath;

    @Override
    public boolean needHardwareAccelerated() {
        // Returns the flag set by setHardwareAccelerated, true by default.
        return mIsHardwareAccelerated;
    }

    public void setHardwareAccelerated(boolean hardwareAccelerated) {
        mIsHardwareAccelerated = hardwareAccelerated;
    }

    /**
     * Checked only in setShapeType, so it must be set before that call.
     */
    public void setForceCloseInnerLight(boolean forceCloseInnerLight) {
        this.forceCloseInnerLight = forceCloseInnerLight;
    }

    /**
     * 自绘 裁剪默认使用以下path
     */
    private final Path mClipPath = new Path();
    /**
     * mClipPath and this rect are reset and refilled on each layout pass and shared by the node
     * draw listeners.
     */
    private final RectF mClipRectF = new RectF();

    private float normalizeAngle(float angle) {
        angle = angle % 360;
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    private final int mStartGradientColor = 0x13f7f7f7;
    private final int mEndGradientColor = 0x0cf7f7f7;
    private boolean isUpdateEdgePos = false;
    private int mRefreshVibrancyState;

}

/*
 * Draws one glowing ambient light shape, which is a blurred circle, radial-gradient oval or
 * shader-filled rounded rectangle, and animates it in and out. The constructor picks a render node
 * by effect type. A caller then sizes the shape, places it and colours it, and calls generatePaint
 * to build the shader, blur and HDR state on the shared Paint. The appear and hide Animations
 * drive doAppearAnimation and doHideAnimation each frame. Those methods rewrite paint alpha,
 * shader uniforms and node geometry from one progress value. mLastAppearAnimationValue links the
 * two, so a hide starts from wherever the appear stopped.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.utils.MathUtils;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Holds the Paint, the CanvasNode and the shader, which are all mutated in place. Setters and
 * animation callbacks are expected to run on the same thread as rendering.
 */
public class AmbientEffectNode {

    private static final String TAG = "AmbientEffectNode";
    private float mEffectWidth; // 特效的宽度
    private float mEffectHeight; // 特效的高度
    /**
     * Called from the appear Animation's end callback. It is also called for an instant appear
     * only if the Animation itself runs.
     */
    private AnimationListener mAppearAnimationListener;
    /**
     * Called when the hide Animation ends. doHideAnimation also calls it directly when there is
     * nothing to hide.
     */
    private AnimationListener mHideAnimationListener;
    private static final int DURATION = 200; // 默认动画时长
    private Paint mPaint; // 画笔
    private float mRoundX; // 圆角X半径
    private float mRoundY; // 圆角Y半径
    private float mCircleRadius; // 圆 半径

    private Context mContext;
    // 颜色数组
    private int[] colors;
    // 渐变位置数组
    private float[] gradientPositions = new float[]{0.0f, 1.0f};
    private int mStartColor = Color.parseColor("#ffffff");
    private int mEndColor = Color.parseColor("#ffffff");
    /**
     * Effect types. CIRCLE maps to CircleNode and OVAL to OvalNode. RECT, SQUARE and any other
     * value map to RoundRectNode, which the RoundRectNode casts elsewhere rely on.
     */
    public final static int AMBIENT_EFFECT_CIRCLE = 1;
    public final static int AMBIENT_EFFECT_RECT = 2;
    public final static int AMBIENT_EFFECT_SQUARE = 3;
    public final static int AMBIENT_EFFECT_OVAL = 4;
    private int effectId;
    // 最大透明度,用于 AmbientEffectNode 特效
    private float mMaxAlpha = 1f; // 透明度
    // 渐变颜色数组，用于 AmbientEffectNode 环形效果
    private int[] gradientColors = new int[]{
            Color.argb(255, Color.red(mStartColor), Color.green(mStartColor), Color.blue(mStartColor)),
            Color.argb(255, Color.red(mEndColor), Color.green(mEndColor), Color.blue(mEndColor))
    };

    private int effectType; // 特效的类型

    /**
     * 当前透明度float[][]{r,g,b,a};
     */
    private float[][] customGradientColors = new float[][]{{1.0f, 1.0f, 1.0f, 0.8f}, {1.0f, 1.0f, 1.0f, 0.2f}};
    private float mBlurRadius = 100.0f; // 模糊
    /**
     * A RadialGradient for OVAL and a RuntimeShader for RECT and SQUARE. It is null until
     * generatePaint runs, and the RECT animation branches cast it unchecked.
     */
    private Shader gradient; // 渐变效果
    private CanvasRender.CanvasNode mCanvasNode; // 渲染管理
    /**
     * Top-left corner of the full-size shape. The show methods compute it by centring the shape on
     * the touch point.
     */
    private float positionX;
    private float positionY;
    private float mHdrRadio = 1.2f;

    private float rotationZ;
    /**
     * 0 left, 1 up, 2 right, 3 down; 5 means no directional growth. It is also sent to the shader
     * as the direction uniform.
     */
    private int direction;
    private static final int DEFAULT_START_ALPHA = 255;
    private static final int DEFAULT_END_ALPHA = 255;
    private static final float DEFAULT_HDR = 1.2f;
    private static final int DEFAULT_BLUR_RADIO = 100;
    // 动画时长
    private int mDuration = DURATION;
    private Animation mAppearAnimation;
    private Animation mHideAnimation;
    /**
     * Progress of the last non-zero appear frame, from 0 to 1. Hide frames scale from it, so
     * hiding a half-shown effect shrinks from the half size, not from full size.
     */
    private float mLastAppearAnimationValue = 0f;

    /**
     * Starting radius for circle and oval, or half the starting side for square, so the shape
     * grows from 2r rather than from zero.
     */
    private float animationStartRadius = 0f;
    /**
     * When true, RECT grows along its long axis from a square. When false, it only fades at full
     * size.
     */
    private boolean mIsRoundRectAmbientDiffusion = true;

    public AmbientEffectNode(int effectType, Context context) {
        mPaint = new Paint();
        // Frames with value 0 are skipped so mLastAppearAnimationValue is never reset to 0 by the
        // first tick.
        mAppearAnimation = new Animation(0, mDuration, value -> {
            if (value > 0) {
                doAppearAnimation(value);
            }

        }, () -> {
            if (mAppearAnimationListener != null) {
                mAppearAnimationListener.onAnimationEnd();
            }
        });
        // Every hide frame is forwarded, including value 0, because doHideAnimation itself handles
        // the never-shown case.
        mHideAnimation = new Animation(0, mDuration, this::doHideAnimation, () -> {
            if (mHideAnimationListener != null) {
                mHideAnimationListener.onAnimationEnd();
            }
        });
        this.effectType = effectType;
        this.mContext = context;
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            mCanvasNode = new CanvasRender.CircleNode(mPaint);
        } else if (effectType == AMBIENT_EFFECT_OVAL) {
            mCanvasNode = new CanvasRender.OvalNode(mPaint);
        } else {
            mCanvasNode = new CanvasRender.RoundRectNode(mPaint);
        }
        // Both animations share the same easing curve, so a hide retraces the appear motion in
        // reverse.
        mAppearAnimation.mInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        mHideAnimation.mInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    }

    /**
     * Forgets appear progress, so the next hide ends at once through doHideAnimation's early exit.
     */
    public void setLastAppearAnimationValue0() {
        mLastAppearAnimationValue = 0f;
    }

    /**
     * Maps appear progress value to alpha, radius or size and position for the current effect
     * type. At value 1 each shape reaches its full configured size.
     */
    private void doAppearAnimation(float value) {
        LogUtils.d(TAG, "doAppearAnimation effectId=" + effectId + " value=" + value + " appearAnimation=" + mAppearAnimation.hashCode());
        if (value == 0) {
            return;
        }
        mLastAppearAnimationValue = value;
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            // Circle alpha is capped by mMaxAlpha, for example 0.8 max at value 0.5 gives (int)
            // 102. Other types fade to 255 and carry colour alpha in their shader.
            mPaint.setAlpha((int) (255 * mMaxAlpha * value));
        } else {
            mPaint.setAlpha((int) (255 * value));
        }
        if (effectType == AMBIENT_EFFECT_CIRCLE || effectType == AMBIENT_EFFECT_OVAL) {
            // Interpolates the radius from animationStartRadius to mCircleRadius. For example,
            // start 10, target 50 and value 0.5 give 30. mCircleRadius itself stays at the target.
            updateCircleRadius(value * (mCircleRadius - animationStartRadius) + animationStartRadius);
        } else if (effectType == AMBIENT_EFFECT_RECT) {
            // For direction 5, or any value other than 0 to 3, none of the branches below runs, so
            // only alpha and uAlpha change.
            if (gradient instanceof RuntimeShader) {
                ((RuntimeShader) gradient).setFloatUniform("uAlpha", value);
            }
            if (!mIsRoundRectAmbientDiffusion) {
                mPaint.setAlpha((int) (255 * value));
            }
            float width = mEffectWidth;
            float height = mEffectHeight;
            // Left half touched: width grows from H to W with the left edge fixed. For example, W
            // 300, H 100 and value 0.5 give width 200 at positionX.
            if (direction == 0) {// 左
                if (mIsRoundRectAmbientDiffusion) {
                    width = (width - height) * value + height;
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
                mCanvasNode.setPosition(positionX, positionY);
            } else if (direction == 2) { // 右
                // Right half touched: same width growth, but x shifts by (W - H)(1 - value) so the
                // right edge stays put. With W 300, H 100 and value 0.5, x is offset 100 and the
                // right edge sits at 100 + 200 = 300.
                if (mIsRoundRectAmbientDiffusion) {
                    width = (width - height) * value + height;
                    mCanvasNode.setPosition(positionX + (mEffectWidth - mEffectHeight) * (1 - value), positionY);
                } else {
                    mCanvasNode.setPosition(positionX, positionY);
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
            } else if (direction == 1) { // 上
                // Upper half of a tall shape: height grows from the width to the full height with
                // the top edge fixed.
                if (mIsRoundRectAmbientDiffusion) {
                    height = (height - width) * value + width;
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
                mCanvasNode.setPosition(positionX, positionY);
            } else if (direction == 3) { // 下
                // Lower half: height grows and y shifts by (H - W)(1 - value), keeping the bottom
                // edge fixed.
                if (mIsRoundRectAmbientDiffusion) {
                    height = (height - width) * value + width;
                    mCanvasNode.setPosition(positionX, positionY + (mEffectHeight - mEffectWidth) * (1 - value));
                } else {
                    mCanvasNode.setPosition(positionX, positionY);
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
            }
        } else {
            // Square grows around its centre, using mEffectWidth for both sides. With r 20, W 200
            // and value 0.5, the side is 40 + 160 × 0.5 = 120 and the offset is 80 × 0.5 = 40, so
            // the centre stays at 100.
            if (gradient instanceof RuntimeShader) {
                ((RuntimeShader) gradient).setFloatUniform("uAlpha", value);
                ((RuntimeShader) gradient).setFloatUniform("size", animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * value, animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * value);
                mCanvasNode.setSize(animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * value, animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * value);
                ((CanvasRender.RoundRectNode) mCanvasNode).setRound(mRoundX * value, mRoundY * value);
                mCanvasNode.setPosition(positionX + (mEffectWidth / 2 - animationStartRadius) * (1 - value), positionY + (mEffectWidth / 2 - animationStartRadius) * (1 - value));
            }
        }
    }

    /**
     * Runs the appear geometry backwards from mLastAppearAnimationValue (L), with effective
     * progress L × (1 - value). For example, L 0.6 at value 0.5 shows the shape at 0.3.
     */
    private void doHideAnimation(float value) {
        LogUtils.d(TAG, "doHideAnimation effectId=" + effectId + " value=" + value + " mLastAppearAnimationValue=" + mLastAppearAnimationValue + " hideAnimation=" + mHideAnimation.hashCode());
        // If the effect never appeared, or the progress is NaN, nothing is drawn and the listener
        // is told immediately.
        if (Float.isNaN(value) || mLastAppearAnimationValue == 0) {
            LogUtils.e(TAG, effectId + " doHideAnimation 直接结束");
            if (mHideAnimationListener != null) {
                mHideAnimationListener.onAnimationEnd();
            }
            return;
        }
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            // With L 0.6, value 0.5 and mMaxAlpha 0.8, alpha is (int)(255 × 0.8 × 0.3) = 61.
            mPaint.setAlpha((int) (255 * mMaxAlpha * (mLastAppearAnimationValue * (1 - value))));
        } else {
            mPaint.setAlpha((int) (255 * mLastAppearAnimationValue * (1 - value)));
        }
        if (effectType == AMBIENT_EFFECT_CIRCLE || effectType == AMBIENT_EFFECT_OVAL) {
            if (mLastAppearAnimationValue > 0) {
                updateCircleRadius(mLastAppearAnimationValue * (1 - value) * (mCircleRadius - animationStartRadius) + animationStartRadius);
            }
        } else if (effectType == AMBIENT_EFFECT_RECT) {
            if (gradient instanceof RuntimeShader) {
                ((RuntimeShader) gradient).setFloatUniform("uAlpha", mLastAppearAnimationValue * (1 - value));
            }
            if (!mIsRoundRectAmbientDiffusion) {
                mPaint.setAlpha((int) (255 * (1 - value) * mLastAppearAnimationValue));
            }
            float width = mEffectWidth;
            float height = mEffectHeight;
            if (direction == 0) {// 左
                if (mIsRoundRectAmbientDiffusion) {
                    // Width shrinks from the width reached at L back to H, keeping the left edge
                    // fixed.
                    width = (width - height) * (1 - value) * mLastAppearAnimationValue + height;
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
                mCanvasNode.setPosition(positionX, positionY);
            } else if (direction == 2) { // 右
                if (mIsRoundRectAmbientDiffusion) {
                    // Width shrinks while x moves right by (W - H) × value.
                    width = (width - height) * (1 - value) * mLastAppearAnimationValue + height;
                    mCanvasNode.setPosition(positionX + (mEffectWidth - mEffectHeight) * value, positionY);
                } else {
                    mCanvasNode.setPosition(positionX, positionY);
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
            } else if (direction == 1) { // 上
                if (mIsRoundRectAmbientDiffusion) {
                    // Height shrinks back toward the width with the top edge fixed.
                    height = (height - width) * (1 - value) * mLastAppearAnimationValue + width;
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
                mCanvasNode.setPosition(positionX, positionY);
            } else if (direction == 3) { // 下
                if (mIsRoundRectAmbientDiffusion) {
                    // Height shrinks while y moves down by (H - W) × value × L.
                    height = (height - width) * (1 - value) * mLastAppearAnimationValue + width;
                    mCanvasNode.setPosition(positionX, positionY + (mEffectHeight - mEffectWidth) * value * mLastAppearAnimationValue);
                } else {
                    mCanvasNode.setPosition(positionX, positionY);
                }
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
                mCanvasNode.setSize(width, height);
            }
        } else {
            if (gradient instanceof RuntimeShader) {
                ((RuntimeShader) gradient).setFloatUniform("uAlpha", (1 - value) * mLastAppearAnimationValue);
                ((RuntimeShader) gradient).setFloatUniform("size", animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * (1 - value) * mLastAppearAnimationValue, animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * (1 - value) * mLastAppearAnimationValue);
                mCanvasNode.setSize(animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * (1 - value) * mLastAppearAnimationValue, animationStartRadius * 2 + (mEffectWidth - animationStartRadius * 2) * (1 - value) * mLastAppearAnimationValue);
                ((CanvasRender.RoundRectNode) mCanvasNode).setRound(mRoundX * (1 - value) * mLastAppearAnimationValue, mRoundY * (1 - value) * mLastAppearAnimationValue);
                // The offset simplifies to a × (1 - L(1 - value)) with a = W/2 - r, keeping the
                // square centred. With a 80, L 0.6 and value 0.5, the offset is 56 and the side
                // 88, so the centre is 56 + 44 = 100.
                mCanvasNode.setPosition(positionX + (mEffectWidth / 2 - animationStartRadius) * (1 - mLastAppearAnimationValue) + ((mEffectWidth / 2 - animationStartRadius - (mEffectWidth / 2 - animationStartRadius) * (1 - mLastAppearAnimationValue))) * value, positionY + (mEffectWidth / 2 - animationStartRadius) * (1 - mLastAppearAnimationValue) + ((mEffectWidth / 2 - animationStartRadius - (mEffectWidth / 2 - animationStartRadius) * (1 - mLastAppearAnimationValue))) * value);
            }
        }
    }

    // 创建特效的画笔
    protected void generatePaint() {
        // Circle uses a solid colour, and its shape comes from the blur mask alone.
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            mPaint.setColor(Color.WHITE);
        } else if (effectType == AMBIENT_EFFECT_OVAL) {
            // Oval fades from an opaque start colour to a fully transparent end colour. This
            // replaces the first two entries of gradientColors, which may hold more from
            // setColors.
            gradientColors[0] = Color.argb(255, Color.red(mStartColor), Color.green(mStartColor), Color.blue(mStartColor));
            gradientColors[1] = Color.argb(0, Color.red(mEndColor), Color.green(mEndColor), Color.blue(mEndColor));
            // The gradient centre is the node position read now, and its radius is mCircleRadius.
            // Both should be set before this call, because RadialGradient needs a positive radius.
            gradient = new RadialGradient(
                    mCanvasNode.getPositionX(),
                    mCanvasNode.getPositionY(),
                    mCircleRadius,
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP);
            mPaint.setShader(gradient);
        } else {
            // RECT and SQUARE load shader source from a raw resource. Its uniforms are set by
            // name, so that source must declare direction, size, uAlpha, colorCount and the
            // colorsN and stepsN variants.
            String colorFilterShader = FileUtils.readTextFileFromRawResource(mContext, R.raw.color_gradient_alpha);
            gradient = getRuntimeShader(colorFilterShader);
            mPaint.setShader(gradient);
        }
        ViewHdrUtils.setHdrInfo(mPaint, true, mHdrRadio);
        // A zero blur radius leaves any existing mask filter on the Paint untouched.
        if (mBlurRadius > 0) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(blurMaskFilter);
        }
        // Ends invisible so nothing shows before the appear animation or an instant show raises
        // alpha.
        mPaint.setAlpha(0);
    }

    /**
     * Calls the Paint method setVibrancyEffect(boolean) with true through ReflectUtils. What
     * happens if the method is absent depends on ReflectUtils.
     */
    public void enableVibrancy() {
        ReflectUtils.invokeMethod(mPaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{true});
    }

    /**
     * Starts with direction 0, the current size and uAlpha 0, so the shader draws nothing until an
     * animation frame or initAlphaByDuration raises uAlpha.
     */
    private RuntimeShader getRuntimeShader(String shaderString) {
        RuntimeShader runtimeShader = new RuntimeShader(shaderString);
        setShaderColors(runtimeShader);
        runtimeShader.setIntUniform("direction", 0);
        runtimeShader.setFloatUniform("size", mEffectWidth, mEffectHeight);
        runtimeShader.setFloatUniform("uAlpha", 0);
        return runtimeShader;
    }

    /**
     * Uniform names carry the stop count, so lengths 2 to 10 each fill their own colorsN and
     * stepsN pair. Any other length sets only colorCount.
     */
    private void setShaderColors(RuntimeShader mRuntimeShader) {
        mRuntimeShader.setIntUniform("colorCount", customGradientColors.length);
        if (customGradientColors.length == 2) {
            mRuntimeShader.setFloatUniform("colors2", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps2", gradientPositions);
        } else if (customGradientColors.length == 3) {
            mRuntimeShader.setFloatUniform("colors3", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps3", gradientPositions);
        } else if (customGradientColors.length == 4) {
            mRuntimeShader.setFloatUniform("colors4", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps4", gradientPositions);
        } else if (customGradientColors.length == 5) {
            mRuntimeShader.setFloatUniform("colors5", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps5", gradientPositions);
        } else if (customGradientColors.length == 6) {
            mRuntimeShader.setFloatUniform("colors6", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps6", gradientPositions);
        } else if (customGradientColors.length == 7) {
            mRuntimeShader.setFloatUniform("colors7", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps7", gradientPositions);
        } else if (customGradientColors.length == 8) {
            mRuntimeShader.setFloatUniform("colors8", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps8", gradientPositions);
        } else if (customGradientColors.length == 9) {
            mRuntimeShader.setFloatUniform("colors9", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps9", gradientPositions);
        } else if (customGradientColors.length == 10) {
            mRuntimeShader.setFloatUniform("colors10", MathUtils.flattenArray(customGradientColors));
            mRuntimeShader.setFloatUniform("steps10", gradientPositions);
        }
    }

    /**
     * Picks the growth direction from the touch point relative to the shape (zeroX, zeroY), then
     * centres the shape on (x, y). For example, W 300 and zeroX 100 give 0.33, so direction 0.
     */
    protected void showRoundRectAtLocation(float x, float y, float zeroX, float zeroY) {
        if (mEffectWidth > mEffectHeight) {// 宽大于高
            if (zeroX / mEffectWidth < 0.5) {// 点击在左边
                direction = 0;
            } else if (zeroX / mEffectWidth > 0.5) {
                direction = 2;
            } else {
                // A touch exactly on the midline, or a square shape, gets direction 5, which grows
                // in no direction.
                direction = 5;
            }
        } else if (mEffectWidth < mEffectHeight) {// 高大于宽
            if (zeroY / mEffectHeight < 0.5) {// 点击在上面
                direction = 1;
            } else if (zeroY / mEffectHeight > 0.5) {
                direction = 3;
            } else {
                direction = 5;
            }
        } else {// 宽高相等
            direction = 5;
        }
        if (gradient instanceof RuntimeShader) {
            ((RuntimeShader) gradient).setIntUniform("direction", direction);
        }
        positionX = x - mEffectWidth / 2;
        positionY = y - mEffectHeight / 2;
        mCanvasNode.setPosition(positionX, positionY);
    }

    /**
     * Square always uses direction 5 and is centred on (x, y). Its growth comes from the square
     * branch of the animations instead.
     */
    protected void showRoundSquareAtLocation(float x, float y) {
        direction = 5;
        if (gradient instanceof RuntimeShader) {
            ((RuntimeShader) gradient).setIntUniform("direction", direction);
        }
        positionX = x - mEffectWidth / 2;
        positionY = y - mEffectHeight / 2;
        mCanvasNode.setPosition(positionX, positionY);
    }

    protected int getEffectType() {
        return effectType;
    }

    protected float getBlurRadius() {
        return mBlurRadius;
    }

    /**
     * Stored and forwarded to the node. The animations never read it back.
     */
    protected void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
        mCanvasNode.setRotationZ(rotationZ);
    }

    // 设置模糊程度
    protected void setBlurRadius(float blurRadius) {
        mBlurRadius = blurRadius;
        if (blurRadius == 0) {
            mPaint.setMaskFilter(null);
        } else {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(blurMaskFilter);
        }
    }

    protected float getHdrRadio() {
        return mHdrRadio;
    }

    /**
     * Accepts only 1 to 8. A repeat value is ignored, 1 turns HDR off, and higher values turn it
     * on with that ratio.
     */
    protected void setHdrRadio(float hdrRadio) {
        if (hdrRadio > 8f || hdrRadio < 1f) {
            LogUtils.e(TAG, "setHdrRadio: hdrRadio is not in the range of 1-8 .hdrRadio =" + hdrRadio);
            return;
        }
        if (mHdrRadio == hdrRadio) {
            LogUtils.e(TAG, "setHdrRadio hdrRadio is equal so return !");
            return;
        }
        mHdrRadio = hdrRadio;
        if (hdrRadio == 1) {
            ViewHdrUtils.setHdrInfo(mPaint, false, hdrRadio);
        } else {
            ViewHdrUtils.setHdrInfo(mPaint, true, hdrRadio);
        }
    }

    /**
     * AmbientEffectNode 启用 Hdr
     */
    protected void enableHdr() {
        if (mHdrRadio == 1) {
            ViewHdrUtils.setHdrInfo(mPaint, false, mHdrRadio);
        } else {
            ViewHdrUtils.setHdrInfo(mPaint, true, mHdrRadio);
        }
    }

    /**
     * AmbientEffectNode 禁用 Hdr
     */
    protected void disableHdr() {
        ViewHdrUtils.setHdrInfo(mPaint, false, 1);
    }

    protected float getCircleRadius() {
        return mCircleRadius;
    }

    /**
     * colors, alphas and gradientPositions must be non-null and of equal length, with at most 10
     * entries to match setShaderColors. Otherwise the call is logged and ignored.
     */
    protected void setColors(int[] colors, float[] alphas, float[] gradientPositions) {
        if (colors == null || alphas == null || gradientPositions == null || colors.length != alphas.length || gradientPositions.length != alphas.length) {
            LogUtils.i(TAG, "setColorsAndAlphas colors or alphas is null 或者数组长度不一致");
            return;
        }
        if (colors.length > 10) {
            LogUtils.i(TAG, "setColorsAndAlphas colors 长度超过10");
            return;
        }
        LogUtils.d(TAG, "setColors colors=" + Arrays.toString(colors) + " alphas=" + Arrays.toString(alphas) + " gradientPositions=" + Arrays.toString(gradientPositions));
        this.colors = colors;
        if (alphas.length > 0) {
            mMaxAlpha = alphas[0];
            for (int i = 1; i < alphas.length; i++) {
                if (mMaxAlpha < alphas[i]) {
                    mMaxAlpha = alphas[i];
                }
            }
        }
        this.gradientPositions = gradientPositions;
        // Circle takes only the first colour, and its alpha is applied through mMaxAlpha in the
        // animations.
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            mPaint.setColor(colors[0]);
        } else if (effectType == AMBIENT_EFFECT_OVAL) {
            gradientColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                // The alpha fraction is truncated to a byte, for example 0.5 gives 127.
                gradientColors[i] = Color.argb((int) (alphas[i] * 255), Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
            }
            mStartColor = colors[0];
            mEndColor = colors[colors.length - 1];
            gradient = new RadialGradient(
                    mCanvasNode.getPositionX(),
                    mCanvasNode.getPositionY(),
                    mCircleRadius,
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP);

            mPaint.setShader(gradient);
        } else {
            // Converts each colour to 0..1 RGB plus its alpha for the runtime shader. The uniforms
            // update only once generatePaint has created that shader.
            customGradientColors = new float[colors.length][];
            for (int i = 0; i < colors.length; i++) {
                customGradientColors[i] = new float[]{
                        Color.red(colors[i]) / 255f,
                        Color.green(colors[i]) / 255f,
                        Color.blue(colors[i]) / 255f,
                        alphas[i]
                };
            }
            if (gradient instanceof RuntimeShader) {
                setShaderColors(((RuntimeShader) gradient));
            }
        }
        // Resets paint alpha for the new colours: hidden when animated, full at once when the
        // duration is 0.
        initAlphaByDuration(mDuration);
    }


    /**
     * Non-positive radii are ignored. For OVAL the gradient is rebuilt, because a RadialGradient's
     * radius is fixed when it is created.
     */
    protected void setCircleRadius(float radius) {
        if (radius > 0) {
            mCircleRadius = radius;
            if (effectType == AMBIENT_EFFECT_CIRCLE) {
                ((CanvasRender.CircleNode) mCanvasNode).setRadius(mCircleRadius);
            } else if (effectType == AMBIENT_EFFECT_OVAL) {
                ((CanvasRender.OvalNode) mCanvasNode).setRadius(mCircleRadius);
                gradient = new RadialGradient(
                        mCanvasNode.getPositionX(),
                        mCanvasNode.getPositionY(),
                        mCircleRadius,
                        gradientColors,
                        gradientPositions,
                        Shader.TileMode.CLAMP);
                mPaint.setShader(gradient);
            }
        }
    }

    /**
     * Changes only the drawn radius, leaving mCircleRadius as the animation target.
     */
    protected void updateCircleRadius(float radius) {
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            ((CanvasRender.CircleNode) mCanvasNode).setRadius(radius);
        } else if (effectType == AMBIENT_EFFECT_OVAL) {
            ((CanvasRender.OvalNode) mCanvasNode).setRadius(radius);
        }
    }

    protected int getDuration() {
        return mDuration;
    }

    /**
     * Keeps both animations' durations in step with mDuration and re-applies the starting alpha
     * for the new mode.
     */
    protected void setDuration(int duration) {
        mDuration = duration;
        mHideAnimation.mDuration = duration;
        mAppearAnimation.mDuration = duration;
        initAlphaByDuration(duration);
    }

    /**
     * A non-zero duration hides the effect until the appear animation runs. Zero shows it at full
     * strength at once and sets progress to 1, so a later hide has something to reverse.
     */
    private void initAlphaByDuration(int duration) {
        if (duration != 0) {
            mPaint.setAlpha(0);
            return;
        }
        if (gradient instanceof RuntimeShader) {
            ((RuntimeShader) gradient).setFloatUniform("uAlpha", mMaxAlpha);
        }
        if (effectType == AMBIENT_EFFECT_CIRCLE) {
            mPaint.setAlpha((int) (255f * mMaxAlpha));
        } else {
            mPaint.setAlpha(255);
        }
        mLastAppearAnimationValue = 1f;
    }

    protected CanvasRender.CanvasNode getCanvasNode() {
        return mCanvasNode;
    }

    protected Animation getAppearAnimation() {
        return mAppearAnimation;
    }

    protected int getEffectId() {
        return effectId;
    }

    protected void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    /**
     * Sets the full-size dimensions that the show methods centre on and the animations scale to.
     * For RECT, the shader's size uniform follows when the shader exists.
     */
    protected void setSize(float width, float height) {
        LogUtils.d(TAG, "setSize: mEffectWidth=" + width + ", mEffectHeight=" + height);
        mEffectWidth = width;
        mEffectHeight = height;
        if (mCanvasNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mCanvasNode).setSize(mEffectWidth, mEffectHeight);
        }
        if (mCanvasNode instanceof CanvasRender.OvalNode) {
            ((CanvasRender.OvalNode) mCanvasNode).setSize(mEffectWidth, mEffectHeight);
        }
        if (effectType == AMBIENT_EFFECT_RECT) {
            if (gradient instanceof RuntimeShader) {
                ((RuntimeShader) gradient).setFloatUniform("size", width, height);
            }
        }
    }

    /**
     * Stored so the square animation can scale corners with progress.
     */
    protected void setRound(float roundX, float roundY) {
        mRoundX = roundX;
        mRoundY = roundY;
        if (mCanvasNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mCanvasNode).setRound(mRoundX, mRoundY);
        }
    }

    /**
     * Shortens the hide in proportion to how far the appear got, for example 200 ms × 0.6 = 120
     * ms. Otherwise the duration last assigned is kept.
     */
    protected Animation getHideAnimation() {
        if (mLastAppearAnimationValue < 1 && mLastAppearAnimationValue > 0) {
            mHideAnimation.mDuration = BigDecimal.valueOf(mDuration).multiply(BigDecimal.valueOf(mLastAppearAnimationValue)).intValue();
        }
        return mHideAnimation;
    }

    protected void setHideAnimationListener(AnimationListener animationListener) {
        mHideAnimationListener = animationListener;
    }

    public void setAppearAnimationListener(AnimationListener animationListener) {
        mAppearAnimationListener = animationListener;
    }

    /**
     * Takes effect on the next animation frame, since both animation methods read it each time.
     */
    public void setAnimationStartRadius(float animationStartRadius) {
        this.animationStartRadius = animationStartRadius;
    }

    /**
     * False keeps RECT at full size and only fades it in and out.
     */
    public void setRoundRectAmbientDiffusion(boolean isRoundRectAmbientDiffusion) {
        mIsRoundRectAmbientDiffusion = isRoundRectAmbientDiffusion;
    }

    /**
     * Callback for the end of the appear or hide phase.
     */
    public interface AnimationListener {

        void onAnimationEnd();
    }
}

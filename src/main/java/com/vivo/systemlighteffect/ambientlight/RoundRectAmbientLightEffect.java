/*
 * Draws a blurred rounded-rectangle glow whose linear gradient fades in from the edge nearest a
 * touch and fades back out on hide. Callers size it with setBounds and then call showAtLocation,
 * which picks one of four gradient directions, configures the shared paint and starts an appear
 * animation; hideNode swaps that for a hide animation. Each frame, both animation callbacks
 * rewrite the alpha of the first two gradient colors and rebuild the shader, stretching or
 * shrinking the gradient's end point by the animation rate. The hide animation's length and reach
 * are scaled by how far the appear animation got, so an interrupted appearance retracts from where
 * it stopped.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;

import java.math.BigDecimal;

/**
 * 这是一个绘制圆角矩形环境光的特效
 */
public class RoundRectAmbientLightEffect extends BaseCanvasEffect {

    private static final String TAG = "RoundRectAmbientLightEffect";
    private static final float DEFAULT_HDR = 8;
    private static final float DEFAULT_INCREAMENT = 10;
    private static final int DURATION = 250;
    private static final int DEFAULT_BLUR_RADIO = 100;
    private static final int DEFAULT_START_ALPHA = 127;
    private static final int DEFAULT_END_ALPHA = 13;

    /**
     * Added to both width and height in setBounds, so it must be set before setBounds to take
     * effect; for example, 300x100 with the default 10 becomes 310x110.
     */
    private float mIncreament = DEFAULT_INCREAMENT;
    private int mAnimationDuration = DURATION;
    private int mStartColor = Color.parseColor("#ffffff");
    private int mEndColor = Color.parseColor("#ffffff");
    /**
     * Stop offsets paired index by index with GRADIENT_COLORS; LinearGradient needs both arrays to
     * be the same length, which updateParamsTest keeps by replacing them together.
     */
    private float[] GRADIENT_POSITIONS = new float[]{
            0.0f,
            1.0f,
    };
    private int mStartAlpha = DEFAULT_START_ALPHA;
    private int mEndAlpha = DEFAULT_END_ALPHA;
    /**
     * Built from the start and end alpha and color fields, which are declared above it because
     * field initializers run in declaration order. The animation callbacks overwrite entries 0 and
     * 1 in place on every frame.
     */
    private int[] GRADIENT_COLORS = new int[]{Color.argb(mStartAlpha, Color.red(mStartColor),
            Color.green(mStartColor), Color.blue(mStartColor)), Color.argb(mEndAlpha, Color.red(mEndColor),
            Color.green(mEndColor), Color.blue(mEndColor))};
    private float mBlurRadius = DEFAULT_BLUR_RADIO;
    private float mRoundRadius = 50;
    private Paint mPaint = new Paint();
    private Shader gradient = null;
    private float mViewWidth;
    private float mViewHeight;
    /**
     * Gradient direction chosen in showAtLocation: 1 left to right, 2 right to left, 3 top to
     * bottom, 4 bottom to top; the callbacks rebuild the gradient only for these values.
     */
    private int positionType;

    private float mHdrRadio = DEFAULT_HDR;
    private Animation mAppearAnimation;
    private CanvasRender.RoundRectNode mRoundRectNode;
    private Animation mHideAnimation;
    /**
     * Last non-NaN rate seen by the appear animation, from 0 to 1; the hide animation scales its
     * duration and gradient length by it.
     */
    private float mLastAppearAnimationValue;

    public RoundRectAmbientLightEffect(Context context) {
        super(context);
        // The node draws with mPaint, so later shader and mask-filter changes on mPaint show up
        // without touching the node.
        mRoundRectNode = new CanvasRender.RoundRectNode(mPaint);
        mRoundRectNode.setRound(mRoundRadius, mRoundRadius);
        mRoundRectNode.setG2Style(true);
        // Width and height are still 0 here, and this gradient is not set on mPaint;
        // showAtLocation replaces it and installs its own.
        gradient = new LinearGradient(0, 0, mViewWidth, mViewHeight, Color.RED, Color.BLUE
                , Shader.TileMode.CLAMP);
        ViewHdrUtils.setHdrInfo(gradient, true, mHdrRadio);
        mPaint.setAntiAlias(true);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL);
        mPaint.setMaskFilter(blurMaskFilter);
        addNode(mRoundRectNode);
    }

    /**
     * set the size and corner radii of the light rect
     *
     * @param width  rect width, enlarged by the increment
     * @param height rect height, enlarged by the increment
     * @param roundX corner radius x
     * @param roundY corner radius y
     */
    public void setBounds(float width, float height, float roundX, float roundY) {
        // The increment enlarges the requested size so the glow extends past the target; corner
        // radii are passed through unchanged.
        mViewWidth = width + mIncreament;
        mViewHeight = height + mIncreament;
        mRoundRectNode.setRound(roundX, roundY);
        mRoundRectNode.setSize(mViewWidth, mViewHeight);
    }

    /**
     * Sets the same field as setmHdrRadio; the value reaches the paint on the next showAtLocation.
     */
    public void setHdrRadio(float hdrRadio) {
        mHdrRadio = hdrRadio;
    }

    /**
     * Applied only by the next setBounds.
     */
    public void setmIncreament(float mIncreament) {
        this.mIncreament = mIncreament;
    }

    /**
     * Read by showAtLocation; 0 or less removes the blur instead.
     */
    public void setmBlurRadius(float mBlurRadius) {
        this.mBlurRadius = mBlurRadius;
    }

    /**
     * RGB is read again on every animation frame.
     */
    public void setmStartColor(int mStartColor) {
        this.mStartColor = mStartColor;
    }

    public void setmEndColor(int mEndColor) {
        this.mEndColor = mEndColor;
    }
    /**
     * Alpha from 0 to 255 at full appearance; the animations scale it by their rate.
     */
    public void setmStartAlpha(int mStartAlpha) {
        this.mStartAlpha = mStartAlpha;
    }
    public void setmEndAlpha(int mEndAlpha) {
        this.mEndAlpha = mEndAlpha;
    }

    public void setmHdrRadio(float mHdrRadio) {
        this.mHdrRadio = mHdrRadio;
    }

    /**
     * Only used when an animation is first created, which happens once per animation.
     */
    public void setmAnimationDuration(int mAnimationDuration) {
        this.mAnimationDuration = mAnimationDuration;
    }

    /**
     * Show the light effect at location
     * @param x center x of bound
     * @param y center y of bound
     * @param touchX touch point x
     * @param touchY touch point y
     */
    public void showAtLocation(float x, float y, float touchX, float touchY) {
        // Offsets by half the enlarged size so the rect is centered on (x, y).
        mRoundRectNode.setPosition(x - mViewWidth / 2, y - mViewHeight / 2);
        // Wide rects get a horizontal gradient, the rest a vertical one; the touch coordinate as a
        // fraction of width or height picks the start edge. For example, width 310 and touchX 100
        // give 0.32, so type 1 starts at the left edge.
        if (mViewWidth > mViewHeight) {
            if (touchX / mViewWidth < 0.5) {
                positionType = 1;
                gradient = new LinearGradient(0, mViewHeight / 2, mViewWidth, mViewHeight / 2, GRADIENT_COLORS, GRADIENT_POSITIONS
                        , Shader.TileMode.CLAMP);
            } else {
                positionType = 2;
                gradient = new LinearGradient(mViewWidth, mViewHeight / 2, 0, mViewHeight / 2, GRADIENT_COLORS, GRADIENT_POSITIONS
                        , Shader.TileMode.CLAMP);
            }
        } else {
            if (touchY / mViewHeight < 0.5) {
                positionType = 3;
                gradient = new LinearGradient(mViewWidth / 2, 0, mViewWidth / 2, mViewHeight, GRADIENT_COLORS, GRADIENT_POSITIONS
                        , Shader.TileMode.CLAMP);
            } else {
                positionType = 4;
                gradient = new LinearGradient(mViewWidth / 2, mViewHeight, mViewWidth / 2, 0, GRADIENT_COLORS, GRADIENT_POSITIONS
                        , Shader.TileMode.CLAMP);
            }
        }
        // HDR ratio and blur radius are read here, so their setters take effect on the next show.
        ViewHdrUtils.setHdrInfo(mPaint, true, mHdrRadio);
        mPaint.setShader(gradient);
        if (mBlurRadius > 0) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(blurMaskFilter);
        } else {
            mPaint.setMaskFilter(null);
        }
        if (mHideAnimation != null) {
            removeAnimation(mHideAnimation);
        }
        // Created once, so the duration in effect at the first show is kept for later shows.
        if (mAppearAnimation == null) {
            mAppearAnimation = new Animation(0, mAnimationDuration, this::doAppearAnimation);
        }
        setVisible(true);
        addAnimation(mAppearAnimation);
        play();
        redraw();
    }

    public void hideNode() {
        if (mAppearAnimation != null) {
            removeAnimation(mAppearAnimation);
        }
        // Duration is the appear duration times the progress reached, truncated; for example, 250
        // ms at 0.6 gives 150. Because the animation is created once, later hides reuse this first
        // length.
        if (mHideAnimation == null) {
            mHideAnimation = new Animation(0, BigDecimal.valueOf(mAnimationDuration).multiply(BigDecimal.valueOf(mLastAppearAnimationValue)).intValue(), this::doHideAnimation);
        }
        addAnimation(mHideAnimation);
        play();
    }

    /**
     * Alphas scale linearly with the rate and are truncated by intValue, so a start alpha of 127
     * at rate 0.5 gives 63. The end point travels from the fixed start edge toward the opposite
     * edge; for type 1 with width 310 at rate 0.5 it sits at x 155, and CLAMP extends the last
     * color beyond it.
     */
    private void doAppearAnimation(float animationRate) {
        if (Float.isNaN(animationRate)) {
            return;
        }
        mLastAppearAnimationValue = animationRate;
        // Entries 0 and 1 are overwritten with the start and end colors whatever the array length,
        // so colors set through updateParamsTest are replaced here.
        GRADIENT_COLORS[0] = Color.argb(BigDecimal.valueOf(mStartAlpha).multiply(BigDecimal.valueOf(animationRate)).intValue(),
                Color.red(mStartColor), Color.green(mStartColor), Color.blue(mStartColor));
        GRADIENT_COLORS[1] = Color.argb(BigDecimal.valueOf(mEndAlpha).multiply(BigDecimal.valueOf(animationRate)).intValue(), Color.red(mEndColor),
                Color.green(mEndColor), Color.blue(mEndColor));
        if (positionType == 1) {
            gradient = new LinearGradient(0, mViewHeight / 2, mViewWidth * animationRate, mViewHeight / 2, GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        } else if (positionType == 2) {
            gradient = new LinearGradient(mViewWidth, mViewHeight / 2,
                    mViewWidth * (1 - animationRate), mViewHeight / 2, GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        } else if (positionType == 3) {
            gradient = new LinearGradient(mViewWidth / 2, 0,
                    mViewWidth / 2, mViewHeight * animationRate, GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        } else if (positionType == 4) {
            gradient = new LinearGradient(mViewWidth / 2, mViewHeight,
                    mViewWidth / 2, mViewHeight * (1 - animationRate), GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        }
        mPaint.setShader(gradient);
    }
    /**
     * Alpha scales with 1 minus the rate, and the gradient shrinks from the reach of the last
     * appear frame; for type 1 with width 310, last value 0.6 and rate 0.5, the end lies at x 93.
     * A NaN rate hides the effect at once.
     */
    private void doHideAnimation(float animationRate) {
        if (Float.isNaN(animationRate)) {
            setVisible(false);
            removeAnimation(mHideAnimation);
            return;
        }
        GRADIENT_COLORS[0] = Color.argb(BigDecimal.valueOf(mStartAlpha).multiply(BigDecimal.valueOf(1 - animationRate)).intValue(),
                Color.red(mStartColor), Color.green(mStartColor), Color.blue(mStartColor));
        GRADIENT_COLORS[1] = Color.argb(BigDecimal.valueOf(mEndAlpha).multiply(BigDecimal.valueOf(1 - animationRate)).intValue(),
                Color.red(mEndColor), Color.green(mEndColor), Color.blue(mEndColor));
        if (positionType == 1) {
            gradient = new LinearGradient(0, mViewHeight / 2, mViewWidth * mLastAppearAnimationValue * (1 - animationRate), mViewHeight / 2, GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        } else if (positionType == 2) {
            gradient = new LinearGradient(mViewWidth, mViewHeight / 2,
                    mViewWidth * mLastAppearAnimationValue * animationRate, mViewHeight / 2, GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        } else if (positionType == 3) {
            gradient = new LinearGradient(mViewWidth / 2, 0,
                    mViewWidth / 2, mViewHeight * mLastAppearAnimationValue * (1 - animationRate), GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        } else if (positionType == 4) {
            gradient = new LinearGradient(mViewWidth / 2, mViewHeight,
                    mViewWidth / 2, mViewHeight * mLastAppearAnimationValue * animationRate, GRADIENT_COLORS,
                    GRADIENT_POSITIONS, Shader.TileMode.CLAMP);
        }
        mPaint.setShader(gradient);
        // Exact comparison: the hide finishes here only on a rate of exactly 1, otherwise only
        // through the NaN branch.
        if (animationRate == 1) {
            setVisible(false);
            removeAnimation(mHideAnimation);
        }
    }
    /**
     * update params directly
     * @param firstAlpha firstAlpha
     * @param secondAlpha secondAlpha
     * @param firstColor firstColor
     * @param secondColor secondColor
     * @param thiredAlpha thiredAlpha
     * @param thiredColor thiredColor
     * @param firstPosition firstPosition
     * @param fourthAlpha fourthAlpha
     * @param fourthColor fourthColor
     * @param secondPosition secondPosition
     * @param fifthAlpha fifthAlpha
     * @param fifthColor fifthColor
     * @param thiredPosition thiredPosition
     * @param hdrRadio hdrRadio
     * @param blurRadius blurRadius
     */
    public void updateParamsTest(float firstAlpha, float secondAlpha, String firstColor, String secondColor,
                                 float thiredAlpha, String thiredColor, float firstPosition, float fourthAlpha,
                                 String fourthColor, float secondPosition, float fifthAlpha, String fifthColor,
                                 float thiredPosition, float hdrRadio, float blurRadius) {
        // Stored before parsing, so these change even if a color fails to parse; firstPosition
        // also becomes the size increment used by the next setBounds, and hdr and blur apply on
        // the next showAtLocation.
        mHdrRadio = hdrRadio;
        mBlurRadius = blurRadius;
        mIncreament = firstPosition;
        try {
            // Strings come without the leading '#'. All five are parsed whichever stops are used,
            // so any unparsable one throws, is logged below and leaves both gradient arrays
            // unchanged.
            int sc = Color.parseColor("#" + firstColor);
            int vc = Color.parseColor("#" + thiredColor);
            int tc = Color.parseColor("#" + fourthColor);
            int foc = Color.parseColor("#" + fifthColor);
            int ec = Color.parseColor("#" + secondColor);
            // Alphas are fractions scaled to 0-255 and truncated, so 0.5 gives 127.
            int sa = (int) (firstAlpha * 255);
            int ea = (int) (secondAlpha * 255);
            int va = (int) (thiredAlpha * 255);
            int ta = (int) (fourthAlpha * 255);
            int foa = (int) (fifthAlpha * 255);
            // The stop count follows which positions are positive: the first alone gives three
            // stops, first and second four, all three five, and anything else two. For example,
            // positions 0.3, 0, 0 give offsets 0, 0.3, 1 with the first, third and second colors.
            if (firstPosition > 0 && secondPosition == 0 && thiredPosition == 0) {
                GRADIENT_POSITIONS = new float[]{
                        0.0f,
                        firstPosition,
                        1.0f,
                };
                GRADIENT_COLORS = new int[]{
                        Color.argb(sa, Color.red(sc), Color.green(sc), Color.blue(sc)),
                        Color.argb(va, Color.red(vc), Color.green(vc), Color.blue(vc)),
                        Color.argb(ea, Color.red(ec), Color.green(ec), Color.blue(ec)),
                };
            } else if (firstPosition > 0 && secondPosition > 0 && thiredPosition == 0) {
                GRADIENT_POSITIONS = new float[]{
                        0.0f,
                        firstPosition,
                        secondPosition,
                        1.0f,
                };
                GRADIENT_COLORS = new int[]{
                        Color.argb(sa, Color.red(sc), Color.green(sc), Color.blue(sc)),
                        Color.argb(va, Color.red(vc), Color.green(vc), Color.blue(vc)),
                        Color.argb(ta, Color.red(tc), Color.green(tc), Color.blue(tc)),
                        Color.argb(ea, Color.red(ec), Color.green(ec), Color.blue(ec)),
                };
            } else if (firstPosition > 0 && secondPosition > 0 && thiredPosition > 0) {
                GRADIENT_POSITIONS = new float[]{
                        0.0f,
                        firstPosition,
                        secondPosition,
                        thiredPosition,
                        1.0f,
                };
                GRADIENT_COLORS = new int[]{
                        Color.argb(sa, Color.red(sc), Color.green(sc), Color.blue(sc)),
                        Color.argb(va, Color.red(vc), Color.green(vc), Color.blue(vc)),
                        Color.argb(ta, Color.red(tc), Color.green(tc), Color.blue(tc)),
                        Color.argb(foa, Color.red(foc), Color.green(foc), Color.blue(foc)),
                        Color.argb(ea, Color.red(ec), Color.green(ec), Color.blue(ec)),
                };
            } else {
                GRADIENT_POSITIONS = new float[]{
                        0.0f,
                        1.0f,
                };
                GRADIENT_COLORS = new int[]{
                        Color.argb(sa, Color.red(sc), Color.green(sc), Color.blue(sc)),
                        Color.argb(ea, Color.red(ec), Color.green(ec), Color.blue(ec)),
                };
            }
        } catch (Exception e) {
            // Any exception from parsing or building the arrays lands here, and the arrays keep
            // their previous values.
            LogUtils.e(TAG, "parse value Exception:", e);
        }
    }
}

/*
 * Renders a rounded-rectangle diffuse light through a runtime shader, in a small variant (linear
 * and oval gradients with two stroke colours) or a big variant (ovals, strokes, glow and a play
 * mode), chosen by the type given to the constructor. The constructor seeds per-variant uniform
 * values and animation timings. generatePaint must then load the shader, push every uniform and
 * attach it to the paint at zero alpha before any animation runs, because the frame callbacks
 * write to the shader without a null check. Five Animation objects feed fractions into private
 * frame methods that set the paint alpha, the uAlpha uniform and, for the big variant, the
 * progress uniforms. Appear, SOS and play-scene frames record mLastAppearAnimationValue; hide and
 * pause-scene frames fade from it, and their getters shorten their durations in proportion to it.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.utils.ColorUtils;

import java.math.BigDecimal;

public class DiffuseEffectNode {

    private static final String TAG = "DiffuseEffectNode";

    public static final int SMALL_DIFFUSE_EFFECT = 1;//小呼吸灯
    public static final int BIG_DIFFUSE_EFFECT = 2;//大呼吸灯

    /**
     * Also seeds mDuration, the base that setDuration overrides and that getHideAnimation and
     * getPauseSceneAnimation scale down.
     */
    public static final int DEFAULT_ANIME_DURATION = 400;
    public static final int ISLAND_TO_CARD_CARD_DELAY = 50;
    public static final int ISLAND_TO_CARD_CARD_DURATION = 400;
    public static final int ISLAND_TO_CARD_ISLAND_DURATION = 300;
    public static final int CARD_TO_ISLAND_CARD_DURATION = 150;
    public static final int CARD_TO_ISLAND_ISLAND_DURATION = 400;
    public static final int SOS_ANIMATION_DURATION = 800;
    public static final int BIG_CARD_APPEAR_ANIMATION_DURATION = 1000;
    public static final int BIG_CARD_DISAPPEAR_ANIMATION_DURATION = 400;
    public static final int BIG_CARD_PLAY_SCENE_ANIMATION_DURATION = 900;
    public static final int CARD_PLAY_PAUSE_ALPHA_DURATION = 400;
    public static final int EDGE_LIGHT_ALPHA_ANIMATION_DURATION = 800;
    public static final int MID_LIGHT_ALPHA_ANIMATION_DURATION = 490;
    public static final int ISLAND_SHOW_HIDE_ALPHA_DURATION = 400;

    // 默认插值曲线（线性插值曲线）
    public static final Interpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();
    /**
     * Each PathInterpolator is a cubic Bézier from (0,0) to (1,1) with the two given control
     * points; the halo, mask and light-alpha curves below drive the big variant's progress
     * uniforms.
     */
    public static final PathInterpolator CARD_PLAY_PAUSE_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final PathInterpolator SOS_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.6f, 1f);
    public static final PathInterpolator HALO_MOVE_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.3f, 1f);
    public static final PathInterpolator MASK_DIFFUSION_INTERPOLATOR = new PathInterpolator(0.5f, 0.5f, 0.25f, 1f);
    public static final PathInterpolator MASK_MOVE_INTERPOLATOR = new PathInterpolator(0.42f, 0f, 0.77f, 0.38f);
    public static final PathInterpolator CARD_DISAPPEAR_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final PathInterpolator EDGE_LIGHT_ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final PathInterpolator MID_LIGHT_ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    private CanvasRender.RoundRectNode mCanvasNode;
    private RuntimeShader mShader;
    private Paint mPaint = new Paint();
    /**
     * Any value other than the two constants leaves mShader null, so generatePaint attaches no
     * shader and updateShaderParams only logs.
     */
    private int islandEffectType;//1.呼吸灯；2对应大卡片
    /**
     * Read only by the log messages and the getter in this class.
     */
    private int effectId;

    private float mLinearMidOffset;
    private float[] mLinearStartColor = new float[4];
    private float[] mLinearMiddleColor = new float[4];
    private float[] mLinearEndColor = new float[4];
    private float[] center = new float[2];

    private float[] mOvalGradientColor = new float[4];
    private float mOvalMidOffset1;
    private float mOvalMidOffset2;
    private float mStrokeWidth;
    private float[] mStrokeColorBlur = new float[4];
    private float[] mStrokeColorSharp = new float[4];

    private float[] mOvalColor1 = new float[4];
    private float[] mOvalColor2 = new float[4];
    private float glowIntensity;
    private float glowRadius;
    private int enableOval;
    private float[] mStrokeColorLeftBottom = new float[4];
    private float[] mStrokeColorRightBottom = new float[4];
    private int enableRect;
    private float[] mShadowColor = new float[4];

    /**
     * Width and height pair sent to the shader's size uniform and used by showEffectAtLocation to
     * centre the node.
     */
    private float[] mSize;

    /**
     * 1 turns on the big variant's play mode; the progress uniforms are written during frames only
     * while it is 1.
     */
    private int playScene;
    private float positionX;
    private float positionY;
    private float mRoundX;
    private float mRoundY;
    /**
     * Takes only the x corner value from setRound; the shader receives this single radius.
     */
    private float mRadius;

    private int mDuration = DEFAULT_ANIME_DURATION;
    /**
     * When false, size changes reported by the canvas node are not copied into mSize or the
     * shader.
     */
    private boolean useOriginSize = true;

    /**
     * Last alpha fraction reached by an appear, SOS or play-scene frame. Hide and pause-scene
     * frames fade from it, so a hide started halfway through an appear begins at half alpha
     * instead of jumping to full.
     */
    private float mLastAppearAnimationValue;
    /**
     * Field initializers run in order, so mDuration already holds its default here. Fraction 0 is
     * skipped so a zero first frame does not overwrite the recorded alpha.
     */
    private final Animation mAppearAnimation = new Animation(0, mDuration,
            fraction -> {
                if (fraction > 0) {
                    doAppearAnimation(fraction);
                }
            },
            () -> {
                if (this.mAppearAnimationListener != null) {
                    this.mAppearAnimationListener.onAnimationEnd();
                }
            });
    /**
     * The hide callback receives every fraction unfiltered, including NaN, which doHideAnimation
     * treats as an end signal.
     */
    private final Animation mHideAnimation = new Animation(0, mDuration,
            this::doHideAnimation,
            () -> {
                if (this.mHideAnimationListener != null) {
                    this.mHideAnimationListener.onAnimationEnd();
                }
            });
    /**
     * Runs for a fixed duration with a linear interpolator; the small variant applies
     * SOS_INTERPOLATOR itself inside the callback.
     */
    private final Animation mSosAnimation = new Animation(0, SOS_ANIMATION_DURATION,
            DEFAULT_INTERPOLATOR,
            fraction -> {
                if (fraction > 0) {
                    // Big variant: the first half runs the pause-scene fade and the second half
                    // replays the play scene at double speed. For example, fraction 0.25 gives
                    // pause value 0.5, and fraction 0.75 gives play value 0.5.
                    if (islandEffectType == BIG_DIFFUSE_EFFECT) {
                        // Play mode is forced on first, because doPlaySceneAnimation writes
                        // progress uniforms only when playScene is 1.
                        if (playScene != 1) {
                            enablePlayScene(true);
                        }
                        if (fraction <= 0.5) {
                            doPauseSceneAnimation(fraction * 2);
                        } else {
                            doPlaySceneAnimation((fraction - 0.5f) * 2);
                        }
                    } else {
                        // Small variant: alpha dips from 1 to 0.5 and rises back. For example, t
                        // 0.2 gives 0.8, t 0.5 gives 0.5, and t 0.8 gives 0.8.
                        float t = SOS_INTERPOLATOR.getInterpolation(fraction);
                        if (t <= 0.5f) {
                            doSosAnimation(1 - t);
                        } else {
                            doSosAnimation(0.5f + (t - 0.5f));
                        }
                    }
                }
            },
            () -> {
                if (this.mSosAnimationListener != null) {
                    this.mSosAnimationListener.onAnimationEnd();
                }
            });

    /**
     * Does not switch play mode on itself, so callers need enablePlayScene(true) beforehand for
     * the progress uniforms to move.
     */
    private final Animation mPlaySceneAnimation = new Animation(0, BIG_CARD_APPEAR_ANIMATION_DURATION,
            DEFAULT_INTERPOLATOR,
            fraction -> {
                if (fraction > 0) {
                    doPlaySceneAnimation(fraction);
                }
            },
            () -> {
                if (this.mPlaySceneAnimationListener != null) {
                    this.mPlaySceneAnimationListener.onAnimationEnd();
                }
            });

    /**
     * Each frame fades alpha from mLastAppearAnimationValue toward zero; getPauseSceneAnimation
     * may shorten this duration.
     */
    private final Animation mPauseSceneAnimation = new Animation(0, BIG_CARD_DISAPPEAR_ANIMATION_DURATION,
            CARD_DISAPPEAR_INTERPOLATOR,
            this::doPauseSceneAnimation,
            () -> {
                if (this.mPauseSceneAnimationListener != null) {
                    this.mPauseSceneAnimationListener.onAnimationEnd();
                }
            });

    private AnimationListener mAppearAnimationListener;
    private AnimationListener mHideAnimationListener;
    private AnimationListener mSosAnimationListener;
    private AnimationListener mPlaySceneAnimationListener;
    private AnimationListener mPauseSceneAnimationListener;

    private Context mContext;

    /**
     * Notified when an animation finishes, and also by hide and pause-scene frames that receive a
     * NaN fraction.
     */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    public DiffuseEffectNode(int effectType, Context context) {
        this.islandEffectType = effectType;
        mContext = context;
        mCanvasNode = new CanvasRender.RoundRectNode(mPaint);

        // Variant defaults are set before mSize is read, and before any shader exists; they reach
        // the shader only in updateShaderParams.
        if (effectType == SMALL_DIFFUSE_EFFECT) {
            initSmallIslandShaderParams();
        } else if (effectType == BIG_DIFFUSE_EFFECT) {
            initBigIslandShaderParams();
        }
        // Captures whatever size the node has at construction; later size changes replace this
        // only once a shader exists.
        mSize = new float[]{mCanvasNode.getWidth(), mCanvasNode.getHeight()};

        mCanvasNode.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            LogUtils.d(TAG, "onSizeChanged, width: " + width + ", height: " + height);
            if (!useOriginSize) {
                return;
            }
            // Before generatePaint creates the shader, size changes are ignored here, so
            // updateShaderParams later sends the constructor-time mSize.
            if (mShader != null) {
                mSize = new float[]{width, height};
                setSize(mSize);
            }
        });

        // Starts with non-switch timings; callers can call initAnimationParams again with the
        // switch flag set.
        initAnimationParams(effectType, false);
    }

    /**
     * Only stores the converted colours; they reach the shader when updateShaderParams runs, so
     * call this before generatePaint.
     */
    protected void setSmallDiffuseShaderParams(int lStartColor, int lMidColor, int lEndColor, int blurStrokeColor, int sharpStrokeColor){

        mLinearStartColor = ColorUtils.intColorToFloatArray(lStartColor);
        mLinearMiddleColor = ColorUtils.intColorToFloatArray(lMidColor);
        mLinearEndColor = ColorUtils.intColorToFloatArray(lEndColor);
        mStrokeColorBlur = ColorUtils.intColorToFloatArray(blurStrokeColor);
        mStrokeColorSharp = ColorUtils.intColorToFloatArray(sharpStrokeColor);
    }

    /**
     * Same rule as the small variant: the values are stored here and reach the shader only through
     * updateShaderParams.
     */
    protected void setBigDiffuseShaderParams(int ovalColor1, int ovalColor2, int strokeColor1, int strokeColor2, int shadowColor){

        mOvalColor1 = ColorUtils.intColorToFloatArray(ovalColor1);
        mOvalColor2 = ColorUtils.intColorToFloatArray(ovalColor2);
        mStrokeColorLeftBottom = ColorUtils.intColorToFloatArray(strokeColor1);
        mStrokeColorRightBottom = ColorUtils.intColorToFloatArray(strokeColor2);
        mShadowColor = ColorUtils.intColorToFloatArray(shadowColor);
    }

    /**
     * With animSwitch set, the big variant uses linear curves, delays the appear by
     * ISLAND_TO_CARD_CARD_DELAY and shortens the hide to CARD_TO_ISLAND_CARD_DURATION. The small
     * variant shortens only its hide. mDelay is written only on the big switch path.
     */
    protected void initAnimationParams(int status, boolean animSwitch){
        LogUtils.d(TAG, "initAnimationParams() called with: islandEffectType = [" + status + "], isSwitch = [" + animSwitch + "]");
        if (status == SMALL_DIFFUSE_EFFECT) {
            mAppearAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
            mHideAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
            if (!animSwitch) {
                mAppearAnimation.mDuration = DEFAULT_ANIME_DURATION;
                mHideAnimation.mDuration = DEFAULT_ANIME_DURATION;
            } else {
                mAppearAnimation.mDuration = DEFAULT_ANIME_DURATION;
                mHideAnimation.mDuration = ISLAND_TO_CARD_ISLAND_DURATION;
            }
        } else if (status == BIG_DIFFUSE_EFFECT) {
            if (!animSwitch) {
                mAppearAnimation.mInterpolator = CARD_PLAY_PAUSE_INTERPOLATOR;
                mHideAnimation.mInterpolator = CARD_PLAY_PAUSE_INTERPOLATOR;
            } else {
                mAppearAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
                mHideAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
            }
            if (!animSwitch) {
                mAppearAnimation.mDuration = DEFAULT_ANIME_DURATION;
                mHideAnimation.mDuration = DEFAULT_ANIME_DURATION;
            } else {
                mAppearAnimation.mDuration = DEFAULT_ANIME_DURATION;
                mAppearAnimation.mDelay = ISLAND_TO_CARD_CARD_DELAY;
                mHideAnimation.mDuration = CARD_TO_ISLAND_CARD_DURATION;
            }
        }
    }

    /**
     * The big variant uses mode 1 and the small variant mode 2; the repeat count is passed through
     * unchanged.
     */
    protected void initSosAnimationParams(int repeat){
        // first argument of setRepeat is the repeat mode
        if (islandEffectType == BIG_DIFFUSE_EFFECT) {
            mSosAnimation.setRepeat(1, repeat);
        } else {
            mSosAnimation.setRepeat(2, repeat);
        }
    }

    /**
     * Must run before any animation starts. Each call reads the shader source again, builds a new
     * RuntimeShader and pushes the full uniform set.
     */
    protected void generatePaint() {

        if (islandEffectType == SMALL_DIFFUSE_EFFECT) {
            mShader = getSmallIslandShader();
        } else if (islandEffectType == BIG_DIFFUSE_EFFECT) {
            mShader = getBigIslandShader();
        }

        updateShaderParams(islandEffectType);
        mPaint.setShader(mShader);
        // Starts invisible; only an animation frame or setDuration(0) raises the alpha.
        mPaint.setAlpha(0);
    }

    private RuntimeShader getSmallIslandShader(){
        String shaderSrc = FileUtils.readTextFileFromRawResource(mContext, R.raw.small_island_diffuse_light);
        return new RuntimeShader(shaderSrc);
    }

    private RuntimeShader getBigIslandShader(){
        String shaderSrc = FileUtils.readTextFileFromRawResource(mContext, R.raw.big_island_diffuse_light);
        return new RuntimeShader(shaderSrc);
    }

    /**
     * Fixed layout constants for the small shader: gradient midpoint, oval centre in normalised
     * coordinates, and oval stops.
     */
    private void initSmallIslandShaderParams() {

        mLinearMidOffset = 0.36f;
        center = new float[]{0.5f, 0.23f};
        mOvalGradientColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        mOvalMidOffset1 = 0.28f;
        mOvalMidOffset2 = 0.34f;
    }

    /**
     * Fixed big-variant defaults, with both oval and rect layers enabled and play mode off.
     */
    private void initBigIslandShaderParams() {

        mStrokeWidth = 2.4f;
        glowIntensity = 0.7f;
        glowRadius = 14f;
        enableOval = 1;
        enableRect = 1;
        playScene = 0;
    }

    /**
     * Writes every uniform of the chosen variant from the current fields with uAlpha at 0. The big
     * variant's progress uniforms are rebuilt from mLastAppearAnimationValue, so calling this
     * mid-animation keeps the halo where the last frame left it.
     */
    protected void updateShaderParams(int status) {
        if (mShader == null) {
            LogUtils.d(TAG, "shader is null");
            return;
        }
        LogUtils.d(TAG, "updateIslandShaderParams:" + status);
        if (status == SMALL_DIFFUSE_EFFECT) {
            mShader.setFloatUniform("size", mSize);
            mShader.setFloatUniform("LinearColorLeft", mLinearStartColor);
            mShader.setFloatUniform("LinearColorMiddle", mLinearMiddleColor);
            mShader.setFloatUniform("LinearColorRight", mLinearEndColor);
            mShader.setFloatUniform("LinearMidOffset", mLinearMidOffset);
            mShader.setFloatUniform("center", center);
            mShader.setFloatUniform("ovalGradientColor", mOvalGradientColor);
            mShader.setFloatUniform("ovalMidOffset1", mOvalMidOffset1);
            mShader.setFloatUniform("ovalMidOffset2", mOvalMidOffset2);
            mShader.setFloatUniform("cornerRadius", mRadius);
            mShader.setFloatUniform("strokeColor1", mStrokeColorBlur);
            mShader.setFloatUniform("strokeColor2", mStrokeColorSharp);
            mShader.setFloatUniform("uAlpha", 0f);
        } else if (status == BIG_DIFFUSE_EFFECT) {
            mShader.setFloatUniform("size", mSize);
            mShader.setFloatUniform("ovalColor1", mOvalColor1);
            mShader.setFloatUniform("ovalColor2", mOvalColor2);
            mShader.setIntUniform("enableOval", enableOval);
            mShader.setFloatUniform("cornerRadius", mRadius);
            mShader.setFloatUniform("strokeWidth", mStrokeWidth);
            mShader.setFloatUniform("strokeColor1", mStrokeColorLeftBottom);
            mShader.setFloatUniform("strokeColor2", mStrokeColorRightBottom);
            mShader.setFloatUniform("shadowColor", mShadowColor);
            mShader.setFloatUniform("glowIntensity", glowIntensity);
            mShader.setFloatUniform("glowRadius", glowRadius);
            mShader.setIntUniform("enableRect", enableRect);
            mShader.setFloatUniform("uAlpha", 0f);
            mShader.setIntUniform("playMode", playScene);
            mShader.setFloatUniform("progress", HALO_MOVE_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue));
            mShader.setFloatUniform("progress2", MASK_DIFFUSION_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue));
            mShader.setFloatUniform("progress3", MASK_MOVE_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue));
            // The scaling makes edge light saturate at value 0.8 (0.8 × 1.25 = 1) and mid light at
            // 0.49; unlike the frame methods, these inputs are not clamped here.
            mShader.setFloatUniform("edgeLightAlpha", EDGE_LIGHT_ALPHA_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue * 1.25f));
            mShader.setFloatUniform("midLightAlpha", MID_LIGHT_ALPHA_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue * (1f / 0.49f)));
        }
        // The style flag is sent after the variant uniforms so both variants get it, defaulting to
        // 0 when there is no node.
        if (mCanvasNode != null) {
            if (mCanvasNode.isG2Style()) {
                mShader.setIntUniform("isG2Style", 1);
            } else {
                mShader.setIntUniform("isG2Style", 0);
            }
        } else {
            mShader.setIntUniform("isG2Style", 0);
        }
    }

    /**
     * The y radius goes only to the canvas node; the shader's cornerRadius takes x.
     */
    protected void setRound(float x, float y) {
        mRoundX = x;
        mRoundY = y;
        mRadius = x;
        if (mCanvasNode != null) {
            mCanvasNode.setRound(x, y);
        }
        if (mShader != null) {
            mShader.setFloatUniform("cornerRadius", mRadius);  // 圆角半径设置
        }
    }

    /**
     * Keeps a reference to the caller's array as mSize, so later edits to that array change what
     * showEffectAtLocation uses.
     */
    protected void setSize(float[] size) {
        LogUtils.d(TAG, "setSize: width: " + size[0] + ", height: " + size[1]);
        this.mSize = size;
        if (mCanvasNode != null) {
            mCanvasNode.setSize(size[0], size[1]);
        }
        if (mShader != null) {
            mShader.setFloatUniform("size", size);
        }
    }

    protected void setG2Style(boolean enable) {
        LogUtils.d(TAG, "setG2Style: " + enable);
        if (mCanvasNode != null) {
            mCanvasNode.setG2Style(enable);
        }
        if (mShader != null) {
            if (enable) {
                mShader.setIntUniform("isG2Style", 1);
            } else {
                mShader.setIntUniform("isG2Style", 0);
            }
        }
    }

    /**
     * Ignored for the small variant, and ignored before generatePaint because playScene is updated
     * only when a shader exists.
     */
    protected void enablePlayScene(boolean enable) {
        if (islandEffectType != BIG_DIFFUSE_EFFECT) return;
        if (mShader != null) {
            playScene = enable ? 1 : 0;
            mShader.setIntUniform("playMode", enable ? 1 : 0);
        }
    }

    /**
     * Treats (posX, posY) as the effect's centre. For example, size 200×80 at (500, 300) places
     * the node's corner at (400, 260).
     */
    protected void showEffectAtLocation(float posX, float posY) {
        float linkEffectWidth = mSize[0];
        float linkEffectHeight = mSize[1];
        positionX = posX - linkEffectWidth / 2;
        positionY = posY - linkEffectHeight / 2;
        if (mCanvasNode != null) {
            mCanvasNode.setPosition(positionX, positionY);
        }
    }

    /**
     * Needs mShader, which generatePaint creates.
     */
    private void doAppearAnimation(float value) {
        LogUtils
            .d(TAG, "doAppearAnimation effectId: " + effectId + "; t = " + value + ", size, width: "
                + mSize[0] + ", height: " + mSize[1] + "; appearAnimation:" + mAppearAnimation.hashCode());
        if (value == 0) {
            return;
        }
        // Each appear frame forces play mode off, so an appear never drives the big variant's
        // progress uniforms.
        enablePlayScene(false);

        mLastAppearAnimationValue = value;
        // The cast truncates, so value 0.5 gives paint alpha 127.
        mPaint.setAlpha((int) (255 * value));
        mShader.setFloatUniform("uAlpha", value);

    }

    /**
     * A NaN value ends the fade early and calls the hide listener directly, without touching
     * alpha.
     */
    private void doHideAnimation(float value) {
        LogUtils.d(TAG,  effectId + "doHideAnimation value = " + value + " mLastAppearAnimationValue= " +  mLastAppearAnimationValue +" animation:" + mHideAnimation.hashCode());
        if (Float.isNaN(value)) {
            LogUtils.e(TAG, effectId + "doHideAnimation end");
            if (mHideAnimationListener != null) {
                mHideAnimationListener.onAnimationEnd();
            }
            return;
        }
        enablePlayScene(false);
        // Fades from the last appear level. For example, last 0.6 at value 0.5 gives uAlpha 0.3
        // and paint alpha 76.
        mPaint.setAlpha((int) (mLastAppearAnimationValue * (1 - value) * 255));
        mShader.setFloatUniform("uAlpha", mLastAppearAnimationValue * (1 - value));

    }

    /**
     * Shares mLastAppearAnimationValue with appear, so a hide after an SOS fades from the SOS
     * level.
     */
    private void doSosAnimation(float value) {
        LogUtils
            .d(TAG, "doSosAnimation effectId: " + effectId + "; t = " + value + "; appearAnimation:" + mSosAnimation.hashCode());
        if (value == 0) {
            return;
        }
        mLastAppearAnimationValue = value;
        mPaint.setAlpha((int) (255 * value));
        mShader.setFloatUniform("uAlpha", value);
    }

    /**
     * Keeps the paint fully opaque and moves only the shader's progress uniforms, and only while
     * play mode is on.
     */
    private void doPlaySceneAnimation(float value) {
        LogUtils
            .d(TAG, "doPlaySceneAnimation effectId: " + effectId + "; t = " + value + "; doPlaySceneAnimation:" + mPlaySceneAnimation.hashCode());
        if (value == 0) {
            return;
        }
        mLastAppearAnimationValue = value;
        mPaint.setAlpha(255);
        if (islandEffectType == BIG_DIFFUSE_EFFECT) {
            if (playScene == 1) {
                mShader.setFloatUniform("progress", HALO_MOVE_INTERPOLATOR.getInterpolation(value));
                mShader.setFloatUniform("progress2", MASK_DIFFUSION_INTERPOLATOR.getInterpolation(value));
                mShader.setFloatUniform("progress3", MASK_MOVE_INTERPOLATOR.getInterpolation(value));
                // Clamping keeps the interpolator input within 0..1. For example, value 0.3 gives
                // edge input 0.375 and mid input about 0.612.
                mShader.setFloatUniform("edgeLightAlpha", EDGE_LIGHT_ALPHA_INTERPOLATOR.getInterpolation(Math.min(Math.max(1.25f * value, 0f), 1f)));
                mShader.setFloatUniform("midLightAlpha", MID_LIGHT_ALPHA_INTERPOLATOR.getInterpolation(Math.min(Math.max(value * (1f / 0.49f), 0f), 1f)));
            }
        }
    }

    /**
     * A NaN value signals the end: the pause-scene listener is called and no uniforms change.
     */
    private void doPauseSceneAnimation(float value) {
        LogUtils.d(TAG, effectId + "doPauseSceneAnimation value = " + value + " mLastAppearAnimationValue= " +  mLastAppearAnimationValue + " animation:" + mPauseSceneAnimation.hashCode());
        if (Float.isNaN(value)) {
            LogUtils.e(TAG, effectId + "doPauseSceneAnimation end");
            if (mPauseSceneAnimationListener != null) {
                mPauseSceneAnimationListener.onAnimationEnd();
            }
            return;
        }
        if (mLastAppearAnimationValue == 0 || Float.isNaN(mLastAppearAnimationValue)) {
            mPaint.setAlpha(0);
            mShader.setFloatUniform("uAlpha", 0f);
        }
        // Alpha falls linearly from the last recorded level. For example, last 1 at value 0.25
        // gives uAlpha 0.75.
        mPaint.setAlpha((int) (mLastAppearAnimationValue * (1 - value) * 255));
        mShader.setFloatUniform("uAlpha", mLastAppearAnimationValue * (1 - value));
        if (islandEffectType == BIG_DIFFUSE_EFFECT) {
            if (playScene == 1) {
                // Progress uniforms stay at the last recorded level, so the halo freezes in place
                // while it fades.
                mShader.setFloatUniform("progress", HALO_MOVE_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue));
                mShader.setFloatUniform("progress2", MASK_DIFFUSION_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue));
                mShader.setFloatUniform("progress3", MASK_MOVE_INTERPOLATOR.getInterpolation(mLastAppearAnimationValue));
                mShader.setFloatUniform("edgeLightAlpha", EDGE_LIGHT_ALPHA_INTERPOLATOR.getInterpolation(Math.min(Math.max(1.25f * mLastAppearAnimationValue, 0f), 1f)));
                mShader.setFloatUniform("midLightAlpha", MID_LIGHT_ALPHA_INTERPOLATOR.getInterpolation(Math.min(Math.max(mLastAppearAnimationValue * (1f / 0.49f), 0f), 1f)));
            }
        }
    }

    protected int getEffectId() {
        return effectId;
    }

    protected void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    protected CanvasRender.CanvasNode getCanvasNode() {
        return mCanvasNode;
    }

    protected int getEffectType(){
        return islandEffectType;
    }

    protected void setUseOriginSize(boolean use) {
        this.useOriginSize = use;
    }

    /**
     * Sets both appear and hide durations. Zero also shows the effect at full paint alpha
     * immediately; uAlpha is left unchanged.
     */
    protected void setDuration(int duration) {
        this.mDuration = duration;
        mHideAnimation.mDuration = mDuration;
        mAppearAnimation.mDuration = mDuration;
        if (mDuration == 0) {
            mPaint.setAlpha(255);
        }
    }

    protected int getDuration() {
        return mDuration;
    }

    protected int getEffectAlpha() {
        return mPaint.getAlpha();
    }

    public void setAppearAnimationListener(AnimationListener appearAnimationListener) {
        this.mAppearAnimationListener = appearAnimationListener;
    }

    protected void setHideAnimationListener(AnimationListener hideAnimationListener) {
        this.mHideAnimationListener = hideAnimationListener;
    }

    protected void setSosAnimationListener(AnimationListener sosAnimationListener) {
        this.mSosAnimationListener = sosAnimationListener;
    }

    protected void setPlaySceneAnimationListener(AnimationListener playSceneAnimationListener) {
        this.mPlaySceneAnimationListener = playSceneAnimationListener;
    }

    protected void setPauseSceneAnimationListener(AnimationListener pauseSceneAnimationListener) {
        this.mPauseSceneAnimationListener = pauseSceneAnimationListener;
    }

    /**
     * Resets the level that hide and pause-scene frames fade from and that their getters scale by.
     */
    public void setLastAppearAnimationValue0(){
        this.mLastAppearAnimationValue = 0;
    }

    protected Animation getAppearAnimation() {
        return mAppearAnimation;
    }

    /**
     * If an appear stopped partway, the hide duration becomes mDuration times that level,
     * truncated. For example, 400 × 0.5 gives 200. At level 0 or 1 it keeps its current duration,
     * including any value set by initAnimationParams.
     */
    protected Animation getHideAnimation() {
        if (mLastAppearAnimationValue < 1 && mLastAppearAnimationValue > 0) {
            mHideAnimation.mDuration = BigDecimal.valueOf(mDuration).
                    multiply(BigDecimal.valueOf(mLastAppearAnimationValue)).intValue();
        }
        return mHideAnimation;
    }

    protected Animation getSosAnimation() {
        return mSosAnimation;
    }

    protected Animation getPlaySceneAnimation() {
        return mPlaySceneAnimation;
    }

    /**
     * Same proportional shortening as getHideAnimation, also based on mDuration rather than the
     * pause scene's own duration.
     */
    protected Animation getPauseSceneAnimation() {
        if (mLastAppearAnimationValue < 1 && mLastAppearAnimationValue > 0 && mPauseSceneAnimation != null) {
            mPauseSceneAnimation.mDuration = BigDecimal.valueOf(mDuration).
                    multiply(BigDecimal.valueOf(mLastAppearAnimationValue)).intValue();
        }
        return mPauseSceneAnimation;
    }
}

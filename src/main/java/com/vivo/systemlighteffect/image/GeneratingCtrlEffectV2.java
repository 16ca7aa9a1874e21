/*
 * Drives an animated, blurred sphere effect. A GeneratingCtrlShader is painted into a RectNode,
 * and that node is wrapped in a BlurNode that extends past the view by BLUR_EXT_SIZE on each side.
 * init registers three animations, with ids 5001, 5002 and 5003, and startAnimation starts them.
 * The enter animation raises alpha and scale while the looping one walks each circle and the warp
 * vector through five keyframes; the exit animation lowers alpha and scale and eases circles and
 * warp back. All three share mutable alpha, scale, warp and per-circle clocks and apply changes as
 * deltas, so the resets in startAnimation must run before each play.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseEdgeLightEffect;
import com.vivo.systemlighteffect.shader.GeneratingCtrlShader;
import com.vivo.systemlighteffect.utils.DebugUtils;

/**
 * Each instance owns its shader, nodes, keyframe tables and clocks; only MIN_SCALE is static, so
 * it is shared by every instance.
 */
public class GeneratingCtrlEffectV2 extends BaseEdgeLightEffect {
    private static final String TAG = "GeneratingCtrlEffectV2";

    /**
     * Width used to scale the design blur radius: a view 144 wide with design radius 6 gets 144 /
     * 72 * 6 = 12.
     */
    private static final float DESIGN_WIDTH = 72f;
    /**
     * Margin added on every side of the blur node and of the saved layer in draw, so the blur has
     * room beyond the view; a 300-wide view gives a 700-wide blur node.
     */
    private static final float BLUR_EXT_SIZE = 200f;
    private static final float MAX_SCALE = 1f;
    /**
     * Non-final and changed by setMinScale; the enter and exit steps move scale across MAX_SCALE -
     * MIN_SCALE, which is 0.3 at the default.
     */
    private static float MIN_SCALE = 0.7f;
    /**
     * Five keyframes at 0.2 apart span exactly 1, so a clock wrapped into [0, 1] covers every
     * keyframe; both tables below hold five entries to match.
     */
    private static final int KEY_FRAME_COUNT = 5;
    private static final float KEY_FRAME_INTERVAL = 0.2f;
    /**
     * Only circles with an index below this receive a gradient size, so the fifth entry in
     * mCircles (index 4) never does.
     */
    private static final int CIRCLE_COUNT = 4;

    private CanvasRender.RectNode mSphereNode = null;
    private CanvasRender.BlurNode mSphereBlurNode = null;
    private float mSphereScale = MIN_SCALE;
    /**
     * Fixed radius used when warp is off, in place of the width-scaled one.
     */
    private final float mSphereBlurRadius = 12f;
    /**
     * Radius at DESIGN_WIDTH; it is also the BlurNode's initial radius and can be overridden by a
     * debug property in draw.
     */
    private int mSphereDesignBlurRadius = 6;
    /**
     * Changed only by the debug-property path in draw.
     */
    private float mSphereBlurNodeBrightness = 1f;
    private GeneratingCtrlShader mSphereShader = null;
    /**
     * Starts at 0, so the sphere is invisible until the enter animation or the 5002 case raises
     * it.
     */
    private float mSphereAlpha = 0f;
    private final float[] mBgColor = {32 / 255f, 149 / 255f, 255 / 255f, 1.0f};


    /**
     * Five circles, each with an RGBA color in 0..1, five 3-component direction keyframes, five
     * angle keyframes and a gradient size of 0.
     */
    private final CircleRenderParams[] mCircles = new CircleRenderParams[]{
            new CircleRenderParams(0,
                    new float[]{35 / 255f, 206 / 255f, 255 / 255f, 1.0f},
                    new float[][]{
                            new float[]{1, 1, 0},
                            new float[]{-0.3f, 0.26f, 0.12f},
                            new float[]{0.52f, 0.14f, 0.26f},
                            new float[]{-0.08f, 0.6f, 1},
                            new float[]{0.22f, -1, -0.02f},
                    },
                    new float[]{104f, 104f, 104f, 73f, 104f},
                    .0f
            ),
            new CircleRenderParams(1,
                    new float[]{15 / 255f, 137 / 255f, 255 / 255f, 1.0f},
                    new float[][]{
                            new float[]{-0.26f, 0.74f, 0.36f},
                            new float[]{-0.52f, -1, -1f},
                            new float[]{1f, -0.08f, -0.46f},
                            new float[]{-0.32f, -0.5f, 1f},
                            new float[]{-0.9f, 0.16f, -0.68f},
                    },
                    new float[]{77f, 104f, 73f, 104f, 106f},
                    .0f
            ),
            new CircleRenderParams(2,
                    new float[]{166 / 255f, 122 / 255f, 255 / 255f, 1.0f},
                    new float[][]{
                            new float[]{1f, -0.38f, 0.9f},
                            new float[]{-0.52f, -0.32f, 0.26f},
                            new float[]{0.62f, -1, 1f},
                            new float[]{0.12f, 1, .02f},
                            new float[]{-0.3f, 1, 0.18f},
                    },
                    new float[]{104f, 104f, 104f, 104f, 104f},
                    .0f
            ),
            new CircleRenderParams(3,
                    new float[]{241 / 255f, 124 / 255f, 165 / 255f, 1.0f},
                    new float[][]{
                            new float[]{-0.08f, 1f, 0.8f},
                            new float[]{0.5f, -0.7f, -0.42f},
                            new float[]{-1f, 0.8f, 0.6f},
                            new float[]{0.5f, -1f, 0.5f},
                            new float[]{-0.3f, 0.2f, 0.8f},
                    },
                    new float[]{72f, 124f, 72f, 72f, 70f},
                    .0f
            ),
            new CircleRenderParams(4,
                    new float[]{255 / 255f, 255 / 255f, 255 / 255f, 100 / 255f},
                    new float[][]{
                            new float[]{0.02f, -0.14f, 1f},
                            new float[]{-0.24f, 0.42f, 1f},
                            new float[]{-0.4f, -0.18f, 1f},
                            new float[]{-0.22f, 0.5f, 1f},
                            new float[]{0.54f, -0.76f, 0.5f},
                    },
                    new float[]{46f, 48f, 43f, 50f, 46f},
                    .0f
            ),
    };

    /**
     * Five 4-component warp keyframes cycled by updateSphereGeneratingWarp; only row 0 is used
     * during the fade-in.
     */
    private final float[][] mWarps = new float[][]{
            new float[]{0.22f, 0.28f, 0.06f, 0.1f},
            new float[]{0.04f, 0.17f, 0.16f, 0.18f},
            new float[]{0.03f, 0.00f, 0.31f, 0.35f},
            new float[]{0.0f, 0.10f, 0.0f, 0.06f},
            new float[]{0.16f, 0.08f, 0.22f, 0.26f},
    };

    /**
     * Scratch buffer rewritten and sent to the shader on every warp update.
     */
    private final float[] mWarp = new float[4];
    /**
     * Last warp applied by the fade-in or the loop; the exit animation scales this down toward
     * zero.
     */
    private final float[] mExitAniStartWarp = new float[4];
    /**
     * Loop clock for the warp keyframes, kept in [0, 1] and reset to 0 on enter and exit.
     */
    private float mSphereGeneratingNormalWarp = 0f;
    /**
     * Fade factor in [0, 1]: the loop fades keyframe 0 in until it reaches 1 and cycles keyframes
     * after that, and exit lowers it again.
     */
    private float mSphereFadeNormalWarp = 0f;

    private Animation mEnterGeneratingAnim = null;
    private Animation mExitGeneratingAnim = null;
    /**
     * setEnterAnimInterpolatorValue replaces this on the Animation with a spring built from caller
     * values.
     */
    private final SpringInterpolator mEnterGeneratingAnimSpringInterpolator =
            new SpringInterpolator(0f, 1f,
                    0.6f, 0f, 1);
    private final SpringInterpolator mExitGeneratingAnimSpringInterpolator =
            new SpringInterpolator(0f, 1f,
                    0.8f, 0f, 1);
    /**
     * Last capped fraction applied; zeroed in startAnimation so each play starts its deltas from
     * 0.
     */
    private float mLastEnterAnimValue = 0f;
    private float mLastExitAnimValue = 0f;
    /**
     * When false, warp updates are skipped and the fixed blur radius is used.
     */
    private boolean mIsOpenWarp = true;

    public GeneratingCtrlEffectV2(Context context) {
        super(context);
        init();
    }

    /**
     * Guarded by mSphereNode being null, so a second call adds no duplicate nodes, listener or
     * animations.
     */
    public void init() {
        if (mSphereNode == null) {
            createSphereNode();

            // Each size change recomputes the shader canvas size, node sizes and blur radius.
            setOnSizeChangedListener((w, h, oldw, oldh) -> {
                LogUtils.d(TAG, "[setOnSizeChangedListener] w:" + w + " h:" + h
                        + ", getWidth:" + getWidth() + ", getHeight:" + getHeight()
                        + ", getLeft:" + getLeft() + ", getTop:" + getTop());
                setGeneratingCtrlSize();
            });
            addEnterGeneratingAnim();
            addGeneratingAnim();
            addExitGeneratingAnim();
        }
    }

    /**
     * Each circle is updated with a step of 0, so keyframe 0 reaches the shader before the first
     * frame: clock 0 gives preIndex 0 and interval 0.
     */
    private void createSphereNode() {
        mSphereShader = new GeneratingCtrlShader(mContext);
        mSphereShader.setBgColor(mBgColor);
        mSphereShader.setScale(mSphereScale);
        for (CircleRenderParams circle : mCircles) {
            circle.update(mSphereShader, 0f);
        }
        Paint paint = new Paint();
        paint.setShader(mSphereShader);

        mSphereNode = new CanvasRender.RectNode(paint);
        mSphereNode.setPosition(getLeft() + BLUR_EXT_SIZE, getTop() + BLUR_EXT_SIZE);
        mSphereBlurNode = new CanvasRender.BlurNode(4f, mSphereDesignBlurRadius);

        LogUtils.d(TAG, "[createSphereNode] getLeft:" + getLeft() + " getTop:" + getTop()
                + ", getWidth:" + getWidth() + ", getHeight:" + getHeight());

        mSphereBlurNode.handleZeroBlurRadius(true);
        // The sphere is added under the blur node, and the blur node under the effect, so the blur
        // applies to the sphere.
        mSphereBlurNode.addNode(mSphereNode);
        addNode(mSphereBlurNode);
    }

    @Override
    public void setOutline(Path path) {
        super.setOutline(path);
        // Recomputes sizes whenever the outline changes, after the base class has handled the new
        // path.
        setGeneratingCtrlSize();
    }

    /**
     * Each target is null-checked, so a call before createSphereNode skips the missing parts
     * instead of failing.
     */
    private void setGeneratingCtrlSize() {
        if (mSphereShader != null) {
            mSphereShader.setCanvasSize(getWidth(), getHeight());
        }
        if (mSphereNode != null) {
            mSphereNode.setSize(getWidth(), getHeight());
        }
        if (mSphereBlurNode != null) {
            mSphereBlurNode.setSize(getWidth() + BLUR_EXT_SIZE * 2,
                    getHeight() + BLUR_EXT_SIZE * 2);
            if (mIsOpenWarp) {
                // Width-scaled radius, for example 216 / 72 * 6 = 18; it uses the current design
                // radius, which setSphereBlurRadius and the debug path can change.
                mSphereBlurNode.setBlurRadius(getWidth() / DESIGN_WIDTH * mSphereDesignBlurRadius);
            } else {
                mSphereBlurNode.setBlurRadius(mSphereBlurRadius);
            }
            mSphereBlurNode.setPosition(getLeft() - BLUR_EXT_SIZE, getTop() - BLUR_EXT_SIZE);
        }
    }

    private void addEnterGeneratingAnim() {
        mEnterGeneratingAnim = addAnimation(5001,
                new Animation(0, 600, mEnterGeneratingAnimSpringInterpolator,
                        (fraction) -> {
                            // The spring may overshoot, so the fraction is capped at 1 and never
                            // steps back, and alpha and scale are moved by the per-frame delta.
                            // They are clamped so they never exceed 1 or MAX_SCALE.
                            // mLastEnterAnimValue must be zeroed before each play.
                            float enterValue = Math.max(mLastEnterAnimValue, Math.min(1f, fraction));
                            float stepV = enterValue - mLastEnterAnimValue;
                            mLastEnterAnimValue = enterValue;
                            mSphereAlpha = Math.min(1f, mSphereAlpha + stepV);
                            mSphereShader.setAlpha(mSphereAlpha);
                            mSphereScale = Math.min(MAX_SCALE, mSphereScale + stepV * (MAX_SCALE - MIN_SCALE));
                            mSphereShader.setScale(mSphereScale);
                        }));
    }

    /**
     * aniTime / 10000 is added on every callback to the accumulated circle and warp clocks, so
     * cycle speed follows the aniTime values the Animation delivers.
     */
    private void addGeneratingAnim() {
        Animation generatingAnim = new Animation(0, 10000,
                (fraction, aniTime) -> {
                    // Callbacks with a fraction of 0 change nothing.
                    if (fraction > 0) {
                        float fractionTime = (aniTime / 10000f);
                        for (CircleRenderParams circle : mCircles) {
                            circle.update(mSphereShader, fractionTime);
                        }
                        if (mIsOpenWarp) {
                            if (mSphereFadeNormalWarp < 1f) {
                                // The fade-in moves 12.5 times faster than the loop clock, so it
                                // is complete once the summed steps reach 1 / 12.5 = 0.08.
                                updateSphereEnterGeneratingWarp(fractionTime * 12.5f);
                            } else {
                                updateSphereGeneratingWarp(fractionTime);
                            }
                        }
                    }
                });
        generatingAnim.setRepeat(2, -1);
        addAnimation(5002, generatingAnim);
    }

    private void addExitGeneratingAnim() {
        mExitGeneratingAnim = addAnimation(5003,
                new Animation(0, 800, mExitGeneratingAnimSpringInterpolator,
                        (fraction) -> {
                            // Same capping as enter: fractions 0.3, 0.9, 1.05 give steps 0.3, 0.6,
                            // 0.1, so alpha goes from 1 to 0.7, 0.1, 0 and scale from 1 to 0.91,
                            // 0.73, 0.7.
                            float exitValue = Math.max(mLastExitAnimValue, Math.min(1f, fraction));
                            float stepV = exitValue - mLastExitAnimValue;
                            mLastExitAnimValue = exitValue;
                            mSphereAlpha = Math.max(0f, mSphereAlpha - stepV);
                            mSphereShader.setAlpha(mSphereAlpha);
                            mSphereScale = Math.max(MIN_SCALE, mSphereScale - stepV * (MAX_SCALE - MIN_SCALE));
                            mSphereShader.setScale(mSphereScale);
                            for (CircleRenderParams circle : mCircles) {
                                // Circles and warp take the same steps, so they all finish when
                                // the exit value reaches 1.
                                circle.update(mSphereShader, stepV, true);
                            }
                            if (mIsOpenWarp) {
                                updateSphereExitGeneratingWarp(stepV);
                            }
                        }));
    }

    private void updateSphereEnterGeneratingWarp(float stepValue) {
        // Clamped at 1; later calls keep applying the full row-0 warp until the loop takes over.
        mSphereFadeNormalWarp = Math.min(1f, mSphereFadeNormalWarp + stepValue);

        mWarp[0] = mWarps[0][0] * mSphereFadeNormalWarp;
        mWarp[1] = mWarps[0][1] * mSphereFadeNormalWarp;
        mWarp[2] = mWarps[0][2] * mSphereFadeNormalWarp;
        mWarp[3] = mWarps[0][3] * mSphereFadeNormalWarp;

        // Saved so that an exit starting now fades from this warp.
        recordExitAniStartWarpValue();
        mSphereShader.setWarp(mWarp);
    }

    private void updateSphereGeneratingWarp(float stepValue) {
        // Wraps only when above 1; exactly 1 gives preIndex 5, indices 0 and 1 and interval 0,
        // which is keyframe 0 again, so the cycle closes without a jump.
        mSphereGeneratingNormalWarp += stepValue;
        if (mSphereGeneratingNormalWarp > 1f) {
            mSphereGeneratingNormalWarp -= 1f;
        }
        int preIndex = (int) Math.floor(mSphereGeneratingNormalWarp / KEY_FRAME_INTERVAL);
        int realPreIndex = preIndex % KEY_FRAME_COUNT;
        int realNextIndex = (preIndex + 1) % KEY_FRAME_COUNT;
        // Example: clock 0.3 gives preIndex 1 and interval (0.3 - 0.2) * 5 = 0.5, halfway from
        // keyframe 1 to keyframe 2.
        float interval = (mSphereGeneratingNormalWarp - preIndex * KEY_FRAME_INTERVAL) * KEY_FRAME_COUNT;
        mWarp[0] = mWarps[realPreIndex][0] + (mWarps[realNextIndex][0] - mWarps[realPreIndex][0]) * interval;
        mWarp[1] = mWarps[realPreIndex][1] + (mWarps[realNextIndex][1] - mWarps[realPreIndex][1]) * interval;
        mWarp[2] = mWarps[realPreIndex][2] + (mWarps[realNextIndex][2] - mWarps[realPreIndex][2]) * interval;
        mWarp[3] = mWarps[realPreIndex][3] + (mWarps[realNextIndex][3] - mWarps[realPreIndex][3]) * interval;

        recordExitAniStartWarpValue();
        mSphereShader.setWarp(mWarp);
    }

    private void updateSphereExitGeneratingWarp(float stepValue) {

        // Decreases by the exit step, so warp reaches zero when the fade reaches 0.
        mSphereFadeNormalWarp = Math.max(0f, mSphereFadeNormalWarp - stepValue);

        mWarp[0] = mExitAniStartWarp[0] * mSphereFadeNormalWarp;
        mWarp[1] = mExitAniStartWarp[1] * mSphereFadeNormalWarp;
        mWarp[2] = mExitAniStartWarp[2] * mSphereFadeNormalWarp;
        mWarp[3] = mExitAniStartWarp[3] * mSphereFadeNormalWarp;

        mSphereShader.setWarp(mWarp);
    }

    /**
     * Copies values rather than the array, because mWarp is overwritten by the next update.
     */
    private void recordExitAniStartWarpValue() {
        mExitAniStartWarp[0] = mWarp[0];
        mExitAniStartWarp[1] = mWarp[1];
        mExitAniStartWarp[2] = mWarp[2];
        mExitAniStartWarp[3] = mWarp[3];
    }

    /**
     * Only stores the flag; the blur radius changes on the next size change or setSphereBlurRadius
     * call.
     */
    public void setOpenWarp(boolean openWarp) {
        LogUtils.d(TAG, "setOpenWarp:" + openWarp);
        mIsOpenWarp = openWarp;
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer is widened by the same margin as the blur node, so the blurred edge is kept
        // when the layer is restored.
        canvas.saveLayer(getLeft() - BLUR_EXT_SIZE,
                getTop() - BLUR_EXT_SIZE,
                getRight() + BLUR_EXT_SIZE,
                getBottom() + BLUR_EXT_SIZE,
                null, Canvas.ALL_SAVE_FLAG);
        // With effect debugging on, brightness and design radius are read from system properties
        // on every draw, falling back to the current values.
        if (DebugUtils.isEnableEffectParamsDebug()) {
            mSphereBlurNodeBrightness = Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.generatingctrl.brightness", "" + mSphereBlurNodeBrightness));
            mSphereBlurNode.setAlpha(mSphereBlurNodeBrightness);

            mSphereDesignBlurRadius = SystemProperties.getInt("persist.debug.systemeffect.generatingctrl.blurradius", mSphereDesignBlurRadius);
            // Here the radius uses mCanvasWidth and is applied whatever mIsOpenWarp is.
            mSphereBlurNode.setBlurRadius(mCanvasWidth / DESIGN_WIDTH * mSphereDesignBlurRadius);
        }
        // Drawing happens between saveLayer and restore, so all nodes land in the widened layer.
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void startAnimation(int aniId) {
        switch (aniId) {
            case 5001:
                debugText("ENTER_GENERATING");
                // Enter deltas and the warp loop clock restart from 0 before playing.
                mLastEnterAnimValue = 0f;
                mSphereGeneratingNormalWarp = 0f;
                play(5001);
                // The loop is started along with enter, so circles begin moving while the sphere
                // fades in.
                playTogether(5002);
                break;
            case 5002:
                debugText("GENERATING");
                // Starting the loop alone jumps straight to full alpha and scale, since no enter
                // animation raised them.
                mSphereAlpha = 1f;
                mSphereShader.setAlpha(mSphereAlpha);
                mSphereScale = 1f;
                mSphereShader.setScale(mSphereScale);
                play(5002);
                break;
            case 5003:
                debugText("EXIT_GENERATING");
                mLastExitAnimValue = 0f;
                // Each circle records its current direction and angle and zeroes its exit clock,
                // which its exit interpolation starts from.
                for (CircleRenderParams circle : mCircles) {
                    circle.recordExitAniStartValue();
                }
                // The next loop starts the warp keyframes from 0.
                mSphereGeneratingNormalWarp = 0f;
                play(5003);
                break;
        }
    }

    public int getSphereBlurRadius() {
        return mSphereDesignBlurRadius;
    }

    /**
     * Applies the radius immediately using the same warp-on or warp-off choice as
     * setGeneratingCtrlSize, but based on mCanvasWidth.
     */
    public void setSphereBlurRadius(int radius) {
        mSphereDesignBlurRadius = radius;
        if (mIsOpenWarp) {
            mSphereBlurNode.setBlurRadius(mCanvasWidth / DESIGN_WIDTH * mSphereDesignBlurRadius);
        } else {
            mSphereBlurNode.setBlurRadius(mSphereBlurRadius);
        }
        redraw();
    }

    public int getSphereBgColor() {
        // Uses the float overload of Color.argb, since the stored components are in 0..1.
        return Color.argb(mBgColor[3], mBgColor[0], mBgColor[1], mBgColor[2]);
    }

    public void setSphereBgColor(int color) {
        // Converts 0..255 channels to the 0..1 values the shader receives.
        mBgColor[0] = Color.red(color) / 255f;
        mBgColor[1] = Color.green(color) / 255f;
        mBgColor[2] = Color.blue(color) / 255f;
        mBgColor[3] = Color.alpha(color) / 255f;
        mSphereShader.setBgColor(mBgColor);
    }

    public int getCircleColor(int index) {
        return Color.argb(mCircles[index].mColor[3], mCircles[index].mColor[0], mCircles[index].mColor[1], mCircles[index].mColor[2]);
    }

    /**
     * Only the shader's color is updated here; the circle's next update resends the same stored
     * array.
     */
    public void setCircleColor(int index, int color) {
        mCircles[index].mColor[0] = Color.red(color) / 255f;
        mCircles[index].mColor[1] = Color.green(color) / 255f;
        mCircles[index].mColor[2] = Color.blue(color) / 255f;
        mCircles[index].mColor[3] = Color.alpha(color) / 255f;
        mSphereShader.setCircleColor(index, mCircles[index].mColor);
        redraw();
    }

    public float getCircleAngle(int cIndex, int aIndex) {
        return mCircles[cIndex].mAngleArr[aIndex];
    }

    /**
     * Writes the live angle and one keyframe; the loop recomputes the live angle from the
     * keyframes on its next update.
     */
    public void setCircleAngle(int cIndex, int aIndex, float angle) {
        mCircles[cIndex].mAngle = angle;
        mCircles[cIndex].mAngleArr[aIndex] = angle;
        mSphereShader.setCircleAngle(cIndex, angle);
        redraw();
    }

    public float getCircleGradientSize(int cIndex) {
        return mCircles[cIndex].mGradientSize;
    }

    public void setCircleGradientSize(int cIndex, float gradientSize) {
        mCircles[cIndex].mGradientSize = gradientSize;
        mSphereShader.setCircleGradientSize(cIndex, gradientSize);
        redraw();
    }

    /**
     * Returns the stored keyframe array itself, so changes to it alter the animation.
     */
    public float[] getCircleDir(int cIndex, int aIndex) {
        return mCircles[cIndex].mDirArr[aIndex];
    }

    /**
     * Only the first three components of dir are copied; the live value and the keyframe get
     * separate arrays.
     */
    public void setCircleDir(int cIndex, int aIndex, float[] dir) {
        mCircles[cIndex].mDir = new float[]{dir[0], dir[1], dir[2]};
        mCircles[cIndex].mDirArr[aIndex] = new float[]{dir[0], dir[1], dir[2]};
        mSphereShader.setCircleDir(cIndex, dir);
        redraw();
    }

    public void hideCircle(int cIndex, int aIndex) {
        mSphereShader.hideCircle(cIndex, aIndex);
        redraw();
    }

    /**
     * Returns the stored keyframe row itself, not a copy.
     */
    public float[] getWarp(int index) {
        return mWarps[index];
    }

    /**
     * Replaces one keyframe row and shows that warp at once, until the next warp update overwrites
     * it.
     */
    public void setWarp(int index, float[] warp) {
        mWarps[index] = new float[]{warp[0], warp[1], warp[2], warp[3]};
        mSphereShader.setWarp(warp);
        redraw();
    }

    /**
     * Because the field is static, this changes scale limits and step sizes for every instance.
     */
    public void setMinScale(float minScale) {
        MIN_SCALE = minScale;
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    /**
     * values needs at least four entries; the last spring argument stays 1.
     */
    public void setEnterAnimInterpolatorValue(float[] values) {
        mEnterGeneratingAnim.setInterpolator(new SpringInterpolator(values[0], values[1], values[2], values[3], 1));
    }

    /**
     * Same as the enter setter, for the exit animation.
     */
    public void setExitAnimInterpolatorValue(float[] values) {
        mExitGeneratingAnim.setInterpolator(new SpringInterpolator(values[0], values[1], values[2], values[3], 1));
    }

    @Deprecated
    public float getBrightness() {
        return mSphereBlurNodeBrightness;
    }

    @Override
    public void onDebug(int type, Object... args) {
        if (type == 10001) {
            GeneratingCtrlEffectV2[] effects = (GeneratingCtrlEffectV2[]) args[0];
            effects[0] = this;
        }
    }

    /**
     * Shows the phase name at the canvas center when debug text drawing is enabled.
     */
    private void debugText(String text) {
        if (DebugUtils.isEnableDrawDebugText()) {
            setDebugText(text);
            setDebugTextPos(mCanvasWidth / 2f, mCanvasHeight / 2f);
        }
    }

    /**
     * Per-circle keyframes and live state; the loop cycles through the keyframes, and the exit
     * animation moves from the recorded live state back to keyframe 0.
     */
    private static class CircleRenderParams {
        public int mIndex;
        public float[] mColor;
        public float[][] mDirArr;
        public float[] mAngleArr;
        public float mAngle;
        public float[] mDir = new float[3];
        private float mGradientSize;

        /**
         * Loop clock in [0, 1], wrapped like the warp clock.
         */
        private float mNormalTime;
        /**
         * Exit progress in [0, 1], zeroed by recordExitAniStartValue.
         */
        private float mExitNormalTime;

        public float[] mExitAniStartDir = new float[3];
        public float mExitAniStartAngle;

        public CircleRenderParams(int index, float[] color, float[][] dirArr, float[] angleArr, float gradientSize) {
            mIndex = index;
            mColor = color;
            mDirArr = dirArr;
            mAngleArr = angleArr;
            mGradientSize = gradientSize;
        }

        public void update(GeneratingCtrlShader shader, float stepTime) {
            update(shader, stepTime, false);
        }

        /**
         * stepTime is added to a clock, not used as an absolute time; on exit it advances a
         * separate clamped clock.
         */
        public void update(GeneratingCtrlShader shader, float stepTime, boolean isExitAni) {
            if (!isExitAni) {
                mNormalTime += stepTime;
                if (mNormalTime > 1f) {
                    mNormalTime -= 1f;
                }

                // Example: clock 0.5 gives preIndex 2 and interval (0.5 - 0.4) * 5 = 0.5, halfway
                // from keyframe 2 to keyframe 3.
                int preIndex = (int) Math.floor(mNormalTime / KEY_FRAME_INTERVAL);
                int realPreIndex = preIndex % KEY_FRAME_COUNT;
                int realNextIndex = (preIndex + 1) % KEY_FRAME_COUNT;
                float interval = (mNormalTime - preIndex * KEY_FRAME_INTERVAL) * KEY_FRAME_COUNT;

                mDir[0] = mDirArr[realPreIndex][0] + (mDirArr[realNextIndex][0] - mDirArr[realPreIndex][0]) * interval;
                mDir[1] = mDirArr[realPreIndex][1] + (mDirArr[realNextIndex][1] - mDirArr[realPreIndex][1]) * interval;
                mDir[2] = mDirArr[realPreIndex][2] + (mDirArr[realNextIndex][2] - mDirArr[realPreIndex][2]) * interval;

                mAngle = mAngleArr[realPreIndex] + (mAngleArr[realNextIndex] - mAngleArr[realPreIndex]) * interval;
            } else {
                // Clamped at 1, so extra exit steps hold the circle at keyframe 0.
                mExitNormalTime = Math.min(1f, mExitNormalTime + stepTime);

                // Linear blend from the recorded start toward keyframe 0: with progress 0.25, a
                // start of 1 and a target of 0 give 0.75.
                mDir[0] = mExitAniStartDir[0] + (mDirArr[0][0] - mExitAniStartDir[0]) * mExitNormalTime;
                mDir[1] = mExitAniStartDir[1] + (mDirArr[0][1] - mExitAniStartDir[1]) * mExitNormalTime;
                mDir[2] = mExitAniStartDir[2] + (mDirArr[0][2] - mExitAniStartDir[2]) * mExitNormalTime;

                mAngle = mExitAniStartAngle + (mAngleArr[0] - mExitAniStartAngle) * mExitNormalTime;
            }

            // All values are pushed on every update, so color edits made through setCircleColor
            // are reapplied.
            shader.setCircleDir(mIndex, mDir);
            shader.setCircleAngle(mIndex, mAngle);
            shader.setCircleColor(mIndex, mColor);
            if (mIndex < CIRCLE_COUNT) {
                shader.setCircleGradientSize(mIndex, mGradientSize);
            }
        }

        /**
         * Must run before each exit play, so that progress restarts at 0 and the blend starts from
         * the current pose.
         */
        public void recordExitAniStartValue() {
            mExitNormalTime = 0f;
            mExitAniStartDir[0] = mDir[0];
            mExitAniStartDir[1] = mDir[1];
            mExitAniStartDir[2] = mDir[2];
            mExitAniStartAngle = mAngle;
        }
    }
}

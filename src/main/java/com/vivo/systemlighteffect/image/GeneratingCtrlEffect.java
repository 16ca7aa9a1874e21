/*
 * Draws a generating-state effect for a control: an icon bitmap blurs, fades and shrinks while a
 * blurred, warping multi-colour sphere fades and grows in its place, and the exit reverses both.
 * init builds two shader rect nodes, each wrapped in a blur node, and registers three animations:
 * 5001 enter, 5002 the looping generating phase and 5003 exit. Enter and exit move shared fields
 * (icon alpha, scale and blur, sphere alpha and scale) by the change in their capped spring value
 * each frame, so each continues from whatever state it finds. The generating loop steps through
 * five keyframes of circle axis, angle and warp, and the exit eases from where that loop stopped
 * back to keyframe 0. init must run before startAnimation or any debug setter, because they use
 * the nodes and shaders it creates without null checks.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.GeneratingCtrlShader;
import com.vivo.systemlighteffect.shader.GeneratingIconShader;
import com.vivo.systemlighteffect.utils.DebugUtils;

/**
 * <b>@description:</b> 生成控件特效
 */
public class GeneratingCtrlEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "GeneratingCtrlEffect";

    public GeneratingCtrlEffect(Context context) {
        super(context);
        enableOffscreenRender(false); // 关闭离屏渲染
    }

    /********************************
     * 动画动态变化的参数
     ********************************/
    private static float MIN_SCALE = 0.7f;//最小缩放比
    private static final float MAX_SCALE = 1f;//最大缩放比

    /***************************
     * icon effect
     **************************/
    private Bitmap mIconBitmap = null;
    private CanvasRender.RectNode mIconNode = null;
    private CanvasRender.BlurNode mIconBlurNode = null;
    private GeneratingIconShader mGeneratingIconShader = null;
    private float mIconAlpha = 1f; //icon 的透明度
    private float mIconNormalBlurRadius = 0f; //icon 模糊归一化静态值
    private float mIconMaxBlurRadius = 0f; // icon 最大模糊半径，会根据view的大小而发生变化，未进行缩放前的模糊半径
    private float mIconScale = 1f; //icon 放大/缩放比

    /***************************
     * sphere effect
     **************************/
    private static final float BLUR_EXT_SIZE = 200f;
    /**
     * Also the init guard: once this is non-null, init returns at once, so a second call keeps the
     * first bitmap and registers nothing again.
     */
    private CanvasRender.RectNode mSphereNode = null;
    private CanvasRender.BlurNode mSphereBlurNode = null;
    private float mSphereScale = MIN_SCALE; // 球渲染放大/缩放比
    private int mSphereDesignBlurRadius = 6; // 设计稿中球特效模糊半径/px，设计值72宽下模糊半径为6px
    /**
     * Used as the sphere blur node's alpha, and only while effect-parameter debugging is on in
     * draw.
     */
    private float mSphereBlurNodeBrightness = 1f;
    private GeneratingCtrlShader mSphereShader = null;
    private float mSphereAlpha = 0f; //球动画的透明度

    //sphere参数
    private final float[] mBgColor = new float[]{0x20 / 255f, 0x95 / 255f, 1f, 1f};
    /**
     * Sizes the warp arrays and limits which circles get a gradient size, even though mCircles
     * holds five entries.
     */
    private static final int CIRCLE_COUNT = 4; // 需要qvivo变形的圆数量
    /**
     * Indices 0..4 match the circles' slots in the shader. Each entry has an RGBA colour in 0..1,
     * five keyframes of a 3-component axis and five keyframe angles, and update interpolates
     * between them. Index 4 is white at alpha 0x64/255 and, since it is not below CIRCLE_COUNT,
     * never has its gradient size sent.
     */
    private final CircleRenderParams[] mCircles = new CircleRenderParams[]{
            new CircleRenderParams(0, new float[]{0x23 / 255f, 0xCE / 255f, 1f, 1f},
                    new float[][]{new float[]{1f, 1f, 0f},
                            new float[]{-0.3f, 0.26f, 0.12f},
                            new float[]{0.52f, 0.14f, 0.26f},
                            new float[]{-0.08f, 0.6f, 1f},
                            new float[]{0.22f, -1f, -0.02f}},
                    new float[]{104f, 104f, 104f, 73f, 104f}, 0f),
            new CircleRenderParams(1, new float[]{0xF / 255f, 0x89 / 255f, 1f, 1f},
                    new float[][]{new float[]{-0.26f, 0.74f, 0.36f},
                            new float[]{-0.52f, -1f, -1f},
                            new float[]{1f, -0.08f, -0.46f},
                            new float[]{-0.32f, -0.5f, 1f},
                            new float[]{-0.9f, 0.16f, -0.68f}},
                    new float[]{77f, 104f, 73f, 104f, 106f}, 0f),
            new CircleRenderParams(2, new float[]{0xA6 / 255f, 0x7A / 255f, 1f, 1f},
                    new float[][]{new float[]{1f, -0.38f, 0.9f},
                            new float[]{-0.52f, -0.32f, 0.26f},
                            new float[]{0.62f, -1f, 1f},
                            new float[]{0.12f, 1f, 0.02f},
                            new float[]{-0.3f, 1f, 0.18f}},
                    new float[]{104f, 104f, 104f, 104f, 104f}, 0f),
            new CircleRenderParams(3, new float[]{0xF1 / 255f, 0x7C / 255f, 0xA5 / 255f, 1f},
                    new float[][]{new float[]{-0.08f, 1f, 0.8f},
                            new float[]{0.5f, -0.7f, -0.42f},
                            new float[]{-1f, 0.8f, 0.6f},
                            new float[]{0.5f, -1f, 0.5f},
                            new float[]{-0.3f, 0.2f, 0.8f}},
                    new float[]{72f, 124f, 72f, 72f, 70f}, 0f),
            new CircleRenderParams(4, new float[]{0xFF / 255f, 0xFF / 255f, 0xFF / 255f, 0x64 / 255f},
                    new float[][]{new float[]{0.02f, -0.14f, 1f},
                            new float[]{-0.24f, 0.42f, 1f},
                            new float[]{-0.4f, -0.18f, 1f},
                            new float[]{-0.22f, 0.5f, 1f},
                            new float[]{0.54f, -0.76f, 0.5f}},
                    new float[]{46f, 48f, 43f, 50f, 46f}, 0f)
    };
    /**
     * Five keyframe rows of four warp values, one row per KEY_FRAME_COUNT step. Row 0 is the
     * target of the first fade-in and the point where the looping interpolation starts.
     */
    private final float[][] mWarps = new float[][]{new float[]{0.22f, 0.28f, 0.06f, 0.1f},
            new float[]{0.04f, 0.17f, 0.16f, 0.18f},
            new float[]{0.03f, 0f, 0.31f, 0.35f},
            new float[]{0f, 0.1f, 0f, 0.06f},
            new float[]{0.16f, 0.08f, 0.22f, 0.26f}};

    /**
     * Scratch array that is refilled and sent to the shader on each warp update.
     */
    private final float[] mWarp = new float[CIRCLE_COUNT];

    //记录退出动画时的初始qvivo变形值
    private final float[] mExitAniStartWarp = new float[CIRCLE_COUNT];

    //每次控制生成的qvivo动画，进度到1递增0.2 (5*0.2=1)
    private float mSphereGeneratingNormalWarp = 0f;
    //控制球形渐变为qvivo变形的归一化进度
    private float mSphereFadeNormalWarp = 0f;
    private static final int KEY_FRAME_COUNT = 5; // 关键帧数量
    private static final float KEY_FRAME_INTERVAL = 1f / KEY_FRAME_COUNT; // 每0.2为一周期，不断循环

    /***************************
     * animation effect
     **************************/
    private static final float DESIGN_ICON_BLUR_RADIUS = 20f;
    private Animation mEnterGeneratingAnim = null;
    private Animation mExitGeneratingAnim = null;
    private final SpringInterpolator mEnterGeneratingAnimSpringInterpolator = new SpringInterpolator(0, 1, 0.8f, 0);
    private final SpringInterpolator mExitGeneratingAnimSpringInterpolator = new SpringInterpolator(0, 1, 0.8f, 0);
    /**
     * Last capped spring values. The callbacks turn them into per-frame deltas, and startAnimation
     * resets them before each run.
     */
    private float mLastEnterAnimValue = 0;
    private float mLastExitAnimValue = 0;

    /**
     * Width in px the design radii refer to; radii scale by width / 72.
     */
    private static final float DESIGN_WIDTH = 72f;

    public void init(Bitmap bitmap) {
        if (mSphereNode != null)
            return;
        mIconBitmap = bitmap;
        createIconNode();
        createSphereNode();

        // Sizes come only from this listener, so before the first size change the nodes keep their
        // defaults.
        setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            mSphereShader.setCanvasSize(width, height);
            mSphereNode.setSize(width, height);
            // Each blur node is 400 px larger than the view in both dimensions and sits at -200,
            // so the blur has room to spread past the view's edges.
            mSphereBlurNode.setSize(width + BLUR_EXT_SIZE * 2, height + BLUR_EXT_SIZE * 2); // 根据设计稿获得相对view宽度的模糊半径px
            // At width 144 this is (144 / 72) * 6 = 12 px; the icon's maximum radius below becomes
            // (144 / 72) * 20 = 40 px.
            mSphereBlurNode.setBlurRadius((width / DESIGN_WIDTH) * mSphereDesignBlurRadius);

            mGeneratingIconShader.setCanvasSize(width, height);
            mIconNode.setSize(width, height);
            mIconBlurNode.setSize(width + BLUR_EXT_SIZE * 2, height + BLUR_EXT_SIZE * 2);
            mIconMaxBlurRadius = (width / DESIGN_WIDTH) * DESIGN_ICON_BLUR_RADIUS; // 获得相对view宽度的模糊半径px
            // Reapplies the current normalised blur, so a resize mid-animation keeps the same
            // relative amount.
            mIconBlurNode.setBlurRadius(mIconMaxBlurRadius * mIconNormalBlurRadius);
        });
        // Registered after the nodes exist, because every callback writes to the shaders and blur
        // nodes.
        addEnterGeneratingAnim();
        addGeneratingAnim();
        addExitGeneratingAnim();
    }

    private void createIconNode() {
        mGeneratingIconShader = new GeneratingIconShader(mContext);
        mGeneratingIconShader.setAlpha(1f);
        mGeneratingIconShader.setTexSize(mIconBitmap.getWidth(), mIconBitmap.getHeight());
        // CLAMP tiling repeats edge pixels past the bitmap instead of tiling it when the shader
        // samples outside.
        mGeneratingIconShader.setInputShader("uTex", new BitmapShader(mIconBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mGeneratingIconShader.setScale(mIconScale); // 设置放缩比
        Paint paint = new Paint();
        paint.setShader(mGeneratingIconShader);
        mIconNode = new CanvasRender.RectNode(paint);
        // The +200 offset inside a blur node placed at -200 puts the rect at the view origin.
        mIconNode.setPosition(BLUR_EXT_SIZE, BLUR_EXT_SIZE);

        mIconBlurNode = new CanvasRender.BlurNode(1f, 0f);
        mIconBlurNode.setPosition(-BLUR_EXT_SIZE, -BLUR_EXT_SIZE);
        mIconBlurNode.handleZeroBlurRadius(true);
        mIconBlurNode.addNode(mIconNode);
        addNode(mIconBlurNode);
    }

    private void createSphereNode() {
        mSphereShader = new GeneratingCtrlShader(mContext);
        mSphereShader.setBgColor(mBgColor);
        mSphereShader.setScale(mSphereScale);
        for (CircleRenderParams circle : mCircles) {
            // Each circle's progress starts at 0, so index 0 and t 0 push keyframe 0 to the shader
            // before any animation runs.
            circle.update(mSphereShader, 0);
        }
        Paint paint = new Paint();
        paint.setShader(mSphereShader);
        mSphereNode = new CanvasRender.RectNode(paint);
        mSphereNode.setPosition(BLUR_EXT_SIZE, BLUR_EXT_SIZE);

        mSphereBlurNode = new CanvasRender.BlurNode(4f, mSphereDesignBlurRadius);
        mSphereBlurNode.setPosition(-BLUR_EXT_SIZE, -BLUR_EXT_SIZE);
        mSphereBlurNode.handleZeroBlurRadius(true);
        mSphereBlurNode.addNode(mSphereNode);
        addNode(mSphereBlurNode);
    }


    private void addEnterGeneratingAnim() {
        mEnterGeneratingAnim = this.addAnimation(5001,
                new Animation(0, 2000, mEnterGeneratingAnimSpringInterpolator, value -> {
                    // Example: values 0.3 then 0.5 give a delta of 0.2. An overshoot to 1.05 is
                    // capped to 1 and gives 0.5. A spring fall back to 0.98 then gives -0.02,
                    // which moves every field slightly backward.
                    float deltaValue = Math.min(1f, value) - mLastEnterAnimValue;
                    mLastEnterAnimValue = Math.min(1f, value);

                    // Over a full run the deltas add up to 1, so icon alpha goes 1 to 0, blur 0 to
                    // 1, and scale 1 to 0.7 (a 0.3 change with MIN_SCALE 0.7).
                    mIconAlpha = Math.max(0f, mIconAlpha - deltaValue);
                    mGeneratingIconShader.setAlpha(mIconAlpha);
                    mIconNormalBlurRadius = Math.min(1f, mIconNormalBlurRadius + deltaValue);
                    // Spring overshoot can push value above 1, so the delta is taken from value
                    // capped at 1. The clamps on each field stop the icon and sphere from passing
                    // their end states.
                    mIconScale = Math.max(MIN_SCALE, mIconScale - deltaValue * (1f - MIN_SCALE));
                    mGeneratingIconShader.setScale(mIconScale);
                    mIconBlurNode.setBlurRadius(mIconMaxBlurRadius * mIconNormalBlurRadius);

                    // The sphere mirrors the icon: alpha 0 to 1 and scale MIN_SCALE to 1.
                    mSphereAlpha = Math.min(1f, mSphereAlpha + deltaValue);
                    mSphereShader.setAlpha(mSphereAlpha);
                    mSphereScale = Math.min(1f, mSphereScale + deltaValue * (1f - MIN_SCALE));
                    mSphereShader.setScale(mSphereScale);
                }));
    }

    private void addGeneratingAnim() {
        Animation generatingAni = new Animation(0, 10000, (value, time) -> {
            // Frames with value 0 change nothing.
            if (value > 0f) {
                // time / 10000 is used as an increment that each circle and the warp add into
                // their own running progress.
                float normalTime = time / 10000f;
                for (CircleRenderParams circle : mCircles) {
                    circle.update(mSphereShader, normalTime);
                }
                if(mSphereFadeNormalWarp < 1f){ // 小球第1周期的动画，渐变而不是直接变形
                    //小球到qvivo的渐变过程的归一化进度
                    final float sphereEnterGeneratingNormalWarp = normalTime * 12.5f;
                    updateSphereEnterGeneratingWarp(sphereEnterGeneratingNormalWarp);
                } else{
                    updateSphereGeneratingWarp(normalTime);
                }
            }
        });
        generatingAni.setRepeat(2, -1);
        this.addAnimation(5002, generatingAni);
    }

    private void addExitGeneratingAnim() {
        mExitGeneratingAnim = this.addAnimation(5003,
                new Animation(0, 800, mExitGeneratingAnimSpringInterpolator, value -> {
                    // The same capped-delta scheme as the enter animation, run in reverse, so the
                    // exit starts from wherever enter or generating left the fields.
                    float adjustValue = Math.min(1f, value) - mLastExitAnimValue;
                    mLastExitAnimValue = Math.min(1f, value);

                    mIconAlpha = Math.min(1f, mIconAlpha + adjustValue);
                    mGeneratingIconShader.setAlpha(mIconAlpha);
                    mIconScale = Math.min(1f, mIconScale + adjustValue * (1f - MIN_SCALE));
                    mGeneratingIconShader.setScale(mIconScale);
                    mIconNormalBlurRadius = Math.max(0f, mIconNormalBlurRadius - adjustValue);
                    mIconBlurNode.setBlurRadius(mIconMaxBlurRadius * mIconNormalBlurRadius);

                    mSphereAlpha = Math.max(0f, mSphereAlpha - adjustValue);
                    mSphereShader.setAlpha(mSphereAlpha);
                    mSphereScale = Math.max(MIN_SCALE, mSphereScale - adjustValue * (1f - MIN_SCALE));
                    mSphereShader.setScale(mSphereScale);
                    for (CircleRenderParams circle : mCircles) {
                        // The exit flag makes each circle ease from its recorded state toward
                        // keyframe 0 instead of advancing the loop.
                        circle.update(mSphereShader, adjustValue, true);
                    }
                    updateSphereExitGeneratingWarp(adjustValue);
                }));
    }

    /**
     * Scales warp row 0 by the fade progress. At progress 0.5, mWarp[0] is 0.22 * 0.5 = 0.11.
     */
    private void updateSphereEnterGeneratingWarp(float adjustValue) {
        mSphereFadeNormalWarp = Math.min(1f, mSphereFadeNormalWarp + adjustValue);
        mWarp[0] = mWarps[0][0] * mSphereFadeNormalWarp;
        mWarp[1] = mWarps[0][1] * mSphereFadeNormalWarp;
        mWarp[2] = mWarps[0][2] * mSphereFadeNormalWarp;
        mWarp[3] = mWarps[0][3] * mSphereFadeNormalWarp;
        // Recording on every frame means an exit during the fade starts from the partly faded
        // warp.
        recordExitAniStartWarpValue();
        mSphereShader.setWarp(mWarp);
    }

    private void updateSphereGeneratingWarp(float normalTime) {
        // 获取当前关键帧索引和插值比例
        mSphereGeneratingNormalWarp += normalTime;
        // Only one 1 is subtracted. At exactly 1 nothing is subtracted, but index becomes 5, the
        // modulo maps it to keyframe 0 and t is 0, so the result matches progress 0.
        if (mSphereGeneratingNormalWarp > 1) {
            mSphereGeneratingNormalWarp = mSphereGeneratingNormalWarp - 1;
        }
        int index = (int) Math.floor(mSphereGeneratingNormalWarp / KEY_FRAME_INTERVAL);
        int curIndex = index % KEY_FRAME_COUNT;
        int nextIndex = (index + 1) % KEY_FRAME_COUNT;
        // Example: progress 0.5 gives index 2 and t = (0.5 - 0.4) * 5 = 0.5, halfway between rows
        // 2 and 3. Keyframe 4 blends into 0, which keeps the loop continuous.
        float t = (mSphereGeneratingNormalWarp - index * KEY_FRAME_INTERVAL) * KEY_FRAME_COUNT; // 归一化到[0,1]

        // 插值计算 mWarp
        mWarp[0] = mWarps[curIndex][0] + (mWarps[nextIndex][0] - mWarps[curIndex][0]) * t;
        mWarp[1] = mWarps[curIndex][1] + (mWarps[nextIndex][1] - mWarps[curIndex][1]) * t;
        mWarp[2] = mWarps[curIndex][2] + (mWarps[nextIndex][2] - mWarps[curIndex][2]) * t;
        mWarp[3] = mWarps[curIndex][3] + (mWarps[nextIndex][3] - mWarps[curIndex][3]) * t;
        recordExitAniStartWarpValue();
        mSphereShader.setWarp(mWarp);
    }

    private void updateSphereExitGeneratingWarp(float adjustValue) {
        // Fade progress drops by the same deltas as the exit spring. From 1 it reaches 0 exactly
        // when the capped value reaches 1, which takes the warp to 0 and lets the next generating
        // run fade in again.
        mSphereFadeNormalWarp = Math.max(0f, mSphereFadeNormalWarp - adjustValue);
        mWarp[0] = mExitAniStartWarp[0] * mSphereFadeNormalWarp;
        mWarp[1] = mExitAniStartWarp[1] * mSphereFadeNormalWarp;
        mWarp[2] = mExitAniStartWarp[2] * mSphereFadeNormalWarp;
        mWarp[3] = mExitAniStartWarp[3] * mSphereFadeNormalWarp;
        mSphereShader.setWarp(mWarp);
    }

    /**
     * Copies the warp last sent to the shader, so the exit scales down from what was on screen.
     */
    private void recordExitAniStartWarpValue(){
        mExitAniStartWarp[0] = mWarp[0];
        mExitAniStartWarp[1] = mWarp[1];
        mExitAniStartWarp[2] = mWarp[2];
        mExitAniStartWarp[3] = mWarp[3];
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer is widened by 200 px on every side to match the blur nodes, so blur spreading
        // past the view is kept. canvas.restore below pops it.
        canvas.saveLayer(getLeft() - BLUR_EXT_SIZE, getTop() - BLUR_EXT_SIZE,
                getRight() + BLUR_EXT_SIZE, getBottom() + BLUR_EXT_SIZE, null, Canvas.ALL_SAVE_FLAG);
        if (DebugUtils.isEnableEffectParamsDebug()) {
            // In debug mode the properties are read on every frame and override brightness and
            // blur radius, falling back to the current values when unset.
            mSphereBlurNodeBrightness = Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.generatingctrl.brightness", mSphereBlurNodeBrightness + ""));
            mSphereBlurNode.setAlpha(mSphereBlurNodeBrightness);
            mSphereDesignBlurRadius = SystemProperties.getInt("persist.debug.systemeffect.generatingctrl.blurradius",mSphereDesignBlurRadius); // 使用SystemProperties设置模糊半径
            mSphereBlurNode.setBlurRadius((mCanvasWidth / DESIGN_WIDTH) * mSphereDesignBlurRadius);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void startAnimation(int id) {
        switch (id) {
            case 5001:
                debugText("ENTER_GENERATING");
                mLastEnterAnimValue = 0f;

                // Resetting progress makes the loop pick up at warp row 0, the row the enter fade
                // ends on.
                mSphereGeneratingNormalWarp = 0f;

                this.play(5001);
                // The generating loop runs alongside the enter animation, so circles already move
                // while the sphere fades in.
                this.playTogether(5002);
                break;
            case 5002:
                debugText("GENERATING");
                // Starting 5002 directly snaps icon and sphere to the enter animation's end state
                // instead of animating to it.
                mIconAlpha = 0f;
                mGeneratingIconShader.setAlpha(mIconAlpha);
                mIconScale = MIN_SCALE;
                mGeneratingIconShader.setScale(mIconScale);
                mIconNormalBlurRadius = 1f;
                mIconBlurNode.setBlurRadius(mIconMaxBlurRadius * mIconNormalBlurRadius);

                mSphereAlpha = 1f;
                mSphereShader.setAlpha(mSphereAlpha);
                mSphereScale = 1f;
                mSphereShader.setScale(mSphereScale);

                this.play(5002);
                break;
            case 5003:
                debugText("EXIT_GENERATING");
                mLastExitAnimValue = 0f;

                // Each circle captures its current axis and angle and clears its exit progress
                // before the exit eases them.
                for (CircleRenderParams circle : mCircles) {
                    circle.recordExitAniStartValue();
                }

                mSphereGeneratingNormalWarp = 0f;

                this.play(5003);
                break;
        }
    }

    /**
     * 👇👇👇以下为调试用接口,动态调整控件效果👇👇👇
     */
    public int getSphereBlurRadius() {
        return mSphereDesignBlurRadius;
    }

    /**
     * Rescales the design radius by the current canvas width, as the size listener does.
     */
    public void setSphereBlurRadius(int mSphereDesignBlurRadius) {
        this.mSphereDesignBlurRadius = mSphereDesignBlurRadius;
        mSphereBlurNode.setBlurRadius((mCanvasWidth / DESIGN_WIDTH) * mSphereDesignBlurRadius);
        redraw();
    }

    public int getSphereBgColor() {
        // Uses the float overload of Color.argb, because the channels are stored as 0..1 floats.
        return Color.argb(mBgColor[3], mBgColor[0], mBgColor[1], mBgColor[2]);
    }

    public void setSphereBgColor(int color) {
        mBgColor[0] = Color.red(color) / 255f;
        mBgColor[1] = Color.green(color) / 255f;
        mBgColor[2] = Color.blue(color) / 255f;
        mBgColor[3] = Color.alpha(color) / 255f;
        // mBgColor is updated in place, so getSphereBgColor returns the new value at once.
        mSphereShader.setBgColor(mBgColor);
    }

    public int getCircleColor(int index) {
        return Color.argb(mCircles[index].mColor[3], mCircles[index].mColor[0], mCircles[index].mColor[1], mCircles[index].mColor[2]);
    }

    public void setCircleColor(int index, int color) {
        mCircles[index].mColor[0] = Color.red(color) / 255f;
        mCircles[index].mColor[1] = Color.green(color) / 255f;
        mCircles[index].mColor[2] = Color.blue(color) / 255f;
        mCircles[index].mColor[3] = Color.alpha(color) / 255f;

        // mColor is changed in place, and update resends it every frame, so the change lasts.
        mSphereShader.setCircleColor(index, mCircles[index].mColor);
        redraw();
    }

    public float getCircleAngle(int index, int count) {
        return mCircles[index].mAngleArr[count];
    }

    public void setCircleAngle(int index, int count, float angle) {
        // The next loop frame recomputes mAngle from the keyframes, so only the keyframe entry
        // lasts once animation runs.
        mCircles[index].mAngle = angle;
        mCircles[index].mAngleArr[count] = angle;
        mSphereShader.setCircleAngle(index, angle);
        redraw();
    }

    public float getCircleGradientSize(int index) {
        return mCircles[index].mGradientSize;
    }

    public void setCircleGradientSize(int index, float gradientSize) {
        mCircles[index].mGradientSize = gradientSize;
        mSphereShader.setCircleGradientSize(index, gradientSize);
        redraw();
    }

    public float[] getCircleDir(int index, int count) {
        // Returns the live keyframe array, so changing it changes the animation.
        return mCircles[index].mDirArr[count];
    }

    public void setCircleDir(int index, int count, float[] dir) {
        // The copies keep later changes to the caller's array out of these fields.
        mCircles[index].mDir = new float[]{dir[0], dir[1], dir[2]};
        mCircles[index].mDirArr[count] = new float[]{dir[0], dir[1], dir[2]};
        mSphereShader.setCircleDir(index, dir);
        redraw();
    }

    public void hideCircle(int index, int count) {
        mSphereShader.hideCircle(index, count);
        redraw();
    }

    public float[] getWarp(int count) {
        // Returns the live row, so changing it changes the keyframe.
        return mWarps[count];
    }

    public void setWarp(int index, float[] warp) {
        mWarps[index] = new float[]{warp[0], warp[1], warp[2], warp[3]};
        // The warp goes to the shader at once, but the next warp update replaces it with
        // interpolated keyframe values.
        mSphereShader.setWarp(warp);
        redraw();
    }

    public void setMinScale(float minScale) {
        // MIN_SCALE is static, so this changes it for every instance. It affects only later scale
        // steps and clamps, not an mSphereScale already set.
        MIN_SCALE = minScale;
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    public void setEnterAnimInterpolatorValue(float[] r) {
        // Expects at least four values, passed to the new interpolator in order.
        mEnterGeneratingAnim.setInterpolator(new SpringInterpolator(r[0], r[1], r[2], r[3]));
    }

    public void setExitAnimInterpolatorValue(float[] r) {
        mExitGeneratingAnim.setInterpolator(new SpringInterpolator(r[0], r[1], r[2], r[3]));
    }

    /**
     * 返回球模糊节点的不透明度
     */
    @Deprecated
    public float getBrightness() {
        // Updated only in draw while effect-parameter debugging is on.
        return mSphereBlurNodeBrightness;
    }

    @Override
    public void onDebug(int funcId, Object... params) {
        switch (funcId) {
            case EffectOp.GENERATING_GET_OBJECT:
                // params[0] must be a GeneratingCtrlEffect array; its first slot receives this
                // instance, so a caller can get the effect back.
                GeneratingCtrlEffect[] effectArr = (GeneratingCtrlEffect[]) params[0];
                effectArr[0] = this;
                break;
        }
    }

    private void debugText(String text) {
        if (DebugUtils.isEnableDrawDebugText()) {
            setDebugText(text);
            // Places the label at the canvas centre.
            setDebugTextPos(mCanvasWidth / 2f, mCanvasHeight / 2f);
        }
    }

    /**
     * 圆着色器所需参数的封装，相匹配的着色器为GeneratingCtrlShader
     */
    private static class CircleRenderParams {
        public float[] mColor;  //圆的颜色
        public float[][] mDirArr; //圆的转动轴动画参数组
        public float[] mAngleArr; //圆的随方向变动的旋转角度
        private float mGradientSize; //渐变圆斜率大小
        public int mIndex;  //圆在着色器中的索引

        public float[] mDir = new float[3];
        public float mAngle;

        /**
         * Running loop progress in 0..1. It wraps at 1 and is not reset by startAnimation, so each
         * circle continues where it last stopped.
         */
        private float mNormalTime;//动画的归一化进度
        private float mExitNormalTime;//退出动画的归一化进度
        public float[] mExitAniStartDir = new float[3];
        public float mExitAniStartAngle;

        /**
         * The arrays are stored by reference, so the debug setters that change mColor in place
         * change what update sends.
         */
        public CircleRenderParams(int index, float[] color, float[][] dirArr, float[] angleArr, float gradientSize) {
            mIndex = index;
            mColor = color;
            mDirArr = dirArr;
            mAngleArr = angleArr;
            mGradientSize = gradientSize;
        }

        public void update(GeneratingCtrlShader generatingCtrlShader, float normalTime){
            update(generatingCtrlShader, normalTime, false);
        }

        public void update(GeneratingCtrlShader generatingCtrlShader, float normalTime, boolean exitAnimRunning) {
            if (!exitAnimRunning) {
                mNormalTime += normalTime;
                if (mNormalTime > 1) {
                    mNormalTime = mNormalTime - 1;
                }
                // Example: progress 0.9 gives index 4, next keyframe 0, and t = (0.9 - 0.8) * 5 =
                // 0.5.
                int index = (int) Math.floor(mNormalTime / KEY_FRAME_INTERVAL);
                int curIndex = index % KEY_FRAME_COUNT;
                int nextIndex = (index + 1) % KEY_FRAME_COUNT;
                float t = (mNormalTime - index * KEY_FRAME_INTERVAL) * KEY_FRAME_COUNT; // 归一化到[0,1]
                // 插值计算 mDir
                mDir[0] = mDirArr[curIndex][0] + (mDirArr[nextIndex][0] - mDirArr[curIndex][0]) * t;
                mDir[1] = mDirArr[curIndex][1] + (mDirArr[nextIndex][1] - mDirArr[curIndex][1]) * t;
                mDir[2] = mDirArr[curIndex][2] + (mDirArr[nextIndex][2] - mDirArr[curIndex][2]) * t;
                // 插值计算 mAngle
                mAngle = mAngleArr[curIndex] + (mAngleArr[nextIndex] - mAngleArr[curIndex]) * t;
            } else {
                // Exit progress adds up the exit deltas, capped at 1, and blends linearly from the
                // recorded axis and angle to keyframe 0.
                mExitNormalTime = Math.min(1, mExitNormalTime + normalTime);
                mDir[0] = mExitAniStartDir[0] + (mDirArr[0][0] - mExitAniStartDir[0]) * mExitNormalTime;
                mDir[1] = mExitAniStartDir[1] + (mDirArr[0][1] - mExitAniStartDir[1]) * mExitNormalTime;
                mDir[2] = mExitAniStartDir[2] + (mDirArr[0][2] - mExitAniStartDir[2]) * mExitNormalTime;
                mAngle = mExitAniStartAngle + (mAngleArr[0] - mExitAniStartAngle) * mExitNormalTime;
            }
            // Colour, axis and angle are sent on every call, so changes to mColor show on the next
            // frame.
            generatingCtrlShader.setCircleDir(mIndex, mDir);
            generatingCtrlShader.setCircleAngle(mIndex, mAngle);
            generatingCtrlShader.setCircleColor(mIndex, mColor);
            if (mIndex < CIRCLE_COUNT)
                generatingCtrlShader.setCircleGradientSize(mIndex, mGradientSize);
        }

        public void recordExitAniStartValue(){
            // Clearing exit progress makes the blend start from the values recorded here.
            mExitNormalTime = 0;
            mExitAniStartDir[0] = mDir[0];
            mExitAniStartDir[1] = mDir[1];
            mExitAniStartDir[2] = mDir[2];
            mExitAniStartAngle = mAngle;
        }
    }
}

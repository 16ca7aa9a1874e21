/*
 * Computes per-frame data for a ball-based color shader: ball positions and radii, ball colors and
 * a background color. It takes a color plate and ball layout from the shared
 * BallColorShaderManager and wraps them in a TransformFunction, which evaluates them at a time t
 * in a 200000-unit cycle. Each update(t) copies its output into flat arrays that the getters
 * return; those arrays are reused and overwritten by every update. A plate change links the new
 * TransformFunction to the previous one, so for CHANGE_PLATE_ANIM_TIME units after the start t the
 * output blends from the old plate to the new one. Setters for screen size, fixed-size mode and
 * icon mode re-fetch the layout and rebuild the current function, keeping that link and the start
 * t.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.bean.BaseColorBall;
import com.vivo.systemlighteffect.bean.ColorPlate;

import java.util.Arrays;

/**
 * 底层色球算法数据更新处理
 **/
public class BallColorShaderHelper {
    private static final String TAG = "BallColorShaderHelper";
    // 色盘切换动画时间
    static final int CHANGE_PLATE_ANIM_TIME = 1000;
    // 色盘切换后曲线延时执行时间
    static final int CHANGE_PLATE_TEMPORARY_DELAY_TIME = 1000;
    private Context mContext;
    private final BallColorShaderManager mManager;
    /**
     * Part of the color filter lookup key, together with mColorMode and mEnableHdr; it stays 0
     * until setEffectEnv is called.
     */
    private int mRequestScene = 0;
    // 屏幕状态（大、小、不连续）
    private int mScreenState;
    /**
     * Plate the current TransformFunction was built from; changeColorPlate and the debug methods
     * replace it.
     */
    private ColorPlate mColorPlate;
    /**
     * Id of the current plate, used only as part of the filter key; it can differ from mColorPlate
     * after a rejected animated change.
     */
    private int mColorMode;
    /**
     * Only its ring length is read, in changeColorPlate, to decide whether the old and new plates
     * can be blended.
     */
    private ColorPlate mLastColorPlate;
    /**
     * Always BALL_NUM_MAX long; each layout is copied in up to that length, so a shorter layout
     * leaves the trailing entries as they were.
     */
    private final BaseColorBall mColorBalls[];
    // 当前转换函数
    TransformFunction mNowTransFormFunction;
    // 上一次转换函数
    TransformFunction mLastTransFormFunction;
    // mainShader位置半径数据[ballnum][ centerX, centerY, r ]
    private final float[] mBallPosAndR;
    // mainShader颜色更新数据[ballnum][ r, g, b ]
    private final float[] mBallColor;
    // maskShader背景颜色[ r, g, b ]
    private final float[] mRgb3 = {0.0f, 0.0f, 0.0f};
    // 颜色滤镜
    private BallColorShaderManager.ColorFilter mColorFilter;
    /**
     * Starts from the device HDR support and is then overridden by setEffectEnv.
     */
    private boolean mEnableHdr;
    // 换色球消息
    private final Handler mHandler;
    /**
     * At most one delayed plate revert is pending; it is kept so a later plate change can cancel
     * it.
     */
    private Runnable mHandReplacePlateRunnable = null;
    // 折叠屏色盘色球个数
    public static final int BALL_NUM_FOLD = 8;
    // 换色盘动画临时色球最大个数
    public static final int BALL_NUM_MAX = BALL_NUM_FOLD;
    // 普通机色盘色球个数
    public static final int BALL_NUM_NORMAL = 6;
    // 色盘缩放尺寸
    private float mPlateScale = 1.0f;
    // 无效 t
    private static final int INVALID_CHANGE_PLATE_T = -1;
    // 色盘更改时 t
    private int mChangePlateT = INVALID_CHANGE_PLATE_T;
    // 高斯模糊参数
    private float mBlurRadius = 39.0f;
    
    // 色球插值功能开关（默认开启）
    private boolean mEnableInterpolation = true;
    
    // 固定尺寸模式
    private boolean mFixedSizeMode = false;
    // 固定尺寸模式下的图层宽度
    private int mFixedSizeModeViewWidth = 0;
    
    
    // 区域模式
    protected boolean mEnableRegionMode = false;
    // 区域模式旋转角度（圆盘图旋转角度，色彩表跟随旋转）
    private float mColorTableRotationAngle = 0.0f;
    // 区域模式色彩表中心X坐标（像素坐标）
    private float mRegionModeColorTableCenterX = 0.0f;
    // 区域模式色彩表中心Y坐标（像素坐标）
    private float mRegionModeColorTableCenterY = 0.0f;
    
    // 图标模式标志（AppIcon专用）
    private boolean mIconMode = false;

    
    
    /**
     * The screen size and screen state are pushed to the manager before the plate, filter and
     * layout are fetched. The first TransformFunction has no predecessor and a start t of 0, so it
     * never blends.
     */
    public BallColorShaderHelper(Context context, int colorPlateId, float plateScale) {
        mContext = context;
        mManager = BallColorShaderManager.getInstance();

        // 设置当前屏幕宽高
        Point p = ScreenUtils.getRealScreenPoint(mContext);
        mManager.setScreenWidth(p.x);
        mManager.setScreenHeight(p.y);
        mScreenState = ScreenUtils.getScreenState(mContext);
        mManager.changeScreenState(mScreenState);

        // Bound to the main looper, so the delayed revert posted by changeColorPlate runs on the
        // main thread.
        mHandler = new Handler(Looper.getMainLooper());

        // 设置初始色盘
        mColorPlate = mManager.getColorPlate(colorPlateId);
        mColorMode = colorPlateId;

        // 设置初始颜色滤镜
        mEnableHdr = ViewHdrUtils.isSupportHdr();
        mColorFilter = mManager.getPlateColorFilter(
                new BallColorShaderManager.ColorFilterKey(mRequestScene, mColorMode, mEnableHdr));

        // 设置上一次色盘
        mLastColorPlate = mColorPlate;
        mPlateScale = plateScale;

        // 设置当前使用色球
        mColorBalls = new BaseColorBall[BallColorShaderHelper.BALL_NUM_MAX];
        // Ids 301 and 302 select the weak-color variant of the base layout.
        BaseColorBall baseColorBalls[] = mManager.getBaseColorBalls(isWeakColor(colorPlateId));
        System.arraycopy(baseColorBalls, 0, mColorBalls, 0, Math.min(baseColorBalls.length, mColorBalls.length));

        // 设置当前转换函数
        mNowTransFormFunction = new TransformFunction(this, null, BallColorShaderHelper.BALL_NUM_MAX,
                mColorPlate, mColorBalls, 0);
        mLastTransFormFunction = null;
        
        // 更新数据构造
        mBallPosAndR = new float[BallColorShaderHelper.BALL_NUM_MAX * 3];
        mBallColor = new float[BallColorShaderHelper.BALL_NUM_MAX * 3];
    }
    
    /**
     * 实时数据更新
     * @param t 时间轴，范围[0-200000)
     */
    public void update(int t) {
        // 更新数据转换函数
        mNowTransFormFunction.transform(t);
        // 色球颜色及原始数据更新
        updateBallPosAndR();
        // Colors and background are read only after transform(t) has refilled the current
        // function's arrays for this t, so this order must be kept.
        updateBallColor();
        updateBackColor();
    }
    
    /**
     * 更新色球原始位置、半径数据（无缩放）
     */
    private void updateBallPosAndR() {
        // getBallNum() is 6 or 8 while the output arrays hold 8 balls; in the 6-ball case slots 6
        // and 7 keep their older values.
        for (int i = 0; i < getBallNum(); i++) {
            float centerX = mNowTransFormFunction.centerXyr[i][0];
            float centerY = mNowTransFormFunction.centerXyr[i][1];
            float radius = mNowTransFormFunction.centerXyr[i][2];
            
            // Rotation and offset are applied only when region mode and fixed-size mode are both
            // on and a positive view width is set.
            if (mEnableRegionMode && mFixedSizeMode && mFixedSizeModeViewWidth > 0) {
                float[] transformedPos = applyRegionRotationAndOffset(centerX, centerY);
                centerX = transformedPos[0];
                centerY = transformedPos[1];
            }
            
            // These entries are the same objects held in the current function's nowColorBalls,
            // because Arrays.copyOf copies only references.
            mColorBalls[i].centerX = centerX;
            mColorBalls[i].centerY = centerY;
            mColorBalls[i].radius = radius;

            // A zero scale is stored back as 1, which prevents division by zero; it also changes
            // what getPlateScale returns afterwards.
            if (mPlateScale == 0.0f) {
                mPlateScale = 1.f;
            }
            // 色球原始位置、半径数据更新
            mBallPosAndR[i * 3 + 0] = mColorBalls[i].centerX  / mPlateScale;
            mBallPosAndR[i * 3 + 1] = mColorBalls[i].centerY  / mPlateScale;
            mBallPosAndR[i * 3 + 2] = mColorBalls[i].radius  / mPlateScale;
        }
    }
    
    /**
     * 应用区域模式的旋转和中心偏移变换
     */
    private float[] applyRegionRotationAndOffset(float localX, float localY) {
        // A new two-element array is returned on each call, once per ball per frame.
        float result[] = new float[2];
        
        // 圆盘图局部坐标系中心
        float viewCenterX = mFixedSizeModeViewWidth / 2.0f;
        // The view height is the width times 2.2222223, truncated to int. For width 450 the
        // product truncates to 1000, which gives a center of (225, 500).
        float viewCenterY = (int) (mFixedSizeModeViewWidth * 2.2222223f) / 2.0f;
        
        float cosA, sinA;
        // Angles within 0.01 degrees skip the trigonometry and use the identity rotation.
        if (Math.abs(mColorTableRotationAngle) > 0.01f) {
            double rad = Math.toRadians(mColorTableRotationAngle);
            cosA = (float) Math.cos(rad);
            sinA = (float) Math.sin(rad);
        } else {
            cosA = 1.0f;
            sinA = 0.0f;
        }
        
        // 相对于视图中心的坐标
        float relX = localX - viewCenterX;
        float relY = localY - viewCenterY;
        
        // The y term is negated, so at angle 0 the result is (relX, -relY). For width 450, the
        // local point (225, 400) has a relative position of (0, -100) and becomes (0, 100) before
        // the offset is added.
        float rotatedRelX = relX * cosA + relY * sinA;
        float rotatedRelY = relX * sinA - relY * cosA;
        
        // 应用色彩表中心偏移得到最终坐标
        float finalX = rotatedRelX + mRegionModeColorTableCenterX * mPlateScale;
        float finalY = rotatedRelY + mRegionModeColorTableCenterY * mPlateScale;
        
        result[0] = finalX;
        result[1] = finalY;
        return result;
    }
    
    /**
     * 更新色球颜色数据
     */
    private void updateBallColor() {
        // Only the first getBallNum() triples are refreshed.
        for (int i = 0; i < getBallNum(); i++) {
            float[] rgb = mNowTransFormFunction.rgb[i];
            mBallColor[i * 3 + 0] = rgb[0];
            mBallColor[i * 3 + 1] = rgb[1];
            mBallColor[i * 3 + 2] = rgb[2];
        }
    }
    
    /**
     * 更新背景颜色数据
     */
    private void updateBackColor() {
        // backColor may be the plate's own array or a freshly mixed one; copying it into mRgb3
        // gives callers a single array that does not change identity.
        float[] mixedRgbColor = mNowTransFormFunction.backColor;
        mRgb3[0] = mixedRgbColor[0];
        mRgb3[1] = mixedRgbColor[1];
        mRgb3[2] = mixedRgbColor[2];
    }
    
    /**
     * 获取色球位置、半径数据（3 float per ball）
     */
    public float[] getBallPosAndR() {
        // Returns the live array of BALL_NUM_MAX*3 floats, which the next update overwrites.
        return mBallPosAndR;
    }
    
    /**
     * 获取色球颜色数据（3 float per ball）
     */
    public float[] getBallColor() {
        return mBallColor;
    }
    
    /**
     * 获取当前背景颜色（3 float）
     */
    public float[] getBackcolor() {
        return mRgb3;
    }
    
    /**
     * 获取当前色盘
     */
    public ColorPlate getCurrentColorPlate() {
        return mColorPlate;
    }
    
    /**
     * 获取当前颜色滤镜
     */
    public BallColorShaderManager.ColorFilter getCurrentColorFilter() {
        return mColorFilter;
    }
    
    /**
     * 设置当前色盘缩放尺寸
     */
    public void setCurrentColorPlateScale(float scale) {
        // A scale of 0 is turned into 1 at the next update. setIconMode also uses this setter.
        mPlateScale = scale;
    }
    
    /**
     * 设置区域模式开关
     * @param enable true 为开启区域模式，false 为关闭区域模式
     */
    public void setRegionModeEnable(boolean enable) {
        // Has an effect only together with fixed-size mode and a positive view width; see
        // updateBallPosAndR.
        mEnableRegionMode = enable;
    }
    
    /**
     * 设置区域模式旋转角度
     * @param angle 旋转角度（度）
     */
    public void setRegionModeColorTableRotationAngle(float angle) {
        // Angle in degrees; anything within 0.01 of zero is treated as no rotation.
        mColorTableRotationAngle = angle;
    }
    
    /**
     * 设置区域模式中心偏移量
     */
    public void setRegionModeColorTableCenter(float offsetX, float offsetY) {
        // Pixel values, which applyRegionRotationAndOffset multiplies by the plate scale.
        mRegionModeColorTableCenterX = offsetX;
        mRegionModeColorTableCenterY = offsetY;
    }
    
    /**
     * 设置特效环境
     * @param isBlur 未使用
     * @param enableHdr hdr 开关
     * @param requestScene 请求场景, 区分颜色过滤
     */
    public void setEffectEnv(boolean isBlur, boolean enableHdr, int requestScene) {
        // isBlur is ignored. The filter is fetched again because the HDR flag and the scene are
        // both part of its key.
        mEnableHdr = enableHdr;
        mRequestScene = requestScene;
        mColorFilter = mManager.getPlateColorFilter(
                new BallColorShaderManager.ColorFilterKey(mRequestScene, mColorMode, mEnableHdr));
    }

    /**
     * 获取色球个数
     * @return mainColorBallNum
     */
    public int getBallNum() {
       // Screen state 0 or icon mode gives 6 balls; every other state gives 8.
       return (mScreenState == 0 || mIconMode)
               ? BALL_NUM_NORMAL : BALL_NUM_MAX;
    }

    /**
     * 获取当前色盘缩放尺寸
     * @return 色球缩放尺寸
     */
    public float getPlateScale() {
        return mPlateScale;
    }

    /**
     * 设置模糊半径参数
     * @param blurRadius 模糊半径（像素）
     */
    public void setBlurRadius(float blurRadius) {
        // Only stored and returned by getBlurRadius; nothing else in this class reads it.
        mBlurRadius = blurRadius;
    }
    
    /**
     * 获取当前模糊半径参数
     */
    public float getBlurRadius() {
        return mBlurRadius;
    }

    /**
     * 更改色盘
     * @param colorMode 要更换的色盘id
     * @param isAnim 是否需要执行动画过渡
     */
    public void changeColorPlate(int colorMode, boolean isAnim) {
        LogUtils.d(TAG,"[changeColorPlate]colorPlateId=" + colorMode + ", isAnim=" + isAnim);

        // 记录上一次颜色盘
        mLastColorPlate = mColorPlate;
        // 重置色球颜色颜色盘（需要保证色盘颜色转换时上一次色盘的正确性）
        BaseColorBall baseColorBalls[] = getColorBallsForCurrentMode(colorMode);
        // The layout is chosen through getColorBallsForCurrentMode, so icon and fixed-size modes
        // still apply after a plate change.
        System.arraycopy(baseColorBalls, 0, mColorBalls, 0, Math.min(baseColorBalls.length, mColorBalls.length));

        ColorPlate newColorPlate = mManager.getColorPlate(colorMode);
        mColorMode = colorMode;
        // The filter is fetched again for the new plate id under the current scene and HDR flag.
        mColorFilter = mManager.getPlateColorFilter(
                new BallColorShaderManager.ColorFilterKey(mRequestScene, mColorMode, mEnableHdr));

        // 移除飞舞转换计时“x秒”更换色盘计时
        if (mHandReplacePlateRunnable != null) {
            // Cancels any pending revert so that an older timer cannot undo this newer change.
            mHandler.removeCallbacks(mHandReplacePlateRunnable);
            mHandReplacePlateRunnable = null;
        }
        // 飞舞状态下更新色球颜色“x秒”后回到球形态
        if (colorMode == 103) {
            mHandReplacePlateRunnable = () -> {
                // 恢复球形态
                changeColorPlate(102, true);
            };
            mHandler.postDelayed(mHandReplacePlateRunnable, 2000);
        }

        // 色盘更新处理，判断是否需要渐变动画
        if (mLastColorPlate.mColorRing.length == newColorPlate.mColorRing.length) {
            // 设置新色盘
            mColorPlate = newColorPlate;

            // With animation, blending starts at the manager's current time in the 200000 cycle;
            // otherwise the start t is INVALID_CHANGE_PLATE_T (-1).
            mChangePlateT = isAnim ? BallColorShaderManager.getInstance().
                                        currentAnimTime(200000)
                                   : INVALID_CHANGE_PLATE_T;
            // 色盘更新转换函数
            mLastTransFormFunction = mNowTransFormFunction;
            mNowTransFormFunction = new TransformFunction(this, mLastTransFormFunction, BallColorShaderHelper.BALL_NUM_MAX,
                    mColorPlate, mColorBalls, mChangePlateT);
        } else {
            // In this branch the plate and transform function stay unchanged. mColorBalls,
            // mColorMode, the filter and mLastColorPlate have already been updated above.
            if (isAnim) {
                LogUtils.w(TAG, "changeColorPlate but color plate size is not match so change error!");
            } else {
                // 设置新色盘
                mColorPlate = newColorPlate;
                // Rings of different sizes cannot be blended ball by ball, so the new plate takes
                // over at once with no predecessor.
                mChangePlateT = INVALID_CHANGE_PLATE_T;
                // 色盘更新转换函数
                mLastTransFormFunction = null;
                mNowTransFormFunction = new TransformFunction(this, null, BallColorShaderHelper.BALL_NUM_MAX,
                        mColorPlate, mColorBalls, mChangePlateT);
            }
        }
    }
    
    /**
     * 屏幕变化
     */
    public void onDisplaySizeChanged(int width, int height) {
        // 设置当前屏幕宽高
        mManager.setScreenWidth(width);
        // The size is always pushed to the manager, but the layout is rebuilt only when the screen
        // state changes.
        mManager.setScreenHeight(height);
        int newScreenState = ScreenUtils.getScreenState(mContext);
        // 屏幕状态改变，更新色球状态表
        if (newScreenState != mScreenState) {
            mScreenState = newScreenState;
            mManager.changeScreenState(mScreenState);
            
            // 重新获取色球位置
            BaseColorBall baseColorBalls[] = getColorBallsForCurrentMode(mColorPlate.mColorPlateId);
            // The current plate id selects the layout. The rebuilt function keeps the predecessor
            // and the start t, so a running blend continues.
            System.arraycopy(baseColorBalls, 0, mColorBalls, 0, Math.min(baseColorBalls.length, mColorBalls.length));
            
            // 更新当前转换函数
            mNowTransFormFunction = new TransformFunction(this, mLastTransFormFunction, BALL_NUM_MAX, mColorPlate,
                    mColorBalls, mChangePlateT);
        }
    }

    /**
     * 手动重置 graphic 节点尺寸
     */
    public void setGlobalLightNodeSize(int width, int height) {
        // The global-light layout is sized to the given node and bypasses the icon and fixed-size
        // choice in getColorBallsForCurrentMode.
        BaseColorBall baseColorBalls[] = mManager.getGlobalLightColorBalls(width, height);
        System.arraycopy(baseColorBalls, 0, mColorBalls, 0, Math.min(baseColorBalls.length, mColorBalls.length));
        // 更新当前转换函数
        mNowTransFormFunction = new TransformFunction(this, mLastTransFormFunction, BALL_NUM_MAX, mColorPlate,
                mColorBalls, mChangePlateT);
    }
    
    /**
     * 设置色球插值功能开关
     * @param enabled true 表示开启插值功能，false 表示关闭插值功能
     */
    public void setInterpolationEnabled(boolean enabled) {
        // transformAll reads this flag on every call, so it takes effect at the next update
        // without a rebuild.
        mEnableInterpolation = enabled;
    }
    
    /**
     * 判断当前是否开启插值功能
     * @return true 表示已开启插值功能，false 表示未开启
     */
    public boolean isEnableInterpolation() {
        return mEnableInterpolation;
    }
    
    /**
     * 设置固定尺寸模式
     * @param enabled true 表示开启固定尺寸模式，false 表示使用自适应尺寸
     * @param viewWidth 固定尺寸模式下的图层宽度（像素），仅在开启时有效
     */
    public void setFixedSizeMode(boolean enabled, int viewWidth) {
        // Disabling keeps the previous width. The layout is re-fetched in either case.
        mFixedSizeMode = enabled;
        if (enabled) {
            mFixedSizeModeViewWidth = viewWidth;
        }
        
        // 重新获取色球位置
        BaseColorBall baseColorBalls[] = getColorBallsForCurrentMode(mColorPlate.mColorPlateId);
        System.arraycopy(baseColorBalls, 0, mColorBalls, 0, Math.min(baseColorBalls.length, mColorBalls.length));
        
        // 更新当前转换函数
        mNowTransFormFunction = new TransformFunction(this, mLastTransFormFunction, BALL_NUM_MAX, mColorPlate,
                mColorBalls, mChangePlateT);
    }
    
    /**
     * 设置图标模式（AppIcon 专用）
     * @param enabled true 表示开启图标模式，false 表示关闭
     * @param viewWidth 图标组件的实际宽度（像素），用于计算缩放比例
     */
    public void setIconMode(boolean enabled, int viewWidth) {
        // Disabling only clears the flag: getBallNum changes at once, but the icon layout and
        // scale stay until another call re-fetches the layout.
        mIconMode = enabled;
        // A non-positive width only sets the flag and leaves the layout, scale and function as
        // they were.
        if (enabled && viewWidth > 0) {
            BaseColorBall baseColorBalls[] = mManager.getIconColorBalls();
            System.arraycopy(baseColorBalls, 0, mColorBalls, 0, Math.min(baseColorBalls.length, mColorBalls.length));
            // 设置图标模式下的缩放比例
            float scale = viewWidth / 100.0f;
            setCurrentColorPlateScale(scale);
            // 更新当前转换函数
            mNowTransFormFunction = new TransformFunction(this, mLastTransFormFunction, BALL_NUM_MAX, mColorPlate,
                    mColorBalls, mChangePlateT);
            LogUtils.d(TAG, "Icon mode enabled: width=" + viewWidth + ", scale=" + scale);
        }
    }

    /**
     * 获取当前模式下的色球颜色表
     * @param colorPlateId 要更换的色盘id
     */
    private BaseColorBall[] getColorBallsForCurrentMode(int colorPlateId) {
        BaseColorBall baseColorBalls[];
        
        // Icon mode takes priority over fixed-size mode, which takes priority over the base
        // layout.
        if (mIconMode) {
            baseColorBalls = mManager.getIconColorBalls();
        } else if (mFixedSizeMode) {
            // The fixed-size layout depends on the stored view width as well as the weak-color
            // flag.
            baseColorBalls = mManager.getFixedSizeColorTableBalls(isWeakColor(colorPlateId), mFixedSizeModeViewWidth);
        } else {
            baseColorBalls = mManager.getBaseColorBalls(isWeakColor(colorPlateId));
        }
        
        return baseColorBalls;
    }

    /**
     * 该函数用于调试代码，主要用于动态同步光球配置
     */
    public void debugSurfaceLightBallBgColor(Object...args) {
        // Any exception, such as a failed cast or too few arguments, is caught and only logged.
        try {
            int colorBackground = (int) args[0];
            // 设置 colorBackground
            mColorPlate = mColorPlate.debugColorBackgroundCopy(mManager.colorToRgb(colorBackground));
            mNowTransFormFunction = new TransformFunction(this, null, BALL_NUM_MAX,
                    mColorPlate, mColorBalls, mChangePlateT);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBallBgColor: " + e);
        }
    }

    /**
     * 该函数用于调试代码，主要用于动态同步光球配置
     */
    public void debugSurfaceLightAddBallConfig(Object...args) {
        try {
            for(int i = 0; i < args.length; i++) {
                // Arguments beyond the BALL_NUM_MAX balls are ignored.
                if (i >= mColorBalls.length) {
                    break;
                }
                BaseColorBall.ColorState[] tmpColorStates = (BaseColorBall.ColorState[]) args[i];
                 // 设置 mColorBalls
                BaseColorBall.ColorState[] colorStates = mColorBalls[i].debugRecreateColorSequenceData();
                if (tmpColorStates != null && colorStates != null) {
                    // Copies the states returned by debugRecreateColorSequenceData into the
                    // caller's array, up to the shorter of the two lengths.
                    System.arraycopy(colorStates, 0, tmpColorStates, 0, 
                            Math.min(tmpColorStates.length, colorStates.length));
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightAddBallConfig: " + e);
        }
    }

    /**
     * 该函数用于调试代码，主要用于动态同步光球配置
     */
    public void debugSurfaceLightBallColor(Object...args) {
        try {
            // args[0] is the ring index and args[1] is a packed color int, which colorToRgb
            // converts.
            int pos = (int) args[0];
            int color = (int) args[1];
            // 设置 mColorPlate
            float[][] colorRing = mColorPlate.mColorRing;
            // Writes into the current plate's ring array before the plate copy is made.
            colorRing[pos] = mManager.colorToRgb(color);
            mColorPlate = mColorPlate.debugColorRingCopy(colorRing);
            mNowTransFormFunction = new TransformFunction(this, null, BALL_NUM_MAX,
                    mColorPlate, mColorBalls, mChangePlateT);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBallColor: " + e);
        }
    }
    
    /**
     * 判断当前色盘是否是透明色盘
     */
    private boolean isWeakColor(int colorPlateId) {
        // Only ids 301 and 302 are treated as weak-color plates.
        boolean isWeakColor = false;
        if (colorPlateId == 301 || colorPlateId == 302) {
            isWeakColor = true;
        }
        return isWeakColor;
    }

    /**
     * 转换函数，将color transform into color, color, ..., plateColor
     */
    static class TransformFunction {
        // 上一次转换函数
        TransformFunction lastTransformFunction;
        // 绑定BallColorShaderHelper
        final BallColorShaderHelper ballColorShaderHelper;
        // 起始时间
        final int animStartT;
        // 色球个数
        final int ballNum;
        // 是否跨周期
        final boolean isCrossCycle;
        // 结束时间，可能超过周期 200000
        int endT;
        // 色球颜色数据
        float[][] rgb;
        // 色球位置坐标、半径数据
        float[][] centerXyr;
        // 背景颜色table
        float[] backColor;
        // 当前色盘
        final ColorPlate nowColorPlate;
        // 当前色球
        private final BaseColorBall nowColorBalls[];
        // 动画混合是否结束
        boolean isMixedAnimEnd = false;

        /**
         * Builds one plate and layout evaluated at time t and, while its blend window lasts, mixes
         * with a predecessor.
         */
        TransformFunction(BallColorShaderHelper ballColorShaderHelper, TransformFunction lastTransformFunction,
                      int ballNum, ColorPlate nowColorPlate, BaseColorBall[] nowColorBalls, int animStartT) {
            this.ballColorShaderHelper = ballColorShaderHelper;
            this.ballNum =  ballNum;
            // The plate is copied with the copy constructor and the ball array is copied
            // shallowly, so later arraycopy calls into mColorBalls do not change this function's
            // ball list.
            this.nowColorPlate = new ColorPlate(nowColorPlate);
            this.nowColorBalls = Arrays.copyOf(nowColorBalls, nowColorBalls.length);
            this.animStartT = animStartT;
            rgb = new float[ballNum][3];
            centerXyr = new float[ballNum][3];
            // backColor initially refers to the argument plate's background array.
            backColor = nowColorPlate.mColorBackground;
            // 立即执行transform
            transformAll(this.animStartT);

            // The predecessor is set only after the first transformAll, so the output computed
            // during construction is the unblended new plate.
            this.lastTransformFunction = lastTransformFunction;
            // 计算动画结束时间
            this.endT = this.animStartT + CHANGE_PLATE_ANIM_TIME;
            this.isCrossCycle = endT > 200000;
        }

        void transform(int t) {
            // The predecessor is updated first, so its rgb, centerXyr and backColor are current
            // for t before this function blends from them.
            if (lastTransformFunction != null) {
                lastTransformFunction.transform(t);
            }
            // The end check runs before transformAll, so the frame on which the window closes is
            // drawn without blending.
            checkIfAnimEnd(t);
            transformAll(t);
        }

        /**
         * ball transform
         * */
        void transformAll(int t) {
            BallColorShaderManager ballColorShaderManager = ballColorShaderHelper.mManager;
            // With no predecessor, or once the blend has ended, only the current plate is
            // evaluated; -1.0f is passed as the progress.
            if (isMixedAnimEnd || lastTransformFunction == null) {
                backColor = nowColorPlate.mColorBackground;
                ballColorShaderManager.transformBallData(nowColorBalls, nowColorPlate,
                        t, null, null, -1.0f, rgb, centerXyr, ballColorShaderHelper.isEnableInterpolation());
            } else {
                // 获取换色动画过渡进度
                float changePlateAnimProgress = getChangePlateAnimProgress(t);
                // 背景色与上一次渐变
                backColor = ballColorShaderManager.mixRgbColor(lastTransformFunction.backColor,
                        nowColorPlate.mColorBackground, changePlateAnimProgress);
                // Progress p is passed together with the predecessor's colors and positions; the
                // background is mixed with the same p.
                ballColorShaderManager.transformBallData(nowColorBalls, nowColorPlate, t,
                        lastTransformFunction.rgb, lastTransformFunction.centerXyr, changePlateAnimProgress, rgb, centerXyr,
                        ballColorShaderHelper.isEnableInterpolation());
            }
        }

        /**
         * check animation is end
         * then will drop lastTransformFunction make gc
         * */
        private void checkIfAnimEnd(int t) {
            if (!isMixedAnimEnd) {
                // Across the cycle boundary, start 199500 and endT 200500 end the blend when 500 <
                // t < 199500. Without crossing, start 1000 and endT 2000 end it when t < 1000 or t
                // > 2000.
                if (isCrossCycle ? t < animStartT && t > endT - 200000
                        : t < animStartT || t > endT) {
                    isMixedAnimEnd = true;
                    // The end state is permanent. Dropping the predecessor releases the whole
                    // chain behind it.
                    lastTransformFunction = null;
                }
            }
        }

        /**
         * 获取动画混合比例
         * @param t 时间轴，范围[0-200000)
         * @return 获取动画混合系数，范围[0-1]
         * */
        private float getChangePlateAnimProgress(int t) {
            // 混合已结束
            if (isMixedAnimEnd) {
                // Reached only if the blend has already ended.
                return 1.f;
            }

            int time;
            if (isCrossCycle) {
                if (t < animStartT) {
                    // The cycle wrapped; for example, start 199500 and t 200 give time
                    // 200000+200-199500 = 700, so progress is 0.7.
                    time = 200000 + t - animStartT;
                } else {
                    time = t - animStartT;
                }
            } else {
                // Example: start 1000 and t 1500 give time 500, so progress is 0.5.
                time = t - animStartT;
            }
            float anim = time / (float) CHANGE_PLATE_ANIM_TIME;
            // Values above 1 are logged and clamped to 1.
            if (anim > 1.f) {
                LogUtils.w(TAG, "getChangePlateAnimProgress error" + anim);
                anim = 1.0f;
            }
            return anim;
        }
    }

}

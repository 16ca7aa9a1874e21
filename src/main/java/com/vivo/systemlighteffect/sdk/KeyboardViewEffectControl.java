/*
 * Coordinates light effects on up to five Android views: an input box, an optional pad background
 * behind it, a keyboard, a scan area below the input box, and a status-bar AI icon. Each non-null
 * view is wrapped in its own ViewEffect, and every public call fans out to those wrappers, either
 * to all of them or to one chosen by effect id (10 for all, 11 to 15 for single views). The
 * expected sequence is to construct with the views, call addViewEffects, call setKeyboardEffectEnv
 * for night mode, HDR and keyboard type, then show effects and drive animations through
 * playEffectAnim and stopEffectAnim ids. Shared state includes two latches that stop the wake and
 * active animations from replaying until effects are re-added, removed or stopped. A
 * voice-recording flag gates volume updates. Pad detection sends most surface-light, voice and
 * coordinate work to the background view, or to the keyboard when there is no background.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.interfaces.IAnimationStateLightEffectListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KeyboardViewEffectControl {
    private static final String TAG = "KeyboardViewEffectControl";
    /**
     * Frame rate the constructors apply to the input box, background, keyboard and AI icon
     * effects. The scan view gets no rate there, and setFPS can later override any of them.
     */
    private static final int KEYBOARD_FPS = 30;
    /**
     * Set by startVoiceInputAnim (play id 2001) and cleared by cancelOrEndVoiceAnim (stop id
     * 2001). While it is false, updateVoiceVolume drops the amplitude and logs a warning instead
     * of forwarding it.
     */
    private boolean mIsVoiceRecording = false;
    /**
     * Night-mode flag stored by setKeyboardEffectEnv. The voice animations read it to pick 206 or
     * 204 at night and 205 or 203 by day, so it must be set before those animations run.
     */
    private boolean mIsNightMode = false;
    /**
     * Starts as the device's HDR support alone. setKeyboardEffectEnv narrows it to the caller's
     * request combined with device support. Both color-mode helpers test it first, so when it is
     * true it overrides the keyboard-type checks.
     */
    private boolean mEnableHdr;
    /**
     * Latch for playKeyBoardAnim. Once true, repeated wake or keyboard requests skip the outer
     * glow and surface light plays until addViewEffects, removeViewEffects, stopEffectsAnim or
     * playExitAnim clears it.
     */
    private boolean mIsAlreadyWakeAnim = false;
    /**
     * Matching latch for playActiveAnim, cleared by the same four methods.
     */
    private boolean mIsAlreadyActiveAnim = false;
    /**
     * Keyboard type stored by setKeyboardEffectEnv, 0 until then. With HDR off, 3001 selects color
     * mode 201 in both helpers and skips tinting in setKeyboardEffectEnv. With HDR on, 3000
     * selects 107 for the AI icon.
     */
    private int mKeyBoardType = 0;
    private int mDeviceType = 1;
    /**
     * Read once in each constructor. On pads, surface-light, voice and coordinate work moves to
     * the background view or the keyboard, the keyboard and scan expand calls are ignored, and the
     * fixed-height call is honoured.
     */
    private boolean mIsPadDevice = false;
    /**
     * Source-retained annotation whose two constants tell the keyboard panel voice animation from
     * the input box one. Because it is SOURCE-retained, it does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AMPLITUDE_ANIM_TYPE {
        /**
         * 键盘语音动画
         */
        int KEYBOARD_PANEL = 0;
        /**
         * 输入框语音动画
         */
        int INPUT_BOX = 1;
    }

    /**
     * 输入框高亮边框动效
     */
    private static final float INPUT_BOX_INNER_LIGHT_MODE_WIDTH = 7.5f;
    /**
     * Blur mask radius shared, together with the width and HDR constants, by the input box and AI
     * icon border highlights in addViewEffects. The input box debug path reuses only this radius.
     */
    private static final float INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS = 16.0f;
    /**
     * HDR factor for those border highlights. The input box debug path uses 1.4f instead.
     */
    private static final float INPUT_BOX_INNER_LIGHT_MODE_HDR = 1.2f;

    // 输入框的动效处理类
    private ViewEffect mInputBoxEffect;
    // 输入框背景的动效处理类
    private ViewEffect mInputBoxBackGroundEffect;
    // 键盘的动效处理类
    private ViewEffect mKeyboardEffect;
    // 指纹区域的动效处理类
    private ViewEffect mScanBoardEffect;
    // 模拟状态栏中的AI星星的效果处理类
    private ViewEffect mAiIconEffect;

    /**
     * @param inputBox 输入框View
     * @param keyboard 键盘View
     * @param scanKeyboard 输入框下方指纹区域View
     * @param aiIcon 模拟状态栏中的Icon View
     */
    public KeyboardViewEffectControl(View inputBox, View keyboard, View scanKeyboard, View aiIcon) {
        // Every view is optional. A null view leaves its ViewEffect null, and each later use is
        // guarded by a null check, so the remaining views still work. This four-view form never
        // creates the background effect, so every pad branch falls back to the keyboard effect.
        LogUtils.d(TAG, "[KeyboardViewEffectControl] inputBox:" + inputBox
                + ", keyboard:" + keyboard + ", scanKeyboard:" + scanKeyboard
                + ", aiIcon:" + aiIcon);
        if (isNotNull(inputBox)) {
            mInputBoxEffect = ViewEffect.builder(inputBox);
            mInputBoxEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(keyboard)) {
            mKeyboardEffect =ViewEffect.builder(keyboard);
            mKeyboardEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(scanKeyboard)) {
            mScanBoardEffect = ViewEffect.builder(scanKeyboard);
        }
        if (isNotNull(aiIcon)) {
            mAiIconEffect = ViewEffect.builder(aiIcon);
            mAiIconEffect.setFPS(KEYBOARD_FPS);
        }
        // HDR starts at device support alone, before setKeyboardEffectEnv combines it with the
        // caller's request.
        mEnableHdr = ViewHdrUtils.isSupportHdr();
        mIsPadDevice = ScreenUtils.isPadDevice();
    }

    /**
     * PAD 输入框背景的动效处理类
     * @param inputBox 输入框View
     * @param inputBoxBackGround 输入框背景View
     * @param keyboard 键盘View
     * @param scanKeyboard 输入框下方指纹区域View
     * @param aiIcon 模拟状态栏中的Icon View
     */
    public KeyboardViewEffectControl(View inputBox, View inputBoxBackGround, View keyboard, View scanKeyboard, View aiIcon) {
        // Pad form that also wraps the background view at the same 30 fps. Many of the fan-out
        // methods below touch the background only when the device is a pad, and some, such as
        // hideViewEffects(15), setEffectDrawOrder(15) and playExitAnim, touch it whenever it
        // exists.
        LogUtils.d(TAG, "[KeyboardViewEffectControl] inputBox:" + inputBox
                + ", inputBoxBackGround:" + inputBoxBackGround + ", keyboard:" + keyboard
                + ", scanKeyboard:" + scanKeyboard + ", aiIcon:" + aiIcon);
        if (isNotNull(inputBox)) {
            mInputBoxEffect = ViewEffect.builder(inputBox);
            mInputBoxEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(inputBoxBackGround)) {
            mInputBoxBackGroundEffect = ViewEffect.builder(inputBoxBackGround);
            mInputBoxBackGroundEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(keyboard)) {
            mKeyboardEffect =ViewEffect.builder(keyboard);
            mKeyboardEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(scanKeyboard)) {
            mScanBoardEffect = ViewEffect.builder(scanKeyboard);
        }
        if (isNotNull(aiIcon)) {
            mAiIconEffect = ViewEffect.builder(aiIcon);
            mAiIconEffect.setFPS(KEYBOARD_FPS);
        }
        mEnableHdr = ViewHdrUtils.isSupportHdr();
        mIsPadDevice = ScreenUtils.isPadDevice();
    }

    /**
     * 给View添加多个效果,添加完初始化前恢复动画标识
     * @return
     */
    public KeyboardViewEffectControl addViewEffects() {
        // Call after construction and before showing or animating. Effect ids are fixed per view
        // and per device kind. Clearing both latches at the end lets the next wake and active
        // animations play over the freshly attached effects.
        LogUtils.d(TAG, "[addViewEffects] mIsPadDevice:" + mIsPadDevice);
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.addOuterGlow(5);
            // On low-effect devices the input box keeps only outer glow 5. Otherwise it also gets
            // a border highlight with shape 2,0,3,0, width 7.5, blur radius 16, HDR 1.2 and the
            // clip path enabled.
            if (!DeviceUtils.getInstance().isLowEffect()) {
                mInputBoxEffect.addBorderHL().setBorderHLShapeType(2, 0, 3, 0)
                        .setBorderHLInnerWidth(INPUT_BOX_INNER_LIGHT_MODE_WIDTH)
                        .setBorderHLInnerBlurMaskRadius(INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS)
                        .enableBorderHDR(INPUT_BOX_INNER_LIGHT_MODE_HDR)
                        .setBorderHLOpenClipPath(true);
            }
        }
        // On pads with a background view, the background takes surface light 27 and the keyboard
        // takes 12. Without a background, the keyboard takes 29. The scan view gets 28 in both
        // cases.
        if (mIsPadDevice) {
            if (isNotNull(mInputBoxBackGroundEffect)) {
                mInputBoxBackGroundEffect.addSurfaceLight(27);
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.addSurfaceLight(12);
                }
            } else if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.addSurfaceLight(29);
            }
            if (isNotNull(mScanBoardEffect)) {
                mScanBoardEffect.addSurfaceLight(28);
            }
        } else {
            // On phones the keyboard id is picked in this order: low-effect gives 26, no scan view
            // gives 13, otherwise 4. For example, a normal device built with a null scan view gets
            // 13. All three use the gradient direction {1, 0, 0, 0}.
            if (isNotNull(mKeyboardEffect)) {
                if (DeviceUtils.getInstance().isLowEffect()) {
                    mKeyboardEffect.addSurfaceLight(26)
                            .setKeyboardGradientDir(new float[]{1f, 0f, 0f, 0f});
                } else if (mScanBoardEffect == null) {
                    mKeyboardEffect.addSurfaceLight(13)
                            .setKeyboardGradientDir(new float[]{1f, 0f, 0f, 0f});
                } else {
                    mKeyboardEffect.addSurfaceLight(4)
                            .setKeyboardGradientDir(new float[]{1f, 0f, 0f, 0f});
                }
            }
            // The phone scan view gets surface light 9, the same id the scan debug path adds.
            if (isNotNull(mScanBoardEffect)) {
                mScanBoardEffect.addSurfaceLight(9);
            }
        }

        // The AI icon starts with outer glow 6 at color mode 201. setColorMode and changeColorMode
        // later replace that mode with the one from getIconOuterGrowColorMode.
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.addOuterGlow(6).setColorMode(201);
            // ai icon添加边框亮线
            if (!DeviceUtils.getInstance().isLowEffect()) {
                // The icon border highlight differs from the input box one only in the third shape
                // argument, 1 instead of 3.
                mAiIconEffect.addBorderHL().setBorderHLShapeType(2, 0, 1, 0)
                        .setBorderHLInnerWidth(INPUT_BOX_INNER_LIGHT_MODE_WIDTH)
                        .setBorderHLInnerBlurMaskRadius(INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS)
                        .enableBorderHDR(INPUT_BOX_INNER_LIGHT_MODE_HDR)
                        .setBorderHLOpenClipPath(true);
            }
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * 键盘展开的切换
     * @param isKeyboardExpand true表示键盘展开，false表示键盘折叠
     * @return
     */
    public KeyboardViewEffectControl setKeyboardBoardExpand(boolean isKeyboardExpand) {
        // Phone only; on pads both calls are skipped. One flag drives the keyboard and scan views
        // together, while setKeyboardSurfaceExpand and setKeyboardScanExpand each drive one of
        // them.
        LogUtils.d(TAG, "[setKeyboardBoardExpand] isKeyboardExpand:" + isKeyboardExpand + ", isNightMode:" + mIsNightMode);
        if (isNotNull(mKeyboardEffect) && !mIsPadDevice) {
            mKeyboardEffect.setKeyboardExpand(isKeyboardExpand);
        }
        if (isNotNull(mScanBoardEffect) && !mIsPadDevice) {
            mScanBoardEffect.setScanViewExpand(isKeyboardExpand);
        }
        return this;
    }

    /**
     * 键盘面板的展开方法
     * @param isKeyboardSurfaceExpand true表示键盘放大
     * @return
     */
    public KeyboardViewEffectControl setKeyboardSurfaceExpand(boolean isKeyboardSurfaceExpand) {
        // Keyboard only and ignored on pads. It uses the same setKeyboardExpand call as
        // setKeyboardBoardExpand but leaves the scan view alone.
        LogUtils.d(TAG, "[setKeyboardSurfaceExpand] isKeyboardSurfaceExpand:" + isKeyboardSurfaceExpand);
        if (isNotNull(mKeyboardEffect) && !mIsPadDevice) {
            mKeyboardEffect.setKeyboardExpand(isKeyboardSurfaceExpand);
        }
        return this;
    }


    /**
     * 键盘扫描灯的展开方法
     * @param isScanLightExpand true表示指纹区域扫描灯放大
     * @return
     */
    public KeyboardViewEffectControl setKeyboardScanExpand(boolean isScanLightExpand) {
        // Scan view only and ignored on pads.
        LogUtils.d(TAG, "[setKeyboardScanExpand] isScanLightExpand:" + isScanLightExpand);
        if (isNotNull(mScanBoardEffect) && !mIsPadDevice) {
            mScanBoardEffect.setScanViewExpand(isScanLightExpand);
        }
        return this;
    }

    /**
     * PAD 设置键盘面板的固定高度
     * @param fixedHeight 键盘面板的高度
     * @return
     */
    public KeyboardViewEffectControl setKeyBoardSurfacePADFixedHeight(float fixedHeight) {
        // Pad counterpart of the expand calls. The height reaches the keyboard effect only on pads
        // and is ignored on phones.
        LogUtils.d(TAG, "[setKeyBoardSurfacePADFixedHeight] fixedHeight:" + fixedHeight + ", mIsPadDevice:" + mIsPadDevice);
        if (isNotNull(mKeyboardEffect) && mIsPadDevice) {
            mKeyboardEffect.setKeyBoardSurfaceFixedHeight(fixedHeight);
        }
        return this;
    }

    /**
     * 通过effectId移除某一个效果
     * @return
     */
    public KeyboardViewEffectControl removeViewEffect(int effectId) {
        // Only id 16 is handled; it removes the input box border highlight and leaves the outer
        // glow attached. Any other id is logged as a warning and changes nothing.
        LogUtils.d(TAG, "[removeViewEffect] effectId:" + effectId);
        switch (effectId) {
            case 16:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.removeBorderHL();
                }
                break;
            default:
                LogUtils.w(TAG, "[removeViewEffect] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 移除所有View的效果
     * @return
     */
    public KeyboardViewEffectControl removeViewEffects() {
        // Detaches effects from every existing view, including the background on pads only. It
        // then clears both latches, so a later addViewEffects followed by a wake request starts
        // over.
        LogUtils.d(TAG, "[removeViewEffects]");
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.removeEffects();
        }
        // PAD 输入框背景的动效处理类
        if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
            mInputBoxBackGroundEffect.removeEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.removeEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.removeEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.removeEffects();
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }


    /**
     * 配置效果所需的环境变量
     * @param isNightMode 是否是暗黑模式
     * @param enableHdr 是否开启HDR
     * @param keyBoardType 输入框的类型
     * @return
     */
    public KeyboardViewEffectControl setKeyboardEffectEnv(boolean isNightMode, boolean enableHdr, int keyBoardType) {
        // The fields are stored before setColorMode runs because its helpers read mEnableHdr and
        // mKeyBoardType. Calling setColorMode first would derive the input box and icon modes from
        // the previous environment.
        LogUtils.d(TAG, "[setKeyboardEffectEnv] isNightMode:" + isNightMode + " enableHdr:" + enableHdr + " requestScene:" + keyBoardType);
        mIsNightMode = isNightMode;
        mKeyBoardType = keyBoardType;
        // mEnableHdr is true only when the caller asks for HDR and the device supports it. The
        // views below receive the caller's enableHdr argument unchanged.
        boolean isDeviceSupportHdr = ViewHdrUtils.isSupportHdr();
        mEnableHdr = enableHdr && isDeviceSupportHdr;
        // 密码输入框不染色
        if (keyBoardType != 3001) {
            if (isNightMode) {
                setColorMode(206);
            } else {
                setColorMode(205);
            }
        }

        // Each existing view then receives the same night, HDR and type values, the background
        // only on pads.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        // PAD 输入框背景的动效处理类
        if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
            mInputBoxBackGroundEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        return this;
    }

    /**
     * 设置所有View的溢出边方向
     * @param colorMode 效果，参考常量值
     * @return
     */
    public KeyboardViewEffectControl setColorMode(int colorMode) {
        // Only the keyboard and scan views receive colorMode itself. The input box and AI icon get
        // modes computed from HDR and keyboard type, and the pad background gets nothing. Example:
        // HDR off, type 3001, colorMode 205 gives keyboard and scan 205, and input box and icon
        // 201.
        LogUtils.d(TAG, "[setColorMode] mode=" + colorMode);
        if (isNotNull(mInputBoxEffect)) {
            int boxColorMode = getOuterGrowColorMode();
            mInputBoxEffect.setColorMode(boxColorMode);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setColorMode(colorMode);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setColorMode(colorMode);
        }
        if (isNotNull(mAiIconEffect)) {
            int iconOuterGrowColorMode = getIconOuterGrowColorMode();
            mAiIconEffect.setColorMode(iconOuterGrowColorMode);
        }
        return this;
    }

    /**
     * 当前除了AI图标以外的view的外溢效果颜色
     * @return
     */
    private int getOuterGrowColorMode() {
        // HDR is tested first, so it overrides the keyboard type. HDR on gives 101 for any type.
        // HDR off gives 201 for type 3001 and 106 otherwise. setColorMode and changeColorMode use
        // the result for the input box.
        int colorMode = 106;
        if (mEnableHdr) {
            colorMode = 101;
        } else if (mKeyBoardType == 3001) {
            colorMode = 201;
        }
        return colorMode;
    }

    /**
     * 当前AI星星的外溢效果颜色
     * @return
     */
    private int getIconOuterGrowColorMode() {
        // Same priority as getOuterGrowColorMode with one extra case. With HDR on, type 3000 gives
        // 107 and any other type gives 101. With HDR off, 3001 gives 201 and anything else 106.
        // For example, HDR on with type 0 gives 101.
        int iconOuterGrowColorMode = 106;
        if (mEnableHdr) {
            iconOuterGrowColorMode = mKeyBoardType == 3000 ? 107 : 101;
        } else if (mKeyBoardType == 3001) {
            iconOuterGrowColorMode = 201;
        }
        return iconOuterGrowColorMode;
    }

    /**
     * 设置某一个View的溢出边方向
     * @param effectId 控制的效果id
     * @param colorMode 效果，参考常量值
     * @return
     */
    public KeyboardViewEffectControl setColorMode(int effectId, int colorMode) {
        // Unlike the one-argument form, colorMode goes unchanged to every targeted view, input box
        // and icon included. Id 10 reaches all four views but not the background, 11 the input
        // box, 12 the keyboard, 13 the AI icon and 14 the scan view. Id 15 has no case and falls
        // through to the warning.
        LogUtils.d(TAG, "[setColorMode] mode=" + colorMode + ", effectId:" + effectId);
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setColorMode(colorMode);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setColorMode(colorMode);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setColorMode(colorMode);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setColorMode(colorMode);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setColorMode(colorMode);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setColorMode(colorMode);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setColorMode(colorMode);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setColorMode(colorMode);
                }
                break;
            default:
                LogUtils.w(TAG, "[setColorMode] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 根据颜色方向，播放对应的颜色过渡动画
     * @param colorMode 效果，参考常量值
     * @return
     */
    public KeyboardViewEffectControl changeColorMode(int colorMode) {
        // Animated counterpart of setColorMode. The input box plays three transitions: inner glow
        // and surface light to colorMode, and outer glow to the derived mode. The keyboard and
        // scan views animate to colorMode, the icon animates to its own derived mode, and the
        // background is not animated.
        LogUtils.d(TAG, "[changeColorMode] colorMode=" + colorMode);
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.playInnerGrowColorModeAnim(colorMode);
            int boxColorMode = getOuterGrowColorMode();
            mInputBoxEffect.playOuterGrowColorModeAnim(boxColorMode);
            mInputBoxEffect.playSurfaceLightColorModeAnim(colorMode);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.playColorModeChangeAnim(colorMode);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.playColorModeChangeAnim(colorMode);
        }
        if (isNotNull(mAiIconEffect)) {
            int iconOuterGrowColorMode = getIconOuterGrowColorMode();
            mAiIconEffect.playColorModeChangeAnim(iconOuterGrowColorMode);
        }
        return this;
    }

    /**
     * 显示所有View的效果
     * @return
     */
    public KeyboardViewEffectControl showViewEffects() {
        // Shows each existing view's effects, the background on pads only. The AI icon calls
        // showOuterGlow rather than showEffects.
        LogUtils.d(TAG, "[showViewEffects]");
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.showEffects();
        }
        // PAD 输入框背景的动效处理类
        if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
            mInputBoxBackGroundEffect.showEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.showEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.showEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.showOuterGlow();
        }
        return this;
    }

    /**
     * 显示某一个View的效果
     * @param effectId 效果id
     * @return
     */
    public KeyboardViewEffectControl showViewEffects(int effectId) {
        // Id 10 delegates to the all-views overload, and 11 to 14 target single views as in
        // setColorMode. Id 15 shows the background on pads only. Valid ids are also logged at
        // warning level.
        LogUtils.w(TAG, "[showViewEffects] effectId -> " + effectId);
        switch (effectId) {
            case 10:
                showViewEffects();
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.showEffects();
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.showEffects();
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.showOuterGlow();
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.showEffects();
                }
                break;
            case 15:
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
                    mInputBoxBackGroundEffect.showEffects();
                }
                break;
            default:
                LogUtils.w(TAG, "[showViewEffects] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 隐藏掉所有View的效果
     * @return
     */
    public KeyboardViewEffectControl hideViewEffects() {
        // Mirror of showViewEffects with the same view set and the same pad condition for the
        // background. The icon hides only its outer glow.
        LogUtils.d(TAG, "[hideViewEffects]");
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.hideEffects();
        }
        // PAD 输入框背景的动效处理类
        if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
            mInputBoxBackGroundEffect.hideEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.hideEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.hideEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.hideOuterGlow();
        }
        return this;
    }

    /**
     * 隐藏掉某一个View的效果
     * @param effectId 效果id
     * @return
     */
    public KeyboardViewEffectControl hideViewEffects(int effectId) {
        // Same id mapping as showViewEffects(int), except that 15 hides the background whenever it
        // exists, without the pad check.
        LogUtils.w(TAG, "[hideViewEffects] effectId -> " + effectId);
        switch (effectId) {
            case 10:
                hideViewEffects();
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.hideEffects();
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.hideEffects();
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.hideOuterGlow();
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.hideEffects();
                }
                break;
            case 15:
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect)) {
                    mInputBoxBackGroundEffect.hideEffects();
                }
                break;
            default:
                LogUtils.w(TAG, "[hideViewEffects] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 对效果进行排序时使用
     * @param effectId id
     * @param effectType 效果type
     * @param drawOrder 大小
     * @return
     */
    public KeyboardViewEffectControl setEffectDrawOrder(int effectId, int effectType, int drawOrder) {
        // effectType and drawOrder are forwarded unchanged to each targeted ViewEffect. Id 10
        // covers every view, the background on pads only. Id 15 reaches the background without a
        // pad check, and 11 to 14 target single views.
        LogUtils.d(TAG, "[setEffectDrawOrder] effectId=" + effectId + ",effectType=" + effectType + ", drawOrder=" + drawOrder);
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
                    mInputBoxBackGroundEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 15:
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect)) {
                    mInputBoxBackGroundEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            default:
                LogUtils.w(TAG, "[setEffectDrawOrder] without effectId -> " + effectId);
                break;
        }
        return this;
    }


    /**
     * 设置效果的大小
     * @param level 效果值
     * @return
     */
    public KeyboardViewEffectControl setEffectLevel(int level) {
        // The same level goes to every existing view, the background on pads only. No range check
        // is done here.
        LogUtils.d(TAG, "[setEffectLevel] level=" + level);
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.setEffectLevel(level);
        }

        // PAD 输入框背景的动效处理类
        if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
            mInputBoxBackGroundEffect.setEffectLevel(level);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setEffectLevel(level);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setEffectLevel(level);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.setEffectLevel(level);
        }
        return this;
    }

    /**
     * 设置动画的fps，
     * @param fps 默认是30fps
     * @return
     */
    public KeyboardViewEffectControl setFPS(int fps) {
        // Overrides the constructors' 30 fps on every existing view. It also reaches the scan
        // view, whose rate the constructors do not set.
        LogUtils.d(TAG, "[setFPS] fps=" + fps);
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.setFPS(fps);
        }
        // PAD 输入框背景的动效处理类
        if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
            mInputBoxBackGroundEffect.setFPS(fps);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setFPS(fps);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setFPS(fps);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.setFPS(fps);
        }
        return this;
    }

    /**
     * 设置某个动画的效果的fps
     * @param effectId 特效id
     * @param fps 设置的fps
     * @return
     */
    public KeyboardViewEffectControl setFPS(int effectId, int fps) {
        // Id 10 covers all views, 11 the input box, 12 the keyboard, 13 the icon, 14 the scan view
        // and 15 the background. Both 10 and 15 touch the background only on pads.
        LogUtils.d(TAG, "[setFPS] effectId=" + effectId + ",fps=" + fps);
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setFPS(fps);
                }
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
                    mInputBoxBackGroundEffect.setFPS(fps);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setFPS(fps);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setFPS(fps);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setFPS(fps);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setFPS(fps);
                }
                break;
            case 15:
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
                    mInputBoxBackGroundEffect.setFPS(fps);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setFPS(fps);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setFPS(fps);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setFPS(fps);
                }
                break;
            default:
                LogUtils.w(TAG, "[setFPS] without effectId -> " + effectId);
                break;
        }
        return this;
    }


    /**
     * 单独设置各个特效的padding
     * @param effectId 特效id
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public KeyboardViewEffectControl setPadding(int effectId, int left, int top, int right, int bottom) {
        // The four padding values pass straight to each targeted effect. The id table matches
        // setFPS(int, int), including the pad-only background under 10 and 15.
        LogUtils.d(TAG, "[setPadding] effectId=" + effectId + ",left=" + left + ", top=" + top + ", right="
                + right + ", bottom=" + bottom);
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setPadding(left, top, right, bottom);
                }
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
                    mInputBoxBackGroundEffect.setPadding(left, top, right, bottom);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setPadding(left, top, right, bottom);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setPadding(left, top, right, bottom);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 15:
                // PAD 输入框背景的动效处理类
                if (isNotNull(mInputBoxBackGroundEffect) && mIsPadDevice) {
                    mInputBoxBackGroundEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setPadding(left, top, right,  bottom);
                }
                break;
            default:
                LogUtils.w(TAG, "[setPadding] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 适配键盘光晕灯高度逻辑
     * @param blankHeight
     */
    public KeyboardViewEffectControl setKeyboardGradientBlankHeight(float blankHeight) {
        // Phone only. The blank height goes to the keyboard effect and is ignored on pads.
        LogUtils.d(TAG, "[setKeyboardGradientBlankHeight] blankHeight=" + blankHeight);
        if (isNotNull(mKeyboardEffect) && !mIsPadDevice) {
            mKeyboardEffect.setKeyboardGradientBlankHeight(blankHeight);
        }
        return this;
    }

    /**
     * 注册键盘扫描区域的动效播放监听
     * @param mAnimationStateLightEffectListener 监听对象
     */
    public KeyboardViewEffectControl setKeyboardScanLightAnimationStateListener(IAnimationStateLightEffectListener mAnimationStateLightEffectListener) {
        // Only the scan view's effect takes the listener. Without a scan view, the call just logs.
        LogUtils.d(TAG, "[setAnimationStateLightEffectListener] :" + mAnimationStateLightEffectListener);
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setKeyboardScanLightAnimationStateListener(mAnimationStateLightEffectListener);
        }
        return this;
    }

    /**
     * 设置View各圆角效果
     * @param effectId 效果id
     * @param radius 各圆角大小
     * @param openG2Style 是否圆角模式
     * @return
     */
    public KeyboardViewEffectControl setRadiusAndG2Style(int effectId, float radius, boolean openG2Style) {
        // Radius and G2 style are set together in every case. Id 10 covers input box, keyboard,
        // icon and scan view but not the background, and 15 has no case. For 11, the input box
        // also calls invalidateBorderHL on the object setRadius returns, before the style is set.
        LogUtils.d(TAG, "[setRadiusAndG2Style] effectId=" + effectId + ",radius=" + radius + ", isG2Style=" + openG2Style);
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setRadius(radius);
                    mInputBoxEffect.setG2Style(openG2Style);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setRadius(radius);
                    mKeyboardEffect.setG2Style(openG2Style);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setRadius(radius);
                    mAiIconEffect.setG2Style(openG2Style);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setRadius(radius);
                    mScanBoardEffect.setG2Style(openG2Style);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setRadius(radius).invalidateBorderHL();
                    mInputBoxEffect.setG2Style(openG2Style);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setRadius(radius);
                    mKeyboardEffect.setG2Style(openG2Style);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setRadius(radius);
                    mAiIconEffect.setG2Style(openG2Style);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setRadius(radius);
                    mScanBoardEffect.setG2Style(openG2Style);
                }
                break;
            default:
                LogUtils.w(TAG, "[setRadiusAndG2Style] without effectId -> " + effectId);
                break;
        }

        return this;
    }


    /**
     * 播放动画
     *
     * @param animationType 动画id
     * @return
     */
    public KeyboardViewEffectControl playEffectAnim(int animationType) {
        // Play ids: 1001 wake (keyboard then scan animations), 1002 active, 1003 keyboard, 1004
        // scan, 2001 voice start, 2002 voice ready-to-cancel and 3001 exit. Ids 1004, 2001 and
        // 2002 have counterparts in stopEffectAnim.
        LogUtils.d(TAG, "[playEffectAnim] animationId=" + animationType);
        switch (animationType) {
            case 1001: {
                playWakeAnim();
                break;
            }
            case 1002: {
                playActiveAnim();
                break;
            }
            case 1003: {
                playKeyBoardAnim();
                break;
            }
            case 1004: {
                playScanAnim();
                break;
            }
            case 2001: {
                startVoiceInputAnim();
                break;
            }
            case 2002: {
                readyCancelVoiceAnim();
                break;
            }
            case 3001: {
                playExitAnim();
                break;
            }
            default:
                LogUtils.w(TAG, "[playEffectAnim] without animationId -> " + animationType);
                break;
        }
        return this;

    }

    /**
     * 结束动画
     *
     * @param animationType 动画id
     * @return
     */
    public KeyboardViewEffectControl stopEffectAnim(int animationType) {
        // Stop ids pair with play ids. 1004 resets the scan light, 2001 ends voice input and
        // clears the recording flag, and 2002 restores the voice colors after ready-to-cancel.
        // Other ids, including 1001 to 1003 and 3001, only log a warning.
        LogUtils.d(TAG, "[stopEffectAnim] animationId=" + animationType);
        switch (animationType) {
            case 1004: {
                resetScanLight();
                break;
            }
            case 2001: {
                cancelOrEndVoiceAnim();
                break;
            }
            case 2002: {
                restoreVoiceAnim();
                break;
            }
            default: {
                LogUtils.w(TAG, "[stopEffectAnim] without animationId -> " + animationType);
                break;
            }
        }
        return this;
    }

    /**
     * 清除所有的动画
     *
     * @return
     */
    public KeyboardViewEffectControl stopEffectsAnim() {
        // Stops the input box, keyboard, icon and scan effects, but not the background. It then
        // clears both latches so the next wake and active animations play again. mIsVoiceRecording
        // keeps its value.
        LogUtils.d(TAG, "[stopEffectsAnim]");
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.stopEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.stopEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.stopEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.stopEffects();
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * The keyboard part is latched and the scan part is not, so a second wake request replays only
     * the scan animations. For example, sending 1001 twice gives one keyboard glow and two scan
     * plays.
     */
    private KeyboardViewEffectControl playWakeAnim() {
        LogUtils.d(TAG, "[playWakeAnim]");
        playKeyBoardAnim();
        playScanAnim();
        return this;
    }

    /**
     * Plays outer glow 1001 on the input box and icon and surface light 2000 on the keyboard, once
     * per latch. The latch is set even when no view exists, so later calls do nothing until it is
     * cleared.
     */
    private KeyboardViewEffectControl playKeyBoardAnim() {
        LogUtils.d(TAG, "[playKeyBoardAnim] mIsAlreadyWakeAnim:" + mIsAlreadyWakeAnim);
        if (isNotNull(mInputBoxEffect) && !mIsAlreadyWakeAnim) {
            mInputBoxEffect.playOuterGlow(1001);
        }
        if (isNotNull(mKeyboardEffect) && !mIsAlreadyWakeAnim) {
            mKeyboardEffect.playSurfaceLight(2000);
        }
        if (isNotNull(mAiIconEffect) && !mIsAlreadyWakeAnim) {
            mAiIconEffect.playOuterGlow(1001);
        }
        mIsAlreadyWakeAnim = true;
        return this;
    }

    /**
     * Not latched, so each call replays. Pads play scan surface light 3001 only, while phones also
     * play 4003 on the keyboard.
     */
    private KeyboardViewEffectControl playScanAnim() {
        LogUtils.d(TAG, "[playScanAnim]");
        // PAD 指纹区域的动效处理类
        if (mIsPadDevice) {
            if (isNotNull(mScanBoardEffect)){
                mScanBoardEffect.playSurfaceLight(3001);
            }
        } else {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.playSurfaceLight(4003);
            }
            if (isNotNull(mScanBoardEffect)) {
                mScanBoardEffect.playSurfaceLight(3001);
            }
        }
        return this;
    }

    /**
     * Surface light 4001 plays once per latch. On pads it plays on the background if present,
     * otherwise on the keyboard; on phones it plays on the keyboard. The latch is set even when
     * nothing played.
     */
    private KeyboardViewEffectControl playActiveAnim() {
        LogUtils.d(TAG, "[playActiveAnim]:" + mIsAlreadyActiveAnim);
        // PAD
        if (mIsPadDevice) {
            if (!mIsAlreadyActiveAnim) {
                if (isNotNull(mInputBoxBackGroundEffect)) {
                    mInputBoxBackGroundEffect.playSurfaceLight(4001);
                } else if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.playSurfaceLight(4001);
                }
            }
        } else {
            if (!mIsAlreadyActiveAnim && isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.playSurfaceLight(4001);
            }
        }
        mIsAlreadyActiveAnim = true;
        return this;
    }

    /**
     * The recording flag is set first so that updateVoiceVolume starts forwarding. Pads start the
     * volume wave on the background or keyboard and put the input box in its restore state. Phones
     * start the wave on the keyboard and animate its surface to 206 at night or 205 by day.
     */
    private KeyboardViewEffectControl startVoiceInputAnim() {
        LogUtils.d(TAG, "[startVoiceInputAnim]");
        mIsVoiceRecording = true;

        if (mIsPadDevice) {
            if (isNotNull(mInputBoxBackGroundEffect)) {
                mInputBoxBackGroundEffect.startWaveVolumeKeyboardLight();
            } else if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.startWaveVolumeKeyboardLight();
            }
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToRestoreState();
            }
        } else {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.startWaveVolumeKeyboardLight();
                mKeyboardEffect.playSurfaceLightColorModeAnim(
                        mIsNightMode ? 206 :
                                205);
            }
        }
        return this;
    }

    /**
     * @param amplitude 音量值
     * @return
     */
    public KeyboardViewEffectControl updateVoiceVolume(float amplitude) {
        // Pads send the amplitude to the input box and phones send it to the keyboard, although on
        // pads the wave was started on the background or keyboard. Calls made before play 2001 or
        // after stop 2001 only log a warning.
        LogUtils.d(TAG, "[updateVoiceVolume] volume = " + amplitude + " , mIsVoiceRecording = " + mIsVoiceRecording);
        if (mIsVoiceRecording) {
            if (mIsPadDevice) {
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setInputBoxVoiceAmplitude(amplitude);
                }
            } else {
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setKeyboardVoiceAmplitude(amplitude);
                }
            }
        } else {
            LogUtils.w(TAG, "[updateVoiceVolume] startVoiceAnim first!");
        }

        return this;
    }

    /**
     * Clears the recording flag so that later volume updates are dropped. It then ends the wave on
     * the same view startVoiceInputAnim picked. Pads return the input box to its restore state,
     * and phones animate the keyboard back to 206 at night or 205 by day.
     */
    private KeyboardViewEffectControl cancelOrEndVoiceAnim() {
        LogUtils.d(TAG, "[cancelOrEndVoiceAnim]");
        mIsVoiceRecording = false;

        if (mIsPadDevice) {
            if (isNotNull(mInputBoxBackGroundEffect)) {
                mInputBoxBackGroundEffect.endWaveVolumeKeyboardLight();
            } else if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.endWaveVolumeKeyboardLight();
            }
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToRestoreState();
            }
        } else {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.endWaveVolumeKeyboardLight();
            }
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.playSurfaceLightColorModeAnim(
                        mIsNightMode ? 206 :
                                205);
            }
        }
        return this;
    }

    /**
     * Leaves the recording flag set, so volume updates keep flowing. Pads switch the input box to
     * its ready-cancel state. Phones animate the keyboard to 204 at night or 203 by day and the
     * input box outer glow to 104.
     */
    private KeyboardViewEffectControl readyCancelVoiceAnim() {
        LogUtils.d(TAG, "[readyCancelVoiceAnim]");
        if (mIsPadDevice) {
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToReadyCancelState();
            }
        } else {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.playSurfaceLightColorModeAnim(
                        mIsNightMode ? 204
                                :203);
            }
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.playOuterGrowColorModeAnim(104);
            }
        }
        return this;
    }

    /**
     * Reverses readyCancelVoiceAnim. Pads restore the input box state. Phones return the keyboard
     * to 206 or 205 and set the input box outer glow to a fixed 101, not to the mode
     * getOuterGrowColorMode would derive.
     */
    private KeyboardViewEffectControl restoreVoiceAnim() {
        LogUtils.d(TAG, "[restoreVoiceAnim]");
        if (mIsPadDevice) {
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToRestoreState();
            }
        } else {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.playSurfaceLightColorModeAnim(
                        mIsNightMode ? 206 :
                                205);
            }
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.playOuterGrowColorModeAnim(101);
            }
        }

        return this;
    }


    /**
     * Stop counterpart of playScanAnim: scan 3002 and keyboard 4004. Unlike playScanAnim it has no
     * device check, so the keyboard plays 4004 on pads too.
     */
    private KeyboardViewEffectControl resetScanLight() {
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.playSurfaceLight(3002);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.playSurfaceLight(4004);
        }
        return this;
    }

    /**
     * Stops the input box, background (whenever it exists, with no pad check), keyboard and icon
     * effects, and does not touch the scan view. It clears both latches but not the recording
     * flag.
     */
    private KeyboardViewEffectControl playExitAnim() {
        LogUtils.d(TAG, "[playExitAnim]");
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.stopEffects();
        }
        // PAD
        if (isNotNull(mInputBoxBackGroundEffect)) {
            mInputBoxBackGroundEffect.stopEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.stopEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.stopEffects();
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * 输入框位置发生变化的时候，更新输入框的坐标位置到键盘中实现跟随效果
     * @param leftTopPointFView 左上角的点
     * @param inputBoxWidth 输入框的宽
     * @param inputBoxHeight 输入框的高
     * @return
     */
    public KeyboardViewEffectControl updateInputBoxCoordinates(PointF leftTopPointFView, float inputBoxWidth, float inputBoxHeight) {
        // A null point is logged as an error and ignored. Width and height are not checked.
        if (leftTopPointFView == null) {
            LogUtils.e(TAG, "[updateInputBoxCoordinates] leftTopPointFView is null");
            return this;
        }
        LogUtils.d(TAG, "[updateInputBoxCoordinates] leftTopPointFView=" + leftTopPointFView.x + ","+ leftTopPointFView.y + ",width=" + inputBoxWidth + ",height=" + inputBoxHeight);
        // Pads send the rectangle to the background if present, otherwise to the keyboard; phones
        // send it to the keyboard. The input box's own effect does not receive it.
        if (mIsPadDevice) {
            if (isNotNull(mInputBoxBackGroundEffect)) {
                mInputBoxBackGroundEffect.updateInputBoxCoordinates(leftTopPointFView, inputBoxWidth, inputBoxHeight);
            } else if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.updateInputBoxCoordinates(leftTopPointFView, inputBoxWidth, inputBoxHeight);
            }
        } else {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.updateInputBoxCoordinates(leftTopPointFView, inputBoxWidth, inputBoxHeight);
            }
        }
        return this;
    }

    /**
     * 透传Debug特效Id、参数
     * @param debugEffectId 特效Id
     * @param debugParam 特效请求参数
     * @return
     */

    public KeyboardViewEffectControl debug(int debugEffectId, Object... debugParam) {
        // Forwards the id and raw parameters to the keyboard and scan effects only. The input box
        // and icon are not reached.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.debug(debugEffectId, debugParam);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.debug(debugEffectId, debugParam);
        }
        return this;
    }

    /**
     * 参数需要从外层传进来
     * @param effectId 特效Id
     * @param debugParam 特效请求参数
     */
    public KeyboardViewEffectControl debugAddViewEffect(int effectId, Object... debugParam) {
        // Parameters are read by position and cast by index. In each case all casts come before
        // any effect call, so a short array, a null entry or a wrong boxed type (for example a
        // Double where a float is read) throws before the views change. The exception is caught
        // and logged, and unknown ids do nothing.
        try {
            switch (effectId) {
                // Needs nine entries: booleans at 0, 1, 2, 4 and 5, floats at 3 and 8, and ints at
                // 6 and 7. Indexes 0 to 2 configure the custom keyboard light, 3 and 4 its radius
                // and G2 style, and 5 picks color mode 205 when true or 206 when false. 6 and 7,
                // each with 8, feed the two emitter calls.
                case EffectOp.KEYGUARD_PANEL_EFFECT_DEBUG:
                    boolean param0 = (boolean) debugParam[0];
                    boolean param1 = (boolean) debugParam[1];
                    boolean param2 = (boolean) debugParam[2];
                    float param3 = (float) debugParam[3];
                    boolean param4 = (boolean) debugParam[4];
                    boolean param5 = (boolean) debugParam[5];
                    int param6 = (int) debugParam[6];
                    int param7 = (int) debugParam[7];
                    float param8 = (float) debugParam[8];
                    LogUtils.d(TAG, "debugAddViewEffect KEYBOARD: param0:" + param0 + ", param1:"
                            + param1 + ", param2:" + param2 + ", param3:" + param3 + ", param4:"
                            + param4 + ", param5:" + param5 + ", param6:" + param6 + ", param7:"
                            + param7 + ", param8:" + param8);
                    if (isNotNull(mKeyboardEffect)) {
                        mKeyboardEffect.addCustomKeyboardLight(param0, param1, param2);
                        setRadiusAndG2Style(12, param3, param4);
                        // This is the all-views setColorMode, so the input box and icon still get
                        // derived modes while the keyboard and scan views get 205 or 206.
                        if (param5) {
                            setColorMode(205);
                        } else {
                            setColorMode(206);
                        }
                    }
                    // Both emitter calls run even without a keyboard view and go through debug()
                    // to the keyboard and scan effects. Each passes the same white color twice,
                    // with param6 or param7 as the third value and param8 as the eighth.
                    debug(EffectOp.INPUT_BOX_PARTICLE_EMITTER, 0.0f, 0.0f,
                            param6,0.0f, 0.0f,  0.0f, 0.0f,
                            param8,Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                    debug(EffectOp.KEYGUARD_SCAN_PARTICLE_EMITTER, 0.0f, 0.0f,
                            param7,0.0f, 0.0f,  0.0f, 0.0f,
                            param8,Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                    break;
                // Needs five entries: boolean, boolean, float, boolean, float. Index 0 adds outer
                // glow 5 with HDR value para4. Index 1 adds a border highlight with HDR 1.4f and
                // no width override. Indexes 2 and 3 set radius and G2 style through id 11, which
                // also invalidates the border highlight.
                case EffectOp.INPUT_BOX_EFFECT_DEBUG:
                    boolean para0 = (boolean) debugParam[0];
                    boolean para1 = (boolean) debugParam[1];
                    float para2 = (float) debugParam[2];
                    boolean para3 = (boolean) debugParam[3];
                    float para4 = (float) debugParam[4];
                    LogUtils.d(TAG, "debugAddViewEffect INPUTBOX: param0:" + para0 + ", param1:"
                            + para1 + ", param2:" + para2 + ", param3:" + para3 + ", param4:"
                            + para4);
                    if (isNotNull(mInputBoxEffect)) {
                        if (para0) {
                            mInputBoxEffect.addOuterGlow(5);
                            mInputBoxEffect.debug(EffectOp.RANDOM_FULL_FLOW_HDR, para4);
                        }
                        if (para1) {
                            mInputBoxEffect.addBorderHL().setBorderHLShapeType(2,
                                            0, 3, 0).enableBorderHDR(1.4f)
                                    .setBorderHLInnerBlurMaskRadius(INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS)
                                    .setBorderHLOpenClipPath(true);
                            mInputBoxEffect.debug(EffectOp.INPUT_BOX_BORDER_HDR, para4);
                        }
                        setRadiusAndG2Style(11, para2, para3);
                    }
                    break;
                // Needs a float radius and a boolean G2 style. It re-adds the icon's outer glow 6
                // at color mode 201, as addViewEffects does, but without the border highlight.
                case EffectOp.ICON_EFFECT_DEBUG:
                    float params0 = (float) debugParam[0];
                    boolean params1 = (boolean) debugParam[1];
                    LogUtils.d(TAG, "debugAddViewEffect ICON: params0:" + params0 + ", params1:"
                            + params1);
                    if (isNotNull(mAiIconEffect)) {
                        mAiIconEffect.addOuterGlow(6).setColorMode(201);
                        setRadiusAndG2Style(13, params0, params1);
                    }
                    break;
                // Needs a float radius, a boolean G2 style and a float HDR value. It adds scan
                // surface light 9, as the phone path of addViewEffects does, on any device.
                case EffectOp.KEYGUARD_SCAN_EFFECT_DEBUG:
                    float paras0 = (float) debugParam[0];
                    boolean paras1 = (boolean) debugParam[1];
                    float paras2 = (float) debugParam[2];
                    LogUtils.d(TAG, "debugAddViewEffect SCAN: params0:" + paras0 + ", params1:" + paras1 + ", params2:" + paras2);
                    if (isNotNull(mScanBoardEffect)) {
                        mScanBoardEffect.addSurfaceLight(9);
                        setRadiusAndG2Style(14, paras0,paras1);
                        mScanBoardEffect.debug(EffectOp.KEYGUARD_SCAN_HDR, paras2);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, "debugAddViewEffect Exception:", exception);
        }
        return this;
    }

    /**
     * Returns the controller's own keyboard ViewEffect, or null when no keyboard view was given.
     * Calls made on it bypass this controller's pad checks.
     */
    @Deprecated
    public ViewEffect debugGetKeyboardEffect() {
        return mKeyboardEffect;
    }

    /**
     * Same as above for the input box effect.
     */
    @Deprecated
    public ViewEffect debugGetInputBoxEffect() {
        return mInputBoxEffect;
    }

    private boolean isNotNull(Object obj) {
        return (obj != null);
    }
}

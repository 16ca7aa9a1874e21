/*
 * Decides which light effects to enable. Each method returns a fixed default unless the inherited
 * sEnableDebug flag is set; then a persist.debug.systemeffect.* system property may override it.
 * Most support checks default to true, so their properties can only switch features off, while the
 * effect-params and view-info switches default to false. The environment and wrap checks also
 * require a full-effect device outside power-save mode.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.SensorAngleUtils;

public class DebugUtils extends EngineDebugUtils {
    private static final String TAG = "DebugUtils";

    /**
     * With sEnableDebug false this returns true without reading the property; with it true, an
     * unset property still yields true.
     */
    public static boolean isSupportBorderLight() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.border", true);
    }

    public static boolean isSupportLightEnvi(Context context) {
        boolean isFullEffect = DeviceUtils.getInstance().isFullEffect();
        boolean support = false;
        // Both conditions come before the property read, so on a lite device or in power-save mode
        // the result is false whatever the property holds.
        if (isFullEffect && !SensorAngleUtils.isPowerSaveMode(context)) {
            support = !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.light.envi", true);
        } else {
            LogUtils.i(TAG, "isSupportLightEnvi: lite or power save mode");
        }
        return support;
    }

    public static boolean isSupportLightWrap(Context context) {
        boolean isFullEffect = DeviceUtils.getInstance().isFullEffect();
        boolean support = false;
        if (isFullEffect && !SensorAngleUtils.isPowerSaveMode(context)) {
            support = !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.light.wrap", true);
        } else {
            LogUtils.i(TAG, "isSupportLightWrap: lite or power save mode");
        }
        return support;
    }

    public static boolean isSupportSurfaceLight() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.surface", true);
    }

    public static boolean isSupportOuterGrowLight() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.outgrow", true);
    }

    /**
     * Reads the same vibrancy key as getVibrancyState, so one property drives both.
     */
    public static boolean isSupportOuterGrowLightVibrancy() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.vibrancy", true);
    }

    public static boolean isEnableEffectParamsDebug() {
        return sEnableDebug && SystemProperties.getBoolean("persist.debug.systemeffect.effectparams", false);
    }

    /**
     * With debugging on, the borderVersion property wins and the caller's version is only its
     * fallback.
     */
    public static int getBorderHLVersion(int version) {
        int result = version;
        if (sEnableDebug) {
            result = SystemProperties.getInt("persist.debug.systemeffect.borderVersion", version);
        }
        return result;
    }

    /**
     * Any nonzero state counts as on, so 2 gives true and 0 gives false; with debugging on, that
     * value is only the fallback for the innerLight property.
     */
    public static boolean getInnerLightState(int innerLightState) {
        if (sEnableDebug) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.innerLight", innerLightState != 0);
        }
        return innerLightState != 0;
    }

    public static boolean getVibrancyState() {
        if (sEnableDebug) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.vibrancy", true);
        }
        return true;
    }

    public static void debugViewClipInfo(View targetView, String targetId, String ownerClSss) {
        if (sEnableDebug && SystemProperties.getBoolean("persist.debug.systemeffect.viewinfo", false)) {
            LogUtils.d(TAG, "debugViewClipInfo start targetId:" + targetId + " from: " + ownerClSss);
            if (targetView.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) targetView.getParent();
                StringBuilder clipInfo = new StringBuilder();
                while (viewGroup != null) {
                    clipInfo.append("debugViewClipInfo viewGroup:" + viewGroup + " setClipChildren: "
                            + viewGroup.getClipChildren() + " width: " + viewGroup.getWidth()
                            + " height: " + viewGroup.getHeight() + "\n");
                    // Besides logging, this changes the hierarchy: every ancestor visited stops
                    // clipping its children, and that stays in effect after the method returns.
                    viewGroup.setClipChildren(false);
                    // The walk ends at the first parent that is not a ViewGroup, so the topmost
                    // ViewGroup is the last one logged.
                    if (viewGroup.getParent() instanceof ViewGroup) {
                        viewGroup = (ViewGroup) viewGroup.getParent();
                    } else {
                        break;
                    }
                }
                LogUtils.d(TAG, clipInfo.toString());
            }
            LogUtils.d(TAG, "debugViewClipInfo end targetId:" + targetId);
        }
    }
}

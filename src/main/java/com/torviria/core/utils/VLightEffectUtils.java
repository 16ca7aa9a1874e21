/*
 * Answers whether lighting effects and a newer ambient-light feature are available, and computes
 * stop positions around a rectangle. The effect switch combines a process-wide flag with the
 * VBlurUtils system blur check. The ambient-light check reflects into android.util.FtFeature once,
 * then caches the answer and the reflected methods in static fields. calculatePositions turns a
 * width and height into nine increasing fractions from 0 to 1.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

public class VLightEffectUtils {

    private static final String TAG = "VLightEffectUtils";

    /**
     * Process-wide flag that starts true and changes only through setGlobalLightEffectEnabled. It
     * can turn effects off, but it cannot turn them on when the system check fails.
     */
    private static boolean sGlobalLightEffectEnabled = true;

    private static final String NEW_AMBIENT_LIGHT_FEATURE = "vivo.software.torviria.diffused.light";
    private static final String NEW_AMBIENT_LIGHT_VERSION = "6";
    private static Method isFeatureSupportMethod;
    private static boolean isHasInitSupportAmbientLight;
    private static boolean isSupportAmbientLight;
    private static Method sMethodGetFeatureAttribute;

    /**
     * 得到全局的光效开关，需同时满足全局设置与系统开关
     */
    public static boolean getGlobalLightEffectEnabled(Context context) {
        return sGlobalLightEffectEnabled && isSystemLightEffectSwitchOpened(context);
    }

    /**
     * 全局设置是否开启光效
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    public static void setGlobalLightEffectEnabled(boolean enabled) {
        sGlobalLightEffectEnabled = enabled;
    }

    public static boolean isSystemLightEffectSwitchOpened(Context context) {
        return VBlurUtils.isSystemSupportBlur(context);
    }

    @SuppressWarnings("UnusedReturnValue")
    public static int getSystemBlurSwitchByConfig(Context context) {
        // Settings.System value, read with default 0 when the key is absent and returned as it is.
        final int blurStatus = Settings.System.getInt(context.getContentResolver(), "realtime_blur_state", 0);
        return blurStatus;
    }

    /**
     * 反射方法
     * 查询系统新的环境光特性，结果只查询一次并缓存
     *
     * @return true 支持 false 不支持
     */
    public static boolean isSupportNewAmbientLight() {
        if (isHasInitSupportAmbientLight) {
            return isSupportAmbientLight;
        }
        // Set before the lookup so that a failed reflection is cached too: the catch stores false,
        // and every later call returns that without retrying.
        isHasInitSupportAmbientLight = true;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method isFeatureSupportMethod;
            if (VLightEffectUtils.isFeatureSupportMethod != null) {
                isFeatureSupportMethod = VLightEffectUtils.isFeatureSupportMethod;
            } else {
                isFeatureSupportMethod = FtFeature.getDeclaredMethod("isFeatureSupport", String.class);
                VLightEffectUtils.isFeatureSupportMethod = isFeatureSupportMethod;
                isFeatureSupportMethod.setAccessible(true);
            }
            // A null or false result skips the version query and ends false. Only when the feature
            // is supported is its "version" attribute fetched and compared with
            // NEW_AMBIENT_LIGHT_VERSION.
            Boolean isSupport = (Boolean) isFeatureSupportMethod.invoke(null, NEW_AMBIENT_LIGHT_FEATURE);
            if (isSupport != null && isSupport) {
                Method getFeatureAttribute;
                if (sMethodGetFeatureAttribute != null) {
                    getFeatureAttribute = sMethodGetFeatureAttribute;
                } else {
                    getFeatureAttribute = FtFeature.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    sMethodGetFeatureAttribute = getFeatureAttribute;
                    getFeatureAttribute.setAccessible(true);
                }
                String param1 = "version";
                String param2 = "1";
                String version = (String) getFeatureAttribute.invoke(FtFeature, NEW_AMBIENT_LIGHT_FEATURE, param1, param2);
                isSupport = VStringUtils.equals(NEW_AMBIENT_LIGHT_VERSION, version);
            } else {
                isSupport = false;
            }
            isSupportAmbientLight = isSupport;
        } catch (Exception e) {
            VLogUtils.e(TAG, "isFeatureSupport failed");
            isSupportAmbientLight = false;
        }
        return isSupportAmbientLight;
    }

    /**
     * Gives the fractions of a full turn at which a ray from the rectangle's centre crosses a
     * corner or an axis, using the angle order A,B,B,A,A,B,B,A from calculateNormalizedAngles. For
     * 200x100, angleA is about 26.57 degrees and angleB about 63.43, giving 0, 0.0738, 0.25,
     * 0.4262, 0.5, 0.5738, 0.75, 0.9262, 1.
     */
    public static float[] calculatePositions(float width, float height) {
        float[] normalizedAngles = calculateNormalizedAngles(width, height);
        // 计算新的 positions 数组
        float[] positions = new float[9];
        positions[0] = 0; // 起点
        float cumulativeAngle = 0;
        for (int i = 0; i < normalizedAngles.length; i++) {
            cumulativeAngle += normalizedAngles[i];
            positions[i + 1] = cumulativeAngle;
        }
        // Overwrites the last running sum, which float rounding may leave slightly off 1, so the
        // array always ends at exactly 1.
        positions[8] = 1;
        return positions;
    }

    private static float[] calculateNormalizedAngles(float a, float b) {
        // For positive sides angleA plus angleB is 90 degrees, so the eight angles total 360 and
        // each A,B pair normalizes to 0.25. A zero width makes angleA 90 and angleB 0, while width
        // and height both zero give NaN throughout.
        float angleA = (float) (Math.toDegrees(Math.atan(b / a)));
        float angleB = (float) (Math.toDegrees(Math.atan(a / b)));
        float[] angles = {angleA, angleB, angleB, angleA, angleA, angleB, angleB, angleA};

        // 计算角度总和
        float totalAngle = 0;
        for (float angle : angles) {
            totalAngle += angle;
        }

        // 归一化角度值
        float[] normalizedAngles = new float[8];
        for (int i = 0; i < normalizedAngles.length; i++) {
            normalizedAngles[i] = angles[i] / totalAngle;
        }
        return normalizedAngles;
    }
}

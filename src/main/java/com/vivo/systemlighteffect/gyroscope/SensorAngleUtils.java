/*
 * Reads sensor tuning and debug switches from Settings.Secure with fallbacks, and offers angle
 * normalization helpers plus a reflective call that asks a view root to suppress or release GPU
 * frequency. Every settings read goes through getSettingsSecureInt, which returns the default on
 * any throwable. The disable and ui-refresh switches apply only when DebugUtils reports debug
 * enabled. debugSensor also sets the static logDebug flag that gates verbose logging.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.systemlighteffect.utils.DebugUtils;

public class SensorAngleUtils {

    private static final String TAG = "SensorAngleUtils";
    static final String POWER_SAVE_TYPE = "power_save_type";
    static final int POWER_SAVE_TYPE_NORMAL = 1; // 正常模式
    static final int POWER_SAVE_TYPE_LOW = 2; // 省电模式
    /**
     * Stays false until debugSensor runs, which the manager does on a first registration.
     */
    public static boolean logDebug;

    static boolean isSensorDisable(Context context) {
        // True only when debug is enabled and the setting equals 1; a missing setting reads as 0.
        return DebugUtils.isEnableDebug() && getSettingsSecureInt(context,
                "persist.debug.sensor.disable", 0) == 1;
    }

    static int getSensorDelay(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.delay", 1);
    }

    static int getSensorType(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.type", 66629);
    }

    static int getSensorMode(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.mode", 1);
    }

    static int getSensorAngle(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.angle", 3);
    }

    static int getSensorAxis(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.axis", 0);
    }

    static int getSensorUiFps(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_fps", 30);
    }

    static boolean getSensorUiRefresh(Context context) {
        // Outside debug mode UI refresh is always on.
        if (!DebugUtils.isEnableDebug()) {
            return true;
        }
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_refresh", 1) == 1;
    }

    static boolean debugSensor(Context context) {
        // logDebug is updated even when debug mode is off, as a side effect of this check.
        logDebug = getSettingsSecureInt(context, "persist.debug.sensor.log", 0) == 1;
        return DebugUtils.isEnableDebug() && getSettingsSecureInt(context, "persist.debug.sensor", 0) == 1;
    }

    static int getSettingsSecureInt(Context context, String name, int def) {
        try {
            // A null context throws inside the try and falls through to def, as does any other
            // failure.
            return Settings.Secure.getInt(context.getContentResolver(), name, def);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getSettingsSecureInt(): " + name, e);
        }
        return def;
    }

    static boolean isPowerSaveMode(ContentResolver resolver) {
        try {
            // Only the value 2 means power save; a missing setting reads as 1 and a failed read
            // yields false.
            int type = Settings.Secure.getInt(resolver, POWER_SAVE_TYPE, POWER_SAVE_TYPE_NORMAL);
            if (type == POWER_SAVE_TYPE_LOW) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "isPowerSaveMode(): " + e);
        }
        return false;
    }

    public static boolean isPowerSaveMode(Context context) {
        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            return isPowerSaveMode(cr);
        }
        return false;
    }

    static Context getAppLicationContext(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Application) {
            return context;
        }
        // An Application is returned as is; otherwise a null application context falls back to the
        // argument itself.
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    static boolean isContextUsable(Context context) {
        if (context == null) {
            return false;
        }
        // An application context is always usable; an activity is usable only while neither
        // finishing nor destroyed; any other context counts as usable.
        if (context.getApplicationContext() == context) {
            return true;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
        return true;
    }

    /**
     * 将角度换算为[-60, 60]范围内的旋转角
     */
    public static float convertRotateAngle(float angle) {
        // After folding into [-180, 180], angles past ±90 are reflected back and the result is
        // clamped to ±60. For example, 150 gives 30, 120 gives 60, -135 gives -45, 75 gives 60 and
        // 180 gives 0.
        final float MAX_ANGLE = 6 * 10;
        float normalizeAngle = normalizeAngle180(angle);
        float logAngle;
        if (normalizeAngle < -90) {
            logAngle = Math.max(-180 - normalizeAngle, -MAX_ANGLE);
        } else if (normalizeAngle < 0) {
            logAngle = Math.max(normalizeAngle, -MAX_ANGLE);
        } else if (normalizeAngle < 90) {
            logAngle = Math.min(normalizeAngle, MAX_ANGLE);
        } else {
            logAngle = Math.min(180 - normalizeAngle, MAX_ANGLE);
        }
        return logAngle;
    }

    public static void setMaterialSuppressedGpuFreq(Object viewRootImpl, boolean suppressed, int timeout) {
        if (logDebug) {
            LogUtils.e(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl=" + viewRootImpl
                    + ", suppress=" + suppressed + ", timeout=" + timeout, new Throwable());
        } else {
            LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl=" + viewRootImpl
                    + ", suppress=" + suppressed + ", timeout=" + timeout);
        }
        if (viewRootImpl != null) {
            // A null view root is skipped; otherwise the call is made reflectively with a boolean
            // and int signature.
            ReflectUtils.invokeMethod(viewRootImpl, "setMaterialSuppressedGpuFreq", new Class[]{boolean.class, int.class},
                    new Object[]{suppressed, timeout});
        }
    }

    /**
     * 将给定角度限制在 [0, 360) 范围内
     *
     * @param angle 输入角度（单位：度）
     * @return 标准化后的角度
     */
    public static float normalizeAngle(float angle) {
        // Java's % keeps the dividend's sign, so -30 % 360 is -30 and becomes 330; 725 gives 5;
        // 720 gives 0.
        float normalized = angle % 360f;
        if (normalized < 0f) {
            normalized += 360f;
        }
        return normalized;
    }

    /**
     * 将给定角度限制在 [-180, 180] 范围内
     *
     * @param angle 输入角度（单位：度）
     * @return 标准化后的角度
     */
    public static float normalizeAngle180(float angle) {
        // -200 gives 160; 540 leaves 180 and -540 leaves -180, so both ends of the range can be
        // returned.
        float normalized = angle % 360f;
        if (normalized > 180f) {
            normalized -= 360f;
        } else if (normalized < -180f) {
            normalized += 360f;
        }
        return normalized;
    }
}

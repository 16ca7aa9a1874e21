/*
 * Switches night mode on views and other objects by calling a setNightMode(int) method through
 * reflection, where 0 is off and 1 is on. It also reads whether the system night-mode setting is
 * on. Failures are logged or ignored, never thrown.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

public class NightModeHelper {

    public static final String TAG = "NightModeHelper";
    public static int nightMode = 0;

    public static void setNightMode(View view, int status) {
        try {
            // getDeclaredMethod on View also sees non-public methods, hence setAccessible; if the
            // method does not exist, the exception is only logged.
            Class<?> viewMode = Class.forName("android.view.View");
            Method setNightMode = viewMode.getDeclaredMethod("setNightMode", int.class);
            setNightMode.setAccessible(true);
            setNightMode.invoke(view, status);
        } catch (Exception e) {
            VivoLog.e(TAG, "e = ", e);
        }
    }

    public static <T> void disableNightMode(T obj) {
        applyNightMode(obj, 0);
    }

    public static <T> void enableNightMode(T obj) {
        applyNightMode(obj, 1);
    }

    public static <T> void applyNightMode(T obj, int status) {
        try {
            // Only public methods, declared or inherited, on the runtime class are found; a null
            // obj throws NullPointerException, which the general catch swallows.
            Method setNightModeMethod = obj.getClass().getMethod("setNightMode", int.class);
            setNightModeMethod.invoke(obj, status);
        } catch (NoSuchMethodException noSuch) {
            VivoLog.d(TAG, "No such method exception.");
        } catch (Exception e) {
        }
    }

    public static boolean isNightModeOn(Context context) {
        if (null != context) {
            try {
                // A missing setting throws SettingNotFoundException, which gives false; only the
                // value 1 counts as on.
                int mode = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used");
                VivoLog.d(TAG, "night mode " + mode);
                if (mode == 1) {
                    return true;
                }
            } catch (Exception e) {
                VivoLog.d(TAG, e.getMessage(), e);
                return false;
            }
        }
        return false;
    }

    public static <T> void resetNightMode(T obj) {
        applyNightMode(obj, 0);
    }
}

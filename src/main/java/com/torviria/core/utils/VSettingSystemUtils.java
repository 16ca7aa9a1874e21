/*
 * Reads an integer setting by name from Settings.System. If that throws, it tries a reflective
 * Settings.Secure lookup, and if that also fails it returns the caller's default.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class VSettingSystemUtils {
    public static int getInt(Context context, String name, int defaultValue) {
        int value;
        try {
            value =  android.provider.Settings.System.getInt(context.getContentResolver(), name, defaultValue);
        } catch (Exception e) {
            try {
                // getIntForUser is invoked with user id 0, and the result goes through
                // VStringUtils.safeUnboxInteger with defaultValue as the fallback.
                value = VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser"
                        , new Class[]{ContentResolver.class, String.class, int.class, int.class}, new Object[]{context.getContentResolver(), name, defaultValue, 0}), defaultValue);
            } catch (Exception e1) {
                value = defaultValue;
            }
        }
        return value;
    }
}

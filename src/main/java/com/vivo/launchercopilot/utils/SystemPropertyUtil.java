/*
 * Reads an Android system property by reflection on android.os.SystemProperties, choosing
 * getBoolean, getInt or get from the runtime type of the default. It returns the default whenever
 * the key is blank, the type is not handled or any step throws.
 */
package com.vivo.launchercopilot.utils;

import java.lang.reflect.Method;

/**
 * SystemPropertyUtil
 *
 */
public class SystemPropertyUtil {
    /**
     * SystemPropertyUtil 说明:
     * key：不能是null和空字符
     * 为了保证不会返回null值，我们会传入默认值，读取失败我们就会返回默认值
     *
     * @param key 属性名
     * @param def 默认值
     * @param <E> 属性值类型
     * @return 属性值，读取失败时返回默认值
     */
    public static <E> E getProperties(String key, E def) {
        if (isNullString(key)) {
            return def;
        }
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = null;
            // Only Boolean, Integer, String or null defaults are handled; a Long default finds no
            // method and is returned unchanged.
            if (def instanceof Boolean) {
                //android.os.SystemProperties.getBoolean(key, default)
                method = SystemProperties.getMethod("getBoolean", String.class, boolean.class);
            } else if (def instanceof Integer) {
                //android.os.SystemProperties.getInt(key, default)
                method = SystemProperties.getMethod("getInt", String.class, int.class);
            } else if ((def instanceof String) || (def == null)) {
                //android.os.SystemProperties.get(key, default)
                method = SystemProperties.getMethod("get", String.class, String.class);
            }
            if (method != null) {
                // The getter is static, so the receiver argument is ignored; the cast is
                // unchecked, but the chosen getter returns the same type as def.
                return (E) method.invoke(SystemProperties, key, def);
            }
        } catch (Exception ex) {
            //ignore
        }
        return def;
    }

    /**
     * isNullString.
     *
     * @param value String
     * @return boolean
     */
    public static boolean isNullString(String value) {
        if (null == value || 0 == value.length()) {
            return true;
        }
        // Whitespace-only keys such as "  " also count as empty.
        if (value.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

}

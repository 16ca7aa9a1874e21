/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class, looking up each getter Method on first use and keeping it in a static field. Every getter
 * returns the caller's default when the class or method can't be found or the call throws, and
 * logs the error. getFloat builds on the String getter and parses its result.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

public class VSystemPropertiesUtils {
	private static final String	TAG	= "SystemProperties";

	private static Method sGet;
	private static Method sGetBoolean;
	private static Class<?> sSystemProperties;
	private static Method setStrStr;
	private static Method sGetInt;
	private static Method sGetLong;

	public static String get(String name, String def) {
		String result = def;
		try {
			// Each getter checks only its own cached Method, so the class may be loaded again by
			// another getter's first call; the result is the same Class.
			if (null == sGet) {
				sSystemProperties = Class.forName("android.os.SystemProperties");
				//noinspection JavaReflectionMemberAccess
				sGet = sSystemProperties.getDeclaredMethod("get", new Class[] { String.class, String.class });
			}
			// The methods are static, so the receiver argument is ignored and passing the Class
			// object works.
			result = (String) sGet.invoke(sSystemProperties, new Object[] { name, def });// call method
		} catch (Throwable e) {
			VLogUtils.d(TAG, "get(<String>), e = " + e);
		}
		return result;
	}// get(<String>)

	public static boolean get(String name, boolean def) {
		boolean result = def;
		try {
			if (null == sGetBoolean) {
				sSystemProperties = Class.forName("android.os.SystemProperties");
				//noinspection JavaReflectionMemberAccess
				sGetBoolean = sSystemProperties.getDeclaredMethod("getBoolean", new Class[] { String.class, boolean.class });
			}
			// The boxed result is unboxed to match the primitive return type; the int and long
			// getters below do the same.
			result = (Boolean) sGetBoolean.invoke(sSystemProperties, new Object[] { name, def });// call method
		} catch (Throwable e) {
			VLogUtils.d(TAG, "get(<boolean>), e = " + e);
		}
		return result;
	}// get(<boolean>)

	public static int get(String name, int def) {
		int result = def;
		try {
			if (null == sGetInt) {
				sSystemProperties = Class.forName("android.os.SystemProperties");
				sGetInt = sSystemProperties.getDeclaredMethod("getInt", new Class[] { String.class, int.class });
			}
			result = (Integer) sGetInt.invoke(sSystemProperties, new Object[] { name, def });// call method
		} catch (Throwable e) {
			VLogUtils.d(TAG, "get(<int>), e = " + e);
		}
		return result;
	}// get(<int>)

    public static long get(String name, long def) {
        long result = def;
        try {
            if (null == sGetLong) {
                sSystemProperties = Class.forName("android.os.SystemProperties");
                sGetLong = sSystemProperties.getDeclaredMethod("getLong", new Class[]{String.class, long.class});
            }
            result = (Long) sGetLong.invoke(sSystemProperties, new Object[]{name, def});// call method
        } catch (Throwable e) {
            VLogUtils.d(TAG, "get(<long>), e = " + e);
        }
        return result;
    }

    public static float getFloat(String name, float fDef) {
        // The default is passed as text, so a missing property gives back the default's own
        // string: 1.5f becomes "1.5" and parses back to 1.5.
        final String result = get(name, Float.toString(fDef));
        float fDst = fDef;
        if (null != result) {
            try {
                // Property text that does not parse as a float leaves fDst at the default.
                fDst = Float.parseFloat(result);
            } catch (Exception e) {
            }
        }
        return fDst;
    }
}

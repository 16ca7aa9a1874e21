/*
 * Reads system build values and calls hidden platform methods through Java reflection, and offers
 * general helpers to find, read, write and invoke fields, methods and constructors by name. Build
 * values (ROM version, region flag, OS name, corner radius) and the reflected Method objects are
 * kept in unsynchronized static fields. The first successful call does the lookup, and later calls
 * reuse the cached result. The lookup helpers walk from a class up its superclass chain, stopping
 * before Object. Most public entry points swallow exceptions and return null, a default or nothing
 * instead of throwing.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description: 反射工具类<br>
 */
public class VReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    /**
     * Cached ROM version. -1 means not yet resolved, and any value above -1 is returned directly,
     * including the 0 the property fallback gives for empty properties.
     */
    private static float sRomVersion = -1;
    private static Method sViewSetNightMode;
    private static Method sBaseCanvasSetNightMode;
    /**
     * When true, isOverSeas reports false without consulting the platform or the cached flag.
     */
    private static boolean isDomesticViewStyle;

    public static void setDomesticViewStyle(boolean isDomesticViewStyle) {
        VReflectionUtils.isDomesticViewStyle = isDomesticViewStyle;
    }

    private static Method sGetRomVersion;

    /**
     * Tries the platform's reflective getRomVersion first, and falls back to system properties if
     * the class or method is missing or the call fails. Either result is stored in sRomVersion, so
     * once the fallback has stored a value the reflection is not retried.
     */
    public static float getRomVersion() {
        float version = -1;
        try {
            if (sRomVersion > -1) {
                return sRomVersion;
            }
            if (sGetRomVersion == null) {
                sGetRomVersion = Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion");
            }
            // The method is static, hence the null receiver. The cast throws if the result is not
            // a Float, which lands in the catch and triggers the property fallback.
            version = (float) sGetRomVersion.invoke(null);
            return sRomVersion = version;
        } catch (Exception e) {
            VLogUtils.e(TAG, "getRomVersion failed: ");
        }
        return sRomVersion = getRomVersionByProperties();
    }

    /**
     * Parses a version from the first non-empty of two properties, and gives 0 if both are empty.
     * With an underscore, the part after the first underscore is parsed: "rom_4.0" splits to
     * ["rom", "4.0"] and gives 4.0, and "a_3.5_b" gives 3.5. Without an underscore the whole
     * string is parsed, so "12.5" gives 12.5. Unparsable text gives 0.
     */
    private static float getRomVersionByProperties() {
        String str = VSystemPropertiesUtils.get("ro.vivo.os.version", "");
        if (VStringUtils.isEmpty(str)) {
            str = VSystemPropertiesUtils.get("ro.vivo.rom.version", "");
        }
        if (VStringUtils.isEmpty(str)) {
            return 0f;
        }
        String[] split = str.split("_");
        if (VCollectionUtils.size(split) >= 2) {
            return VStringUtils.parseFloat(split[1], 0f);
        }
        return VStringUtils.parseFloat(str, 0f);
    }

    /**
     * Last value read from the platform region flag. It stays false until a reflective call
     * succeeds.
     */
    private static boolean sOverSeas;
    //为true时表示已通过反射获取过sOverSeas，避免重复反射
    private static boolean isInitOverSeas;

    /**
     * The domestic-style switch wins over any cached value. On success the flag is cached and
     * isInitOverSeas is set, so the reflection runs only once. On failure nothing is marked, so
     * the call is retried next time and the previous value (false at first) is returned.
     */
    public static boolean isOverSeas() {
        if (isDomesticViewStyle) {
            return false;
        }
        if (isInitOverSeas) {
            return sOverSeas;
        }
        boolean b = sOverSeas;
        try {
            sOverSeas = (boolean) Class.forName("android.os.FtBuild").getDeclaredMethod("isOverSeas").invoke(null);
            b = sOverSeas;
            VLogUtils.i(TAG, "isOverSeas sOverSeas : " + b);
            isInitOverSeas = true;
            return sOverSeas;
        } catch (Exception ignored) {
            return b;
        }
    }

    /**
     * Calls the hidden View.setNightMode(int) on the given view, and ignores a null view. The
     * Method is resolved once and cached; if the lookup fails, the field stays null and the lookup
     * is retried on the next call. Every failure is silently dropped, so where the method does not
     * exist this is a no-op.
     */
    public static void setNightMode(View view, int nightMode) {
        if (view == null) {
            return;
        }
        try {
            if (sViewSetNightMode == null) {
                sViewSetNightMode = Class.forName("android.view.View").getDeclaredMethod("setNightMode", int.class);
                sViewSetNightMode.setAccessible(true);
            }
            sViewSetNightMode.invoke(view, nightMode);
        } catch (Exception e) {
            //do none
        }
    }

    /**
     * Uses the same pattern as setNightMode, but looks the method up on the canvas base class and
     * has no null check. A null canvas makes invoke throw, and the catch absorbs it.
     */
    public static void setCanvasNightMode(Canvas canvas, int nightMode) {
        try {
            if (sBaseCanvasSetNightMode == null) {
                sBaseCanvasSetNightMode = Class.forName("android.graphics.BaseCanvas").getDeclaredMethod("setNightMode", int.class);
                sBaseCanvasSetNightMode.setAccessible(true);
            }
            sBaseCanvasSetNightMode.invoke(canvas, nightMode);
        } catch (Exception e) {
            //do none
        }
    }

    /**
     * @param obj      实例对象
     * @param classStr 类名
     * @return 实例和类型是否匹配【即 obj是classStr类型】
     */
    public static boolean instanceofTo(final Object obj, String classStr) {
        if (obj == null || VStringUtils.isEmpty(classStr)) {
            return false;
        }
        // An unknown class name resolves to null, which the Class overload turns into false.
        Class<?> classz = classForName(classStr);
        return instanceofTo(obj, classz);
    }

    /**
     * @param obj    实例对象
     * @param classz 类型
     * @return 实例和类型是否匹配【即 obj是classz类型】
     */
    public static boolean instanceofTo(final Object obj, Class<?> classz) {
        if (obj == null) {
            return false;
        }
        if (classz == null) {
            return false;
        }
        // isAssignableFrom is true for the exact class, its subclasses and implementers of an
        // interface, matching instanceof for a non-null object.
        return classz.isAssignableFrom(obj.getClass());
    }

    /**
     * Creates an instance through the declared constructor whose parameter types exactly match
     * parameterTypes; primitives must be passed as int.class and so on. Returns null if the class
     * or constructor is missing or construction throws.
     */
    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] parameterVals) {
        Object object = null;
        try {
            Class<?> aClass = Class.forName(className);
            Constructor<?> constructors = aClass.getDeclaredConstructor(parameterTypes);
            object = constructors.newInstance(parameterVals);
        } catch (Exception e) {
            //do none
        }
        return object;
    }

    /**
     * @param obj            实例对象，为null时返回null
     * @param methodName     方法名
     * @param parameterTypes 方法参数类型
     * @param args           方法参数对象
     */
    public static Object invokeMethod(final Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return invokeMethod(obj, methodName, parameterTypes, args, null);
    }

    /**
     * @param obj            实例对象，为null时返回defRet
     * @param methodName     方法名
     * @param parameterTypes 方法参数类型
     * @param args           方法参数对象
     * @param defRet         异常时的返回值
     */
    public static Object invokeMethod(final Object obj, String methodName, Class<?>[] parameterTypes, Object[] args, Object defRet) {
        if (obj == null) {
            return defRet;
        }
        // The method is searched on the runtime class of obj and then its superclasses, so a
        // private method declared in a parent class is still found.
        Method method = getDeclaredMethod(obj, methodName, parameterTypes);
        return invokeMethod(obj, method, args, defRet);
    }

    /**
     * @param obj    当为静态时传入为null
     * @param method 方法
     * @param args   方法参数对象
     */
    public static Object invokeMethod(final Object obj, Method method, Object... args) {
        return invokeMethod(obj, method, args, null);
    }

    /**
     * @param obj    当为静态时传入为null
     * @param method 方法
     * @param args   方法参数对象
     * @param defRet 异常时的返回值
     */
    public static Object invokeMethod(final Object obj, Method method, Object[] args, Object defRet) {
        Object tempRetValue;
        try {
            if (method == null) {
                return defRet;
            }
            // setAccessible is needed for private or hidden members; the check avoids repeating it
            // on a Method that is already accessible.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            tempRetValue = method.invoke(obj, args);
        } catch (Exception ex) {
            // Any failure yields defRet, including an exception thrown by the target method
            // itself, which invoke wraps. A method that returns null, or is void, yields null
            // rather than defRet.
            tempRetValue = defRet;
        }
        return tempRetValue;
    }

    /**
     * 参数为Integer、Float、Double、Boolean时，按int、float、double、boolean类型查找方法，
     * 并沿父类查找
     *
     * @param object     实例对象
     * @param methodName 方法名
     * @param parameters 方法参数对象
     * @throws Exception 找不到方法或调用失败时抛出
     */
    public static Object invokeMethodAll(Object object, String methodName, Object... parameters) throws Exception {
        Method method = null;
        Class tempClass = object.getClass();
        // Each parameter must be non-null, since its runtime class builds the signature. Integer,
        // Float, Double and Boolean map to their primitives, so invokeMethodAll(view, "setAlpha",
        // 0.5f) looks for setAlpha(float). A method declared with a Float parameter, or with
        // another wrapper such as Long, is matched only by its exact class. Other arguments are
        // matched by their exact class, so a method declared with a supertype parameter is not
        // found.
        Class[] parameterTypes = new Class[parameters.length];

        for (int i = 0, len = parameters.length; i < len; i++) {
            if (parameters[i].getClass() == Integer.class) {
                parameterTypes[i] = int.class;
                continue;
            }
            if (parameters[i].getClass() == Float.class) {
                parameterTypes[i] = float.class;
                continue;
            }
            if (parameters[i].getClass() == Double.class) {
                parameterTypes[i] = double.class;
                continue;
            }
            if (parameters[i].getClass() == Boolean.class) {
                parameterTypes[i] = boolean.class;
                continue;
            }
            parameterTypes[i] = parameters[i].getClass();
        }
        // Walks the superclasses until Object, and the first class declaring a matching signature
        // wins. A method declared only on Object is never found.
        while (tempClass != Object.class) {
            try {
                method = tempClass.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {
            }
            tempClass = tempClass.getSuperclass();
        }
        if (method == null) {
            // Unlike the other helpers, this one throws when nothing matches, and exceptions from
            // invoke propagate to the caller.
            throw new AndroidRuntimeException("can not find method: " + methodName);
        }
        method.setAccessible(true);
        return method.invoke(object, parameters);
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return invokeStaticMethod(className, methodName, parameterTypes, args, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args, Object defRet) {
        Object tempRetValue;
        try {
            Class classz = Class.forName(className);
            // The search walks superclasses, so a static method declared in a parent class is
            // found. If the match is an instance method, invoking it with a null receiver throws
            // and defRet is returned.
            Method method = getDeclaredMethodByClass(classz, methodName, parameterTypes);
            if (method == null) {
                return defRet;
            }
            method.setAccessible(true);
            tempRetValue = method.invoke(null, args);
        } catch (Exception ex) {
            tempRetValue = defRet;
        }
        return tempRetValue;
    }

    public static Object getDeclaredFieldValue(Object classz, String name) {
        return getDeclaredFieldValue(classz, name, null);
    }

    public static Object getDeclaredFieldValue(Object tempobj, String name, Object defRet) {
        Object tempRetValue;
        // The field is searched from the runtime class of tempobj upward. A null tempobj gives a
        // null field and therefore defRet.
        Field field = getDeclaredField(tempobj, name);
        if (field == null) {
            return defRet;
        }
        field.setAccessible(true);
        try {
            // For a static field the receiver is ignored, so static fields can also be read
            // through an instance.
            tempRetValue = field.get(tempobj);
        } catch (Exception ex) {
            tempRetValue = defRet;
        }
        return tempRetValue;
    }

    public static Object getStaticFieldValue(String className, String fieldName) {
        return getStaticFieldValue(className, fieldName, null);
    }

    @SuppressWarnings("rawtypes")
    public static Object getStaticFieldValue(String className, String fieldName, Object defRet) {
        Object tempRetValue;
        try {
            Class classz = Class.forName(className);
            // A missing field comes back null here, and the setAccessible call below then throws,
            // which the catch turns into defRet.
            Field field = getDeclaredFieldByClazz(classz, fieldName);
            field.setAccessible(true);
            tempRetValue = field.get(null);
        } catch (Exception ex) {
            tempRetValue = defRet;
        }
        return tempRetValue;
    }

    /**
     * 沿父类查找字段，修改访问权限后设置字段值
     *
     * @param obj   获取obj对象的fieldName的Field
     * @param fieldName 字段属性名
     * @param value 字段属性值
     */
    public static void setFieldValue(final Object obj, String fieldName, Object value) {
        Field field = getDeclaredField(obj, fieldName);
        if (field == null) {
            return;
        }
        field.setAccessible(true);
        try {
            // Failures such as a value of an incompatible type are swallowed, leaving the field
            // unchanged.
            field.set(obj, value);
        } catch (Exception e) {
            //do none
        }
    }

    /**
     * 沿父类查找静态字段，修改访问权限后设置字段值
     *
     * @param className   获取className的Field
     * @param fieldName 字段属性名
     * @param value 字段属性值
     */
    public static void setStaticFieldValue(String className, String fieldName, Object value) {
        try {
            Class classz = Class.forName(className);
            Field field = getDeclaredFieldByClazz(classz, fieldName);
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            // Passes a null receiver, as a static field needs. If the field found is an instance
            // field, set throws and the exception is swallowed.
            field.set(null, value);
        } catch (Exception e) {
            //do none
        }
    }

    public static Field getDeclaredField(Object obj, final String fieldName) {
        Field tempField;
        if (obj == null) return null;
        Class<?> tempClass = obj.getClass();
        tempField = getDeclaredFieldByClazz(tempClass, fieldName);
        return tempField;
    }

    /**
     * Returns the first field with that name from classz up through its superclasses, so a
     * subclass field hides a parent field of the same name. Object is never searched, and no match
     * gives null.
     */
    public static Field getDeclaredFieldByClazz(final Class<?> classz, final String fieldName) {
        Field tempField = null;
        Class<?> tempClass = classz;
        while (tempClass != Object.class) {
            try {
                tempField = tempClass.getDeclaredField(fieldName);
                return tempField;
            } catch (Exception ex) {
                tempField = null;
            }
            tempClass = tempClass.getSuperclass();
        }
        return tempField;
    }

    public static Method getDeclaredMethod(Object obj, final String methodName, Class<?>... args) {
        Method tempMethod;
        if (obj == null) return null;
        Class<?> tempClass = obj.getClass();
        tempMethod = getDeclaredMethodByClass(tempClass, methodName, args);
        return tempMethod;
    }

    /**
     * Matches the name and exact parameter types in classz, then in each superclass, and returns
     * the first hit. Object is never searched, and no match gives null.
     */
    public static Method getDeclaredMethodByClass(Class<?> classz, final String methodName, Class<?>... args) {
        Method tempMethod = null;
        Class<?> tempClass = classz;
        while (tempClass != Object.class) {
            try {
                tempMethod = tempClass.getDeclaredMethod(methodName, args);
                return tempMethod;
            } catch (Exception ex) {
                tempMethod = null;
            }
            tempClass = tempClass.getSuperclass();
        }
        return tempMethod;
    }

    /**
     * Returns null instead of throwing for an unknown or null class name.
     */
    public static Class<?> classForName(String cLassName) {
        Class<?> tempObj = null;
        try {
            tempObj = Class.forName(cLassName);
        } catch (Exception ex) {
            tempObj = null;
        }
        return tempObj;
    }

    private static Method sGetOsName;
    /**
     * Empty means not yet resolved, and the lookup repeats until a non-empty name is cached.
     */
    private static String sOsName = "";

    public static String getOsName() {
        try {
            if (!TextUtils.isEmpty(sOsName)) {
                return sOsName;
            }
            if (sGetOsName == null) {
                sGetOsName = Class.forName("android.os.FtBuild").getDeclaredMethod("getOsName");
            }
            sOsName = (String) sGetOsName.invoke(null);
            return sOsName;
        } catch (Exception e) {
            // On failure a fixed fallback name is cached, so later calls return it without
            // retrying the reflection.
            return sOsName = "Funtouch";
        }
    }

    /**
     * Cached result of the device radius query; it is 0 until a call succeeds.
     */
    private static int sRRadius;
    private static boolean sRRadiusHasInit;

    public static int getRRadius(Context context) {
        try {
            // The query runs until one call succeeds. After that the flag stops any further
            // reflection, even if the stored radius is 0.
            if (!sRRadiusHasInit && sRRadius == 0) {
                Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
                // Which query runs depends on VDeviceUtils.isFold() at the time of the first
                // successful call, and the result is not refreshed afterwards.
                Method method = clazz.getDeclaredMethod(VDeviceUtils.isFold() ? "getFoldedUpRoundRaidus" : "getUpRoundRaidus", Context.class);
                method.setAccessible(true);
                // The query is called on a fresh instance made with the no-argument constructor.
                // The int cast throws if the result is not an Integer, which leaves the cache
                // unset.
                sRRadius = (int) method.invoke(clazz.newInstance(), context);
                sRRadiusHasInit = true;
            }
        } catch (Exception e) {
            VLogUtils.d(TAG, "getRRadius stackTrace:" + e);
        }
        return sRRadius;
    }
}

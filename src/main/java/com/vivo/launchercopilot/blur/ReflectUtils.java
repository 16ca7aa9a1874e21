/*
 * Wraps Java reflection so callers can look up classes, constructors, methods and fields by name
 * and call them, including non-public members and ones declared on superclasses. Most helpers
 * catch the reflective exceptions, log them and return null, so a null result can mean a missing
 * member, a failed call or a method that really returned null. Several helpers derive parameter
 * types from the runtime classes of the arguments, mapping boxed Integer, Float and Double to
 * primitives, while invokeMethodAll instead matches by name and argument compatibility. Two static
 * fields keep methods of an icon redraw class between calls to getProcessedAppLauncherIcon.
 */
package com.vivo.launchercopilot.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torviria.core.utils.VReflectionUtils;
import com.vivo.launchercopilot.utils.Logit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具类
 */
public class ReflectUtils {

    private static final String TAG = "ReflectUtils ";
    /**
     * Filled on the first successful lookup in getProcessedAppLauncherIcon and reused on later
     * calls, so the method search happens once.
     */
    private static Method sIconRedrawMangerGetInstance;
    private static Method sIconRedrawMangerGetDefaultVivoThemeIcon;

    /**
     * 获取类对象
     *
     * @param className 类名
     * @return Class 为空没该类
     */
    public static Class getClass(String className) {
        try {
            // Class.forName also runs the class's static initializer on first load; a missing
            // class is logged and reported as null rather than thrown.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logit.e(TAG, className + " is not found!");
            return null;
        }
    }

    /**
     * 反射调用方法
     *
     * @param target     调用者
     * @param methodName 方法名
     * @param params     参数
     * @return 方法返回结果
     */
    public static Object invokeMethod(Object target, String methodName, Object... params) {
        Object result = null;
        try {
            Class<?> clazz = target.getClass();
            // Each argument's runtime class becomes the lookup type, except that Integer, Float
            // and Double become int, float and double; e.g. invokeMethod(view, "setAlpha", 0.5f)
            // boxes to Float, maps to float.class and finds setAlpha(float). Other wrappers such
            // as Long or Boolean keep their boxed class, a subclass argument won't match a
            // parameter declared as its supertype, and a null argument throws inside the try,
            // giving null.
            Class<?>[] parameterTypes = new Class[params.length];

            for (int i = 0; i < params.length; ++i) {
                if (params[i].getClass() == Integer.class) {
                    parameterTypes[i] = Integer.TYPE;
                } else if (params[i].getClass() == Float.class) {
                    parameterTypes[i] = Float.TYPE;
                } else if (params[i].getClass() == Double.class) {
                    parameterTypes[i] = Double.TYPE;
                } else {
                    parameterTypes[i] = params[i].getClass();
                }
            }

            // getDeclaredMethod searches only the target's own class, not its superclasses;
            // inherited methods need invokeMethodByName or invokeMethodAll.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(target, params);
        } catch (Exception e) {
            Logit.e(TAG, "invokeMethod", e);
        }

        return result;
    }

    /**
     * 执行方法
     * 这个方法的好处是可以找到基类实现的方法，
     * 因为会从调用对象的Class类开始，沿父类逐级按方法名匹配
     *
     * @param target     执行的目标对象
     * @param methodName 执行的方法名
     * @param clazz      class,子类对象时为null
     * @param params     参数
     * @return Object
     */
    public static Object invokeMethodByName(Object target, String methodName, Class clazz, Object... params) {
        Object result = null;

        try {
            Class<?>[] parameterTypes = new Class[params.length];

            for (int i = 0; i < params.length; ++i) {
                if (params[i].getClass() == Integer.class) {
                    parameterTypes[i] = Integer.TYPE;
                } else if (params[i].getClass() == Float.class) {
                    parameterTypes[i] = Float.TYPE;
                } else if (params[i].getClass() == Double.class) {
                    parameterTypes[i] = Double.TYPE;
                } else {
                    parameterTypes[i] = params[i].getClass();
                }
            }

            // Lookup is by name only, so with overloads the first method of that name in the
            // class's method array is called, whatever the arguments' types.
            Method method = getAccessibleMethodByName(target, methodName, clazz);
            if (method == null) {
                // Thrown only to reach the catch below, which logs it, so the caller gets null.
                throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + target + "]");
            }
            return method.invoke(target, params);

        } catch (Exception e) {
            Logit.e(TAG, "invokeMethod", e);
        }

        return result;
    }

    /**
     * @param target     执行的目标对象
     * @param methodName 执行的方法名
     * @param clazz      只在该clazz中查找公开方法,传null时在各级类的声明方法中查找
     * @return 找到的方法，找不到时为null
     */
    public static Method getAccessibleMethodByName(Object target, String methodName, Class clazz) {
        // Walks from the target's runtime class up to, but not including, Object, so methods
        // declared only on Object are never found. With clazz set, levels are skipped until the
        // walk reaches clazz exactly, whose public methods (inherited ones included) are searched;
        // if clazz is not in the chain the result is null. Without clazz, each level's declared
        // methods of any visibility are searched, so a subclass override is found before the
        // superclass version.
        Class<?> searchType = target.getClass();
        while (searchType != Object.class) {
            if (clazz != null) {
                if (searchType != clazz) {
                    searchType = searchType.getSuperclass();
                    continue;
                }

                Method[] methods = searchType.getMethods();
                for (Method method : methods) {
                    if (TextUtils.equals(method.getName(), methodName)) {
                        makeAccessible(method);
                        return method;
                    }
                }
            } else {
                Method[] methods = searchType.getDeclaredMethods();
                for (Method method : methods) {
                    if (TextUtils.equals(method.getName(), methodName)) {
                        makeAccessible(method);
                        return method;
                    }
                }
            }

            searchType = searchType.getSuperclass();
        }
        return null;
    }

    public static void makeAccessible(Method method) {
        // setAccessible is called only when the method or its declaring class isn't public and
        // access isn't already granted; a public method of a public class is left as is.
        if ((!Modifier.isPublic(method.getModifiers()) ||
                !Modifier.isPublic(method.getDeclaringClass().getModifiers())) && !method.isAccessible()) {
            method.setAccessible(true);
        }
    }

    /**
     * 反射调用静态方法
     *
     * @param className  类名
     * @param methodName 方法名
     * @param params     参数
     * @return 方法返回结果
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... params) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(className);
            Class<?>[] parameterTypes = new Class[params.length];

            for (int i = 0; i < params.length; ++i) {
                // No primitive mapping happens here, so a static method taking int is not found
                // from an Integer argument, and getMethod sees only public methods.
                parameterTypes[i] = params[i].getClass();
            }

            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // The receiver is null because the method is static.
            result = method.invoke(null, params);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
            // Only these checked exceptions are caught; runtime ones, such as a
            // NullPointerException from a null argument, reach the caller.
            Logit.e(TAG, "invokeStaticMethod error = ", e);
        }

        return result;
    }

    /**
     * 在对象的类及其父类中查找声明的方法
     *
     * @param object         目标对象
     * @param methodName     方法名
     * @param parameterTypes 类型
     * @return 找到的方法，找不到时为null
     */
    public static Method getDeclaredMethodAll(Object object, String methodName, Class<?>... parameterTypes) {
        Method method;
        if (object == null) {
            return null;
        }
        // Exact parameter types are required. Each level lacking the method logs an error before
        // moving up, so a method found on the grandparent class still logs twice.
        for (Class<?> cls = object.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            try {
                method = cls.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                Logit.e(TAG, "getDeclaredMethodAll error = ", e);
            }
        }
        return null;
    }

    public static Object invokeMethod(Method method, Object receiver) {
        Object result = null;
        // Null method or receiver gives null without logging. The method is not made accessible
        // here, so a non-public one fails with IllegalAccessException, which is logged and yields
        // null.
        if (method == null || receiver == null) {
            return null;
        }
        try {
            result = method.invoke(receiver);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logit.e(TAG, "invokeMethod error = ", e);
        }
        return result;
    }

    public static Method reflectMethod(Class clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null || TextUtils.isEmpty(name)) {
            return null;
        }

        try {
            // Only the given class itself is searched, not its superclasses, and a miss is logged
            // at debug level only.
            final Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            Logit.d(TAG, e.getMessage());
        }
        return null;
    }

    public static String getSystemProperties(final String key) {
        String ret = null;
        try {
            // SystemProperties is not in the public SDK, hence the reflective lookup; null means
            // the lookup or call itself failed.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            ret = (String) get.invoke(null, key);
        } catch (Exception e) {
            Logit.e(TAG, "getSystemProperties exception, e = " + e.getMessage());
        }
        return ret;
    }


    public static Bitmap getProcessedAppLauncherIcon(Context context, boolean isRedraw) {
        Bitmap bitmap = null;
        try {
            // The class is looked up on every call, while its two methods are cached in the static
            // fields after the first call.
            Class<?> iconRedrawMangerClass = Class.forName("com.vivo.content.IconRedrawManger");
            if (sIconRedrawMangerGetInstance == null) {
                sIconRedrawMangerGetInstance = iconRedrawMangerClass.getMethod(
                        "getInstance", Context.class);
                sIconRedrawMangerGetInstance.setAccessible(true);
            }
            // getInstance is static and takes the context, so the receiver is null.
            Object instance = sIconRedrawMangerGetInstance.invoke(null, context);
            if (sIconRedrawMangerGetDefaultVivoThemeIcon == null) {
                sIconRedrawMangerGetDefaultVivoThemeIcon = iconRedrawMangerClass.getDeclaredMethod(
                        "getDefaultVivoThemeIcon", Context.class, String.class, String.class, boolean.class);
                sIconRedrawMangerGetDefaultVivoThemeIcon.setAccessible(true);
            }
            // Passes a fixed package-name string, a null second string and the redraw flag; a
            // result that is not a Bitmap, null included, leaves bitmap null.
            Object object = sIconRedrawMangerGetDefaultVivoThemeIcon.invoke(instance, context, "com.vivo.launchercopilot", null, isRedraw);
            if (object instanceof Bitmap) {
                bitmap = (Bitmap) object;
            }
        } catch (Exception e) {
            Logit.e(TAG, "getProcessedAppLauncherIcon: " + e);
        }
        return bitmap;
    }


    // 获取对象结果
    public static Object callObjectMethod(Object object, String method) {
        Object result = null;
        try {
            // getMethod finds only public no-argument methods, inherited ones included.
            Method m = object.getClass().getMethod(method);
            m.setAccessible(true);
            result = m.invoke(object);
        } catch (Exception e) {
            Logit.e(TAG, "callObjectMethod error = " + e);
        }
        return result;
    }

    public static Object callObjectMethod(Object object, String method,
                                          Class<?>[] parameterTypes,
                                          Object... args) {
        Object result = null;
        try {
            // This overload uses getDeclaredMethod instead, so it finds any visibility but only on
            // the object's own class, never a superclass.
            Method m = object.getClass().getDeclaredMethod(method, parameterTypes);
            m.setAccessible(true);
            result = m.invoke(object, args);
        } catch (Exception e) {
            Logit.e(TAG, "callObjectMethod (" + method + ") error = " + e);
        }
        return result;
    }

    // 反射调用静态方法并返回结果
    public static Object invokeStaticMethodForResult(String className, String methodName,
                                                     Class<?>[] parameterTypes,
                                                     Object[] args) {
        Object result = null;
        try {
            // getClass gives null for a missing class; the NullPointerException on the next line
            // is caught below, so the caller gets null.
            Class<?> c = ReflectUtils.getClass(className);
            Method method = c.getMethod(methodName, parameterTypes);
            // The Class object is passed as receiver; invoke ignores the receiver of a static
            // method.
            result = method.invoke(c, args);
        } catch (Exception e) {
            Logit.e(TAG, "invokeStaticMethodForResult error = " + e);
        }
        return result;
    }

    public static Object createObject(String className, Class<?>[] param, Object[] args) {
        try {
            Class<?> clazz = getClass(className);
            if (clazz == null) {
                return null;
            }
            // Parameter types must match exactly; any visibility is found because
            // getDeclaredConstructor is used and access is forced.
            Constructor<?> constructor = clazz.getDeclaredConstructor(param);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            Logit.e(TAG, "createObject: error = " + e);
        }
        return null;
    }

    /**
     * Calls a method of any visibility with the given parameter types, declared on the object's
     * class or one of its superclasses. Gives null when it is missing or fails.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return VReflectionUtils.invokeMethod(target, methodName, parameterTypes, args);
    }

    /**
     * Finds a method of any visibility with exactly these parameter types on the object's class
     * or a superclass, made accessible; null when there is none.
     */
    public static Method getDeclaredMethod(Object target, String methodName, Class<?>[] parameterTypes) {
        Method method = VReflectionUtils.getDeclaredMethod(target, methodName, parameterTypes);
        if (method != null) {
            method.setAccessible(true);
        }
        return method;
    }

    /**
     * Calls the first method of this name on the object's class or a superclass whose parameters
     * take the arguments, boxed arguments matching primitive parameters. Gives null when none
     * matches or the call fails.
     */
    public static Object invokeMethodAll(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        // This loop stops at null rather than Object, so methods declared on Object are found too.
        // Within a class the first name-and-argument match in getDeclaredMethods order is called,
        // and a failing call returns null at once instead of trying other overloads.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && acceptsArgs(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        Logit.e(TAG, "invokeMethodAll (" + methodName + ") error = " + e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null fits any reference parameter but no primitive one.
     */
    private static boolean acceptsArgs(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (args[i] == null) {
                if (type.isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (type.isPrimitive()) {
                // Gets a primitive's wrapper class by reading element 0 of a fresh one-element
                // array, which Array.get returns boxed; e.g. int yields a boxed 0 of class
                // Integer, so an Integer argument matches an int parameter. No widening is
                // applied, so an Integer does not match a long parameter.
                type = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass();
            }
            if (!type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a field of any visibility declared on the object's class or a superclass; null when
     * it is missing.
     */
    public static Object getDeclaredFieldValue(Object target, String fieldName) {
        return VReflectionUtils.getDeclaredFieldValue(target, fieldName);
    }

}

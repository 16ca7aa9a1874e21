/*
 * Turns a spring effect on or off for scrolling views by calling setSpringEffect methods found
 * through reflection, optionally with tuning values. AbsListView, ScrollView and
 * HorizontalScrollView get a one-argument setSpringEffect on the view, plus setEdgeEffect with the
 * opposite flag when that method is cached. For RecyclerView and NestedScrollView, the internal
 * OverScroller is found by reflection and given setSpringEffect(Context, boolean). When parameters
 * are cached, it is also given setSpringEffectParam. Static fields carry state between calls: six
 * tuning values, the hasParam request flag, and cached Method objects, with
 * sMethod_setSpringEffect reassigned by whichever lookup ran last. isSetSpringEffect wraps
 * setSpringEffect in a lock with a processing flag.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.utils.LogKit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SpringEffectHelper {
    private static final String TAG = "SpringEffectHelper";
    /**
     * These six tuning values are passed, in this order after the Context, to
     * setSpringEffectParam. They keep these defaults until setSpringEffectWithParams replaces
     * them.
     */
    private static double mSpeed = 1.0f;
    private static double mFlingFriction = 2.2;
    private static double mCubicFriction = 26;
    private static double mCubicTension = 176;
    private static double mBounceFriction = 28;
    private static double mBounceTension = 176;
    private static Method sMethod_setEdgeEffect;
    private static Method sMethod_setSpringEffect;
    /**
     * Set by setSpringEffectWithParams and cleared once setSpringEffectParam has been found. While
     * it is false, the lookup skips that method.
     */
    private static boolean hasParam;
    /**
     * Once found, this stays cached, so any later hook call with enable true also applies the
     * current tuning values, even without new parameters.
     */
    private static Method sMethod_setSpringEffectParam;
    //防重复调用锁
    private static final Object S_LOCK = new Object();
    private static boolean sIsProcessing = false;

    public static boolean setSpringEffectWithParams(Context context, View view, boolean enable,
                                                    double flingFriction, double speed, double cubicFriction, double cubicTension, double bounceFriction, double bounceTension) {
        // The values are stored statically before dispatch so hookOverScroller can read them. They
        // persist for later calls, and the three framework view types never use them.
        hasParam = true;
        mSpeed = speed;
        mFlingFriction = flingFriction;
        mCubicFriction = cubicFriction;
        mCubicTension = cubicTension;
        mBounceFriction = bounceFriction;
        mBounceTension = bounceTension;
        return setSpringEffect(context, view, enable);
    }

    public static boolean setSpringEffect(Context context, View view, boolean enable) {
        // Starts as true, so a view of any unmatched type returns true without anything being
        // changed.
        boolean result = true;
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView) {
            result = initMethod(view);
            // If the lookup failed, the field keeps its previous value, and invoke is attempted
            // with whatever Method was cached before.
            if (null != sMethod_setSpringEffect) {
                try {
                    sMethod_setSpringEffect.invoke(view, enable);
                } catch (Exception e) {
                    LogKit.e(TAG, "setSpringEffect e: " + e.getMessage());
                    result = false;
                }
            }

            if (null != sMethod_setEdgeEffect) {
                try {
                    // The edge effect gets the opposite flag, so enabling the spring turns edge
                    // effects off and the reverse.
                    sMethod_setEdgeEffect.invoke(view, !enable);
                } catch (Exception e) {
                    LogKit.e(TAG, "setSpringEffect e: " + e.getMessage());
                    result = false;
                }
            }
        } else if (view instanceof RecyclerView) {
            result = hookRecyclerView(context, (RecyclerView) view, enable);
        } else if (view instanceof NestedScrollView) {
            result = hookNestedScrollView(context, (NestedScrollView) view, enable);
        }
        return result;
    }

    private static boolean initMethod(View view) {
        boolean result = false;
        try {
            if (view instanceof AbsListView) {
                Class<?> cls_AbsListView = Class.forName("android.widget.AbsListView");
                // instanceof also matches subclasses, so ListView and GridView take this branch.
                sMethod_setSpringEffect = cls_AbsListView.getMethod("setSpringEffect", boolean.class);
            } else if (view instanceof ScrollView) {
                Class<?> cls_ScrollView = Class.forName("android.widget.ScrollView");
                sMethod_setSpringEffect = cls_ScrollView.getMethod("setSpringEffect", boolean.class);
            } else if (view instanceof HorizontalScrollView) {
                Class<?> cls_HorizontalScrollView = Class.forName("android.widget.HorizontalScrollView");
                sMethod_setSpringEffect = cls_HorizontalScrollView.getMethod("setSpringEffect", boolean.class);
            }
            // Reached once any branch's lookup succeeds. A lookup failure jumps to the catch and
            // leaves the result false.
            result = true;
        } catch (Exception e) {
            LogKit.e(TAG, "initMethod fail e: " + e.getMessage());
        }
        return result;
    }


    private static boolean hookRecyclerView(Context context, RecyclerView view, boolean enable) {
        if (view == null) {
            return false;
        }
        boolean result = false;
        boolean initResult = initOverScrollerMethod();
        try {
            Field fieldFlinger = RecyclerView.class.getDeclaredField("mViewFlinger");
            fieldFlinger.setAccessible(true);
            Object flinger = fieldFlinger.get(view);
            Field fieldOverScroller;

            try {
                // The second name is tried only when mScroller is missing. If both are missing,
                // the outer catch logs the error and the result stays false.
                fieldOverScroller = flinger.getClass().getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                fieldOverScroller = flinger.getClass().getDeclaredField("mOverScroller");
            }
            fieldOverScroller.setAccessible(true);
            Object overScroller = fieldOverScroller.get(flinger);
            if (overScroller instanceof OverScroller) {
                result = hookOverScroller(context, (OverScroller) overScroller, enable);
            } else {
                // initResult is true only when setSpringEffectParam was looked up during this
                // call, so without parameters this branch yields false.
                result = initResult;
            }
        } catch (Exception e) {
            LogKit.e(TAG, "flinger exception : " + e.getMessage());
        }

        return result;
    }

    private static boolean hookNestedScrollView(Context context, NestedScrollView view, boolean enable) {
        if (view == null) {
            return false;
        }
        boolean result = false;
        boolean initResult = initOverScrollerMethod();
        try {
            Field fieldOverScroller;

            try {
                fieldOverScroller = NestedScrollView.class.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                fieldOverScroller = NestedScrollView.class.getDeclaredField("mOverScroller");
            }
            fieldOverScroller.setAccessible(true);
            Object overScroller = fieldOverScroller.get(view);
            if (overScroller instanceof OverScroller) {
                result = hookOverScroller(context, (OverScroller) overScroller, enable);
            } else {
                result = initResult;
            }
        } catch (Exception e) {
            LogKit.e(TAG, "nestedScrollView exception : " + e.getMessage());
        }
        return result;
    }

    public static boolean hookOverScroller(Context context, OverScroller scroller, boolean enable) {
        if (null == scroller) {
            return false;
        }
        boolean r = false;

        if (null != sMethod_setSpringEffect) {
            try {
                // The scroller is the invoke target. This relies on sMethod_setSpringEffect
                // holding the OverScroller variant that initOverScrollerMethod just assigned.
                sMethod_setSpringEffect.invoke(scroller, context, enable);
                r = true;
            } catch (Exception e) {
                LogKit.e(TAG, "setSpringEffect e: " + e);
            }
        }
        // The tuning call runs only when enabling. A failure here turns the result false even if
        // the first call succeeded.
        if (null != sMethod_setSpringEffectParam && enable) {
            try {
                // The argument order must match the declared parameters: Context, then six
                // doubles.
                sMethod_setSpringEffectParam.invoke(scroller, context, mFlingFriction, mSpeed, mCubicFriction, mCubicTension, mBounceFriction, mBounceTension);
                r = true;
            } catch (Exception e) {
                LogKit.e(TAG, "setSpringEffect e: " + e.getMessage());
                r = false;
            }
        }
        return r;
    }

    private static boolean initOverScrollerMethod() {
        boolean result = false;
        try {
            Class<?> cls_OverScroller = Class.forName("android.widget.OverScroller");
            // Overwrites the shared field with the two-argument OverScroller variant, replacing
            // any view-level method cached by initMethod.
            sMethod_setSpringEffect = cls_OverScroller.getMethod("setSpringEffect", Context.class, boolean.class);
            if (hasParam) {
                // getDeclaredMethod looks only at OverScroller's own declarations. hasParam is
                // cleared only after a successful lookup, so a failed one is retried on the next
                // hook call.
                sMethod_setSpringEffectParam = cls_OverScroller.getDeclaredMethod("setSpringEffectParam", Context.class, double.class, double.class, double.class, double.class, double.class, double.class);
                hasParam = false;
                // Only this path returns true; finding setSpringEffect alone still returns false.
                result = true;
            }
        } catch (Exception e) {
            LogKit.e(TAG, "initMethod fail e: " + e);
        }
        return result;
    }

    /**
     * 防重依赖赋值方法：确保同一时间只有一个线程执行 Method.invoke
     *
     * @param context  上下文
     * @param view     目标视图
     * @param enable   是否启用弹性效果
     * @return 处理是否成功
     */
    public static boolean isSetSpringEffect(Context context, View view, boolean enable) {
        // 尝试获取锁
        synchronized (S_LOCK) {
            // 检查是否正在处理中
            if (sIsProcessing) {
                LogKit.d(TAG, "SpringEffect is processing, skip duplicate call");
                // The call returns without touching the view.
                return true; // 已有请求在处理，视为成功
            }

            // 直接在这里设置标志
            sIsProcessing = true;
            // The flag is set before the reflection work and cleared in finally, so an exception
            // cannot leave it stuck. setSpringEffect catches its own reflection errors, so this
            // catch sees only other runtime exceptions.
            try {
                // 系列反射操作
                return setSpringEffect(context, view, enable);
            } catch (Exception e) {
                LogKit.e(TAG, "safeSetSpringEffect unexpected error: " + e.getMessage());
            } finally {
                // 确保在 finally 块中重置标志
                sIsProcessing = false;
            }
            // Reached only after the catch block has run.
            return false;
        }
     }

    /**
     * 检查是否正在处理中
     */
    public static boolean isProcessing() {
        // Read without taking S_LOCK. It is true only while a call is inside the guarded
        // setSpringEffect step.
        return sIsProcessing;
    }

}

/*
 * Turns a fling effect on or off for a RecyclerView or NestedScrollView by reaching into the
 * OverScroller the view keeps and calling a setFlingEffect(Context, boolean) method looked up on
 * OverScroller through reflection. setFlingEffect picks a hook by view type. Each hook first
 * caches that method in a static field, then reads the view's private scroller field, trying the
 * name mScroller before mOverScroller, and hands the scroller to hookOverScroller. Failures are
 * caught and logged, so callers see only a false result. Views of any other type also get false.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.utils.LogKit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FlingEffectHelper {
    private static final String TAG = "FlingEffectHelper";
    /**
     * The cached lookup result is shared by every call and refreshed on each hook call. While it
     * is null, hookOverScroller reports false.
     */
    private static Method sMethod_setFlingEffect;

    public static boolean setFlingEffect(Context context, View view, boolean enable) {
        boolean result = false;
        if (view instanceof RecyclerView) {
            result = hookRecyclerView(context, (RecyclerView) view, enable);
        } else if (view instanceof NestedScrollView) {
            result = hookNestedScrollView(context, (NestedScrollView) view, enable);
        }
        return result;
    }

    private static boolean hookRecyclerView(Context context, RecyclerView view, boolean enable) {
        if (view == null) {
            return false;
        }
        boolean result = false;
        // The lookup runs before the view is inspected so hookOverScroller finds the method set.
        // Its result also becomes the answer when the field holds no OverScroller.
        boolean initResult = initOverScrollerMethod();
        Log.d(TAG, "initOverScrollerMethod: success=" + initResult);
        try {
            // RecyclerView keeps its scroller inside the mViewFlinger object, so two levels of
            // field access are needed.
            Field fieldFlinger = RecyclerView.class.getDeclaredField("mViewFlinger");
            fieldFlinger.setAccessible(true);
            Object flinger = fieldFlinger.get(view);
            Field fieldOverScroller;

            // The second name is tried only when mScroller is missing. If both names are missing,
            // the exception reaches the outer catch and the result stays false.
            try {
                fieldOverScroller = flinger.getClass().getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                fieldOverScroller = flinger.getClass().getDeclaredField("mOverScroller");
            }
            fieldOverScroller.setAccessible(true);
            Object overScroller = fieldOverScroller.get(flinger);
            if (overScroller instanceof OverScroller) {
                result = hookOverScroller(context, (OverScroller) overScroller, enable);
            } else {
                // A null field value fails the instanceof test, so the answer here only reflects
                // whether the method lookup succeeded.
                result = initResult;
            }
        } catch (Exception e) {
            Log.e(TAG, "flinger exception : " + e);
        }
        Log.d(TAG, "hookOverScroller: success=" + result);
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

            // This uses the same two-name fallback as the RecyclerView path, but the field is
            // declared on NestedScrollView itself.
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

    private static boolean hookOverScroller(Context context, OverScroller scroller, boolean enable) {
        if (null == scroller) {
            return false;
        }
        boolean r = false;

        // The result becomes true only when invoke returns without throwing.
        if (null != sMethod_setFlingEffect) {
            try {
                sMethod_setFlingEffect.invoke(scroller, context, enable);
                r = true;
            } catch (Exception e) {
                Log.e(TAG, "setSpringEffect e: " + e);
            }
        }

        return r;
    }

    private static boolean initOverScrollerMethod() {
        boolean result = false;
        try {
            Class<?> cls_OverScroller = Class.forName("android.widget.OverScroller");
            // getMethod sees only public methods, including inherited ones. If the lookup throws,
            // the assignment is skipped and the field keeps whatever it held before.
            sMethod_setFlingEffect = cls_OverScroller.getMethod("setFlingEffect", Context.class, boolean.class);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "initMethod fail e: " + e.getMessage());
        }
        return result;
    }
}

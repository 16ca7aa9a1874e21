/*
 * Static helpers for the switch widgets. They check whether a global theme is applied and invoke a
 * setNightMode(int) method by reflection. They also build a themed, mutated animated vector
 * drawable, check whether touch exploration is on, and write debug-gated log messages. There is no
 * shared state; each method works only from its arguments.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.accessibility.AccessibilityManager;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Method;

public class MoveBoolButtonUtil {

	private static boolean getGlobalThemeResource(Context context) {
		boolean isSuccess;

		try {
			// A name that cannot be found gives id 0, and getDrawable then throws; the catch below
			// turns that into false.
			Drawable drawable1 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_bg_on_light", "drawable", "vivo"));
			Drawable drawable2 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_bg_off_light", "drawable", "vivo"));

			Drawable drawable3 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_hand_normal_light", "drawable", "vivo"));
			Drawable drawable4 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_hand_disabled_light", "drawable", "vivo"));

			Drawable drawable5 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_handleft_normal_light", "drawable", "vivo"));

			Drawable drawable6 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_handright_normal_light", "drawable", "vivo"));

			Drawable drawable7 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_handleft_disabled_light", "drawable", "vivo"));
			Drawable drawable8 = context.getResources().getDrawable(context.getResources().getIdentifier("vigour_bool_btn_handleft_disabled_light", "drawable", "vivo"));
			// The non-short-circuit & evaluates every operand, but the result equals the && form:
			// true only when all eight drawables resolved.
			isSuccess =
					drawable1 != null & drawable2 != null & drawable3 != null & drawable4 != null & drawable5 != null & drawable6 != null & drawable7 != null & drawable8 != null;

		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 判断是否开启了全局适配
	 *
	 * @param context
	 * @return
	 */

	public static boolean getGlobalThemeStatus(Context context) {

		return VGlobalThemeUtils.isApplyGlobalTheme(context);

	}

	/**
	 * 反射运行夜间模式处理
	 *
	 * @param methodname 含 setNightMode 方法的类名
	 * @param object     实例
	 * @param mode       夜间模式
	 */
	public static void setNightMode(String methodname, Object object, int mode) {
		Method method = null;
		try {

			// Only a public setNightMode taking a primitive int is found; a missing class or
			// method leaves method null, and nothing is called.
			method = Class.forName(methodname).getMethod("setNightMode", int.class);
		} catch (Exception e) {

		}
		if (method != null) {
			try {
				// Any exception thrown while invoking is swallowed, so a failed call leaves no
				// trace.
				method.invoke(object, mode);
			} catch (Exception e) {

			}
		}
	}

	public static AnimatedVectorDrawableCompat setAnimColorCompat(Context context, int type, int AnimRes) {
		// type is applied as the theme of a ContextThemeWrapper, so theme attributes in the
		// drawable resolve against it. mutate() makes later changes, such as tinting, stay local
		// to this instance rather than reach other drawables loaded from the same resource.
		return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, type), AnimRes).mutate();
	}

	public static boolean readAccessibilityServicesStatus(Context context) {
		boolean hasPermission = false;
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// True only when the manager exists, accessibility is enabled, and touch exploration, as
		// used by screen readers, is on.
		if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
			hasPermission = true;
		}
		return hasPermission;
	}

	public static void log(String tag, String msg) {
		// Messages are dropped unless VLogUtils.sIsDebugOn is set.
		if (VLogUtils.sIsDebugOn) {
			VLogUtils.d(tag, msg);
		}
	}

}

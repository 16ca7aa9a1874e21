/*
 * Defines the operations a switch-widget wrapper must support, and a static factory that picks
 * which wrapper to build. createBaseHelper returns MoveBoolButtonHelper whenever isLessRom16AndEx
 * passes. Otherwise it returns FuntouchMoveBoolButtonHelper only when three things hold:
 * VDeviceUtils.isVivoPhone() is true, canUseBbk is true, and version is below 13. The shown
 * implementations create their view in initView, so it must be called before getView, isChecked or
 * isEnabled.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * @Description : 版本兼容接口
 */
public interface BaseHelper {

	static boolean isLessRom16AndEx(Context context) {
		return VDeviceUtils.isAarOverSeasMergeRom(VRomVersionUtils.getMergedRomVersion(context));
	}

	static boolean isGreaterThanVos6_0(Context context) {
		return VRomVersionUtils.isGreaterThanVos6_0(context);
	}

	static BaseHelper createBaseHelper(Context context, float version, boolean canUseBbk) {
		VLogUtils.d("vcomponents_6.0.0.6 romVersion=" + version + " isCompatible=" + canUseBbk + " isVivoPhone=" + VDeviceUtils.isVivoPhone());
		BaseHelper baseHelper;
		if (isLessRom16AndEx(context)) {
			baseHelper = new MoveBoolButtonHelper();
		} else {
			// isCompatible ends up true only when both the device check and canUseBbk are true;
			// canUseBbk is ignored on other devices.
			boolean isCompatible = VDeviceUtils.isVivoPhone();
			if (isCompatible) {
				isCompatible = canUseBbk;
			}
			// For example, version 12.5 with isCompatible true gives the Funtouch helper, while
			// version 13.0, or isCompatible false, gives MoveBoolButtonHelper.
			if (version < 13 && isCompatible) {
				baseHelper = new FuntouchMoveBoolButtonHelper();
			} else {
				baseHelper = new MoveBoolButtonHelper();
			}
		}
		return baseHelper;
	}

	void initView(Context context);

	View getView();

	void setEnabled(boolean enabled);

	boolean isEnabled();

	boolean isChecked();

	void toggle();

	void setChecked(boolean checked);

	void setColorFromSystem();

	void enableFollowSystemColor(boolean enable);

	void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener);

	void removeAnimation();

	void setOnCheckedChangedListener(OnCheckedChangedListener listener);

	void setSwitchColors(ColorStateList... colors);

	/**
	 * The default does nothing; both shown implementations override it.
	 */
	default void setSwitchColors(ColorStateList dfColor, ColorStateList dfLightNightColor, ColorStateList slOnColor, ColorStateList slOnLightNightColor, ColorStateList slOffColor,
	                             ColorStateList slOffLightNightColor) {

	}

	/**
	 * Takes Object so either widget's listener type can pass through; each implementation silently
	 * ignores a type it does not recognise.
	 */
	void setOnBBKCheckedChangeListener(Object listener);

	void setLoadingStatu(boolean isLoading);

	boolean setLoadingType(int type);

	boolean setLoadingType(int type, int unselectShade);

	boolean startLoading();

	boolean endLoading();

	boolean isLoading();

	void setCheckedCallBack(boolean isAll);

	void setNotWait(boolean notWait);

	boolean isNotWait();

	void setOnWaitListener(Object listener);

	void setCheckedDirectly(boolean checked);

	void setCallbackType(int type);

	void setAnnounceStatusForAccessibility(boolean announce);

	void setAdaptNightMode(boolean isAdapt);

	void setTouchIntercept(boolean touchIntercept);

	void setFocusable(boolean focusable);

	/**
	 * No-op by default; FuntouchMoveBoolButtonHelper does not override it, so the call has no
	 * effect there.
	 */
	default void setFocusableInTouchMode(boolean focusableInTouchMode) {

	}

	default void setImportantForAccessibility(int mode) {

	}

	boolean performClick();
}

/*
 * Backs the switch interface with a BbkMoveBoolButton. Most loading, colour and animation calls go
 * to it through VReflectionUtils by method name; checked state, enabled state, toggle and
 * listeners are called on it directly. Many methods are null-checked no-ops, so every call is
 * skipped while the button is absent. Several interface methods are empty here, or return a fixed
 * value.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.BbkMoveBoolButton;

import com.torviria.core.utils.VReflectionUtils;

public class FuntouchMoveBoolButtonHelper implements BaseHelper {
	/**
	 * Stays null when initView cannot resolve its style, in which case getView returns null.
	 */
	BbkMoveBoolButton bbkMoveBoolButton;

	@Override
	public View getView() {
		return bbkMoveBoolButton;
	}

	@Override
	public void initView(Context context) {
		// Looks the style up by its fully qualified name; getIdentifier returns 0 when no such
		// resource exists.
		int nightStyle = context.getResources().getIdentifier("vivo:style/Vigour.MoveBoolButton.Light", "null", context.getPackageName());
		if (nightStyle != 0) {
			// The style id goes in as defStyleRes, with no attribute set and no default attribute.
			bbkMoveBoolButton = new BbkMoveBoolButton(context, null, 0, nightStyle);
		}
	}

	@Override
	public void setLoadingStatu(boolean isLoading) {
		if (bbkMoveBoolButton != null) {
			// The isLoading argument is forwarded to setLoadingStatu(boolean), looked up
			// by reflection.
			VReflectionUtils.invokeMethod(bbkMoveBoolButton, "setLoadingStatu", new Class[]{boolean.class}, new Object[]{isLoading});
		}
	}

	@Override
	public boolean startLoading() {
		if (bbkMoveBoolButton != null) {
			// The method is found by name at run time and its result is cast to boolean.
			return (boolean) VReflectionUtils.invokeMethod(bbkMoveBoolButton, "startLoading", null, null);
		}
		return false;
	}

	@Override
	public boolean endLoading() {
		if (bbkMoveBoolButton != null) {
			return (boolean) VReflectionUtils.invokeMethod(bbkMoveBoolButton, "endLoading", null, null);
		}
		return false;
	}

	@Override
	public boolean isLoading() {
		if (bbkMoveBoolButton != null) {
			return (boolean) VReflectionUtils.invokeMethod(bbkMoveBoolButton, "isLoading", null, null);
		}
		return false;
	}

	/**
	 * Ignored here, and isNotWait below always reports false.
	 */
	@Override
	public void setNotWait(boolean notWait) {

	}

	@Override
	public boolean isNotWait() {
		return false;
	}

	@Override
	public boolean setLoadingType(int type) {
		if (bbkMoveBoolButton != null) {
			return (boolean) VReflectionUtils.invokeMethod(bbkMoveBoolButton, "setLoadingType", new Class[]{int.class}, new Object[]{type});
		}
		return false;
	}

	/**
	 * Always returns false; unselectShade and type are not passed on.
	 */
	@Override
	public boolean setLoadingType(int type, int unselectShade) {
		return false;
	}

	@Override
	public void setSwitchColors(ColorStateList dfColor, ColorStateList dfLightNightColor, ColorStateList slOnColor, ColorStateList slOnLightNightColor, ColorStateList slOffColor, ColorStateList slOffLightNightColor) {
		if (bbkMoveBoolButton != null) {
			VReflectionUtils.invokeMethod(bbkMoveBoolButton, "setSwitchColors", new Class[]{ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class}, new Object[]{dfColor, dfLightNightColor, slOnColor, slOnLightNightColor, slOffColor, slOffLightNightColor});
		}
	}

	@Override
	public void setSwitchColors(ColorStateList... colors) {
		// Spreads the first six elements into the six-argument setSwitchColors, so colors needs at
		// least six entries or an ArrayIndexOutOfBoundsException is thrown.
		if (bbkMoveBoolButton != null) {
			VReflectionUtils.invokeMethod(bbkMoveBoolButton, "setSwitchColors", new Class[]{ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class}, new Object[]{colors[0], colors[1], colors[2], colors[3], colors[4], colors[5]});
		}
	}

	@Override
	public void setOnBBKCheckedChangeListener(Object listener) {
		// Only a BbkMoveBoolButton.OnCheckedChangeListener is registered; any other object, or
		// null, is dropped.
		if (bbkMoveBoolButton != null && listener instanceof BbkMoveBoolButton.OnCheckedChangeListener) {
			bbkMoveBoolButton.setOnBBKCheckedChangeListener((BbkMoveBoolButton.OnCheckedChangeListener) listener);
		}
	}

	@Override
	public void setOnWaitListener(Object listener) {

	}

	@Override
	public void enableFollowSystemColor(boolean enable) {
		if (bbkMoveBoolButton != null) {
			VReflectionUtils.invokeMethod(bbkMoveBoolButton, "enableFollowSystemColor", new Class[]{boolean.class}, new Object[]{enable});
		}
	}

	@Override
	public boolean isChecked() {
		// Not null-checked, so initView must already have built the button.
		return bbkMoveBoolButton.isChecked();
	}

	@Override
	public void toggle() {
		if (bbkMoveBoolButton != null) {
			bbkMoveBoolButton.toggle();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		if (bbkMoveBoolButton != null) {
			bbkMoveBoolButton.setChecked(checked);
		}
	}

	@Override
	public void setColorFromSystem() {
		if (bbkMoveBoolButton != null) {
			VReflectionUtils.invokeMethod(bbkMoveBoolButton, "setColorFromSystem", null, null);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (bbkMoveBoolButton != null) {
			bbkMoveBoolButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled() {
		return bbkMoveBoolButton.isEnabled();
	}

	@Override
	public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener comptCheckedChangedListener) {
		// Adapts the component-level listener to the button's own listener type. Registration goes
		// through setOnBBKCheckedChangeListener, so it inherits that method's null check. The
		// wrapped listener is called without a null check when the callback fires.
		setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(BbkMoveBoolButton view, boolean isChecked) {
				comptCheckedChangedListener.onCheckedChanged(view, isChecked);
			}
		});
	}

	@Override
	public void setCheckedDirectly(boolean checked) {
		// Same effect as setChecked here.
		if (bbkMoveBoolButton != null) {
			bbkMoveBoolButton.setChecked(checked);
		}
	}

	@Override
	public void setCallbackType(int type) {

	}

	@Override
	public void setCheckedCallBack(boolean isAll) {

	}

	@Override
	public void removeAnimation() {
		if (bbkMoveBoolButton != null) {
			VReflectionUtils.invokeMethod(bbkMoveBoolButton, "removeAnimation", null, null);
		}
	}

	@Override
	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		if (bbkMoveBoolButton != null) {
			// The same button setter is used as in setComptCheckedChangedListener; listener is
			// null-checked each time the callback fires, not when it is registered.
			bbkMoveBoolButton.setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(BbkMoveBoolButton view, boolean isChecked) {
					if (listener != null) {
						listener.onCheckChanged(view, isChecked);
					}
				}
			});
		}
	}

	@Override
	public void setAnnounceStatusForAccessibility(boolean announce) {

	}

	@Override
	public void setAdaptNightMode(boolean isAdapt) {

	}

	@Override
	public void setTouchIntercept(boolean touchIntercept) {

	}

	@Override
	public void setFocusable(boolean focusable) {

	}

	@Override
	public boolean performClick() {
		if (bbkMoveBoolButton != null) {
			// The button's result is discarded; this method always returns false.
			bbkMoveBoolButton.performClick();
		}
		return false;
	}
}

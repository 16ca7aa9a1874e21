/*
 * Backs the switch interface with a VMoveBoolButton, or a VOS5MoveBoolButton, built in initView.
 * Nearly every method forwards directly to that view behind a null check, so calls made before
 * initView are skipped or return a default. Listener methods wrap the caller's listener in
 * VMoveBoolButton.OnCheckedChangeListener. That wrapper forwards both the normal change callback
 * and the perform-click callback.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class MoveBoolButtonHelper implements BaseHelper {
	/**
	 * Declared as VMoveBoolButton so it can also hold the VOS5MoveBoolButton subclass.
	 */
	VMoveBoolButton vMoveBoolButton;

	@Override
	public View getView() {
		return vMoveBoolButton;
	}

	@Override
	public void initView(Context context) {
		// Overseas builds with a merged ROM version below 6.0 get VOS5MoveBoolButton: 5.5 picks
		// it, 6.0 does not. Builds that are not overseas always get VMoveBoolButton.
		if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 6.0f) {
			vMoveBoolButton = new VOS5MoveBoolButton(context);
		} else {
			vMoveBoolButton = new VMoveBoolButton(context);
		}
	}

	@Override
	public void setLoadingStatu(boolean isLoading) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setLoadingStatu(isLoading);
		}
	}

	@Override
	public boolean startLoading() {
		if (vMoveBoolButton != null) {
			return vMoveBoolButton.startLoading();
		}
		return false;
	}

	@Override
	public boolean endLoading() {
		if (vMoveBoolButton != null) {
			return vMoveBoolButton.endLoading();
		}
		return false;
	}

	@Override
	public boolean isLoading() {
		if (vMoveBoolButton != null) {
			return vMoveBoolButton.isLoading();
		}
		return false;
	}

	@Override
	public boolean setLoadingType(int type) {
		if (vMoveBoolButton != null) {
			return vMoveBoolButton.setLoadingType(type);
		}
		return false;
	}

	@Override
	public boolean setLoadingType(int type, int unselectShade) {
		if (vMoveBoolButton != null) {
			return vMoveBoolButton.setLoadingType(type, unselectShade);
		}
		return false;
	}

	@Override
	public void setSwitchColors(ColorStateList dfColor, ColorStateList dfLightNightColor, ColorStateList slOnColor, ColorStateList slOnLightNightColor, ColorStateList slOffColor, ColorStateList slOffLightNightColor) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setSwitchColors(dfColor, dfLightNightColor, slOnColor, slOnLightNightColor, slOffColor, slOffLightNightColor);
		}
	}

	@Override
	public void setSwitchColors(ColorStateList... colors) {
		if (vMoveBoolButton != null) {
			// Hands the array over as is, with no check on its length; the Funtouch helper instead
			// spreads it into six arguments.
			vMoveBoolButton.setSwitchColors(colors);
		}
	}

	@Override
	public void setOnBBKCheckedChangeListener(Object listener) {
		// Only a VMoveBoolButton.OnCheckedChangeListener is registered; any other object, or null,
		// is ignored.
		if (vMoveBoolButton != null && listener instanceof VMoveBoolButton.OnCheckedChangeListener) {
			vMoveBoolButton.setOnBBKCheckedChangeListener((VMoveBoolButton.OnCheckedChangeListener) listener);
		}
	}

	@Override
	public void setCheckedCallBack(boolean isAll) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setCheckedCallBack(isAll);
		}
	}

	@Override
	public void setTouchIntercept(boolean touchIntercept) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setTouchIntercept(touchIntercept);
		}
	}

	@Override
	public void enableFollowSystemColor(boolean enable) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.enableFollowSystemColor(enable);
		}
	}

	@Override
	public void setNotWait(boolean notWait) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setNotWait(notWait);
		}
	}

	@Override
	public boolean isNotWait() {
		if (vMoveBoolButton != null) {
			return vMoveBoolButton.isNotWait();
		}
		// Reports true when there is no view, the opposite of the Funtouch helper's fixed false.
		return true;
	}

	@Override
	public void setOnWaitListener(Object listener) {
		// Ignored unless listener is a VMoveBoolButton.OnWaitListener.
		if (vMoveBoolButton != null && listener instanceof VMoveBoolButton.OnWaitListener) {
			vMoveBoolButton.setOnWaitListener((VMoveBoolButton.OnWaitListener) listener);
		}
	}

	@Override
	public boolean isChecked() {
		// Not null-checked, so initView must have run first.
		return vMoveBoolButton.isChecked();
	}

	@Override
	public void toggle() {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.toggle();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setChecked(checked);
		}
	}

	@Override
	public void setColorFromSystem() {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setColorFromSystem();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled() {
		return vMoveBoolButton.isEnabled();
	}

	@Override
	public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener comptCheckedChangedListener) {
		// Both callbacks are forwarded to the component listener, which is dereferenced without a
		// null check when either one fires.
		setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(VMoveBoolButton view, boolean isChecked) {
				comptCheckedChangedListener.onCheckedChanged(view, isChecked);
			}

			@Override
			public void onPerformClickCheckedChanged(boolean isChecked) {
				comptCheckedChangedListener.onPerformClickCheckedChanged(isChecked);
			}
		});
	}

	@Override
	public void setCheckedDirectly(boolean checked) {
		if (vMoveBoolButton != null) {
			// Forwards to the view's own setCheckedDirectly, not to setChecked.
			vMoveBoolButton.setCheckedDirectly(checked);
		}
	}

	@Override
	public void removeAnimation() {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.removeAnimation();
		}
	}

	@Override
	public void setCallbackType(int type) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setCallbackType(type);
		}
	}

	@Override
	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		if (vMoveBoolButton != null) {
			// listener is checked for null on each callback, so a null listener silently swallows
			// both events.
			vMoveBoolButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(VMoveBoolButton view, boolean isChecked) {
					if (listener != null) {
						listener.onCheckChanged(view, isChecked);
					}
				}

				@Override
				public void onPerformClickCheckedChanged(boolean isChecked) {
					if (listener != null) {
						listener.onPerformClickCheckedChanged(isChecked);
					}
				}
			});
		}
	}

	@Override
	public void setAnnounceStatusForAccessibility(boolean announce) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setAnnounceStatusForAccessibility(announce);
		}
	}

	@Override
	public void setAdaptNightMode(boolean isAdapt) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setAdaptNightMode(isAdapt);
		}
	}

	@Override
	public void setFocusable(boolean focusable) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setFocusable(focusable);
		}
	}

	@Override
	public void setFocusableInTouchMode(boolean focusableInTouchMode) {
		if (vMoveBoolButton != null) {
			// This override and setImportantForAccessibility replace the interface's empty
			// defaults, so both calls take effect with this helper.
			vMoveBoolButton.setFocusableInTouchMode(focusableInTouchMode);
		}
	}

	@Override
	public void setImportantForAccessibility(int mode) {
		if (vMoveBoolButton != null) {
			vMoveBoolButton.setImportantForAccessibility(mode);
		}
	}

	@Override
	public boolean performClick() {
		if (vMoveBoolButton != null) {
			// Returns the view's actual result, and false when no view exists.
			return vMoveBoolButton.performClick();
		}
		return false;
	}

}

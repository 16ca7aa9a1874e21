/*
 * Tracks the current and previous responsive states for a bound IResponsive and reports layout
 * changes to it. bindResponsive comes first because it sets the callback that supplies the
 * Activity the state is computed from. Each afterConfigurationChanged then moves the current state
 * into the old one, recomputes it, and notifies with a flag that tells whether the five compared
 * fields stayed the same.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public class BaseStateManager {

    protected ResponsiveState mState;
    protected final ResponsiveState mOldState = new ResponsiveState();

    private IResponsive mIResponsive;

    public void bindResponsive(IResponsive responsive) {
        mIResponsive = responsive;
        mState = ResponsiveCalculate.getResponsiveState(getResponsiveSubject());
        // Starting mOldState equal to mState means a comparison made before any change reports
        // equal.
        mOldState.setTo(mState);
        if (mIResponsive != null) {
            mIResponsive.onBindResponsive(mState);
        }
    }

    public void afterConfigurationChanged(Configuration newConfig) {
        // The snapshot must be taken before recomputing, or the old and new states would be the
        // same.
        mOldState.setTo(mState);
        mState = ResponsiveCalculate.getResponsiveState(getResponsiveSubject());

        notifyResponseChange(newConfig, mState);
    }

    public Activity getResponsiveSubject() {
        if (mIResponsive != null) {
            return mIResponsive.getResponsiveSubject();
        }
        return null;
    }

    public void notifyResponseChange(Configuration newConfig, ResponsiveState responsiveState) {
        if (mIResponsive != null) {
            // The flag compares mState with mOldState, whatever responsiveState is passed in.
            boolean isStateEqual = isStateEquals(mState, mOldState);
            mIResponsive.onResponsiveLayout(newConfig, responsiveState, isStateEqual);
        }
    }

    protected boolean isStateEquals(ResponsiveState state, ResponsiveState oldState) {
        if (state == null || oldState == null) {
            return false;
        }
        if ((state.getWindowStatus() != oldState.getWindowStatus())
                || (state.getDeviceType() != oldState.getDeviceType())
                || (state.getRomVersion() != oldState.getRomVersion())
                || (state.getBreakPointCategory() != oldState.getBreakPointCategory())
                || (state.getCustomModel() != oldState.getCustomModel())) {
            return false;
        }
        return true;
    }

    public ResponsiveState getState() {
        return mState;
    }
}

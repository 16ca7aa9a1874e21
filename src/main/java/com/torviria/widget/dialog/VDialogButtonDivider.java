/*
 * Draws the divider between dialog buttons as a plain background color, opting out of automatic
 * dark rendering and updating its color through the theme-icon color callbacks.
 * onConfigurationChanged records the new uiMode and, when system colors are followed, passes this
 * view to VThemeIconUtils as the ISystemColorRom14 callback. The uiMode and newUiMode pair lets
 * the default-color path recolor only when the mode has changed.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VDialogButtonDivider extends View implements VThemeIconUtils.ISystemColorRom14 {

    private static final String TAG = "VDialogButtonDivider";
    private int uiMode = 0;
    /**
     * newUiMode is the last mode seen in onConfigurationChanged and uiMode the mode the color was
     * last applied for; both start at 0, so the default-color path does nothing until a
     * configuration change brings a different mode.
     */
    private int newUiMode = 0;

    public VDialogButtonDivider(Context context) {
        this(context, null);
    }

    public VDialogButtonDivider(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VReflectionUtils.setNightMode(this, 0);
        // Android's force dark is disabled so the system does not recolor the divider on its own.
        setForceDarkAllowed(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogUtils.d(TAG, "onConfigurationChanged newConfig = " + newConfig);
        newUiMode = newConfig.uiMode;
        if(VThemeIconUtils.getFollowSystemColor()){
            VThemeIconUtils.setSystemColorOS4(getContext(),VThemeIconUtils.getFollowSystemColor(),this);
        }
    }

    @Override
    public void setViewDefaultColor() {
        VLogUtils.d(TAG, "setViewDefaultColor uiMode = " + uiMode +", newUiMode = " + newUiMode);
        // The default color is reapplied only when auto night-mode update is on and the mode
        // changed, and uiMode is synced at the same time so a repeat call with the same mode is
        // skipped.
        if(VDialogUtils.isAutoUpdateNightMode()){
            if (uiMode != newUiMode) {
                uiMode = newUiMode;
                setBackgroundColor(getResources().getColor(R.color.torviria_dialog_button_divider));
            }
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Dynamic-color paths always sync uiMode, so a following default-color call with the same
        // mode does nothing.
        uiMode = newUiMode;
        setBackgroundColor(VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL,VThemeIconUtils.MY_INDEX_95));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        uiMode = newUiMode;
        int color = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL,VThemeIconUtils.MY_INDEX_90);
        // Alpha 51 of 255, about 20 percent opacity, is applied over the night-mode neutral color.
        setBackgroundColor(setAlphaComponent(color, 51));
    }

    private int setAlphaComponent(int color,
                                  @IntRange(from = 0, to = 255) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the top byte; for 0xFF336699 and alpha 51 (0x33) the
        // result is 0x33336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}

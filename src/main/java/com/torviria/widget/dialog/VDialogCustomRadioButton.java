/*
 * A dialog radio button that can take its text colour from a global theme colour resource looked
 * up by name. The looked-up id is applied again after setTextAppearance and, when night-mode
 * auto-update is on, after a uiMode change, so neither path leaves the default colour in place.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.selection.VRadioButton;

public class VDialogCustomRadioButton extends VRadioButton {
    /**
     * uiMode at creation or at the last change that was handled; onConfigurationChanged compares
     * against it.
     */
    private int uiMode = 0;

    /**
     * Colour override id; 0 means no override.
     */
    private int textColorResId = 0;

    public VDialogCustomRadioButton(Context context, int style) {
        super(context, style);
        this.uiMode = context.getResources().getConfiguration().uiMode;
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            textColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
            if (textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
        }
    }

    public VDialogCustomRadioButton(Context context) {
        this(context, null);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.uiMode = context.getResources().getConfiguration().uiMode;
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            textColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
            if (textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
        }
    }

    /**
     * Only stores the id; it is applied on the next setTextAppearance or night-mode change, not at
     * once.
     */
    public void setTextColorResId(int resId) {
        this.textColorResId = resId;
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The appearance may set its own text colour, so the override is laid on top afterwards.
        super.setTextAppearance(context, resid);
        if (textColorResId != 0) {
            setTextColor(context.getResources().getColor(textColorResId));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when auto-update is on and uiMode actually changed. After resetDefaultColor,
        // the override is set again so it still wins.
        if (VDialogUtils.isAutoUpdateNightMode() && this.uiMode != newConfig.uiMode) {
            this.uiMode = newConfig.uiMode;
            this.resetDefaultColor(this.getContext(), true, true, true);
            if (textColorResId != 0) {
                setTextColor(this.getResources().getColor(this.textColorResId));
            }
        }
    }
}

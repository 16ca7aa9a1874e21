/*
 * Wraps a radio button view that the constructor builds once through initRadioButton. That is a
 * plain RadioButton unless overridden. The factory returns a VCustomRadioButton.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

/**
 * @hide
 */
public class CustomRadioButton {
    public Context mContext;
    public View mView;

    public CustomRadioButton(Context ctx) {
        this.mContext = ctx;
        mView = initRadioButton(mContext);
    }

    protected View initRadioButton(Context ctx) {
        return new RadioButton(ctx);
    }

    public View getView() {
        return mView;
    }

    public static CustomRadioButton createRadioButton(Context ctx) {
        return new VCustomRadioButton(ctx);
    }

    /**
     * 是否展示系统样式的RadioButton
     */
    public boolean isShowSysRadioBtn(RadioButton radioBtn) {
        // Only a VDialogCustomRadioButton can report the system style. Every other button, and
        // null, gives false.
        if (radioBtn instanceof VDialogCustomRadioButton) {
            return ((VDialogCustomRadioButton)radioBtn).isShowSysRadioBtn();
        }
        return false;
    }

}

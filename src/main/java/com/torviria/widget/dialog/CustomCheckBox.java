/*
 * Wraps a checkbox view that the constructor builds once through the overridable initCheckBox
 * hooks. Both static factories return a VCustomCheckBox rather than this base. In the base, the
 * typed overload ignores the type and falls back to a plain CheckBox.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * @hide
 */
public class CustomCheckBox {

    public static final int TYPE_ALL_NONE = 0;
    public Context mContext;
    public View mView;

    public CustomCheckBox(Context ctx) {
        this.mContext = ctx;
        // initCheckBox runs inside the constructor, so an override runs before the subclass's own
        // field initializers.
        mView = initCheckBox(mContext);
    }

    public CustomCheckBox(Context ctx, int checkBoxType) {
        this.mContext = ctx;
        mView = initCheckBox(mContext, checkBoxType);
    }

    protected View initCheckBox(Context ctx) {
        return new CheckBox(ctx);
    }

    protected View initCheckBox(Context ctx, int checkBoxType) {
        return initCheckBox(ctx);
    }

    public View getView() {
        return mView;
    }

    public static CustomCheckBox createCheckBox(Context ctx) {
        return new VCustomCheckBox(ctx);
    }

    public static CustomCheckBox createCheckBox(Context ctx, int checkBoxType) {
        return new VCustomCheckBox(ctx, checkBoxType);
    }

    /**
     * 是否展示系统样式的CheckBox
     */
    public boolean isShowSysCheckBox(CheckBox checkBox) {
        // Only a VDialogCustomCheckBox can report the system style. Any other CheckBox, and null,
        // gives false.
        if (checkBox instanceof VDialogCustomCheckBox) {
            return ((VDialogCustomCheckBox)checkBox).isShowSysCheckBox();
        }
        return false;
    }
}

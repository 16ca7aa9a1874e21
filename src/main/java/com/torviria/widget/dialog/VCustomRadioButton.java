/*
 * Supplies the dialog's radio button as a VDialogCustomRadioButton built with the selection type
 * VDialogUtils currently reports.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;

public class VCustomRadioButton extends CustomRadioButton {

    public VCustomRadioButton(Context context) {
        super(context);
    }
    @Override
    protected View initRadioButton(final Context context) {
        return new VDialogCustomRadioButton(context, VDialogUtils.getSelectionType());
    }
}

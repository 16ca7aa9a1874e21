/*
 * Plugs the dialog's own checkbox view into CustomCheckBox's two factory hooks: the unstyled hook
 * builds VDialogCustomCheckBox with a fixed style value of 6, and the styled hook passes the
 * caller's style id through.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;

public class VCustomCheckBox extends CustomCheckBox {
    public VCustomCheckBox(Context viewContext) {
        super(viewContext);
    }

    public VCustomCheckBox(Context viewContext, int styleId) {
        super(viewContext, styleId);
    }

    @Override
    protected View initCheckBox(Context context) {
        return new VDialogCustomCheckBox(context, 6);
    }

    @Override
    protected View initCheckBox(Context context, int styleId) {
        return new VDialogCustomCheckBox(context, styleId);
    }
}

package com.torviria.widget.dialog;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.selection.VCheckBox;

/**
 * Check box of a dialog's content (for example "don't ask again"), a {@link VCheckBox} of the
 * given type whose text colour can come from a resource.
 */
public class VDialogCustomCheckBox extends VCheckBox {

    public VDialogCustomCheckBox(Context context, int typeId) {
        super(context, typeId);
    }

    public void setTextColorResId(int colorResId) {
        // A resource id of 0 means no colour was chosen, so the current text colour stays.
        if (colorResId != 0) {
            setTextColor(VResUtils.getColor(getContext(), colorResId));
        }
    }
}

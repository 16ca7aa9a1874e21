/*
 * Wraps an Android Dialog built once in the constructor through the overridable initDialog hook;
 * createDialog always returns a VCustomDialog, so callers get whatever dialog that subclass builds
 * from the given DialogParams.
 */
package androidx.preference;

import android.app.Dialog;
import android.content.Context;

class CustomDialog {
    public Context mContext;
    public Dialog mDialog;

    public CustomDialog(Context context, DialogParams dialogParams) {
        this.mContext = context;
        this.mDialog = initDialog(context, dialogParams);
    }

    protected Dialog initDialog(Context context, DialogParams dialogParams) {
        return new Dialog(context);
    }

    public Dialog getDialog() {
        return this.mDialog;
    }

    public static CustomDialog createDialog(Context context, DialogParams dialogParams) {
        return new VCustomDialog(context, dialogParams);
    }
}

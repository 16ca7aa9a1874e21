/*
 * Builds the dialog behind a preference from a DialogParams bundle, using VigourDialogBuilder.
 * initDialog branches on getStyle(): list preferences get a titled single-choice list, and edit
 * preferences get a titled dialog around the caller's view. Any other style returns the current
 * mVDialog, which is null if never set. In both branches a button is added only when its text is
 * non-empty.
 */
package androidx.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VigourDialogBuilder;

class VCustomDialog extends CustomDialog {
    /**
     * The most recently built dialog; initDialog returns this field.
     */
    private Dialog mVDialog;

    /**
     * Instantiates a new dialog.
     *
     * @param context      the context
     * @param dialogParams the dialog params' class
     */
    VCustomDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    @Override
    protected Dialog initDialog(Context context, DialogParams dialogParams) {
        int dialogStyle = dialogParams.getStyle();
        switch (dialogStyle) {
            case DialogParams.LIST_PREFERENCE_DIALOG: {
                // The builder type argument is -4 for lists; the edit branch chooses -2 or -1
                // below.
                VigourDialogBuilder dialogBuilder = new VigourDialogBuilder(mContext, -4);
                dialogBuilder.setSingleChoiceItems(dialogParams.getSingleChoiceItems(), dialogParams.getDefaultSingleChoiceIndex(), dialogParams.getOnClickListener());
                dialogBuilder.setTitle(dialogParams.getDialogTitle());
                if (!TextUtils.isEmpty(dialogParams.getNegativeButtonText())) {
                    // This wrapper forwards to the params' negative listener and then dismisses,
                    // so that listener must be non-null whenever negative text is set. The
                    // positive wrapper below only forwards and calls no dismiss itself.
                    dialogBuilder.setNegativeButton(dialogParams.getNegativeButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogParams.getNegativeOnClickListener().onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });
                }
                if (!TextUtils.isEmpty(dialogParams.getPositiveButtonText())) {
                    dialogBuilder.setPositiveButton(dialogParams.getPositiveButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogParams.getPositiveOnClickListener().onClick(dialog, which);
                        }
                    });
                }
                mVDialog = dialogBuilder.create();
            }
            break;
            case DialogParams.EDIT_PREFERENCE_DIALOG: {
                int type;
                // Type -2 needs both button texts plus either isOverSeas() false or
                // isGreaterThanVos6_0 true. For example, both texts on an overseas build where
                // isGreaterThanVos6_0 is false gives -1.
                if (!TextUtils.isEmpty(dialogParams.getNegativeButtonText()) && !TextUtils.isEmpty(dialogParams.getPositiveButtonText())
                        && (!VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos6_0(mContext))) {
                    type = -2;
                } else {
                    type = -1;
                }
                VigourDialogBuilder dialogBuilder = new VigourDialogBuilder(mContext, type);
                dialogBuilder.setTitle(dialogParams.getDialogTitle());
                if (!TextUtils.isEmpty(dialogParams.getNegativeButtonText())) {
                    // Unlike the list branch, listeners are passed straight through, with no extra
                    // dismiss call.
                    dialogBuilder.setNegativeButton(dialogParams.getNegativeButtonText(), dialogParams.getNegativeOnClickListener());
                }
                if (!TextUtils.isEmpty(dialogParams.getPositiveButtonText())) {
                    dialogBuilder.setPositiveButton(dialogParams.getPositiveButtonText(), dialogParams.getPositiveOnClickListener());
                }

                mVDialog = dialogBuilder.create();
                // The caller's view is attached after create() through whichever dialog type the
                // builder returned. A dialog that is neither VDialog nor AlertDialog gets no view.
                if (mVDialog instanceof VDialog) {
                    ((VDialog) mVDialog).setView(dialogParams.getView());
                } else if (mVDialog instanceof AlertDialog) {
                    ((AlertDialog) mVDialog).setView(dialogParams.getView());
                }
            }
            break;
            default:
                break;
        }
        return mVDialog;
    }

}

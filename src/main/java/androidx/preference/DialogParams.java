/*
 * Carries the settings for a preference dialog: title, button texts and their listeners,
 * single-choice items with a default index, a custom view and a style value, each set one by one
 * before the dialog is built. Every member is a plain field with a setter and a getter. Nothing is
 * validated or copied, and unset fields read as null or 0.
 */
package androidx.preference;

import android.content.DialogInterface;
import android.view.View;

class DialogParams {
    /**
     * Candidate style values; setStyle stores any int, and nothing in this class checks it against
     * these two.
     */
    public static final int EDIT_PREFERENCE_DIALOG = 2;
    public static final int LIST_PREFERENCE_DIALOG = 1;
    /**
     * Not bounds-checked against the items array, and it reads 0 until set.
     */
    private int mDefaultSingleChoiceIndex;
    private CharSequence mDialogTitle;
    private CharSequence mNegativeButtonText;
    private DialogInterface.OnClickListener mNegativeOnClickListener;
    /**
     * A general listener kept apart from the positive and negative button listeners; each of the
     * three is stored and returned on its own.
     */
    private DialogInterface.OnClickListener mOnClickListener;
    private CharSequence mPositiveButtonText;
    private DialogInterface.OnClickListener mPositiveOnClickListener;
    private CharSequence[] mSingleChoiceItems;
    private int mStyle;
    private View mView;

    public void setStyle(int style) {
        this.mStyle = style;
    }

    public int getStyle() {
        return this.mStyle;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getSingleChoiceItems.
     */
    public void setSingleChoiceItems(CharSequence[] items) {
        this.mSingleChoiceItems = items;
    }

    public CharSequence[] getSingleChoiceItems() {
        return this.mSingleChoiceItems;
    }

    public void setDefaultSingleChoiceIndex(int index) {
        this.mDefaultSingleChoiceIndex = index;
    }

    public int getDefaultSingleChoiceIndex() {
        return this.mDefaultSingleChoiceIndex;
    }

    public void setDialogTitle(CharSequence title) {
        this.mDialogTitle = title;
    }

    public CharSequence getDialogTitle() {
        return this.mDialogTitle;
    }

    public void setPositiveButtonText(CharSequence text) {
        this.mPositiveButtonText = text;
    }

    public CharSequence getPositiveButtonText() {
        return this.mPositiveButtonText;
    }

    public void setNegativeButtonText(CharSequence text) {
        this.mNegativeButtonText = text;
    }

    public CharSequence getNegativeButtonText() {
        return this.mNegativeButtonText;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return this.mOnClickListener;
    }

    public void setPositiveOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mPositiveOnClickListener = onClickListener;
    }

    public DialogInterface.OnClickListener getPositiveOnClickListener() {
        return this.mPositiveOnClickListener;
    }

    public void setNegativeOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mNegativeOnClickListener = onClickListener;
    }

    public DialogInterface.OnClickListener getNegativeOnClickListener() {
        return this.mNegativeOnClickListener;
    }

    /**
     * Custom content view for the dialog; it stays null unless set.
     */
    public void setView(View view) {
        this.mView = view;
    }

    public View getView() {
        return this.mView;
    }
}

/*
 * Builds a dialog whose layout work goes to a controller made with the dialog's themed context and
 * window, and whose sliding goes to a slide helper over the same window. The builder stores every
 * part in a parameter object and, in create(), makes a dialog, applies those parameters to its
 * controller, then sets the cancel state and listeners. Once shown, onCreate installs the
 * controller's content and then sets up the slide, and onStart refreshes the window parameters on
 * each start. Every touch event reaches the slide helper before the content, and cancel flags set
 * on the dialog are passed on to the helper.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * The component dialog: title, sub title, message or custom view, a list (plain, single or multi
 * choice) and up to three buttons, laid out by {@link VController}. Bottom dialogs can be slid
 * down to cancel them.
 */
public class VDialog extends Dialog {

    /**
     * Every content setter and getter below delegates to it, and the builder writes its parameters
     * into it directly.
     */
    final VController mAlert;
    private final VDialogSlideHelper mSlideHelper;
    /**
     * Holds the last value given to setCancelable, starting true, so that
     * setCanceledOnTouchOutside passes outside-touch cancelling to the slide helper only while the
     * dialog is cancelable. A later setCancelable(true) does not resend the outside flag to the
     * helper, so the order of these two calls matters.
     */
    private boolean mCancelable = true;

    protected VDialog(Context context) {
        this(context, 0);
    }

    protected VDialog(Context context, int themeResId) {
        // The theme is resolved before the superclass uses it, so an id of 0 becomes the theme's
        // alertDialogTheme. The controller and slide helper are built only after super() has made
        // the window they are given.
        super(context, resolveDialogTheme(context, themeResId));
        mAlert = new VController(getContext(), this, getWindow());
        mSlideHelper = new VDialogSlideHelper(this, getWindow(), getContext());
    }

    protected VDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        // Delegates first so the slide helper exists before the overridden setCancelable passes
        // the flag to it.
        this(context, 0);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /** A theme id of 1 or more is used as it is; otherwise the theme's alert dialog theme. */
    static int resolveDialogTheme(Context context, int resid) {
        // Keeps ids whose highest byte, the package part of a resource id, is non-zero. Any id
        // below 0x01000000, for example 0 or 5, has a zero top byte: 5 >>> 24 is 0, so it falls
        // through to the theme lookup.
        if (((resid >>> 24) & 0x000000ff) >= 0x00000001) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        // Looked up in the given context's theme with references followed, so the result is a
        // style resource id rather than the attribute itself.
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    /**
     * @param whichButton {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE}
     *                    or {@link DialogInterface#BUTTON_NEUTRAL}
     * @return the button, or null when there is none
     */
    public VButton getButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    public ListView getListView() {
        return mAlert.getListView();
    }

    public TextView getTitleView() {
        return mAlert.getTitleView();
    }

    public TextView getMessageView() {
        return mAlert.getMessageView();
    }

    public VController getController() {
        return mAlert;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The superclass gets the title too, so the window title stays in step with what the
        // controller shows.
        super.setTitle(title);
        mAlert.setTitle(title);
    }

    public void setSubTitle(CharSequence title) {
        mAlert.setSubTitle(title);
    }

    public void setCustomTitle(View customTitleView) {
        mAlert.setCustomTitle(customTitleView);
    }

    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    public void setView(View view) {
        mAlert.setView(view);
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null, null);
    }

    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null, icon);
    }

    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }

    public void setIconAttribute(int attrId) {
        TypedValue out = new TypedValue();
        // The attribute is resolved in the dialog's theme and only its resource id is used, so the
        // icon is set as if setIcon(int) had been called with that id.
        getContext().getTheme().resolveAttribute(attrId, out, true);
        mAlert.setIcon(out.resourceId);
    }

    public void setMaxFilletLevel(int maxLevel) {
        mAlert.setMaxFilletLevel(maxLevel);
    }

    /** Called by the controller when its top or bottom area starts or stops scrolling. */
    public void onScrollableChanged(boolean isTopScrollable, boolean isBottomScrollable) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller builds the content when the dialog is first created, and only then is the
        // slide helper initialised.
        mAlert.installContent();
        mSlideHelper.initWindowSlide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the window parameters are refreshed each time the dialog is
        // shown again, not only when it is first created.
        mSlideHelper.refreshWindowParams();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
        // Slide-down cancelling follows the cancelable flag directly.
        mSlideHelper.setCancelOnSlideDown(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Outside touches cancel through the slide helper only while the dialog is cancelable; a
        // non-cancelable dialog passes false even when asked for true.
        mSlideHelper.setCancelOnTouchOutside(cancel && mCancelable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the slide helper first, including those it then consumes, so it sees
        // the whole gesture from down to up.
        mSlideHelper.updateWindowSlide(ev);
        if (mSlideHelper.isWindowSliding(ev)) {
            // The window was dragged: the gesture belongs to the slide, not to the content.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSlideHelper.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The helper is told before the superclass detaches, the reverse of the attach order.
        mSlideHelper.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    /** Collects the dialog's parts and creates it with them. */
    public static class Builder {
        private final VController.AlertParams P;
        private final int mTheme;

        public Builder(Context context) {
            // This builder resolves the theme here, so its stored theme is already the resolved
            // alertDialogTheme id rather than 0.
            this(context, resolveDialogTheme(context, 0));
        }

        public Builder(Context context, int themeResId) {
            // Builder resources, such as texts looked up by id in the setters, come from a context
            // wrapped with the resolved theme. The raw id is kept for the dialog's constructor,
            // which resolves it again against that wrapped context.
            P = new VController.AlertParams(new android.view.ContextThemeWrapper(context,
                    resolveDialogTheme(context, themeResId)));
            mTheme = themeResId;
        }

        public Context getContext() {
            return P.mContext;
        }

        public Builder setTitle(int titleId) {
            // Id-based setters read the text at once through the themed context, so an id that
            // does not exist fails here rather than in create().
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setSubTitle(int subTitleId) {
            P.mSubTitle = P.mContext.getText(subTitleId);
            return this;
        }

        public Builder setSubTitle(CharSequence subTitle) {
            P.mSubTitle = subTitle;
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            P.mCustomTitleView = customTitleView;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            P.mIcon = icon;
            return this;
        }

        public Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            P.mContext.getTheme().resolveAttribute(attrId, out, true);
            P.mIconId = out.resourceId;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            // Text and listener are stored together; a later call for the same button replaces
            // both, while the button's icon is set apart.
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButtonIcon(Drawable icon) {
            P.mPositiveButtonIcon = icon;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonIcon(Drawable icon) {
            P.mNegativeButtonIcon = icon;
            return this;
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButtonIcon(Drawable icon) {
            P.mNeutralButtonIcon = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setItems(int itemsId, OnClickListener listener) {
            // The string array is read now. Plain, adapter, cursor and single choice setters share
            // one click listener field, so the listener of the last such call is the one kept.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /** A single choice list over the adapter, whose rows show their own checked state. */
        public Builder setSingleChoiceAdapter(ListAdapter adapter, OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            // Unlike setSingleChoiceItems, no checked position is stored, so any checked position
            // set by an earlier call stays.
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setCursor(Cursor cursor, OnClickListener listener, String labelColumn) {
            P.mCursor = cursor;
            P.mLabelColumn = labelColumn;
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnCheckboxClickListener = listener;
            // The checked array is stored by reference here.
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            P.mItems = items;
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                          OnMultiChoiceClickListener listener) {
            P.mCursor = cursor;
            P.mOnCheckboxClickListener = listener;
            P.mIsCheckedColumn = isCheckedColumn;
            P.mLabelColumn = labelColumn;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener) {
            P.mCursor = cursor;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mLabelColumn = labelColumn;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            P.mOnItemSelectedListener = listener;
            return this;
        }

        public Builder setView(int layoutResId) {
            // Clearing the other source makes the last setView call win: a layout id clears a view
            // given earlier, and the view setter below sets the id back to 0. Both reset view
            // spacing to unspecified.
            P.mView = null;
            P.mViewLayoutResId = layoutResId;
            P.mViewSpacingSpecified = false;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            P.mViewLayoutResId = 0;
            P.mViewSpacingSpecified = false;
            return this;
        }

        public Builder setNeedSpecialMeasureListView(boolean need) {
            P.mNeedSpecialMeasureListView = need;
            return this;
        }

        public VDialog create() {
            // The raw theme id is passed so that the constructor resolves it the same way as for a
            // directly made dialog.
            final VDialog dialog = new VDialog(P.mContext, mTheme);
            // Parameters reach the dialog only here; builder setters called after create() do not
            // change a dialog already made.
            P.apply(dialog.mAlert);
            // Cancelable is set before outside touches because setCanceledOnTouchOutside reads the
            // stored cancelable flag. A cancelable builder also turns on outside-touch cancelling,
            // while a non-cancelable one leaves the dialog's default.
            dialog.setCancelable(P.mCancelable);
            if (P.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Cancel and dismiss listeners are set even when null, while the key listener is set
            // only if one was given.
            dialog.setOnCancelListener(P.mOnCancelListener);
            dialog.setOnDismissListener(P.mOnDismissListener);
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }
            return dialog;
        }

        public VDialog show() {
            final VDialog dialog = create();
            // Showing the dialog triggers onCreate, so the controller content and the window slide
            // are built at this point.
            dialog.show();
            return dialog;
        }
    }
}

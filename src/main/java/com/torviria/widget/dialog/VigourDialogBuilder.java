/*
 * Builds dialogs by forwarding every call to one of two builder implementations, picked once in
 * the constructor from the ROM version and the overseas flag. Each setter passes its arguments to
 * that builder and returns this, so calls can be chained. Overloads that take a string or array
 * resource id first resolve it through the builder's own context, then reuse the CharSequence
 * variant. create() asks the chosen builder for the Dialog and then runs the updateCustomStyle
 * hook on it. show() builds through create() and displays the result.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VRomVersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗入口
 */
public class VigourDialogBuilder {

    private static final String TAG = "VDialog/VigourDialogBuilder";
    /**
     * 目标版本。系统版本小于改版本则使用官方基础弹窗，大于等于改版本则使用自定义的弹窗
     */
    private static final float TARGET_VISION = 13.0f;
    private static final float TARGET_VISION_GLOBAL_THEME = 14.0f;
    /**
     * 实际生成的弹窗build，低版本使用官方基础弹窗
     */
    private BaseDialogBuilder mBuilder = null;
    /**
     * 系统ROM版本
     */
    private float mRomVersion = -1.0f;

    /**
     * The theme is passed unchanged to whichever builder is chosen. The choice is made once here,
     * and every later call on this object goes to that same instance.
     */
    public VigourDialogBuilder(final Context context, int theme) {
        //根据系统版本选择弹窗实现
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        // The overseas check runs before the version check, so overseas builds get VDialogBuilder
        // whatever the ROM version is.
        if (VDialogUtils.isOverseas()) {
            mBuilder = new VDialogBuilder(context, theme);
        } else {
            // The comparison is inclusive. A merged ROM version of 13.0 selects VDialogBuilder,
            // while 12.5 falls through to FrameworkDialogBuilder.
            if (mRomVersion >= TARGET_VISION) {
                mBuilder = new VDialogBuilder(context, theme);
            } else {
                mBuilder = new FrameworkDialogBuilder(context, theme);
            }
        }

    }

    /**
     * Delegates with theme 0, so the chosen builder receives 0 as its theme argument.
     */
    public VigourDialogBuilder(Context context) {
        this(context, 0);
    }

    /**
     * Comes from the chosen builder rather than a stored field. The resource-id overloads below
     * use it to resolve their text.
     */
    public Context getContext() {
        return mBuilder.getContext();
    }

    /**
     * Like the other view getters here, this returns whatever the chosen builder returns, so the
     * result depends on which implementation the constructor picked.
     */
    public View getVigourProgressBar() {
        return mBuilder.getVigourProgressBar();
    }

    public View getVigourCheckBox() {
        return mBuilder.getVigourCheckBox();
    }

    public TextView getTransportTextView() {
        return mBuilder.getTransportTextView();
    }

    public TextView getProgressTextView() {
        return mBuilder.getProgressTextView();
    }

    public TextView getProgressPercentTextView() {
        return mBuilder.getProgressPercentTextView();
    }

    public VDialogContentMessageTextView getFirstMessageTextView() {
        return mBuilder.getFirstMessageTextView();
    }

    public VDialogContentMessageTextView getSecondMessageTextView() {
        return mBuilder.getSecondMessageTextView();
    }

    public TextView getCustomMessageTextView() {
        return mBuilder.getCustomMessageTextView();
    }

    public TextView getDescriptionMessageTextView() {
        return mBuilder.getDescriptionMessageTextView();
    }

    public TextView getIconMessageTextView() {
        return mBuilder.getIconMessageTextView();
    }

    public ImageView getIconMessageImageView() {
        return mBuilder.getIconMessageImageView();
    }

    public View getVigourView() {
        return mBuilder.getVigourView();
    }

    /**
     * Like every setter in this class, this only forwards the argument and returns this. Calls
     * reach the delegate in the same order they are chained.
     */
    public VigourDialogBuilder setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public VigourDialogBuilder setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    public VigourDialogBuilder setSubTitle(int titleId) {
        mBuilder.setSubTitle(titleId);
        return this;
    }

    public VigourDialogBuilder setSubTitle(CharSequence subtitle) {
        mBuilder.setSubTitle(subtitle);
        return this;
    }

    public VigourDialogBuilder setCustomTitle(View customTitleView) {
        mBuilder.setCustomTitle(customTitleView);
        return this;
    }

    public VigourDialogBuilder setMessage(int messageId) {
        mBuilder.setMessage(messageId);
        return this;
    }

    public VigourDialogBuilder setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public VigourDialogBuilder setIcon(int iconId) {
        mBuilder.setIcon(iconId);
        return this;
    }

    public VigourDialogBuilder setIcon(Drawable icon) {
        mBuilder.setIcon(icon);
        return this;
    }

    public VigourDialogBuilder setIconAttribute(int attrId) {
        mBuilder.setIconAttribute(attrId);
        return this;
    }

    /**
     * The listener is handed to the delegate as is; this class neither wraps it nor keeps a
     * reference to it.
     */
    public VigourDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public VigourDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public VigourDialogBuilder setPositiveButtonIcon(Drawable icon) {
        mBuilder.setPositiveButtonIcon(icon);
        return this;
    }

    public VigourDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public VigourDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public VigourDialogBuilder setNegativeButtonIcon(Drawable icon) {
        mBuilder.setNegativeButtonIcon(icon);
        return this;
    }

    public VigourDialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        mBuilder.setNeutralButton(textId, listener);
        return this;
    }

    public VigourDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mBuilder.setNeutralButton(text, listener);
        return this;
    }

    public VigourDialogBuilder setNeutralButtonIcon(Drawable icon) {
        mBuilder.setNeutralButtonIcon(icon);
        return this;
    }


    public VigourDialogBuilder setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public VigourDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    public VigourDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    public VigourDialogBuilder setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
        mBuilder.setOnKeyListener(onKeyListener);
        return this;
    }

    public VigourDialogBuilder setOnDialogShowListener(DialogInterface.OnShowListener listener) {
        mBuilder.setOnDialogShowListener(listener);
        return this;
    }

    /**
     * The array resource id is passed through unresolved, unlike the setVigour* overloads, which
     * resolve ids here before forwarding.
     */
    public VigourDialogBuilder setItems(int itemsId, final DialogInterface.OnClickListener listener) {
        mBuilder.setItems(itemsId, listener);
        return this;
    }

    public VigourDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return this;
    }

    public VigourDialogBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        mBuilder.setAdapter(adapter, listener);
        return this;
    }

    public VigourDialogBuilder setCursor(final Cursor cursor, final DialogInterface.OnClickListener listener, String labelColumn) {
        mBuilder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    /**
     * The checkedItems array object itself is forwarded, not a copy made here.
     */
    public VigourDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        mBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    public VigourDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        mBuilder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    public VigourDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, final DialogInterface.OnMultiChoiceClickListener listener) {
        mBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    /**
     * 适用于复杂的多选列表，区头、分割线等
     */
    public VigourDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> data, final DialogInterface.OnMultiChoiceClickListener listener) {
        // The list is forwarded as the same object; this class builds no adapter of its own.
        mBuilder.setMultiTypeMultiChoiceItems(data, listener);
        return this;
    }

    public VigourDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
        mBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    public VigourDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, final DialogInterface.OnClickListener listener) {
        mBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    public VigourDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    public VigourDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final DialogInterface.OnClickListener listener) {
        mBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    /**
     * 适用于复杂的单选列表，区头、分割线等
     */
    public VigourDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> data, final DialogInterface.OnClickListener listener) {
        mBuilder.setMultiTypeSingleChoiceItems(data, listener);
        return this;
    }


    /**
     * Only forwards the listener; when it fires is up to the delegate's list handling.
     */
    public VigourDialogBuilder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        mBuilder.setOnItemSelectedListener(listener);
        return this;
    }


    /**
     * The layout id goes to the delegate without being inflated here.
     */
    public VigourDialogBuilder setView(int layoutResId) {
        mBuilder.setView(layoutResId);
        return this;
    }

    public VigourDialogBuilder setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public VigourDialogBuilder setVigourMessageFirst(CharSequence message) {
        mBuilder.setVigourMessageFirst(message);
        return this;
    }


    public VigourDialogBuilder setVigourMessageFirst(int messageId) {
        // Context.getText returns a CharSequence that keeps any styling in the string resource.
        // The result then goes through the CharSequence overload, so both paths reach the delegate
        // the same way. An unknown id throws Resources.NotFoundException before anything is
        // forwarded.
        return setVigourMessageFirst(getContext().getText(messageId));
    }


    public VigourDialogBuilder setVigourMessageSecond(CharSequence message) {
        mBuilder.setVigourMessageSecond(message);
        return this;
    }


    public VigourDialogBuilder setVigourMessageSecond(int messageId) {
        // Same resolution path as the first message: the text is fetched from the builder's
        // context, then handed to the CharSequence overload.
        return setVigourMessageSecond(getContext().getText(messageId));
    }


    public VigourDialogBuilder setVigourMessageCustom(CharSequence message) {
        mBuilder.setVigourMessageCustom(message);
        return this;
    }


    public VigourDialogBuilder setVigourMessageCustom(int messageId) {
        return setVigourMessageCustom(getContext().getText(messageId));
    }


    public VigourDialogBuilder setVigourIconMessage(int iconRes, CharSequence message) {
        mBuilder.setVigourIconMessage(iconRes, message);
        return this;
    }


    public VigourDialogBuilder setVigourIconMessage(int iconRes, int messageId) {
        // Only the message id is resolved here; iconRes is still passed to the delegate as a raw
        // resource id.
        return setVigourIconMessage(iconRes, getContext().getText(messageId));
    }


    public VigourDialogBuilder setVigourTransportMessage(CharSequence message) {
        mBuilder.setVigourTransportMessage(message);
        return this;
    }


    public VigourDialogBuilder setVigourTransportMessage(int messageId) {
        return setVigourTransportMessage(getContext().getText(messageId));
    }

    public VigourDialogBuilder setVigourDescriptionMessage(CharSequence message) {
        mBuilder.setVigourDescriptionMessage(message);
        return this;
    }


    public VigourDialogBuilder setVigourDescriptionMessage(int messageId) {
        return setVigourDescriptionMessage(getContext().getText(messageId));
    }


    public VigourDialogBuilder setVigourCheckBoxMessage(CharSequence message) {
        mBuilder.setVigourCheckBoxMessage(message);
        return this;
    }


    public VigourDialogBuilder setVigourCheckBoxMessage(int messageId) {
        return setVigourCheckBoxMessage(getContext().getText(messageId));
    }


    public VigourDialogBuilder setVigourList(ArrayList<Integer> arrayRes, final DialogInterface.OnClickListener listener) {
        // Builds one CharSequence[] per array resource id. The result list keeps the order of
        // arrayRes, so ids {a, b} give a two-element list with a's items first.
        List<CharSequence[]> itemsList = new ArrayList<>();
        for (int resId : arrayRes) {
            // getTextArray throws Resources.NotFoundException for an id that is not an array
            // resource, which stops the whole call before the delegate is reached.
            itemsList.add(getContext().getResources().getTextArray(resId));
        }
        // An empty arrayRes still reaches the delegate, as an empty list.
        return setVigourList(itemsList, listener);
    }


    public VigourDialogBuilder setVigourList(List<CharSequence[]> itemsList, final DialogInterface.OnClickListener listener) {
        mBuilder.setVigourList(itemsList, listener);
        return this;
    }


    public VigourDialogBuilder setVigourProgressLayout() {
        mBuilder.setVigourProgressLayout();
        return this;
    }


    public VigourDialogBuilder setVigourLoadingLayout(String style) {
        // Shorthand for type 0. It continues through the (style, type) overload, which passes true
        // as the style flag.
        return setVigourLoadingLayout(style, 0);
    }


    public VigourDialogBuilder setVigourLoadingLayout(String style, boolean setHoriginalUIStyle) {
        // Keeps the caller's flag but fixes type at 0.
        return setVigourLoadingLayout(style, 0, setHoriginalUIStyle);
    }


    public VigourDialogBuilder setVigourLoadingLayout(String style, int type) {
        // The boolean flag is hard-coded to true here. Callers who need false must use the
        // four-argument form with a boolean.
        mBuilder.setVigourLoadingLayout(style, type, true);
        return this;
    }


    public VigourDialogBuilder setVigourLoadingLayout(String style, int type, boolean setHoriginalUIStyle) {
        mBuilder.setVigourLoadingLayout(style, type, setHoriginalUIStyle);
        return this;
    }


    /**
     * The third argument is an int, which selects a different delegate overload than the boolean
     * variant. Passing true or false versus a number changes which method runs.
     */
    public VigourDialogBuilder setVigourLoadingLayout(String style, int type, int loadingViewType) {
        mBuilder.setVigourLoadingLayout(style, type, loadingViewType);
        return this;
    }


    /**
     * The view is handed over without being attached or measured here.
     */
    public VigourDialogBuilder setVigourCustomView(View customView) {
        mBuilder.setVigourCustomView(customView);
        return this;
    }


    public Dialog create() {
        // Each call asks the delegate for a new Dialog. Calling create twice yields two separate
        // dialogs built from the same configuration.
        Dialog dialog = mBuilder.create();
        // The hook runs after the delegate has finished building the dialog, so any override sees
        // a complete Dialog before it is returned.
        updateCustomStyle(dialog);
        return dialog;
    }

    /**
     * Does nothing in this class. Because it is public and not final, a subclass can override it
     * to restyle every dialog produced by create, including those produced through show.
     */
    public void updateCustomStyle(Dialog dialog) {
    }


    public Dialog show() {
        // Goes through create() rather than the delegate directly, so updateCustomStyle also runs
        // for dialogs built by show.
        final Dialog dialog = create();

        // Shows the dialog immediately. Like Dialog.show in general, this needs a context that can
        // host a window.
        dialog.show();

        // The dialog is returned so the caller can dismiss it or look up its views later.
        return dialog;
    }
}

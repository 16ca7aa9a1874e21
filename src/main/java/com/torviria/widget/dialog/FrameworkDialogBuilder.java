/*
 * Builds dialogs on the platform AlertDialog.Builder behind the fluent API of BaseDialogBuilder.
 * Each setter passes its arguments to the wrapped platform builder and ORs a DIALOG_FEATURE flag
 * into mDialogFeature, so the base class can tell which parts the dialog has. Some parts have no
 * platform setter: the sub title and the button icons are held in fields, and the multi-type lists
 * are turned into plain title arrays. The held parts are applied only in create(), so every setter
 * must run before it. show() always goes through create() and returns a new dialog.
 */
package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.torviria.resmap.ConfigMonitor;

import java.util.List;

/**
 * Dialog builder on the platform {@link AlertDialog}, used on ROMs before 13. It records the parts
 * that were set in mDialogFeature with the same flags as {@link VDialogBuilder}. The platform
 * dialog has no sub title line, so a sub title is shown as the message when there is none; the
 * multi-type lists are shown as plain choice lists of their titles.
 */
public class FrameworkDialogBuilder extends BaseDialogBuilder {
    /**
     * Receives every part of the dialog. Its theme is fixed in the constructor and cannot be
     * changed later.
     */
    private final AlertDialog.Builder mFrameworkBuilder;
    /**
     * Held apart because the platform builder has no sub title. It is read only in create().
     */
    private CharSequence mSubTitle;
    /**
     * Set by either setMessage overload and never reset. create() checks it so that a real message
     * is never replaced by the sub title.
     */
    private boolean mHasMessage;
    // The platform builder takes no button icons: they are put on the buttons once shown.
    private Drawable mPositiveIcon, mNegativeIcon, mNeutralIcon;

    /**
     * The theme id reaches super unchanged, while mThemeId and the platform builder get the
     * resolved id. Both therefore use the same theme.
     */
    public FrameworkDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        mBuilderType = BUILDER_TYPE_FRAMEWORK;
        // Zero or a negative id is mapped through getVigourThemeId, so new
        // FrameworkDialogBuilder(context) gets the value getVigourThemeId(0) returns. A positive
        // id is used as given.
        if (themeResId <= 0) {
            themeResId = getVigourThemeId(themeResId);
        }
        mThemeId = themeResId;
        mFrameworkBuilder = new AlertDialog.Builder(mContext, themeResId);
    }

    public FrameworkDialogBuilder(Context context) {
        this(context, 0);
    }

    @Override
    public FrameworkDialogBuilder setTitle(int titleId) {
        // Flags are only ever ORed in, so calling a setter twice is harmless. Nothing in this
        // builder clears a flag, so a later setTitle(null) still leaves DIALOG_FEATURE_TITLE set.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE;
        mFrameworkBuilder.setTitle(titleId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setTitle(CharSequence title) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE;
        mFrameworkBuilder.setTitle(title);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setCustomTitle(View customTitleView) {
        // Uses its own flag, apart from DIALOG_FEATURE_TITLE, so both flags can be set when a
        // plain title and a custom title are given.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_CUSTOM;
        mFrameworkBuilder.setCustomTitle(customTitleView);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMessage(int messageId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_MESSAGE;
        // Recorded before forwarding so that create() knows a message exists, whichever overload
        // supplied it.
        mHasMessage = true;
        mFrameworkBuilder.setMessage(messageId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMessage(CharSequence message) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_MESSAGE;
        mHasMessage = true;
        mFrameworkBuilder.setMessage(message);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setIcon(int iconId) {
        // All three icon setters share DIALOG_FEATURE_TITLE_ICON, so the flag does not say which
        // form the icon came in.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_ICON;
        mFrameworkBuilder.setIcon(iconId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setIcon(Drawable icon) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_ICON;
        mFrameworkBuilder.setIcon(icon);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setIconAttribute(int attrId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_ICON;
        mFrameworkBuilder.setIconAttribute(attrId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Each button kind has its own flag. The text and the listener are held by the platform
        // builder.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_POSITIVE;
        mFrameworkBuilder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_POSITIVE;
        mFrameworkBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setPositiveButtonIcon(Drawable icon) {
        // Sets no feature flag. The icon waits in a field until the dialog is shown, because the
        // button views exist only from then on.
        mPositiveIcon = icon;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEGATIVE;
        mFrameworkBuilder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEGATIVE;
        mFrameworkBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNegativeButtonIcon(Drawable icon) {
        mNegativeIcon = icon;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEUTRAL;
        mFrameworkBuilder.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEUTRAL;
        mFrameworkBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNeutralButtonIcon(Drawable icon) {
        mNeutralIcon = icon;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setCancelable(boolean cancelable) {
        // Cancel, dismiss and key behaviour add no visible part, so these setters record no flag.
        mFrameworkBuilder.setCancelable(cancelable);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mFrameworkBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mFrameworkBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mFrameworkBuilder.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        // The array form, the resource form and setCursor all mark a plain single-action list.
        // setAdapter instead marks DIALOG_FEATURE_CONTENT_LIST_CUSTOM.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_SINGLE;
        mFrameworkBuilder.setItems(itemsId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_SINGLE;
        mFrameworkBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_CUSTOM;
        mFrameworkBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_SINGLE;
        mFrameworkBuilder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Only forwarded, because a selection listener changes no part of the layout.
        mFrameworkBuilder.setOnItemSelectedListener(listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        // All three multi-choice forms, and setMultiTypeMultiChoiceItems as well, mark
        // DIALOG_FEATURE_CONTENT_SELECT_MULTI.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        mFrameworkBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        mFrameworkBuilder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        mFrameworkBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        // Every single-choice form, including the adapter form and the multi-type form, marks
        // DIALOG_FEATURE_CONTENT_SELECT_SINGLE.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        mFrameworkBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        mFrameworkBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        mFrameworkBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        mFrameworkBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setView(int layoutResId) {
        // The layout-id form and the View form of setView share one flag.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
        mFrameworkBuilder.setView(layoutResId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setView(View view) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
        mFrameworkBuilder.setView(view);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSubTitle(CharSequence subTitle) {
        // The text is only held here and reaches the dialog in create(). A null sub title sets the
        // flag but is never shown.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_SUB;
        mSubTitle = subTitle;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSubTitle(int subTitleId) {
        // Resolves the resource through mContext and then takes the same path as the text form.
        return setSubTitle(mContext.getText(subTitleId));
    }

    @Override
    public FrameworkDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> items, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        // Only the titles of the MultiTypeData items reach the platform list; everything else they
        // carry is dropped. An empty list gives a list with no rows.
        CharSequence[] titles = new CharSequence[items.size()];
        int checked = -1;
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
            // The checked < 0 guard keeps the first checked item. For isChecked flags [false,
            // true, true], checked becomes 1. When no item is checked it stays -1, and the list
            // opens with nothing selected.
            if (checked < 0 && items.get(i).isChecked()) {
                checked = i;
            }
        }
        mFrameworkBuilder.setSingleChoiceItems(titles, checked, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> items, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        CharSequence[] titles = new CharSequence[items.size()];
        // titles and checked are built in the same loop, so index i in each array refers to
        // items.get(i).
        boolean[] checked = new boolean[titles.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
            checked[i] = items.get(i).isChecked();
        }
        mFrameworkBuilder.setMultiChoiceItems(titles, checked, (dialog, which, isChecked) -> {
            // which is the row index, and it matches the items list because titles was built in
            // list order. The tick is written back into the MultiTypeData before the caller's
            // listener runs, and that listener may be null.
            items.get(which).setChecked(isChecked);
            if (listener != null) {
                listener.onClick(dialog, which, isChecked);
            }
        });
        return this;
    }

    @Override
    public AlertDialog create() {
        // Decided only now, so the order of setSubTitle and setMessage calls does not matter. With
        // only setSubTitle("x"), the message reads "x". With setMessage("m") as well, the message
        // stays "m" and the sub title is not shown.
        if (mSubTitle != null && !mHasMessage) {
            mFrameworkBuilder.setMessage(mSubTitle);
        }
        AlertDialog dialog = mFrameworkBuilder.create();
        // Runs on the created dialog before it is shown and before the show listener is installed.
        updateCustomStyle(dialog);
        // setOnShowListener keeps only one listener, so the icons and baseListener are chained
        // here. The icons are applied first, then baseListener is called.
        dialog.setOnShowListener(shown -> {
            setButtonIcon(dialog, DialogInterface.BUTTON_POSITIVE, mPositiveIcon);
            setButtonIcon(dialog, DialogInterface.BUTTON_NEGATIVE, mNegativeIcon);
            setButtonIcon(dialog, DialogInterface.BUTTON_NEUTRAL, mNeutralIcon);
            baseListener.onShow(shown);
        });
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

    /**
     * A null icon, or a button the dialog does not return, leaves that button as it is.
     */
    private static void setButtonIcon(AlertDialog dialog, int which, Drawable icon) {
        if (icon != null && dialog.getButton(which) != null) {
            // The icon goes on the start side of the button, which is the left in left-to-right
            // layouts, at its intrinsic size.
            dialog.getButton(which).setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    @Override
    public AlertDialog show() {
        // Each call builds a new dialog through create(), so calling show twice opens two dialogs.
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}

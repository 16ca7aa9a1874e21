/*
 * Builds VDialog instances by wrapping a VDialog.Builder: each content or button setter records a
 * feature bit in the inherited mDialogFeature mask and forwards to the wrapped builder, keeping
 * the builder it returns. String-array and MultiTypeData choice lists are instead turned into a
 * MultiTypeAdapter, which create() later binds to the finished dialog. The Vigour setters defer to
 * the base class and only narrow the return type. create() assembles the dialog, pads custom
 * content according to the recorded features, installs the base show listener and reports the
 * dialog to ConfigMonitor; show() is create() followed by showing it.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;

import java.util.ArrayList;
import java.util.List;

public class VDialogBuilder extends BaseDialogBuilder{
    /**
     * Wrapped builder that receives the forwarded settings; each setter reassigns it with the
     * value the call returns, so a builder method that returns a different instance is still
     * followed.
     */
    private VDialog.Builder vBuilder = null;

    /**
     * The base class receives the theme id exactly as passed, while a value of 0 or below is first
     * resolved through getVigourThemeId, and the result is both stored in mThemeId and used for
     * the wrapped builder.
     */
    public VDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        mBuilderType = BUILDER_TYPE_V;
        if(themeResId <= 0){
            themeResId = getVigourThemeId(themeResId);
        }
        mThemeId = themeResId;
        // The wrapped builder is created with the base class's mContext, not the context argument.
        vBuilder = createBuilder(mContext,themeResId);
    }

    /**
     * Factory hook for the wrapped builder; it is called from the constructor, so an override in a
     * subclass runs before that subclass's own field initializers have run.
     */
    protected VDialog.Builder createBuilder(final Context context, final int themeId) {
        return new VDialog.Builder(context,themeId);
    }

    public VDialogBuilder(Context context) {
        this(context, 0);
    }

    @Override
    public VDialogBuilder setTitle(@StringRes int titleId) {
        // Feature bits only accumulate through OR and nothing in this class clears them; setting a
        // title twice leaves the same single bit set, and the mask is read later, for example for
        // the loading check in updateCustomStyle.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE;
        vBuilder = vBuilder.setTitle(titleId);
        return this;
    }

    @Override
    public VDialogBuilder setTitle(CharSequence title) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE;
        vBuilder = vBuilder.setTitle(title);
        return this;
    }

    @Override
    public VDialogBuilder setSubTitle(@StringRes int subTitleId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_SUB;
        vBuilder = vBuilder.setSubTitle(subTitleId);
        return this;
    }

    @Override
    public VDialogBuilder setSubTitle(CharSequence subTitle) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_SUB;
        vBuilder = vBuilder.setSubTitle(subTitle);
        return this;
    }

    @Override
    public VDialogBuilder setCustomTitle(View customTitleView) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_CUSTOM;
        vBuilder = vBuilder.setCustomTitle(customTitleView);
        return this;
    }

    @Override
    public VDialogBuilder setMessage(@StringRes int messageId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_MESSAGE;
        vBuilder = vBuilder.setMessage(messageId);
        return this;
    }

    @Override
    public VDialogBuilder setMessage(CharSequence message) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_MESSAGE;
        vBuilder = vBuilder.setMessage(message);
        return this;
    }

    @Override
    public VDialogBuilder setIcon(@DrawableRes int iconId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_ICON;
        vBuilder = vBuilder.setIcon(iconId);
        return this;
    }

    @Override
    public VDialogBuilder setIcon(Drawable icon) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_ICON;
        vBuilder = vBuilder.setIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setIconAttribute(@AttrRes int attrId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_TITLE_ICON;
        vBuilder = vBuilder.setIconAttribute(attrId);
        return this;
    }

    @Override
    public VDialogBuilder setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_POSITIVE;
        vBuilder = vBuilder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_POSITIVE;
        vBuilder = vBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public VDialogBuilder setPositiveButtonIcon(Drawable icon){
        // An icon alone sets the same positive-button bit as a text button, so the mask cannot
        // tell an icon-only button from a text one; the other two icon setters behave the same
        // way.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_POSITIVE;
        vBuilder = vBuilder.setPositiveButtonIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEGATIVE;
        vBuilder = vBuilder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEGATIVE;
        vBuilder = vBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNegativeButtonIcon(Drawable icon){
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEGATIVE;
        vBuilder = vBuilder.setNegativeButtonIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setNeutralButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEUTRAL;
        vBuilder = vBuilder.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEUTRAL;
        vBuilder = vBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNeutralButtonIcon(Drawable icon){
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_BUTTON_NEUTRAL;
        vBuilder = vBuilder.setNeutralButtonIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setCancelable(boolean cancelable) {
        // Cancel, dismiss, key and item-selected settings record no feature bit; they only
        // forward.
        vBuilder = vBuilder.setCancelable(cancelable);
        return this;
    }

    @Override
    public VDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        vBuilder = vBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public VDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        vBuilder = vBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public VDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        vBuilder = vBuilder.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public VDialogBuilder setItems(@ArrayRes int itemsId, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_SINGLE;
        vBuilder = vBuilder.setItems(itemsId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_SINGLE;
        vBuilder = vBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public VDialogBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        // Records the custom-list bit; the internal adapter calls made by the choice-list methods
        // below go straight to vBuilder and do not set it.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_CUSTOM;
        vBuilder = vBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public VDialogBuilder setCursor(final Cursor cursor, final DialogInterface.OnClickListener listener, String labelColumn) {
        // A cursor list records the same single-list bit as setItems.
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_LIST_SINGLE;
        vBuilder = vBuilder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public VDialogBuilder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        vBuilder = vBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        List<MultiTypeData> mDatas = new ArrayList<MultiTypeData>();
        // One row is built per item, taking its checked state from the same index of checkedItems;
        // items and checkedItems must be non-null and checkedItems at least as long as items, or
        // the loop throws NullPointerException or ArrayIndexOutOfBoundsException.
        int itemSize = items.length;
        for (int i = 0; i < itemSize; i++) {
            MultiTypeData data = new MultiTypeData();
            data.setTitle(items[i].toString());
            data.setChecked(checkedItems[i]);
            mDatas.add(data);
        }
        // The caller's listener and checkedItems array go to the adapter while the wrapped builder
        // gets the adapter with a null listener; the adapter is kept in mMultiTypeAdapter so
        // create() can bind it, and a later choice-list call here replaces it.
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(),mDatas,checkedItems,listener);
        vBuilder = vBuilder.setAdapter(mMultiTypeAdapter,null);
        return this;
    }

    @Override
    public VDialogBuilder setMultiChoiceItems(final Cursor cursor, final String isCheckedColumn, final String labelColumn, final DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        vBuilder = vBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> items, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_MULTI;
        // The caller's rows are used directly with no separate checked array, so the rows' own
        // checked flags are the only checked state passed in.
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(),items,listener);
        vBuilder = vBuilder.setAdapter(mMultiTypeAdapter,null);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        vBuilder = vBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        vBuilder = vBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        List<MultiTypeData> mDatas = new ArrayList<MultiTypeData>();
        int itemSize = items.length;
        // Only the row whose index equals checkedItem is marked; for three items and checkedItem 1
        // the flags are false, true, false, and an out-of-range value such as -1 leaves every row
        // unchecked.
        for (int i = 0; i < itemSize; i++) {
            MultiTypeData data = new MultiTypeData();
            data.setTitle(items[i].toString());
            if(i == checkedItem){
                data.setChecked(true);
            } else {
                data.setChecked(false);
            }
            mDatas.add(data);
        }
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(),mDatas,listener);
        // Passed through setSingleChoiceAdapter rather than setAdapter, with a null listener, so
        // the caller's listener is held only by the adapter.
        vBuilder = vBuilder.setSingleChoiceAdapter(mMultiTypeAdapter,null);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        // Unlike the string-array overload, the caller's adapter is forwarded as is, so no
        // MultiTypeAdapter is stored for create() to bind.
        vBuilder = vBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> items, DialogInterface.OnClickListener listener) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_SELECT_SINGLE;
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(),items,listener);
        vBuilder = vBuilder.setSingleChoiceAdapter(mMultiTypeAdapter,null);
        return this;
    }

    @Override
    public VDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        vBuilder = vBuilder.setOnItemSelectedListener(listener);
        return this;
    }

    @Override
    public VDialogBuilder setView(@LayoutRes int layoutResId) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
        vBuilder = vBuilder.setView(layoutResId);
        return this;
    }

    @Override
    public VDialogBuilder setView(View view) {
        mDialogFeature = mDialogFeature | DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
        vBuilder = vBuilder.setView(view);
        return this;
    }

    //  自定义样式的Dialog
    @Override
    public VDialogBuilder setVigourMessageFirst(CharSequence message) {
        // Each Vigour setter lets the base class do the work and casts its return to this type,
        // which succeeds as long as the base method returns this builder.
        return (VDialogBuilder) super.setVigourMessageFirst(message);
    }

    @Override
    public VDialogBuilder setVigourMessageFirst(int messageId) {
        return (VDialogBuilder) super.setVigourMessageFirst(messageId);
    }

    @Override
    public VDialogBuilder setVigourMessageSecond(CharSequence message) {
        return (VDialogBuilder) super.setVigourMessageSecond(message);
    }

    @Override
    public VDialogBuilder setVigourMessageSecond(int messageId) {
        return (VDialogBuilder) super.setVigourMessageSecond(messageId);
    }

    @Override
    public VDialogBuilder setVigourMessageCustom(CharSequence message) {
        return (VDialogBuilder) super.setVigourMessageCustom(message);
    }

    @Override
    public VDialogBuilder setVigourMessageCustom(int messageId) {
        return (VDialogBuilder) super.setVigourMessageCustom(messageId);
    }

    @Override
    public VDialogBuilder setVigourIconMessage(int drawableId, CharSequence message) {
        return (VDialogBuilder) super.setVigourIconMessage(drawableId, message);
    }

    @Override
    public VDialogBuilder setVigourIconMessage(int drawableId, int messageId) {
        return (VDialogBuilder) super.setVigourIconMessage(drawableId, messageId);
    }

    @Override
    public VDialogBuilder setVigourTransportMessage(CharSequence message) {
        return (VDialogBuilder) super.setVigourTransportMessage(message);
    }

    @Override
    public VDialogBuilder setVigourTransportMessage(int messageId) {
        return (VDialogBuilder) super.setVigourTransportMessage(messageId);
    }

    @Override
    public VDialogBuilder setVigourDescriptionMessage(CharSequence message) {
        return (VDialogBuilder) super.setVigourDescriptionMessage(message);
    }

    @Override
    public VDialogBuilder setVigourDescriptionMessage(int messageId) {
        return (VDialogBuilder) super.setVigourDescriptionMessage(messageId);
    }

    @Override
    public VDialogBuilder setVigourCheckBoxMessage(CharSequence message) {
        return (VDialogBuilder) super.setVigourCheckBoxMessage(message);
    }

    @Override
    public VDialogBuilder setVigourCheckBoxMessage(int messageId) {
        return (VDialogBuilder) super.setVigourCheckBoxMessage(messageId);
    }

    @Override
    public VDialogBuilder setVigourList(ArrayList<Integer> listId, DialogInterface.OnClickListener listener) {
        return (VDialogBuilder) super.setVigourList(listId, listener);
    }

    @Override
    public VDialogBuilder setVigourList(List<CharSequence[]> listItems, DialogInterface.OnClickListener listener) {
        return (VDialogBuilder) super.setVigourList(listItems, listener);
    }

    @Override
    public VDialogBuilder setVigourProgressLayout() {
        return (VDialogBuilder) super.setVigourProgressLayout();
    }

    @Override
    public VDialogBuilder setVigourLoadingLayout(String isProgress) {
        return (VDialogBuilder) super.setVigourLoadingLayout(isProgress);
    }

    @Override
    public VDialogBuilder setVigourLoadingLayout(String message, boolean iconAnim) {
        return (VDialogBuilder) super.setVigourLoadingLayout(message, iconAnim);
    }

    @Override
    public VDialogBuilder setVigourLoadingLayout(String type, int drawableResid) {
        return (VDialogBuilder) super.setVigourLoadingLayout(type, drawableResid);
    }

    @Override
    public VDialogBuilder setVigourLoadingLayout(String type, int drawableResid, boolean iconAnim) {
        return (VDialogBuilder) super.setVigourLoadingLayout(type, drawableResid, iconAnim);
    }

    @Override
    public VDialogBuilder setVigourLoadingLayout(String type, int drawableResid, int msgResId) {
        return (VDialogBuilder) super.setVigourLoadingLayout(type, drawableResid, msgResId);
    }

    @Override
    public VDialogBuilder setVigourCustomView(View view) {
        return (VDialogBuilder) super.setVigourCustomView(view);
    }

    /**
     * 设置是否规范listView的排布
     * @param need true 规范列表排布 false 沿用系统排布
     */
    public VDialogBuilder setNeedSpecialMeasureListView(boolean need){
        // Forwards to the wrapped builder without recording a feature bit, and is not an override,
        // so it is reachable only through this type.
        vBuilder = vBuilder.setNeedSpecialMeasureListView(need);
        return this;
    }

    @Override
    public VDialog create() {
        // Each call builds a new dialog from the wrapped builder's current state, so calling
        // create() or show() twice yields two separate dialogs.
        VDialog vDialog = vBuilder.create();
        // Padding is adjusted before the dialog is returned, so it reflects the features recorded
        // up to this call.
        updateCustomStyle(vDialog);
        // A Dialog holds a single show listener, so this replaces any show listener set earlier on
        // the dialog.
        vDialog.setOnShowListener(baseListener);
        // Only an adapter built by the string-array or MultiTypeData choice methods is bound; a
        // list set through setAdapter, an adapter overload or a cursor is not.
        if(mMultiTypeAdapter != null){
            mMultiTypeAdapter.setDialog(vDialog);
        }
        // The finished dialog is registered with the ConfigMonitor singleton before it is handed
        // out.
        ConfigMonitor.get().onDialogCreate(vDialog);
        return vDialog;
    }

    @Override
    public VDialog show() {
        VDialog vDialog = create();
        vDialog.show();
        return vDialog;
    }

    @Override
    public void updateCustomStyle(Dialog dialog){
        // Base styling runs first and the padding below is applied on top of it.
        super.updateCustomStyle(dialog);
        // 无标题或无按钮时，为自定义内容补上相应的上下边距
        if(vigourView != null && VDialogUtils.isDomesticStyle(mContext) && !isDialogHasListView()){
            // Attributes are read from the default dialog theme for mContext, not from mThemeId.
            TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0,getDefaultThemeId(mContext));
            int topPadding;
            int bottomPadding;
            // The loading flag is set outside this class. When it is set, the loading padding values
            // are used instead of the generic content padding.
            if ((mDialogFeature & DIALOG_FEATURE_CONTENT_LOADING) == DIALOG_FEATURE_CONTENT_LOADING) {
                // getResourceId falls back to the library dimension when the theme leaves the
                // attribute unset, so both variables hold dimension resource ids, not pixel
                // values.
                topPadding = a.getResourceId(R.styleable.VDialog_dialogLoadingTopPaddingNoTitle, R.dimen.torviria_dialog_loading_padding_top_no_title);
                bottomPadding = a.getResourceId(R.styleable.VDialog_dialogLoadingBottomPaddingNoButton, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
            } else {
                topPadding = a.getResourceId(R.styleable.VDialog_dialogContentTopPaddingNoTitle, R.dimen.torviria_dialog_center_content_padding_top_no_title);
                bottomPadding = a.getResourceId(R.styleable.VDialog_dialogContentBottomPaddingNoButton, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
            }
            // The TypedArray can be recycled before the padding call because only the int ids
            // already read are needed.
            a.recycle();
            // Left and right get the zero dimension; top and bottom get it when a title or button
            // is present and the chosen padding otherwise, so a non-loading dialog with a button
            // but no title gets only the content top padding.
            ParserUtil.setViewPadding(vigourView,
                    R.dimen.torviria_dialog_no_dp,
                    isDialogHasTitle() ? R.dimen.torviria_dialog_no_dp : topPadding,
                    R.dimen.torviria_dialog_no_dp,
                    isDialogHasButton() ? R.dimen.torviria_dialog_no_dp : bottomPadding);
        }
    }

    @Override
    public void updateCustomStyleAfterShow(Dialog dialog) {
        super.updateCustomStyleAfterShow(dialog);
    }
}

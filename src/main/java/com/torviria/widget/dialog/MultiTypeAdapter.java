/*
 * Supplies rows for a dialog list where each item has an optional icon, a title, an optional
 * subtitle and, depending on which listener the constructor received, a checkbox or a radio
 * button. Each constructor reads two min-height resource ids from the VDialog styleable, using a
 * theme picked by region and OS level. getView then inflates or reuses a row, attaches a click
 * handler and binds the MultiTypeData at that position. Check state lives on each MultiTypeData
 * and is copied into the optional caller array, while radio state is tracked through
 * mLastSelectedPos. The click handlers read the dialog from mDialogRef, which stays null until
 * setDialog is called.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Row mode comes from which listener is non-null: only mOnClickListener gives radio rows, only
 * mOnMultiChoiceClickListener gives checkbox rows, and neither gives rows with no selector.
 */
class MultiTypeAdapter extends BaseAdapter {
    /**
     * Resource ids of the minimum row height for single-line rows without and with an icon; both
     * fall back to the same default dimen when the theme leaves the attribute unset.
     */
    private int singleMinHeightId;
    private int singleIconMinHeightId;
    private LayoutInflater layoutInflater;
    /**
     * Optional array from the caller, updated in place at a clicked position when that position is
     * within its bounds, so the caller can read current check state from it.
     */
    private boolean[] mCheckedItems;
    private List<MultiTypeData> mMultiTypeDataList;
    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListener;
    /**
     * Position of the checked radio row, or -1 if none; set when a checked row is bound and when a
     * radio row is clicked, and used to uncheck the previous row on the next click.
     */
    private int mLastSelectedPos = -1;
    /**
     * Dialog handed to the listener callbacks, held weakly so the adapter does not keep it alive.
     */
    private WeakReference<Dialog> mDialogRef = null;
    private int mMainItemPaddingBottom = 0;
    /**
     * Held weakly; getView skips the selector background and subtitle color when the context has
     * been collected.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Single-choice constructor: the non-null click listener puts rows in radio mode.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> multiTypeDataList, DialogInterface.OnClickListener onClickListener) {
        // Resolves the VDialog attributes against the default theme with no AttributeSet; the
        // array is recycled right after the two ids are read.
        TypedArray typedArray = context.obtainStyledAttributes(null,
                R.styleable.VDialog, 0, getDefaultThemeId(context));
        singleMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        singleIconMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleIconMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();
        mContextRef = new WeakReference(context);
        layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = multiTypeDataList;
        this.mOnClickListener = onClickListener;
        initRes(context);
    }

    /**
     * Picks the alert style used as the fallback theme for attribute lookup: domestic builds get
     * one fixed style, and the rest are chosen by OS level, checking the newest level first.
     */
    private int getDefaultThemeId(Context context) {
        int defaultThemeId;
        if (VDialogUtils.isDomestic()) {
            defaultThemeId = R.style.Vigour_VDialog_Alert;
        } else {
            if (VDialogUtils.isUpperVos7(context)) {
                defaultThemeId = R.style.Vigour_VDialog_Vos_Alert;
            } else if (VDialogUtils.isVos6(context)) {//vos6 兼容fos15
                defaultThemeId = R.style.Vigour_VDialog_Fos_Alert_Fos15;
            } else {
                //fos低版本兼容
                defaultThemeId = R.style.Vigour_VDialog_Fos_Alert;
            }
        }
        return defaultThemeId;
    }

    /**
     * Multi-choice constructor without a backing array; check changes are reported only through
     * the listener and the MultiTypeData items.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> mMultiTypeDataList, DialogInterface.OnMultiChoiceClickListener listener) {
        TypedArray typedArray = context.obtainStyledAttributes(null,
                R.styleable.VDialog, 0, getDefaultThemeId(context));
        singleMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        singleIconMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleIconMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();
        mContextRef = new WeakReference(context);
        layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = mMultiTypeDataList;
        this.mOnMultiChoiceClickListener = listener;
        initRes(context);

    }

    /**
     * Multi-choice constructor that also writes each toggle into checkedItems.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> mMultiTypeDataList, boolean[] checkedItems,
                     DialogInterface.OnMultiChoiceClickListener listener) {
        TypedArray typedArray = context.obtainStyledAttributes(null,
                R.styleable.VDialog, 0, getDefaultThemeId(context));
        singleMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        singleIconMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleIconMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();
        mContextRef = new WeakReference(context);
        layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = mMultiTypeDataList;
        this.mCheckedItems = checkedItems;
        this.mOnMultiChoiceClickListener = listener;
        initRes(context);

    }

    /**
     * Caches the bottom padding given to the title when a subtitle sits under it.
     */
    private void initRes(Context context) {
        mMainItemPaddingBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_main_item_padding_bottom);
    }


    @Override
    public int getCount() {
        return mMultiTypeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMultiTypeDataList.get(position);
    }

    /**
     * The id is the position itself, so it follows the row's place in the list rather than the
     * item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView only when its stored screen-size and UI-mode tag matches the current
     * configuration; otherwise it inflates a fresh row so sizes, colors and the selector are
     * resolved again.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View listItemView = convertView;
        // If both listeners or neither are set, both flags are false and the row gets no selector.
        boolean isCheckType = mOnClickListener == null && mOnMultiChoiceClickListener != null;
        boolean isRadioType = mOnClickListener != null && mOnMultiChoiceClickListener == null;
        Context context = mContextRef.get();
        boolean isRomConfigChange = false;
        if (convertView != null && context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            // The tag joins width, height and uiMode with dashes, e.g. a 360dp by 780dp screen
            // gives "360-780-" followed by the uiMode value; a change in any of the three forces
            // re-inflation.
            String curUiTag = configuration.screenWidthDp + "-" + configuration.screenHeightDp + "-" + configuration.uiMode;
            String pastUiTag = (String) convertView.getTag(R.id.torviria_vdialog_multiline_view_tag);
            // A null tag also counts as a change, because equals against null is false.
            isRomConfigChange = !curUiTag.equals(pastUiTag);
            if (isRomConfigChange) {
                convertView.setTag(R.id.torviria_vdialog_multiline_view_tag, curUiTag);
            }
        }
        MultiTypeViewHolder holder;
        if (convertView == null || isRomConfigChange) {
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied here.
            listItemView = layoutInflater.inflate(R.layout.torviria_dialog_list_item_multitype_rom14_0, null);
            holder = new MultiTypeViewHolder();
            holder.iconView = listItemView.findViewById(R.id.list_icon);
            holder.mainItem = listItemView.findViewById(R.id.list_main_item);
            // Title and subtitle weight depend on region and OS level; on other builds the weight
            // from the layout is kept.
            if (VDialogUtils.isDomestic()) {
                VTextWeightUtils.setTextWeight60(holder.mainItem);
            } else if (VDialogUtils.isUpperVos7(context)) {//vos7.0适配
                VTextWeightUtils.setTextWeightCustom(holder.mainItem, 400);
            }
            holder.subItem = listItemView.findViewById(R.id.list_sub_item);
            holder.dividerView = listItemView.findViewById(R.id.divider);
            if (VDialogUtils.isDomestic()) {
                VTextWeightUtils.setTextWeight60(holder.subItem);
            }
            // The tinted selector with a fixed color resource is used only on non-overseas builds
            // at the newer OS levels; all other cases get the default selector.
            if (context != null) {
                if (VDialogUtils.isOverseas()) {
                    listItemView.setBackground(new VListItemSelectorDrawable(context));
                } else if (VDialogUtils.isUpperOriginOs5(context) || VDialogUtils.isUpperVos7(context)) {
                    listItemView.setBackground(new VListItemSelectorDrawable(context, context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
                } else {
                    listItemView.setBackground(new VListItemSelectorDrawable(context));
                }
            }
            // The selector is created in code and added to this container, so only freshly
            // inflated rows get one, and a reused row keeps the one it already holds.
            LinearLayout checkItemContainer = listItemView.findViewById(R.id.list_select_item_container);
            if (isCheckType) {
                // The box is made non-clickable and hidden from accessibility so that taps and
                // announcements go through the whole row, whose delegate reports the checked
                // state.
                CustomCheckBox vCheckBox = VCustomCheckBox.createCheckBox(context, 0);
                CheckBox checkBoxView = (CheckBox) vCheckBox.getView();
                checkBoxView.setVerticalScrollBarEnabled(false);
                checkBoxView.setId(R.id.list_select_item_container_checkbox);
                checkBoxView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                checkBoxView.setClickable(false);
                checkBoxView.setGravity(Gravity.CENTER);
                checkItemContainer.addView(checkBoxView);
                // When isShowSysCheckBox returns true, the container is switched to wrap_content
                // in both directions.
                if (vCheckBox.isShowSysCheckBox(checkBoxView)) {
                    ViewGroup.LayoutParams layoutParams = checkItemContainer.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    checkItemContainer.setLayoutParams(layoutParams);
                }
                holder.checkboxView = checkBoxView;
            } else if (isRadioType) {
                CustomRadioButton vRadioButton = VCustomRadioButton.createRadioButton(context);
                RadioButton radioBtnView = (RadioButton) vRadioButton.getView();
                radioBtnView.setVerticalScrollBarEnabled(false);
                radioBtnView.setId(R.id.list_select_item_container_radiobtn);
                radioBtnView.setClickable(false);
                radioBtnView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                checkItemContainer.addView(radioBtnView);
                if (vRadioButton.isShowSysRadioBtn(radioBtnView)) {
                    ViewGroup.LayoutParams layoutParams = checkItemContainer.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    checkItemContainer.setLayoutParams(layoutParams);
                }
                holder.radioBtnView = radioBtnView;
            }
            // The holder goes in the default tag slot; the configuration string uses the separate
            // keyed tag.
            listItemView.setTag(holder);
        } else {
            holder = (MultiTypeViewHolder) convertView.getTag();
        }
        // The click handler is attached again on every bind because it captures this position and
        // data item.
        final MultiTypeData data = mMultiTypeDataList.get(position);
        final boolean finalIsCheckType = isCheckType;
        final boolean finalIsRadioType = isRadioType;
        listItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkbox click: flips the item, updates the box, copies the state into
                // mCheckedItems, notifies the listener, then rebuilds the accessibility delegate
                // with the new state.
                if (finalIsCheckType) {
                    data.setChecked(!data.isChecked());
                    View view = v.findViewById(R.id.list_select_item_container_checkbox);
                    if (view instanceof CheckBox) {
                        ((CheckBox) view).setChecked(data.isChecked());
                    }
                    if (mCheckedItems != null && position >= 0 && position < mCheckedItems.length) {
                        mCheckedItems[position] = data.isChecked();
                    }
                    mOnMultiChoiceClickListener.onClick(mDialogRef.get(), position, data.isChecked());
                    initAccessibility(v, data.isChecked(), null, data.getTitle(), data.getSubTitle(), data.getContentDesc());
                } else if (finalIsRadioType) {
                    // Clicking a new radio row checks it, unchecks the previous row's data and its
                    // on-screen button, then records the new position. Clicking the row that is
                    // already selected only notifies the listener again.
                    if (position != mLastSelectedPos) {
                        data.setChecked(!data.isChecked());
                        View view = v.findViewById(R.id.list_select_item_container_radiobtn);
                        if (view instanceof RadioButton) {
                            ((RadioButton) view).setChecked(data.isChecked());
                        }
                        if (mLastSelectedPos != -1) {
                            MultiTypeData lastData = mMultiTypeDataList.get(mLastSelectedPos);
                            // Toggled rather than set to false, so this depends on the previous
                            // row being checked.
                            lastData.setChecked(!lastData.isChecked());
                            // Children of an AdapterView are indexed from the first visible row.
                            // For example, previous position 7 with first visible 5 is child 2. A
                            // row scrolled off screen gives null, and its button picks up the data
                            // state on its next bind.
                            View lastView = parent instanceof AdapterView
                                    ? parent.getChildAt(mLastSelectedPos - ((AdapterView<?>) parent).getFirstVisiblePosition())
                                    : parent.getChildAt(mLastSelectedPos);
                            if (lastView != null) {
                                View radioButtonView = lastView.findViewById(R.id.list_select_item_container_radiobtn);
                                if (radioButtonView instanceof RadioButton) {
                                    ((RadioButton) radioButtonView).setChecked(lastData.isChecked());
                                }
                            }
                        }
                        mLastSelectedPos = position;
                        mOnClickListener.onClick(mDialogRef.get(), position);
                        initAccessibility(v, data.isChecked(), RadioButton.class.getName(), data.getTitle(), data.getSubTitle(), data.getContentDesc());
                    } else {
                        mOnClickListener.onClick(mDialogRef.get(), position);
                    }
                }
            }
        });
        Drawable icon = data.getIcon();
        if (icon != null) {
            holder.iconView.setImageDrawable(data.getIcon());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.mainItem.setText(data.getTitle());
        TextView mainItem = holder.mainItem;
        RelativeLayout.LayoutParams mainItemLayoutParams = (RelativeLayout.LayoutParams) mainItem.getLayoutParams();
        // Single-line rows center the title with font padding and no bottom padding, hide the
        // subtitle and take their min height from the icon or no-icon dimen. The two-line branch
        // undoes each of these because the view may be reused from the other case.
        if (TextUtils.isEmpty(data.getSubTitle())) {
            mainItem.setIncludeFontPadding(true);
            mainItem.setPadding(mainItem.getPaddingLeft(), mainItem.getPaddingTop(), mainItem.getPaddingRight(), 0);
            mainItemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.subItem.setVisibility(View.GONE);
            listItemView.setMinimumHeight(VResUtils.getDimensionPixelSize(context, singleMinHeightId));
            if (icon == null) {
                listItemView.setMinimumHeight(VResUtils.getDimensionPixelSize(context, singleMinHeightId));
            } else {
                listItemView.setMinimumHeight(VResUtils.getDimensionPixelSize(context, singleIconMinHeightId));
            }
        } else {
            mainItemLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            mainItem.setIncludeFontPadding(false);
            mainItem.setPadding(mainItem.getPaddingLeft(), mainItem.getPaddingTop(), mainItem.getPaddingRight(), mMainItemPaddingBottom);
            holder.subItem.setVisibility(View.VISIBLE);
            holder.subItem.setText(data.getSubTitle());
            // A zero color id means no override, so the text keeps the color it already has.
            if (data.getSubTitleColorResId() != 0 && context != null) {
                holder.subItem.setTextColor(context.getResources().getColor(data.getSubTitleColorResId()));
            }
        }
        // Set again so the added or removed centering rule takes effect.
        mainItem.setLayoutParams(mainItemLayoutParams);
        if (isCheckType) {
            holder.checkboxView.setChecked(data.isChecked());
            initAccessibility(listItemView, data.isChecked(), null, data.getTitle(), data.getSubTitle(), data.getContentDesc());
        } else if (isRadioType) {
            holder.radioBtnView.setChecked(data.isChecked());
            // Binding a checked radio row records its position, so the first click on another row
            // can uncheck it.
            if (data.isChecked()) {
                mLastSelectedPos = position;
            }
            initAccessibility(listItemView, data.isChecked(), RadioButton.class.getName(), data.getTitle(), data.getSubTitle(), data.getContentDesc());
        }
        // On the newer OS levels only the last row hides its divider; on older levels visibility
        // is left as inflated.
        if (VDialogUtils.isUpperOriginOs5(context)||VDialogUtils.isUpperVos7(context)) {
            if (position == getCount()-1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return listItemView;
    }

    /**
     * Installs a delegate that reports the row as a checkbox, or as a radio button when className
     * is non-empty. Platform state strings are looked up by name in the android package and used
     * only when both are found. A checked, enabled radio row is reported as non-clickable and
     * loses its click and select actions. The spoken text is contentDesc if set, else title plus a
     * space plus subtitle, else the title alone.
     */
    private void initAccessibility(final View view, final boolean checked, final CharSequence className, final String title, final String subTitle, final String contentDesc) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(checked);
                if (!TextUtils.isEmpty(className)) {
                    info.setCollectionItemInfo(null);
                    int id = VResUtils.getIdentifier(view.getContext(), "selected", "string", "android");
                    int notSelectedId = VResUtils.getIdentifier(view.getContext(), "not_selected", "string", "android");
                    if (id > 0 && (notSelectedId > 0)) {
                        info.setStateDescription(info.isChecked() ? view.getContext().getString(id) : view.getContext().getString(notSelectedId));
                        view.setStateDescription(info.isChecked() ? view.getContext().getString(id) : view.getContext().getString(notSelectedId));
                    }
                    info.setClassName(RadioButton.class.getName());
                    if (info.isEnabled() && info.isChecked()) {
                        info.setClickable(false);
                        info.setCheckable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                } else {
                    info.setClassName(CheckBox.class.getName());
                    int checkedId = VResUtils.getIdentifier(view.getContext(), "checked", "string", "android");
                    int notCheckedId = VResUtils.getIdentifier(view.getContext(), "not_checked", "string", "android");
                    if (checkedId > 0 && notCheckedId > 0) {
                        info.setStateDescription(info.isChecked() ? view.getContext().getString(checkedId) : view.getContext().getString(notCheckedId));
                        view.setStateDescription(info.isChecked() ? view.getContext().getString(checkedId) : view.getContext().getString(notCheckedId));
                    }
                }
                if (contentDesc != null) {
                    info.setContentDescription(contentDesc);
                } else if (title != null && subTitle != null) {
                    info.setContentDescription(title + " " + subTitle);
                } else if (title != null) {
                    info.setContentDescription(title);
                }
            }
        });
    }

    /**
     * Must be called before any row is clicked, since the click handlers pass mDialogRef.get() to
     * the listeners.
     */
    public void setDialog(Dialog dialog) {
        this.mDialogRef = new WeakReference<>(dialog);
    }


    /**
     * Views found once for each inflated row; only one of the checkbox and radio fields is filled,
     * matching the mode.
     */
    private static final class MultiTypeViewHolder {
        TextView subItem;
        ImageView iconView;
        CheckBox checkboxView;
        RadioButton radioBtnView;
        TextView mainItem;
        View dividerView;
    }

}

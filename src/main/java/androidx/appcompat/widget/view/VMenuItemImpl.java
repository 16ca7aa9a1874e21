/*
 * Holds the state of one toolbar menu item and pushes it into the view that shows it. Until
 * initVMenuView or initActionView runs there is no view, and setters only store their values.
 * initVMenuView builds a VMenuItemView and applies the title, icon, content description,
 * visibility and enablement through refreshMenuView, which the title, icon and description setters
 * call again on each change. Visibility, enablement and click listeners go to the action view when
 * one is set, else to the menu view. Each view is tagged with this item under one tag key, so code
 * that holds only the view can get the item back.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.toolbar.R;

/**
 * One item of the toolbar menu: its id, order, title and icon, and the view that shows it, a
 * {@link VMenuItemView} or a custom action view. The view carries the item in its tag so clicks
 * and lookups find it again.
 */
public class VMenuItemImpl implements MenuItem {
    private final Context mContext;
    /**
     * Set by the init methods and may stay null; getRomVersion and
     * isNightModeFollowwConfigurationChange then return fixed answers.
     */
    private VToolbarInternal mVToolbarInternal;
    /**
     * Made only by initVMenuView; it is null for items built only through initActionView, which
     * turns the menu-view setters into no-ops.
     */
    private VMenuItemView mMenuView;
    /**
     * When set, it takes the place of mMenuView for visibility, enablement and clicks.
     */
    private View mActionView;
    private int mItemId;
    private int mGroupId;
    private int mOrder;
    private CharSequence mTitle;
    private CharSequence mTitleCondensed;
    private CharSequence mContentDescription;
    private CharSequence mTooltipText;
    private Drawable mIcon;
    /**
     * Zero after setIcon(Drawable); it keeps the id passed to setIcon(int) even when no drawable
     * could be loaded.
     */
    private int mIconResId;
    private ColorStateList mIconTintList;
    private PorterDuff.Mode mIconTintMode;
    private ColorStateList mTextTintList;
    private String mLottieDrawableFileName;
    private boolean mCanUseLandStyle;
    /**
     * Both flags start true, so a new item is shown and enabled.
     */
    private boolean mVisible = true;
    private boolean mEnabled = true;
    private boolean mCheckable;
    private boolean mChecked;
    private Intent mIntent;
    private char mNumericShortcut;
    private char mAlphabeticShortcut;
    private OnMenuItemClickListener mClickListener;
    public ResponsiveState mResponsiveState;

    public VMenuItemImpl(Context context) {
        mContext = context;
    }

    /**
     * Makes the item a menu view in the toolbar.
     */
    public VMenuItemImpl initVMenuView(int itemId, int order, CharSequence title, VToolbarInternal toolbarInternal) {
        mItemId = itemId;
        mOrder = order;
        mTitle = title;
        mVToolbarInternal = toolbarInternal;
        // The reference is copied once here, so a later replacement of the bar's field does not
        // reach this item.
        mResponsiveState = toolbarInternal != null ? toolbarInternal.mResponsiveState : null;
        mMenuView = new VMenuItemView(mContext, toolbarInternal, this);
        // The tag lets a click handler that has only the view find this item.
        mMenuView.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        // Applies anything set before init, such as an icon, to the new view.
        refreshMenuView();
        return this;
    }

    public VMenuItemImpl initActionView(int itemId, int order, View actionView, CharSequence title) {
        // Passes no toolbar, so the responsive state stays null and the toolbar-backed getters
        // return their fixed answers.
        return initActionView(itemId, order, actionView, title, null);
    }

    /**
     * Makes the item a custom view in the toolbar.
     */
    public VMenuItemImpl initActionView(int itemId, int order, View actionView, CharSequence title, VToolbarInternal toolbarInternal) {
        mItemId = itemId;
        mOrder = order;
        mTitle = title;
        mActionView = actionView;
        mVToolbarInternal = toolbarInternal;
        mResponsiveState = toolbarInternal != null ? toolbarInternal.mResponsiveState : null;
        // A null action view is stored as given; getMenuViewMergeActionView then falls back to
        // mMenuView, which is null unless initVMenuView ran.
        if (actionView != null) {
            actionView.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        }
        return this;
    }

    private void refreshMenuView() {
        if (mMenuView == null) {
            return;
        }
        // Text and icon are exclusive: with an icon the title is hidden and becomes the content
        // description instead, unless a description was set explicitly.
        boolean textVisible = mIcon == null;
        mMenuView.setText(textVisible ? mTitle : null);
        mMenuView.setContentDescription(mContentDescription != null ? mContentDescription : (textVisible ? null : mTitle));
        mMenuView.setIcon(mIcon);
        // Visibility and enablement are reapplied from the stored flags, so a refresh keeps what
        // setVisible and setEnabled set.
        mMenuView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        mMenuView.setEnabled(mEnabled);
    }

    public VMenuItemView getVMenuView() {
        return mMenuView;
    }

    /**
     * The view that shows the item: the custom view when there is one, else the menu view.
     */
    public View getMenuViewMergeActionView() {
        return mActionView != null ? mActionView : mMenuView;
    }

    public VToolbarInternal getVToolbarInternal() {
        return mVToolbarInternal;
    }

    public void setGravity(int gravity) {
        // Only the menu view takes a gravity; action views are left alone.
        if (mMenuView != null) {
            mMenuView.setGravity(gravity);
        }
    }

    public void setMenuViewUIMode(int uiMode) {
        if (mMenuView != null) {
            mMenuView.setCurMenuViewUIMode(uiMode);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Goes to whichever view is current; with no view yet the listener is dropped rather than
        // kept for later.
        View view = getMenuViewMergeActionView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public float getRomVersion() {
        // 0f when the item has no toolbar.
        return mVToolbarInternal != null ? mVToolbarInternal.getRomVersion() : 0f;
    }

    public boolean isCanUseLandStyle() {
        return mCanUseLandStyle;
    }

    public boolean isNightModeFollowwConfigurationChange() {
        // True when the item has no toolbar.
        return mVToolbarInternal == null || mVToolbarInternal.isNightModeFollowwConfigurationChange();
    }

    public String getLottieDrawableFileName() {
        return mLottieDrawableFileName;
    }

    public void setLottieDrawableFileName(String fileName) {
        mLottieDrawableFileName = fileName;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public MenuItem setIcon(Drawable icon, boolean canUseLandStyle) {
        // The flag is stored first, then the icon goes through setIcon(Drawable), which clears the
        // resource id.
        mCanUseLandStyle = canUseLandStyle;
        return setIcon(icon);
    }

    public ColorStateList getTextTintListCompat() {
        return mTextTintList;
    }

    public VMenuItemImpl setTextTintList(ColorStateList textTintList) {
        mTextTintList = textTintList;
        // A null list is stored, but the view's current text colour is left unchanged.
        if (mMenuView != null && textTintList != null) {
            mMenuView.setTextColor(textTintList);
        }
        return this;
    }

    public CharSequence getContentDescriptionCompat() {
        return mContentDescription;
    }

    @Override
    public int getItemId() {
        return mItemId;
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        mTitle = title;
        refreshMenuView();
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // Resolves the string from the item's context; an unknown id makes getString throw.
        return setTitle(mContext.getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        mTitleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed title was set.
        return mTitleCondensed != null ? mTitleCondensed : mTitle;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        mIcon = icon;
        // A drawable set directly has no resource id, so any earlier id is cleared.
        mIconResId = 0;
        refreshMenuView();
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // Ids that VResUtils.isAvailableResId rejects give no drawable, so the item falls back to
        // showing its title text.
        mIcon = VResUtils.isAvailableResId(iconRes) ? mContext.getDrawable(iconRes) : null;
        mIconResId = iconRes;
        refreshMenuView();
        return this;
    }

    @Override
    public Drawable getIcon() {
        return mIcon;
    }

    @Override
    public MenuItem setIconTintList(ColorStateList tint) {
        mIconTintList = tint;
        if (mMenuView != null) {
            // Passes the stored mode with the new list, so setting the list and the mode in either
            // order ends with both applied.
            mMenuView.setIconTint(tint, mIconTintMode);
        }
        return this;
    }

    @Override
    public ColorStateList getIconTintList() {
        return mIconTintList;
    }

    @Override
    public MenuItem setIconTintMode(PorterDuff.Mode tintMode) {
        mIconTintMode = tintMode;
        if (mMenuView != null) {
            mMenuView.setIconTint(mIconTintList, tintMode);
        }
        return this;
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return mIconTintMode;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        mNumericShortcut = numericChar;
        mAlphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        mNumericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return mNumericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        mAlphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return mAlphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Only stored; nothing here draws a checked state.
        mCheckable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        mChecked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        mVisible = visible;
        View view = getMenuViewMergeActionView();
        if (view != null) {
            // Applied to the current view at once; for the menu view, mVisible is also reapplied
            // on every refreshMenuView.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        View view = getMenuViewMergeActionView();
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean hasSubMenu() {
        // No submenus, so getSubMenu always answers null.
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        mClickListener = menuItemClickListener;
        return this;
    }

    /**
     * Gives the click to the item's own listener first; true when it handled it.
     */
    public boolean invoke() {
        // With no item listener this returns false, leaving the click unhandled for whatever
        // called it.
        return mClickListener != null && mClickListener.onMenuItemClick(this);
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * Ignored: the flags are neither stored nor applied.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Only stores and tags the view; visibility, enablement and the click listener reach it
        // the next time their setters run.
        mActionView = view;
        if (view != null) {
            view.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
        }
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated with no parent, so the root gets no layout params from a container.
        return setActionView(View.inflate(mContext, resId, null));
    }

    @Override
    public View getActionView() {
        return mActionView;
    }

    /**
     * Providers are ignored, and getActionProvider always answers null.
     */
    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    /**
     * The action view never expands or collapses, so these calls report false.
     */
    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }

    @Override
    public MenuItem setContentDescription(CharSequence contentDescription) {
        // Refreshes the view so that an explicit description replaces the title-based one.
        mContentDescription = contentDescription;
        refreshMenuView();
        return this;
    }

    @Override
    public CharSequence getContentDescription() {
        return mContentDescription;
    }

    @Override
    public MenuItem setTooltipText(CharSequence tooltipText) {
        // Only stored; no view receives it here.
        mTooltipText = tooltipText;
        return this;
    }

    @Override
    public CharSequence getTooltipText() {
        return mTooltipText;
    }
}

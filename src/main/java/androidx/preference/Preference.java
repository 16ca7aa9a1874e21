/*
 * Holds one settings entry's data (key, title, summary, icon, order, and the enabled, selectable
 * and visible flags), binds it to a row, stores its value and keeps dependency links between
 * entries. The constructor reads the XML attributes. A preference manager then attaches the entry
 * through onAttachedToHierarchy, which assigns an id and loads the initial value, and onAttached
 * links it to the entry named by its dependency key. Setters that change what the row shows call
 * notifyChanged, whose internal listener rebinds the row through onBindViewHolder. The persist and
 * getPersisted methods go through the data store if one is set, and otherwise through the
 * manager's SharedPreferences.
 */
package androidx.preference;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.AbsSavedState;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.widget.listitem.VListContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The fork's base preference. It keeps the API of the served androidx.preference 1.1.1
 * {@code Preference} (hierarchy, dependencies, persistence, saved state, binding) so the served
 * {@link PreferenceManager}, {@link PreferenceFragmentCompat}, {@link PreferenceScreen} and
 * {@link CheckBoxPreference} work with it, and stands on {@link VPreference}: its rows are
 * {@link VListContent} list items (title, summary as sub title, icon, arrow or widget), styled by
 * the VPreference attributes; a row of any other layout is bound the androidx way.
 */
public class Preference extends VPreference implements Comparable<Preference> {

    /**
     * This is the largest int and the order of every entry that sets none, so two such entries
     * compare by title.
     */
    public static final int DEFAULT_ORDER = Integer.MAX_VALUE;
    /**
     * Used as the label of the clip data when the summary is copied.
     */
    private static final String CLIPBOARD_ID = "Preference";

    protected Context mContext;
    private PreferenceManager mPreferenceManager;
    private PreferenceDataStore mPreferenceDataStore;
    /**
     * This comes from the manager's getNextId, unless an id was passed to onAttachedToHierarchy.
     */
    private long mId;
    /**
     * This is true only during onAttachedToHierarchy(manager, id), so the given id is not replaced
     * by a new one.
     */
    private boolean mHasId;
    private OnPreferenceChangeListener mOnChangeListener;
    private OnPreferenceClickListener mOnClickListener;
    private int mOrder = DEFAULT_ORDER;
    private int mViewId = 0;
    private CharSequence mTitle;
    private CharSequence mSummary;
    private int mIconResId;
    private Drawable mIcon;
    private String mKey;
    private Intent mIntent;
    private String mFragment;
    private Bundle mExtras;
    private boolean mEnabled = true;
    private boolean mSelectable = true;
    private boolean mRequiresKey;
    private boolean mPersistent = true;
    private String mDependencyKey;
    private Object mDefaultValue;
    /**
     * This is false while the entry named by mDependencyKey asks its dependents to be disabled;
     * isEnabled requires it.
     */
    private boolean mDependencyMet = true;
    /**
     * This is false while the parent asks its children to be disabled; isEnabled requires it too.
     */
    private boolean mParentDependencyMet = true;
    private boolean mVisible = true;
    private boolean mAllowDividerAbove = true;
    private boolean mAllowDividerBelow = true;
    /**
     * The title's single-line setting is applied on other rows only when the attribute or
     * setSingleLineTitle set it; otherwise the layout's own setting stays.
     */
    private boolean mHasSingleLineTitleAttr;
    private boolean mSingleLineTitle = true;
    private boolean mIconSpaceReserved;
    private boolean mCopyingEnabled;
    private boolean mShouldDisableView = true;
    private int mLayoutResId = R.layout.preference;
    private int mWidgetLayoutResId;
    /**
     * Set through setOnPreferenceChangeInternalListener. It receives the change, hierarchy and
     * visibility notices, and while it is null these notices go nowhere.
     */
    private OnPreferenceChangeInternalListener mListener;
    /**
     * The entries whose dependency key names this one; the list is created on the first
     * registration.
     */
    private List<Preference> mDependents;
    private PreferenceGroup mParentGroup;
    /**
     * Set by onDetached and reset only by clearWasDetached.
     */
    private boolean mWasDetached;
    /**
     * Set by the base onSaveInstanceState and onRestoreInstanceState, so the dispatch methods can
     * tell that an override called super.
     */
    private boolean mBaseMethodCalled;
    private OnPreferenceCopyListener mOnCopyListener;
    private SummaryProvider mSummaryProvider;
    private AccessibilityManager.TouchExplorationStateChangeListener mAccessListener;

    /** The row of the last bind when it is not a VListContent (an androidx layout). */
    protected View mGoogleItemView;

    /**
     * Set on every bound row and routed to performClick(View), so subclasses get the clicked row
     * view.
     */
    protected final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performClick(v);
        }
    };

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;

        // Each value below is read from the app attribute first and then from the android
        // attribute, using the given default when neither is set.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, defStyleRes);

        mIconResId = TypedArrayUtils.getResourceId(a, R.styleable.Preference_icon, R.styleable.Preference_android_icon, 0);
        mKey = TypedArrayUtils.getString(a, R.styleable.Preference_key, R.styleable.Preference_android_key);
        mTitle = TypedArrayUtils.getText(a, R.styleable.Preference_title, R.styleable.Preference_android_title);
        mSummary = TypedArrayUtils.getText(a, R.styleable.Preference_summary, R.styleable.Preference_android_summary);
        mOrder = TypedArrayUtils.getInt(a, R.styleable.Preference_order, R.styleable.Preference_android_order, DEFAULT_ORDER);
        mFragment = TypedArrayUtils.getString(a, R.styleable.Preference_fragment, R.styleable.Preference_android_fragment);
        mLayoutResId = TypedArrayUtils.getResourceId(a, R.styleable.Preference_layout, R.styleable.Preference_android_layout,
                R.layout.preference);
        // The fork shows its rows as list items: the androidx default rows become a VListContent
        // row and a VListHeading category.
        if (mLayoutResId == R.layout.preference || mLayoutResId == R.layout.preference_material) {
            mLayoutResId = R.layout.vigour_preference;
        } else if (mLayoutResId == R.layout.preference_category || mLayoutResId == R.layout.preference_category_material) {
            mLayoutResId = R.layout.vigour_preference_category;
        }
        mWidgetLayoutResId = TypedArrayUtils.getResourceId(a, R.styleable.Preference_widgetLayout,
                R.styleable.Preference_android_widgetLayout, 0);
        mEnabled = TypedArrayUtils.getBoolean(a, R.styleable.Preference_enabled, R.styleable.Preference_android_enabled, true);
        mSelectable = TypedArrayUtils.getBoolean(a, R.styleable.Preference_selectable, R.styleable.Preference_android_selectable, true);
        mPersistent = TypedArrayUtils.getBoolean(a, R.styleable.Preference_persistent, R.styleable.Preference_android_persistent, true);
        mDependencyKey = TypedArrayUtils.getString(a, R.styleable.Preference_dependency, R.styleable.Preference_android_dependency);
        // The divider flags default to the selectable flag, and both lookups use the same index.
        mAllowDividerAbove = TypedArrayUtils.getBoolean(a, R.styleable.Preference_allowDividerAbove,
                R.styleable.Preference_allowDividerAbove, mSelectable);
        mAllowDividerBelow = TypedArrayUtils.getBoolean(a, R.styleable.Preference_allowDividerBelow,
                R.styleable.Preference_allowDividerBelow, mSelectable);

        // An app defaultValue wins over the android one. The base onGetDefaultValue returns null,
        // so only subclasses that parse a value end up with a default.
        if (a.hasValue(R.styleable.Preference_defaultValue)) {
            mDefaultValue = onGetDefaultValue(a, R.styleable.Preference_defaultValue);
        } else if (a.hasValue(R.styleable.Preference_android_defaultValue)) {
            mDefaultValue = onGetDefaultValue(a, R.styleable.Preference_android_defaultValue);
        }

        mShouldDisableView = TypedArrayUtils.getBoolean(a, R.styleable.Preference_shouldDisableView,
                R.styleable.Preference_android_shouldDisableView, true);

        // The flag is remembered so that bindAndroidViews applies singleLineTitle only when it was
        // set.
        mHasSingleLineTitleAttr = a.hasValue(R.styleable.Preference_singleLineTitle);
        if (mHasSingleLineTitleAttr) {
            mSingleLineTitle = TypedArrayUtils.getBoolean(a, R.styleable.Preference_singleLineTitle,
                    R.styleable.Preference_android_singleLineTitle, true);
        }

        mIconSpaceReserved = TypedArrayUtils.getBoolean(a, R.styleable.Preference_iconSpaceReserved,
                R.styleable.Preference_android_iconSpaceReserved, false);
        mVisible = TypedArrayUtils.getBoolean(a, R.styleable.Preference_isPreferenceVisible,
                R.styleable.Preference_isPreferenceVisible, true);
        mCopyingEnabled = TypedArrayUtils.getBoolean(a, R.styleable.Preference_enableCopying,
                R.styleable.Preference_enableCopying, false);

        a.recycle();

        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(Context context, AttributeSet attrs) {
        // The default style comes from the app's preferenceStyle attribute, falling back to the
        // platform one.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public Preference(Context context) {
        this(context, null);
    }

    /**
     * Subclasses return their typed default from the attribute at index; the result is kept in
     * mDefaultValue.
     */
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setFragment(String fragment) {
        mFragment = fragment;
    }

    public String getFragment() {
        return mFragment;
    }

    public void setPreferenceDataStore(PreferenceDataStore dataStore) {
        mPreferenceDataStore = dataStore;
    }

    public PreferenceDataStore getPreferenceDataStore() {
        // The entry's own data store wins over the manager's; the result is null when neither
        // exists.
        if (mPreferenceDataStore != null) {
            return mPreferenceDataStore;
        } else if (mPreferenceManager != null) {
            return mPreferenceManager.getPreferenceDataStore();
        }
        return null;
    }

    public Bundle getExtras() {
        // Created on first use, so getExtras never returns null, while peekExtras returns null
        // until extras are first requested.
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        return mExtras;
    }

    public Bundle peekExtras() {
        return mExtras;
    }

    public void setLayoutResource(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public final int getLayoutResource() {
        return mLayoutResId;
    }

    public void setWidgetLayoutResource(int widgetLayoutResId) {
        mWidgetLayoutResId = widgetLayoutResId;
    }

    public final int getWidgetLayoutResource() {
        return mWidgetLayoutResId;
    }

    /**
     * Binds the row: a {@link VListContent} row gets title, summary (as sub title), icon, badge
     * and the arrow or custom widget and is then handed to the view listener; any other row is
     * bound by its android ids.
     */
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(mClickListener);
        // mViewId defaults to 0, so rows have that id until setViewId is called.
        itemView.setId(mViewId);

        // The row's type decides the binding: list-item rows get the list-item setup, and other
        // rows are bound through their android ids and remembered in mGoogleItemView.
        if (itemView instanceof VListContent) {
            mGoogleItemView = null;
            onBindVivoHolder(itemView);
        } else {
            mGoogleItemView = itemView;
            bindAndroidViews(holder);
        }

        // Focus and click follow the selectable flag, so a non-selectable row takes no taps.
        itemView.setFocusable(isSelectable());
        itemView.setClickable(isSelectable());
        holder.setDividerAllowedAbove(mAllowDividerAbove);
        holder.setDividerAllowedBelow(mAllowDividerBelow);

        final boolean copyingEnabled = isCopyingEnabled();
        // The copy listener is created once and then reused. The menu listener and long-click are
        // set or cleared on every bind, so a reused row does not keep another entry's copy menu.
        if (copyingEnabled && mOnCopyListener == null) {
            mOnCopyListener = new OnPreferenceCopyListener(this);
        }
        itemView.setOnCreateContextMenuListener(copyingEnabled ? mOnCopyListener : null);
        itemView.setLongClickable(copyingEnabled);
        // A row that can be copied but not clicked loses its background, so it draws no pressed
        // state.
        if (copyingEnabled && !isSelectable()) {
            itemView.setBackground(null);
        }
        // Only list-item rows are handed to the view listener.
        if (mViewListener != null && itemView instanceof VListContent) {
            // Last, so what the listener changes on the row stays.
            mViewListener.viewInit(itemView);
        }
    }

    /**
     * Binds a {@link VListContent} row. A plain row shows the arrow (or the custom widget) and is
     * clicked as a whole.
     */
    public void onBindVivoHolder(View rootView) {
        VListContent listContent = (VListContent) rootView;
        // The row is kept in mListContent until the next bind or until clearRecycledDate.
        mListContent = listContent;
        // A size of -1 means none was set, and the row keeps its own icon size.
        if (mAppIconSize != -1) {
            listContent.setIconSize(mAppIconSize);
        }
        // getIcon loads the drawable from mIconResId on first use; when mShowIcon is false the
        // icon is cleared.
        listContent.setIcon(mShowIcon ? getIcon() : null);
        listContent.setTitle(getTitle());
        CharSequence summary = getSummary();
        // The summary, from the provider or as stored, is the sub title; when it is empty, the
        // text from setSubtitle is shown instead.
        listContent.setSubtitle(!TextUtils.isEmpty(summary) ? summary : mSubtitle);
        listContent.setBadgeVisible(mShowBadge);
        // The widget is chosen in order. A view from setWidget comes first. Next is a widget
        // layout, when one is set and the widget is shown. Otherwise the arrow appears only when
        // both mShowArrow and mShowWidget are true: with no widget layout, mShowArrow true and
        // mShowWidget false, the row gets WIDGET_NONE.
        if (mHasCustomWidget && mWidgetView != null) {
            listContent.setWidgetType(VListContent.WIDGET_CUSTOM, mWidgetView);
        } else if (getWidgetLayoutResource() != 0 && mShowWidget) {
            // The layout is inflated only when its id changed or no view exists yet, so later
            // binds reuse the same widget view.
            if (mCustomWidgetLayout != getWidgetLayoutResource() || mWidgetView == null) {
                mCustomWidgetLayout = getWidgetLayoutResource();
                mWidgetView = android.view.LayoutInflater.from(getContext()).inflate(mCustomWidgetLayout, null);
            }
            listContent.setWidgetType(VListContent.WIDGET_CUSTOM, mWidgetView);
        } else {
            listContent.setWidgetType(mShowArrow && mShowWidget ? VListContent.WIDGET_ARROW_RIGHT : VListContent.WIDGET_NONE);
        }
        // Card styling applies only to card groups with a card type other than -1, and the applied
        // type is remembered in mLastCardType.
        if (isCardGroup() && getCardType() != -1) {
            listContent.setCardStyle(getCardType());
            mLastCardType = getCardType();
        }
        listContent.showDividerLine(mShowDividerLine, mHalfDividerLine);
        // A margin of -1 keeps the row's own start and end margins.
        if (mListContentSAEMargin != -1) {
            listContent.setMarginStartAndEnd(mListContentSAEMargin);
        }
        // Background and enabled state come last. The enabled state is pushed down to every child
        // view.
        setListBackground(listContent, isSelectable());
        setEnabledStateOnViews(listContent, isEnabled());
    }

    private void bindAndroidViews(PreferenceViewHolder holder) {
        final TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        // An empty title hides the title view.
        if (titleView != null) {
            final CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                if (mHasSingleLineTitleAttr) {
                    titleView.setSingleLine(mSingleLineTitle);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        final TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
        final ImageView imageView = (ImageView) holder.findViewById(android.R.id.icon);
        if (imageView != null) {
            // The drawable is loaded from mIconResId once and cached in mIcon. With no icon, the
            // view stays in place but invisible when icon space is reserved, and is gone
            // otherwise.
            if (mIconResId != 0 || mIcon != null) {
                if (mIcon == null) {
                    mIcon = ContextCompat.getDrawable(getContext(), mIconResId);
                }
                if (mIcon != null) {
                    imageView.setImageDrawable(mIcon);
                }
            }
            if (mIcon != null) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(mIconSpaceReserved ? View.INVISIBLE : View.GONE);
            }
        }
        // The app's icon_frame id is tried first, then the platform one.
        View imageFrame = holder.findViewById(R.id.icon_frame);
        if (imageFrame == null) {
            imageFrame = holder.findViewById(android.R.id.icon_frame);
        }
        if (imageFrame != null) {
            if (mIcon != null) {
                imageFrame.setVisibility(View.VISIBLE);
            } else {
                imageFrame.setVisibility(mIconSpaceReserved ? View.INVISIBLE : View.GONE);
            }
        }
        // With shouldDisableView false the views stay enabled even while the entry is disabled;
        // performClick still ignores clicks then.
        if (mShouldDisableView) {
            setEnabledStateOnViews(holder.itemView, isEnabled());
        } else {
            setEnabledStateOnViews(holder.itemView, true);
        }
    }

    /** The row's pressed background: the theme's selectable background when it can be clicked. */
    protected void setListBackground(VListContent listContent, boolean clickable) {
        if (clickable) {
            TypedValue value = new TypedValue();
            // Resolving follows references. When the theme lacks the attribute or it holds no
            // resource id, the background is left unchanged.
            if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                    && value.resourceId != 0) {
                listContent.setBackground(ContextCompat.getDrawable(getContext(), value.resourceId));
            }
        } else {
            listContent.setBackground(null);
        }
    }

    /** Enables or disables the view and, for a group, all its children. */
    protected void setEnabledStateOnViews(View v, boolean enabled) {
        v.setEnabled(enabled);
        // Recurses through every descendant, so nested widgets follow the row's enabled state.
        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                setEnabledStateOnViews(vg.getChildAt(i), enabled);
            }
        }
    }

    /** Called when accessibility touch exploration is turned on or off while attached. */
    protected void onAccessResponse() {
    }

    /** Shows or hides the badge of the row. */
    public void setBadgeVisibility(boolean show) {
        // The setters below notify only on an actual change, so repeated calls do not rebind the
        // row.
        if (mShowBadge != show) {
            mShowBadge = show;
            notifyChanged();
        }
    }

    /** Shows or hides the widget (arrow or custom widget) of the row. */
    public void setWidgetVisibility(boolean show) {
        if (mShowWidget != show) {
            mShowWidget = show;
            notifyChanged();
        }
    }

    /** A view shown as the row's widget. */
    public void setWidget(View view) {
        // mHasCustomWidget follows the argument even when the view is unchanged. Passing null
        // makes the bind fall back to the widget layout or the arrow.
        mHasCustomWidget = view != null;
        if (mWidgetView != view) {
            mWidgetView = view;
            notifyChanged();
        }
    }

    /** Sets the sub title line of the row (shown when there is no summary). */
    public void setSubtitle(CharSequence subtitle) {
        // TextUtils.equals treats two nulls as equal, so clearing an already empty sub title does
        // not rebind.
        if (!TextUtils.equals(mSubtitle, subtitle)) {
            mSubtitle = subtitle;
            notifyChanged();
        }
    }

    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    /** Forgets the row views of the last bind, so the next bind sets the row up from scratch. */
    public void clearRecycledDate() {
        // With both row references gone, code that still holds the old row views no longer reaches
        // them; the notice then asks for a fresh bind.
        mListContent = null;
        mGoogleItemView = null;
        notifyChanged();
    }

    /** Card styling of a group's rows; groups override it. */
    public void initCardStyle(PreferenceViewHolder holder) {
    }

    /** Re-applies card styling after the visible rows changed; groups override it. */
    public void refreshCardStyle() {
    }

    public void setOrder(int order) {
        // Order changes go out as a hierarchy notice, not notifyChanged, because they can move the
        // row rather than only redraw it.
        if (order != mOrder) {
            mOrder = order;
            notifyHierarchyChanged();
        }
    }

    public int getOrder() {
        return mOrder;
    }

    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    public void setTitle(CharSequence title) {
        // This comparison is null-safe: going from null to "A", or from "A" to null, notifies,
        // while setting the same text again does not.
        if ((title == null && mTitle != null) || (title != null && !title.equals(mTitle))) {
            mTitle = title;
            notifyChanged();
        }
    }

    public void setTitle(int titleResId) {
        setTitle(mContext.getString(titleResId));
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setIcon(Drawable icon) {
        // Icons are compared by reference. The resource id is cleared so that getIcon does not
        // reload over the new drawable.
        if (mIcon != icon) {
            mIcon = icon;
            mIconResId = 0;
            notifyChanged();
        }
    }

    public void setIcon(int iconResId) {
        // setIcon(Drawable) zeroes mIconResId, so the id is stored again after that call.
        setIcon(ContextCompat.getDrawable(mContext, iconResId));
        mIconResId = iconResId;
    }

    public Drawable getIcon() {
        if (mIcon == null && mIconResId != 0) {
            mIcon = ContextCompat.getDrawable(mContext, mIconResId);
        }
        return mIcon;
    }

    @SuppressWarnings("unchecked")
    public CharSequence getSummary() {
        // A summary provider takes precedence over the stored summary, and setSummary throws while
        // a provider is set.
        if (getSummaryProvider() != null) {
            return getSummaryProvider().provideSummary(this);
        }
        return mSummary;
    }

    public void setSummary(CharSequence summary) {
        if (getSummaryProvider() != null) {
            throw new IllegalStateException("Preference already has a SummaryProvider set.");
        }
        if (!TextUtils.equals(mSummary, summary)) {
            mSummary = summary;
            notifyChanged();
        }
    }

    public void setSummary(int summaryResId) {
        setSummary(mContext.getString(summaryResId));
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            // Dependents are told about the new enabled state before the row rebinds.
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public boolean isEnabled() {
        // All three flags must be true. For example, an entry enabled by itself whose dependency
        // asks for disabling reports false.
        return mEnabled && mDependencyMet && mParentDependencyMet;
    }

    public void setSelectable(boolean selectable) {
        if (mSelectable != selectable) {
            mSelectable = selectable;
            notifyChanged();
        }
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setShouldDisableView(boolean shouldDisableView) {
        if (mShouldDisableView != shouldDisableView) {
            mShouldDisableView = shouldDisableView;
            notifyChanged();
        }
    }

    public boolean getShouldDisableView() {
        return mShouldDisableView;
    }

    public final void setVisible(boolean visible) {
        // Visibility goes out as its own notice rather than notifyChanged, because it decides
        // whether the row exists at all.
        if (mVisible != visible) {
            mVisible = visible;
            if (mListener != null) {
                mListener.onPreferenceVisibilityChange(this);
            }
        }
    }

    public final boolean isVisible() {
        return mVisible;
    }

    public final boolean isShown() {
        // The check walks up the parents. It is true only when every entry up to the manager's
        // screen is visible. An unattached entry, or one with no parent that is not the screen
        // itself, is not shown.
        if (!isVisible()) {
            return false;
        }
        if (getPreferenceManager() == null) {
            return false;
        }
        if (this == getPreferenceManager().getPreferenceScreen()) {
            return true;
        }
        PreferenceGroup parent = getParent();
        if (parent == null) {
            return false;
        }
        return parent.isShown();
    }

    long getId() {
        return mId;
    }

    protected void onClick() {
    }

    public void setKey(String key) {
        mKey = key;
        // After requireKey has run once, setting a null or empty key throws.
        if (mRequiresKey && !hasKey()) {
            requireKey();
        }
    }

    public String getKey() {
        return mKey;
    }

    void requireKey() {
        // The method fails on an empty key; otherwise it marks the key as required for later
        // setKey calls.
        if (TextUtils.isEmpty(mKey)) {
            throw new IllegalStateException("Preference does not have a key assigned.");
        }
        mRequiresKey = true;
    }

    public boolean hasKey() {
        return !TextUtils.isEmpty(mKey);
    }

    public boolean isPersistent() {
        return mPersistent;
    }

    protected boolean shouldPersist() {
        // An entry is persisted only with a manager, the persistent flag and a non-empty key.
        return mPreferenceManager != null && isPersistent() && hasKey();
    }

    public void setPersistent(boolean persistent) {
        mPersistent = persistent;
    }

    public void setSingleLineTitle(boolean singleLineTitle) {
        // Calling this marks the setting as given, so other rows apply it on the next bind; it
        // does not trigger a rebind.
        mHasSingleLineTitleAttr = true;
        mSingleLineTitle = singleLineTitle;
    }

    public boolean isSingleLineTitle() {
        return mSingleLineTitle;
    }

    public void setIconSpaceReserved(boolean iconSpaceReserved) {
        if (mIconSpaceReserved != iconSpaceReserved) {
            mIconSpaceReserved = iconSpaceReserved;
            notifyChanged();
        }
    }

    public boolean isIconSpaceReserved() {
        return mIconSpaceReserved;
    }

    public void setCopyingEnabled(boolean enabled) {
        if (mCopyingEnabled != enabled) {
            mCopyingEnabled = enabled;
            notifyChanged();
        }
    }

    public boolean isCopyingEnabled() {
        return mCopyingEnabled;
    }

    public final void setSummaryProvider(SummaryProvider summaryProvider) {
        // Notifies even when the provider is unchanged. From now on setSummary throws.
        mSummaryProvider = summaryProvider;
        notifyChanged();
    }

    public final SummaryProvider getSummaryProvider() {
        return mSummaryProvider;
    }

    public boolean callChangeListener(Object newValue) {
        // With no listener every value is accepted; a listener returning false vetoes the change.
        return mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        mOnChangeListener = onPreferenceChangeListener;
    }

    public OnPreferenceChangeListener getOnPreferenceChangeListener() {
        return mOnChangeListener;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        mOnClickListener = onPreferenceClickListener;
    }

    public OnPreferenceClickListener getOnPreferenceClickListener() {
        return mOnClickListener;
    }

    protected void performClick(View view) {
        performClick();
    }

    public void performClick() {
        // Disabled or non-selectable entries ignore clicks entirely.
        if (!isEnabled() || !isSelectable()) {
            return;
        }
        // Handlers run in order: onClick, then the entry's click listener, then the manager's tree
        // listener, and finally the intent. Either listener returning true stops the chain, so the
        // intent starts only if neither consumed the click.
        onClick();
        if (mOnClickListener != null && mOnClickListener.onPreferenceClick(this)) {
            return;
        }
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            PreferenceManager.OnPreferenceTreeClickListener listener = preferenceManager.getOnPreferenceTreeClickListener();
            if (listener != null && listener.onPreferenceTreeClick(this)) {
                return;
            }
        }
        if (mIntent != null) {
            Context context = getContext();
            context.startActivity(mIntent);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getSharedPreferences() {
        // Returns null while a data store is in use or before attachment, so values then go only
        // through the data store.
        if (mPreferenceManager == null || getPreferenceDataStore() != null) {
            return null;
        }
        return mPreferenceManager.getSharedPreferences();
    }

    @Override
    public int compareTo(Preference another) {
        // Order compares first. Titles follow: the same reference, including two nulls, gives 0, a
        // null title sorts after a non-null one, and otherwise the comparison ignores case, so
        // "apple" comes before "Banana".
        if (mOrder != another.mOrder) {
            return mOrder - another.mOrder;
        } else if (mTitle == another.mTitle) {
            return 0;
        } else if (mTitle == null) {
            return 1;
        } else if (another.mTitle == null) {
            return -1;
        } else {
            return mTitle.toString().compareToIgnoreCase(another.mTitle.toString());
        }
    }

    final void setOnPreferenceChangeInternalListener(OnPreferenceChangeInternalListener listener) {
        mListener = listener;
    }

    /** Rebinds the row; held back while {@link #isAllowNotify()} says no (a switch animating). */
    protected void notifyChanged() {
        // Nothing is rebound until an internal listener is set.
        if (mListener != null && isAllowNotify()) {
            mListener.onPreferenceChange(this);
        }
    }

    protected void notifyHierarchyChanged() {
        if (mListener != null) {
            mListener.onPreferenceHierarchyChange(this);
        }
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        mPreferenceManager = preferenceManager;
        // A new id is drawn from the manager unless the two-argument overload supplied one.
        if (!mHasId) {
            mId = preferenceManager.getNextId();
        }
        // The initial value is loaded only after the manager is stored, because persistence needs
        // it.
        dispatchSetInitialValue();
    }

    protected void onAttachedToHierarchy(PreferenceManager preferenceManager, long id) {
        mId = id;
        mHasId = true;
        // mHasId is reset in finally, so a later attach draws a fresh id even if this one threw.
        try {
            onAttachedToHierarchy(preferenceManager);
        } finally {
            mHasId = false;
        }
    }

    void assignParent(PreferenceGroup parentGroup) {
        // A parent must be cleared with null before another one is assigned; passing null is
        // always allowed.
        if (parentGroup != null && mParentGroup != null) {
            throw new IllegalStateException("This preference already has a parent. You must remove the existing parent before assigning a new one.");
        }
        mParentGroup = parentGroup;
    }

    public void onAttached() {
        // This throws when the dependency key names no entry, so the dependency must already be in
        // the hierarchy.
        registerDependency();
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The touch-exploration listener is registered only once and calls onAccessResponse on
        // every change.
        if (am != null && mAccessListener == null) {
            mAccessListener = enabled -> onAccessResponse();
            am.addTouchExplorationStateChangeListener(mAccessListener);
        }
    }

    public void onDetached() {
        // Detaching reverses onAttached: it unlinks the dependency, marks the entry detached and
        // removes the accessibility listener.
        unregisterDependency();
        mWasDetached = true;
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && mAccessListener != null) {
            am.removeTouchExplorationStateChangeListener(mAccessListener);
            mAccessListener = null;
        }
    }

    final boolean wasDetached() {
        return mWasDetached;
    }

    final void clearWasDetached() {
        mWasDetached = false;
    }

    private void registerDependency() {
        // A null or empty dependency key means the entry has no dependency.
        if (TextUtils.isEmpty(mDependencyKey)) {
            return;
        }
        // Lookup goes through the manager, so before attachment nothing is found and this throws.
        Preference preference = findPreferenceInHierarchy(mDependencyKey);
        if (preference != null) {
            preference.registerDependent(this);
        } else {
            throw new IllegalStateException("Dependency \"" + mDependencyKey + "\" not found for preference \"" + mKey
                    + "\" (title: \"" + mTitle + "\"");
        }
    }

    private void unregisterDependency() {
        // If the dependency entry is already gone, nothing is unlinked and no error is raised.
        if (mDependencyKey != null) {
            final Preference oldDependency = findPreferenceInHierarchy(mDependencyKey);
            if (oldDependency != null) {
                oldDependency.unregisterDependent(this);
            }
        }
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    protected <T extends Preference> T findPreferenceInHierarchy(String key) {
        // Returns null before attachment.
        if (mPreferenceManager == null) {
            return null;
        }
        return mPreferenceManager.findPreference(key);
    }

    private void registerDependent(Preference dependent) {
        if (mDependents == null) {
            mDependents = new ArrayList<>();
        }
        mDependents.add(dependent);
        // A new dependent receives the current state right away rather than waiting for the next
        // change.
        dependent.onDependencyChanged(this, shouldDisableDependents());
    }

    private void unregisterDependent(Preference dependent) {
        if (mDependents != null) {
            mDependents.remove(dependent);
        }
    }

    public void notifyDependencyChange(boolean disableDependents) {
        final List<Preference> dependents = mDependents;
        if (dependents == null) {
            return;
        }
        for (int i = 0; i < dependents.size(); i++) {
            // Each dependent may in turn notify its own dependents, so a change runs down the
            // whole chain.
            dependents.get(i).onDependencyChanged(this, disableDependents);
        }
    }

    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        // The flags match only when the state actually flips. For example, met true with disable
        // true sets met to false and passes the change on, while met true with disable false does
        // nothing.
        if (mDependencyMet == disableDependent) {
            mDependencyMet = !disableDependent;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public void onParentChanged(Preference parent, boolean disableChild) {
        // Works like onDependencyChanged, but for the parent's disable request.
        if (mParentDependencyMet == disableChild) {
            mParentDependencyMet = !disableChild;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public boolean shouldDisableDependents() {
        // An entry disables its dependents exactly when it is itself not enabled.
        return !isEnabled();
    }

    public void setDependency(String dependencyKey) {
        // The old dependency is unlinked before the key changes, so it no longer notifies this
        // entry; registering the new key can throw.
        unregisterDependency();
        mDependencyKey = dependencyKey;
        registerDependency();
    }

    public String getDependency() {
        return mDependencyKey;
    }

    public PreferenceGroup getParent() {
        return mParentGroup;
    }

    protected void onPrepareForRemoval() {
        unregisterDependency();
    }

    public void setDefaultValue(Object defaultValue) {
        mDefaultValue = defaultValue;
    }

    private void dispatchSetInitialValue() {
        // With a data store, onSetInitialValue always gets the restore flag and the default.
        // Without one, a stored key means restore with a null default, and no stored key means the
        // default is applied only if it is non-null.
        if (getPreferenceDataStore() != null) {
            onSetInitialValue(true, mDefaultValue);
            return;
        }
        final boolean shouldPersist = shouldPersist();
        // The check short-circuits, so getSharedPreferences is never called unless the value is
        // persisted.
        if (!shouldPersist || !getSharedPreferences().contains(mKey)) {
            if (mDefaultValue != null) {
                onSetInitialValue(false, mDefaultValue);
            }
        } else {
            onSetInitialValue(true, null);
        }
    }

    @Deprecated
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The restore flag is dropped; subclasses override the one-argument form.
        onSetInitialValue(defaultValue);
    }

    protected void onSetInitialValue(Object defaultValue) {
    }

    private void tryCommit(SharedPreferences.Editor editor) {
        // apply is called only when the manager's shouldCommit allows it.
        if (mPreferenceManager.shouldCommit()) {
            editor.apply();
        }
    }

    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }
        // An equal stored value skips the write but still returns true. Writing null when nothing
        // is stored reads back null, matches, and writes nothing.
        if (TextUtils.equals(value, getPersistedString(null))) {
            return true;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putString(mKey, value);
        } else {
            SharedPreferences.Editor editor = mPreferenceManager.getEditor();
            editor.putString(mKey, value);
            tryCommit(editor);
        }
        return true;
    }

    /**
     * Returns the given default when not persisted or not stored; the data store wins over
     * SharedPreferences.
     */
    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            return dataStore.getString(mKey, defaultReturnValue);
        }
        return mPreferenceManager.getSharedPreferences().getString(mKey, defaultReturnValue);
    }

    public boolean persistStringSet(Set<String> values) {
        if (!shouldPersist()) {
            return false;
        }
        if (values.equals(getPersistedStringSet(null))) {
            return true;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putStringSet(mKey, values);
        } else {
            SharedPreferences.Editor editor = mPreferenceManager.getEditor();
            editor.putStringSet(mKey, values);
            tryCommit(editor);
        }
        return true;
    }

    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            return dataStore.getStringSet(mKey, defaultReturnValue);
        }
        return mPreferenceManager.getSharedPreferences().getStringSet(mKey, defaultReturnValue);
    }

    protected boolean persistInt(int value) {
        if (!shouldPersist()) {
            return false;
        }
        // Reading with ~value as the default makes a missing key differ from value. For value 5
        // the default is -6, so an absent key reads -6 and 5 gets written.
        if (value == getPersistedInt(~value)) {
            return true;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putInt(mKey, value);
        } else {
            SharedPreferences.Editor editor = mPreferenceManager.getEditor();
            editor.putInt(mKey, value);
            tryCommit(editor);
        }
        return true;
    }

    protected int getPersistedInt(int defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            return dataStore.getInt(mKey, defaultReturnValue);
        }
        return mPreferenceManager.getSharedPreferences().getInt(mKey, defaultReturnValue);
    }

    protected boolean persistFloat(float value) {
        if (!shouldPersist()) {
            return false;
        }
        // NaN never equals anything, so a missing key always leads to a write, and a NaN value is
        // written every time.
        if (value == getPersistedFloat(Float.NaN)) {
            return true;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putFloat(mKey, value);
        } else {
            SharedPreferences.Editor editor = mPreferenceManager.getEditor();
            editor.putFloat(mKey, value);
            tryCommit(editor);
        }
        return true;
    }

    protected float getPersistedFloat(float defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            return dataStore.getFloat(mKey, defaultReturnValue);
        }
        return mPreferenceManager.getSharedPreferences().getFloat(mKey, defaultReturnValue);
    }

    protected boolean persistLong(long value) {
        if (!shouldPersist()) {
            return false;
        }
        // The same ~value trick as persistInt: for 7L the default is -8L.
        if (value == getPersistedLong(~value)) {
            return true;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putLong(mKey, value);
        } else {
            SharedPreferences.Editor editor = mPreferenceManager.getEditor();
            editor.putLong(mKey, value);
            tryCommit(editor);
        }
        return true;
    }

    protected long getPersistedLong(long defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            return dataStore.getLong(mKey, defaultReturnValue);
        }
        return mPreferenceManager.getSharedPreferences().getLong(mKey, defaultReturnValue);
    }

    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }
        // !value is the default, so a missing key always differs from the value being written.
        if (value == getPersistedBoolean(!value)) {
            return true;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putBoolean(mKey, value);
        } else {
            SharedPreferences.Editor editor = mPreferenceManager.getEditor();
            editor.putBoolean(mKey, value);
            tryCommit(editor);
        }
        return true;
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            return dataStore.getBoolean(mKey, defaultReturnValue);
        }
        return mPreferenceManager.getSharedPreferences().getBoolean(mKey, defaultReturnValue);
    }

    @Override
    public String toString() {
        return getFilterableStringBuilder().toString();
    }

    StringBuilder getFilterableStringBuilder() {
        StringBuilder sb = new StringBuilder();
        // Title and summary are each followed by a space, and the last space is cut: "Sound" and
        // "On" give "Sound On", and an entry with neither gives "".
        CharSequence title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append(' ');
        }
        CharSequence summary = getSummary();
        if (!TextUtils.isEmpty(summary)) {
            sb.append(summary).append(' ');
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb;
    }

    public void saveHierarchyState(Bundle container) {
        dispatchSaveInstanceState(container);
    }

    void dispatchSaveInstanceState(Bundle container) {
        // Only keyed entries are saved, and the key is the bundle key, so two entries with the
        // same key overwrite each other.
        if (hasKey()) {
            // The flag is cleared before the call and must be set by the base method, so an
            // override that skips super throws.
            mBaseMethodCalled = false;
            Parcelable state = onSaveInstanceState();
            if (!mBaseMethodCalled) {
                throw new IllegalStateException("Derived class did not call super.onSaveInstanceState()");
            }
            // A null state leaves nothing in the bundle.
            if (state != null) {
                container.putParcelable(mKey, state);
            }
        }
    }

    protected Parcelable onSaveInstanceState() {
        // EMPTY_STATE marks an entry with nothing of its own to save.
        mBaseMethodCalled = true;
        return BaseSavedState.EMPTY_STATE;
    }

    public void restoreHierarchyState(Bundle container) {
        dispatchRestoreInstanceState(container);
    }

    void dispatchRestoreInstanceState(Bundle container) {
        if (hasKey()) {
            // With nothing stored under the key, onRestoreInstanceState is not called and the
            // super check is skipped.
            Parcelable state = container.getParcelable(mKey);
            if (state != null) {
                mBaseMethodCalled = false;
                onRestoreInstanceState(state);
                if (!mBaseMethodCalled) {
                    throw new IllegalStateException("Derived class did not call super.onRestoreInstanceState()");
                }
            }
        }
    }

    protected void onRestoreInstanceState(Parcelable state) {
        mBaseMethodCalled = true;
        // The base accepts only EMPTY_STATE or null, so a subclass must unwrap its own state and
        // pass the rest to super.
        if (state != BaseSavedState.EMPTY_STATE && state != null) {
            throw new IllegalArgumentException("Wrong state class -- expecting Preference State");
        }
    }

    @CallSuper
    @Deprecated
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
    }

    public interface OnPreferenceChangeListener {
        /**
         * Returning false rejects newValue, and callChangeListener reports the veto.
         */
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface OnPreferenceClickListener {
        /**
         * Returning true consumes the click, and performClick stops there.
         */
        boolean onPreferenceClick(Preference preference);
    }

    /**
     * Set through setOnPreferenceChangeInternalListener to receive content, order and visibility
     * changes.
     */
    interface OnPreferenceChangeInternalListener {
        void onPreferenceChange(Preference preference);

        void onPreferenceHierarchyChange(Preference preference);

        void onPreferenceVisibilityChange(Preference preference);
    }

    public interface SummaryProvider<T extends Preference> {
        /**
         * While set, this supplies every summary that getSummary returns.
         */
        CharSequence provideSummary(T preference);
    }

    public static class BaseSavedState extends AbsSavedState {
        /**
         * Rebuilds saved states from a parcel for the framework.
         */
        public static final Parcelable.Creator<BaseSavedState> CREATOR = new Parcelable.Creator<BaseSavedState>() {
            @Override
            public BaseSavedState createFromParcel(Parcel in) {
                return new BaseSavedState(in);
            }

            @Override
            public BaseSavedState[] newArray(int size) {
                return new BaseSavedState[size];
            }
        };

        public BaseSavedState(Parcel source) {
            super(source);
        }

        public BaseSavedState(Parcelable superState) {
            super(superState);
        }
    }

    /**
     * Offers one copy item in the row's context menu and copies the summary to the clipboard when
     * it is picked.
     */
    private static class OnPreferenceCopyListener implements View.OnCreateContextMenuListener,
            MenuItem.OnMenuItemClickListener {
        private final Preference mPreference;

        OnPreferenceCopyListener(Preference preference) {
            mPreference = preference;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            CharSequence summary = mPreference.getSummary();
            // Copying is checked again at menu time, and no menu is built when it is off or when
            // the summary is empty.
            if (!mPreference.isCopyingEnabled() || TextUtils.isEmpty(summary)) {
                return;
            }
            menu.setHeaderTitle(summary);
            menu.add(Menu_NONE, Menu_NONE, Menu_NONE, R.string.copy).setOnMenuItemClickListener(this);
        }

        private static final int Menu_NONE = 0;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            ClipboardManager clipboard = (ClipboardManager) mPreference.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence summary = mPreference.getSummary();
            // The clip carries the summary as plain text, and a short toast shows the copied text
            // through the preference_copied string.
            ClipData clip = ClipData.newPlainText(CLIPBOARD_ID, summary);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mPreference.getContext(),
                    mPreference.getContext().getString(R.string.preference_copied, summary), Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}

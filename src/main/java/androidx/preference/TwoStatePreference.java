/*
 * Implements a two-state preference that stores a boolean and keeps it in step with a loading
 * switch inside a list-content row, with an optional "wait" mode that holds a toggle until the
 * caller ends it. Row taps arrive in onClick and are forwarded to the switch. Switch toggles
 * arrive through the listener installed in initListContentLayout and meet in
 * onPerformCheckedChanged, which asks callChangeListener before setting and persisting the state.
 * mChecked is the stored state and mTempChecked the switch's latest value. resetNotWaitChange
 * recomputes from the wait type and the state whether the next toggle waits. The wait listener and
 * wait type are also kept as tags on a placeholder view, and their getters prefer the tag over the
 * field.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.switches.MoveBoolButtonUtil;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * Abstract base class for a {@link Preference} with two possible
 * states, checked and unchecked. The default value can be set to true or false
 * using {@link #onGetDefaultValue(TypedArray, int)}.
 * This preference can provide UI for two state toggling.
 *
 * <p>This preference will store a boolean into the SharedPreferences.
 *
 */
public abstract class TwoStatePreference extends TwoStateCompat {
    private static final String TAG = "vandroidxpreference_6.0.0.4_VTwoStatePreference";

    /**
     * Latest value reported by the switch. It can run ahead of mChecked while a wait or a delayed
     * frequent-refresh callback is pending, and the handler delivers this value when its message
     * fires.
     */
    protected boolean mTempChecked;
    /**
     * False until a state has been set once, so the first setChecked or refreshChecked persists
     * even a value equal to the current mChecked.
     */
    private boolean mCheckedSet;
    /**
     * Picks which state disables dependents: true means checked disables them, false means
     * unchecked does.
     */
    private boolean mDisableDependentsState;
    private CharSequence mSummaryOn;
    private CharSequence mSummaryOff;
    /**
     * Field copy of the wait listener; getWaitListener returns it only when the placeholder view
     * carries no listener tag.
     */
    private VMoveBoolButton.OnWaitListener mOnWaitListener;
    /**
     * Message code for the delayed callback that merges a burst of rapid toggles into one.
     */
    protected static final int MSG_CHEKECED_CHANGED = 1024;
    /**
     * Whether the next toggle takes effect at once. It is set by resetNotWaitChange, and onClick
     * reads it to decide whether to update the fields itself.
     */
    private boolean mIsNotWait;
    /**
     * Wait types stored through setWaitType; any other value, such as -1, means toggles never
     * wait.
     */
    public static final int ON_TO_OFF = 0;
    public static final int OFF_TO_ON = 1;
    public static final int BOTH_WAIT = 2;
    /**
     * Runs on the main looper so the delayed callback touches views on the UI thread. It passes
     * mTempChecked as read when the message is handled, so the last toggle of a burst wins.
     */
    protected final Handler mCheckedChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHEKECED_CHANGED: {
                    onPerformCheckedChanged(mVLoadingMoveBoolButton, mTempChecked);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Placeholder view that only carries the wait type and wait listener tags; it is never
        // shown.
        singleView = new View(context);
    }

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(Context context) {
        this(context, null);
    }

    /**
     * Row tap flips the state. When a switch exists the tap becomes a click on that switch, so the
     * switch's listener drives the change listener and persistence. Without a switch the change
     * listener is asked directly here.
     */
    @Override
    protected void onClick() {
        super.onClick();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + ",onClick mTempItemClick=" + mTempItemClick + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton + ",mIsNotWait=" + mIsNotWait);
        }
        // Rows that are not item-clickable ignore taps, except when VReflectionUtils.isOverSeas()
        // is true.
        if (!mTempItemClick && !VReflectionUtils.isOverSeas()) {
            return;
        }
        // In that mode a tap during the loading animation is dropped, so it cannot queue a second
        // toggle on top of the pending one.
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading() && VReflectionUtils.isOverSeas()) {
            VLogUtils.d(TAG, "mVLoadingMoveBoolButton is loading");
            return;
        }
        final boolean newValue = !isChecked();
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null) {
            mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
            if (VReflectionUtils.isOverSeas() && isSupportAmplitudeMotor) {
                mVLoadingMoveBoolButton.getMoveBoolButton().vibrate();
            }
            // With no wait type (-1), or when the switch is not waiting, the fields take the new
            // value at once so isChecked matches right after the tap. In wait mode they keep the
            // old value until stopWaiting supplies the result.
            if (mWaitType == -1 || mIsNotWait) {
                mChecked = newValue;
                mTempChecked = newValue;
            }
        } else if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
        // A standard Switch found in the other row view is set to the resulting state so both
        // views agree.
        if (mGoogleItemView != null) {
            View widgetFrame = mGoogleItemView.findViewById(android.R.id.switch_widget);
            if (widgetFrame instanceof Switch) {
                VLogUtils.d(TAG, "mGoogleItemView view sync");
                ((Switch)widgetFrame).setChecked(isChecked());
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The node is described as a checkable Switch with the on/off text as its state. The
        // content description is the title, joined by "." to the subtitle when present, e.g.
        // "Sound.Ringtone". The shared builder is cleared afterwards for the next call.
        if (mAccessClickable && (isOverSeas || VRomVersionUtils.getCurrentRomVersion() >= 12.0F)) {
            info.setStateDescription(isChecked() ? mTextOn : mTextOff);
            if (mAccessNewText == null) {
                mAccessNewText = new StringBuilder();
            }
            mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(mSubtitle)) {
                mAccessNewText.append(".");
                mAccessNewText.append(mSubtitle);
            }
            info.setContentDescription(mAccessNewText.toString());
            info.setClassName(Switch.class.getName());
            info.setCheckable(true);
            info.setChecked(isChecked());
            mAccessNewText.setLength(0);
        }
    }

    /**
     * Returns the checked state.
     *
     * @return The checked state.
     */
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the checked state and saves it to the {@link SharedPreferences}.
     *
     * @param checked The checked state.
     */
    @Override
    public void setChecked(boolean checked) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setChecked checked=" + checked + ",mChecked=" + mChecked);
        }
        // Always persist/notify the first time.
        final boolean changed = mChecked != checked;
        // The first call goes ahead even with an unchanged value. For example, with mChecked false
        // and checked false, changed is false but mCheckedSet is false, so the value is persisted
        // with no notifications.
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            // Save to persistent storage (this method will make sure this
            // preference should be persistent, along with other useful checks)
            persistBoolean(checked);

            // A real change rebinds the row through notifyChanged when no accessibility service is
            // running or there is no switch. With a running service and a switch, the switch
            // animates to the value in place and its wait flags are recomputed.
            if ((changed && !MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext)) || changed && mVLoadingMoveBoolButton == null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked notifyChanged");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (changed && MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext) && mVLoadingMoveBoolButton != null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked VLoadingMoveBoolButton Anim");
                }
                // This path does not rebind the row.
                notifyDependencyChange(shouldDisableDependents());
                mVLoadingMoveBoolButton.setChecked(checked);
                resetNotWaitChange(checked);
            } else if (changed) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    /**
     * Sets the checked state and saves it to the {@link SharedPreferences}.
     *
     * @param checked The checked state.
     */
    protected void setCheckedAlways(boolean checked) {
        // Unlike setChecked, this stores, persists and notifies even when the value is unchanged.
        // The row-click path uses it after the change listener has answered, so a refused toggle
        // can be written back as the old value.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setCheckedAlways checked=" + checked + ",mChecked=" + mChecked);
        }
        final boolean changed = mChecked != checked;
        mChecked = checked;
        mTempChecked = checked;
        mCheckedSet = true;

        // Save to persistent storage (this method will make sure this
        // preference should be persistent, along with other useful checks)
        persistBoolean(checked);
        // Row notification is chosen by whether the row is item-clickable rather than by whether
        // the value changed. An item-clickable row with a running accessibility service and a
        // switch animates the switch; every other case rebinds.
        if ((!mTempItemClick && !MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext)) || changed && mVLoadingMoveBoolButton == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setCheckedAlways notifyChanged");
            }
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        } else if (mTempItemClick && MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext) && mVLoadingMoveBoolButton != null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setCheckedAlways VLoadingMoveBoolButton Anim");
            }
            notifyDependencyChange(shouldDisableDependents());
            mVLoadingMoveBoolButton.setChecked(checked);
            resetNotWaitChange(checked);
        } else {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    /**
     * Sets the checked state and saves it to the {@link SharedPreferences}.
     *
     * @param checked The checked state.
     */
    public void setChecked(boolean checked, boolean animate) {
        // With animate false, notifications happen only for a real change on a row that is not
        // item-clickable and has no running accessibility service; otherwise the value is only
        // persisted. With animate true the switch animates and its wait flags are reset, or the
        // row is rebound if there is no switch, even on a first unchanged call.
        VLogUtils.d(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        // Always persist/notify the first time.
        final boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            // Save to persistent storage (this method will make sure this
            // preference should be persistent, along with other useful checks)
            persistBoolean(checked);

            if ((changed && !mTempItemClick && !MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext)) && !animate) {
                VLogUtils.d(TAG, "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (animate) {
                if (mVLoadingMoveBoolButton != null) {
                    VLogUtils.d(TAG, "setChecked Anim");
                    mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                } else {
                    VLogUtils.d(TAG, "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    /**
     * Any running switch animation is stopped before the preference leaves the hierarchy.
     */
    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.removeAnimation();
        }
    }

    /**
     * Returns whether dependents are disabled when this preference is on.
     *
     * @return True if the dependents should be disabled, otherwise false.
     */
    @Override
    public boolean shouldDisableDependents() {
        // Example: with mDisableDependentsState false and mChecked false, shouldDisable is true
        // and dependents are disabled. The parent's result can still disable them when this gives
        // false.
        boolean shouldDisable = mDisableDependentsState ? mChecked : !mChecked;
        return shouldDisable || super.shouldDisableDependents();
    }

    /**
     * Sets the summary shown when this is on.
     *
     * @param summary The summary to show when on.
     */
    public void setSummaryOn(CharSequence summary) {
        // The row is rebound only when the new text is the one currently shown.
        mSummaryOn = summary;
        if (isChecked()) {
            // Update summary only if selected.
            notifyChanged();
        }
    }

    /**
     * @return The summary shown when this is on.
     */
    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    /**
     * Sets the summary shown when this is on.
     *
     * @param summaryResId The summary resource ID to show when on.
     */
    public void setSummaryOn(int summaryResId) {
        // The resource id is resolved through the preference's Context at call time.
        setSummaryOn(getContext().getString(summaryResId));
    }

    /**
     * Sets the summary shown when this is off.
     *
     * @param summary The summary to show when off.
     */
    public void setSummaryOff(CharSequence summary) {
        // Rebinds only while unchecked, since only then is the off summary displayed.
        mSummaryOff = summary;
        if (!isChecked()) {
            // Update summary only if not selected.
            notifyChanged();
        }
    }

    /**
     * @return The summary shown when this is off.
     */
    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    /**
     * Sets the summary shown when this is off.
     *
     * @param summaryResId The summary resource ID to show when off.
     */
    public void setSummaryOff(int summaryResId) {
        setSummaryOff(getContext().getString(summaryResId));
    }

    /**
     * @return Whether dependents are disabled when this preference is on ({@code true})
     *         or when this preference is off ({@code false}).
     */
    public boolean getDisableDependentsState() {
        return mDisableDependentsState;
    }

    /**
     * Sets whether dependents are disabled when this preference is on ({@code true})
     * or when this preference is off ({@code false}).
     *
     * @param disableDependentsState The preference state that should disable dependents.
     */
    public void setDisableDependentsState(boolean disableDependentsState) {
        mDisableDependentsState = disableDependentsState;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing default attribute reads as false.
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A null default counts as false. A persisted value, when present, takes priority. Because
        // mCheckedSet starts false, this first setChecked always persists.
        setChecked(getPersistedBoolean((Boolean) (defaultValue == null ? false : defaultValue)));
    }

    /**
     * Override this method if you are providing your own summary views
     * @hide For internal use only
     */
    protected void syncSummaryView(PreferenceViewHolder holder) {
        // The summary view is looked up by the standard android summary id.
        syncSummaryView(holder.findViewById(android.R.id.summary));
    }

    public void notifySuspend(boolean yes) {
        // Only stores the flag; this class never reads it.
        notifySuspend = yes;
    }

    /**
     * Summary priority is the on/off summary matching the state, then the general summary, and the
     * view is hidden when both are empty. Example: checked, mSummaryOn empty, summary "Auto" shows
     * "Auto".
     */
    protected void syncSummaryView(View view) {
        if (!(view instanceof TextView)) {
            return;
        }

        final TextView summaryView = (TextView) view;

        boolean useDefaultSummary = true;
        if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
            summaryView.setText(mSummaryOn);
            useDefaultSummary = false;
        } else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
            summaryView.setText(mSummaryOff);
            useDefaultSummary = false;
        }

        if (useDefaultSummary) {
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }

        // Visibility is written only when it differs from the current one.
        final int newVisibility = useDefaultSummary ? View.GONE : View.VISIBLE;
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reloads its value from storage, so only the parent's state is
        // saved.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exact class match is required; state of any other class, including null, goes to the
        // parent unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setChecked, so the restored value is persisted and notified like
        // a normal change.
        setChecked(myState.mChecked);
    }

    /**
     * After the parent loads its styles, the on/off texts used for accessibility state and
     * announcements are resolved from the platform "android" package.
     */
    @Override
    protected void loadVivoStyleRes(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        mTextOn = VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(mContext, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        mTextOff = VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(mContext, "accessibility_shortcut_menu_item_status_off", "string", "android"));

        // Outside the isOverSeas mode the switch class is put into compatible mode; this is a
        // static switch-class setting, not just this row's.
        if (!VReflectionUtils.isOverSeas()) {
            VLoadingMoveBoolButton.setCompatible(true);
        }
        // 标记默认初始化过
        isDefaultInit = true;
    }

    /**
     * 刷新选中状态，选中发生变化时不会触发监听回调
     * @param checked
     */
    public void refreshChecked(boolean checked) {
        // Updates and persists the state without the change listener, dependency updates or a
        // rebind. The switch view is left as is, so callers must refresh it if needed.
        VLogUtils.d(TAG, "refreshChecked checked=" + checked + ",mChecked=" + mChecked);
        if (mChecked != checked || !mCheckedSet) {
            // Save to persistent storage (this method will make sure this
            // preference should be persistent, along with other useful checks)
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;
            persistBoolean(checked);
        }
    }

    /**
     * switch的点击事件回调
     * @param checked
     */
    @Override
    protected void onPerformCheckedChanged(View view, boolean checked) {
        // The new state is announced for accessibility first. Rows that are not item-clickable go
        // through performSwitchCheck. Item-clickable rows ask the change listener themselves; a
        // refusal writes back the opposite value so the switch returns to its old position, and
        // the wait flags are left as they were.
        VLogUtils.d(TAG, "onPerformCheckedChanged isChecked=" + checked);
        if (checked) {
            view.announceForAccessibility(mTextOn);
        } else {
            view.announceForAccessibility(mTextOff);
        }

        if (!mTempItemClick) {
            performSwitchCheck(checked);
            resetNotWaitChange(checked);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "onCheckedChanged callChangeListener");
            }
            if (callChangeListener(checked)) {
                setCheckedAlways(checked);
                resetNotWaitChange(checked);
            } else {
                setCheckedAlways(!checked);
            }
        }
    }

    /**
     * Binds the row in order: accessibility state, click listener, icon, title, widget, badge,
     * background and enabled state. The switch is wired last and only when the row has no custom
     * widget. After this runs the switch fields point at this row's switch.
     */
    protected void initListContentLayout(View view) {
        refreshAccessState();
        mListContent = (VListContent) view;
        mListContent.setOnClickListener(mClickListener);
        if (mAppIconSize != -1) {
            mListContent.setIconSize(mAppIconSize);
        }
        mListContent.setIcon(mShowIcon ? getIcon() : null);
        // A shown icon with no drawable keeps its space (INVISIBLE) or collapses (GONE) per
        // isIconSpaceReserved, but only when a custom icon size is set.
        if (mShowIcon && getIcon() == null) {
            if (mAppIconSize != -1) {
                // 没有图标时按是否保留图标占位隐藏图标
                mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
            }
        }
        mListContent.setTitle(getTitle());
        if (!getCustomWidget()) {
            mListContent.setWidgetType(3);
        }
        mListContent.setBadgeVisible(mShowBadge);
        if (mTempItemClick) {
            setListBackground(mListContent, true);
            // Under the global theme, rows without a card type get the theme's square-cornered
            // press background.
            if (mIsGlobalTheme && getCardType() == -1) {
                mListContent.setBackground(VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }
        setEnabledStateOnViews(view, isEnabled());
        VLogUtils.d(TAG, "initSwitchButtonRom14");
        // Custom widgets return here, so no switch fields are assigned during this bind.
        if (getCustomWidget()) {
            VLogUtils.d(TAG, "SwitchButton Custom");
            return;
        }
        // Callbacks left on the switch from an earlier bind are replaced with no-ops before the
        // switch is resynced below. The real listener is installed only at the end.
        final VLoadingMoveBoolButton switchLoadingBtn = (VLoadingMoveBoolButton)mListContent.getSwitchView();
        // 先置空已有的回调
        switchLoadingBtn.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {

            @Override
            public void onCheckedChanged(View arg0, boolean arg1) {
            }
        });
        // 移除老的OnCheckedChangedListener
        switchLoadingBtn.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(VMoveBoolButton arg0, boolean arg1) {

            }
        });
        mVLoadingMoveBoolButton = switchLoadingBtn;

        // The row is exposed as one checkable Switch node, and the inner switch is removed from
        // focus and accessibility so screen readers do not report it twice.
        if (mAccessClickable) {
            mListContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setStateDescription(isChecked() ? mTextOn : mTextOff);
                    if (mAccessNewText == null) {
                        mAccessNewText = new StringBuilder();
                    }
                    mAccessNewText.append(getTitle());
                    if (!TextUtils.isEmpty(mSubtitle)) {
                        mAccessNewText.append(".");
                        mAccessNewText.append(mSubtitle);
                    }
                    info.setContentDescription(mAccessNewText.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    mAccessNewText.setLength(0);
                }
            });
            switchLoadingBtn.setFocusable(false);
            switchLoadingBtn.setFocusableInTouchMode(false);
            switchLoadingBtn.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        mVMoveBoolButton = switchLoadingBtn.getMoveBoolButton();
        switchLoadingBtn.enableFollowSystemColor(VThemeIconUtils.getFollowSystemColor());
        // A wait listener puts the switch into intercept mode and recomputes the wait flags.
        // Without one the switch applies toggles directly.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
            this.isDefaultInit = false;
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            // 如果已经把waitListener清空了，则就走正常的逻辑
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
            this.isDefaultInit = false;
        }
        // In isOverSeas mode the switch does not intercept touches.
        if (VReflectionUtils.isOverSeas()) {
            VLoadingMoveBoolButton k5Switch = switchLoadingBtn;
            k5Switch.setTouchIntercept(false);
        }
        switchLoadingBtn.setCallbackType(1);
        VLogUtils.d(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked() + ",mVLoadingMoveBoolButton.isChecked()=" + mVLoadingMoveBoolButton.isChecked() + ",mTempChecked=" + mTempChecked);
        // If the switch disagrees with the last known value, it is set straight to the stored
        // state.
        if (mTempChecked != mVLoadingMoveBoolButton.isChecked()) {
            mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
        }
        switchLoadingBtn.setColorFromSystem();
        // The final listener. Direct checked changes are ignored in frequent-refresh mode. Click
        // changes record the value and restart a 250 ms timer, so toggles at 0, 100 and 200 ms
        // produce one onPerformCheckedChanged at about 450 ms with the last value.
        switchLoadingBtn.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {

            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                if (mFrequentRefresh) {
                    return;
                }
                VLogUtils.d(TAG, "onCheckedChanged isChecked=" + isChecked + ",isChecked()=" + TwoStatePreference.this.isChecked() + ",mTempItemClick=" + mTempItemClick);
                onPerformCheckedChanged(view, isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean checked) {
                VLogUtils.d(TAG, getTitle() + " onPerformClickCheckedChanged isChecked=" + checked + ",mFrequentRefresh=" + mFrequentRefresh);
                TwoStatePreference.this.mTempChecked = checked;
                if (mFrequentRefresh) {
                    // 频繁切换时延迟到最后一次再回调
                    mCheckedChangeHandler.removeCallbacksAndMessages(null);
                    mCheckedChangeHandler.sendEmptyMessageDelayed(MSG_CHEKECED_CHANGED, 250);
                }
            }
        });
    }

    /**
     * Forwards this preference to the manager's tree-click listener; nothing happens when the
     * manager or the listener is null.
     */
    private void callPreferenceTreeClick() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "callPreferenceTreeClick ");
        }
        final PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            final PreferenceManager.OnPreferenceTreeClickListener listener =
                    preferenceManager.getOnPreferenceTreeClickListener();
            if (listener != null) {
                listener.onPreferenceTreeClick(this);
            }
        }
    }

    /**
     * 开始加载动画
     */
    public void startLoading() {
        // Starts only when not already loading; an exception from the switch is logged and
        // swallowed.
        if (mVLoadingMoveBoolButton != null && !mVLoadingMoveBoolButton.isLoading()) {
            try {
                mVLoadingMoveBoolButton.startLoading();
            } catch (Exception e) {
                VLogUtils.e(TAG, "startLoading error:" + e);
            }
        }
    }

    /**
     * 结束加载动画
     */
    public void endLoading() {
        // Ends only an animation that is running; exceptions are logged and swallowed.
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading()) {
            try {
                mVLoadingMoveBoolButton.endLoading();
            } catch (Exception e) {
                VLogUtils.e(TAG, "endLoading error:" + e);
            }
        }
    }

    /**
     * 动画加载的状态
     * @return
     */
    public boolean isLoading() {
        // Reports false when there is no switch or the switch throws.
        if (mVLoadingMoveBoolButton != null) {
            try {
                return mVLoadingMoveBoolButton.isLoading();
            } catch (Exception e) {
                VLogUtils.e(TAG, "isLoading error:" + e);
            }
        }
        return false;
    }

    /**
     * 设置是否为默认初始化状态
     * @param init
     */
    public void setInit(boolean init) {
        // Only sets the default-init flag; initListContentLayout clears it again on its switch
        // setup path.
        isDefaultInit = init;
    }

    /**
     * The switch's wait flag is updated first, then the wait type is stored through setWaitType so
     * its tag stays in sync.
     */
    public void setNotWait(boolean notWait, int status) {
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setNotWait(notWait);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setNotWait status=" + status);
        }
        setWaitType(status);
    }

    /*
     * 设置等待类型：ON_TO_OFF、OFF_TO_ON、BOTH_WAIT，其他值表示不等待
     */
    public void setWaitType(int type) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setWaitType type=" + type + ",mListContent=" + mListContent);
        }
        // The type is mirrored into a tag on the placeholder view, and getWaitType reads that tag
        // back.
        mWaitType = type;
        VViewUtils.setTag(singleView, R.id.torviria_switch_waittype_rom14, mWaitType);
    }

    /**
     * A tag value wins over the field and overwrites it, so the two cannot drift apart.
     */
    public int getWaitType() {
        // 尝试下标签拿控制
        Object value = VViewUtils.getTag(singleView, R.id.torviria_switch_waittype_rom14);
        if (value instanceof Integer) {
            mWaitType = (Integer)value;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getTitle() + " getWaitType mWaitType=" + mWaitType);
            }
        }
        return mWaitType;
    }

    @Override
    protected void onAccessResponse() {
        super.onAccessResponse();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " ContentObserver onChange ");
        }
        if (mListContent != null) {
            // 延迟刷新无障碍状态
            mListContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAccessState();
                }
            }, 500);
        }
    }

    @Override
    public void resetNotWaitChange(boolean isChecked) {
        // First sets intercept mode by whether a wait listener exists, then narrows the wait flag
        // by type. Example with ON_TO_OFF: while checked, notWait is false so turning off waits;
        // while unchecked it is true. OFF_TO_ON is the reverse, BOTH_WAIT always waits, and any
        // other type never waits.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        } else if (mVLoadingMoveBoolButton != null) {
            // 如果已经把waitListener清空了，则就走正常的逻辑
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }

        VLogUtils.d(TAG, "resetNotWaitChange isChecked=" + isChecked + ",mWaitType=" + mWaitType + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton);
        switch (getWaitType()) {
            case ON_TO_OFF: {
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = !isChecked;
                    mVLoadingMoveBoolButton.setNotWait(!isChecked);
                }
                break;
            }
            case OFF_TO_ON: {
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = isChecked;
                    mVLoadingMoveBoolButton.setNotWait(isChecked);
                }
                break;
            }
            case BOTH_WAIT: {
                mIsNotWait = false;
                mVLoadingMoveBoolButton.setNotWait(false);
                break;
            }
            default: {
                if (mVLoadingMoveBoolButton != null) {
                    // 直接让操作生效就好
                    mIsNotWait = true;
                    mVLoadingMoveBoolButton.setNotWait(true);
                }
                break;
            }
        }
    }

    /**
     * 值true表示展示xxbadge
     * @param show
     */
    @java.lang.Override
    public void setBadgeVisibility(boolean show) {
        // Rebinds only when the visibility actually changes.
        if (mShowBadge != show) {
            mShowBadge = show;
            notifyChanged();
        }
    }

    /**
     * 返回源生的开关控件
     * @return
     */
    public VMoveBoolButton getSwitchButton() {
        // Set during initListContentLayout; null before the first bind or for custom-widget rows.
        return mVMoveBoolButton;
    }

    /**
     * 返回VLoadingMoveBoolButton开关控件
     * @return
     */
    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return mVLoadingMoveBoolButton;
    }

    /**
     * 实现真正的开关的切换
     * @param aim
     */
    public void performSwitchCheck(boolean aim) {
        // If the change listener accepts, the value is set and persisted. If it refuses, the
        // switch is put straight back to the opposite value. The base click handling runs in both
        // cases.
        if (callChangeListener(aim)) {
            setChecked(aim);
        } else {
            mVLoadingMoveBoolButton.setCheckedDirectly(!aim);
        }
        super.performClick();
    }

    /**
     * 设置接口等待回调监听
     * 只要该listener非空，开关就进入等待拦截模式
     * @param listener
     */
    public void setOnWaitListener(VMoveBoolButton.OnWaitListener listener) {
        // The listener is stored in this field, in the parent's field and as a tag. A non-null
        // listener turns on intercept mode right away and recomputes the wait flags; null restores
        // direct toggling.
        mOnWaitListener = listener;
        this.mMoveButtonWaitListener = mOnWaitListener;
        VViewUtils.setTag(singleView, R.id.torviria_switch_waitlistener_rom14, mOnWaitListener);
        if (mOnWaitListener != null && mVLoadingMoveBoolButton != null) {
            // 检测到监听设置上，我们自行进入拦截模式，并调用校准一下
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(mOnWaitListener);
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            // 复原
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }

    /**
     * 返回waitting接口事件回调
     * @return
     */
    @Override
    public Object getWaitListener() {
        // The tag on the placeholder view is checked first; the field is returned only when the
        // tag holds no wait listener.
        Object value = VViewUtils.getTag(singleView, R.id.torviria_switch_waitlistener_rom14);
        if (value instanceof VMoveBoolButton.OnWaitListener) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getWaitListener waitListener=" + value);
            }
            return (VMoveBoolButton.OnWaitListener)value;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getWaitListener mOnWaitListener=" + mOnWaitListener);
        }
        return mOnWaitListener;
    }

    /**
     * 结束当前的等待并设置状态
     * @param isChecked
     */
    public void stopWaiting(boolean isChecked, int waitType) {
        // Ends loading and moves the switch to the result. The wait flag is then restored:
        // BOTH_WAIT keeps waiting, every other type applies toggles directly. Finally setChecked
        // with animate true persists the value, updates dependents and recomputes the wait flags.
        VLogUtils.d(TAG, "stopWaiting isChecked=" + isChecked + ",mWaitType=" + getWaitType());
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading()) {
            VLogUtils.d(TAG, "stopWaiting endLoading");
            mVLoadingMoveBoolButton.endLoading();
        }
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setChecked(isChecked);
        }
        // 恢复相应的状态
        if (getWaitType() == BOTH_WAIT) {
            setNotWait(false, getWaitType());
        } else {
            setNotWait(true, getWaitType());
        }
        setChecked(isChecked, true);
    }

    /**
     * Passes -1 as the wait type; the result is the same as calling the two-argument form.
     */
    public void stopWaiting(boolean isChecked) {
        stopWaiting(isChecked, -1);
    }

    /**
     * Returns false when no switch is bound; otherwise returns the switch's own result.
     */
    public boolean setLoadingType(int type) {
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(type);
        }
        return false;
    }

    /**
     * Same as the single-argument form but also passes a color resource id to the switch.
     */
    public boolean setLoadingType(int type, int colorResId) {
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(type, colorResId);
        }
        return false;
    }

    /**
     * Carries the checked state for non-persistent preferences, written to the parcel as 1 or 0
     * after the parent's state and read back in the same order.
     */
    static class SavedState extends BaseSavedState {
        boolean mChecked;

        SavedState(Parcel source) {
            super(source);
            mChecked = source.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mChecked ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

/*
 * Wraps a switch view made by a BaseHelper, chosen from the merged ROM version and the static
 * compatible flag, and adds that view centred in this FrameLayout. Nearly every method passes
 * straight to the helper, so the helper holds the checked, loading, listener and colour state
 * while this frame only forwards. The overridden View state setters first update the frame itself
 * and then the helper. They check for null because the superclass constructor can call them while
 * mHelper is still unassigned.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.core.utils.VRomVersionUtils;

/**
 * Switch with a loading state, as list rows and preferences use it. It holds the switch view of the
 * helper that fits the ROM ({@link BaseHelper#createBaseHelper}) and forwards every call to it.
 */
public class VLoadingMoveBoolButton extends FrameLayout implements VBaseLoadingMoveBoolButton {
    /**
     * Read only in the constructor, so a change affects only buttons created afterwards. Being
     * static, one setting holds for every button in the process.
     */
    private static boolean sCompatible;

    /** Listener in the compat form: reports with the view that changed. */
    public interface ComptCheckedChangedListener {
        /**
         * Listeners of this type go to the helper unchanged.
         */
        void onCheckedChanged(View view, boolean isChecked);

        /**
         * Empty by default, so implementers only need onCheckedChanged.
         */
        default void onPerformClickCheckedChanged(boolean isChecked) {
        }
    }

    /** Listener that reports with this button. */
    public interface CompatCheckedChangedListener {
        /**
         * Listeners of this type are wrapped, so they receive this frame rather than the inner
         * switch view.
         */
        void onCheckedChanged(VLoadingMoveBoolButton buttonView, boolean isChecked);
    }

    /**
     * Assigned once in the constructor. It is null only while the superclass constructor runs.
     */
    private final BaseHelper mHelper;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper type is fixed here from the ROM version and the value of sCompatible at this
        // moment.
        mHelper = BaseHelper.createBaseHelper(context, VRomVersionUtils.getMergedRomVersion(context), sCompatible);
        // initView must run before getView. If the helper yields no view, the frame stays empty.
        mHelper.initView(context);
        View view = mHelper.getView();
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** Whether the platform switch may be used on older ROMs (applies to buttons made later). */
    public static void setCompatible(boolean compatible) {
        sCompatible = compatible;
    }

    @Override
    public VMoveBoolButton getMoveBoolButton() {
        View view = mHelper.getView();
        // Null when the helper made some other view type; getCompatibleMoveBoolButton returns that
        // view whatever its type.
        return view instanceof VMoveBoolButton ? (VMoveBoolButton) view : null;
    }

    @Override
    public View getCompatibleMoveBoolButton() {
        return mHelper.getView();
    }

    @Override
    public void enableFollowSystemColor(boolean follow) {
        mHelper.enableFollowSystemColor(follow);
    }

    @Override
    public void setFollowSystemColor(boolean follow) {
        // Alias of enableFollowSystemColor that makes the same helper call.
        mHelper.enableFollowSystemColor(follow);
    }

    @Override
    public void toggle() {
        mHelper.toggle();
    }

    @Override
    public void setColorFromSystem() {
        mHelper.setColorFromSystem();
    }

    @Override
    public boolean isChecked() {
        return mHelper.isChecked();
    }

    @Override
    public void setCheckedDirectly(boolean checked) {
        mHelper.setCheckedDirectly(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        mHelper.setChecked(checked);
    }

    @Override
    public void setCheckedCallBack(boolean checked) {
        mHelper.setCheckedCallBack(checked);
    }

    @Override
    public boolean isEnabled() {
        // View's constructor asks before the helper exists.
        return mHelper == null ? super.isEnabled() : mHelper.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The frame's own state is set first, then the helper's once it exists.
        super.setEnabled(enabled);
        if (mHelper != null) {
            mHelper.setEnabled(enabled);
        }
    }

    @Override
    public void startLoading() {
        mHelper.startLoading();
    }

    @Override
    public void endLoading() {
        mHelper.endLoading();
    }

    @Override
    public void startLoadingDirectly() {
        // Sets the loading state through setLoadingStatu rather than through the helper's
        // startLoading; endLoadingDirectly does the same with false.
        mHelper.setLoadingStatu(true);
    }

    @Override
    public void endLoadingDirectly() {
        mHelper.setLoadingStatu(false);
    }

    @Override
    public boolean isLoading() {
        return mHelper.isLoading();
    }

    @Override
    public void removeAnimation() {
        mHelper.removeAnimation();
    }

    @Override
    public boolean setLoadingType(int type) {
        return mHelper.setLoadingType(type);
    }

    @Override
    public boolean setLoadingType(int type, int spotstart) {
        return mHelper.setLoadingType(type, spotstart);
    }

    @Override
    public void setNotWait(boolean value) {
        mHelper.setNotWait(value);
    }

    @Override
    public void setOnWaitListener(Object l) {
        mHelper.setOnWaitListener(l);
    }

    @Override
    public void setCompatCheckedChangedListener(CompatCheckedChangedListener l) {
        // Each call replaces the helper's listener with a new wrapper. Passing null still installs
        // a wrapper, which then ignores changes.
        mHelper.setOnCheckedChangedListener((button, checked) -> {
            if (l != null) {
                l.onCheckedChanged(VLoadingMoveBoolButton.this, checked);
            }
        });
    }

    @Override
    public void setComptCheckedChangedListener(ComptCheckedChangedListener l) {
        mHelper.setComptCheckedChangedListener(l);
    }

    @Override
    public void setOnBBKCheckedChangeListener(Object l) {
        mHelper.setOnBBKCheckedChangeListener(l);
    }

    @Override
    public void setSwitchColors(ColorStateList switchChecked, ColorStateList switchUnchecked, ColorStateList thumbChecked,
                                ColorStateList thumbUnChecked, ColorStateList ringChecked, ColorStateList ringUnChecked) {
        mHelper.setSwitchColors(switchChecked, switchUnchecked, thumbChecked, thumbUnChecked, ringChecked, ringUnChecked);
    }

    @Override
    public void setSwitchColors(ColorStateList... colors) {
        mHelper.setSwitchColors(colors);
    }

    @Override
    public void setAnnounceStatusForAccessibility(boolean isSpoken) {
        mHelper.setAnnounceStatusForAccessibility(isSpoken);
    }

    @Override
    public void setCallbackType(int type) {
        mHelper.setCallbackType(type);
    }

    public void setTouchIntercept(boolean touchIntercept) {
        mHelper.setTouchIntercept(touchIntercept);
    }

    public void setAdaptNightMode(boolean adapt) {
        mHelper.setAdaptNightMode(adapt);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Updates the frame first, then the helper; skipped for the helper during superclass
        // construction.
        super.setFocusable(focusable);
        if (mHelper != null) {
            mHelper.setFocusable(focusable);
        }
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        if (mHelper != null) {
            mHelper.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    @Override
    public void setImportantForAccessibility(int mode) {
        // Same order and null guard as the focus setters.
        super.setImportantForAccessibility(mode);
        if (mHelper != null) {
            mHelper.setImportantForAccessibility(mode);
        }
    }

    @Override
    public boolean performClick() {
        // Runs the frame's own click handling, such as its click listener and accessibility event,
        // but discards its result and returns what the helper's performClick gives.
        super.performClick();
        return mHelper.performClick();
    }
}

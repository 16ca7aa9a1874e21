/*
 * Hosts a single toolbar child inside a FrameLayout and swaps it by mode. Mode 1 shows a
 * VToolbarCheckBox, mode 2 shows a VProgressBar, and any other value shows the view built by the
 * subclass's createChildView. Each kind of child is built the first time it is needed and cached
 * in a field, so switching modes reuses the same instances and ensureChild only changes which one
 * sits at index 0. The click listener, enabled state, custom check box colors and accessibility
 * flags are kept on this container and reapplied to whichever child ensureChild installs. The
 * color callbacks from ISystemColorRom14 are empty here and left to subclasses.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarCheckBox;
import com.torviria.widget.toolbar.VToolbarCheckBox.OnCheckTypeChangedListener;
import com.torviria.widget.toolbar.VToolbarUtils;

public abstract class VToolbarFrameLayoutMergVCheckBox<ChildView extends View> extends FrameLayout implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VToolbarFrameLayoutMergVCheckBox";
    protected final VToolbar mVToolbar;
    protected Context mContext;
    /**
     * Cached children for mode 2 and mode 1. They are typed as View and checked with instanceof
     * before each cast, so null means not built yet.
     */
    protected View mVProgressBar, mVCheckBox;
    //viewGroup在VToolbar中的工作模式:普通(默认)：0|选中type：1|进度type：2
    protected int mViewGroupUIMode = 0;
    /**
     * Normal-mode child from createChildView. It is built during construction because the mode
     * starts at 0, and it is kept while other modes are shown.
     */
    protected ChildView mChildView;
    //用于记录用户设置点击事件
    private OnClickListener mOnClickListener;
    private OnCheckTypeChangedListener mVCheckTypeChangedListener;
    /**
     * Night-mode bits of uiMode last seen. onConfigurationChanged compares against them so a
     * refresh happens only when day and night actually flip.
     */
    private int mCurrentUiMode;
    /**
     * Custom check box colors remembered so ensureChild can reapply them. 0 means not set, so a
     * color value of 0 is never reapplied.
     */
    private int mCustomCheckBackgroundColor = 0;
    private int mCustomCheckFrameColor = 0;


    public VToolbarFrameLayoutMergVCheckBox(Context context, VToolbar toolbar, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        mContext = context;
        mVToolbar = toolbar;
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // initAttr ends in ensureChild, which calls the abstract createChildView while this
        // constructor is still running. At that point no subclass constructor body or field
        // initializer has run, so subclass fields read there still hold Java defaults.
        initAttr();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.8");
    }

    private void initAttr() {
        VReflectionUtils.setNightMode(this, 0);
        setFocusable(true);
        // Uses centered wrap-content params of the toolbar's own layout type, set while the view
        // is still being constructed.
        VToolbarInternal.LayoutParams layoutParams = new VToolbarInternal.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        setLayoutParams(layoutParams);
        VViewUtils.setClickAnimByTouchListener(this);
        ensureChild();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits count, so a configuration change that leaves them equal triggers
        // nothing. Colors are refreshed only when the toolbar opts to follow configuration
        // changes.
        int newNightModle = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        if (mCurrentUiMode != newNightModle) {
            mCurrentUiMode = newNightModle;
            if (mVToolbar.isNightModeFollowwConfigurationChange()) {
                VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
            }
        }
    }

    /**
     * description:设置VToolbar中view的FrameLayout工作模式
     *
     * @param mode 模式分为：常规模式、选中模式、进度模式
     */
    public void setViewGroupUIMode(int mode) {
        // A call with the current mode returns early, so the child is not rebuilt or re-added.
        if (mViewGroupUIMode == mode) {
            return;
        }
        mViewGroupUIMode = mode;
        // Pushes select type 30 with zero animation delay to a check box that already exists.
        // setVCheckBoxSelectType ignores the call when none has been built yet.
        setVCheckBoxSelectType(30, new OnCheckTypeChangedListener() {
            @Override
            public long getCheckBoxAnimDelay() {
                return 0;
            }
        });
        ensureChild();
    }

    /**
     * description:获取view的FrameLayout工作模式
     *
     * @return 模式分为：常规模式（普通子View）、选中模式（VToolbarCheckBox）、进度模式（VProgressBar）
     */
    public int getViewGroupUIMode() {
        return mViewGroupUIMode;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is set on this container and on the check box and normal child right away.
        // It is also kept so ensureChild can attach it to children installed later.
        super.setOnClickListener(l);
        mOnClickListener = l;
        VViewUtils.setOnClickListener(mVCheckBox, mOnClickListener);
        VViewUtils.setOnClickListener(mChildView, mOnClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state is mirrored onto the check box and normal child. A child installed later
        // picks it up from isEnabled() in ensureChild.
        super.setEnabled(enabled);
        VViewUtils.setEnabled(mVCheckBox, enabled);
        VViewUtils.setEnabled(mChildView, enabled);
    }

    public void setCustomCheckFrameColor(int customCheckFrameColor) {
        // Does nothing until mode 1 has built the check box, and in that case the color is not
        // stored either.
        if (!(mVCheckBox instanceof VToolbarCheckBox)) {
            return;
        }
        VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) mVCheckBox;
        mCustomCheckFrameColor = customCheckFrameColor;
        vToolbarCheckBox.setCustomCheckFrameColor(customCheckFrameColor);
    }

    public void setCustomCheckBackgroundColor(int customCheckBackgroundColor) {
        if (!(mVCheckBox instanceof VToolbarCheckBox)) {
            return;
        }
        VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) mVCheckBox;
        mCustomCheckBackgroundColor = customCheckBackgroundColor;
        vToolbarCheckBox.setCustomCheckBackgroundColor(customCheckBackgroundColor);

    }

    /**
     * 按当前工作模式创建子View（普通子View、VToolbarCheckBox或进度控件），并替换原有子View
     */
    private void ensureChild() {
        // Null when the container has no child yet, as on the first call from the constructor,
        // since ViewGroup.getChildAt returns null for an out-of-range index.
        View oldChildView = getChildAt(0);
        View child;
        if (mViewGroupUIMode == 1) {
            // Built once and cached. The instanceof test is also false for null, which covers the
            // first entry into mode 1.
            if (!(mVCheckBox instanceof VToolbarCheckBox)) {
                //预加载颜色
                VToolbarCheckBox.preLoadCheckFrameColor(mVToolbar);
                mVCheckBox = new VToolbarCheckBox(getContext(), mVToolbar);
                mVCheckBox.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);

                ((VToolbarCheckBox) mVCheckBox).setCheckTypeChangedListener(new OnCheckTypeChangedListener() {
                    @Override
                    public void onStatusChanged(CompoundButton compoundButton, int check) {
                        // The check box outlives mode changes. Status events therefore reach the
                        // user listener only while a listener is set and mode 1 is still active.
                        if (mVCheckTypeChangedListener == null || mVCheckBox == null) {
                            return;
                        }
                        if (mViewGroupUIMode != 1) {
                            return;
                        }
                        mVCheckTypeChangedListener.onStatusChanged(compoundButton, check);
                    }
                });
            }
            child = mVCheckBox;
            VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) child;
            // The check box is centered and laid out again each time it is shown. After that, any
            // remembered custom colors are reapplied.
            vToolbarCheckBox.setGravity(Gravity.CENTER);
            vToolbarCheckBox.requestLayoutInternal();
            if (mCustomCheckFrameColor != 0) {
                vToolbarCheckBox.setCustomCheckFrameColor(mCustomCheckFrameColor);
            }
            if (mCustomCheckBackgroundColor != 0) {
                vToolbarCheckBox.setCustomCheckBackgroundColor(mCustomCheckBackgroundColor);
            }
        } else if (mViewGroupUIMode == 2) {
            if (!(mVProgressBar instanceof VProgressBar)) {
                // Built once on the first entry into mode 2 and reused on later entries.
                mVProgressBar = new VProgressBar(getContext());
                mVProgressBar.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
            }
            child = mVProgressBar;
        } else {
            // Values other than 1 and 2 all land here, for example mode 0 or an unknown 5.
            if (mChildView == null) {
                mChildView = createChildView();
            }
            child = mChildView;
        }

        // Layout params come from the subclass for whichever child was chosen.
        VToolbarUtils.replaceChild(this, oldChildView, child, getChildViewLayoutPrams(child));
        // Container state is reapplied because a cached child may have been built before the
        // listener or enabled state last changed.
        VViewUtils.setOnClickListener(child, mOnClickListener);
        VViewUtils.setEnabled(child, isEnabled());
        VViewUtils.setClickAnimByTouchListener(child);

        // The container is focusable (set in initAttr) while the child is not, so focus stays on
        // the container.
        VViewUtils.setFocusable(child, false);
        //无障碍只关注子View，ViewGroup本身不参与
        VViewUtils.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        VViewUtils.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Builds the normal-mode child. ensureChild calls it whenever mChildView is null, first during
     * this class's constructor.
     */
    public abstract ChildView createChildView();

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The description goes only to the normal child and super is not called, matching the
        // accessibility split in ensureChild.
        VViewUtils.setContentDescription(mChildView, contentDescription);
    }

    public void setChildViewContentDes(CharSequence text) {
        VViewUtils.setContentDescription(mChildView, text);
    }

    public CharSequence getChildViewContentDescription() {
        // Assumes the normal child exists, which holds after construction unless createChildView
        // returned null.
        return mChildView.getContentDescription();
    }

    public ChildView getChildView() {
        return mChildView;
    }

    public VToolbarCheckBox getVCheckBox() {
        // Returns null until mode 1 has been entered at least once.
        if (!(mVCheckBox instanceof VToolbarCheckBox)) {
            return null;
        }
        return (VToolbarCheckBox) mVCheckBox;
    }

    /**
     * ensureChild calls this for whichever child it installs, including the check box and the
     * progress bar.
     */
    public abstract FrameLayout.LayoutParams getChildViewLayoutPrams(View childView);

    private VProgressBar getVProgressBar() {
        if (!(mVProgressBar instanceof VProgressBar)) {
            return null;
        }
        return (VProgressBar) mVProgressBar;
    }

    /**
     * 设置选中样式和动画效果
     *
     * @param type     选中样式
     * @param listener 状态改变监听
     */
    public void setVCheckBoxSelectType(int type, OnCheckTypeChangedListener listener) {
        if (getVCheckBox() == null) {
            return;
        }
        getVCheckBox().setVCheckBoxSelectType(type, listener);
    }

    /**
     * return 返回选中样式
     */
    public int getVCheckBoxSelectType() {
        // -1 signals that no check box has been built yet.
        if (getVCheckBox() == null) {
            return -1;
        }
        return getVCheckBox().getVCheckBoxSelectType();
    }

    /**
     * description:设置勾选状态改变监听
     *
     * @param listener 监听对象
     */
    public void setVCheckTypeChangedListener(OnCheckTypeChangedListener listener) {
        // Only stored here. The internal check box listener reads it on each status change, so it
        // may be set before or after mode 1 is entered.
        mVCheckTypeChangedListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Colors are refreshed on every visibility change of this view or an ancestor. The null
        // check guards a call made before mVToolbar is assigned.
        if (mVToolbar != null) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * The color callbacks do nothing in this class. Subclasses override them to tint their own
     * child.
     */
    @Override
    public void setMyDynamicColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setViewDefaultColor() {

    }

    @Override
    public void setSystemColorRom13AndLess(float vivoSystemColor) {

    }

    @Override
    public void setSystemColorByDayModeRom14(int[] resIdsDayMode) {

    }

    @Override
    public void setSystemColorNightModeRom14(int[] resIdsNightMode) {

    }
}

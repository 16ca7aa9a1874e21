/*
 * A menu checkbox whose frame color follows the menu icon tint, or a custom color once one is set.
 * It reports multi-state changes to a single replaceable OnCheckTypeChangedListener by registering
 * itself as its own multi-status listener and forwarding each change. It ignores requestLayout, so
 * only requestLayoutInternal reaches the parent implementation. preLoadCheckFrameColor fills a
 * static resource id shared by all instances and must run before construction.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.selection.BaseCheckBox;
import com.torviria.widget.selection.VCheckBox;

public class VToolbarCheckBox extends VCheckBox implements BaseCheckBox.OnCheckedMultiStatusChangeListener {
    private static final String TAG = "VToolbarCheckBox";

    /**
     * Both methods have defaults, so a listener overrides only what it needs; the animation delay
     * defaults to 150.
     */
    public interface OnCheckTypeChangedListener {
        default void onStatusChanged(CompoundButton buttonView, int status) {
            return;
        }

        default long getCheckBoxAnimDelay() {
            return 150;
        }
    }

    private Context mContext;
    protected VToolbar mVToolbar;


    private OnCheckTypeChangedListener mOnCheckedMultiStatusChangeListener;
    private int mCustomCheckFrameColor = 0;
    private int mCustomCheckBackgroundColor = 0;
    /**
     * Color resource id shared by every instance; set by preLoadCheckFrameColor and read by init
     * and getCurrentCheckFrameColor.
     */
    private static int menuIconTintResId;

    public VToolbarCheckBox(@NonNull Context context, VToolbar toolbar) {
        super(context);
        init(context, toolbar);
        // The font limit is 3 when VRomVersionUtils reports an overseas build and 4 otherwise.
        int fontLimit = VRomVersionUtils.isOverSeas() ? 3 : 4;
        setFontLimit(fontLimit);
    }

    public void init(Context context, VToolbar toolbar) {
        mContext = context;
        mVToolbar = toolbar;
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
        // The frame color comes from the static tint id, which preLoadCheckFrameColor must already
        // have set.
        setCheckFrameColor(VResUtils.getColor(getContext(), menuIconTintResId));
        // Registering itself routes every status change through onStatusChanged below to the
        // external listener.
        setCheckMultiStatusChangeListener(this);
        VViewUtils.setClickAnimByTouchListener(this);
        VViewUtils.setFocusable(this,false);
        VViewUtils.setImportantForAccessibility(this,View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static void preLoadCheckFrameColor(VToolbar toolbar){
        // 边框颜色使用菜单图标颜色，应用全局主题时使用标题文字颜色
        menuIconTintResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(toolbar, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        menuIconTintResId = VGlobalThemeUtils.getGlobalIdentifier(toolbar.getContext(), menuIconTintResId, toolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
    }

    @Override
    protected int getCurrentCheckFrameColor(int position) {
        // A custom color of 0 counts as unset and falls back to the shared tint; the position
        // argument is ignored.
        if(mCustomCheckFrameColor != 0){
            return mCustomCheckFrameColor;
        }
        return VResUtils.getColor(getContext(),menuIconTintResId);
    }

    public void setCustomCheckFrameColor(int customCheckFrameColor) {
        // Turns off following the system color, then stores and applies the color; the stored
        // value takes precedence in getCurrentCheckFrameColor.
        setFollowSystemColor(false);
        mCustomCheckFrameColor = customCheckFrameColor;
        setCheckFrameColor(customCheckFrameColor);
    }

    public void setCustomCheckBackgroundColor(int customCheckBackgroundColor) {
        setFollowSystemColor(false);
        mCustomCheckBackgroundColor = customCheckBackgroundColor;
        setCheckBackgroundColor(customCheckBackgroundColor);
    }

    public void setVCheckBoxSelectType(int type, OnCheckTypeChangedListener listener) {
        // A type equal to the current state returns early, without replacing the listener or
        // changing state.
        if(type == getCurrentCheckMultiStatus()){
            return;
        }
        setCheckTypeChangedListener(listener);
        if(VLogUtils.sIsDebugOn){
            VLogUtils.d(TAG,"setVCheckBoxSelectType: selectType: "+type);
        }
        setCheckMultiStatus(type);
    }

    public int getVCheckBoxSelectType() {
        return getCurrentCheckMultiStatus();
    }

    public VToolbar getVToolbar() {
        return mVToolbar;
    }

    @Override
    public void onStatusChanged(CompoundButton buttonView, int status) {
        if(VLogUtils.sIsDebugOn){
            VLogUtils.d(TAG,"onStatusChanged: status: "+status);
        }
        if (mOnCheckedMultiStatusChangeListener != null) {
            mOnCheckedMultiStatusChangeListener.onStatusChanged(buttonView, status);
        }
    }

    public void requestLayoutInternal() {
        super.requestLayout();
    }

    public void setCheckTypeChangedListener(OnCheckTypeChangedListener onCheckedMultiStatusChangeListener) {
        mOnCheckedMultiStatusChangeListener = onCheckedMultiStatusChangeListener;
    }

    /**
     * Layout requests are dropped; code that needs a real relayout calls requestLayoutInternal.
     */
    @Override
    public void requestLayout() {

    }
}

/*
 * Registers a toolbar's navigation button, logo, menu children and edit-layout buttons as targets
 * of a hover effect object, and calls that object only through reflection. The effect object is
 * read from a tag on the activity's decor view or passed in through setHoverEffect.
 * updateHoverTargets queues a delayed main-looper message. The handler collects the current views
 * and their measured sizes in dp, compares them with the last registered lists and, only when they
 * differ, clears the old targets and adds the new ones. setHoverViewGroup must run before any
 * update, because the availability check reads the internal toolbar.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : hover效果管理类
 */
public class VToolBarHoverMananger {

    private static final String TAG = "VToolBarHoverMananger";
    private VToolbar mToolbar;
    private VToolbarInternal mVToolbarInternal;
    private VEditLayout mVEditLayout;
    //当前已经成功添加的targetView
    private List<View> mCurTargets = new ArrayList<>();
    /**
     * Width in dp of the view at the same index in mCurTargets; the three cached lists are filled
     * and cleared together.
     */
    private List<Integer> mCurWidths = new ArrayList<>();
    private List<Integer> mCurHeights = new ArrayList<>();
    private ViewGroup mHoverEffectRootView;
    //该viewGroup的所有children view（包括自身）均应用该Hover弹窗
    private ViewGroup mTrargetGroupView;

    /**
     * Switched by setHoverEffectEnable; while false, checkHoverAvaliable fails, so nothing is
     * fetched or registered.
     */
    private boolean hoverEffectEnable = true;

    /**
     * Hover effect object of an unknown type, reached only by reflection; while it is null,
     * removal and updates return early.
     */
    private Object mHoverEffect;

    public VToolBarHoverMananger(VToolbar toolbar) {
        mToolbar = toolbar;
    }

    /**
     * Either argument may be null. The toolbar itself becomes the parent group that is passed to
     * the effect when targets are added or cleared.
     */
    public void setHoverViewGroup(VToolbarInternal vToolbarInternal, VEditLayout vEditLayout) {
        mVToolbarInternal = vToolbarInternal;
        mVEditLayout = vEditLayout;
        mHoverEffectRootView = (ViewGroup) mToolbar.getRootView();
        mTrargetGroupView = mToolbar;
    }

    /**
     * 从当前页面获取hover效果
     */
    public void findHoverEffectfromDecorView() {
        //如已经存在mHoverEffect则不重复尝试获取
        if (null != mHoverEffect) {
            return;
        }
        // Fetching is skipped while hover is unavailable, so a later call made after attach or
        // enable can still find the effect.
        if (checkHoverAvaliable() == false) {
            return;
        }
        Context context = mToolbar.getContext();
        Activity mActivity = VViewUtils.getActivityFromContext(context);
        if (null == mActivity) {
            return;
        }
        Window mWindow = mActivity.getWindow();
        if (null == mWindow) {
            return;
        }
        View mDecorView = mWindow.getDecorView();
        // The resource id is cached in a static field shared by all managers; while it is still 0,
        // the lookup repeats on each call.
        if (sVigourShadowLightBackground == 0) {
            sVigourShadowLightBackground = VResUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
        }
        // If this returns null the field stays null, and the next call tries the decor view again.
        mHoverEffect = VViewUtils.getTag(mDecorView, sVigourShadowLightBackground);
    }

    /**
     * 更新hover效果targets集合
     */
    public void updateHoverTargets() {
        findHoverEffectfromDecorView();
        // The update runs after the posted runnable plus a further 100 ms; removeExist drops any
        // pending update, so rapid calls collapse into one handler run.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                sendMsgDelay(mHandler.obtainMessage(MSG_WHAT_UPDATE_HOVER), true, 100);
            }
        });
    }

    /**
     * Targets are cleared from the old effect before the field is swapped, because
     * removeHoverTargets acts on whatever mHoverEffect holds. Passing null clears the targets, and
     * the following update may fetch the effect from the decor view again.
     */
    public void setHoverEffect(Object hoverEffectobj) {
        //清除hoverTargets
        removeHoverTargets();
        mHoverEffect = hoverEffectobj;
        //添加组件进新的mHoverEffect
        updateHoverTargets();
    }

    public Object getHoverEffect() {
        return mHoverEffect;
    }

    /**
     * 设置hover效果开启/关闭
     *
     * @param enable
     */
    public void setHoverEffectEnable(boolean enable) {
        // Calls with the unchanged value are ignored.
        if (hoverEffectEnable == enable) {
            return;
        }
        hoverEffectEnable = enable;
        if (hoverEffectEnable == false) {
            //清除hoverTargets
            removeHoverTargets();
        } else {
            //查找hoverManager
            findHoverEffectfromDecorView();
            //更新hoverTargets
            updateHoverTargets();
        }
    }

    /**
     * 移除hover
     */
    public void removeHoverTargets() {
        // With no effect, nothing is cleared and the cached lists keep their contents.
        if (null == mHoverEffect) {
            return;
        }
        // Emptying the caches makes the next handler run see a difference and register every
        // target again.
        mCurTargets.clear();
        mCurHeights.clear();
        mCurWidths.clear();
        VReflectionUtils.invokeMethod(mHoverEffect, "clearTargetsByParent", new Class[]{View.class}, new Object[]{mTrargetGroupView});
    }

    /**
     * Passed as the final int argument of addHoverTargets for every target.
     */
    private static final int HOVER_VIEW_RADIUS = 8;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_WHAT_UPDATE_HOVER == msg.what) {
                if (null != mHoverEffect) {
                    // Availability is checked again on delivery, since the toolbar may have been
                    // detached or hover disabled during the delay.
                    if (checkHoverAvaliable() == false) {
                        return;
                    }
                    //1. 获取新的hover场景以及targets以及widths以及heights
                    List<View> newTargets = new ArrayList<>();
                    List<Integer> newWidths = new ArrayList<>();
                    List<Integer> newHeights = new ArrayList<>();
                    Object sence = getHoverParams_sence(newTargets, newWidths, newHeights);
                    //2. 比较新的hover效果组件和当前hover效果组件列表有无变化如果有变化则删除重新增加如果无变化跳过
                    if (mCurTargets.equals(newTargets) == false ||
                            mCurWidths.equals(newWidths) == false ||
                            mCurHeights.equals(newHeights) == false) {
                        // If the scene class cannot be loaded, the update stops before any state
                        // changes, and the caches still hold the previous targets.
                        Class<?> SceneClass = forNameClass("com.vivo.widget.hover.base.Scene");
                        if (SceneClass == null) {
                            return;
                        }
                        // Order matters: old targets are cleared (which also empties the caches),
                        // the caches take the new lists, then targets are added, positions
                        // refreshed and the pointer reset.
                        removeHoverTargets();
                        VCollectionUtils.clearAndAddAll(mCurTargets, newTargets);
                        VCollectionUtils.clearAndAddAll(mCurWidths, newWidths);
                        VCollectionUtils.clearAndAddAll(mCurHeights, newHeights);
                        VReflectionUtils.invokeMethod(mHoverEffect, "addHoverTargets", new Class[]{List.class, View.class, SceneClass, List.class, List.class, int.class}, new Object[]{newTargets, mTrargetGroupView, sence, newWidths, newHeights, HOVER_VIEW_RADIUS});
                        VReflectionUtils.invokeMethod(mHoverEffect, "updateAllTargetsPosition", new Class[]{}, new Object[]{});
                        VReflectionUtils.invokeMethod(mHoverEffect, "resetPointer", new Class[]{boolean.class}, new Object[]{false});
                    }
                }
            }
        }
    };

    private static final int MSG_WHAT_UPDATE_HOVER = 255;

    //收集hover组件及其宽高，返回SegmentScene场景
    private Object getHoverParams_sence(List<View> targets, List<Integer> widths, List<Integer> heights) {
        // Targets are collected in a fixed order: navigation button, logo, each menu child, then
        // the edit layout's left and right buttons. A null internal toolbar or edit layout
        // contributes nothing.
        if (null != mVToolbarInternal) {
            //1. 顶部标题栏
            View navButtonView = mVToolbarInternal.getNavButtonView();
            addView2Targets(targets, widths, heights, navButtonView);
            View logoView = mVToolbarInternal.getLogoView();
            addView2Targets(targets, widths, heights, logoView);
            //2. 菜单栏
            VActionMenuViewInternal menuLayout = mVToolbarInternal.getMenuLayout();
            int count = menuLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View menuItemChild = menuLayout.getChildAt(i);
                addView2Targets(targets, widths, heights, menuItemChild);
            }
        }
        if (null != mVEditLayout) {
            View mLeftButton = mVEditLayout.getLeftButton();
            addView2Targets(targets, widths, heights, mLeftButton);
            View mRightButton = mVEditLayout.getRightButton();
            addView2Targets(targets, widths, heights, mRightButton);
        }
        // A new scene instance is created by reflection on every collection and handed to
        // addHoverTargets.
        return VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[]{}, new Object[]{});
    }

    /**
     * Null views are skipped, so the three lists stay the same length and aligned by index. Each
     * added view also gets the system arrow pointer icon. Sizes come from the last measure pass,
     * so a view not yet measured has a measured size of 0.
     */
    private static void addView2Targets(List<View> targets, List<Integer> widths, List<Integer> heights, View view) {
        if (null == view) {
            return;
        }
        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW));
        targets.add(view);
        widths.add(VResUtils.px2Dp(view.getMeasuredWidth()));
        heights.add(VResUtils.px2Dp(view.getMeasuredHeight()));
    }

    /**
     * Resource id used as the decor view tag key; 0 means not yet resolved.
     */
    private static int sVigourShadowLightBackground;

    /**
     * 延迟发送消息，removeExist为true时先移除同类型的待处理消息
     *
     * @param msg
     * @param removeExist
     * @param frameDelay
     */
    private void sendMsgDelay(Message msg, boolean removeExist, long frameDelay) {
        if (null == msg) {
            return;
        }
        // Removing pending messages with the same what keeps at most one update queued.
        if (removeExist) {
            mHandler.removeMessages(msg.what);
        }
        // frameDelay is in milliseconds.
        mHandler.sendMessageDelayed(msg, frameDelay);
    }

    /**
     * True only when the internal toolbar's responsive state reports device type 2, this manager
     * is enabled and the toolbar is attached to a window.
     */
    private boolean checkHoverAvaliable() {
        return (mVToolbarInternal.mResponsiveState != null && mVToolbarInternal.mResponsiveState.mDeviceType == 2)
                && hoverEffectEnable == true
                && mToolbar.isAttachedToWindow();
    }

    /**
     * Returns null instead of throwing when the lookup raises an Exception such as
     * ClassNotFoundException.
     */
    private Class<?> forNameClass(String classString) {
        Class<?> mSceneClass;
        try {
            mSceneClass = (Class<?>) Class.forName(classString);
        } catch (Exception e) {
            mSceneClass = null;
        }
        return mSceneClass;
    }
}

/*
 * Lays out toolbar menu items in a vertically centred horizontal row, keeps the children sorted by
 * each item's order value, and routes their taps to one OnMenuItemClickListener. Items come in
 * through creatMenuItem, which builds a standard menu view, or through addCustomView, which takes
 * a view from the caller. Both wrap the view in a VMenuItemImpl tied to the shared
 * VToolbarInternal and insert it with addMenuViewByOrder. startMenuAnimation plays an add or
 * remove animation on an item already in the row and waits for a posted pass when the item's width
 * is not known yet. The VToolbar decides whether children are invalidated again after each draw.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.listener.onMenuAnimationListener;

import java.util.List;

public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VActionMenuViewInternal";
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Handed to every VMenuItemImpl built here, so all items work against the same toolbar
     * implementation.
     */
    private final VToolbarInternal mVToolbarInternal;//VToolbar策略实现类
    /**
     * Checked on every child draw to decide whether that child is invalidated again.
     */
    private final VToolbar mVToolbar;

    /**
     * Passes no attributes and -1 for both style arguments, then gives the container a fixed view
     * id.
     */
    public VActionMenuViewInternal(Context context, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        this(context, null, -1, -1, vToolbar, vToolbarInternal);
        setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mVToolbarInternal = vToolbarInternal;
        mVToolbar = vToolbar;
        init();
        // Clipping is off so items that are scaled or moved by translationX during menu animations
        // can draw beyond this container's bounds.
        VViewUtils.setClipChildrenClipToPadding(this, false);
    }

    /**
     * VToolbar需要刷新子View绘制时，绘制后同步刷新子View
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first and then invalidated, which schedules another draw of it, so it
        // keeps redrawing for as long as the toolbar flag stays set.
        boolean isDrawnChild = super.drawChild(canvas, child, drawingTime);
        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return isDrawnChild;
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }


    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Makes this container the item's click listener, so taps reach mOnMenuItemClickListener
     * through onClick, and inserts the view in order with wrap-content width and height.
     */
    public VMenuItemImpl creatMenuItem(int groupId, int order, CharSequence title, int systemUIMode) {
        VMenuItemImpl menuItem = new VMenuItemImpl(getContext());
        menuItem.initVMenuView(groupId, order, title, mVToolbarInternal);
        menuItem.setGravity(Gravity.CENTER);
        menuItem.setMenuViewUIMode(systemUIMode);
        menuItem.setOnClickListener(this);
        if (VRomVersionUtils.isDomesticStyle(getContext())&&menuItem.getItemId()!=3873) {//国内风格下添加点击动画触摸监听
            VViewUtils.setClickAnimByTouchListener(menuItem.getVMenuView());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addMenuViewByOrder(menuItem.getVMenuView(), order, lp);
        return menuItem;
    }

    /**
     * 创建包含actionView的菜单项
     */
    public VMenuItemImpl addCustomView(int menuItemId, int order, View view) {
        // Unlike creatMenuItem, this uses the caller's view as it is, makes it fill the row
        // height, always adds the touch press animation and sets the UI mode to -1.
        VMenuItemImpl menuItem = new VMenuItemImpl(getContext());
        menuItem.initActionView(menuItemId, order, view, null, mVToolbarInternal);
        menuItem.setGravity(Gravity.CENTER);
        menuItem.setMenuViewUIMode(-1);
        // This container becomes the item's click listener only when the view has no click
        // listener of its own.
        if (!view.hasOnClickListeners()) {
            menuItem.setOnClickListener(this);
        }
        VViewUtils.setClickAnimByTouchListener(view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addMenuViewByOrder(view, order, lp);
        return menuItem;
    }

    /**
     * Scans the children from the end and inserts the view just after the last child whose item
     * order is not greater than the new order. For example, with orders [1,3,5], a new item of
     * order 3 goes in at index 2, after the existing 3. If no child qualifies, it goes to the
     * front.
     */
    private void addMenuViewByOrder(View view, int order, LinearLayout.LayoutParams lp) {
        int index = 0;
        for (int i = getChildCount(); i >= 0; i--) {
            // When i reaches 0 this asks for index -1, and ViewGroup.getChildAt answers that with
            // null, which ends the scan with insertion at index 0.
            View itemChild = getChildAt(i - 1);
            if (itemChild == null) {
                index = 0;
                break;
            } else {
                VMenuItemImpl menuItemImpl = VToolbarUtils.getMenuItemImpl(itemChild);
                // Children that do not resolve to a menu item are passed over, and an equal order
                // places the new view after the existing one.
                if (menuItemImpl != null && menuItemImpl.getOrder() <= order) {
                    index = i;
                    break;
                }
            }
        }
        addView(view, index, lp);
    }

    @Override
    public void onClick(View v) {
        // Taps on views that map to no menu item, or taps before a listener is set, are dropped;
        // the listener's boolean result is not used.
        VMenuItemImpl menuItem = VToolbarUtils.getMenuItemImpl(v);
        if (mOnMenuItemClickListener != null && menuItem != null) {
            mOnMenuItemClickListener.onMenuItemClick(menuItem);
        }
    }

    /** 根据菜单id移除对应的菜单项 */
    public boolean removeMenuItem(int menuId) {
        // Returns false and changes nothing when no child matches the given id.
        View itemView = VToolbarUtils.getMenuItemView(VActionMenuViewInternal.this, menuId);
        if (itemView == null) {
            return false;
        }
        VActionMenuViewInternal.this.removeView(itemView);
        return true;
    }

    public void loadVToolbarColorFromAttrs(TypedArray a, boolean isNeedRefresh) {
        // Only direct children that are VMenuItemView are recoloured; custom action views and
        // other children are left unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VMenuItemView) {
                VMenuItemView menuItemView = (VMenuItemView) child;
                menuItemView.loadVToolbarColorFromAttrs(a, isNeedRefresh);
            }
        }
    }

    /**
     * 对菜单项执行添加/移除动画，未测得宽度时等布局完成后再执行
     */
    public void startMenuAnimation(VMenuItemImpl vMenuItem, boolean isAddView, int animType, onMenuAnimationListener listener) {
        View vmenuview = vMenuItem.getMenuViewMergeActionView();
        // A missing view or animType -256 skips the animation and reports onAnimationEnd(null) at
        // once, so listeners must accept a null animator.
        if (vmenuview != null && animType != -256) {
            int widthHeight[] = VViewUtils.getViewMeasureWidthHeight(vmenuview, 0, 0);
            // A zero measured width means the view has not been sized yet. Posting defers the
            // animation to a later message on this view's queue and reads the view's width at that
            // point instead.
            if (widthHeight[0] > 0) {
                startMenuAnimationInternal(vMenuItem, isAddView, animType, widthHeight, listener);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        int widthHeight[] = VViewUtils.getViewWidthHeight(vmenuview);
                        startMenuAnimationInternal(vMenuItem, isAddView, animType, widthHeight, listener);
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    private void startMenuAnimationInternal(VMenuItemImpl vMenuItem, boolean isAddView, int animType, int[] widthHeight, onMenuAnimationListener listener) {
        // Read again because the posted path may run after the item's view has been dropped.
        View menuItemView = vMenuItem.getMenuViewMergeActionView();
        if (menuItemView == null) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Only animType 1 animates; any other value reports the end immediately with a null
        // animator.
        switch (animType) {
            case 1:
                //透明度动画
                float transparent[];
                // An added item fades and grows from 0 to full alpha and scale; a removed item
                // runs the same 300 ms curve in reverse.
                if (isAddView) {
                    transparent = new float[]{0f, 1f};
                } else {
                    transparent = new float[]{1f, 0f};
                }
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuItemView, "alpha", transparent);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(menuItemView, "scaleX", transparent);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(menuItemView, "scaleY", transparent);
                AnimatorSet transparentAnimator = new AnimatorSet();
                transparentAnimator.setDuration(300);
                transparentAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                transparentAnimator.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);

                //位移动画
                int width = widthHeight[0];
                // The items returned by getLeftMenuList are shifted by the item's width. On add
                // they start width pixels to the right and slide back to 0; on remove they slide
                // from 0 to width. With a 48 px item, they travel 48 px.
                float transxy[];
                if (isAddView) {
                    transxy = new float[]{width, 0f};
                } else {
                    transxy = new float[]{0f, width};
                }
                List<VMenuItemImpl> leftMenuItems = VToolbarUtils.getLeftMenuList(this, vMenuItem);
                for (VMenuItemImpl itemImpl : leftMenuItems) {
                    // Each playTogether call adds to the same set, so the neighbours' moves share
                    // the item's start time, duration and interpolator.
                    transparentAnimator.playTogether(ObjectAnimator.ofFloat(itemImpl.getMenuViewMergeActionView(), "translationX", transxy));
                }

                transparentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Resets the neighbours' translations so they rest at their layout
                        // positions before the caller hears that the animation has ended.
                        for (int i = 0; i < leftMenuItems.size(); i++) {
                            VMenuItemImpl itemImpl = VCollectionUtils.getItem(leftMenuItems, i);
                            if (itemImpl != null) {
                                View itemView = itemImpl.getMenuViewMergeActionView();
                                if (itemView != null) {
                                    VViewUtils.setTranslationX(itemView, 0f);
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationCancel(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });
                transparentAnimator.start();
                break;
            default:
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                break;


        }
    }

    /**
     * Receives the MenuItem of a tapped entry; this container ignores the returned boolean.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}

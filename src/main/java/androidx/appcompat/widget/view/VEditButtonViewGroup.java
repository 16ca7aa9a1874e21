/*
 * A toolbar container that holds one VEditLayoutButton child and forwards styling, text, icon and
 * loading-animation calls to it. createChildView builds the child, stores it in mChildView and
 * adds it centred vertically at wrap-content size. Most forwarding methods dereference mChildView
 * without a check, so createChildView must run first; setFontLimitedLevel, getImageDrawable and
 * setChildViewMaxWidth return early instead. Child margins come from a padding Rect computed once
 * from the toolbar and cached.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VEditLayoutButton;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

/**
 * 右边文字按钮的父容器组件
 */
public class VEditButtonViewGroup extends VToolbarFrameLayoutMergVCheckBox<VEditLayoutButton> {

    /**
     * Filled on the first getCurChildPaddingRelative call and returned unchanged afterwards, so
     * later toolbar changes do not alter it.
     */
    private Rect originPaddingRect = null;//对应布局内边距

    public VEditButtonViewGroup(Context context, VToolbar mVToolbar) {
        super(context, mVToolbar, R.attr.vToolBarEditButtonStyle,0);

    }

    public Rect getCurChildPaddingRelative() {
        if (originPaddingRect != null) {
            return originPaddingRect;
        }
        // Copies the toolbar's edit-button padding, already in pixels, into a Rect owned by this
        // view.
        originPaddingRect = new Rect(VToolbarUtils.romMergeMenuView_PaddingPx_edit(this.mVToolbar));//转像素px
        return originPaddingRect;
    }

    /**
     * Sum of the horizontal padding only; for example, left 16 and right 12 gives 28.
     */
    public int getCurChildPaddingStartEndCount() {
        Rect rect =  getCurChildPaddingRelative();
        return rect.left + rect.right;
    }

    @Override
    public FrameLayout.LayoutParams getChildViewLayoutPrams(View childView) {
        ViewGroup.LayoutParams vLayoutParams = this.getLayoutParams();
        // The child takes this container's own width and height, so this view must already have
        // layout params when this is called.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vLayoutParams.width,vLayoutParams.height);
        layoutParams.gravity = Gravity.CENTER;
        // Modes 1 and 2 apply the same cached left and right values as start and end margins; any
        // other mode leaves the margins at zero.
        if (mViewGroupUIMode == 1) {
            Rect rect =  getCurChildPaddingRelative();
            layoutParams.setMarginStart(rect.left);
            layoutParams.setMarginEnd(rect.right);
        } else if (mViewGroupUIMode == 2) {
            Rect rect =  getCurChildPaddingRelative();
            layoutParams.setMarginStart(rect.left);
            layoutParams.setMarginEnd(rect.right);
        }
        return layoutParams;
    }

    @Override
    public VEditLayoutButton createChildView() {
        // Uses the same style attribute as the container and passes the toolbar so the button can
        // read its settings.
        mChildView = new VEditLayoutButton(mContext, null, R.attr.vToolBarEditButtonStyle,0,mVToolbar);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mChildView,layoutParams);
        return mChildView;
    }

    @Override
    public int getPaddingLeft() {
        int intrinsicWidth = super.getPaddingLeft();
        return intrinsicWidth;
    }

    /**
     * 设置文字按钮样式设置接口
     * @param buttonBackground 背景
     * @param minWidth 最小宽度限制
     * @param minHeight 最小高度限制
     * @param paddingStart 起始侧偏移
     * @param paddingEnd 结束侧偏移
     */
    public void setButtonStyle(int buttonBackground, int minWidth, int minHeight, int paddingStart,
                               int paddingEnd){
        mChildView.setButtonBackground(buttonBackground);
        mChildView.setGravity(Gravity.CENTER);
        // Child padding is cleared so that only the sizes and translation set below position the
        // button.
        mChildView.setPaddingRelative(0,0,0,0);
        // A value of -1 or less leaves that setting untouched. Sizes are in dp and the minimum is
        // lowered before the fixed size is set; for example, a 64 px minimum and a 40 dp request
        // at density 1 give 40 px.
        if(minWidth > -1){
            VViewUtils.setMinimumWidth(mChildView,Math.min(mChildView.getMinimumWidth(),VPixelUtils.dp2Px(minWidth)));
            mChildView.setWidth(VPixelUtils.dp2Px(minWidth));
        }
        if(minHeight > -1){
            VViewUtils.setMinimumHeight(mChildView,Math.min(mChildView.getMinimumHeight(),VPixelUtils.dp2Px(minHeight)));
            mChildView.setHeight(VPixelUtils.dp2Px(minHeight));
        }
        if(paddingStart > -1){
            // A start offset zeroes this container's start padding and shifts the child by a
            // positive translationX.
            setPaddingRelative(0, getPaddingTop(),getPaddingEnd(), getPaddingBottom());
            mChildView.setTranslationX(VPixelUtils.dp2Px(paddingStart));
        }
        if(paddingEnd > -1){
            // If both offsets are given, both paddings are zeroed and this negative translation
            // replaces the one set for paddingStart.
            setPaddingRelative(getPaddingStart(), getPaddingTop(),0, getPaddingBottom());
            mChildView.setTranslationX(-VPixelUtils.dp2Px(paddingEnd));
        }
    }

    /**
     * 按钮加载时的宽度
     */
    public void setButtonLoadingDrawableWidth(int drawableSize) {
        mChildView.setImageDrawableWidth(drawableSize);
    }

    /**
     * 按钮加载时的高度
     */
    public void setRightButtonLoadingDrawableHeight(int drawableSize) {
        mChildView.setImageDrawableHeight(drawableSize);
    }

    /**
     * 开启加载
     *
     * @param drawable drawable
     */
    public void startRightButtonLoading(Drawable drawable) {
        // The loading flag is set in every case. If the same drawable is already shown, a null
        // drawable stops here; otherwise the text is cleared and the animation restarted. A
        // different drawable is swapped in with an animation.
        mChildView.setIsStartLoading(true);
        if (mChildView.getImageDrawable() == drawable) {
            if (drawable == null) {
                return;
            }
            mChildView.setButtonText("", true);
            restartButtonLoading();
        } else {
            mChildView.setImageDrawableByAnim(drawable);
        }
    }

    /**
     * 停止加载
     */
    public void stopButtonLoading() {
        mChildView.stopDrawableLoading();
    }

    /**
     * 重启加载
     */
    public void restartButtonLoading(){
        mChildView.restartDrawableAnimationRunning();
    }

    /**
     * 判断是否正在加载
     * @return 是否正在加载
     */
    public boolean isButtonLoading(){
        return mChildView.isDrawableAnimationRunning();
    }

    /**
     * 加载完毕
     */
    public void finishButtonLoading(CharSequence charSequence) {
        mChildView.setTextByAnim(charSequence);
    }

    /**
     * 设置字体颜色
     */
    public void setButtonTextColor(ColorStateList textColor, boolean applyNow) {
        mChildView.setButtonTextColor(textColor, applyNow);
    }

    /**
     * 设置图标颜色
     */
    public void setButtonIconColor(ColorStateList iconColor) {
        mChildView.setButtonIconColor(iconColor);
    }

    public void setFontLimitedLevel(int level){
        if(mChildView == null){
            return;
        }
        mChildView.setFontLimitedLevel(level);
    };
    /**
     * 获取文本内容
     */
    public CharSequence getButtonText(){
        return mChildView.getText();
    }

    /**
     * 设置VTextButton主题样式
     *
     * @param vtb_appearance 传入的样式
     */
    public void setButtonAppearance(int vtb_appearance) {
        mChildView.setButtonAppearance(vtb_appearance);
    }

    /**
     * 设置按钮背景
     *
     */
    public void setButtonBackground(int buttonBackground) {
        mChildView.setButtonBackground(buttonBackground);
    }

    public void setEditButtonMarqueeCount(int editButtonMarqueeCount) {
        mChildView.setEditButtonMarqueeCount(editButtonMarqueeCount);
    }

    /**
     * 传入自定义资源，请使用 图标的资源ID.
     */

    public void setBtnIcon(int resId) {
        // Both the container and the child are hidden when the resolved id is not available, but
        // the child is given the original resId, not the resolved value.
        int value = VToolBarDefaultIcon.getInternalResource(resId, this.mContext, this.mVToolbar.getRomVersion(), resId);
        VViewUtils.setVisibility(this,VResUtils.isAvailableResId(value)?View.VISIBLE: View.GONE);
        VViewUtils.setVisibility(this.mChildView,VResUtils.isAvailableResId(value)?View.VISIBLE: View.GONE);
        this.mChildView.setImageDrawable(resId);
    }
    /**
     * 设置文字
     */
    public void setButtonText(CharSequence text, boolean isAnim) {
        // String.valueOf turns a null text into the string "null", so null counts as non-empty and
        // leaves the child visible.
        boolean empty = VStringUtils.isEmpty(String.valueOf(text));
        VViewUtils.setVisibility(mChildView, empty?View.GONE: View.VISIBLE);
        mChildView.setButtonText(text, isAnim);
    }

    public int getEditBtnViewUIMode() {
        return this.mChildView.getCurMenuViewUIMode();
    }

    /**
     * 根据当前vToolBar的样式设置
     *
     */
    public void setCurMenuViewUIMode(int uiMode) {
        this.mChildView.setCurMenuViewUIMode(uiMode);
    }

    public void setChildViewMaxWidth(int setMaxWidth) {
        // Also returns early when no child has been created, because null is never an instance of
        // any type.
        if(!(mChildView instanceof VEditLayoutButton)){return;}
        VViewUtils.setMaxWidth((VEditLayoutButton) mChildView,setMaxWidth);
    }

    public Drawable getImageDrawable() {
        if (mChildView == null) {
            return null;
        }
        return mChildView.getImageDrawable();
    }

}

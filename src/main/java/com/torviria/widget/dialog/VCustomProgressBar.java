/*
 * Supplies the progress view for a dialog by building a VProgressBar in one of three styles chosen
 * by an integer type, then forwards each styling and animation call to that bar. The constructor
 * passes the type to the base class and afterwards takes the base's mView as the bar, so the
 * overrides act on whatever view the base class holds. Every forwarding method does nothing while
 * no bar is held.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.progress.VProgressBar;

class VCustomProgressBar extends CustomProgressBar {

    private VProgressBar mVProgressBar;

    public VCustomProgressBar(Context context, int type) {
        super(context, type);
        // Casting the base class's view throws ClassCastException if mView is not a VProgressBar,
        // and leaves the field null if mView is null, in which case each forwarding method below
        // does nothing.
        mVProgressBar = (VProgressBar) mView;
    }

    @Override
    protected View initProgressBar(Context context, int type) {
        // Type 1 builds a bar from the theme's horizontal progress style, type 0 a default bar,
        // type 2 a bar with a fixed library style; any other type builds nothing and returns the
        // field as it already stands.
        switch (type) {
            case 1:
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(android.R.attr.progressBarStyleHorizontal, typedValue, true);
                // If the theme defines no horizontal progress style the resolved id stays 0, no
                // bar is built, and the method returns the field unchanged, possibly null.
                if (typedValue.resourceId != 0) {
                    mVProgressBar = new VProgressBar(context,null,0,typedValue.resourceId);
                    mVProgressBar.setIndeterminate(false);
                    mVProgressBar.setProgress(0);
                }
                break;
            case 0:
                mVProgressBar = new VProgressBar(context);
                // The indicator size is replaced with 44 dp converted to pixels only when
                // VDialogUtils reports overseas and isUpperVos7 returns false.
                if(VDialogUtils.isOverseas()&&!VDialogUtils.isUpperVos7(mContext)){
                    mVProgressBar.setIndicatorSize(VResUtils.dp2Px(44));
                }
                break;
            case 2:
                mVProgressBar = new VProgressBar(context,null,0, com.torviria.widget.components.R.style.TorviRia_VProgressBar_Horizontal_Rom13_5);
                // Both horizontal variants start at progress 0; the type 0 bar gets no initial
                // progress here.
                mVProgressBar.setProgress(0);
                break;
            default:
                break;
        }
        return mVProgressBar;
    }

    @Override
    public void openRepeat(Context context, int progress) {
        if(mVProgressBar != null){
            mVProgressBar.openRepeat(context, progress);
        }
    }

    @Override
    public void closeRepeat() {
        if(mVProgressBar != null){
            mVProgressBar.closeRepeat();
        }
    }

    @Override
    public void setProgressDrawableAlternative() {
        if(mVProgressBar != null){
            mVProgressBar.setProgressDrawableAlternative();
        }
    }

    @Override
    public void enableFollowSystemColor(boolean isFollow) {
        if(mVProgressBar != null){
            mVProgressBar.enableFollowSystemColor(isFollow);
        }
    }

    @Override
    public void setAdaptNightMode(boolean adaptNightMode) {
        if(mVProgressBar != null){
            mVProgressBar.setAdaptNightMode(adaptNightMode);
        }
    }

    @Override
    public void setLoaingColor(int bgColor, int progressColor){
        if(mVProgressBar != null){
            mVProgressBar.setLoaingColor(bgColor, progressColor);
        }
    }

    /**
     * 设置进度条状态
     * @param indeterminate 是否开启无限循环效果
     */
    @Override
    public void setIndeterminate(boolean indeterminate){
        if(mVProgressBar != null){
            mVProgressBar.setIndeterminate(indeterminate);
        }
    }


    /**
     * 进度条粗细
     * @param trackThickness 进度条的粗细
     */
    @Override
    public void setTrackThickness(int trackThickness){
        if(mVProgressBar != null){
            mVProgressBar.setTrackThickness(trackThickness);
        }
    }

    /**
     * 设置进度条的圆角半径
     * @param trackCornerRadius 圆角半径px
     */
    @Override
    public void setTrackCornerRadius(int trackCornerRadius){
        if(mVProgressBar != null){
            mVProgressBar.setTrackCornerRadius(trackCornerRadius);
        }
    }

    @Override
    public void setIndicatorSize(int indicatorSize) {
        if(mVProgressBar != null){
            mVProgressBar.setIndicatorSize(indicatorSize);
        }
    }
}

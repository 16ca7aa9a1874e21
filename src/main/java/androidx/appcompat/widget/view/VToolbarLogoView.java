/*
 * Shows the toolbar logo and shrinks it as the toolbar collapses by scaling the drawn image
 * through an image matrix. A VCollapseItem wraps this view and gets its expanded and collapsed
 * sizes from VToolbarUtils at construction. getCollapsingItem hands that item to the collapse
 * logic, and collapsingOthers then applies its current interpolated scale.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseCallback;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;

/**
 * description: VToobar的logo图标控件
 */
public class VToolbarLogoView extends ImageView implements VCollapseCallback {
    private VCollapseItem mCollapsingItem = new VCollapseItem();
    private VToolbar mVToolbar;
    private Matrix mDrawMatrix = null;

    /**
     * Copied into the collapse item at init and on every getCollapsingItem call, so the setter's
     * value survives later collapse passes.
     */
    private boolean isLogoCollapsingScaleEnable = true;

    public VToolbarLogoView(Context context, VToolbar vToolbar) {
        super(context);
        mVToolbar = vToolbar;
        initCollapsedItem();
    }

    private void initCollapsedItem() {
        mCollapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(mVToolbar, mCollapsingItem);
        VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(mVToolbar, mCollapsingItem);
        mCollapsingItem.setCollapsingEnable(isLogoCollapsingScaleEnable);
        mCollapsingItem.setCollapseDirection(0);
    }

    @Override
    public VCollapseItem getCollapsingItem(float realRadio, int direction) {
        // Direction and the enabled flag are refreshed each time the item is requested.
        mCollapsingItem.setCollapseState(direction);
        mCollapsingItem.setCollapsingEnable(isLogoCollapsingScaleEnable);
        return mCollapsingItem;
    }

    @Override
    public void collapsingOthers(float realRadio, int direction) {
        updateIconWidthHeight();
    }

    /**
     * description:设置icon缩放状态
     *
     * @param enable：true-允许缩放,false-不缩放
     */
    public void setLogoCollapsingScaleEnable(boolean enable) {
        isLogoCollapsingScaleEnable = enable;
        if (this.mCollapsingItem == null) {
            return;
        }
        mCollapsingItem.setCollapsingEnable(enable);
    }

    private void updateIconWidthHeight() {
        float[] scaleXYRadio = new float[]{1.0F, 1.0F};
        if (mCollapsingItem == null || mCollapsingItem.getView() == null) {
            return;
        }
        // One matrix is created lazily and reused on every pass.
        if (mDrawMatrix == null) {
            mDrawMatrix = new Matrix();
        }
        //宽高采用一致的缩放比例
        scaleXYRadio[0] = mCollapsingItem.getLerpIconSizeScaleRadio();
        scaleXYRadio[1] = scaleXYRadio[0];
        float[] noScalePivotXY = mCollapsingItem.getPivotXY();
        // Scales about the item's pivot. With ratio 0.8 and pivot (24, 24), the image origin (0,
        // 0) maps to 24 + 0.8 × (0 − 24) = 4.8 on each axis.
        mDrawMatrix.setScale(scaleXYRadio[0], scaleXYRadio[1], noScalePivotXY[0], noScalePivotXY[1]);
        this.setImageMatrix(mDrawMatrix);
    }
}

/*
 * Single-line subtitle text view for a toolbar that ends with an ellipsis and takes part in the
 * toolbar's collapse animation through one shared collapse item. The constructor sets up that
 * item. The collapse framework then calls getCollapsingItem with a state and collapsingOthers with
 * a fraction. When alpha collapsing is off, the subtitle is shifted vertically, guided by the
 * title's text-size scale. Otherwise it toggles visibility and drives the item's text alpha.
 * Measured height is forced to the font's full top-to-bottom extent.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseCallback;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;

public class VToolbarSubTitleView extends VFontLimitedTextView implements VCollapseCallback {
    private static final String TAG = "VToolbarSubTitleView";
    private VToolbar mVToolbar;
    private boolean mCanUseLandStyle;
    private VCollapseItem mCollapsingItem;

    public VToolbarSubTitleView(Context context, VToolbar toolbar) {
        super(context);
        mCollapsingItem = new VCollapseItem();
        setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
        this.mVToolbar = toolbar;
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);

        // Must run after mVToolbar is assigned, because the text-size setup in initCollapsedItem
        // reads the toolbar.
        initCollapsedItem();
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // A zero resource id is ignored, so the current appearance stays instead of being passed
        // to the framework.
        if (resid == 0) {
            return;
        }
        super.setTextAppearance(context, resid);
    }

    /**
     * !@desp 使用字体的完整高度作为测量高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TextPaint textPaint = getPaint();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Height is the rounded span from font top to font bottom plus vertical padding; e.g. top
        // -30.2 and bottom 8.1 give 38.3, rounded to 38, plus padding.
        int measuredHeight = getPaddingTop() + getPaddingBottom()
                + Math.round(fontMetrics.bottom - fontMetrics.top);
        // Overrides the measurement only when it differs, which keeps the width from
        // super.onMeasure.
        if (getMeasuredHeight() != measuredHeight) {
            setMeasuredDimension(getMeasuredWidth(), measuredHeight);
        }
    }

    //初始化属性
    private void initCollapsedItem() {
        mCollapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_subTitleView_textSize(mVToolbar, mCollapsingItem);
        //开启收折，但不改变字号
        mCollapsingItem.setCollapsingEnable(true);
        mCollapsingItem.setCollapseTextSizeEnable(false);
        mCollapsingItem.setCollapseDirection(0);
    }

    @Override
    protected VCollapseTextViewLayout createWrapperLayout(Layout layout) {
        // Passes the same collapse item to the layout wrapper, so the layout and this view read
        // the same collapse settings.
        return new VCollapseTextViewLayout(layout, this, mCollapsingItem);
    }

    @Override
    public VCollapseItem getCollapsingItem(float percentF, int collapseState) {
        // Records the state on the shared item and returns that same instance each time, not a
        // copy.
        mCollapsingItem.setCollapseState(collapseState);
        return mCollapsingItem;
    }

    /**
     * When set, the alpha branch of collapsingOthers keeps the view visible and stops updating the
     * item's text alpha.
     */
    public void setUseLandStyle(boolean canUseLandStyle) {
        this.mCanUseLandStyle = canUseLandStyle;
    }

    @Override
    public void collapsingOthers(float percentF, int collapseState) {
        if(!mCollapsingItem.isCollapseTextAlphaEnable()){
            //当透明开关不可用时，通过位移处理收折
            VToolbarTitleView titleView = (VToolbarTitleView) ((VToolbar) mVToolbar).getTitleTextView();
            if (titleView == null) {
                setTranslationY(0);
                return;
            }
            VCollapseItem lerpCollapsingItem = titleView.getCollapsingItem();
            if(percentF==-1){
                setTranslationY(0);
            }else if(percentF==0){
                setTranslationY(0);
            }else if(lerpCollapsingItem.getLerpTextSizeScaleRadio()>=1){
                setTranslationY(0);
            }else if(percentF>0){
                setTranslationY(0);
            }else if(percentF<0){
                // Offset scales linearly with the negative fraction; e.g. an offset of 20 at
                // percentF -0.5 gives -10.
                float translationY = mCollapsingItem.getSubTitleTextOffsetY() * percentF;
                setTranslationY(translationY);
                // Logs the inputs and the applied translation only when the collapse debug flag is
                // on.
                if(VCollapseUtils.DEBUG_LOG){
                    StringBuffer sb = new StringBuffer();
                    sb.append("percentF  = "+percentF+";");
                    sb.append("getSubTitleTextOffsetY  = "+mCollapsingItem.getSubTitleTextOffsetY()+";");
                    sb.append("translationY  = "+translationY+";");
                    sb.append("getTranslationY  = "+getTranslationY()+";");
                    VLogUtils.e(TAG, "collapsingOthers: sb = " + sb);
                }
            }
        }else{
            // Hidden only at percentF -1 (or below) without land style; view alpha is reset to 1
            // whenever shown.
            if (percentF > -1 || mCanUseLandStyle) {
                setVisibility(VISIBLE);
                setAlpha(1);
            } else {
                setVisibility(GONE);
            }
            if(!mCanUseLandStyle){
                // Maps the fraction to alpha; e.g. -0.25 gives 0.75, -1 gives 0 and 0 gives 1.
                mCollapsingItem.setCollapseTextAlpha(percentF + 1);
            }
        }
    }
    //收折属性
    public VCollapseItem getCollapsingItem() {
        return mCollapsingItem;
    }
}

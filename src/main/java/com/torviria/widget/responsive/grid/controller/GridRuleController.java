/*
 * Turns a GridRule into the current breakpoint for one view. bindGridRule stores the rule and
 * chooses a layout adapter from its adapter name; it must run before filterBreakPoint, which
 * otherwise returns false. Each filterBreakPoint pass measures the window or a reference component
 * in dp and takes the first GridOp whose breakpoint value is at least that width. It then asks the
 * adapter for a grid layout at that width. The rule's listeners are called when the chosen op's
 * value differs from the last one reported, or when a refresh is forced.
 */
package com.torviria.widget.responsive.grid.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.GridSystem;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.adapter.ILayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.IndentLayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.PermutLayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.SpringLayoutAdapter;
import com.torviria.widget.responsive.grid.option.GridOp;

public class GridRuleController implements IGridRule {
    private GridRule mGridRule;
    /**
     * Width in dp at the context's current density, used for layout; a pass whose resetWidth
     * equals this stored value is skipped entirely.
     */
    private int mWidth;
    private float mDefaultDensity;
    /**
     * Width in dp at the default display density, used only to pick the GridOp. For example, 1080
     * px at a current density of 3.0 gives mWidth 360, while a default of 440 dpi (2.75) gives 393
     * here.
     */
    private int mWidthFilterOp;
    /**
     * Value of the last op reported to listeners; -1 until the first report.
     */
    private int mLastValue = -1;
    private ILayoutAdapter mILayoutAdapter;
    private View mView;
    private Context mContext;

    public GridRuleController(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        mGridRule = gridRule;
        // A switch on a String throws NullPointerException when getAdapter() is null; an unknown
        // name falls back to spring, as the SPRING case does.
        switch (mGridRule.getAdapter()) {
            case GridRule.Adapter.INDENT:
                mILayoutAdapter = new IndentLayoutAdapter();
                break;
            case GridRule.Adapter.PERMUT:
                mILayoutAdapter = new PermutLayoutAdapter();
                break;
            case GridRule.Adapter.SPRING:
                mILayoutAdapter = new SpringLayoutAdapter();
                break;
            default:
                mILayoutAdapter = new SpringLayoutAdapter();
                break;
        }
    }

    @Override
    public GridRule getGridRule() {
        return mGridRule;
    }

    /**
     * @param responsiveState 屏幕信息
     * @param isClear         是否强制通知断点变化
     * @return 是否触发了改变
     */
    public boolean filterBreakPoint(int resetWidth, Configuration configuration, ResponsiveState responsiveState, Object viewConfig, boolean isClear) {
        boolean isUpdateUI = false;
        if (mGridRule != null && mWidth != resetWidth && responsiveState != null) {
            // Converts a density dpi value into a scale factor, e.g. 480 dpi gives 3.0. An unknown
            // dpi (-1 when it cannot be read) falls back to the system density, as GridSystem.dp2Px does.
            int defaultDpi = GridSystem.getDefaultDisplayDensity();
            mDefaultDensity = defaultDpi >= DisplayMetrics.DENSITY_DEFAULT ? defaultDpi / (float) DisplayMetrics.DENSITY_DEFAULT : Resources.getSystem().getDisplayMetrics().density;
            // When resetWidth does not match the sentinel for the rule's reference, neither width
            // is updated, and the op is picked from the previous pass's width.
            if (resetWidth == GridRule.WINDOW_DEFAULT_WIDTH && TextUtils.equals(mGridRule.getReference(), GridRule.Reference.WINDOW)) {
                mWidth = Math.round(responsiveState.getWindowWidth() / mContext.getResources().getDisplayMetrics().density);//转换为dp
                mWidthFilterOp = Math.round(responsiveState.getWindowWidth() / mDefaultDensity);//转换为dp
            } else if (resetWidth == GridRule.COMPONENT_DEFAULT_WIDTH && TextUtils.equals(mGridRule.getReference(), GridRule.Reference.COMPONENT)) {
                int width = 0;
                int paddingEnd = 0;
                try {
                    // Usable width excludes both paddings; for example, a 1200 px view with 40 px
                    // start and end padding at density 2.0 gives mWidth 560.
                    width = mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getWidth() - mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getPaddingStart();
                    paddingEnd = mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getPaddingEnd();
                } catch (Exception e) {
                    Activity activity = VViewUtils.getActivityFromContext(mView.getContext());
                    VLogUtils.d("filterBreakPoint: " + e.getMessage() + " activity" + activity);
                    if (activity == null) {
                        return isUpdateUI;
                    }
                    width = activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getWidth() - activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getPaddingStart();
                    paddingEnd = activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getPaddingEnd();
                }

                mWidth = Math.round((width - paddingEnd) / mContext.getResources().getDisplayMetrics().density);//转换为dp
                mWidthFilterOp = Math.round((width - paddingEnd) / mDefaultDensity);//转换为dp
            }

            GridOp result = filterGridOp(mWidthFilterOp);
            // A zero width, as from a view not yet laid out, gives no layout and no notification.
            if (result != null && mWidth > 0) {
                result.setBreakPoint(result.getBreakPoint().setAdapter(mGridRule.getAdapter()).setReference(mGridRule.getReference()));
                // Layout is recomputed on every pass that finds an op, even when the listeners are
                // not called.
                result.setGridLayout(mWidth, mILayoutAdapter.applyGridLayout(mWidth, result.getBreakPoint()));
                VLogUtils.d("mLastValue=" + mLastValue + " result.getValue()=" + result.getValue() + " mWidth=" + mWidth + " mWidthFilterOp=" + mWidthFilterOp);
                // isClear forces a notification even when the value is unchanged.
                if (mLastValue != result.getValue() || isClear) {
                    mLastValue = result.getValue();
                    mGridRule.onBreakPointChange(result);
                    isUpdateUI = true;
                }
            }

        }
        return isUpdateUI;
    }

    @Override
    public boolean filterBreakPoint(int resetWidth, Configuration configuration, ResponsiveState responsiveState, Object viewConfig) {
        // Same pass without forcing a notification.
        return filterBreakPoint(resetWidth, configuration, responsiveState, viewConfig, false);
    }

    // 返回第一个断点值不小于给定宽度的GridOp
    private GridOp filterGridOp(int width) {
        for (GridOp gridOp : mGridRule.getGridOps()) {
            if (width <= gridOp.getBreakPoint().getValue()) {
                return gridOp;
            }
        }
        return null;
    }
}

/*
 * Gives each adapter position a column span for the responsive grid, with 2 as the default. If the
 * adapter supplies per-position grid rules, the span comes from the rule option whose breakpoint
 * level matches the RecyclerView's current grid option. Otherwise every position uses the current
 * option's child span.
 */
package com.torviria.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.util.Iterator;

public class VGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private static final String TAG = "VGridSpanSizeLookup";

    private VRecyclerView recyclerView;

    public VGridSpanSizeLookup(VRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Override
    public int getSpanSize(int position) {
        float spanSize = 2f;
        GridOp gridOp = null;

        if(recyclerView.getAdapter() instanceof IGridRuleAdapter){
            GridRule gridRule = ((IGridRuleAdapter)recyclerView.getAdapter()).getGridRule(position);
            VLogUtils.d(TAG, "nowGridOp:" + this.recyclerView.getCurGridOp());
            // Without a current option or rule options, nothing can match and the position falls
            // back to 2.
            if(this.recyclerView.getCurGridOp() != null && gridRule.getGridOps() != null){
                int currentLevel = this.recyclerView.getCurGridOp().getBreakPoint().getLevel();
                VLogUtils.d(TAG, "nowGridOp currentLevel = " + currentLevel);
                for (GridOp op : gridRule.getGridOps()){
                    // The first option at the current level wins; later options at the same level
                    // are ignored.
                    if(op.getBreakPoint().getLevel() == currentLevel){
                        gridOp = op;
                        break;
                    }
                }
            }

            VLogUtils.d(TAG, "nowGridOp = " + gridOp + ", position = " + position + ", gridRule = " + gridRule);
            if(gridOp == null){
                return 2;
            }
            spanSize = gridOp.getGridPair().getSpan();
        }else{
            gridOp = this.recyclerView.getCurGridOp();
            VLogUtils.d(TAG, "gridOp = " + gridOp);
            if(gridOp == null){
                return 2;
            }
            VLogUtils.d(TAG, "nowGridOp = " + gridOp.getGridChild().getChildSpan());
            spanSize = gridOp.getGridChild().getChildSpan();
        }
        // The float span is truncated, so 2.9 becomes 2.
        return (int) spanSize;
    }
}

/*
 * Sets left and right gaps for grid items so that columns are separated by spacing pixels. For a
 * GridLayoutManager, each item's share comes from its span index and span size, mirrored for
 * right-to-left parents, and edgeSpaceValid also puts spacing on the outer edges. Staggered grids
 * get spacing on both sides, and other layout managers leave outRect untouched.
 */
package com.torviria.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final boolean edgeSpaceValid;

    public VGridSpacingItemDecoration(int spanCount, int spacing, boolean edgeSpaceValid) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpaceValid = edgeSpaceValid;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            final int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount());
            final boolean isRtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;
            // With spanCount 4 and spacing 16, span 0 gets 16 on its start side and 4 on its end
            // side, and span 1 gets 12 and 8, so each inner gap adds up to 16 (for example 4 +
            // 12).
            if(edgeSpaceValid){
                if(isRtl){
                    outRect.right = spacing - spanIndex * spacing / spanCount;
                    outRect.left = (spanIndex + spanSize) * spacing / spanCount;
                }else{
                    outRect.left = spacing - spanIndex * spacing / spanCount;
                    outRect.right = (spanIndex + spanSize) * spacing / spanCount;
                }
            }else{
                // With the same numbers and no outer edges, span 0 gets 0 and 12, span 1 gets 4
                // and 8, and span 3 gets 12 and 0. Integer division truncates, and a spanCount of
                // 0 throws.
                int rightSpacing =  spacing - (spanIndex + spanSize) * spacing / spanCount;
                if(isRtl){
                    outRect.right = spanIndex * spacing / spanCount;
                    outRect.left = rightSpacing;
                }else{
                    outRect.left = spanIndex * spacing / spanCount;
                    outRect.right = rightSpacing;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 判断是否为 StaggeredGridLayoutManager
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            outRect.left = spacing;
            outRect.right = spacing;

        }

    }
}

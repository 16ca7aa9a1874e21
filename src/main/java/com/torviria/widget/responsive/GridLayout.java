/*
 * Holds one grid preset and derives column widths in pixels from a window width. Margins and
 * spacing are stored in dp and converted by VPixelUtils.dp2Px during calculation, and gridSum
 * columns then share what is left. The card flag switches the item-width and margin accessors
 * between the normal and card values. Setters only store values, so the widths stay as last
 * computed until a calculate method runs again.
 */
package com.torviria.widget.responsive;

import com.torviria.core.utils.VPixelUtils;

/**
 * 栅格集合
 */
public class GridLayout {

    private static final String TAG = "GridLayout";

    /**
     * 当前 布局
     */
    private int layout;

    /**
     * 当前窗口 可见宽度
     */
    private int windowWidth;

    /**
     * 栅格布局 最大宽度
     */
    private int maxWindowWidth;
    /**
     * 总栅格数
     */
    private int gridSum;

    /**
     * 栅格间隙
     */
    private int gridSpace;

    /**
     * 边距
     */
    private int gridMargins;
    /**
     * 卡片模式 边距
     */
    private int cardMargins;
    /**
     * 单个栅格 宽度
     */
    private int gridItemWidth;
    /**
     * 是否为卡片模式
     */
    private boolean isCard;
    /**
     * 卡片模式 单个栅格 宽度
     */
    private int gridCardItemWidth;

    /**
     * Both widths are computed here, so the getters return valid values right after construction.
     */
    public GridLayout(int windowWidth, int layout, int maxWindowWidth, int gridSum, int gridSpace, int gridMargins, int cardMargins) {
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.maxWindowWidth = maxWindowWidth;
        this.gridSum = gridSum;
        this.gridSpace = gridSpace;
        this.gridMargins = gridMargins;
        this.cardMargins = cardMargins;
        calculateGridItemWidth(this.windowWidth);
        calculateGridCardItemWidth(this.windowWidth);
    }

    /**
     * 返回单个栅格宽度 px
     * 单位px
     */
    public int calculateGridItemWidth(int windowWidth) {
        // Overwrites the stored window width, so getWindowWidth reflects the last calculation.
        this.windowWidth = windowWidth;
        // For windowWidth 1080, with 24 dp margins as 72 px, 8 dp spacing as 24 px and gridSum 4:
        // (1080 - 144 - 72) / 4 = 216, truncated by integer division; a gridSum of 0 throws.
        gridItemWidth = (windowWidth - VPixelUtils.dp2Px(gridMargins) * 2 - (VPixelUtils.dp2Px(gridSpace) * (gridSum - 1))) / gridSum;
        VLogUtils.i(TAG, "windowWidth=" + this.windowWidth + ",calculateGridItemWidth " + toString());
        return gridItemWidth;
    }

    /**
     * 返回卡片模式单个栅格宽度 px
     * 单位px
     */
    public int calculateGridCardItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // The same formula with card margins: 20 dp as 60 px gives (1080 - 120 - 72) / 4 = 222.
        gridCardItemWidth = (windowWidth - VPixelUtils.dp2Px(cardMargins) * 2 - (VPixelUtils.dp2Px(gridSpace) * (gridSum - 1))) / gridSum;
        VLogUtils.i(TAG, "calculateGridCardItemWidth " + toString());
        return gridCardItemWidth;
    }

    /**
     * Only chooses which stored values the getters return; no width is recomputed.
     */
    public GridLayout setCard(boolean isCard) {
        this.isCard = isCard;
        return this;
    }

    public int getGridItemWidth() {
        if (isCard) {
            return getGridCardItemWidth();
        }
        return gridItemWidth;
    }

    public int getGridCardItemWidth() {
        return gridCardItemWidth;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    public GridLayout setMaxWindowWidth(int maxWindowWidth) {
        this.maxWindowWidth = maxWindowWidth;
        return this;
    }

    public int getGridSum() {
        return gridSum;
    }

    public GridLayout setGridSum(int gridSum) {
        this.gridSum = gridSum;
        return this;
    }

    public int getGridSpace() {
        return gridSpace;
    }

    public GridLayout setGridSpace(int gridSpace) {
        this.gridSpace = gridSpace;
        return this;
    }

    public int getGridMargins() {
        if (isCard) {
            return getCardMargins();
        }
        return gridMargins;
    }

    /**
     * In card mode the value goes to cardMargins, and gridMargins stays unchanged.
     */
    public GridLayout setGridMargins(int gridMargins) {
        if (isCard) {
            return setCardMargins(gridMargins);
        }
        this.gridMargins = gridMargins;
        return this;
    }

    public int getCardMargins() {
        return cardMargins;
    }

    public GridLayout setCardMargins(int cardMargins) {
        this.cardMargins = cardMargins;
        return this;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * 在修改{@link GridSystem.LAYOUT}后，需要将layout一起进行修改。
     */
    public GridLayout setLayout(int layout) {
        // Only stores the value; gridSum, spacing and margins are not changed to match it.
        this.layout = layout;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("GridLayout{");
        buffer.append("layout=").append(layout);
        // The width entry shows maxWindowWidth, not the current windowWidth.
        buffer.append(", width=").append(maxWindowWidth);
        buffer.append(", sum=").append(gridSum);
        buffer.append(", space=").append(gridSpace);
        buffer.append(", margins=").append(gridMargins);
        buffer.append(", cardMargins=").append(cardMargins);
        buffer.append(", itemWidth=").append(gridItemWidth);
        buffer.append(", cardItemWidth=").append(gridCardItemWidth);
        buffer.append(", card=").append(isCard);
        buffer.append('}');
        return buffer.toString();
    }
}

/*
 * Holds a responsive grid's configuration: an ordered list of GridOp entries, a reference kind
 * (window or a component id), an adapter name and a set of breakpoint listeners. The nested
 * Builder keeps five GridOp builders. It passes the shared settings (reference, component id,
 * adapter) both to the rule and to every one of those builders. Its build() appends the five built
 * ops in a fixed order. GridRuleController reads the list front to back to pick an op for the
 * current width, then calls onBreakPointChange to notify the listeners. Per-level setters change
 * matching ops in place after building.
 */
package com.torviria.widget.responsive.grid.controller;

import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.util.ArrayList;

public class GridRule {
    /**
     * Sentinel passed as resetWidth to GridRuleController.filterBreakPoint; the window is measured
     * only when reference is "window", otherwise no new width is read on that pass.
     */
    public static final int WINDOW_DEFAULT_WIDTH = -1;
    /**
     * Sentinel passed as resetWidth; the controller measures the view with referenceComponentId
     * only when reference is "component".
     */
    public static final int COMPONENT_DEFAULT_WIDTH = -2;
    /**
     * Order matters: the controller takes the first op whose breakpoint value is at least the
     * current width. Ops appended by addCustomGridOp after build() are therefore reached only when
     * every earlier op's value is smaller.
     */
    private final ArrayList<GridOp> mGridOps = new ArrayList<>();
    /**
     * Kept free of equal duplicates by addBreakPointChangeListener; notified in insertion order.
     */
    private final ArrayList<BreakPointChangeListener> mBreakPointChangeListeners = new ArrayList<>();
    private String reference = "window";//参考值类型，'window'表示以窗口为参考，'component' 表示以组件为参考
    /**
     * Read only on the component path; stays 0 until the builder sets it.
     */
    private int referenceComponentId;//当'reference'=='component' 时，指定View的Id作为参考
    /**
     * Read by GridRuleController.bindGridRule to choose the layout adapter, and again on each pass
     * to stamp the chosen breakpoint.
     */
    private String adapter = "spring";//断点适配器：'indent'、'permut'、'spring'


    /**
     * Compared with TextUtils.equals in the controller, so a reference must match one of these
     * strings exactly to take effect.
     */
    public static class Reference {
        public static final String WINDOW = "window";
        public static final String COMPONENT = "component";
    }

    /**
     * Names recognised by bindGridRule; any other non-null string falls back to the spring adapter
     * there.
     */
    public static class Adapter {
        public static final String INDENT = "indent";
        public static final String PERMUT = "permut";
        public static final String SPRING = "spring";
    }

    /**
     * These private setters are reached only from the nested Builder, which also forwards the same
     * value to every op builder.
     */
    private void setReference(String reference) {
        this.reference = reference;
    }

    private void setReferenceComponentId(int referenceComponentId) {
        this.referenceComponentId = referenceComponentId;
    }

    private void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    /**
     * Called only from Builder.build(); public code appends through addCustomGridOp instead.
     */
    private void addOp(GridOp gridOp) {
        this.mGridOps.add(gridOp);
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter what the controller
     * searches.
     */
    public ArrayList<GridOp> getGridOps() {
        return mGridOps;
    }

    /**
     * contains uses equals, so an equal listener is never stored twice; a null listener can be
     * stored once and is skipped when notifying.
     */
    public void addBreakPointChangeListener(BreakPointChangeListener listener) {
        if (!mBreakPointChangeListeners.contains(listener)) {
            mBreakPointChangeListeners.add(listener);
        }
    }

    /**
     * Removes only the first equal entry; reachable through
     * Builder.removeBreakPointChangeListener.
     */
    private void removeBreakPointChangeListener(BreakPointChangeListener listener) {
        mBreakPointChangeListeners.remove(listener);
    }

    /**
     * Calls every non-null listener with the op chosen for the current width. The for-each
     * iterator over ArrayList fails fast, so a listener must not add or remove listeners during
     * this callback.
     */
    public void onBreakPointChange(GridOp gridOp) {
        for (BreakPointChangeListener listener : mBreakPointChangeListeners) {
            if (listener != null) {
                listener.onBreakPointChange(gridOp);
            }
        }
    }

    /**
     * 添加一个自定义的GridOp
     */
    public void addCustomGridOp(GridOp gridOp) {
        // Appends after the five built ops, so this op is chosen only when no earlier op covers
        // the width; there is no duplicate check, so adding the same op twice stores it twice.
        mGridOps.add(gridOp);
    }

    /**
     * 移除一个自定义的GridOp
     */
    public void removeCustomGridOp(GridOp gridOp) {
        // Removes only the first equal entry, and can also remove one of the five built ops.
        mGridOps.remove(gridOp);
    }

    public String getAdapter() {
        return adapter;
    }

    public String getReference() {
        return reference;
    }

    public int getReferenceComponentId() {
        return referenceComponentId;
    }

    /**
     * Returns the first op whose breakpoint level equals level, or null when none matches or the
     * list is empty.
     */
    public GridOp getGridOp(int level) {
        for (int i = 0; i < mGridOps.size(); i++) {
            GridOp gridOp = mGridOps.get(i);
            if (gridOp.getBreakPoint().getLevel() == level) {
                return gridOp;
            }
        }
        return null;
    }

    /**
     * Unlike getGridOp, this updates every op with a matching level, not only the first, and does
     * nothing when no level matches; setOffset, setOrder and setFixedWidth below behave the same
     * way.
     */
    public void setSpan(int level, float span) {
        for (int i = 0; i < mGridOps.size(); i++) {
            if (mGridOps.get(i).getBreakPoint().getLevel() == level) {
                mGridOps.get(i).getGridPair().setSpan(span);
            }
        }
    }

    public void setOffset(int level, int offset) {
        for (int i = 0; i < mGridOps.size(); i++) {
            if (mGridOps.get(i).getBreakPoint().getLevel() == level) {
                mGridOps.get(i).getGridPair().setOffset(offset);
            }
        }
    }

    public void setOrder(int level, int order) {
        for (int i = 0; i < mGridOps.size(); i++) {
            if (mGridOps.get(i).getBreakPoint().getLevel() == level) {
                mGridOps.get(i).getGridPair().setOrder(order);
            }
        }
    }

    public void setFixedWidth(int level, boolean isFixedWidth) {
        for (int i = 0; i < mGridOps.size(); i++) {
            if (mGridOps.get(i).getBreakPoint().getLevel() == level) {
                mGridOps.get(i).getGridPair().setFixedWidth(isFixedWidth);
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("GridRule{");
        // Counts only non-null ops, so a list [a, null, b] prints as gridOp0 and gridOp1 with no
        // gap.
        int i = 0;
        for (GridOp gridOp : mGridOps) {
            if (gridOp != null) {
                buf.append("gridOp").append(i).append("=").append(gridOp.toString()).append("\n");
                i++;
            }
        }
        // Reference and adapter each print on their own line after a ", " prefix and are left out
        // when null.
        if (reference != null) {
            buf.append(", reference=").append(reference.toString()).append("\n");
        }
        if (adapter != null) {
            buf.append(", adapter=").append(adapter.toString()).append("\n");
        }
        buf.append('}');
        return buf.toString();
    }

    /**
     * Collects settings for the rule and its five op builders; every setter returns this for
     * chaining, and no op reaches the rule until build() runs.
     */
    public static class Builder {
        /**
         * The single GridRule this builder fills; calling build() twice appends a second set of
         * five ops to the same rule and returns the same object.
         */
        GridRule gridRule = new GridRule();
        /**
         * Each op builder is created with a distinct int (1, 2, 4, 8, 16), and build() adds them
         * in this order, which is also the order the controller searches.
         */
        GridOp.Builder minOpBuilder = new GridOp.Builder(1);
        GridOp.Builder smallOpBuilder = new GridOp.Builder(2);
        GridOp.Builder mediumOpBuilder = new GridOp.Builder(4);
        GridOp.Builder largeOpBuilder = new GridOp.Builder(8);
        GridOp.Builder maxOpBuilder = new GridOp.Builder(16);

        /**
         * Overloads with more arguments chain span, offset and order on the same op builder;
         * values not passed stay as already set on that builder.
         */
        public Builder minOp(float span) {
            minOpBuilder.span(span);
            return this;
        }

        public Builder minOp(float span, int offset) {
            minOpBuilder.span(span).offset(offset);
            return this;
        }

        public Builder minOp(float span, int offset, int order) {
            minOpBuilder.span(span).offset(offset).order(order);
            return this;
        }

        public Builder smallOp(float span) {
            smallOpBuilder.span(span);
            return this;
        }

        public Builder smallOp(float span, int offset) {
            smallOpBuilder.span(span).offset(offset);
            return this;
        }

        public Builder smallOp(float span, int offset, int order) {
            smallOpBuilder.span(span).offset(offset).order(order);
            return this;
        }

        public Builder mediumOp(float span) {
            mediumOpBuilder.span(span);
            return this;
        }

        public Builder mediumOp(float span, int offset) {
            mediumOpBuilder.span(span).offset(offset);
            return this;
        }

        public Builder mediumOp(float span, int offset, int order) {
            mediumOpBuilder.span(span).offset(offset).order(order);
            return this;
        }

        public Builder largeOp(float span) {
            largeOpBuilder.span(span);
            return this;
        }

        public Builder largeOp(float span, int offset) {
            largeOpBuilder.span(span).offset(offset);
            return this;
        }

        public Builder largeOp(float span, int offset, int order) {
            largeOpBuilder.span(span).offset(offset).order(order);
            return this;
        }

        public Builder maxOp(float span) {
            maxOpBuilder.span(span);
            return this;
        }

        public Builder maxOp(float span, int offset) {
            maxOpBuilder.span(span).offset(offset);
            return this;
        }

        public Builder maxOp(float span, int offset, int order) {
            maxOpBuilder.span(span).offset(offset).order(order);
            return this;
        }

        /**
         * Per-level fixed-width setters exist only for small, medium and large; fixedWidth below
         * sets all five builders.
         */
        public Builder smallFixedWidth(boolean isFixedWidth) {
            smallOpBuilder.setFixedWidth(isFixedWidth);
            return this;
        }

        public Builder mediumFixedWidth(boolean isFixedWidth) {
            mediumOpBuilder.setFixedWidth(isFixedWidth);
            return this;
        }

        public Builder largeFixedWidth(boolean isFixedWidth) {
            largeOpBuilder.setFixedWidth(isFixedWidth);
            return this;
        }

        public Builder fixedWidth(boolean isFixedWidth) {
            minOpBuilder.setFixedWidth(isFixedWidth);
            smallOpBuilder.setFixedWidth(isFixedWidth);
            mediumOpBuilder.setFixedWidth(isFixedWidth);
            largeOpBuilder.setFixedWidth(isFixedWidth);
            maxOpBuilder.setFixedWidth(isFixedWidth);
            return this;
        }

        /**
         * Sets the value on the rule and on every op builder together, so the rule and its ops
         * agree; a later call overwrites the earlier value everywhere.
         */
        public Builder reference(String reference) {
            gridRule.setReference(reference);
            minOpBuilder.reference(reference);
            smallOpBuilder.reference(reference);
            mediumOpBuilder.reference(reference);
            largeOpBuilder.reference(reference);
            maxOpBuilder.reference(reference);
            return this;
        }

        public Builder referenceComponentId(int referenceComponentId) {
            gridRule.setReferenceComponentId(referenceComponentId);
            minOpBuilder.referenceComponentId(referenceComponentId);
            smallOpBuilder.referenceComponentId(referenceComponentId);
            mediumOpBuilder.referenceComponentId(referenceComponentId);
            largeOpBuilder.referenceComponentId(referenceComponentId);
            maxOpBuilder.referenceComponentId(referenceComponentId);
            return this;
        }

        public Builder adapter(String adapter) {
            gridRule.setAdapter(adapter);
            minOpBuilder.adapter(adapter);
            smallOpBuilder.adapter(adapter);
            mediumOpBuilder.adapter(adapter);
            largeOpBuilder.adapter(adapter);
            maxOpBuilder.adapter(adapter);
            return this;
        }

        /**
         * Three-argument forms set only small, medium and large, leaving min and max as already
         * set on their builders; five-argument forms set all levels. The same split holds for
         * gutter, margin, childSpan, childColumn, childGutter, levelValue and columnValue.
         */
        public Builder column(int smallColumn, int mediumColumn, int largeColumn) {
            smallOpBuilder.column(smallColumn);
            mediumOpBuilder.column(mediumColumn);
            largeOpBuilder.column(largeColumn);
            return this;
        }

        public Builder column(int minColumn, int smallColumn, int mediumColumn, int largeColumn, int maxColumn) {
            minOpBuilder.column(minColumn);
            smallOpBuilder.column(smallColumn);
            mediumOpBuilder.column(mediumColumn);
            largeOpBuilder.column(largeColumn);
            maxOpBuilder.column(maxColumn);
            return this;
        }

        public Builder gutter(int smallGutter, int mediumGutter, int largeGutter) {
            smallOpBuilder.gutter(smallGutter);
            mediumOpBuilder.gutter(mediumGutter);
            largeOpBuilder.gutter(largeGutter);
            return this;
        }

        public Builder gutter(int minGutter, int smallGutter, int mediumGutter, int largeGutter, int maxGutter) {
            minOpBuilder.gutter(minGutter);
            smallOpBuilder.gutter(smallGutter);
            mediumOpBuilder.gutter(mediumGutter);
            largeOpBuilder.gutter(largeGutter);
            maxOpBuilder.gutter(maxGutter);
            return this;
        }

        public Builder margin(int smallMargin, int mediumMargin, int largeMargin) {
            smallOpBuilder.margin(smallMargin);
            mediumOpBuilder.margin(mediumMargin);
            largeOpBuilder.margin(largeMargin);
            return this;
        }

        public Builder margin(int minMargin, int smallMargin, int mediumMargin, int largeMargin, int maxMargin) {
            minOpBuilder.margin(minMargin);
            smallOpBuilder.margin(smallMargin);
            mediumOpBuilder.margin(mediumMargin);
            largeOpBuilder.margin(largeMargin);
            maxOpBuilder.margin(maxMargin);
            return this;
        }

        public Builder childSpan(float smallChildSpan, float mediumChildSpan, float largeChildSpan) {
            smallOpBuilder.childSpan(smallChildSpan);
            mediumOpBuilder.childSpan(mediumChildSpan);
            largeOpBuilder.childSpan(largeChildSpan);
            return this;
        }

        public Builder childSpan(float minChildSpan, float smallChildSpan, float mediumChildSpan, float largeChildSpan, float maxChildSpan) {
            minOpBuilder.childSpan(minChildSpan);
            smallOpBuilder.childSpan(smallChildSpan);
            mediumOpBuilder.childSpan(mediumChildSpan);
            largeOpBuilder.childSpan(largeChildSpan);
            maxOpBuilder.childSpan(maxChildSpan);
            return this;
        }

        public Builder childColumn(float smallChildColumn, float mediumChildColumn, float largeChildColumn) {
            smallOpBuilder.childColumn(smallChildColumn);
            mediumOpBuilder.childColumn(mediumChildColumn);
            largeOpBuilder.childColumn(largeChildColumn);
            return this;
        }

        public Builder childColumn(float minChildColumn, float smallChildColumn, float mediumChildColumn, float largeChildColumn, float maxChildColumn) {
            minOpBuilder.childColumn(minChildColumn);
            smallOpBuilder.childColumn(smallChildColumn);
            mediumOpBuilder.childColumn(mediumChildColumn);
            largeOpBuilder.childColumn(largeChildColumn);
            maxOpBuilder.childColumn(maxChildColumn);
            return this;
        }

        public Builder childGutter(int smallChildGutter, int mediumChildGutter, int largeChildGutter) {
            smallOpBuilder.childGutter(smallChildGutter);
            mediumOpBuilder.childGutter(mediumChildGutter);
            largeOpBuilder.childGutter(largeChildGutter);
            return this;
        }

        public Builder childGutter(int minChildGutter, int smallChildGutter, int mediumChildGutter, int largeChildGutter, int maxChildGutter) {
            minOpBuilder.childGutter(minChildGutter);
            smallOpBuilder.childGutter(smallChildGutter);
            mediumOpBuilder.childGutter(mediumChildGutter);
            largeOpBuilder.childGutter(largeChildGutter);
            maxOpBuilder.childGutter(maxChildGutter);
            return this;
        }

        public Builder levelValue(int smallLevelValue, int mediumLevelValue, int largeLevelValue) {
            smallOpBuilder.levelValue(smallLevelValue);
            mediumOpBuilder.levelValue(mediumLevelValue);
            largeOpBuilder.levelValue(largeLevelValue);
            return this;
        }

        public Builder levelValue(int minLevelValue, int smallLevelValue, int mediumLevelValue, int largeLevelValue, int maxLevelValue) {
            minOpBuilder.levelValue(minLevelValue);
            smallOpBuilder.levelValue(smallLevelValue);
            mediumOpBuilder.levelValue(mediumLevelValue);
            largeOpBuilder.levelValue(largeLevelValue);
            maxOpBuilder.levelValue(maxLevelValue);
            return this;
        }

        public Builder columnValue(int smallColumnValue, int mediumColumnValue, int largeColumnValue) {
            smallOpBuilder.columnValue(smallColumnValue);
            mediumOpBuilder.columnValue(mediumColumnValue);
            largeOpBuilder.columnValue(largeColumnValue);
            return this;
        }

        public Builder columnValue(int minColumnValue, int smallColumnValue, int mediumColumnValue, int largeColumnValue, int maxColumnValue) {
            minOpBuilder.columnValue(minColumnValue);
            smallOpBuilder.columnValue(smallColumnValue);
            mediumOpBuilder.columnValue(mediumColumnValue);
            largeOpBuilder.columnValue(largeColumnValue);
            maxOpBuilder.columnValue(maxColumnValue);
            return this;
        }

        /**
         * Listeners go straight onto the rule rather than into an op builder, so registering them
         * does not depend on when build() runs.
         */
        public Builder addBreakPointChangeListener(BreakPointChangeListener listener) {
            gridRule.addBreakPointChangeListener(listener);
            return this;
        }

        public Builder removeBreakPointChangeListener(BreakPointChangeListener listener) {
            gridRule.removeBreakPointChangeListener(listener);
            return this;
        }

        /**
         * Each op builder is built at this moment, so settings made after build() reach the rule
         * only through another build() call, which appends again.
         */
        public GridRule build() {
            gridRule.addOp(minOpBuilder.build());
            gridRule.addOp(smallOpBuilder.build());
            gridRule.addOp(mediumOpBuilder.build());
            gridRule.addOp(largeOpBuilder.build());
            gridRule.addOp(maxOpBuilder.build());
            return gridRule;
        }
    }
}

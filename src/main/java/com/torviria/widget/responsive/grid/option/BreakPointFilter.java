/*
 * Fills a BreakPoint with a preset width value, column count, gutter, margin and card margin
 * chosen by its level. BreakPoint's constructor calls it, so the presets are in place before any
 * builder call or setter overrides them.
 */
package com.torviria.widget.responsive.grid.option;

import com.torviria.widget.responsive.GridSystem;

/**
 * Breakpoint data filter.
 */
public class BreakPointFilter {
    /**
     * A level with no matching case leaves the object unchanged. SMALL, MEDIUM and LARGE take
     * their margins from GridSystem. MAX repeats the LARGE presets, so both get value 2000 and 12
     * columns. Every matched level gets gutter 8.
     */
    public static void filter(BreakPoint breakPoint) {
        switch (breakPoint.getLevel()) {
            case BreakPoint.Level.MIN:
                breakPoint.setValue(200).setColumn(2).setCardMargin(8).setMargin(8).setGutter(8);
                break;
            case BreakPoint.Level.SMALL:
                breakPoint.setValue(480).setColumn(4).setCardMargin(GridSystem.SMALL.CARDMARGINS).setMargin(GridSystem.SMALL.MARGINS).setGutter(8);
                break;
            case BreakPoint.Level.MEDIUM:
                breakPoint.setValue(920).setColumn(8).setCardMargin(GridSystem.MEDIUM.CARDMARGINS).setMargin(GridSystem.MEDIUM.MARGINS).setGutter(8);
                break;
            case BreakPoint.Level.LARGE:
                breakPoint.setValue(2000).setColumn(12).setCardMargin(GridSystem.LARGE.CARDMARGINS).setMargin(GridSystem.LARGE.MARGINS).setGutter(8);
                break;
            case BreakPoint.Level.MAX:
                breakPoint.setValue(2000).setColumn(12).setCardMargin(GridSystem.LARGE.CARDMARGINS).setMargin(GridSystem.LARGE.MARGINS).setGutter(8);
                break;
        }
    }
}

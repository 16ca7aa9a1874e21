/*
 * Gives the layout adapters one shared mapping from a breakpoint level to the GridSystem layout
 * that GridLayout receives.
 */
package com.torviria.widget.responsive.grid.adapter;

import com.torviria.widget.responsive.GridSystem;
import com.torviria.widget.responsive.grid.option.BreakPoint;

/**
 * Maps a breakpoint level to the GridSystem layout it stands for.
 */
final class LayoutAdapters {
    private LayoutAdapters() {
    }

    static int layoutOf(int level) {
        switch (level) {
            case BreakPoint.Level.MIN:
                return GridSystem.LAYOUT.WATCH;
            case BreakPoint.Level.SMALL:
                return GridSystem.LAYOUT.SMALL;
            case BreakPoint.Level.MEDIUM:
                return GridSystem.LAYOUT.MEDIUM;
            // Any level other than MIN, SMALL or MEDIUM, including unknown ones, maps to LARGE.
            default:
                return GridSystem.LAYOUT.LARGE;
        }
    }
}

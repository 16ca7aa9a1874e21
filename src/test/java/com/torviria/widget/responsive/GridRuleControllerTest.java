package com.torviria.widget.responsive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.torviria.widget.responsive.grid.adapter.IndentLayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.PermutLayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.SpringLayoutAdapter;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.controller.GridRuleController;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.GridOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The responsive grid picks the breakpoint of the window width and lays out columns and margins
 * with the rule's adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class GridRuleControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Converts dp to px at the test display's density, rounding; window widths reach the
     * controller in px.
     */
    private static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Test
    public void windowWidthPicksBreakPointAndSpringColumns() {
        List<GridOp> changes = new ArrayList<>();
        GridRule rule = new GridRule.Builder().smallOp(4).mediumOp(4).largeOp(6)
                .addBreakPointChangeListener(changes::add).build();
        GridRuleController controller = new GridRuleController(new View(context), context, null, 0, 0);
        controller.bindGridRule(rule);
        Configuration config = context.getResources().getConfiguration();

        // The first width always reports a change, so changes[0] is the option from this call.
        assertTrue(controller.filterBreakPoint(GridRule.WINDOW_DEFAULT_WIDTH, config,
                new ResponsiveState().setWindowWidth(px(context, 360)), null));
        GridOp phone = changes.get(0);
        assertEquals(BreakPoint.Level.SMALL, phone.getBreakPoint().getLevel());
        assertEquals(4, phone.getGridLayout().getGridSum());

        // The same width again reports nothing; a tablet width moves to the medium grid.
        assertFalse(controller.filterBreakPoint(GridRule.WINDOW_DEFAULT_WIDTH, config,
                new ResponsiveState().setWindowWidth(px(context, 360)), null));
        assertTrue(controller.filterBreakPoint(GridRule.WINDOW_DEFAULT_WIDTH, config,
                new ResponsiveState().setWindowWidth(px(context, 800)), null));
        GridOp tablet = changes.get(1);
        assertEquals(BreakPoint.Level.MEDIUM, tablet.getBreakPoint().getLevel());
        assertEquals(8, tablet.getGridLayout().getGridSum());
        // The repeated 360 dp width added no entry, leaving only the phone and tablet changes.
        assertEquals(2, changes.size());
    }

    @Test
    public void adaptersShareExtraWidthDifferently() {
        BreakPoint medium = new BreakPoint(BreakPoint.Level.MEDIUM);
        // Spring stretches the medium grid's 8 columns.
        assertEquals(8, new SpringLayoutAdapter().applyGridLayout(800, medium).getGridSum());
        // Indent keeps the small grid and centres it: 160dp more margin on each side.
        GridLayout indent = new IndentLayoutAdapter().applyGridLayout(800, medium);
        assertEquals(GridSystem.SMALL.SUM, indent.getGridSum());
        assertEquals(GridSystem.SMALL.MARGINS + 160, indent.getGridMargins());
        // Permut keeps the small grid's item width and fits more of them in a row.
        GridLayout permut = new PermutLayoutAdapter().applyGridLayout(800, medium);
        assertEquals(6, permut.getGridSum());
        // Up to the small width, indent and spring agree.
        BreakPoint small = new BreakPoint(BreakPoint.Level.SMALL);
        assertEquals(new SpringLayoutAdapter().applyGridLayout(400, small).getGridMargins(),
                new IndentLayoutAdapter().applyGridLayout(400, small).getGridMargins());
    }
}

/*
 * Checks which check-box resource set VSelectionUtils picks for a compat level, and the shape of
 * both sets. Each set must have one row per check-box type in its drawable table and in all six
 * colour-flag tables, with four drawable ids and five flags per row, and every id must resolve to
 * a resource whose name contains vcheckbox.
 */
package com.torviria.widget.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckDrawableResTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void latestCompatGetsThe140SetOthersOnAnOldRomThe135Set() {
        // COMPAT_LATEST gives the 140 set, and COMPAT_UNKNOWN with no ROM property overridden
        // gives the 135 set.
        assertTrue(VSelectionUtils.initCheckDrawableRes(context, VCheckBox.COMPAT_LATEST) instanceof CheckDrawableRes140);
        assertTrue(VSelectionUtils.initCheckDrawableRes(context, VCheckBox.COMPAT_UNKNOWN) instanceof CheckDrawableRes135);
    }

    @Test
    public void everyCheckBoxTypeHasFourDrawablesAndFiveTintFlags() {
        for (DrawableRes res : new DrawableRes[]{new CheckDrawableRes135(), new CheckDrawableRes140()}) {
            // Types are counted from 0 to TYPE_ALL_NONE_DIALOG, so each table needs that many rows
            // plus one.
            int types = VCheckBox.TYPE_ALL_NONE_DIALOG + 1;
            assertEquals(types, res.getDrawableResArray().length);
            // The six colour tables are checked in the same way: one row per type, five flags in
            // each row.
            for (boolean[][] flags : new boolean[][][]{res.getOnColorArray(), res.getOffColorArray(),
                    res.getAnimOnPathColorArray(), res.getAnimOffPathColorArray(),
                    res.getAnimOnTargetColorArray(), res.getAnimOffTargetColorArray()}) {
                assertEquals(types, flags.length);
                for (boolean[] row : flags) {
                    assertEquals(5, row.length);
                }
            }
            for (int[] row : res.getDrawableResArray()) {
                assertEquals(4, row.length);
                for (int id : row) {
                    // getResourceName throws for an id that does not exist, so each id must
                    // resolve before its name is checked.
                    assertTrue(context.getResources().getResourceName(id).contains("vcheckbox"));
                }
            }
        }
    }
}

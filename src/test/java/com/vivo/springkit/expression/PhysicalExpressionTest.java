/*
 * Checks that MExpression's recommended factor rises as the distance grows, never drops below 1,
 * and is clamped to 1 where the quadratic fit would fall. It also checks that IExpression rejects
 * a power-function request.
 */
package com.vivo.springkit.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhysicalExpressionTest {

    @Test
    public void factorGrowsWithDistanceInUnitsAndNeverFallsBelowOne() {
        Context context = RuntimeEnvironment.getApplication();
        MExpression m = new MExpression();
        // The context goes in before any distance is set, and the same object is reused for every
        // distance below.
        m.setUnit(context);
        m.setUnitX(0);
        double atRest = m.recommend();
        // The pixel distance is multiplied by display density, so the check tracks the screen
        // density the test runs at.
        m.setUnitX(10 * 101 * context.getResources().getDisplayMetrics().density);
        assertTrue(m.recommend() > atRest);
        assertTrue(atRest >= 1);
        // the quadratic fit turns down far out, the clamp keeps it at 1
        m.setUnitX(1000 * 101 * context.getResources().getDisplayMetrics().density);
        // A delta of 0 means the clamp must return exactly 1.
        assertEquals(1, m.quadraticPolynomial(), 0);
    }

    @Test
    public void onlyTheMExpressionHasAPowerFunction() {
        IExpression i = new IExpression();
        i.setUnit(RuntimeEnvironment.getApplication());
        i.setUnitX(50);
        // The method reference defers the call to powerFunction until assertThrows runs it.
        assertThrows(IllegalArgumentException.class, i::powerFunction);
    }
}

/*
 * Base for curves that turn an input distance into a value of at least 1. A subclass's setUnit
 * fixes a pixel unit, setUnitX rescales the input by it, and each curve method evaluates on mUnitX
 * and passes the result through getY. setUnit must be called before setUnitX; otherwise the unit
 * is 0 and the raw pixel input is used.
 */
package com.vivo.springkit.expression;

import android.content.Context;

/**
 * 物理意义模型
 *
 */
public abstract class PhysicalExpression {
    protected double mX;
    protected double unit;
    /**
     * Starts at 1, matching an input of 0, so curves can be evaluated before setUnitX is called.
     */
    protected double mUnitX = 1;

    public abstract void setUnit(Context context);

    public void setUnitX(double x) {
        this.mX = x;
        if (unit != 0) {
            // Adding 1 keeps mUnitX at 1 or more for non-negative input, so log in the
            // semi-logarithmic fits stays at or above 0.
            mUnitX = mX / unit + 1;
        } else {
            mUnitX = mX + 1;
        }
    }

    /**
     * Curves a subclass does not override throw rather than return a value.
     */
    public double semiLogarithm() {
        throw new IllegalArgumentException("Not implemented!");
    }

    public double quadraticPolynomial() {
        throw new IllegalArgumentException("Not implemented!");
    }

    public double cubicPolynomial() {
        throw new IllegalArgumentException("Not implemented!");
    }

    public double fourParameterEquation() {
        throw new IllegalArgumentException("Not implemented!");
    }

    public double powerFunction() {
        throw new IllegalArgumentException("Not implemented!");
    }

    public double recommend() {
        return fourParameterEquation();
    }

    protected int dpToPx(Context context, float dpValue) {
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 101 dp at density 2.75
        // is 277.75 px, and 278.25 truncates to 278.
        return (int) (dpValue * scale + 0.5f);
    }

    protected double getY(double y) {
        return compare(y);
    }

    protected double compare(double y) {
        double minValue = 1;
        // Floors every curve at 1, so any fit that dips below 1 returns exactly 1.
        if (y < minValue) {
            y = minValue;
        }
        return y;
    }
}

/*
 * Same scheme as IExpression, but with a 101 dp unit and its own coefficients. It also supplies
 * powerFunction, so all five curves are available; recommend again picks the four-parameter fit.
 */
package com.vivo.springkit.expression;

import android.content.Context;

public class MExpression extends PhysicalExpression {

    @Override
    public void setUnit(Context context) {
        unit = dpToPx(context, 101.0f);
    }


    @Override
    public double semiLogarithm() {
        //  y=0.978935185196181+0.307510108456858*log(x)
        double y = 0.978935185196181 + 0.307510108456858 * Math.log(mUnitX);
        // At mUnitX 1 (input 0), the natural log is 0 and y is about 0.979, which getY raises to
        // 1.
        return getY(y);
    }


    @Override
    public double quadraticPolynomial() {
        //  y=0.930407142857145+0.0706486796536787*x-0.0036237012987012x2
        double y = 0.930407142857145 + 0.0706486796536787 * mUnitX + (-0.0036237012987012) * Math.pow(mUnitX, 2);
        return getY(y);
    }

    @Override
    public double cubicPolynomial() {
        // y=0.936201587301612+0.0651000601250375*x-0.00230678210677688x2-0.0000877946127949541x3
        double y = 0.936201587301612 + 0.0651000601250375 * mUnitX + (-0.00230678210677688) * Math.pow(mUnitX, 2)
                + (-0.0000877946127949541) * Math.pow(mUnitX, 3);
        return getY(y);
    }

    @Override
    public double fourParameterEquation() {
        //  y=0.976609336569808+0.362806442042792/(1+(x/4.02752184949714)^-1.90512370231308)
        double y = 0.976609336569808 + 0.362806442042792
                / (1 + Math.pow((mUnitX / 4.02752184949714), -1.90512370231308));
        return getY(y);
    }

    /**
     * At mUnitX 1 the power term is 1, so y is about 0.986 and is also raised to 1; it climbs
     * slowly as the exponent is near 0.12.
     */
    @Override
    public double powerFunction() {
        // y=0.985618321016411*x^0.117675210620947
        double y = 0.985618321016411 * Math.pow(mUnitX, 0.117675210620947);
        return getY(y);
    }

    @Override
    public double recommend() {
        return fourParameterEquation();
    }
}

/*
 * Fits a value of at least 1 against a distance measured in units of 79 dp. It supplies four of
 * the PhysicalExpression curves and recommends the four-parameter one. powerFunction is left to
 * the base class, which throws.
 */
package com.vivo.springkit.expression;

import android.content.Context;

public class IExpression extends PhysicalExpression {

    @Override
    public void setUnit(Context context) {
        // With density 3, dpToPx gives 237 px, so an input of 474 px becomes mUnitX 3 in setUnitX.
        unit = dpToPx(context, 79.0f);
    }

    @Override
    public double semiLogarithm() {
        //  y=1.01531633832394+0.535027098043962*log(x)
        double y = 1.01531633832394 + 0.535027098043962 * Math.log(mUnitX);
        return getY(y);
    }

    /**
     * The negative square term makes this curve fall once mUnitX passes about 4.4. At 10 it gives
     * about 0.37, which getY raises to 1.
     */
    @Override
    public double quadraticPolynomial() {
        // y=0.75530000000001+0.276149999999992*x-0.0314499999999986x2
        double y = 0.75530000000001 + 0.276149999999992 * mUnitX + (-0.0314499999999986) * Math.pow(mUnitX, 2);
        return getY(y);
    }

    @Override
    public double cubicPolynomial() {
        // y=0.755300000000043+0.276149999999946*x-0.0314499999999811x2-1.94289029309439E-15x3
        double y = 0.755300000000043 + 0.276149999999946 * mUnitX + (-0.0314499999999811) * Math.pow(mUnitX, 2)
                + (-1.94289029309439E-15) * Math.pow(mUnitX, 3);
        return getY(y);
    }

    @Override
    public double fourParameterEquation() {
        // y=0.975970852101283+0.39024562391142703/(1+(x/1.94595039874149)^-3.976831008054)
        double y = 0.975970852101283 + 0.39024562391142703
                / (1 + Math.pow((mUnitX / 1.94595039874149), -3.976831008054));
        // At mUnitX 3 this gives about 1.307, above the floor of 1, so getY returns it unchanged.
        return getY(y);
    }

    @Override
    public double recommend() {
        return fourParameterEquation();
    }
}

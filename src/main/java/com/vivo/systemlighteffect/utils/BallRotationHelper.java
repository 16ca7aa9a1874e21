/*
 * Keeps five gradient balls, each with a centre, radius and two colours, and flattens them into
 * float arrays. update orbits every centre around (0.5, 0.5) and then repacks the arrays. The
 * getters return those same arrays, so arrays fetched earlier change in place after each update. A
 * second, step-based routine drifts balls 0 to 3 within fixed ranges and shares one direction sign
 * across all its steps.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.Color;

import com.vivo.systemlighteffect.bean.BallPaint;
import com.vivo.systemlighteffect.interfaces.IBallRotationHelper;

public class BallRotationHelper implements IBallRotationHelper {

    private static final int BALL_NUM = 5;
    private final BallPaint[] mBallPaints;
    /**
     * Packed as x, y, radius per ball, so ball i starts at index 3*i; the colour arrays use four
     * slots per ball in RGBA order, each in 0..1.
     */
    private final float[] mBallPos = new float[BALL_NUM * 3];
    private final float[] mBallCenterColor = new float[BALL_NUM * 4];
    private final float[] mBallEdgeColor = new float[BALL_NUM * 4];
    private final float[] mBallBackColor = new float[4];

    /**
     * Direction shared by every updatePaintByStep call; one out-of-range step flips it for all
     * later steps, whichever ball they belong to.
     */
    private int mSign = 1;

    public BallRotationHelper(){
        mBallPaints = new BallPaint[]{
                //各圆的中心位置、半径、中心颜色、边缘颜色
                new BallPaint(0.0f, 0.3f, 1.0f, 0xFF5ED8FF, 0x00000000),
                new BallPaint(0f, 1, 0.9f, 0xFF4F5FFA, 0x00000000),
                new BallPaint(1.0f, 0.8F, 0.9f, 0xFFEF6A68, 0x00000000),
                new BallPaint(1.0f, 0.5f, 0.9f, 0xFFEAB36E),
                new BallPaint(1.0f, 0.25f, 0.7f, 0xFF4F5FFA)
        };

        parseBallParam();
    }

    /**
     * Channels are divided by 255, so 0xFF5ED8FF becomes about 0.369, 0.847, 1.0, 1.0; the
     * background is transparent black, all zeros.
     */
    private void parseBallParam() {
        //从mBallPaints中读取参数
        for (int i = 0; i < BALL_NUM; i++) {
            //center，radius
            mBallPos[3 * i] = mBallPaints[i].centerX;
            mBallPos[3 * i + 1] = mBallPaints[i].centerY;
            mBallPos[3 * i + 2] = mBallPaints[i].radius;
            //center color
            mBallCenterColor[4 * i] = Color.red(mBallPaints[i].centerColor) / 255.0f;
            mBallCenterColor[4 * i + 1] = Color.green(mBallPaints[i].centerColor) / 255.0f;
            mBallCenterColor[4 * i + 2] = Color.blue(mBallPaints[i].centerColor) / 255.0f;
            mBallCenterColor[4 * i + 3] = Color.alpha(mBallPaints[i].centerColor) / 255.0f;
            //edge color
            mBallEdgeColor[4 * i] = Color.red(mBallPaints[i].edgeColor) / 255.0f;
            mBallEdgeColor[4 * i + 1] = Color.green(mBallPaints[i].edgeColor) / 255.0f;
            mBallEdgeColor[4 * i + 2] = Color.blue(mBallPaints[i].edgeColor) / 255.0f;
            mBallEdgeColor[4 * i + 3] = Color.alpha(mBallPaints[i].edgeColor) / 255.0f;
        }

        mBallBackColor[0] = Color.red(0x00000000) / 255.0f;
        mBallBackColor[1] = Color.green(0x00000000) / 255.0f;
        mBallBackColor[2] = Color.blue(0x00000000) / 255.0f;
        mBallBackColor[3] = Color.alpha(0x00000000) / 255.0f;
    }

    @Override
    public void update() {
        // Each call turns a centre by a fixed number of degrees about (0.5, 0.5): one degree for
        // most balls, half a degree for ball 1. Ball 0 at (0, 0.3) moves to about (0.0036,
        // 0.2913). The distance to the pivot and the radius stay unchanged, so each ball traces a
        // circle.
        float[] xy0 = updatePaintLocationByRotation(mBallPaints[0].centerX, mBallPaints[0].centerY, 0.5f,0.5f, 1.0f);
        mBallPaints[0].centerX = xy0[0];
        mBallPaints[0].centerY = xy0[1];

        //ball1
        float[] xy1 = updatePaintLocationByRotation(mBallPaints[1].centerX, mBallPaints[1].centerY, 0.5f,0.5f, 0.5f);
        mBallPaints[1].centerX = xy1[0];
        mBallPaints[1].centerY = xy1[1];

        //ball2
        float[] xy2 = updatePaintLocationByRotation(mBallPaints[2].centerX, mBallPaints[2].centerY, 0.5f,0.5f, 1f);
        mBallPaints[2].centerX = xy2[0];
        mBallPaints[2].centerY = xy2[1];

        // ball3
        float[] xy3 = updatePaintLocationByRotation(mBallPaints[3].centerX, mBallPaints[3].centerY, 0.5f,0.5f, 1f);
        mBallPaints[3].centerX = xy3[0];
        mBallPaints[3].centerY = xy3[1];

        // 蓝色ball4
        float[] xy4 = updatePaintLocationByRotation(mBallPaints[4].centerX, mBallPaints[4].centerY, 0.5f,0.5f, 1f);
        mBallPaints[4].centerX = xy4[0];
        mBallPaints[4].centerY = xy4[1];

        // Repacking is required because the getters expose the flat arrays, not mBallPaints.
        parseBallParam();
    }

    /**
     * 根据旋转角度更新画笔位置
     */
    private float[] updatePaintLocationByRotation(float x, float y, float pivotX, float pivotY, float degree) {
        // Shifts the point so the pivot is the origin, applies the 2D rotation matrix for the
        // angle in radians, then shifts back.
        double x1 = (x - pivotX) * Math.cos(Math.toRadians(degree)) - (y - pivotY) * Math.sin(Math.toRadians(degree)) + pivotX;
        double y1 = (x - pivotX) * Math.sin(Math.toRadians(degree)) + (y - pivotY) * Math.cos(Math.toRadians(degree)) + pivotY;
        return new float[]{(float) x1, (float) y1};
    }

    private void updateBallNodeAnimRandom() {
        // Balls 0 to 3 step their centre and radius by fixed amounts, and ball 4 is left alone.
        // Because mSign is shared, a flip caused by one value also reverses every following step
        // in this pass.
        mBallPaints[0].centerX = updatePaintByStep(mBallPaints[0].centerX, 0.001f,  new float[]{0.0f, 1f});
        mBallPaints[0].centerY = updatePaintByStep(mBallPaints[0].centerY, 0.0015f, new float[]{0.0f, 1f});
        mBallPaints[0].radius = updatePaintByStep(mBallPaints[0].radius, -0.0005f, new float[]{0.0f, 5f});

        mBallPaints[1].centerX = updatePaintByStep(mBallPaints[1].centerX, -0.002f, new float[]{-0.5f, 1f});
        mBallPaints[1].centerY = updatePaintByStep(mBallPaints[1].centerY, 0.001f,  new float[]{0f, 1f});
        mBallPaints[1].radius = updatePaintByStep(mBallPaints[1].radius, 0.001f, new float[]{0.0f, 5f});

        mBallPaints[2].centerX = updatePaintByStep(mBallPaints[2].centerX, 0.0015f, new float[]{0.0f, 1f});
        mBallPaints[2].centerY = updatePaintByStep(mBallPaints[2].centerY, -0.001f, new float[]{-0.5f, 1f});
        mBallPaints[2].radius = updatePaintByStep(mBallPaints[2].radius, -0.0005f, new float[]{0.0f, 5f});

        mBallPaints[3].centerX = updatePaintByStep(mBallPaints[3].centerX, -0.001f,  new float[]{0.0f, 1f});
        mBallPaints[3].centerY = updatePaintByStep(mBallPaints[3].centerY, 0.002f,   new float[]{-0.5f, 1f});
        mBallPaints[3].radius = updatePaintByStep(mBallPaints[3].radius, 0.0005f,   new float[]{0.0f, 5f});
        parseBallParam();
    }

    private float updatePaintByStep(float value, float step, float[] range) {
        // An out-of-range result is replaced by a step the other way from the original value, and
        // that value is not rechecked: 0.9995 with step 0.001 in [0, 1] gives 1.0005, flips mSign
        // to -1 and returns 0.9985.
        float newValue = value + step * mSign;
        if (newValue < range[0] || newValue > range[1]) {
            mSign = -mSign;
            return value + step * mSign;
        } else {
            return newValue;
        }
    }

    @Override
    public float[] getBallPosition() {
        return mBallPos;
    }

    @Override
    public float[] getBallCenterColor() {
        return mBallCenterColor;
    }

    @Override
    public float[] getBallEdgeColor() {
        return mBallEdgeColor;
    }

    @Override
    public float[] getBallBackgroundColor() {
        return mBallBackColor;
    }

}

/*
 * Shutter-button panel light in which a blurred red circle node and the base light share one
 * radius that grows and shrinks between two bounds. setShutterRadiusInfo must supply the inner and
 * outer bound before animating. Animation 1006 expands the radius and 1007 shrinks it, each frame
 * adding the progress step and clamping at the bound. startAnimation plays the chosen one together
 * with 2000. Size changes recenter the circle and rescale the color plate to the panel display
 * width, which falls back to the first width seen.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 拍摄面板灯效
 */
public class ShutterButtonSurfaceLightEffect extends BaseSurfaceLightEffect {

    private final CanvasRender.CircleNode mCircleNode;
    private float mInnerRadius;
    private float mOuterRadius;
    private static final float PAINT_BLUR_RADIUS = 30f;
    /**
     * Added to the travel distance so a run covers more than outer minus inner; with inner 50 and
     * outer 80 a full run moves 45 and the clamp stops it at the bound early.
     */
    private static final float HALF_PAINT_BLUR_RADIUS = PAINT_BLUR_RADIUS / 2;
    private float mColorPanelDisplayWidth;

    /**
     * The listener keeps the circle centered and sized to the surface, e.g. a 300x200 surface puts
     * it at (150, 100).
     */
    private CanvasRender.CircleNode createCircleNode() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setMaskFilter(new BlurMaskFilter(PAINT_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL));

        CanvasRender.CircleNode circleNode = new CanvasRender.CircleNode(paint);
        circleNode.setOnSizeChangedListener((newWidth, newHeight, oldWidth, oldHeight) -> {
            circleNode.setPosition(newWidth / 2f, newHeight / 2f);
            circleNode.setSize(newWidth, newHeight);

            // If setColorPanelDisplayWidth has not given a width, the first size change fixes it
            // and later sizes keep it.
            if (mColorPanelDisplayWidth <= 0) {
                mColorPanelDisplayWidth = newWidth;
            }
            setScaleRatio(mColorPanelDisplayWidth);
        });
        addNode(circleNode);
        return circleNode;
    }

    private void setScaleRatio(float width) {
        mColorPlateRender.applyIconTextCustomScale(width, 1, getScreenWidth());
    }

    public ShutterButtonSurfaceLightEffect(Context context) {
        // Defaults to blur radius 101 and master blur alpha 1.
        this(context, 101, 1f);
    }

    public ShutterButtonSurfaceLightEffect(Context context, int blurRadius, float masterBlurAlpha) {
        super(context, blurRadius, masterBlurAlpha);
        mCircleNode = createCircleNode();
        initSurfaceLight();
        if (mBlurNode != null) {
            // Only applied when the base class created a blur node.
            mBlurNode.setOffscreen(0,0, BlendMode.SRC_IN);
        }
        setBlurRadius(14f);

        // One-element arrays give the lambdas mutable state; the no-argument callback resets it to
        // 0. Adding only the step since the last frame lets an expansion continue from the current
        // radius, e.g. with inner 50 and outer 80, progress moving from 0.2 to 0.5 adds 0.3 × 45 =
        // 13.5.
        float[] expandLastProgress = {0f};
        addAnimation(1006, new Animation(0,200,new PathInterpolator(0.25f, 0.07f, 0.25f, 1f),
                ()->expandLastProgress[0] = 0,
                progress -> {
                    float radius = Math.min(mOuterRadius,
                            mRadius + (mOuterRadius - mInnerRadius + HALF_PAINT_BLUR_RADIUS) * (progress - expandLastProgress[0]));
                    expandLastProgress[0] = progress;
                    setRadius(radius);
                }, null));
        float[] shrinkLastProgress = {0f};
        addAnimation(1007, new Animation(0,300,new PathInterpolator(0.5f, 0f, 0.43f, 1f),
                ()->shrinkLastProgress[0] = 0,
                progress -> {
                    // Mirror of the expansion: it subtracts the same step and never goes below the
                    // inner radius.
                    float radius = Math.max(mInnerRadius,
                            mRadius - (mOuterRadius - mInnerRadius + HALF_PAINT_BLUR_RADIUS) * (progress - shrinkLastProgress[0]));
                    shrinkLastProgress[0] = progress;
                    setRadius(radius);
                }, null));
    }

    @Override
    public void onPositionChanged(int left, int top) {
    }

    public void setColorPanelDisplayWidth(float displayWidth) {
        // Non-positive widths are ignored, and a new width takes effect at the next size change,
        // because the scale is not reapplied here.
        if (displayWidth > 0 && mColorPanelDisplayWidth != displayWidth) {
            mColorPanelDisplayWidth = displayWidth;
        }
    }

    @Override
    public void setRadius(float radius) {
        // Keeps the base light and the circle node at the same radius.
        super.setRadius(radius);
        mCircleNode.setRadius(radius);
    }

    public void setShutterRadiusInfo(float innerRadius, float outerRadius) {
        // Also snaps the current radius back to the inner bound.
        setRadius(innerRadius);
        mInnerRadius = innerRadius;
        mOuterRadius = outerRadius;
    }

    @Override
    public void startAnimation(int shaderAniType) {
        super.startAnimation(shaderAniType);
        switch (shaderAniType) {
            case 1006:
                play(1006);
                playTogether(2000);
                break;
            case 1007:
                play(1007);
                playTogether(2000);
                break;
        }
    }

}

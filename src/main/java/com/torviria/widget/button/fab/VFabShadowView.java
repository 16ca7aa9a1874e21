/*
 * Draws a circular soft shadow on a canvas. The paint is fully transparent, so only the shadow
 * layer set on it in onDraw is visible. onSizeChanged records the size and showFabShadow stores
 * the colour and turns drawing on; nothing is drawn until both have happened.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VPixelUtils;

/**
 * canvas绘制的环绕阴影
 */
public class VFabShadowView extends View {

    private final int defaultOffsetY;
    private final int defaultOffsetX;
    private static final String TAG = "VFabShadowView";
    private Paint shadowPaint;
    private int mShadowColor;
    private Context mContext;
    private boolean isShowShadow = false;
    private float fabShadowWidth;
    private float fabShadowHeight;
    private float circleRadius;

    public VFabShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed shadow offsets, 1 dp right and 4 dp down, used by onDraw.
        defaultOffsetY = VPixelUtils.dp2Px(4);
        defaultOffsetX = VPixelUtils.dp2Px(1);
        initView(context, attrs, defStyleAttr);
    }

    public VFabShadowView(Context context) {
        this(context, null);
    }

    public VFabShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initShadowRom15Paint() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true); // 抗锯齿
        shadowPaint.setStyle(Paint.Style.FILL); // 填充模式
        shadowPaint.setColor(Color.TRANSPARENT); // 颜色
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        initShadowRom15Paint();
    }

    /**
     * The radius comes from width only, and onDraw centres the circle at (radius, radius): a width
     * of 100 gives a circle of radius 50 at (50, 50), whatever the height.
     */
    public void setFabSize(int width, int height) {
        fabShadowWidth = width;
        fabShadowHeight = height;
        circleRadius = width / 2F;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setFabSize(w, h);
    }


    /**
     * 阴影
     */
    public void showFabShadow(int shadowColor) {
        mShadowColor = shadowColor;
        isShowShadow = true;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (fabShadowWidth > 0 && fabShadowHeight > 0) {
            if (isShowShadow) {
                //绘制圆形阴影
                shadowPaint.setShadowLayer(circleRadius * VFabButton.shadowRadiusProportional, defaultOffsetX, defaultOffsetY, changeOpacity(mShadowColor, 40));
                canvas.drawCircle(circleRadius , circleRadius , circleRadius, shadowPaint);

            }
        }
        super.onDraw(canvas);

    }

    /**
     * Converts a percentage from 0 to 100 to an alpha byte and keeps the RGB. An opacity of 40
     * gives round(102.0) = 102, so the result's alpha is 102 whatever the input's alpha was.
     */
    public int changeOpacity(int color, int opacity) {
        int transparency = (int) Math.round(opacity * 2.55);
        return Color.argb(transparency, Color.red(color), Color.green(color), Color.blue(color));
    }
}

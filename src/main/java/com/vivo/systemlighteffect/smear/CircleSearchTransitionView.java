/*
 * Fills the whole view with a runtime shader read from a raw resource and blurs the result with a
 * 12 dp RenderEffect. The caller passes a target rectangle through setCircleResultRect. That turns
 * the rectangle into two nested quads (one grown by 100 px per side) plus border widths, then
 * redraws. startAnimation runs a one-second, accelerating 0→1 "progress" uniform. On each frame,
 * BallRotationHelper is advanced and its ball position and colors are uploaded before
 * invalidating. onSizeChanged and setCircleResultRect both call setShaderParam, so the uniforms
 * come out right whichever of the two happens last.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.vivo.fastrenderengine.canvasrender.BlurOffscreenRenderer;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.utils.BallRotationHelper;

public class CircleSearchTransitionView extends View {
    private static final String TAG = "CircleSearchTransitionView";
    private int mViewWidth;
    private int mViewHeight;
    private RuntimeShader mShader;
    private float strokeWidth;
    private Paint mPaint;
    private Path rectPath = new Path();
    private int mLightWidth;
    private int mLightHeight;
    /**
     * Scale factor given to the offscreen blur renderer when it is created.
     */
    private final float mBlurScale = 2.0F;
    /**
     * Blur radius given to the offscreen blur renderer in initBlur.
     */
    private int mRadio = 30;
    /**
     * Null until setCircleResultRect runs; while null, setShaderParam uploads only the resolution.
     */
    private RectF rectF;
    private BlurOffscreenRenderer mBlurRenderer;
    private ValueAnimator mAnimator;
    private BallRotationHelper mRotationHelper;

    public CircleSearchTransitionView(Context context) {
        super(context);
        initView(context);
    }

    public CircleSearchTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleSearchTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CircleSearchTransitionView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The shader has to exist before setShaderParam. At construction the size is still 0, so
     * resolution starts at (0, 0) until onSizeChanged.
     */
    private void initView(Context context) {
        mRotationHelper = new BallRotationHelper();
        // Example: 48 dp at density 3.0 gives (int)(144 + 0.5) = 144 px.
        float strokeWidthDp = 48;
        strokeWidth = dpToPx(strokeWidthDp);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mShader = new RuntimeShader(
                FileUtils.readTextFileFromRawResource(getContext(),
                        com.vivo.systemlighteffect.R.raw.cicle_transition_light_gradient_effect));
        setShaderParam();
        mPaint.setShader(mShader);
        initBlur();
        mAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        // Each frame sets progress first, then advances the ball state, then requests a redraw.
        mAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            if (mShader != null) {
                mShader.setFloatUniform("progress", progress);
                updateShaderParam();
                invalidate();
            }
        });
        // The blur applies to the whole rendered view, on top of whatever the shader draws.
        setRenderEffect(RenderEffect.createBlurEffect(dpToPx(12),
                dpToPx(12), Shader.TileMode.CLAMP));
    }

    private void initBlur() {
        mBlurRenderer = new BlurOffscreenRenderer(getContext(), null, mBlurScale);
        mBlurRenderer.setBlurRadius(mRadio);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // The blur renderer must already exist here; initView creates it before any size change
        // can arrive.
        mBlurRenderer.setViewSize(w, h);
        setShaderParam();
    }

    /**
     * Example: a rect with left 100 and right 300 gives an outer quad from x 0 to 400, borderWidth
     * (200 + 200) * 0.3 = 120, and rectBorderWidth 200 * 0.3 = 60. The ball uniforms are also set
     * here, so the first frame has them before the animator runs.
     */
    private void setShaderParam() {
        mShader.setFloatUniform("resolution", mViewWidth, mViewHeight);
        if (null != rectF) {
            int count = 100;
            mShader.setFloatUniform("rectTopLeft", rectF.left - count, rectF.top - count);
            mShader.setFloatUniform("rectTopRight", rectF.right + count, rectF.top - count);
            mShader.setFloatUniform("rectBottomRight", rectF.right + count, rectF.bottom + count);
            mShader.setFloatUniform("rectBottomLeft", rectF.left - count, rectF.bottom + count);

            mShader.setFloatUniform("rect2TopLeft", rectF.left, rectF.top);
            mShader.setFloatUniform("rect2TopRight", rectF.right, rectF.top);
            mShader.setFloatUniform("rect2BottomRight", rectF.right, rectF.bottom);
            mShader.setFloatUniform("rect2BottomLeft", rectF.left, rectF.bottom);

            mShader.setFloatUniform("borderWidth", (rectF.right - rectF.left + 200) * 0.3f);
            mShader.setFloatUniform("rectBorderWidth", (rectF.right - rectF.left) * 0.3f);
            mShader.setFloatUniform("cornerRadius", dpToPx(12));
            mShader.setFloatUniform("uBallPos", mRotationHelper.getBallPosition());
            mShader.setFloatUniform("uBallCenterColor", mRotationHelper.getBallCenterColor());
            mShader.setFloatUniform("uBallEdgeColor", mRotationHelper.getBallEdgeColor());
            mShader.setFloatUniform("uBackColor", mRotationHelper.getBallBackgroundColor());
        }
    }

    /**
     * Runs once per animation frame, so the ball moves only while the animator is running.
     */
    private void updateShaderParam() {
        mRotationHelper.update();
        mShader.setFloatUniform("uBallPos", mRotationHelper.getBallPosition());
        mShader.setFloatUniform("uBallCenterColor", mRotationHelper.getBallCenterColor());
        mShader.setFloatUniform("uBallEdgeColor", mRotationHelper.getBallEdgeColor());
        mShader.setFloatUniform("uBackColor", mRotationHelper.getBallBackgroundColor());
    }

    /**
     * The rectangle is read again on every later resize, and its width and height are cut to whole
     * pixels.
     */
    public void setCircleResultRect(RectF recf) {
        LogUtils.i(TAG, "setCircleResultRect recf:" + recf);
        rectF = recf;
        rectPath.reset();
        rectPath.addRect(recf, Path.Direction.CW);
        mLightWidth = (int) recf.width();
        mLightHeight = (int) recf.height();
        setShaderParam();
        invalidate();
    }

    /**
     * Starting again while it is running restarts progress from 0.
     */
    public void startAnimation() {
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the blur renderer has been created.
        if (mBlurRenderer == null) {
            return;
        }
        // The paint covers the full view, and the shader alone decides what is visible.
        canvas.drawRect(0, 0, mViewWidth, mViewHeight, mPaint);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 12 dp at density 2.75 gives
     * 33.5, which becomes 33.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

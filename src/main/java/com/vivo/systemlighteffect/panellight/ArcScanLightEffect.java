/*
 * Draws an arc-light scan over a rounded rect inset by the padding, using an ArcLightShader on one
 * RoundRectNode. The public setters only store values. The size listener pushes size, color, radii
 * and speed to the shader, and the SCAN_ENTER animation reads the radii and brightness on each
 * update. startAnimation() runs that 2000 ms animation, which widens the arc, dims it, advances
 * the shader's time and lowers HDR. Its end callback stops the arc, resets the offsets and turns
 * HDR off.
 */
package com.vivo.systemlighteffect.panellight;

import static com.vivo.systemlighteffect.bean.EffectVal.ANIMATION_TYPE.SCAN_ENTER;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.ArcLightShader;

import java.util.Arrays;

public class ArcScanLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "ArcScanSurfaceLightEffect";
    private Paint mArcPaint;
    private CanvasRender.RoundRectNode mArcNode;
    private ArcLightShader mArcShader;

    private float mArcOuterRadius = 1.20f;         //弧光发散半径
    private float mArcOuterRadiusOffset = 0.00f;   //弧光发散半径偏移量
    private float mArcInsideRadius = 0.90f;        //弧光阴影内间距半径
    private float mArcInsideRadiusOffset = 0.00f;  //弧光阴影内间距半径偏移量
    private float[] mArcColorArray = {1.0f, 1.0f, 1.0f};    //弧光颜色
    private float mArcBrightness = 1.40f;          //弧光的亮度
    private float mArcDisplacementSpeed = 2.00f;   //弧光位移速度

    /**
     * Set on every update and cleared in the end callback; startAnimation() checks it so a running
     * scan is not restarted.
     */
    private boolean isAnimScanRunning = false;

    public ArcScanLightEffect(Context context) {
        super(context);
        initArcScanLight();
    }

    private void initArcScanLight() {
        LogUtils.d(TAG, "[initArcScanLight]");

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.FILL);

        mArcShader = new ArcLightShader(mContext);
        mArcPaint.setShader(mArcShader);
        mArcNode = new CanvasRender.RoundRectNode(mArcPaint);
        // Node and shader sizes are the view size minus padding; for example, 1080 wide with 24 px
        // padding on each side gives 1032. The stored color and speed reach the shader only here
        // in this class, so changes to them show after the next size change.
        mArcNode.setOnSizeChangedListener((w, h, oldWidth, oldHeight) -> {
            LogUtils.d(TAG, "[setOnSizeChangedListener] w:" + w + ", h:" + h);
            if (mArcNode != null) {
                mArcNode.setSize(w - mPaddingLeft - mPaddingRight, h - mPaddingTop - mPaddingBottom);
                mArcNode.setRound(mRadius, mRadius);


                if (mArcShader != null) {
                    mArcShader.setSize(mArcNode.getWidth(), mArcNode.getHeight());
                    mArcShader.setColor(mArcColorArray);
                    mArcShader.setOuterRadius(mArcOuterRadius);
                    mArcShader.setInsideRadius(mArcInsideRadius);
                    mArcShader.setSpeed(mArcDisplacementSpeed);
                }
            }
        });
        mArcNode.setG2Style(false);

        //弧光进入动画
        addAnimation(SCAN_ENTER, new Animation(0, 2000, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float progress) {
                isAnimScanRunning = true;
                // The first update sets the arc moving. The offsets start at zero, either from
                // their declaration or from the last end callback.
                if (progress == 0) {
                    setArcMove(true);
                }
                // The offsets grow by a fixed step per update, not per unit of progress, so the
                // final widening depends on the frame count. For example, 120 updates add 1.20 to
                // the outer radius and 0.60 to the inner radius.
                mArcOuterRadiusOffset += 0.010f;
                mArcInsideRadiusOffset += 0.005f;

                mArcShader.setOuterRadius(mArcOuterRadius + mArcOuterRadiusOffset);
                mArcShader.setInsideRadius(mArcInsideRadius + mArcInsideRadiusOffset);
                // Brightness falls linearly by 1.0 over the run, for example from the default 1.40
                // to 0.40.
                mArcShader.setBrightness(mArcBrightness - progress);
                mArcShader.setTime(progress);

                //动画过程中启用 Hdr，比率随进度从 6 降到 1
                switchHdrInfo(true, 6 - progress * 5);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                isAnimScanRunning = false;
                setArcMove(false);
                switchHdrInfo(false, 1.0f);
            }
        }));
        addNode(mArcNode);
    }

    private void setArcMove(boolean move) {
        LogUtils.d(TAG, "[setArcMove] move:" + move);
        if (mArcShader != null) {
            mArcShader.setArcMoving(move);
        } else {
            LogUtils.e(TAG, "[setArcMove] mArcShader is null");
        }

        // Clearing the offsets on stop lets the next scan start from the configured radii rather
        // than the widened ones.
        if (!move) {
            mArcOuterRadiusOffset = 0;
            mArcInsideRadiusOffset = 0;
        }
    }

    private void switchHdrInfo(boolean isHdr, float hdrRatio) {
        LogUtils.d(TAG, "[switchHdrInfo] hdrEnable:" + isHdr + ", hdrRatio:" + hdrRatio);
        if (mArcPaint != null) {
            ViewHdrUtils.setHdrInfo(mArcPaint, isHdr, hdrRatio);
        }
    }

    /**
     * 弧光颜色设置接口。
     *
     * @param colorRGB 弧光的RGB颜色值。 <code>float[] {r, g, b} </code>
     **/
    public void setArcRGBColor(float[] colorRGB) {
        LogUtils.d(TAG, "[setArcRGBColor]:" + Arrays.toString(colorRGB));
        mArcColorArray = colorRGB;
    }

    /**
     * 弧光阴影区域设置接口。
     *
     * @param outRadius    弧光 发散 的距离。
     * @param insideRadius 弧光 暗影 的距离。
     **/
    public void setArcRegion(float outRadius, float insideRadius) {
        LogUtils.d(TAG, "[setArcRegion] outerRadius:" + outRadius + ", insideRadius:" + insideRadius);
        mArcOuterRadius = outRadius;
        mArcInsideRadius = insideRadius;
    }

    /**
     * 弧光亮度设置接口。
     *
     * @param arcBrightness 弧光的亮度。
     **/
    public void setArcBrightness(float arcBrightness) {
        LogUtils.d(TAG, "[setArcBrightness] brightness:" + arcBrightness);
        mArcBrightness = arcBrightness;
    }

    /**
     * 弧光位移速度设置接口。
     *
     * @param speed 弧光位移的速度。
     **/
    public void setArcDisplacementSpeed(float speed) {
        LogUtils.d(TAG, "[setArcDisplacementSpeed] speed:" + speed);
        mArcDisplacementSpeed = speed;
    }

    /**
     * 进入扫码场景时启动弧光动画，动画运行中不重复启动。
     *
     * @param scene 场景 id
     */
    @Override
    public void startAnimation(int scene) {
        // Only SCAN_ENTER is handled; any other scene is ignored.
        if (scene == SCAN_ENTER) {
            if (isAnimScanRunning) {
                LogUtils.w(TAG, "[startAnimation] isAnimScanRunning");
                return;
            }
            LogUtils.i(TAG, "[startAnimation] SCAN_ENTER");
            play(SCAN_ENTER);
        }
    }
}

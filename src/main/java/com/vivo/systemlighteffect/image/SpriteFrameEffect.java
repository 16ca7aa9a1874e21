/*
 * Plays a sprite-sheet animation on a surface. init loads an atlas bitmap and a config of 15
 * comma-separated integers. It builds one full-surface rect node painted with SpriteFrameShader
 * and registers three frame animations under ids 5001, 5002 and 5003. The shader has a background
 * and a foreground frame slot, each with its own visibility, plus a foreground alpha; every
 * callback picks which slots show and which atlas frame each draws. startAnimation(5001) plays the
 * transition and the generating loop together, and startAnimation(5003) fades back toward the
 * default frame. The loop stores its latest frame in mCurrentGeneratingIndex so the exit animation
 * can continue the foreground from there.
 */
package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.SpriteFrameShader;

public class SpriteFrameEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "SpritesEffect";

    private Bitmap mBitmap = null;
    /**
     * These fields are filled in order from the config values. They stay 0 when the config is
     * empty or does not hold exactly PARAM_COUNT values; no log line is written then.
     */
    private int mVersion;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mSpriteWidth;
    private int mSpriteHeight;
    private int mFps;
    private int mDefaultIndex;
    private int mDefaultToGeneratingStartIndex;
    private int mDefaultToGeneratingEndIndex;
    private int mGeneratingStartIndex;
    private int mGeneratingEndIndex;
    private int mExitGeneratingFadeOutDuration;
    private int mGeneratingFadeOutBounce;
    private int mGeneratingToDefaultStartIndex;
    private int mGeneratingToDefaultEndIndex;
    /**
     * Last foreground frame set by the generating loop. The exit animation starts its foreground
     * frames from this value.
     */
    private int mCurrentGeneratingIndex;

    private static final int PARAM_COUNT = 15;

    private CanvasRender.RectNode mSpriteNode = null;
    private SpriteFrameShader mShader = null;

    public SpriteFrameEffect(Context context) {
        super(context);
    }

    /**
     * Builds everything only on the first call. Because of the mSpriteNode check, later calls do
     * nothing, even with other resource ids.
     */
    public void init(int zipId, int configId) {
        if (mSpriteNode == null) {
            // 1. 加载 Bitmap
            mBitmap = FileUtils.loadHardwareBitmap(new PathWrap(mContext, zipId));
            // 2. 解析配置文件
            String config = FileUtils.read(new PathWrap(mContext, configId));
            try {
                if (!TextUtils.isEmpty(config)) {
                    String[] configParams = config.split(",");
                    if (configParams.length == PARAM_COUNT) {
                        mVersion = Integer.parseInt(configParams[0].trim());
                        mBitmapWidth = Integer.parseInt(configParams[1].trim());
                        mBitmapHeight = Integer.parseInt(configParams[2].trim());
                        mSpriteWidth = Integer.parseInt(configParams[3].trim());
                        mSpriteHeight = Integer.parseInt(configParams[4].trim());
                        mFps = Integer.parseInt(configParams[5].trim());
                        mDefaultIndex = Integer.parseInt(configParams[6].trim());
                        mDefaultToGeneratingStartIndex = Integer.parseInt(configParams[7].trim());
                        mDefaultToGeneratingEndIndex = Integer.parseInt(configParams[8].trim());
                        mGeneratingStartIndex = Integer.parseInt(configParams[9].trim());
                        mGeneratingEndIndex = Integer.parseInt(configParams[10].trim());
                        mExitGeneratingFadeOutDuration = Integer.parseInt(configParams[11].trim());
                        mGeneratingFadeOutBounce = Integer.parseInt(configParams[12].trim());
                        mGeneratingToDefaultStartIndex = Integer.parseInt(configParams[13].trim());
                        mGeneratingToDefaultEndIndex = Integer.parseInt(configParams[14].trim());
                        LogUtils.d(TAG, "init mVersion:" + mVersion
                                + " mBitmapWidth:" + mBitmapWidth + " mBitmapHeight:" + mBitmapHeight
                                + " mSpriteWidth:" + mSpriteWidth + " mSpriteHeight:" + mSpriteHeight
                                + " mFps:" + mFps + " mDefaultIndex:" + mDefaultIndex
                                + " mDefaultToGeneratingStartIndex:" + mDefaultToGeneratingStartIndex
                                + " mDefaultToGeneratingEndIndex:" + mDefaultToGeneratingEndIndex
                                + " mGeneratingStartIndex:" + mGeneratingStartIndex
                                + " mGeneratingEndIndex:" + mGeneratingEndIndex
                                + " mExitGeneratingFadeOutDuration:" + mExitGeneratingFadeOutDuration
                                + " mGeneratingFadeOutBounce:" + mGeneratingFadeOutBounce
                                + " mGeneratingToDefaultStartIndex:" + mGeneratingToDefaultStartIndex
                                + " mGeneratingToDefaultEndIndex:" + mGeneratingToDefaultEndIndex);
                    }
                }
            } catch (Exception e) {
                // A malformed number ends parsing at that value. Fields parsed before it keep
                // their values and the rest remain unchanged. init still goes on to build the
                // shader, node and animations.
                LogUtils.e(TAG, "error", e);
            }

            // 3. 创建 Shader
            mShader = new SpriteFrameShader(mContext);
            // The atlas size passed is the one from the config, not one read from the bitmap.
            mShader.setAtlasBitmap(mBitmap, mBitmapWidth, mBitmapHeight);
            mShader.setSpriteSize(mSpriteWidth, mSpriteHeight);
            // Initial state: background shows the default frame and foreground is hidden.
            mShader.showBackground(1);
            mShader.setBackgroundIndex(mDefaultIndex);
            mShader.showForeground(0);

            Paint paint = new Paint();
            paint.setShader(mShader);

            // 4. 创建 Node
            mSpriteNode = new CanvasRender.RectNode(paint);
            addNode(mSpriteNode);

            // 5. 设置 surface 的尺寸发生变化的监听器，同步更新 Shader 和 Node 的尺寸。
            setOnSizeChangedListener((w, h, ow, oh) -> {
                mShader.setCanvasSize(w, h);
                mSpriteNode.setSize(w, h);
            });

            // 6. 创建动画
            int defaultToGeneratingDuration = (int)(1000.0F *
                    (mDefaultToGeneratingEndIndex - mDefaultToGeneratingStartIndex + 1) / mFps);
            addAnimation(5001,
                    new Animation(0, defaultToGeneratingDuration, progress -> {
                        float p = progress;
                        // The cast truncates, so the end frame is drawn only at progress 1. With
                        // frames 10 to 39, progress 0.5 gives 24.5, truncated to 24.
                        int frame = (int)(mDefaultToGeneratingStartIndex + p *
                                (mDefaultToGeneratingEndIndex - mDefaultToGeneratingStartIndex));
                        mShader.showBackground(1);
                        mShader.setBackgroundIndex(frame);
                        mShader.showForeground(0);
                    })
            );

            int generatingDuration = (int)(1000.0F *
                    (mGeneratingEndIndex - mGeneratingStartIndex + 1) / mFps);
            // Its first argument is the transition's duration, so when both are played through
            // startAnimation(5001) the loop follows the transition.
            Animation generating = new Animation(defaultToGeneratingDuration, generatingDuration,
                    progress -> {
                        float p = progress;
                        // Progress 0 is skipped, leaving the shader as the transition left it
                        // until the loop advances.
                        if (p > 0) {
                            mCurrentGeneratingIndex = (int) (mGeneratingStartIndex + p *
                                                (mGeneratingEndIndex - mGeneratingStartIndex));
                            mShader.showBackground(0);
                            mShader.showForeground(1);
                            mShader.setForegroundIndex(mCurrentGeneratingIndex);
                            mShader.setForegroundAlpha(1.0f);
                        }
                    });
            generating.setRepeat(1, -1);
            addAnimation(5002, generating);

            int generatingToDefaultDuration = (int)(1000.0F *
                    (mGeneratingToDefaultEndIndex - mGeneratingToDefaultStartIndex + 1) / mFps);
            // 淡出时长不短于回到默认状态的帧动画时长
            mExitGeneratingFadeOutDuration = Math.max(generatingToDefaultDuration,
                    mExitGeneratingFadeOutDuration);
            addAnimation(5003,
                    new Animation(0, mExitGeneratingFadeOutDuration, progress -> {
                        // a makes the background frames finish after generatingToDefaultDuration
                        // and then hold the last frame. With 500 ms of frames and a 1000 ms fade,
                        // progress 0.25 gives a=0.5, and any progress from 0.5 on gives a=1.
                        float a = Math.min(1, mExitGeneratingFadeOutDuration *
                                progress / generatingToDefaultDuration);
                        int generatingToDefaultIndex = (int)(mGeneratingToDefaultStartIndex + a *
                                (mGeneratingToDefaultEndIndex - mGeneratingToDefaultStartIndex));
                        // 前景帧从当前生成帧继续播放，超过 mGeneratingEndIndex 时回绕
                        int idleIndexBackup = (int)(mCurrentGeneratingIndex
                                + (float)(mExitGeneratingFadeOutDuration) * progress / mFps);
                        // A single subtraction is done. Example: current 40, fade 1000 ms, 30 fps
                        // at progress 0.5 gives 56, and with start index 0 and end index 50 that
                        // becomes 6.
                        int generatingIndex = idleIndexBackup >= mGeneratingEndIndex ?
                                idleIndexBackup - mGeneratingEndIndex + mGeneratingStartIndex
                                : idleIndexBackup;
                        // The foreground fades linearly from opaque to invisible over the whole
                        // fade while the return-to-default frames play behind it.
                        float alpha = 1.0f - progress;
                        mShader.showBackground(1);
                        mShader.setBackgroundIndex(generatingToDefaultIndex);
                        mShader.showForeground(1);
                        mShader.setForegroundIndex(generatingIndex);
                        mShader.setForegroundAlpha(alpha);
                    })
            );
        }
    }

    @Override
    public void startAnimation(int animationType) {
        // Only 5001 and 5003 do anything; any other id, including 5002 alone, is ignored. 5001
        // starts the transition and the generating loop together.
        switch (animationType) {
            case 5001:
                play(5001);
                playTogether(5002);
                break;
            case 5003:
                play(5003);
                break;
        }
    }

}

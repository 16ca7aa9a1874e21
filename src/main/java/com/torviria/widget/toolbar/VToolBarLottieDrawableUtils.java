/*
 * Loads Lottie animations from assets into toolbar menu item icons and shrinks them to fit the
 * item's icon size limit. setLottieDrawable returns an empty LottieDrawable at once and fills it
 * in a listener when the composition arrives; when the same file is reloaded, it keeps the old
 * icon's progress and running state. updateLottieDrawableLandstyle rescales the current drawable
 * for a new limit. Both methods use setScaleLottieDrawable for the fit.
 */
package com.torviria.widget.toolbar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.widget.view.VMenuItemView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.torviria.core.utils.VStringUtils;

public class VToolBarLottieDrawableUtils {
    /**
     * Returns null for a null view or an empty file name; repeatCount is applied only when it is
     * positive.
     */
    public static LottieDrawable setLottieDrawable(VMenuItemView vMenuItemView, String fileName, int repeatCount, boolean canuseLandStyle) {
        if (vMenuItemView == null || VStringUtils.isEmpty(fileName)) {
            return null;
        }
        //lottie如果动画管理一个MenuItemView则在执行setLottieDrawable的时候要管Lottie动画进度的处理
        float progress = 0;
        boolean running = false;
        //先保存旧Lottie的运动进度再重新进行赋值
        Drawable currentDrawable = vMenuItemView.getIcon();
        // Progress carries over only when the current icon is a LottieDrawable and its recorded
        // file name equals the new one; otherwise the new animation starts at 0 and stays stopped.
        if (currentDrawable instanceof LottieDrawable && !VStringUtils.isEmpty(vMenuItemView.getItemData().getLottieDrawableFileName())) {
            //lottie旧文件名和新继续赋值的文件名保持一致才进行lottie动画动画进度的处理
            if (TextUtils.equals(fileName, vMenuItemView.getItemData().getLottieDrawableFileName())) {
                LottieDrawable drawable = (LottieDrawable) currentDrawable;
                progress = drawable.getProgress();
                running = drawable.isRunning();
            }
        }
        // This drawable is returned before its composition loads, so callers hold an object that
        // gets content, scale and progress only once onResult runs.
        final LottieDrawable drawable = new LottieDrawable();
        float finalToDrawableProgress = progress;
        boolean finalToDrawableRuning = running;
        //LottieCompositionFactory.fromAsset/fromUrl调用是在子线程，结果是在主线程，所以不需要手动同步调用了
        LottieCompositionFactory.fromAsset(vMenuItemView.getContext(), fileName).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                int w = result.getBounds().width();
                int h = result.getBounds().height();
                setScaleLottieDrawable(vMenuItemView.getRealIconSizeLimited(canuseLandStyle),w,h,drawable);
                drawable.setComposition(result);
                if(repeatCount>0){
                    drawable.setRepeatCount(repeatCount);
                }
                drawable.setProgress(finalToDrawableProgress);
                vMenuItemView.getItemData().setIcon(drawable,canuseLandStyle);
                // The animation restarts only if the replaced drawable was running.
                if (finalToDrawableRuning && !drawable.isRunning()) {
                    drawable.start();
                }
            }
        });
        return drawable;
    }

    public static void updateLottieDrawableLandstyle(VMenuItemView vMenuItemView, String fileName, boolean canuseLandStyle){
        Drawable currentDrawable = vMenuItemView.getIcon();
        if (!(currentDrawable instanceof LottieDrawable)) {
            // Without a Lottie icon, the file is loaded fresh with repeatCount 0, which leaves the
            // default repeat setting.
            setLottieDrawable(vMenuItemView, fileName, 0, canuseLandStyle);
            return;
        }
        //横竖屏切换时按新的尺寸限制重新缩放当前Lottie
        LottieDrawable drawable = (LottieDrawable) currentDrawable;
        LottieComposition composition = drawable.getComposition();
        if (composition != null) {
            // Scale is reset to 1 first because setScaleLottieDrawable changes nothing when the
            // composition already fits; without the reset, a shrink from the previous limit would
            // remain.
            drawable.setScale(1f);
            int w = composition.getBounds().width();
            int h = composition.getBounds().height();
            setScaleLottieDrawable(vMenuItemView.getRealIconSizeLimited(canuseLandStyle),w,h,drawable);
        }
        // The icon is reassigned even without a composition, so the item picks up the new
        // land-style flag.
        vMenuItemView.getItemData().setIcon(drawable,canuseLandStyle);
    }
    /**
     * Does nothing when both sides already fit. The smaller of the two ratios is used; for example,
     * a limit of 24 with a 48x32 drawable gives min(0.5, 0.75) = 0.5.
     */
    public static void setScaleLottieDrawable(int limitSize,int w,int h,LottieDrawable drawable){
        if (w <= limitSize && h <= limitSize){
            return;
        }
        if (drawable == null){
            return;
        }
        float scaleW = limitSize*1.0f/w;
        float scaleH = limitSize*1.0f/h;
        drawable.setScale(Math.min(scaleW,scaleH));
    }
}

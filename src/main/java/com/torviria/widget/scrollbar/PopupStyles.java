/*
 * Static helpers for the fast-scroll popup and thumb visuals: a colour darkness test, a left-right
 * mirrored copy of a bitmap drawable, rounded-rectangle drawables, dp-to-pixel conversion,
 * debug-gated logging, a class-name instance check and a default styling step for the popup
 * TextView. getThumbDrawable combines createGradientDrawable and dp2px, and asks the private
 * display check which inset to use.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;

/**
 * 该类用于实现各个版本弹出view的样式的工具类
 *
 */
public final class PopupStyles {

    private PopupStyles() {
    }

    /**
     * 判断一个颜色是否是深色
     *
     * @param color     待判断的颜色，argb
     * @param threshold 亮度的阈值，区间是[0,255]
     * @return {@code true} 深色，{@code false} 浅色
     */
    public static boolean isDarkColor(int color, int threshold) {
        int color_r = Color.red(color);
        int color_g = Color.green(color);
        int color_b = Color.blue(color);
        // A colour counts as dark only when all three channels are at or below the threshold, and
        // alpha is ignored. With threshold 100, 0xFF204060 (r 32, g 64, b 96) is dark, while
        // 0xFF2040A0 is not, because its blue is 160.
        return (color_g <= threshold & color_b <= threshold)
                && color_r <= threshold;
    }

    public static BitmapDrawable getRrlDrawable(Context context, Drawable draw) {
        if (draw == null) {
            return null;
        }
        // The cast requires a BitmapDrawable, so any other drawable type throws ClassCastException
        // here.
        Bitmap drawBitmap = ((BitmapDrawable) draw).getBitmap(); //获取悬浮窗背景图片
        Canvas canvas = new Canvas();
        //获得悬浮窗背景图镜像图片
        Bitmap rlBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(),
                drawBitmap.getWidth(),
                drawBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(rlBitmap);//将悬浮窗背景图镜像图片作为此canvas的底层
        Matrix m = new Matrix();//创建图片转换矩阵
        // Scaling x by -1 puts the image left of the origin, and the translate below shifts it
        // back by the width. With width 40, the left edge x=0 ends at 40 and the right edge x=40
        // ends at 0.
        m.postScale(-1, 1);   //对镜像矩阵进行左右镜像翻转
        m.postTranslate(drawBitmap.getWidth(), 0); //对图像进行平移变换
        canvas.drawBitmap(drawBitmap, m, null);//此处的drawBitmap为之前获取的悬浮窗背景图片
        return new BitmapDrawable(rlBitmap);
    }

    /**
     * 创建渐变类型的Drawable
     *
     * @param width  宽度
     * @param height 高度
     * @param color  颜色值
     * @param radius 半径的值
     * @return 创建成功的 GradientDrawable 实例对象
     */
    public static GradientDrawable createGradientDrawable(int width, int height, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static LayerDrawable getThumbDrawable(Context context, int popupPosition, int fastThumbColor) {
        // A width of 2 dp with height -1 gives the drawable no intrinsic height, so the thumb
        // takes whatever height its bounds give it. Its corners are rounded at 10 dp.
        GradientDrawable foreground = createGradientDrawable(dp2px(context, 2), -1, fastThumbColor, dp2px(context, 10));
        LayerDrawable result = new LayerDrawable(new Drawable[]{foreground});
        // popupPosition 为 1 时在起始侧留出间距，否则在结束侧
        if (popupPosition == 1) {
            // The inset is 3 dp on the flip outer display and 2 dp otherwise. It is applied only
            // to the one side chosen by popupPosition.
            result.setLayerInsetStart(0, isFlipOutsideScreen(context)?dp2px(context, 3):dp2px(context, 2));
        } else {
            result.setLayerInsetEnd(0, isFlipOutsideScreen(context)?dp2px(context, 3):dp2px(context, 2));
        }
        return result;
    }

    /**
     * 将数据从dp值转换成px值
     *
     * @param context 上下文对象
     * @param value   数值
     * @return 返回转换后的px值
     */
    public static int dp2px(Context context, int value) {
        float v = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 2.75, 2 dp gives
        // 5.5 + 0.5 = 6 px, and 3 dp gives 8.25 + 0.5 = 8 px.
        return (int) (value * v + 0.5f);
    }

    /**
     * 打印相关日志
     *
     * @param tag 日志打印的标记
     * @param msg 需要打印的信息
     */
    public static void log(String tag, String msg) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, msg);
        }
    }

    /**
     * 判断是否是折叠屏在外屏的情况
     *
     * @param context 上下文对象
     * @return {@code true} 在折叠屏外屏，{@code false} 不在折叠屏外屏
     */
    private static boolean isFlipOutsideScreen(@NonNull Context context) {
        Display display;
        try {
            // getDisplay throws for a context that is not associated with a display. That case is
            // logged and treated as not being on the outer screen.
            display = context.getDisplay();
        } catch (Exception e) {
            VLogUtils.d("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
            return false;
        }
        return display != null && VDeviceUtils.isFlip() && display.getDisplayId() == 1;
    }

    public static Consumer<TextView> DEFAULT = view -> {

        Resources res = view.getResources();
        //设置PopupTextView大小
        int minWidth = res.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minwidth_size);
        int minHeight = res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_minheight_size);
        view.setMinimumWidth(minWidth);
        view.setMinimumHeight(minHeight);
        FrameLayout.LayoutParams popupParams;
        // The view must already carry FrameLayout.LayoutParams. A different type throws
        // ClassCastException, and having none gives null, which fails at setMarginEnd.
        popupParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        int marginEnd = res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_margin_end);
        popupParams.setMarginEnd(marginEnd);
        view.setLayoutParams(popupParams);
        view.setGravity(Gravity.CENTER);
    };


    /**
     * 判断给定的View是否是指定className的实例对象
     *
     * @param v         View
     * @param className 指定类名
     * @return {@code true} 是指定类名的实例，{@code false} 不是
     */
    public static boolean isTargetView(View v, String className) {
        try {
            // The class is resolved by name, so when it is absent the method returns false instead
            // of failing to link. A null view is never an instance.
            Class<?> cls = Class.forName(className);
            return cls.isInstance(v);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

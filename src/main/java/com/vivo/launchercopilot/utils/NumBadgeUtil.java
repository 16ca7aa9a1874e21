/*
 * Renders a number as a badge drawable: a rounded rectangle filled with bgColor and the number
 * drawn in white on top. getBadgeDrawable stores the Resources in the static mRes that the private
 * helpers read, so it must run first. getBadgeBitmap draws the background and the text on two
 * bitmaps and measures both with computeOutlineRect. It then copies the text so the centres of
 * their drawn pixels line up.
 */
package com.vivo.launchercopilot.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.vivo.launchercopilot.R;

import java.text.NumberFormat;
import java.util.Locale;

public class NumBadgeUtil {

    private static final String TAG = "NumBadgeUtil";

    private static Resources mRes;

    private static DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    private static String getNotificationNumberString(int num) {

        String numStr;

        // Numbers above 99 show the resource string; others are formatted for the default locale.
        if (num > 99) {
            numStr = mRes.getString(R.string.superx_number_more_than_99);
        } else {
            numStr = getNumberLocale(num);
        }
        return numStr;
    }

    /**
     * Uses the default locale's digits and grouping, so 1234 becomes "1,234" under US English.
     */
    public static String getNumberLocale(long count) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        return numberFormat.format(count);
    }

    private static Bitmap getBadgeBitmap(int number, int bgWidthDp, int bgTextDp, int bgColor) {

        mDisplayMetrics = mRes.getDisplayMetrics();
        float density = mDisplayMetrics.density;

        // 获取水滴背景图
        int bgWidth = (int) Math.abs(bgWidthDp * density);
        // Height also uses bgWidthDp, so the badge starts square: 18 dp at density 3.0 gives 54 by
        // 54 px, truncated toward zero.
        int bgHeight = (int) Math.abs(bgWidthDp * density);
        int bgText = (int) Math.abs(bgTextDp * density);

        String num = getNotificationNumberString(number);

        int numdigit = num.length();
        // Two or more characters set the width to a fixed 36 px, not scaled by density. The next
        // line raises it to the height when smaller, so with a 54 px height the width ends at 54.
        if (numdigit == 2 || numdigit >= 3) {
            bgWidth = 36;
        }
        bgWidth = bgWidth < bgHeight ? bgHeight : bgWidth;

        // 创建角标Bitmap
        Bitmap bgBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

        // 创建画布，在画布上绘制水滴背景，再绘制数字
        Canvas bgCanvas = new Canvas();

        // 定义画笔，指定水滴的位置和大小
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        // A radial gradient whose start and end colours are both bgColor paints a solid fill.
        RadialGradient shader = new RadialGradient(bgWidth / 2, bgHeight / 2, bgWidth / 2, bgColor, bgColor, Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);

        bgCanvas.setBitmap(bgBitmap);

        //指定水滴位置和边界矩形
        bgCanvas.drawRoundRect(0, 0, bgWidth, bgHeight, 6 * 30, 6 * 30, bgPaint);

        bgPaint.setShader(null);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setTextSize(bgText);

        // 设置角标上的字体
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile("/system/fonts/HYQiHei-60.ttf");
        } catch (Exception e) {
            Logit.d(TAG, "return Typeface.DEFAULT because create typeface failed:" + e.getMessage());
            typeface = Typeface.DEFAULT;
        }
        bgPaint.setTypeface(typeface);
        bgPaint.setLetterSpacing(-0.05f);

        // 获取角标上数字的宽高
        Rect numBound = new Rect();
        Rect bgBound = new Rect();
        // These bounds only place the text; computeOutlineRect later replaces numBound with the
        // extent of the drawn pixels.
        bgPaint.getTextBounds(num, 0, numdigit, numBound);

        // 在角标位图上绘制数字
        Bitmap numBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas numCanvas = new Canvas();
        numCanvas.setBitmap(numBitmap);
        // The baseline sits at the text height so the glyphs land near the top-left of numBitmap.
        numCanvas.drawText(num, 0, numBound.height(), bgPaint);

        computeOutlineRect(numBitmap, numBound);
        computeOutlineRect(bgBitmap, bgBound);

        // Integer division moves the text centre onto the background centre: background bounds 0
        // to 53 give centre 26, text bounds 2 to 21 give 2 + 19/2 = 11, so the text is drawn 15 px
        // to the right.
        float left = bgBound.width() / 2 + bgBound.left - (numBound.width() / 2 + numBound.left);
        float top = bgBound.height() / 2 + bgBound.top - (numBound.height() / 2 + numBound.top);
        bgPaint.reset();
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgCanvas.drawBitmap(numBitmap, left, top, bgPaint);
        numBitmap.recycle();
        return bgBitmap;
    }


    /**
     * Pixels with alpha above 100 out of 255 count as part of the drawn shape.
     */
    private static int sAlphaThreshold = 100;

    /**
     * Receive the coordinates of the first opaque pixel found by the top and left scans; both
     * static arrays are overwritten on each call.
     */
    private static int[] tLPoint = new int[2];//填0
    private static int[] lTPoint = new int[2];//填0

    /**
     * Scans from each side for the first pixel above sAlphaThreshold. right and bottom are
     * inclusive indices, so opaque columns 10 to 19 and rows 5 to 14 give rect(10, 5, 19, 14). A
     * fully transparent bitmap leaves (0, 0, width, height).
     */
    public static void computeOutlineRect(Bitmap bm, Rect rect) {
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];

        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());//将像素点存入数组中
        int width = bm.getWidth();
        int height = bm.getHeight();
        int top = 0;
        int left = 0;
        int right = width;
        int bottom = height;
        // top
        findTop:
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int alpha = Color.alpha(pixels[y * width + x]);
                if (alpha > sAlphaThreshold) {
                    tLPoint[0] = x;
                    tLPoint[1] = y;
                    top = y;
                    break findTop;
                }
            }
        }

        // left
        findLeft:
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int alpha = Color.alpha(pixels[y * width + x]);
                if (alpha > sAlphaThreshold) {
                    lTPoint[0] = x;
                    lTPoint[1] = y;
                    left = x;
                    break findLeft;
                }
            }
        }

        // right
        findRight:
        for (int x = width - 1; x >= 0; --x) {
            for (int y = 0; y < height; ++y) {
                int alpha = Color.alpha(pixels[y * width + x]);
                if (alpha > sAlphaThreshold) {
                    right = x;
                    break findRight;
                }
            }
        }

        // bottom
        findBottom:
        for (int y = height - 1; y >= 0; --y) {
            for (int x = 0; x <= width - 1; ++x) {
                int alpha = Color.alpha(pixels[y * width + x]);
                if (alpha > sAlphaThreshold) {
                    bottom = y;
                    break findBottom;
                }
            }
        }

        rect.set(left, top, right, bottom);
    }

    public static Drawable getBadgeDrawable(int number, Resources res, int bgWidthDp, int bgTextDp, int bgColor) {
        mRes = res;
        Bitmap bitmap = getBadgeBitmap(number, bgWidthDp, bgTextDp, bgColor);

        return new BitmapDrawable(res, bitmap);
    }

}

/*
 * Adds visual debug markers (text prefixes, colored borders, overlay badges and canvas outlines)
 * to views and drawables when the persist.sys.torviria.debug property enables them. The property
 * is read once when the class loads, so a change takes effect only in a new process. The value 1
 * turns on most helpers, which otherwise return their input untouched or do nothing. Only
 * setTorviRiaDebugUtils and addCanvasAdditional also honor the G2-only and GridView-only values. A
 * debug type string picks both the text prefix and the color by prefix matching on G2, GridView
 * and 6.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Field;

public class TorviRiaDebugUtils {
    private static final String TAG = "TorviRiaDebugUtils";
    private static Field sOutlineG2StyleField;

    public static final String DEBUG_STRING_G2 = "G2";
    public static final String DEBUG_STRING_GRIDVIEW = "GridView";

    /**
     * Colors chosen by getDebugColor(String): green for G2, yellow for GridView, blue for types
     * starting with 6., and red otherwise.
     */
    private static final int DEBUG_COLOR_DEFAULT = Color.RED;
    private static final int DEBUG_COLOR_V5 = Color.BLUE;
    private static final int DEBUG_COLOR_G2 = Color.GREEN;
    private static final int DEBUG_COLOR_GRIDVIEW = Color.YELLOW;

    private static final String DEBUG_PROPERTY = "persist.sys.torviria.debug";
    /**
     * Defaults to 0, which enables none of the three switches below.
     */
    private static final String sDebugPropertyValue = VSystemPropertiesUtils.get(DEBUG_PROPERTY, "0");
    /**
     * Only the exact value 1 sets the general switch; the values 11 and 2 leave it false, so every
     * helper gated on sDebuggable stays inert for them.
     */
    private static final boolean sDebuggable = sDebugPropertyValue.equalsIgnoreCase("1");
    // java 层单独开关：属性值为 11 时只对 G2 生效
    private static final boolean sG2Debuggable = sDebugPropertyValue.equalsIgnoreCase("11");
    // java 层单独开关：属性值为 2 时只对 GridView 生效
    private static final boolean sGridJavaDebuggable = sDebugPropertyValue.equalsIgnoreCase("2");

    /**
     * Stroke width in pixels, used when a caller gives no width.
     */
    public static final int BORDER_WIDTH = 5;

    /***
     * 调试开启时在原字符串前加上 debugString 对应的前缀
     *
     * @param text
     * @param debugString
     * @return
     */
    public static CharSequence getDebugCharSequence(CharSequence text, String debugString) {
        if (!sDebuggable) {
            return text;
        }
        // The prefix is the shortened debug type: text "Title" with type "G2-list" becomes
        // "G2Title".
        return getDebugString(debugString) + text;
    }

    /***
     * 同上，原字符串为 CharSequence，返回 String；调试关闭且原字符串为 null 时返回空串
     *
     * @return
     */
    public static String getDebugString(CharSequence text, String debugString) {
        if (!sDebuggable) {
            if(text == null){
                return "";
            }
            return text.toString();
        }
        return getDebugString(debugString) + text;
    }


    /***
     * 根据 String 获取到前缀字符串
     *
     * @return
     */
    public static String getDebugString(String text, String debugString) {
        if (!sDebuggable) {
            return text;
        }
        return getDebugString(debugString) + text;
    }

    /**
     * Returns the empty string when debugging is off, so callers that concatenate it add nothing.
     * A type starting with G2 or GridView is cut to that prefix (GridView-2 gives GridView); any
     * other type, including null or empty, comes back unchanged.
     */
    public static String getDebugString(String debugString) {
        if (!sDebuggable) {
            return "";
        }
        if (debugString == null || TextUtils.isEmpty(debugString)) {
            return debugString;
        }
        if (debugString.startsWith(DEBUG_STRING_G2)) {
            return DEBUG_STRING_G2;
        } else if (debugString.startsWith(DEBUG_STRING_GRIDVIEW)) {
            return DEBUG_STRING_GRIDVIEW;
        } else {
            return debugString;
        }
    }


    /**
     * Keeps the caller's color unless debugging is on, in which case the debug type alone decides.
     */
    public static int getDebugColor(int color, String debugString) {
        if (!sDebuggable) {
            return color;
        }
        return getDebugColor(debugString);
    }

    /**
     * Not gated by the debug switch, so getTorviRiaDebugPaint gets a color even under the G2-only
     * value. Example: 6.1.0 gives blue, G2x gives green and 7.0 gives red.
     */
    public static int getDebugColor(String debugString) {
        if (debugString == null || TextUtils.isEmpty(debugString)) {
            return DEBUG_COLOR_DEFAULT;
        }
        if (debugString.startsWith(DEBUG_STRING_G2)) {
            return DEBUG_COLOR_G2;
        } else if (debugString.startsWith(DEBUG_STRING_GRIDVIEW)) {
            return DEBUG_COLOR_GRIDVIEW;
        } else if (debugString.startsWith("6.")) {
            return DEBUG_COLOR_V5;
        } else {
            return DEBUG_COLOR_DEFAULT;
        }
    }

    public static void setViewBorder(View view, int width, String debugType) {
        if (!sDebuggable) {
            return;
        }
        setViewBorder(view, width, getDebugColor(debugType));
    }

    public static void setViewBorder(View view, String debugType) {
        if (!sDebuggable) {
            return;
        }
        setViewBorder(view, BORDER_WIDTH, getDebugColor(debugType));
    }

    /**
     * Stacks a stroke-only rectangle on top of the current background in a two-layer
     * LayerDrawable; calling it again wraps that LayerDrawable once more and adds another border.
     */
    public static void setViewBorder(View view, int width, int color) {
        if (!sDebuggable || view == null) {
            return;
        }
        Drawable[] array = new Drawable[2];
        array[0] = view.getBackground();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(width, color);
        array[1] = gradientDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(array);
        view.setBackground(layerDrawable);
    }

    /**
     * The null check runs before the debug check, so null stays null in either mode.
     */
    public static Drawable getDebugDrawable(Drawable drawable, int width, String debugType) {
        if (drawable == null) {
            return null;
        }
        if (!sDebuggable) {
            return drawable;
        }
        return getDebugDrawable(drawable, width, getDebugColor(debugType));
    }

    public static Drawable getDebugDrawable(Drawable drawable, String debugType) {
        if (drawable == null) {
            return null;
        }
        if (!sDebuggable) {
            return drawable;
        }
        return getDebugDrawable(drawable, BORDER_WIDTH, getDebugColor(debugType));
    }

    /**
     * Builds a new LayerDrawable with the given drawable beneath the border, so the caller must
     * use the returned drawable for the border to show.
     */
    public static Drawable getDebugDrawable(Drawable drawable, int width, int color) {
        if (drawable == null) {
            return null;
        }
        if (!sDebuggable) {
            return drawable;
        }
        Drawable[] array = new Drawable[2];
        array[0] = drawable;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(width, color);
        array[1] = gradientDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(array);
        return layerDrawable;
    }


    /**
     * Anti-aliased paint with text size 16 in pixels and the type's color; the style stays at the
     * default, so callers set STROKE themselves, as addCanvasAdditional does.
     */
    public static Paint getTorviRiaDebugPaint(String debugType) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getDebugColor(debugType));
        paint.setTextSize(16);
        return paint;
    }

    public static void setTorviRiaDebugUtils(final View view, final String aarVersion) {
        setTorviRiaDebugUtils(view, true, aarVersion);
    }

    /**
     * When isNeedShow is false, the posted task clears the view's whole overlay, which removes any
     * other overlay drawables as well as the badge.
     */
    public static void setTorviRiaDebugUtils(final View view, final boolean isNeedShow, final String aarVersion) {
        if (view == null) {
            return;
        }
        // Because && binds tighter than ||, three cases qualify: value 1 with any version except
        // G2, value 11 with G2, and value 2 with GridView. Under value 1, a G2 view therefore gets
        // no badge.
        if (sDebuggable && !DEBUG_STRING_G2.equals(aarVersion) ||
                (sG2Debuggable && DEBUG_STRING_G2.equals(aarVersion)) ||
                (sGridJavaDebuggable && DEBUG_STRING_GRIDVIEW.equals(aarVersion))) {
            // Runs after 33 ms on the view's queue; each call posts a new task and adds another
            // badge.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        if (isNeedShow) {
                            Drawable headerDrawer = new DebugDrawable(aarVersion);
                            Rect badgeBounds = new Rect();
                            view.getDrawingRect(badgeBounds);
                            // The drawing rect covers the scroll offset plus the size. When it is
                            // 0 by 0, the measured size is used instead, so a view measured at 200
                            // by 80 gets bounds 0,0,200,80. If a measured dimension is also 0, the
                            // error is logged and the badge is still added with the empty rect.
                            if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                                if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                                    VLogUtils.e(TAG, "setTorviRiaDebugUtils ERROR !!! , badgeBounds : " + badgeBounds.toString() + " , view : " + view);
                                } else {
                                    badgeBounds.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                }
                            }
                            headerDrawer.setBounds(badgeBounds);
                            view.getOverlay().add(headerDrawer);
                        } else {
                            view.getOverlay().clear();
                        }
                    }
                }
            }, 33);
        }
    }


    /**
     * Draws only when the property is 11, the type equals G2 exactly and strokeWidth is positive.
     * strokeWidth only gates the drawing; the outline uses the paint's default stroke width, and
     * the label is placed at 20,20 in canvas coordinates.
     */
    public static void addCanvasAdditional(Canvas canvas, float left, float top, float right, float bottom, float strokeWidth, String debugType) {
        if (sG2Debuggable && DEBUG_STRING_G2.equals(debugType) && strokeWidth > 0) {
            Paint g2DebugPaint = getTorviRiaDebugPaint(debugType);
            g2DebugPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(debugType, 20, 20, g2DebugPaint);
            canvas.drawRect(left, top, right, bottom, g2DebugPaint);
        }
    }
}

package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.lang.reflect.Method;

public class G2CornerUtil {
    public static final float SMOOTH_RADIUS = 1.3F;
    public static final float DEFAULT_RADIUS = 2.6F;
    public static final float CONTROL_X = -0.013F;
    public static final float CONTROL_Y = 0.61F;
    public static final float SMOOTH_ANGLE = 25.0F;
    public static final float SWEEP_ANGLE = 40.0F;
    public static final float SMOOTH_RADIUS_SMALL = 1.1F;
    public static final float CONTROL_Y_SMALL = 0.4F;
    public static final float CONTROL_X_SMALL = -0.008F;
    public static final float DEFAULT_RADIUS_SMALL = 2.2F;
    public static final float G2_RADIUS_SCALE = 1.0F;
    /**
     * Cosine and sine of 25 degrees in radians. getG2RoundConerPath starts each 40-degree arc 25
     * degrees into its quarter turn (205 = 180 + 25, 295 = 270 + 25, 25, 115 = 90 + 25), so 25 +
     * 40 + 25 fills the quarter. r - r*cos25 and r - r*sin25 are then the offsets from the
     * bounding corner to the arc's two ends.
     */
    public static final double ANGLE_COS_25 = Math.cos(0.4363323129985824);
    public static final double ANGLE_SIN_25 = Math.sin(0.4363323129985824);
    /**
     * Read once, when the class loads. It is true only when the property reads as 1, and
     * setPathG2Style does nothing while it is false.
     */
    public static final boolean G2_PATH_STYLE = VSystemPropertiesUtils.get("com.torviria.debug.g2path.style", 0) == 1;
    /**
     * Reflection caches shared by every caller. A field is written only when a lookup returns
     * non-null, so a failed lookup is tried again on the next call that passes the version check.
     * A method already found is used even when a later context would fail that check.
     */
    private static Method sMethodOutlineSetRoundRect = null;
    private static Method sMethodCanvasDrawG2RoundRect = null;
    private static Method sMethodCanvasDrawG2RoundRectRadii = null;
    private static Method sMethodCanvasDrawG2RoundRectF = null;
    private static Method sMethodPathAddG2RoundRect = null;
    private static Method sMethodCanvasClipG2Path = null;
    private static Method sMethodCanvasClipG2PathRegion = null;
    private static Method sMethodCanvasClipG2OutPath = null;
    private static Method sMethodClipG2Path = null;
    /**
     * Factor applied to the caller's radius by the super-ellipse builders, e.g. radius 10 becomes
     * 14 before capping.
     */
    private static float mSuperEllipseDefaultRadiusScale = 1.4F;
    /**
     * Exponent n of the curve |x/r|^n + |y/r|^n = 1 drawn by drawSuperEllipseCorner. 2 gives a
     * circle and larger values a squarer corner; getSuperEllipseCurvature lowers it toward 2.1
     * when the radius has to be capped.
     */
    private static float mSuperEllipseDefaultCurvature = 3.0F;

    public static boolean setViewG2Corner(View view, float width, float height, float radius) {
        return setViewG2Corner(view, width, height, radius, true, true, true, true);
    }

    public static boolean setViewG2Corner(View view, float radius) {
        return setViewG2Corner(view, 0.0F, 0.0F, radius, true, true, true, true);
    }

    public static boolean setViewG2Corner(View view, float radius, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        return setViewG2Corner(view, 0.0F, 0.0F, radius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
    }

    /**
     * Returns false only for a null view. Each provider owns its own G2PathCache, so the cache is
     * not shared between views. Clipping is switched on only for a positive radius, which means
     * radius 0 keeps the outline but does not clip.
     */
    public static boolean setViewG2Corner(View view, final float width, final float height, final float radius, final boolean leftTopCorner, final boolean rightTopCorner, final boolean rightBottomCorner, final boolean leftBottomCorner) {
        if (view == null) {
            return false;
        } else {
            view.setOutlineProvider(new ViewOutlineProvider() {
                private com.torviria.core.utils.G2PathCache g2PathCache = new com.torviria.core.utils.G2PathCache();

                @Override
                public void getOutline(View outlineView, Outline outline) {
                    // A width or height of 0 or less means "use the view's current size", read on
                    // each getOutline call rather than once at install time.
                    float viewWidth = width;
                    if (viewWidth <= 0.0F) {
                        viewWidth = (float)outlineView.getWidth();
                    }

                    float viewHeight = height;
                    if (viewHeight <= 0.0F) {
                        viewHeight = (float)outlineView.getHeight();
                    }

                    Path cornerPath = this.g2PathCache.getG2RoundConerPath(radius, 0.0F, 0.0F, viewWidth, viewHeight, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
                    // An empty path is what getG2RoundConerPath returns for a negative size. It
                    // falls back to the platform round rect, with the size truncated to int.
                    if (cornerPath.isEmpty()) {
                        outline.setRoundRect(0, 0, (int)viewWidth, (int)viewHeight, radius);
                    } else {
                        outline.setPath(cornerPath);
                    }

                    outline.setAlpha(0.99F);
                    TorviRiaDebugUtils.setTorviRiaDebugUtils(outlineView, radius > 0.0F, "G2");
                }
            });
            // Applied immediately at install, independent of the size later resolved in
            // getOutline.
            view.setClipToOutline(radius > 0.0F);
            return true;
        }
    }

    public static boolean setViewG2RoundRect(View view, float radius) {
        return setViewG2RoundRect(view, 0.0F, 0.0F, radius, true, true, true, true);
    }

    /**
     * Same as setViewG2Corner, except the cache is switched into round-rect mode before the path
     * is built, and the path is always set without the empty-path fallback.
     */
    public static boolean setViewG2RoundRect(View view, final float width, final float height, final float radius, final boolean leftTopCorner, final boolean rightTopCorner, final boolean rightBottomCorner, final boolean leftBottomCorner) {
        if (view == null) {
            return false;
        } else {
            view.setOutlineProvider(new ViewOutlineProvider() {
                private com.torviria.core.utils.G2PathCache g2PathCache = new G2PathCache();

                @Override
                public void getOutline(View outlineView, Outline outline) {
                    float viewWidth = width;
                    if (viewWidth <= 0.0F) {
                        viewWidth = (float)outlineView.getWidth();
                    }

                    float viewHeight = height;
                    if (viewHeight <= 0.0F) {
                        viewHeight = (float)outlineView.getHeight();
                    }

                    // Set on every getOutline call, before the path is requested, so the cache is
                    // in this mode when it builds the path.
                    this.g2PathCache.setG2RoundRect(true);
                    outline.setPath(this.g2PathCache.getG2RoundConerPath(radius, 0.0F, 0.0F, viewWidth, viewHeight, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner));
                    outline.setAlpha(0.99F);
                    TorviRiaDebugUtils.setTorviRiaDebugUtils(outlineView, radius > 0.0F, "G2");
                }
            });
            view.setClipToOutline(radius > 0.0F);
            return true;
        }
    }

    /**
     * Always uses the view's full bounds and turns clipping on even for radius 0. Whether the
     * hidden or the platform round rect is used is decided inside setOutLineG2RoundRect on each
     * getOutline call.
     */
    public static boolean setViewOutLineG2RoundRect(View view, final float radius) {
        if (view == null) {
            return false;
        } else {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View outlineView, Outline outline) {
                    // Passing the view lets the version check use its context and lets the debug
                    // marker be set on it.
                    G2CornerUtil.setOutLineG2RoundRect(outline, 0, 0, outlineView.getWidth(), outlineView.getHeight(), radius, outlineView);
                    outline.setAlpha(0.99F);
                }
            });
            view.setClipToOutline(true);
            return true;
        }
    }

    /**
     * Reuses the given path after reset, or allocates one. Returns null for a negative width or
     * height, even though a passed-in path has already been reset. Each flagged corner gets a
     * 90-degree circular arc; an unflagged corner becomes a sharp right angle.
     */
    public static Path getNormalCornerPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // Width and height are truncated to int here, for both the sign test and the radius cap;
        // the drawing itself still uses the float bounds.
        int width = (int)(right - left);
        int height = (int)(bottom - top);
        if (width >= 0 && height >= 0) {
            // The radius is capped at half the shorter side so that opposite arcs cannot overlap,
            // e.g. 100x40 with radius 30: 60 > 40, so the radius becomes 20.
            if (radius * 2.0F > (float)width || radius * 2.0F > (float)height) {
                radius = Math.min(width, height) / 2.0F;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.i("normal corner path radius max is " + radius);
                }
            }

            // The path starts on the left edge, one radius below the top, and runs clockwise:
            // top-left, top-right, bottom-right, bottom-left.
            path.moveTo(left, top + radius);
            if (leftTop) {
                path.arcTo(new RectF(left, top, left + radius * 2.0F, top + radius * 2.0F), 180.0F, 90.0F);
            } else {
                // An unrounded corner goes out to the sharp corner and back to the point one
                // radius along the next edge, so the following straight segment starts where it
                // would after an arc.
                path.lineTo(left, top);
                path.lineTo(left + radius, top);
            }

            path.lineTo(right - radius, top);
            if (rightTop) {
                path.arcTo(new RectF(right - radius * 2.0F, top, right, top + radius * 2.0F), 270.0F, 90.0F);
            } else {
                path.lineTo(right, top);
                path.lineTo(right, top + radius);
            }

            path.lineTo(right, bottom - radius);
            if (rightBottom) {
                path.arcTo(new RectF(right - radius * 2.0F, bottom - radius * 2.0F, right, bottom), 0.0F, 90.0F);
            } else {
                path.lineTo(right, bottom);
                path.lineTo(right - radius, bottom);
            }

            path.lineTo(left + radius, bottom);
            if (leftBottom) {
                path.arcTo(new RectF(left, bottom - radius * 2.0F, left + radius * 2.0F, bottom), 90.0F, 90.0F);
            } else {
                path.lineTo(left, bottom);
                path.lineTo(left, bottom - radius);
            }

            path.lineTo(left, top + radius);
            path.close();
            // The hidden style flag is set only when G2_PATH_STYLE is on, as in
            // getG2RoundConerPath.
            setPathG2Style(path, true);
            return path;
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("getNormalCornerPath is  null");
            }

            return null;
        }
    }

    public static Path getG2RoundConerPath(Path path, float width, float height, float radius) {
        return getG2RoundConerPath(path, 0.0F, 0.0F, width, height, radius, true, true, true, true);
    }

    public static Path getG2RoundConerPath(float width, float height, float radius) {
        return getG2RoundConerPath((Path)null, 0.0F, 0.0F, width, height, radius, true, true, true, true);
    }

    public static Path getG2RoundConerPath(float width, float height, float radius, boolean topCorners, boolean bottomCorners) {
        return getG2RoundConerPath((Path)null, 0.0F, 0.0F, width, height, radius, topCorners, topCorners, bottomCorners, bottomCorners);
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius, boolean topCorners, boolean bottomCorners) {
        return getG2RoundConerPath((Path)null, left, top, right, bottom, radius, topCorners, topCorners, bottomCorners, bottomCorners);
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius) {
        return getG2RoundConerPath((Path)null, left, top, right, bottom, radius, true, true, true, true);
    }

    public static Path getG2RoundConerPath(float left, float top, float right, float bottom, float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        return getG2RoundConerPath((Path)null, left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom);
    }

    /**
     * Central builder behind the other overloads. A negative width or height returns the reset,
     * empty path; a radius above size/2.2 is handed to getNormalCornerPath. Otherwise each flagged
     * corner is a cubic, a 40-degree circular arc and a cubic, and occupies smoothRadius (1.1 or
     * 1.3 radii) along each edge instead of one radius.
     */
    public static Path getG2RoundConerPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        float width = right - left;
        float height = bottom - top;
        // Zero width or height passes this test, so a zero-size rectangle still gets a path as
        // long as the radius check below also passes.
        if (!(width < 0.0F) && !(height < 0.0F)) {
            // 2.2 radii per side is the room needed for two smallRadius (1.1 r) corners. For
            // example, 40x40 with radius 20 gives 44 > 40, so that case uses plain arcs instead.
            if (!(radius * 2.2F > width) && !(radius * 2.2F > height)) {
                // With radius 10, offsetCos is about 10 - 9.06 = 0.94 and offsetSin about 10 -
                // 4.23 = 5.77. These are the insets from the bounding corner to the two ends of
                // the 40-degree arc.
                float offsetCos = (float)((double)radius - ANGLE_COS_25 * (double)radius);
                float offsetSin = (float)((double)radius - ANGLE_SIN_25 * (double)radius);
                // Control values for tighter shapes: the cubic handles reach 0.4 radius and the
                // corner spans 1.1 radius of each edge.
                float controlX = -0.008F * radius;
                float controlY = 0.4F * radius;
                float smoothRadius = 1.1F * radius;
                // When the shorter side exceeds 2.6 radii, longer blends are used. For example,
                // 100x100 with radius 10: 100 > 26 gives smoothRadius 13, controlY 6.1 and
                // controlX -0.13. A 24x30 rectangle with radius 10 passes the 2.2 check (22 <= 24)
                // but keeps the small set, because 24 <= 26.
                if (Math.min(width, height) > radius * 2.6F) {
                    controlX = -0.013F * radius;
                    controlY = 0.61F * radius;
                    smoothRadius = 1.3F * radius;
                }

                // Starts on the left edge, smoothRadius below the top, and goes clockwise. The
                // three-step pattern below is mirrored for each corner by swapping axes and signs.
                path.moveTo(left, top + smoothRadius);
                if (leftTop) {
                    // The cubic runs from the edge point to where the circle of the 2r box meets
                    // 205 degrees: left + r + r*cos205 = left + offsetCos, and top + r + r*sin205
                    // = top + offsetSin.
                    path.cubicTo(left, top + smoothRadius - controlY, left + offsetCos - controlX, top + offsetSin, left + offsetCos, top + offsetSin);
                    // The arc ends at 245 degrees, which is (left + offsetSin, top + offsetCos),
                    // exactly where the next cubic begins. This keeps the outline continuous.
                    path.arcTo(new RectF(left, top, left + radius * 2.0F, top + radius * 2.0F), 205.0F, 40.0F);
                    // Its second control point lies on the top edge, so the curve meets the edge
                    // along its own direction at smoothRadius from the corner.
                    path.cubicTo(left + offsetSin, top + offsetCos - controlX, left + smoothRadius - controlY, top, left + smoothRadius, top);
                } else {
                    // An unrounded corner is drawn as two straight lines through the sharp corner,
                    // ending at the same smoothRadius point a rounded corner would reach.
                    path.lineTo(left, top);
                    path.lineTo(left + smoothRadius, top);
                }

                path.lineTo(right - smoothRadius, top);
                if (rightTop) {
                    path.cubicTo(right - smoothRadius + controlY, top, right - offsetSin, top + offsetCos - controlX, right - offsetSin, top + offsetCos);
                    path.arcTo(new RectF(right - radius * 2.0F, top, right, top + radius * 2.0F), 295.0F, 40.0F);
                    path.cubicTo(right - offsetCos + controlX, top + offsetSin, right, top + smoothRadius - controlY, right, top + smoothRadius);
                } else {
                    path.lineTo(right, top);
                    path.lineTo(right, top + smoothRadius);
                }

                path.lineTo(right, bottom - smoothRadius);
                if (rightBottom) {
                    path.cubicTo(right, bottom - smoothRadius + controlY, right - offsetCos + controlX, bottom - offsetSin, right - offsetCos, bottom - offsetSin);
                    path.arcTo(new RectF(right - radius * 2.0F, bottom - radius * 2.0F, right, bottom), 25.0F, 40.0F);
                    path.cubicTo(right - offsetSin, bottom - offsetCos + controlX, right - smoothRadius + controlY, bottom, right - smoothRadius, bottom);
                } else {
                    path.lineTo(right, bottom);
                    path.lineTo(right - smoothRadius, bottom);
                }

                path.lineTo(left + smoothRadius, bottom);
                if (leftBottom) {
                    path.cubicTo(left + smoothRadius - controlY, bottom, left + offsetSin, bottom - offsetCos + controlX, left + offsetSin, bottom - offsetCos);
                    path.arcTo(new RectF(left, bottom - radius * 2.0F, left + radius * 2.0F, bottom), 115.0F, 40.0F);
                    path.cubicTo(left + offsetCos - controlX, bottom - offsetSin, left, bottom - smoothRadius + controlY, left, bottom - smoothRadius);
                } else {
                    path.lineTo(left, bottom);
                    path.lineTo(left, bottom - smoothRadius);
                }

                path.lineTo(left, top + smoothRadius);
                path.close();
                setPathG2Style(path, true);
                return path;
            } else {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.i("Return to normal rounded corners, g2 corner path radius max is " + radius);
                }

                // The reset path is passed on for reuse. getNormalCornerPath may cap the radius to
                // half the shorter side, or return null if the truncated size is negative.
                return getNormalCornerPath(path, left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom);
            }
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("getG2RoundConerPath is  null");
            }

            // Unlike getNormalCornerPath, this returns an empty path rather than null, which
            // setViewG2Corner detects with isEmpty.
            return path;
        }
    }

    public static Path getG2RoundRectPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        return getG2RoundRectPath(path, left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom, Path.Direction.CW);
    }

    /**
     * Produces the same path as getG2RoundConerPath for these bounds and flags.
     */
    public static Path getG2RoundRectPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom, Path.Direction direction) {
        return getG2RoundConerPath(path, left, top, right, bottom, radius, leftTop, rightTop, rightBottom, leftBottom);
    }

    /**
     * Asks the hidden Path method to switch style, via reflection. true means the call was made,
     * not that it took effect, because the reflection result is not checked.
     */
    public static boolean setPathG2Style(Path path, boolean g2Style) {
        if (path != null && G2_PATH_STYLE) {
            VReflectionUtils.invokeMethod(path, "setG2Style", new Class[]{Boolean.TYPE}, new Object[]{g2Style});
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether a hidden G2 draw or outline call may be used for this size. It is true on a
     * qualifying system with SDK 36 or later, or on any system when the shorter side exceeds 2.8
     * radii. For example, 100x60 with radius 20: 60 > 56, so true; with radius 25: 60 > 70 fails,
     * so only the system test counts.
     */
    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        // True for a non-overseas build with ROM version 16 or later, or for an OS named "vos"
        // (any case) with ROM version above 6.
        boolean isGreaterThanOs6_0 = (!VReflectionUtils.isOverSeas() && VRomVersionUtils.getCurrentRomVersion() >= 16.0f) ||
                ("vos".equalsIgnoreCase(VRomVersionUtils.getCurrentOsName()) && VRomVersionUtils.getCurrentRomVersion() > 6.0f);
        float minDimension = Math.min(width, height);
        boolean isG2Support = (isGreaterThanOs6_0 && Build.VERSION.SDK_INT >= 36) ||
                (minDimension > radius * 2f * 1.4f);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("isAlgorithmG2Support", "width=" + width +
                    " height=" + height +
                    " radius=" + radius +
                    " isGreaterThanOs6_0=" + isGreaterThanOs6_0 +
                    " isG2Support：" + isG2Support);
        }
        return isG2Support;
    }

    /**
     * Looks up clipG2Path on a fresh Canvas until the lookup succeeds, caching it in its own
     * field. After that, later calls return true without a lookup.
     */
    public static boolean isSystemG2Support() {
        if (sMethodClipG2Path == null) {
            sMethodClipG2Path = VReflectionUtils.getDeclaredMethod(new Canvas(), "clipG2Path", new Class[]{Path.class});
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("sMethodClipG2Path", " sMethodClipG2Path：" + sMethodClipG2Path);
            }
        }
        return sMethodClipG2Path != null;
    }

    public static int getG2Radius(float radius) {
        return getG2Radius(radius, 1.0F);
    }

    /**
     * The result is the radius truncated toward zero, e.g. 12.7 gives 12; the second argument does
     * not change it.
     */
    public static int getG2Radius(float radius, float round) {
        return (int)radius;
    }

    /**
     * Like getG2Radius, this truncates the radius to int. The draw and outline fallbacks use it,
     * so they get whole-pixel radii.
     */
    public static int getDefaultRadiusByG2(float radius,float round) {
        return (int)radius;
    }

    public static boolean canvasDrawG2RoundRect(Canvas canvas, float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        return canvasDrawG2RoundRect((Context)null, canvas, left, top, right, bottom, rx, ry, paint);
    }

    /**
     * A null context skips the version check and allows the lookup. Returns true when either path
     * drew, and false for a null canvas or when anything inside the try throws, including a failed
     * reflective invoke.
     */
    public static boolean canvasDrawG2RoundRect(Context context, Canvas canvas, float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        if (canvas == null) {
            return false;
        } else {
            boolean isS5OrS7 = context == null ? true : isOS5InitializedOrVos7Initialized(context);
            if (sMethodCanvasDrawG2RoundRect == null && isS5OrS7) {
                sMethodCanvasDrawG2RoundRect = VReflectionUtils.getDeclaredMethod(canvas, "drawG2RoundRect", new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Paint.class});
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("canvasDrawG2RoundRect canvas:" + canvas + ",sMethodCanvasDrawG2RoundRect:" + sMethodCanvasDrawG2RoundRect);
                }
            }

            try {
                // The larger of the two truncated radii is the one checked for size support, e.g.
                // rx 12.7 and ry 8 check with 12.
                float round = Math.max(getDefaultRadiusByG2(rx, 1.0f), getDefaultRadiusByG2(ry, 1.0f));
                // The hidden call receives the original float radii, while the support check uses
                // truncated width, height and radius.
                if (sMethodCanvasDrawG2RoundRect != null && isAlgorithmG2Support((int)(right - left), (int)(bottom - top), round)) {
                    sMethodCanvasDrawG2RoundRect.invoke(canvas, left, top, right, bottom, rx, ry, paint);
                    TorviRiaDebugUtils.addCanvasAdditional(canvas, left, top, right, bottom, round, "G2");
                } else {
                    // The fallback draws a platform round rect with integer radii, so fractional
                    // radii are rounded down.
                    canvas.drawRoundRect(left, top, right, bottom, getDefaultRadiusByG2(rx, 1.0f), getDefaultRadiusByG2(ry, 1.0f), paint);
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static boolean canvasDrawG2RoundRectRadii(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        return canvasDrawG2RoundRectRadii((Context)null, canvas, left, top, right, bottom, radii, paint);
    }

    public static boolean canvasDrawG2RoundRectRadii(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint, boolean checkSupport) {
        return canvasDrawG2RoundRectRadii((Context)null, canvas, left, top, right, bottom, radii, paint, checkSupport);
    }

    public static boolean canvasDrawG2RoundRectRadii(Context context, Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        return canvasDrawG2RoundRectRadii(context, canvas, left, top, right, bottom, radii, paint, true);
    }

    /**
     * Radii follow the Path.addRoundRect layout of x,y pairs for top-left, top-right, bottom-right
     * and bottom-left, as built by getRoundRectRadiiCW. checkSupport false uses the hidden method
     * whenever it was found. An array that is null or too short throws inside the try and returns
     * false.
     */
    public static boolean canvasDrawG2RoundRectRadii(Context context, Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint, boolean checkSupport) {
        if (canvas == null) {
            return false;
        } else {
            boolean isS5OrS7 = context == null ? true : isOS5InitializedOrVos7Initialized(context);
            if (sMethodCanvasDrawG2RoundRectRadii == null && isS5OrS7) {
                sMethodCanvasDrawG2RoundRectRadii = VReflectionUtils.getDeclaredMethod(canvas, "drawG2RoundRect", new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, float[].class, Paint.class});
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("canvasDrawG2RoundRectRadii canvas:" + canvas + ",sMethodCanvasDrawG2RoundRectRadii:" + sMethodCanvasDrawG2RoundRectRadii);
                }
            }

            try {
                // Only the x radius of each pair is read; this maximum is passed to the debug
                // marker, while the support check uses getMaxRadius.
                float maxRadius = Math.max(radii[0], Math.max(radii[2], Math.max(radii[4], radii[6])));
                int width = (int)(right - left);
                int height = (int)(bottom - top);
                if (sMethodCanvasDrawG2RoundRectRadii != null && (!checkSupport || isAlgorithmG2Support(width, height, getMaxRadius(width, height, radii)))) {
                    sMethodCanvasDrawG2RoundRectRadii.invoke(canvas, left, top, right, bottom, radii, paint);
                    TorviRiaDebugUtils.addCanvasAdditional(canvas, left, top, right, bottom, maxRadius, "G2");
                } else {
                    Path path = new Path();
                    // The fallback keeps per-corner radii exactly, including different x and y
                    // values, through a platform round-rect path.
                    path.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
                    canvas.drawPath(path, paint);
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns the largest corner x radius, halved when some corner is under 1 and the largest
     * exceeds half the width or height. For example, w 100, h 40 and x radii {30, 0, 30, 0}: the
     * minimum is 0 and 30 > 20, so the result is 15.
     */
    public static float getMaxRadius(int w, int h, float[] radii) {
        float maxRadius = Math.max(radii[0], Math.max(radii[2], Math.max(radii[4], radii[6])));
        float minRadius = Math.min(radii[0], Math.min(radii[2], Math.min(radii[4], radii[6])));
        if (minRadius < 1 && (maxRadius > w / 2f || maxRadius > h / 2f)) {
            maxRadius = maxRadius / 2f;
        }
        return maxRadius;
    }

    public static boolean canvasDrawG2RoundRectF(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        return canvasDrawG2RoundRectF((Context)null, canvas, rect, rx, ry, paint);
    }

    /**
     * Same flow as the float-bounds canvasDrawG2RoundRect, with its own cache field for the RectF
     * overload. A null rect throws inside the try and returns false.
     */
    public static boolean canvasDrawG2RoundRectF(Context context, Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        if (canvas == null) {
            return false;
        } else {
            boolean isS5OrS7 = context == null ? true : isOS5InitializedOrVos7Initialized(context);
            if (sMethodCanvasDrawG2RoundRectF == null && isS5OrS7) {
                sMethodCanvasDrawG2RoundRectF = VReflectionUtils.getDeclaredMethod(canvas, "drawG2RoundRect", new Class[]{RectF.class, Float.TYPE, Float.TYPE, Paint.class});
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("canvasDrawG2RoundRectF canvas:" + canvas + ",sMethodCanvasDrawG2RoundRectF:" + sMethodCanvasDrawG2RoundRectF);
                }
            }

            try {
                float round = Math.max(getDefaultRadiusByG2(rx, 1.0f), getDefaultRadiusByG2(ry, 1.0f));
                if (sMethodCanvasDrawG2RoundRectF != null && isAlgorithmG2Support((int)(rect.right - rect.left), (int)(rect.bottom - rect.top), round)) {
                    sMethodCanvasDrawG2RoundRectF.invoke(canvas, rect, rx, ry, paint);
                    TorviRiaDebugUtils.addCanvasAdditional(canvas, rect.left, rect.top, rect.right, rect.bottom, round, "G2");
                } else {
                    canvas.drawRoundRect(rect, getDefaultRadiusByG2(rx, 1.0f), getDefaultRadiusByG2(ry, 1.0f), paint);
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Deprecated
    public static boolean canvasClipG2Path(Canvas canvas, Path path) {
        return canvasClipG2Path(canvas, path, null);
    }

    /**
     * Returns false for a null canvas or path. With no targetView the version check is skipped.
     * Any exception from the hidden or the platform clip is caught and reported as false.
     */
    public static boolean canvasClipG2Path(Canvas canvas, Path path, View targetView) {
        if (canvas == null) {
            return false;
        }
        if (path == null) {
            return false;
        }
        /*G2路径剪裁*/
        boolean isS5OrS7 = targetView == null ? true : isOS5InitializedOrVos7Initialized(targetView.getContext());
        if (sMethodCanvasClipG2Path == null && isS5OrS7) {
            sMethodCanvasClipG2Path = VReflectionUtils.getDeclaredMethod(canvas, "clipG2Path", new Class[] { Path.class });
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(
                    "canvasClipG2Path canvas:" + canvas + ",sMethodCanvasClipG2Path:" + sMethodCanvasClipG2Path);
            }
        }
        try {
            if (sMethodCanvasClipG2Path != null) {
                sMethodCanvasClipG2Path.invoke(canvas, path);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, true, "G2");
            } else {
                // The platform intersect clip is the fallback, used while the hidden method is
                // unavailable.
                canvas.clipPath(path);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, false, "G2");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static boolean canvasClipG2OutPath(Canvas canvas, Path path) {
        return canvasClipG2OutPath(canvas, path, null);
    }

    /**
     * Removes the path's area from the clip instead of keeping it. Null handling, version gating
     * and caching match canvasClipG2Path, with a separate cache field.
     */
    public static boolean canvasClipG2OutPath(Canvas canvas, Path path, View targetView) {
        if (canvas == null) {
            return false;
        }
        if (path == null) {
            return false;
        }
        /*G2路径剪裁*/
        boolean isS5OrS7 = targetView == null ? true : isOS5InitializedOrVos7Initialized(targetView.getContext());
        if (sMethodCanvasClipG2OutPath == null && isS5OrS7) {
            sMethodCanvasClipG2OutPath = VReflectionUtils.getDeclaredMethod(canvas, "clipG2OutPath", new Class[] { Path.class });
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(
                    "canvasClipG2OutPath canvas:" + canvas + ",sMethodCanvasClipG2OutPath:" + sMethodCanvasClipG2OutPath);
            }
        }
        try {

            if (sMethodCanvasClipG2OutPath != null) {
                sMethodCanvasClipG2OutPath.invoke(canvas, path);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, true, "G2");
            } else {
                // The platform clip-out call is the fallback when the hidden clipG2OutPath was not
                // found.
                canvas.clipOutPath(path);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, false, "G2");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static boolean canvasClipG2PathRegion(Canvas canvas, Path path, Region.Op op) {
        return canvasClipG2PathRegion(canvas, path, op, null);
    }

    /**
     * Looks up the two-argument clipG2Path, cached apart from the single-argument one, and passes
     * the region operation through. An exception from either call returns false.
     */
    public static boolean canvasClipG2PathRegion(Canvas canvas, Path path, Region.Op op, View targetView) {
        if (canvas == null) {
            return false;
        }
        if (path == null) {
            return false;
        }
        /*G2路径剪裁*/
        boolean isS5OrS7 = targetView == null ? true : isOS5InitializedOrVos7Initialized(targetView.getContext());
        if (sMethodCanvasClipG2PathRegion == null && isS5OrS7) {
            sMethodCanvasClipG2PathRegion = VReflectionUtils.getDeclaredMethod(canvas, "clipG2Path", new Class[] { Path.class, Region.Op.class });
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("canvasClipG2PathRegion canvas:" + canvas + ",sMethodCanvasClipG2PathRegion:"
                        + sMethodCanvasClipG2PathRegion);
            }
        }
        try {
            if (sMethodCanvasClipG2PathRegion != null) {
                sMethodCanvasClipG2PathRegion.invoke(canvas, path, op);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, true, "G2");
            } else {
                canvas.clipPath(path, op);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, false, "G2");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static boolean setOutLineG2RoundRect(Outline outline, int left, int top, int right, int bottom, float radius) {
        return setOutLineG2RoundRect(outline, left, top, right, bottom, radius, null);
    }

    /**
     * Returns false only for a null outline or a thrown exception. The hidden six-argument
     * setRoundRect is used only when it was found and isAlgorithmG2Support accepts the integer
     * size and float radius; otherwise the platform setRoundRect gets a truncated radius.
     */
    public static boolean setOutLineG2RoundRect(Outline outline, int left, int top, int right, int bottom, float radius, View targetView) {
        if (outline == null) {
            return false;
        } else {
           /*G2圆角*/
            boolean isS5OrS7 = targetView == null ? true : isOS5InitializedOrVos7Initialized(targetView.getContext());
            if (sMethodOutlineSetRoundRect == null && isS5OrS7) {
                sMethodOutlineSetRoundRect = VReflectionUtils.getDeclaredMethod(outline, "setRoundRect", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Boolean.TYPE});
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("setOutLineG2RoundRect outline:" + outline + ",sMethodOutlineSetRoundRect:" + sMethodOutlineSetRoundRect);
                }
            }
            try {
                if (sMethodOutlineSetRoundRect != null && isAlgorithmG2Support(right - left, bottom - top, radius)) {
                    // The trailing true is the extra boolean argument that tells the hidden
                    // overload apart from the platform five-argument setRoundRect.
                    sMethodOutlineSetRoundRect.invoke(outline, left, top, right, bottom, radius, true);
                    TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, true, "G2");
                } else {
                    outline.setRoundRect(left, top, right, bottom, getDefaultRadiusByG2(radius, 1.0f));
                    TorviRiaDebugUtils.setTorviRiaDebugUtils(targetView, false, "G2");
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Gives the eight-value radii array for Path.addRoundRect and canvasDrawG2RoundRectRadii, with
     * equal x and y radius per corner. For example, radius 8 with top-left and bottom-right set
     * gives {8, 8, 0, 0, 8, 8, 0, 0}.
     */
    public static float[] getRoundRectRadiiCW(float borderRadius,boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        float leftTopRadius = leftTop ? borderRadius : 0.0F;
        float rightTopRadius = rightTop ? borderRadius : 0.0F;
        float rightBottomRadius = rightBottom ? borderRadius : 0.0F;
        float leftBottomRadius = leftBottom ? borderRadius : 0.0F;
        return new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
    }

    /**
     * A non-overseas build needs a merged ROM version above 14, and an overseas build one above 6.
     */
    private static boolean isOS5InitializedOrVos7Initialized(Context context) {
        return (!VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 14.0f)
                || (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6.0f);
    }

    /**
     * Returns the default 3 unless radius exceeds halfSize. Otherwise the excess ratio, rounded to
     * two decimals, lowers the exponent by 2.5 per unit, clamped to no less than 2.1. For example,
     * 24 against 20 gives ratio 0.2 and 2.5, while 28 against 20 gives 0.4 and 2.0, clamped to
     * 2.1.
     */
    private static float getSuperEllipseCurvature(float radius, float halfSize) {
        float curvature = mSuperEllipseDefaultCurvature;
        if (radius > halfSize) {
            float ratio = Math.round((radius - halfSize) / halfSize * 100.0F) / 100.0F;
            curvature = (float) (mSuperEllipseDefaultCurvature - ratio * 100.0F * 0.025);
            if (curvature > mSuperEllipseDefaultCurvature) {
                curvature = mSuperEllipseDefaultCurvature;
            } else if (curvature < 2.1f) {
                curvature = 2.1f;
            }
        }
        return curvature;
    }

    /**
     * Appends 91 line segments that approximate one quarter of a super-ellipse centred on
     * (cornerX, cornerY), the centre of the rounding and not the rectangle's corner. The dir
     * coefficients of -1 or 1 choose the quadrant. No moveTo is issued, so the caller must already
     * be at the first point.
     */
    private static void drawSuperEllipseCorner(Path path, float cornerX, float cornerY, int dirXCoefficient, int dirYCoefficient, float radius, float curvature, boolean isClockwise) {
        int steps = 90;  // Number of steps to draw the curve.

        // Ascending angles start at (cornerX + dirX*r, cornerY) and end at (cornerX, cornerY +
        // dirY*r); descending angles run the other way. The caller picks whichever matches its
        // current point. For top-left, ascending runs from (left, top + r) to (left + r, top).
        if (isClockwise) {
            // Draw in clockwise direction
            for (int i = 0; i <= steps; i++) {
                double angle = (i * (Math.PI / 2)) / steps; // from 0 to 90 degrees in radians
                // Raising cos and sin to 2/n puts each point on |x/r|^n + |y/r|^n = 1. Over 0 to
                // 90 degrees both values are non-negative, so signum only keeps the sign of the
                // base.
                float x = (float) (dirXCoefficient * radius * (Math.signum(Math.cos(angle)) * Math.pow(Math.abs(Math.cos(angle)), 2.0f / curvature)));
                float y = (float) (dirYCoefficient * radius * (Math.signum(Math.sin(angle)) * Math.pow(Math.abs(Math.sin(angle)), 2.0f / curvature)));
                path.lineTo(cornerX + x, cornerY + y);
            }
        } else {
            // Draw in counter-clockwise direction
            for (int i = steps; i >= 0; i--) {
                double angle = (i * (Math.PI / 2)) / steps; // from 90 to 0 degrees in radians
                float x = (float) (dirXCoefficient * radius * (Math.signum(Math.cos(angle)) * Math.pow(Math.abs(Math.cos(angle)), 2.0f / curvature)));
                float y = (float) (dirYCoefficient * radius * (Math.signum(Math.sin(angle)) * Math.pow(Math.abs(Math.sin(angle)), 2.0f / curvature)));
                path.lineTo(cornerX + x, cornerY + y);
            }
        }
    }

    /**
     * The radius is scaled by 1.4 and capped at half the shorter side. The curvature is lowered
     * only when the cap applies, judged from the uncapped value. For example, 100x60 with radius
     * 25 gives 35 > 30, ratio 0.17 and curvature 2.575, with the radius set to 30. The path is not
     * passed to setPathG2Style.
     */
    public static Path getSuperEllipseAllCornerG2Path(float left, float top, float right, float bottom, float radius) {
        Path path = new Path();
        float defaultRadius = Math.min(right - left, bottom - top) / 2.0f;
        float radiusNew = mSuperEllipseDefaultRadiusScale * radius;
        float curvature = mSuperEllipseDefaultCurvature;
        if (radiusNew > defaultRadius) {
            curvature = getSuperEllipseCurvature(radiusNew, defaultRadius);
            radiusNew = defaultRadius;
        }

        // Move to top-left corner
        path.moveTo(left, top + radiusNew);

        // The top-left corner
        drawSuperEllipseCorner(path, left + radiusNew, top + radiusNew, -1, -1, radiusNew, curvature, true);

        // Top edge
        path.lineTo(right - radiusNew, top);

        // Top-right corner
        drawSuperEllipseCorner(path, right - radiusNew, top + radiusNew, 1, -1, radiusNew, curvature, false);

        // Right edge
        path.lineTo(right, bottom - radiusNew);

        // Bottom-right corner
        drawSuperEllipseCorner(path, right - radiusNew, bottom - radiusNew, 1, 1, radiusNew, curvature, true);

        // Bottom edge
        path.lineTo(left + radiusNew, bottom);

        // Bottom-left corner
        drawSuperEllipseCorner(path, left + radiusNew, bottom - radiusNew, -1, 1, radiusNew, curvature, false);

        // Left edge
        path.lineTo(left, top + radiusNew);

        // Close the path
        path.close();

        return path;
    }

    /**
     * Each flag rounds the two corners of one side: top-left rounds the left side, top-right the
     * top side, bottom-right the right side and bottom-left the bottom side. The other two corners
     * stay square. With all flags false, the result holds only a close on an empty path.
     */
    public static Path getSuperEllipseAdjacentDoubleCornersG2Path(float left, float top, float right, float bottom, float radius,
                                                                  boolean isTopLeftAdjacentDoubleCorners, boolean isTopRightAdjacentDoubleCorners,
                                                                  boolean isBottomRightAdjacentDoubleCorners, boolean isBottomLeftAdjacentDoubleCorners) {
        Path path = new Path();
        // Here the cap is the full shorter side, and half the side that two corners share, so they
        // do not overlap on it. Several true flags append separate subpaths to one path, and only
        // the last one is closed.
        float defaultRadius = Math.min(
                isTopRightAdjacentDoubleCorners || isBottomLeftAdjacentDoubleCorners ? (right - left) / 2 : right - left,
                isTopLeftAdjacentDoubleCorners || isBottomRightAdjacentDoubleCorners ? (bottom - top) / 2 : bottom - top);
        float radiusNew = mSuperEllipseDefaultRadiusScale * radius;
        float curvature = mSuperEllipseDefaultCurvature;
        if (radiusNew > defaultRadius) {
            curvature = getSuperEllipseCurvature(radiusNew, defaultRadius);
            radiusNew = defaultRadius;
        }
        // Corners at top-left and bottom-left, both going round the left side. This is why the
        // height is halved in the cap when this flag is set.
        if (isTopLeftAdjacentDoubleCorners) {
            // Move to top-left corner
            path.moveTo(left, top + radiusNew);

            // The top-left corner
            drawSuperEllipseCorner(path, left + radiusNew, top + radiusNew, -1, -1, radiusNew, curvature, true);

            // Top edge
            path.lineTo(right, top);

            // Right edge
            path.lineTo(right, bottom);

            // Bottom edge
            path.lineTo(left + radiusNew, bottom);

            // Bottom-left corner
            drawSuperEllipseCorner(path, left + radiusNew, bottom - radiusNew, -1, 1, radiusNew, curvature, false);

            // Left edge
            path.lineTo(left, top + radiusNew);

        }
        // Corners at top-left and top-right along the top side, so the width is halved in the cap.
        if (isTopRightAdjacentDoubleCorners) {
            // Move to top-left corner
            path.moveTo(left, top + radiusNew);

            // The top-left corner
            drawSuperEllipseCorner(path, left + radiusNew, top + radiusNew, -1, -1, radiusNew, curvature, true);

            // Top edge
            path.lineTo(right - radiusNew, top);

            // Top-right corner
            drawSuperEllipseCorner(path, right - radiusNew, top + radiusNew, 1, -1, radiusNew, curvature, false);

            // Right edge
            path.lineTo(right, bottom);

            // Bottom edge
            path.lineTo(left, bottom);

            // Left edge
            path.lineTo(left, top + radiusNew);

        }
        // Corners at top-right and bottom-right along the right side. This subpath starts at the
        // square top-left corner.
        if (isBottomRightAdjacentDoubleCorners) {
            // Move to top-left corner
            path.moveTo(left, top);

            // Top edge
            path.lineTo(right - radiusNew, top);

            // Top-right corner
            drawSuperEllipseCorner(path, right - radiusNew, top + radiusNew, 1, -1, radiusNew, curvature, false);

            // Right edge
            path.lineTo(right, bottom - radiusNew);

            // Bottom-right corner
            drawSuperEllipseCorner(path, right - radiusNew, bottom - radiusNew, 1, 1, radiusNew, curvature, true);

            // Bottom edge
            path.lineTo(left, bottom);

            // Left edge
            path.lineTo(left, top);

        }
        // Corners at bottom-right and bottom-left along the bottom side, starting from the square
        // top-left corner.
        if (isBottomLeftAdjacentDoubleCorners) {
            // Move to top-left corner
            path.moveTo(left, top);

            // Top edge
            path.lineTo(right, top);

            // Right edge
            path.lineTo(right, bottom - radiusNew);

            // Bottom-right corner
            drawSuperEllipseCorner(path, right - radiusNew, bottom - radiusNew, 1, 1, radiusNew, curvature, true);

            // Bottom edge
            path.lineTo(left + radiusNew, bottom);

            // Bottom-left corner
            drawSuperEllipseCorner(path, left + radiusNew, bottom - radiusNew, -1, 1, radiusNew, curvature, false);

            // Left edge
            path.lineTo(left, top);

        }
        // Close the path
        path.close();

        return path;
    }

    /**
     * Each flag appends its own rectangle subpath with one rounded corner, and each subpath ends
     * where it began. Three or more flags throw IllegalArgumentException before anything is built,
     * while two flags give two overlapping subpaths.
     */
    public static Path getSuperEllipseSingleCornerG2Path(float left, float top, float right, float bottom, float radius,
                                                         boolean isTopLeftSingleCorner, boolean isTopRightSingleCorner,
                                                         boolean isBottomRightSingleCorner, boolean isBottomLeftSingleCorner) {
        int trueCount = 0;
        if (isTopLeftSingleCorner) trueCount++;
        if (isTopRightSingleCorner) trueCount++;
        if (isBottomRightSingleCorner) trueCount++;
        if (isBottomLeftSingleCorner) trueCount++;

        if (trueCount > 2) {
            throw new IllegalArgumentException("Cannot have more than two rounded corners set to true.");
        }

        Path path = new Path();
        // The cap is the full shorter side, not half of it, because only one corner on any side is
        // rounded.
        float defaultRadius = Math.min(right - left, bottom - top);
        float radiusNew = mSuperEllipseDefaultRadiusScale * radius;
        float curvature = mSuperEllipseDefaultCurvature;
        if (radiusNew > defaultRadius) {
            curvature = getSuperEllipseCurvature(radiusNew, defaultRadius);
            // When the caller's radius equals the shorter side exactly, the capped radius becomes
            // 1.05 times that side. For example, 50x80 with radius 50 gives 70 > 50, curvature 2.1
            // and radius 52.5; radius 40 on the same rectangle gives 56 > 50, so the radius is 50.
            if (radius == defaultRadius) {
                radiusNew = defaultRadius * 1.05f;
            } else {
                radiusNew = defaultRadius;
            }
        }

        // Starts on the left edge, one radius below the top, so the ascending curve can run
        // straight from the current point to the top edge.
        if (isTopLeftSingleCorner) {
            // Move to top-left corner
            path.moveTo(left, top + radiusNew);

            // The top-left corner
            drawSuperEllipseCorner(path, left + radiusNew, top + radiusNew, -1, -1, radiusNew, curvature, true);

            // Top edge
            path.lineTo(right, top);

            // Right edge
            path.lineTo(right, bottom);

            // Bottom edge
            path.lineTo(left, bottom);

            // Left edge
            path.lineTo(left, top + radiusNew);

        }
        // Starts on the top edge, one radius from the right, so the descending curve runs from
        // there down to the right edge.
        if (isTopRightSingleCorner) {
            // Move to top-right corner
            path.moveTo(right - radiusNew, top);
            // Top-right corner
            drawSuperEllipseCorner(path, right - radiusNew, top + radiusNew, 1, -1, radiusNew, curvature, false);

            // Right edge
            path.lineTo(right, bottom);

            // Bottom edge
            path.lineTo(left, bottom);

            // Left edge
            path.lineTo(left, top);

            // Top edge
            path.lineTo(right - radiusNew, top);


        }
        // Starts on the right edge, one radius above the bottom, so the ascending curve ends on
        // the bottom edge.
        if (isBottomRightSingleCorner) {
            // Move to bottom-right corner
            path.moveTo(right, bottom - radiusNew);
            // Bottom-right corner
            drawSuperEllipseCorner(path, right - radiusNew, bottom - radiusNew, 1, 1, radiusNew, curvature, true);

            // Bottom edge
            path.lineTo(left, bottom);

            // Left edge
            path.lineTo(left, top);

            // Top edge
            path.lineTo(right, top);

            // Right edge
            path.lineTo(right, bottom - radiusNew);

        }
        // Starts on the bottom edge, one radius from the left; the descending curve ends on the
        // left edge, one radius above the bottom.
        if (isBottomLeftSingleCorner) {
            // Move to bottom-left corner
            path.moveTo(left + radiusNew, bottom);
            // Bottom-left corner
            drawSuperEllipseCorner(path, left + radiusNew, bottom - radiusNew, -1, 1, radiusNew, curvature, false);

            // Left edge
            path.lineTo(left, top);
            // Top edge
            path.lineTo(right, top);

            // Right edge
            path.lineTo(right, bottom);
            path.lineTo(left + radiusNew, bottom);

        }
        // Close the path
        path.close();

        return path;
    }
}

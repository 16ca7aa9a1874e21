/*
 * Recolors vector drawable resources by reaching into VectorDrawable's hidden state through
 * reflection. Each overload inflates a fresh CustomVectorDrawable and reads its internal map of
 * named targets. It then calls the hidden setFillColor and setStrokeColor on entries whose names
 * contain marker substrings. The reflective handles live in static fields, are looked up on first
 * use, and are then shared by both overloads. Any failure is logged, and the drawable is returned
 * with whatever colors were applied before it.
 */
package com.vivo.launchercopilot.utils.svgcolorutils;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;

import com.vivo.launchercopilot.utils.Logit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

public class ChangeSVGColor {
    public static final String BACK_COLOR = "backColor";
    private static final String COLOR_PRIMARY = "colorPrimary";
    private static final String COLOR_STROKE_PRIMARY = "colorStrokePrimary";
    public static final String FORE_COLOR = "foreColor";
    public static final String MAIN_COLOR = "mainColor";
    public static final String TAG = "ChangeSVGColor";
    /**
     * Cached reflective handles, null until the first call of either overload resolves them.
     */
    private static Field sFieldVGTargetsMap;
    private static Field sFieldVectorState;
    private static Method setFillColor;
    private static Method setStrokeColor;

    public static VectorDrawable fillSVGColor(Context context, int svgId, int newColor, int strokeColor) {
        // If create returns null, reading mVectorState from it throws inside the try, so the
        // method logs the error and returns null.
        CustomVectorDrawable drawable = CustomVectorDrawable.create(context.getResources(), svgId);
        try {
            Class vectorState = Class.forName("android.graphics.drawable.VectorDrawable$VectorDrawableState");
            Class vFullPath = Class.forName("android.graphics.drawable.VectorDrawable$VFullPath");
            if (sFieldVectorState == null) {
                sFieldVectorState = VectorDrawable.class.getDeclaredField("mVectorState");
                sFieldVectorState.setAccessible(true);
            }
            Object drawableState = sFieldVectorState.get(drawable);
            if (sFieldVGTargetsMap == null) {
                sFieldVGTargetsMap = vectorState.getDeclaredField("mVGTargetsMap");
                sFieldVGTargetsMap.setAccessible(true);
            }
            // Maps element names to the drawable's internal target objects, which are the
            // receivers for the hidden color setters.
            ArrayMap arrayMap = (ArrayMap) sFieldVGTargetsMap.get(drawableState);
            if (setFillColor == null) {
                setFillColor = vFullPath.getDeclaredMethod("setFillColor", Integer.TYPE);
                setFillColor.setAccessible(true);
            }
            if (setStrokeColor == null) {
                setStrokeColor = vFullPath.getDeclaredMethod("setStrokeColor", Integer.TYPE);
                setStrokeColor.setAccessible(true);
            }
            // Matching is by substring, and the two checks run independently. A name such as
            // pathColorPrimary gets the fill color, while colorStrokePrimary gets only the stroke
            // color because it does not contain colorPrimary.
            for (String key : (Set<String>) arrayMap.keySet()) {
                if (key.contains(COLOR_PRIMARY)) {
                    setFillColor.invoke(arrayMap.get(key), Integer.valueOf(newColor));
                }
                if (key.contains(COLOR_STROKE_PRIMARY)) {
                    setStrokeColor.invoke(arrayMap.get(key), Integer.valueOf(strokeColor));
                }
            }
        } catch (Exception e) {
            Logit.w(TAG, "fillSVGColor Exception", e);
        }
        return drawable;
    }

    /**
     * Three-color variant: each matched element gets the same color for both fill and stroke.
     */
    public static VectorDrawable fillSVGColor(Context context, int svgId, int mainColor, int foreColor, int backColor) {
        CustomVectorDrawable drawable = CustomVectorDrawable.create(context.getResources(), svgId);
        try {
            Class vectorState = Class.forName("android.graphics.drawable.VectorDrawable$VectorDrawableState");
            Class vFullPath = Class.forName("android.graphics.drawable.VectorDrawable$VFullPath");
            if (sFieldVectorState == null) {
                sFieldVectorState = VectorDrawable.class.getDeclaredField("mVectorState");
                sFieldVectorState.setAccessible(true);
            }
            Object drawableState = sFieldVectorState.get(drawable);
            if (sFieldVGTargetsMap == null) {
                sFieldVGTargetsMap = vectorState.getDeclaredField("mVGTargetsMap");
                sFieldVGTargetsMap.setAccessible(true);
            }
            ArrayMap arrayMap = (ArrayMap) sFieldVGTargetsMap.get(drawableState);
            if (setFillColor == null) {
                setFillColor = vFullPath.getDeclaredMethod("setFillColor", Integer.TYPE);
                setFillColor.setAccessible(true);
            }
            if (setStrokeColor == null) {
                setStrokeColor = vFullPath.getDeclaredMethod("setStrokeColor", Integer.TYPE);
                setStrokeColor.setAccessible(true);
            }
            for (String key : (Set<String>) arrayMap.keySet()) {
                // When a name contains several markers, the else-if order gives mainColor priority
                // over foreColor, and foreColor over backColor. Names with none of the markers are
                // left unchanged.
                if (key.contains(MAIN_COLOR)) {
                    setFillColor.invoke(arrayMap.get(key), Integer.valueOf(mainColor));
                    setStrokeColor.invoke(arrayMap.get(key), Integer.valueOf(mainColor));
                } else if (key.contains(FORE_COLOR)) {
                    setFillColor.invoke(arrayMap.get(key), Integer.valueOf(foreColor));
                    setStrokeColor.invoke(arrayMap.get(key), Integer.valueOf(foreColor));
                } else if (key.contains(BACK_COLOR)) {
                    setFillColor.invoke(arrayMap.get(key), Integer.valueOf(backColor));
                    setStrokeColor.invoke(arrayMap.get(key), Integer.valueOf(backColor));
                }
            }
        } catch (Exception e) {
            Logit.w(TAG, "fillSVGColor Exception", e);
        }
        return drawable;
    }
}

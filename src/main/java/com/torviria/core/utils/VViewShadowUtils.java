/*
 * Static helpers that set a view's shadow colour and elevation and its light source. The two
 * light-source setters reach View methods by reflection and return whether the call went through.
 */
package com.torviria.core.utils;

import android.graphics.Color;
import android.view.View;

import java.lang.reflect.Method;

public class VViewShadowUtils {
    /**
     * Black is applied to both the spot and the ambient shadow colour.
     */
    public static void resetShadowDefaultColor(View targetView) {
        setShadowColor(targetView, Color.BLACK);
    }

    public static void setShadowColor(View targetView, int color) {
        targetView.setOutlineSpotShadowColor(color);
        targetView.setOutlineAmbientShadowColor(color);
    }

    public static void setViewElevation(View targetView, int elevation) {
        targetView.setElevation(elevation);
    }

    public static boolean setViewLightSourceGeometry(View targetView, float lightX, float lightY, float lightZ, float cornerRadius) {
        try {
            // The method is looked up by name on each call. Any Throwable, including a method that
            // does not exist, yields false.
            Method method = Class.forName("android.view.View").getMethod("setLightSourceGeometry", new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE});
            method.setAccessible(true);
            method.invoke(targetView, new Object[]{lightX, lightY, lightZ, cornerRadius});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setViewLightSourceAlpha(View targetView, float ambientAlpha, float spotAlpha) {
        try {
            Method method = Class.forName("android.view.View").getMethod("setLightSourceAlpha", new Class[]{Float.TYPE, Float.TYPE});
            method.setAccessible(true);
            method.invoke(targetView, new Object[]{ambientAlpha, spotAlpha});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

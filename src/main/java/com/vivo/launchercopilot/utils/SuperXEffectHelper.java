/*
 * Holds two shared PathInterpolator easing curves with identical control points (0.25, 0.1) and
 * (0.25, 1.0), one for each kind of scenes update.
 */
package com.vivo.launchercopilot.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class SuperXEffectHelper {

    public static Interpolator ScenesSelfUpdateInterpolator = new PathInterpolator(0.25f, 0.1f,
            0.25f, 1.0f);
    public static Interpolator ScenesBubbleUpdateInterpolator = new PathInterpolator(0.25f, 0.1f,
            0.25f, 1.0f);
}

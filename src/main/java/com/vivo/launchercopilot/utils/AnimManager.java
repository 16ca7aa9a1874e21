/*
 * Builds an AnimatorSet that plays any number of animators together and ties caller callbacks to
 * its start and end. AnimManager is a lazily created singleton, reached through getInstance. The
 * returned set is only assembled, not started. When every animator passed in is null, no set is
 * made and both callbacks run at once instead.
 */
package com.vivo.launchercopilot.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;

public class AnimManager {
    private static final String TAG = "AnimManager";
    private volatile static AnimManager sInstance;
    public static PathInterpolator ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    // interpolator 顺序执行
    public static PathInterpolator ALPHA_INTERPOLATOR_ORDER = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    private AnimManager() {
    }

    /**
     * The lock is taken on every call, so two threads making the first call cannot each create an
     * instance.
     */
    public static AnimManager getInstance() {
        synchronized(AnimManager.class) {
            if (sInstance == null) {
                sInstance = new AnimManager();
            }
        }
        return sInstance;
    }

    /**
     * Null entries are dropped before playTogether, so callers may pass optional animators
     * directly. When nothing is left, the method runs statRunable and then endRunable
     * synchronously and returns null, so callers must check for null before calling start on the
     * result.
     */
    public AnimatorSet getStateChangeAnimator(Runnable statRunable, Runnable endRunable, Animator... animators) {

        AnimatorSet animSet = new AnimatorSet();
        ArrayList<Animator> arrayList = new ArrayList<>();
        for (Animator animator:animators) {
            if (animator != null) {
                arrayList.add(animator);
            }
        }
        if (!arrayList.isEmpty()) {
            animSet.playTogether(arrayList);
            // statRunable runs when the set starts and endRunable when it ends, so this
            // state-change work happens only after the caller starts the set, not inside this
            // method.
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (statRunable != null) {
                        statRunable.run();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logit.d(TAG,"onAnimationEnd");
                    if (endRunable != null) {
                        endRunable.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Logit.d(TAG,"onAnimationCancel");
                    if (statRunable != null) {
                        statRunable.run();
                    }
                    if (endRunable != null) {
                        endRunable.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            return animSet;
        }else {
            Logit.d(TAG,"no anim");
            if (statRunable != null) {
                statRunable.run();
            }
            if (endRunable != null) {
                endRunable.run();
            }
            return null;
        }
    }

}

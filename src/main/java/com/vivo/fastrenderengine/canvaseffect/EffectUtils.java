package com.vivo.fastrenderengine.canvaseffect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

/**
 * Attaches effects to Views at one of four levels and wires their redraw and frame callbacks to
 * View invalidation.
 */
public class EffectUtils {

    private static final String TAG = "EffectUtils";

    private static final String TRACE_NAME_REDRAW = "[LightEffect]Redraw#postInvalidate";
    private static final String TRACE_NAME_FRAME_UPDATE = "[LightEffect]FrameUpdate#postInvalidate";

    /**
     * Level values: the regular background and foreground slots, plus two slots reached by
     * reflection. Any other value attaches nothing but still records the draw order and callbacks.
     */
    public final static int BACKGROUND = 0;
    public final static int AFTER_BACKGROUND = 1;
    public final static int FOREGROUND = 2;
    public final static int AFTER_FOREGROUND = 3;

    /**
     * Add an effect to a view.
     * @param view The view which to add an effect.
     * @param effectClassName The class of the effect.
     * @param level The level at which to draw the effect.
     * {@link android.graphics.drawable.Drawable}
     * @deprecated use {@link #addEffect(View, BaseCanvasEffect, int)}
     */
    @Deprecated
    public static <T extends BaseCanvasEffect> T addEffect(View view, Class<T> effectClassName, int level) {
        // Reflective construction needs a public-or-declared (Context) constructor; any failure is
        // logged and null is returned without touching the view.
        BaseCanvasEffect effect = null;
        try {
            Constructor<?> ctor = effectClassName.getDeclaredConstructor(Context.class);
            effect = (BaseCanvasEffect)ctor.newInstance(view.getContext());
        } catch (Exception e) {
            LogUtils.e(TAG, "error: " + e);
        }
        if (effect != null) {
            addEffect(view, effect, level);
        }
        // Unchecked cast; safe because the instance was created from effectClassName.
        return (T)effect;
    }

    /**
     * Add an effect to a view.
     * @param view The view which to add an effect.
     * @param effect The instance of the effect.
     * @param level The level at which to draw the effect.
     * {@link android.graphics.drawable.Drawable}
     */
    public static <T extends BaseCanvasEffect> T addEffect(View view, T effect, int level) {
        final EffectDrawable effectDrawable = new EffectDrawable();
        effectDrawable.setEffect(effect);
        // Recorded even when the level matches no slot.
        effect.setDrawOrder(level);

        if (level == BACKGROUND) {
            view.setBackground(effectDrawable);
        } else if (level == AFTER_BACKGROUND) {
            // Invoked by name through reflection, since setAfterBackground and setAfterForeground
            // are not part of the public View API; the effect is attached only where the view
            // provides them.
            ReflectUtils.invokeMethod(view, "setAfterBackground",
                    new Class[]{Drawable.class}, new Object[]{effectDrawable});
        } else if (level == FOREGROUND) {
            view.setForeground(effectDrawable);
        } else if (level == AFTER_FOREGROUND) {
            ReflectUtils.invokeMethod(view, "setAfterForeground",
                    new Class[]{Drawable.class}, new Object[]{effectDrawable});
        }

        // Held weakly so the effect's callbacks, which may outlive the view, do not keep it alive;
        // once collected, callbacks do nothing.
        WeakReference<View> viewRef = new WeakReference<View>(view);
        effect.setRedrawCallback(() -> {
            View v = viewRef.get();
            if (v != null) {
                TraceUtils.traceBegin(TRACE_NAME_REDRAW);
                // postInvalidate rather than invalidate, because redraw and frame callbacks may
                // arrive off the UI thread.
                v.postInvalidate();
                if (EngineDebugUtils.isEnableAnimationCallbackLog()) {
                    LogUtils.d(TAG, "onRedrawCallback: viewInfo = " + v.getClass().getSimpleName() + "#" + getViewIdName(v) +
                            "; targetId = " + effect.getTargetId());
                }
                TraceUtils.traceEnd();
            }
        });
        // Each call adds another listener; attaching the same effect twice causes two
        // invalidations per frame.
        effect.addFrameUpdateListener((animationInfo) -> {
            View v = viewRef.get();
            if (v != null) {
                TraceUtils.traceBegin(TRACE_NAME_FRAME_UPDATE);
                v.postInvalidate();
                if (EngineDebugUtils.isEnableAnimationCallbackLog()) {
                    LogUtils.d(TAG, "onFrameUpdate: viewInfo = " + v.getClass().getSimpleName() + "#" + getViewIdName(v) +
                            "; targetId = " + effect.getTargetId());
                }
                TraceUtils.traceEnd();
            }
        });
        return effect;
    }

    /**
     * Add an effect to a view.
     * @param view The view which to add an effect.
     * @param effectClassName The class of the effect.
     * @param level The level at which to draw the effect.
     * @param isImmerseModel Passed to the view's clipToBounds setting.
     * {@link android.graphics.drawable.Drawable}
     * @deprecated use {@link #addEffect(View, BaseCanvasEffect, int, boolean)}
     */
    @Deprecated
    public static <T extends BaseCanvasEffect> T addEffect(View view, Class<T> effectClassName,
                                                           int level, boolean isImmerseModel) {
        BaseCanvasEffect effect = addEffect(view, effectClassName, level);
        // Applied after the effect is attached, and even when construction failed and null is
        // returned.
        ReflectUtils.invokeMethod(view, "setClipToBounds",
                new Class[]{boolean.class}, new Object[]{isImmerseModel});
        return (T)effect;
    }

    /**
     * Add an effect to a view.
     * @param view The view which to add an effect.
     * @param effect The instance of the effect.
     * @param level The level at which to draw the effect.
     * @param isImmerseModel Passed to the view's clipToBounds setting.
     * {@link android.graphics.drawable.Drawable}
     */
    public static <T extends BaseCanvasEffect> T addEffect(View view, T effect,
                                                           int level, boolean isImmerseModel) {
        addEffect(view, effect, level);
        ReflectUtils.invokeMethod(view, "setClipToBounds",
                new Class[]{boolean.class}, new Object[]{isImmerseModel});
        return effect;
    }

    /**
     * Add effects to a view.
     * @param view The view which to add an effect.
     * @param effects The effect instances.
     * @param level The level at which to draw the effect.
     * {@link android.graphics.drawable.Drawable}
     */
    public static <T extends BaseCanvasEffect> void addEffects(View view, T[] effects, int level) {
        // All effects share one drawable and one slot; each still gets its own callbacks, so every
        // animated effect invalidates the view.
        final EffectListDrawable effectDrawable = new EffectListDrawable();
        effectDrawable.setEffect(effects);

        if (level == BACKGROUND) {
            view.setBackground(effectDrawable);
        } else if (level == AFTER_BACKGROUND) {
            ReflectUtils.invokeMethod(view, "setAfterBackground",
                    new Class[]{Drawable.class}, new Object[]{effectDrawable});
        } else if (level == FOREGROUND) {
            view.setForeground(effectDrawable);
        } else if (level == AFTER_FOREGROUND) {
            ReflectUtils.invokeMethod(view, "setAfterForeground",
                    new Class[]{Drawable.class}, new Object[]{effectDrawable});
        }

        WeakReference<View> viewRef = new WeakReference<View>(view);
        // A null array throws here, after the drawable has already been installed on the view.
        for (BaseCanvasEffect effect : effects) {
            effect.setDrawOrder(level);
            effect.setRedrawCallback(() -> {
                View v = viewRef.get();
                if (v != null) {
                    TraceUtils.traceBegin(TRACE_NAME_REDRAW);
                    v.postInvalidate();
                    if (EngineDebugUtils.isEnableAnimationCallbackLog()) {
                        LogUtils.d(TAG, "addEffects onRedrawCallback: viewInfo = " + v.getClass().getSimpleName() + "#" + getViewIdName(v) +
                                "; targetId = " + effect.getTargetId());
                    }
                    TraceUtils.traceEnd();
                }
            });
            effect.addFrameUpdateListener((animationInfo) -> {
                View v = viewRef.get();
                if (v != null) {
                    TraceUtils.traceBegin(TRACE_NAME_FRAME_UPDATE);
                    v.postInvalidate();
                    if (EngineDebugUtils.isEnableAnimationCallbackLog()) {
                        LogUtils.d(TAG, "addEffects onFrameUpdate: viewInfo = " + v.getClass().getSimpleName() + "#" + getViewIdName(v) +
                                "; targetId = " + effect.getTargetId());
                    }
                    TraceUtils.traceEnd();
                }
            });
        }
    }

    /**
     * Add effects to a view.
     * @param view The view which to add an effect.
     * @param effects The effect instances.
     * @param level The level at which to draw the effect.
     * @param isImmerseModel Passed to the view's clipToBounds setting.
     * {@link android.graphics.drawable.Drawable}
     */
    public static <T extends BaseCanvasEffect> void addEffects(View view, T[] effects,
                                                               int level, boolean isImmerseModel) {
        addEffects(view, effects, level);
        ReflectUtils.invokeMethod(view, "setClipToBounds",
                new Class[]{boolean.class}, new Object[]{isImmerseModel});
    }

    /**
     * Remove an effect from a view.
     * @param view The view which to remove the effect.
     * @param level The level of the effect.
     * {@link android.graphics.drawable.Drawable}
     */
    public static void removeEffect(View view, int level) {
        // Clears the whole slot, so all effects added together with addEffects at that level go
        // away at once. Effect callbacks and animations are left as they are.
        if (level == BACKGROUND) {
            view.setBackground(null);
        } else if (level == AFTER_BACKGROUND) {
            ReflectUtils.invokeMethod(view, "setAfterBackground",
                    new Class[]{Drawable.class}, new Object[]{null});
        } else if (level == FOREGROUND) {
            view.setForeground(null);
        } else if (level == AFTER_FOREGROUND) {
            ReflectUtils.invokeMethod(view, "setAfterForeground",
                    new Class[]{Drawable.class}, new Object[]{null});
        }
    }

    /**
     * Used only for debug logging; views without a resource id, such as NO_ID, make the lookup
     * throw and fall back to UNKNOWN.
     */
    private static String getViewIdName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception ex) {
            // ignore
        }
        return "UNKNOWN";
    }
}

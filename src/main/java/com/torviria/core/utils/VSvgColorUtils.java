/*
 * Recolours drawables in three ways: by inflating them under another theme, by tinting a copied
 * drawable, or by rewriting colours inside vector and animated vector drawables through reflection
 * on their non-public members. Path-name recolouring takes the inner VectorDrawable out of the
 * AVD's state and hands it to updateAnimVectorDrawableColorByPathNameInterNal, which looks up each
 * named target and calls its colour setter. Target-name recolouring rewrites the values of
 * ObjectAnimators listed in the AVD's target-name map. The six-argument setAnimColor keeps its
 * working data in static fields shared by getFillColorAnimator and setColorToAnimator, so its
 * calls must not overlap across threads. Reflection failures are logged, and the drawable is
 * returned unchanged or only partly changed.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * avd设置动画颜色时，获取从xml解析得到的targetName,再拿targetName获取到pathname图层，然后反射取获取fillcolor或strokecolor进行改色
 */
public class VSvgColorUtils {
    private static final String TAG = "SvgColorUtil";

    /**
     * 切换主题设置新的颜色
     *
     * @param context 上下文
     * @param value   主题
     * @param resId   资源id
     * @return AnimatedVectorDrawable
     * @deprecated 使用新方法 getAnimVectorDrawableByStyle
     */
    @Deprecated
    public static AnimatedVectorDrawable setAnimColor(Context context, int value, int resId) {
        return getAnimVectorDrawableByStyle(context, value, resId);
    }

    /**
     * 获取改变后颜色的AnimVectorDrawable
     *
     * @param context 上下文
     * @param value   style
     * @param resId   资源
     * @return 改变颜色后的AnimVectorDrawable
     */
    public static AnimatedVectorDrawable getAnimVectorDrawableByStyle(Context context, int value, int resId) {
        // The style resource value is applied as a theme, so theme attribute references in the
        // drawable's XML resolve against that style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, value);
        // The cast throws if resId does not inflate to an AnimatedVectorDrawable.
        AnimatedVectorDrawable drawableAnim = (AnimatedVectorDrawable) context.getResources().getDrawable(resId, contextThemeWrapper.getTheme());
        // mutate gives this instance its own state, so later colour changes do not reach other
        // drawables loaded from the same resource.
        drawableAnim = (AnimatedVectorDrawable) drawableAnim.mutate();
        return drawableAnim;
    }


    /**
     * 切换主题设置新的颜色
     *
     * @param context 上下文
     * @param value   主题
     * @param resId   资源id
     * @return VectorDrawable
     * @deprecated 使用新方法 getVectorDrawableByStyle
     */
    @Deprecated
    public static VectorDrawable setVecColor(Context context, int value, int resId) {
        return getVectorDrawableByStyle(context, value, resId);
    }

    /**
     * 获取改变后颜色的VectorDrawable
     *
     * @param context 上下文
     * @param value   style
     * @param resId   资源
     * @return VectorDrawable
     */
    public static VectorDrawable getVectorDrawableByStyle(Context context, int value, int resId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, value);
        // Same as the animated variant; resId must inflate to a VectorDrawable or the cast throws.
        VectorDrawable drawableAnim = (VectorDrawable) context.getResources().getDrawable(resId, contextThemeWrapper.getTheme());
        drawableAnim = (VectorDrawable) drawableAnim.mutate();
        return drawableAnim;
    }

    /**
     * 设置透明度
     */
    public static Drawable copyDrawableAndSetAlpha(Drawable drawable, int alpha) {
        // The drawable must provide a constant state; the fresh, mutated copy takes the alpha (0
        // to 255) without changing the original.
        Drawable newDrawable = drawable.getConstantState().newDrawable().mutate();
        newDrawable.setAlpha(alpha);
        return newDrawable;
    }

    /**
     * 切换主题设置新颜色
     *
     * @param context 上下文
     * @param value   主题
     * @param resId   资源id
     * @return Drawable
     */
    public static Drawable setPngColor(Context context, int value, int resId) {
        // Here value is a colour resource id passed to getColor, not a style as in the methods
        // above.
        Drawable sourceOriginal = context.getDrawable(resId);
        Drawable.ConstantState constantState = sourceOriginal.getConstantState();
        // When there is no constant state, the original drawable itself is mutated and tinted
        // rather than a copy.
        Drawable source = (constantState == null) ? sourceOriginal : constantState.newDrawable();
        Drawable drawable = source.mutate();
        drawable.setBounds(0, 0, sourceOriginal.getIntrinsicWidth(),
                sourceOriginal.getIntrinsicHeight());
        drawable.setTint(context.getColor(value));
        return drawable;
    }


    /**
     * 普通VectorDrawable根据pathname改变颜色
     *
     * @param drawable 资源drawable
     * @param hashMap 需要改变的颜色,key为Path的name, value为颜色值
     * @return 改变后的VectorDrawable
     */
    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, HashMap<String, Integer> hashMap) {
          // The drawable goes straight to the internal method, so it must be a plain
          // VectorDrawable; anything else comes back unchanged. Keys are handled in AUTO mode.
          return updateAnimVectorDrawableColorByPathNameInterNal(drawable, hashMap, UPDATE_COLOR_TYPE_AUTO);
    }


    /**
     * 获取改变后颜色的AnimatedVectorDrawable,根据PathName来修改颜色
     *
     * @param drawable 资源drawable
     * @param hashMap  需要改变的颜色,key为Path的name, value为颜色值
     * @return 改变后的AnimatedVectorDrawable
     */
    public static Drawable getAnimVectorDrawableAfterFillColorByPathName(Drawable drawable, HashMap<String, Integer> hashMap) {
        return updateAnimVectorDrawableColorByPathName(drawable, hashMap,UPDATE_COLOR_TYPE_AUTO);
    }

    /**
     * AUTO picks stroke or fill for each key by whether the key contains "STROKE"; STROKE and FILL
     * force one setter for every key.
     */
    public static final int UPDATE_COLOR_TYPE_AUTO = 0;
    public static final int UPDATE_COLOR_TYPE_STROKE = 1;
    public static final int UPDATE_COLOR_TYPE_FILL = 2;

    public @interface UpdateColorType {}
    /**
     * 获取改变后颜色的AnimatedVectorDrawable,根据PathName来修改颜色
     *
     * @param drawable 资源drawable
     * @param hashMap  需要改变的颜色,key为Path的name, value为颜色值
     * @param updateType  需要修改的颜色类型(描边颜色，填充颜色)，可以为空（自动根据pathName是否包含STROKE来判断）
     * @return 改变后的AnimatedVectorDrawable
     */
    public static Drawable updateAnimVectorDrawableColorByPathName(Drawable drawable, HashMap<String, Integer> hashMap, int updateType) {
        // Input that is not an AVD is logged and returned unchanged.
        if (!VViewUtils.isAnimatedvectorDrawable(drawable)) {
            VLogUtils.e(TAG, "not AnimatedVectorDrawable");
            return drawable;
        }
        Drawable vectorDrawable = null;
        try {
            // Reads the hidden inner VectorDrawable from the AVD state. If this fails,
            // vectorDrawable stays null, and the internal method's type check skips recolouring.
            Object mAnimatedVectorState = VReflectionUtils.getDeclaredFieldValue(
                    drawable,
                    "mAnimatedVectorState");
            Object am = VReflectionUtils.getDeclaredFieldValue(
                    mAnimatedVectorState,
                    "mVectorDrawable");
            vectorDrawable = (Drawable) am;
        } catch (Exception e) {
            VLogUtils.e(TAG, "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        }

        // The inner VectorDrawable is changed in place and the outer AVD is returned, so the AVD
        // draws the new colours.
        updateAnimVectorDrawableColorByPathNameInterNal(vectorDrawable, hashMap, updateType);
        return drawable;
    }


    public static Drawable updateAnimVectorDrawableColorByPathNameInterNal(Drawable drawable, HashMap<String, Integer> hashMap,int updateType) {
        if (!VViewUtils.isVectorDrawable(drawable)) {
            VLogUtils.e(TAG, "not VctorDrawable");
            return drawable;
        }
        Method declaredMethod = null;
        try {
            // The hidden getTargetByName lookup on the VectorDrawable finds the path or group
            // object for a name; if it can't be found, declaredMethod stays null and the drawable
            // is returned below untouched.
            declaredMethod = VReflectionUtils.getDeclaredMethod(drawable, "getTargetByName", new Class[]{String.class});
            declaredMethod.setAccessible(true);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getSvgAfterFillColor:" + e.getMessage());
        }
        if (declaredMethod == null) {
            return drawable;
        }
        // Each entry is handled in its own try block, so an exception for one key is logged and
        // the remaining keys are still applied.
        Iterator<Map.Entry<String, Integer>> iterator = (Iterator<Map.Entry<String, Integer>>) hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> next = iterator.next();
            try {
                String key = next.getKey();
                Object pathAnimator = declaredMethod.invoke(drawable, key);
                if(updateType == UPDATE_COLOR_TYPE_STROKE) {
                    VReflectionUtils.invokeMethod(pathAnimator, "setStrokeColor", new Class[]{int.class}, new Object[]{next.getValue()});
                } else if(updateType == UPDATE_COLOR_TYPE_FILL){
                    VReflectionUtils.invokeMethod(pathAnimator, "setFillColor", new Class[]{int.class}, new Object[]{next.getValue()});
                } else {
                    // 兼容STROKE,FILL颜色区别的pathName，未区别的pathName则都设置为FILL
                    if(key.contains("STROKE")){
                        VReflectionUtils.invokeMethod(pathAnimator, "setStrokeColor", new Class[]{int.class}, new Object[]{next.getValue()});
                    } else {
                        VReflectionUtils.invokeMethod(pathAnimator, "setFillColor", new Class[]{int.class}, new Object[]{next.getValue()});
                    }

                }
            } catch (Exception e) {
                VLogUtils.e(TAG, "getSvgAfterFillColor:" + e.getMessage());
            }
        }
        return drawable;
    }

    /**
     * 获取改变后颜色的AnimatedVectorDrawable,根据targetName来修改颜色
     *
     * @param drawable 资源drawable
     * @param hashMap key：动画名称，如DANCE1;value：Pair.first:需要改掉的颜色，反射获取获取fillcolor中对应的值
     *                 Pair.second:需要修改成的颜色
     * @return 改变后的AnimatedVectorDrawable
     */
    public static Drawable getAnimVectorDrawableAfterFillColorByTargetName(Drawable drawable, HashMap<String, Pair<Integer, Integer>> hashMap) {
        // Uses a plain instanceof check here instead of the VViewUtils check used above.
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            VLogUtils.e(TAG, "not AnimatedVectorDrawable");
            return drawable;
        }
        // This local variable hides the static mTargetNameMap of the same name, so this method
        // leaves that shared state alone.
        ArrayMap<Animator, String> mTargetNameMap = null;
        try {
            AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) drawable;
            Field field = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            field.setAccessible(true);
            Object object = field.get(vectorDrawable);
            Field field2 = object.getClass().getDeclaredField("mTargetNameMap");
            field2.setAccessible(true);
            mTargetNameMap = (ArrayMap<Animator, String>) field2.get(object);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        }

        if (mTargetNameMap == null || hashMap == null) {
            return drawable;
        }
        Set<Map.Entry<Animator, String>> targetNameEntries = mTargetNameMap.entrySet();
        Iterator<Map.Entry<Animator, String>> iterator = targetNameEntries.iterator();
        Set<Map.Entry<String, Pair<Integer, Integer>>> colorEntries = hashMap.entrySet();
        // For each animator entry, every colour entry is scanned, and an animator is rewritten
        // only when its target name equals the map key; the cost is animators times colour
        // entries.
        while (iterator.hasNext()) {
            Map.Entry<Animator, String> next = iterator.next();
            Iterator<Map.Entry<String, Pair<Integer, Integer>>> iterator2 = colorEntries.iterator();
            while (iterator2.hasNext()) {
                Map.Entry<String, Pair<Integer, Integer>> next2 = iterator2.next();
                try {

                    if (!next.getValue().equals(next2.getKey())) {
                        continue;
                    }
                    // Only AnimatorSet targets are handled, and only their first child is
                    // inspected; a target whose animator is a bare ObjectAnimator is skipped.
                    if (!(next.getKey() instanceof AnimatorSet)) {
                        continue;
                    }
                    AnimatorSet animator = (AnimatorSet) next.getKey();
                    ArrayList<Animator> childAnimations = animator.getChildAnimations();
                    int size = childAnimations.size();
                    if (size <= 0) {
                        continue;
                    }
                    Animator animator2 = childAnimations.get(0);
                    if (!(animator2 instanceof ObjectAnimator)) {
                        continue;
                    }
                    ObjectAnimator objectAnimator = (ObjectAnimator) animator2;
                    String propertyName = objectAnimator.getPropertyName();
                    if (!"fillColor".equals(propertyName) && !"strokeColor".equals(propertyName)) {
                        continue;
                    }
                    // pair.first becomes the animation's start colour and pair.second its end
                    // colour.
                    Pair<Integer, Integer> pair = next2.getValue();
                    int firstNum = pair.first;
                    int lastNum = pair.second;
                    PropertyValuesHolder holder = PropertyValuesHolder.ofInt(propertyName, (firstNum & 0xffffffff), (lastNum & 0xffffffff));
                    // ArgbEvaluator blends the alpha, red, green and blue channels separately;
                    // without it the packed ints would be interpolated as plain numbers and the
                    // in-between frames would show unrelated colours.
                    holder.setEvaluator(new ArgbEvaluator());
                    // setValues replaces all existing value holders on the animator with this
                    // single one.
                    objectAnimator.setValues(holder);
                } catch (Exception e) {
                    VLogUtils.e(TAG, "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
                }
            }
        }
        return drawable;
    }


    /**
     * Working data for the six-argument setAnimColor: the collected fillColor animators, the
     * cached reflective Field, and the target-name map of the AVD being processed.
     */
    private static ArrayList<Animator> mAnimators = new ArrayList<>();
    private static Field sAnimatorVectorState;
    private static ArrayMap<Animator, String> mTargetNameMap = null;

    /**
     * 设置AVD动画资源颜色
     *
     * @param context     上下文
     * @param sourceColor 源色值
     * @param targetColor 目标色值
     * @param res         AVD动画
     * @return AVD
     */
    public static AnimatedVectorDrawable setAnimColor(Context context, int sourceColor, int targetColor, int res, String[] target, final boolean isReverse) {
        // Unlike the style variants, this one inflates with the context's own theme.
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) context.getResources().getDrawable(res, context.getTheme());
        avd = (AnimatedVectorDrawable) avd.mutate();

        try {
            if (sAnimatorVectorState == null) {
                // The Field lookup is done once and reused by later calls.
                sAnimatorVectorState = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
                sAnimatorVectorState.setAccessible(true);
            }
            Object object = sAnimatorVectorState.get(avd);
            @SuppressWarnings("rawtypes")
            Class itemClass = object.getClass();
            Field field = itemClass.getDeclaredField("mTargetNameMap");
            field.setAccessible(true);
            mTargetNameMap = (ArrayMap<Animator, String>) field.get(object);
            if (mTargetNameMap != null) {
                // All fillColor animators for every requested target name are collected into
                // mAnimators before any colour is applied.
                for (String value : target) {
                    getFillColorAnimator(value);
                }
                setColorToAnimator(sourceColor, targetColor, isReverse);
                // Clearing the list keeps this call's animators from being recoloured again by the
                // next call.
                mAnimators.clear();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            VLogUtils.d(TAG, "updateAnimVectorDrawableColorByPathName error:");
        }

        return avd;
    }

    /**
     * Scans the whole map, because several animators can share one target name; every match is
     * checked.
     */
    private static void getFillColorAnimator(String target) {
        Set<Map.Entry<Animator, String>> targetNameEntries = mTargetNameMap.entrySet();
        Iterator<Map.Entry<Animator, String>> iterator = targetNameEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Animator, String> next = iterator.next();
            if (target.equals(next.getValue())) {
                checkFillColorAnimator(next.getKey());
            }
        }
    }

    /**
     * Walks down through nested AnimatorSets recursively and collects only ObjectAnimators whose
     * property is exactly "fillColor"; strokeColor animators are ignored, and other animator types
     * are logged and skipped.
     */
    private static void checkFillColorAnimator(Animator animator) {
        if (animator instanceof ObjectAnimator) {
            ObjectAnimator oa = (ObjectAnimator) animator;
            String pn = oa.getPropertyName();
            if (pn.equals("fillColor")) {
                mAnimators.add(animator);
            }
        } else if (animator instanceof AnimatorSet) {
            AnimatorSet as = (AnimatorSet) animator;
            ArrayList<Animator> animators = as.getChildAnimations();
            Iterator<Animator> iterator = animators.iterator();
            while (iterator.hasNext()) {
                Animator temp = iterator.next();
                checkFillColorAnimator(temp);
            }
        } else {
            VLogUtils.i(TAG, "unknown Animator!");
        }
    }

    private static void setColorToAnimator(int sourceColor, int targetColor, final boolean isReverse) {
        for (Animator a : mAnimators) {
            if (a instanceof ObjectAnimator) {
                // isReverse swaps the direction: false animates from sourceColor to targetColor,
                // and true from targetColor to sourceColor.
                if (!isReverse) {
                    ((ObjectAnimator) a).setIntValues(sourceColor, targetColor);
                } else {
                    ((ObjectAnimator) a).setIntValues(targetColor, sourceColor);
                }
            }
        }
    }
}

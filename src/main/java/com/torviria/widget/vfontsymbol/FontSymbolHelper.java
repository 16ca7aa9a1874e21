/*
 * Wraps a platform font-symbol engine that is reached only through reflection, so callers can
 * build symbol drawables and text spans without linking against those hidden classes. A caller
 * fills a FontSymbolParams builder, then calls setFontSymbolDrawable, getFontSymbolDrawable or
 * setFontSymbolSpan. Each entry point first checks the engine flag, the ROM style and the font
 * version. It then creates the engine object by symbol name or code point, pushes every configured
 * value onto it through setSymbolParams, and falls back to default drawables or plain text when
 * the engine is unavailable or fails. Class, constructor and method handles are looked up lazily
 * and cached in static fields shared by all callers.
 */
package com.torviria.widget.vfontsymbol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolTokenFactory;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.vbaseres.token.TokenParser;
import com.torviria.widget.manager.VFontWeightManger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The type parameter is never used by the instance methods; every engine object is passed around
 * as a plain Object and routed by its runtime class name.
 */
public class FontSymbolHelper<T extends View> {
    private static final String TAG = "FontSymbolHelper";
    /**
     * Singleton instance, created lazily by double-checked locking; volatile so a fully built
     * instance is visible to other threads.
     */
    private static volatile FontSymbolHelper sInstance;

    /**
     * Baseline weight read once from a system property, with 550 when the property is absent;
     * fitSystemFontWeight divides the current system weight by it to get a scale factor.
     */
    public static final int DEFAULT_WEIGHT = VSystemPropertiesUtils.get("persist.vivo.defaultsize", 550);
    /**
     * Last weight scale factor computed by fitSystemFontWeight; it is overwritten on every scaled
     * call and shared across all threads and instances.
     */
    private static float sMultiple = 0;

    /**
     * Lazily resolved engine classes; they stay null when Class.forName fails, so the lookup is
     * retried on every later call.
     */
    private static Class<?> sFontSymbolDrawableClass;
    private static Class<?> sFontSymbolSpanClass;
    private static Class<?> sFontSymbolClass;

    /**
     * Cached engine constructors, one taking a code point and one taking a symbol name, for the
     * drawable and for the span.
     */
    private static Constructor<?> sFontSymbolDrawableConstructor_Int;
    private static Constructor<?> sFontSymbolDrawableConstructor_String;
    private static Constructor<?> sFontSymbolSpanConstructor_Int;
    private static Constructor<?> sFontSymbolSpanConstructor_String;


    /**
     * Reflective handles for instance methods on the drawable class, each resolved on first use by
     * the wrapper method of the same purpose.
     */
    private static Method sIsValidDrawable;
    private static Method sSetColorDrawable;
    private static Method sSetColorStateListDrawable;
    private static Method sSetWghtDrawable;
    private static Method sSetSymbolSizeDrawable;
    private static Method sSetAnimTypeDrawable;
    private static Method sSetAnimDirectionDrawable;
    private static Method sSetAnimRangeDrawable;
    private static Method sIsExclusiveAnimationDrawable;
    private static Method sSetAnimNameDrawable;
    private static Method sSetAnimStyleDrawable;
    private static Method sSetAnimInactiveLayerStyleDrawable;
    private static Method sSetAnimReversingDrawable;
    private static Method sSetAnimationReplaceWithDrawable;
    private static Method sSetAnimationReplaceWithDrawable_Str;
    private static Method sSetAnimationReplaceDirectionDrawable;
    private static Method sStarDrawable;
    private static Method sStopDrawable;
    private static Method sFrameCountDrawable;
    private static Method sFrameIndexDrawable;
    private static Method sGetBitmapDrawable;
    private static Method sGetBitmapParamsDrawable;
    private static Method sSetVarAnimationProgressDrawable;
    private static Method sSetSymbolParamsByTokenDrawable;
    private static Method sSetSymbolColorIsFollowSystemColorModeDrawable;
    private static Method sSetIsFixedDrawableSizeDrawable;
    private static Method sSetIsAutoMirror;
    private static Method sSetRenderTypeDrawable;

    /**
     * Span counterparts of the drawable handles; they are kept apart because the same method name
     * resolves to a different Method object on each class.
     */
    private static Method sIsValidSpan;
    private static Method sSetColorSpan;
    private static Method sSetColorStateListSpan;
    private static Method sSetWghtSpan;
    private static Method sSetSymbolSizeSpan;
    private static Method sSetAnimTypeSpan;
    private static Method sSetAnimDirectionSpan;
    private static Method sSetAnimRangeSpan;
    private static Method sIsExclusiveAnimationSpan;
    private static Method sSetAnimNameSpan;
    private static Method sSetAnimStyleSpan;
    private static Method sSetAnimInactiveLayerStyleSpan;
    private static Method sSetAnimReversingSpan;
    private static Method sSetAnimationReplaceWithSpan;
    private static Method sSetAnimationReplaceWithSpan_Str;
    private static Method sSetAnimationReplaceDirectionSpan;
    private static Method sStartSpan;
    private static Method sStopSpan;
    private static Method sFrameCountSpan;
    private static Method sFrameIndexSpan;
    private static Method sGetBitmapSpan;
    private static Method sGetBitmapParamsSpan;
    private static Method sSetVarAnimationProgressSpan;
    private static Method sSetSymbolParamsByTokenSpan;
    private static Method sSetSymbolColorIsFollowSystemColorModeSpan;
    private static Method sSetIsFixedDrawableSizeSpan;
    private static Method sSetSpanLeftRightPadding;
    private static Method sSetIsAutoMirrorSpan;
    private static Method sSetRenderTypeSpan;

    /**
     * Handles for static engine methods, invoked with a null receiver; the _old variant belongs to
     * the older class used as a fallback by updateCurDarkStatus.
     */
    private static Method sMeasureSymbolSize;
    private static Method sMeasureSymbolSize_Str;
    private static Method sIsSymbolExist;
    private static Method sIsSymbolExist_Str;
    private static Method sHasExclusiveAnimationDrawable_Str;
    private static Method sHasExclusiveAnimationDrawable;
    private static Method sUpdateCurDarkStatus;
    private static Method sUpdateCurDarkStatus_old;
    private static Method sIsSymbolEngineEnabled;
    private static Method sGetFontVersion;

    /**
     * Private so instances come only from getInstance; building one also queries the engine state
     * into the instance fields below.
     */
    private FontSymbolHelper() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static FontSymbolHelper getInstance() {
        if (sInstance == null) {
            synchronized (FontSymbolHelper.class) {
                if (sInstance == null) {
                    sInstance = new FontSymbolHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when the class cannot be loaded; callers then fail with a NullPointerException
     * inside their own try blocks and take their fallback path.
     */
    private static Class<?> getSymbolDrawableClass() {
        if (sFontSymbolDrawableClass == null) {
            try{
                sFontSymbolDrawableClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
            }catch(Exception e){
                
            }
        }
        return sFontSymbolDrawableClass;
    }
    /**
     * Same lazy lookup for the span class, which also hosts the static measure, existence,
     * engine-enabled and version methods.
     */
    private static Class<?> getSymbolSpanClass() {
        if (sFontSymbolSpanClass == null) {
            try{
                sFontSymbolSpanClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            }catch(Exception e){
                
            }
        }
        return sFontSymbolSpanClass;
    }
    private static Class<?> sSymbolDrawDelegateClass;
    /**
     * Class that hosts the current updateCurDarkStatus; only updateCurDarkStatus uses it.
     */
    private static Class<?> getSymbolDrawDelegateClass() {
        if (sSymbolDrawDelegateClass == null) {
            try{
                sSymbolDrawDelegateClass = Class.forName("android.graphics.text.fontsymbol.SymbolDrawDelegate");
            }catch(Exception e){

            }
        }
        return sSymbolDrawDelegateClass;
    }
    /**
     * Older host class of updateCurDarkStatus, tried only after the call on the delegate class has
     * failed.
     */
    private static Class<?> getSymbolClass() {
        if (sFontSymbolClass == null) {
            try{
                sFontSymbolClass = Class.forName("android.graphics.text.fontsymbol.FontSymbol");
            }catch(Exception e){
                
            }
        }
        return sFontSymbolClass;
    }

    /**
     * Mutable builder holding everything needed to create and configure one symbol; each setter
     * returns this so calls can be chained. Fields that default to -1 are treated as unset by
     * setSymbolParams and are then skipped instead of sent to the engine.
     */
    public static final class FontSymbolParams extends TokenParser {
        int symbolCodePoint;
        String symbolName;
        int renderType;
        /**
         * Solid colors keyed by layer index; only keys 0 to 2 are applied. When this map is
         * non-empty the state-list map is ignored entirely.
         */
        private final Map<Integer, Integer> colors = Collections.synchronizedMap(new WeakHashMap<Integer, Integer>());
        /**
         * Color state lists keyed by layer index, applied only when no solid colors are set.
         */
        private final Map<Integer, ColorStateList> colorStateLists = Collections.synchronizedMap(new WeakHashMap());
        /**
         * -1 means no explicit frame; any other value is passed to setFrame.
         */
        int frameIndex = -1;
        /**
         * Weight requested for the symbol; -1 leaves the engine default. A symbol type, if set,
         * overwrites this value during setSymbolParams.
         */
        int wghtValue = -1;
        /**
         * When true the weight is sent unchanged; when false it is first scaled by
         * fitSystemFontWeight.
         */
        boolean wghtLimit;
        /**
         * Symbol size in pixels; -1 leaves the engine default. A symbol type overwrites it with
         * its own size converted from sp.
         */
        int symbolSize = -1;
        /**
         * Font-size limit passed to VFontSizeLimitUtils together with symbolSize; -1 means the
         * size is applied without limiting.
         */
        int fontLimit = -1;
        /**
         * Variable-animation progress; -1 means not set, so setVarAnimationProgress is not called.
         */
        float progress = -1;
        String symbolToken;
        boolean isFollowSystemColorMode;
        boolean isFixedDrawableSize;
        /**
         * -1 means unset; type and direction are only pushed to the engine when changed from -1.
         */
        int animType = -1;
        int animDirection = -1;
        /**
         * Unlike the -1 fields, style, inactive-layer style, range, replace direction and
         * reversing are always pushed, so their zero defaults reach the engine too.
         */
        int animStyle;
        int animInactiveLayerStyle;
        boolean animReversing;
        /**
         * Replacement target for a replace animation; the name takes priority over the code point,
         * and a code point of 0 counts as unset.
         */
        int animReplaceWithUnicode;
        String animReplaceWithSymbolName;
        int animReplaceDirection;
        int animRange;
        /**
         * Horizontal padding, applied only to spans and only when at least one side is positive.
         */
        int spanLeftPadding;
        int spanRightPadding;
        boolean isAutoMirror;
        String animName;
        /**
         * Text and range for setFontSymbolSpan; the symbol span is attached over start to end with
         * the given flags, and an empty text means the TextView is left untouched.
         */
        CharSequence spannableStr;
        int spannableStart;
        int spannableEnd;
        int spannableFlags;
        /**
         * Fallback shown when the engine is disabled or the symbol is invalid; defaultDrawable is
         * preferred over defaultResId where both are checked.
         */
        int defaultResId;
        Drawable defaultDrawable;
        /**
         * Design tokens: the symbol type supplies weight and size, and the color type supplies the
         * color resource for layer 0.
         */
        SymbolType defaultTorviriaSymbolType;
        ColorType defaultColorType;

        /**
         * The parent parser is given a fresh SymbolTokenFactory.
         */
        public FontSymbolParams() {
            super(new SymbolTokenFactory());
        }
        public FontSymbolParams setSymbolCodePoint(int symbolCodePoint) {
            this.symbolCodePoint = symbolCodePoint;
            return this;
        }

        public int getSymbolCodePoint(){
            return symbolCodePoint;
        }

        public FontSymbolParams setSymbolName(String symbolName) {
            this.symbolName = symbolName;
            return this;
        }

        public String getSymbolName(){
            return symbolName;
        }

        public FontSymbolParams setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public int getRenderType(){
            return renderType;
        }

        public FontSymbolParams setTorviriaTokenName(SymbolType type){
            this.defaultTorviriaSymbolType = type;
            return this;
        }

        public SymbolType getTorviriaTokenName(){
            return defaultTorviriaSymbolType;
        }

        public FontSymbolParams setTorviriaColorToken(ColorType type){
            this.defaultColorType = type;
            return this;
        }

        public ColorType getTorviriaColorToken(){
            return defaultColorType;
        }

        /**
         * Adds or replaces the solid color for one layer; indexes outside 0 to 2 are stored but
         * never applied.
         */
        public FontSymbolParams setColors(int index,int color){
            this.colors.put(index,color);
            return this;
        }

        public Map<Integer, Integer> getColors(){
            return colors;
        }

        /**
         * Adds or replaces the color state list for one layer; these take effect only while the
         * solid-color map is empty.
         */
        public FontSymbolParams setColorStateLists(int index,ColorStateList color){
            this.colorStateLists.put(index,color);
            return this;
        }

        public Map<Integer, ColorStateList> getStateLists(){
            return colorStateLists;
        }

        public FontSymbolParams setFrameIndex(int frameIndex) {
            this.frameIndex = frameIndex;
            return this;
        }
        public int getFrameIndex(){
            return frameIndex;
        }

        /**
         * Sets the requested weight; values between 1 and 99 are multiplied by ten when scaling
         * applies, so 60 becomes 600.
         */
        public FontSymbolParams setWghtValue(int value) {
            wghtValue = value;
            return this;
        }
        public int getWghtValue(){
            return wghtValue;
        }

        /**
         * Pass true to send the weight to the engine unscaled.
         */
        public FontSymbolParams setWghtLimit(boolean limit) {
            wghtLimit = limit;
            return this;
        }

        public boolean getWghtLimit(){
            return wghtLimit;
        }

        /**
         * Pixel size; keep -1 to leave the engine's size unchanged.
         */
        public FontSymbolParams setSymbolSize(int symbolSize) {
            this.symbolSize = symbolSize;
            return this;
        }
        public int getSymbolSize(){
            return symbolSize;
        }

        /**
         * Limit forwarded to VFontSizeLimitUtils.resetFontsizeIfneeded alongside the symbol size.
         */
        public FontSymbolParams setFontLimit(int limit) {
            fontLimit = limit;
            return this;
        }

        public int getFontLimit(){
            return fontLimit;
        }

        public FontSymbolParams setProgress(float progress) {
            this.progress = progress;
            return this;
        }
        public float getProgress(){
            return progress;
        }

        /**
         * Token string handed to the engine's setSymbolParamsByToken after the individual weight,
         * size and progress have been applied.
         */
        public FontSymbolParams setSysmbolToken(String token) {
            symbolToken = token;
            return this;
        }
        public String getSysmbolToken(){
            return symbolToken;
        }

        public FontSymbolParams setIsFollowSystemColorMode(boolean mode) {
            isFollowSystemColorMode = mode;
            return this;
        }
        public boolean getIsFollowSystemColorMode(){
            return isFollowSystemColorMode;
        }

        public FontSymbolParams setIsFixedDrawableSize(boolean fixed) {
            isFixedDrawableSize = fixed;
            return this;
        }
        public boolean getIsFixedDrawableSize(){
            return isFixedDrawableSize;
        }

        public FontSymbolParams setAnimType(int type) {
            this.animType = type;
            return this;
        }

        public int getAnimType(){
            return animType;
        }

        public FontSymbolParams setAnimDirection(int dir) {
            this.animDirection = dir;
            return this;
        }

        public int getAnimDirection(){
            return animDirection;
        }

        public FontSymbolParams setAnimStyle(int style) {
            this.animStyle = style;
            return this;
        }

        public int getAnimStyle(){
            return animStyle;
        }

        public FontSymbolParams setAnimInactiveLayerStyle(int style) {
            this.animInactiveLayerStyle = style;
            return this;
        }
        public int getAnimInactiveLayerStyle(){
            return animInactiveLayerStyle;
        }

        public FontSymbolParams setAnimReversing(boolean reverse) {
            this.animReversing = reverse;
            return this;
        }
        public boolean getAnimReversing(){
            return animReversing;
        }

        public FontSymbolParams setAnimReplaceWithUnicode(int unicode) {
            this.animReplaceWithUnicode = unicode;
            return this;
        }
        public int getAnimReplaceWithUnicode(){
            return animReplaceWithUnicode;
        }

        public FontSymbolParams setAnimReplaceWithSymbolName(String name) {
            this.animReplaceWithSymbolName = name;
            return this;
        }
        public String getAnimReplaceWithSymbolName(){
            return animReplaceWithSymbolName;
        }

        public FontSymbolParams setAnimReplaceDirection(int direction) {
            this.animReplaceDirection = direction;
            return this;
        }
        public int getAnimReplaceDirection(){
            return animReplaceDirection;
        }

        public FontSymbolParams setAnimRange(int range) {
            this.animRange = range;
            return this;
        }
        public int getAnimRange(){
            return animRange;
        }

        /**
         * Stores both paddings; setSymbolParams applies them only when either is greater than
         * zero.
         */
        public FontSymbolParams setLeftRightPadding(int left,int right) {
            this.spanLeftPadding = left;
            this.spanRightPadding = right;
            return this;
        }

        public FontSymbolParams setIsAutoMirror(boolean isAutoMirror) {
            this.isAutoMirror = isAutoMirror;
            return this;
        }
        public boolean getIsAutoMirror(){
            return isAutoMirror;
        }

        public FontSymbolParams setAnimName(String animName) {
            this.animName = animName;
            return this;
        }
        public String getAnimName(){
            return animName;
        }

        /**
         * The range and flags go to SpannableString.setSpan unchanged, so they must fit within the
         * given text.
         */
        public FontSymbolParams setSpan(CharSequence spannableStr,int start,int end,int flags) {
            this.spannableStr = spannableStr;
            this.spannableStart = start;
            this.spannableEnd = end;
            this.spannableFlags = flags;
            return this;
        }

        /**
         * Resource id used as a fallback; setFontSymbolDrawable only uses it when positive, other
         * paths accept any non-zero id.
         */
        public FontSymbolParams setDefaultResId(int defaultResId) {
            this.defaultResId = defaultResId;
            return this;
        }
        public int getDefaultResId(){
            return defaultResId;
        }

        /**
         * Ready drawable used as a fallback; it is applied to ImageViews, and is returned directly
         * by the drawable entry points.
         */
        public FontSymbolParams setDefaultDrawable(Drawable defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
            return this;
        }
        public Drawable getDefaultDrawable(){
            return defaultDrawable;
        }
    }
    /**
     * Engine state is read once when the singleton is created and is not refreshed afterwards.
     */
    private boolean mIsSymbolEngineEnabled = isSymbolEngineEnabled();
    /**
     * Reported font version; 1 is also the value returned when the query fails, and the entry
     * points treat any value of 1 or less as engine unavailable.
     */
    private int mFontVersion = getFontVersion();
    /**
     * Builds a symbol drawable from the params and shows it on the view, as the image of an
     * ImageView or as the background of any other view. Returns the engine object, the fallback
     * drawable, or null.
     */
    public Object setFontSymbolDrawable(View view, FontSymbolParams fontSymbolParams) {
        // Without a view there is nothing to apply to, so this delegates to getFontSymbolDrawable;
        // with a null view the context is also null and that call returns null.
        if (view == null || fontSymbolParams == null) {
            return getFontSymbolDrawable(view != null ? view.getContext() : null,fontSymbolParams);
        }
        // All three conditions must hold for the engine path: engine enabled, ROM style check
        // passing, and font version above 1. Otherwise the defaults are shown on the view and
        // returned.
        if (!mIsSymbolEngineEnabled || !VRomVersionUtils.isDomesticStyle16(view.getContext()) || mFontVersion<=1) {
            VLogUtils.d(TAG, "SymbolEngine is not Enable , rom = " + VRomVersionUtils.getMergedRomVersion(view.getContext())+",mFontVersion="+mFontVersion);
            // Applies the fallback to the view before returning it, so the view shows something
            // even though no symbol is built.
            setDefaultValue(view, fontSymbolParams);
            if (fontSymbolParams.defaultDrawable != null) {
                return fontSymbolParams.defaultDrawable;
            } else if (fontSymbolParams.defaultResId > 0) {
                return view.getContext().getDrawable(fontSymbolParams.defaultResId);
            }
            return null;
        }
        try {
            // Both constructors are resolved together on first use; if the class is missing this
            // throws inside the try and the default is applied instead.
            if (sFontSymbolDrawableConstructor_Int == null) {
                sFontSymbolDrawableConstructor_Int = getSymbolDrawableClass().getDeclaredConstructor(int.class);
                sFontSymbolDrawableConstructor_Int.setAccessible(true);
            }
            if (sFontSymbolDrawableConstructor_String == null) {
                sFontSymbolDrawableConstructor_String = getSymbolDrawableClass().getDeclaredConstructor(String.class);
                sFontSymbolDrawableConstructor_String.setAccessible(true);
            }
            Object fontSymbolDrawable = null;
            int code = fontSymbolParams.symbolCodePoint;
            String name = fontSymbolParams.symbolName;
            // A non-empty name wins; the code point is used only when no name is set, so a code
            // point of 0 still produces an engine object.
            if (!TextUtils.isEmpty(name)) {
                fontSymbolDrawable = sFontSymbolDrawableConstructor_String.newInstance(name);
            } else {
                fontSymbolDrawable = sFontSymbolDrawableConstructor_Int.newInstance(code);
            }
            // Configuration runs before the validity check, so the symbol is fully set up before
            // it is shown.
            setSymbolParams(fontSymbolDrawable, fontSymbolParams, view.getContext());
            // An invalid symbol is never shown, but the configured engine object is still returned
            // to the caller.
            if (isValid(fontSymbolDrawable)) {
                if (fontSymbolDrawable instanceof Drawable) {
                    // ImageView shows it as its image; every other view gets it as the background.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable((Drawable) fontSymbolDrawable);
                    } else {
                        view.setBackground((Drawable) fontSymbolDrawable);
                    }
                }
            }else{
                // Symbol not valid for this engine; show the default instead.
                VLogUtils.d(TAG,"fontSymbolDrawable is not valid");
                setDefaultValue(view, fontSymbolParams);
            }
            // Returned even when invalid, so callers can still drive start, stop or other setters
            // on it.
            return fontSymbolDrawable;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "setFontSymbolDrawable exception: ", e);
            }
            setDefaultValue(view, fontSymbolParams);
            return null;
        }
    }

    /**
     * Builds and configures a symbol drawable without attaching it to a view. Returns null for a
     * null context or params, or on any exception.
     */
    public Object getFontSymbolDrawable(Context context, FontSymbolParams fontSymbolParams) {
        if (context == null || fontSymbolParams == null) {
            return null;
        }
        // Same gate as setFontSymbolDrawable; when it fails, the default drawable is preferred,
        // then a positive resource id, else null.
        if (!mIsSymbolEngineEnabled || !VRomVersionUtils.isDomesticStyle16(context) || mFontVersion<=1) {
            VLogUtils.d(TAG, "SymbolEngine is not Enable, rom = " + VRomVersionUtils.getMergedRomVersion(context));
            if (fontSymbolParams.defaultDrawable != null) {
                return fontSymbolParams.defaultDrawable;
            } else if (fontSymbolParams.defaultResId > 0) {
                return context.getDrawable(fontSymbolParams.defaultResId);
            }
            return null;
        }
        try {
            if (sFontSymbolDrawableConstructor_Int == null) {
                sFontSymbolDrawableConstructor_Int = getSymbolDrawableClass().getDeclaredConstructor(int.class);
                sFontSymbolDrawableConstructor_Int.setAccessible(true);
            }
            if (sFontSymbolDrawableConstructor_String == null) {
                sFontSymbolDrawableConstructor_String = getSymbolDrawableClass().getDeclaredConstructor(String.class);
                sFontSymbolDrawableConstructor_String.setAccessible(true);
            }
            Object fontSymbolDrawable = null;
            int code = fontSymbolParams.symbolCodePoint;
            String name = fontSymbolParams.symbolName;
            if (!TextUtils.isEmpty(name)) {
                fontSymbolDrawable = sFontSymbolDrawableConstructor_String.newInstance(name);
            } else {
                fontSymbolDrawable = sFontSymbolDrawableConstructor_Int.newInstance(code);
            }
            setSymbolParams(fontSymbolDrawable, fontSymbolParams, context);
            // An invalid symbol falls back to defaultDrawable first, then to defaultResId; if
            // neither is set the invalid engine object is returned.
            if (!isValid(fontSymbolDrawable) && fontSymbolParams.defaultDrawable != null) {
                VLogUtils.d(TAG,"fontSymbolDrawable is not valid,use defaultDrawable");
                return fontSymbolParams.defaultDrawable;
            } else if(!isValid(fontSymbolDrawable) && fontSymbolParams.defaultResId != 0){
                Drawable defaultDrawable = context.getDrawable(fontSymbolParams.defaultResId);
                VLogUtils.d(TAG,"fontSymbolDrawable is not valid,use defaultResId");
                return defaultDrawable;
            }
            // A valid symbol, or an invalid one with no fallback configured.
            return fontSymbolDrawable;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "setFontSymbolDrawable exception: ", e);
            }
            return null;
        }
    }

    /**
     * Applies the fallback to a view: defaultDrawable is used only for ImageViews, and
     * defaultResId goes to the image of an ImageView or the background of any other view. A
     * non-ImageView with only defaultDrawable set is left unchanged.
     */
    private void setDefaultValue(View view, FontSymbolParams fontSymbolParams) {
        if (view instanceof ImageView && fontSymbolParams.defaultDrawable != null) {
            ((ImageView) view).setImageDrawable(fontSymbolParams.defaultDrawable);
        } else if (fontSymbolParams.defaultResId != 0) {
            if (view instanceof ImageView) {
                ((ImageView)view).setImageResource(fontSymbolParams.defaultResId);
            } else {
                view.setBackgroundResource(fontSymbolParams.defaultResId);
            }
        }
    }

    /**
     * Creates a symbol span bound to the TextView and, when span text is set, shows that text with
     * the span attached. Returns the span engine object, or null on the fallback paths.
     */
    public Object setFontSymbolSpan(TextView textView, FontSymbolParams fontSymbolParams) {
        if (textView == null || fontSymbolParams == null) {
            VLogUtils.d(TAG,"setFontSymbolSpan error, view or fontSymbolParams is null");
            return null;
        }
        // With the engine unavailable the text is still shown, without a span, so the label is not
        // left empty.
        if (!mIsSymbolEngineEnabled || !VRomVersionUtils.isDomesticStyle16(textView.getContext()) || mFontVersion<=1) {
            VLogUtils.d(TAG,"setFontSymbolSpan error, rom = "+VRomVersionUtils.getMergedRomVersion(textView.getContext()));
            if (!TextUtils.isEmpty(fontSymbolParams.spannableStr)) {
                textView.setText(new SpannableString(fontSymbolParams.spannableStr));
            }
            return null;
        }
        try {
            // Span constructors also take the host view, which is passed as the TextView itself.
            if (sFontSymbolSpanConstructor_Int == null) {
                sFontSymbolSpanConstructor_Int = getSymbolSpanClass().getDeclaredConstructor(View.class, int.class);
                sFontSymbolSpanConstructor_Int.setAccessible(true);
            }
            if (sFontSymbolSpanConstructor_String == null) {
                sFontSymbolSpanConstructor_String = getSymbolSpanClass().getDeclaredConstructor(View.class, String.class);
                sFontSymbolSpanConstructor_String.setAccessible(true);
            }
            Object fontSymbolSpan = null;
            int code = fontSymbolParams.symbolCodePoint;
            String name = fontSymbolParams.symbolName;
            if (!TextUtils.isEmpty(name)) {
                fontSymbolSpan = sFontSymbolSpanConstructor_String.newInstance(textView, name);
            } else {
                fontSymbolSpan = sFontSymbolSpanConstructor_Int.newInstance(textView,code);
            }
            setSymbolParams(fontSymbolSpan, fontSymbolParams, textView.getContext());
            // The span is attached to a fresh SpannableString built from the stored text; an empty
            // text skips this and the span is returned unattached.
            if (!TextUtils.isEmpty(fontSymbolParams.spannableStr)) {
                SpannableString spannableString = new SpannableString(fontSymbolParams.spannableStr);
                spannableString.setSpan(fontSymbolSpan,fontSymbolParams.spannableStart,fontSymbolParams.spannableEnd,fontSymbolParams.spannableFlags);
                textView.setText(spannableString);
            }
            // Returned even when the span text was empty, so the caller can attach it to text of
            // its own.
            return fontSymbolSpan;
        } catch (Exception e) {
            // On failure the text is still shown, without any symbol.
            if (!TextUtils.isEmpty(fontSymbolParams.spannableStr)) {
                SpannableString spannableString = new SpannableString(fontSymbolParams.spannableStr);
                textView.setText(spannableString);
            }
            return null;
        }
    }

    /**
     * Pushes every configured value onto an engine drawable or span. Some fields are rewritten on
     * the caller's params object: a color token replaces layer 0's color, and a symbol type
     * replaces the weight and size. Those changes persist for later uses of the same params.
     */
    private void setSymbolParams(Object font, FontSymbolParams fontSymbolParams, Context context) {
        VFontWeightManger.getInstance().getIsBoldFontWeightOpen(context);
        // Render type is always sent, including the default of 0.
        setRenderType(font, fontSymbolParams.renderType);
        try{
            // A color token with a resource overwrites layer 0 in the solid-color map; resource
            // lookup errors are caught so the remaining values are still applied.
            if(fontSymbolParams.defaultColorType != null && fontSymbolParams.defaultColorType.getColorRes() != 0){
                fontSymbolParams = fontSymbolParams.setColors(0,context.getResources().getColor(fontSymbolParams.defaultColorType.getColorRes()));
            }
        }catch(Exception e){
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "setSymbolParams defaultColorRes error:",e);
            }
        }

        // Solid colors and state lists are exclusive: state lists are used only when no solid
        // color exists, including one added by the color token just above.
        if (fontSymbolParams.colors != null && fontSymbolParams.colors.size() != 0) {
            Iterator<Map.Entry<Integer, Integer>> iterator = fontSymbolParams.colors.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = iterator.next();
                Integer index = (Integer) entry.getKey();
                Integer color = (Integer) entry.getValue();
                // Only layers 0, 1 and 2 are sent; a key of 3 or a negative key is skipped.
                if (index >= 0 && index < 3) {
                    setColor(font, index, color);
                }
            }
        } else if (fontSymbolParams.colorStateLists != null) {
            Iterator<Map.Entry<Integer, ColorStateList>> iterator = fontSymbolParams.colorStateLists.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = iterator.next();
                Integer index = (Integer) entry.getKey();
                ColorStateList colorStateList = (ColorStateList) entry.getValue();
                if (index >= 0 && index < 3) {
                    setColor(font, index, colorStateList);
                }
            }
        }
        // Animation name is sent only when non-empty.
        if (!TextUtils.isEmpty(fontSymbolParams.animName)) {
            setAnimName(font, fontSymbolParams.animName);
        }
        // Frame is sent only when changed from the -1 sentinel.
        if (fontSymbolParams.frameIndex != -1) {
            setFrame(font, fontSymbolParams.frameIndex);
        }
        // Must run before the weight and size steps below, because it overwrites both on the
        // params; size comes from sp, e.g. 16 sp at density 2.0 gives 32 px through
        // VPixelUtils.sp2px.
        if (fontSymbolParams.defaultTorviriaSymbolType != null) {
            fontSymbolParams = fontSymbolParams
                    .setWghtValue(fontSymbolParams.defaultTorviriaSymbolType.getWght())
                    .setSymbolSize(VPixelUtils.sp2px(context, fontSymbolParams.defaultTorviriaSymbolType.getSize()));
        }
        // wghtLimit decides inside setWght whether the weight is scaled by fitSystemFontWeight.
        if (fontSymbolParams.wghtValue != -1) {
            setWght(font, fontSymbolParams.wghtValue, fontSymbolParams.wghtLimit);
        }

        // With a limit, the size goes through VFontSizeLimitUtils and is truncated to int; without
        // one, the raw pixel size is sent.
        if (fontSymbolParams.symbolSize != -1) {
            if (fontSymbolParams.fontLimit != -1) {
                setSymbolSize(font, (int) VFontSizeLimitUtils.resetFontsizeIfneeded(context,fontSymbolParams.symbolSize,fontSymbolParams.fontLimit));
            } else {
                setSymbolSize(font, fontSymbolParams.symbolSize);
            }
        }

        // -1 marks progress as unset, so only explicit values reach the engine.
        if (fontSymbolParams.progress != -1) {
            setVarAnimationProgress(font, fontSymbolParams.progress);
        }
        // Token settings are applied after weight, size and progress.
        if (!TextUtils.isEmpty(fontSymbolParams.symbolToken)) {
            setSymbolParamsByToken(font, fontSymbolParams.symbolToken);
        }
        // Boolean flags are always sent, so false values also reach the engine.
        setSymbolColorIsFollowSystemColorMode(font, fontSymbolParams.isFollowSystemColorMode);
        setIsFixedDrawableSize(font, fontSymbolParams.isFixedDrawableSize);
        setAnimationStyle(font, fontSymbolParams.animStyle);
        // Type and direction stay at the engine default unless changed from -1.
        if (fontSymbolParams.animType != -1) {
            setAnimationType(font, fontSymbolParams.animType);
        }
        if (fontSymbolParams.animDirection != -1) {
            setAnimationDirection(font, fontSymbolParams.animDirection);
        }
        // Mirroring is only ever turned on here; false is not sent.
        if(fontSymbolParams.isAutoMirror){
            setIsAutoMirror(font, fontSymbolParams.isAutoMirror);
        }
        // These four are sent every time, so their zero defaults overwrite whatever the engine
        // held.
        setAnimationRange(font, fontSymbolParams.animRange);
        setAnimationInactiveLayersStyle(font, fontSymbolParams.animInactiveLayerStyle);
        setAnimationReplaceDirection(font, fontSymbolParams.animReplaceDirection);
        setAnimationReversing(font, fontSymbolParams.animReversing);
        // A replacement name is preferred; the code point is used only when no name is set and it
        // is non-zero.
        if (!TextUtils.isEmpty(fontSymbolParams.animReplaceWithSymbolName)){
            setAnimationReplaceWith(font, fontSymbolParams.animReplaceWithSymbolName);
        } else if (fontSymbolParams.animReplaceWithUnicode != 0) {
            setAnimationReplaceWith(font, fontSymbolParams.animReplaceWithUnicode);
        }
        // Padding is skipped when both sides are zero or negative; setSpanLeftRightPadding also
        // ignores drawables.
        if (fontSymbolParams.spanLeftPadding > 0 || fontSymbolParams.spanRightPadding > 0) {
            setSpanLeftRightPadding(font, fontSymbolParams.spanLeftPadding, fontSymbolParams.spanRightPadding);
        }
    }


    /**
     * Scales a requested weight to follow the system font weight. Values from 1 to 99 are first
     * multiplied by ten. With the default font, the factor is 1.75 when overseas and bold are both
     * on, otherwise the system weight divided by DEFAULT_WEIGHT. Overseas with a custom font, the
     * factor is 1.75 or 1. In all other cases the weight is returned unchanged.
     */
    private int fitSystemFontWeight(int wght) {
        if (VTextWeightUtils.verifyDefaultFont()) {
            // Short values are promoted, e.g. 50 becomes 500; 0 and values of 100 or more are kept
            // as they are.
            if (wght > 0 && wght < 100) {
                wght *= 10;
            }
            // Current system weight from a system property, falling back to DEFAULT_WEIGHT, which
            // yields a factor of exactly 1.
            int sysWght = VSystemPropertiesUtils.get("persist.system.vivo.fontsize", DEFAULT_WEIGHT);
            // Example: weight 60 becomes 600; with a system weight of 660 and a default of 550 the
            // factor is 1.2, giving 720. The factor is stored in the shared static sMultiple.
            sMultiple = VReflectionUtils.isOverSeas() && VFontWeightManger.getInstance().getIsBoldFontWeightOpen(null) ? 1.75f : (sysWght * 1.0f / DEFAULT_WEIGHT);
            return (int) (wght * sMultiple);
        } else if (VReflectionUtils.isOverSeas()){
            if (wght > 0 && wght < 100) {
                wght *= 10;
            }
            sMultiple = VFontWeightManger.getInstance().getIsBoldFontWeightOpen(null) ? 1.75f : 1;
            return (int) (wght * sMultiple);
        }
        // Custom font outside the overseas case: the weight passes through unscaled, without the
        // times-ten promotion.
        return wght;
    }


    /**
     * Reads a Paint stored in a field of the given name on the instance's "drawer" field object.
     * Any missing field or wrong type yields null instead of an exception.
     */
    public Paint getFontSymbolDrawer(Object instance, String name) {
        try {
            Field drawer = VReflectionUtils.getDeclaredField(instance, "drawer");
            drawer.setAccessible(true);
            Object drawerObject = drawer.get(instance);

            Field paintField = VReflectionUtils.getDeclaredField(drawerObject, name);
            paintField.setAccessible(true);
            return (Paint) paintField.get(drawerObject);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every instance setter below follows one pattern: route by whether the runtime class name
     * contains the drawable or span class name, resolve and cache the matching method on first
     * use, invoke it, and turn any exception into false or a no-op.
     */
    public <T extends View> boolean setIsAutoMirror(Object instance, boolean mirror) {
        if (instance == null) {
            return false;
        }
        try {
            // Class-name matching lets the same wrapper serve both engine types without
            // referencing either class at compile time.
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetIsAutoMirror == null) {
                    sSetIsAutoMirror = VReflectionUtils.getDeclaredMethod(instance, "setIsAutoMirror", new Class[]{boolean.class});
                    sSetIsAutoMirror.setAccessible(true);
                }
                sSetIsAutoMirror.invoke(instance, mirror);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetIsAutoMirrorSpan == null) {
                    sSetIsAutoMirrorSpan = VReflectionUtils.getDeclaredMethod(instance, "setIsAutoMirror", new Class[]{boolean.class});
                    sSetIsAutoMirrorSpan.setAccessible(true);
                }
                sSetIsAutoMirrorSpan.invoke(instance, mirror);
            }
            // True also when the instance matches neither class and nothing was invoked; false
            // only for null or an exception.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the engine render type; setSymbolParams calls it first for every symbol.
     */
    public <T extends View> boolean setRenderType(Object instance, int type) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetRenderTypeDrawable == null) {
                    sSetRenderTypeDrawable = VReflectionUtils.getDeclaredMethod(instance, "setRenderType", new Class[]{int.class});
                    sSetRenderTypeDrawable.setAccessible(true);
                }
                sSetRenderTypeDrawable.invoke(instance, type);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetRenderTypeSpan == null) {
                    sSetRenderTypeSpan = VReflectionUtils.getDeclaredMethod(instance, "setRenderType", new Class[]{int.class});
                    sSetRenderTypeSpan.setAccessible(true);
                }
                sSetRenderTypeSpan.invoke(instance, type);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets a solid color for one layer; the key is passed as given, since range checks happen only
     * in setSymbolParams.
     */
    public <T extends View> boolean setColor(Object instance, int key, int color) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetColorDrawable == null) {
                    sSetColorDrawable = VReflectionUtils.getDeclaredMethod(instance, "setColor", new Class[]{int.class, int.class});
                    sSetColorDrawable.setAccessible(true);
                }
                sSetColorDrawable.invoke(instance, key, color);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetColorSpan == null) {
                    sSetColorSpan = VReflectionUtils.getDeclaredMethod(instance, "setColor", new Class[]{int.class, int.class});
                    sSetColorSpan.setAccessible(true);
                }
                sSetColorSpan.invoke(instance, key,color);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * State-list variant; it calls the engine's setColorStateLists method with the layer key.
     */
    public <T extends View> boolean setColor(Object instance, int key, ColorStateList color) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetColorStateListDrawable == null) {
                    sSetColorStateListDrawable = VReflectionUtils.getDeclaredMethod(instance, "setColorStateLists", new Class[]{int.class, ColorStateList.class});
                    sSetColorStateListDrawable.setAccessible(true);
                }
                sSetColorStateListDrawable.invoke(instance, key, color);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetColorStateListSpan == null) {
                    sSetColorStateListSpan = VReflectionUtils.getDeclaredMethod(instance, "setColorStateLists", new Class[]{int.class, ColorStateList.class});
                    sSetColorStateListSpan.setAccessible(true);
                }
                sSetColorStateListSpan.invoke(instance, key, color);
            }
            // Drawables are asked to redraw so the new state list shows without waiting for
            // another invalidation.
            if (instance instanceof Drawable) {
                ((Drawable)instance).invalidateSelf();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the animation type; returns true also when the instance is neither a drawable nor a
     * span.
     */
    public <T extends View> boolean setAnimationType(Object instance, int type) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimTypeDrawable == null) {
                    sSetAnimTypeDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationType", new Class[]{int.class});
                    sSetAnimTypeDrawable.setAccessible(true);
                }
                sSetAnimTypeDrawable.invoke(instance, type);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimTypeSpan == null) {
                    sSetAnimTypeSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationType", new Class[]{int.class});
                    sSetAnimTypeSpan.setAccessible(true);
                }
                sSetAnimTypeSpan.invoke(instance, type);
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies a symbol type's weight, scaled through fitSystemFontWeight, and its sp size
     * converted to pixels; a null type throws a NullPointerException, which is not caught here.
     */
    public void setTorviriaTokenName(Object font, SymbolType type, Context context){
        setWght(font, type.getWght());
        setSymbolSize(font, VPixelUtils.sp2px(context, type.getSize()));
    }

    /**
     * Applies the color resource of a color token to layer 0; a color resource of 0 is treated as
     * none.
     */
    public void setTorviriaColorToken(Object font, ColorType colorType, Context context){
        if(colorType.getColorRes() != 0){
            setColor(font, 0, context.getResources().getColor(colorType.getColorRes()));
        }
    }

    /**
     * Forwards the animation range; setSymbolParams sends it for every symbol.
     */
    public <T extends View> boolean setAnimationRange(Object instance, int range) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimRangeDrawable == null) {
                    sSetAnimRangeDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationRange", new Class[]{int.class});
                    sSetAnimRangeDrawable.setAccessible(true);
                }
                sSetAnimRangeDrawable.invoke(instance, range);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimRangeSpan == null) {
                    sSetAnimRangeSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationRange", new Class[]{int.class});
                    sSetAnimRangeSpan.setAccessible(true);
                }
                sSetAnimRangeSpan.invoke(instance, range);
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards the animation direction; setSymbolParams sends it only when it is not -1.
     */
    public <T extends View> boolean setAnimationDirection(Object instance, int direction) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimDirectionDrawable == null) {
                    sSetAnimDirectionDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationDirection", new Class[]{int.class});
                    sSetAnimDirectionDrawable.setAccessible(true);
                }
                sSetAnimDirectionDrawable.invoke(instance, direction);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimDirectionSpan == null) {
                    sSetAnimDirectionSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationDirection", new Class[]{int.class});
                    sSetAnimDirectionSpan.setAccessible(true);
                }
                sSetAnimDirectionSpan.invoke(instance, direction);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks a configured engine object whether its symbol has an exclusive animation; null, an
     * unknown class or any failure gives false.
     */
    public boolean hasExclusiveAnimation(Object instance) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sIsExclusiveAnimationDrawable == null) {
                    sIsExclusiveAnimationDrawable = VReflectionUtils.getDeclaredMethod(instance, "hasExclusiveAnimation", null);
                    sIsExclusiveAnimationDrawable.setAccessible(true);
                }
                sIsExclusiveAnimationDrawable.invoke(instance);
                return (Boolean)sIsExclusiveAnimationDrawable.invoke(instance);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sIsExclusiveAnimationSpan == null) {
                    sIsExclusiveAnimationSpan = VReflectionUtils.getDeclaredMethod(instance, "hasExclusiveAnimation", null);
                    sIsExclusiveAnimationSpan.setAccessible(true);
                }
                return (Boolean)sIsExclusiveAnimationSpan.invoke(instance);
            }
            // Reached only for objects that are neither drawable nor span.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards the animation name; setSymbolParams calls it only for non-empty names.
     */
    public boolean setAnimName(Object instance, String animName) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimNameDrawable == null) {
                    sSetAnimNameDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimName", new Class[]{String.class});
                    sSetAnimNameDrawable.setAccessible(true);
                }
                sSetAnimNameDrawable.invoke(instance, animName);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimNameSpan == null) {
                    sSetAnimNameSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimName", new Class[]{String.class});
                    sSetAnimNameSpan.setAccessible(true);
                }
                sSetAnimNameSpan.invoke(instance, animName);
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards the animation style; setSymbolParams sends it for every symbol, including the
     * default of 0.
     */
    public <T extends View> boolean setAnimationStyle(Object instance, int style) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimStyleDrawable == null) {
                    sSetAnimStyleDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationStyle", new Class[]{int.class});
                    sSetAnimStyleDrawable.setAccessible(true);
                }
                sSetAnimStyleDrawable.invoke(instance, style);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimStyleSpan == null) {
                    sSetAnimStyleSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationStyle", new Class[]{int.class});
                    sSetAnimStyleSpan.setAccessible(true);
                }
                sSetAnimStyleSpan.invoke(instance, style);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Style used for the layers that are not animated, forwarded unchanged.
     */
    public <T extends View> boolean setAnimationInactiveLayersStyle(Object instance, int style) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimInactiveLayerStyleDrawable == null) {
                    sSetAnimInactiveLayerStyleDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationInactiveLayersStyle", new Class[]{int.class});
                    sSetAnimInactiveLayerStyleDrawable.setAccessible(true);
                }
                sSetAnimInactiveLayerStyleDrawable.invoke(instance, style);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimInactiveLayerStyleSpan == null) {
                    sSetAnimInactiveLayerStyleSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationInactiveLayersStyle", new Class[]{int.class});
                    sSetAnimInactiveLayerStyleSpan.setAccessible(true);
                }
                sSetAnimInactiveLayerStyleSpan.invoke(instance, style);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards whether the animation plays reversed.
     */
    public <T extends View> boolean setAnimationReversing(Object instance, boolean reversing) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimReversingDrawable == null) {
                    sSetAnimReversingDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReversing", new Class[]{boolean.class});
                    sSetAnimReversingDrawable.setAccessible(true);
                }
                sSetAnimReversingDrawable.invoke(instance, reversing);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimReversingSpan == null) {
                    sSetAnimReversingSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReversing", new Class[]{boolean.class});
                    sSetAnimReversingSpan.setAccessible(true);
                }
                sSetAnimReversingSpan.invoke(instance, reversing);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the replacement target of a replace animation by code point.
     */
    public <T extends View> boolean setAnimationReplaceWith(Object instance, int unicode) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimationReplaceWithDrawable == null) {
                    sSetAnimationReplaceWithDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReplaceWith", new Class[]{int.class});
                    sSetAnimationReplaceWithDrawable.setAccessible(true);
                }
                sSetAnimationReplaceWithDrawable.invoke(instance, unicode);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimationReplaceWithSpan == null) {
                    sSetAnimationReplaceWithSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReplaceWith", new Class[]{int.class});
                    sSetAnimationReplaceWithSpan.setAccessible(true);
                }
                sSetAnimationReplaceWithSpan.invoke(instance, unicode);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Overload taking the replacement symbol name; it resolves its own cached method handle,
     * separate from the code-point overload.
     */
    public <T extends View> boolean setAnimationReplaceWith(Object instance, String symbolName) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimationReplaceWithDrawable_Str == null) {
                    sSetAnimationReplaceWithDrawable_Str = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReplaceWith", new Class[]{String.class});
                    sSetAnimationReplaceWithDrawable_Str.setAccessible(true);
                }
                sSetAnimationReplaceWithDrawable_Str.invoke(instance, symbolName);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimationReplaceWithSpan_Str == null) {
                    sSetAnimationReplaceWithSpan_Str = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReplaceWith", new Class[]{String.class});
                    sSetAnimationReplaceWithSpan_Str.setAccessible(true);
                }
                sSetAnimationReplaceWithSpan_Str.invoke(instance, symbolName);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the engine animation; the result reflects only whether the reflective call succeeded.
     */
    public <T extends View> boolean start(Object instance) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sStarDrawable == null) {
                    sStarDrawable = VReflectionUtils.getDeclaredMethod(instance, "start", new Class[0]);
                    sStarDrawable.setAccessible(true);
                }
                sStarDrawable.invoke(instance);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sStartSpan == null) {
                    sStartSpan = VReflectionUtils.getDeclaredMethod(instance, "start", new Class[0]);
                    sStartSpan.setAccessible(true);
                }
                sStartSpan.invoke(instance);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops the engine animation, with the same result rules as start.
     */
    public <T extends View> boolean stop(Object instance) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sStopDrawable == null) {
                    sStopDrawable = VReflectionUtils.getDeclaredMethod(instance, "stop", new Class[0]);
                    sStopDrawable.setAccessible(true);
                }
                sStopDrawable.invoke(instance);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sStopSpan == null) {
                    sStopSpan = VReflectionUtils.getDeclaredMethod(instance, "stop", new Class[0]);
                    sStopSpan.setAccessible(true);
                }
                sStopSpan.invoke(instance);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the direction of a replace animation.
     */
    public <T extends View> boolean setAnimationReplaceDirection(Object instance, int direction) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimationReplaceDirectionDrawable == null) {
                    sSetAnimationReplaceDirectionDrawable = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReplaceDirection", new Class[]{int.class});
                    sSetAnimationReplaceDirectionDrawable.setAccessible(true);
                }
                sSetAnimationReplaceDirectionDrawable.invoke(instance, direction);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimationReplaceDirectionSpan == null) {
                    sSetAnimationReplaceDirectionSpan = VReflectionUtils.getDeclaredMethod(instance, "setAnimationReplaceDirection", new Class[]{int.class});
                    sSetAnimationReplaceDirectionSpan.setAccessible(true);
                }
                sSetAnimationReplaceDirectionSpan.invoke(instance, direction);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the engine's frame count; 0 stands for null input, an unknown class or any failure,
     * so it cannot be told apart from a real count of zero.
     */
    public <T extends View> int getFrameCount(Object instance) {
        if (instance == null) {
            return 0;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sFrameCountDrawable == null) {
                    sFrameCountDrawable = VReflectionUtils.getDeclaredMethod(instance, "frameCount", new Class[0]);
                    sFrameCountDrawable.setAccessible(true);
                }
                return (Integer)sFrameCountDrawable.invoke(instance);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sFrameCountSpan == null) {
                    sFrameCountSpan = VReflectionUtils.getDeclaredMethod(instance, "frameCount", new Class[0]);
                    sFrameCountSpan.setAccessible(true);
                }
                return (Integer)sFrameCountSpan.invoke(instance);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Jumps to a frame index; setSymbolParams calls it when frameIndex is not -1.
     */
    public <T extends View> boolean setFrame(Object instance, int frame) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sFrameIndexDrawable == null) {
                    sFrameIndexDrawable = VReflectionUtils.getDeclaredMethod(instance, "setFrame", new Class[]{int.class});
                    sFrameIndexDrawable.setAccessible(true);
                }
                sFrameIndexDrawable.invoke(instance, frame);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sFrameIndexSpan == null) {
                    sFrameIndexSpan = VReflectionUtils.getDeclaredMethod(instance, "setFrame", new Class[]{int.class});
                    sFrameIndexSpan.setAccessible(true);
                }
                sFrameIndexSpan.invoke(instance, frame);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the current rendering as a Bitmap, or null on any failure.
     */
    public <T extends View> Bitmap getBitmap(Object instance) {
        if (instance == null) {
            return null;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sGetBitmapDrawable == null) {
                    sGetBitmapDrawable = VReflectionUtils.getDeclaredMethod(instance, "getBitmap", null);
                    sGetBitmapDrawable.setAccessible(true);
                }
                return (Bitmap)sGetBitmapDrawable.invoke(instance);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sGetBitmapSpan == null) {
                    sGetBitmapSpan = VReflectionUtils.getDeclaredMethod(instance, "getBitmap", null);
                    sGetBitmapSpan.setAccessible(true);
                }
                return (Bitmap)sGetBitmapSpan.invoke(instance);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Renders the given code point at the given width and height through the engine's three-int
     * getBitmap, or returns null.
     */
    public <T extends View> Bitmap getBitmap(Object instance, int code, int width, int height) {
        if (instance == null) {
            return null;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sGetBitmapParamsDrawable == null) {
                    sGetBitmapParamsDrawable = VReflectionUtils.getDeclaredMethod(instance, "getBitmap", new Class[]{int.class, int.class, int.class});
                    sGetBitmapParamsDrawable.setAccessible(true);
                }
                return (Bitmap)sGetBitmapParamsDrawable.invoke(instance, code,width,height);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sGetBitmapParamsSpan == null) {
                    sGetBitmapParamsSpan = VReflectionUtils.getDeclaredMethod(instance, "getBitmap", new Class[]{int.class, int.class, int.class});
                    sGetBitmapParamsSpan.setAccessible(true);
                }
                return (Bitmap)sGetBitmapParamsSpan.invoke(instance, code,width,height);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Weight without the limit flag, so the value is always scaled by fitSystemFontWeight.
     */
    public <T extends View> void setWght(Object instance, int wght) {
        setWght(instance, wght, false);
    }

    /**
     * Sends the weight to the engine; with limit false it is scaled first, e.g. 50 becomes 500
     * times the current factor. Failures are swallowed without any result.
     */
    public <T extends View> void setWght(Object instance, int wght, boolean limit) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetWghtDrawable == null) {
                    sSetWghtDrawable = VReflectionUtils.getDeclaredMethod(instance, "setWght", new Class[]{int.class});
                    sSetWghtDrawable.setAccessible(true);
                }
                // The scaling runs only after a drawable class has matched, so an unknown instance
                // never touches sMultiple.
                sSetWghtDrawable.invoke(instance, limit ? wght : fitSystemFontWeight(wght));
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetWghtSpan == null) {
                    sSetWghtSpan = VReflectionUtils.getDeclaredMethod(instance, "setWght", new Class[]{int.class});
                    sSetWghtSpan.setAccessible(true);
                }
                sSetWghtSpan.invoke(instance, limit ? wght : fitSystemFontWeight(wght));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Limits the size through VFontSizeLimitUtils with the given context, then truncates it to int
     * before applying it.
     */
    public <T extends View> void setSymbolSize(Object instance, int symbolSize, int limit, Context context) {
        setSymbolSize(instance, (int)VFontSizeLimitUtils.resetFontsizeIfneeded(context, symbolSize, limit));
    }

    /**
     * Sends a raw pixel size to the engine; failures are ignored silently.
     */
    public <T extends View> void setSymbolSize(Object instance, int symbolSize) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetSymbolSizeDrawable == null) {
                    sSetSymbolSizeDrawable = VReflectionUtils.getDeclaredMethod(instance, "setSymbolSize", new Class[]{int.class});
                    sSetSymbolSizeDrawable.setAccessible(true);
                }
                sSetSymbolSizeDrawable.invoke(instance, symbolSize);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSymbolSizeSpan == null) {
                    sSetSymbolSizeSpan = VReflectionUtils.getDeclaredMethod(instance, "setSymbolSize", new Class[]{int.class});
                    sSetSymbolSizeSpan.setAccessible(true);
                }
                sSetSymbolSizeSpan.invoke(instance, symbolSize);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the progress of a variable animation; the value is forwarded unchanged.
     */
    public <T extends View> void setVarAnimationProgress(Object instance, float progress) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetVarAnimationProgressDrawable == null) {
                    sSetVarAnimationProgressDrawable = VReflectionUtils.getDeclaredMethod(instance, "setVarAnimationProgress", new Class[]{float.class});
                    sSetVarAnimationProgressDrawable.setAccessible(true);
                }
                sSetVarAnimationProgressDrawable.invoke(instance, progress);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetVarAnimationProgressSpan == null) {
                    sSetVarAnimationProgressSpan = VReflectionUtils.getDeclaredMethod(instance, "setVarAnimationProgress", new Class[]{float.class});
                    sSetVarAnimationProgressSpan.setAccessible(true);
                }
                sSetVarAnimationProgressSpan.invoke(instance, progress);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a token string to the engine object; failures are ignored.
     */
    public <T extends View> void setSymbolParamsByToken(Object instance, String token) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetSymbolParamsByTokenDrawable == null) {
                    sSetSymbolParamsByTokenDrawable = VReflectionUtils.getDeclaredMethod(instance, "setSymbolParamsByToken", new Class[]{String.class});
                    sSetSymbolParamsByTokenDrawable.setAccessible(true);
                }
                sSetSymbolParamsByTokenDrawable.invoke(instance, token);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSymbolParamsByTokenSpan == null) {
                    sSetSymbolParamsByTokenSpan = VReflectionUtils.getDeclaredMethod(instance, "setSymbolParamsByToken", new Class[]{String.class});
                    sSetSymbolParamsByTokenSpan.setAccessible(true);
                }
                sSetSymbolParamsByTokenSpan.invoke(instance, token);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tells the engine whether symbol colors follow the system color mode; setSymbolParams always
     * sends this flag.
     */
    public <T extends View> void setSymbolColorIsFollowSystemColorMode(Object instance, boolean isFollow) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetSymbolColorIsFollowSystemColorModeDrawable == null) {
                    sSetSymbolColorIsFollowSystemColorModeDrawable = VReflectionUtils.getDeclaredMethod(instance, "setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                    sSetSymbolColorIsFollowSystemColorModeDrawable.setAccessible(true);
                }
                sSetSymbolColorIsFollowSystemColorModeDrawable.invoke(instance, isFollow);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSymbolColorIsFollowSystemColorModeSpan == null) {
                    sSetSymbolColorIsFollowSystemColorModeSpan = VReflectionUtils.getDeclaredMethod(instance, "setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                    sSetSymbolColorIsFollowSystemColorModeSpan.setAccessible(true);
                }
                sSetSymbolColorIsFollowSystemColorModeSpan.invoke(instance, isFollow);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only spans receive padding; a drawable instance falls through and nothing happens.
     */
    public <T extends View> void setSpanLeftRightPadding(Object instance, int left, int right) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSpanLeftRightPadding == null) {
                    sSetSpanLeftRightPadding = VReflectionUtils.getDeclaredMethod(instance, "setLeftRightPadding", new Class[]{int.class, int.class});
                    sSetSpanLeftRightPadding.setAccessible(true);
                }
                sSetSpanLeftRightPadding.invoke(instance, left, right);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the fixed-size flag; setSymbolParams always sends it, including false.
     */
    public <T extends View> void setIsFixedDrawableSize(Object instance, boolean isFixedSize) {
        if (instance == null) {
            return;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetIsFixedDrawableSizeDrawable == null) {
                    sSetIsFixedDrawableSizeDrawable = VReflectionUtils.getDeclaredMethod(instance, "setIsFixedDrawableSize", new Class[]{boolean.class});
                    sSetIsFixedDrawableSizeDrawable.setAccessible(true);
                }
                sSetIsFixedDrawableSizeDrawable.invoke(instance, isFixedSize);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetIsFixedDrawableSizeSpan == null) {
                    sSetIsFixedDrawableSizeSpan = VReflectionUtils.getDeclaredMethod(instance, "setIsFixedDrawableSize", new Class[]{boolean.class});
                    sSetIsFixedDrawableSizeSpan.setAccessible(true);
                }
                sSetIsFixedDrawableSizeSpan.invoke(instance, isFixedSize);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the engine whether the symbol could be resolved; drives the fallback choice in the
     * drawable entry points. Any failure counts as invalid.
     */
    public <T extends View> boolean isValid(Object instance) {
        if (instance == null) {
            return false;
        }
        try {
            if (instance.getClass().getName().contains("FontSymbolDrawable")) {
                if (sIsValidDrawable == null) {
                    sIsValidDrawable = VReflectionUtils.getDeclaredMethod(instance, "isValid", null);
                    sIsValidDrawable.setAccessible(true);
                }
                return (Boolean)sIsValidDrawable.invoke(instance);
            } else if (instance.getClass().getName().contains("FontSymbolSpan")) {
                if (sIsValidSpan == null) {
                    sIsValidSpan = VReflectionUtils.getDeclaredMethod(instance, "isValid", null);
                    sIsValidSpan.setAccessible(true);
                }
                return (Boolean)sIsValidSpan.invoke(instance);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static engine call measuring a symbol by code point; unlike the instance wrappers this
     * handle is not made accessible, and any failure returns null.
     */
    public static SizeF measureSymbolSize(int code, int frameCount, int fontSize) {
        try {
            if (sMeasureSymbolSize == null) {
                sMeasureSymbolSize = getSymbolSpanClass().getDeclaredMethod("measureSymbolSize", int.class, int.class, int.class);
            }
            return (SizeF)sMeasureSymbolSize.invoke(null, code, frameCount, fontSize);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Name-based measurement with its own cached handle; returns null on any failure.
     */
    public static SizeF measureSymbolSize(String symbolName, int frameCount, int fontSize) {
        try {
            if (sMeasureSymbolSize_Str == null) {
                sMeasureSymbolSize_Str = getSymbolSpanClass().getDeclaredMethod("measureSymbolSize", String.class, int.class, int.class);
            }
            return (SizeF)sMeasureSymbolSize_Str.invoke(null, symbolName, frameCount, fontSize);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Asks the engine whether a code point has a symbol; any failure, including a missing class,
     * gives false.
     */
    public static boolean isSymbolExist(int code) {
        try {
            if (sIsSymbolExist == null) {
                sIsSymbolExist = getSymbolSpanClass().getDeclaredMethod("isSymbolExist", int.class);
            }
            return (Boolean) sIsSymbolExist.invoke(null, code);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Pushes the dark-mode state to the engine. The delegate class is tried first; on any failure
     * the older host class is tried. True only when one of the two calls succeeded.
     */
    public static boolean updateCurDarkStatus(boolean isDark){
        try {
            if(sUpdateCurDarkStatus == null){
                sUpdateCurDarkStatus = getSymbolDrawDelegateClass().getDeclaredMethod("updateCurDarkStatus", boolean.class);
            }
            sUpdateCurDarkStatus.invoke(null,isDark);
            return true;
        }catch (Exception e){
            // If the first handle was cached but the call still failed, every later call repeats
            // both attempts.
            try {
                if(sUpdateCurDarkStatus_old == null){
                    sUpdateCurDarkStatus_old = getSymbolClass().getDeclaredMethod("updateCurDarkStatus",boolean.class);
                }
                sUpdateCurDarkStatus_old.invoke(null,isDark);
                return true;
            }catch (Exception e1){
                return false;
            }
        }
    }


    /**
     * Name-based existence check; false on any failure.
     */
    public static boolean isSymbolExist(String name) {
        try {
            if (sIsSymbolExist_Str == null) {
                sIsSymbolExist_Str = getSymbolSpanClass().getDeclaredMethod("isSymbolExist", String.class);
            }
            return (Boolean) sIsSymbolExist_Str.invoke(null, name);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Static check on the drawable class, by symbol name, for an exclusive animation; false on any
     * failure.
     */
    public static boolean hasExclusiveAnimation(String name) {
        try {
            if (sHasExclusiveAnimationDrawable_Str == null) {
                sHasExclusiveAnimationDrawable_Str = getSymbolDrawableClass().getDeclaredMethod("hasExclusiveAnimation", String.class);
            }
            return (Boolean) sHasExclusiveAnimationDrawable_Str.invoke(null, name);
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Code-point variant of the static exclusive-animation check.
     */
    public static boolean hasExclusiveAnimation(int code) {
        try {
            if (sHasExclusiveAnimationDrawable == null) {
                sHasExclusiveAnimationDrawable = getSymbolDrawableClass().getDeclaredMethod("hasExclusiveAnimation", int.class);
            }
            return (Boolean) sHasExclusiveAnimationDrawable.invoke(null, code);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * False whenever the class or method is missing, or the call fails; the singleton reads it
     * once at creation.
     */
    public static boolean isSymbolEngineEnabled() {
        boolean isEnable = false;
        try {
            if (sIsSymbolEngineEnabled == null) {
                sIsSymbolEngineEnabled = getSymbolSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            isEnable = (Boolean) sIsSymbolEngineEnabled.invoke(null);
        } catch (Exception e) {
        }
        return isEnable;
    }

    /**
     * Returns 1 on any failure, which the entry points treat the same as an old font, so the
     * engine path is skipped.
     */
    public static int getFontVersion(){
        try {
            if (sGetFontVersion == null) {
                sGetFontVersion = getSymbolSpanClass().getDeclaredMethod("getFontVersion");
            }
            return (Integer) sGetFontVersion.invoke(null);
        }catch (Exception e){

        }
        return  1;
    }
}

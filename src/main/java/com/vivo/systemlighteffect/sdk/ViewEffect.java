/*
 * Attaches light effects to one target View and lets a caller configure and animate them through a
 * chained API: surface light, inner and outer glow, border highlight, edge light, ambient,
 * diffuse, image ambient and music-rhythm ambient. A caller obtains an instance from
 * builder(View), adds effects with the add methods, then configures them with setters and drives
 * them with play, stop, show and hide calls; nearly every call returns this. The view and every
 * effect are held through WeakReference. Most operations go through an ifXxxNotNUll helper, which
 * does nothing when the slot is unset, when its referent has been collected, or when DeviceUtils
 * reports no system-effect support. Effects registered through setAnimationDispatcher receive the
 * dispatcher taken from the first such effect, plus the rate stored in mFps. Outer glow, surface
 * light and edge light also get screen-position updates from one listener on the view's
 * RenderNode.
 */
package com.vivo.systemlighteffect.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.MaskFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationDispatcher;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientEffectNode;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.DiffuseLightEffect;
import com.vivo.systemlighteffect.ambientlight.ImageAmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.MusicRhythmCardAmbientEffect;
import com.vivo.systemlighteffect.base.BaseEdgeLightEffect;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;
import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.AlphaAnimParam;
import com.vivo.systemlighteffect.bean.IconInfo;
import com.vivo.systemlighteffect.blendshape.BlendShapeFullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeFullFlowOuterGrowNoVibrancyEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeGradientEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeGradientParentEffect;
import com.vivo.systemlighteffect.blendshape.BlendShapeTrailFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.AmbientEdgeHLEffect;
import com.vivo.systemlighteffect.edgelight.BlendEdgeLightEffect;
import com.vivo.systemlighteffect.edgelight.ShutterButtonEdgeLightEffect;
import com.vivo.systemlighteffect.edgelight.TrailFlowInnerGlowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.ArcOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.ExpandedImageFullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowGradientEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowVibrancyEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.FullRandomFlowOuterGrowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.ShutterButtonOuterGlowEffect;
import com.vivo.systemlighteffect.edgelight.outergrow.TrailFlowOuterGrowEffect;
import com.vivo.systemlighteffect.image.GeneratingCtrlEffect;
import com.vivo.systemlighteffect.image.GeneratingCtrlEffectV2;
import com.vivo.systemlighteffect.image.SpriteFrameEffect;
import com.vivo.systemlighteffect.interfaces.IAmbientLightEffectCallback;
import com.vivo.systemlighteffect.interfaces.IAnimationStateLightEffectListener;
import com.vivo.systemlighteffect.interfaces.ICircleSurfaceLightAnimListener;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.TrailInnerStrokeEffect;
import com.vivo.systemlighteffect.panellight.ArcScanLightEffect;
import com.vivo.systemlighteffect.panellight.BubbleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.ButtonSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.CardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.CircleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.GlobalSurfaceMaskLightEffect;
import com.vivo.systemlighteffect.panellight.IconSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.InnerBubbleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.KeyboardSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.LensSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.LoadingDiffusionNode;
import com.vivo.systemlighteffect.panellight.LoadingLightEffect;
import com.vivo.systemlighteffect.panellight.MoonButtonSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.PanelSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.ParticleSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.ShutterButtonSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.SimpleIconSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.TextSurfaceLightEffect;
import com.vivo.systemlighteffect.panellight.WavesBoundScanLightEffect;
import com.vivo.systemlighteffect.panellight.WavesNoBoundScanLightEffect;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Consumer;

/**
 * Calls need an order: setters, play and visibility calls reach only effects already in their
 * slots, so configuration must follow the matching add call. Draw orders and the border highlight
 * version are read when an effect is created, so they must be set before that add call.
 */
public class ViewEffect {

    /**
     * Rate that builder passes to setFPS. At that point no dispatcher or effect exists yet, so the
     * value is only stored in mFps and reaches effects later through setAnimationDispatcher.
     */
    private static final int ANIMATION_FPS = 60;
    private static final String TAG = "ViewEffect";
    /**
     * Section name wrapped around the postInvalidate call in updateBlendEffectGroup, so the redraw
     * request shows up as a named slice in a system trace.
     */
    private static final String TRACE_NAME_BLEND_UPDATE = "[LightEffect]updateBlendEffectGroup#postInvalidate";
    /**
     * Static and incremented once per builder call, so the numeric suffix of mTargetId tells apart
     * views of the same class. For example, if the first two builder calls in the process target
     * ImageViews, they get suffixes 0 and 1.
     */
    private static int sTargetIdIndex = 0;
    /**
     * Values compared against mBorderHLVersion in addBorderHL: version one creates a
     * BorderHighLightEffect, version two creates a TrailInnerStrokeEffect, and any other value
     * creates nothing.
     */
    private static final int BORDER_HL_VERSION_ONE = 1;
    private static final int BORDER_HL_VERSION_TWO = 2;
    /**
     * Effect slots are weak, so this object does not keep an effect alive. A collected effect
     * makes the helpers skip the slot, but the reference object itself stays non-null, so the
     * matching add method still treats the slot as filled and creates no replacement.
     */
    private WeakReference<BaseSurfaceLightEffect> mSurfaceLightEffectRef;
    private WeakReference<BaseInnerLightEffect> mInnerLightEffectRef;
    private WeakReference<BaseOuterGrowEffect> mOuterLightEffectRef;
    /**
     * The two border highlight variants live in separate slots; addBorderHL fills one of them
     * depending on the version. Most border setters address both slots, so a caller does not need
     * to know which variant was created.
     */
    private WeakReference<BorderHighLightEffect> mBorderHighLightEffectRef;
    private WeakReference<TrailInnerStrokeEffect> mTrailInnerStrokeRef;
    private WeakReference<AmbientLightEffect> mAmbientEffectRef;
    private WeakReference<DiffuseLightEffect> mDiffuseEffectRef;
    private boolean mIsNightMode;
    /**
     * Set once by addPositionUpdateListener. While it is non-null, later calls to that method do
     * nothing, even if registering with the RenderNode did not happen.
     */
    private WeakReference<RenderNode.PositionUpdateListener> mPositionUpdateListenerRef;
    /**
     * Two-element buffer reused for every getLocationOnScreen call in the position listener, with
     * x at index 0 and y at index 1; it is overwritten on each position change before being passed
     * on.
     */
    private final int[] mLocation;
    /**
     * Prefix for log lines and for the debug info given to each effect, which appends "#" and the
     * effect's simple class name.
     */
    private String mTargetId;
    private WeakReference<View> mViewRef;
    /**
     * Dispatcher adopted from the first effect passed to setAnimationDispatcher and handed to each
     * later one. setFPS changes its rate along with the rate of the individual effects.
     */
    private WeakReference<AnimationDispatcher> mDispatcherRef;
    /**
     * Last rate given to setFPS. setAnimationDispatcher applies it to each newly registered
     * effect, so an effect added after setFPS(30) starts at 30.
     */
    private int mFps;
    /**
     * Draw orders read by the add methods when they create an effect. Changing one later does not
     * move an existing effect, because the remove methods use the order the effect reports through
     * getDrawOrder.
     */
    private int mSurfaceLightDrawOrder;
    private int mInnerGrowDrawOrder;
    private int mOuterGrowDrawOrder;
    private int mBorderHighLightDrawOrder;
    private int mAmbientLightDrawOrder;
    private int mDiffuseLightDrawOrder;
    /**
     * Filled only by addImageAmbientLightEffect, which gives this effect neither debug info nor
     * the shared dispatcher.
     */
    private WeakReference<ImageAmbientLightEffect> mImageAmbientLightEffectRef;
    private int mImageAmbientLightDrawOrder;

    /**
     * Filled by addMusicRhythmAmbientLightEffect at the fixed draw order 1; this slot has no
     * draw-order field and no case in setEffectDrawOrder.
     */
    private WeakReference<MusicRhythmCardAmbientEffect> mMusicRhythmEffectRef;

    /**
     * Holds the effect created by addEdgeLight. It is also the slot that
     * setGeneratingCtrlEffectV2Warp looks in, because GeneratingCtrlEffectV2 is created as edge
     * light type 36.
     */
    private WeakReference<BaseEdgeLightEffect> mEdgeLightEffectRef;
    private int mEdgeLightDrawOrder;

    /**
     * Requested border highlight version. addBorderHL may lower it from two to one and then lets
     * DebugUtils.getBorderHLVersion replace it, and the outcome is stored back here and reported
     * by getBorderHlRelVersion.
     */
    private int mBorderHLVersion = 1;

    /**
     * Private, so instances come only from builder, which binds the target view. The defaults put
     * surface light at 0; ambient, diffuse and image ambient at 1; inner glow, border highlight
     * and edge light at 2; and outer glow at 3.
     */
    private ViewEffect() {
        mDispatcherRef = null;
        mFps = 0;
        mSurfaceLightDrawOrder = 0;
        mInnerGrowDrawOrder = 2;
        mOuterGrowDrawOrder = 3;
        mBorderHighLightDrawOrder = 2;
        mAmbientLightDrawOrder = 1;
        mDiffuseLightDrawOrder = 1;
        mImageAmbientLightDrawOrder = 1;
        mEdgeLightDrawOrder = 2;
        mPositionUpdateListenerRef = null;
        mLocation = new int[2];
        mTargetId = null;
    }

    /**
     * Entry point of the chain. It runs the HDR capability check first, because setEffectEnv later
     * reads the result through ViewHdrUtils.isSupportHdr. It then binds the view weakly, builds
     * the log id and stores the default frame rate.
     */
    public static ViewEffect builder(View targetView) {
        ViewHdrUtils.checkIsSupportHDR(targetView.getContext());
        ViewEffect viewEffect = new ViewEffect();
        viewEffect.mViewRef = new WeakReference<View>(targetView);
        // For example, a TextView as the third builder target in the process gets the id
        // "[LightEffect]TextView2", because the static counter is read before it is incremented.
        viewEffect.mTargetId = "[LightEffect]" + targetView.getClass().getSimpleName() + (sTargetIdIndex++);
        LogUtils.d(TAG, "builder id:" + viewEffect.mTargetId + ", support=" + DeviceUtils.getInstance().isSupportSystemEffect());
        viewEffect.setFPS(ANIMATION_FPS);
        return viewEffect;
    }

    /**
     * Passes night mode, HDR and scene to outer glow, surface light, inner glow and both border
     * variants; edge light and the ambient effects are not reached. HDR is passed as enabled only
     * when the caller requests it and the hardware supports it; isEnableHdr true on a device
     * without HDR passes false. Only effects that already exist receive the values.
     */
    public ViewEffect setEffectEnv(boolean isNightMode, boolean isEnableHdr, int requestScene){
        boolean isSupportHdr = ViewHdrUtils.isSupportHdr();
        mIsNightMode = isNightMode;
        LogUtils.d(TAG, "setEffectEnv" + " isNightMode:" + isNightMode + " enableHdr:" + isEnableHdr + " isHardwareSupportHdr:"
                + isSupportHdr + " requestScene:" + requestScene + " id:" + mTargetId);
        ifOuterGrowNotNUll((effect) -> effect.setEffectEnv(isNightMode, isEnableHdr && isSupportHdr, requestScene));
        ifSurfaceLightNotNUll((effect) -> effect.setEffectEnv(isNightMode, isEnableHdr && isSupportHdr, requestScene));
        ifInnerGrowNotNUll((effect) -> effect.setEffectEnv(isNightMode, isEnableHdr && isSupportHdr, requestScene));
        ifBorderHighlightNotNUll((effect) -> effect.setEffectEnv(isNightMode, isEnableHdr && isSupportHdr, requestScene));
        ifInnerStrokeNotNUll((effect) -> effect.setEffectEnv(isNightMode, isEnableHdr && isSupportHdr, requestScene));
        return this;
    }

    /**
     * Maps an effect type to its draw-order field: 0 surface light, 1 outer glow, 2 inner glow, 3
     * border highlight, 4 ambient, 5 image ambient, 6 diffuse, 7 edge light. Other types are
     * ignored. The update runs inside ifViewNotNUll, so nothing changes when the view is gone or
     * system effects are unsupported, and the new order only matters for effects added afterwards.
     */
    public ViewEffect setEffectDrawOrder(int type, int drawOrder) {
        LogUtils.d(TAG, "setEffectDrawOrder" + " effectType:" + type + " drawOrder:" + drawOrder + " id:" + mTargetId);
        ifViewNotNUll((targetView) -> {
            switch (type) {
                case 0:
                    mSurfaceLightDrawOrder = drawOrder;
                    break;
                case 1:
                    mOuterGrowDrawOrder = drawOrder;
                    break;
                case 2:
                    mInnerGrowDrawOrder = drawOrder;
                    break;
                case 3:
                    mBorderHighLightDrawOrder = drawOrder;
                    break;
                case 4:
                    mAmbientLightDrawOrder = drawOrder;
                    break;
                case 5:
                    mImageAmbientLightDrawOrder = drawOrder;
                    break;
                case 6:
                    mDiffuseLightDrawOrder = drawOrder;
                    break;
                case 7:
                    mEdgeLightDrawOrder = drawOrder;
                    break;
                default:
                    break;
            }
        });
        return this;
    }

    /**
     * Surface light type 1 creates a PanelSurfaceLightEffect. The chained setters reach it because
     * addSurfaceLight fills the slot before returning; if a surface light already existed, they
     * change that one instead.
     */
    public ViewEffect addPanelEffects(float radius, boolean isG2Style) {
        LogUtils.d(TAG, "addPanelEffects radius:" + radius + " isG2Style:" + isG2Style + " id:" + mTargetId);
        addSurfaceLight(1)
                .setSurfaceLightG2Style(isG2Style)
                .setSurfaceLightRadius(radius);
        return this;
    }

    /**
     * Adds a border highlight with shape type 2 and no inner or gradient light, then the same
     * panel surface light as the two-argument overload.
     */
    public ViewEffect addPanelEffects(float radius, boolean isG2Style, boolean isOpenInnerLight, boolean isOpenGradientLight,
        boolean isEnableSizeChange, boolean isEnableHdr) {
        // The border variant depends on mBorderHLVersion at this moment. It is a
        // BorderHighLightEffect unless setBorderHlVersion(2) was called earlier and the device
        // allows version two.
        addBorderHL()
                .setBorderHLShapeType(2, false, false)
                .setBorderHLG2Style(isG2Style);
        addSurfaceLight(1)
                .setSurfaceLightG2Style(isG2Style)
                .setSurfaceLightRadius(radius);
        return this;
    }

    @Deprecated
    public ViewEffect addButtonEffects(float radius, boolean isG2Style) {
        LogUtils.d(TAG, "addButtonEffects radius:" + radius + " isG2Style:" + isG2Style + " id:" + mTargetId);
        addBorderHL().setBorderHLShapeType(2, false, false)
                .setBorderHLG2Style(isG2Style)
                .setBorderHLRectRadius(radius);
        addSurfaceLight(0)
                .setSurfaceLightG2Style(isG2Style)
                .setSurfaceLightRadius(radius);
        addOuterGlow(0)
                .setOuterGlowG2Style(isG2Style)
                .setOuterGlowRadius(radius);
        return this;
    }

    /**
     * Builds the normal-card set: a version-two border stroke, a CardSurfaceLightEffect (type 2)
     * and a TrailFlowOuterGrowEffect (type 2), all with the same radius and style.
     */
    public ViewEffect addNormalCardEffects(float radius, boolean isG2Style) {
        LogUtils.d(TAG, "addNormalCardEffects radius:" + radius + " isG2Style:" + isG2Style + " id:" + mTargetId);
        // Must come before addBorderHL, which reads this field to choose the variant. If the
        // device forces version one, a BorderHighLightEffect is created instead.
        setBorderHlVersion(2);
        // The four-int shape type and the stroke width reach either variant.
        // setBorderHLGradientColorV2, setBorderHLAlpha and setBorderHLTargetAlpha address only
        // TrailInnerStrokeEffect, so they have no target when the border was downgraded to version
        // one.
        addBorderHL()
                .setBorderHLShapeType(2, 3, 0, 0)
                .setBorderHLG2Style(isG2Style)
                .setBorderHLRectRadius(radius)
                .setBorderHLStrokeWidth(3f)
                .setBorderHLGradientColorV2(0xFF000000, 0)
                .setBorderHLAlpha(0x7, 0)
                .setBorderHLTargetAlpha(0x7, 0);
        addSurfaceLight(2)
                .setSurfaceLightG2Style(isG2Style)
                .setSurfaceLightRadius(radius);
        addOuterGlow(2)
                .setOuterGlowG2Style(isG2Style)
                .setOuterGlowRadius(radius);
        return this;
    }

    /**
     * 建议使用addImportantCardBlendEffects 方法
     *
     * @param radius    重要事件卡片圆角
     * @param isG2Style 是否是G2风格
     * @return 特效类
     */
    @Deprecated
    public ViewEffect addImportantCardEffects(float radius, boolean isG2Style) {
        // Surface type 3 creates a CardSurfaceLightEffect and outer glow type 3 a
        // FullFlowOuterGrowEffect; the border gets a white inner color, path clipping and HDR at
        // ratio 1.6.
        LogUtils.d(TAG, "addImportantCardEffects radius:" + radius + " isG2Style:" + isG2Style + " id:" + mTargetId);
        addBorderHL().setBorderHLShapeType(2, 1, 1, 0)
                .setBorderHLOpenClipPath(true)
                .setBorderHLG2Style(isG2Style)
                .setBorderHLRectRadius(radius)
                .setBorderHLInnerColor(0xFFFFFFFF)
                .enableBorderHDR(1.6f);
        // The inner width and blur radius are converted from dp with the view's context, so they
        // are applied only while the view is alive. They run after addBorderHL so that they reach
        // the effect just created, and the blur radius reaches only BorderHighLightEffect.
        ifViewNotNUll((view) -> {
            setBorderHLInnerWidth(ScreenUtils.dp2px(view.getContext(), 3f));
            setBorderHLInnerBlurMaskRadius(ScreenUtils.dp2px(view.getContext(), 21f));
        });
        addSurfaceLight(3).setSurfaceLightG2Style(isG2Style)
                .setSurfaceLightRadius(radius);
        addOuterGlow(3)
                .setOuterGlowG2Style(isG2Style)
                .setOuterGlowRadius(radius);
        return this;
    }

    /**
     * 建议使用addImportantCardBlendVibrancyEffects 方法
     *
     * @param radius    重要事件卡片圆角
     * @param isG2Style 是否是G2风格
     * @return 特效类
     */
    @Deprecated
    public ViewEffect addImportantCardVibrancyEffects(float radius, boolean isG2Style) {
        // Same border and surface setup as addImportantCardEffects, but outer glow type 14 creates
        // a FullFlowOuterGrowVibrancyEffect and the view also gets vibrancy settings.
        LogUtils.d(TAG, "addImportantCardVibrancyEffects radius:" + radius + " isG2Style:" + isG2Style + " id:" + mTargetId);
        addBorderHL().setBorderHLShapeType(2, 1, 1, 0)
                .setBorderHLOpenClipPath(true)
                .setBorderHLG2Style(isG2Style)
                .setBorderHLRectRadius(radius)
                .setBorderHLInnerColor(0xFFFFFFFF)
                .enableBorderHDR(1.6f);
        ifViewNotNUll((view) -> {
            setBorderHLInnerWidth(ScreenUtils.dp2px(view.getContext(), 3f));
            setBorderHLInnerBlurMaskRadius(ScreenUtils.dp2px(view.getContext(), 21f));
        });
        addSurfaceLight(3).setSurfaceLightG2Style(isG2Style)
                .setSurfaceLightRadius(radius);
        addOuterGlow(14).setOuterGlowG2Style(isG2Style)
                .setOuterGlowRadius(radius);
        // Vibrancy is set on the view only when an outer glow actually exists. For example, when
        // DebugUtils.isSupportOuterGrowLight is false, addOuterGlow creates nothing and the view
        // is left without these vibrancy settings.
        ifViewNotNUll((v) -> ifOuterGrowNotNUll((effect) -> {
            VibrancyUtils.setVibrancyEffect(v, 2, 4, 3);
            VibrancyUtils.setVibrancyOffset(v, 33, 4);
        }));
        return this;
    }

    /**
     * Type 6 creates a SimpleIconSurfaceLightEffect. addSurfaceLight switches the view to a
     * hardware layer for it, places it at the fixed draw order 2 and lowers the shared rate to 30
     * frames per second.
     */
    public ViewEffect addIconEffects() {
        LogUtils.d(TAG, "addIconEffects id:" + mTargetId);
        addSurfaceLight(6);
        return this;
    }

    /**
     * The bitmap is passed on only when the surface light is the icon effect created by
     * addIconEffects; for any other surface light type the call does nothing.
     */
    public ViewEffect setIconEffectsBitmap(Bitmap iconBitmap) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof SimpleIconSurfaceLightEffect) {
                ((SimpleIconSurfaceLightEffect) effect).setBitmap(iconBitmap);
            }
        });
        return this;
    }

    /**
     * Type 7 shares the PanelSurfaceLightEffect class with panel types 1 and 5; only the type
     * number differs.
     */
    public ViewEffect addLabelEffects() {
        LogUtils.d(TAG, "addLabelEffects id:" + mTargetId);
        addSurfaceLight(7);
        return this;
    }

    /**
     * Type 23 creates a TextSurfaceLightEffect on a hardware layer at the fixed draw order 2 and
     * at 30 frames per second, like the icon effect.
     */
    public ViewEffect addTextEffects() {
        LogUtils.d(TAG, "addTextEffects id:" + mTargetId);
        addSurfaceLight(23);
        return this;
    }

    /**
     * Removes inner glow, outer glow, surface light, both border variants and edge light, and
     * clears each of these slots so the add methods can create new effects. Ambient, diffuse,
     * image ambient and music-rhythm effects stay attached.
     */
    public ViewEffect removeEffects() {
        LogUtils.d(TAG, "removeEffects id:" + mTargetId);
        removeInnerGlow();
        removeOuterGlow();
        removeSurfaceLight();
        removeBorderHL();
        removeEdgeLight();
        return this;
    }

    /**
     * Changes visibility only, without starting animations, for the same five groups that
     * removeEffects covers. showOuterGlow also shows a TrailFlowInnerGlowEffect, which
     * showInnerGlow has already shown.
     */
    public ViewEffect showEffects() {
        LogUtils.d(TAG, "showEffects id:" + mTargetId);
        showInnerGlow();
        showOuterGlow();
        showSurfaceLight();
        showBorderHL();
        showEdgeLight();
        return this;
    }

    public ViewEffect hideEffects() {
        LogUtils.d(TAG, "hideEffects id:" + mTargetId);
        hideInnerGlow();
        hideOuterGlow();
        hideSurfaceLight();
        hideBorderHL();
        hideEdgeLight();
        return this;
    }

    /**
     * Reaches only inner glow, outer glow and surface light; border, edge and ambient effects keep
     * their level.
     */
    public ViewEffect setEffectLevel(int effectLevel) {
        LogUtils.d(TAG, "setEffectLevel level:" + effectLevel + " id:" + mTargetId);
        ifInnerGrowNotNUll((effect) -> effect.setEffectLevel(effectLevel));
        ifOuterGrowNotNUll((effect) -> effect.setEffectLevel(effectLevel));
        ifSurfaceLightNotNUll((effect) -> effect.setEffectLevel(effectLevel));
        return this;
    }

    /**
     * Covers inner glow, outer glow, surface light and edge light; border highlight has no color
     * mode here and keeps its own colors.
     */
    public ViewEffect setColorMode(int colorMode) {
        LogUtils.d(TAG, "setColorMode mode:" + colorMode + " id:" + mTargetId);
        setInnerGlowColorMode(colorMode);
        setOuterGlowColorMode(colorMode);
        setSurfaceLightColorMode(colorMode);
        setEdgeLightColorMode(colorMode);
        return this;
    }

    /**
     * Goes to inner glow, outer glow, surface light and edge light, the same four groups as
     * setColorMode.
     */
    public ViewEffect setColorPlateScale(float scale) {
        LogUtils.d(TAG, "setColorPlateScale colorPlateScale:" + scale + " id:" + mTargetId);
        ifInnerGrowNotNUll((effect) -> effect.setColorPlateScale(scale));
        ifOuterGrowNotNUll((effect) -> effect.setColorPlateScale(scale));
        ifSurfaceLightNotNUll((effect) -> effect.setColorPlateScale(scale));
        ifEdgeLightEffectNotNUll((effect) -> effect.setColorPlateScale(scale));
        return this;
    }

    /**
     * Applies only to the surface light; the fixed width and height are passed on together with
     * the flag that enables the mode.
     */
    public ViewEffect setFixedPhoneMode(boolean supportFixSystemSizeAnim, int fixWidth, int fixHeight){
        ifSurfaceLightNotNUll((effect) -> effect.setFixedSizeMode(supportFixSystemSizeAnim, fixWidth, fixHeight));
        return this;
    }

    /**
     * Updates the shared dispatcher when one exists, then stores the rate so effects registered
     * later start with it, then informs surface light, inner glow, border highlight, outer glow,
     * diffuse and edge light. For example, addSurfaceLight(20) calls setFPS(30) before filling its
     * slot, so the new bubble effect receives 30 through setAnimationDispatcher rather than here.
     */
    public ViewEffect setFPS(int fps) {
        LogUtils.d(TAG, "setFPS fps:" + fps + " id:" + mTargetId);
        // The dispatcher is absent before the first effect registers and after it has been
        // collected; in both cases only mFps and the existing effects change.
        if (mDispatcherRef != null) {
            AnimationDispatcher dispatcher = mDispatcherRef.get();
            if (dispatcher != null) {
                dispatcher.setFPS(fps);
            }
        }
        mFps = fps;
        ifSurfaceLightNotNUll((effect) -> effect.setFpsInfo(fps));
        ifInnerGrowNotNUll((effect) -> effect.setFpsInfo(fps));
        ifBorderHighlightNotNUll((effect) -> effect.setFpsInfo(fps));
        ifOuterGrowNotNUll((effect) -> effect.setFpsInfo(fps));
        ifDiffuseEffectNotNull((effect) -> effect.setFpsInfo(fps));
        ifEdgeLightEffectNotNUll((effect) -> effect.setFpsInfo(fps));
        return this;
    }

    /**
     * Gives one radius to surface light, inner glow, outer glow and both border variants; edge
     * light is not covered.
     */
    public ViewEffect setRadius(float radius) {
        setSurfaceLightRadius(radius);
        setInnerGlowRadius(radius);
        setOuterGlowRadius(radius);
        setBorderHLRectRadius(radius);
        return this;
    }

    public ViewEffect setG2Style(boolean isG2Style) {
        setSurfaceLightG2Style(isG2Style);
        setInnerGlowG2Style(isG2Style);
        setOuterGlowG2Style(isG2Style);
        setBorderHLG2Style(isG2Style);
        return this;
    }

    /**
     * Applies the same four paddings to outer glow, inner glow, both border variants and surface
     * light; edge and ambient effects are not covered.
     */
    public ViewEffect setPadding(int left, int top, int right, int bottom) {
        setOuterGlowPadding(left, top, right, bottom);
        setInnerGlowPadding(left, top, right, bottom);
        setBorderHLPadding(left, top, right, bottom);
        setSurfaceLightPadding(left, top, right, bottom);
        return this;
    }

    /**
     * Starts outer glow, inner glow, border highlight and surface light without an animation id;
     * edge light is not started here. The surface light is started with the fixed id 2000 through
     * playSurfaceLight().
     */
    public ViewEffect playEffects() {
        LogUtils.d(TAG, "playEffects id:" + mTargetId);
        playOuterGlow();
        playInnerGlow();
        playBorderHL();
        playSurfaceLight();
        return this;
    }

    @Deprecated
    public ViewEffect configAlphaEnterAnim(AlphaAnimParam param) {
        if (param != null) {
            setSurfaceLightAlphaEnterTargetAlpha(param.getTargetAlpha());
        }
        return this;
    }

    /**
     * Passes one animation id to every group, including edge light. playOuterGlow also restarts a
     * TrailFlowInnerGlowEffect with the same id, so that inner glow receives startAnimation twice.
     */
    public ViewEffect playEffects(int animationId) {
        LogUtils.d(TAG, "playEffects animationId:" + animationId + " id:" + mTargetId);
        playOuterGlow(animationId);
        playInnerGlow(animationId);
        playBorderHL(animationId);
        playSurfaceLight(animationId);
        playEdgeLight(animationId);
        return this;
    }

    /**
     * Stops animation in the five main groups but leaves every effect attached and in its slot, so
     * the play methods can start them again.
     */
    public ViewEffect stopEffects() {
        LogUtils.d(TAG, "stopEffects id:" + mTargetId);
        stopOuterGlow();
        stopInnerGlow();
        stopBorderHL();
        stopSurfaceLight();
        stopEdgeLight();
        return this;
    }

    public ViewEffect setEffectsAlpha(float alpha) {
        // 目前只有surfaceLight设置透明度
        setSurfaceLightAlpha(alpha);
        return this;
    }

    @Deprecated
    public ViewEffect addInnerGlow(int type) {
        ifViewNotNUll((targetView -> {
            if (mInnerLightEffectRef == null) {
                BaseInnerLightEffect effect = null;
                switch (type) {
                    case 11:
                        effect = EffectUtils.addEffect(targetView, new TrailFlowInnerGlowEffect(targetView.getContext()), mInnerGrowDrawOrder);
                        break;
                }
                if (effect != null) {
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mInnerLightEffectRef = new WeakReference<>(effect);
                    setAnimationDispatcher(effect);
                }
            }
        }));
        return this;
    }

    /**
     * Stops the effect before detaching it, and detaches by the draw order the effect reports. The
     * slot is cleared even when the view is already gone or the effect was collected, so a later
     * addInnerGlow can create a new one.
     */
    public ViewEffect removeInnerGlow() {
        ifInnerGrowNotNUll((effect) -> ifViewNotNUll((targetView) -> {
            effect.stop();
            EffectUtils.removeEffect(targetView, effect.getDrawOrder());
        }));
        mInnerLightEffectRef = null;
        return this;
    }

    public ViewEffect showInnerGlow() {
        ifInnerGrowNotNUll((effect) -> effect.setVisible(true));
        return this;
    }

    public ViewEffect hideInnerGlow() {
        ifInnerGrowNotNUll((effect) -> effect.setVisible(false));
        return this;
    }

    public ViewEffect setInnerGlowColorMode(int colorMode) {
        ifInnerGrowNotNUll((effect) -> effect.setColorMode(colorMode));
        return this;
    }

    public ViewEffect setInnerGlowRadius(float radius) {
        ifInnerGrowNotNUll((effect) -> effect.setRadius(radius));
        return this;
    }

    public ViewEffect setInnerGlowG2Style(boolean isG2Style) {
        ifInnerGrowNotNUll((effect) -> effect.setG2Style(isG2Style));
        return this;
    }

    public ViewEffect setInnerGlowPadding(int left, int top, int right, int bottom) {
        ifInnerGrowNotNUll((effect) -> effect.setPadding(left, top, right, bottom));
        return this;
    }

    /**
     * Calls play() with no id, whereas the overload below calls startAnimation with the given
     * mode; both reach only the inner glow.
     */
    public ViewEffect playInnerGlow() {
        ifInnerGrowNotNUll((effect) -> effect.play());
        return this;
    }

    public ViewEffect playInnerGlow(int colorMode) {
        ifInnerGrowNotNUll((effect) -> effect.startAnimation(colorMode));
        return this;
    }

    public ViewEffect stopInnerGlow() {
        ifInnerGrowNotNUll((effect) -> effect.stop());
        return this;
    }

    /**
     * Creates an outer glow of the given type at the outer-glow draw order, passing false as the
     * last argument of EffectUtils.addEffect for every type. The effect is given the shared
     * dispatcher, and the view's position listener is registered so the glow learns its screen
     * location.
     */
    public ViewEffect addOuterGlow(int type) {
        LogUtils.d(TAG, "addOuterGlow viewType:" + type + " id:" + mTargetId);
        // Checked before the view, so when outer glow is disabled no effect is created and the
        // chained setters that follow have no target.
        if (!DebugUtils.isSupportOuterGrowLight()) {
            return this;
        }
        ifViewNotNUll((targetView -> {
            // An existing outer glow is kept whatever its type; to change the type, call
            // removeOuterGlow first.
            if (mOuterLightEffectRef == null) {
                BaseOuterGrowEffect effect = null;
                switch (type) {
                    case 2:
                        effect = EffectUtils.addEffect(targetView, new TrailFlowOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 3:
                        effect = EffectUtils.addEffect(targetView, new FullFlowOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 14:
                        effect = EffectUtils.addEffect(targetView, new FullFlowOuterGrowVibrancyEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 6:
                        effect = EffectUtils.addEffect(targetView, new FullFlowOuterGrowGradientEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 10:
                        effect = EffectUtils.addEffect(targetView, new BlendShapeFullFlowOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 19:
                        effect = EffectUtils.addEffect(targetView, new BlendShapeFullFlowOuterGrowNoVibrancyEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 11:
                        effect = EffectUtils.addEffect(targetView, new BlendShapeTrailFlowOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 5:
                        effect = EffectUtils.addEffect(targetView, new FullRandomFlowOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 21:
                        effect = EffectUtils.addEffect(targetView, new ExpandedImageFullFlowOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 31:
                        effect = EffectUtils.addEffect(targetView, new ShutterButtonOuterGlowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    case 25:
                        effect = EffectUtils.addEffect(targetView, new ArcOuterGrowEffect(targetView.getContext()),
                                                       mOuterGrowDrawOrder, false);
                        break;
                    default:
                        break;
                }
                // effect stays null for an unknown type such as 0, which leaves the slot empty so
                // a later call with a valid type can still create one.
                if (effect != null) {
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mOuterLightEffectRef = new WeakReference<>(effect);
                    setAnimationDispatcher(effect);
                    addPositionUpdateListener();
                }
            }
        }));
        return this;
    }

    /**
     * Stops and detaches by the effect's own draw order, then clears the slot unconditionally, as
     * removeInnerGlow does.
     */
    public ViewEffect removeOuterGlow() {
        ifOuterGrowNotNUll((effect) -> ifViewNotNUll((targetView) -> {
            effect.stop();
            EffectUtils.removeEffect(targetView, effect.getDrawOrder());
        }));
        mOuterLightEffectRef = null;
        return this;
    }

    /**
     * A TrailFlowInnerGlowEffect in the inner slot is shown together with the outer glow, so that
     * inner glow follows outer glow visibility; other inner glow types are left unchanged.
     */
    public ViewEffect showOuterGlow() {
        ifOuterGrowNotNUll((e) -> e.setVisible(true));
        ifInnerGrowNotNUll((effect) -> {
            if (effect instanceof TrailFlowInnerGlowEffect) {
                effect.setVisible(true);
            }
        });
        return this;
    }

    public ViewEffect hideOuterGlow() {
        ifOuterGrowNotNUll((e) -> e.setVisible(false));
        ifInnerGrowNotNUll((effect) -> {
            if (effect instanceof TrailFlowInnerGlowEffect) {
                effect.setVisible(false);
            }
        });
        return this;
    }

    public ViewEffect setOuterGlowColorMode(int colorMode) {
        ifOuterGrowNotNUll((effect) -> effect.setColorMode(colorMode));
        return this;
    }

    public ViewEffect setOuterGlowRadius(float radius) {
        ifOuterGrowNotNUll((effect) -> effect.setRadius(radius));
        return this;
    }

    /**
     * Only a FullFlowOuterGrowVibrancyEffect (outer type 14) accepts a stroke style, and it is
     * given the target view as well, so the call needs a live view.
     */
    public ViewEffect setOuterGlowStrokeStyle(int strokeStyle) {
        LogUtils.d(TAG, "setOuterGlowStrokeStyle:" + strokeStyle + " id:" + mTargetId);
        ifViewNotNUll((targetView) -> {
            ifOuterGrowNotNUll((effect) -> {
                if (effect instanceof FullFlowOuterGrowVibrancyEffect) {
                    ((FullFlowOuterGrowVibrancyEffect) effect).setStrokeStyle(targetView, strokeStyle);
                }
            });
        });
        return this;
    }

    public ViewEffect setOuterGlowG2Style(boolean isG2Style) {
        ifOuterGrowNotNUll((effect) -> effect.setG2Style(isG2Style));
        return this;
    }

    /**
     * Alpha is applied only when the outer glow is a FullFlowOuterGrowEffect; instanceof also
     * matches its subclasses, and any other outer glow type ignores the call.
     */
    public ViewEffect setOuterGlowAlpha(float alpha) {
        ifOuterGrowNotNUll((effect) -> {
            if (effect instanceof FullFlowOuterGrowEffect) {
                ((FullFlowOuterGrowEffect) effect).setAlpha(alpha);
            }
        });
        return this;
    }

    public ViewEffect setOuterGlowPadding(int left, int top, int right, int bottom) {
        ifOuterGrowNotNUll((effect) -> effect.setPadding(left, top, right, bottom));
        return this;
    }

    public ViewEffect playOuterGlow() {
        ifOuterGrowNotNUll((effect) -> effect.play());
        return this;
    }

    /**
     * Starts the outer glow with the given id and restarts a TrailFlowInnerGlowEffect in the inner
     * slot with the same id, keeping the two glows in step.
     */
    public ViewEffect playOuterGlow(int colorMode) {
        ifOuterGrowNotNUll((effect) -> effect.startAnimation(colorMode));
        ifInnerGrowNotNUll((effect) -> {
            if (effect instanceof TrailFlowInnerGlowEffect) {
                effect.startAnimation(colorMode);
            }
        });
        return this;
    }

    public ViewEffect stopOuterGlow() {
        ifOuterGrowNotNUll((effect) -> effect.stop());
        return this;
    }

    /**
     * Creates the surface light for a type number; several numbers share a class. Types 1, 5 and 7
     * give the panel effect; 2 and 3 the card effect; 10 and 11 BlendShapeGradientEffect; and 26
     * and 32 build the keyboard effect with the same flags. Types 6, 23 and 33 use a hardware
     * layer at the fixed order 2. Types 6, 20, 23, 24, 25 and 33 lower the rate to 30 frames per
     * second.
     */
    public ViewEffect addSurfaceLight(int type) {
        LogUtils.d(TAG, "addSurfaceLight viewType:" + type + " id:" + mTargetId);
        // When surface light is disabled, no effect is created and every surface-light setter
        // chained after this call does nothing.
        if (!DebugUtils.isSupportSurfaceLight()) {
            return this;
        }
        ifViewNotNUll((targetView) -> {
            // An existing surface light is kept, even if its type differs from the one requested.
            if (mSurfaceLightEffectRef == null) {
                BaseSurfaceLightEffect effect = null;
                switch (type) {
                    case 0:
                        effect = EffectUtils.addEffect(targetView, new ButtonSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 1:
                    case 5:
                    case 7:
                        effect = EffectUtils.addEffect(targetView, new PanelSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 2:
                    case 3:
                        effect = EffectUtils.addEffect(targetView, new CardSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 4:
                        // The three booleans go to the keyboard constructor unchanged; the
                        // keyboard types differ only in this triple: 4 is all true, 12 all false,
                        // 13 true-false-true, 26 and 32 true-false-false, and 29 false-false-true.
                        effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(), true,
                                                                                                  true, true),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 6:
                        // Hardware layer and the fixed draw order 2 are applied together for the
                        // icon-like types 6, 23 and 33, ignoring mSurfaceLightDrawOrder.
                        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        effect = EffectUtils.addEffect(targetView, new SimpleIconSurfaceLightEffect(targetView.getContext()),
                                                       2);
                        // Runs before the slot is filled, so it lowers the shared dispatcher and
                        // the already existing effects to 30, and stores 30 in mFps. The new
                        // effect then receives 30 through setAnimationDispatcher below.
                        setFPS(30);
                        break;
                    case 8:
                        effect = EffectUtils.addEffect(targetView, new ArcScanLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 9:
                        effect = EffectUtils.addEffect(targetView, new WavesNoBoundScanLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 10:
                    case 11:
                        effect = EffectUtils.addEffect(targetView, new BlendShapeGradientEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 12:
                        effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(), false, false, false),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 13:
                        effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(), true, false, true),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 16:
                        // The sprite effect, like the generating effect of type 22, is added with
                        // false as the last argument of EffectUtils.addEffect.
                        effect = EffectUtils.addEffect(targetView, new SpriteFrameEffect(targetView.getContext()), mSurfaceLightDrawOrder, false);
                        break;
                    case 17:
                        effect = EffectUtils.addEffect(targetView, new LoadingLightEffect(targetView.getContext()), mSurfaceLightDrawOrder);
                        break;
                    case 18:
                        effect = EffectUtils.addEffect(targetView, new GlobalSurfaceMaskLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 20:
                        // The bubble effect is created only when DebugUtils.isSupportLightEnvi
                        // accepts the view's context; otherwise effect stays null and the rate is
                        // left unchanged.
                        if (DebugUtils.isSupportLightEnvi(targetView.getContext())) {
                            effect = EffectUtils.addEffect(targetView, new BubbleSurfaceLightEffect(targetView.getContext()),
                                    mSurfaceLightDrawOrder);
                            setFPS(30);
                        }
                        break;
                    case 22:
                        effect = EffectUtils.addEffect(targetView, new GeneratingCtrlEffect(targetView.getContext()), mSurfaceLightDrawOrder, false);
                        break;
                    case 23:
                        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        effect = EffectUtils.addEffect(targetView, new TextSurfaceLightEffect(targetView.getContext()),
                                                       2);
                        setFPS(30);
                        break;
                    case 24:
                        effect = EffectUtils.addEffect(targetView, new InnerBubbleSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        setFPS(30);
                        break;
                    case 25:
                        effect = EffectUtils.addEffect(targetView, new MoonButtonSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        setFPS(30);
                        break;
                    case 26:
                        effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(), true, false, false),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 27:
                        effect = EffectUtils.addEffect(targetView, new ParticleSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 28:
                        effect = EffectUtils.addEffect(targetView, new WavesBoundScanLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 29:
                        effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(), false, false, true),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 32:
                        effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(), true, false, false),
                            mSurfaceLightDrawOrder);
                        break;
                    case 33:
                        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        effect = EffectUtils.addEffect(targetView, new IconSurfaceLightEffect(targetView.getContext()),
                                                       2);
                        setFPS(30);
                        break;
                    case 34:
                        effect = EffectUtils.addEffect(targetView, new LensSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    case 35:
                        effect = EffectUtils.addEffect(targetView, new CircleSurfaceLightEffect(targetView.getContext()),
                                                       mSurfaceLightDrawOrder);
                        break;
                    default:
                        break;
                }
                // A null effect, from an unknown type or an unsupported type 20, leaves the slot
                // empty so another type can be tried. Otherwise the effect gets debug info, the
                // shared dispatcher and the position listener.
                if (effect != null) {
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mSurfaceLightEffectRef = new WeakReference<>(effect);
                    setAnimationDispatcher(effect);
                    addPositionUpdateListener();
                }
            }
        });
        return this;
    }

    /**
     * The config reaches only a LoadingLightEffect, which is the surface light created by type 17
     * or by addLoadingLight.
     */
    public ViewEffect applyLoadingDiffusionConfig(LoadingDiffusionNode.LoadingDiffusionConfig config) {

        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof LoadingLightEffect) {
                ((LoadingLightEffect) effect).applyLoadingDiffusionConfig(config);
            }
        });
        return this;
    }

    /**
     * Starts the diffusion animation in the given direction, optionally looping; it has no effect
     * unless the surface light is the loading effect.
     */
    public ViewEffect startLoadingDiffusionAnim(boolean isForward, boolean isLoop){
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof LoadingLightEffect) {
                ((LoadingLightEffect) effect).startLoadingDiffusionAnim(isForward, isLoop);
            }
        });
        return this;
    }
    /**
     * Only an ExpandedImageFullFlowOuterGrowEffect (outer type 21) accepts the width and height;
     * other outer glows ignore them.
     */
    public ViewEffect setExpandedImageConfig(int width, int height) {
        ifOuterGrowNotNUll((effect) -> {
            if (effect instanceof ExpandedImageFullFlowOuterGrowEffect) {
                ((ExpandedImageFullFlowOuterGrowEffect) effect).setExpandedImageConfig(width, height);
            }
        });
        return this;
    }

    /**
     * Stops and detaches by the effect's draw order, then clears the slot. This also applies to
     * surface lights created by the blend-group and keyboard methods, since they share the slot.
     */
    public ViewEffect removeSurfaceLight() {
        LogUtils.d(TAG, "removeSurfaceLight id:" + mTargetId);
        ifSurfaceLightNotNUll((effect) -> ifViewNotNUll((targetView) -> {
            effect.stop();
            EffectUtils.removeEffect(targetView, effect.getDrawOrder());
        }));
        mSurfaceLightEffectRef = null;
        return this;
    }

    public ViewEffect setSurfaceLightColorMode(int colorMode) {
        ifSurfaceLightNotNUll((effect) -> effect.setColorMode(colorMode));
        return this;
    }

    /**
     * Only a GlobalSurfaceMaskLightEffect (surface type 18) accepts the full-screen flag.
     */
    public ViewEffect setGlobalBackgroundSurfaceLightExpand(boolean isFullScreen){
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof GlobalSurfaceMaskLightEffect) {
                ((GlobalSurfaceMaskLightEffect) effect).setSurfaceBoardExpand(isFullScreen);
            }
        });
        return this;
    }

    public ViewEffect showSurfaceLight() {
        ifSurfaceLightNotNUll((effect) -> effect.setVisible(true));
        return this;
    }

    public ViewEffect hideSurfaceLight() {
        ifSurfaceLightNotNUll((effect) -> effect.setVisible(false));
        return this;
    }

    public ViewEffect setSurfaceLightRadius(float radius) {
        ifSurfaceLightNotNUll((effect) -> effect.setRadius(radius));
        return this;
    }

    public ViewEffect setSurfaceLightG2Style(boolean isG2Style) {
        ifSurfaceLightNotNUll((effect) -> effect.setG2Style(isG2Style));
        return this;
    }

    public ViewEffect setSurfaceLightPadding(int left, int top, int right, int bottom) {
        ifSurfaceLightNotNUll((effect) -> effect.setPadding(left, top, right, bottom));
        return this;
    }

    /**
     * The mask overloads forward enable alone, then a position, then position and size. The
     * seven-argument form calls setMaskNodeSizeAndPosition to add corner radii.
     */
    public ViewEffect setSurfaceLightMaskEnable(boolean enable){
        ifSurfaceLightNotNUll((effect) -> effect.setMaskNodeEnable(enable));
        return this;
    }

    public ViewEffect setSurfaceLightMaskEnable(boolean enable, float rx, float ry){
        ifSurfaceLightNotNUll((effect) -> effect.setMaskNodeEnable(enable, rx, ry));
        return this;
    }

    public ViewEffect setSurfaceLightMaskEnable(boolean enable, float rx, float ry, float rw, float rh){
        ifSurfaceLightNotNUll((effect) -> effect.setMaskNodeEnable(enable, rx, ry, rw ,rh));
        return this;
    }

    public ViewEffect setSurfaceLightMaskEnable(boolean enable, float rx, float ry, float rw, float rh,
                                                float rxRadius, float ryRadius){
        ifSurfaceLightNotNUll((effect) -> effect.setMaskNodeSizeAndPosition(enable, rx, ry, rw, rh, rxRadius, ryRadius));
        return this;
    }

    /**
     * Sets the alpha that the surface light reaches when it appears; configAlphaEnterAnim goes
     * through this method.
     */
    public ViewEffect setSurfaceLightAlphaEnterTargetAlpha(float alpha){
        ifSurfaceLightNotNUll((effect) -> effect.setTargetAlpha(alpha));
        return this;
    }

    public ViewEffect setSurfaceLightAlphaExitAnimDuration(int duration){
        ifSurfaceLightNotNUll((effect) -> effect.setAlphaExitAnimDuration(duration));
        return this;
    }

    /**
     * Passes the fixed id 2000 to the same startAnimation used by playSurfaceLight(int), so the
     * two differ only in the id.
     */
    public ViewEffect playSurfaceLight() {
        ifSurfaceLightNotNUll((effect) -> effect.startAnimation(2000));
        return this;
    }

    public ViewEffect playSurfaceLight(int colorMode) {
        ifSurfaceLightNotNUll((effect) -> effect.startAnimation(colorMode));
        return this;
    }

    /**
     * Forwards the mode to playTogether on the surface light rather than startAnimation.
     */
    public ViewEffect playTogetherSurfaceLight(int colorMode){
        ifSurfaceLightNotNUll((effect) -> effect.playTogether(colorMode));
        return this;
    }

    public ViewEffect setSurfaceLightAlpha(float alpha) {
        LogUtils.d(TAG, "setSurfaceLightAlpha: " + alpha + " id:" + mTargetId);
        ifSurfaceLightNotNUll((effect) -> effect.setAlpha(alpha));
        return this;
    }

    public ViewEffect stopSurfaceLight() {
        ifSurfaceLightNotNUll((effect) -> effect.stop());
        return this;
    }

    /**
     * Accepts the icon positions only for a LensSurfaceLightEffect (surface type 34); protected,
     * so only this package and subclasses can call it.
     */
    protected ViewEffect setLensPositionSurfaceLight(List<IconInfo> iconInfos) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof LensSurfaceLightEffect) {
                ((LensSurfaceLightEffect) effect).setIconPositionList(iconInfos);
            }
        });
        return this;
    }

    protected ViewEffect setLensSurfaceLightScale(float scale) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof LensSurfaceLightEffect) {
                ((LensSurfaceLightEffect) effect).setScale(scale);
            }
        });
        return this;
    }

    /**
     * Creates one border highlight variant, using the given context for the effect. It returns
     * early when border light is disabled by debug settings or closed for the device. A requested
     * version two is lowered to one on devices that cannot run it, and DebugUtils then gets the
     * final say. The surviving version picks the class and the slot.
     */
    public ViewEffect addBorderHL(Context context) {
        if (!DebugUtils.isSupportBorderLight()) {
            LogUtils.d(TAG, "addBorderHL set debug not support so return !");
            return this;
        }
        // Read before the version checks because it both triggers the downgrade and appears in the
        // log line.
        int spaceSystemLevel = DeviceUtils.getInstance().getSpaceSystemVersion();
        if (DeviceUtils.getInstance().isCloseBorderLight()) {
            LogUtils.i(TAG, "addBorderHL not support");
            return this;
        }
        boolean forceClose = false;
        // Downgrade example: with version two requested and a device border light version of one,
        // or a space system version of 2 (below 3), the field becomes version one. forceClose is
        // set, so the BorderHighLightEffect below is told to force its inner light closed.
        if (mBorderHLVersion == BORDER_HL_VERSION_TWO) {
            if (DeviceUtils.getInstance().getBorderLightVersion() == BORDER_HL_VERSION_ONE
                    || spaceSystemLevel < 3) {
                LogUtils.i(TAG, "force set border light version to 1 !");
                mBorderHLVersion = BORDER_HL_VERSION_ONE;
                forceClose = true;
            }
        }
        // Applied after the downgrade, so a debug override can still choose either version; the
        // result stays in the field for later calls and for getBorderHlRelVersion.
        mBorderHLVersion = DebugUtils.getBorderHLVersion(mBorderHLVersion);
        LogUtils.d(TAG, "addBorderHL id:" + mTargetId + ", Version:" + mBorderHLVersion + "; systemSpaceVersion = " + spaceSystemLevel);

        if (BORDER_HL_VERSION_ONE == mBorderHLVersion) {
            // Copied into an effectively final local so the lambda can read it.
            final boolean forceCloseInnerLight = forceClose;
            ifViewNotNUll((targetView -> {
                // The support flag is checked again together with the empty slot; an existing
                // BorderHighLightEffect is kept.
                if (mBorderHighLightEffectRef == null && DebugUtils.isSupportBorderLight()) {
                    BorderHighLightEffect effect =
                            EffectUtils.addEffect(targetView, new BorderHighLightEffect(context), mBorderHighLightDrawOrder);
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mBorderHighLightEffectRef = new WeakReference<>(effect);
                    setAnimationDispatcher(effect);
                    effect.setForceCloseInnerLight(forceCloseInnerLight);
                }
            }));
        } else if (BORDER_HL_VERSION_TWO == mBorderHLVersion) {
            // Version two fills the inner-stroke slot at the same border draw order, passing false
            // as the last argument of addEffect; this variant has no force-close flag.
            ifViewNotNUll((view -> {
                if (mTrailInnerStrokeRef == null) {
                    TrailInnerStrokeEffect effect =
                            EffectUtils.addEffect(view, new TrailInnerStrokeEffect(context), mBorderHighLightDrawOrder, false);
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mTrailInnerStrokeRef = new WeakReference<>(effect);
                    setAnimationDispatcher(effect);
                }
            }));
        }
        return this;
    }

    /**
     * Uses the target view's own context; when the view is gone or system effects are unsupported,
     * nothing is created.
     */
    public ViewEffect addBorderHL() {
        ifViewNotNUll((targetView) -> addBorderHL(targetView.getContext()));

        return this;
    }

    /**
     * 边缘光使用MeshNode代替PathNode绘制
     *
     * @return 特效
     */
    public ViewEffect useBorderHLMeshNode() {
        LogUtils.d(TAG, "useBorderHLMeshNode id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> {
            effect.useMeshNodeInsteadPathNode(1);
        });
        return this;
    }

    /**
     * remove置空后不支持再次show，需重新addBorderHL后才能调用show
     *
     * @return 特效类
     */
    public ViewEffect removeBorderHL() {
        LogUtils.d(TAG, "removeBorderHL id:" + mTargetId);
        // Both variants are stopped and detached by their own draw orders, and both slots are
        // cleared, so addBorderHL can create either variant next time.
        ifBorderHighlightNotNUll((effect) -> ifViewNotNUll((view -> {
            effect.stop();
            EffectUtils.removeEffect(view, effect.getDrawOrder());
        })));
        mBorderHighLightEffectRef = null;
        ifInnerStrokeNotNUll((effect) -> ifViewNotNUll((view -> {
            effect.stop();
            EffectUtils.removeEffect(view, effect.getDrawOrder());
        })));
        mTrailInnerStrokeRef = null;
        return this;
    }

    /**
     * Visibility is set on both variants, whichever exists.
     */
    public ViewEffect showBorderHL() {
        LogUtils.d(TAG, "showBorderHL id:" + mTargetId);
        ifBorderHighlightNotNUll((e) -> e.setVisible(true));
        ifInnerStrokeNotNUll((e) -> e.setVisible(true));
        return this;
    }

    public ViewEffect hideBorderHL() {
        LogUtils.d(TAG, "hideBorderHL id:" + mTargetId);
        ifBorderHighlightNotNUll((e) -> e.setVisible(false));
        ifInnerStrokeNotNUll((e) -> e.setVisible(false));
        return this;
    }

    /**
     * Only TrailInnerStrokeEffect takes these show-animation parameters, and the method returns
     * void, so it cannot be chained.
     */
    public void setHighLightShowAnimationPara(PathInterpolator interpolator, int duration) {
        ifInnerStrokeNotNUll((e) -> {
            e.setHighLightShowAnimationPara(interpolator, duration);
        });
    }

    public void setHighLightHideAnimationPara(PathInterpolator interpolator, int duration) {
        ifInnerStrokeNotNUll((e) -> {
            e.setHighLightHideAnimationPara(interpolator, duration);
        });
    }

    /**
     * The boolean form passes the inner and gradient flags to both variants; the int form below
     * passes edge, inner and gradient configs instead.
     */
    public ViewEffect setBorderHLShapeType(int shapeType, boolean isOpenInnerLight, boolean isOpenGradientLight) {
        LogUtils.d(TAG, "setBorderHLShapeType shapeType:" + shapeType +
                " isOpenInnerLight:" + isOpenInnerLight + " isOpenGradientLight: " + isOpenGradientLight + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setShapeType(shapeType, isOpenInnerLight, isOpenGradientLight));
        ifInnerStrokeNotNUll((effect) -> effect.setShapeType(shapeType, isOpenInnerLight, isOpenGradientLight));
        return this;
    }

    public ViewEffect setBorderHLShapeType(int shapeType, int edgeConfig, int innerConfig, int gradientConfig) {
        LogUtils.d(TAG, "setBorderHLShapeType shapeType: " + shapeType + " edgeConfig:" + edgeConfig +
                " innerConfig:" + innerConfig + " gradientConfig:" + gradientConfig + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setShapeType(shapeType, edgeConfig, innerConfig, gradientConfig));
        ifInnerStrokeNotNUll((effect) -> effect.setShapeType(shapeType, edgeConfig, innerConfig, gradientConfig));
        return this;
    }

    /**
     * The two variants name the call differently: BorderHighLightEffect takes setRectRadius and
     * TrailInnerStrokeEffect takes setRadius.
     */
    public ViewEffect setBorderHLRectRadius(float radius) {
        LogUtils.d(TAG, "setBorderHLRectRadius radius:" + radius + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setRectRadius(radius));
        ifInnerStrokeNotNUll((effect) -> effect.setRadius(radius));
        return this;
    }

    public ViewEffect setBorderHLRectRadius(float radiusX, float radiusY) {
        ifBorderHighlightNotNUll((effect) -> effect.setRectRadius(radiusX, radiusY));
        ifInnerStrokeNotNUll((effect) -> effect.setRectRadius(radiusX, radiusY));
        return this;
    }

    /**
     * Style flag for both variants, matching setSurfaceLightG2Style and the other per-group style
     * setters.
     */
    public ViewEffect setBorderHLG2Style(boolean isG2Style) {
        LogUtils.d(TAG, "setBorderHLG2Style isG2Style:" + isG2Style + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setG2Style(isG2Style));
        ifInnerStrokeNotNUll((effect) -> effect.setG2Style(isG2Style));
        return this;
    }

    /**
     * Starts both variants without an id; the overload below passes an animation id to both.
     */
    public ViewEffect playBorderHL() {
        LogUtils.d(TAG, "playBorderHL id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.play());
        ifInnerStrokeNotNUll((effect) -> effect.play());
        return this;
    }

    public ViewEffect playBorderHL(int colorMode) {
        LogUtils.d(TAG, "playBorderHL animationId:" + colorMode + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.play(colorMode));
        ifInnerStrokeNotNUll((effect) -> effect.play(colorMode));
        return this;
    }

    public ViewEffect stopBorderHL() {
        LogUtils.d(TAG, "stopBorderHL id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.stop());
        ifInnerStrokeNotNUll((effect) -> effect.stop());
        return this;
    }

    public ViewEffect setBorderHLPadding(int left, int top, int right, int bottom) {
        LogUtils.d(TAG, "setBorderHLPadding id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setPadding(left, top, right, bottom));
        ifInnerStrokeNotNUll((effect) -> effect.setPadding(left, top, right, bottom));
        return this;
    }

    @Deprecated
    public ViewEffect setBorderHLGradientColor(int startColor, int endColor) {
        LogUtils.d(TAG, "setBorderHLGradientColor id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setEdgeGradientColor(startColor, endColor));
        return this;
    }

    public ViewEffect setBorderHLGradientColor(int startColor, int middleColor, int endColor) {
        LogUtils.d(TAG, "setBorderHLGradientColor2 id:" + mTargetId);
        ifBorderHighlightNotNUll(
                (effect) -> effect.setEdgeGradientColor(startColor, middleColor, endColor));
        return this;
    }

    /**
     * BorderHighLightEffect picks its gradient colors from the flag, while TrailInnerStrokeEffect
     * receives the same flag as night mode.
     */
    public ViewEffect setBorderHLGradientColor(boolean isNightMode) {
        LogUtils.d(TAG, "setBorderHLGradientColor3 id:" + mTargetId + " isNightMode: " + isNightMode);
        ifBorderHighlightNotNUll((effect) -> effect.setEdgeGradientColor(isNightMode));
        ifInnerStrokeNotNUll((effect) -> effect.setNightMode(isNightMode));
        return this;
    }

    public ViewEffect setBorderHLEdgeGradientPos(float[] pos) {
        ifBorderHighlightNotNUll((effect) -> effect.setEdgeGradientPos(pos));
        return this;
    }

    /**
     * The inner stroke receives the same value through setDistance.
     */
    public ViewEffect setBorderHLMaxDistance(float maxHighLightDistance) {
        ifBorderHighlightNotNUll((effect) -> effect.setMaxDistance(maxHighLightDistance));
        ifInnerStrokeNotNUll((effect) -> effect.setDistance(maxHighLightDistance));
        return this;
    }

    @Deprecated
    public ViewEffect setBorderHLMaxArcAngle(float maxArcAngle) {
        ifBorderHighlightNotNUll((effect) -> effect.setMaxArcAngle(maxArcAngle));
        return this;
    }

    /**
     * The inner stroke receives the width at index 0, whereas setBorderHLInnerWidth uses index 1;
     * these are the same indices that setBorderHLWidth(width, id) takes directly.
     */
    public ViewEffect setBorderHLStrokeWidth(float strokeWidth) {
        LogUtils.d(TAG, "setBorderHLStrokeWidth strokeWidth:" + strokeWidth + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setStrokeWidth(strokeWidth));
        ifInnerStrokeNotNUll((effect) -> effect.setShaderWidth(strokeWidth, 0));
        return this;
    }

    /**
     * For the inner stroke the alpha goes to index 1, the same index used for the inner color and
     * inner width.
     */
    public ViewEffect setBorderHLInnerAlpha(int alpha) {
        LogUtils.d(TAG, "setBorderHLInnerAlpha id:" + mTargetId + ", alpha:" + alpha);
        ifBorderHighlightNotNUll((effect) -> effect.setInnerAlpha(alpha));
        ifInnerStrokeNotNUll((effect) -> effect.setAlpha(alpha, 1));
        return this;
    }

    public ViewEffect setBorderHLInnerTargetAlpha(int targetAlpha) {
        ifBorderHighlightNotNUll((effect) -> effect.setInnerTargetAlpha(targetAlpha));
        return this;
    }

    /**
     * Reaches only TrailInnerStrokeEffect; targetType selects the index as in setBorderHLAlpha.
     */
    public ViewEffect setBorderHLTargetAlpha(int alpha, int targetType) {
        ifInnerStrokeNotNUll((effect) -> effect.setTargetAlpha(alpha, targetType));
        return this;
    }

    /**
     * The color is logged in hex. BorderHighLightEffect stores it as its inner color, and
     * TrailInnerStrokeEffect stores it at index 1.
     */
    public ViewEffect setBorderHLInnerColor(int color) {
        LogUtils.d(TAG, "setBorderHLInnerColor: color = " + Integer.toHexString(color) + "; id = " + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setInnerColor(color));
        ifInnerStrokeNotNUll((effect) -> effect.setColor(color, 1));
        return this;
    }

    /**
     * The mask filter and the blur radius below reach only BorderHighLightEffect; the inner stroke
     * has no blur setting here.
     */
    public ViewEffect setBorderHLInnerBlurMaskFilter(MaskFilter filter) {
        LogUtils.d(TAG, "setBorderHLInnerBlurMaskFilter id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setInnerBlurMaskFilter(filter));
        return this;
    }

    public ViewEffect setBorderHLInnerBlurMaskRadius(float radius) {
        ifBorderHighlightNotNUll((effect) -> effect.setInnerBlurMaskRadius(radius));
        return this;
    }

    /**
     * Colors and positions are passed as given, so their lengths are expected to match; both
     * setters reach only BorderHighLightEffect.
     */
    public ViewEffect setBorderHLGradientLightColorArray(int[] colors, float[] pos) {
        ifBorderHighlightNotNUll((effect) -> effect.setGradientLightColorArray(colors, pos));
        return this;
    }

    public ViewEffect setBorderHLColorPosArray(int[] colors, float[] pos) {
        ifBorderHighlightNotNUll((effect) -> effect.setEdgeGradientColorPosArr(colors, pos));
        return this;
    }

    /**
     * BorderHighLightEffect rotates through setRotateV2, and the inner stroke through
     * setRotateAngle with the same angle.
     */
    public ViewEffect setBorderHLRotate(float angle) {
        ifBorderHighlightNotNUll((effect) -> effect.setRotateV2(angle));
        ifInnerStrokeNotNUll((effect) -> effect.setRotateAngle(angle));
        return this;
    }

    /**
     * BorderHighLightEffect redraws through invalidateEffect and TrailInnerStrokeEffect through
     * invalidate; both run when both exist.
     */
    public ViewEffect invalidateBorderHL() {
        LogUtils.d(TAG, "invalidateBorderHL id:" + mTargetId);
        ifBorderHighlightNotNUll((BorderHighLightEffect::invalidateEffect));
        ifInnerStrokeNotNUll((effect) -> effect.invalidate());
        return this;
    }

    /**
     * Only BorderHighLightEffect uses the size; the inner stroke is invalidated without it.
     */
    public ViewEffect invalidateBorderHL(int width, int height) {
        LogUtils.d(TAG, "invalidateBorderHL2 id:" + mTargetId + " width: " + width + " height:" + height);
        ifBorderHighlightNotNUll((effect) -> effect.invalidateEffect(width, height));
        ifInnerStrokeNotNUll(TrailInnerStrokeEffect::invalidate);
        return this;
    }

    /**
     * Both variants receive the size and the center point; the log labels the center values as
     * translations.
     */
    public ViewEffect invalidateBorderHL(int width, int height, float centerX, float centerY){
        LogUtils.d(TAG, "invalidateBorderHL3 id:" + mTargetId + " width: " + width + " height:" + height
                + " translationX:" + centerX + " translationY:" + centerY);
        ifBorderHighlightNotNUll((effect) -> effect.invalidateEffect(width, height, centerX, centerY));
        ifInnerStrokeNotNUll((effect) -> effect.invalidate(width, height, centerX, centerY));
        return this;
    }

    /**
     * The two variants name the size call differently: sizeChange on BorderHighLightEffect and
     * sizeChanged on TrailInnerStrokeEffect.
     */
    public ViewEffect setBorderHLSize(int width, int height) {
        LogUtils.d(TAG, "setBorderHLSize id:" + mTargetId + " width: " + width + " height:" + height);
        ifBorderHighlightNotNUll((effect) -> effect.sizeChange(width, height));
        ifInnerStrokeNotNUll((effect) -> effect.sizeChanged(width, height));
        return this;
    }

    /**
     * Same as the five-argument overload with its last flag set to true.
     */
    public ViewEffect setBorderHLSize(int width, int height, float rectCenterX, float rectCenterY) {
        LogUtils.d(TAG, "setBorderHLSize2 id:" + mTargetId + " width: " + width + " height:" + height
                + " translationX:" + rectCenterX + " translationY:" + rectCenterY);
        ifBorderHighlightNotNUll((effect) -> effect.sizeChange(width, height, rectCenterX, rectCenterY, true));
        ifInnerStrokeNotNUll((effect) -> effect.sizeChanged(width, height, rectCenterX, rectCenterY));
        return this;
    }

    /**
     * The final flag reaches only BorderHighLightEffect; the inner stroke receives size and center
     * as in the other overloads.
     */
    public ViewEffect setBorderHLSize(int width, int height, float rectCenterX, float rectCenterY, boolean size) {
        LogUtils.d(TAG, "setBorderHLSize2 id:" + mTargetId + " width: " + width + " height:" + height
                + " translationX:" + rectCenterX + " translationY:" + rectCenterY);
        ifBorderHighlightNotNUll((effect) -> effect.sizeChange(width, height, rectCenterX, rectCenterY, size));
        ifInnerStrokeNotNUll((effect) -> effect.sizeChanged(width, height, rectCenterX, rectCenterY));
        return this;
    }

    @Deprecated
    public ViewEffect setBorderHLAmbientRadius(float ambientRadius) {
        ifBorderHighlightNotNUll((effect) -> effect.setAmbientRadius(ambientRadius));
        return this;
    }

    /**
     * 边缘光hdr总开关
     *
     * @param hdrRatio float
     * @return viewEffect
     */
    public ViewEffect enableBorderHDR(float hdrRatio) {
        // Both variants receive the same HDR ratio; disEnableBorderHDR turns it off for both.
        LogUtils.d(TAG, "enableBorderHDR ratio:" + hdrRatio + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.enableHdr(hdrRatio));
        ifInnerStrokeNotNUll((effect) -> effect.enableHdr(hdrRatio));
        return this;
    }

    /**
     * Same as showBorderHLInnerAnim(true); both forms reach only BorderHighLightEffect.
     */
    public ViewEffect showBorderHLInnerAnim() {
        LogUtils.d(TAG, "showBorderHLInnerAnim id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.showInnerAnim(true));
        return this;
    }

    public ViewEffect showBorderHLInnerAnim(boolean isDelay) {
        LogUtils.d(TAG, "showBorderHLInnerAnim isShowInner:" + isDelay + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.showInnerAnim(isDelay));
        return this;
    }

    /**
     * Reaches only BorderHighLightEffect, the counterpart of the two showBorderHLInnerAnim forms.
     */
    public ViewEffect dismissBorderHLInnerAnim() {
        LogUtils.d(TAG, "dismissBorderHLInnerAnim id:" + mTargetId);
        ifBorderHighlightNotNUll(BorderHighLightEffect::dismissInnerAnim);
        return this;
    }

    public ViewEffect disEnableBorderHDR() {
        LogUtils.d(TAG, "disEnableBorderHDR id:" + mTargetId);
        ifBorderHighlightNotNUll(BorderHighLightEffect::disEnableHdr);
        ifInnerStrokeNotNUll(TrailInnerStrokeEffect::disableHdr);
        return this;
    }

    /**
     * @param isOpen 开启或关闭裁剪
     * @return 特效类
     */
    public ViewEffect setBorderHLOpenClipPath(boolean isOpen) {
        // Path clipping exists only on BorderHighLightEffect; the blend-group builders turn it off
        // with this method right after registering the effect.
        LogUtils.d(TAG, "setBorderHLOpenClipPath id:" + mTargetId + "; isOpen = " + isOpen);
        ifBorderHighlightNotNUll((effect) -> effect.setOpenClipPath(isOpen));
        return this;
    }

    /**
     * 边缘光，支持任意图形。
     *
     * @param path 图形路径
     * @return 特效类
     */
    public ViewEffect setBorderHLAnyShapePath(Path path) {
        LogUtils.d(TAG, "setBorderHLAnyShapePath id:" + mTargetId);
        // BorderHighLightEffect takes the path through setPath and TrailInnerStrokeEffect through
        // setOutline.
        ifBorderHighlightNotNUll((effect) -> effect.setPath(path));
        ifInnerStrokeNotNUll((effect) -> effect.setOutline(path));
        return this;
    }

    /**
     * 边缘光，更新任意图形路径，不主动重绘。
     *
     * @param path 图形路径
     * @return 特效类
     */
    public ViewEffect updateBorderHLAnyShapePath(Path path) {
        LogUtils.d(TAG, "updateBorderHLAnyShapePath id:" + mTargetId);
        // Delegates with isUseMeshNode false, so the inner stroke gets the outline with caching
        // off but is not invalidated.
        return updateBorderHLAnyShapePath(path, false);
    }

    /**
     * TrailInnerStrokeEffect gets the new outline with outline caching turned off, and it is
     * redrawn at once only when isUseMeshNode is true. BorderHighLightEffect receives the same
     * flag.
     */
    public ViewEffect updateBorderHLAnyShapePath(Path path, boolean isUseMeshNode) {
        LogUtils.d(TAG, "updateBorderHLAnyShapePath isReDraw:" + isUseMeshNode + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.updateAnyShapePath(path, isUseMeshNode));
        ifInnerStrokeNotNUll((effect) -> {
            effect.setOutline(path);
            effect.setOutlineUseCaching(false);
            if (isUseMeshNode) {
                effect.invalidate();
            }
        });
        return this;
    }

    /**
     * Like the two-argument form, but the caller decides whether the inner stroke caches its
     * outline instead of caching being forced off.
     */
    public ViewEffect updateBorderHLAnyShapePath(Path path, boolean isUseMeshNode, boolean isUseCached){
        LogUtils.d(TAG, "updateBorderHLAnyShapePath isReDraw:" + isUseMeshNode + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.updateAnyShapePath(path, isUseMeshNode));
        ifInnerStrokeNotNUll((effect) -> {
            effect.setOutline(path);
            effect.setOutlineUseCaching(isUseCached);
            if (isUseMeshNode) {
                effect.invalidate();
            }
        });
        return this;
    }

    /**
     * For the inner stroke the radius is set before the outline rectangle; the invalidate rule is
     * the same as for the path overloads.
     */
    public ViewEffect updateBorderHLAnyShapeRectPath(RectF rect, float radius, boolean isUseMeshNode) {
        LogUtils.d(TAG, "updateBorderHLAnyShapeRectPath isReDraw:" + isUseMeshNode + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.updateAnyShapeRoundRect(rect, radius, isUseMeshNode));
        ifInnerStrokeNotNUll((effect) -> {
            effect.setRadius(radius);
            effect.setOutline(rect);
            if (isUseMeshNode) {
                effect.invalidate();
            }
        });
        return this;
    }

    /**
     * @param innerWidth 内发光厚度
     * @return 特效类
     */
    public ViewEffect setBorderHLInnerWidth(float innerWidth) {
        // Inner width goes to BorderHighLightEffect as its inner stroke width and to
        // TrailInnerStrokeEffect at index 1.
        LogUtils.d(TAG, "setBorderHLInnerWidth width:" + innerWidth + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setInnerStrokeWidth(innerWidth));
        ifInnerStrokeNotNUll((effect) -> effect.setShaderWidth(innerWidth, 1));
        return this;
    }

    /**
     * @param enable 是否开启印刷
     * @param type   位置类型
     * @return 自身
     */
    public ViewEffect enableBorderLightVibrancy(boolean enable, int type) {
        // Defaults to style 0 and view group id -1 through the three-argument overload.
        enableBorderLightVibrancy(enable, type, 0);
        return this;
    }

    /**
     * Adds view group id -1 and delegates to the four-argument form.
     */
    public ViewEffect enableBorderLightVibrancy(boolean enable, int type, int style) {
        enableBorderLightVibrancy(enable, type, style, -1);
        return this;
    }

    /**
     * @param enable      是否开启印刷
     * @param type        位置类型
     * @param style       印刷风格
     * @param viewGroupId 印刷视图组id
     */
    public ViewEffect enableBorderLightVibrancy(boolean enable, int type, int style, int viewGroupId) {
        // At space system level 0, only the view group id reaches the inner stroke and the
        // vibrancy settings are skipped with a warning.
        if (DeviceUtils.getInstance().getSpaceSystemLevel() == 0) {
            ifViewNotNUll((view) -> {
                ifInnerStrokeNotNUll((effect) -> effect.setVibrancyViewGroupId(viewGroupId));
            });
            LogUtils.w(TAG, "enableBorderLightVibrancy not surpport vibrancy");
            return this;
        }
        ifViewNotNUll((view) -> {
            // BorderHighLightEffect receives the raw enable, type and style together with the
            // view.
            ifBorderHighlightNotNUll(
                    (effect) -> effect.setVibrancy(view, enable, type, style));
        });
        ifViewNotNUll((view) -> {
            ifInnerStrokeNotNUll((effect) -> {
                // Maps the arguments to the inner stroke's vibrancy type: disabled gives 0,
                // enabled with style 0 gives 1, and enabled with any other style gives 2. For
                // example, enable true with style 3 gives 2.
                int vibrancyType = enable ? ((style == 0) ? 1 : 2) : 0;
                effect.setVibrancyType(view, type, vibrancyType, viewGroupId);
            });
        });
        return this;
    }

    /**
     * @param isNightMode 是否夜间模式
     * @return 特效类
     */
    public ViewEffect setBorderHLNightMode(boolean isNightMode) {
        // Both variants take the flag through setNightMode; setBorderHLGradientColor(boolean)
        // sends the inner stroke the same call.
        LogUtils.d(TAG, "setBorderHLNightMode isNightMode:" + isNightMode + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setNightMode(isNightMode));
        ifInnerStrokeNotNUll((effect) -> effect.setNightMode(isNightMode));
        return this;
    }

    /**
     * BorderHighLightEffect rotates its edge gradient by the percentage, while the inner stroke
     * receives the same value as a rotate angle.
     */
    public ViewEffect setBorderHLRotateEdgeGradient(float percent) {
        ifBorderHighlightNotNUll((effect) -> effect.rotateEdgeGradient(percent));
        ifInnerStrokeNotNUll((effect) -> effect.setRotateAngle(percent));
        return this;
    }

    /**
     * Passed to BorderHighLightEffect as setSystemSizeChange and to the inner stroke as
     * isEnableSizeChange.
     */
    public ViewEffect setBorderHLSystemSizeChange(boolean isSystemChange) {
        LogUtils.d(TAG, "setBorderHLSystemSizeChange isEnableSizeChange:" + isSystemChange + " id:" + mTargetId);
        ifBorderHighlightNotNUll((effect) -> effect.setSystemSizeChange(isSystemChange));
        ifInnerStrokeNotNUll((effect) -> effect.isEnableSizeChange(isSystemChange));
        return this;
    }

    /**
     * 设置位置及透明度
     *
     * @param start 起始位置
     * @param end   结束位置
     * @param alpha 透明度
     * @return 特效类
     */
    public ViewEffect updateBorderHL(PointF start, PointF end, int alpha) {
        // BorderHighLightEffect draws the gradient between the two points with alpha and a default
        // array of four colors, each 110. The inner stroke receives points and alpha but no
        // colors.
        ifViewNotNUll((view) -> {
            ifBorderHighlightNotNUll(
                    (effect) -> effect.drawEdgeGradientHighLight(view, start, end, alpha, new int[]{110, 110, 110, 110}));
        });
        ifViewNotNUll((view) -> {
            ifInnerStrokeNotNUll((effect) -> effect.drawEdgeGradientHighLight(view, start, end, alpha));
        });
        return this;
    }

    /**
     * 停止节点绘制
     */
    public void pauseBorderHLDraw() {
        // Reads the inner-stroke slot directly instead of through ifInnerStrokeNotNUll, so the
        // device-support check is not applied; the effect only has to be alive. resumeBorderHLDraw
        // below does the same.
        TrailInnerStrokeEffect effect = mTrailInnerStrokeRef != null ? mTrailInnerStrokeRef.get() : null;
        if (effect != null) {
            effect.pauseBorderHlDraw();
        }
    }

    /**
     * 恢复节点绘制
     */
    public void resumeBorderHLDraw() {
        TrailInnerStrokeEffect effect = mTrailInnerStrokeRef != null ? mTrailInnerStrokeRef.get() : null;
        if (effect != null) {
            effect.resumeBorderHlDraw();
        }
    }

    /**
     * 设置位置，透明度及颜色
     *
     * @param start  起始位置
     * @param end    结束位置
     * @param alpha  透明度
     * @param colors 颜色
     * @return 特效类
     */
    public ViewEffect updateBorderHL(PointF start, PointF end, int alpha, int[] colors) {
        // Same as the three-argument overload, except that BorderHighLightEffect draws with the
        // caller's colors.
        ifViewNotNUll((view) -> {
            ifBorderHighlightNotNUll(
                    (effect) -> effect.drawEdgeGradientHighLight(view, start, end, alpha, colors));
        });
        ifViewNotNUll((view) -> {
            ifInnerStrokeNotNUll((effect) -> effect.drawEdgeGradientHighLight(view, start, end, alpha));
        });
        return this;
    }

    /**
     * 设置位置
     *
     * @param start  起始位置
     * @param end    结束位置
     * @return 特效类
     */
    public ViewEffect updateBorderHL(PointF start, PointF end) {
        // BorderHighLightEffect uses its two-point overload, while the inner stroke is drawn with
        // alpha 0.
        ifViewNotNUll((view) -> {
            ifBorderHighlightNotNUll(
                    (effect) -> effect.drawEdgeGradientHighLight(view, start, end));
        });
        ifViewNotNUll((view) -> {
            ifInnerStrokeNotNUll((effect) -> effect.drawEdgeGradientHighLight(view, start, end, 0));
        });
        return this;
    }

    /**
     * Forwarded to both variants, but each forward runs inside ifViewNotNUll, so nothing happens
     * once the target view is gone.
     */
    public ViewEffect setHardwareAccelerated(boolean accelerated) {
        ifViewNotNUll((view) -> {
            ifBorderHighlightNotNUll((effect) -> effect.setHardwareAccelerated(accelerated));
        });

        ifViewNotNUll((view) -> {
            ifInnerStrokeNotNUll((effect) -> effect.setHardwareAccelerated(accelerated));
        });

        return this;
    }

    /**
     * Only stores the request; it affects the next addBorderHL call, and addBorderHL may lower or
     * replace it.
     */
    public ViewEffect setBorderHlVersion(int version) {
        LogUtils.d(TAG, "setBorderHlVersion:" + version + " id:" + mTargetId);
        mBorderHLVersion = version;
        return this;
    }

    /**
     * Returns the version actually in force after addBorderHL has applied the downgrade and the
     * debug override; before that call it is the requested value.
     */
    public int getBorderHlRelVersion() {
        return mBorderHLVersion;
    }

    /**
     * 设置圆角
     *
     * @return 自身
     */
    public ViewEffect setRoundedCorners(boolean topLeft, boolean topRight
            , boolean bottomRight, boolean bottomLeft) {
        // Per-corner rounding exists only on TrailInnerStrokeEffect; BorderHighLightEffect is not
        // called.
        ifInnerStrokeNotNUll(effect -> effect.setRoundedCorners(topLeft, topRight
                , bottomRight, bottomLeft));
        return this;
    }

    /**
     * 设置描边的宽度
     *
     * @param width 描边大小
     * @param id    描边类型
     * @return 自身
     */
    public ViewEffect setBorderHLWidth(float width, int id) {
        // Index-based width for the inner stroke only: 0 is the index setBorderHLStrokeWidth uses
        // and 1 the index setBorderHLInnerWidth uses.
        ifInnerStrokeNotNUll(effect -> effect.setShaderWidth(width, id));
        return this;
    }

    /**
     * 设置描边颜色
     *
     * @param color 颜色
     * @param id    描边类型
     * @return 自身
     */
    public ViewEffect setBorderHLGradientColorV2(int color, int id) {
        // Index-based color for the inner stroke only; setBorderHLInnerColor uses index 1 of the
        // same call.
        LogUtils.d(TAG, "setBorderHLGradientColorV2: color = " + Integer.toHexString(color) + "; type = " + id + "; id = " + mTargetId);
        ifInnerStrokeNotNUll((e) -> {
            e.setColor(color, id);
        });
        return this;
    }

    /**
     * 设置描边透明度
     *
     * @param alpha 透明度
     * @param id    描边类型
     * @return 自身
     */
    public ViewEffect setBorderHLAlpha(int alpha, int id) {
        // Index-based alpha for the inner stroke only; setBorderHLInnerAlpha uses index 1 of the
        // same call.
        LogUtils.d(TAG, "setBorderHLAlpha alpha:" + alpha + ", type = " + id + ", id = " + mTargetId);
        ifInnerStrokeNotNUll((e) -> {
            e.setAlpha(alpha, id);
        });

        return this;
    }

    public ViewEffect setEnableRotateEdgeBySensor(boolean enable) {
        // Sensor rotation is passed with isVertical false; the overload below lets the caller
        // choose. Both need a live view, which is handed to the effect.
        ifViewNotNUll((view) ->
                ifInnerStrokeNotNUll((effect -> effect.supportSensor(view, enable, false)))
        );
        return this;
    }

    public ViewEffect setEnableRotateEdgeBySensor(boolean enable, boolean isVertical) {
        ifViewNotNUll((view) ->
                ifInnerStrokeNotNUll((effect -> effect.supportSensor(view, enable, isVertical)))
        );
        return this;
    }

    public ViewEffect releaseBorderHLDynamic() {
        // Reaches only the inner stroke, and only while the view is alive, since the call is
        // nested inside ifViewNotNUll.
        ifViewNotNUll((view) ->
                ifInnerStrokeNotNUll(TrailInnerStrokeEffect::releaseHighlightDynamicEffect)
        );
        return this;
    }

    public ViewEffect addAmbientLight() {
        // Defaults isAnimPlay to false.
        return addAmbientLight(false);
    }

    /**
     * Creates the ambient effect only when AmbientLightUtils accepts the view's context and the
     * slot is empty, passing isAnimPlay as the last argument of addEffect. The effect is not given
     * the shared dispatcher, so setFPS does not reach it.
     */
    public ViewEffect addAmbientLight(boolean isAnimPlay) {
        LogUtils.d(TAG, "addAmbientLight id:" + mTargetId);
        ifViewNotNUll((targetView) -> {
            if (mAmbientEffectRef == null) {
                if (AmbientLightUtils.isSupportAmbientLight(targetView.getContext())) {
                    AmbientLightEffect effect = EffectUtils.addEffect(targetView, new AmbientLightEffect(targetView.getContext()),
                            mAmbientLightDrawOrder, isAnimPlay);
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mAmbientEffectRef = new WeakReference<>(effect);
                } else {
                    LogUtils.d(TAG, "addAmbientLight: 当前环境不支持环境光 id:" + mTargetId);
                }
            }
        });
        return this;
    }

    /**
     * 添加圆形的环境光
     * @param nodeId 特效节点的唯一标识
     * @return 特效
     */
    public ViewEffect addCircleAmbientEffect(int nodeId, float x, float y, float radius) {
        // Ambient shapes are addressed by nodeId inside the one ambient effect. When the effect is
        // missing or unsupported, ifAmbientLightEffectNotNUll logs and the shape is not added.
        ifAmbientLightEffectNotNUll(effect -> effect.addCircleAmbientEffect(nodeId, x, y, radius));
        return this;
    }

    /**
     * 添加椭圆形环境光
     * @param nodeId   特效节点的唯一标识
     * @return 特效
     */
    public ViewEffect addOvalAmbientEffect(int nodeId, float x, float y,
                                                  float ovalWidth, float ovalHeight, float transY) {
        ifAmbientLightEffectNotNUll(effect -> effect.addOvalAmbientEffect(
            nodeId, x, y, ovalWidth, ovalHeight, transY));
        return this;
    }

    /**
     * 添加圆角矩形的环境光
     * @param nodeId       特效节点的唯一标识
     * @return 特效
     */
    public ViewEffect addRoundRectAmbientEffect(int nodeId, float x, float y, float width,
                                                float height, float cornerRadiusX, float cornerRadiusY,
                                                float transY, float alpha) {
        ifAmbientLightEffectNotNUll(effect -> effect.addRoundRectAmbientEffect(
                nodeId, x, y, width, height, cornerRadiusX, cornerRadiusY, transY, alpha));
        return this;
    }

    /**
     * 添加圆角方块的环境光
     * @param nodeId       特效节点的唯一标识
     * @return 特效
     */
    public ViewEffect addRoundSquareAmbientEffect(int nodeId, float x, float y, float size, float cornerRadius) {
        ifAmbientLightEffectNotNUll(effect -> effect.addRoundSquareAmbientEffect(
                nodeId, x, y, size, cornerRadius));
        return this;
    }

    /**
     * 更新环境光特效尺寸和位置
     *
     * @param nodeId    特效节点的唯一标识
     * @return 特效类
     */
    public ViewEffect updateAmbientLightSizeAndPosition(int nodeId, float x, float y,
                                                        float width, float height) {
        // Updates an existing node by id; the overload below adds a y offset.
        ifAmbientLightEffectNotNUll(effect -> effect.updateAmbientLightSizeAndPosition(nodeId, x, y, width, height));
        return this;
    }

    /**
     * 更新环境光特效尺寸, 位置和y方向偏移量
     * @param nodeId    特效节点的唯一标识
     * @return 特效类
     */
    public ViewEffect updateAmbientLightSizeAndPosition(int nodeId, float x, float y,
                                                        float width, float height,
                                                        float transY) {
        ifAmbientLightEffectNotNUll(effect -> effect.updateAmbientLightSizeAndPosition(
                nodeId, x, y, width, height, transY));
        return this;
    }

    /**
     * 更新圆角半径
     * @param nodeId    特效节点的唯一标识
     * @return 特效类
     */
    public ViewEffect updateAmbientLightRadius(int nodeId, float rx, float ry) {
        ifAmbientLightEffectNotNUll(effect -> effect.updateAmbientLightRadius(nodeId, rx, ry));
        return this;
    }

    public ViewEffect setAmbientLightG2Style(int nodeId, boolean isG2Style) {
        ifAmbientLightEffectNotNUll(effect -> effect.setG2Style(nodeId, isG2Style));
        return this;
    }


    /**
     * Sets up vibrancy on the view before the ambient effect is shown, at the material position
     * derived from the ambient draw order. A non-zero single offset takes precedence; otherwise
     * the four side offsets are used when any is non-zero. For example, after
     * setAmbientLightOffset(id, 20) the single value 20 is used and the sides are ignored.
     */
    public ViewEffect showAmbientEffect(int colorMode) {
        ifAmbientLightEffectNotNUll(effect -> {
            ifViewNotNUll((targetView) -> {
                if (effect.getSupportVibrancy()) {
                    VibrancyUtils.setVibrancyEffect(targetView, effect.getBlurContentType(),
                                                    VibrancyUtils.getMaterialPositionByOrder(mAmbientLightDrawOrder),
                                                    1,
                                                    effect.getMaterialCustomizedType());
                    if (effect.getOffset() != 0) {
                        VibrancyUtils.setVibrancyOffset(targetView, effect.getOffset(),
                                                        VibrancyUtils.getMaterialPositionByOrder(mAmbientLightDrawOrder));
                    } else if (effect.getOffsetLeft() != 0 || effect.getOffsetTop() != 0
                            || effect.getOffsetRight() != 0 || effect.getOffsetBottom() != 0) {
                        VibrancyUtils.setVibrancyOffset(targetView, effect.getOffsetLeft(),
                                                        effect.getOffsetTop(), effect.getOffsetRight(), effect.getOffsetBottom(),
                                                        VibrancyUtils.getMaterialPositionByOrder(mAmbientLightDrawOrder));
                    }
                }
            });
            effect.showAmbientEffect(colorMode);
        });
        return this;
    }

    public ViewEffect hideAmbientLightEffect(int colorMode) {
        // Vibrancy is cleared only in the hide animation's completion callback, so it stays on the
        // view until the ambient light has faded.
        ifAmbientLightEffectNotNUll(effect -> effect.hideAmbientLightEffect(colorMode, () -> {
            if (effect.getSupportVibrancy()) {
                ifViewNotNUll((targetView) ->
                                      VibrancyUtils.clearVibrancyEffect(targetView,
                                                                        VibrancyUtils.getMaterialPositionByOrder(mAmbientLightDrawOrder),
                                                                        1));
            }
        }));
        return this;
    }

    public ViewEffect hideAmbientLightEffect(int colorMode, AmbientEffectNode.AnimationListener listener) {
        // The caller's listener runs first, then vibrancy is cleared; a null listener is skipped.
        ifAmbientLightEffectNotNUll(effect -> effect.hideAmbientLightEffect(colorMode, () -> {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            if (effect.getSupportVibrancy()) {
                ifViewNotNUll((targetView) ->
                                      VibrancyUtils.clearVibrancyEffect(targetView,
                                                                        VibrancyUtils.getMaterialPositionByOrder(mAmbientLightDrawOrder),
                                                                        1));
            }
        }));
        return this;
    }

    /**
     * Changes nothing when AmbientLightUtils reports no vibrancy support. showAmbientEffect and
     * hideAmbientLightEffect decide through getSupportVibrancy whether to touch the view.
     */
    public ViewEffect enableAmbientLightVibrancy(boolean enable, int materialCustomizedType) {
        if (AmbientLightUtils.isSupportVibrancy()) {
            ifAmbientLightEffectNotNUll(effect -> effect.setVibrancy(enable, materialCustomizedType));
        }
        return this;
    }

    /**
     * After setVibrancy, imageFlag is passed on through setMaterialCustomizedType, whose value
     * showAmbientEffect reads again.
     */
    public ViewEffect enableAmbientLightVibrancy(boolean enable, int materialCustomizedType, int imageFlag) {
        if (AmbientLightUtils.isSupportVibrancy()) {
            ifAmbientLightEffectNotNUll(effect -> {
                effect.setVibrancy(enable, materialCustomizedType);
                effect.setMaterialCustomizedType(imageFlag);
            });
        }
        return this;
    }

    /**
     * Stores the single offset and also derives the four sides from it. For example, offset 20
     * gives left -20, top -20, right 20 and bottom 20. Both are set on the ambient effect as a
     * whole.
     */
    public ViewEffect setAmbientLightOffset(int nodeId, int offset) {
        ifAmbientLightEffectNotNUll(effect -> effect.setOffset(offset));
        setAmbientLightOffset(nodeId, -offset, -offset, offset, offset);
        return this;
    }

    /**
     * Sets only the four sides. A non-zero single offset stored earlier still takes precedence in
     * showAmbientEffect.
     */
    public ViewEffect setAmbientLightOffset(int nodeId, int left, int top, int right, int bottom) {
        ifAmbientLightEffectNotNUll(effect -> {
            effect.setOffsetLeft(left);
            effect.setOffsetTop(top);
            effect.setOffsetRight(right);
            effect.setOffsetBottom(bottom);
        });

        return this;
    }

    /**
     * Duration is keyed by colorMode, the same key that showAmbientEffect and
     * hideAmbientLightEffect use.
     */
    public ViewEffect setAmbientLightEffectAnimationDuration(int colorMode, int duration) {
        ifAmbientLightEffectNotNUll(effect -> effect.setAnimationDuration(colorMode, duration));
        return this;
    }


    public ViewEffect setAmbientLightAnimationStartRadius(int nodeId, float startRadius) {
        ifAmbientLightEffectNotNUll(effect -> effect.setAnimationStartRadius(nodeId, startRadius));
        return this;
    }

    /**
     * 设置roundRect环境光是否支持扩散效果
     *
     * @param nodeId          特效节点的唯一标识
     * @param supportDiffusion 是否支持扩散效果
     * @return ViewEffect
     */
    public ViewEffect setRoundRectAmbientDiffusion(int nodeId, boolean supportDiffusion) {
        ifAmbientLightEffectNotNUll(effect -> effect.setRoundRectAmbientDiffusion(nodeId, supportDiffusion));
        return this;
    }
    /**
     * 设置环境光的渐变颜色
     * @param nodeId    特效节点的唯一标识
     */
    public ViewEffect setAmbientLightEffectColors(int nodeId, int[] colors, float[] positions, float[] alphas) {
        ifAmbientLightEffectNotNUll(effect -> effect.setColors(nodeId, colors, positions, alphas));
        return this;
    }

    /**
     * 设置模糊半径
     *
     * @param nodeId     特效节点的唯一标识
     * @param blurRadius 模糊半径
     * @return 特效类
     */
    public ViewEffect setAmbientLightEffectBlurRadius(int nodeId, float blurRadius) {
        ifAmbientLightEffectNotNUll(effect -> effect.setBlurRadius(nodeId, blurRadius));
        return this;
    }

    /**
     * 设置环境光出现动画的插值器
     *
     * @param colorMode    动画效果的类型
     * @param interpolator 插值器
     * @return 特效类
     */
    public ViewEffect setAmbientLightAppearInterpolation(int colorMode, Interpolator interpolator) {
        ifAmbientLightEffectNotNUll(effect -> effect.setAmbientLightAppearInterpolation(colorMode, interpolator));
        return this;
    }

    /**
     * 设置环境光消失动画的插值器
     * @param colorMode    动画效果的类型
     * @param interpolator 插值器
     * @return ViewEffect
     */
    public ViewEffect setAmbientLightHideInterpolation(int colorMode, Interpolator interpolator) {
        ifAmbientLightEffectNotNUll(effect -> effect.setAmbientLightHideInterpolation(colorMode, interpolator));
        return this;
    }

    /**
     * 设置环境光节点的旋转角
     * @param nodeId         特效节点的唯一标识
     * @param radianX        弧度
     * @return 特效类
     */
    public ViewEffect setAmbientLightRotationZ( int nodeId, float radianX) {
        ifAmbientLightEffectNotNUll(effect -> effect.setRotationZ(nodeId, radianX));
        return this;
    }

    /**
     * 动态设置hdr强度
     *
     * @param nodeId         特效节点的唯一标识
     * @param hdrRadio       hdr强度
     * @return 特效类
     */
    @Deprecated
    public ViewEffect setAmbientLightEffectHdrRadio(int nodeId, float hdrRadio) {
        // Forwards with a null callback; the overload below lets the caller pass one.
        ifAmbientLightEffectNotNUll(effect -> effect.setHdrRadio(nodeId, hdrRadio, null));
        return this;
    }

    /**
     * 动态设置hdr强度
     *
     * @param nodeId         特效节点的唯一标识
     * @param hdrRadio       hdr强度
     * @return 特效类
     */
    public ViewEffect setAmbientLightEffectHdrRadio(int nodeId, float hdrRadio, IAmbientLightEffectCallback callback) {
        ifAmbientLightEffectNotNUll(effect -> effect.setHdrRadio(nodeId, hdrRadio, callback));
        return this;
    }

    /**
     * Uses the ambient-light support check, passes isG2Style as the last argument of addEffect and
     * gives the effect the shared dispatcher, which is why setFPS reaches diffuse light.
     */
    public ViewEffect addDiffuseLight(boolean isG2Style) {
        LogUtils.d(TAG, "addDiffuseLight id: " + mTargetId);
        ifViewNotNUll((targetView) -> {
            if (mDiffuseEffectRef == null) {
                if (AmbientLightUtils.isSupportAmbientLight(targetView.getContext())) {
                    DiffuseLightEffect effect = EffectUtils.addEffect(targetView, new DiffuseLightEffect(targetView.getContext()),
                        mDiffuseLightDrawOrder, isG2Style);
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    setAnimationDispatcher(effect);
                    mDiffuseEffectRef = new WeakReference<>(effect);
                } else {
                    LogUtils.e(TAG, "addDiffuseLight not support, id: " + mTargetId);
                }
            }
        });
        return this;
    }

    /**
     * Passes both old_nodeId and nodeId to the diffuse effect, with the location bundle unchanged.
     */
    public ViewEffect addSmallDiffuseEffect(int old_nodeId, int nodeId, int type, Bundle locationInfo) {
        ifDiffuseEffectNotNull(effect -> effect.addSmallDiffuseEffect(old_nodeId, nodeId, type, locationInfo));
        return this;
    }

    public ViewEffect addBigDiffuseEffect(int old_nodeId, int nodeId, int type, Bundle locationInfo) {
        ifDiffuseEffectNotNull(effect -> effect.addBigDiffuseEffect(old_nodeId, nodeId, type, locationInfo));
        return this;
    }

    public ViewEffect showDiffuseAmbientEffect(int nodeId) {
        ifDiffuseEffectNotNull(effect -> effect.showDiffuseAmbientEffect(nodeId));
        return this;
    }

    public ViewEffect hideDiffuseAmbientEffect(int nodeId) {
        // Hides with an empty completion callback, so the caller is not told when the hide ends;
        // the other diffuse hide methods do the same.
        ifDiffuseEffectNotNull(effect -> effect.hideDiffuseAmbientEffect(nodeId, () -> {}));
        return this;
    }

    public ViewEffect showSmallDiffuseEffectAtSwitch(int nodeId) {
        ifDiffuseEffectNotNull(effect -> effect.showSmallDiffuseEffectAtSwitch(nodeId));
        return this;
    }

    public ViewEffect hideSmallDiffuseEffectAtSwitch(int nodeId) {
        ifDiffuseEffectNotNull(effect -> effect.hideSmallDiffuseEffectAtSwitch(nodeId, () -> {}));
        return this;
    }

    public ViewEffect showBigDiffuseEffectAtSwitch(int nodeId) {
        ifDiffuseEffectNotNull(effect -> effect.showBigDiffuseEffectAtSwitch(nodeId));
        return this;
    }

    public ViewEffect hideBigDiffuseEffectAtSwitch(int nodeId) {
        ifDiffuseEffectNotNull(effect -> effect.hideBigDiffuseEffectAtSwitch(nodeId, () -> {}));
        return this;
    }

    /**
     * Forwards both node ids and the loop flag to the diffuse effect; stopSosEffectAnimation takes
     * the old id and the loop flag.
     */
    public ViewEffect playSosEffectAnimation(int old_nodeId,int nodeId, boolean isLoop) {
        ifDiffuseEffectNotNull(effect -> effect.playSosEffectAnimation(old_nodeId, nodeId, isLoop));
        return this;
    }

    public ViewEffect stopSosEffectAnimation(int old_nodeId, boolean isLoop) {
        ifDiffuseEffectNotNull(effect -> effect.stopSosEffectAnimation(old_nodeId, isLoop));
        return this;
    }

    /**
     * Forwards the node id to showPlaySceneEffect on the diffuse effect; the stop method below
     * hides it with an empty callback.
     */
    public ViewEffect playDiffusePlaySceneAnimation(int nodeId) {
        ifDiffuseEffectNotNull(effect -> {
            if (effect != null) {
                effect.showPlaySceneEffect(nodeId);
            }
        });
        return this;
    }

    public ViewEffect stopDiffusePlaySceneAnimation(int nodeId) {
        ifDiffuseEffectNotNull(effect -> {
            if (effect != null) {
                effect.hidePlaySceneEffect(nodeId, () -> {});
            }
        });
        return this;
    }

    /**
     * 修改动画时长
     *
     * @param nodeId         特效节点的唯一标识
     * @param durationMillis 毫秒
     * @return viewEffect
     */
    public ViewEffect setDiffuseLightAnimDuration(int nodeId, int durationMillis) {
        // Per-node duration in milliseconds; only diffuse light is affected.
        ifDiffuseEffectNotNull(effect -> effect.setAnimationDuration(nodeId, durationMillis));
        return this;
    }

    public ViewEffect setDiffuseLightG2Style(int nodeId, boolean isG2Style) {
        ifDiffuseEffectNotNull(effect -> effect.setG2Style(nodeId, isG2Style));
        return this;
    }

    /**
     * 更新播放场景动画主题色
     *
     * @param nodeId 特效节点的唯一标识
     * @param color  更新的色值
     * @return viewEffect
     */
    public ViewEffect updateDiffuseMainColors(int nodeId, int color) {
        ifDiffuseEffectNotNull(effect -> effect.updateDiffuseMainColors(nodeId, color));
        return this;
    }

    /**
     * Four colors and a size for one small diffuse node; updateBigDiffuseColors below does the
     * same for a big node.
     */
    public ViewEffect updateSmallDiffuseColors(int nodeId, int color1, int color2, int color3, int color4, int multiSize) {
        ifDiffuseEffectNotNull(effect -> effect.updateSmallDiffuseColors(nodeId, color1, color2, color3, color4, multiSize));
        return this;
    }

    public ViewEffect updateBigDiffuseColors(int nodeId, int color1, int color2, int color3, int color4, int multiSize) {
        ifDiffuseEffectNotNull(effect -> effect.updateBigDiffuseColors(nodeId, color1, color2, color3, color4, multiSize));
        return this;
    }

    /**
     * The bundle is passed through unchanged for the diffuse effect to read.
     */
    public ViewEffect updateDiffusePositionBounds(int nodeId, Bundle locationInfo) {
        ifDiffuseEffectNotNull(effect -> effect.updateDiffusePositionBounds(nodeId, locationInfo));
        return this;
    }

    public ViewEffect updateDiffuseCornerRadius(int nodeId, int cornerRadius) {
        ifDiffuseEffectNotNull(effect -> effect.updateDiffuseCornerRadius(nodeId, cornerRadius));
        return this;
    }

    /**
     * Requires addImageAmbientLightEffect to have run; object identifies the background, and
     * hideMusicImageBackground takes the same object.
     */
    public ViewEffect showMusicImageBackground(Object object, Bitmap cardBitmap, float x, float y) {
        ifImageAmbientLightEffectNotNUll((effect) -> effect.showMusicImageBackground(object, cardBitmap, x, y));
        return this;
    }

    public ViewEffect hideMusicImageBackground(Object object) {
        ifImageAmbientLightEffectNotNUll((effect) -> effect.hideMusicImageBackground(object));
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setImageAmbientAnimationDuration(int duration) {
        ifImageAmbientLightEffectNotNUll((effect) -> effect.setImageAmbientAnimationDuration(duration));
    }

    /**
     * Image bound, contrast ratio and edge color are passed on together to the image ambient
     * effect.
     */
    public ViewEffect setImageAmbientLightImageParam(float areaBoundPx, float contrastRadio, int edgeLightColor) {
        ifImageAmbientLightEffectNotNUll((effect) -> effect.setImageAmbientLightImageParam(areaBoundPx, contrastRadio, edgeLightColor));
        return this;
    }

    @Deprecated
    public ViewEffect addBlendEffectGroup(boolean isG2Style) {
        // Alias kept under the older name; same behavior as addImportantCardBlendEffectGroup.
        return addImportantCardBlendEffectGroup(isG2Style);
    }

    /**
     * 融合特效
     * @param isG2Style 是否是G2风格
     * @return 特效类
     */
    @Deprecated
    public ViewEffect addImportantCardBlendEffectGroup(boolean isG2Style) {
        // Builds a BlendShapeGradientEffect surface light at order 2 when the slot is empty. The
        // surface-light debug gate is not consulted here, although addOuterGlow checks its own
        // gate. It then adds a BlendShapeFullFlowOuterGrowEffect (type 10) with color mode 301,
        // sets vibrancy on the view and lowers the rate to 30.
        LogUtils.d(TAG, "addImportantCardBlendEffectGroup: " + isG2Style + " id:" + mTargetId);
        ifViewNotNUll((targetView -> {
            if (mSurfaceLightEffectRef == null) {
                // Keeps the surface-light field in line with the literal order 2 passed to
                // addEffect below.
                setEffectDrawOrder(0, 2);
                BlendShapeGradientEffect effect = new BlendShapeGradientEffect(targetView.getContext());
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                // The slot is filled before the chained calls, because setSurfaceLightG2Style goes
                // through ifSurfaceLightNotNUll and would skip an empty slot. The effect is
                // configured before EffectUtils attaches it.
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect)
                        .setSurfaceLightG2Style(isG2Style)
                        .addPositionUpdateListener();
                EffectUtils.addEffect(targetView, effect, 2);
            }
            // Runs even when a surface light already existed; addOuterGlow keeps any outer glow
            // that is already present.
            addOuterGlow(10)
                    .setOuterGlowColorMode(301)
                    .setOuterGlowG2Style(isG2Style);
            // Unlike the later blend builders, this one sets vibrancy on the view without checking
            // whether an outer glow was created.
            VibrancyUtils.setVibrancyEffect(targetView, 2, 4, 3);
            VibrancyUtils.setVibrancyOffset(targetView, 33, 4);
            setFPS(30);
        }));
        return this;
    }

    /**
     * @param isG2Style 是否是G2风格
     * @return 特效类
     */
    @Deprecated
    public ViewEffect addImportantCardBlendEffectGroupToParentView(boolean isG2Style) {
        // Parent-view variant: creates a BlendShapeGradientParentEffect at order 0 when surface
        // light is supported. It adds outer glow type 10 only when outer glow is supported, and
        // sets vibrancy only when outer-glow vibrancy is supported as well.
        LogUtils.d(TAG, "addImportantCardBlendEffectGroupToParentView: " + isG2Style + " id:" + mTargetId);
        ifViewNotNUll((targetView) -> {
            if (mSurfaceLightEffectRef == null && DebugUtils.isSupportSurfaceLight()) {
                setEffectDrawOrder(0, 0);
                BlendShapeGradientParentEffect effect = new BlendShapeGradientParentEffect(targetView.getContext());
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect)
                        .setSurfaceLightG2Style(isG2Style)
                        .addPositionUpdateListener();
                EffectUtils.addEffect(targetView, effect, 0);
            }
            if (DebugUtils.isSupportOuterGrowLight()) {
                addOuterGlow(10)
                        .setOuterGlowColorMode(301)
                        .setOuterGlowG2Style(isG2Style);
                if (DebugUtils.isSupportOuterGrowLightVibrancy()) {
                    VibrancyUtils.setVibrancyEffect(targetView, 2, 4, 3);
                    VibrancyUtils.setVibrancyOffset(targetView, 33, 4);

                }
            }
            setFPS(30);
        });
        return this;
    }

    @Deprecated
    public ViewEffect addImportantCardBlendEffectsForTest(boolean isG2Style) {
        ifViewNotNUll((targetView -> {
            if (mSurfaceLightEffectRef == null && mBorderHighLightEffectRef == null) {
                setEffectDrawOrder(0, 2);
                BlendShapeGradientParentEffect effect = new BlendShapeGradientParentEffect(targetView.getContext());
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect)
                        .setSurfaceLightG2Style(isG2Style)
                        .addPositionUpdateListener();
                // Keeps the border draw-order field in line with the shared order 2 used by
                // addEffects below.
                setEffectDrawOrder(3, 2);
                BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(targetView.getContext());
                borderHighLightEffect.useMeshNodeInsteadPathNode(1);
                borderHighLightEffect.setShapeType(3, 1, 0, 0);
                borderHighLightEffect.setDebugInfo(mTargetId + "#" + borderHighLightEffect.getClass().getSimpleName());
                mBorderHighLightEffectRef = new WeakReference<>(borderHighLightEffect);
                setAnimationDispatcher(borderHighLightEffect)
                        .setBorderHLOpenClipPath(false)
                        .setBorderHLG2Style(isG2Style);
                EffectUtils.addEffects(targetView, new BaseCanvasEffect[]{effect,borderHighLightEffect},
                                       2);
                LogUtils.d(TAG, "addImportantCardBlendEffectsForTest: " + isG2Style + " id:" + mTargetId);
            }
            addOuterGlow(19)
                    .setOuterGlowColorMode(301)
                    .setOuterGlowG2Style(isG2Style);
            setFPS(30);
        }));
        return this;
    }

    /**
     * 融合特效
     * @param isG2Style g2风格还是g1风格
     * @return 自身
     */
    public ViewEffect addImportantCardBlendEffects(boolean isG2Style) {
        // Same surface setup as the parent-view group, but the outer glow is type 19, the variant
        // without vibrancy, and the view gets no vibrancy settings.
        LogUtils.d(TAG, "addImportantCardBlendEffects: " + isG2Style + " id:" + mTargetId);
        ifViewNotNUll((targetView -> {
            if (mSurfaceLightEffectRef == null && DebugUtils.isSupportSurfaceLight()) {
                setEffectDrawOrder(0, 0);
                BlendShapeGradientParentEffect effect = new BlendShapeGradientParentEffect(targetView.getContext());
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect)
                        .setSurfaceLightG2Style(isG2Style)
                        .addPositionUpdateListener();
                EffectUtils.addEffect(targetView, effect, 0);
            }
            if (DebugUtils.isSupportOuterGrowLight()) {
                addOuterGlow(19)
                        .setOuterGlowColorMode(301)
                        .setOuterGlowG2Style(isG2Style);
            }
            setFPS(30);
        }));
        return this;
    }

    /**
     * 带印刷的融合特效
     * @param isG2Style g2风格还是g1风格
     * @return 自身
     */
    public ViewEffect addImportantCardBlendVibrancyEffects(boolean isG2Style) {
        // Same as addImportantCardBlendEffects but with outer glow type 10, plus vibrancy on the
        // view when outer-glow vibrancy is supported.
        LogUtils.d(TAG, "addImportantCardBlendVibrancyEffects: " + isG2Style + " id:" + mTargetId);
        ifViewNotNUll((targetView -> {
            if (mSurfaceLightEffectRef == null && DebugUtils.isSupportSurfaceLight()) {
                setEffectDrawOrder(0, 0);
                BlendShapeGradientParentEffect effect = new BlendShapeGradientParentEffect(targetView.getContext());
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect)
                        .setSurfaceLightG2Style(isG2Style)
                        .addPositionUpdateListener();
                EffectUtils.addEffect(targetView, effect, 0);
            }
            if (DebugUtils.isSupportOuterGrowLight()) {
                addOuterGlow(10)
                        .setOuterGlowColorMode(301)
                        .setOuterGlowG2Style(isG2Style);
                if (DebugUtils.isSupportOuterGrowLightVibrancy()) {
                    VibrancyUtils.setVibrancyEffect(targetView, 2, 4, 3);
                    VibrancyUtils.setVibrancyOffset(targetView, 33, 4);

                }
            }
            setFPS(30);
        }));
        return this;
    }

    @Deprecated
    public ViewEffect addNormalCardBlendEffectGroup(boolean isG2Style) {
        LogUtils.d(TAG, "addNormalCardBlendEffectGroup: " + isG2Style + " id:" + mTargetId);
        ifViewNotNUll((targetView -> {
            if (mSurfaceLightEffectRef == null && mBorderHighLightEffectRef == null && mInnerLightEffectRef == null) {
                setEffectDrawOrder(0, 2);
                BlendShapeGradientEffect effect = new BlendShapeGradientEffect(targetView.getContext());
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect)
                        .setSurfaceLightG2Style(isG2Style)
                        .addPositionUpdateListener();
                // Each setEffectDrawOrder call here keeps a field in line with the shared order 2,
                // so later reads of the fields match the attached effects.
                setEffectDrawOrder(3, 2);
                BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(targetView.getContext());
                borderHighLightEffect.useMeshNodeInsteadPathNode();
                borderHighLightEffect.setShapeType(3, 0, 1, 0);
                borderHighLightEffect.setDebugInfo(mTargetId + "#" + borderHighLightEffect.getClass().getSimpleName());
                mBorderHighLightEffectRef = new WeakReference<>(borderHighLightEffect);
                setAnimationDispatcher(borderHighLightEffect)
                        .setBorderHLOpenClipPath(false)
                        .setBorderHLG2Style(isG2Style);
                setEffectDrawOrder(2, 2);
                TrailFlowInnerGlowEffect inner = new TrailFlowInnerGlowEffect(targetView.getContext());
                inner.setG2Style(isG2Style);
                inner.setDebugInfo(mTargetId + "#" + inner.getClass().getSimpleName());
                mInnerLightEffectRef = new WeakReference<>(inner);
                setAnimationDispatcher(inner);
                EffectUtils.addEffects(targetView, new BaseCanvasEffect[]{effect, borderHighLightEffect, inner},
                                       2);
            }
            addOuterGlow(11)
                    .setOuterGlowG2Style(isG2Style);
            setFPS(30);
        }));
        return this;
    }

    /**
     * @param isG2Style 是否是G2风格
     * @return 特效类
     */
    public ViewEffect addNormalCardBlendEffectGroupToParentView(boolean isG2Style) {
        // Attaches the border highlight and the trail inner glow together at order 0 only when
        // both slots are empty, leaving the surface slot untouched. It then adds outer glow type
        // 11 and lowers the rate to 30.
        LogUtils.d(TAG, "addNormalCardBlendEffectGroupToParentView: " + isG2Style + " id:" + mTargetId);
        ifViewNotNUll((targetView) -> {
            if (mBorderHighLightEffectRef == null && mInnerLightEffectRef == null) {
                setEffectDrawOrder(3, 0);
                BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(targetView.getContext());
                borderHighLightEffect.useMeshNodeInsteadPathNode();
                borderHighLightEffect.setShapeType(3, 0, 1, 0);
                borderHighLightEffect.setDebugInfo(mTargetId + "#" + borderHighLightEffect.getClass().getSimpleName());
                mBorderHighLightEffectRef = new WeakReference<>(borderHighLightEffect);
                setAnimationDispatcher(borderHighLightEffect)
                        .setBorderHLOpenClipPath(false)
                        .setBorderHLG2Style(isG2Style);
                setEffectDrawOrder(2, 0);
                TrailFlowInnerGlowEffect inner = new TrailFlowInnerGlowEffect(targetView.getContext());
                inner.setG2Style(isG2Style);
                inner.setDebugInfo(mTargetId + "#" + inner.getClass().getSimpleName());
                mInnerLightEffectRef = new WeakReference<>(inner);
                setAnimationDispatcher(inner);
                EffectUtils.addEffects(targetView, new BaseCanvasEffect[]{borderHighLightEffect, inner},
                        0);
            }
            addOuterGlow(11)
                    .setOuterGlowG2Style(isG2Style);
            setFPS(30);
        });
        return this;
    }

    /**
     * Aliases that delegate to removeEffects, showEffects and hideEffects, so they cover the same
     * five groups.
     */
    public ViewEffect removeBlendEffectGroup() {
        removeEffects();
        return this;
    }

    public ViewEffect showBlendEffectGroup() {
        showEffects();
        return this;
    }

    public ViewEffect hideBlendEffectGroup() {
        hideEffects();
        return this;
    }

    /**
     * Gives one path to outer glow, surface light and inner glow as an outline, and to
     * BorderHighLightEffect without forcing a redraw; the inner stroke and edge light do not
     * receive it.
     */
    public ViewEffect setBlendEffectGroupPath(Path path) {
        ifOuterGrowNotNUll((effect) -> effect.setOutline(path));
        ifSurfaceLightNotNUll((effect) -> effect.setOutline(path));
        ifBorderHighlightNotNUll((effect) -> effect.updateAnyShapePath(path, false));
        ifInnerGrowNotNUll((effect) -> effect.setOutline(path));
        return this;
    }

    /**
     * Outline rectangle and radius go to outer glow, surface light, inner stroke and inner glow.
     * BorderHighLightEffect gets the round rect with its flag set to true.
     */
    public ViewEffect setBlendEffectGroupRoundRect(RectF rect, float radius) {
        ifOuterGrowNotNUll((effect) -> {
            effect.setOutline(rect);
            effect.setRadius(radius);
        });
        ifSurfaceLightNotNUll((effect) -> {
            effect.setOutline(rect);
            effect.setRadius(radius);
        });
        ifBorderHighlightNotNUll((effect) -> effect.updateAnyShapeRoundRect(rect, radius, true));
        ifInnerStrokeNotNUll((effect) -> {
            effect.setOutline(rect);
            effect.setRadius(radius);
        });
        ifInnerGrowNotNUll((effect) -> {
            effect.setOutline(rect);
            effect.setRadius(radius);
        });
        return this;
    }

    /**
     * 触发目标view重绘
     * @return 融合特效组
     */
    public ViewEffect updateBlendEffectGroup() {
        // postInvalidate queues the redraw for the view's UI thread, so the caller does not need
        // to be on that thread; the trace section marks only the request, not the drawing.
        ifViewNotNUll((view -> {
            TraceUtils.traceBegin(TRACE_NAME_BLEND_UPDATE);
            view.postInvalidate();
            TraceUtils.traceEnd();
        }));
        return this;
    }

    /**
     * Only the surface light of the group takes alpha; the other effects keep their own alpha.
     */
    public ViewEffect setBlendEffectGroupAlpha(float alpha) {
        ifSurfaceLightNotNUll((effect) -> effect.setAlpha(alpha));
        return this;
    }

    /**
     * 播放融合特效的扩散入场动画
     * @return 融合特效组
     */
    public ViewEffect playBlendEffectGroupDiffusionIn() {
        // Logs the view's clip info for debugging, then starts the surface light and the outer
        // glow with the same id 1003.
        LogUtils.d(TAG, "playBlendEffectGroupDiffusionIn id:" + mTargetId);
        ifViewNotNUll((targetView) -> {
            DebugUtils.debugViewClipInfo(targetView, mTargetId, "playBlendEffectGroupDiffusionIn");
        });
        ifSurfaceLightNotNUll(effect -> effect.startAnimation(1003));
        ifOuterGrowNotNUll(effect -> effect.startAnimation(1003));
        return this;
    }

    /**
     * Only the two blend-shape surface classes accept the callback; a different surface light
     * ignores it.
     */
    public ViewEffect setBlendEffectGroupDiffusionInEndCallback(Animation.EndCallback callback) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof BlendShapeGradientEffect) {
                ((BlendShapeGradientEffect) effect).setDiffusionInEndCallback(callback);
            } else if (effect instanceof BlendShapeGradientParentEffect) {
                ((BlendShapeGradientParentEffect) effect).setDiffusionInEndCallback(callback);
            }
        });
        return this;
    }

    /**
     * 设置是否启用扩散入场动画
     * @param isEnable 是否使能
     * @return 自身
     */
    public ViewEffect setBlendEffectGroupDiffusionInEnable(boolean isEnable) {
        // As with the end callback, only the two blend-shape surface classes take the flag.
        LogUtils.d(TAG, "setBlendEffectGroupDiffusionInEnable:" + isEnable + "; id: " + mTargetId);
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof BlendShapeGradientEffect) {
                ((BlendShapeGradientEffect) effect).setDiffusionInAnimEnable(isEnable);
            } else if (effect instanceof BlendShapeGradientParentEffect) {
                ((BlendShapeGradientParentEffect) effect).setDiffusionInAnimEnable(isEnable);
            }
        });
        return this;
    }

    /**
     * Color mode reaches only the surface light, through setSurfaceLightColorMode.
     */
    public ViewEffect setBlendEffectGroupColorMode(int color) {
        LogUtils.d(TAG, "setBlendEffectGroupColorMode:" + color + "; id: " + mTargetId);
        setSurfaceLightColorMode(color);
        return this;
    }

    /**
     * Protected per-group path setters: each gives the path to one slot only, with the border
     * taking it through updateAnyShapePath without a redraw.
     */
    protected ViewEffect setOuterGrowPath(Path path) {
        ifOuterGrowNotNUll(effect -> effect.setOutline(path));
        return this;
    }

    protected ViewEffect setSurfaceLightPath(Path path) {
        ifSurfaceLightNotNUll(effect -> effect.setOutline(path));
        return this;
    }

    protected ViewEffect setSurfaceLightClipPath(Path path) {
        // Sets the surface light's clip outline, which is separate from the outline set by
        // setSurfaceLightPath.
        ifSurfaceLightNotNUll(effect -> effect.setClipOutline(path));
        return this;
    }

    protected ViewEffect setBorderHighlightPath(Path path) {
        ifBorderHighlightNotNUll(effect -> effect.updateAnyShapePath(path, false));
        return this;
    }

    protected ViewEffect setInnerGrowPath(Path path) {
        ifInnerGrowNotNUll(effect -> effect.setOutline(path));
        return this;
    }


    protected ViewEffect setEdgeLightPath(Path path) {
        ifEdgeLightEffectNotNUll(effect -> effect.setOutline(path));
        return this;
    }

    /**
     * 全部设置路径
     *
     * @param path 路径
     * @return 自身
     */
    protected ViewEffect setPath(Path path) {
        ifOuterGrowNotNUll(effect -> effect.setOutline(path));
        ifSurfaceLightNotNUll(effect -> effect.setOutline(path));
        ifBorderHighlightNotNUll(effect -> effect.updateAnyShapePath(path, false));
        ifInnerGrowNotNUll(effect -> effect.setOutline(path));
        return this;
    }

    /**
     * Created at the image-ambient draw order only when ambient light is supported for the view's
     * context. Unlike the other add methods it sets no debug info and registers no dispatcher.
     */
    public ViewEffect addImageAmbientLightEffect() {
        ifViewNotNUll((targetView) -> {
            if (mImageAmbientLightEffectRef == null) {
                if (AmbientLightUtils.isSupportAmbientLight(targetView.getContext())) {
                    mImageAmbientLightEffectRef = new WeakReference<>(
                            EffectUtils.addEffect(targetView, new ImageAmbientLightEffect(targetView.getContext()),
                                    mImageAmbientLightDrawOrder));
                } else {
                    LogUtils.d(TAG, "addImageAmbientLightEffect: 当前环境不支持环境光 id:" + mTargetId);
                }
            }
        });
        return this;
    }

    public ViewEffect addMusicRhythmEffectLightNode(int nodeId, int type, float x, float y, float width, float height, int groupId) {
        // The music mesh light node is added with a type, bounds and group id;
        // changeMusicMeshLightGroup can move it to another group later.
        ifMusicRhythmEffectNotNUll(effect -> effect.addMusicMeshLight(nodeId, type, x, y, width, height, groupId));
        return this;
    }

    public ViewEffect updateMusicRhythmEffectPositionAndSize(int nodeId, float x, float y, float width, float height) {
        ifMusicRhythmEffectNotNUll(effect -> effect.updateEffectPositionAndSize(nodeId, x, y, width, height));
        return this;
    }

    public ViewEffect setMusicRhythmBlurRadius(int nodeId, int blurRadius) {
        ifMusicRhythmEffectNotNUll(effect -> effect.setBlurRadius(nodeId, blurRadius));
        return this;
    }

    public ViewEffect setNoiseFactor(int nodeId, float noiseFactor) {
        ifMusicRhythmEffectNotNUll(effect -> effect.setNoiseFactor(nodeId, noiseFactor));
        return this;
    }

    /**
     * Added at the fixed draw order 1 and without the shared dispatcher, so setFPS does not reach
     * it; its mesh rate is set separately through setMusicRhythmMeshFPS.
     */
    public ViewEffect addMusicRhythmAmbientLightEffect() {
        ifViewNotNUll((targetView) -> {
            if (mMusicRhythmEffectRef == null) {
                if (AmbientLightUtils.isSupportAmbientLight(targetView.getContext())) {
                    MusicRhythmCardAmbientEffect effect = EffectUtils.addEffect(targetView, new MusicRhythmCardAmbientEffect(targetView.getContext()),
                                                                                1);
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mMusicRhythmEffectRef = new WeakReference<>(effect);
                } else {
                    LogUtils.d(TAG, "addMusicRhythmAmbientLightEffect: 当前环境不支持环境光 id:" + mTargetId);
                }
            }
        });
        return this;
    }

    public ViewEffect setMusicRhythmMeshFPS(int fps) {
        ifMusicRhythmEffectNotNUll(effect -> effect.setMeshFPS(fps));
        return this;
    }

    /**
     * Colors are set per group, so every node assigned to that group shares the start and end
     * colors.
     */
    public ViewEffect setMusicRhythmEffectColor(int groupId, int startColor, int endColor) {
        ifMusicRhythmEffectNotNUll(effect -> effect.setEffectColor(groupId, startColor, endColor));
        return this;
    }

    public ViewEffect payMusicRhythmAnimator() {
        ifMusicRhythmEffectNotNUll(effect -> effect.payMusicRhythmAnimator());
        return this;
    }

    public ViewEffect restartMusicRhythmAnimator() {
        ifMusicRhythmEffectNotNUll(effect -> effect.restartMusicRhythmAnimator());
        return this;
    }

    public ViewEffect stopMusicRhythmAnimator() {
        ifMusicRhythmEffectNotNUll(effect -> effect.stopMusicRhythmAnimator());
        return this;
    }

    public ViewEffect pauseMusicRhythmAnimator() {
        ifMusicRhythmEffectNotNUll(effect -> effect.pauseMusicRhythmAnimator());
        return this;
    }

    public ViewEffect changeMusicMeshLightGroup(int nodeId, int groupId) {
        ifMusicRhythmEffectNotNUll(effect -> effect.changeMusicMeshLightGroup(nodeId, groupId));
        return this;
    }

    /**
     * 颜色改变的时候启动颜色改变动画
     *
     * @param colorMode 颜色模式
     * @return 自身
     */
    public ViewEffect playColorModeChangeAnim(int colorMode) {
        playInnerGrowColorModeAnim(colorMode);
        playOuterGrowColorModeAnim(colorMode);
        playSurfaceLightColorModeAnim(colorMode);
        return this;
    }

    /**
     * 播放内发光colorMode动画
     * @param colorMode 动画ID
     */
    public void playInnerGrowColorModeAnim(int colorMode) {
        ifInnerGrowNotNUll((effect) -> effect.playColorModeChangeAnim(colorMode));
    }

    /**
     * 播放外发光colorMode动画
     * @param colorMode 动画ID
     */
    public void playOuterGrowColorModeAnim(int colorMode) {
        ifOuterGrowNotNUll((effect) -> effect.playColorModeChangeAnim(colorMode));
    }

    /**
     * 播放表面灯colorMode动画
     * @param colorMode 动画ID
     */
    public void playSurfaceLightColorModeAnim(int colorMode) {
        ifSurfaceLightNotNUll((effect) -> effect.playColorModeChangeAnim(colorMode));
    }

    /**
     * Builds a KeyboardSurfaceLightEffect from the caller's three flags in place of a fixed type.
     * Unlike addSurfaceLight it does not consult DebugUtils.isSupportSurfaceLight, and it keeps
     * any surface light already in the slot.
     */
    public ViewEffect addCustomKeyboardLight(boolean isNeedDirectionalTrailingGlow, boolean isNeedReversedTrailingGlow,
                                             boolean isNeedRipple) {
        LogUtils.d(TAG, "addCustomKeyboard: " + isNeedDirectionalTrailingGlow + ", isNeedScanParticle:" + isNeedReversedTrailingGlow
                   + ", isNeedInputBoxParticle:" + isNeedRipple);
        ifViewNotNUll((targetView) -> {
            if (mSurfaceLightEffectRef == null) {
                BaseSurfaceLightEffect effect = EffectUtils.addEffect(targetView, new KeyboardSurfaceLightEffect(targetView.getContext(),
                                                                                                                 isNeedDirectionalTrailingGlow,
                                                                                                                 isNeedReversedTrailingGlow,
                                                                                                                 isNeedRipple),
                                                                      mSurfaceLightDrawOrder);
                effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                mSurfaceLightEffectRef = new WeakReference<>(effect);
                setAnimationDispatcher(effect);
                addPositionUpdateListener();
            }
        });
        return this;
    }

    public ViewEffect addFloatingKeyboardLight(float radius, boolean isG2Style) {
        // Defaults requestScene to 1000, which selects surface type 12.
        return addFloatingKeyboardLight(radius, isG2Style, 1000);
    }


    /**
     * 新建键盘表面灯，requestScene为3001时使用浮窗键盘样式
     *
     * @param radius       圆角
     * @param isG2Style    是否是G2风格
     * @param requestScene 请求场景
     */
    public ViewEffect addFloatingKeyboardLight(float radius, boolean isG2Style, int requestScene) {
        LogUtils.d(TAG, "[addFloatingKeyboardLight] radius:" + radius + " isG2Style:" + isG2Style + " requestScene:" + requestScene);
        // Scene 3001 selects type 32, and every other scene selects type 12. For example, the
        // default 1000 gives KeyboardSurfaceLightEffect with all three flags false, while 3001
        // gives true, false, false.
        addSurfaceLight(requestScene == 3001 ? 32 : 12)
                .setSurfaceLightRadius(radius)
                .setSurfaceLightG2Style(isG2Style);
        return this;
    }

    /**
     * 更新表面灯的位置和长宽
     * @param leftTopPointFView 左上角位置
     * @param width 宽度
     * @param height 高度
     *
     */
    public ViewEffect updateInputBoxCoordinates(PointF leftTopPointFView, float width, float height) {
        // A null point is logged and rejected before anything is read from it.
        if (leftTopPointFView == null) {
            LogUtils.e(TAG, "[updateInputBoxCoordinates] leftTopPointFView is null");
            return this;
        }
        LogUtils.d(TAG, "[updateInputBoxCoordinates] leftTopPointFView=" + leftTopPointFView.x + "," + leftTopPointFView.y + ","
                   + "width=" + width + ",height=" + height);
        // Keyboard surfaces update their input box and particle surfaces (type 27) their particle
        // area with the same values; other surface types ignore the call.
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) surfaceLightEffect).updateInputBoxCoordinates(leftTopPointFView, width, height);
            } else if (surfaceLightEffect instanceof ParticleSurfaceLightEffect) {
                ((ParticleSurfaceLightEffect) surfaceLightEffect).updateParticleCoordinates(leftTopPointFView, width, height);
            }
        });
        return this;
    }

    /**
     * Volume light starts on the keyboard or the particle surface; endWaveVolumeKeyboardLight
     * stops it on the same two types.
     */
    protected ViewEffect startWaveVolumeKeyboardLight() {
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) surfaceLightEffect).startVolumeKeyboardLight();
            } else if (surfaceLightEffect instanceof ParticleSurfaceLightEffect) {
                ((ParticleSurfaceLightEffect) surfaceLightEffect).startVolumeKeyboardLight();
            }
        });
        return this;
    }

    protected ViewEffect endWaveVolumeKeyboardLight() {
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) surfaceLightEffect).endVolumeKeyboardLight();
            } else if (surfaceLightEffect instanceof ParticleSurfaceLightEffect) {
                ((ParticleSurfaceLightEffect) surfaceLightEffect).endVolumeKeyboardLight();
            }
        });
        return this;
    }

    /**
     * 设置键盘的高度
     * @param height 高度
     * @return 自身
     */
    protected ViewEffect setKeyBoardSurfaceFixedHeight(float height) {
        // Keyboard-only setters: each applies only to a KeyboardSurfaceLightEffect and is ignored
        // for other surface types.
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) effect).setKeyBoardSurfaceFixedHeight(height);
            }
        });
        return this;
    }

    protected ViewEffect setKeyboardVoiceAmplitude(float amplitude) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) effect).setKeyboardVoiceAmplitude(amplitude);
            }
        });
        return this;
    }

    /**
     * Only the random-flow outer glow (type 5) takes the amplitude.
     */
    public ViewEffect setInputBoxVoiceAmplitude(float amplitude) {
        ifOuterGrowNotNUll((effect) -> {
            if (effect instanceof FullRandomFlowOuterGrowEffect) {
                ((FullRandomFlowOuterGrowEffect) effect).setInputBoxVoiceAmplitude(amplitude);
            }
        });
        return this;
    }

    /**
     * The three state changes reach only FullRandomFlowOuterGrowEffect; other outer glow types
     * ignore them.
     */
    public ViewEffect changeToCancelState() {
        ifOuterGrowNotNUll(effect -> {
            if (effect instanceof FullRandomFlowOuterGrowEffect) {
                ((FullRandomFlowOuterGrowEffect) effect).changeToCancelState();
            }
        });
        return this;
    }

    public ViewEffect changeToReadyCancelState() {
        ifOuterGrowNotNUll(effect -> {
            if (effect instanceof FullRandomFlowOuterGrowEffect) {
                ((FullRandomFlowOuterGrowEffect) effect).changeToReadyCancelState();
            }
        });
        return this;
    }

    public ViewEffect changeToRestoreState() {
        ifOuterGrowNotNUll(effect -> {
            if (effect instanceof FullRandomFlowOuterGrowEffect) {
                ((FullRandomFlowOuterGrowEffect) effect).changeToRestoreState();
            }
        });
        return this;
    }

    protected ViewEffect setKeyboardGradientDir(float[] posArr) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) effect).setGradientDir(posArr);
            }
        });
        return this;
    }

    protected ViewEffect setKeyboardExpand(boolean isExpand) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) effect).setKeyboardExpand(isExpand);
            }
        });
        return this;
    }

    protected ViewEffect setKeyboardGradientBlankHeight(float height) {
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof KeyboardSurfaceLightEffect) {
                ((KeyboardSurfaceLightEffect) effect).setGradientBlankWidth(height);
            }
        });
        return this;
    }

    /**
     * Both wave scan surfaces accept the listener: the unbounded one (type 9) and the bounded one
     * (type 28).
     */
    protected ViewEffect setKeyboardScanLightAnimationStateListener(IAnimationStateLightEffectListener listener) {
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof WavesNoBoundScanLightEffect) {
                ((WavesNoBoundScanLightEffect) surfaceLightEffect).setAnimationStateLightEffectListener(listener);
            } else if (surfaceLightEffect instanceof WavesBoundScanLightEffect) {
                ((WavesBoundScanLightEffect) surfaceLightEffect).setAnimationStateLightEffectListener(listener);
            }
        });
        return this;
    }

    /**
     * Only the unbounded wave scan surface (type 9) accepts the expand flag.
     */
    protected ViewEffect setScanViewExpand(boolean isExpand) {
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof WavesNoBoundScanLightEffect) {
                ((WavesNoBoundScanLightEffect) surfaceLightEffect).setScanViewExpand(isExpand);
            }
        });
        return this;
    }

    public ViewEffect addLoadingLight() {
        // Shortcut for surface type 17, the LoadingLightEffect used by the loading diffusion
        // methods.
        return addSurfaceLight(17);
    }

    public ViewEffect addSpriteFrameEffect(int frameResId, int anmaCfgId) {
        LogUtils.d(TAG, "addSpritesEffect resId:" + frameResId + " cfgId:" + anmaCfgId + " id:" + mTargetId);
        // Init runs only when the surface light is a sprite effect. If another surface type was
        // added earlier, addSurfaceLight keeps it and init is skipped.
        addSurfaceLight(16);
        ifSurfaceLightNotNUll(effect -> {
            if (effect instanceof SpriteFrameEffect) {
                ((SpriteFrameEffect) effect).init(frameResId, anmaCfgId);
            }
        });
        // Runs after the slot is filled, so the rate reaches the surface light through setFpsInfo
        // and the shared dispatcher, even when init was skipped because another surface type was
        // present.
        setFPS(30);
        return this;
    }

    public ViewEffect addGeneratingCtrlEffect(Bitmap iconBitmap) {
        LogUtils.d(TAG, "addSpritesEffect iconBitmap:" + iconBitmap + " id:" + mTargetId);
        addSurfaceLight(22);
        // As with the sprite effect, init runs only when the surface light is a generating
        // effect.
        ifSurfaceLightNotNUll(effect -> {
            if (effect instanceof GeneratingCtrlEffect) {
                ((GeneratingCtrlEffect) effect).init(iconBitmap);
            }
        });
        // As in addSpriteFrameEffect, the rate is lowered to 30 even when init did not run.
        setFPS(30);
        return this;
    }

    protected ViewEffect setGeneratingCtrlEffectV2Warp(boolean isOpenWarp){
        // Looks in the edge-light slot, because GeneratingCtrlEffectV2 is created as edge light
        // type 36.
        LogUtils.d(TAG, "setGeneratingCtrlEffectV2Warp isOpenWarp:" + isOpenWarp + " id:" + mTargetId);
        ifEdgeLightEffectNotNUll((effect) -> {
            if (effect instanceof GeneratingCtrlEffectV2) {
                ((GeneratingCtrlEffectV2) effect).setOpenWarp(isOpenWarp);
            }
        });

        return this;
    }

    /**
     * Gated by the border-light debug flag. Types 31 and 36 are added with false as the last
     * argument of addEffect. Type 30 uses a hardware layer and 30 frames per second, and type 25
     * also 30 frames per second. Any other type creates nothing, and an existing edge light is
     * kept.
     */
    public ViewEffect addEdgeLight(int type) {
        LogUtils.d(TAG, "addEdgeLight viewType:" + type + " id:" + mTargetId);
        if (!DebugUtils.isSupportBorderLight()) {
            return this;
        }
        ifViewNotNUll((targetView) -> {
            if (mEdgeLightEffectRef == null) {
                BaseEdgeLightEffect effect = null;
                switch (type) {
                    case 31:
                        effect = EffectUtils.addEffect(targetView, new ShutterButtonEdgeLightEffect(targetView.getContext())
                                , mEdgeLightDrawOrder, false);
                        break;
                    case 30:
                        targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        effect = EffectUtils.addEffect(targetView, new BlendEdgeLightEffect(targetView.getContext()),
                                mEdgeLightDrawOrder);
                        setFPS(30);
                        break;
                    case 25:
                        effect = EffectUtils.addEffect(targetView, new AmbientEdgeHLEffect(targetView.getContext()),
                                mEdgeLightDrawOrder);
                        setFPS(30);
                        break;
                    case 36:
                        effect = EffectUtils.addEffect(targetView, new GeneratingCtrlEffectV2(targetView.getContext()),
                                mEdgeLightDrawOrder, false);
                        break;
                }
                // A created edge light also gets the position listener, so its screen location is
                // updated along with outer glow and surface light.
                if (effect != null) {
                    effect.setDebugInfo(mTargetId + "#" + effect.getClass().getSimpleName());
                    mEdgeLightEffectRef = new WeakReference<>(effect);
                    setAnimationDispatcher(effect);
                    addPositionUpdateListener();
                }
            }
        });
        return this;
    }

    /**
     * 播放对应edgeLight的动画
     * @param colorMode 动画id
     */
    public ViewEffect playEdgeLight(int colorMode) {
        ifEdgeLightEffectNotNUll(effect -> effect.startAnimation(colorMode));
        return this;
    }

    public ViewEffect stopEdgeLight() {
        ifEdgeLightEffectNotNUll((effect) -> effect.stop());
        return this;
    }

    /**
     * Stops and detaches by the effect's draw order, then clears the slot, as the other remove
     * methods do.
     */
    public ViewEffect removeEdgeLight() {
        ifEdgeLightEffectNotNUll((effect) -> ifViewNotNUll((targetView) -> {
            effect.stop();
            EffectUtils.removeEffect(targetView, effect.getDrawOrder());
        }));
        mEdgeLightEffectRef = null;
        return this;
    }

    /**
     * 设置对应edgeLight的颜色模式
     * @param colorMode 颜色模式
     */
    public ViewEffect setEdgeLightColorMode(int colorMode) {
        ifEdgeLightEffectNotNUll((effect) -> effect.setColorMode(colorMode));
        return this;
    }

    public ViewEffect hideEdgeLight() {
        ifEdgeLightEffectNotNUll((e) -> e.setVisible(false));
        return this;
    }

    public ViewEffect showEdgeLight() {
        ifEdgeLightEffectNotNUll((e) -> e.setVisible(true));
        return this;
    }


    /**
     * 设置圆形按钮特效的方向
     * @param direction 方向
     * @return 自身
     */
    public ViewEffect setCircleButtonDirection(int direction) {
        // Sets one direction on whichever of the three direction-aware types exist:
        // AmbientEdgeHLEffect as edge light, MoonButtonSurfaceLightEffect as surface light and
        // ArcOuterGrowEffect as outer glow.
        ifEdgeLightEffectNotNUll((e) -> {
            if(e instanceof AmbientEdgeHLEffect) {
                ((AmbientEdgeHLEffect) e).setDirection(direction);
            }
        });
        ifSurfaceLightNotNUll((surfaceLight) ->{
            if (surfaceLight instanceof MoonButtonSurfaceLightEffect) {
                ((MoonButtonSurfaceLightEffect) surfaceLight).setDirection(direction);
            }
        });
        ifOuterGrowNotNUll((outerGrow) ->{
            if (outerGrow instanceof ArcOuterGrowEffect) {
                ((ArcOuterGrowEffect) outerGrow).setDirection(direction);
            }
        });
        return this;
    }

    public ViewEffect addShutterButtonOuterCircleEffects() {
        // Each draw order is set right before its add call. For example, the outer glow is created
        // at order 2 and the edge light at order 3, so the edge light is placed over the glow.
        setEffectDrawOrder(1, 2)
                .addOuterGlow(31);
        setEffectDrawOrder(7, 3)
                .addEdgeLight(31);
        setFPS(30);
        return this;
    }

    public ViewEffect setShutterButtonInfo(float radius, float distance, float colorPanelWidth, float innerCircleRadius) {
        // Dispatches the sizes by type: the shutter outer glow takes radius, distance and inner
        // radius plus panel width. The shutter edge light takes distance and panel width, the
        // blend edge light only panel width, and the shutter surface light radius, distance and
        // panel width.
        ifOuterGrowNotNUll((outerGrow) ->{
            if (outerGrow instanceof ShutterButtonOuterGlowEffect) {
                ((ShutterButtonOuterGlowEffect) outerGrow).setRadiusInfo(radius, distance, innerCircleRadius);
                ((ShutterButtonOuterGlowEffect) outerGrow).setColorPanelDisplayWidth(colorPanelWidth);
            }
        });
        ifEdgeLightEffectNotNUll(edgeLight -> {
            if (edgeLight instanceof ShutterButtonEdgeLightEffect) {
                ((ShutterButtonEdgeLightEffect) edgeLight).setParticleEmitterRadius(distance, colorPanelWidth);
            } else if (edgeLight instanceof BlendEdgeLightEffect) {
                ((BlendEdgeLightEffect) edgeLight).setColorPanelDisplayWidth(colorPanelWidth);
            }
        });
        ifSurfaceLightNotNUll((effect) -> {
            if (effect instanceof ShutterButtonSurfaceLightEffect) {
                ((ShutterButtonSurfaceLightEffect) effect).setShutterRadiusInfo(radius, distance);
                ((ShutterButtonSurfaceLightEffect) effect).setColorPanelDisplayWidth(colorPanelWidth);
            }
        });
        return this;
    }

    /**
     * Makes the first registered effect's dispatcher the shared one and gives it the stored rate.
     * Each later effect is switched to that dispatcher and receives the rate through setFpsInfo.
     * It returns this so the blend builders can chain setters after it.
     */
    private ViewEffect setAnimationDispatcher(BaseCanvasEffect effect) {
        ifViewNotNUll((targetView) -> {
            AnimationDispatcher dispatcher;
            if (mDispatcherRef == null) {
                dispatcher = effect.getAnimationDispatcher();
                dispatcher.setFPS(mFps);
                mDispatcherRef = new WeakReference<>(dispatcher);
            } else {
                dispatcher = mDispatcherRef.get();
            }
            // When the shared dispatcher has been collected, the effect keeps whatever dispatcher
            // it had, and the stale reference is not replaced.
            if (dispatcher != null) {
                effect.setAnimationDispatcher(dispatcher);
            }
            // The rate is applied even when no dispatcher could be set.
            effect.setFpsInfo(mFps);
        });
        return this;
    }

    /**
     * Each helper below follows the same pattern: return when the slot is unset or system effects
     * are unsupported, fetch the referent, and run the consumer only if it is still alive.
     */
    private void ifImageAmbientLightEffectNotNUll(Consumer<ImageAmbientLightEffect> consumer) {
        if (mImageAmbientLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }

        ImageAmbientLightEffect effect = mImageAmbientLightEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifMusicRhythmEffectNotNUll(Consumer<MusicRhythmCardAmbientEffect> consumer) {
        if (mMusicRhythmEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }

        MusicRhythmCardAmbientEffect effect = mMusicRhythmEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    /**
     * Guards every operation that needs the view; because of the device-support check, even field
     * updates such as setEffectDrawOrder are skipped on unsupported devices.
     */
    private void ifViewNotNUll(Consumer<View> consumer) {
        if (mViewRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }

        View view = mViewRef.get();
        if (view != null) {
            consumer.accept(view);
        }
    }

    private void ifSurfaceLightNotNUll(Consumer<BaseSurfaceLightEffect> consumer) {
        if (mSurfaceLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        BaseSurfaceLightEffect effect = mSurfaceLightEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifInnerGrowNotNUll(Consumer<BaseInnerLightEffect> consumer) {
        if (mInnerLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        BaseInnerLightEffect effect = mInnerLightEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifOuterGrowNotNUll(Consumer<BaseOuterGrowEffect> consumer) {
        if (mOuterLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        BaseOuterGrowEffect effect = mOuterLightEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifBorderHighlightNotNUll(Consumer<BorderHighLightEffect> consumer) {
        if (mBorderHighLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        BorderHighLightEffect effect = mBorderHighLightEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifInnerStrokeNotNUll(Consumer<TrailInnerStrokeEffect> consumer) {
        if (mTrailInnerStrokeRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        TrailInnerStrokeEffect effect = mTrailInnerStrokeRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifAmbientLightEffectNotNUll(Consumer<AmbientLightEffect> consumer) {
        // Unlike the other helpers, this one logs when it skips, with a separate message when the
        // referent has been collected.
        if (mAmbientEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.d(TAG, "ifAmbientLightEffectNotNUll: is not support system effect");
            return;
        }
        AmbientLightEffect effect = mAmbientEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        } else {
            LogUtils.e(TAG, "ifAmbientLightEffectNotNUll: ambient light effect is null");
        }
    }

    private void ifDiffuseEffectNotNull(Consumer<DiffuseLightEffect> consumer) {
        if (mDiffuseEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        DiffuseLightEffect effect = mDiffuseEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private void ifEdgeLightEffectNotNUll(Consumer<BaseEdgeLightEffect> consumer) {
        if (mEdgeLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return;
        }
        BaseEdgeLightEffect effect = mEdgeLightEffectRef.get();
        if (effect != null) {
            consumer.accept(effect);
        }
    }

    private ViewEffect addPositionUpdateListener() {
        // Registers a single listener per ViewEffect. The listener reads the outer glow, surface
        // light and edge light slots at callback time, so effects added after registration are
        // reached without registering again.
        ifViewNotNUll((targetView) -> {
            if (mPositionUpdateListenerRef == null) {
                mPositionUpdateListenerRef = new WeakReference<>(new RenderNode.PositionUpdateListener() {
                    @Override
                    public void positionChanged(long frameNumber, int left, int top, int right, int bottom) {
                        // Each position change overwrites the shared buffer with the view's
                        // current screen coordinates and passes x and y to the three effects.
                        targetView.getLocationOnScreen(mLocation);
                        ifOuterGrowNotNUll((effect) -> effect.positionChanged(mLocation[0], mLocation[1]));
                        ifSurfaceLightNotNUll((effect) -> effect.positionChanged(mLocation[0], mLocation[1]));
                        ifEdgeLightEffectNotNUll((effect) -> effect.positionChanged(mLocation[0], mLocation[1]));
                    }

                    @Override
                    public void positionLost(long frameNumber) {
                    }
                });
                // 通过反射取得view的RenderNode以监听位置变化
                RenderNode renderNode = (RenderNode) ReflectUtils.getDeclaredFieldValue(targetView, "mRenderNode");
                // When the field cannot be read, the listener stays stored but unregistered, and
                // later calls do not retry because the stored reference is no longer null.
                if (renderNode != null) {
                    renderNode.addPositionUpdateListener(mPositionUpdateListenerRef.get());
                }
            }
        });
        return this;
    }

    /**
     * 切换区域绘制模式
     * @param enable 是否开启
     * @return 特效自身
     */
    public ViewEffect setRegionModeEnable(boolean enable) {
        // Uses the same gating as the helpers, written inline. The outer glow takes the flag only
        // when it is a ColorPlateBasedOuterGrowLightEffect; other outer glow types keep their
        // current mode.
        if (DeviceUtils.getInstance().isSupportSystemEffect()) {
            if (mSurfaceLightEffectRef != null) {
                BaseSurfaceLightEffect surfaceLightEffect = mSurfaceLightEffectRef.get();
                if (surfaceLightEffect != null) {
                    surfaceLightEffect.setRegionModeEnable(enable);
                }
            }
            if (mOuterLightEffectRef != null) {
                BaseOuterGrowEffect outerLightEffect = mOuterLightEffectRef.get();
                if (outerLightEffect instanceof ColorPlateBasedOuterGrowLightEffect) {
                    ((ColorPlateBasedOuterGrowLightEffect) outerLightEffect).setRegionModeEnable(enable);
                }
            }
        }
        return this;
    }

    /**
     * 设置区域取色规则
     * @param rules 区域的取色规则
     * @return 特效自身
     */
    public ViewEffect setRegionRules(float[] rules) {
        // Same dispatch as setRegionModeEnable: the surface light always takes the rules, the
        // outer glow only when it is color-plate based.
        if (DeviceUtils.getInstance().isSupportSystemEffect()) {
            if (mSurfaceLightEffectRef != null) {
                BaseSurfaceLightEffect surfaceLightEffect = mSurfaceLightEffectRef.get();
                if (surfaceLightEffect != null) {
                    surfaceLightEffect.setRegionRules(rules);
                }
            }
            if (mOuterLightEffectRef != null) {
                BaseOuterGrowEffect outerLightEffect = mOuterLightEffectRef.get();
                if (outerLightEffect instanceof ColorPlateBasedOuterGrowLightEffect) {
                    ((ColorPlateBasedOuterGrowLightEffect) outerLightEffect).setRegionRules(rules);
                }
            }
        }
        return this;
    }

    /**
     * 设置某个区域偏移量
     * @param value 该偏移量
     * @return 特效自身
     */
    public ViewEffect setRegionOffset(int matchColorRegionId, int value) {
        // The offset is keyed by the region id and given to both the surface light and a
        // color-plate based outer glow.
        if (DeviceUtils.getInstance().isSupportSystemEffect()) {
            if (mSurfaceLightEffectRef != null) {
                BaseSurfaceLightEffect surfaceLightEffect = mSurfaceLightEffectRef.get();
                if (surfaceLightEffect != null) {
                    surfaceLightEffect.setRegionOffset(matchColorRegionId, value);
                }
            }
            if (mOuterLightEffectRef != null) {
                BaseOuterGrowEffect outerLightEffect = mOuterLightEffectRef.get();
                if (outerLightEffect instanceof ColorPlateBasedOuterGrowLightEffect) {
                    ((ColorPlateBasedOuterGrowLightEffect) outerLightEffect).setRegionOffset(matchColorRegionId, value);
                }
            }
        }
        return this;
    }

    /**
     * 设置区域模糊半径缩放
     * @param blurRadiusScale 模糊半径缩放
     * @return 特效自身
     */
    public ViewEffect setRegionBlurScale(float blurRadiusScale) {
        // Unlike the other region setters this one uses the helpers, with the same instanceof
        // filter on the outer glow.
        ifSurfaceLightNotNUll(effect -> effect.setRegionBlurScale(blurRadiusScale));
        ifOuterGrowNotNUll(effect -> {
            if(effect instanceof ColorPlateBasedOuterGrowLightEffect) {
                ((ColorPlateBasedOuterGrowLightEffect) effect).setRegionBlurScale(blurRadiusScale);
            }
        });
        return this;
    }

    /**
     * 设置表面灯的hdr强度
     * @param ratio hdr强度
     * @return 特效自身
     */
    public ViewEffect setSurfaceLightHdrRatio(float ratio) {
        // The inline check matches ifSurfaceLightNotNUll, so nothing changes when the slot is
        // empty, collected or unsupported.
        if (mSurfaceLightEffectRef == null || !DeviceUtils.getInstance().isSupportSystemEffect()) {
            return this;
        }
        BaseSurfaceLightEffect effect = mSurfaceLightEffectRef.get();
        if (effect != null) {
            effect.setHdr(ratio);
        }
        return this;
    }

    /**
     * 设置圆形扩散光的有效区域
     * @return 特效自身
     */
    protected ViewEffect setCircleDiffusionLightValidArea(float left, float top, float right, float bottom) {
        // The three circle setters reach only a CircleSurfaceLightEffect (surface type 35).
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof CircleSurfaceLightEffect) {
                ((CircleSurfaceLightEffect) surfaceLightEffect).setCircleDiffusionLightValidArea(left, top, right, bottom);
            }
        });
        return this;
    }

    protected ViewEffect setCircleDiffusionStartRotation(float radian) {
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof CircleSurfaceLightEffect) {
                ((CircleSurfaceLightEffect) surfaceLightEffect).setStartRotationRadian(radian);
            }
        });
        return this;
    }

    protected ViewEffect setCircleDiffusionLightListener(ICircleSurfaceLightAnimListener listener) {
        ifSurfaceLightNotNUll(surfaceLightEffect -> {
            if (surfaceLightEffect instanceof CircleSurfaceLightEffect) {
                ((CircleSurfaceLightEffect) surfaceLightEffect).setAnimationListener(listener);
            }
        });
        return this;
    }

    /**
     * 将调试信息分发给各个特效
     *
     * @param debugType 调试类型
     * @param debugData 调试数据
     * @return 特效自身
     */
    public ViewEffect debug(int debugType, Object... debugData) {
        // Passes the debug type and data to every group except ambient and diffuse light; both
        // border variants and the inner glow are included.
        ifSurfaceLightNotNUll((effect) -> effect.onDebug(debugType, debugData));
        ifOuterGrowNotNUll((effect) -> effect.onDebug(debugType, debugData));
        ifBorderHighlightNotNUll((effect) -> effect.onDebug(debugType, debugData));

        ifImageAmbientLightEffectNotNUll((effect) -> effect.onDebug(debugType, debugData));
        ifInnerStrokeNotNUll((effect) -> effect.onDebug(debugType, debugData));
        ifInnerGrowNotNUll((effect) -> effect.onDebug(debugType, debugData));
        ifMusicRhythmEffectNotNUll((effect) -> effect.onDebug(debugType, debugData));

        ifEdgeLightEffectNotNUll(effect -> effect.onDebug(debugType, debugData));
        return this;
    }
}

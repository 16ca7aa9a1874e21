/*
 * Keeps one DiffuseEffectNode per effectId and drives its canvas node and animations through the
 * inherited BaseCanvasEffect calls addNode, removeNode, addAnimation, removeAnimation,
 * playTogether and redraw. The add methods create or reuse a node, set its colors, corner radius
 * and bounds, and leave its canvas node detached. The show, hide, SOS and scene methods then
 * attach or detach that node and start one animation per effectId, first taking the competing
 * animations off. The node map is the state shared by every public method, so an add call must
 * come first for an id; until then, every other call with that id does nothing.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;
import com.vivo.systemlighteffect.utils.ColorUtils;

import java.util.HashMap;

public class DiffuseLightEffect extends BaseCanvasEffect {
    /**
     * Five alpha factors for a small diffuse effect built from one main color; index i feeds the
     * i-th color argument of the eight-argument addSmallDiffuseEffect (left, middle, right, blur,
     * sharp), so the list length must stay five.
     */
    private static final float[] SMALL_DIFFUSE_ALPHA_LIST = new float[]{0.4f, 0.3f, 0.75f, 0.20f, 0.06f};
    /**
     * Five alpha factors for a big diffuse effect, in the argument order of the eight-argument
     * addBigDiffuseEffect: the two oval colors, the two bottom stroke colors, then the shadow
     * color.
     */
    private static final float[] BIG_DIFFUSE_ALPHA_LIST = new float[]{0.20f, 0.08f, 0.2f, 0.2f, 0.25f};
    private static final String TAG = "DiffuseLightEffect";
    /**
     * Passed to each new DiffuseEffectNode and to the ambient light support checks in the show and
     * SOS methods.
     */
    private Context mContext;
    /**
     * Nodes keyed by effectId, kept for reuse across show and hide calls; no method here removes
     * an entry, so a hidden node keeps its colors, bounds and duration.
     */
    private HashMap<Integer, DiffuseEffectNode> mNodeMap = new HashMap<>(2);

    /**
     * Stores the context for later node creation; no node exists until an add method runs.
     */
    public DiffuseLightEffect(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Only passes the new size to the base class and logs it; existing nodes are not resized or
     * repositioned here.
     */
    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        LogUtils.d(TAG, "onSizeChanged:" + width + " h" + height + "oldw " + oldw + " oldh" + oldh);
    }

    /**
     * Builds all five small-effect colors from one main color, each with the alpha factor at the
     * same index; for example colorRight becomes getColorWithAlpha(mainColor, 0.75f) and
     * colorSharp getColorWithAlpha(mainColor, 0.06f).
     */
    public void addSmallDiffuseEffect(int effectId, int mainColor, int cornerRadiusPx, Bundle positionBounds) {
        addSmallDiffuseEffect(effectId,
                ColorUtils.getColorWithAlpha(mainColor, SMALL_DIFFUSE_ALPHA_LIST[0]),
                ColorUtils.getColorWithAlpha(mainColor, SMALL_DIFFUSE_ALPHA_LIST[1]),
                ColorUtils.getColorWithAlpha(mainColor, SMALL_DIFFUSE_ALPHA_LIST[2]),
                ColorUtils.getColorWithAlpha(mainColor, SMALL_DIFFUSE_ALPHA_LIST[3]),
                ColorUtils.getColorWithAlpha(mainColor, SMALL_DIFFUSE_ALPHA_LIST[4]), cornerRadiusPx, positionBounds);
    }

    /**
     * Big-effect version of the one-color builder; for example ovalColor1 uses alpha 0.20f and
     * shadowColor uses 0.25f, taken from BIG_DIFFUSE_ALPHA_LIST.
     */
    public void addBigDiffuseEffect(int effectId, int mainColor, int cornerRadiusPx, Bundle positionBounds) {
        addBigDiffuseEffect(effectId,
                ColorUtils.getColorWithAlpha(mainColor, BIG_DIFFUSE_ALPHA_LIST[0]),
                ColorUtils.getColorWithAlpha(mainColor, BIG_DIFFUSE_ALPHA_LIST[1]),
                ColorUtils.getColorWithAlpha(mainColor, BIG_DIFFUSE_ALPHA_LIST[2]),
                ColorUtils.getColorWithAlpha(mainColor, BIG_DIFFUSE_ALPHA_LIST[3]),
                ColorUtils.getColorWithAlpha(mainColor, BIG_DIFFUSE_ALPHA_LIST[4]), cornerRadiusPx, positionBounds);
    }

    /**
     * Creates the node for effectId on the first call and reuses it on later calls. On reuse only
     * the bounds are applied again; the colors and corner radius passed here are ignored, so use
     * updateSmallDiffuseColors or updateDiffuseCornerRadius to change them.
     */
    public void addSmallDiffuseEffect(int effectId, int colorLeft, int colorMiddle, int colorRight, int colorBlur,
                                      int colorSharp, int cornerRadiusPx, Bundle positionBounds) {
        LogUtils.d(TAG, "addSmallDiffuseEffect, effectId: " + effectId + ", colorLeft: " + colorLeft
                + ", colorMiddle: " + colorMiddle + ", colorRight: " + colorRight + ", strokeColorBlur: "
                + colorBlur + ", strokeColorSharp: " + colorSharp + ", cornerRadiusPx: " + cornerRadiusPx
                + ", positionBounds: " + positionBounds);
        Trace.beginSection("DiffuseLightEffect" + "addSmallDiffuseEffect");
        // A hit means the id was added before, possibly as a big effect; the type check below
        // handles that case.
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode == null) {
            // effect type 1: small diffuse
            diffuseEffectNode = new DiffuseEffectNode(1, mContext);
            diffuseEffectNode.setEffectId(effectId);
            diffuseEffectNode.setSmallDiffuseShaderParams(colorLeft, colorMiddle, colorRight, colorBlur, colorSharp);
            diffuseEffectNode.setRound(cornerRadiusPx, cornerRadiusPx);
            // Without bounds the canvas is not translated, so the effect draws at its origin
            // rather than around a given center.
            if (null == positionBounds) {
                diffuseEffectNode.getCanvasNode().setCanvasNeedTranslate(false);
            }
            // The paint is generated once, after colors and corners are set; later color changes
            // go through updateShaderParams instead.
            diffuseEffectNode.generatePaint();
            mNodeMap.put(effectId, diffuseEffectNode);
        } else if (diffuseEffectNode.getEffectType() != 1) {
            LogUtils.d(TAG, "effectType is not small");
            // The trace section begun above has to be closed on this early return too, or it would
            // stay open.
            Trace.endSection();
            return;
        }
        // Missing keys in the bundle read as 0.0f, so a bundle holding only width and height
        // centers the effect at (0, 0).
        if (positionBounds != null) {
            diffuseEffectNode.setUseOriginSize(false);
            float width = positionBounds.getFloat("width", 0.0f);
            float height = positionBounds.getFloat("height", 0.0f);
            float centerX = positionBounds.getFloat("centerX", 0.0f);
            float centerY = positionBounds.getFloat("centerY", 0.0f);
            diffuseEffectNode.setSize(new float[]{width, height});
            diffuseEffectNode.showEffectAtLocation(centerX, centerY);
        } else {
            // A null bundle switches a reused node back to its original size, undoing any bounds
            // set by an earlier call.
            diffuseEffectNode.setUseOriginSize(true);
        }
        // Leaves the node detached after configuring it; a show method attaches it later with
        // addNode.
        removeNode(diffuseEffectNode.getCanvasNode());
        Trace.endSection();
    }

    /**
     * Same flow as the small variant but with effect type 2 and the big shader parameters; on
     * reuse only the bounds change, and an id held by a small effect is refused.
     */
    public void addBigDiffuseEffect(int effectId, int ovalColor1, int ovalColor2, int strokeColorLeftBottom,
                                    int stokeColorRightBottom, int shadowColor, int cornerRadiusPx, Bundle positionBounds) {
        LogUtils.d(TAG, "addBigDiffuseEffect, effectId: " + effectId + ", ovalColor1: " + ovalColor1
                + ", ovalColor2: " + ovalColor2 + ", strokeColorLeftBottom: " + strokeColorLeftBottom
                + ", stokeColorRightBottom: " + stokeColorRightBottom + ", shadowColor: " + shadowColor
                + ", cornerRadiusPx: " + cornerRadiusPx + ", positionBounds: " + positionBounds);
        Trace.beginSection("DiffuseLightEffect" + "addBigDiffuseEffect");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode == null) {
            // effect type 2: big diffuse
            diffuseEffectNode = new DiffuseEffectNode(2, mContext);
            diffuseEffectNode.setEffectId(effectId);
            diffuseEffectNode.setBigDiffuseShaderParams(ovalColor1, ovalColor2, strokeColorLeftBottom, stokeColorRightBottom,
                    shadowColor);
            diffuseEffectNode.setRound(cornerRadiusPx, cornerRadiusPx);
            // Here the node goes into the map before generatePaint, unlike the small variant;
            // nothing between the two steps reads the map.
            mNodeMap.put(effectId, diffuseEffectNode);
            if (null == positionBounds) {
                diffuseEffectNode.getCanvasNode().setCanvasNeedTranslate(false);
            }
            diffuseEffectNode.generatePaint();
        } else if (diffuseEffectNode.getEffectType() != 2) {
            LogUtils.d(TAG, "effectType is not big");
            Trace.endSection();
            return;
        }
        // Reads bounds the same way as the small variant, with 0.0f for any missing key.
        if (positionBounds != null) {
            diffuseEffectNode.setUseOriginSize(false);
            float width = positionBounds.getFloat("width", 0.0f);
            float height = positionBounds.getFloat("height", 0.0f);
            float centerX = positionBounds.getFloat("centerX", 0.0f);
            float centerY = positionBounds.getFloat("centerY", 0.0f);
            diffuseEffectNode.setSize(new float[]{width, height});
            diffuseEffectNode.showEffectAtLocation(centerX, centerY);
        } else {
            diffuseEffectNode.setUseOriginSize(true);
        }
        // Detaches the canvas node so the effect stays invisible until one of the show methods
        // runs.
        removeNode(diffuseEffectNode.getCanvasNode());
        Trace.endSection();
    }

    /**
     * Shows the effect with the animation parameters set by passing false to initAnimationParams;
     * the switch variants pass true instead.
     */
    public void showDiffuseAmbientEffect(int effectId) {
        // Returns before the trace section is begun, so no endSection is needed on this path.
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "showDiffuseEffect effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "showDiffuseEffect effectId = " + effectId);
        Trace.beginSection(TAG + "showDiffuseEffect");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            // Removing before adding keeps a repeated show from attaching the same canvas node
            // twice.
            removeNode(diffuseEffectNode.getCanvasNode());
            addNode(diffuseEffectNode.getCanvasNode());
            // A duration of 0, set through setAnimationDuration, skips the animation and just
            // redraws the attached node.
            if (diffuseEffectNode.getDuration() == 0) {
                redraw();
            } else {
                // The animation parameters are reset from the node's own effect type each time, so
                // one show method serves both small and big nodes.
                diffuseEffectNode.initAnimationParams(diffuseEffectNode.getEffectType(), false);
                startAppearAnimation(diffuseEffectNode, null);
            }
        }
        Trace.endSection();
    }

    /**
     * Unlike the show methods, this has no ambient-light support check, so a node shown earlier
     * can still be hidden. Unknown ids are ignored.
     */
    public void hideDiffuseAmbientEffect(int effectId, DiffuseEffectNode.AnimationListener animationListener) {
        LogUtils.d(TAG, "hideDiffuseEffect effectId = " + effectId);
        Trace.beginSection(TAG + ".hideDiffuseEffect");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            // With a duration of 0 the node is detached at once and the listener is never called;
            // only the animated path reports completion.
            if (diffuseEffectNode.getDuration() == 0) {
                removeNode(diffuseEffectNode.getCanvasNode());
                redraw();
            } else {
                // Uses the same false flag as showDiffuseAmbientEffect, so hiding mirrors the
                // matching show.
                diffuseEffectNode.initAnimationParams(diffuseEffectNode.getEffectType(), false);
                hideAnimation(diffuseEffectNode, animationListener);
            }
        }
        Trace.endSection();
    }

    /**
     * Same flow as showDiffuseAmbientEffect but passes true to initAnimationParams; the node's
     * effect type, not the method name, decides the shader, so a big node shown here is not
     * refused.
     */
    public void showSmallDiffuseEffectAtSwitch(int effectId) {
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "showSmallDiffuseEffectAtSwitch effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "showSmallDiffuseEffectAtSwitch effectId = " + effectId);
        Trace.beginSection(TAG + "showSmallDiffuseEffectAtSwitch");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            removeNode(diffuseEffectNode.getCanvasNode());
            addNode(diffuseEffectNode.getCanvasNode());
            if (diffuseEffectNode.getDuration() == 0) {
                redraw();
            } else {
                diffuseEffectNode.initAnimationParams(diffuseEffectNode.getEffectType(), true);
                startAppearAnimation(diffuseEffectNode, null);
            }
        }
        Trace.endSection();
    }

    /**
     * Counterpart of showSmallDiffuseEffectAtSwitch with the true flag; an unanimated hide
     * (duration 0) does not call animationListener.
     */
    public void hideSmallDiffuseEffectAtSwitch(int effectId, DiffuseEffectNode.AnimationListener animationListener) {
        LogUtils.d(TAG, "hideSmallDiffuseEffectAtSwitch effectId = " + effectId);
        Trace.beginSection(TAG + ".hideSmallDiffuseEffectAtSwitch");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            if (diffuseEffectNode.getDuration() == 0) {
                removeNode(diffuseEffectNode.getCanvasNode());
                redraw();
            } else {
                diffuseEffectNode.initAnimationParams(diffuseEffectNode.getEffectType(), true);
                hideAnimation(diffuseEffectNode, animationListener);
            }
        }
        Trace.endSection();
    }

    /**
     * Same body as showSmallDiffuseEffectAtSwitch; both read the type from the node and pass true,
     * and neither checks that the type matches the method name.
     */
    public void showBigDiffuseEffectAtSwitch(int effectId) {
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "showBigDiffuseEffectAtSwitch effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "showBigDiffuseEffectAtSwitch effectId = " + effectId);
        Trace.beginSection(TAG + "showBigDiffuseEffectAtSwitch");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            removeNode(diffuseEffectNode.getCanvasNode());
            addNode(diffuseEffectNode.getCanvasNode());
            if (diffuseEffectNode.getDuration() == 0) {
                redraw();
            } else {
                diffuseEffectNode.initAnimationParams(diffuseEffectNode.getEffectType(), true);
                startAppearAnimation(diffuseEffectNode, null);
            }
        }
        Trace.endSection();
    }

    /**
     * Same body as hideSmallDiffuseEffectAtSwitch, with no type check; the listener fires only
     * when a nonzero duration makes the hide animated.
     */
    public void hideBigDiffuseEffectAtSwitch(int effectId, DiffuseEffectNode.AnimationListener animationListener) {
        LogUtils.d(TAG, "hideBigDiffuseEffectAtSwitch effectId = " + effectId);
        Trace.beginSection(TAG + ".hideBigDiffuseEffectAtSwitch");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            if (diffuseEffectNode.getDuration() == 0) {
                removeNode(diffuseEffectNode.getCanvasNode());
                redraw();
            } else {
                diffuseEffectNode.initAnimationParams(diffuseEffectNode.getEffectType(), true);
                hideAnimation(diffuseEffectNode, animationListener);
            }
        }
        Trace.endSection();
    }

    /**
     * Attaches the node and runs the SOS animation, set up with times; when isLastAnimation is
     * true, the end of this run starts a hide.
     */
    public void playSosEffectAnimation(int effectId, int times, boolean isLastAnimation) {
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "playSosEffectAnimation effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "playSosEffectAnimation effectId = " + effectId);
        Trace.beginSection(TAG + ".playSosEffectAnimation");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            removeNode(diffuseEffectNode.getCanvasNode());
            addNode(diffuseEffectNode.getCanvasNode());
            // Resets the SOS animation with the requested count before deciding whether a fade-in
            // must come first.
            diffuseEffectNode.initSosAnimationParams(times);
            // fade the effect in first if it is not visible yet
            if (diffuseEffectNode.getEffectAlpha() <= 0) {
                // The lambda is the appear listener, so the SOS run starts only after the fade-in
                // ends and builds on its final alpha.
                startAppearAnimation(diffuseEffectNode, () -> {
                    startSosAnimation(diffuseEffectNode, isLastAnimation);
                });
            } else {
                startSosAnimation(diffuseEffectNode, isLastAnimation);
            }
        }
        Trace.endSection();
    }

    /**
     * Only acts while the SOS animation is marked started; it re-initializes SOS with a count of 0
     * and does not detach the node or start a hide.
     */
    public void stopSosEffectAnimation(int effectId, boolean needHide) {
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "stopSosEffectAnimation effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "stopSosEffectAnimation effectId = " + effectId);
        Trace.beginSection(TAG + ".stopSosEffectAnimation");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        // A node whose SOS never started is left alone, so calling stop twice is harmless.
        if (diffuseEffectNode != null && diffuseEffectNode.getSosAnimation().mIsStart) {
            diffuseEffectNode.initSosAnimationParams(0);
        }
        Trace.endSection();
    }

    /**
     * Sets the duration that the show and hide methods read; 0 makes them switch the node at once
     * instead of animating. Unknown ids are ignored.
     */
    public void setAnimationDuration(int effectId, int duration) {
        LogUtils.d(TAG, "setAnimationDuration effectId = " + effectId + ", duration = " + duration);
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            diffuseEffectNode.setDuration(duration);
        }
    }

    /**
     * Attaches the node and starts the scene play animation. Duration 0 only redraws and does not
     * enable play scene on the node.
     */
    public void showPlaySceneEffect(int effectId) {
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "showPlaySceneEffect effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "showPlaySceneEffect effectId = " + effectId);
        Trace.beginSection(TAG + ".showPlaySceneEffect");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            removeNode(diffuseEffectNode.getCanvasNode());
            addNode(diffuseEffectNode.getCanvasNode());
            if (diffuseEffectNode.getDuration() == 0) {
                redraw();
            } else {
                // Enabled before the animation starts so the node is in play scene mode when the
                // animation first runs.
                diffuseEffectNode.enablePlayScene(true);
                startPlaySceneAnimation(diffuseEffectNode, null);
            }
        }
        Trace.endSection();
    }

    /**
     * Plays the pause scene animation, which detaches the node when it ends; like the other hide
     * methods, it has no support check.
     */
    public void hidePlaySceneEffect(int effectId, DiffuseEffectNode.AnimationListener animationListener) {
        LogUtils.d(TAG, "hidePlaySceneEffect effectId = " + effectId);
        Trace.beginSection(TAG + ".hidePlaySceneEffect");
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            if (diffuseEffectNode.getDuration() == 0) {
                removeNode(diffuseEffectNode.getCanvasNode());
                redraw();
            } else {
                diffuseEffectNode.enablePlayScene(true);
                // Play scene is enabled here as well, so the pause animation runs in scene mode
                // even if showPlaySceneEffect was never called.
                startPauseSceneAnimation(diffuseEffectNode, animationListener);
            }
        }
        Trace.endSection();
    }

    /**
     * Rebuilds all five colors from one main color using the alpha list that matches the node's
     * type. An unknown id or a type other than 1 or 2 changes nothing.
     */
    public void updateDiffuseMainColors(int effectId, int color) {
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode == null) {
            return;
        }
        int effectType = diffuseEffectNode.getEffectType();
        LogUtils.d(TAG, "updateMainColors, effectId: " + effectId + ", mainColor: " + color
                + ", effectType: " + effectType);
        // Example: a small node and color c give colorLeft = getColorWithAlpha(c, 0.4f) and
        // colorBlur = getColorWithAlpha(c, 0.20f).
        if (1 == effectType) {
            updateSmallDiffuseColors(effectId,
                    ColorUtils.getColorWithAlpha(color, SMALL_DIFFUSE_ALPHA_LIST[0]),
                    ColorUtils.getColorWithAlpha(color, SMALL_DIFFUSE_ALPHA_LIST[1]),
                    ColorUtils.getColorWithAlpha(color, SMALL_DIFFUSE_ALPHA_LIST[2]),
                    ColorUtils.getColorWithAlpha(color, SMALL_DIFFUSE_ALPHA_LIST[3]),
                    ColorUtils.getColorWithAlpha(color, SMALL_DIFFUSE_ALPHA_LIST[4]));
        } else if (2 == effectType) {
            updateBigDiffuseColors(effectId,
                    ColorUtils.getColorWithAlpha(color, BIG_DIFFUSE_ALPHA_LIST[0]),
                    ColorUtils.getColorWithAlpha(color, BIG_DIFFUSE_ALPHA_LIST[1]),
                    ColorUtils.getColorWithAlpha(color, BIG_DIFFUSE_ALPHA_LIST[2]),
                    ColorUtils.getColorWithAlpha(color, BIG_DIFFUSE_ALPHA_LIST[3]),
                    ColorUtils.getColorWithAlpha(color, BIG_DIFFUSE_ALPHA_LIST[4]));
        }
    }

    /**
     * Changes the colors of an existing small node; a big node is refused with an error log so its
     * shader is not fed small-effect values.
     */
    public void updateSmallDiffuseColors(int effectId, int colorLeft, int colorMiddle, int colorRight,
                                         int colorBlur, int colorSharp) {
        LogUtils.d(TAG, "updateSmallDiffuseColors, colorLeft: " + colorLeft
                + ", colorMiddle: " + colorMiddle + ", colorRight: " + colorRight
                + ", strokeColorBlur: " + colorBlur + ", strokeColorSharp: " + colorSharp
                + ", effectId: " + effectId);
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            int effectType = diffuseEffectNode.getEffectType();
            if (1 != effectType) {
                LogUtils.e(TAG, "updateSmallDiffuseColors, type error: " + effectType);
                return;
            }
            diffuseEffectNode.setSmallDiffuseShaderParams(colorLeft, colorMiddle, colorRight, colorBlur, colorSharp);
            // The shader is rebuilt from the new values and a redraw shows them without waiting
            // for an animation frame.
            diffuseEffectNode.updateShaderParams(effectType);
            redraw();
        }
    }

    /**
     * Changes the colors of an existing big node in the same way as the small variant, refusing
     * nodes of type 1.
     */
    public void updateBigDiffuseColors(int effectId, int ovalColor1, int ovalColor2, int strokeColorLeftBottom,
                                       int stokeColorRightBottom, int shadowColor) {
        LogUtils.d(TAG, "updateBigDiffuseColors, effectId: " + effectId
                + ", ovalColor1: " + ovalColor1 + ", ovalColor2: " + ovalColor2
                + ", strokeColorLeftBottom: " + strokeColorLeftBottom
                + ", stokeColorRightBottom: " + stokeColorRightBottom + ", shadowColor: " + shadowColor);
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            int effectType = diffuseEffectNode.getEffectType();
            if (2 != effectType) {
                LogUtils.e(TAG, "updateBigDiffuseColors, type error: " + effectType);
                return;
            }
            diffuseEffectNode.setBigDiffuseShaderParams(ovalColor1, ovalColor2, strokeColorLeftBottom,
                    stokeColorRightBottom, shadowColor);
            diffuseEffectNode.updateShaderParams(effectType);
            redraw();
        }
    }

    /**
     * Moves and resizes an existing node and redraws it. A null bundle returns before the map
     * lookup, so it cannot switch a node back to its original size; pass null to an add method for
     * that.
     */
    public void updateDiffusePositionBounds(int effectId, Bundle positionBounds) {
        LogUtils.d(TAG, "updateDiffusePositionBounds, effectId: " + effectId
                + ", positionBounds: " + positionBounds);
        if (null == positionBounds) {
            return;
        }
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            diffuseEffectNode.setUseOriginSize(false);
            // As in the add methods, any missing key reads as 0.0f.
            float width = positionBounds.getFloat("width", 0.0f);
            float height = positionBounds.getFloat("height", 0.0f);
            float centerX = positionBounds.getFloat("centerX", 0.0f);
            float centerY = positionBounds.getFloat("centerY", 0.0f);
            diffuseEffectNode.setSize(new float[]{width, height});
            diffuseEffectNode.showEffectAtLocation(centerX, centerY);
            redraw();
        }
    }

    /**
     * Sets both corner radii to the same value. No redraw happens here, so the change shows on the
     * next frame drawn for another reason.
     */
    public void updateDiffuseCornerRadius(int effectId, int cornerRadius) {
        LogUtils.d(TAG, "updateDiffuseCornerRadius, effectId: " + effectId + ", cornerRadiusPx: " + cornerRadius);
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            diffuseEffectNode.setRound(cornerRadius, cornerRadius);
        }
    }

    /**
     * Forwards the flag to the node for that id without a redraw; unknown ids are ignored.
     */
    public void setG2Style(int effectId, boolean isG2Style) {
        DiffuseEffectNode diffuseEffectNode = mNodeMap.get(effectId);
        if (diffuseEffectNode != null) {
            diffuseEffectNode.setG2Style(isG2Style);
        }
    }


    /**
     * Starts the appear animation for the node. It takes the hide and scene animations off the
     * same effectId first, so only the fade-in is queued when playTogether runs; the SOS animation
     * is not touched.
     */
    private void startAppearAnimation(DiffuseEffectNode node,
                                      DiffuseEffectNode.AnimationListener animationListener) {
        // Resets the node's last appear value before starting, so the fade begins from zero and
        // not from where an earlier appear stopped.
        node.setLastAppearAnimationValue0();
        Animation appearAnimation = node.getAppearAnimation();

        // Replaces any earlier appear listener, so only the most recent caller's listener fires.
        node.setAppearAnimationListener(new DiffuseEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                LogUtils.d(TAG, "startAppearAnimation " + "onAnimationEnd" + " effectId:" + node.getEffectId());
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
                redraw();
            }
        });

        // The mIsStart flag and the addAnimation call go together; each helper sets the flag on
        // every animation it adds and clears it on every one it removes.
        appearAnimation.mIsStart = true;
        addAnimation(node.getEffectId(), appearAnimation);

        // A hide still running would fight the fade-in, so it is stopped and removed before
        // playback.
        Animation hideAnimation = node.getHideAnimation();
        LogUtils.d(TAG, "effectId:" + node.getEffectId() +
                " startAppearAnimation remove hideAnimation:" + hideAnimation.hashCode());
        hideAnimation.mIsStart = false;
        removeAnimation(node.getEffectId(), hideAnimation);

        Animation pauseSceneAnimation = node.getPauseSceneAnimation();
        Animation playSceneAnimation = node.getPlaySceneAnimation();

        if (pauseSceneAnimation != null) {
            pauseSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), pauseSceneAnimation);
        }
        if (playSceneAnimation != null) {
            playSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), playSceneAnimation);
        }

        // Starts everything now registered under this effectId; it is called last so the removals
        // above take effect first.
        playTogether(node.getEffectId());
    }

    /**
     * Starts the fade-out and, when it ends, calls the caller's listener, then detaches the canvas
     * node and removes the hide animation.
     */
    private void hideAnimation(DiffuseEffectNode node, DiffuseEffectNode.AnimationListener animationListener) {
        final Animation hideAnimation = node.getHideAnimation();

        Animation appearAnimation = node.getAppearAnimation();
        LogUtils.d(TAG, "effectId:" + node.getEffectId() +
                " hideAnimation remove appearAnimation:" + appearAnimation.hashCode());
        // The appear animation is stopped first so a fade-in in progress does not undo the hide.
        appearAnimation.mIsStart = false;
        removeAnimation(node.getEffectId(), appearAnimation);

        hideAnimation.mIsStart = true;
        addAnimation(node.getEffectId(), hideAnimation);

        // The external listener runs before removeNode, so while it runs the node is still
        // attached.
        node.setHideAnimationListener(new DiffuseEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
                // Detaching here is what makes an animated hide final; the node stays in mNodeMap
                // for a later show.
                removeNode(node.getCanvasNode());
                LogUtils.d(TAG, "effectId:" + node.getEffectId() +
                        " hideAnimation onAnimationEnd remove hideAnimation:" + hideAnimation.hashCode());
                removeAnimation(node.getEffectId(), hideAnimation);

            }
        });

        Animation pauseSceneAnimation = node.getPauseSceneAnimation();
        Animation playSceneAnimation = node.getPlaySceneAnimation();

        if (pauseSceneAnimation != null) {
            pauseSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), pauseSceneAnimation);
        }
        if (playSceneAnimation != null) {
            playSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), playSceneAnimation);
        }

        playTogether(node.getEffectId());
    }

    /**
     * Registers the SOS animation and takes the appear, hide and scene animations off the same
     * effectId before playTogether.
     */
    private void startSosAnimation(DiffuseEffectNode node, boolean isLastAnimation) {
        Animation sosAnimation = node.getSosAnimation();

        // On end the SOS animation is read again from the node, cleared and removed, so a finished
        // run never stays registered.
        node.setSosAnimationListener(new DiffuseEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                LogUtils.d(TAG, "startSosAnimation " + "onAnimationEnd" + " effectId:" + node.getEffectId());
                Animation lastSosAnimation = node.getSosAnimation();
                lastSosAnimation.mIsStart = false;
                removeAnimation(node.getEffectId(), lastSosAnimation);

                // When isLastAnimation is true the SOS end leads straight into a fade-out with no
                // listener, so nobody is told when that hide finishes.
                if (isLastAnimation) {
                    hideAnimation(node, null);
                }

            }
        });
        sosAnimation.mIsStart = true;
        addAnimation(node.getEffectId(), sosAnimation);

        Animation hideAnimation = node.getHideAnimation();
        Animation appearAnimation = node.getAppearAnimation();

        LogUtils.d(TAG, "effectId:" + node.getEffectId() + " startSosAnimation");
        // Removing the appear animation here also ends the fade-in that playSosEffectAnimation may
        // have chained before this call.
        if (hideAnimation != null) {
            hideAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), hideAnimation);
        }
        if (appearAnimation != null) {
            appearAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), appearAnimation);
        }

        Animation pauseSceneAnimation = node.getPauseSceneAnimation();
        Animation playSceneAnimation = node.getPlaySceneAnimation();

        if (pauseSceneAnimation != null) {
            pauseSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), pauseSceneAnimation);
        }
        if (playSceneAnimation != null) {
            playSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), playSceneAnimation);
        }

        playTogether(node.getEffectId());
    }


    /**
     * Starts the scene play animation after resetting the last appear value, and takes the pause,
     * hide and appear animations off the effectId before playTogether.
     */
    private void startPlaySceneAnimation(DiffuseEffectNode node,
                                         DiffuseEffectNode.AnimationListener animationListener) {
        node.setLastAppearAnimationValue0();
        Animation playSceneAnimation = node.getPlaySceneAnimation();

        node.setPlaySceneAnimationListener(new DiffuseEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                LogUtils.d(TAG, "startPlaySceneAnimation " + "onAnimationEnd" + " effectId:" + node.getEffectId());
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
                redraw();
            }
        });

        playSceneAnimation.mIsStart = true;
        addAnimation(node.getEffectId(), playSceneAnimation);

        // A pause still running would detach the node when it ends, so it is removed before the
        // play animation starts.
        Animation pauseSceneAnimation = node.getPauseSceneAnimation();
        if (pauseSceneAnimation != null) {
            pauseSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), pauseSceneAnimation);
            LogUtils.d(TAG, "effectId:" + node.getEffectId() +
                    " startPlaySceneAnimation remove pauseSceneAnimation:" + pauseSceneAnimation.hashCode());
        }

        Animation hideAnimation = node.getHideAnimation();
        Animation appearAnimation = node.getAppearAnimation();

        if (hideAnimation != null) {
            hideAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), hideAnimation);
        }
        if (appearAnimation != null) {
            appearAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), appearAnimation);
        }

        playTogether(node.getEffectId());
    }

    /**
     * Takes the play, hide and appear animations off the effectId, then registers the pause
     * animation, which detaches the node when it ends.
     */
    private void startPauseSceneAnimation(DiffuseEffectNode node,
                                          DiffuseEffectNode.AnimationListener animationListener) {
        final Animation pauseSceneAnimation = node.getPauseSceneAnimation();
        Animation playSceneAnimation = node.getPlaySceneAnimation();
        if (playSceneAnimation != null) {
            playSceneAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), playSceneAnimation);
            LogUtils.d(TAG, "effectId:" + node.getEffectId() +
                    " startPauseSceneAnimation remove playSceneAnimation:" + playSceneAnimation.hashCode());
        }

        Animation hideAnimation = node.getHideAnimation();
        Animation appearAnimation = node.getAppearAnimation();

        if (hideAnimation != null) {
            hideAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), hideAnimation);
        }
        if (appearAnimation != null) {
            appearAnimation.mIsStart = false;
            removeAnimation(node.getEffectId(), appearAnimation);
        }

        // The pause animation is added only after the conflicting ones are removed, so
        // playTogether below starts it alone.
        pauseSceneAnimation.mIsStart = true;
        addAnimation(node.getEffectId(), pauseSceneAnimation);

        // The listener is set after addAnimation but before playTogether, so it is in place before
        // the pause can end.
        node.setPauseSceneAnimationListener(new DiffuseEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
                removeNode(node.getCanvasNode());
                LogUtils.d(TAG, "effectId:" + node.getEffectId() +
                        " pauseSceneAnimation onAnimationEnd remove pauseSceneAnimation:"
                        + pauseSceneAnimation.hashCode());
                removeAnimation(node.getEffectId(), pauseSceneAnimation);
            }
        });

        playTogether(node.getEffectId());
    }
}

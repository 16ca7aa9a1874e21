/*
 * Edge light effect that draws a colour palette from a ColorPlateRender, clipped to the effect's
 * shape. The constructor creates the renderer, and initColorPalette wires it in: it adds the
 * renderer's blur node, installs the shape listener and registers the looping palette animation
 * under id 2000. Before a draw that follows a shape change, the parent's pre-draw hook runs the
 * shape listener. It pushes the new bounds to the renderer, refills mClipPath and notifies the
 * registered IEffectNode handlers. Colour, scale, position, blur and region settings are forwarded
 * to the renderer.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.basecolorplate.ColorPlateRender;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用colorplate的边缘光效基类
 */
public class BaseColorPlateEdgeLightEffect extends BaseEdgeLightEffect implements BaseLightEffect.OnPositionChangedListener {

    private static final String TAG = "BaseEdgeLightEffect";

    /**
     * Created in each constructor and not replaced anywhere in this class, so the forwarding
     * setters can call it directly.
     */
    protected ColorPlateRender mColorPlateRender;

    protected CanvasRender.BlurNode mBlurNode;
    /**
     * Hides the parent's mClipPath: parent methods still read the parent's clip outline, while
     * this Path only receives the output of getClipPath. It stays empty until the shape listener
     * first runs.
     */
    protected final Path mClipPath = new Path();

    /**
     * When true, draw wraps the parent's drawing in an offscreen layer.
     */
    private boolean mEnableOffscreenRender = true;

    /**
     * 颜色loop动画，每次更新时刷新颜色盘
     */
    private final Animation mColorPaletteLoopAnimation = new Animation(0, Integer.MAX_VALUE, animation -> {
        if (mColorPlateRender != null) {
            mColorPlateRender.onAnimationUpdate();
        }
    });

    /**
     * Handlers are told about each shape change and about each started animation except id 2000.
     */
    private final List<IEffectNode> mEffectNodes = new ArrayList<>();

    protected float mBlurScale = 16f;

    public BaseColorPlateEdgeLightEffect(Context context) {
        // Falls back to colour plate id 201 at scale 1.0.
        this(context, 201, 1.0f);
    }

    public BaseColorPlateEdgeLightEffect(Context context, int colorPlateId, float plateScale) {
        super(context);
        // Stores the id and scale in the parent's fields as well, so the base class records the
        // same values the renderer was built with.
        mColorPlateId = colorPlateId;
        mColorPlateScale = plateScale;
        mColorPlateRender = new ColorPlateRender(context, colorPlateId, plateScale);
    }

    /**
     * mBlurNode is null until this runs, and no shape listener is installed.
     */
    protected void initColorPalette() {
        mColorPlateRender.initColorPlate();
        mBlurNode = mColorPlateRender.getBlurNode();
        // Clips the canvas to mClipPath right before the blur node draws, so the palette shows
        // only inside the current shape.
        mBlurNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
        addNode(mBlurNode);
        // Runs from the parent's pre-draw hook only while the shape is marked dirty, so bounds,
        // clip and handlers are refreshed at most once per draw.
        setOnShapeChangedListener(() -> {
            mColorPlateRender.onDisplaySizeChanged(getLeft(), getTop(), getWidth(), getHeight(), getScreenWidth(), getScreeHeight());
            // Inset 0 keeps the clip exactly on the shape edge.
            getClipPath(mClipPath, 0);
            for (IEffectNode node : mEffectNodes) {
                node.onShapeChanged(getLeft(), getTop(), getWidth(), getHeight());
            }
        });
        setOnPositionChangedListener(this);
        mColorPaletteLoopAnimation.setRepeat(1, -1);
        addAnimation(2000, mColorPaletteLoopAnimation);
    }

    protected void registerNodeHandler(IEffectNode handler) {
        // Null is ignored, but duplicates are not checked, so a handler added twice is notified
        // twice.
        if (handler != null) {
            mEffectNodes.add(handler);
        }
    }

    protected void unregisterNodeHandler(IEffectNode handler) {
        // List.remove(Object) drops only the first matching entry.
        mEffectNodes.remove(handler);
    }

    @Override
    public void onPositionChanged(int x, int y) {
        mColorPlateRender.onPositionChanged(x, y);
    }

    @Override
    public void setColorMode(int mode) {
        super.setColorMode(mode);
        mColorPlateRender.setColorMode(mode);
    }

    @Override
    public void playColorModeChangeAnim(int mode) {
        super.playColorModeChangeAnim(mode);
        mColorPlateRender.playColorModeChangeAnim(mode);
    }

    @Override
    public void setColorPlateScale(float colorPlateScale) {
        super.setColorPlateScale(colorPlateScale);
        mColorPlateRender.setColorPlateScale(colorPlateScale);
    }

    /**
     * 开启离屏渲染时，整个canvas保存为一个图层后再绘制
     */
    @Override
    public void draw(Canvas canvas) {
        if (mEnableOffscreenRender) {
            // The layer covers the whole canvas with no paint, and the matching restore below
            // composites it back after the parent finishes drawing.
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        }
        super.draw(canvas);
        if (mEnableOffscreenRender) {
            canvas.restore();
        }
    }

    public void setBlurRadius(float blurRadius) {
        mColorPlateRender.setBlurRadius(blurRadius);
    }

    public void setBrightness(float brightness) {
        mColorPlateRender.setBrightness(brightness);
    }

    public void setSaturation(float saturation) {
        mColorPlateRender.setSaturation(saturation);
    }

    protected void enableOffscreenRender(boolean enable) {
        mEnableOffscreenRender = enable;
    }

    @Override
    public void startAnimation(int animation) {
        super.startAnimation(animation);
        // Id 2000 restarts the palette loop through play(2000) and never reaches the handlers; any
        // other id goes to every registered handler in order.
        if (animation != 2000) {
            for (IEffectNode handler : mEffectNodes) {
                handler.handleAnimation(animation);
            }
        } else {
            play(2000);
        }
    }

    public void setFixedSizeMode(boolean fixedSizeMode, int fixWidth, int fixHeight) {
        mColorPlateRender.setFixedSizeMode(fixedSizeMode, fixWidth, fixHeight);
    }

    public void setRegionModeEnable(boolean enable) {
        mColorPlateRender.setRegionModeEnable(enable);
    }

    public void setRegionRules(float[] rule) {
        mColorPlateRender.setRegionRules(rule);
    }

    public void setRegionOffset(int offsetX, int offsetY) {
        mColorPlateRender.setRegionOffset(offsetX, offsetY);
    }
}

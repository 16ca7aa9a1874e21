/*
 * Builds an outer-glow light effect whose colour comes from a ColorPlateRender, and forwards
 * colour mode, plate scale, environment, position and region settings to that renderer.
 * createColorPlate adds the renderer's blur node to this effect's nodes. The blur-node setters
 * only work after that call, because mBlurNode stays null until then. An optional DiffusionInNode
 * plays the entry animation. updateColorPlateSize first pushes the effect bounds to the renderer,
 * then sizes that node from them, grown by the renderer's blur offset.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.BlendMode;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.basecolorplate.ColorPlateRender;
import com.vivo.systemlighteffect.panellight.DiffusionInNode;

public abstract class ColorPlateBasedOuterGrowLightEffect extends BaseOuterGrowEffect implements
    BaseLightEffect.OnPositionChangedListener {

  private final static String TAG = "ColorPlateBasedOuterGrowLightEffect";
  protected ColorPlateRender mColorPlateRender;                   //色卡渲染点基础效果类
  protected CanvasRender.BlurNode mBlurNode = null;               //色卡渲染节点
  /**
   * Margin that the blurred colour plate spreads beyond the effect bounds; used as the renderer's
   * fixed blur offset and, negated, as the offscreen draw offset.
   */
  private float mBlurExtSize = 0;                                 //模糊扩展尺寸
  private static final float BLUR_SCALE = 16f;                    //模糊比例
  protected DiffusionInNode mDiffusionInNode;                     //色卡透出节点

  public ColorPlateBasedOuterGrowLightEffect(Context context, int colorPlateId, float colorPlateScale, float blurExtSize){
    super(context);
    mColorPlateId = colorPlateId;
    mColorPlateScale = colorPlateScale;
    mBlurExtSize = blurExtSize;
    // Only the renderer is built here; no node joins the effect until createColorPlate runs.
    mColorPlateRender = new ColorPlateRender(context, colorPlateId, colorPlateScale);
  }

  protected void createColorPlate(){
    mColorPlateRender.initColorPlate();
    mColorPlateRender.setFixedBlurOffset(mBlurExtSize);
    mBlurNode = mColorPlateRender.getBlurNode();
    // Drawing the offscreen result back at minus the margin lines up blurred content that spills
    // past the bounds; SRC_IN keeps it only where the destination already has alpha.
    mBlurNode.setOffscreen(-mBlurExtSize, -mBlurExtSize, BlendMode.SRC_IN);  //设置离屏再贴图时的偏移位置
    addNode(mBlurNode);
    // With this listener set, position changes reach the renderer through onPositionChanged.
    setOnPositionChangedListener(this);
  }

  protected void setColorScale(float scale){
    // Calling this before createColorPlate throws, since mBlurNode is still null; the two setters
    // below share this rule.
    mBlurNode.setColorScale(scale);
  }

  protected void setRenderNodeHdr(float hdrRatio){
    mBlurNode.setRenderNodeHdr(hdrRatio);
  }

  protected void setRenderNodeLinearBrightness(float linearBrightness){
    mBlurNode.setRenderNodeLinearBrightness(linearBrightness);
  }

  protected void updateColorPlateSize(){
    mColorPlateRender.onDisplaySizeChanged(getLeft(), getTop(), getWidth(), getHeight(), getScreenWidth(), getScreeHeight());
    if(mDiffusionInNode != null){
      // The offset is read after onDisplaySizeChanged, so it is the renderer's current value.
      // Example: offset 20, bounds left 10, top 30, 100x50: the node sits at (-10,10) and is
      // 140x90, and its diffusion area at (20,20) sized 100x50 lands on the bounds.
      float offset = mColorPlateRender.getBlurOffset();
      float diffusionWidth = getWidth() + 2 * offset;
      float diffusionHeight = getHeight() + 2 * offset;
      mDiffusionInNode.setDiffusionPosition(offset, offset);
      mDiffusionInNode.setDiffusionSize(getWidth(), getHeight());
      mDiffusionInNode.setPosition(getLeft() - offset, getTop() - offset);
      mDiffusionInNode.setSize(diffusionWidth, diffusionHeight);
    }
  }

  protected void addColorPlateDiffusionInAnimation(Animation.EndCallback endCallback){
    // Each call builds a new node and overwrites the field, so updateColorPlateSize only sizes the
    // latest one.
    mDiffusionInNode = new DiffusionInNode(mContext);
    mDiffusionInNode.setDiffusionWidthScale(1f);
    mDiffusionInNode.setDiffusionHeightScale(1f);
    mDiffusionInNode.setEffectType(1);
    addNode(mDiffusionInNode);
    mDiffusionInNode.initDiffusionInAnimation(this, endCallback);
  }

  protected void updateColorPlateShader(){
    // Per-frame hook that only forwards to the renderer.
    mColorPlateRender.onAnimationUpdate();
  }

  protected void setColorPlateBlurRadius(float radius){
    mColorPlateRender.setBlurRadius(radius);
  }

  @Override
  public void setColorMode(int colorMode){
    super.setColorMode(colorMode);
    mColorPlateRender.setColorMode(colorMode);
  }

  @Override
  public void  playColorModeChangeAnim(int colorMode){  //实现色彩模式切换动画
    super.playColorModeChangeAnim(colorMode);
    mColorPlateRender.playColorModeChangeAnim(colorMode);
  }

  @Override
  public void  setColorPlateScale(float colorPlateScale) {
    super.setColorPlateScale(colorPlateScale);
    mColorPlateRender.setColorPlateScale(colorPlateScale);
  }

  @Override
  public void setEffectEnv(boolean nightMode, boolean hdrEnable, int requestScene){
    LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + nightMode + ", enableHdr:" + hdrEnable + ", requestScene:" + requestScene);
    // Unlike the colour setters above, the superclass is not called here; only the renderer gets
    // the environment.
    mColorPlateRender.setEffectEnv(nightMode, hdrEnable, requestScene);
  }

  @Override
  public void onPositionChanged(int left, int top) {
    mColorPlateRender.onPositionChanged(left, top);
  }

  public void setRegionModeEnable(boolean enable){
    // The region setters below forward straight to the renderer without touching mBlurNode.
    mColorPlateRender.setRegionModeEnable(enable);
  }

  public void setRegionRules(float[] rectLeftTops){
    mColorPlateRender.setRegionRules(rectLeftTops);
  }

  public void setFixedSizeMode(boolean flag, int width, int height){
    mColorPlateRender.setFixedSizeMode(flag, width, height);
  }

  public void setRegionOffset(int x, int y){
    mColorPlateRender.setRegionOffset(x, y);
  }

  public void setRegionBlurScale(float scale){
    mColorPlateRender.setRegionBlurScale(scale);
  }

}

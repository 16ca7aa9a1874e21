/*
 * Plays a diffusion-in entry animation around the effect bounds without a colour-plate renderer.
 * The spread margin is fixed at construction. updateColorPlateSize sizes the diffusion node only
 * after addColorPlateDiffusionInAnimation has created it.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.systemlighteffect.panellight.DiffusionInNode;

/**
 * 色卡外扩光晕效果类
 * 继承于基础的外扩光效类，使用色卡作为光效渲染
 */

public abstract class DiffusionOuterGrowLightEffect extends BaseOuterGrowEffect {

  protected DiffusionInNode mDiffusionInNode;
  private float mBlurExtSize = 0;
  /**
   * Double margin kept precomputed for the node size in updateColorPlateSize.
   */
  private float mBlurExtSizeMul2 = 0;

  public DiffusionOuterGrowLightEffect(Context context, int colorPlateId, float colorPlateScale, float blurExtSize){
    super(context);
    mColorPlateId = colorPlateId;
    mColorPlateScale = colorPlateScale;
    mBlurExtSize = blurExtSize;
    mBlurExtSizeMul2 = blurExtSize * 2f;
  }

  protected void updateColorPlateSize(){
    // Example: margin 15, bounds left 0, top 0, 200x80: the node sits at (-15,-15) and is 230x110,
    // with its diffusion area at (15,15) sized 200x80.
    if(mDiffusionInNode != null){
      mDiffusionInNode.setDiffusionPosition(mBlurExtSize, mBlurExtSize);
      mDiffusionInNode.setDiffusionSize(getWidth(), getHeight());
      mDiffusionInNode.setPosition(getLeft() - mBlurExtSize, getTop() - mBlurExtSize);
      mDiffusionInNode.setSize(getWidth() + mBlurExtSizeMul2, getHeight() + mBlurExtSizeMul2);
    }
  }

  protected void addColorPlateDiffusionInAnimation(Animation.EndCallback endCallback){
    mDiffusionInNode = new DiffusionInNode(mContext);
    mDiffusionInNode.setDiffusionWidthScale(1f);
    mDiffusionInNode.setDiffusionHeightScale(1f);
    addNode(mDiffusionInNode);
    mDiffusionInNode.initDiffusionInAnimation(this, endCallback);
  }

}

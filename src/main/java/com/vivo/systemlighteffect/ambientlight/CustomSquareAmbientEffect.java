/*
 * Draws a blurred, shader-filled rounded rectangle that can be centered on a point and hidden by
 * collapsing its size. The constructor puts the rectangle node under a blur node and gives its
 * paint a runtime shader whose "size" uniform follows the rectangle's dimensions. setBounds
 * changes both the node size and the uniform, showAtLocation centers and redraws, and hideEffect
 * zeroes the size. The blur node is sized to the whole view in onSizeChanged.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class CustomSquareAmbientEffect extends BaseCanvasEffect {
  float mViewWidth = 200F;
  float mViewHeight = 30F;
  float positionX = 0F;
  float positionY = 0F;
  CanvasRender.RoundRectNode rectNode;
  RuntimeShader runtimeShader;
  private CanvasRender.BlurNode mBlurNode;
  private Animation mAppearAnimation;

  public CustomSquareAmbientEffect(Context context) {
    super(context);
    Paint rectPaint = new Paint();
    rectPaint.setStyle(Paint.Style.FILL);
    rectNode = new CanvasRender.RoundRectNode(rectPaint);
    rectNode.setSize(mViewWidth, mViewHeight);
    // With the default 200x30 size this gives a 50-pixel corner radius; setBounds recomputes the
    // radius from the height instead.
    rectNode.setRound(mViewWidth / 4F, mViewWidth / 4F);
    rectNode.setPosition(0F, 0F);

    runtimeShader = getRuntimeShader(5,
        FileUtils.readTextFileFromRawResource(mContext, R.raw.square_gradient));
    // The shader needs the rectangle's pixel size in this uniform, so every size change also
    // updates it.
    runtimeShader.setFloatUniform("size", mViewWidth, mViewHeight);
    rectPaint.setShader(runtimeShader);
    // The rectangle is a child of this blur node, so it is drawn through the blur.
    mBlurNode = new CanvasRender.BlurNode(2F, 69F);
    addNode(mBlurNode);
    mBlurNode.addNode(rectNode);
  }

  private void startAnimation() {
    // 初始化动画
    if (mAppearAnimation == null) {
      // Built once and reused on later calls. The callback scales the "size" uniform by the
      // animated value, and a value of zero or less is skipped.
      mAppearAnimation = new Animation(0, 5000,
          animation -> {
            float animatedValue = animation;
            if (animatedValue > 0) {
              runtimeShader.setFloatUniform("size", mViewWidth * animatedValue,
                  mViewHeight * animatedValue);
            }
          });
    }
    addAnimation(mAppearAnimation);
    play();
  }

  /**
   * Sets fixed white inner (alpha 0.8) and outer (alpha 0.1) colors and a blend of 1 on a shader
   * compiled from the given source.
   */
  private RuntimeShader getRuntimeShader(float blurRadius, String shader) {
    RuntimeShader runtimeShader = new RuntimeShader(shader);
    runtimeShader.setFloatUniform("innerColor", 1F, 1F, 1F, 0.8F);
    runtimeShader.setFloatUniform("outerColor", 1F, 1F, 1F, 0.1F);
    runtimeShader.setFloatUniform("blend", 1F);
    return runtimeShader;
  }

  public void hideEffect() {
    // Zeroing the size hides the rectangle but keeps the nodes, so showAtLocation can restore it.
    rectNode.setSize(0F, 0F);
    this.redraw();
  }

  public void clearLight() {
    this.clearAllNodes();
  }

  public void setBounds(int w, int h, float deltaX, float deltaY) {
    mViewWidth = w;
    mViewHeight = h;
    rectNode.setSize(mViewWidth, mViewHeight);
    // For example, w=100 and h=40 give a 10-pixel radius. No redraw happens here; the next
    // showAtLocation redraws.
    rectNode.setRound(mViewHeight / 4F, mViewHeight / 4F);
    runtimeShader.setFloatUniform("size", mViewWidth, mViewHeight);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);
    mBlurNode.setSize(w, h);
  }

  public void showAtLocation(float x, float y) {
    // Converts the center point to a top-left corner: with a 200x30 rectangle, x=300 and y=100
    // give (200, 85). Resetting the size also undoes hideEffect.
    positionX = x - mViewWidth / 2F;
    positionY = y - mViewHeight / 2F;
    rectNode.setSize(mViewWidth, mViewHeight);
    rectNode.setPosition(positionX, positionY);
    this.redraw();
  }
}

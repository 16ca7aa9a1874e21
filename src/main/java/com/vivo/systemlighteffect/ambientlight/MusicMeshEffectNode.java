/*
 * Holds one mesh node painted with an oval-gradient runtime shader and a blur mask filter,
 * together with center, size, color and rotation values for a caller to read. Only the rotation
 * and a fixed gradient intensity are written to the shader here. The center, size and colors are
 * just stored for the caller. The group and effect ids are fixed at construction and let a caller
 * tell instances apart.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class MusicMeshEffectNode {

  private static final String TAG = "CardAmbientEffect";
  private final Context mContext;
  private CanvasRender.MeshNode mMeshNode;
  private RuntimeShader mRuntimeShader;
  private final int effectId;
  private Paint mPaint = new Paint();
  private float mCenterX;
  private float mCenterY;
  private float mEffectWidth;
  private float mEffectHeight;
  private int mStartColor = Color.parseColor("#FF0000");
  private int mEndColor = Color.parseColor("#00FF00");
  private int startAlpha = 255;
  private int endAlpha = 0;
  /**
   * Red at full alpha, for example argb(255, 255, 0, 0). color2 is green with alpha 0.
   */
  private int color1 = Color.argb(startAlpha, Color.red(mStartColor),
      Color.green(mStartColor), Color.blue(mStartColor));
  private int color2 = Color.argb(endAlpha, Color.red(mEndColor),
      Color.green(mEndColor), Color.blue(mEndColor));
  /**
   * Built from color1 and color2 at construction. setColor1 and setColor2 later change only those
   * fields, not this array.
   */
  private int[] gradientColors = new int[]{color1, color2};
  /**
   * Stored in degrees; setRotation converts it to radians for the shader.
   */
  private int mRotation = -21;
  private int groupId;
  private int mBlurRadius = 30;

  public MusicMeshEffectNode(Context context, int groupId, int effectId) {
    mContext = context;
    this.effectId = effectId;
    this.groupId = groupId;
    String shader = FileUtils.readTextFileFromRawResource(context,
        R.raw.oval_gradient);
    mRuntimeShader = new RuntimeShader(shader);
    mPaint.setStyle(Paint.Style.FILL);
    // The paint is filled and blurred with the default 30-pixel radius before it is handed to the
    // mesh node.
    mPaint.setMaskFilter(
        new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));
    mPaint.setShader(mRuntimeShader);
    mMeshNode = new CanvasRender.MeshNode(
        mPaint);
    // The gradient intensity is fixed at 0.2 and has no setter here.
    mRuntimeShader.setFloatUniform("gradientIntensity", 0.2f);
  }

  public void setBlurRadius(int blurRadius) {
    mBlurRadius = blurRadius;
    // A radius of 0 removes the mask filter entirely instead of creating a zero-radius blur.
    if (mBlurRadius == 0) {
      mPaint.setMaskFilter(null);
    } else {
      mPaint.setMaskFilter(
          new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));
    }
  }

  public CanvasRender.MeshNode getMeshNode() {
    return mMeshNode;
  }

  public RuntimeShader getRuntimeShader() {
    return mRuntimeShader;
  }

  public int getEffectId() {
    return effectId;
  }

  public float getCenterX() {
    return mCenterX;
  }

  public void setCenterX(float mCenterX) {
    this.mCenterX = mCenterX;
  }

  public float getCenterY() {
    return mCenterY;
  }

  public void setCenterY(float mCenterY) {
    this.mCenterY = mCenterY;
  }

  public float getEffectWidth() {
    return mEffectWidth;
  }

  public void setEffectWidth(float mEffectWidth) {
    this.mEffectWidth = mEffectWidth;
  }

  public float getEffectHeight() {
    return mEffectHeight;
  }

  public void setEffectHeight(float mEffectHeight) {
    this.mEffectHeight = mEffectHeight;
  }

  public int getGroupId() {
    return groupId;
  }

  public int[] getGradientColors() {
    // Returns the live array, so changes made by callers affect this node.
    return gradientColors;
  }

  public void setGradientColors(int[] gradientColors) {
    if (gradientColors != null) {
      // Copies into the existing two-element array. Null input is ignored, and a shorter input
      // leaves the remaining entries unchanged. A longer input throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < gradientColors.length; i++) {
        this.gradientColors[i] = gradientColors[i];
      }
    }
  }

  public int getRotation() {
    return mRotation;
  }

  public void setRotation(int mRotation) {
    this.mRotation = mRotation;
    // For example, -21 degrees becomes about -0.367 radians.
    getRuntimeShader().setFloatUniform("rotation",
        (float) Math.toRadians(getRotation()));
  }

  public int getColor1() {
    return color1;
  }

  public void setColor1(int color1) {
    this.color1 = color1;
  }

  public int getColor2() {
    return color2;
  }

  public void setColor2(int color2) {
    this.color2 = color2;
  }
}

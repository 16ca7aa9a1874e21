/*
 * Shows a caller-supplied bitmap as a blurred, color-adjusted, mesh-warped background and
 * cross-fades from one image to the next. Two mesh nodes share one blur node. The current node
 * fades in through the show animation in group 1. The old node fades out through a hide animation
 * in group 2, which is rebuilt on every hide. Bitmaps stay in mBitmapMap under the caller's key
 * from show until that hide animation ends. showMusicImageBackground must come first: its first
 * call scales the mesh to the bitmap. A later hideMusicImageBackground with the same key moves
 * that bitmap to the old node and fades it out.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Trace;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;

import java.util.HashMap;

public class ImageAmbientLightEffect extends BaseCanvasEffect {
  private static final String TAG = "ImageAmbientLightEffect";

  /**
   * Holds each shown bitmap by key, so hideMusicImageBackground can find the bitmap to fade out
   * after the current node has moved on.
   */
  private final HashMap<Object, Bitmap> mBitmapMap = new HashMap<>();

  private final Context mContext;
  private final ColorMatrix mColorMatrix;
  private final Paint mCurrentPaint;
  private final Paint mOldPaint;
  private final CanvasRender.BitmapMeshNode currentBitmapMeshNode;
  private final CanvasRender.BitmapMeshNode oldBitmapMeshNode;
  // 模糊稀疏
  private int mRadio = 80;
  /**
   * The alpha last set by the show animation. A hide starts its fade-out from this value so the
   * alpha doesn't jump.
   */
  private int paintAlpha = 0;
  // 最大alpha值
  private float maxAlpha = 72;
  // 隐藏时alpha值
  private int hidePaintAlpha = (int) maxAlpha;
  /**
   * Duration used for both the show and the hide animation.
   */
  private int duration = 350;

  private Animation showAnimation;
  private Animation hideAnimation;
  private boolean isInit;
  private static final int MESH_WIDTH = 12;
  private static final int MESH_HEIGHT = 12;
  /**
   * A 12x12 cell mesh needs 13x13 = 169 vertices.
   */
  private static final int COUNT_VERTICES = 169;
  private CanvasRender.BlurNode blurNode;
  private Object oldKey;
  private Object currKey;
  private ColorMatrixColorFilter mColorMatrixColorFilter;
  private float mBlurScale = 4;
  private int mWidth;
  private int mHeight;
  private float mPosX;
  private float mPosY;

  /**
   * Normalized x,y pairs in 13 rows of 13 vertices. Edge rows and columns stay on the unit
   * square's border while interior points are displaced, which warps the image. init scales the
   * array to bitmap pixels in place.
   */
  private float[] mVertices = {
      0.0f, 0.0f, 0.083f, 0.0f, 0.167f, 0.0f, 0.25f, 0.0f, 0.333f, 0.0f, 0.417f, 0.0f, 0.5f, 0.0f,
      0.583f, 0.0f, 0.667f, 0.0f, 0.75f, 0.0f, 0.833f, 0.0f, 0.917f, 0.0f, 1.0f, 0.0f,

      0.0f, 0.083f, 0.127f, 0.083f, 0.238f, 0.091f, 0.336f, 0.105f, 0.423f, 0.122f, 0.5f, 0.139f,
      0.571f, 0.155f, 0.639f, 0.167f, 0.705f, 0.172f, 0.772f, 0.169f, 0.842f, 0.154f, 0.917f, 0.127f,
      1.0f, 0.083f,

      0.0f, 0.167f, 0.155f, 0.159f, 0.283f, 0.167f, 0.387f, 0.186f, 0.472f, 0.212f, 0.543f, 0.242f,
      0.604f, 0.27f, 0.659f, 0.293f, 0.713f, 0.305f, 0.769f, 0.304f, 0.833f, 0.282f, 0.908f, 0.238f,
      1.0f, 0.167f,

      0.0f, 0.25f, 0.169f, 0.229f, 0.303f, 0.23f, 0.408f, 0.25f, 0.489f, 0.281f, 0.553f, 0.318f,
      0.606f, 0.355f, 0.651f, 0.386f, 0.698f, 0.406f, 0.75f, 0.408f, 0.814f, 0.386f, 0.895f, 0.336f,
      1.0f, 0.25f,

      0.0f, 0.333f, 0.172f, 0.295f, 0.305f, 0.286f, 0.406f, 0.302f, 0.482f, 0.333f, 0.538f, 0.374f,
      0.583f, 0.417f, 0.624f, 0.454f, 0.666f, 0.481f, 0.719f, 0.489f, 0.787f, 0.471f, 0.878f, 0.423f,
      1.0f, 0.333f,

      0.0f, 0.417f, 0.167f, 0.361f, 0.293f, 0.34f, 0.385f, 0.349f, 0.454f, 0.376f, 0.504f, 0.416f,
      0.545f, 0.461f, 0.583f, 0.505f, 0.626f, 0.538f, 0.681f, 0.553f, 0.757f, 0.543f, 0.861f, 0.501f,
      1.0f, 0.417f,

      0.0f, 0.5f, 0.154f, 0.429f, 0.271f, 0.396f, 0.356f, 0.395f, 0.417f, 0.417f, 0.462f, 0.454f,
      0.501f, 0.5f, 0.538f, 0.546f, 0.584f, 0.583f, 0.644f, 0.605f, 0.729f, 0.604f, 0.846f, 0.572f,
      1.0f, 0.5f,

      0.0f, 0.583f, 0.139f, 0.499f, 0.242f, 0.457f, 0.318f, 0.447f, 0.374f, 0.462f, 0.417f, 0.495f,
      0.455f, 0.538f, 0.495f, 0.584f, 0.545f, 0.624f, 0.614f, 0.665f, 0.707f, 0.659f, 0.833f, 0.639f,
      1.0f, 0.583f,

      0.0f, 0.667f, 0.12f, 0.577f, 0.213f, 0.528f, 0.281f, 0.511f, 0.334f, 0.519f, 0.377f, 0.545f,
      0.417f, 0.584f, 0.462f, 0.626f, 0.519f, 0.667f, 0.594f, 0.698f, 0.695f, 0.713f, 0.828f, 0.705f,
      1.0f, 0.667f,

      0.0f, 0.75f, 0.105f, 0.665f, 0.1853f, 0.6137f, 0.25f, 0.592f, 0.3023f, 0.5933f, 0.348f,
      0.6133f, 0.3947f, 0.644f, 0.446f, 0.6813f, 0.5107f, 0.7187f, 0.5917f, 0.7503f, 0.6963f, 0.769f,
      0.831f, 0.7717f, 1.0f, 0.75f,

      0.0f, 0.833f, 0.091f, 0.762f, 0.167f, 0.717f, 0.231f, 0.697f, 0.287f, 0.694f, 0.341f, 0.706f,
      0.396f, 0.728f, 0.457f, 0.757f, 0.528f, 0.787f, 0.613f, 0.813f, 0.717f, 0.833f, 0.844f, 0.841f,
      1.0f, 0.833f,

      0.0f, 0.917f, 0.084f, 0.873f, 0.158f, 0.845f, 0.228f, 0.83f, 0.296f, 0.827f, 0.361f, 0.834f,
      0.429f, 0.845f, 0.5f, 0.861f, 0.578f, 0.879f, 0.664f, 0.895f, 0.761f, 0.909f, 0.873f, 0.917f,
      1.0f, 0.917f,

      0.0f, 1.0f, 0.083f, 1.0f, 0.167f, 1.0f, 0.25f, 1.0f, 0.333f, 1.0f, 0.417f, 1.0f, 0.5f, 1.0f,
      0.583f, 1.0f, 0.667f, 1.0f, 0.75f, 1.0f, 0.833f, 1.0f, 0.917f, 1.0f, 1.0f, 1.0f
  };

  public ImageAmbientLightEffect(Context context) {
    super(context);
    mContext = context;
    mColorMatrix = new ColorMatrix();
    // The scale is applied after the saturation.
    mColorMatrix.setSaturation(0.4f);
    ColorMatrix scaleMatrix = new ColorMatrix();
    scaleMatrix.setScale(1.5f, 1.5f, 1.5f, 1);
    mColorMatrix.postConcat(scaleMatrix);
    mColorMatrixColorFilter = new ColorMatrixColorFilter(mColorMatrix);
    mCurrentPaint = new Paint();
    mOldPaint = new Paint();
    // Both paints share one filter, so the outgoing and incoming images are tinted alike.
    mCurrentPaint.setColorFilter(mColorMatrixColorFilter);
    mOldPaint.setColorFilter(mColorMatrixColorFilter);

    currentBitmapMeshNode = new CanvasRender.BitmapMeshNode(mCurrentPaint);
    oldBitmapMeshNode = new CanvasRender.BitmapMeshNode(mOldPaint);
    // Both mesh nodes are children of one blur node, so they are blurred together.
    blurNode = new CanvasRender.BlurNode(mBlurScale, mRadio);
    blurNode.addNode(oldBitmapMeshNode);
    blurNode.addNode(currentBitmapMeshNode);
    this.addNode(blurNode);
  }

  public void showMusicImageBackground(Object key, Bitmap bitmap, float posX,
      float posY) {
    Trace.beginSection("ImageAmbientLightEffect.showMusicImageBackground");
    // Each early return closes the trace section opened above.
    if ((key == null) || (bitmap == null)) {
      LogUtils.i(TAG, "showMusicImageBackground key or bitmap is null");
      Trace.endSection();
      return;
    }
    // check support ambient light
    if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
      LogUtils.d(TAG, "showMusicImageBackground not support ambient light");
      Trace.endSection();
      return;
    }
    // The bitmap is stored before anything else so a later hide with this key can find it.
    mBitmapMap.put(key, bitmap);
    // bitmapMeshNode位置偏移
    this.mPosX = posX;
    this.mPosY = posY;
    // Only the first successful call initializes the mesh and creates the show animation. Vertices
    // stay scaled to that first bitmap's dimensions.
    if (!isInit) {
      init(bitmap);

      // 创建showAnimation
      PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
      showAnimation = new Animation(0, duration,
          pathInterpolator, animation -> {
            // For example, maxAlpha 72 at animation value 0.5 gives alpha 36.
            paintAlpha = (int) (maxAlpha * animation);
            mCurrentPaint.setAlpha(paintAlpha);
          });
      addAnimation(1, showAnimation);
    }

    // bitmap资源
    currentBitmapMeshNode.setBitmap(bitmap);
    // The new image starts fully transparent so the show animation fades it in from zero.
    mCurrentPaint.setAlpha(0);
    currKey = key;
    LogUtils.d(TAG, "showMusicImageBackground currKey=" + currKey + ", oldKey=" + oldKey);
    // 播放showAnimation
    playTogether(1);
    Trace.endSection();
    // Both mesh nodes get the same offset, so the old and new images overlap exactly during the
    // cross-fade.
    blurNode.setPosition(0, 0);
    currentBitmapMeshNode.setPosition(mPosX, mPosY);
    oldBitmapMeshNode.setPosition(mPosX, mPosY);
  }

  public void setImageAmbientAnimationDuration(int duration) {
    // The existing animations are updated too. Hide animations are rebuilt on every hide and
    // always read this field.
    this.duration = duration;

    if (showAnimation != null) {
      showAnimation.mDuration = duration;
    }

    if (hideAnimation != null) {
      hideAnimation.mDuration = duration;
    }
  }

  public void hideMusicImageBackground(Object key) {
    if (key == null) {
      LogUtils.i(TAG, "hideMusicImageBackground key is null");
      return;
    }
    LogUtils.d(TAG, "hideMusicImageBackground key=" + key);
    Trace.beginSection("ImageAmbientLightEffect.hideMusicImageBackground");
    // 创建hideAnimation
    PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    // A hide that is still registered is removed before a new one is made. Keys are compared by
    // reference. If the key differs, the previous outgoing bitmap is dropped from the map here.
    if (hideAnimation != null) {
      if (oldKey != key) {
        // 移除上一条延时动作将bitmap的引用去掉，是动画中的bitmap失效
        mBitmapMap.remove(oldKey);
      }
      removeAnimation(2, hideAnimation);
    }

    oldKey = key;
    currKey = null;
    // Null if the key was never shown or was already removed, in which case the old node gets no
    // bitmap.
    Bitmap bitmap = mBitmapMap.get(key);

    oldBitmapMeshNode.setBitmap(bitmap);
    // 设置透明度为当前alpha值
    mOldPaint.setAlpha(paintAlpha);
    hideAnimation = new Animation(0, duration,
        pathInterpolator, animation -> {
      // For example, maxAlpha 72 at animation value 0.25 gives alpha 54.
      hidePaintAlpha = (int) (maxAlpha * (1 - animation));
      mOldPaint.setAlpha(hidePaintAlpha);
    }, () -> {
      LogUtils.d(TAG, "hideMusicImageBackground onAnimationEnd remove key=" + key);

      mBitmapMap.remove(key);
      oldBitmapMeshNode.setBitmap(null);
      removeAnimation(2, hideAnimation);
      hideAnimation = null;
    });
    addAnimation(2, hideAnimation);
    playTogether(2);
    // The current node is cleared so only the fading old image remains visible.
    currentBitmapMeshNode.setBitmap(null);
    Trace.endSection();
  }

  public void setImageAmbientLightImageParam(float saturation, float scale, int alpha) {
    LogUtils.d(TAG, "setImageAmbientLightImageParam() called with: saturation = ["
        + saturation + "], exposure = [" + scale + "], alpha = [" + alpha + "]");
    // The new maximum takes effect on the next show or hide frame, which scales from it.
    maxAlpha = alpha;
    // setSaturation resets the matrix first, so repeated calls don't accumulate earlier scales.
    // Saturation 1 with scale 1 gives the identity filter.
    mColorMatrix.setSaturation(saturation);
    // The scale is applied after the saturation set just above.
    ColorMatrix scaleMatrix = new ColorMatrix();
    scaleMatrix.setScale(scale, scale, scale, 1);
    mColorMatrix.postConcat(scaleMatrix);
    mColorMatrixColorFilter = new ColorMatrixColorFilter(mColorMatrix);
    mCurrentPaint.setColorFilter(mColorMatrixColorFilter);
    mOldPaint.setColorFilter(mColorMatrixColorFilter);
  }

  /**
   * Scales mVertices in place, so it must run only once; isInit ensures that. For example, x 0.5
   * on a 400-pixel-wide bitmap becomes 200.
   */
  private void init(Bitmap bitmap) {
    if (bitmap == null) {
      LogUtils.d(TAG, "mBitmap  is null");
      return;

    }
    isInit = true;
    LogUtils.d(TAG, "mBitmap -> " + bitmap.getWidth() + "x" + bitmap.getHeight());
    // scale the normalized mesh vertices to the bitmap size
    for (int i = 0; i < COUNT_VERTICES; i++) {
      mVertices[i * 2] *= bitmap.getWidth();
      mVertices[i * 2 + 1] *= bitmap.getHeight();
    }
    currentBitmapMeshNode.setMeshHeight(MESH_WIDTH);
    oldBitmapMeshNode.setMeshHeight(MESH_WIDTH);
    currentBitmapMeshNode.setMeshWidth(MESH_WIDTH);
    oldBitmapMeshNode.setMeshWidth(MESH_WIDTH);
    currentBitmapMeshNode.setVertices(mVertices);
    oldBitmapMeshNode.setVertices(mVertices);

    initBlur(mRadio);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);
    blurNode.setSize(w, h);
    // The size is kept so onDebug can size a rebuilt blur node.
    mWidth = w;
    mHeight = h;
  }

  private void initBlur(float ratio) {
    LogUtils.d(TAG, "initBlur ratio:" + ratio);
  }

  @Override
  public void onDebug(int type, Object... params) {
    super.onDebug(type, params);
    // Debug type 11001 expects params of an int blur radius (capped at 99), a float max alpha
    // (capped at 255), then float saturation, scale and blur scale. Any other types throw
    // ClassCastException.
    if (type == 11001) {
      String log = "";
      for (int i = 0; i < params.length; i++) {
        log += " param " + i + " :" + params[i].toString() + "\n";
      }
      LogUtils.d(TAG, "IMAGE_AMBIENT_LIGHT:" + log);
      mRadio = (int) params[0];
      if (mRadio > 99) {
        mRadio = 99;
      }
      blurNode.setBlurRadius(mRadio);
      maxAlpha = (float) params[1];
      if (maxAlpha > 255) {
        maxAlpha = 255;
      }
      mColorMatrix.setSaturation((float) params[2]);
      mColorMatrix.setScale((float) params[3], (float) params[3], (float) params[3], 1);
      mColorMatrixColorFilter = new ColorMatrixColorFilter(mColorMatrix);
      mCurrentPaint.setColorFilter(mColorMatrixColorFilter);

      // The blur scale is a BlurNode constructor argument, so changing it means replacing the
      // node. The node's children are re-added and its size is restored from the saved view size.
      if (mBlurScale != (float) params[4]) {
        mBlurScale = (float) params[4];

        removeNode(blurNode);
        blurNode = new CanvasRender.BlurNode(mBlurScale, mRadio);
        blurNode.addNode(oldBitmapMeshNode);
        blurNode.addNode(currentBitmapMeshNode);
        this.addNode(blurNode);
        blurNode.setSize(mWidth, mHeight);
      }

      // 播放showAnimation
      playTogether(1);
    }
  }
}

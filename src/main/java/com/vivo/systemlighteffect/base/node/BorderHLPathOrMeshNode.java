/*
 * Draws a border highlight through one sub-node, chosen by the constructor flags and then by
 * setPath or setRoundRect. In path mode a PathNode draws the path with the given paint. In mesh
 * mode, types 0 and 1, a MeshNode fills a mesh that is rebuilt from the path's points on every
 * onDraw, shaded by a GradientShader. Type 0 takes alpha straight from setGradientShaderAlpha.
 * Type 1 multiplies the animation alpha by a day or night scale. With debugging on, system
 * properties can override the type-1 scale and width.
 */
package com.vivo.systemlighteffect.base.node;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.CanvasNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.MeshNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.PathNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.RoundRectNode;
import com.vivo.systemlighteffect.shader.GradientShader;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.util.ArrayList;

@Deprecated
public class BorderHLPathOrMeshNode extends CanvasNode {
  private static final String PATH_TRACE_NAME = "drawHLPathNode";
  private static final String MESH_TRACE_NAME_0 = "drawHLMeshNode0";
  private static final String MESH_TRACE_NAME_1 = "drawHLMeshNode1";
  private static final String ROUND_RECT_TRACE_NAME = "drawHLRoundRectNode";
  private static final float LIGHT_ALPHA = 1.49f;
  /**
   * Example for type 1: animation alpha 128 gives 128/255 ≈ 0.502, about 0.748 with the day scale
   * and 0.472 with the night scale.
   */
  private static final float NIGHT_ALPHA = 0.94f;
  private PathNode mPathNode = null;
  private MeshNode mMeshNode = null;
  private RoundRectNode mRoundRectNode = null;
  private boolean mUseMeshNode = false;
  /**
   * Only 0 and 1 are handled; with any other value no mesh node is made, so mesh mode draws
   * nothing.
   */
  private int mUseMeshType = 0;
  /**
   * Reused mesh whose content is replaced on every mesh-mode draw.
   */
  private final CanvasMesh mMesh = new CanvasMesh();
  private Path mPath;
  private String mTraceName = PATH_TRACE_NAME;
  private GradientShader mGradientShader;
  private float mBorderAniAlpha = 0f;
  private float mBorderAlphaScale = LIGHT_ALPHA;
  private float mBorderWidth = 30;
  private float mGradientShaderAlpha = 1.0f;

  public BorderHLPathOrMeshNode(Paint mPaint, boolean useMeshNode, int meshType) {
    super(mPaint);
    mUseMeshNode = useMeshNode;
    mUseMeshType = meshType;
  }

  public void setPath(Path path) {
    mRoundRectNode = null;
    if (mUseMeshNode) {
      // Node and path are stored only when the mesh node is first made, so later calls in mesh
      // mode keep the first path.
      if (mMeshNode == null) {
        if (mUseMeshType == 0) {
          Paint paint = new Paint();
          mGradientShader = new GradientShader();
          // Applies any alpha set through setGradientShaderAlpha before the shader existed
          // (default 1.0).
          mGradientShader.setAlpha(mGradientShaderAlpha);
          paint.setShader(mGradientShader);
          mMeshNode = new MeshNode(paint);
          mPath = path;
          mTraceName = MESH_TRACE_NAME_0;
        } else if (mUseMeshType == 1) {
          Paint paint = new Paint();
          mGradientShader = new GradientShader();
          // Starts at 0 until setBorderAniAlpha gives a non-zero value.
          mGradientShader.setAlpha(mBorderAniAlpha * mBorderAlphaScale);
          paint.setShader(mGradientShader);
          mMeshNode = new MeshNode(paint);
          mPath = path;
          mTraceName = MESH_TRACE_NAME_1;
        }
      }
    } else {
      if (mPathNode == null) {
        mPathNode = new PathNode(mPaint);
        mTraceName = PATH_TRACE_NAME;
      }
      // Path mode takes the new path on every call.
      mPathNode.setPath(path);
    }
  }

  public void setGradientShaderAlpha(float alpha) {
    if (mUseMeshType == 0) {
      // Stored even when the shader is null, so a later setPath can apply it.
      mGradientShaderAlpha = alpha;
      if (mGradientShader != null) {
        mGradientShader.setAlpha(alpha);
      }
    }
  }

  public void setBorderAniAlpha(int alpha) {
    if (mUseMeshType == 1) {
      // Incoming alpha is on a 0–255 scale and is stored as 0–1 even without a shader.
      mBorderAniAlpha = alpha / 255.0f;
      if (mGradientShader != null) {
        if (DebugUtils.isEnableDebug()) {
          mBorderAlphaScale =
              SystemProperties.getInt("persist.debug.systemeffect.alphaScale", 255) / 255.0f;
        }
        mGradientShader.setAlpha(mBorderAniAlpha * mBorderAlphaScale);
      }
    }
  }

  public void setNightMode(boolean isNightMode) {
    if (mUseMeshType == 1) {
      if (mGradientShader != null) {
        // When the shader is still null the day or night choice is dropped, so a call before
        // setPath has no effect.
        mBorderAlphaScale = isNightMode ? NIGHT_ALPHA : LIGHT_ALPHA;
        if (DebugUtils.isEnableDebug()) {
          mBorderAlphaScale =
              SystemProperties.getInt("persist.debug.systemeffect.alphaScale", 255) / 255.0f;
        }
        mGradientShader.setAlpha(mBorderAniAlpha * mBorderAlphaScale);
      }
    }
  }

  /**
   * 设置圆角矩形参数，该函数已被废弃
   * @param useG2Style 是否使用G2样式，true: G2样式，false: G1样式
   * @param rect 矩形大小
   * @param r 圆角大小
   */
  @Deprecated
  public void setRoundRect(boolean useG2Style, RectF rect, float r) {
    // Both other sub-nodes are dropped; onDraw reaches the round rect only when constructed with
    // useMeshNode false.
    mMeshNode = null;
    mPathNode = null;
    if (mRoundRectNode == null) {
      mRoundRectNode = new RoundRectNode(mPaint);
      mRoundRectNode.setCanvasNeedTranslate(false);
      mTraceName = ROUND_RECT_TRACE_NAME;
    }
    mRoundRectNode.setG2Style(useG2Style);
    mRoundRectNode.setRound(r, r);
    mRoundRectNode.setPosition(rect.left, rect.top);
    mRoundRectNode.setSize(rect.width(), rect.height());
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (mUseMeshNode) {
      if ((mMeshNode != null) && (mPath != null)) {
        if (mUseMeshType == 0) {
          ArrayList<Float[]> pointList = PathUtils.getPathPoints(mPath);
          // Same mesh builder as type 1, but with the fixed arguments 20 and 3f in place of
          // mBorderWidth and 0.
          mMesh.createHVNormalMesh(pointList, 20, 3f, true);

          // Vertices, texture coordinates and indices are pushed to the node each frame, before it
          // draws.
          mMeshNode.setVertices(mMesh.getVertices());
          mMeshNode.setTexCoords(mMesh.getTexCoords());
          mMeshNode.setIndices(mMesh.getIndices());
          mMeshNode.onDraw(canvas);
        } else if (mUseMeshType == 1) {
          ArrayList<Float[]> pointList = PathUtils.getPathPoints(mPath);
          if (DebugUtils.isEnableDebug()) {
            // Read on every frame while debugging is on; the default is 30.
            mBorderWidth = SystemProperties.getInt("persist.debug.systemeffect.borderWidth", 30);
          }
          mMesh.createHVNormalMesh(pointList, mBorderWidth, 0, true);

          mMeshNode.setVertices(mMesh.getVertices());
          mMeshNode.setTexCoords(mMesh.getTexCoords());
          mMeshNode.setIndices(mMesh.getIndices());
          mMeshNode.onDraw(canvas);
        }
      }
    } else {
      // The path node comes first; the round rect draws only when no path node exists.
      if (mPathNode != null) {
        mPathNode.onDraw(canvas);
      } else if (mRoundRectNode != null) {
        mRoundRectNode.onDraw(canvas);
      }
    }
  }

  @Override
  public String getTraceName() {
    // Reflects the sub-node that was picked most recently.
    return mTraceName;
  }

}

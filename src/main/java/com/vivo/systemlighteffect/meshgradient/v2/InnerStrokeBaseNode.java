/*
 * A base for inner-stroke mesh nodes. It keeps the CanvasMesh passed to setMesh, copies its
 * vertex, texture and index arrays into the node, and turns a point on the path into a shader
 * offset. moveStartPos finds that offset either from the angle of the path start around the canvas
 * center or from the distance along the path to the middle of its top edge, then hands it to the
 * subclass's setOffsetPos.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.graphics.Paint;
import android.graphics.PointF;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.MathUtils;

public abstract class InnerStrokeBaseNode extends CanvasRender.MeshNode {

    private CanvasMesh mMesh;
    public InnerStrokeBaseNode(Paint paint) {
        super(paint);
    }

    public void setMesh(CanvasMesh mesh) {
        // A null mesh or one without vertices is ignored, and any earlier mesh is kept.
        if(mesh == null || mesh.getVertices() == null) {
            return;
        }
        mMesh = mesh;
        setVertices(mesh.getVertices());
        setTexCoords(mesh.getTexCoords());
        setIndices(mesh.getIndices());
    }

    public CanvasMesh getMesh() {
        return mMesh;
    }

    private PointF getPathStartPoint() {
        if(mMesh == null || mMesh.getVertices() == null) {
            return null;
        }
        // The first vertex pair is taken as the start point of the path.
        return new PointF(mMesh.getVertices()[0], mMesh.getVertices()[1]);
    }

    private PointF getCanvasCenterPoint() {
        float x = getPositionX();
        float y = getPositionY();
        float centerX = x + getWidth()/2.0f;
        float centerY = y + getHeight()/2.0f;
        LogUtils.d(getTag(), "centerX:" + centerX + ", centerY:" + centerY);
        return new PointF(centerX, centerY);
    }

    /**
     * 从路径起始位置移动到 顶部居中或者轨道起始位置
     *
     * @param type 移动类型
     * @param points 路径点数据
     */
    public void moveStartPos(int type, Float[] points) {
        if(points == null || points.length == 0) {
            return;
        }
        float startPos = 0;
        // Type 1 turns the angle from the Y axis into a fraction of a full turn and negates it;
        // other types need a mesh, or the offset stays 0.
        if(type == 1) {
            startPos = -MathUtils
                    .calculateAngleWithYAxis(getPathStartPoint(), getCanvasCenterPoint()) / 360f;
        } else {
            if(mMesh != null && mMesh.getVertices() != null) {
                float length = mMesh.getLength();
                // 移动起始位置到顶部居中
                float midStart = getRectTopMidPoint(points);
                // Dividing by the mesh length gives the top-middle position as a fraction of the
                // path.
                startPos = midStart / length;
            }
        }
        setOffsetPos(startPos);
    }

    /**
     * 获取 路径显示与矩形交点
     */
    public float getRectTopMidPoint(Float[] points) {
        // points holds x,y pairs; fewer than two points gives 0.
        if (points == null || points.length < 4) {
            return 0f;
        }

        // 找到 Y 值最小的点索引
        int minIndex = -1;
        float minY = Float.MAX_VALUE;
        // Strict < keeps the first point with the smallest y.
        for (int i = 0; i < points.length; i += 2) {
            float y = points[i + 1];
            if (y < minY) {
                minY = y;
                minIndex = i;
            }
        }

        // 找到最小 Y 值连续段之后的第一个点
        int nextIndex = minIndex + 2;
        while (nextIndex < points.length && Math.abs(points[nextIndex + 1] - minY) < 0.001f) {
            // Y 值非常接近，认为是相同的
            nextIndex += 2;
        }
        // 没有有效的下一个点时退回到最小 Y 点
        if (nextIndex >= points.length) {
            // In that case the half width becomes 0.
            nextIndex = minIndex;
        }

        // 顶边宽度的一半
        float totalLength = (points[nextIndex] - points[minIndex]) / 2;

        // 累加 index 0 到 minIndex 的线段长度
        int segmentCount = (points.length / 2) - 1;
        float[] segmentLengths = new float[segmentCount];

        // Adds the segments from the first point up to the minimum-y point; if that point is at
        // index 0 the break never fires and every segment is added. For example,
        // (0,10),(0,0),(10,0),(10,10) gives minIndex 2, nextIndex 6, half width 5, plus a segment
        // of 10, so it returns 15.
        for (int i = 0; i < segmentCount; i++) {
            float x1 = points[i * 2];
            float y1 = points[i * 2 + 1];
            float x2 = points[(i + 1) * 2];
            float y2 = points[(i + 1) * 2 + 1];

            float length = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
            segmentLengths[i] = length;
            totalLength += length;

            if ((i + 1) * 2 == minIndex) {
                break;
            }
        }

        return totalLength;
    }

    public abstract void setOffsetPos(float offsetPos);

    public abstract String getTag();
}

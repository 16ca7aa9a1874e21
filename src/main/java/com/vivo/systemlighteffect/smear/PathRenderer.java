/*
 * Samples a growing Path into timestamped points and draws them as a smear, with a colored tail
 * and a short white glow behind the head. updateWithNewPath measures the path and appends points
 * for the newly added length at a fixed step. computePoints then drops points older than the tail
 * time and copies the rest into a snapshot list. Both draw methods read only that snapshot under
 * its lock. Each builds a clamped bounding box from sparse samples and paints circles of
 * interpolated width into a blurred offscreen node sized to that box. setSize must run before
 * drawing so the box clamps to the view.
 */
package com.vivo.systemlighteffect.smear;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.vivo.fastrenderengine.canvasrender.BlurOffscreenRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class PathRenderer {
    private static final String TAG = "PathRenderer";
    /**
     * 保存当前路径点
     */
    private LinkedList<PointInfo> mPointInfos;

    /**
     * 在下次更新前，比较二个值，如果不相等，需要重新进行拖尾
     */
    private float lastPathLength = 0;
    /**
     * Path distance of the oldest point still kept; the color helper uses it as the start of the
     * tail.
     */
    private float tailDistance;

    private SmearView mSmearView;

    /**
     * Snapshot of mPointInfos for drawing, guarded by its own monitor, so the draw methods see a
     * whole list while updates change mPointInfos.
     */
    private final ArrayList<PointInfo> tempPointInfos = new ArrayList<>();
    private final LinkedList<PointInfo> tempAddPointInfos = new LinkedList<>();

    public static float PATH_MAP_BG_SCALE = 0.5f;
    public static float PATH_MAP_SCALE = 1f;
    public static float SEGMENT_DISTANCE = 25000f;

    /*范围增大 相关的*/
    private final Object mBgLock = new Object();
    /**
     * Reused every frame to avoid allocating a box per draw.
     */
    private final RectF mColorTailRect = new RectF();
    private final RectF mWhiteTailRect = new RectF();

    /**
     * Stays 0 until setSize, and then the right and bottom clamps give -1.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /*不同渲染模式 传入不同的值*/
    private float featheringRadio = 1f;

    private final PathMeasure mPathMeasure = new PathMeasure();

    private PathColorHelp pathColorHelp;

    /**
     * Length in pixels behind the head that gets the white glow.
     */
    private float glowWhiteLength = 0;

    /**
     * In pixels; used as the margin around each bounding box and as the head dot's diameter.
     */
    private float brushWidth;

    private float density;

    /**
     * Converts the dp values in the smear params to pixels with the display density.
     */
    public PathRenderer(SmearView smearView) {
        this.mSmearView = smearView;
        this.density = mSmearView.getContext().getResources().getDisplayMetrics().density;
        this.brushWidth = this.mSmearView.getSmearParams().brushWidth * density;
        this.mPointInfos = new LinkedList<>();
        this.pathColorHelp = new PathColorHelp(this.mSmearView.getSmearParams(), density);
        this.glowWhiteLength = this.mSmearView.getSmearParams().glowWhiteWidthDp * density;
    }

    /**
     * Rereads the params, but keeps the density taken in the constructor.
     */
    public void resetParams() {
        this.brushWidth = this.mSmearView.getSmearParams().brushWidth * density;
        this.pathColorHelp = new PathColorHelp(this.mSmearView.getSmearParams(), density);
        this.glowWhiteLength = this.mSmearView.getSmearParams().glowWhiteWidthDp * density;
    }

    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Scales every circle width; any value other than exactly 1 also stops computePoints from
     * trimming old points.
     */
    public void setFeatheringRadio(float featheringRadio) {
        this.featheringRadio = featheringRadio;
    }

    /**
     * step must be greater than zero or the loop never ends. Only the grown part is sampled:
     * length 100 to 160 with step 25 gives points at 100, 125 and 150, and the next call starts at
     * 160.
     */
    public void updateWithNewPath(Path currentPath, float step) {
        // Locks the path so it cannot change while it is being measured.
        synchronized (currentPath) {
            if (currentPath.isEmpty()) {
                return;
            }
            mPathMeasure.setPath(currentPath, false);
        }
        float pathLength = mPathMeasure.getLength();

        // If the path did not grow, no points are added, but computePoints still runs so old
        // points keep expiring.
        if (pathLength <= lastPathLength) {
            computePoints();
            return;
        }

        float[] points = new float[2];
        float currentDistance = lastPathLength;

        PointInfo addPointInfo;
        tempAddPointInfos.clear();
        while (currentDistance <= pathLength) {
            mPathMeasure.getPosTan(currentDistance, points, null);
            // Coordinates are truncated to whole pixels.
            int posX = (int) points[0];
            int posY = (int) points[1];
            PointF pointF = new PointF(posX, posY);
            // Wall-clock milliseconds, compared against tailReduceTime in computePoints.
            addPointInfo = new PointInfo(pointF, System.currentTimeMillis(), currentDistance);
            tempAddPointInfos.add(addPointInfo);
            mPointInfos.add(new PointInfo(pointF, System.currentTimeMillis(), currentDistance));
            currentDistance += step;
        }
        lastPathLength = pathLength;
        synchronized (mBgLock) {
            computePoints();
        }
    }

    //获取拖尾消除长度
    private void computePoints() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (!mPointInfos.isEmpty()) {
            Iterator<PointInfo> iterator = mPointInfos.iterator();
            if (featheringRadio == 1) {
                while (iterator.hasNext()) {
                    PointInfo item = iterator.next();
                    // Points are in the order they were added, so the first young point ends the
                    // scan. With tailReduceTime 300, a point 400 ms old is removed, and one 200 ms
                    // old stops the scan and sets tailDistance. If every point is removed,
                    // tailDistance keeps its old value.
                    if (currentTimeMillis - item.addTime < mSmearView.getSmearParams().tailReduceTime) {
                        tailDistance = item.currentDistance;
                        break;
                    }
                    iterator.remove();
                }
            }
        }
        // Copies the list so drawing never walks mPointInfos while it is being changed.
        synchronized (tempPointInfos) {
            tempPointInfos.clear();
            tempPointInfos.addAll(mPointInfos);
        }
    }

    public void drawColorTail(Canvas canvas, Paint paint, float smearRatio, BlurOffscreenRenderer blurOffscreenRenderer, Paint headCirclePaint) {
        synchronized (tempPointInfos) {
            final ArrayList<PointInfo> tempInfos = tempPointInfos;
            if (tempInfos.isEmpty()) {
                return;
            }
            // Read once so every circle in this frame uses the same tail and length values.
            float tailDistance = this.tailDistance;
            float pathLength = this.lastPathLength;
            //图形技术优化 降低处理面积 mWidth
            int offsetLeft = mWidth;
            int offsetTop = mHeight;
            int offsetRight = 0;
            int offsetBottom = 0;
            //降低计算 每几条间隔计算一个长度
            for (int i = 0; i < tempInfos.size(); i++) {
                PointF pointF = tempInfos.get(i).pointF;
                // Only every 15th point grows the box. Index 0 always does, so a nonempty list
                // always gives a box, and the inset below covers the points in between.
                if (i % 15 == 0) {//降低计算 每几条间隔计算一个长度
                    // Width grows from the tail to the head. With tailWidthRadio 0.2 and a half
                    // width of 30 px, index 0 gives 6 px and the middle of the list gives 18 px,
                    // both times featheringRadio.
                    float width = computeWidthAtProgress((float) i / tempInfos.size(), mSmearView.getSmearParams().colorBrushWidthDp / 2f * density) * featheringRadio;
                    int x = (int) pointF.x;
                    int y = (int) pointF.y;
                    int left = Math.max(0, (int) (x - width));
                    int top = Math.max(0, (int) (y - width));
                    int right = Math.min(mWidth - 1, (int) (x + width));
                    int bottom = Math.min(mHeight - 1, (int) (y + width));

                    if (left < offsetLeft) {
                        offsetLeft = left;
                    }

                    if (top < offsetTop) {
                        offsetTop = top;
                    }

                    if (right > offsetRight) {
                        offsetRight = right;
                    }

                    if (bottom > offsetBottom) {
                        offsetBottom = bottom;
                    }
                }
            }
            mColorTailRect.set(offsetLeft, offsetTop, offsetRight, offsetBottom);
            // A negative inset grows the box by brushWidth on every side.
            mColorTailRect.inset(-brushWidth, -brushWidth);
            canvas.save();
            // The lambda scales its own canvas by 1/smearRatio, the inverse of this scale;
            // smearRatio 0.5 gives 2.
            canvas.scale(smearRatio, smearRatio);
            canvas.drawRenderNode(blurOffscreenRenderer.renderOffscreenByRectF(mColorTailRect, (canvas1, paint1) -> {
                float scale = 1f / smearRatio;
                canvas1.scale(scale, scale);

                //降低计算 每几条间隔计算一个长度
                for (int i = 0; i < tempInfos.size(); i++) {
                    final PointInfo pointInfo = tempInfos.get(i);
                    PointF pointF = pointInfo.pointF;
                    // Every 4th point is drawn, denser than the sampling for the box.
                    if (i % 4 == 0) {//降低计算 每几条间隔计算一个长度
                        float width = computeWidthAtProgress((float) i / tempInfos.size(), mSmearView.getSmearParams().colorBrushWidthDp / 2f * density) * featheringRadio;
                        int x = (int) pointF.x;
                        int y = (int) pointF.y;
                        int color = pathColorHelp.getPathColor(pointInfo.currentDistance, tailDistance, pathLength);
                        // SRC makes each circle replace the pixels under it instead of blending.
                        // The mode is cleared right after, so the paint is returned without it.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        paint.setColor(color);
                        canvas1.drawCircle(x, y, width, paint);
                        paint.setXfermode(null);
                    }
                }
            }));
            canvas.restore();
            //画笔头部圆点
            PointF pointF = tempInfos.get(tempInfos.size() - 1).pointF;
            if (pointF != null) {
                canvas.drawCircle(pointF.x, pointF.y, brushWidth / 2, headCirclePaint);
            }
        }
    }

    /**
     * Same steps as drawColorTail, but only for points within glowWhiteLength of the head, using
     * the glow width and the white color, and without a head dot.
     */
    public void drawWhiteTail(Canvas canvas, Paint paint, float smearRatio, BlurOffscreenRenderer blurOffscreenRenderer) {
        synchronized (tempPointInfos) {
            final ArrayList<PointInfo> tempInfos = tempPointInfos;
            float currentDistance = lastPathLength;
            if (tempInfos.isEmpty()) {
                return;
            }

            int offsetLeft = mWidth;
            int offsetTop = mHeight;
            int offsetRight = 0;
            int offsetBottom = 0;

            for (int i = 0; i < tempInfos.size(); i++) {
                PointInfo pointInfo = tempInfos.get(i);
                // Distance of this point behind the head; points farther back than the glow length
                // are skipped.
                float pathLength = currentDistance - pointInfo.currentDistance;
                if (pathLength > glowWhiteLength) {
                    continue;
                }
                PointF pointF = pointInfo.pointF;
                //降低计算 每几条间隔计算一个长度
                if (i % 15 == 0) {//降低计算 每几条间隔计算一个长度
                    float width = computeWidthAtProgress((float) i / tempInfos.size(), mSmearView.getSmearParams().glowWhiteBrushWidthDp / 2f * density) * featheringRadio;
                    int x = (int) pointF.x;
                    int y = (int) pointF.y;
                    int left = Math.max(0, (int) (x - width));
                    int top = Math.max(0, (int) (y - width));
                    int right = Math.min(mWidth - 1, (int) (x + width));
                    int bottom = Math.min(mHeight - 1, (int) (y + width));

                    if (left < offsetLeft) {
                        offsetLeft = left;
                    }

                    if (top < offsetTop) {
                        offsetTop = top;
                    }

                    if (right > offsetRight) {
                        offsetRight = right;
                    }

                    if (bottom > offsetBottom) {
                        offsetBottom = bottom;
                    }
                }
            }

            mWhiteTailRect.set(offsetLeft, offsetTop, offsetRight, offsetBottom);
            mWhiteTailRect.inset(-brushWidth, -brushWidth);

            canvas.save();
            canvas.scale(smearRatio, smearRatio);
            canvas.drawRenderNode(blurOffscreenRenderer.renderOffscreenByRectF(mWhiteTailRect, (canvas1, paint1) -> {
                float scale = 1f / smearRatio;
                canvas1.scale(scale, scale);
                //降低计算 每几条间隔计算一个长度
                for (int i = 0; i < tempInfos.size(); i++) {
                    PointInfo pointInfo = tempInfos.get(i);
                    float pathLength = currentDistance - pointInfo.currentDistance;
                    if (pathLength > glowWhiteLength) {
                        continue;
                    }
                    PointF pointF = pointInfo.pointF;
                    // Every 6th kept-range point is drawn.
                    if (i % 6 == 0) {//降低计算 每几条间隔计算一个长度
                        float width = computeWidthAtProgress((float) i / tempInfos.size(), mSmearView.getSmearParams().glowWhiteBrushWidthDp / 2f * density) * featheringRadio;
                        int x = (int) pointF.x;
                        int y = (int) pointF.y;
                        int color = pathColorHelp.getWhitePathColor(pointInfo.currentDistance, glowWhiteLength, currentDistance);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        paint.setColor(color);
                        canvas1.drawCircle(x, y, width, paint);
                        paint.setXfermode(null);
                    }
                }
            }));
            canvas.restore();
        }
    }

    public float getTailDistance() {
        return tailDistance;
    }

    /**
     * 按进度在尾部宽度（width * tailWidthRadio）与完整宽度 width 之间线性插值
     *
     * @param t     走过的距离的百分比
     * @param width 完整宽度
     */
    float computeWidthAtProgress(float t, float width) {
        // Linear from tailWidthRadio * width at t = 0 to width at t = 1. With ratio 0.2, width 30
        // and t 0.5, this gives 3 + 15 = 18.
        return mSmearView.getSmearParams().tailWidthRadio * width * (1 - t) + width * t;
    }


    /**
     * After this, the next update samples the path again from distance 0. mPointInfos is kept, and
     * resetPointInfos clears it.
     */
    public void reset() {
        lastPathLength = 0;
        tailDistance = 0;
        featheringRadio = 1f;
        synchronized (tempPointInfos) {
            tempPointInfos.clear();
        }
    }

    /**
     * The snapshot is left as it is, so the draw methods show the old points until computePoints
     * runs again.
     */
    public void resetPointInfos() {
        mPointInfos.clear();
    }

}

/*
 * Light effect base that tracks the effect's shape and turns it into bounds, paths and meshes. The
 * shape comes from an outline (rect or path), an optional clip outline, padding, a corner radius
 * and a G2 corner style. Every shape setter and each canvas size change set mShapeDirty. Before a
 * draw, the pre-draw hook calls the OnShapeChangedListener once and clears the flag, so subclasses
 * rebuild shape-dependent data lazily. A size change also refreshes the cached screen size from
 * the WindowManager. Bounds prefer the outline rect, then the outline path, then the padded
 * canvas. Meshes and clips prefer the clip outline over the outline.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.util.ArrayList;

/**
 * 光效基类，管理光效的外形、裁剪区域、内边距和圆角
 */
public abstract class BaseLightEffect extends BaseCanvasEffect {
    private static final String TAG = "BaseLightEffect";

    protected boolean mHdrEnable;
    protected float mHdrRatio;

    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    protected boolean mIsG2Style;
    protected boolean mCheckClockwise = false;
    protected Path mOutlinePath = null;
    /**
     * Computed once in setOutline(Path); later edits to that same Path object are not reflected in
     * the bounds getters.
     */
    private final RectF mOutlinePathBounds = new RectF();
    protected RectF mOutlineRect = null;
    protected Path mClipPath = null;
    private final RectF mClipPathBounds = new RectF();
    protected RectF mClipRect = null;
    protected Path mRoundRectPath = null;
    protected float mRadius = 0;
    /**
     * Starts true so the first draw after a listener is set always triggers a shape rebuild.
     */
    private boolean mShapeDirty = true;
    private OnShapeChangedListener mOnShapeChangedListener = null;
    private OnPositionChangedListener mOnPositionChangedListener = null;

    private WindowManager mWindowManager = null;
    private int mScreenWidth;
    private int mScreenHeight;

    private final CanvasMesh mMesh = new CanvasMesh();
    private final ArrayList<Float> mPointList = new ArrayList<>();

    protected int mColorPlateId = -1;
    protected float mColorPlateScale = 1f;

    public BaseLightEffect(Context context) {
        super(context);
        // Fallback screen size, used until a size change finds a WindowManager.
        mScreenWidth = 1080;
        mScreenHeight = 2400;
        setOnSizeChangedListener((w, h, ow, oh) -> {
            mShapeDirty = true;
            // The WindowManager is looked up lazily on the first size change and then reused.
            if (mWindowManager == null && mContext != null) {
                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            if (mWindowManager != null) {
                // Uses the current window's bounds as the screen size passed on to subclasses.
                WindowMetrics metrics = mWindowManager.getCurrentWindowMetrics();
                Rect rect = metrics.getBounds();
                mScreenWidth = rect.width();
                mScreenHeight = rect.height();
            }
            debugText(w, h);
        });
        setOnPreDrawListener(c -> {
            // The flag is cleared only when a listener exists, so changes made before a listener
            // is set are kept for the first draw after it is set.
            if (mShapeDirty && mOnShapeChangedListener != null) {
                mOnShapeChangedListener.onShapeChanged();
                mShapeDirty = false;
            }
        });
    }

    protected void setOnShapeChangedListener(OnShapeChangedListener listener) {
        mOnShapeChangedListener = listener;
    }

    protected void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mOnPositionChangedListener = listener;
    }

    /**
     * 有某些特殊情况会出现形状变化， 需要主动调用该方法去做形状变化的监听！
     */
    protected void setShapeDirty() {
        mShapeDirty = true;
    }

    public void positionChanged(int dx, int dy) {
        if (mOnPositionChangedListener != null) {
            mOnPositionChangedListener.onPositionChanged(dx, dy);
        }
    }

    public void setColorMode(int mode) {
        // Only records the mode as the colour plate id; subclasses add the actual colour change.
        LogUtils.d(TAG, "setColorMode mode:" + mode + " id:" + getTargetId());
        mColorPlateId = mode;
    }

    public void setColorPlateScale(float colorPlateScale) {
        LogUtils.d(TAG, "setColorPlateScale colorPlateScale:" + colorPlateScale + " id:" + getTargetId());
        mColorPlateScale = colorPlateScale;
    }

    public void playColorModeChangeAnim(int mode) {
        LogUtils.d(TAG, "playColorModeChangeAnim mode:" + mode + " id:" + getTargetId());
        mColorPlateId = mode;
    }

    /**
     * Empty hooks for subclasses; calling them on this base class does nothing.
     */
    public void setEffectLevel(int level) {
    }

    public void startAnimation(int animation) {
    }

    public void stopAnimation(int animation) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        mShapeDirty = true;
    }

    public void setG2Style(boolean g2Style) {
        mIsG2Style = g2Style;
        mShapeDirty = true;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        mShapeDirty = true;
    }

    public void setHdrInfo(boolean enableHdr, float ratio) {
        mHdrEnable = enableHdr;
        mHdrRatio = ratio;
    }

    public void setOutline(Path path) {
        mOutlinePath = path;
        PathUtils.computeBounds(path, mOutlinePathBounds);
        // A path outline replaces any rect outline, so the bounds getters switch to the cached
        // path bounds.
        mOutlineRect = null;
        mShapeDirty = true;
        debugText(mOutlinePathBounds, true);
    }

    public void setOutline(RectF rect) {
        // Keeps the caller's RectF by reference; changing that rect later moves the bounds without
        // marking the shape dirty.
        mOutlineRect = rect;
        mOutlinePath = null;
        mShapeDirty = true;
        debugText(mOutlineRect, false);
    }

    public void setClipOutline(RectF rect) {
        // Setting a clip rect drops any clip path; meshes and clips prefer a clip path when both
        // kinds could apply.
        mClipRect = rect;
        mClipPath = null;
        mShapeDirty = true;
    }

    public void setClipOutline(Path path) {
        mClipPath = path;
        PathUtils.computeBounds(path, mClipPathBounds);
        mClipRect = null;
        mShapeDirty = true;
    }

    /**
     * Like the other setters this marks the shape dirty, so the shape is rebuilt without the clip
     * before the next draw.
     */
    public void clearClipOutline() {
        mClipRect = null;
        mClipPath = null;
        mShapeDirty = true;
    }

    /**
     * Without an outline, bounds come from the canvas minus padding. For example, a 1080-wide
     * canvas with 20 px padding on each side gives left 20, right 1060 and width 1040.
     */
    protected float getLeft() {
        if (mOutlineRect != null) {
            return mOutlineRect.left;
        } else if (mOutlinePath != null) {
            return mOutlinePathBounds.left;
        }
        return mPaddingLeft;
    }

    protected float getTop() {
        if (mOutlineRect != null) {
            return mOutlineRect.top;
        } else if (mOutlinePath != null) {
            return mOutlinePathBounds.top;
        }
        return mPaddingTop;
    }

    protected float getRight() {
        if (mOutlineRect != null) {
            return mOutlineRect.right;
        } else if (mOutlinePath != null) {
            return mOutlinePathBounds.right;
        }
        return mCanvasWidth - mPaddingRight;
    }

    protected float getBottom() {
        if (mOutlineRect != null) {
            return mOutlineRect.bottom;
        } else if (mOutlinePath != null) {
            return mOutlinePathBounds.bottom;
        }
        return mCanvasHeight - mPaddingBottom;
    }

    protected float getWidth() {
        if (mOutlineRect != null) {
            return mOutlineRect.width();
        } else if (mOutlinePath != null) {
            return mOutlinePathBounds.width();
        }
        return mCanvasWidth - mPaddingLeft - mPaddingRight;
    }

    protected float getHeight() {
        if (mOutlineRect != null) {
            return mOutlineRect.height();
        } else if (mOutlinePath != null) {
            return mOutlinePathBounds.height();
        }
        return mCanvasHeight - mPaddingTop - mPaddingBottom;
    }

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    protected int getScreeHeight() {
        return mScreenHeight;
    }

    /**
     * Picks the first available source: the clip path, the clip rect as a rounded or G2 rectangle,
     * the outline path, or the padded bounds rectangle. The shape's points are sampled into the
     * single shared mMesh, which is overwritten and returned by each call.
     */
    protected CanvasMesh getOutlineMesh(float colCount, float rowCount, boolean hvNormal) {
        Path path;
        if (mClipPath != null) {
            path = mClipPath;
        } else if (mClipRect != null) {
            if (mRoundRectPath == null) {
                mRoundRectPath = new Path();
            }
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(mRoundRectPath, mClipRect.left, mClipRect.top, mClipRect.right, mClipRect.bottom, mRadius, true, true, true, true);
            } else {
                mRoundRectPath.reset();
                // A zero radius builds a plain rectangle instead of a round rect with no corners.
                if (mRadius != 0) {
                    mRoundRectPath.addRoundRect(mClipRect.left, mClipRect.top, mClipRect.right, mClipRect.bottom, mRadius, mRadius, Path.Direction.CW);
                } else {
                    mRoundRectPath.addRect(mClipRect.left, mClipRect.top, mClipRect.right, mClipRect.bottom, Path.Direction.CW);
                }
            }
            path = mRoundRectPath;
        } else if (mOutlinePath != null) {
            path = mOutlinePath;
        } else {
            if (mRoundRectPath == null) {
                mRoundRectPath = new Path();
            }
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(mRoundRectPath, getLeft(), getTop(), getRight(), getBottom(), mRadius, true, true, true, true);
            } else {
                mRoundRectPath.reset();
                if (mRadius != 0) {
                    mRoundRectPath.addRoundRect(getLeft(), getTop(), getRight(), getBottom(), mRadius, mRadius, Path.Direction.CW);
                } else {
                    mRoundRectPath.addRect(getLeft(), getTop(), getRight(), getBottom(), Path.Direction.CW);
                }
            }
            path = mRoundRectPath;
        }
        mPointList.clear();
        PathUtils.getPathPoints(path, mPointList);
        // Sized exactly to the point list, so toArray fills this array rather than allocating
        // another.
        Float[] pointArray = new Float[mPointList.size()];
        // Only the HV-normal mesh takes the clockwise check set by checkClockwiseForOutlineMesh.
        if (hvNormal) {
            mMesh.createHVNormalMesh(mPointList.toArray(pointArray), colCount, rowCount, mCheckClockwise, false);
        } else {
            mMesh.createMesh(mPointList.toArray(pointArray), colCount, rowCount, false);
        }
        return mMesh;
    }

    protected void checkClockwiseForOutlineMesh(boolean checkClockwise) {
        mCheckClockwise = checkClockwise;
    }

    /**
     * Writes into resultPath, or into a new Path when it is null, and returns it. The inset
     * shrinks rectangle shapes on every side: a clip rect (0,0,100,50) with inset 5 gives
     * (5,5,95,45). Path-based shapes are copied as they are and ignore the inset.
     */
    protected Path getClipPath(Path resultPath, float inset) {
        if (resultPath == null) {
            resultPath = new Path();
        }
        if (mClipPath != null) {
            resultPath.reset();
            resultPath.set(mClipPath);
        } else if (mClipRect != null) {
            resultPath.reset();
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(resultPath, mClipRect.left + inset, mClipRect.top + inset, mClipRect.right - inset, mClipRect.bottom - inset, mRadius, true, true, true, true);
            } else {
                resultPath.addRoundRect(mClipRect.left + inset, mClipRect.top + inset, mClipRect.right - inset, mClipRect.bottom - inset, mRadius, mRadius, Path.Direction.CW);
            }
        } else if (mOutlinePath != null) {
            resultPath.reset();
            resultPath.set(mOutlinePath);
        } else {
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(resultPath, getLeft() + inset, getTop() + inset, getRight() - inset, getBottom() - inset, mRadius, true, true, true, true);
            } else {
                resultPath.reset();
                resultPath.addRoundRect(getLeft() + inset, getTop() + inset, getRight() - inset, getBottom() - inset, mRadius, mRadius, Path.Direction.CW);
            }
        }
        return resultPath;
    }

    /**
     * 按四个角分别决定是否使用圆角；数组长度不为4时四个角都使用圆角
     */
    protected Path getDrawPath(Path resultPath, float inset, boolean[] conerRadius) {
        if (resultPath == null) {
            resultPath = new Path();
        }
        if (mOutlinePath != null) {
            resultPath.reset();
            resultPath.set(mOutlinePath);
        } else {
            resultPath.reset();
            if (conerRadius.length == 4) {
                float topleft = conerRadius[0] ? mRadius : 0;
                float topright = conerRadius[1] ? mRadius : 0;
                float bottomright = conerRadius[2] ? mRadius : 0;
                float bottomleft = conerRadius[3] ? mRadius : 0;
                float[] radiis = new float[]{topleft, topleft, topright, topright, bottomright, bottomright, bottomleft, bottomleft};
                resultPath.addRoundRect(getLeft() + inset, getTop() + inset, getRight() - inset, getBottom() - inset, radiis, Path.Direction.CW);
            } else {
                resultPath.addRoundRect(getLeft() + inset, getTop() + inset, getRight() - inset, getBottom() - inset, mRadius, mRadius, Path.Direction.CW);
            }
        }
        return resultPath;
    }

    /**
     * Same as the per-corner variant, with every corner rounded by mRadius.
     */
    protected Path getDrawPath(Path resultPath, float inset) {
        if (resultPath == null) {
            resultPath = new Path();
        }
        if (mOutlinePath != null) {
            resultPath.reset();
            resultPath.set(mOutlinePath);
        } else {
            resultPath.reset();
            resultPath.addRoundRect(getLeft() + inset, getTop() + inset, getRight() - inset, getBottom() - inset, mRadius, mRadius, Path.Direction.CW);
        }
        return resultPath;
    }

    private void debugText(int w, int h) {
        // Debug text is set only while DebugUtils allows it. Targets whose id contains "OuterGrow"
        // put it at the shape's corner; others offset it by 100 px.
        if (DebugUtils.isEnableDrawDebugText()) {
            if (getTargetId().contains("OuterGrow")) {
                setDebugText("SizeChanged w:" + w + " h:" + h + " view:" + getTargetId());
                setDebugTextPos(0, 0);
            } else {
                setDebugText("SizeChanged w:" + w + " h:" + h + " view:" + getTargetId());
                setDebugTextPos(100, 100);
            }
        }
    }

    private void debugText(RectF rect, boolean isPath) {
        if (DebugUtils.isEnableDrawDebugText()) {
            String type = isPath ? "pathBounds:" : "RectF:";
            if (getTargetId().contains("OuterGrow")) {
                setDebugText(type + rect + " view:" + getTargetId());
                setDebugTextPos(rect.left, rect.top);
            } else {
                setDebugText(type + rect + " view:" + getTargetId());
                setDebugTextPos(rect.left + 100, rect.top + 100);
            }
        }
    }

    /**
     * Called from the pre-draw hook while the shape is dirty.
     */
    public interface OnShapeChangedListener {
        void onShapeChanged();
    }

    /**
     * Receives the values passed to positionChanged.
     */
    public interface OnPositionChangedListener {
        void onPositionChanged(int dx, int dy);
    }
}

package com.vivo.systemlighteffect.base;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.systemlighteffect.bean.CircleStrokeParam;
import com.vivo.systemlighteffect.bean.MeshCacheItem;
import com.vivo.systemlighteffect.bean.OutlinePathPointsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of outline path points and meshes. Maps and fields are not synchronized; only
 * instance creation is, so callers should use it from one thread.
 */
public class OutLinePathCacheManager{

    private static volatile OutLinePathCacheManager sInstance;

    private final Map<Integer, MeshCacheItem> mRoundRectMeshCacheMap = new HashMap<>();
    private final Map<Integer, MeshCacheItem> mCirleMeshCacheMap = new HashMap<>();

    // 路径点缓存
    private OutlinePathPointsParams mRoundRectCachedParams;
    private boolean roundRectPathCacheValid = false;
    private ArrayList<Float> roundRectCachedPoints = new ArrayList<>();
    private CircleStrokeParam circleStrokeParam;
    private ArrayList<Float> circlePoints;

    private OutLinePathCacheManager() {}

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static OutLinePathCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (OutLinePathCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new OutLinePathCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检查圆角矩形路径缓存是否有效。
     * 只有当缓存有效且缓存参数与当前参数相等时才返回true。
     *
     * @param params 当前需要的圆角矩形参数
     * @return 缓存是否有效
     */
    public boolean isRoundRectPathCacheValid(OutlinePathPointsParams params) {
        return roundRectPathCacheValid && mRoundRectCachedParams != null && mRoundRectCachedParams.equals(params);
    }

    /**
     * 更新圆角矩形路径缓存。
     *
     * @param params 新的圆角矩形参数
     * @param points 新的路径点坐标列表
     */
    public void updateRoundRectPathCache(OutlinePathPointsParams params, ArrayList<Float> points) {
        mRoundRectCachedParams = params;
        // Copies the list so later changes by the caller do not alter the cache; the getters,
        // however, return the cached list itself.
        roundRectCachedPoints = new ArrayList<>(points);
        roundRectPathCacheValid = true;
    }

    /**
     * 计算圆角掩码值。
     *
     * @param isRoundRectCornerType 各个角是否为圆角的布尔数组，按顺序对应左上、右上、右下、左下角
     * @return 圆角掩码值，用于缓存校验。
     */
    public int calculateCornerMask(boolean[] isRoundRectCornerType) {
        // Null or short arrays map to 0, the same key as "no rounded corners", so they share that
        // mesh cache entry.
        if (isRoundRectCornerType == null || isRoundRectCornerType.length < 4) {
            return 0;
        }

        // One bit per corner, top-left highest. Example: top-left and bottom-right rounded give 8
        // | 2 = 10; values range 0 to 15.
        int mask = 0;
        if (isRoundRectCornerType[0]) mask |= 8;  // 左上角
        if (isRoundRectCornerType[1]) mask |= 4;  // 右上角
        if (isRoundRectCornerType[2]) mask |= 2;  // 右下角
        if (isRoundRectCornerType[3]) mask |= 1;  // 左下角

        return mask;
    }

    /**
     * 检查圆角矩形的网格缓存是否有效。
     *
     * @param cornerMask 圆角掩码值
     * @param width      边框宽度
     * @param radius     圆角半径
     * @param bodyColor  是否为实色
     * @param isDark     是否为暗色模式
     * @return 如果缓存有效返回true，否则返回false
     */
    public boolean isRoundRectMeshCacheValid(int cornerMask, float width, float radius,
                                             boolean bodyColor, boolean isDark) {
        // The mesh cache holds one entry per corner mask; a different width, radius or color
        // setting for the same mask replaces it on update.
        final MeshCacheItem cache = mRoundRectMeshCacheMap.get(cornerMask);
        return cache != null && cache.isValid(width, radius, bodyColor, isDark);
    }

    /**
     * 检查圆形轮廓的网格缓存是否有效。
     *
     * @param key        缓存键
     * @param width      边框宽度
     * @param radius     圆角半径
     * @param bodyColor  是否为实色
     * @param isDark     是否为暗色模式
     * @return 如果缓存有效返回true，否则返回false
     */
    public boolean isCircleMeshCacheValid(int key, float width, float radius,
                                          boolean bodyColor, boolean isDark) {
        final MeshCacheItem cache = mCirleMeshCacheMap.get(key);
        return cache != null && cache.isValid(width, radius, bodyColor, isDark);
    }

    /**
     * 获取圆角矩形的缓存网格模型。
     *
     * @param cornerMask 圆角掩码值
     * @return 返回缓存的网格模型，如果没有缓存则返回null
     */
    public CanvasMesh getRoundRectCachedMesh(int cornerMask) {
        final MeshCacheItem cache = mRoundRectMeshCacheMap.get(cornerMask);
        return cache != null ? cache.mesh : null;
    }

    /**
     * 获取圆形轮廓的缓存网格模型。
     *
     * @param key 缓存键
     * @return 返回缓存的网格模型，如果没有缓存则返回null
     */
    public CanvasMesh getCircleCachedMesh(int key) {
        final MeshCacheItem cache = mCirleMeshCacheMap.get(key);
        return cache != null ? cache.mesh : null;
    }

    /**
     * 更新圆角矩形的网格缓存。
     *
     * @param cornerMask 圆角掩码值
     * @param mesh       新的网格模型
     * @param width      边框宽度
     * @param radius     圆角半径
     * @param bodyColor  是否为实色
     * @param isDark     是否为暗色模式
     */
    public void updateRoundRectMeshCache(int cornerMask, CanvasMesh mesh,
                                         float width, float radius,
                                         boolean bodyColor, boolean isDark) {
        mRoundRectMeshCacheMap.put(cornerMask, new MeshCacheItem(mesh, width, radius, bodyColor, isDark));
    }

    /**
     * 更新圆形轮廓的网格缓存。
     *
     * @param path       缓存键
     * @param mesh       新的网格模型
     * @param width      边框宽度
     * @param radius     圆角半径
     * @param bodyColor  是否为实色
     * @param isDark     是否为暗色模式
     */
    public void updateCircleMeshCache(int path, CanvasMesh mesh,
                                      float width, float radius,
                                      boolean bodyColor, boolean isDark) {
        mCirleMeshCacheMap.put(path, new MeshCacheItem(mesh, width, radius, bodyColor, isDark));
    }

    /**
     * 更新圆形路径缓存
     * @param params   当前需要的圆形描边参数
     * @param points  新的路径点坐标列表
     */
    public void updateCirclePathCache(CircleStrokeParam params,
                                      ArrayList<Float> points) {
        this.circleStrokeParam = params;
        this.circlePoints = new ArrayList<>(points);
    }

    /**
     * Unlike the round rect cache there is no validity flag; an empty stored point list also
     * counts as invalid.
     */
    public boolean isCirclePathCacheValid(CircleStrokeParam params) {
        return this.circleStrokeParam != null &&
                this.circleStrokeParam.equals(params) &&
                this.circlePoints != null &&
                !this.circlePoints.isEmpty();
    }

    /**
     * 获取圆角矩形缓存的点列表。
     *
     * @return 返回缓存的路径点坐标列表
     */
    public ArrayList<Float> getRoundRectCachedPoints() {
        return roundRectCachedPoints;
    }

    /**
     * 获取圆形轮廓缓存的点列表。
     *
     * @return 返回缓存的路径点坐标列表
     */
    public ArrayList<Float> getCircleCachedPoints() {
        return circlePoints;
    }
}

/*
 * Maps a resource id to a replacement id whose entry name a subclass derives from the original's,
 * and caches both found replacements and misses in this instance. getMapId is final. It returns
 * the id unchanged when enableMap is false or ParserUtil rejects the id, then checks the two
 * caches, and only then resolves names through Resources. Subclasses supply getTargetResName and
 * may override enableMap.
 */
package com.torviria.resmap.map;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseResMapHelper implements MapInterface {
    private static final String TAG = "BaseResMap";
    /**
     * Maps an original id to the replacement found for it; SparseIntArray.get returns 0 for an
     * absent key, so 0 means nothing is cached.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    private final Set<Integer> noTargetResMap = new HashSet<>();

    @Override
    public final int getMapId(Resources res, int id) {
        if (!enableMap()) {
            // 不允许替换
            return id;
        }
        if (!ParserUtil.isValidResId(id)) {
            // 原生资源，直接放行
            return id;
        }

        // 快速判断本资源无需替换的场景
        if (noTargetResMap.contains(id)) {
            return id;
        }
        final int mapId = targetResMap.get(id);
        if (mapId != 0) {
            return mapId;
        }

        // 取真实正确的资源id
        String resName = res.getResourceEntryName(id);
        String targetName = getTargetResName(resName);
        if (TextUtils.isEmpty(targetName)) {
            noTargetResMap.add(id);
            return id;
        }

        // Looks up the derived name in the original's own type and package, e.g. drawable btn_bg
        // with suffix _4_pad becomes drawable btn_bg_4_pad. getIdentifier returns 0 when no such
        // resource exists, and that miss is cached as well.
        int targetResId = res.getIdentifier(targetName, res.getResourceTypeName(id), res.getResourcePackageName(id));
        if (targetResId != 0) {
            // 找到合法的ID
            targetResMap.put(id, targetResId);
        } else {
            noTargetResMap.add(id);
            targetResId = id;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", target:" + targetName + ",  find?:" + (targetResId != id));
        }
        return targetResId;
    }

    /**
     * 是否允许替换为不同得资源
     * <p>
     * true：允许
     * false：直接返回原id
     *
     * @return Boolean
     */
    protected boolean enableMap() {
        return true;
    }

    /**
     * 根据原Id得name获取到目标资源得name
     *
     * @param origin res中获取到的原始Name
     * @return 需要匹配的目标资源name
     */
    protected abstract String getTargetResName(String origin);
}

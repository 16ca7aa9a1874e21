/*
 * Maps a resource whose entry name ends with a ROM-version suffix to a neighbouring sibling whose
 * suffix is nearest this instance's ROM version, and caches both found replacements and misses per
 * instance. getMapId extracts the suffix with a regex and compares it to the instance's target
 * suffix through findBigger. It then hands the direction to getTarget, which walks adjacent ids
 * one at a time. get keeps one singleton built from the merged ROM version, and getRealVer keeps
 * another built from the current ROM version. Overseas builds use _vos/.Vos suffixes and fall back
 * to the domestic _rom/.Rom form unless domestic-only mode is on.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>取不同版本资源得实现</p>
 */
public class RomVersionResMap implements MapInterface {

    /**
     * The patterns below are static, so every instance shares them. A later
     * setDemesticPattern call changes the behaviour of all instances.
     */
    private static final String TAG = "vresmap_6.0.0.2";
    // 设备rom大版本
    private float sRomVersion;
    // 取资源时， 目标资源id名字得后缀 如：_rom14_0
    private String targetSuffix;
    // 按.分割部分（模式值：Res.Rom14_0）的目标后缀
    private String styleTargetSuffix;
    // 默认模式（海外使用海外的资源名称）
    private static String romPatternStr = VReflectionUtils.isOverSeas() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$";
    // 正则匹配Rom版本号｜适用于新的名称：type_name_rom90
    private static Pattern romPattern = Pattern.compile(romPatternStr);
    // 正则匹配Rom版本号｜国内模式：type_name_rom90
    private static String romPatternDemesticStr = "_rom\\d{2}(_\\d)?$";
    // 正则匹配Rom版本号｜国内模式：type_name_rom90
    private static Pattern romPatternDemestic = Pattern.compile(romPatternDemesticStr);
    // 默认模式（海外使用海外的资源名称）
    private static String styleRomPatternStr = VReflectionUtils.isOverSeas() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
    // 正则匹配Rom版本号｜ 按.分割部分（模式值：Res.Rom90_6_0）
    private static Pattern styleRomPattern = Pattern.compile(styleRomPatternStr);
    // 正则匹配Rom版本号｜ 按.分割部分，国内模式（模式值：Res.Rom90_6_0）
    private static String stylePatternDemesticStr = "\\.Rom\\d{2}(_\\d)?$";
    // 正则匹配Rom版本号｜ 按.分割部分，国内模式（模式值：Res.Rom90_6_0）
    private static Pattern stylePatternDemestic = Pattern.compile(stylePatternDemesticStr);
    // 是否只使用国内的资源名称模式
    private boolean mIsDemesticPattern;

    /**
     * 存储有效的mapId
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    /**
     * 缓存有效状态
     */
    private final Set<Integer> noTargetResMap = new HashSet<>();

    /**
     * These are separate singletons with separate caches: INSTANCE_MERGED is served by get and
     * INSTANCE by getRealVer.
     */
    private static volatile RomVersionResMap INSTANCE_MERGED = null;
    private static volatile RomVersionResMap INSTANCE = null;

    /**
     * @param romVersion rom版本号
     */
    public RomVersionResMap(float romVersion) {
        sRomVersion = romVersion;
        String romVer = String.valueOf(sRomVersion);
        // 把小数点改成下划线
        targetSuffix = (VReflectionUtils.isOverSeas()?"_vos":"_rom") + romVer.replace('.', '_');
        styleTargetSuffix = (VReflectionUtils.isOverSeas()?".Vos":".Rom") + romVer.replace('.', '_');
        VLogUtils.i(TAG, "RomVersionResMap<>(), romVer:" + targetSuffix);
    }

    /**
     * 经过Rom处理兼容的版本号
     *
     * @param context
     */
    public static RomVersionResMap get(Context context) {
        if (INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE_MERGED == null) {
                    INSTANCE_MERGED = new RomVersionResMap(VRomVersionUtils.getMergedRomVersion(context));
                }
            }
        }
        return INSTANCE_MERGED;
    }

    /**
     * 切换是否只使用国内的资源名称模式
     *
     * @param isDemesticPattern
     */
    @Override
    public void setDemesticPattern(boolean isDemesticPattern) {
        if (mIsDemesticPattern != isDemesticPattern) {
            //只有当状态不一致时候才执行，不频繁创建Pattern对象
            mIsDemesticPattern = isDemesticPattern;

            // The domestic-only branch uses the same strings as the Demestic fields; the other
            // branch restores the defaults chosen at class load from isOverSeas.
            if (isDemesticPattern) {
                romPatternStr = "_rom\\d{2}(_\\d)?$";
                romPattern = Pattern.compile(romPatternStr);
                styleRomPatternStr = "\\.Rom\\d{2}(_\\d)?$";
                styleRomPattern = Pattern.compile(styleRomPatternStr);
            } else {
                romPatternStr = VReflectionUtils.isOverSeas()?"_vos\\d{1}(_\\d)?$":"_rom\\d{2}(_\\d)?$";
                romPattern = Pattern.compile(romPatternStr);
                styleRomPatternStr = VReflectionUtils.isOverSeas()?"\\.Vos\\d{1}(_\\d)?$":"\\.Rom\\d{2}(_\\d)?$";
                styleRomPattern = Pattern.compile(styleRomPatternStr);
            }
        }
    }
    /**
     * 真实的rom版本号
     *
     * @return RomVersionResMap
     */
    public static RomVersionResMap getRealVer() {
        if (INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RomVersionResMap(VRomVersionUtils.getCurrentRomVersion());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public int getMapId(Resources res, int id) {
        if (VLogUtils.sIsDebugOn){
            try {
                String name = res.getResourceName(id);
                VLogUtils.d(TAG, "resName=" + name + ",resId=" + Integer.toHexString(id)+",mIsDemesticPattern="+mIsDemesticPattern);
            } catch (Exception e){
                // 没有资源名的id包含：styleable的Id和属性Id
                VLogUtils.d(TAG, "resName error=" + Integer.toHexString(id));
            }
        }
        // Domestic ROMs below version 10 skip every lookup and cache and get the id back
        // unchanged.
        if (sRomVersion < 10 && !VReflectionUtils.isOverSeas()) {
            if (VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "sRomVersion="+sRomVersion);
            }
            // 国内rom10以下不区分版本
            return id;
        }
        if (!ParserUtil.isValidResId(id)) {
            // 本id非法包名，直接返回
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

        String resName = res.getResourceEntryName(id);
        // Style entry names contain a dot, e.g. Res.Rom14_0, and carry the .Rom/.Vos form of the
        // suffix; other names carry the underscore form.
        boolean isStyle = resName.contains(".");

        // 判断是否存在rom版本号
        Matcher m = (isStyle ? styleRomPattern : romPattern).matcher(resName);
        if (!m.find()) {
            // Domestic builds, and overseas builds in domestic-only mode, give up after one
            // pattern. Other overseas builds retry with the _rom/.Rom pattern so that domestically
            // named resources still map.
            if (!VReflectionUtils.isOverSeas() || mIsDemesticPattern) {
                noTargetResMap.add(id);
                VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", isStyle:" + isStyle + ", no match.");
                return id;
            }
            //海外再用国内模式去匹配一次
            m = (isStyle ? stylePatternDemestic : romPatternDemestic).matcher(resName);
            if (!m.find()) {
                noTargetResMap.add(id);
                VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", isStyle:" + isStyle + ", no match.");
                return id;
            }
        }
        String currentSuffix = m.group();
        // String.replace removes every occurrence of the suffix text, e.g. btn_rom13_0 yields the
        // base name btn.
        String pureResName = resName.replace(currentSuffix, "");
        Boolean findBigger = findBigger(currentSuffix, isStyle);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", findBigger:" + findBigger);
        }
        // null means the name already carries the target version, so the id maps to itself and is
        // cached as a miss.
        if (findBigger == null) {
            // 两个数字相同，不用处理直接返回
            noTargetResMap.add(id);
            return id;
        }
        int targetId = getTarget(res, id, pureResName, findBigger, isStyle);
        if (targetId == id) {
            noTargetResMap.add(id);

        } else {
            // 类型不匹配的ID避免被替换
            if (!Objects.equals(res.getResourceTypeName(id), res.getResourceTypeName(targetId))) {
                noTargetResMap.add(id);
                targetId = id;
            } else {
                targetResMap.put(id, targetId);
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", target:" + res.getResourceEntryName(targetId) + ",  find?:" + (targetId != id));
        }
        return targetId;
    }

    /**
     * 获取目标版本对应的资源ID
     * 一直取更大的， 或一直取更小的
     *
     * @param res         resources
     * @param id          要找的id
     * @param findBigger  是否找更大的
     * @param pureResName 不带Rom版本号的资源名
     * @return 目标版本对应的资源ID， 找不到返回原资源id
     */
    private int getTarget(Resources res, int id, String pureResName, Boolean findBigger, boolean isStyle) {
        // Each neighbour pattern is the base name followed by a version suffix and is used with
        // find(); the bare suffix patterns then extract the neighbour's version for comparison.
        Pattern pattern = isStyle ? Pattern.compile(pureResName + styleRomPatternStr) : Pattern.compile(pureResName + romPatternStr);
        Pattern patternDemestic = isStyle ? Pattern.compile(pureResName + stylePatternDemesticStr) : Pattern.compile(pureResName + romPatternDemesticStr);
        Pattern romPatternPure = isStyle ? styleRomPattern : romPattern;
        Pattern romPatternDemesticPure = isStyle ? stylePatternDemestic : romPatternDemestic;
        // 往大、小找， 直到找不到
        int index = 0; // 每次 +1或-1,  indexId = id + index
        // 若都找不到， 返回本资源id
        int targetId = id;
        // Scans id+1, id+2 and so on upward, or id-1, id-2 and so on downward, relying on variants
        // of one name having consecutive ids. The scan stops at an id without a name or at a name
        // lacking the base name plus a suffix.
        while (true) {
            if (findBigger) {
                index = index + 1;
            } else {
                index = index - 1;
            }
            int indexId = id + index;
            String indexResName = null;
            try {
                indexResName = res.getResourceEntryName(indexId);
            } catch (Resources.NotFoundException notFoundException) {
                // An id with no resource ends the scan, keeping the last id taken, or the original
                // id if none was taken.
                break;
            }
            Matcher pureMatcher = pattern.matcher(indexResName);
            Matcher pureDemesticMatcher = patternDemestic.matcher(indexResName);//海外再用国内模式去匹配一次
            // A neighbour qualifies if it matches the current pattern, or, overseas with
            // domestic-only mode off, the domestic pattern.
            if (!pureMatcher.find() && (!VReflectionUtils.isOverSeas() || mIsDemesticPattern || !pureDemesticMatcher.find())) {
                // 找不到更大/小的id了
                break;
            }

            Matcher romVerMatcher = romPatternPure.matcher(indexResName);
            if (!romVerMatcher.find()) {
                romVerMatcher = romPatternDemesticPure.matcher(indexResName);//海外再用国内模式去匹配一次
                if (!VReflectionUtils.isOverSeas() || mIsDemesticPattern || !romVerMatcher.find()) {
                    // 找不到更大/小的id了
                    break;
                }
            }

            Boolean bigger = findBigger(romVerMatcher.group(), isStyle);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(TAG, "getTarget(), bigger:" + bigger + ", findBigger:" + findBigger + "  current:" + indexResName);
            }
            // Take target _rom14_0 with N=a_rom12_0, N+1=a_rom13_0 and N+2=a_rom15_0. Starting at
            // N, the scan goes upward, takes N+1 (still below), meets 15 and stops without it,
            // giving a_rom13_0. Starting at N+2, it goes downward, takes N+1 and stops, also
            // giving a_rom13_0.
            if (bigger == null) {
                // 相等
                targetId = indexId;
                break;
            } else if (bigger.equals(findBigger)) {
                // 取到了更大/小的 值
                targetId = indexId;
            } else {
                // 相反， 说明已经找到最符合的值
                if (findBigger) {
                    // 本查找到更大/小值， 下次找大结果会变小/大
                    break;
                }
                // Downward, the first version below the target is taken because it is the nearest
                // lower one; upward, the branch above has already stopped without taking the
                // version that passed the target.
                targetId = indexId;
                break;
            }
        }
        return targetId;
    }

    /**
     * true 说明大, false 说明小， null相等
     *
     * @param currentSuffix 当前的suffix
     * @param isStyle
     * @return Boolean
     */
    private Boolean findBigger(String currentSuffix, boolean isStyle) {
        String suffix = isStyle ? styleTargetSuffix : targetSuffix;
        // Compares the suffix strings lexicographically. For example, target _rom14_0 against
        // _rom13_0 first differs at 4 versus 3, so compare is positive. The result true then means
        // the resource's version is below the target, and getTarget scans higher ids.
        int compare = suffix.compareTo(currentSuffix);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.i(TAG, "findBigger(), currentSuffix:" + currentSuffix + ", targetSuffix:" + suffix + "  compare:" + compare);
        }
        if (compare > 0) {
            // Rom版本小
            return true;
        } else if (compare == 0) {
            return null;
        }
        // Rom版本更大
        return false;
    }
}

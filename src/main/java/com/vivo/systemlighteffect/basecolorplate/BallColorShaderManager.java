/*
 * Supplies the data a colour-ball shader needs: colour plates built from fixed ARGB tables per
 * colour mode, brightness and saturation filters looked up by scene, mode and HDR flag, and arrays
 * of eight BaseColorBall templates whose sizes come from a width and height. One shared instance
 * holds several caches: plates per mode id, ball templates per screen-state slot (kept apart for
 * weak and normal), one fixed-size template keyed by plate width, and the icon template. Width,
 * height and screen state should be set before a template is first requested, because the
 * per-state templates are never rebuilt afterwards. On each frame, transformBallData advances
 * every ball to an animation time, takes its colour from the plate ring, and writes colour, centre
 * and radius into arrays the caller owns, optionally blending them with the previous values.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.graphics.Color;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.bean.BaseColorBall;
import com.vivo.systemlighteffect.bean.ColorBallCurve;
import com.vivo.systemlighteffect.bean.ColorPlate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 彩球数据获取管理类
 */
public class BallColorShaderManager {
    private static final String TAG = "BallColorShaderManager";
    // 基础颜色球模版数组
    private final BaseColorBall[][] mBaseColorBallTemplate = new BaseColorBall[6][]; // index = screen state
    /**
     * Weak counterpart, built with isWeak true. It uses the same indexing and keeps its templates
     * for the same lifetime.
     */
    private final BaseColorBall[][] mBaseWeakColorBallTemplate = new BaseColorBall[6][]; // index = screen state
    // 图标对应的彩球模版（不区分强弱状态）
    private BaseColorBall[] mIconColorBallTemplate = null;
    // 彩球半径计算基准：默认屏幕宽高
    private int mScreenWidth = PLATE_STANDARD_WIDTH;
    private int mScreenHeight = PLATE_STANDARD_HEIGHT;
    /**
     * Index into both template arrays. It starts at CURRENT and only changeScreenState changes it.
     */
    private int mScreenState = ScreenState.CURRENT;
    public static final int PLATE_STANDARD_WIDTH = 1080;
    private static final int PLATE_STANDARD_HEIGHT = 2400;
    public static final int ICON_STANDARD_SIZE = 100;
    private volatile static BallColorShaderManager sInstance = null;
    // 固定大小色表模式下的彩球模版（不区分强弱状态）
    private BaseColorBall[] mFixedSizeColorTableBalls = null;
    /**
     * Width of the plate the fixed-size template was built for, and 0 until the first
     * getFixedSizeColorTableBalls call. createBaseColorBalls compares every incoming width against
     * it to choose the fixed-size radius rule, so any caller whose width matches takes that
     * branch.
     */
    private int mCachedFixedSizeWidth = 0;
    // 固定大小色表的高宽比
    public static final float FIXED_SIZE_COLOR_TABLE_RATIO = 2.2222223f;

    public static final float DEFAULT_BLUR_RADIUS = 39f;
    public static final int PLATE_ANIM_ALL = 200 * 1000; //所有动画时间
    public static final int PLATE_ANIM_TIME_MOVE = 40 * 1000; //移动动画时间
    public static final int PLATE_ANIM_TIME_COLOR = 50 * 1000; //变色动画时间
    public static final int PLATE_ANIM_TIME_SIZE = 5000; //变换尺寸动画
    private static final float DEFAULT_SATURATION = 1.0f;
    private static final float DEFAULT_BRIGHTNESS = 1.0f;

    /**
     * Slot numbers for the template arrays. FULL and FOLD share one radius rule, the three GLANCE
     * values share the aspect-ratio rule, and CURRENT is handled together with the default branch.
     */
    private static class ScreenState {
        private static final int CURRENT = 0;
        private static final int FULL = 1;
        private static final int FOLD = 2;
        private static final int GLANCE = 3;
        private static final int GLANCE_G1 = 4;
        private static final int GLANCE_G2 = 5;
    }

    /**
     * Lookup key for sColorFilterConfigs. Equality and hash cover all three fields, including the
     * public, mutable requestScene, which getPlateColorFilter rewrites to 0 on a miss; a key must
     * therefore not be changed while it sits in a hash collection.
     */
    public static class ColorFilterKey {
        public int requestScene;
        private final boolean enableHdr;
        private final int colorMode;

        public ColorFilterKey(int requestScene, int colorMode, boolean enableHdr) {
            this.requestScene = requestScene;
            this.enableHdr = enableHdr;
            this.colorMode = colorMode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ColorFilterKey that = (ColorFilterKey) o;
            return requestScene == that.requestScene && enableHdr == that.enableHdr
                    && colorMode == that.colorMode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(requestScene, enableHdr, colorMode);
        }

        @Override
        public String toString() {
            return "ColorFilterKey{" +
                    "requestScene=" + requestScene +
                    ", enableHdr=" + enableHdr +
                    ", colorMode=" + colorMode +
                    '}';
        }
    }

    /**
     * Brightness and saturation per (scene, colour mode, HDR flag); each ColorFilter takes
     * brightness first, then saturation. Rows with scene 0 are the fallback used when a
     * scene-specific key is missing. For example, (2000, 301, true) is absent, so the lookup
     * retries (0, 301, true) and gets brightness 1.2 and saturation 1.2.
     */
    private static final Map<ColorFilterKey, ColorFilter> sColorFilterConfigs = new HashMap<ColorFilterKey, ColorFilter>() {{
        put(new ColorFilterKey(1000, 205, false), new ColorFilter(1.8f, 1.66f));
        put(new ColorFilterKey(1000, 106, false), new ColorFilter(0.92f, 1.08f));
        put(new ColorFilterKey(3000, 205, false), new ColorFilter(1.24f, 1.60f));
        put(new ColorFilterKey(3000, 101, false), new ColorFilter(1.36f, 1.90f));
        put(new ColorFilterKey(3000, 107, false), new ColorFilter(1.25f, 1.82f));
        put(new ColorFilterKey(3000, 101, true), new ColorFilter(1.20f, 0.80f));
        put(new ColorFilterKey(3000, 107, true), new ColorFilter(1.20f, 0.75f));
        put(new ColorFilterKey(3001, 209, false), new ColorFilter(1.70f, 0.92f));
        put(new ColorFilterKey(3001, 206, false), new ColorFilter(1.70f, 0.92f));
        put(new ColorFilterKey(3001, 201, false), new ColorFilter(2.0f, 1.56f));
        put(new ColorFilterKey(3001, 210, false), new ColorFilter(1.0f, 1.86f));
        put(new ColorFilterKey(2000, 303, true), new ColorFilter(0.48f, 2.0f));
        put(new ColorFilterKey(2000, 304, true), new ColorFilter(1.90f, 2.0f));
        put(new ColorFilterKey(2000, 303, false), new ColorFilter(0.48f, 2.0f));
        put(new ColorFilterKey(2000, 304, false), new ColorFilter(1.90f, 2.0f));
        put(new ColorFilterKey(4000, 108, false), new ColorFilter(0.9f, 1.1f));
        //默认色表效果
        put(new ColorFilterKey(0, 301, true), new ColorFilter(1.2f, 1.2f));
        put(new ColorFilterKey(0, 303, true), new ColorFilter(0.48f, 2.0f));
        put(new ColorFilterKey(0, 304, true), new ColorFilter(1.90f, 2.0f));
        put(new ColorFilterKey(0, 303, false), new ColorFilter(0.48f, 2.0f));
        put(new ColorFilterKey(0, 304, false), new ColorFilter(1.90f, 2.0f));
        put(new ColorFilterKey(1002, 208, false), new ColorFilter(0.30f, 0.7f));
        put(new ColorFilterKey(0, 201, false), new ColorFilter(1.44f, 1.64f));
        put(new ColorFilterKey(9000, 201, true), new ColorFilter(1.50f, 1.22f));
        put(new ColorFilterKey(9001, 201, true), new ColorFilter(1.32f, 1.0f));
        put(new ColorFilterKey(9002, 201, true), new ColorFilter(1.2f, 1.2f));
    }};

    /**
     * Plates built so far, keyed by colour-mode id. Each entry is added once and never removed.
     */
    private final HashMap<Integer, ColorPlate> mColorPlateMap = new HashMap<>();

    private BallColorShaderManager() {
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully
     * constructed instance, and the second check inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static BallColorShaderManager getInstance() {
        if (sInstance == null) {
            synchronized (BallColorShaderManager.class) {
                if (sInstance == null) {
                    sInstance = new BallColorShaderManager();
                }
            }
        }

        return sInstance;
    }

    // 根据运行时长计算动画节点
    public int currentAnimTime(int totalTime) {
        // Folds wall-clock milliseconds into [0, totalTime), so the phase repeats every totalTime
        // ms no matter when rendering started. For example, PLATE_ANIM_ALL (200000) gives a
        // 200-second cycle. A totalTime of zero makes the modulo throw ArithmeticException.
        return (int) (System.currentTimeMillis() % totalTime);
    }

    /**
     * Returns the cached plate for this id, or builds one through initColorPlate and caches it.
     * The id goes straight to getPlateColors as a colour mode, so an unknown id still produces,
     * and caches, a plate whose colours are all zero.
     */
    public ColorPlate getColorPlate(final int colorPlateId) {
        ColorPlate colorPlate;
        if (mColorPlateMap.containsKey(colorPlateId)) {
            colorPlate = mColorPlateMap.get(colorPlateId);
        } else {
            colorPlate = initColorPlate(colorPlateId);
            mColorPlateMap.put(colorPlateId, colorPlate);
        }
        return colorPlate;
    }

    /**
     * Splits the seven colours: the first six become the ring as 0..1 RGB triples, and the seventh
     * (index 6) becomes the separate single colour. colorToRgb drops alpha. This depends on
     * getPlateColors returning seven entries for every mode, which each of its branches does.
     */
    private ColorPlate initColorPlate(int colorPlateId) {
        LogUtils.d(TAG, "[initColorPlate] colorPlateId=" + colorPlateId);
        int[] colorPlate = getPlateColors(colorPlateId);
        int[] subPlateColors = new int[colorPlate.length - 1];
        System.arraycopy(colorPlate, 0, subPlateColors, 0, colorPlate.length - 1);
        float[][] colorRing = colorArrayToRgbArray(subPlateColors);
        float[] uColor = colorToRgb(colorPlate[6]);
        return new ColorPlate(colorPlateId, colorRing, uColor);
    }

    // 获取当前色表的渲染滤镜参数（饱和度、明度）
    public ColorFilter getPlateColorFilter(final int colorMode) {
        // Scene 0 selects the default rows. The HDR flag is read from the device's HDR support at
        // call time.
        return getPlateColorFilter(new ColorFilterKey(0, colorMode, ViewHdrUtils.isSupportHdr()));
    }

    /**
     * Looks up the exact key first. On a miss it sets key.requestScene to 0, which changes the
     * caller's object, and retries; if that also misses, brightness 1 and saturation 1 are
     * returned. For example, (3000, 101, true) hits directly with brightness 1.20 and saturation
     * 0.80, while (3000, 303, false) falls back to (0, 303, false) for brightness 0.48 and
     * saturation 2.0. A hit returns the instance stored in the static map, so changing its public
     * fields changes every later lookup.
     */
    public ColorFilter getPlateColorFilter(ColorFilterKey key) {
        ColorFilter result = createDefaultColorFilterValue();
        ColorFilter configValue = sColorFilterConfigs.get(key);
        if(configValue == null){ //未匹配到场景配置，回退到默认场景
            key.requestScene = 0;
            configValue = sColorFilterConfigs.get(key);
        }
        if (configValue != null) {
            result = configValue;
        }
        LogUtils.d(TAG, "getPlateColorFilter: " + key + " / " + result);
        return result;
    }

    private ColorFilter createDefaultColorFilterValue() {
        return new ColorFilter(DEFAULT_BRIGHTNESS, DEFAULT_SATURATION);
    }

    /**
     * The constructor takes brightness before saturation, the opposite of the field declaration
     * order. Every table row follows the constructor order.
     */
    public static class ColorFilter {
        //饱和度，明度
        public float saturation, brightness;

        public ColorFilter(float brightness, float saturation) {
            this.brightness = brightness;
            this.saturation = saturation;
        }

        @Override
        public String toString() {
            return "ColorFilter{" +
                    "brightness=" + brightness +
                    ", saturation=" + saturation +
                    '}';
        }
    }

    /**
     * 获取不同色彩模式的色表颜色数组
     *
     * @param colorMode 色彩模式
     * @return 7个颜色，前6个组成色环，最后一个单独使用
     */
    public int[] getPlateColors(int colorMode) {
        // The hundreds digit picks the family (1xx, 2xx, 3xx) and the inner switch picks the exact
        // mode. Modes that share a case share a table. Any unlisted mode, including other hundreds
        // and negative values, gets seven zero colours.
        switch (colorMode / 100) {
            case 1:
                switch (colorMode) {
                    case 101:
                    case 107:
                        return new int[]{0xFF20A7E5, 0xFF3F92FF, 0xFF7C76F5, 0xFFE07E9F, 0xFFF1716C, 0xFFF09D29, 0xFF7979D9};
                    case 106:
                        return new int[]{0xFF20A7E5, 0xFF336FFA, 0xFF725CF0, 0xFFEE6392, 0xFFEA6863, 0xFFFF844A, 0xFF7979D9};
                    case 108:
                        return new int[]{0xFF21ADED, 0xFF3F92FF, 0xFF8183FA, 0xFFE075A2, 0xFFF1716C, 0xFFF09D29, 0xFF7979D9};
                    case 102:
                        return new int[]{0xFF2B72FF, 0xFF2B72FF, 0xFF5533FF, 0xFF2B72FF, 0xFF16A0DB, 0xFF16A0DB, 0xFF2389FF};
                    case 103:
                        return new int[]{0xFF2389FF, 0xFF23CEFF, 0xFF2389FF, 0xFFA679FF, 0xFFFC6A84, 0xFFA679FF, 0xFFB866FF};
                    case 104: {
                        // Six steps blended from the first input colour to the second, so entries
                        // 0 and 5 equal the two inputs exactly. The seventh colour is fixed.
                        int[] colors = createGradientColors(new int[]{0xFFF1716C, 0xFFF09D29}, 6);
                        return new int[]{colors[0], colors[1], colors[2], colors[3], colors[4], colors[5], 0xFF7979D9};
                    }
                    case 105: {
                        return new int[]{0xFF20A7E5, 0xFF3F92FF, 0xFF767EF5, 0xFF9B80E5, 0xFFF1716C, 0xFFF09D29, 0xFF7979D9};
                    }
                    default: {
                        return new int[7];
                    }
                }
            case 2:
                switch (colorMode) {
                    case 201:
                    case 209:
                    case 210:
                        return new int[]{0xFF52BEE8, 0xFF4F9BF1, 0xFFD1A3FF, 0xFFFF7A92, 0xFFFF8E6B, 0xFFFEC670, 0xFFC1A2FF};
                    case 202:
                    case 206:
                        return new int[]{0xFF10314A, 0xFF0F213D, 0xFF3A224D, 0xFF47141D, 0xFF4C261A, 0xFF4D3614, 0xFF32244C};
                    case 203:
                        // A variable declared in one case stays in scope for the rest of the
                        // switch block, which is why case 204 can assign colors without declaring
                        // it.
                        int[] colors = createGradientColors(new int[]{0xFFB27F7D, 0xFFAE9573}, 6);
                        return new int[]{colors[0], colors[1], colors[2], colors[3], colors[4], colors[5], 0xFF8282A9};
                    case 204: {
                        colors = createGradientColors(new int[]{0xFF4C261A, 0xFF4D3614}, 6);
                        return new int[]{colors[0], colors[1], colors[2], colors[3], colors[4], colors[5], 0xFF32244C};
                    }
                    case 205:
                        return new int[]{0xFF5F95AE, 0xFF6B8CB8, 0xFF8381B4, 0xFFAC8492, 0xFFB27F7D, 0xFFAE9573, 0xFF8282A9};
                    case 207:
                        return new int[]{0xFFCEECFB, 0xFFCAE0F9, 0xFFDDE3FF, 0xFFE2E1F7, 0xFFFBDBDA, 0xFFFFEBD0, 0xFFDDE3FF};
                    case 208:
                        return new int[]{0xFF344D59, 0xFF32405E, 0xFF413D61, 0xFF413D61, 0xFF533434, 0xFF4F4334, 0xFF413D61};
                    default: {
                        return new int[7];
                    }
                }
            case 3:
                switch (colorMode) {
                    case 303:
                    case 301:
                        return new int[]{0xFFC7E9F8, 0xFFDEDCFC, 0xFFFBDBDA, 0xFFF8E9D4, 0xFFC7E9F8, 0xFFDEDCFC, 0xFFE5F6FF};
                    case 304:
                    case 302:
                        return new int[]{0xFF344D59, 0xFF413D61, 0xFF5E3F3B, 0xFF59472D, 0xFF5E3F3B, 0xFF413D61, 0xFF413D61};
                    default:
                        return new int[7];
                }

        }

        return new int[7];
    }

    /**
     * 多个颜色插值，生产指定数量的渐变颜色值
     *
     * @param colors 输入的颜色值数组，至少包含一个颜色值
     * @param length 生成的目标颜色数量，必须 >= 1
     */
    private int[] createGradientColors(int[] colors, int length) {
        // 边界条件处理
        if (colors == null || colors.length < 1) {
            LogUtils.w(TAG, "inputColors should not be null or empty");
            return new int[0];
        }

        // 输入只有一个颜色，直接填充所有位置
        if (colors.length == 1) {
            int[] result = new int[length];
            Arrays.fill(result, colors[0]);
            return result;
        }
        // 目标数量小于 1
        if (length < 1) {
            LogUtils.w(TAG, "outColors length should be at least 1");
            // Returns the caller's own array rather than a copy, with the input's length instead
            // of the requested one.
            return colors;
        }
        // 目标只有一个颜色，取输入颜色的平均值
        if (length == 1) {
            return new int[]{calculateAverageColor(colors)};
        }
        // 常规插值逻辑（适用于 length >= 2）
        int[] outColors = new int[length];
        // 计算输入输出颜色的索引比例（如输入3色→输出5色，比例=4/2=2）
        float ratio = (float) (length - 1) / (colors.length - 1);

        // Worked example, 2 colours to 6: ratio = 5 / 1 = 5, so i = 0..5 map to input positions 0,
        // 0.2, 0.4, 0.6, 0.8 and 1.0. At i = 5 the left index is 1, so the last colour is taken
        // directly; at i = 2 the result lies 40% of the way from colour 0 to colour 1.
        for (int i = 0; i < length; i++) {
            // 计算当前输出颜色在输入数组中的位置（可能是小数）
            float inputPos = i / ratio;
            // Truncating here equals taking the floor, because inputPos is never negative: i
            // starts at 0 and ratio is positive once both lengths are at least 2.
            int leftIndex = (int) inputPos;

            // 左侧索引越界，使用最后一个颜色
            if (leftIndex >= colors.length - 1) {
                outColors[i] = colors[colors.length - 1];
                continue;
            }

            // 计算插值因子 (0.0 到 1.0)
            float t = inputPos - leftIndex;
            int leftColor = colors[leftIndex];
            int rightColor = colors[leftIndex + 1];

            // 拆分ARGB通道
            int leftAlpha = (leftColor >> 24) & 0xFF;
            int leftRed = (leftColor >> 16) & 0xFF;
            int leftGreen = (leftColor >> 8) & 0xFF;
            int leftBlue = leftColor & 0xFF;

            // The signed shift copies the top bit into the upper bits, so the 0xFF mask is what
            // keeps alpha in 0..255 for opaque colours such as 0xFF....
            int rightAlpha = (rightColor >> 24) & 0xFF;
            int rightRed = (rightColor >> 16) & 0xFF;
            int rightGreen = (rightColor >> 8) & 0xFF;
            int rightBlue = rightColor & 0xFF;

            // 通道间插值计算
            int interpolatedAlpha = Math.round(leftAlpha + t * (rightAlpha - leftAlpha));
            int interpolatedRed = Math.round(leftRed + t * (rightRed - leftRed));
            int interpolatedGreen = Math.round(leftGreen + t * (rightGreen - leftGreen));
            int interpolatedBlue = Math.round(leftBlue + t * (rightBlue - leftBlue));

            // 通道值安全截断（0-255）并组合颜色
            outColors[i] = (Math.max(0, Math.min(255, interpolatedAlpha)) << 24)
                    | (Math.max(0, Math.min(255, interpolatedRed)) << 16)
                    | (Math.max(0, Math.min(255, interpolatedGreen)) << 8)
                    | Math.max(0, Math.min(255, interpolatedBlue));
        }
        return outColors;
    }

    /**
     * Sums each channel in a long and divides with integer truncation. For example, reds 0xF1
     * (241) and 0xF0 (240) average to 240, not 240.5. A null or empty array yields
     * Color.TRANSPARENT.
     */
    private int calculateAverageColor(int[] inputColors) {
        if (inputColors == null || inputColors.length == 0) return Color.TRANSPARENT;

        long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        for (int color : inputColors) {
            sumA += (color >> 24) & 0xFF;
            sumR += (color >> 16) & 0xFF;
            sumG += (color >> 8) & 0xFF;
            sumB += color & 0xFF;
        }

        int count = inputColors.length;
        return ((int) (sumA / count) << 24)
                | ((int) (sumR / count) << 16)
                | ((int) (sumG / count) << 8)
                | (int) (sumB / count);
    }

    //t 表示mix函数中的第三个参数，取值范围（0~1）
    public float[] mixRgbColor(float[] x, float[] y, float t) {
        // Blends the first three components linearly into a new array: t = 0 gives x and t = 1
        // gives y. For example, x red 0.2, y red 0.6 and t 0.25 give 0.3. Both inputs need at
        // least three entries, and a t outside 0..1 extrapolates.
        float[] f = new float[3];
        for (int i = 0; i < 3; i++) {
            f[i] = x[i] * (1 - t) + y[i] * t;
        }
        return f;
    }

    public float[][] colorArrayToRgbArray(int[] colors) {
        // The result always has six rows. Fewer input colours leave the remaining rows at zero
        // (black), so the input must hold at most six colours.
        float[][] f = new float[6][3];
        for (int i = 0; i < colors.length; i++) {
            f[i] = colorToRgb(colors[i]);
        }
        return f;
    }

    public float[] colorToRgb(int color) {
        // Drops alpha and scales each channel to 0..1. For example, 0xFF3F92FF gives about 0.247,
        // 0.573 and 1.0.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    // 获取当前屏幕状态下的全局彩球模版颜色，并根据状态判断是否缓存
    public BaseColorBall[] getBaseColorBalls(boolean isWeak) {
        // Builds the template for the current screen state on the first request, using the screen
        // size at that moment, and returns the same cached array on later calls. Every caller
        // therefore shares the same BaseColorBall objects, which transformBallData also writes
        // centre and radius into.
        if (isWeak) {
            if (mBaseWeakColorBallTemplate[mScreenState] == null) {
                mBaseWeakColorBallTemplate[mScreenState] = createBaseColorBalls(true);
            }

            return mBaseWeakColorBallTemplate[mScreenState];
        } else {
            if (mBaseColorBallTemplate[mScreenState] == null) {
                mBaseColorBallTemplate[mScreenState] = createBaseColorBalls(false);
            }

            return mBaseColorBallTemplate[mScreenState];
        }
    }

    // 获取固定大小色表模式的小球配置模版，宽度变化时重新创建
    public BaseColorBall[] getFixedSizeColorTableBalls(boolean isWeak, int plateSize) {
        // The cache is keyed only by plateSize, so a call with a different isWeak but the same
        // size gets the balls built earlier. Setting mCachedFixedSizeWidth before creating is what
        // sends createBaseColorBalls into its fixed-size branch. For example, plateSize 500 builds
        // a 500 × 1111 template (500 × 2.2222223, truncated).
        if (mFixedSizeColorTableBalls == null || mCachedFixedSizeWidth != plateSize) {
            mCachedFixedSizeWidth = plateSize;
            mFixedSizeColorTableBalls = createBaseColorBalls(isWeak, plateSize, (int) (plateSize * FIXED_SIZE_COLOR_TABLE_RATIO));
        }

        return mFixedSizeColorTableBalls;
    }

    public BaseColorBall[] getGlobalLightColorBalls(int width, int height) {
        // Not cached: each call builds eight new balls. If width equals the last fixed-size plate
        // width, the fixed-size radius rule applies instead of the screen-state rule.
        return createBaseColorBalls(false, width, height);
    }

    private BaseColorBall[] createBaseColorBalls(boolean isWeak) {
        // Uses the sizes from the setters, which default to 1080 × 2400.
        return createBaseColorBalls(isWeak, mScreenWidth, mScreenHeight);
    }

    // return 8 balls: balls[0~5]是外圈，[6~7]是内圈
    private BaseColorBall[] createBaseColorBalls(boolean isWeak, int width, int height) {
        BaseColorBall[] baseColorBalls = new BaseColorBall[8];
        float radiusOfMeddleCircle;
        float baseRadius;
        final int minSize = Math.min(width, height);
        final int maxSize = Math.max(width, height);

        // Chosen purely by width equality, independent of mScreenState. For example, a fixed-size
        // width of 500 gives a ball base radius of 275 and an orbit radius of 230.
        if (width == mCachedFixedSizeWidth) { // 固定大小色表算法
            radiusOfMeddleCircle = (float) width;
            baseRadius = 0.55f * radiusOfMeddleCircle;
            radiusOfMeddleCircle = 0.46f * radiusOfMeddleCircle;
        } else {
            // For CURRENT, FULL, FOLD and any unknown state, the orbit radius is 46% of the width;
            // only the base radius differs, taken from a BaseColorBall.Config constant.
            switch (mScreenState) {
                case ScreenState.CURRENT:
                default: {
                    radiusOfMeddleCircle = 1.0f * width * 0.46f;
                    baseRadius = BaseColorBall.Config.BASE_RADIUS;
                    break;
                }
                case ScreenState.FULL: {
                    radiusOfMeddleCircle = 1.0f * width * 0.46f;
                    baseRadius = BaseColorBall.Config.FOLD_RADIUS;
                    break;
                }
                case ScreenState.FOLD: {
                    radiusOfMeddleCircle = 1.0f * width * 0.46f;
                    baseRadius = BaseColorBall.Config.FOLD_RADIUS;
                    break;
                }
                case ScreenState.GLANCE:
                case ScreenState.GLANCE_G1:
                case ScreenState.GLANCE_G2: {
                    // Uses the ratio of the short side to the long side. A 1080 × 1920 screen
                    // gives 0.5625, inside 0.52..0.60, so the base radius is 1080 × 0.484 ≈ 522.7
                    // and the orbit radius is 432. A 1080 × 2400 screen (0.45) falls back to the
                    // 0.55/0.46 rule: 594 and 496.8.
                    radiusOfMeddleCircle = 1.0f * minSize;
                    float screenRatio = radiusOfMeddleCircle / maxSize;
                    if (screenRatio >= 0.52f && screenRatio <= 0.60f) {
                        baseRadius = radiusOfMeddleCircle * 0.484f;
                        radiusOfMeddleCircle = radiusOfMeddleCircle * 0.4f;
                    } else {
                        //设置一个默认值
                        baseRadius = radiusOfMeddleCircle * 0.55f;
                        radiusOfMeddleCircle = radiusOfMeddleCircle * 0.46f;
                    }
                    break;
                }
            }
        }

        // The six outer balls share baseRadius and the orbit radius. They receive the values 0 to
        // 5 in mixed order as the second constructor argument, have slightly offset centres, and
        // get curve values staggered from 0 to 0.98. The two inner balls at slots 6 and 7 are 75%
        // as large and use 30% of the orbit radius and of the width and height.
        baseColorBalls[0] = new BaseColorBall(baseRadius, 4, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, -0.39269908169872414, 0, 1), isWeak);
        baseColorBalls[1] = new BaseColorBall(baseRadius, 1, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, -0.3490658503988659, 0.2f, 1), isWeak);
        baseColorBalls[2] = new BaseColorBall(baseRadius, 3, new ColorBallCurve(width * 0.55f, height * 0.5f, radiusOfMeddleCircle, width, height, -0.39269908169872414, 0.4f, 1), isWeak);
        baseColorBalls[3] = new BaseColorBall(baseRadius, 2, new ColorBallCurve(width * 0.5f, height * 0.56f, radiusOfMeddleCircle, width, height, -0.3141592653589793, 0.6f, 1), isWeak);
        baseColorBalls[4] = new BaseColorBall(baseRadius, 0, new ColorBallCurve(width * 0.46f, height * 0.46f, radiusOfMeddleCircle, width, height, -0.3490658503988659, 0.8f, 1), isWeak);
        baseColorBalls[5] = new BaseColorBall(baseRadius, 5, new ColorBallCurve(width * 0.46f, height * 0.42f, radiusOfMeddleCircle, width, height, 0.3141592653589793, 0.98f, 1), isWeak);
        baseColorBalls[6] = new BaseColorBall(baseRadius * 0.75f, 0, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle * 0.3f, width * 0.3f, height * 0.3f, 0, 0.3f, 1), isWeak);
        baseColorBalls[7] = new BaseColorBall(baseRadius * 0.75f, 5, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle * 0.3f, width * 0.3f, height * 0.3f, 0, 0.6f, 1), isWeak);

        return baseColorBalls;
    }

    // 图标彩球模版创建
    public BaseColorBall[] createIconColorBalls() {
        // Only slots 0 to 5 are filled; slots 6 and 7 stay null, and transformBallData skips them.
        // All six balls share the centre of a 100 × 100 box, a base radius of 40 and an orbit
        // radius of 30. They differ only in the sixth curve argument (±π/6, ±π/8, ±π/10) and the
        // staggered 0..0.98 value.
        BaseColorBall[] baseColorBalls = new BaseColorBall[8];
        //colorX, colorY, radiusOfMeddleCircle, widthForOval, heightForOval, a
        float width = (float) ICON_STANDARD_SIZE;
        float height = (float) ICON_STANDARD_SIZE;
        float radiusOfMeddleCircle = 0.3f * width;
        float baseRadius = 0.40f * width;
        baseColorBalls[0] = new BaseColorBall(baseRadius, 4, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, -Math.PI / 6, 0, 1), false);
        baseColorBalls[1] = new BaseColorBall(baseRadius, 1, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, -Math.PI / 8, 0.2f, 1), false);
        baseColorBalls[2] = new BaseColorBall(baseRadius, 3, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, -Math.PI / 10, 0.4f, 1), false);
        baseColorBalls[3] = new BaseColorBall(baseRadius, 2, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, Math.PI / 10, 0.6f, 1), false);
        baseColorBalls[4] = new BaseColorBall(baseRadius, 0, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, Math.PI / 8, 0.8f, 1), false);
        baseColorBalls[5] = new BaseColorBall(baseRadius, 5, new ColorBallCurve(width * 0.5f, height * 0.5f, radiusOfMeddleCircle, width, height, Math.PI / 6, 0.98f, 1), false);
        return baseColorBalls;
    }

    // 当前图标彩球模版
    public BaseColorBall[] getIconColorBalls() {
        // Built once and then shared. There is no weak variant, and it never depends on the screen
        // size or screen state.
        if (mIconColorBallTemplate == null) {
            mIconColorBallTemplate = createIconColorBalls();
            LogUtils.d(TAG, "Create icon color balls template: size=" + ICON_STANDARD_SIZE);
        }

        return mIconColorBallTemplate;
    }

    // 计算控制彩球旋转、缩放、变色的参数数组，来自插值
    public void transformBallData(BaseColorBall[] baseColorBalls, ColorPlate plate, long animTimeUs, float[][] shaderColors, float[][] centerAndRadius, float outlineBallAlpha, float[][] mixedColors, float[][] mixedCenterAndRadius, boolean supportRotate) {
        // Blending is on only when previous colours and centres are supplied and outlineBallAlpha
        // is not negative. Within the blend, 0 keeps the previous values and 1 takes the new ones.
        boolean needMixed = shaderColors != null && centerAndRadius != null && outlineBallAlpha >= 0;
        float[] rgbColor;
        float[] centerXyr = new float[3];
        // Processes only as many balls as baseColorBalls, mixedColors and mixedCenterAndRadius can
        // all hold. Each mixedCenterAndRadius[i] must already hold at least three floats, and when
        // blending, shaderColors and centerAndRadius need an entry for every processed index.
        int length = Math.min(baseColorBalls.length, Math.min(mixedColors.length, mixedCenterAndRadius.length));
        for (int i = 0; i < length; i++) {

            if (baseColorBalls[i] == null) {
                continue;
            }

            // The three update calls run before the ball's colorIndex, centre and radius are read
            // below, so those reads reflect whatever these calls change for animTimeUs.
            baseColorBalls[i].updateColor(animTimeUs, supportRotate);
            baseColorBalls[i].updateRadius(animTimeUs);
            baseColorBalls[i].updateCenterXy(animTimeUs, supportRotate);
            //从色表获取当前彩球颜色
            rgbColor = getBallColorRgbFromColorPlate(plate, baseColorBalls[i].colorIndex);
            //更新中心点和半径
            centerXyr[0] = baseColorBalls[i].centerX;
            centerXyr[1] = baseColorBalls[i].centerY;
            centerXyr[2] = baseColorBalls[i].radius;
            if (needMixed) {
                mixedColors[i] = mixRgbColor(shaderColors[i], rgbColor, outlineBallAlpha);
                // Example: a previous x of 100, a new x of 200 and outlineBallAlpha 0.25 give 125.
                // The blended values also overwrite the ball's centre and radius, so the shared
                // template keeps the blended state.
                mixedCenterAndRadius[i][0] = centerAndRadius[i][0] * (1 - outlineBallAlpha) + centerXyr[0] * outlineBallAlpha;
                mixedCenterAndRadius[i][1] = centerAndRadius[i][1] * (1 - outlineBallAlpha) + centerXyr[1] * outlineBallAlpha;
                mixedCenterAndRadius[i][2] = centerAndRadius[i][2] * (1 - outlineBallAlpha) + centerXyr[2] * outlineBallAlpha;
                baseColorBalls[i].centerX = mixedCenterAndRadius[i][0];
                baseColorBalls[i].centerY = mixedCenterAndRadius[i][1];
                baseColorBalls[i].radius = mixedCenterAndRadius[i][2];
            } else {
                // Without blending, the colour row can be the plate's own ring array (whenever the
                // index is whole), so writing into mixedColors[i] would change the cached plate.
                mixedColors[i] = rgbColor;
                System.arraycopy(centerXyr, 0, mixedCenterAndRadius[i], 0, 3);
            }
        }
    }

    /**
     * A whole index (within 0.001) returns the plate's own ring entry at that index modulo the
     * ring size. Otherwise it blends the entry at the floor with the next one by the fractional
     * part, wrapping past the end. With six colours, 5.5 mixes entries 5 and 0 half and half, and
     * -0.25 wraps its floor of -1 to entry 5 and moves 75% toward entry 0.
     */
    private float[] getBallColorRgbFromColorPlate(ColorPlate plate, float index) {
        float[] rgbColor;
        int count = plate.mColorRing.length;
        if (Math.abs(index - Math.round(index)) < 0.001f) {
            int start = Math.round(index) % count;
            if (start < 0) {
                start += count;
            }
            rgbColor = plate.mColorRing[start];
        } else {
            int start = (int) Math.floor(index) % count;
            if (start < 0) {
                start += count;
            }
            int end = (start + 1) % count;
            float weight = index - (float) Math.floor(index);
            rgbColor = mixRgbColor(plate.mColorRing[start], plate.mColorRing[end], weight);
        }
        return rgbColor;
    }

    public void setScreenWidth(int screenWidth) {
        // Only templates created afterwards use the new width; per-state templates already cached
        // keep their old sizes. setScreenHeight behaves the same way.
        mScreenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    // 切换屏幕状态，决定使用的彩球模版
    public void changeScreenState(int screenState) {
        // Selects the template slot for later getBaseColorBalls calls without clearing anything,
        // so a state visited before reuses the template first built for it. The value must be
        // between 0 and 5.
        mScreenState = screenState;
    }
}

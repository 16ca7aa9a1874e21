/*
 * Models one colour ball of a fluid animation: a breathing radius, a position on a 40-second
 * looping curve, and a colour index that moves between six neighbouring colours over a loop
 * rescaled to 50 seconds. The constructor builds a reproducible colour schedule from hash-based
 * pseudo-random draws and the shared static Config, rescales it, then samples colour and curve
 * position every TIME_INTERVAL ms into arrays. Each frame, a caller passes a timestamp to
 * updateColor, updateCenterXy and updateRadius, which write the public colorIndex, centerX/centerY
 * and radius fields. With optimisation on, the first two blend the sampled arrays instead of
 * searching the schedule or evaluating the curve. Config values that shape the schedule are read
 * only while a ball is being built.
 */
package com.vivo.systemlighteffect.bean;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流体动画中基础色球模型
 */

public class BaseColorBall {
    private static final String TAG = "BaseColorBall";
    /**
     * Sampling step in ms for both precomputed arrays; updateColor and updateCenterXy divide the
     * folded timestamp by it to pick the pair of samples to blend.
     */
    public static final int TIME_INTERVAL = 500;

    // 蓝绿色索引
    public static final int BLUE_GREEN = 0;
    // 蓝色索引
    public static final int BLUE = 1;
    // 紫色索引
    public static final int PURPLE = 2;
    // 粉色索引
    public static final int PINK = 3;
    // 橙色索引
    public static final int ORANGE = 4;
    // 黄色索引
    public static final int YELLOW = 5;

    // 色球颜色索引映射
    private int[] mColorMapping = new int[6];
    private String[] mColorNames = new String[6];
    // 色球颜色变化序列总时长
    private long mSequenceDuration = 50000;
    // 关键参数配置
    public static class Config {
        // 色球半径基准值
        public static float BASE_RADIUS = 600f;
        public static float FOLD_RADIUS = 750f;

        // 蓝绿色球向蓝色转变概率
        public static float BLUE_GREEN_CHANGE_PROB;

        // 黄色球向红/橙色转变概率
        public static float YELLOW_CHANGE_PROB;

        // 色球颜色转变概率
        public static float CONTINUE_DIRECTION_PROB = 0.6f;
        /**
         * Together with CONTINUE_DIRECTION_PROB and REVERSE_DIRECTION_PROB this splits [0, 1] for
         * a middle colour that is already moving: draws below CONTINUE keep going, draws below
         * CONTINUE+STAY hold, and the rest reverse.
         */
        public static float STAY_UNCHANGED_PROB = 0.3f;
        public static float REVERSE_DIRECTION_PROB = 0.1f;

        // 色球颜色默认变化概率
        public static float DEFAULT_CHANGE_BY_TREND_PROB = 0.7f;
        /**
         * Used only when a middle colour starts from rest: draws below
         * DEFAULT_CHANGE_BY_TREND_PROB follow the stored trend, draws below the sum of both
         * reverse it, and anything higher steps down by one. With these initial values the sum is
         * 1.0, so the last case needs a draw of exactly 1.0.
         */
        public static float DEFAULT_CHANGE_BY_TREND_REVERSE_PROB = 0.3f;
        public static float DEFAULT_COLD_PROB;

        // 黄色持续时长
        public static int YELLOW_DURATION = 600;
        // 蓝绿色持续时长
        public static int BLUE_GREEN_DURATION = 500;
        // 暖色持续时长
        public static int HOT_COLOR_DURATION = 600;
        // 弱色球粉色球旋转变化时长
        public static int PINK_COLOR_DURATION = 300;
        //普通暖色球旋转变化时长
        public static int DEFAULT_COLOR_DURATION = 600;
        // 弱色球粉色到其他颜色色球旋转变化时间
        public static int PINK_CHANGE_TIME = 300;
        // 最小颜色变化时间
        public static int MIN_COLOR_CHANGE_TIME = 1000;
        // 随机变化时间范围，防止多个颜色同时变化
        public static int MAX_RANDOM_CHANGE_TIME = 500;

        // 色球最小缩放比例
        public static float MIN_RADIUS_SCALE = 0.9f;
        // 色球最大缩放比例
        public static float MAX_RADIUS_SCALE = 1.1f;

        //色球颜色序列配置
        public static float SEQUENCE_DURATION_MIN_RATIO = 0.9f;
        /**
         * Bounds for the draft schedule as fractions of 50000 ms: with 0.9 and 1.2 the draft may
         * close on the origin colour after 45000 ms and stops looping once past 60000 ms, before
         * being rescaled to 50000 ms.
         */
        public static float SEQUENCE_DURATION_MAX_RATIO = 1.2f;

        // 弱色球：蓝色->紫色->粉色->黄色->蓝色 冷色最小变化时间
        public static int MIN_WEAK_COLOR_COLD_CHANGE_TIME = 800;
        // 弱色球：蓝色->紫色->粉色->黄色->蓝色 冷色随机变化时间
        public static int MAX_WEAK_COLOR_COLD_RANDOM_CHANGE_TIME = 400;
        // 弱色球：蓝色->紫色->粉色->黄色->蓝色 热色最小变化时间
        public static int MIN_WEAK_COLOR_HOT_CHANGE_TIME = 600;
        // 弱色球：蓝色->紫色->粉色->黄色->蓝色 热色随机变化时间
        public static int MAX_WEAK_COLOR_HOT_RANDOM_CHANGE_TIME = 300;

        // 调试日志开关
        public static boolean ENABLE_DEBUG_LOG = false;

        /**
         * Restores a tuned set of values, several of which differ from the field initialisers.
         * CONTINUE_DIRECTION_PROB drops to 0 and STAY_UNCHANGED_PROB rises to 1, so a moving
         * middle colour holds on its next step unless the draw is exactly 1.0. PINK_CHANGE_TIME
         * becomes 600. Fields not assigned here, such as PINK_COLOR_DURATION, the weak-ball
         * timings and the radii, keep their current values. The fields are static, so this affects
         * every ball built afterwards.
         */
        public static void reset() {
            // Until reset runs, this and YELLOW_CHANGE_PROB hold Java's default 0. A ball that
            // arrives at blue-green or yellow then always holds for one getColorContinueTime
            // period, after which the direction-0 branch turns it back.
            BLUE_GREEN_CHANGE_PROB = 0.7f;
            YELLOW_CHANGE_PROB = 0.7f;
            CONTINUE_DIRECTION_PROB = 0.0f;
            STAY_UNCHANGED_PROB = 1.0f;
            REVERSE_DIRECTION_PROB = 0.0f;
            DEFAULT_CHANGE_BY_TREND_PROB = 0.7f;
            DEFAULT_CHANGE_BY_TREND_REVERSE_PROB = 0.2f;
            DEFAULT_COLD_PROB = 0.1f;
            YELLOW_DURATION = 600;
            BLUE_GREEN_DURATION = 500;
            HOT_COLOR_DURATION = 600;
            DEFAULT_COLOR_DURATION = 600;
            PINK_CHANGE_TIME = 600;
            MIN_COLOR_CHANGE_TIME = 1000;
            MAX_RANDOM_CHANGE_TIME = 500;
            MIN_RADIUS_SCALE = 0.9f;
            MAX_RADIUS_SCALE = 1.1f;
            SEQUENCE_DURATION_MIN_RATIO = 0.9f;
            SEQUENCE_DURATION_MAX_RATIO = 1.2f;
            ENABLE_DEBUG_LOG = false;
        }
    }


    // 色球颜色状态变化
    public static class ColorState {
        /**
         * The interval is half-open, [startTime, endTime) in ms from loop start, as
         * findColorStateAt tests it; after adjustSequenceTiming, each state starts where the
         * previous one ends.
         */
        public long startTime;
        public long endTime;
        public int fromColorIndex;
        public int toColorIndex;
        /**
         * When false, from and to are the same index and only fromColorIndex is read.
         */
        public boolean isTransition; // 是否为颜色变化过程

        public ColorState(long startTime, long endTime, int fromColorIndex, int toColorIndex, boolean isTransition) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.fromColorIndex = fromColorIndex;
            this.toColorIndex = toColorIndex;
            this.isTransition = isTransition;
        }
    }


    /**
     * Set to originIndex*1000, so balls start their 5000 ms breathing cycle at different phases;
     * origin 5 gives 5000, a full cycle, so it breathes in phase with origin 0.
     */
    private final int mSizeOffsetTime; // 该色球半径呼吸动画时长偏移时间，错开色球半径变化
    public final int originIndex;      // 基础色球初始颜色
    /**
     * A float so that transitions yield fractional values, e.g. 2.5 halfway from index 2 to index
     * 3.
     */
    public float colorIndex;               // 色球预计动画执行到的颜色，在[0, 5]之间
    /**
     * Selects the index-to-colour table in setColorMapping and the weak timing bands in
     * getColorChangeTime.
     */
    private final boolean isWeakColorBall;   // 是否是弱色色球
    private final int mTimeInterval = TIME_INTERVAL;

    // 固定半径配置
    public float originalRadius; // 色球固定半径
    /**
     * Recomputed by updateRadius and kept between originalRadius times the Config scale bounds.
     */
    public float radius;          // 色球实时半径

    public float centerX;                  // 色球中心点
    public float centerY;

    /**
     * Sampled at construction into mPrecomputedPositions and, when optimisation is off, evaluated
     * on every updateCenterXy call.
     */
    public final ColorBallCurve curve;    // 色球运动曲线

    // 色球颜色序列
    private ColorState[] mColorSequence;

    // 预计算颜色数组，按TIME_INTERVAL间隔预计算
    private float[] mPrecomputedColors;
    // 预计算数组长度
    private int mPrecomputedLength;
    // 预计算位置数组，按TIME_INTERVAL间隔预计算（x,y交替存储）
    private float[] mPrecomputedPositions;
    // 位置预计算数组实际长度
    private int mPositionPrecomputedLength;

    /**
     * colorIndex seeds originIndex, the breathing phase and the first state of the colour
     * schedule; getActualColorId passes values outside [0, 5] through unmapped.
     */
    public BaseColorBall(float radius, int colorIndex, ColorBallCurve curve, boolean isWeakColorBall) {
        this.originalRadius = radius;
        this.originIndex = colorIndex;
        this.mSizeOffsetTime = colorIndex * 1000;
        this.curve = curve;
        this.colorIndex = colorIndex;
        this.radius = radius;
        this.isWeakColorBall = isWeakColorBall;

        // Must run before the schedule is generated: getActualColorId reads mColorMapping, and the
        // field's initial all-zero array would make every index read as blue-green.
        setColorMapping();
        
        // 生成预计算颜色数组
        generatePrecomputedColors();
        // 生成预计算位置数组
        generatePrecomputedPositions();
    }


    /**
     * 生成颜色预计算数组
     * 每隔TIME_INTERVAL毫秒计算一次颜色并存储到精度数组中
     */
    private void generatePrecomputedColors() {
        // 生成颜色序列
        generateColorSequence();
        
        // 计算预计算数组长度
        mPrecomputedLength = (int) (mSequenceDuration / TIME_INTERVAL) + 1;
        // After rescaling, the duration is 50000 ms, so this holds 50000/500 + 1 = 101 samples;
        // the extra one is the end point that updateColor blends towards in the last interval.
        mPrecomputedColors = new float[mPrecomputedLength];

        // 计算每个时间点的颜色
        for (int i = 0; i < mPrecomputedLength; i++) {
            // Sample i sits at i*500 ms; the last one, at 50000 ms, is pulled back to 49999 so it
            // falls inside the last half-open state and reads that state's near-final progress.
            long duration = i * TIME_INTERVAL;
            if (duration >= mSequenceDuration) {
                duration = mSequenceDuration - 1;
            }

            // 查找当前时间点的颜色状态
            ColorState state = findColorStateAt(duration);
            // Null comes only from an empty schedule.
            if (state == null) {
                // fallback到基础颜色
                mPrecomputedColors[i] = originIndex;
                continue;
            }

            if (!state.isTransition) {
                // 固定颜色
                mPrecomputedColors[i] = state.fromColorIndex;
            } else {
                // 渐变过程中的颜色
                long elapsed = duration - state.startTime;
                long totalDuration = state.endTime - state.startTime;

                if (totalDuration > 0) {
                    // Progress is clamped to [0, 1]; e.g. a state from 1000 to 2000 ms going from
                    // 2 to 3, sampled at 1500, gives 2 + 1 * 0.5 = 2.5.
                    float progress = Math.max(0, Math.min(1, (float) elapsed / totalDuration));
                    mPrecomputedColors[i] = state.fromColorIndex + (state.toColorIndex - state.fromColorIndex) * progress;
                } else {
                    // A zero-length transition jumps straight to its target.
                    mPrecomputedColors[i] = state.toColorIndex;
                }
            }
        }
        // The sequence is kept after sampling, so the non-optimized updateColor can still read it
        // through findColorStateAt.
    }

    /**
     * 生成位置预计算数组
     * 每隔TIME_INTERVAL毫秒计算一次位置并存储到精度数组中
     */
    private void generatePrecomputedPositions() {
        // 位置预计算数组长度（每个点包含x,y两个值）
        // mPositionPrecomputedLength需要匹配总时长40000ms/间隔500ms=80个点+1=81个点=162个值
        int positionCount = (int) (40000L / TIME_INTERVAL) + 1;
        mPositionPrecomputedLength = positionCount * 2; // x,y交替存储
        mPrecomputedPositions = new float[mPositionPrecomputedLength];
        
        // 计算每个时间点的位置
        for (int i = 0; i < positionCount; i++) {
            // The final point at 40000 ms is pulled back to 39999 so progress stays below 1,
            // matching the non-optimised path, where timestamp % 40000 never reaches 40000.
            long currentTime = i * TIME_INTERVAL;
            if (currentTime >= 40000L) {
                currentTime = 40000L - 1;
            }
            
            // 计算当前时间点的进度（0-1范围）
            float progress = (float) currentTime / 40000L;
            
            // 使用曲线计算位置
            float[] position = curve.computeCurvePos(progress);
            
            // 存储到数组中（x,y交替）
            mPrecomputedPositions[i * 2] = position[0];     // x坐标
            mPrecomputedPositions[i * 2 + 1] = position[1]; // y坐标
        }
    }

    /**
     * 生成颜色变化序列
     */
    private void generateColorSequence() {
        // The draft schedule runs in raw milliseconds between minDuration and maxDuration and is
        // then rescaled to exactly this length by adjustSequenceTiming.
        long baseDuration = 50000; // 基础50秒
        long maxDuration = (long) (baseDuration * BaseColorBall.Config.SEQUENCE_DURATION_MAX_RATIO); // 最大60秒
        long minDuration = (long) (baseDuration * BaseColorBall.Config.SEQUENCE_DURATION_MIN_RATIO); // 最小45秒
        // Only a placeholder: it is replaced either at the loop break or by the closing
        // transition, so by adjustSequenceTiming it equals the last state's endTime.
        mSequenceDuration = maxDuration; // 初始设定
        List<ColorState> sequence = new ArrayList<>();
        int curIndex = originIndex;
        int direction = 0; // 0: no change yet, -1: decreasing, 1: increasing
        // The opening hold lasts getColorContinueTime of the origin colour, e.g. 600 ms for a
        // normal blue-green ball with the initial Config.
        long currentTime = getColorContinueTime(originIndex);

        // 第一阶段：初始颜色保持
        sequence.add(new ColorState(0, currentTime, curIndex, curIndex, false));
        long nextTime;
        // A one-element array used as an in/out trend: getNextColorDirection sets it to +1 at
        // blue-green and -1 at yellow, and reads it when a middle colour starts moving from rest.
        // Origins from PINK upward begin trending down, lower ones up.
        int[] colorIndexArray = new int[1];
        colorIndexArray[0] = (originIndex >= PINK) ? -1 : 1;
        // Each pass appends one hold or one transition starting where the previous state ended, so
        // the draft timeline has no gaps.
        while (currentTime <= maxDuration) {
            int preDirection = direction; // 上一次计算得到的变化方向
            // preDirection is the step just taken; 0 means the last state was a hold, or this is
            // the first step, which lets end colours turn back and middle colours pick a fresh
            // direction.
            direction = getNextColorDirection(curIndex, currentTime, preDirection, colorIndexArray);
            // Adding 6 before the modulo keeps the result in [0, 5] when direction is -1: from
            // index 0 it gives 5, and from 5 with +1 it gives 0.
            int nextIndex = (curIndex + direction + 6) % 6;
            if (direction == 0) {
                nextTime = currentTime + getColorContinueTime(curIndex);
                sequence.add(new ColorState(currentTime, nextTime, curIndex, curIndex, false));
            } else {
                // The change time is drawn from the colour pair and the current second, so
                // transitions between the same pair can still differ in length.
                nextTime = currentTime + getColorChangeTime(curIndex, nextIndex, currentTime);
                sequence.add(new ColorState(currentTime, nextTime, curIndex, nextIndex, true));
            }
            // Stops once past minDuration at a state ending on the origin's mapped colour. For a
            // weak ball, indices 0 and 4 both map to blue-green, so ending on 4 closes the loop
            // for origin 0. Ending on the start colour lets the wrap from loop end back to time 0
            // stay seamless.
            if (nextTime >= minDuration && getActualColorId(nextIndex) == getActualColorId(originIndex)) {
                mSequenceDuration = nextTime;
                break;
            }
            currentTime = nextTime;
            curIndex = nextIndex;
        }

        // 若超过最大时长仍未回到初始颜色，追加一段渐变回到初始颜色，保证首尾衔接
        ColorState lastState = sequence.get(sequence.size() - 1);
        // Reached only when the loop ran past maxDuration without closing; e.g. a normal ball
        // starting at 0 whose last state ends on 2 gets one more transition from 2 straight to 0,
        // timed by getColorChangeTime(2, 0, ...).
        if (getActualColorId(lastState.toColorIndex) != getActualColorId(originIndex)) {
            long closeEnd = lastState.endTime
                    + getColorChangeTime(lastState.toColorIndex, originIndex, lastState.endTime);
            sequence.add(new ColorState(lastState.endTime, closeEnd, lastState.toColorIndex, originIndex, true));
            mSequenceDuration = closeEnd;
        }
        // 重新调整时间轴，保证连续无缝隙
        adjustSequenceTiming(sequence, baseDuration);
        // The list is frozen into an array for the binary search in findColorStateAt.
        mColorSequence = sequence.toArray(new ColorState[0]);
        if (Config.ENABLE_DEBUG_LOG) {
            LogUtils.d(TAG, "ColorBall[" + originIndex + "] gen color array: " + sequence.size() + "states; duration: " + mSequenceDuration);
            logColorSequence();
        }
    }

    /**
     * 调整色球颜色变化序列时间分配，确保所有状态持续时间大于0且时间轴连续。
     * 该方法会根据基础持续时间baseDuration对原有状态的持续时间进行比例缩放，
     * 保证色球颜色变化的平滑过渡。
     *
     * @param sequence 颜色状态序列
     * @param baseDuration 基础持续时间
     */
    private void adjustSequenceTiming(List<ColorState> sequence, long baseDuration) {
        if (sequence.isEmpty()) {
            mSequenceDuration = baseDuration;
            return;
        }
        // 第一次遍历已完成，真实总时长保存在mSequenceDuration
        long realDuration = mSequenceDuration;
        // Every state length is multiplied by baseDuration/realDuration; e.g. a 60000 ms draft
        // gives a ratio of 50000/60000 ≈ 0.833.
        double ratio = (double) baseDuration / realDuration;
        if (Config.ENABLE_DEBUG_LOG) {
            LogUtils.d(TAG, "ColorBall[" + originIndex + "] set time: real duration = " + realDuration + ", total duration = " + baseDuration + ", ratio=" + ratio);
        }
        double accumTime = 0.0; // 累加真实动画时长
        long lastEndTime = 0;
        for (int i = 0; i < sequence.size(); i++) {
            ColorState state = sequence.get(i);
            long start = (i == 0) ? 0 : lastEndTime;
            accumTime += (state.endTime - state.startTime) * ratio;
            // Each end comes from the rounded running total, not from rounding each length, so
            // rounding error cannot build up. A 600 ms hold and then an 1100 ms transition at
            // ratio 0.833 become 0–500 and 500–1417 (1416.67 rounded), lengths 500 and 917.
            long length = Math.round(accumTime) - lastEndTime;
            // Gives each state at least 1 ms so no empty interval is left for the half-open
            // lookup; later lengths are measured from the pushed end, so the timeline catches up
            // with the running total.
            if (length < 1) length = 1;
            long end = start + length;
            // 重新构造状态
            sequence.set(i, new ColorState(start, end, state.fromColorIndex, state.toColorIndex, state.isTransition));
            lastEndTime = end;
        }
        // 保证最后一个endTime等于baseDuration
        if (!sequence.isEmpty()) {
            ColorState last = sequence.get(sequence.size() - 1);
            // Rounding can leave the last end slightly off baseDuration; stretching the last state
            // makes the schedule end exactly at 50000 ms, the modulus updateColor folds timestamps
            // by.
            if (last.endTime != baseDuration) {
                ColorState fixed = new ColorState(last.startTime, baseDuration, last.fromColorIndex, last.toColorIndex, last.isTransition);
                sequence.set(sequence.size() - 1, fixed);
            }
        }

        // 更新序列总时长
        mSequenceDuration = baseDuration;
        if (Config.ENABLE_DEBUG_LOG) {
            LogUtils.d(TAG, "ColorBall[" + originIndex + "] set time: final duration = " + mSequenceDuration);
        }
    }

    /**
     * 基于二分查找算法快速查找给定时间对应的颜色状态，提升查找效率。
     *
     * @param duration 给定的时间点
     * @return 查找到的 ColorState，如果序列为空则返回 null
     */
    private ColorState findColorStateAt(long duration) {
        if (mColorSequence == null || mColorSequence.length == 0) {
            return null;
        }

        // 边界检查：如果时间小于0，返回第一个状态
        if (duration < 0) {
            return mColorSequence[0];
        }

        // 边界检查：如果时间大于等于序列总时长，返回最后一个状态
        if (duration >= mSequenceDuration) {
            return mColorSequence[mColorSequence.length - 1];
        }

        // 二分查找
        int left = 0;
        int right = mColorSequence.length - 1;

        // Relies on states sorted by startTime with non-overlapping half-open intervals, as built
        // by generateColorSequence and adjustSequenceTiming; each probe halves the range.
        while (left <= right) {
            int mid = left + (right - left) / 2;
            ColorState state = mColorSequence[mid];

            if (duration >= state.startTime && duration < state.endTime) {
                return state;
            } else if (duration < state.startTime) {
                right = mid - 1;
            } else { // duration >= state.endTime
                left = mid + 1;
            }
        }
        if (Config.ENABLE_DEBUG_LOG) {
            LogUtils.w(TAG, "Binary search fails and falls back to linear search, duration: " + duration);
        }
        // 二分查找失败时回退到线性查找
        for (ColorState state : mColorSequence) {
            if (duration >= state.startTime && duration < state.endTime) {
                return state;
            }
        }
        // 如果还是找不到，返回最后一个状态
        return mColorSequence[mColorSequence.length - 1];
    }


    /**
     * 更新色球预计即将执行的颜色（优化版本，使用预计算数组）
     *
     * @param timestamp 时间戳
     * @param enableOptimization 开启动画性能优化
     */
    public void updateColor(long timestamp, boolean enableOptimization) {
        // The exact path searches the schedule on every call and reads mColorSequence as it stands
        // now, while the optimised path reads samples fixed at construction.
        if (!enableOptimization) {
            // Folds the timestamp into the 50000 ms loop, e.g. 123456 becomes 23456; a negative
            // timestamp leaves a negative remainder, which findColorStateAt maps to the first
            // state.
            long duration = (timestamp % mSequenceDuration);
            ColorState state = findColorStateAt(duration);
            if (state == null) {
                colorIndex =  originIndex;
                return;
            }
            if (!state.isTransition) {
                colorIndex = state.fromColorIndex;
                return;
            }

            // 处理渐变色
            long elapsed = duration - state.startTime;
            long totalDuration = state.endTime - state.startTime;
            if (totalDuration <= 0) {
                colorIndex = state.toColorIndex;
                return;
            }
            float progress = (float) elapsed / totalDuration;
            progress = Math.max(0, Math.min(1, progress));
            colorIndex = state.fromColorIndex + (state.toColorIndex - state.fromColorIndex) * progress;
            return;
        }
        // 使用预计算数组进行插值
        long duration = timestamp % mSequenceDuration;
        // E.g. duration 23456 gives sample 46 with fraction 456, so the result lies 91.2% of the
        // way from sample 46 to sample 47.
        long totalTimeIndex = duration / TIME_INTERVAL;
        // 计算在当前时间间隔内的小数部分（用于线性插值）
        long fraction = duration % TIME_INTERVAL;

        int currentIndex = (int) totalTimeIndex;
        int nextIndex = currentIndex + 1;
        // With 101 samples and durations below 50000, currentIndex stays at or below 99, so
        // nextIndex names a valid sample once this guard is passed.
        if (currentIndex >= mPrecomputedLength - 1) {
            colorIndex = mPrecomputedColors[mPrecomputedLength - 1];
            return;
        }
        // Negative only for a negative timestamp, since Java's % keeps the sign of the dividend.
        if (currentIndex < 0) {
            colorIndex = mPrecomputedColors[0];
            return;
        }
        // 如果恰好在精度点上，直接返回预计算值
        if (fraction == 0) {
            colorIndex = mPrecomputedColors[currentIndex];
            return;
        }
        // 在两个时间点之间进行线性插值
        float t = (float) fraction / TIME_INTERVAL;
        colorIndex = mPrecomputedColors[currentIndex] + t * (mPrecomputedColors[nextIndex]
                - mPrecomputedColors[currentIndex]);
    }


    /**
     * 根据配置动态调整颜色索引到最终颜色索引。
     * colorIndex 0-5: 蓝绿，蓝，紫，粉，橙，黄
     */
    private void setColorMapping() {
        // The weak table has four distinct colours over six slots, so indices 4 and 5 repeat the
        // colours of indices 0 and 1, blue-green and purple.
        if (isWeakColorBall) {
            // 弱色球：蓝色->紫色->粉色->黄色->蓝色，其中蓝色表示蓝绿色球，紫色表示蓝紫色球
            mColorMapping = new int[]{BLUE_GREEN, PURPLE, PINK, YELLOW, BLUE_GREEN, PURPLE};
        } else {
            // 正常色球
            mColorMapping = new int[]{BLUE_GREEN, BLUE, PURPLE, PINK, ORANGE, YELLOW};
        }
    }

    /**
     * 获取颜色索引对应的实际颜色值（考虑颜色映射）。
     *
     * @param colorIndex 原始颜色索引
     * @return 实际颜色索引
     */
    private int getActualColorId(int colorIndex) {
        // Out-of-range indices pass through unchanged.
        if (colorIndex < 0 || colorIndex >= mColorMapping.length) {
            return colorIndex;
        }
        return mColorMapping[colorIndex];
    }


    // 获取颜色名称
    private String getColorName(int colorIndex) {
        int actualIndex = getActualColorId(colorIndex);
        return mColorNames[actualIndex];
    }

    /**
     * A stateless integer hash: equal seeds always give equal values, which makes each ball's
     * schedule reproducible from its origin, weak flag and Config. The multiplications overflow
     * and wrap in int arithmetic, mixing high bits into low ones.
     */
    private double getPseudoRandom(int seed) {
        int hash = seed;
        hash = (hash ^ (hash >>> 16)) * 0x85ebca6b;
        hash = (hash ^ (hash >>> 13)) * 0xc2b2ae35;
        hash = hash ^ (hash >>> 16);
        // Clearing the sign bit and dividing by 0x7fffffff gives a value in [0, 1], where 1.0 is
        // reached only when all 31 low bits are set.
        return (hash & 0x7fffffff) / (double)0x7fffffff; // 返回[0,1]区间更高精度随机数
    }

    /**
     * 获取一个随机颜色变化方向
     * @param currentIndex 当前颜色索引
     * @param currentTime 当前时间
     * @param direction 颜色变化方向
     * @param gradientArray 颜色曲线方向
     * @return 根据马尔可夫过程计算出的下一个颜色变化方向 [-1, 0, 1]
     */
    private int getNextColorDirection(int currentIndex, long currentTime, int direction, int[] gradientArray) {
        // 获取伪随机数
        double pseudoRandom = getPseudoRandom((int) currentTime);

        // Decisions use the mapped colour, so a weak ball at index 4 behaves as blue-green and at
        // index 3 as yellow.
        int currentColorIndex = getActualColorId(currentIndex);
        int nextDirection = 0; // 默认不变

        switch (currentColorIndex) {
            // End colours: from rest they always turn inward; while moving they turn inward with
            // the configured probability, otherwise hold once, and the next call turns them inward
            // because the hold leaves direction at 0. Either way the trend is set to point inward.
            case BLUE_GREEN:
                // 蓝绿色球向蓝色转变概率，根据配置直接转变
                if (direction == 0) {
                    nextDirection = 1; // 0 -> 1
                } else {
                    nextDirection = pseudoRandom < Config.BLUE_GREEN_CHANGE_PROB? 1 : 0;
                }
                gradientArray[0] = 1;
                break;
            case YELLOW:
                // 黄色球向索引更小的颜色转变的概率
                if (direction == 0) {
                    nextDirection = -1; //  0 -> -1
                } else {
                    nextDirection = pseudoRandom < Config.YELLOW_CHANGE_PROB ? -1 : 0;
                }
                gradientArray[0] = -1;
                break;
            // Middle colours: from rest they follow the stored trend, reverse it or step down by
            // the DEFAULT_* thresholds; while moving they continue, hold or reverse by the
            // CONTINUE/STAY/REVERSE thresholds, e.g. a draw of 0.65 with the initial 0.6 and 0.3
            // gives a hold.
            default:
                // 默认状态，计算新方向
                if (direction == 0) {
                    // 根据gradientArray确定初始方向
                    if (pseudoRandom < Config.DEFAULT_CHANGE_BY_TREND_PROB) {
                        nextDirection = gradientArray[0];
                    } else if (pseudoRandom < Config.DEFAULT_CHANGE_BY_TREND_PROB + Config.DEFAULT_CHANGE_BY_TREND_REVERSE_PROB) {
                        nextDirection = -gradientArray[0];
                    } else {
                        nextDirection = -1;
                    }
                } else {
                    if (pseudoRandom < Config.CONTINUE_DIRECTION_PROB) {
                        // 继续当前方向
                        nextDirection = direction;
                    } else if (pseudoRandom < Config.CONTINUE_DIRECTION_PROB + Config.STAY_UNCHANGED_PROB) {
                        // 保持颜色不变
                        nextDirection = 0;
                    } else {
                        // 反方向变化
                        nextDirection = -direction;
                    }
                }
                break;
        }

        return nextDirection;
    }



    /**
     * 获取指定颜色索引的持续时间。
     * 配置可调时间参数。
     *
     * @param colorIndex 颜色索引
     * @return 返回颜色持续时间（毫秒）
     */
    private int getColorContinueTime(int colorIndex) {
        // E.g. with the initial Config a normal ball holds pink or purple 300 ms and every other
        // colour 600 ms; a weak ball's index 1 maps to purple and so gets 300 ms.
        int actualColorIndex = getActualColorId(colorIndex);
        switch (actualColorIndex) {
            case PINK:
            case PURPLE:
                return Config.PINK_COLOR_DURATION;
            case YELLOW:
            case ORANGE:
                return Config.HOT_COLOR_DURATION;
            default:
                return Config.DEFAULT_COLOR_DURATION;
        }
    }

    /**
     * 计算两个颜色之间的变换过程时间。
     * 配置可调时间参数。
     *
     * @param id1 第一个颜色索引
     * @param id2 第二个颜色索引
     * @return 返回颜色变换的时间（毫秒）
     */
    private int getColorChangeTime(int id1, int id2, long currentTime) {
        // 生成伪随机时间种子，确保不同色球时间分散
        // 由初始颜色、两个颜色索引和当前秒数的个位组合而成
         int timeHash = originIndex * 10000 + id1 * 100 + id2 * 10 + (int)(currentTime / 1000 % 10);
        // The defaults give 1000 ms plus a hash-derived extra of (int)(r * 501), that is 0 to 501
        // ms.
        int timeRange = Config.MIN_COLOR_CHANGE_TIME;
        int randomRange = Config.MAX_RANDOM_CHANGE_TIME;
        // The band is chosen by the lower of the two mapped colours, so a weak ball going from
        // yellow (5) to blue-green (0) takes the cold band, 800 ms plus 0 to 401 ms.
        int originColorIndex = Math.min(getActualColorId(id1), getActualColorId(id2));
        if (isWeakColorBall) {
           if (originColorIndex == 0 || originColorIndex == 1) {  // 蓝色
                timeRange = Config.MIN_WEAK_COLOR_COLD_CHANGE_TIME;
                randomRange = Config.MAX_WEAK_COLOR_COLD_RANDOM_CHANGE_TIME;
            } else if (originColorIndex == 2 || originColorIndex == 3) {  // 紫色或粉色
               timeRange = Config.MIN_WEAK_COLOR_HOT_CHANGE_TIME;
               randomRange = Config.MAX_WEAK_COLOR_HOT_RANDOM_CHANGE_TIME;
           }
            // 其他颜色变化时间使用默认参数配置
        }
        return timeRange + (int)(getPseudoRandom(timeHash) * (randomRange + 1));
    }


    /**
     * Breathes over a 5000 ms sine period shifted by mSizeOffsetTime: the sine is mapped from [-1,
     * 1] to [0, 1] and then to [MIN_RADIUS_SCALE, MAX_RADIUS_SCALE]. E.g. origin 0 at timestamp
     * 1250 gives sin(π/2) = 1, scale 1.1 and radius 660 for a 600 base.
     */
    public void updateRadius(long timestamp) {
        float timeScale = (timestamp + mSizeOffsetTime) % 5000;
        float scale = (float) (Math.sin((float) (timeScale * 2.0 * Math.PI
                / 5000)) + 1.0) / 2;
        float deltaScale = Config.MAX_RADIUS_SCALE - Config.MIN_RADIUS_SCALE;
        scale = Config.MIN_RADIUS_SCALE + scale * deltaScale;
        radius = scale * originalRadius;
        // The clamp keeps the result inside the configured bounds even if float rounding nudges it
        // past them.
        radius = Math.max(originalRadius * Config.MIN_RADIUS_SCALE,
                Math.min(originalRadius * Config.MAX_RADIUS_SCALE, radius));
    }

    /**
     * Position repeats every 40000 ms, separately from the 50000 ms colour loop, so the two drift
     * against each other.
     */
    public void updateCenterXy(long timestamp, boolean enableOptimization) {
        if (!enableOptimization) {
            float curveCompletion = (timestamp % 40000L) / 40000.0F;
            float[] curvePos = curve.computeCurvePos(curveCompletion);
            centerX = curvePos[0];
            centerY = curvePos[1];
            return;
        }
        // 使用预计算数组进行插值
        long normalizedTime = timestamp % 40000L;
        // E.g. timestamp 41234 folds to 1234, which is sample 2 with fraction 234, so x and y move
        // 46.8% of the way from point 2 to point 3.
        long timeIndex = normalizedTime / TIME_INTERVAL;
        long fraction = normalizedTime % TIME_INTERVAL;

        // 转换为数组索引（每个点包含x,y两个值）
        int currentIndex = (int) timeIndex;
        int nextIndex = currentIndex + 1;

        // 边界检查
        if (currentIndex * 2 >= mPositionPrecomputedLength - 2) {
            // 使用最后一个预计算值
            centerX = mPrecomputedPositions[mPositionPrecomputedLength - 2];
            centerY = mPrecomputedPositions[mPositionPrecomputedLength - 1];
            return;
        }
        // Negative only for a negative timestamp, since % keeps the sign of the dividend.
        if (currentIndex < 0) {
            // 使用第一个预计算值
            centerX = mPrecomputedPositions[0];
            centerY = mPrecomputedPositions[1];
            return;
        }
        // 此处currentIndex之后必然还有一个点，nextIndex访问安全
        // 如果恰好在精度点上，直接返回预计算值
        if (fraction == 0) {
            centerX = mPrecomputedPositions[currentIndex * 2];
            centerY = mPrecomputedPositions[currentIndex * 2 + 1];
            return;
        }
        // 在两个时间点之间进行线性插值
        float t = (float) fraction / TIME_INTERVAL;

        // 插值x坐标 - 直接使用currentIndex和nextIndex，因为索引转换已经正确
        float currentX = mPrecomputedPositions[currentIndex * 2];
        float nextX = mPrecomputedPositions[nextIndex * 2];
        centerX = currentX + t * (nextX - currentX);

        // 插值y坐标 - 直接使用currentIndex和nextIndex，因为索引转换已经正确
        float currentY = mPrecomputedPositions[currentIndex * 2 + 1];
        float nextY = mPrecomputedPositions[nextIndex * 2 + 1];
        centerY = currentY + t * (nextY - currentY);
    }

    /**
     * 输出色球颜色序列内容，格式如下：
     * ColorBall[1]:
     *   State0: 0ms-600ms, from->to, stable
     */
    private void logColorSequence() {
        if (!Config.ENABLE_DEBUG_LOG) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ColorBall[").append(originIndex).append("]:\n");
        for (int i = 0; i < mColorSequence.length; i++) {
            ColorState color = mColorSequence[i];
            if (color == null) {
                stringBuilder.append(String.format("  State%d: %dms-%dms, %s->%s, %s\n",
                        i,
                        -1,
                        -1,
                        -1,
                        -1,
                        "abnormal"));
                continue;
            }
            String transitionState = color.isTransition ? "transition" : "stable";

            stringBuilder.append(String.format("  State%d: %dms-%dms, %s->%s, %s\n",
                    i,
                    color.startTime,
                    color.endTime,
                    getColorName(color.fromColorIndex),
                    getColorName(color.toColorIndex),
                    transitionState));
        }

        // 验证头尾连续性
        if (mColorSequence.length > 0) {
            ColorState firstColor = mColorSequence[0];
            ColorState lastColor = mColorSequence[mColorSequence.length - 1];
            if (firstColor != null && lastColor != null) {
                // Compares raw indices, not mapped colours.
                String continuityStatus = firstColor.fromColorIndex == lastColor.toColorIndex ? "continuous✓" : "discontinuous✗";
                stringBuilder.append(String.format("HeadAndTailContinuityCheck: startColor=%s, endColor=%s, %s\n",
                                getColorName(firstColor.fromColorIndex),
                                getColorName(lastColor.toColorIndex),
                                continuityStatus
                        )
                );
            }
        }
        LogUtils.d(TAG, stringBuilder.toString());
    }

    // 验证色彩序列合法性
    private boolean validateColorSequence() {
        // Checks the invariants that findColorStateAt and updateColor depend on: consecutive
        // states touching, a start at 0 and an end equal to mSequenceDuration. A head/tail colour
        // mismatch is only logged.
        if (mColorSequence == null || mColorSequence.length == 0) {
            LogUtils.e(TAG, "颜色序列为空");
            return false;
        }

        // 验证时间连续性
        for (int i = 0; i < mColorSequence.length - 1; i++) {
            ColorState current = mColorSequence[i];
            ColorState next = mColorSequence[i + 1];

            // 检查当前状态的结束时间是否等于下一个状态的开始时间
            if (current.endTime != next.startTime) {
                LogUtils.e(TAG, String.format("timeIsNotContinuous: State%d end%d, State%d start%d",
                        i, current.endTime, i + 1, next.startTime));
                return false;
            }
        }

        // 验证头尾颜色连续性（仅告警，不作为失败条件）
        ColorState firstColor = mColorSequence[0];
        ColorState lastColor = mColorSequence[mColorSequence.length - 1];
        
        if (firstColor.fromColorIndex != lastColor.toColorIndex) {
            LogUtils.w(TAG, String.format("The colors at the beginning and end are not continuous: start=%s, end=%s",
                    getColorName(firstColor.fromColorIndex), getColorName(lastColor.toColorIndex)));
        }

        // 验证序列总时长
        ColorState first = mColorSequence[0];
        ColorState last = mColorSequence[mColorSequence.length - 1];
        if (first.startTime != 0) {
            LogUtils.e(TAG, "theSequenceStartTimeIsNot0: " + first.startTime);
            return false;
        }
        if (last.endTime != mSequenceDuration) {
            LogUtils.e(TAG, String.format("sequenceEndTimeDoesNotMatch: expect%d, actual%d",
                    mSequenceDuration, last.endTime));
            return false;
        }

        return true;
    }

    /**
     * Rebuilds mColorSequence and mSequenceDuration from the current Config and returns the array
     * itself, not a copy. The precomputed colour samples are not rebuilt, so only updateColor with
     * optimisation off sees the new schedule.
     */
    public ColorState[] debugRecreateColorSequenceData() {
        // 重新生成颜色序列
        generateColorSequence();
        return mColorSequence;
    }
}

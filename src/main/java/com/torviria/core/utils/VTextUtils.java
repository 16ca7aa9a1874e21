/*
 * Shrinks a TextView's text size so that multi-line text fits its width and line limit, and adds
 * line spacing for some locales. adjustMultiLineTextSize reads its settings from an
 * AutoTextChangeRule and converts sp to px with the system scaled density, or with a capped
 * density from VFontSizeLimitUtils. It lays the text out once at the default size with
 * StaticLayout. Only when lines overflow, exceed the width or are ellipsized does it call
 * findOptimalMultiLineSize to step the size down. adjustLineSpace checks the system version and
 * the primary locale before widening line spacing.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * @Description : TextView控件工具类
 */
public class VTextUtils {
    /**
     * Tag passed to every VLogUtils call in this class.
     */
    public static final String TAG = "VTextUtils";

    /**
     * 动态调整多行TextView文本大小的核心方法，支持自动适配手机字体大小。
     *
     * @param textView 需要调整的TextView对象，为null时直接返回
     * @param changeRule 自动调整规则配置对象，包含字体大小调整的参数
     */
    public static void adjustMultiLineTextSize(TextView textView, AutoTextChangeRule changeRule) {
        /* 核心调整流程 */
        if (textView == null || textView.getContext() == null || changeRule == null) {
            return;
        }
        CharSequence text = textView.getText();
        // Empty or null text leaves the current size untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if(VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "adjustMultiLineTextSize textView=" + textView.getText() + ",context=" + textView.getContext());
        }

        int fontLimit = changeRule.getFontLimit();
        float systemFontScale = textView.getContext().getResources().getConfiguration().fontScale;
        // A defaultSize of -1, the rule's initial value, means the view's current pixel size
        // converted back to sp is used as the upper bound.
        float defaultSp = changeRule.getDefaultSize() == -1 ? VPixelUtils.px2sp(textView.getContext(), textView.getTextSize()) : changeRule.getDefaultSize();
        float minSp = changeRule.getMinSize();
        float incrSp = changeRule.getStep();
        boolean optimal = changeRule.isSingleOptimal();
        int compareWidthLimitCount = changeRule.getCountLimit();
        float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        //尝试进行大字模式下的字体上限处理
        if (fontLimit != 0) {
            int curVFontLevel = VFontSizeLimitUtils.getCurFontLevel(textView.getContext());
            // Capping only happens when fontLimit is nonzero and the current level is above it;
            // density is then rebuilt as limitScale × density, so with a limit scale of 1.3 and
            // density 3 each sp becomes 3.9 px instead of the system value.
            if (curVFontLevel > fontLimit) {
                float curFontLimitScale = VFontSizeLimitUtils.getCurrentLimitScale(textView.getContext(), fontLimit);
                scaledDensity = curFontLimitScale * textView.getContext().getResources().getDisplayMetrics().density;
            }
        }

        // With the default below the minimum there is no range to shrink through, so the view
        // keeps its size.
        if (defaultSp < minSp) {
            VLogUtils.i(TAG, "minSp big maxSp");
            return;
        }

        // 计算实际步长（乘以缩放密度）
        float maxStep = incrSp * scaledDensity;
        // 计算可用宽度
        int maxWidth = changeRule.getMaxWidth() > 0 ? changeRule.getMaxWidth() : textView.getMeasuredWidth();
        // Width comes from the rule's maxWidth when positive, else the measured width, minus
        // horizontal padding; for example 300 measured with 10 px padding on each side gives 280.
        int availableWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();

        // 计算可用高度
        int availableHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();

        // 如果宽度或高度不可用，直接返回
        if (availableWidth <= 0 || availableHeight <= 0) {
            // Before the view has been measured and laid out both sizes are 0, so a call made too
            // early returns here without effect.
            VLogUtils.i(TAG, "availableWidth <= 0 || availableHeight <= 0");
            return;
        }

        // 计算最大行数（优先使用规则中设置的maxLines）
        int maxLines = changeRule.maxLines != -1 ? changeRule.maxLines : (textView.getMaxLines() > 0 ? textView.getMaxLines() : Integer.MAX_VALUE);

        // 创建并配置TextPaint
        TextPaint textPaint = new TextPaint(textView.getPaint());
        // Measuring uses a copy of the view's paint, so changing its size during the search does
        // not alter the view's own paint.
        if (textPaint.getTypeface() == null) {
            VLogUtils.d(TAG, "paint typeface为空, 使用default");
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the paint size is
        // simply the default in px, for example 16 sp × 3 = 48 px.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, defaultSp == -1 ? textView.getTextSize() : sp2px(defaultSp, scaledDensity), textView.getContext().getResources().getDisplayMetrics()));

        // 创建文本布局
        android.text.StaticLayout staticLayout = null;
        int maxActualWidth = 0; // 记录最大实际宽度
        int maxEllipsisCount = 0; // 记录最大省略号数量
        
        // The first layout mirrors the view's line spacing, font padding, ellipsize mode and line
        // limit; if building fails the method returns with the size unchanged.
        try {
            // 创建最终版本的StaticLayout
            staticLayout = android.text.StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, availableWidth).setAlignment(android.text.Layout.Alignment.ALIGN_NORMAL).setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier()).setIncludePad(textView.getIncludeFontPadding()).setEllipsize(textView.getEllipsize()).setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE).build();
        } catch (Exception e) {
            if(VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "Failed to create StaticLayout: " + e.getMessage());
            }
            return;
        }

        // 遍历所有行，统计最大ellipsisCount和最大width
        for (int line = 0; line < staticLayout.getLineCount(); line++) {
            // 记录最大宽度（与availableWidth比较）
            float lineWidth = staticLayout.getLineWidth(line);
            // Widest line and largest ellipsis count are taken over all lines, so one overflowing
            // or truncated line is enough to trigger shrinking.
            if (lineWidth > maxActualWidth) {
                maxActualWidth = (int) lineWidth;
            }
            // 记录最大省略号数量
            if (maxEllipsisCount < staticLayout.getEllipsisCount(line)) {
                maxEllipsisCount = staticLayout.getEllipsisCount(line);
            }
        }
        
        // 判断是否需要调整字体大小
        // 行数未超限、maxActualWidth <= availableWidth 且 maxEllipsisCount == 0 表示不需要调整
        boolean needAdjust = !(staticLayout.getLineCount() <= maxLines && maxActualWidth <= availableWidth && maxEllipsisCount == 0);
        if (!needAdjust) {
            // Setting the default size here also restores a view that an earlier call shrank, once
            // its new text fits at full size.
            VViewUtils.setTextSize(textView, TypedValue.COMPLEX_UNIT_PX, sp2px(defaultSp, scaledDensity));
            textView.setEllipsize(textView.getEllipsize());
            return;
        }

        // 逐步缩小查找最优字体大小
        float optimalTextSize = findOptimalMultiLineSize(textView, textPaint, text, availableWidth, compareWidthLimitCount, sp2px(defaultSp, scaledDensity), sp2px(minSp, scaledDensity), maxStep, optimal, maxLines);

        // 设置最终字体大小
        if (optimalTextSize < sp2px(defaultSp, scaledDensity)) {
            // The result is applied only if it is smaller than the default px; otherwise the view
            // keeps its current size.
            VViewUtils.setTextSize(textView, TypedValue.COMPLEX_UNIT_PX, optimalTextSize);
        }
    }

    /**
     * 将sp值转换为px值（四舍五入）
     *
     * @param sp 需要转换的sp值
     * @param scaleDensity 当前显示密度
     * @return 转换后的px值，当计算结果绝对值≤0.2时返回0
     */
    public static int sp2px(float sp, float scaleDensity) {
        float pxValue = scaleDensity * sp;
        // Values within ±0.2 px become 0; others round to nearest, for example 14 sp × 2.75 = 38.5
        // gives 39.
        if (Math.abs(pxValue) <= 0.2f) {
            return 0;
        }
        return Math.round(pxValue);
    }

    /**
     * 根据最小sp值、最大sp值、步进值和单次优化选项自动调整多行文本的字体大小
     *
     * @param textView 需要调整的TextView对象，为null时直接返回
     * @param minSp 字体调整的最小sp值
     * @param maxSp 字体调整的最大sp值
     * @param maxStep 字体大小的最大调整步长（单位为sp）
     * @param optimal 是否仅进行一次优化调整后就退出，true表示只调整一次
     */
    public static void adjustMultiLineTextSize(TextView textView, float minSp, float maxSp, int maxStep, boolean optimal) {
        // The arguments map as maxStep to step and maxSp to defaultSize; the rule keeps countLimit
        // 2, maxLines -1, no font cap and no custom width.
        adjustMultiLineTextSize(textView, new AutoTextChangeRule(maxStep, maxSp, minSp, optimal));
    }

    /**
     * 逐步缩小字体尺寸，找到适合的多行文本字体大小
     *
     * 从最大尺寸开始按步长递减，直到文本适合可用空间、比较次数用尽、只需单次调整或到达最小尺寸。
     *
     * @param textView 需要调整字体大小的TextView组件
     * @param textPaint 用于测量文本尺寸的Paint对象
     * @param text 需要测量的文本内容
     * @param availableWidth 可用的宽度，文本需要适应的最大宽度
     * @param compareWidthLimitCount 比较宽度的限制次数
     * @param maxSize 允许的最大字体尺寸
     * @param minSize 允许的最小字体尺寸
     * @param maxStep 每次缩小的步长
     * @param optimal true表示缩小一次后即返回
     * @param maxLines 最大行数限制
     * @return 返回找到的字体尺寸
     */
    private static float findOptimalMultiLineSize(TextView textView, TextPaint textPaint, CharSequence text, int availableWidth, int compareWidthLimitCount, float maxSize, float minSize, float maxStep, boolean optimal, int maxLines) {
        // 初始化最大查找尺寸和最优尺寸值
        float maxSizeToSearch = maxSize;
        // Starting at minSize means that if the loop never runs, because maxSize is not above
        // minSize, the minimum is returned.
        float bestSize = minSize;
        float curSize = maxSize;

        // 逐步缩小字体尺寸，直到文本能放入可用空间
        while (curSize <= maxSizeToSearch && curSize > minSize) {
            // Steps are in px, clamped at minSize; for example maxSize 48, step 3, min 30,
            // countLimit 2 tries 45, then 42, and returns 42 whether or not it fits, while optimal
            // returns 45 after one try.
            curSize -= maxStep; // 逐步减小字体尺寸
            if (curSize < minSize) {
                curSize = minSize; // 确保不小于最小尺寸
            }
            textPaint.setTextSize(curSize);

            android.text.StaticLayout staticLayout = new android.text.StaticLayout(text, textPaint, (int) availableWidth, android.text.Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
            // Each trial size consumes one count, so the counter bounds how many layouts are
            // built.
            compareWidthLimitCount--;

            // 检查多行文本是否适合（需要考虑省略号情况）
            boolean lineFit = staticLayout.getLineCount() <= maxLines && staticLayout.getWidth() <= availableWidth;
            // Only the last line's ellipsis count is checked for this trial.
            boolean ellipsisFit = staticLayout.getEllipsisCount(staticLayout.getLineCount() - 1) == 0;
            if (compareWidthLimitCount <= 0 || optimal || (lineFit && ellipsisFit)) {
                // Reaching minSize without a break ends the loop through its condition and leaves
                // bestSize at minSize.
                bestSize = curSize; // 找到当前最大适合尺寸
                break;
            }
        }

        return bestSize; // 返回找到的字体尺寸
    }

    /**
     * 调整控件行距
     *
     * @param view 调整行文本高的view
     */
    public static void adjustLineSpace(Context context, TextView view, float extraSpacingSp) {
        if (view == null) return;

        // Spacing is added only when the version and locale checks allow it; a null view returns
        // first.
        if (needAdjustLineSpace(context)) {
            increaseLineSpacing(view, extraSpacingSp);
        }
    }

    private static Locale getLocale(Context context) {
        android.content.res.Configuration config = context.getResources().getConfiguration();
        // The first entry of the configuration's locale list is the primary locale.
        return config.getLocales().get(0);
    }

    public static boolean needAdjustLineSpace(Context context) {
        // When the version check against 6.0 fails, no extra spacing is applied.
        if (!VRomVersionUtils.isGreaterThanVosX_0(context, 6.0f)) return false;

        Locale locale = getLocale(context);
        if (locale == null) return false;

        // Languages in the high-ascender set or Chinese, Japanese or Korean are excluded; for
        // example "en" returns true and "th" returns false, given a passing version check.
        return !(isHighAscenderLanguage(locale) || isCJKLanguage(locale));
    }

    public static boolean isHighAscenderLanguage(Locale locale) {
        String lang = locale.getLanguage();

        // 高上升部语言集合
        Set<String> highAscenderLangs = new HashSet<>(Arrays.asList(
                "ar", "lo", "my", "ta", "gu", "kn", "ml", "or", "te", "th"
        ));

        // The match is on the language code only, so a region such as ar-EG still matches "ar";
        // the set is rebuilt on each call.
        return highAscenderLangs.contains(lang);
    }

    public static boolean isCJKLanguage(Locale locale) {
        String lang = locale.getLanguage();
        // Region is ignored, so zh-CN and zh-TW both count.
        return "zh".equals(lang) || "ja".equals(lang) || "ko".equals(lang);
    }

    public static boolean isHighAscenderLanguage(Context context) {
        // A null context returns false instead of reading a configuration.
        if (context == null) return false;

        android.content.res.Configuration cfg = context.getResources().getConfiguration();
        Locale currentLocale = cfg.getLocales().get(0); // 获取主语言
        return isHighAscenderLanguage(currentLocale);
    }

    /**
     * 增加文本行间距
     *
     * @param view 调整行文本高的view
     */
    public static void increaseLineSpacing(TextView view, float extraSpacingSp) {
        // Converting from sp with the view's display metrics makes the extra spacing follow the
        // user's font scale.
        float extraSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                extraSpacingSp,  // sp
                view.getResources().getDisplayMetrics()
        );
        // This replaces any previous extra spacing and resets the multiplier to 1.0.
        view.setLineSpacing(extraSpacing, 1.0f);
    }

    /**
     * 自动跟随文本调整类型封装
     */
    public static class AutoTextChangeRule {
        //检查次数
        private int countLimit = 2;
        //步进值 单位sp
        private float step = 1;
        //默认（最大）sp值 单位sp
        private float defaultSize = -1;
        //最小sp值 单位sp
        private float minSize = 0;
        //最大行数
        private int maxLines = -1;
        //字体大小上限
        private int fontLimit;
        //是否单适合解 false的话会继续逐步缩小查找
        private boolean singleOptimal;
        //用户自定义最大宽度
        private int maxWidth;

        /**
         * Defaults: countLimit 2, step 1 sp, defaultSize -1 (view's size), minSize 0, maxLines -1
         * (view's limit), fontLimit 0 (no cap), singleOptimal false, maxWidth 0 (measured width).
         */
        public AutoTextChangeRule() {
        }

        public AutoTextChangeRule(float step, float defaultSize, float minSize, boolean singleOptimal) {
            this.step = step;
            this.defaultSize = defaultSize;
            this.minSize = minSize;
            this.singleOptimal = singleOptimal;
        }

        public AutoTextChangeRule(float step, float defaultSize, float minSize, int maxLines, boolean singleOptimal) {
            this.step = step;
            this.defaultSize = defaultSize;
            this.minSize = minSize;
            this.maxLines = maxLines;
            this.singleOptimal = singleOptimal;
        }

        /**
         * These setters return the rule for chaining; setCountLimit and setMaxWidth return void.
         */
        public AutoTextChangeRule setStep(float step) {
            this.step = step;
            return this;
        }

        public AutoTextChangeRule setDefaultSize(float defaultSize) {
            this.defaultSize = defaultSize;
            return this;
        }

        public AutoTextChangeRule setMinSize(float minSize) {
            this.minSize = minSize;
            return this;
        }

        public AutoTextChangeRule setFontLimit(int fontLimit) {
            this.fontLimit = fontLimit;
            return this;
        }

        public int getFontLimit() {
            return fontLimit;
        }

        public AutoTextChangeRule setSingleOptimal(boolean singleOptimal) {
            this.singleOptimal = singleOptimal;
            return this;
        }

        public float getStep() {
            return step;
        }

        public float getDefaultSize() {
            return defaultSize;
        }

        public float getMinSize() {
            return minSize;
        }

        public boolean isSingleOptimal() {
            return singleOptimal;
        }

        /**
         * 比较次数
         * @param countLimit 次数
         */
        public void setCountLimit(int countLimit) {
            // The counter is decremented before it is compared, so a value of 1 or less stops
            // after the first trial size.
            this.countLimit = countLimit;
        }

        public int getCountLimit() {
            return countLimit;
        }

        /**
         * 设置最大宽度
         *
         * @param maxWidth 最大宽度
         */
        public void setMaxWidth(int maxWidth) {
            // A value of 0 or less falls back to the view's measured width.
            this.maxWidth = maxWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        /**
         * 生成规则
         *
         * @return 返回规则
         */
        public AutoTextChangeRule build() {
            // The new rule carries every setting of this rule.
            AutoTextChangeRule rule = new AutoTextChangeRule(step, defaultSize, minSize, maxLines, singleOptimal);
            // All fields are primitives, so later setter calls on this rule do not affect the
            // returned one.
            rule.fontLimit = fontLimit;
            rule.countLimit = countLimit;
            rule.maxWidth = maxWidth;
            return rule;
        }
    }

    public static void clear() {
    }
}

/*
 * Draws a solid divider as a plain View: the background is the line, and one pixel size sets its
 * thickness. The constructor picks a default color and thickness by ROM version and fold status,
 * lets XML attributes override them, looks up a global-theme drawable, and then calls
 * checkFollowColor to choose the background. setFollowColor reruns that choice, and so does every
 * configuration change and every time the view becomes visible. onMeasure applies mHeight across
 * the axis that mOrientation selects.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分割线
 */
public class VDivider extends View {

    /**
     * These values match the android:orientation attribute read in the constructor. onMeasure only
     * tests for HORIZONTAL, so any other value lays the line out vertically.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private final Context mContext;

    /**
     * 是否应用了全局主题
     */
    private boolean isApplyGlobalTheme = false;
    /**
     * 全局主题获取的drawable id
     */
    private int globalThemeDividerResId = 0;


    /**
     * 默认背景颜色
     */
    private int mDefaultColor;
    /**
     * 背景颜色
     */
    private int mColor;
    /**
     * 自定义颜色
     */
    private int mCustomColor;
    /**
     * 背景颜色是否跟系统色
     */
    private boolean followColor = true;


    /**
     * Thickness in pixels: mDefaultHeight is the resource fallback, and mHeight is what onMeasure
     * applies across the line.
     */
    private int mDefaultHeight;
    private int mHeight;

    private int mDefaultOrientation;
    private int mOrientation;

    /**
     * The last uiMode seen, compared in onConfigurationChanged so that the color is reloaded only
     * when uiMode differs.
     */
    private int mCurrentUiMode;
    /**
     * True selects the rom13 color and dimension resources, and false selects the rom15 ones.
     */
    private boolean isOS4 = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are loaded before obtainStyledAttributes so each attribute read can fall back to
     * them, and checkFollowColor runs last because it reads every field set here.
     */
    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VLogUtils.d(BuildConfig.LOG_TAG, "new instance");
        VReflectionUtils.setNightMode(this, 0);
        mCurrentUiMode = getResources().getConfiguration().uiMode;

        mContext = context;

        isOS4 = VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context));

        mDefaultColor = context.getResources().getColor(isOS4 ? R.color.torviria_divider_default_rom13_0 : R.color.torviria_divider_default_rom15_0);
        mColor = mDefaultColor;
        mDefaultHeight = context.getResources().getDimensionPixelSize(isOS4 ? R.dimen.torviria_divider_default_height_rom13_0 : R.dimen.torviria_divider_default_height_rom15_0);
        mHeight = mDefaultHeight;
        // The fold dimension replaces the default height before attributes are read, so a
        // dividerHeight attribute still wins on foldables.
        if (VDeviceUtils.isFold())  { //折叠屏高度单独设置
            mDefaultHeight = context.getResources().getDimensionPixelSize(isOS4 ? R.dimen.torviria_vdividerline_height_fold_rom13_0 : R.dimen.torviria_vdividerline_height_fold_rom15_0);
            mHeight = mDefaultHeight;
        }
        mDefaultOrientation = HORIZONTAL;
        mOrientation = HORIZONTAL;
        // Each attribute is read only when present, so absent ones keep the defaults above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDivider, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VDivider_dividerColor)) {
            mColor = a.getColor(R.styleable.VDivider_dividerColor, mDefaultColor);
        }
        if (a.hasValue(R.styleable.VDivider_dividerHeight)) {
            mHeight = a.getDimensionPixelSize(R.styleable.VDivider_dividerHeight, mDefaultHeight);
        }
        if (a.hasValue(R.styleable.VDivider_android_orientation)) {
            mOrientation = a.getInt(R.styleable.VDivider_android_orientation, mDefaultOrientation);
        }
        a.recycle();

        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        // A nonzero drawable id resolved from the global theme makes checkFollowColor paint that
        // drawable ahead of any color.
        globalThemeDividerResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalThemeDividerResId,
                isApplyGlobalTheme,"vigour_linear_view_divider_light", "drawable", "vivo");

        checkFollowColor();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this,BuildConfig.AAR_VERSION);
    }

    /**
     * 检查是否跟随系统色
     */
    private void checkFollowColor() {
        // The order of precedence is: the global-theme drawable, then mCustomColor, then a
        // non-default mColor such as an XML color, then the system color path. An mCustomColor of
        // 0 counts as unset, so a custom color of exactly 0 is skipped here.
        if (globalThemeDividerResId != 0) { //全局主题
            setBackground(VResUtils.getDrawable(getContext(), globalThemeDividerResId));
        } else if (mCustomColor != 0) { //是否设置了颜色
            setBackgroundColor(mCustomColor);
        } else if (mColor != mContext.getResources().getColor(R.color.torviria_divider_default_rom13_0) &&
                mColor != mContext.getResources().getColor(R.color.torviria_divider_default_rom15_0) ) { //未设置了颜色，同时没有跟随系统色
            // This is true only when mColor matches neither default color, so the system-color
            // branch is reached whenever mColor is one of the defaults.
            setBackgroundColor(mColor);
        }else { //系统色
            // followColor is passed as the enable flag. The callbacks either keep mColor or, on
            // the ROM 14 day and night paths, use elements 12 and 6 of the supplied array.
            VThemeIconUtils.setSystemColorOS4(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    setBackgroundColor(mColor);
                }

                @Override
                public void setSystemColorRom13AndLess(float systemColor) {
                    setViewDefaultColor();
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] colorRom14) {
                    int color = colorRom14[12];
                    setBackgroundColor(color);

                }

                @Override
                public void setSystemColorNightModeRom14(int[] colorRom14) {
                    int color = colorRom14[6];
                    setBackgroundColor(color);
                }
            });
        }
    }

    /**
     * 设置是否跟随系统色
     * @param followColor
     */
    public void setFollowColor(boolean followColor){
        // This only changes the system-color branch; a theme drawable or a custom color stays in
        // place after the refresh.
        this.followColor = followColor;
        checkFollowColor();
    }

    /**
     * 设置分割线颜色
     *
     * @param dividerColor 颜色值
     */
    public void setDividerColor(int dividerColor) {
        // The color is painted at once, without checkFollowColor. Later refreshes still use
        // mCustomColor unless a global-theme drawable was found, which takes precedence.
        if (mCustomColor != dividerColor) {
            mCustomColor = dividerColor;
            setBackgroundColor(mCustomColor);
        }
    }

    /**
     * 设置分割线高度
     *
     * @param dividerHeight 高度 px
     */
    public void setDividerHeight(int dividerHeight) {
        // requestLayout makes onMeasure run again with the new thickness; an equal value skips it.
        if (mHeight != dividerHeight) {
            mHeight = dividerHeight;
            requestLayout();
        }
    }

    /**
     * 设置分割线方向
     *
     * @param orientation 方向
     */
    public void setOrientation(@Orientation int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a provisional size that the call below overrides. Only the spec size is read,
        // whatever the mode: under an exact 1080 px width spec with mHeight 2, a horizontal
        // divider measures 1080 x 2, and a vertical one swaps the axes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOrientation == HORIZONTAL) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mHeight);
        } else {
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(mHeight, height);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCurrentUiMode != newConfig.uiMode) {
            mCurrentUiMode = newConfig.uiMode;
            // Only the theme is consulted, with no AttributeSet and no default style, so mColor
            // becomes the theme's dividerColor or the ROM default color.
            TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDivider, 0, 0);
            mColor = a.getColor(R.styleable.VDivider_dividerColor, mContext.getResources().getColor(isOS4 ? R.color.torviria_divider_default_rom13_0 : R.color.torviria_divider_default_rom15_0));
            a.recycle();
        }
        // This runs on every configuration change, even when uiMode is unchanged.
        checkFollowColor();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The background is recomputed each time the view becomes visible; other visibility values
        // do nothing.
        if (visibility == View.VISIBLE) {
            checkFollowColor();
        }
    }
}

/*
 * Single-line label for a fast-scroll popup that recolors itself on every visibility change. The
 * type given to the constructor picks one of two refresh paths: text color or rounded background.
 * Each path passes a callback to VThemeIconUtils.setSystemColorOS4, whose overrides set the color
 * for whichever theme case applies. The background path stores its color in mPopupViewBgColor,
 * then applies a rounded drawable sized by VThemeIconUtils.getFilletByStyle.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * 快速滚动条拖动时显示的弹层文本，按类型刷新文本颜色或背景颜色。
 */
public class VPopupTextView extends TextView {
    /**
     * 按下拖动弹层时的文本颜色
     */
    protected static final int ONLY_TEXT_COLOR = 1;
    /**
     * 按下拖动弹层时的背景颜色
     */
    protected static final int ONLY_BACKGROUND_COLOR = 2;
    /**
     * Set by the callbacks in refreshBackgroundColor; read when the background drawable is first
     * created.
     */
    private int mPopupViewBgColor;
    private Context mContext;
    private Context mOriginContext;
    private int mColorType;
    //弹层背景的圆角Drawable
    private VRoundedCornerDrawable mPopupViewBgDrawable;

    /**
     * Resources and theme lookups come from context; originContext is only stored. Middle
     * ellipsizing on one line keeps both ends of a long label visible.
     */
    public VPopupTextView(Context context, Context originContext, int type) {
        super(context);
        this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.setIncludeFontPadding(false);
        this.setSingleLine(true);
        //设置默认大小
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_size));
        VTextWeightUtils.setTextWeight70(this);
        VReflectionUtils.setNightMode(this, 0);
        mContext = context;
        mOriginContext = originContext;
        mColorType = type;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also runs when an ancestor's visibility changes, so colors are re-read from the current
        // theme each time the popup is shown or hidden.
        refreshPopupTextViewColors();
    }

    protected void refreshPopupTextViewColors() {
        switch (mColorType) {
            case ONLY_TEXT_COLOR:
                refreshTextColor();
                break;
            // Any type other than the two constants falls to default and leaves colors untouched.
            case ONLY_BACKGROUND_COLOR:
                refreshBackgroundColor();
                break;
            default:
                break;
        }
    }

    private void refreshBackgroundColor() {
        VThemeIconUtils.setSystemColorOS4(mContext, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float systemColorVersion) {
                mPopupViewBgColor = VThemeIconUtils.getThemeColor(mContext, "torviria.scrollbar.popupview.background_color", mContext.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
                // Example: version 12.5 keeps the theme color; version 13 with system color mode
                // on and a primary color other than -1 uses that primary color.
                if (systemColorVersion >= 13) {
                    boolean enableSystemColor = VThemeIconUtils.isSystemColorModeEnable();
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (enableSystemColor && systemColor != -1) {
                        mPopupViewBgColor = systemColor;
                    }
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemDayModeColors) {
                // Day mode reads element 2 and night mode element 1, so these arrays need at least
                // three and two entries.
                mPopupViewBgColor = systemDayModeColors[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemNightModeColors) {
                mPopupViewBgColor = systemNightModeColors[1];
            }

            @Override
            public void setViewDefaultColor() {
                //no data
                mPopupViewBgColor = VThemeIconUtils.getThemeColor(mContext, "torviria.scrollbar.popupview.background_color", mContext.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
            }
        });
        // The radius is recomputed on every refresh; the first refresh builds the drawable with
        // the color resolved above, later ones reuse it and set its radius.
        int radius = VThemeIconUtils.getFilletByStyle(mContext, 100, true);
        if (mPopupViewBgDrawable != null) {
            mPopupViewBgDrawable.setRadius(radius);
        } else {
            mPopupViewBgDrawable = new VRoundedCornerDrawable(radius, mPopupViewBgColor);
        }
        setBackground(mPopupViewBgDrawable);
    }

    //VFastScroller弹窗字体颜色适配
    private void refreshTextColor() {
        //设置默认值
        setTextColor(VThemeIconUtils.getThemeColor(mContext, "torviria.scrollbar.popupview.text_color", mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5)));
        // The default color is applied first, so each callback only overrides it and
        // setViewDefaultColor keeps it.
        VThemeIconUtils.setSystemColorOS4(mContext, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float systemColorVersion) {
                // White is used only from version 13, with system color mode on, a primary other
                // than -1 that isDarkColor judges dark, and day mode.
                if (systemColorVersion >= 13) {
                    boolean enableSystemColor = VThemeIconUtils.isSystemColorModeEnable();
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (enableSystemColor && systemColor != -1) {
                        //系统色为深色且非夜间模式时，文字颜色为白色
                        if (PopupStyles.isDarkColor(systemColor, 70) && !(VThemeIconUtils.isNightMode(mContext))) {
                            setTextColor(Color.WHITE);
                        }
                    }
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemDayModeColors) {
                setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemNightModeColors) {
                setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
                // The special color is set first and replaced by black when the night colors are
                // judged black; the last call wins.
                if (VThemeIconUtils.isBlackSystemColor(systemNightModeColors)) {
                    setTextColor(Color.BLACK);
                }
            }

            @Override
            public void setViewDefaultColor() {
                //没有主题色数据，走默认值
            }
        });
    }
}

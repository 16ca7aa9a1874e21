/*
 * Picks a card background color from the system theme gray value and the gray level of a title
 * color. getWindowBgDrawableGray reads the setting, and getCardColor sorts it into one of three
 * bands: 190–255, 140–189, or anything else, including the -1 fallback. It then takes the light or
 * dark color of that band depending on whether the title gray is above 215.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.provider.Settings;

import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;

/**
 * @Description：cardview卡片背景样式设置
 */
public class VCardStyleUtils {

    private static final String TAG = "CardStyleUtils";

    /**
     * Example: a window gray of 200 and a title gray of 230 give the light 190_255 color. A title
     * gray of exactly 215 gives the dark color of its band, and an unset setting (-1) falls
     * through to the default pair.
     */
    public static int getCardColor(Context context, int titleColor){
        int cardColor = 0;
        int mWindowBgDrawableGray = getWindowBgDrawableGray(context);
        int colorGray = (int) VColorUtils.getColorGray(titleColor);
        if(mWindowBgDrawableGray >= COLOR_GRAY_190 && mWindowBgDrawableGray <= COLOR_GRAY_255){
            if(colorGray > COLOR_GRAY_215){
                cardColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0);
            } else {
                cardColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0);
            }
        }else if(mWindowBgDrawableGray >= COLOR_GRAY_140 && mWindowBgDrawableGray < COLOR_GRAY_190){
            if(colorGray > COLOR_GRAY_215){
                cardColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0);
            } else {
                cardColor = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0);
            }
        }else{
            if(colorGray > COLOR_GRAY_215){
                cardColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_bg_default_light_rom15_0);
            } else {
                cardColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_bg_default_dark_rom15_0);
            }
        }

        if(VLogUtils.sIsDebugOn){
            VLogUtils.i(TAG, "getCardColor windowBgDrawableGray:" + mWindowBgDrawableGray + " titleColorGray:" + colorGray + " cardColor:" + Integer.toHexString(cardColor));
        }
        return cardColor;
    }

    /**
     * These thresholds are public and non-final, so any change to them moves the band edges for
     * every later getCardColor call.
     */
    public static int COLOR_GRAY_255 = 255;
    public static int COLOR_GRAY_215 = 215;
    public static int COLOR_GRAY_190 = 190;
    public static int COLOR_GRAY_140 = 140;


    /**
     * Returns -1 when the setting is absent or reading it throws, and getCardColor treats -1 as
     * outside both named bands.
     */
    public static int getWindowBgDrawableGray(Context context){
        int mWindowBgDrawableGray = -1;
        try {
            mWindowBgDrawableGray = Settings.System.getInt(context.getContentResolver(), "theme_gray_value", -1);
        } catch (Exception e){
            if(VLogUtils.sIsDebugOn){
                VLogUtils.e(TAG, "getWindowBgDrawableGray" + e.getMessage());
            }
        }

        return mWindowBgDrawableGray;
    }
}

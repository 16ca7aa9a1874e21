/*
 * Central lookup of the Android resource ids the button widgets use for colours, strings, integers
 * and dimensions. Every method returns an R id, not a resolved value, so callers pass it to
 * Resources or a Context to obtain the colour, text or size. Only the min-height getters choose
 * between ids; each of the others returns one fixed id.
 */
package com.torviria.widget.button;

public class VButtonResUtils {

    /**
     * Returns the same colour id as getTextButtonMainColor, so outlined and text-only buttons
     * share their main colour.
     */
    public static int getButtonMainColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    /*
     * 纯文本按钮颜色
     *
     * */
    public static int getTextButtonMainColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    /*
     * 填充色默认文字色值
     * */
    public static int getButtonDefaultTextColor() {
        return R.color.torviria_button_fill_gray_text_color_rom13_0;
    }

    public static int getGrayFillColor() {
        return R.color.torviria_button_fill_gray_color_rom13_0;
    }

    /**
     * Tablet counterpart of getGrayFillColor; callers decide which of the two to use.
     */
    public static int getGrayFillColor4Pad() {
        return R.color.torviria_button_fill_gray_color_4_pad;
    }

    public static int getStateFillColor() {
        return R.color.torviria_button_state_fill_color_rom14_0;
    }

    public static int getSubTitleColor() {
        return R.color.torviria_button_sub_title_rom15_0;
    }

    /*
     * 透明填充色
     *
     * */
    public static int getFillAlphaColor() {
        return R.color.torviria_button_fill_alpha_blue_color_rom13_0;
    }

    /*
     * 透明填充色 文字色值
     *
     * */
    public static int getFillAlphaTextColor() {
        return R.color.torviria_button_fill_alpha_blue_text_color_rom13_0;
    }

    public static int getDefaultFillColor() {
        return R.color.torviria_button_fill_blue_color_rom13_0;
    }

    public static int getDefaultFillTextColor() {
        return R.color.torviria_button_fill_blue_text_color_rom13_0;
    }

    /**
     * String ids for the accessibility description of the selected and unselected states.
     */
    public static int getSelectStateStr() {
        return R.string.torviria_accessibility_selection_select_state;
    }
    public static int getUnSelectStateStr() {
        return R.string.torviria_accessibility_selection_unselect;
    }
    /**
     * Integer resource ids holding the font weight for the main and sub text.
     */
    public static int getFontWeightResId() {
        return R.integer.torviria_button_text_font_rom13_0;
    }
    public static int getSubFontWeightResId() {
        return R.integer.torviria_button_sub_text_font_rom13_0;
    }

    /**
     * Picks the tablet id when isPad is true, otherwise the regular minimum height.
     */
    public static int getMinHeightResId(boolean isPad){
        int res;
        if (isPad) {
            res = R.dimen.torviria_button_xl_min_height_4_pad;
        }else {
            res = R.dimen.torviria_button_xl_min_height_rom13_0;
        }
        return res;
    }
    /**
     * The tablet check wins over style: isPad true returns the pad id whatever the style;
     * otherwise style 1 selects the text-button height and any other value the regular one.
     * Example: (false, 1) gives the text height, (true, 1) the pad height.
     */
    public static int getMinHeightResId(boolean isPad,int style){
        int res;
        if (isPad) {
            res = R.dimen.torviria_button_xl_min_height_4_pad;
        }else if(style == 1){
            res = R.dimen.torviria_button_xl_min_height_text_rom13_0;
        }else {
            res = R.dimen.torviria_button_xl_min_height_rom13_0;
        }
        return res;
    }


    public static int getMultiLineMainTitleTextColorResId(){
        return R.color.torviria_button_multiline_main_title_text_color_rom15_0;
    }
    public static int getMultiLineSubTitleTextColorResId(){
        return R.color.torviria_button_multiline_sub_title_text_color_rom15_0;
    }

    public static int getButtonDownPaddingTopBottom(){

        return R.dimen.torviria_button_l_xl_down_padding_top_bottom;
    }

    /**
     * Minimum text size ids for small buttons and for the larger sizes, each with a separate value
     * for row layouts; callers resolve them as dimensions.
     */
    public static int getButtonSMinTextSizeResId(){
        return R.dimen.torviria_button_s_min_text_size_rom15_0;
    }
    public static int getButtonSRowMinTextSizeResId(){
        return R.dimen.torviria_button_s_row_min_text_size_rom15_0;
    }
    public static int getButtonBigMinTextSizeResId(){
        return R.dimen.torviria_button_m_l_xl_min_text_size_rom15_0;
    }
    public static int getButtonBigRowMinTextSizeResId(){
        return R.dimen.torviria_button_m_l_xl_row_min_text_size_rom15_0;
    }


    public static int getButtonSubTextSizeResId(){
        return R.dimen.torviria_button_sub_text_size_rom15_0;
    }

    public static int getButtonSubTextMinSizeResId(){
        return R.dimen.torviria_button_min_sub_text_size_rom15_0;
    }

    public static int getFabButtonMainColor(){
        return R.color.torviria_button_fab_fill_main_color_rom16_0;
    }

    public static int getFabButtonShadowColorLowRom(){
        return R.color.torviria_button_fab_default_shadow_color;
    }

    /**
     * Each returns a corner radius dimension id, one per button size.
     */
    public static int getButtonFilterS() {
        return R.dimen.torviria_button_s_radius_rom15_0;
    }

    public static int getButtonFilterM() {
        return R.dimen.torviria_button_m_radius_rom15_0;
    }

    public static int getButtonFilterL() {
        return R.dimen.torviria_button_l_radius_rom15_0;
    }

    public static int getButtonStateFilter() {
        return R.dimen.torviria_button_state_fillet_rom15_0;
    }


    public static int getButtonStateSingleFilter() {
        return R.dimen.torviria_button_state_single_fillet_rom15_0;
    }

    public static int getButtonFadingEdgeLength() {
        return R.dimen.torviria_button_fading_edge_length_rom15_0;
    }
}

package com.torviria.widget.components.indexbar;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int torviria_indexbar_popup_dismiss_rom14_0 = 2130772031;
        public static final int torviria_indexbar_popup_interpolator_rom14_0 = 2130772032;
        public static final int torviria_indexbar_popup_show_rom14_0 = 2130772033;
        public static final int torviria_indexbar_popup_translate_interpolar_rom14_0 = 2130772034;
        public static final int torviria_indexbar_popup_view_show_rom14_0 = 2130772035;

        private anim() {
        }
    }

    public static final class attr {
        public static final int autoSwitchHeight = 2130968658;
        public static final int thumbSelectorActiveColor = 2130969893;
        public static final int thumbSelectorActiveHeight = 2130969894;
        public static final int thumbSelectorActiveRadius = 2130969895;
        public static final int thumbSelectorActiveWidth = 2130969896;
        public static final int thumbSelectorFollowColor = 2130969897;
        public static final int thumbSelectorFollowRadius = 2130969898;
        public static final int thumbSelectorTextColor = 2130969899;
        public static final int thumbSelectorTextSize = 2130969900;
        public static final int toastTextStyle = 2130969930;

        private attr() {
        }
    }

    public static final class color {
        public static final int torviria_vindexbar_active_color_pad_rom15_0 = 2131100400;
        public static final int torviria_vindexbar_active_color_rom14_0 = 2131100401;
        public static final int torviria_vindexbar_active_color_rom15_0 = 2131100402;
        public static final int torviria_vindexbar_hover_color_rom14_0 = 2131100403;
        public static final int torviria_vindexbar_text_color = 2131100404;
        public static final int torviria_vindexbar_text_color_rom15_0 = 2131100405;
        public static final int torviria_vindexbar_tmbtoast_bground_color = 2131100406;
        public static final int torviria_vindexbar_tmbtoast_bground_color_compare = 2131100407;
        public static final int torviria_vindexbar_tmbtoast_bground_color_compare_rom_15_0 = 2131100408;
        public static final int torviria_vindexbar_tmbtoast_bground_color_rom_15_0 = 2131100409;
        public static final int torviria_vindexbar_tmbtoast_text_color = 2131100410;
        public static final int vigour_tmbsel_bgcolor_normal = 2131100671;
        public static final int vigour_tmbtoast_text_color_dark = 2131100672;
        public static final int vigour_tmbtoast_text_color_light = 2131100673;

        private color() {
        }
    }

    public static final class dimen {
        public static final int vigour_tmbsel_autoswitch_height = 2131166799;
        public static final int vigour_tmbsel_min_width = 2131166800;
        public static final int vigour_tmbsel_text_size = 2131166801;
        public static final int vigour_tmbsel_top_and_bottom_padding = 2131166802;
        public static final int vigour_tmbtoast_corner_size = 2131166803;
        public static final int vigour_tmbtoast_height = 2131166804;
        public static final int vigour_tmbtoast_text_size = 2131166805;
        public static final int vigour_tmbtoast_width = 2131166806;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int torviria_toastselctor_bground_rom13_5 = 2131230990;
        public static final int torviria_toastselector_bground_dark_rom13_5 = 2131230991;
        public static final int torviria_toastthumb_background_dark_rom13_5 = 2131230992;
        public static final int torviria_toastthumb_background_light_rom13_5 = 2131230993;

        private drawable() {
        }
    }

    public static final class string {
        public static final int torviria_vindex_role_description_rom13_5 = 2131755256;
        public static final int torviria_vindex_selected = 2131755257;
        public static final int torviria_vindex_selected_special_symbols = 2131755258;

        private string() {
        }
    }

    public static final class style {
        public static final int Style = 2131820975;
        public static final int Style_Vigour = 2131820976;
        public static final int Style_Vigour_VToastThumb = 2131820977;
        public static final int Vigour = 2131821398;
        public static final int Vigour_Widget = 2131821445;
        public static final int Vigour_Widget_VThumbSelector = 2131821447;
        public static final int Vigour_Widget_VThumbSelector_Dark = 2131821448;
        public static final int Vigour_Widget_VThumbSelector_Light = 2131821449;
        public static final int Vigour_Widget_VToastThumb = 2131821450;
        public static final int Vigour_Widget_VToastThumb_Dark = 2131821451;
        public static final int Vigour_Widget_VToastThumb_Light = 2131821452;
        public static final int Vigour_Widget_VToastThumb_PopupAnimation = 2131821453;

        private style() {
        }
    }

    public static final class styleable {
        public static final int VTheme_toastTextStyle = 0;
        public static final int VTheme_vActionButtonStyle = 1;
        public static final int VTheme_vToolBarEditButtonStyle = 2;
        public static final int VTheme_vToolBarEditCenterTitleStyle = 3;
        public static final int VTheme_vToolbarNavigationButtonStyle = 4;
        public static final int VTheme_vToolbarStyle = 5;
        public static final int VThumbSelector_autoSwitchHeight = 0;
        public static final int VThumbSelector_thumbSelectorActiveColor = 1;
        public static final int VThumbSelector_thumbSelectorActiveHeight = 2;
        public static final int VThumbSelector_thumbSelectorActiveRadius = 3;
        public static final int VThumbSelector_thumbSelectorActiveWidth = 4;
        public static final int VThumbSelector_thumbSelectorFollowColor = 5;
        public static final int VThumbSelector_thumbSelectorFollowRadius = 6;
        public static final int VThumbSelector_thumbSelectorTextColor = 7;
        public static final int VThumbSelector_thumbSelectorTextSize = 8;
        public static final int[] VTheme = {attr.toastTextStyle, 2130969971, 2130970045, 2130970046, 2130970047, 2130970048};
        public static final int[] VThumbSelector = {attr.autoSwitchHeight, attr.thumbSelectorActiveColor, attr.thumbSelectorActiveHeight, attr.thumbSelectorActiveRadius, attr.thumbSelectorActiveWidth, attr.thumbSelectorFollowColor, attr.thumbSelectorFollowRadius, attr.thumbSelectorTextColor, attr.thumbSelectorTextSize};

        private styleable() {
        }
    }
}

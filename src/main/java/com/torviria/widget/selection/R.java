package com.torviria.widget.selection;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int originui_vcheckbox_013_046_024_10_interpolator = 2130772036;
        public static final int originui_vcheckbox_013_0_0833_10_interpolator = 2130772037;
        public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 2130772038;
        public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 2130772039;
        public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 2130772040;
        public static final int originui_vcheckbox_0167_0_024_10_interpolator = 2130772041;
        public static final int originui_vcheckbox_0167_0_025_10_interpolator = 2130772042;
        public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 2130772043;
        public static final int originui_vcheckbox_017_0_025_10_interpolator = 2130772044;
        public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 2130772045;
        public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 2130772046;
        public static final int originui_vcheckbox_017_0_0833_10_interpolator = 2130772047;
        public static final int originui_vcheckbox_017_0_083_10_interpolator = 2130772048;
        public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 2130772049;
        public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 2130772050;
        public static final int originui_vcheckbox_025_0173_025_10_interpolator = 2130772051;
        public static final int originui_vcheckbox_028_04_02_10_interpolator = 2130772052;
        public static final int originui_vcheckbox_028_0_024_10_interpolator = 2130772053;
        public static final int originui_vcheckbox_033_0_025_10_interpolator = 2130772054;
        public static final int originui_vcheckbox_033_0_067_10_interpolator = 2130772055;
        public static final int originui_vcheckbox_0_0_062_10_interpolator = 2130772056;

        private anim() {
        }
    }

    public static final class animator {
        public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0 = 2130837559;
        public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5 = 2130837560;
        public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0 = 2130837561;
        public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5 = 2130837562;
        public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5 = 2130837563;
        public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5 = 2130837564;
        public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0 = 2130837565;
        public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0 = 2130837566;
        public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5 = 2130837567;
        public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0 = 2130837568;
        public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0 = 2130837569;
        public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5 = 2130837570;
        public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0 = 2130837571;
        public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0 = 2130837572;
        public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5 = 2130837573;
        public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5 = 2130837574;
        public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0 = 2130837575;
        public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5 = 2130837576;
        public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0 = 2130837577;
        public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0 = 2130837578;
        public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0 = 2130837579;
        public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5 = 2130837580;
        public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5 = 2130837581;
        public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5 = 2130837582;
        public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5 = 2130837583;
        public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0 = 2130837584;
        public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5 = 2130837585;
        public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5 = 2130837586;
        public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5 = 2130837587;
        public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5 = 2130837588;
        public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5 = 2130837589;
        public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0 = 2130837590;
        public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5 = 2130837591;
        public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0 = 2130837592;
        public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0 = 2130837593;
        public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5 = 2130837594;
        public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5 = 2130837595;
        public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5 = 2130837596;

        private animator() {
        }
    }

    public static final class attr {
        public static final int VCheckBox_Background = 2130968578;
        public static final int VCheckBox_Frame = 2130968579;
        public static final int VCheckBox_Tick = 2130968580;
        public static final int VRadioButton_Background = 2130968586;
        public static final int VRadioButton_Frame = 2130968587;
        public static final int checkbox_compat_type = 2130968755;
        public static final int checkbox_disable_global_theme = 2130968756;
        public static final int checkbox_follow_sys_color = 2130968757;
        public static final int radio_compat_type = 2130969611;
        public static final int radio_follow_sys_color = 2130969612;
        public static final int type_id = 2130969964;

        private attr() {
        }
    }

    public static final class color {
        public static final int torviria_selection_checkbox_background_color_rom13_5 = 2131100320;
        public static final int torviria_selection_checkbox_frame_color_rom13_5 = 2131100321;
        public static final int torviria_selection_checkbox_frame_color_rom15_0 = 2131100322;
        public static final int torviria_selection_checkbox_frame_color_rom16_0 = 2131100323;
        public static final int torviria_selection_checkbox_tick_color_night_rom14_0 = 2131100324;
        public static final int torviria_selection_checkbox_tick_color_rom13_5 = 2131100325;
        public static final int torviria_selection_disable_text_color_rom13_5 = 2131100326;
        public static final int torviria_selection_radio_background_color_rom13_5 = 2131100327;
        public static final int torviria_selection_radio_frame_color_rom13_5 = 2131100328;
        public static final int torviria_selection_radio_frame_color_rom15_0 = 2131100329;
        public static final int torviria_selection_radio_frame_color_rom16_0 = 2131100330;
        public static final int torviria_selection_text_color_rom13_5 = 2131100331;
        public static final int torviria_selection_text_color_select_rom13_5 = 2131100332;

        private color() {
        }
    }

    public static final class dimen {
        public static final int torviria_vcheckbox_dialog_width_height = 2131166240;
        public static final int torviria_vcheckbox_pad_text_padding_start_rom13_0 = 2131166241;
        public static final int torviria_vcheckbox_text_padding_start_rom13_0 = 2131166242;
        public static final int torviria_vcheckbox_width_height = 2131166243;
        public static final int torviria_vradiobutton_width_height = 2131166331;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int torviria_vcheckbox_all_none_anim_off_light_13_5 = 2131230997;
        public static final int torviria_vcheckbox_all_none_anim_off_light_14_0 = 2131230998;
        public static final int torviria_vcheckbox_all_none_anim_on_light_13_5 = 2131230999;
        public static final int torviria_vcheckbox_all_none_anim_on_light_14_0 = 2131231000;
        public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5 = 2131231001;
        public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0 = 2131231002;
        public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5 = 2131231003;
        public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0 = 2131231004;
        public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5 = 2131231005;
        public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0 = 2131231006;
        public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5 = 2131231007;
        public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0 = 2131231008;
        public static final int torviria_vcheckbox_all_part_anim_off_light_13_5 = 2131231009;
        public static final int torviria_vcheckbox_all_part_anim_off_light_14_0 = 2131231010;
        public static final int torviria_vcheckbox_all_part_anim_on_light_13_5 = 2131231011;
        public static final int torviria_vcheckbox_all_part_anim_on_light_14_0 = 2131231012;
        public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5 = 2131231013;
        public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0 = 2131231014;
        public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5 = 2131231015;
        public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0 = 2131231016;
        public static final int torviria_vcheckbox_dialog_off_normal_light_13_5 = 2131231017;
        public static final int torviria_vcheckbox_dialog_off_normal_light_14_0 = 2131231018;
        public static final int torviria_vcheckbox_dialog_on_normal_light_13_5 = 2131231019;
        public static final int torviria_vcheckbox_dialog_on_normal_light_14_0 = 2131231020;
        public static final int torviria_vcheckbox_off_normal_light_13_5 = 2131231021;
        public static final int torviria_vcheckbox_off_normal_light_14_0 = 2131231022;
        public static final int torviria_vcheckbox_on_normal_light_13_5 = 2131231023;
        public static final int torviria_vcheckbox_on_normal_light_14_0 = 2131231024;
        public static final int torviria_vcheckbox_part_none_anim_off_light_13_5 = 2131231025;
        public static final int torviria_vcheckbox_part_none_anim_off_light_14_0 = 2131231026;
        public static final int torviria_vcheckbox_part_none_anim_on_light_13_5 = 2131231027;
        public static final int torviria_vcheckbox_part_none_anim_on_light_14_0 = 2131231028;
        public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5 = 2131231029;
        public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0 = 2131231030;
        public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5 = 2131231031;
        public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0 = 2131231032;
        public static final int torviria_vcheckbox_part_on_normal_light_13_5 = 2131231033;
        public static final int torviria_vcheckbox_part_on_normal_light_14_0 = 2131231034;
        public static final int torviria_vcheckbox_picture_off_normal_light_13_5 = 2131231035;
        public static final int torviria_vcheckbox_picture_off_normal_light_14_0 = 2131231036;
        public static final int torviria_vcheckbox_picture_on_normal_light_13_5 = 2131231037;
        public static final int torviria_vcheckbox_picture_on_normal_light_14_0 = 2131231038;
        public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5 = 2131231039;
        public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0 = 2131231040;
        public static final int torviria_vradiobutton_light_anim_off_13_5 = 2131231080;
        public static final int torviria_vradiobutton_light_anim_on_13_5 = 2131231081;
        public static final int torviria_vradiobutton_off_normal_light_13_5 = 2131231082;
        public static final int torviria_vradiobutton_on_normal_light_13_5 = 2131231083;

        private drawable() {
        }
    }

    public static final class id {
        public static final int compat_latest = 2131296419;
        public static final int compat_rom11 = 2131296420;
        public static final int type_all_none = 2131297108;
        public static final int type_all_none_dialog = 2131297109;
        public static final int type_all_none_picture = 2131297110;
        public static final int type_all_part = 2131297111;
        public static final int type_all_part_picture = 2131297112;
        public static final int type_part_none = 2131297113;
        public static final int type_part_none_picture = 2131297114;

        private id() {
        }
    }

    public static final class raw {
        public static final int com_torviria_widget_vcheckbox_keep = 2131689493;

        private raw() {
        }
    }

    public static final class string {
        public static final int torviria_checkbox_accessibility_all_selected_rom13_0 = 2131755249;
        public static final int torviria_checkbox_accessibility_part_rom13_0 = 2131755250;

        private string() {
        }
    }

    public static final class style {
        public static final int VCheckBox_Default = 2131821327;
        public static final int VRadioButton_Default = 2131821344;

        private style() {
        }
    }

    public static final class styleable {
        public static final int VCheckBox_Style_VCheckBox_Background = 1;
        public static final int VCheckBox_Style_VCheckBox_Frame = 2;
        public static final int VCheckBox_Style_VCheckBox_Tick = 3;
        public static final int[] VCheckBox_Style = {16843699, R.attr.VCheckBox_Background, R.attr.VCheckBox_Frame, R.attr.VCheckBox_Tick, R.attr.checkbox_compat_type, R.attr.checkbox_disable_global_theme, R.attr.checkbox_follow_sys_color, R.attr.type_id};
        public static final int VCheckBox_Style_android_paddingStart = 0;
        public static final int VCheckBox_Style_checkbox_compat_type = 4;
        public static final int VCheckBox_Style_checkbox_disable_global_theme = 5;
        public static final int VCheckBox_Style_checkbox_follow_sys_color = 6;
        public static final int VCheckBox_Style_type_id = 7;
        public static final int VRadioButton_Style_VRadioButton_Background = 1;
        public static final int VRadioButton_Style_VRadioButton_Frame = 2;
        public static final int[] VRadioButton_Style = {16843699, R.attr.VRadioButton_Background, R.attr.VRadioButton_Frame, R.attr.radio_compat_type, R.attr.radio_follow_sys_color};
        public static final int VRadioButton_Style_android_paddingStart = 0;
        public static final int VRadioButton_Style_radio_compat_type = 3;
        public static final int VRadioButton_Style_radio_follow_sys_color = 4;

        private styleable() {
        }
    }
}

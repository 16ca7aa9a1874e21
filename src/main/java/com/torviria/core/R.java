package com.torviria.core;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int blurShareGroupId = 2130968693;
        public static final int layout_os50_blur_effect = 2130969390;
        public static final int vKeepBackground = 2130970020;
        public static final int vblurSource = 2130970080;
        public static final int vclearInnerChildBackgroundLevel = 2130970083;
        public static final int vmaterialGroupId = 2130970143;
    }

    public static final class color {
        private color() {
        }

        public static final int torviria_vblur_linearlayout_divider_color_rom13_0 = 2131100333;
        public static final int torviria_vblur_linearlayout_divider_color_rom15_0 = 2131100334;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int torviria_vblur_linearlayout_divider_height_rom13_0 = 2131166238;
        public static final int torviria_vblur_linearlayout_divider_height_rom15_0 = 2131166239;
    }

    public static final class id {
        private id() {
        }

        public static final int fromDefault = 2131296518;
        public static final int fromTorviRia = 2131296519;
        public static final int keep_background = 2131296568;
        public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = 2131296713;
        public static final int torviria_vcore_badge_drawable_attach_animator_rom14 = 2131296714;
        public static final int torviria_vcore_badge_drawable_detach_animator_rom14 = 2131296715;
        public static final int torviria_vcore_isblankview_rom16_0 = 2131296716;
        public static final int torviria_vcore_targetscrollview_childview_first_rom16_0 = 2131296717;
        public static final int torviria_vcore_targetscrollview_childview_last_rom16_0 = 2131296718;
        public static final int torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0 = 2131296719;
        public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = 2131296720;
        public static final int torviria_vcore_viewtouchlistener_animType_rom14 = 2131296721;
        public static final int torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 2131296722;
        public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 2131296723;
        public static final int torviria_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 2131296724;
        public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = 2131296725;
        public static final int torviria_vcore_viewtouchlistener_scale_rom14 = 2131296726;
        public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 2131296727;
        public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = 2131296728;
        public static final int tag_child_view_clear_material = 2131297045;
        public static final int tag_child_view_material_blur_alpha = 2131297046;
        public static final int tag_child_view_show_divider = 2131297047;
        public static final int tag_last_set_fontlevel_curfontlimit = 2131297048;
        public static final int tag_last_set_fontlevel_curtextsize = 2131297049;
        public static final int tag_last_set_fontlevel_curtotextsize = 2131297050;
    }

    public static final class raw {
        private raw() {
        }

        public static final int com_torviria_core_blur_keep = 2131689491;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] VBlurLinearLayout = {
                R.attr.vblurSource, R.attr.vmaterialGroupId
        };
        public static final int VBlurLinearLayout_vblurSource = 0;
        public static final int VBlurLinearLayout_vmaterialGroupId = 1;
        public static final int[] VBlurLinearLayout_LayoutParams = {
                R.attr.vKeepBackground, R.attr.vclearInnerChildBackgroundLevel
        };
        public static final int VBlurLinearLayout_LayoutParams_vKeepBackground = 0;
        public static final int VBlurLinearLayout_LayoutParams_vclearInnerChildBackgroundLevel = 1;
        public static final int[] VBlurRelativeLayout = {
                R.attr.blurShareGroupId
        };
        public static final int VBlurRelativeLayout_blurShareGroupId = 0;
        public static final int[] VBlurRelativeLayout_Layout = {
                R.attr.layout_os50_blur_effect
        };
        public static final int VBlurRelativeLayout_Layout_layout_os50_blur_effect = 0;
    }
}

package com.torviria.widget.scrollbar;

/**
 * FastScroller 内部使用的资源文件
 *
 */
public final class R {
    private R() {
    }

    public final static class drawable {

        public static final int torviria_scrollbar_handle_vertical_rom13_0 = 2131230987;
        public static final int torviria_scrollbar_vigour_fastscroll_text_bg_rom13_0 = 2131230988;

        public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 2131230989;

        private drawable() {
        }
    }

    public final static class dimen {
        public static final int vfastscroll_popupview_margin_end = 2131166775;
        public static final int vfastscroll_popupview_minheight_size = 2131166776;
        public static final int vfastscroll_popupview_minwidth_size = 2131166777;
        public static final int vfastscroll_popupview_start_end_padding = 2131166778;
        public static final int vfastscroll_popupview_text_size = 2131166779;
        public static final int vfastscroll_thumbview_activated_length = 2131166780;
        public static final int vfastscroll_min_touch_target_size = 2131166774;

        private dimen() {
        }
    }

    public final static class color {

        public static final int torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 2131100452;

        public static final int torviria_vscrollbar_fastThumbDrawable_color_rom15_0 = 2131100453;

        public static final int torviria_vscrollbar_popupView_text_color_rom13_5 = 2131100454;

        public static final int torviria_vscrollbar_popupView_text_color_rom15_0 = 2131100455;

        public static final int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 2131100456;

        public static final int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 2131100457;

        public static final int torviria_vscrollbar_thumbDrawable_color_rom15_0 = 2131100458;

        private color() {
        }
    }

    public final static class attr {
        public static final int vIsGridIndent = 2130970010;

        private attr() {
        }
    }

    public final static class style {
        public static final int Torviria_VScrollbar_Indent = 2131820861;

        private style() {
        }
    }
}

package com.vivo.systemlighteffect;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int circle_border_dispersion = 0x7f0800b8;
        public static final int circle_border_light = 0x7f0800b9;
    }

    public static final class raw {
        private raw() {
        }

        public static final int ambient_edge_high_light = 0x7f0f0000;
        public static final int arc_board_light = 0x7f0f0001;
        public static final int arc_mask = 0x7f0f0002;
        public static final int arc_trans_board_light = 0x7f0f0003;
        public static final int background_diffusion_in = 0x7f0f0004;
        public static final int base_color_plate_effect = 0x7f0f0005;
        public static final int base_color_plate_frag = 0x7f0f0006;
        public static final int big_island_diffuse_light = 0x7f0f0007;
        public static final int bubble_gradient_light = 0x7f0f0009;
        public static final int cicle_transition_light_gradient_effect = 0x7f0f000a;
        public static final int circle_border_light_blend = 0x7f0f000b;
        public static final int circle_border_light_effect = 0x7f0f000c;
        public static final int circle_color_dispersion = 0x7f0f000d;
        public static final int circle_gradient = 0x7f0f000e;
        public static final int circle_gradient_v2 = 0x7f0f000f;
        public static final int circle_inner_shadow = 0x7f0f0010;
        public static final int circle_progressive_blur = 0x7f0f0011;
        public static final int color_gradient_alpha = 0x7f0f0012;
        public static final int edge_light_gradient_effect = 0x7f0f0017;
        public static final int flow_effect = 0x7f0f0018;
        public static final int flow_full = 0x7f0f0019;
        public static final int flow_full_random = 0x7f0f001a;
        public static final int flow_full_random_shadow = 0x7f0f001b;
        public static final int flow_trial = 0x7f0f001c;
        public static final int flow_trial2 = 0x7f0f001d;
        public static final int flow_trial_color = 0x7f0f001e;
        public static final int flow_trial_highlight = 0x7f0f001f;
        public static final int fluctuate_board_light = 0x7f0f0020;
        public static final int gauss_blur2_frag = 0x7f0f0021;
        public static final int gauss_blur_frag = 0x7f0f0022;
        public static final int gauss_blur_horizontal_effect = 0x7f0f0023;
        public static final int gauss_blur_vertical_effect = 0x7f0f0024;
        public static final int generating_ctrl = 0x7f0f0025;
        public static final int generating_ctrl_icon = 0x7f0f0026;
        public static final int global_color_mask_node_effect = 0x7f0f0027;
        public static final int global_light_bottom_wave_effect = 0x7f0f0028;
        public static final int global_light_color_table_frag = 0x7f0f0029;
        public static final int global_light_effect = 0x7f0f002a;
        public static final int global_light_effect_gl = 0x7f0f002b;
        public static final int global_light_inner_node_effect = 0x7f0f002c;
        public static final int global_light_node_effect = 0x7f0f002d;
        public static final int global_light_wave_effect_gl = 0x7f0f002e;
        public static final int global_light_with_warping_effect = 0x7f0f002f;
        public static final int gradient = 0x7f0f0030;
        public static final int gradient_alpha = 0x7f0f0031;
        public static final int gradient_board_mask_light = 0x7f0f0032;
        public static final int gradient_effect = 0x7f0f0033;
        public static final int high_light_inner = 0x7f0f0034;
        public static final int inner_stroke_highlight = 0x7f0f0035;
        public static final int loading_diffusion_shader = 0x7f0f0036;
        public static final int moon_gradient_light = 0x7f0f0037;
        public static final int outline_gradient_effect = 0x7f0f0038;
        public static final int oval_gradient = 0x7f0f0039;
        public static final int panel_light_blur_effect = 0x7f0f003a;
        public static final int recognition_color_diffusion_effect = 0x7f0f003b;
        public static final int recognition_effect = 0x7f0f003c;
        public static final int recognition_ripple2_effect = 0x7f0f003d;
        public static final int recognition_ripple_effect = 0x7f0f003e;
        public static final int recognition_ripple_warp_effect = 0x7f0f003f;
        public static final int shadow_effect = 0x7f0f0040;
        public static final int small_island_diffuse_light = 0x7f0f0041;
        public static final int smear_glow_gradient_effect = 0x7f0f0042;
        public static final int smear_gradient_effect = 0x7f0f0043;
        public static final int solid_inner_stroke_effect = 0x7f0f0044;
        public static final int sprite_frame = 0x7f0f0045;
        public static final int square_gradient = 0x7f0f0046;
        public static final int test_particle = 0x7f0f0047;
        public static final int waves_scan_light_effect = 0x7f0f0048;
    }
}

package com.vivo.springkit;

public final class R {

    public static final class attr {
        public static final int disallowintercept_enable = 2130969042;
        public static final int nested_scrolling_enable = 2130969537;
        public static final int rl_disallow_intercept_enable = 2130969636;
        public static final int rl_load_more_enabled = 2130969637;
        public static final int rl_load_more_footer_index = 2130969638;
        public static final int rl_load_more_footer_max_offset = 2130969639;
        public static final int rl_nested_scrolling_enable = 2130969640;
        public static final int rl_refresh_enabled = 2130969641;
        public static final int rl_refresh_header_index = 2130969642;
        public static final int rl_refresh_header_max_offset = 2130969643;
        public static final int rl_swipe_target_index = 2130969644;
        public static final int rl_touch_enable = 2130969645;
        public static final int touch_enable = 2130969943;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int NestedScrollLayout_disallowintercept_enable = 0;
        public static final int NestedScrollLayout_nested_scrolling_enable = 1;
        public static final int NestedScrollLayout_touch_enable = 2;
        public static final int[] NestedScrollLayout = new int[]{R.attr.disallowintercept_enable, R.attr.nested_scrolling_enable, R.attr.touch_enable};
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
        public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
        public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_disallow_intercept_enable = 16;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_enabled = 17;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_index = 18;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_load_more_footer_max_offset = 19;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_nested_scrolling_enable = 20;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_enabled = 21;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_index = 22;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_refresh_header_max_offset = 23;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_swipe_target_index = 24;
        public static final int NestedScrollRefreshLoadMoreLayout_rl_touch_enable = 25;
        public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 26;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 27;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 28;
        public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{2130968931, 2130968932, 2130969056, 2130969282, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969631, 2130969632, R.attr.rl_disallow_intercept_enable, R.attr.rl_load_more_enabled, R.attr.rl_load_more_footer_index, R.attr.rl_load_more_footer_max_offset, R.attr.rl_nested_scrolling_enable, R.attr.rl_refresh_enabled, R.attr.rl_refresh_header_index, R.attr.rl_refresh_header_max_offset, R.attr.rl_swipe_target_index, R.attr.rl_touch_enable, 2130969775, 2130969776, 2130969777};

        private styleable() {
        }
    }

    private R() {
    }
}

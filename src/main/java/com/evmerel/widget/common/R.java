package com.evmerel.widget.common;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * 平滑滚动到加载更多位置所需要的时间
         */
        public static final int default_to_loading_more_scrolling_duration = 0x7f040163;
        /**
         * 下拉刷新时轻微下拉超过刷新触发点时平滑滚动到刷新头部高度所需要的时间
         */
        public static final int default_to_refreshing_scrolling_duration = 0x7f040164;
        /**
         * 是否禁止拦截
         */
        public static final int disallowintercept_enable = 0x7f0401d2;
        /**
         * 拖拽下移长度与页面移动的倍数
         */
        public static final int drag_ratio = 0x7f0401e0;
        /**
         * children是否需要反向刷新支持（逆序而上）
         */
        public static final int is_reverse_order = 0x7f0402c2;
        /**
         * 上拉加载完成结束加载后延迟滚动到初始位置的时长
         */
        public static final int load_more_complete_delay_duration = 0x7f040349;
        /**
         * 上拉加载空闲后平滑滚动到初始位置时的时长
         */
        public static final int load_more_complete_to_default_scrolling_duration = 0x7f04034a;
        /**
         * 开启/关闭 底部加载更多功能
         */
        public static final int load_more_enabled = 0x7f04034b;
        /**
         * 上拉加载时最终可拖拽到的长度
         */
        public static final int load_more_final_drag_offset = 0x7f04034c;
        /**
         * 可以触发上拉加载功能的拖拽长度
         */
        public static final int load_more_trigger_offset = 0x7f04034d;
        /**
         * 下拉刷新完成结束加载后延迟滚动到初始位置的时长
         */
        public static final int refresh_complete_delay_duration = 0x7f040416;
        /**
         * 下拉刷新空闲后平滑滚动到初始位置时的时长
         */
        public static final int refresh_complete_to_default_scrolling_duration = 0x7f040417;
        /**
         * 开启/关闭 头部下拉刷新功能
         */
        public static final int refresh_enabled = 0x7f040418;
        /**
         * 下拉刷新时最终可拖拽到的长度
         */
        public static final int refresh_final_drag_offset = 0x7f040419;
        /**
         * 可以触发下拉刷新功能的拖拽长度
         */
        public static final int refresh_trigger_offset = 0x7f04041a;
        /**
         * 快速回滚到底部加载更多时的时长
         */
        public static final int release_to_loading_more_scrolling_duration = 0x7f04041f;
        /**
         * 快速回滚到顶部刷新时的时长
         */
        public static final int release_to_refreshing_scrolling_duration = 0x7f040420;
        /**
         * 滑动类型
         */
        public static final int swipe_style = 0x7f0404af;
        /**
         * 上拉加载过程中平滑滚动到初始位置时的时长
         */
        public static final int swiping_to_load_more_to_default_scrolling_duration = 0x7f0404b0;
        /**
         * 下拉刷新过程中平滑滚动到初始位置时的时长
         */
        public static final int swiping_to_refresh_to_default_scrolling_duration = 0x7f0404b1;
        /**
         * 是否允许触摸
         */
        public static final int touch_enable = 0x7f040557;

        private attr() {
        }
    }

    public static final class id {
        public static final int above = 0x7f090012;

        public static final int blew = 0x7f09007a;

        public static final int classic = 0x7f09009c;
        public static final int root_layout = 0x7f090217;

        public static final int scale = 0x7f09021d;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout = 0x7f0c0038;

        private layout() {
        }
    }

    public static final class style {

        public static final int Transparent = 0x7f1102fb;


        public static final int VIVOWidgetNone = 0x7f11031e;

        public static final int VIVOWidgetTranslucent = 0x7f11031f;

        private style() {
        }
    }

    public static final class styleable {
        public static final int NestedScrollLayout_disallowintercept_enable = 0;
        public static final int NestedScrollLayout_nested_scrolling_enable = 1;
        public static final int NestedScrollLayout_touch_enable = 2;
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

        public static final int[] NestedScrollLayout = {
                0x7f0401d2, 0x7f0403c1, 0x7f040557
        };

        public static final int[] NestedScrollRefreshLoadMoreLayout = {
                0x7f040163, 0x7f040164, 0x7f0401e0, 0x7f0402c2, 0x7f040349,
                0x7f04034a, 0x7f04034b, 0x7f04034c, 0x7f04034d, 0x7f040416,
                0x7f040417, 0x7f040418, 0x7f040419, 0x7f04041a, 0x7f04041f,
                0x7f040420, 0x7f040424, 0x7f040425, 0x7f040426, 0x7f040427,
                0x7f040428, 0x7f040429, 0x7f04042a, 0x7f04042b, 0x7f04042c,
                0x7f04042d, 0x7f0404af, 0x7f0404b0, 0x7f0404b1
        };

        private styleable() {
        }
    }
}

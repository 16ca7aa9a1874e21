package com.torviria.widget.pageindicator;

public final class R {

    public static final class attr {
        public static final int customLongClickBgColor = 2130968915;
        public static final int customSelectedColor = 2130968919;
        public static final int customUnselectedColor = 2130968922;
        public static final int followRtl = 2130969175;
        public static final int indicatorAnimationDuration = 2130969240;
        public static final int indicatorAnimationType = 2130969241;
        public static final int indicatorCount = 2130969243;
        public static final int indicatorHotPaddingStartEnd = 2130969246;
        public static final int indicatorHotPaddingTopBottom = 2130969247;
        public static final int indicatorLongClickCorner = 2130969249;
        public static final int indicatorOrientation = 2130969250;
        public static final int indicatorPaddingStartEnd = 2130969251;
        public static final int indicatorPaddingTopBottom = 2130969252;
        public static final int indicatorRadius = 2130969253;
        public static final int indicatorScaleFactor = 2130969254;
        public static final int indicatorSelect = 2130969255;
        public static final int indicatorSelectedColorType = 2130969256;
        public static final int indicatorSpacing = 2130969258;
        public static final int indicatorStrokeWidth = 2130969259;
        public static final int indicatorViewPager = 2130969260;
        public static final int indicatorViewPager2 = 2130969261;
        public static final int themeSelectedIcon = 2130969887;
        public static final int themeUnselectedIcon = 2130969888;

        private attr() {
        }
    }

    public static final class color {
        public static final int torviria_indicatorSelectedColor_black_rom13_0 = 2131100292;
        public static final int torviria_indicatorSelectedColor_white_rom13_0 = 2131100293;
        public static final int torviria_indicatorUnselectedColor_black_rom13_0 = 2131100294;
        public static final int torviria_indicatorUnselectedColor_white_rom13_0 = 2131100295;
        public static final int torviria_vpageindicator_BackgroundColor_rom14_0 = 2131100445;

        private color() {
        }
    }

    public static final class dimen {
        public static final int torviria_indicator_corner_rom14_0 = 2131166184;
        public static final int torviria_indicator_height_rom13_0 = 2131166185;
        public static final int torviria_indicator_hot_padding_start_end = 2131166186;
        public static final int torviria_indicator_hot_padding_top_bottom = 2131166187;
        public static final int torviria_indicator_padding_start_end_rom14_0 = 2131166188;
        public static final int torviria_indicator_padding_top_bottom_rom14_0 = 2131166189;
        public static final int torviria_indicator_radius_rom13_0 = 2131166190;
        public static final int torviria_indicator_spacing_rom13_0 = 2131166191;
        public static final int torviria_indicator_stroke_width_rom13_0 = 2131166192;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int torviria_vpageindicator_black_indicator_selected = 2131231070;
        public static final int torviria_vpageindicator_black_indicator_unselected = 2131231071;
        public static final int torviria_vpageindicator_white_indicator_selected = 2131231072;
        public static final int torviria_vpageindicator_white_indicator_unselected = 2131231073;

        private drawable() {
        }
    }

    public static final class id {
        public static final int BLACK = 2131296257;
        public static final int WHITE = 2131296273;
        public static final int fade = 2131296506;
        public static final int horizontal = 2131296535;
        public static final int none = 2131296676;
        public static final int scale = 2131296797;
        public static final int vertical = 2131297124;
        public static final int worm = 2131297144;

        private id() {
        }
    }

    public static final class string {
        public static final int torviria_page_indicator_accessibility_click = 2131755251;
        public static final int torviria_page_indicator_accessibility_label = 2131755252;
        public static final int torviria_page_indicator_accessibility_name = 2131755253;
        public static final int torviria_page_indicator_accessibility_name_long = 2131755254;

        private string() {
        }
    }

    public static final class styleable {
        public static final int VPageIndicator_customLongClickBgColor = 0;
        public static final int VPageIndicator_customSelectedColor = 1;
        public static final int VPageIndicator_customUnselectedColor = 2;
        public static final int VPageIndicator_followRtl = 3;
        public static final int VPageIndicator_indicatorAnimationDuration = 4;
        public static final int VPageIndicator_indicatorAnimationType = 5;
        public static final int VPageIndicator_indicatorCount = 6;
        public static final int VPageIndicator_indicatorHotPaddingStartEnd = 7;
        public static final int VPageIndicator_indicatorHotPaddingTopBottom = 8;
        public static final int VPageIndicator_indicatorLongClickCorner = 9;
        public static final int VPageIndicator_indicatorOrientation = 10;
        public static final int VPageIndicator_indicatorPaddingStartEnd = 11;
        public static final int VPageIndicator_indicatorPaddingTopBottom = 12;
        public static final int VPageIndicator_indicatorRadius = 13;
        public static final int VPageIndicator_indicatorScaleFactor = 14;
        public static final int VPageIndicator_indicatorSelect = 15;
        public static final int VPageIndicator_indicatorSelectedColorType = 16;
        public static final int VPageIndicator_indicatorSpacing = 17;
        public static final int VPageIndicator_indicatorStrokeWidth = 18;
        public static final int VPageIndicator_indicatorViewPager = 19;
        public static final int VPageIndicator_indicatorViewPager2 = 20;
        public static final int VPageIndicator_themeSelectedIcon = 21;
        public static final int VPageIndicator_themeUnselectedIcon = 22;
        public static final int[] VPageIndicator = {attr.customLongClickBgColor, attr.customSelectedColor, attr.customUnselectedColor, attr.followRtl, attr.indicatorAnimationDuration, attr.indicatorAnimationType, attr.indicatorCount, attr.indicatorHotPaddingStartEnd, attr.indicatorHotPaddingTopBottom, attr.indicatorLongClickCorner, attr.indicatorOrientation, attr.indicatorPaddingStartEnd, attr.indicatorPaddingTopBottom, attr.indicatorRadius, attr.indicatorScaleFactor, attr.indicatorSelect, attr.indicatorSelectedColorType, attr.indicatorSpacing, attr.indicatorStrokeWidth, attr.indicatorViewPager, attr.indicatorViewPager2, attr.themeSelectedIcon, attr.themeUnselectedIcon};

        private styleable() {
        }
    }

    private R() {
    }
}

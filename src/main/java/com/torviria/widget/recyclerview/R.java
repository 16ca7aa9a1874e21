package com.torviria.widget.recyclerview;

public  final class R {
    private R() {}
    public static final class attr {
        public static final int vIntentStyle = 2130970000;
        public static final int vIsGridIndent = 2130970010;
        public static final int vScrollClickable = 2130970031;
        public static final int vVFastScrollerEnable = 2130970052;
        public static final int vVFastScrollerPaddingBottom = 2130970053;
        public static final int vVFastScrollerPaddingEnd = 2130970054;
        public static final int vVFastScrollerPaddingStart = 2130970055;
        public static final int vVFastScrollerPaddingTop = 2130970056;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] VRecyclerView = {R.attr.vScrollClickable, R.attr.vVFastScrollerEnable,R.attr.vVFastScrollerPaddingBottom,R.attr.vVFastScrollerPaddingEnd,R.attr.vVFastScrollerPaddingStart,R.attr.vVFastScrollerPaddingTop};
        public static final int VRecyclerView_vScrollClickable = 0;
        public static final int VRecyclerView_vVFastScrollerEnable = 1;
        public static final int VRecyclerView_vVFastScrollerPaddingBottom = 2;
        public static final int VRecyclerView_vVFastScrollerPaddingEnd = 3;
        public static final int VRecyclerView_vVFastScrollerPaddingStart = 4;
        public static final int VRecyclerView_vVFastScrollerPaddingTop = 5;

        private styleable() {
        }
    }

    public static final class color {
        public static final int torviria_vrecyclerview_item_high_light_background_rom13_5 = 2131100450;
        public static final int torviria_vrecyclerview_item_high_light_background_rom15_0 = 2131100451;

        private color() {
        }
    }

    public static final class style {
        public static final int GridLayout = 2131820831;

        private style() {
        }
    }

}

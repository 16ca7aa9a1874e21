package com.torviria.widget.dividerline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int dividerColor = 0x7f0401d5;

        public static final int dividerHeight = 0x7f0401d6;
    }

    public static final class color {
        private color() {}

        public static final int torviria_divider_default_rom13_0 = 0x7f06027c;

        public static final int torviria_divider_default_rom15_0 = 0x7f06027d;

        public static final int torviria_divider_default_pad_rom13_0 = 0x7f06027b;

        public static final int torviria_divider_dialog_rom13_0 = 0x7f06027e;

        public static final int torviria_divider_immerse_rom13_0 = 0x7f06027f;
    }

    public static final class dimen {
        private dimen() {}

        public static final int torviria_divider_default_height_rom13_0 = 0x7f0703e6;

        public static final int torviria_vdividerline_height_fold_rom13_0 = 0x7f070450;

        public static final int torviria_divider_default_height_rom15_0 = 0x7f0703e7;

        public static final int torviria_vdividerline_height_fold_rom15_0 = 0x7f070451;
    }

    public static final class style {
        private style() {}

        public static final int VDivider = 0x7f110315;

        public static final int VDivider_Default = 0x7f110316;

        public static final int VDivider_Default_ROM15 = 0x7f110317;

        public static final int VDivider_Dialog = 0x7f110318;

        public static final int VDivider_Dialog_Horizontal = 0x7f110319;

        public static final int VDivider_Dialog_Vertical = 0x7f11031a;

        public static final int VDivider_Immersive = 0x7f11031b;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] VDivider = { 0x010100c4, 0x7f0401d5, 0x7f0401d6 };

        public static final int VDivider_android_orientation = 0;

        public static final int VDivider_dividerColor = 1;

        public static final int VDivider_dividerHeight = 2;
    }
}

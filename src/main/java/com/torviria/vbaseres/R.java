package com.torviria.vbaseres;

public final class R {
    private R() {
    }

    public static final class color {

        public static final int torviria_g2_color_rom16_0 = 0x7f060281;

        public static final int torviria_g5_color_rom16_0 = 0x7f060282;

        public static final int torviria_g6_color_rom16_0 = 0x7f060283;

        private color() {
        }

    }

    public static final class dimen {

        public static final int torviria_vbaseres_fillet_l_value_rom15_0 = 0x7f07041a;

        public static final int torviria_vbaseres_fillet_m_value_rom15_0 = 0x7f07041b;

        public static final int torviria_vbaseres_fillet_s_value_rom15_0 = 0x7f07041c;

        public static final int torviria_vbaseres_fillet_xl_value_rom15_0 = 0x7f07041d;

        private dimen() {
        }

    }

}

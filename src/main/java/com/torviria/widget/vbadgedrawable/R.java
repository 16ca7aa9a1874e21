package com.torviria.widget.vbadgedrawable;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int vbadgeBackgroundColor = 2130970064;
        public static final int vbadgeGravity = 2130970065;
        public static final int vbadgeHorizontalOffset = 2130970066;
        public static final int vbadgeHorizontalOffsetWithText = 2130970067;
        public static final int vbadgeInset = 2130970068;
        public static final int vbadgeMaxCharacterCount = 2130970069;
        public static final int vbadgeNumber = 2130970070;
        public static final int vbadgeOuterAnchorView = 2130970071;
        public static final int vbadgeRadius = 2130970072;
        public static final int vbadgeStyle = 2130970073;
        public static final int vbadgeTextColor = 2130970074;
        public static final int vbadgeTextInset = 2130970075;
        public static final int vbadgeVerticalOffset = 2130970076;
        public static final int vbadgeVerticalOffsetWithText = 2130970077;
        public static final int vbadgeWidePadding = 2130970078;
        public static final int vbadgeWithTextRadius = 2130970079;
        public static final int vcolorPrimaryVariant = 2130970086;
        public static final int vcolorSurface = 2130970087;
        public static final int vcolorSurfaceInverse = 2130970088;
        public static final int vcolorSurfaceVariant = 2130970089;
        public static final int vcornerFamily = 2130970090;
        public static final int vcornerFamilyBottomLeft = 2130970091;
        public static final int vcornerFamilyBottomRight = 2130970092;
        public static final int vcornerFamilyTopLeft = 2130970093;
        public static final int vcornerFamilyTopRight = 2130970094;
        public static final int vcornerSize = 2130970095;
        public static final int vcornerSizeBottomLeft = 2130970096;
        public static final int vcornerSizeBottomRight = 2130970097;
        public static final int vcornerSizeTopLeft = 2130970098;
        public static final int vcornerSizeTopRight = 2130970099;
        public static final int velevationOverlayAccentColor = 2130970104;
        public static final int velevationOverlayColor = 2130970105;
        public static final int velevationOverlayEnabled = 2130970106;
        public static final int venableEdgeToEdge = 2130970107;
        public static final int venforceMaterialTheme = 2130970108;
        public static final int venforceTextAppearance = 2130970109;
        public static final int vminTouchTargetSize = 2130970145;
        public static final int vshapeAppearance = 2130970147;
        public static final int vshapeAppearanceOverlay = 2130970148;

        private attr() {
        }
    }

    public static final class color {
        public static final int torviria_badgedrawable_colortype_blue_rom13_5 = 2131100222;
        public static final int torviria_badgedrawable_colortype_blue_rom15_0 = 2131100223;
        public static final int torviria_badgedrawable_colortype_red_rom13_5 = 2131100224;
        public static final int torviria_badgedrawable_colortype_red_rom15_0 = 2131100225;
        public static final int torviria_badgedrawable_textcolor_rom13_5 = 2131100226;

        private color() {
        }
    }

    public static final class dimen {
        public static final int torviria_vbadge_edge_horizontal_offset_16dp_rom13_5 = 2131166197;
        public static final int torviria_vbadge_edge_horizontal_offset_16dp_text_rom13_5 = 2131166198;
        public static final int torviria_vbadge_edge_horizontal_offset_18dp_rom13_5 = 2131166199;
        public static final int torviria_vbadge_edge_horizontal_offset_18dp_text_rom13_5 = 2131166200;
        public static final int torviria_vbadge_edge_horizontal_offset_default_rom13_5 = 2131166201;
        public static final int torviria_vbadge_edge_horizontal_offset_default_text_rom13_5 = 2131166202;
        public static final int torviria_vbadge_edge_horizontal_offset_important_rom13_5 = 2131166203;
        public static final int torviria_vbadge_edge_horizontal_offset_important_text_rom13_5 = 2131166204;
        public static final int torviria_vbadge_edge_horizontal_offset_normal_rom13_5 = 2131166205;
        public static final int torviria_vbadge_edge_horizontal_offset_normal_text_rom13_5 = 2131166206;
        public static final int torviria_vbadge_edge_vertiacal_offset_16dp_rom13_5 = 2131166207;
        public static final int torviria_vbadge_edge_vertiacal_offset_16dp_text_rom13_5 = 2131166208;
        public static final int torviria_vbadge_edge_vertiacal_offset_18dp_rom13_5 = 2131166209;
        public static final int torviria_vbadge_edge_vertiacal_offset_18dp_text_rom13_5 = 2131166210;
        public static final int torviria_vbadge_edge_vertiacal_offset_default_rom13_5 = 2131166211;
        public static final int torviria_vbadge_edge_vertiacal_offset_default_text_rom13_5 = 2131166212;
        public static final int torviria_vbadge_edge_vertiacal_offset_important_rom13_5 = 2131166213;
        public static final int torviria_vbadge_edge_vertiacal_offset_important_text_rom13_5 = 2131166214;
        public static final int torviria_vbadge_edge_vertiacal_offset_normal_rom13_5 = 2131166215;
        public static final int torviria_vbadge_edge_vertiacal_offset_normal_text_rom13_5 = 2131166216;
        public static final int torviria_vbadge_long_text_horizontal_padding_16dp_rom13_5 = 2131166217;
        public static final int torviria_vbadge_long_text_horizontal_padding_18dp_rom13_5 = 2131166218;
        public static final int torviria_vbadge_long_text_horizontal_padding_default_rom13_5 = 2131166219;
        public static final int torviria_vbadge_long_text_horizontal_padding_important_rom13_5 = 2131166220;
        public static final int torviria_vbadge_long_text_horizontal_padding_normal_rom13_5 = 2131166221;
        public static final int torviria_vbadge_radius_16dp_rom13_5 = 2131166222;
        public static final int torviria_vbadge_radius_18dp_rom13_5 = 2131166223;
        public static final int torviria_vbadge_radius_default_rom13_5 = 2131166224;
        public static final int torviria_vbadge_radius_important_rom13_5 = 2131166225;
        public static final int torviria_vbadge_radius_normal_rom13_5 = 2131166226;
        public static final int torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5 = 2131166227;
        public static final int torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5 = 2131166228;
        public static final int torviria_vbadge_with_text_16dp_rom13_5 = 2131166229;
        public static final int torviria_vbadge_with_text_radius_18dp_rom13_5 = 2131166230;
        public static final int torviria_vbadge_with_text_radius_default_rom13_5 = 2131166231;
        public static final int torviria_vbadge_with_text_radius_important_rom13_5 = 2131166232;
        public static final int torviria_vbadge_with_text_radius_normal_rom13_5 = 2131166233;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int torviria_badgedrawable_mark_important_rom13_5 = 2131230984;

        private drawable() {
        }
    }

    public static final class id {
        public static final int BOTTOM_END = 2131296258;
        public static final int BOTTOM_START = 2131296259;
        public static final int CENTER_VERTIACAL_END = 2131296260;
        public static final int CENTER_VERTIACAL_START = 2131296261;
        public static final int TOP_END = 2131296271;
        public static final int TOP_START = 2131296272;
        public static final int cut = 2131296455;
        public static final int torviria_vbadgedrawable_anchor_parent_rom14_0 = 2131296704;
        public static final int torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14 = 2131296705;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14 = 2131296706;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14 = 2131296707;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14 = 2131296708;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14 = 2131296709;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14 = 2131296710;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14 = 2131296711;
        public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14 = 2131296712;
        public static final int rounded = 2131296792;
        public static final int toInner = 2131297087;
        public static final int toOuter = 2131297088;

        private id() {
        }
    }

    public static final class integer {
        public static final int torviria_vbadge_max_character_count_rom13_5 = 2131361840;

        private integer() {
        }
    }

    public static final class string {
        public static final int torviria_vbadgedrawable_max_number_suffix_rom14_0 = 2131755255;

        private string() {
        }
    }

    public static final class style {
        public static final int TorviRia_VBadgeDrawable_Style_Rom13_5 = 2131820859;
        public static final int TorviRia_VBadgeDrawable_TextApperance_Rom13_5 = 2131820860;

        private style() {
        }
    }

    public static final class styleable {
        public static final int VBadgeTextAppearanceAttr_android_textColor = 0;
        public static final int VBadgeTextAppearance_android_fontFamily = 11;
        public static final int VBadgeTextAppearance_android_letterSpacing = 12;
        public static final int VBadgeTextAppearance_android_shadowColor = 6;
        public static final int VBadgeTextAppearance_android_shadowDx = 7;
        public static final int VBadgeTextAppearance_android_shadowDy = 8;
        public static final int VBadgeTextAppearance_android_shadowRadius = 9;
        public static final int VBadgeTextAppearance_android_textAllCaps = 10;
        public static final int VBadgeTextAppearance_android_textColor = 3;
        public static final int VBadgeTextAppearance_android_textColorHint = 4;
        public static final int VBadgeTextAppearance_android_textColorLink = 5;
        public static final int VBadgeTextAppearance_android_textFontWeight = 13;
        public static final int VBadgeTextAppearance_android_textSize = 0;
        public static final int VBadgeTextAppearance_android_textStyle = 2;
        public static final int VBadgeTextAppearance_android_typeface = 1;
        public static final int VBadge_vbadgeBackgroundColor = 0;
        public static final int VBadge_vbadgeGravity = 1;
        public static final int VBadge_vbadgeHorizontalOffset = 2;
        public static final int VBadge_vbadgeHorizontalOffsetWithText = 3;
        public static final int VBadge_vbadgeInset = 4;
        public static final int VBadge_vbadgeMaxCharacterCount = 5;
        public static final int VBadge_vbadgeNumber = 6;
        public static final int VBadge_vbadgeOuterAnchorView = 7;
        public static final int VBadge_vbadgeRadius = 8;
        public static final int VBadge_vbadgeTextColor = 9;
        public static final int VBadge_vbadgeTextInset = 10;
        public static final int VBadge_vbadgeVerticalOffset = 11;
        public static final int VBadge_vbadgeVerticalOffsetWithText = 12;
        public static final int VBadge_vbadgeWidePadding = 13;
        public static final int VBadge_vbadgeWithTextRadius = 14;
        public static final int VMaterialShape_vshapeAppearance = 0;
        public static final int VMaterialShape_vshapeAppearanceOverlay = 1;
        public static final int VShapeAppearance_vcornerFamily = 0;
        public static final int VShapeAppearance_vcornerFamilyBottomLeft = 1;
        public static final int VShapeAppearance_vcornerFamilyBottomRight = 2;
        public static final int VShapeAppearance_vcornerFamilyTopLeft = 3;
        public static final int VShapeAppearance_vcornerFamilyTopRight = 4;
        public static final int VShapeAppearance_vcornerSize = 5;
        public static final int VShapeAppearance_vcornerSizeBottomLeft = 6;
        public static final int VShapeAppearance_vcornerSizeBottomRight = 7;
        public static final int VShapeAppearance_vcornerSizeTopLeft = 8;
        public static final int VShapeAppearance_vcornerSizeTopRight = 9;
        public static final int VThemeEnforcement_android_textAppearance = 0;
        public static final int VThemeEnforcement_venforceMaterialTheme = 1;
        public static final int VThemeEnforcement_venforceTextAppearance = 2;
        public static final int[] VBadge = new int[]{2130970064, 2130970065, 2130970066, 2130970067, 2130970068, 2130970069, 2130970070,
                2130970071, 2130970072, 2130970074, 2130970075, 2130970076, 2130970077, 2130970078, 2130970079};
        public static final int[] VBadgeTextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
                16843106, 16843107, 16843108, 16843660, 16843692, 16843958, 16844165};
        public static final int[] VBadgeTextAppearanceAttr = new int[]{16842904};
        public static final int[] VMaterialShape = new int[]{2130970147, 2130970148};
        public static final int[] VShapeAppearance = new int[]{2130970090, 2130970091, 2130970092, 2130970093, 2130970094, 2130970095,
                2130970096, 2130970097, 2130970098, 2130970099};
        public static final int[] VThemeEnforcement = new int[]{16842804, 2130970108, 2130970109};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int torviria_vbadage_drawable_default_rom13_5 = 2131951621;
        public static final int torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 = 2131951622;
        public static final int torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 = 2131951623;
        public static final int torviria_vbadage_drawable_type_important_rom13_5 = 2131951624;
        public static final int torviria_vbadage_drawable_type_normal_rom13_5 = 2131951625;

        private xml() {
        }
    }
}

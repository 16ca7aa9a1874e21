package com.torviria.widget.listitem;

public final class R {
  private R() {}

  public static final class attr {
    public static final int contentWidgetType = 0x7f040134;
    public static final int headWidgetType = 0x7f04026f;
    public static final int icon = 0x7f040284;
    public static final int icon_size = 0x7f04028d;
    public static final int isContentHeading = 0x7f0402b3;
    public static final int isNativeId = 0x7f0402bc;
    public static final int showBadge = 0x7f04045c;
    public static final int showItemSelector = 0x7f04045f;
    public static final int showItemSelectorColor = 0x7f040460;
    public static final int showLoading = 0x7f040461;
    public static final int subtitle = 0x7f0404a1;
    public static final int summary = 0x7f0404aa;
    public static final int textWidgetStr = 0x7f040517;
    public static final int title = 0x7f04053b;
    public static final int vlistitem_card_style = 0x7f04061c;
    public static final int widgetLayout = 0x7f040644;

    private attr() {}
  }

  public static final class color {
    public static final int torviria_list_item_selector_background = 0x7f060288;
    public static final int torviria_vlist_text_type_color_rom13_0 = 0x7f0602fb;
    public static final int torviria_vlistitem_arrow_color_accessbility_vos7_0 = 0x7f0602fc;
    public static final int torviria_vlistitem_arrow_color_rom13_0 = 0x7f0602fd;
    public static final int torviria_vlistitem_arrow_color_rom15_0 = 0x7f0602fe;
    public static final int torviria_vlistitem_arrow_color_rom16_0 = 0x7f0602ff;
    public static final int torviria_vlistitem_arrow_color_vos7_0 = 0x7f060300;
    public static final int torviria_vlistitem_badge_color_rom13_0 = 0x7f060301;
    public static final int torviria_vlistitem_badge_color_rom14_0 = 0x7f060302;
    public static final int torviria_vlistitem_content_title_color_rom13_0 = 0x7f060303;
    public static final int torviria_vlistitem_content_title_color_rom14_0 = 0x7f060304;
    public static final int torviria_vlistitem_content_title_color_rom16_0 = 0x7f060305;
    public static final int torviria_vlistitem_divider_color = 0x7f060306;
    public static final int torviria_vlistitem_heading_content_title_color_rom13_0 = 0x7f060307;
    public static final int torviria_vlistitem_heading_title_color_rom13_0 = 0x7f060308;
    public static final int torviria_vlistitem_heading_title_color_rom15_0 = 0x7f060309;
    public static final int torviria_vlistitem_heading_title_color_rom16_0 = 0x7f06030a;
    public static final int torviria_vlistitem_subtitle_color_rom13_0 = 0x7f06030b;
    public static final int torviria_vlistitem_subtitle_color_rom16_0 = 0x7f06030c;
    public static final int torviria_vlistitem_summary_color_pad_rom13_0 = 0x7f06030d;
    public static final int torviria_vlistitem_summary_color_rom13_0 = 0x7f06030e;
    public static final int torviria_vlistitem_summary_color_rom15_0 = 0x7f06030f;
    public static final int torviria_vlistitem_summary_color_rom16_0 = 0x7f060310;
    public static final int torviria_vlistitem_summary_color_vos7_0 = 0x7f060311;
    public static final int torviria_vlistitem_text_type_color_normal_rom13_0 = 0x7f060312;
    public static final int torviria_vlistitem_text_type_color_normal_rom15_0 = 0x7f060313;
    public static final int torviria_vlistitem_text_type_color_pressed_rom13_0 = 0x7f060314;

    private color() {}
  }

  public static final class dimen {
    public static final int torviria_vlistitem_badge_size_rom13_5 = 0x7f070452;
    public static final int torviria_vlistitem_card_margin_start_end_rom15_0 = 0x7f070453;
    public static final int torviria_vlistitem_card_margin_start_end_vos7_0 = 0x7f070454;
    public static final int torviria_vlistitem_card_style_bleed = 0x7f070455;
    public static final int torviria_vlistitem_card_style_corner = 0x7f070456;
    public static final int torviria_vlistitem_content_muliline_padding_rom13_5 = 0x7f070457;
    public static final int torviria_vlistitem_content_multiline_min_height_rom13_5 = 0x7f070458;
    public static final int torviria_vlistitem_content_multiline_pad_min_height_rom13_5 = 0x7f070459;
    public static final int torviria_vlistitem_content_singleline_min_height_rom13_5 = 0x7f07045a;
    public static final int torviria_vlistitem_content_singleline_pad_min_height_rom13_5 = 0x7f07045b;
    public static final int torviria_vlistitem_content_singleline_pad_padding_rom13_5 = 0x7f07045c;
    public static final int torviria_vlistitem_content_singleline_padding_rom13_5 = 0x7f07045d;
    public static final int torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5 = 0x7f07045e;
    public static final int torviria_vlistitem_divider_line_height_pad_rom15_0 = 0x7f07045f;
    public static final int torviria_vlistitem_divider_line_height_rom13_5 = 0x7f070460;
    public static final int torviria_vlistitem_divider_line_height_vos7_0 = 0x7f070461;
    public static final int torviria_vlistitem_divider_line_stroke_rom13_5 = 0x7f070462;
    public static final int torviria_vlistitem_heading_arrow_blue_padding_top = 0x7f070463;
    public static final int torviria_vlistitem_heading_arrow_padding_top = 0x7f070464;
    public static final int torviria_vlistitem_heading_arrow_size_rom13_5 = 0x7f070465;
    public static final int torviria_vlistitem_heading_load_padding_top = 0x7f070466;
    public static final int torviria_vlistitem_heading_loading_size_rom13_5 = 0x7f070467;
    public static final int torviria_vlistitem_heading_min_height_pad_rom13_5 = 0x7f070468;
    public static final int torviria_vlistitem_heading_min_height_padding_bottom_rom13_5 = 0x7f070469;
    public static final int torviria_vlistitem_heading_min_height_padding_top_rom13_5 = 0x7f07046a;
    public static final int torviria_vlistitem_heading_min_height_rom13_5 = 0x7f07046b;
    public static final int torviria_vlistitem_heading_summary_max_width_rom13_5 = 0x7f07046c;
    public static final int torviria_vlistitem_heading_title_padding_top = 0x7f07046d;
    public static final int torviria_vlistitem_icon_title_margin_rom13_5 = 0x7f07046e;
    public static final int torviria_vlistitem_margin_start_end_pad_rom13_5 = 0x7f07046f;
    public static final int torviria_vlistitem_margin_start_end_rom13_5 = 0x7f070470;
    public static final int torviria_vlistitem_middle_margin_pad_rom13_5 = 0x7f070471;
    public static final int torviria_vlistitem_middle_margin_pad_rom15_0 = 0x7f070472;
    public static final int torviria_vlistitem_middle_margin_rom13_5 = 0x7f070473;
    public static final int torviria_vlistitem_middle_margin_rom16 = 0x7f070474;
    public static final int torviria_vlistitem_summary_margin_end_rom13_5 = 0x7f070475;
    public static final int torviria_vlistitem_switch_adjust_rom13_5 = 0x7f070476;
    public static final int torviria_vlistitem_switch_adjust_vos7_0 = 0x7f070477;
    public static final int torviria_vlistitem_title_badge_margin_rom13_5 = 0x7f070478;
    public static final int torviria_vlistitem_title_subtitle_font_padding_rom13_5 = 0x7f070479;

    private dimen() {}
  }

  public static final class drawable {
    public static final int torviria_vlistitem_badge_background_rom13_0 = 0x7f080141;
    public static final int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0 = 0x7f080142;
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 0x7f080143;
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom16_0 = 0x7f080144;
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_vos7_0 = 0x7f080145;
    public static final int torviria_vlistitem_content_icon_arrow_right_rom14_0 = 0x7f080146;
    public static final int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0 = 0x7f080147;
    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 0x7f080148;
    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom16_0 = 0x7f080149;
    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 = 0x7f08014a;
    public static final int torviria_vlistitem_heading_icon_arrow_right_rom14_0 = 0x7f08014b;
    public static final int torviria_vlistitem_icon_arrow_disable_rom13_0 = 0x7f08014c;
    public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 0x7f08014d;
    public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 0x7f08014e;
    public static final int torviria_vlistitem_icon_arrow_down_normal_vos7_0 = 0x7f08014f;
    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom13_5 = 0x7f080150;
    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom14_0 = 0x7f080151;
    public static final int torviria_vlistitem_icon_arrow_down_rom13_5 = 0x7f080152;
    public static final int torviria_vlistitem_icon_arrow_down_rom14_0 = 0x7f080153;
    public static final int torviria_vlistitem_icon_arrow_normal_rom13_0 = 0x7f080154;
    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 0x7f080155;
    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 0x7f080156;
    public static final int torviria_vlistitem_icon_arrow_rom13_0 = 0x7f080157;
    public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 0x7f080158;
    public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 0x7f080159;
    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom13_5 = 0x7f08015a;
    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom14_0 = 0x7f08015b;
    public static final int torviria_vlistitem_icon_arrow_up_rom13_5 = 0x7f08015c;
    public static final int torviria_vlistitem_icon_arrow_up_rom14_0 = 0x7f08015d;

    private drawable() {}
  }

  public static final class id {
    public static final int arrow = 0x7f090067;
    public static final int arrow_blue_type = 0x7f090068;
    public static final int arrow_down_type = 0x7f090069;
    public static final int arrow_right_type = 0x7f09006a;
    public static final int arrow_up_type = 0x7f09006b;
    public static final int badge = 0x7f090074;
    public static final int card_bottom = 0x7f090086;
    public static final int card_divider = 0x7f090087;
    public static final int card_exclusive = 0x7f090088;
    public static final int card_middle = 0x7f090089;
    public static final int card_top = 0x7f09008a;
    public static final int custom_type = 0x7f0900c6;
    public static final int guideline = 0x7f090111;
    public static final int icon = 0x7f090119;
    public static final int icon_size_24 = 0x7f09011f;
    public static final int icon_size_30 = 0x7f090120;
    public static final int icon_size_36 = 0x7f090121;
    public static final int icon_size_48 = 0x7f090122;
    public static final int icon_size_64 = 0x7f090123;
    public static final int left_barrier = 0x7f09013d;
    public static final int loading = 0x7f090155;
    public static final int none_type = 0x7f0901a5;
    public static final int right_barrier = 0x7f090214;
    public static final int subtitle = 0x7f090302;
    public static final int summary = 0x7f090305;
    public static final int switch_btn = 0x7f09030e;
    public static final int switch_type = 0x7f09030f;
    public static final int text_type = 0x7f090334;
    public static final int title = 0x7f09033c;
    public static final int widget = 0x7f09036f;

    private id() {}
  }

  public static final class layout {
    public static final int torviria_card_theme_divider_rom15_0 = 0x7f0c006e;

    private layout() {}
  }

  public static final class styleable {
    public static final int[] VListContent = { 0x7f040134, 0x7f040284, 0x7f04028d, 0x7f0402bc, 0x7f04045c, 0x7f04045f, 0x7f040460, 0x7f0404a1, 0x7f0404aa, 0x7f04053b, 0x7f04061c, 0x7f040644 };
    public static final int VListContent_contentWidgetType = 0;
    public static final int VListContent_icon = 1;
    public static final int VListContent_icon_size = 2;
    public static final int VListContent_isNativeId = 3;
    public static final int VListContent_showBadge = 4;
    public static final int VListContent_showItemSelector = 5;
    public static final int VListContent_showItemSelectorColor = 6;
    public static final int VListContent_subtitle = 7;
    public static final int VListContent_summary = 8;
    public static final int VListContent_title = 9;
    public static final int VListContent_vlistitem_card_style = 10;
    public static final int VListContent_widgetLayout = 11;
    public static final int[] VListHeading = { 0x7f04026f, 0x7f0402b3, 0x7f040461, 0x7f0404aa, 0x7f040517, 0x7f04053b, 0x7f040644 };
    public static final int VListHeading_headWidgetType = 0;
    public static final int VListHeading_isContentHeading = 1;
    public static final int VListHeading_showLoading = 2;
    public static final int VListHeading_summary = 3;
    public static final int VListHeading_textWidgetStr = 4;
    public static final int VListHeading_title = 5;
    public static final int VListHeading_widgetLayout = 6;

    private styleable() {}
  }
}

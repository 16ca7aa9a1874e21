package com.torviria.widget.vclickdrawable;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int click_color=0x7f0400dc;
  
    private attr() {
    }
  }

  public static final class color {
    public static final int torviria_vclickdrawable_background_rom13_5=0x7f0602af;
    public static final int torviria_vclickdrawable_background_rom15_0=0x7f0602b0;
    public static final int torviria_vclickdrawable_background_vos5=0x7f0602b1;
    public static final int torviria_vclickdrawable_background_vos6=0x7f0602b2;
    public static final int torviria_vclickdrawable_card_bg_default_dark_rom15_0=0x7f0602b3;
    public static final int torviria_vclickdrawable_card_bg_default_light_rom15_0=0x7f0602b4;
    public static final int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0=0x7f0602b5;
    public static final int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0=0x7f0602b6;
    public static final int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0=0x7f0602b7;
    public static final int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0=0x7f0602b8;
    public static final int torviria_vclickdrawable_card_click_background=0x7f0602b9;
    public static final int torviria_vclickdrawable_card_click_background_global_theme=0x7f0602ba;
    public static final int torviria_vclickdrawable_card_default_background=0x7f0602bb;
    public static final int torviria_vclickdrawable_item_high_light_background_rom13_5=0x7f0602bc;
    public static final int torviria_vclickdrawable_item_high_light_background_rom15_0=0x7f0602bd;
  
    private color() {
    }
  }

  public static final class dimen {
    public static final int torviria_vclickdrawable_bluetooth_radius=0x7f070424;
    public static final int torviria_vclickdrawable_radius=0x7f070425;
  
    private dimen() {
    }
  }

  public static final class styleable {
    public static final int ColorDrawable_click_color = 0;
  
  public static final int[] ColorDrawable={
            0x7f0400dc
    };
    private styleable() {
    }
  }
}

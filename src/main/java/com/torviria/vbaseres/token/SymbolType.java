/*
 * Lists symbol icon presets for widgets, each fixing a wght value and a size that
 * SymbolTokenFactory copies into tokens.
 */
package com.torviria.vbaseres.token;

public enum SymbolType implements IToken {

    /**
     * Arguments are (wght, size); for example, VTOOLBAR_ICON gives wght 500 and size 20.
     */
    VTOOLBAR_ICON(500,20),
    VTOOLBAR_ICON_SLIDE(500,18),
    VTOOLBAR_EMPHASIZE_ICON(500,18),
    VTOOLBAR_ICON_BUTTON(600,15),
    VDIALOG_LISTITEM_ICON(400,16),
    VTABLAYOUT_TITLE_ICON(400,20),
    VTABLAYOUT_SUBTITLE_ICON(400,14),
    VBUTTON_EMPHASIZE_ICON(600,16),
    VBUTTON_NORMAL_ICON(600,16),
    VBUTTON_BOTTOM_ICON(700,16),
    VBUTTON_FLOAT_ICON(600,16),
    VBUTTON_STATE_ICON(500,13),
    VLISTITEM_ICON(500,16),
    VLISTITEM_BUTTON(500,16),
    VLISTITEM_ARROW(500,13),
    VLISTHEADING_ICON(400,20),
    VLISTHEADING_ARROW(500,13),
    VBOTTOMNAVIGATION_ICON(500,16),
    VLINEARMENUVIEW_ICON(500,16),
    VLISTPOPUPWINDOW_ICON(500,15),
    VSEARCHVIEW_ICON(400,15),
    VBANNERTIP_CLOSE(500,14),
    /**
     * These entries reuse values of constants declared above. That works because earlier constants
     * are already built when these constructors run, so VBANNERTIP_ARROW gets 500 and 16, and any
     * edit to VLISTITEM_ICON carries over to it.
     */
    VBANNERTIP_ARROW(VLISTITEM_ICON.wght,VLISTITEM_ICON.size),
    VPROGRESSBAR_ICON(VLISTITEM_ICON.wght,VLISTITEM_ICON.size),
    /**
     * The last three entries copy VTOOLBAR_ICON and get 500 and 20.
     */
    VSIDE_NAVIGATION_ICON(VTOOLBAR_ICON.wght,VTOOLBAR_ICON.size),
    RXUI_ICON(VTOOLBAR_ICON.wght,VTOOLBAR_ICON.size),
    VSHEET_CLOSE(VTOOLBAR_ICON.wght,VTOOLBAR_ICON.size),
    ;

    private final int wght;
    private final int size;

    SymbolType(int wght, int size) {
        this.wght = wght;
        this.size = size;
    }

    SymbolType(int wght, int size, int i) {
        this.wght = wght;
        this.size = size;
    }


    public int getSize() {
        return size;
    }

    public int getWght() {
        return wght;
    }

}

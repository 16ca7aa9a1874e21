/*
 * Supplies the popup text shown for a given item position.
 */
package com.torviria.widget.scrollbar;

/**
 * 文件名称：PopupTextProvider
 * 内容摘要：设置PopupView要显示的内容
 */
public interface PopupTextProvider {
    CharSequence getPopupText(int pos);
}

/*
 * Callback for theme icon color changes. Implementers receive the simple color mode, the back,
 * fore and main colors, and brightness and mono-style flags, and recolor themselves.
 */
package com.vivo.launchercopilot.ui.superx;

public interface ISimpleModeColorChange {
    /**
     * ThemeIconManager.getInstance().getIconColorMode();
     * ThemeIconManager.getInstance().getIconBackColor();
     * ThemeIconManager.getInstance().getIconForeColor();
     * ThemeIconManager.getInstance().getIconMainColor();
     * ThemeIconManager.getInstance().getIconIsBackColorBright(); 一般情况下不需要使用
     * ThemeIconManager.getInstance().getIconIsMonoStyle(); 一般情况下不需要使用
     */
    void onIconColorChanged(int simpleColorMode, int backColor,
                            int foreColor, int mainColor,
                            boolean isBackColorBright, boolean isMonoStyle);
}

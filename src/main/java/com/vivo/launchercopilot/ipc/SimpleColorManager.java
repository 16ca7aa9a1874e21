/*
 * Lazily created singleton holding a ColorValueParameter built from six theme icon values read
 * from ThemeIconManager when the instance is first built. Later calls return the cached object
 * until setColorValueParameter replaces it. ThemeIconManager is never read again, so theme changes
 * appear only through that setter.
 */
package com.vivo.launchercopilot.ipc;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.utils.ColorValueParameter;

/**
 * 主题图标颜色参数管理 <br>
 * @description com.vivo.launchercopilot.ipc.SimpleColorManager
 */
public class SimpleColorManager {
    private static volatile SimpleColorManager sInstance;

    public static SimpleColorManager getInstance() {
        if (sInstance == null) {
            synchronized (SimpleColorManager.class) {
                if (sInstance == null) {
                    sInstance = new SimpleColorManager();
                }
            }
        }
        return sInstance;
    }

    private ColorValueParameter mColorValueParameter;

    private SimpleColorManager() {
        // The field has no initializer, so it is null here and the six values are read exactly
        // once per instance.
        if (mColorValueParameter == null) {
            int colorMode = ThemeIconManager.getInstance().getIconColorMode();
            int backColor = ThemeIconManager.getInstance().getIconBackColor();
            int foreColor = ThemeIconManager.getInstance().getIconForeColor();
            int mainColor = ThemeIconManager.getInstance().getIconMainColor();
            boolean isBackColorBright = ThemeIconManager.getInstance().getIconIsBackColorBright();
            boolean isMonoStyle = ThemeIconManager.getInstance().getIconIsMonoStyle();

            mColorValueParameter = new ColorValueParameter(colorMode,
                    backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
        }
    }

    public ColorValueParameter getColorValueParameter() {
        return mColorValueParameter;
    }

    /**
     * Null is accepted, in which case getColorValueParameter returns null until another value is
     * set.
     */
    public void setColorValueParameter(ColorValueParameter parameter) {
        mColorValueParameter = parameter;
    }
}

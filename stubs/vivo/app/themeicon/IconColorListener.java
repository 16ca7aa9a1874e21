// Stand-in for vivo.app.themeicon.IconColorListener, the vendor ROM's callback for theme icon
// colour changes (see com.vivo.framework.themeicon.ThemeIconManager).
package vivo.app.themeicon;

public abstract class IconColorListener {
    public abstract void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
                                            boolean isBackColorBright, boolean isMonoStyle);
}

// Stand-in for com.vivo.framework.themeicon.ThemeIconManager, the vendor ROM's theme icon colour
// service: keeps the icon colour mode and colours, and tells registered listeners when
// setIconColor changes them.
package com.vivo.framework.themeicon;

import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.IconColorListener;

public class ThemeIconManager {
    private static final ThemeIconManager sInstance = new ThemeIconManager();

    private final CopyOnWriteArrayList<IconColorListener> mListeners = new CopyOnWriteArrayList<>();
    private int mMode;
    private int mBackColor;
    private int mForeColor;
    private int mMainColor;
    private boolean mBackColorBright;
    private boolean mMonoStyle;

    public static ThemeIconManager getInstance() {
        return sInstance;
    }

    public void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregisterIconColorChangeListener(IconColorListener listener) {
        mListeners.remove(listener);
    }

    /** What the theme engine calls when the user picks icon colours; listeners hear of changes only. */
    public void setIconColor(int mode, int backColor, int foreColor, int mainColor,
                             boolean isBackColorBright, boolean isMonoStyle) {
        synchronized (this) {
            if (mode == mMode && backColor == mBackColor && foreColor == mForeColor && mainColor == mMainColor
                    && isBackColorBright == mBackColorBright && isMonoStyle == mMonoStyle) {
                return;
            }
            mMode = mode;
            mBackColor = backColor;
            mForeColor = foreColor;
            mMainColor = mainColor;
            mBackColorBright = isBackColorBright;
            mMonoStyle = isMonoStyle;
        }
        for (IconColorListener listener : mListeners) {
            listener.onIconColorChanged(mode, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
        }
    }

    public synchronized int getIconColorMode() {
        return mMode;
    }

    public synchronized int getIconBackColor() {
        return mBackColor;
    }

    public synchronized int getIconForeColor() {
        return mForeColor;
    }

    public synchronized int getIconMainColor() {
        return mMainColor;
    }

    public synchronized boolean getIconIsBackColorBright() {
        return mBackColorBright;
    }

    public synchronized boolean getIconIsMonoStyle() {
        return mMonoStyle;
    }
}

/*
 * Holds, for one view, the resource ids of its size, paddings, margins and background, each with
 * an active-mode value, plus the screen and UI-mode strings last applied. ConfigAttrParser and
 * MarginAttrParser fill it while parsing. ConfigAttrParser later reads it back after a
 * configuration change, resolves the ids against the current resources and reapplies them.
 */
package com.torviria.resmap.attr;

import android.content.res.Configuration;
import android.view.View;

public class BaseViewAttr {
    /**
     * Its screen and uiMode start null, so the first onConfigurationChanged comparison differs
     * from any info string and reapplies values.
     */
    private final Config config = new Config();

    /**
     * These fields hold dimension resource ids, not pixels, with 0 as the unset default;
     * ConfigAttrParser turns them into pixels through getDimensionPixelSize.
     */
    private int width;
    private int height;

    private int minWidth;
    private int minHeight;

    /**
     * Every active-mode field starts at 31. It is passed to ViewAttrConstant.isActive to decide
     * whether the matching value is reapplied.
     */
    private int sizeActiveMode = 31;

    private ParserUtil.EdgeParam paddings = new ParserUtil.EdgeParam();
    private int paddingActiveMode = 31;

    private ParserUtil.EdgeParam margins = new ParserUtil.EdgeParam();
    private int marginActiveMode = 31;

    private int background;
    private int backgroundActiveMode = 31;

    private int globalBackground;

    public Config getConfig() {
        return this.config;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getSizeActiveMode() {
        return this.sizeActiveMode;
    }

    public void setSizeActiveMode(int sizeActiveMode) {
        this.sizeActiveMode = sizeActiveMode;
    }

    public ParserUtil.EdgeParam getPaddings() {
        return this.paddings;
    }

    /**
     * Only non-zero arguments overwrite, so a side passed as 0 keeps its earlier id; e.g.
     * setPaddings(0, t, 0, 0) changes only top. Start and end go to the start/end or the
     * left/right slots according to the current paddings object's fitRtl, so that flag must
     * already be set.
     */
    public void setPaddings(int start, int top, int end, int bottom) {
        if (start != 0) {
            if (this.paddings.fitRtl) {
                this.paddings.start = start;
            } else {
                this.paddings.left = start;
            }
        }

        if (top != 0) {
            this.paddings.top = top;
        }

        if (end != 0) {
            if (this.paddings.fitRtl) {
                this.paddings.end = end;
            } else {
                this.paddings.right = end;
            }
        }

        if (bottom != 0) {
            this.paddings.bottom = bottom;
        }

    }

    /**
     * Stores the given object itself, replacing every id set earlier through the int overload.
     */
    public void setPaddings(ParserUtil.EdgeParam paddings) {
        this.paddings = paddings;
    }

    public int getPaddingActiveMode() {
        return this.paddingActiveMode;
    }

    public void setPaddingActiveMode(int paddingActiveMode) {
        this.paddingActiveMode = paddingActiveMode;
    }

    public ParserUtil.EdgeParam getMargins() {
        return this.margins;
    }

    /**
     * Same keep-on-zero rule as setPaddings, but with no RTL routing, so the values always land in
     * left and right.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        if (left != 0) {
            this.margins.left = left;
        }

        if (top != 0) {
            this.margins.top = top;
        }

        if (right != 0) {
            this.margins.right = right;
        }

        if (bottom != 0) {
            this.margins.bottom = bottom;
        }

    }

    public void setMargins(ParserUtil.EdgeParam margins) {
        this.margins = margins;
    }

    public int getMarginActiveMode() {
        return this.marginActiveMode;
    }

    public void setMarginActiveMode(int marginActiveMode) {
        this.marginActiveMode = marginActiveMode;
    }

    public int getBackground() {
        return this.background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBackgroundActiveMode() {
        return this.backgroundActiveMode;
    }

    public void setBackgroundActiveMode(int backgroundActiveMode) {
        this.backgroundActiveMode = backgroundActiveMode;
    }

    public int getGlobalBackground() {
        return this.globalBackground;
    }

    public void setGlobalBackground(int globalBackground) {
        this.globalBackground = globalBackground;
    }

    public static class Config {
        String screen;
        String uiMode;

        public String getScreen() {
            return this.screen;
        }

        public void setScreen(String screen) {
            this.screen = screen;
        }

        public String getUiMode() {
            return this.uiMode;
        }

        public void setUiMode(String uiMode) {
            this.uiMode = uiMode;
        }

        /**
         * Builds width-height in dp, e.g. screenWidthDp 411 and screenHeightDp 891 give "411-891".
         * Without resources it returns a fixed string in the same format.
         */
        public static String getScreenInfo(View target) {
            if (target.getResources() != null) {
                Configuration configuration = target.getResources().getConfiguration();
                return configuration.screenWidthDp + "-" + configuration.screenHeightDp;
            } else {
                return "360-765";
            }
        }

        /**
         * Returns the uiMode value in hex, e.g. 33 gives "21", so any change to uiMode yields a
         * different string.
         */
        public static String getUiModeInfo(View target) {
            if (target.getResources() != null) {
                return Integer.toHexString(target.getResources().getConfiguration().uiMode);
            } else {
                return "11";
            }
        }
    }
}

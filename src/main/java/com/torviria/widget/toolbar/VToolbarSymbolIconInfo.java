/*
 * Describes one font symbol toolbar icon: code point, color token, symbol token, resource id and a
 * mirror flag. Equality and hashing use only the first four, so objects that differ only in the
 * mirror flag are interchangeable as map keys.
 */
package com.torviria.widget.toolbar;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.util.Objects;

public class VToolbarSymbolIconInfo {

    /**
     * putSymbolIconInfos passes its iconType argument into this field.
     */
    private int unicode;
    /**
     * Both constructors overwrite these defaults, even when given null.
     */
    private ColorType colorRes = ColorType.ICON_G2;
    private int iconResId;
    private SymbolType mType = SymbolType.VTOOLBAR_ICON;
    /**
     * Stays false when the four-argument constructor is used.
     */
    private boolean isAutoMirror = false;

    public VToolbarSymbolIconInfo(int unicode, ColorType colorRes, SymbolType type, int iconResId) {
        this.unicode = unicode;
        this.colorRes = colorRes;
        this.iconResId = iconResId;
        this.mType = type;
    }

    public VToolbarSymbolIconInfo(int unicode, ColorType colorRes, SymbolType type, int iconResId, boolean isAutoMirror) {
        this.unicode = unicode;
        this.colorRes = colorRes;
        this.iconResId = iconResId;
        this.mType = type;
        this.isAutoMirror = isAutoMirror;
    }

    public ColorType getColorRes() {
        return colorRes;
    }

    /**
     * Do not change a field that hashCode reads while the object is a key in a hash map, or
     * lookups for it will miss.
     */
    public void setColorRes(ColorType colorRes) {
        this.colorRes = colorRes;
    }

    public int getUnicode() {
        return unicode;
    }

    public void setUnicode(int unicode) {
        this.unicode = unicode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public SymbolType getType() {
        return mType;
    }

    public void setType(SymbolType type) {
        mType = type;
    }

    public boolean isAutoMirror() {
        return isAutoMirror;
    }

    public void setAutoMirror(boolean autoMirror) {
        isAutoMirror = autoMirror;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Uses getClass() rather than instanceof, so a subclass instance never equals a base
        // instance.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VToolbarSymbolIconInfo other = (VToolbarSymbolIconInfo) object;
        return unicode == other.unicode && iconResId == other.iconResId
                && colorRes == other.colorRes && mType == other.mType;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        return Objects.hash(unicode, colorRes, iconResId, mType);
    }

    @Override
    public String toString() {
        return "VToolbarSymbolIconInfo{"
                + "unicode=" + unicode
                + ", colorRes=" + colorRes
                + ", iconResId=" + iconResId
                + ", mType=" + mType
                + ", isAutoMirror=" + isAutoMirror
                + "}";
    }
}

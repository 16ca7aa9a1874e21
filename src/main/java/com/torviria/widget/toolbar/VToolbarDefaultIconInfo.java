/*
 * Value object pairing an icon type and ROM version with a resource id; it serves as both key and
 * value in the default icon map.
 */
package com.torviria.widget.toolbar;

import java.util.Objects;

public class VToolbarDefaultIconInfo {
   private int iconType;
   private float romversion;
   private int iconResId;

    public VToolbarDefaultIconInfo(int iconType, float romversion, int iconResId) {
        this.iconType = iconType;
        this.romversion = romversion;
        this.iconResId = iconResId;
    }

    /**
     * Equality and the hash use only iconType and romversion. iconResId is left out, so an entry
     * can be found or replaced whatever its resource id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VToolbarDefaultIconInfo)) return false;

        VToolbarDefaultIconInfo that = (VToolbarDefaultIconInfo) o;

        if (iconType != that.iconType) return false;
        return romversion == that.romversion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(iconType, romversion);
    }

    public int getIconType() {
        return iconType;
    }

    /**
     * Changing the type or version while the object is a key in a hash map changes its hash, so
     * lookups for it will miss.
     */
    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public float getRomversion() {
        return romversion;
    }

    public void setRomversion(float romversion) {
        this.romversion = romversion;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}

package com.torviria.widget.selection;

/**
 * Drawable set of a selection control: per type row, the drawables (on, off, animate-on,
 * animate-off) and which named paths of each are tinted.
 */
public interface DrawableRes {

    /**
     * Rows are indexed by type id. Every colour array must have a row for each row here.
     */
    int[][] getDrawableResArray();

    boolean[][] getOnColorArray();

    boolean[][] getOffColorArray();

    boolean[][] getAnimOnPathColorArray();

    boolean[][] getAnimOffPathColorArray();

    boolean[][] getAnimOnTargetColorArray();

    boolean[][] getAnimOffTargetColorArray();
}

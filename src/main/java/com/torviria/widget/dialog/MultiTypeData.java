package com.torviria.widget.dialog;

import android.graphics.drawable.Drawable;

/**
 * One row of a dialog's multi-type list: title, optional sub title (with its colour), icon, the
 * accessibility description and whether the row is checked.
 */
public class MultiTypeData {
    private String mTitle;
    private String mSubTitle;
    private int mSubTitleColorResId;
    private Drawable mIcon;
    private String mContentDesc;
    private boolean mChecked;

    /**
     * All fields start empty: null texts and icon, sub title colour 0 (layout colour), unchecked.
     */
    public MultiTypeData() {
    }

    /**
     * Leaves the sub title colour at 0, the content description null and the row unchecked.
     */
    public MultiTypeData(String title, String subTitle, Drawable icon) {
        mTitle = title;
        mSubTitle = subTitle;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    /** 0: the sub title keeps the colour of its layout. */
    public int getSubTitleColorResId() {
        return mSubTitleColorResId;
    }

    /**
     * Pass 0 to go back to the colour of the layout.
     */
    public void setSubTitleColorResId(int subTitleColorResId) {
        mSubTitleColorResId = subTitleColorResId;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public String getContentDesc() {
        return mContentDesc;
    }

    public void setContentDesc(String contentDesc) {
        mContentDesc = contentDesc;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}

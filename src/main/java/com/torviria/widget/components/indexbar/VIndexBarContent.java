/*
 * A serializable index-bar entry made of a text label, special and placeholder flags, and a list
 * of other entries placed under it. addPlacedContent either appends to that list or replaces its
 * contents, and recreates the list if it has been set to null. equals and hashCode use all four
 * fields, so two entries match only when their nested placed lists match element by element.
 */
package com.torviria.widget.components.indexbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VIndexBarContent implements Serializable {
    private String content;
    private boolean isSpecial;
    private boolean isPlaceHolder;
    /**
     * Starts empty, but setPlacedContent can install null or a list owned by the caller, which is
     * then shared, not copied.
     */
    private List<VIndexBarContent> mPlacedContent = new ArrayList<>();

    public VIndexBarContent(String content, boolean isSpecial){
        this.content = content;
        this.isSpecial = isSpecial;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public List<VIndexBarContent> getPlacedContent() {
        return mPlacedContent;
    }

    public void setPlacedContent(List<VIndexBarContent> placedContent) {
        this.mPlacedContent = placedContent;
    }

    /**
     * When isOrigin is true the old entries are cleared first, so the call replaces the contents;
     * otherwise it appends and keeps any duplicates. A null argument fails in addAll.
     */
    public void addPlacedContent(List<VIndexBarContent> content, boolean isOrigin) {
        if (mPlacedContent == null) {
            mPlacedContent = new ArrayList<>();
        }
        if (isOrigin) {
            mPlacedContent.clear();
        }
        mPlacedContent.addAll(content);
    }

    @Override
    public String toString() {
        return "VIndexBarContent{" +
                "content='" + content + '\'' +
                ", isSpecial=" + isSpecial +
                ", isPlaceHolder=" + isPlaceHolder +
                ", mPlacedContent=" + mPlacedContent +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        VIndexBarContent content1 = (VIndexBarContent) o;
        // Objects.equals treats two null labels or two null lists as equal.
        return isSpecial == content1.isSpecial && isPlaceHolder == content1.isPlaceHolder && Objects.equals(content, content1.content) && Objects.equals(mPlacedContent, content1.mPlacedContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, isSpecial, isPlaceHolder, mPlacedContent);
    }
}

/*
 * A list-item class derived from VListBaseCompatEx. Its setup, measure, layout and widget-setter
 * methods have empty bodies, so calls to them do nothing here. Only the constructor and
 * setWidgetType(int, View) pass work on to the superclass.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class VListHeadingCompatEx extends VListBaseCompatEx {

    /**
     * Every argument, including the host ViewGroup thiz, goes unchanged to VListBaseCompatEx.
     */
    public VListHeadingCompatEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup thiz) {
        super(context, attrs, defStyleAttr, defStyleRes, thiz);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void addSummaryView() {

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
    }

    /**
     * This is the only overridden setter that forwards to super, so switching widgets keeps the
     * base-class behaviour.
     */
    @Override
    public void setWidgetType(int widgetType, View widgetView) {
        super.setWidgetType(widgetType,widgetView);
    }

    /**
     * Returns 0 for any child and any bounds.
     */
    int layoutChild(View child, int left, int parentHeight, int height) {
        return 0;
    }

    void addTitleView() {
    }

    void addArrowView() {
    }

    void addLoadingView() {
    }

    void layoutArrowView() {

    }

    void layoutCustomWidget() {
    }

    /**
     * Returns null for every widget type and attribute array.
     */
    View getWidgetView(int widgetType, TypedArray a) {
        return null;
    }

    /**
     * Returns null whatever defaultColor is passed.
     */
    ColorStateList getSystemColorStateList(int defaultColor) {
        return null;
    }

    void layoutSummaryView() {
    }

    void layoutLoadingView() {
    }

    @Override
    protected void updateTitlePosition() {

    }

    void layoutTitleView() {
    }

    @Override
    public void setLoadingVisible(boolean loadingVisible) {

    }

    void updateArrowBlueWidgetColor(ColorStateList blueColor) {

    }

    @Override
    public void setArrowBlueWidgetColor(ColorStateList arrowBlueColor) {

    }

    @Override
    public void setTextWidgetStr(String str) {

    }

    @Override
    public void setTextWidgetColor(ColorStateList textWidgetColor) {

    }

}

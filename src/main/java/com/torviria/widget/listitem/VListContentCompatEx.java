/*
 * Concrete list-content item on top of the base class. Its only working behavior sends the
 * no-argument showListItemSelector to the int overload with -1, and that overload also does
 * nothing here. Every other override for title, subtitle, icon, badge, switch, enabling, measuring
 * and layout does nothing or gives a fixed result. So onMeasure, layoutChild and
 * calcAvailableWidth yield 0 and getSwitchView yields null. Construction only forwards to the
 * base, which keeps none of its arguments.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class VListContentCompatEx extends VListBaseCompatEx {
    public VListContentCompatEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup viewGroup) {
        super(context, attrs, defStyleAttr, defStyleRes, viewGroup);
    }

    @Override
    public void showListItemSelector() {
        // Both selector entry points end in the same method, with -1 passed in place of a color.
        showListItemSelector(-1);
    }

    void addArrowView(){

    }

    void addTitleView(){

    }

    @Override
    protected void addSummaryView() {

    }

    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {

    }

    @Override
    public void setSubtitle(CharSequence subtitle) {

    }

    @Override
    public View getSwitchView() {
        // Always null, so callers must check the result before using the switch.
        return null;
    }

    @Override
    public void setBadgeVisible(boolean visible) {

    }

    @Override
    public void setCustomIconView(ImageView imageView) {

    }

    @Override
    public void setIconSize(int iconSize) {

    }

    @Override
    public void setIcon(Drawable icon) {

    }

    @Override
    public void disableMinHeight(boolean disable) {

    }

    @Override
    public void disablePaddingTopAndBottom(boolean disable) {

    }

    @Override
    public void disableHeightAdjust(boolean disable) {

    }

    void updateFillet(){

    }

    void measureAllChildView(int widthMeasureSpec, int heightMeasureSpec){

    }

    void allocationSpace(int focusView, int otherView, int noFocusView){

    }

    void adjustHeight(int barrierId, int barrierTop, int widthMeasureSpec, int heightMeasureSpec){

    }

    /**
     * Unlike View.onMeasure this returns an int; it is 0 for any measure specs.
     */
    protected int onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        return 0;
    }

    int layoutChild(View view, int left, int top, int bottom){
        // Returns 0 whatever view or bounds are passed.
        return 0;
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    int calcAvailableWidth(){
        return 0;
    }

    void layoutTitleView(){

    }

    void layoutSubtitleView(){

    }

    void layoutSummaryView(){

    }

    void layoutArrowView(){

    }

    void layoutSwitchView(){

    }

    void layoutBadgeView(){

    }

    void layoutCustomWidget(){

    }

    void layoutIconView(){

    }

    @Override
    protected void updateTitlePosition(){

    }

    @Override
    protected void initView() {

    }

    public void onVisibilityChanged(View changedView, int visibility) {

    }

    @Override
    public void showListItemSelector(int color) {

    }

    /**
     * Changes nothing on the item, so selection state has to be handled elsewhere.
     */
    public void setSelectable(boolean selectable) {

    }
}

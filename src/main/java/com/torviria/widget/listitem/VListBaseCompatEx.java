/*
 * Abstract base for list items implementing VListInterface, whose hooks for building child views,
 * coloring, measuring, enabling, drawing and reacting to configuration changes default to doing
 * nothing or to returning false or 0. A subclass must supply initView, updateTitlePosition and
 * addSummaryView; every other hook is optional. The constructor keeps none of its arguments, so
 * the only state here is mDefaultLayoutParams and the two static margin fields. Nothing in this
 * class calls its own hooks, so a subclass decides when they run.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class VListBaseCompatEx implements VListInterface {
    /**
     * The context, attributes, styles and parent group are dropped; a subclass that needs them
     * must store its own copies.
     */
    public VListBaseCompatEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup viewGroup) {

    }

    /**
     * Stays null unless a subclass assigns it, since nothing here does.
     */
    protected ViewGroup.LayoutParams mDefaultLayoutParams;

    protected abstract void initView();

    protected abstract void updateTitlePosition();

    protected void updateColor(){

    }

    void initDividerParams(){

    }

    protected void initLineParams(){

    }

    protected void initMarginStartEnd(){

    }

    protected void addCustomWidget(int widgetType){

    }

    protected int getWidgetWidth(){
        return 0;
    }

    protected void addBadgeView(){

    }

    protected void addIconView(){

    }

    protected void addSubtitleView(){

    }

    protected abstract void addSummaryView();

    protected void addSwitchView(){

    }

    /**
     * The four flags choose which corners get the radius; here no corner changes.
     */
    protected void updateCornerRadius(float cornerRadius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {

    }

    protected boolean updateDrawableRadius(Drawable drawable) {
        // Returns false without looking at the drawable, including when it is null.
        return  false;
    }

    @Override
    public void setTitleColorResId(int resId) {

    }

    @Override
    public void setSubTitleColorResId(int resId) {

    }

    @Override
    public void setSummaryColorResId(int resId) {

    }

    protected void measureTextView(TextView textView, int availableWidth){

    }

    protected float measureTextWidth(TextView textView) {
        // Gives 0 for any text, so width math built on this default sees every text as zero wide.
        return 0;
    }

    protected void childMeasure(View view, int widthMeasureSpec, int heightMeasureSpec){

    }

    @Override
    public void disableUIModeChange(boolean disable) {

    }

    @Override
    public boolean highlightBackgroundInternal() {
        // No background highlighting is reported unless a subclass overrides this.
        return false;
    }

    public void setEnabled(boolean enabled) {

    }

    protected void setSubViewEnable(View view, boolean enabled){

    }

    protected void setViewAlpha(View view, boolean enabled){

    }

    protected void setCustomWidgetEnable(boolean widgetEnable){

    }

    /**
     * Being static, this can be hidden but not overridden; it returns false for every context.
     */
    public static boolean enableShowCardStyle(Context context) {
        return false;
    }

    public int getWidgetType(){
        return 0;
    }

    protected void resetDefaultRes(){

    }

    protected void onDraw(Canvas canvas){

    }

    /**
     * Shared by every instance of every subclass and left at 0, since no code here writes them.
     */
    public static int MARGIN_START_END_23;
    public static int MARGIN_START_END_26;
    public void setMarginStartAndEnd(int marginStart, int marginEnd) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}

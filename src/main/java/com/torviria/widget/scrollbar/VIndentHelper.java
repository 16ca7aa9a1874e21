/*
 * Adapts a VGridDelegate to VIndentBaseHelper, passing each call straight through to the delegate
 * and returning its result. Instances come from VIndentBaseHelper.buildIndentHelper, which the
 * scroll views call when indent is bound. The constructor refreshes the view's indent once, before
 * any other call arrives.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.widget.responsive.VGridDelegate;

/**
 * getIndentHelper is not overridden and stays null; every indent method is overridden instead, so
 * calls go to the delegate and never back through the interface defaults.
 */
public class VIndentHelper implements VIndentBaseHelper {

    /**
     * Set once in the constructor and held for this helper's lifetime.
     */
    private VGridDelegate mVGridDelegate;

    public VIndentHelper(View view, Context context) {
        // The delegate takes its indent values from R.style.Torviria_VScrollbar_Indent. It is
        // assigned only here, so it is never null after construction.
        mVGridDelegate = new VGridDelegate(view, context, null, 0, R.style.Torviria_VScrollbar_Indent);
        mVGridDelegate.refreshViewIndent();
    }

    @Override
    public void afterConfigurationChanged(Configuration newConfig) {
        // Scroll views call this from their onConfigurationChanged, so the delegate receives each
        // new configuration.
        mVGridDelegate.afterConfigurationChanged(newConfig);
    }

    @Override
    public boolean isGridIndent() {
        return mVGridDelegate.isGridIndent();
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        mVGridDelegate.setGridIndent(gridIndent);
    }

    @Override
    public boolean isSplitScreen() {
        return mVGridDelegate.isSplitScreen();
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        mVGridDelegate.setSplitScreen(splitScreen);
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mVGridDelegate.isLeftSplitScreen();
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        mVGridDelegate.setLeftSplitScreen(leftSplitScreen);
    }

    @Override
    public int getCustomDefaultIndent() {
        return mVGridDelegate.getCustomDefaultIndent();
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        mVGridDelegate.setCustomDefaultIndent(customDefaultIndent);
    }

    @Override
    public int getIndentType() {
        return mVGridDelegate.getIndentType();
    }

    @Override
    public void setIndentType(int indentType) {
        mVGridDelegate.setIndentType(indentType);
    }

    @Override
    public int getOffset() {
        return mVGridDelegate.getOffset();
    }

    @Override
    public void setOffset(int offset) {
        mVGridDelegate.setOffset(offset);
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        mVGridDelegate.setCardStyle(isCardStyle);
    }

    @Override
    public boolean isCardStyle() {
        return mVGridDelegate.isCardStyle();
    }

    @Override
    public void setFoldPageMargin(int margin) {
        mVGridDelegate.setFoldPageMargin(margin);
    }

    @Override
    public int getFoldPageMargin() {
        return mVGridDelegate.getFoldPageMargin();
    }

    @Override
    public int getGridIndent() {
        // Returns the delegate's int indent value, separate from the isGridIndent flag.
        return mVGridDelegate.getGridIndent();
    }

    @Override
    public void resetIndent() {
        mVGridDelegate.resetIndent();
    }

    @Override
    public boolean isSystemIndentSupport() {
        return mVGridDelegate.isSystemIndentSupport();
    }

    @Override
    public VGridDelegate getVGridDelegate() {
        // Narrows the interface's Object return type to VGridDelegate, giving callers the delegate
        // itself.
        return mVGridDelegate;
    }
}

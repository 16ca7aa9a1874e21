/*
 * Supplies default bodies for the grid container and grid rule calls, forwarding each one to
 * whatever getGridContainer() returns, so an implementer only provides that delegate. The
 * interface itself holds no state: indent, split screen, card style, offset and the responsive
 * state all live in the delegate. The only call that adds work of its own is bindGridRule. It
 * first attaches the implementer's breakpoint listener to the rule and then passes the rule on.
 * The listener comes from the overridable getBreakPointChangeListener hook, which returns null
 * unless overridden.
 */
package com.torviria.widget.responsive;

import android.content.res.Configuration;
import android.view.View;

import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;

/**
 * Delegates all {@link IGridContainer} calls to {@link #getGridContainer()}.
 */
public interface IGridContainerImpl extends IGridContainer {

    /**
     * Called anew by every forwarding method, so it must return a usable container before any
     * other method here is invoked. Returning different objects over time would split reads and
     * writes across containers.
     */
    IGridContainer getGridContainer();

    @Override
    default boolean isGridIndent() {
        return getGridContainer().isGridIndent();
    }

    @Override
    default void setGridIndent(boolean enable) {
        getGridContainer().setGridIndent(enable);
    }

    @Override
    default boolean isSplitScreen() {
        return getGridContainer().isSplitScreen();
    }

    @Override
    default void setSplitScreen(boolean enable) {
        getGridContainer().setSplitScreen(enable);
    }

    @Override
    default void setLeftSplitScreen(boolean isLandscape) {
        getGridContainer().setLeftSplitScreen(isLandscape);
    }

    @Override
    default boolean isLeftSplitScreen() {
        return getGridContainer().isLeftSplitScreen();
    }

    @Override
    default int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override
    default void setCustomDefaultIndent(int indent) {
        getGridContainer().setCustomDefaultIndent(indent);
    }

    @Override
    default int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    default void setIndentType(int type) {
        getGridContainer().setIndentType(type);
    }

    @Override
    default void setIndentStyle(int style) {
        getGridContainer().setIndentStyle(style);
    }

    @Override
    default int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    default void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    @Override
    default void setCardStyle(boolean isEnabled) {
        getGridContainer().setCardStyle(isEnabled);
    }

    @Override
    default boolean isCardStyle() {
        return getGridContainer().isCardStyle();
    }

    @Override
    default void setFoldPageMargin(int pageMargin) {
        getGridContainer().setFoldPageMargin(pageMargin);
    }

    @Override
    default int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    @Override
    default boolean isFullColumnMode() {
        return getGridContainer().isFullColumnMode();
    }

    @Override
    default void setUseDisplayCutout(boolean useDisplayCutout) {
        getGridContainer().setUseDisplayCutout(useDisplayCutout);
    }

    @Override
    default boolean getIsDisplayCutout() {
        return getGridContainer().getIsDisplayCutout();
    }

    @Override
    default int getGridIndent() {
        // The indent value is computed entirely by the delegate. This method adds no adjustment of
        // its own.
        return getGridContainer().getGridIndent();
    }

    @Override
    default void setGridIndentListener(IGridChangeListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    @Override
    default void refreshViewIndent(View view) {
        getGridContainer().refreshViewIndent(view);
    }

    @Override
    default void refreshViewIndent() {
        // Refreshes through the delegate's own view set. The single-view overload above targets
        // only the view passed in.
        getGridContainer().refreshViewIndent();
    }

    @Override
    default ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    @Override
    default BaseStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    default void resetIndent() {
        getGridContainer().resetIndent();
    }

    @Override
    default void setFullColumn(boolean isFullColumn) {
        getGridContainer().setFullColumn(isFullColumn);
    }

    @Override
    default boolean isSystemIndentSupport() {
        return getGridContainer().isSystemIndentSupport();
    }

    @Override
    default void setCustomResponsiveState(ResponsiveState responsiveState) {
        getGridContainer().setCustomResponsiveState(responsiveState);
    }

    @Override
    default void bindGridRule(GridRule gridRule) {
        // The listener is added before the delegate binds the rule, so the implementer hears
        // breakpoint changes from the same rule the delegate uses. Without an override, the value
        // passed here is null.
        gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(gridRule);
    }

    @Override
    default GridRule getGridRule() {
        return getGridContainer().getGridRule();
    }

    @Override
    default boolean filterBreakPoint(
            int ifOri, Configuration newConfig, ResponsiveState state, Object extra) {
        // All four arguments reach the delegate unchanged, and its answer is returned as is.
        return getGridContainer().filterBreakPoint(ifOri, newConfig, state, extra);
    }

    /**
     * Read only once, when bindGridRule runs. A listener returned later is never attached to a
     * rule that is already bound.
     */
    default BreakPointChangeListener getBreakPointChangeListener() {
        return null;
    }
}

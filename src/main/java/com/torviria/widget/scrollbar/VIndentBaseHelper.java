package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * An interface class that provides some indent methods. VIndentHelper uses VGridDelegate to implement it.
 */
public interface VIndentBaseHelper {

    /**
     * Creates a VIndentHelper on Funtouch with ROM version 15 or above, otherwise returns null.
     * @param view what is used to attach
     * @param context context
     * @return VIndentHelper
     */
    static VIndentBaseHelper buildIndentHelper(View view, Context context) {
        // A helper is built only when the OS name is exactly "Funtouch" and the merged ROM version
        // is at least 15. A version of 14.5, or any other OS name, yields null, and callers must
        // accept that.
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VReflectionUtils.getOsName();
        boolean depend = osName.equals("Funtouch") && romVersion >= 15f;
        // Logged on every call, whether or not a helper is built.
        VLogUtils.d("vscrollbar_5.1.1.1 romVersion=" + romVersion + " isFuntouch=" + osName.equals("Funtouch"));
        if (depend) {
            return new VIndentHelper(view, context);
        }
        return null;
    }

    /**
     * Forwards a configuration change to the indent helper.
     * @param newConfig newConfig
     */
    default void afterConfigurationChanged(Configuration newConfig) {
        // Every default method below follows the same rule. It forwards to getIndentHelper() when
        // that is not null, and otherwise does nothing or returns false, 0 or null.
        // getIndentHelper() is called twice per method, so an implementation should return the
        // same object each time.
        if (getIndentHelper() != null) {
            getIndentHelper().afterConfigurationChanged(newConfig);
        }
    }

    /**
     * High level API to this library.
     *
     * @return Returns to enable or disable grid indent, one column layout does not have indent<br/>
     */
    default boolean isGridIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isGridIndent();
        }
        return false;
    }

    /**
     * High level API to this library.
     *
     * @param gridIndent Whether to enable or disable grid indent, one column layout does not have indent<br/>
     */
    default void setGridIndent(boolean gridIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setGridIndent(gridIndent);
        }
    }

    /**
     * High level API to this library.
     *
     * @return Returns whether it is split-screen model<br/>
     */
    default boolean isSplitScreen() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isSplitScreen();
        }
        return false;
    }

    /**
     * High level API to this library.
     *
     * @param splitScreen Whether it is split-screen model
     */
    default void setSplitScreen(boolean splitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setSplitScreen(splitScreen);
        }
    }

    /**
     * If in split-screen mode, we can set how to render left indent and right indent.
     *
     * @return isLeftSplitScreen
     */
    default boolean isLeftSplitScreen() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isLeftSplitScreen();
        }
        return false;
    }

    /**
     * If in split-screen mode, we can set how to render left indent and right indent.
     *
     * @param leftSplitScreen Whether is left-split-screen
     */
    default void setLeftSplitScreen(boolean leftSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setLeftSplitScreen(leftSplitScreen);
        }
    }

    /**
     * This high level API is used any layout that does not handled by developer
     *
     * @return default indent in pixel
     */
    default int getCustomDefaultIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getCustomDefaultIndent();
        }
        // 0 is returned without a helper. Since 0 is also a valid indent, callers cannot tell the
        // two cases apart from the value.
        return 0;
    }

    /**
     * Sets the default indent for a layout that is not handled by the library.
     *
     * @param customDefaultIndent default indent in pixel
     */
    default void setCustomDefaultIndent(int customDefaultIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCustomDefaultIndent(customDefaultIndent);
        }
    }

    /**
     * This high level API is used any layout that does not handled by developer<br/>
     *
     * @return IndentType
     */
    default int getIndentType() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getIndentType();
        }
        // As with the indent, a 0 here may mean either no helper or an indent type of 0.
        return 0;
    }

    /**
     * User can change Indent Type according actual requirement, can be start indent or end indent
     * @param indentType can be start indent or end indent
     */
    default void setIndentType(int indentType) {
        if (getIndentHelper() != null) {
            getIndentHelper().setIndentType(indentType);
        }
    }

    /**
     * This high level API is used any layout that does not handled by developer<br/>
     *
     * @return indent offset
     */
    default int getOffset() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getOffset();
        }
        // Without a helper the offset is 0, the same as an unshifted indent.
        return 0;
    }

    /**
     * User can change indent offset according actual requirement, can be set to positive or negative pixel value, like setIndentType().
     *
     * @param offset offset in pixel, can be positive or negative
     */
    default void setOffset(int offset) {
        if (getIndentHelper() != null) {
            getIndentHelper().setOffset(offset);
        }
    }

    /**
     * This high level API is used any layout that does not handled by developer<br/>
     *
     * @param isCardStyle card style
     */
    default void setCardStyle(boolean isCardStyle) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCardStyle(isCardStyle);
        }
    }

    /**
     * This high level API is used any layout that does not handled by developer<br/>
     *
     * @return CardStyle
     */
    default boolean isCardStyle() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isCardStyle();
        }
        return false;
    }

    /**
     * This high level API is used any layout that does not handled by developer<br/>
     *
     * @param margin fold page margin
     */
    default void setFoldPageMargin(int margin) {
        if (getIndentHelper() != null) {
            getIndentHelper().setFoldPageMargin(margin);
        }
    }

    /**
     * This high level API is used any layout that does not handled by developer<br/>
     *
     * @return FoldPageMargin
     */
    default int getFoldPageMargin() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getFoldPageMargin();
        }
        return 0;
    }

    /**
     * Returns the grid indent.<br/>
     *
     * @return gridIndent
     */
    default int getGridIndent() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getGridIndent();
        }
        return 0;
    }

    /**
     * This high level API is used any layout that does not handled by developer, and this API makes it's indent as default<br/>
     */
    default void resetIndent() {
        if (getIndentHelper() != null) {
            getIndentHelper().resetIndent();
        }
    }

    /**
     * Returns whether the system supports indent; false without an indent helper.
     */
    default boolean isSystemIndentSupport() {
        if (getIndentHelper() != null) {
            return getIndentHelper().isSystemIndentSupport();
        }
        // Without a helper, system indent support is always reported as absent.
        return false;
    }

    /**
     * Returns the VGridDelegate of the indent helper, or null without one.
     */
    default Object getVGridDelegate() {
        if (getIndentHelper() != null) {
            return getIndentHelper().getVGridDelegate();
        }
        // Null here. VIndentHelper returns its VGridDelegate, so callers must cast to use it.
        return null;
    }

    /**
     * The base returns null, which makes every default a no-op. An implementation must not return
     * itself here unless it also overrides the forwarding methods. Otherwise each call recurses
     * until the stack overflows.
     */
    default VIndentBaseHelper getIndentHelper() {
        return null;
    }
}

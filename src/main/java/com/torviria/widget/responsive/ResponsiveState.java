/*
 * Holds a snapshot of a window's responsive conditions and tests whether another snapshot
 * satisfies it. Five int fields act as bit masks: window status, device type, ROM version,
 * breakpoint category and custom model. A value of zero or less means no constraint, and
 * isResponse requires every constrained mask to contain all bits of the other state's matching
 * value. Setters return this for chaining. Setting the window width also builds the grid layout
 * from the grid system, so the window status must already be set when the width is assigned.
 */
package com.torviria.widget.responsive;

import android.view.Display;

public class ResponsiveState {

    public int mWindowStatus;
    public int mDeviceType;
    public int mRomVersion;
    public int mBreakPointCategory;
    public int mCustomModel;
    public int mWindowWidth;
    public int mWindowHeight;

    public GridLayout mGridLayout;

    /**
     * Returns false when no mask is set at all, so an unconstrained state never matches. Width,
     * height and the grid layout take no part in the match. Example: a window mask of 6 against
     * another window status of 2 gives 6 & 2 = 2, a match. Against 8 it gives 0, no match, and the
     * whole result is false.
     */
    public boolean isResponse(ResponsiveState responsiveState) {
        if (mWindowStatus <= 0 && mDeviceType <= 0 && mRomVersion <= 0 && mCustomModel <= 0 && mBreakPointCategory <= 0) {
            return false;
        }
        return isResponsiveWindowStatus(responsiveState.getWindowStatus())
                && isResponsiveDeviceType(responsiveState.getDeviceType())
                && isResponsiveRomVersion(responsiveState.getRomVersion())
                && isResponsiveCategory(responsiveState.getBreakPointCategory())
                && isResponsiveModel(responsiveState.getCustomModel());
    }

    /**
     * A mask of zero or less accepts anything; otherwise the given value's bits must all be in the
     * mask. A given value of 0 therefore always passes, and the four methods below follow the same
     * rule.
     */
    public boolean isResponsiveWindowStatus(int windowStatus) {
        return mWindowStatus <= 0 || (mWindowStatus & windowStatus) == windowStatus;
    }

    public boolean isResponsiveDeviceType(int deviceType) {
        return mDeviceType <= 0 || (mDeviceType & deviceType) == deviceType;
    }

    public boolean isResponsiveRomVersion(int romVersion) {
        return mRomVersion <= 0 || (mRomVersion & romVersion) == romVersion;
    }

    public boolean isResponsiveCategory(int category) {
        return mBreakPointCategory <= 0 || (mBreakPointCategory & category) == category;
    }

    public boolean isResponsiveModel(int model) {
        return mCustomModel <= 0 || (mCustomModel & model) == model;
    }


    public int getWindowStatus() {
        return mWindowStatus;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getRomVersion() {
        return mRomVersion;
    }

    public int getBreakPointCategory() {
        return mBreakPointCategory;
    }

    public int getCustomModel() {
        return mCustomModel;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    public int getWindowHeight() {
        return mWindowHeight;
    }

    public ResponsiveState setWindowStatus(int windowStatus) {
        mWindowStatus = windowStatus;
        return this;
    }

    public ResponsiveState setDeviceType(int deviceType) {
        mDeviceType = deviceType;
        return this;
    }

    public ResponsiveState setRomVersion(int romVersion) {
        mRomVersion = romVersion;
        return this;
    }

    public ResponsiveState setBreakPointCategory(int category) {
        mBreakPointCategory = category;
        return this;
    }

    public ResponsiveState setCustomModel(int model) {
        mCustomModel = model;
        return this;
    }

    public Display mDisplay;
    public ResponsiveState setDisplay(Display display) {
        mDisplay = display;
        return this;
    }

    public int mProportion;
    public ResponsiveState setProportion(int proportion) {
        mProportion = proportion;
        return this;
    }

    public int mRotation;
    public ResponsiveState setRotation(int rotation) {
        mRotation = rotation;
        return this;
    }

    public int mOrientation;
    public ResponsiveState setOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /**
     * The grid layout is rebuilt on every call, using the window status held at this moment (a
     * status of 256 makes the second argument true). Changing the status afterwards does not
     * rebuild it, so set the status first.
     */
    public ResponsiveState setWindowWidth(int windowWidth) {
        mWindowWidth = windowWidth;
        mGridLayout = GridSystem.get().createGridLayout(windowWidth, mWindowStatus == 256);
        return this;
    }

    public ResponsiveState setWindowHeight(int windowHeight) {
        mWindowHeight = windowHeight;
        return this;
    }

    public GridLayout getGridLayout() { return mGridLayout; }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        if (mWindowStatus > 0) {
            buffer.append(" window = ").append(mWindowStatus);
        }
        if (mDeviceType > 0) {
            buffer.append(", device = ").append(mDeviceType);
        }
        if (mRomVersion > 0) {
            buffer.append(", rom = ").append(mRomVersion);
        }
        if(mBreakPointCategory > 0) {
            buffer.append(", category = ").append(mBreakPointCategory);
        }

        if (mCustomModel > 0) {
            buffer.append(", model = ").append(mCustomModel);
        }

        if(mWindowWidth > 0){
            buffer.append(", windowWidth = ").append(mWindowWidth);
        }

        if(mGridLayout != null){
            buffer.append(", gridSystem = ").append(mGridLayout.toString());
        }

        buffer.append('}');
        String result = buffer.toString();
        buffer.setLength(0);
        return result;
    }

    /**
     * Copies only the five mask fields. Width, height, grid layout, display, proportion, rotation
     * and orientation keep their current values, and a null argument leaves everything unchanged.
     */
    public void setTo(ResponsiveState other) {
        if (other != null) {
            mWindowStatus = other.getWindowStatus();
            mDeviceType = other.getDeviceType();
            mRomVersion = other.getRomVersion();
            mBreakPointCategory = other.getBreakPointCategory();
            mCustomModel = other.getCustomModel();
        }
    }
}

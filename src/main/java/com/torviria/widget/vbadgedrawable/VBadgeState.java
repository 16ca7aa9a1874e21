/*
 * Resolves the look and placement of a badge drawable from three sources, in this order: values
 * already set in a passed State, then attributes from an XML badge resource or style, then
 * defaults from resources and the ROM version. The result is kept in currentState, which the
 * getters read. The passed State, or a fresh one, is kept as overridingState. Most setters write
 * the same value into both, so overridingState records every explicit change and can be parcelled
 * and handed back to the constructor to rebuild an equal badge.
 */
package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.annotation.XmlRes;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.widget.vbadgedrawable.drawable.VDrawableUtils;

import java.util.Locale;

/**
 * Each instance is fixed to one Context and resource id at construction. Later changes go only
 * through the setters.
 */
public final class VBadgeState {

    private static final String BADGE_RESOURCE_TAG = "VBadge";
    private static final int DEFAULT_MAX_BADGE_CHARACTER_COUNT = 4;
    /**
     * The constructor always replaces this -1 start value with the merged ROM version of the
     * context.
     */
    private float mRomVersion = -1;
    private final State currentState;
    private final State overridingState;

    VBadgeState(
            @NonNull Context context,
            @XmlRes int badgeResId,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            @Nullable State state) {
        // currentState always starts fresh, so only the fields copied or resolved below carry over
        // from the passed state.
        currentState = new State();
        if (state == null) {
            state = new State();
        }
        // A non-zero argument replaces any id in the passed state. With a zero argument, the
        // attributes are read from the id the passed state already holds, while currentState
        // records the zero.
        if (badgeResId != 0) {
            state.badgeResId = badgeResId;
        }
        this.currentState.badgeResId = badgeResId;
        this.mRomVersion = VRomVersionUtils.getMergedRomVersion(context);

        TypedArray a = generateTypedArray(context, state.badgeResId, defStyleAttr, defStyleRes);
        Resources res = context.getResources();
        currentState.badgeRadius =
                a.getDimensionPixelSize(
                        R.styleable.VBadge_vbadgeRadius,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5));
        currentState.badgeWidePadding =
                a.getDimensionPixelSize(
                        R.styleable.VBadge_vbadgeWidePadding,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5));
        currentState.badgeWithTextRadius =
                a.getDimensionPixelSize(
                        R.styleable.VBadge_vbadgeWithTextRadius,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5));
        currentState.badgeInset =
                a.getDimensionPixelSize(
                        R.styleable.VBadge_vbadgeInset,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_rom13_5));
        currentState.badgeTextInset =
                a.getDimensionPixelSize(
                        R.styleable.VBadge_vbadgeTextInset,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_text_rom13_5));
        // A flag set in the passed state enables the outer-anchor placement. Otherwise the attribute
        // is an int flag, and only the value 1 enables it.
        currentState.isBadgeOuterAnchorView = state.isBadgeOuterAnchorView
                || a.getInt(R.styleable.VBadge_vbadgeOuterAnchorView, 0) == 1;

        // A State starts with alpha 255, so the NOT_SET branch only matters when a caller stored
        // NOT_SET in it.
        currentState.alpha = state.alpha == State.NOT_SET ? 255 : state.alpha;
        // A null or true flag both give a visible badge, so only an explicit false hides it.
        currentState.isVisible = state.isVisible == null || state.isVisible;
        // The attribute default of 4 is used only when neither the passed state nor the XML gives
        // a count.
        currentState.maxCharacterCount =
                state.maxCharacterCount == State.NOT_SET
                        ? a.getInt(
                        R.styleable.VBadge_vbadgeMaxCharacterCount, DEFAULT_MAX_BADGE_CHARACTER_COUNT)
                        : state.maxCharacterCount;
        // A passed number other than the sentinel wins. Otherwise an integer attribute is turned
        // into its text, so an attribute of 7 becomes "7". Without either, the sentinel marks the
        // badge as having no number.
        if (!VStringUtils.equalNoNull(state.number, VBadgeState.State.NOT_SET_STR)) {
            currentState.number = state.number;
        } else if (a.hasValue(R.styleable.VBadge_vbadgeNumber)) {
            currentState.number = String.valueOf(a.getInt(R.styleable.VBadge_vbadgeNumber, 0));
        } else {
            currentState.number = VBadgeState.State.NOT_SET_STR;
        }
        // Holds the ROM background color at index 0 and the text color at index 1. It is used only
        // when neither the state nor the XML sets a color, and it is looked up with the
        // constructor argument, not the state's id.
        int[] romColors = VBadgeDrawableUtils.romMergeColor_BgTextColor(context, this.mRomVersion, badgeResId);
        if (state.backgroundColor != null) {
            currentState.backgroundColor = state.backgroundColor;
        } else if (a.hasValue(R.styleable.VBadge_vbadgeBackgroundColor)) {
            currentState.backgroundColor =
                    a.getColor(
                            R.styleable.VBadge_vbadgeBackgroundColor,
                            VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5));
        } else {
            if (romColors != null) {
                currentState.backgroundColor = romColors[0];
            } else {
                currentState.backgroundColor = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5);
            }
        }

        if (state.badgeTextColor != null) {
            currentState.badgeTextColor = state.badgeTextColor;
        } else if (a.hasValue(R.styleable.VBadge_vbadgeTextColor)) {
            currentState.badgeTextColor =
                    a.getColor(
                            R.styleable.VBadge_vbadgeTextColor,
                            VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5));
        } else {
            if (romColors != null) {
                currentState.badgeTextColor = romColors[1];
            } else {
                currentState.badgeTextColor = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
            }
        }
        // A null gravity in the state means not overridden. The attribute is then read, with the
        // same default constant that getBadgeGravity uses.
        currentState.badgeGravity =
                state.badgeGravity == null
                        ? a.getInt(R.styleable.VBadge_vbadgeGravity, 8388661)
                        : state.badgeGravity;
        currentState.horizontalOffsetWithoutText =
                state.horizontalOffsetWithoutText == null
                        ? a.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffset, 0)
                        : state.horizontalOffsetWithoutText;
        currentState.verticalOffsetWithoutText =
                state.verticalOffsetWithoutText == null
                        ? a.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffset, 0)
                        : state.verticalOffsetWithoutText;
        // Each with-text offset falls back to the without-text value resolved just above, so these
        // must be set after it. For example, a horizontal offset attribute of 4 and no with-text
        // attribute give 4 for both.
        currentState.horizontalOffsetWithText =
                state.horizontalOffsetWithText == null
                        ? a.getDimensionPixelOffset(
                        R.styleable.VBadge_vbadgeHorizontalOffsetWithText,
                        currentState.horizontalOffsetWithoutText)
                        : state.horizontalOffsetWithText;
        currentState.verticalOffsetWithText =
                state.verticalOffsetWithText == null
                        ? a.getDimensionPixelOffset(
                        R.styleable.VBadge_vbadgeVerticalOffsetWithText, currentState.verticalOffsetWithoutText)
                        : state.verticalOffsetWithText;
        // Additional offsets come only from the state, never from XML, and count as 0 when unset.
        currentState.additionalHorizontalOffset =
                state.additionalHorizontalOffset == null ? 0 : state.additionalHorizontalOffset;
        currentState.additionalVerticalOffset =
                state.additionalVerticalOffset == null ? 0 : state.additionalVerticalOffset;
        // Every attribute read must come before this recycle. The locale below does not use the
        // typed array.
        a.recycle();

        // Without a locale in the state, the default format locale at construction time is used.
        if (state.numberLocale == null) {
            currentState.numberLocale = Locale.getDefault(Locale.Category.FORMAT);
        } else {
            currentState.numberLocale = state.numberLocale;
        }

        // The passed object itself is kept, not a copy, so the setters below also change the State
        // the caller supplied.
        overridingState = state;
    }

    /**
     * Parses the badge XML resource under the "VBadge" tag to get an attribute set and its style.
     * If no resource is given, or it names no style, defStyleRes is used. The styled attributes
     * are then fetched through the theme-enforcing helper for the VBadge styleable.
     */
    private TypedArray generateTypedArray(
            Context context, @XmlRes int badgeResId, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        AttributeSet attrs = null;
        int style = 0;
        if (badgeResId != 0) {
            attrs = VDrawableUtils.parseDrawableXml(context, badgeResId, BADGE_RESOURCE_TAG);
            style = attrs.getStyleAttribute();
        }
        if (style == 0) {
            style = defStyleRes;
        }
        return VThemeEnforcement.obtainStyledAttributes(
                context, attrs, R.styleable.VBadge, defStyleAttr, style);
    }

    State getOverridingState() {
        return overridingState;
    }

    boolean isVisible() {
        return currentState.isVisible;
    }

    /**
     * Like most setters, this writes both states, so the change survives a rebuild from
     * getOverridingState.
     */
    void setVisible(boolean visible) {
        overridingState.isVisible = visible;
        currentState.isVisible = visible;
    }

    public float getBadgeRadius() {
        return currentState.badgeRadius;
    }

    public float getBadgeWithTextRadius() {
        return currentState.badgeWithTextRadius;
    }

    public float getBadgeWidePadding() {
        return currentState.badgeWidePadding;
    }

    boolean isBadgeOuterAnchorView() {
        return currentState.isBadgeOuterAnchorView;
    }

    void setBadgeOuterAnchorView(boolean isBadgeOuterAnchorView) {
        overridingState.isBadgeOuterAnchorView = isBadgeOuterAnchorView;
        currentState.isBadgeOuterAnchorView = isBadgeOuterAnchorView;
    }

    /**
     * Picks the text inset while a number or text is set, else the plain inset. The float is
     * truncated, so 5.7 px becomes 5.
     */
    int getInset() {
        return isSetNumberOrText() ? (int) currentState.badgeTextInset : (int) currentState.badgeInset;
    }

    /**
     * The offset set chosen follows isSetNumberOrText. For example, with text, a vertical offset
     * of 6 plus an additional offset of 2 gives 8.
     */
    int getTotalVerticalOffsetForState() {
        int totalVerticalOffsetForState =
                isSetNumberOrText() ? getVerticalOffsetWithText() : getVerticalOffsetWithoutText();
        return totalVerticalOffsetForState + getAdditionalVerticalOffset();
    }

    int getTotalHorizontalOffsetForState() {
        int totalHorizontalOffsetForState =
                isSetNumberOrText() ? getHorizontalOffsetWithText() : getHorizontalOffsetWithoutText();
        return totalHorizontalOffsetForState + getAdditionalHorizontalOffset();
    }

    /**
     * Any value other than the sentinel counts as set, including non-numeric text. The string "-2"
     * equals the sentinel and so reads as unset.
     */
    boolean isSetNumberOrText() {
        return !VStringUtils.equalNoNull(currentState.number, VBadgeState.State.NOT_SET_STR);
    }

    /**
     * The unset sentinel counts as an integer. Otherwise the text must parse as an int, so "12"
     * gives true and "abc" or "99999999999" gives false.
     */
    boolean isNumberInt() {
        if (VStringUtils.equalNoNull(currentState.number, VBadgeState.State.NOT_SET_STR)) {
            return true;
        }
        // Any Throwable from parsing, not just a number format error, is swallowed and gives
        // false.
        try {
            Integer.parseInt(currentState.number);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    String getNumber() {
        return currentState.number;
    }

    void setNumber(String number) {
        overridingState.number = number;
        currentState.number = number;
    }

    /**
     * Stores the sentinel in both states, so isSetNumberOrText then reports false and the insets
     * and offsets switch to their no-text values.
     */
    void clearNumber() {
        setNumber(VBadgeState.State.NOT_SET_STR);
    }

    int getAlpha() {
        return currentState.alpha;
    }

    void setAlpha(int alpha) {
        overridingState.alpha = alpha;
        currentState.alpha = alpha;
    }

    void setScale(float scale){
        overridingState.scale = scale;
        currentState.scale = scale;
    }

    float getScale() {
        return currentState.scale;
    }

    int getMaxCharacterCount() {
        return currentState.maxCharacterCount;
    }

    void setMaxCharacterCount(int maxCharacterCount) {
        overridingState.maxCharacterCount = maxCharacterCount;
        currentState.maxCharacterCount = maxCharacterCount;
    }

    int getBackgroundColor() {
        return currentState.backgroundColor;
    }

    void setBackgroundColor(int backgroundColor) {
        overridingState.backgroundColor = backgroundColor;
        currentState.backgroundColor = backgroundColor;
    }

    int getBadgeTextColor() {
        return currentState.badgeTextColor;
    }

    void setBadgeTextColor(int badgeTextColor) {
        overridingState.badgeTextColor = badgeTextColor;
        currentState.badgeTextColor = badgeTextColor;
    }

    /**
     * Gravity is a nullable Integer in State, so it is unboxed with the constructor's default in
     * case it is null.
     */
    int getBadgeGravity() {
        return VStringUtils.safeUnboxInteger(currentState.badgeGravity, 8388661);
    }

    void setBadgeGravity(int badgeGravity) {
        overridingState.badgeGravity = badgeGravity;
        currentState.badgeGravity = badgeGravity;
    }

    int getBadgeType() {
        return currentState.badgeType;
    }

    /**
     * Only currentState changes here, so the type is not kept in the overriding state and a
     * rebuild starts from the State default of 1.
     */
    void setBadgeType(int badgeType) {
        currentState.badgeType = badgeType;
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public int getBadgeResId() {
        return currentState.badgeResId;
    }

    int getHorizontalOffsetWithoutText() {
        return currentState.horizontalOffsetWithoutText;
    }

    void setHorizontalOffsetWithoutText(int horizontalOffsetWithoutText) {
        overridingState.horizontalOffsetWithoutText = horizontalOffsetWithoutText;
        currentState.horizontalOffsetWithoutText = horizontalOffsetWithoutText;
    }

    int getVerticalOffsetWithoutText() {
        return currentState.verticalOffsetWithoutText;
    }

    void setVerticalOffsetWithoutText(int verticalOffsetWithoutText) {
        overridingState.verticalOffsetWithoutText = verticalOffsetWithoutText;
        currentState.verticalOffsetWithoutText = verticalOffsetWithoutText;
    }

    int getHorizontalOffsetWithText() {
        return currentState.horizontalOffsetWithText;
    }

    float getBadgeInset() {
        return currentState.badgeInset;
    }

    /**
     * This also writes only currentState. The constructor always reads the inset again from
     * attributes, so the value is lost on a rebuild.
     */
    void setBadgeInset(float badgeInset) {
        currentState.badgeInset = badgeInset;
    }

    float getBadgeTextInset() {
        return currentState.badgeTextInset;
    }

    /**
     * This also writes only currentState, and a rebuild reads the text inset again from
     * attributes.
     */
    void setBadgeTextInset(float badgeTextInset) {
        currentState.badgeTextInset = badgeTextInset;
    }

    void setHorizontalOffsetWithText(int horizontalOffsetWithText) {
        overridingState.horizontalOffsetWithText = horizontalOffsetWithText;
        currentState.horizontalOffsetWithText = horizontalOffsetWithText;
    }

    int getVerticalOffsetWithText() {
        return currentState.verticalOffsetWithText;
    }

    void setVerticalOffsetWithText(int verticalOffsetWithText) {
        overridingState.verticalOffsetWithText = verticalOffsetWithText;
        currentState.verticalOffsetWithText = verticalOffsetWithText;
    }

    int getAdditionalHorizontalOffset() {
        return currentState.additionalHorizontalOffset;
    }

    void setAdditionalHorizontalOffset(int additionalHorizontalOffset) {
        overridingState.additionalHorizontalOffset = additionalHorizontalOffset;
        currentState.additionalHorizontalOffset = additionalHorizontalOffset;
    }

    int getAdditionalVerticalOffset() {
        return currentState.additionalVerticalOffset;
    }

    void setAdditionalVerticalOffset(int additionalVerticalOffset) {
        overridingState.additionalVerticalOffset = additionalVerticalOffset;
        currentState.additionalVerticalOffset = additionalVerticalOffset;
    }

    Locale getNumberLocale() {
        return currentState.numberLocale;
    }

    void setNumberLocale(Locale locale) {
        overridingState.numberLocale = locale;
        currentState.numberLocale = locale;
    }

    /**
     * Holds both the resolved badge values and the caller's overrides, and can be parcelled. In
     * its nullable boxed fields, null means "not overridden", which makes the constructor fall
     * back to XML or defaults.
     */
    public static final class State implements Parcelable {
        @XmlRes
        private int badgeResId;
        @Dimension
        private float badgeRadius;
        @Dimension
        private float badgeWithTextRadius;
        @Dimension
        private float badgeWidePadding;
        /**
         * Has no fallback in the constructor and is not written to the parcel, so a State restored
         * from a parcel starts at 1.
         */
        @FloatRange(from = 0.0f)
        private float scale = 1f;
        @Dimension
        private float badgeInset;
        @Dimension
        private float badgeTextInset;

        private boolean isBadgeOuterAnchorView = false;
        @ColorInt
        private Integer backgroundColor;

        @ColorInt
        private Integer badgeTextColor;

        @IntRange(from = 0, to = 255)
        private int alpha = 255;

        /**
         * Starts as the sentinel "-2", which means no number is shown.
         */
        private String number = NOT_SET_STR;

        /**
         * NOT_SET here makes the constructor read the count from XML or use its default of 4.
         */
        private int maxCharacterCount = NOT_SET;

        private int badgeType = 1;

        private Integer badgeGravity;

        @Dimension
        private Integer horizontalOffsetWithoutText;

        @Dimension
        private Integer verticalOffsetWithoutText;

        @Dimension
        private Integer horizontalOffsetWithText;

        @Dimension
        private Integer verticalOffsetWithText;

        @Dimension
        private Integer additionalHorizontalOffset;

        @Dimension
        private Integer additionalVerticalOffset;

        /**
         * Starts true rather than null. Both count as visible in the constructor.
         */
        private Boolean isVisible = true;

        private Locale numberLocale;

        /**
         * -2 is the marker for values that were never set, and NOT_SET_STR is its text form "-2".
         */
        public static final int NOT_SET = -2;
        public static final String NOT_SET_STR = String.valueOf(NOT_SET);

        /**
         * Required by Parcelable so a State can be rebuilt from a parcel through the parcel
         * constructor.
         */
        public static final Creator<VBadgeState.State> CREATOR =
                new Creator<VBadgeState.State>() {
                    @Override
                    public VBadgeState.State createFromParcel(Parcel in) {
                        return new VBadgeState.State(in);
                    }

                    @Override
                    public VBadgeState.State[] newArray(int size) {
                        return new VBadgeState.State[size];
                    }
                };

        public State() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field in one place without the other misreads every field that follows.
         */
        State(@NonNull Parcel in) {
            badgeResId = in.readInt();
            backgroundColor = (Integer) in.readSerializable();
            badgeTextColor = (Integer) in.readSerializable();
            alpha = in.readInt();
            number = in.readString();
            maxCharacterCount = in.readInt();
            badgeType = in.readInt();
            badgeGravity = (Integer) in.readSerializable();
            horizontalOffsetWithoutText = (Integer) in.readSerializable();
            verticalOffsetWithoutText = (Integer) in.readSerializable();
            horizontalOffsetWithText = (Integer) in.readSerializable();
            verticalOffsetWithText = (Integer) in.readSerializable();
            additionalHorizontalOffset = (Integer) in.readSerializable();
            additionalVerticalOffset = (Integer) in.readSerializable();
            isVisible = (Boolean) in.readSerializable();
            numberLocale = (Locale) in.readSerializable();
            // Written as a boxed Boolean on the write side, so it is read back as a serializable
            // and unboxed into the primitive field.
            isBadgeOuterAnchorView = (Boolean) in.readSerializable();
            badgeRadius = in.readFloat();
            badgeWithTextRadius = in.readFloat();
            badgeWidePadding = in.readFloat();
            badgeInset = in.readFloat();
            badgeTextInset = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(badgeResId);
            dest.writeSerializable(backgroundColor);
            dest.writeSerializable(badgeTextColor);
            dest.writeInt(alpha);
            dest.writeString(number);
            dest.writeInt(maxCharacterCount);
            dest.writeInt(badgeType);
            dest.writeSerializable(badgeGravity);
            dest.writeSerializable(horizontalOffsetWithoutText);
            dest.writeSerializable(verticalOffsetWithoutText);
            dest.writeSerializable(horizontalOffsetWithText);
            dest.writeSerializable(verticalOffsetWithText);
            dest.writeSerializable(additionalHorizontalOffset);
            dest.writeSerializable(additionalVerticalOffset);
            dest.writeSerializable(isVisible);
            dest.writeSerializable(numberLocale);
            dest.writeSerializable(isBadgeOuterAnchorView);
            dest.writeFloat(badgeRadius);
            dest.writeFloat(badgeWithTextRadius);
            dest.writeFloat(badgeWidePadding);
            dest.writeFloat(badgeInset);
            dest.writeFloat(badgeTextInset);
        }

        /**
         * Lets callers see which XML resource id a State holds before it is passed back to the
         * VBadgeState constructor.
         */
        public int getBadgeResId() {
            return badgeResId;
        }
    }
}

/*
 * Draws a notification badge, either a round dot or a pill holding a number or text, in a drawable
 * whose bounds normally match an anchor view. Style, number, offsets, alpha and scale live in a
 * VBadgeState, and the setters that change size or position pass through onStateChanged. That call
 * re-measures the badge rectangle in updateCenterAndBounds and then invalidates. Bounds changes,
 * anchor layout changes and regaining window focus run the same measurement again. draw never
 * measures; it only paints the cached rectangle and centre, so they must be computed before the
 * first draw.
 */
package com.torviria.widget.vbadgedrawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

/**
 * 徽标（红点/数字角标）drawable：画在锚点 view 的 overlay（或自定义父容器的前景）上，位置由 gravity、
 * inset 和偏移决定，随锚点布局变化而更新。样式来自徽标 XML（{@code <VBadge>}）和 {@link VBadgeState}。
 * Attach and detach through {@link VBadgeUtils}.
 */
public class VBadgeDrawable extends Drawable implements View.OnLayoutChangeListener,
        ViewTreeObserver.OnWindowFocusChangeListener {

    @NonNull
    private final VBadgeState mState;
    /**
     * Reused on every draw; its alpha is overwritten each frame from the state alpha and the
     * colour's own alpha.
     */
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre alignment makes the x passed to drawText the horizontal centre of the text rather
     * than its left edge.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mMaxNumberSuffix;
    /** The badge itself, inside the drawable's bounds (which are the anchor's). */
    private final RectF mBadgeBounds = new RectF();
    /**
     * The badge centre in drawable coordinates, used both as the text origin and as the pivot for
     * the scale animation.
     */
    private float mBadgeCenterX;
    private float mBadgeCenterY;
    /**
     * Always equal to the half height, so a widened text badge has fully rounded ends (a pill) and
     * a dot is a circle.
     */
    private float mCornerRadius;

    /**
     * Held weakly, so getAnchorView returns null once the anchor is collected; in that case the
     * badge is centred in the bounds.
     */
    @Nullable
    private WeakReference<View> mAnchorViewRef;
    @Nullable
    private WeakReference<ViewGroup> mCustomBadgeParentRef;
    /**
     * The attach and detach animators are only stored and returned here; nothing in this class
     * starts them.
     */
    private ValueAnimator mAttachAnimator;
    private ValueAnimator mDetachAnimator;
    /** When set, the state's scale is applied around the badge centre while drawing. */
    private boolean mScaleAnim;
    private boolean mIsUseAccessibilityDelegate = true;
    private CharSequence mContentDescription;
    private CharSequence mContentDescriptionHintText;

    /**
     * The badge rectangle is not computed here, so it stays empty and draw paints nothing until a
     * state, bounds or anchor change measures it.
     */
    private VBadgeDrawable(@NonNull Context context, @XmlRes int badgeResId) {
        mState = new VBadgeState(context, badgeResId, 0, R.style.TorviRia_VBadgeDrawable_Style_Rom13_5, null);
        mMaxNumberSuffix = context.getString(R.string.torviria_vbadgedrawable_max_number_suffix_rom14_0);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size has to be set before any measurement, because the pill width comes from
        // mTextPaint.measureText.
        mTextPaint.setTextSize(resolveTextSize(context));
        applyColors();
    }

    /**
     * Creates a badge from its XML resource, whose root element is {@code <VBadge>}.
     */
    @NonNull
    public static VBadgeDrawable createFromResource(@NonNull Context context, @XmlRes int id) {
        return new VBadgeDrawable(context, id);
    }

    /**
     * Reads textSize from the badge text appearance style, falling back to 10sp converted to
     * pixels; the TypedArray is recycled after the single read.
     */
    private static float resolveTextSize(Context context) {
        TypedArray a = context.obtainStyledAttributes(R.style.TorviRia_VBadgeDrawable_TextApperance_Rom13_5,
                new int[]{android.R.attr.textSize});
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());
        float size = a.getDimension(0, defaultSize);
        a.recycle();
        return size;
    }

    // ---------------------------------------------------------------- number and text

    /**
     * Shows {@code number}; above the largest number that fits the character count the badge shows
     * that number followed by the suffix, e.g. "999+" for four characters.
     */
    public void setNumber(int number) {
        // Negative numbers are clamped, so setNumber(-5) shows 0.
        number = Math.max(0, number);
        mState.setNumber(String.valueOf(number));
        onStateChanged();
    }

    /**
     * Shows a text instead of a number.
     */
    public void setText(@Nullable String text) {
        // A null text turns the badge back into a dot rather than storing null.
        if (text == null) {
            clearNumber();
            return;
        }
        mState.setNumber(text);
        onStateChanged();
    }

    /**
     * Back to a plain dot.
     */
    public void clearNumber() {
        mState.clearNumber();
        onStateChanged();
    }

    public boolean hasNumber() {
        return mState.isSetNumberOrText();
    }

    /**
     * The number shown, or -1 for a dot or a text badge.
     */
    public int getNumber() {
        // Returns -1 both for a dot and for a stored value the state does not treat as an integer;
        // only then is parseInt run on it.
        if (!mState.isSetNumberOrText() || !mState.isNumberInt()) {
            return -1;
        }
        return Integer.parseInt(mState.getNumber());
    }

    public void setMaxCharacterCount(int maxCharacterCount) {
        mState.setMaxCharacterCount(maxCharacterCount);
        onStateChanged();
    }

    public int getMaxCharacterCount() {
        return mState.getMaxCharacterCount();
    }

    /**
     * The text drawn in the badge, or null for a dot.
     */
    @Nullable
    public String getBadgeText() {
        if (!mState.isSetNumberOrText()) {
            return null;
        }
        if (!mState.isNumberInt()) {
            return mState.getNumber();
        }
        int number = Integer.parseInt(mState.getNumber());
        // Numbers are formatted in the state's locale, so the digits and any grouping separators
        // follow that locale and not the default one.
        NumberFormat format = NumberFormat.getInstance(mState.getNumberLocale());
        int maxNumber = getMaxBadgeNumber();
        // Example: with a character count of 4 the maximum is 999, so 42 shows "42" and 1234 shows
        // "999" followed by the suffix.
        if (number <= maxNumber) {
            return format.format(number);
        }
        return format.format(maxNumber) + mMaxNumberSuffix;
    }

    /**
     * The largest number that fits: one character is kept for the suffix, so a count of 4 gives
     * 999.
     */
    private int getMaxBadgeNumber() {
        // The digit count is clamped to 1..9: a count of 1 or less still gives 9, and a count
        // above 10 caps at 999999999, which still fits in an int.
        int digits = Math.max(1, Math.min(9, mState.getMaxCharacterCount() - 1));
        return (int) Math.pow(10, digits) - 1;
    }

    // ---------------------------------------------------------------- style

    public void setBadgeType(int badgeType) {
        // The value is only stored; no re-measure or redraw happens until something else calls
        // updateCenterAndBounds or invalidates.
        mState.setBadgeType(badgeType);
    }

    public int getBadgeType() {
        return mState.getBadgeType();
    }

    public int getBadgeGravity() {
        return mState.getBadgeGravity();
    }

    public void setBadgeGravity(int gravity) {
        // The rectangle is recomputed only when the gravity actually changes.
        if (mState.getBadgeGravity() != gravity) {
            mState.setBadgeGravity(gravity);
            onStateChanged();
        }
    }

    public void setBackgroundColor(@ColorInt int color) {
        // A colour change leaves the size alone, so this only refreshes the paints and redraws
        // without re-measuring.
        mState.setBackgroundColor(color);
        applyColors();
        invalidateSelf();
    }

    @ColorInt
    public int getBackgroundColor() {
        return mState.getBackgroundColor();
    }

    public void setBadgeTextColor(@ColorInt int color) {
        mState.setBadgeTextColor(color);
        applyColors();
        invalidateSelf();
    }

    @ColorInt
    public int getBadgeTextColor() {
        return mState.getBadgeTextColor();
    }

    /**
     * Sets the horizontal offset for both the dot and the text badge.
     */
    public void setHorizontalOffset(int px) {
        // Writing both the with-text and without-text offsets keeps the position the same whether
        // or not the badge currently shows text.
        mState.setHorizontalOffsetWithoutText(px);
        mState.setHorizontalOffsetWithText(px);
        onStateChanged();
    }

    /**
     * Sets the vertical offset for both the dot and the text badge.
     */
    public void setVerticalOffset(int px) {
        mState.setVerticalOffsetWithoutText(px);
        mState.setVerticalOffsetWithText(px);
        onStateChanged();
    }

    public void setAdditionalHorizontalOffset(int px) {
        mState.setAdditionalHorizontalOffset(px);
        onStateChanged();
    }

    public void setAdditionalVerticalOffset(int px) {
        mState.setAdditionalVerticalOffset(px);
        onStateChanged();
    }

    public boolean isBadgeVisible() {
        return mState.isVisible();
    }

    public void setBadgeVisible(boolean visible) {
        // Hiding keeps the computed rectangle; draw skips painting and getContentDescription
        // returns null while the badge is hidden.
        mState.setVisible(visible);
        invalidateSelf();
    }

    // ---------------------------------------------------------------- animation

    /**
     * Alpha from 0 to 1, as the attach and detach animators set it.
     */
    public void setAlpha(float alpha) {
        // Clamps to 0..1 and rounds to 0..255, so 0.5 becomes 128 and 1.5 becomes 255.
        setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    public void setScale(float scale) {
        // Scale only takes effect in draw when mScaleAnim is set; it never changes the measured
        // bounds.
        mState.setScale(scale);
        invalidateSelf();
    }

    public float getScale() {
        return mState.getScale();
    }

    public void setScaleAnim(boolean scaleAnim) {
        mScaleAnim = scaleAnim;
    }

    public ValueAnimator getAttachAnimator() {
        return mAttachAnimator;
    }

    public void setAttachAnimator(ValueAnimator attachAnimator) {
        mAttachAnimator = attachAnimator;
    }

    public ValueAnimator getDetachAnimator() {
        return mDetachAnimator;
    }

    public void setDetachAnimator(ValueAnimator detachAnimator) {
        mDetachAnimator = detachAnimator;
    }

    // ---------------------------------------------------------------- accessibility

    public boolean getIsUseAccessibilityDelegate() {
        return mIsUseAccessibilityDelegate;
    }

    public void setIsUseAccessibilityDelegate(boolean useAccessibilityDelegate) {
        mIsUseAccessibilityDelegate = useAccessibilityDelegate;
    }

    /**
     * What a screen reader adds to the anchor's description: the one set, else the badge text.
     */
    @Nullable
    public CharSequence getContentDescription() {
        // A hidden badge contributes nothing to accessibility, even when a description was set.
        if (!isBadgeVisible()) {
            return null;
        }
        // An empty description counts as unset and falls back to the badge text, which is null for
        // a dot.
        if (!TextUtils.isEmpty(mContentDescription)) {
            return mContentDescription;
        }
        return getBadgeText();
    }

    public void setContentDescription(@Nullable CharSequence contentDescription) {
        mContentDescription = contentDescription;
    }

    @Nullable
    public CharSequence getContentDescriptionHintText() {
        return mContentDescriptionHintText;
    }

    public void setContentDescriptionHintText(@Nullable CharSequence hintText) {
        mContentDescriptionHintText = hintText;
    }

    // ---------------------------------------------------------------- anchor

    @Nullable
    public View getAnchorView() {
        return mAnchorViewRef != null ? mAnchorViewRef.get() : null;
    }

    /**
     * The container whose foreground shows the badge instead of the anchor's overlay, if any.
     */
    @Nullable
    public ViewGroup getCustomBadgeParent() {
        return mCustomBadgeParentRef != null ? mCustomBadgeParentRef.get() : null;
    }

    /**
     * Places the badge at the anchor. With a custom parent, the anchor's rectangle is taken in the
     * parent's coordinates and the bounds become the parent's.
     */
    public void updateBadgeCoordinates(@NonNull View anchorView, @Nullable ViewGroup customBadgeParent) {
        // Both references are replaced on every call; passing a null parent drops any custom
        // parent recorded earlier.
        mAnchorViewRef = new WeakReference<>(anchorView);
        mCustomBadgeParentRef = customBadgeParent != null ? new WeakReference<>(customBadgeParent) : null;
        updateCenterAndBounds();
        invalidateSelf();
    }

    /**
     * Forgets the anchor and the custom parent.
     */
    public void detachAnchorView() {
        mAnchorViewRef = null;
        mCustomBadgeParentRef = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The anchor moved or changed size: the overlay bounds and the badge follow it.
        ViewGroup parent = getCustomBadgeParent();
        // getDrawingRect gives the anchor's rectangle in its own coordinates, including its scroll
        // offset.
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        if (parent == null) {
            // Without a custom parent the drawable covers the anchor. setBounds triggers
            // onBoundsChange, so the rectangle is measured here and again in
            // updateBadgeCoordinates.
            setBounds(rect);
        }
        updateBadgeCoordinates(v, parent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View anchor = getAnchorView();
        // On regaining focus the badge is re-placed, provided the anchor is still alive; losing
        // focus changes nothing.
        if (hasFocus && anchor != null) {
            updateBadgeCoordinates(anchor, getCustomBadgeParent());
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // The badge centre depends on the bounds only when there is no anchor, but the measurement
        // runs on every bounds change.
        updateCenterAndBounds();
    }

    private void onStateChanged() {
        updateCenterAndBounds();
        invalidateSelf();
    }

    private void applyColors() {
        mBackgroundPaint.setColor(mState.getBackgroundColor());
        mTextPaint.setColor(mState.getBadgeTextColor());
    }

    /**
     * Works out the badge rectangle. Without an anchor the badge sits in the middle of the bounds
     * (as a menu icon); with one, just outside the anchor's corner named by the gravity, pulled
     * inwards by the inset (an inset of the badge's size puts it inside the corner) and moved by the
     * offsets. An outer-anchor badge takes no inset and stays outside.
     */
    private void updateCenterAndBounds() {
        String text = getBadgeText();
        float halfHeight;
        float halfWidth;
        if (text != null) {
            // Text badges use their own radius as the half height. Example: radius 8, text 10px
            // wide and padding 4 give a half width of max(8, 9) = 9, so the pill is 18 by 16; text
            // 6px wide gives 7, so the badge stays a circle of 16.
            mCornerRadius = mState.getBadgeWithTextRadius();
            halfHeight = mCornerRadius;
            halfWidth = Math.max(mCornerRadius, mTextPaint.measureText(text) / 2f + mState.getBadgeWidePadding());
        } else {
            mCornerRadius = mState.getBadgeRadius();
            halfHeight = mCornerRadius;
            halfWidth = mCornerRadius;
        }
        View anchor = getAnchorView();
        Rect anchorRect = new Rect();
        if (anchor == null) {
            anchorRect.set(getBounds());
            mBadgeCenterX = anchorRect.exactCenterX();
            mBadgeCenterY = anchorRect.exactCenterY();
        } else {
            anchor.getDrawingRect(anchorRect);
            ViewGroup parent = getCustomBadgeParent();
            // The anchor's own drawing rect is already in its own coordinates, so it is offset
            // only when the parent is some other view.
            if (parent != null && anchor != parent) {
                parent.offsetDescendantRectToMyCoords(anchor, anchorRect);
            }
            int gravity = mState.getBadgeGravity();
            // With an outer-anchor badge the inset is zero, so the badge always sits fully outside
            // the corner before offsets.
            int inset = mState.isBadgeOuterAnchorView() ? 0 : mState.getInset();
            int vOffset = mState.getTotalVerticalOffsetForState();
            int hOffset = mState.getTotalHorizontalOffsetForState();
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    // Example with top 0 and half height 8: an inset of 0 centres the badge at -8,
                    // spanning -16..0 just above the anchor, while an inset of 16 puts it at
                    // 0..16, inside. A positive offset moves the badge inward for TOP and BOTTOM
                    // alike, because their signs are mirrored.
                    mBadgeCenterY = anchorRect.top - halfHeight + inset + vOffset;
                    break;
                case Gravity.BOTTOM:
                    mBadgeCenterY = anchorRect.bottom + halfHeight - inset - vOffset;
                    break;
                default:
                    mBadgeCenterY = anchorRect.exactCenterY() + vOffset;
                    break;
            }
            // START and END are resolved against the anchor's layout direction, so START is the
            // right edge in RTL. Any horizontal gravity other than LEFT, including centre or none,
            // places the badge at the right edge.
            int horizontal = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            boolean atLeft = horizontal == Gravity.LEFT;
            if (atLeft) {
                mBadgeCenterX = anchorRect.left - halfWidth + inset + hOffset;
            } else {
                mBadgeCenterX = anchorRect.right + halfWidth - inset - hOffset;
            }
        }
        mBadgeBounds.set(mBadgeCenterX - halfWidth, mBadgeCenterY - halfHeight,
                mBadgeCenterX + halfWidth, mBadgeCenterY + halfHeight);
    }

    /**
     * The badge rectangle in the drawable's coordinates.
     */
    @NonNull
    public RectF getBadgeBounds() {
        // Returns a copy, so callers cannot alter the cached rectangle that draw uses.
        return new RectF(mBadgeBounds);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // An empty badge rectangle also covers the case where nothing has been measured yet.
        if (bounds.isEmpty() || mState.getAlpha() == 0 || !isBadgeVisible() || mBadgeBounds.isEmpty()) {
            return;
        }
        // Saving and restoring to this count keeps the scale from leaking into whatever draws
        // after the badge on the same canvas.
        int save = canvas.save();
        if (mScaleAnim) {
            float scale = mState.getScale();
            canvas.scale(scale, scale, mBadgeCenterX, mBadgeCenterY);
        }
        // The colours are re-applied on each draw, so each paint starts from the state's current
        // colour before its alpha is replaced below.
        applyColors();
        // The alpha is the product of the state alpha and the colour's own alpha; >>> 24 reads the
        // colour alpha as 0..255 without sign extension. Example: 128 and 128 give 128 * 128 /
        // 255, which rounds to 64.
        mBackgroundPaint.setAlpha(Math.round(mState.getAlpha() * (mState.getBackgroundColor() >>> 24) / 255f));
        canvas.drawRoundRect(mBadgeBounds, mCornerRadius, mCornerRadius, mBackgroundPaint);
        String text = getBadgeText();
        if (text != null) {
            mTextPaint.setAlpha(Math.round(mState.getAlpha() * (mState.getBadgeTextColor() >>> 24) / 255f));
            // Shifts the baseline so the text is vertically centred: with an ascent of -20 and a
            // descent of 5, the baseline is centreY + 7.5.
            float baseline = mBadgeCenterY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
            canvas.drawText(text, mBadgeCenterX, baseline, mTextPaint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        mState.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mState.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The badge covers only part of the bounds and has anti-aliased edges, so the drawable is
        // reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Follows the last measured badge, so it is 0 until the first measurement and changes with
        // the text width.
        return Math.round(mBadgeBounds.width());
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(mBadgeBounds.height());
    }

    @Override
    public boolean isStateful() {
        return false;
    }
}

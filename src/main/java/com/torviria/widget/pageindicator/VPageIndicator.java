/*
 * Wraps a VPageIndicatorImp in a LinearLayout. The constructor builds the implementation from the
 * same attributes and adds it as the only child. Nearly every public method, touch handling
 * included, forwards to that implementation, so count, colours, selection and animation state live
 * there. Long-press support decides the container's padding: when it is on, the implementation's
 * hot-area padding is applied on all four sides, and when it is off the padding is zero. The
 * constructor and enableLongPress both apply this rule. Two nested interfaces describe long-press
 * selection and page-change callbacks.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.torviria.core.utils.TorviRiaDebugUtils;

public class VPageIndicator extends LinearLayout {
    private VPageIndicatorImp vPageIndicatorImp;

    public VPageIndicator(Context context) {
        // Passing null attrs means the implementation falls back to its own defaults.
        this(context, null);
    }

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The implementation must exist before the padding step, because that step reads its
        // long-press flag and hot paddings.
        vPageIndicatorImp = new VPageIndicatorImp(context, attrs);
        if (!vPageIndicatorImp.isEnableLongPress()){
            setPadding(0, 0, 0, 0);
        }else {
            // Start-end hot padding goes on left and right, and top-bottom on top and bottom. For
            // example, 12px and 8px give padding (12, 8, 12, 8).
            setPadding(vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),vPageIndicatorImp.getIndicatorHotPaddingTopBottom()
                    ,vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),vPageIndicatorImp.getIndicatorHotPaddingTopBottom());
        }
        addView(vPageIndicatorImp);
        // Tags this view with the library's AAR version through the debug utility.
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, BuildConfig.AAR_VERSION);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The implementation's result is returned as is; true means the event was consumed.
        return vPageIndicatorImp.doTouchEvent(ev);
    }

    public void enableLongPress(boolean support) {
        vPageIndicatorImp.enableLongPress(support);
        // The flag is read back from the implementation instead of reusing support, so the padding
        // matches the state the implementation actually holds.
        if (!vPageIndicatorImp.isEnableLongPress()){
            setPadding(0, 0, 0, 0);
        }else {
            setPadding(vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),vPageIndicatorImp.getIndicatorHotPaddingTopBottom()
                    ,vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),vPageIndicatorImp.getIndicatorHotPaddingTopBottom());
        }
    }

    public boolean isEnableLongPress() {
        return vPageIndicatorImp.isEnableLongPress();
    }

    public void setOnPageLongPressListener(PageLongPressSelectListener listener) {
        vPageIndicatorImp.setOnPageLongPressListener(listener);
    }

    public void allowNoDownMoving(boolean noDownMove) {
        vPageIndicatorImp.allowNoDownMoving(noDownMove);
    }

    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's constructor may call setOrientation before vPageIndicatorImp is assigned,
        // which is why the null check is needed. super is never called, so the container keeps its
        // default orientation and only the implementation changes.
        if (vPageIndicatorImp != null) {
            vPageIndicatorImp.setOrientation(orientation);
        }
    }

    /**
     * The isVp2 flag is forwarded unchanged. releaseViewPager takes the same flag, so callers
     * should pass the value they used here.
     */
    public void setViewPager(@Nullable ViewGroup viewGroup, boolean isVp2) {
        vPageIndicatorImp.setViewPager(viewGroup, isVp2);
    }

    public void releaseViewPager(boolean isVp2) {
        vPageIndicatorImp.releaseViewPager(isVp2);
    }

    public void setCount(int count) {
        vPageIndicatorImp.setCount(count);
    }

    public int getCount() {
        return vPageIndicatorImp.getCount();
    }

    public void setRadius(@Px int radiusPx) {
        vPageIndicatorImp.setRadius(radiusPx);
    }

    public int getRadius() {
        return vPageIndicatorImp.getRadius();
    }

    public void setIndicatorSpacing(@Px int spacingPx) {
        vPageIndicatorImp.setIndicatorSpacing(spacingPx);
    }

    public int getIndicatorSpacing() {
        return vPageIndicatorImp.getIndicatorSpacing();
    }

    public void setStrokeWidth(@Px int strokeWidthPx) {
        vPageIndicatorImp.setStrokeWidth(strokeWidthPx);
    }

    public int getStrokeWidth() {
        return vPageIndicatorImp.getStrokeWidth();
    }

    public void setScaleFactor(float scaleFactor) {
        vPageIndicatorImp.setScaleFactor(scaleFactor);
    }

    public float getScaleFactor() {
        return vPageIndicatorImp.getScaleFactor();
    }

    @Deprecated
    public void setSelectedColor(@ColorInt int selectedColor) {
        vPageIndicatorImp.setSelectedColor(selectedColor);
    }

    public int getSelectedColor() {
        return vPageIndicatorImp.getSelectedColor();
    }

    @Deprecated
    public void setUnselectedColor(@ColorInt int unselectedColor) {
        vPageIndicatorImp.setUnselectedColor(unselectedColor);
    }

    public void setCustomSelectedColorId(int selectedColorId, int unSelectedColorId) {
        vPageIndicatorImp.setCustomSelectedColorId(selectedColorId,unSelectedColorId);
    }

    public void setCustomLongClickBgColorId(int longClickBgColorId) {
        vPageIndicatorImp.setCustomLongClickBgColorId(longClickBgColorId);
    }

    public void setColorType(int colorType) {
        vPageIndicatorImp.setColorType(colorType);
    }

    public int getColorType() {
        return vPageIndicatorImp.getColorType();
    }

    public int getUnselectedColor() {
        return vPageIndicatorImp.getUnselectedColor();
    }

    public void setAnimationDuration(int animationDuration) {
        vPageIndicatorImp.setAnimationDuration(animationDuration);
    }

    /**
     * Returns a long, although the setter takes an int.
     */
    public long getAnimationDuration() {
        return vPageIndicatorImp.getAnimationDuration();
    }

    public void setInterpolator(Interpolator interpolator) {
        vPageIndicatorImp.setInterpolator(interpolator);
    }

    public void setFlingDistance(float distance) {
        vPageIndicatorImp.setFlingDistance(distance);
    }

    public float getFlingDistance() {
        return vPageIndicatorImp.getFlingDistance();
    }

    public void setAnimationType(int animationType) {
        vPageIndicatorImp.setAnimationType(animationType);
    }

    public int getAnimationType() {
        return vPageIndicatorImp.getAnimationType();
    }

    public int getSelectedPosition() {
        return vPageIndicatorImp.getSelectedPosition();
    }

    public void setSelection(@IntRange(from = 0) int position) {
        vPageIndicatorImp.setSelection(position);
    }

    /**
     * The isClick flag is forwarded with the position to the implementation.
     */
    public void setSelection(@IntRange(from = 0) int position, boolean isClick) {
        vPageIndicatorImp.setSelection(position, isClick);
    }

    /**
     * Returns the implementation's PageChangeCallback, so a caller can drive the indicator by
     * hand.
     */
    public PageChangeCallback manualGetChangeListener() {
        return vPageIndicatorImp.manualGetChangeListener();
    }

    public void supportVivoNightMode(boolean isSupport) {
        vPageIndicatorImp.supportVivoNightMode(isSupport);
    }

    public boolean updateTyleColor() {
        return vPageIndicatorImp.updateTyleColor();
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        return vPageIndicatorImp.drawableToBitmap(drawable);
    }

    public void setFollowSystemColor(boolean isFollowSystemColor){
        vPageIndicatorImp.setFollowSystemColor(isFollowSystemColor);
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // super runs first, then enableLongPress. Toggling long-clickable therefore also switches
        // the container between hot-area padding and zero padding.
        super.setLongClickable(longClickable);
        this.enableLongPress(longClickable);
    }

    public void setIndicatorPadding(int indicatorPaddingStartEnd, int indicatorPaddingTopBottom){
        vPageIndicatorImp.setIndicatorPadding(indicatorPaddingStartEnd,indicatorPaddingTopBottom);
    }

    /**
     * Receives the position picked during a long-press selection.
     */
    public interface PageLongPressSelectListener {
        void onPageSelected(final int position);
    }

    /**
     * Page-change events: a settled selection, scroll progress as a position plus a fractional
     * offset, and whether movement is in progress.
     */
    public interface PageChangeCallback {
        void onPageSelected(final int position);
        void onPageScrolled(final int position, final float positionOffset);
        void setMoving(final boolean isMoving);
    }
}

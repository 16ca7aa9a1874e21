/*
 * Wraps the Layout a TextView already built and redraws it with collapse effects. When the
 * collapse item reports a usable percent and text-size collapsing is on, draw clips the canvas and
 * translates it by padding and gravity, or by a percent-driven shift for multi-line titles. It
 * follows the platform marquee scroll, scales about the item's pivot, then hands painting to the
 * wrapped layout. Multi-line titles cross-fade between the full layout and the item's collapsed
 * text through paint alpha. The marquee object and its methods are found by reflection and cached
 * once found. The overridden metric queries are forwarded, except getLineWidth.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.MathUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VStringUtils;

import java.lang.reflect.Method;
import java.util.List;

public class VCollapseTextViewLayout extends Layout {
    private static final String TAG = "VCollapseTextViewLayout";
    private TextPaint mTextPaint;
    /**
     * Target of all real drawing and metric queries; the super constructor only receives its text,
     * paint, width and alignment.
     */
    private Layout mLayoutOrigin;
    /**
     * Read from the TextView's "mMarquee" field, only while ellipsize is MARQUEE; a null result is
     * looked up again on the next call.
     */
    private Object mMarquee_ObjReflect;
    /**
     * Read reflectively from the wrapped layout on first getLineWidth call and kept once non-null.
     */
    private Object mTextLayoutHelper;
    private VCollapseItem mCollapsingItem;
    private TextView mTextView;
    /**
     * Cached reflective handles; each stays null until a lookup succeeds, so failed lookups are
     * retried on later draws.
     */
    private Method canMarquee_Method;
    private Method isMarqueeRunning_Method;
    private Method getGhostOffset_Method;
    private Method shouldDrawGhost_Method;


    public VCollapseTextViewLayout(Layout layout, TextView view, VCollapseItem collapsingItem) {
        // Line spacing comes from the view so base-class spacing math matches the wrapped layout.
        super(layout.getText(), layout.getPaint(), layout.getWidth(), layout.getAlignment(), view.getLineSpacingMultiplier(), view.getLineSpacingExtra());
        mLayoutOrigin = layout;
        mCollapsingItem = collapsingItem;
        mTextView = view;
    }

    @Override
    public void draw(Canvas canvas) {
        // This overload skips every collapse effect and paints the wrapped layout unchanged.
        mLayoutOrigin.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        // Funnels the older signature into the six-argument draw with no highlight lists, so both
        // signatures get the collapse handling.
        draw(canvas, null, null, highlight, highlightPaint, cursorOffsetVertical);
    }

    @Override
    public void draw(Canvas canvas, List<Path> highlightPaths, List<Paint> highlightPaints, Path selectionPath, Paint selectionPaint, int cursorOffsetVertical) {
        // Taken on every draw because its alpha is changed below; it is the wrapped layout's own
        // paint object.
        mTextPaint = mLayoutOrigin.getPaint();
        float expandPercent = mCollapsingItem.getCollapsingPercent();
        // A NaN or UNDEFINED percent makes this false, dropping to plain drawing in the else
        // branch.
        boolean available = VCollapseUtils.isAvaliable(new float[]{expandPercent})[0];
        if (mCollapsingItem.isCollapsingEnable() && available && mCollapsingItem.isCollapseTextSizeEnable()) {
            float scale = mCollapsingItem.getLerpTextSizeScaleRadio();
            // Pops one caller save level when more than one exists, so the clip below applies to
            // the outer state; it is re-created after restoreToCount at the end.
            int preCanvasSaveCount = restoreLastCanvasSave(canvas);
            int currentSave = canvas.save();
            Rect canvasCLipRect = canvas.getClipBounds();

            // The bounds are enlarged in place so text scaled above 1 is not cut at the view
            // edges.
            getCanvasClipRect(scale, canvasCLipRect);//获取当前canvas裁剪区域
            canvas.clipRect(canvasCLipRect);

            int[] canvasTranslateXY = getCanvasTranslateXY();//获取Canvas的平移值

            if (shouldTitleDrawMultiline()) {//在title为多行时，通过translate_y，满足expand和 折叠 的不同布局要求。
                int lineTop = getLineTop(0);
                int lineBottom = getLineBottom(0);
                int height = lineBottom - lineTop;
                int offset = (lineTop + (height / 2)) - mTextView.getHeight() / 2;
                float abs = MathUtils.abs(MathUtils.constrain(expandPercent, -1, 0));
                float collapseTopDy = abs * MathUtils.abs(offset);
                canvas.translate(canvasTranslateXY[0], collapseTopDy);
            } else {
                canvas.translate(canvasTranslateXY[0], canvasTranslateXY[1]);//添加Padding及计算Gravity相关的Y轴偏移值
            }

            // Applied after the base translation so the marquee scroll is relative to the padded
            // origin.
            canvasTranslateXY_marqueen(canvas);//相关vtextview中的mMarquee对象滚动平移属性

            if (isCollapseSubtitleFade()) {//（title2：title仅取第一行时完全显示，title2：title仅取第一行时由上方向下淡出）
                // Example: percent -0.5 and offsetY 40 give -20, so the canvas moves down 20. At
                // percent -1 or below the second translate cancels the first, leaving no net
                // shift.
                int canvasShouldTranslateTop = 0;
                if (!mCollapsingItem.isCloseExpanded()) {//用于有对齐方式及内容对齐的差异处理
                    canvasShouldTranslateTop = (int) (mCollapsingItem.getCollapsingPercent() * mCollapsingItem.getCollapseTextOffsetY());
                }
                canvas.translate(0, -canvasShouldTranslateTop);
                if (mCollapsingItem.getCollapsingPercent() <= -1) {
                    canvas.translate(0, canvasShouldTranslateTop);
                }
            }

            float[] scale_first = mCollapsingItem.getPivotXY();
            // Scaling comes after all translations, so the pivot is measured in the translated
            // coordinates.
            canvas.scale(scale, scale, scale_first[0], scale_first[1]);

            if (shouldTitleDrawMultiline()) {
                // Cross-fade amount: percent 0 keeps the layout fully opaque; -0.4 gives 102, so
                // the layout draws at alpha 153 and the collapsed text at 102.
                float pastPercent = MathUtils.constrain(expandPercent, -1, 0);
                pastPercent = MathUtils.abs(pastPercent);
                float collapsePercent = 255f * pastPercent;


                mTextPaint.setAlpha((int) (255 - collapsePercent));
                callLayoutDrawText(canvas, highlightPaths, highlightPaints, selectionPath, selectionPaint, cursorOffsetVertical);

                mTextPaint.setAlpha((int) collapsePercent);
                CharSequence collapseDrawText = mCollapsingItem.getTitleTextToDrawCollapsed();
                if (!TextUtils.isEmpty(collapseDrawText)) {
                    float lineLeft = mLayoutOrigin.getLineLeft(0);
                    float lineBaseline = mLayoutOrigin.getLineBaseline(0);
                    canvas.drawText(collapseDrawText, 0, collapseDrawText.length(), lineLeft, lineBaseline, mTextPaint);
                }
            } else {
                //Draw origin TextView content
                callLayoutDrawText(canvas, highlightPaths, highlightPaints, selectionPath, selectionPaint, cursorOffsetVertical);
                // When true, the canvas has already been shifted by the ghost offset, so this
                // second call paints the trailing marquee copy.
                if (canvasShouldDrawGhost(canvas)) {
                    callLayoutDrawText(canvas, highlightPaths, highlightPaints, selectionPath, selectionPaint, cursorOffsetVertical);
                }
            }

            // Undoes the clip, translations and scale in one step.
            canvas.restoreToCount(currentSave);

            // Re-creates the level popped by restoreLastCanvasSave so the caller's later restore
            // stays balanced.
            if (preCanvasSaveCount > 0) {
                canvas.save();
            }
        } else {
            callLayoutDrawText(canvas, highlightPaths, highlightPaints, selectionPath, selectionPaint, cursorOffsetVertical);
        }
    }

    private void callLayoutDrawText(Canvas canvas, List<Path> highlightPaths, List<Paint> highlightPaints, Path selectionPath, Paint selectionPaint, int cursorOffsetVertical) {
        // API 34 and above use the highlight-list overload; older versions get only the selection
        // path and paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mLayoutOrigin.draw(canvas, highlightPaths, highlightPaints, selectionPath, selectionPaint, cursorOffsetVertical);
        } else {
            mLayoutOrigin.draw(canvas, selectionPath, selectionPaint, cursorOffsetVertical);
        }
    }

    /**
     * Works on the caller's Rect. Scale below 1 is raised to 1, so the clip never shrinks.
     */
    private void getCanvasClipRect(float scale, Rect canvasClipRect) {
        int width = canvasClipRect.width();
        int height = canvasClipRect.height();

        scale = scale < 1 ? 1 : scale;
        int scaleWidth = Math.round(width * scale);
        int scaleHeight = Math.round(height * scale);

        // In this branch the scale is exactly 1; the rect is inset by compound padding
        // horizontally and grown vertically by half its height on each side, e.g. height 60 moves
        // top up 30 and bottom down 30.
        if (scale <= 1 && (mCollapsingItem.getCollapseState() == 2 || canMarquee())) {
            int diff = Math.round((scaleWidth - width) * 1.05f / 2);
            diff = Math.max(0, diff);//防止预留空间小于由于scale产生间距空间，出现裁剪和缺失
            canvasClipRect.left = canvasClipRect.left + mTextView.getCompoundPaddingLeft() - diff;
            canvasClipRect.right = canvasClipRect.right - mTextView.getCompoundPaddingRight() - diff;

            canvasClipRect.top = canvasClipRect.top - scaleHeight / 2;
            canvasClipRect.bottom = canvasClipRect.bottom + scaleHeight / 2;
            return;
        }

        // Height is doubled for the fade and multi-line cases, where draw shifts text vertically.
        if (isCollapseSubtitleFade() || shouldTitleDrawMultiline()) {
            scaleHeight = scaleHeight * 2;
        }

        // The rect grows from its start edge: left edge kept in LTR, right edge kept in RTL.
        if (mTextView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {//RTL适配
            canvasClipRect.right = canvasClipRect.left + scaleWidth;
        } else {
            canvasClipRect.left = canvasClipRect.right - scaleWidth;
        }
        canvasClipRect.bottom = canvasClipRect.top + scaleHeight;

        // Extra size from scaling, e.g. width 200 at scale 1.5 gives 300 and extra 100.
        int[] canvasClipRect_offset_right_bottom = new int[]{scaleWidth - width, scaleHeight - height};

        //根据自定义动画结束位置，额外处理
        int collapseDirection = mCollapsingItem.getCollapseDirection();
        // Direction 0 shifts only in RTL, by the full extra width to the left; direction 1 moves
        // up and left by half the extras, centring the grown rect (extras 100 and 40 give -50,
        // -20); direction 2 shifts left by the full extra only in LTR. Any other value offsets by
        // the full extras right and down.
        if (collapseDirection == 0) {
            int ltr = mTextView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? 0 : -1;
            canvasClipRect_offset_right_bottom[0] *= ltr;
            canvasClipRect_offset_right_bottom[1] = 0;
        } else if (mCollapsingItem.getCollapseDirection() == 1) {
            canvasClipRect_offset_right_bottom[0] = canvasClipRect_offset_right_bottom[0] / 2 * -1;
            canvasClipRect_offset_right_bottom[1] = canvasClipRect_offset_right_bottom[1] / 2 * -1;
        } else if (mCollapsingItem.getCollapseDirection() == 2) {
            int rtl = mTextView.getLayoutDirection() != View.LAYOUT_DIRECTION_LTR ? 0 : -1;
            canvasClipRect_offset_right_bottom[0] *= rtl;
            canvasClipRect_offset_right_bottom[1] = 0;
        }
        canvasClipRect.offset(canvasClipRect_offset_right_bottom[0], canvasClipRect_offset_right_bottom[1]);
    }

    private void canvasTranslateXY_marqueen(Canvas canvas) {
        if (!isMarqueenRunning()) return;
        float scrollDx = -VStringUtils.safeUnboxFloat(VReflectionUtils.invokeMethod(getMarqueeObj(), "getScroll", new Class[]{}, new Object[]{}), 0);
        int paragraphDirection = getParagraphDirection(0);
        canvas.translate(scrollDx * paragraphDirection, 0);
    }

    /**
     * False when there is no marquee object, the method is not found, or the result is not a
     * boolean.
     */
    private boolean isMarqueenRunning() {
        Object marqueenObj = getMarqueeObj();
        if (marqueenObj == null) return false;
        Method isMarqueenRunning = getIsMarqueeRunningMethod();
        if (isMarqueenRunning == null) return false;
        Object isMarqueenRunningObj = VReflectionUtils.invokeMethod(marqueenObj, isMarqueenRunning, new Object[0]);
        return VStringUtils.safeUnboxBoolean(isMarqueenRunningObj, false);
    }


    /**
     * Translates the canvas by the ghost offset only on the true path, so callers must draw right
     * after a true result.
     */
    private boolean canvasShouldDrawGhost(Canvas canvas) {
        Object marqueen = getMarqueeObj();
        if (marqueen == null) return false;
        Method shouldDrawGhostMethod = getShouldDrawGhostMethod();
        if (shouldDrawGhostMethod == null) return false;
        Object shouldDrawGhostObj = VReflectionUtils.invokeMethod(marqueen, shouldDrawGhostMethod, new Object[0]);
        boolean shouldDrawGhost = VStringUtils.safeUnboxBoolean(shouldDrawGhostObj, false);
        if (!shouldDrawGhost) return false;
        Method getGhostOffsetMethod = getGetGhostOffsetMethod();
        if (getGhostOffsetMethod == null) return false;
        Object getGhostOffsetObj = VReflectionUtils.invokeMethod(marqueen, getGhostOffsetMethod, new Object[0]);
        float getGhostOffset = VStringUtils.safeUnboxFloat(getGhostOffsetObj, 0);
        int paragraphDirection = getParagraphDirection(0);
        canvas.translate(getGhostOffset * paragraphDirection, 0);
        return true;
    }


    /**
     * Invoked on the TextView itself, yet getCanMarqueeMethod returns null without a marquee
     * object, so this is false whenever ellipsize is not MARQUEE.
     */
    private boolean canMarquee() {
        Method canMarqueeMethod = getCanMarqueeMethod();
        if (canMarqueeMethod == null) return false;
        Object invokeMethod = VReflectionUtils.invokeMethod(mTextView, canMarqueeMethod, new Object[0]);
        return VStringUtils.safeUnboxBoolean(invokeMethod, false);
    }

    private Method getCanMarqueeMethod() {
        if (getMarqueeObj() == null)  return null;
        if (canMarquee_Method == null) {
            canMarquee_Method = VReflectionUtils.getDeclaredMethod(mTextView, "canMarquee", new Class[0]);
        }
        return canMarquee_Method;
    }

    private Method getIsMarqueeRunningMethod() {
        Object marqueeObj = getMarqueeObj();
        if (marqueeObj == null) return null;
        if (isMarqueeRunning_Method == null) {
            isMarqueeRunning_Method = VReflectionUtils.getDeclaredMethod(marqueeObj, "isRunning", new Class[0]);
        }
        return isMarqueeRunning_Method;
    }

    private Method getGetGhostOffsetMethod() {
        Object marqueeObj = getMarqueeObj();
        if (marqueeObj == null) return null;
        if (getGhostOffset_Method == null) {
            getGhostOffset_Method = VReflectionUtils.getDeclaredMethod(marqueeObj, "getGhostOffset", new Class[0]);
        }
        return getGhostOffset_Method;
    }

    private Method getShouldDrawGhostMethod() {
        Object marqueeObj = getMarqueeObj();
        if (marqueeObj == null) return null;
        if (shouldDrawGhost_Method == null) {
            shouldDrawGhost_Method = VReflectionUtils.getDeclaredMethod(marqueeObj, "shouldDrawGhost", new Class[0]);
        }
        return shouldDrawGhost_Method;
    }

    private Object getMarqueeObj() {
        // Returns null for other ellipsize modes without clearing the cached object.
        if (mTextView.getEllipsize() != TextUtils.TruncateAt.MARQUEE) return null;
        if (mMarquee_ObjReflect == null) {
            mMarquee_ObjReflect = VReflectionUtils.getDeclaredFieldValue(mTextView, "mMarquee");
        }
        return mMarquee_ObjReflect;
    }

    private boolean isCollapseSubtitleFade() {
        // Fade mode needs a nonzero Y offset and the view's left edge within 20 dp of its parent's
        // left.
        return mCollapsingItem.getCollapseTextOffsetY() != 0 && mTextView.getLeft() < VPixelUtils.dp2Px(20f);
    }

    /**
     * 根据挂件的TextView的布局属性，获取为后续设置Canvas的translate值
     */
    private int[] getCanvasTranslateXY() {
        int[] xy = new int[2];
        int compoundPaddingLeft = mTextView.getCompoundPaddingLeft();
        int compoundPaddingRight = mTextView.getCompoundPaddingRight();
        int compoundPaddingTop = mTextView.getCompoundPaddingTop();
        int compoundPaddingBottom = mTextView.getCompoundPaddingBottom();
        int extendedPaddingTop = mTextView.getExtendedPaddingTop();
        int extendedPaddingBottom = mTextView.getExtendedPaddingBottom();

        int scrollX = mTextView.getScrollX();
        int scrollY = mTextView.getScrollY();
        // Gravity other than TOP adds the free-space offset from getVerticalOffset.
        int verticalOffset = (mTextView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : getVerticalOffset();

        int translate_x = compoundPaddingLeft;
        int translate_y = extendedPaddingTop + verticalOffset;

        xy[0] = translate_x;
        xy[1] = translate_y;
        return xy;
    }

    /**
     * Returns 0 when nothing was restored, otherwise the count before restoring; draw uses this to
     * decide whether to save again.
     */
    private int restoreLastCanvasSave(Canvas canvas) {
        int count = canvas.getSaveCount();
        if (count > 1) {
            canvas.restore();
        } else if (count == 1) {
            return 0;
        }
        return count;
    }

    /**
     * Centre gravity splits the free space in half.
     * For example, a 100 px box with 60 px of text gives 20.
     */
    int getVerticalOffset() {
        int boxHeight;
        int textHeight = mLayoutOrigin.getHeight();
        int gravity = mTextView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.TOP) {
            return 0;
        }
        // Text as tall as the box or taller gets no offset.
        if (textHeight >= (boxHeight = getBoxHeight())) {
            return 0;
        }
        if (gravity == Gravity.BOTTOM) {
            // Bottom gravity takes all free space, e.g. a 100 px box with 60 px of text gives 40.
            return boxHeight - textHeight;
        }
        // Subtraction binds tighter than the shift, so this halves the whole difference.
        return boxHeight - textHeight >> 1;
    }

    private int getBoxHeight() {
        // Box height is the measured height minus the extended top and bottom padding.
        int pad = mTextView.getExtendedPaddingTop() + mTextView.getExtendedPaddingBottom();
        return (mTextView.getMeasuredHeight() - pad);
    }

    private boolean shouldTitleDrawMultiline() {
        // Uses the TextView's line count rather than the wrapped layout's.
        return mTextView.getLineCount() > 1;
    }

    @Override
    public int getLineCount() {
        return mLayoutOrigin.getLineCount();
    }

    @Override
    public int getLineTop(int line) {
        return mLayoutOrigin.getLineTop(line);
    }

    @Override
    public int getLineDescent(int line) {
        return mLayoutOrigin.getLineDescent(line);
    }

    @Override
    public float getLineLeft(int line) {
        return mLayoutOrigin.getLineLeft(line);
    }

    @Override
    public float getLineRight(int line) {
        return mLayoutOrigin.getLineRight(line);
    }

    @Override
    public int getLineStart(int line) {
        return mLayoutOrigin.getLineStart(line);
    }

    @Override
    public int getLineVisibleEnd(int line) {
        return mLayoutOrigin.getLineVisibleEnd(line);
    }

    @Override
    public int getParagraphDirection(int line) {
        return mLayoutOrigin.getParagraphDirection(line);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return mLayoutOrigin.getLineContainsTab(line);
    }

    @Override
    public Directions getLineDirections(int line) {
        return mLayoutOrigin.getLineDirections(line);
    }

    @Override
    public int getTopPadding() {
        return mLayoutOrigin.getTopPadding();
    }

    @Override
    public int getBottomPadding() {
        return mLayoutOrigin.getBottomPadding();
    }

    @Override
    public int getEllipsisStart(int line) {
        return mLayoutOrigin.getEllipsisStart(line);
    }

    @Override
    public int getEllipsizedWidth() {
        return mLayoutOrigin.getEllipsizedWidth();
    }

    @Override
    public int getLineBounds(int line, Rect bounds) {
        return mLayoutOrigin.getLineBounds(line, bounds);
    }

    @Override
    public int getEllipsisCount(int line) {
        return mLayoutOrigin.getEllipsisCount(line);
    }

    @Override
    public float getLineWidth(int line) {
        // Returns the wrapped line width minus the helper's getRunAdvanceAddWidth over the visible
        // range start..end; a failed reflective call yields 0, leaving the plain width.
        int start = getLineStart(line);
        int end = getLineVisibleEnd(line);
        if (mTextLayoutHelper == null) {
            mTextLayoutHelper = VReflectionUtils.getDeclaredFieldValue(mLayoutOrigin, "mTextLayoutHelper");
        }
        Object invokeMethod = VReflectionUtils.invokeMethod(mTextLayoutHelper, "getRunAdvanceAddWidth", new Class[]{int.class, int.class}, new Object[]{start, end - start});
        float safeUnboxFloat = VStringUtils.safeUnboxFloat(invokeMethod, 0);
        return mLayoutOrigin.getLineWidth(line) - safeUnboxFloat;
    }
}

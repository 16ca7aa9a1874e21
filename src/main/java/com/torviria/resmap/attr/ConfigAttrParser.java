/*
 * Records a view's background, text color, text size and image source resource ids from layout
 * attributes, and reapplies recorded dimension, color and drawable ids after a configuration
 * change. parserAttrIds writes into the BaseViewAttr found for the view and keeps any id already
 * stored. onConfigurationChanged compares the current screen and UI-mode strings with those in the
 * attr's Config and posts only the handlers for what differs. Those handlers resolve ids against
 * the view's resources when they run. onApplyView walks a view tree and reapplies sizes alone.
 */
package com.torviria.resmap.attr;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.Objects;

public class ConfigAttrParser implements BaseAttrParser<View> {
    private static final String TAG = "ConfigAttrParser";

    /**
     * Returns true as soon as any argument is a valid id, so an empty list or all-invalid ids give
     * false. Callers use it both for a single id and as an "any side set" test.
     */
    private static boolean isValidResId(int... resIds) {
        for (int resId : resIds) {
            if (ParserUtil.isValidResId(resId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An invalid id resolves to 0 pixels instead of being looked up, so a side with no recorded id
     * becomes 0 wherever the result is written unconditionally.
     */
    private static int getDimen(Resources resources, int res) {
        return ParserUtil.isValidResId(res) ? resources.getDimensionPixelSize(res) : 0;
    }

    public static void onApplyView(View newView) {
        if (newView instanceof ViewGroup) {
            applyViewGroup((ViewGroup) newView);
        } else {
            onApplySubView(newView);
        }
    }

    /**
     * Applies to the group itself before its children and recurses depth-first, so nested groups
     * follow the same rule. The child count is read once before any view is changed.
     */
    private static void applyViewGroup(ViewGroup viewGroup) {
        int subCount = viewGroup.getChildCount();

        onApplySubView(viewGroup);

        for (int i = 0; i < subCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyViewGroup((ViewGroup) child);
            } else {
                onApplySubView(child);
            }
        }
    }

    /**
     * Only size is reapplied on this path; paddings, margins, colors and drawables are handled
     * solely by onConfigurationChanged. Views without a BaseViewAttr are skipped.
     */
    private static void onApplySubView(View subView) {
        BaseViewAttr attr = ParserUtil.getBaseViewAttr(subView);

        if (attr != null && ViewAttrConstant.isActive(attr.getSizeActiveMode())) {
            onSizeChanged(subView, attr);
        }
    }

    public static void onConfigurationChanged(View view) {
        onConfigurationChanged(view, true, true);
    }

    public static void onConfigurationChanged(View view, boolean usageUiMode, boolean useScreen) {
        BaseViewAttr attr = ParserUtil.getBaseViewAttr(view);
        if (attr == null) {
            return;
        }

        // Screen size changed: re-apply dimension resources
        String screenInfo = BaseViewAttr.Config.getScreenInfo(view);
        // The stored screen is updated at once, before the posted handlers run, so a second call
        // for the same screen posts nothing more. Handlers are queued with view.post rather than
        // run inline.
        if (useScreen && !Objects.equals(screenInfo, attr.getConfig().getScreen())) {
            if (ViewAttrConstant.isActive(attr.getSizeActiveMode())) {
                view.post(() -> ConfigAttrParser.onSizeChanged(view, attr));
            }

            if (ViewAttrConstant.isActive(attr.getPaddingActiveMode())) {
                view.post(() -> ConfigAttrParser.onPaddingChanged(view, attr));
            }

            if (ViewAttrConstant.isActive(attr.getMarginActiveMode())) {
                view.post(() -> ConfigAttrParser.onMarginChanged(view, attr));
            }

            // Both the attr subtype and a TextView are required because the handler casts the
            // view.
            if (attr instanceof TextViewAttr && view instanceof TextView) {
                if (ViewAttrConstant.isActive(((TextViewAttr) attr).getTextSizeActiveMode())) {
                    view.post(() -> ConfigAttrParser.onTextSizeChanged((TextView) view, attr));
                }
            }

            attr.getConfig().setScreen(screenInfo);
        }

        // UI mode changed: re-apply color and drawable resources
        String uiModeInfo = BaseViewAttr.Config.getUiModeInfo(view);
        // On the first call the stored uiMode is null, so the info string always differs and the
        // active handlers for this view's type are posted.
        if (usageUiMode && !Objects.equals(uiModeInfo, attr.getConfig().getUiMode())) {

            if (ViewAttrConstant.isActive(attr.getBackgroundActiveMode())) {
                view.post(() -> ConfigAttrParser.onBackgroundChanged(view, attr));
            }

            // The else-if makes text color and image source exclusive: a TextView never reaches
            // the ImageView branch.
            if (view instanceof TextView) {
                if (attr instanceof TextViewAttr && ViewAttrConstant.isActive(((TextViewAttr) attr).getTextColorActiveMode())) {
                    view.post(() -> ConfigAttrParser.onTextColorChanged((TextView) view, attr));
                }
            } else if (view instanceof ImageView) {
                if (attr instanceof ImageViewAttr && ViewAttrConstant.isActive(((ImageViewAttr) attr).getSrcActiveMode())) {
                    view.post(() -> ConfigAttrParser.onImageViewChanged((ImageView) view, attr));
                }
            }

            attr.getConfig().setUiMode(uiModeInfo);
        }
    }

    /**
     * Starts from the view's current paddings so that sides without a valid id keep their present
     * value. With useEdge and a valid edge id, all four sides get one pixel value through
     * setPadding, and the method returns early without logging.
     */
    private static void onPaddingChanged(View view, BaseViewAttr attr) {
        Resources res = view.getResources();
        ParserUtil.EdgeParam params = attr.getPaddings();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        if (params.useEdge && ParserUtil.isValidResId(params.edge)) {
            paddingLeft = paddingRight = paddingTop = paddingBottom = getDimen(res, params.edge);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return;
        } else if (isValidResId(params.left, params.right, params.top, params.bottom, params.start, params.end)) {
            if (isValidResId(params.top)) {
                paddingTop = getDimen(res, params.top);
            }
            if (isValidResId(params.bottom)) {
                paddingBottom = getDimen(res, params.bottom);
            }
            // In this branch paddingLeft and paddingRight carry start and end values, which
            // setPaddingRelative below maps by layout direction.
            if (params.fitRtl) {
                paddingLeft = view.getPaddingStart();
                if (isValidResId(params.start)) {
                    paddingLeft = getDimen(res, params.start);
                }
                paddingRight = view.getPaddingEnd();
                if (isValidResId(params.end)) {
                    paddingRight = getDimen(res, params.end);
                }
            } else {
                if (isValidResId(params.left)) {
                    paddingLeft = getDimen(res, params.left);
                }
                if (isValidResId(params.right)) {
                    paddingRight = getDimen(res, params.right);
                }
            }
        } else {
            return;
        }
        if (params.fitRtl) {
            view.setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        VLogUtils.i(TAG, "onPaddingChanged(), [config-changed] view:" + view);
    }

    /**
     * Margins are built up from 0 rather than from the current layout params, and getDimen gives 0
     * for any side id that is not valid.
     */
    private static void onMarginChanged(View view, BaseViewAttr attr) {
        Resources res = view.getResources();
        ParserUtil.EdgeParam params = attr.getMargins();
        int marginLeft = 0;
        int marginRight = 0;
        int marginTop = 0;
        int marginBottom = 0;
        if (params.useEdge && ParserUtil.isValidResId(params.edge)) {
            marginLeft = marginRight = marginTop = marginBottom = getDimen(res, params.edge);
        } else if (isValidResId(params.left, params.right, params.top, params.bottom, params.start, params.end)) {
            marginTop = getDimen(res, params.top);
            marginBottom = getDimen(res, params.bottom);
            if (params.fitRtl) {
                marginLeft = getDimen(res, params.start);
                marginRight = getDimen(res, params.end);
            } else {
                marginLeft = getDimen(res, params.left);
                marginRight = getDimen(res, params.right);
            }
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A parent that gives no MarginLayoutParams leaves nowhere to store margins, so the view
        // is left unchanged.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // Fields are written, and requestLayout runs, only when a pair differs, so a repeated call
        // with the same resolved values causes no layout pass.
        boolean changed = false;
        if (marginParams.topMargin != marginTop || marginParams.bottomMargin != marginBottom) {
            marginParams.topMargin = marginTop;
            marginParams.bottomMargin = marginBottom;
            changed = true;
        }
        if (params.fitRtl) {
            if (marginParams.getMarginStart() != marginLeft || marginParams.getMarginEnd() != marginRight) {
                marginParams.setMarginStart(marginLeft);
                marginParams.setMarginEnd(marginRight);
                changed = true;
            }
        } else {
            if (marginParams.leftMargin != marginLeft || marginParams.rightMargin != marginRight) {
                marginParams.leftMargin = marginLeft;
                marginParams.rightMargin = marginRight;
                changed = true;
            }
        }
        if (changed) {
            view.requestLayout();
            VLogUtils.i(TAG, "onMarginChanged(), [config-changed] view:" + view);
        }
    }

    private static void onTextColorChanged(TextView view, BaseViewAttr attr) {
        if (!(attr instanceof TextViewAttr)) {
            return;
        }
        TextViewAttr textAttr = (TextViewAttr) attr;
        Resources res = view.getResources();
        // With the global theme flag on, a valid global color takes priority. Otherwise the view's
        // own color id is used, and if neither id is valid the text color stays as it is.
        if (ViewAttrConstant.isGlobalTheme && ParserUtil.isValidResId(textAttr.getGlobalTextColor())) {
            view.setTextColor(res.getColor(textAttr.getGlobalTextColor()));
            VLogUtils.i(TAG, "onTextColorChanged(), global [config-changed] view:" + view);
        } else if (ParserUtil.isValidResId(textAttr.getTextColor())) {
            view.setTextColor(res.getColor(textAttr.getTextColor()));
            VLogUtils.i(TAG, "onTextColorChanged(), [config-changed] view:" + view);
        }
    }

    private static void onTextSizeChanged(TextView view, BaseViewAttr attr) {
        if (!(attr instanceof TextViewAttr)) {
            return;
        }
        TextViewAttr textAttr = (TextViewAttr) attr;
        Resources res = view.getResources();
        if (ParserUtil.isValidResId(textAttr.getTextSize())) {
            int textSize = res.getDimensionPixelSize(textAttr.getTextSize());
            // The pixel size is passed with COMPLEX_UNIT_PX so TextView does not scale it again as
            // sp, which the single-argument setTextSize would do.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            VLogUtils.i(TAG, "onTextSizeChanged(), [config-changed] view:" + view);
        }
    }

    private static void onImageViewChanged(ImageView view, BaseViewAttr attr) {
        if (!(attr instanceof ImageViewAttr)) {
            return;
        }
        ImageViewAttr imageAttr = (ImageViewAttr) attr;
        if (ParserUtil.isValidResId(imageAttr.getSrc())) {
            view.setImageResource(imageAttr.getSrc());
            VLogUtils.i(TAG, "onImageViewChanged(), [config-changed] view:" + view);
        }
    }

    private static void onBackgroundChanged(View view, BaseViewAttr attr) {
        Resources res = view.getResources();
        // The global background wins by the same rule as text color.
        if (ViewAttrConstant.isGlobalTheme && ParserUtil.isValidResId(attr.getGlobalBackground())) {
            view.setBackground(res.getDrawable(attr.getGlobalBackground()));
            VLogUtils.i(TAG, "onBackgroundChanged(), global [config-changed] view:" + view);
        } else if (ParserUtil.isValidResId(attr.getBackground())) {
            view.setBackground(res.getDrawable(attr.getBackground()));
            VLogUtils.i(TAG, "onBackgroundChanged(), [config-changed] view:" + view);
        }
        // updateBlur runs even when no background id was valid and nothing was set.
        if (view instanceof IUpdateBlur) {
            ((IUpdateBlur) view).updateBlur();
        }
    }

    private static void onSizeChanged(View view, BaseViewAttr attr) {
        Resources res = view.getResources();
        // Runs when either width or height holds a valid id. Width and height are written only
        // when non-zero, but the minimum sizes are always set; e.g. a minWidth of 0 gives
        // setMinimumWidth(0). The sizes are assigned into the existing LayoutParams, so
        // requestLayout is what makes them take effect.
        if (isValidResId(attr.getWidth(), attr.getHeight())) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (attr.getWidth() != 0) {
                    params.width = getDimen(res, attr.getWidth());
                }
                if (attr.getHeight() != 0) {
                    params.height = getDimen(res, attr.getHeight());
                }
            }
            view.setMinimumWidth(getDimen(res, attr.getMinWidth()));
            view.setMinimumHeight(getDimen(res, attr.getMinHeight()));
            view.requestLayout();
            VLogUtils.i(TAG, "onSizeChanged(), [config-changed] view:" + view);
        }
    }

    @Override
    public int[] getStyleableAttr() {
        return R.styleable.ViewAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray ta, ResourcesBridge resources) {
        BaseViewAttr attr = ParserUtil.getBaseViewAttr(view);
        if (attr == null) {
            return;
        }

        final int backgroundId = ta.getResourceId(R.styleable.ViewAttr_android_background, 0);
        // The id is recorded only when none is stored yet, so a value already present is kept.
        if (ParserUtil.isValidResId(backgroundId) && attr.getBackground() == 0) {
            attr.setBackground(backgroundId);
        }

        parserTextViewAttr(view, ta, attr);

        parserImageViewAttr(view, ta, attr);
    }

    /**
     * Needs both a TextView and a TextViewAttr; text color and text size follow the same
     * keep-first rule as background.
     */
    private void parserTextViewAttr(View view, TypedArray ta, BaseViewAttr configAttr) {
        if (!(view instanceof TextView)) {
            return;
        }
        if (!(configAttr instanceof TextViewAttr)) {
            return;
        }
        final int textColorId = ta.getResourceId(R.styleable.ViewAttr_android_textColor, 0);
        if (ParserUtil.isValidResId(textColorId) && ((TextViewAttr) configAttr).getTextColor() == 0) {
            ((TextViewAttr) configAttr).setTextColor(textColorId);
        }

        final int textSizeId = ta.getResourceId(R.styleable.ViewAttr_android_textSize, 0);
        if (ParserUtil.isValidResId(textSizeId) && ((TextViewAttr) configAttr).getTextSize() == 0) {
            ((TextViewAttr) configAttr).setTextSize(textSizeId);
        }
    }

    private void parserImageViewAttr(View view, TypedArray ta, BaseViewAttr configAttr) {
        if (!(view instanceof ImageView)) {
            return;
        }
        if (!(configAttr instanceof ImageViewAttr)) {
            return;
        }
        final int srcId = ta.getResourceId(R.styleable.ViewAttr_android_src, 0);
        if (ParserUtil.isValidResId(srcId) && ((ImageViewAttr) configAttr).getSrc() == 0) {
            ((ImageViewAttr) configAttr).setSrc(srcId);
        }
    }
}

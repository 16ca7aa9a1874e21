/*
 * A TextView usable in RemoteViews that switches its text colour, and optionally a stroked border,
 * to one of the simple-mode colours picked by an XML attribute. It also restores the saved colour
 * and background when simple mode ends. The global colour state is applied after inflation, and
 * onIconColorChanged handles later changes. The setTextColor override and the mIsOnSimpleMode flag
 * keep the colour that existed before simple mode so it can be put back.
 */
package com.vivo.launchercopilot.ui.simplemodeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.DensityUtils;
import com.vivo.launchercopilot.utils.Logit;

@RemoteViews.RemoteView
public class StrokeBgTextView extends TextView implements ISimpleModeColorChange {
    private static final String TAG = "StrokeBgTextView";

    private Context mContext;
    /**
     * The colour to restore when leaving simple mode. It starts as the inflated text colour and is
     * refreshed by setTextColor only outside simple mode.
     */
    private int mColor;
    private int mBackgroundColor;
    private ColorStateList mBackgroundColorStateList;
    /**
     * The background in place before the first stroke border, or null when no border has replaced
     * it.
     */
    private Drawable mOriginalBackground;
    private boolean mIsOnSimpleMode;
    /**
     * Selects the colour used in simple mode: 0 for back, 1 for fore, 2 for main. The default of
     * -1 leaves colours untouched.
     */
    private int simpleColorType = -1;


    public StrokeBgTextView(Context context) {
        super(context);
        init(context, null);
    }

    public StrokeBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StrokeBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public StrokeBgTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mColor = getCurrentTextColor();
        mBackgroundColorStateList = getBackgroundTintList();
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.View);
            // index of the simple color type attribute in R.styleable.View
            simpleColorType = typedArray.getInt(6, -1);
        } catch (Exception e) {
            Logit.e(TAG, "typedArray get failed", e);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // Removing font padding and setting 0.5dp top and bottom padding only happens for views
        // built with attributes; an early return skips it when attrs is null.
        setIncludeFontPadding(false);
        setPadding(getPaddingLeft(), DensityUtils.dp2px(mContext, 0.5f), getPaddingRight(),
                DensityUtils.dp2px(mContext, 0.5f));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ColorValueParameter parameter = SimpleColorManager.getInstance().getColorValueParameter();
        if (parameter != null && parameter.isSimpleChangeMode()) {
            onIconColorChanged(parameter.getMode(), parameter.getBackColor(), parameter.getForeColor(),
                    parameter.getMainColor(), parameter.isBackColorBright(), parameter.isMonoStyle());
        }
    }

    /**
     * Inside simple mode with a colour type set, the simple colour is not saved as mColor. This
     * keeps the original colour available for restoring later.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (!mIsOnSimpleMode || simpleColorType == -1) {
            mColor = color;
        }
    }

    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright,
            boolean isMono) {
        // mIsOnSimpleMode is set before setTextColor so the override does not overwrite mColor.
        // For example, with type 1 and mode 2, the text takes foreColor while mColor keeps the
        // colour it had before.
        if (simpleMode == 1 || simpleMode == 2) {
            mIsOnSimpleMode = true;
            if (simpleColorType == 0) {
                setTextColor(backColor);
                // A border is drawn only on views that already have a background, so views without
                // one change their text colour only.
                if(getBackground()!= null) {
                    appSimpleColorBg(backColor);
                }
            } else if (simpleColorType == 1) {
                setTextColor(foreColor);
                if(getBackground()!= null) {
                    appSimpleColorBg(foreColor);
                }
            } else if (simpleColorType == 2) {
                setTextColor(mainColor);
                if(getBackground()!= null) {
                    appSimpleColorBg(mainColor);
                }
            }
        } else {
            // Leaving simple mode restores the saved text colour and, if the stroke border
            // replaced it, the original background.
            mIsOnSimpleMode = false;
            setTextColor(mColor);
            if (mOriginalBackground != null) {
                setBackground(mOriginalBackground);
                mOriginalBackground = null;
            }
        }
    }

    /**
     * Replaces the background with a rectangle that has a 1dp stroke and 6dp corners. The previous
     * background is saved only if none is stored yet, so repeated colour changes still restore the
     * background from before the first border. Any failure is logged and the current background is
     * kept.
     */
    public void appSimpleColorBg(int color){
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(DensityUtils.dp2px(mContext, 1), ColorStateList.valueOf(color));
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(mContext, 6));
            Drawable previous = getBackground();
            this.setBackground(gradientDrawable);
            if (mOriginalBackground == null) {
                mOriginalBackground = previous;
            }
        } catch (Exception e) {
            Logit.e(TAG, "appSimpleColorBg failed", e);
        }
    }
}

/*
 * Recolours a TextView for simple modes 1 and 2 and restores its own colours otherwise. Colour and
 * tint values set outside simple mode, or when the colour type is -1, are recorded as the
 * originals, so the recolouring itself never overwrites them. The colour type comes from a layout
 * attribute. The current simple-mode parameters are applied once at construction and again on each
 * onIconColorChanged.
 */
package com.vivo.launchercopilot.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;

/**
 * 简单模式下直接刷新TextView的颜色。
 */
@RemoteViews.RemoteView
public class SimpleModeTextView extends TextView implements ISimpleModeColorChange{
    private static final String TAG = "SimpleModeTextView";
    private boolean mIsOnSimpleMode;

    private int superXColor = Color.BLACK;
    /**
     * -1 means no recolouring; initProperties reads the value from the layout.
     */
    private int simpleColorType = -1;

    private int mColor;//原始textColor
    private int mBackgroundColor;//原始backgroundColor
    private ColorStateList mBackgroundColorStateList;//原始backgroundColorStateList
    public SimpleModeTextView(Context context) {
        super(context);
        initProperties(context, null);
    }

    public SimpleModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProperties(context, attrs);
    }

    public SimpleModeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperties(context, attrs);
    }

    public void initProperties(Context context, AttributeSet attrs) {
        // Captured before any simple-mode colour is applied, so they can be restored when simple
        // mode ends.
        mColor = getCurrentTextColor();
        mBackgroundColorStateList = getBackgroundTintList();
        // Without attributes the colour type stays -1 and no parameters are applied, so the view
        // keeps its own colours.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.View);
            // A failure reading the attribute is logged and leaves the type at -1.
            simpleColorType = typedArray.getInt(6, -1);
        } catch (Exception e) {
            Logit.e(TAG, "typedArray get failed", e);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        try {
            ColorValueParameter param = SimpleColorManager.getInstance().getColorValueParameter();
            if (param != null) {
                // At construction, parameters are applied only when the manager reports simple
                // change mode; the onIconColorChanged path applies them regardless.
                if (param.isSimpleChangeMode()) {
                    int mode = param.getMode();
                    mIsOnSimpleMode = mode == 1 || mode == 2;
                    Logit.d(TAG, "mIsOnSimpleMode " + mIsOnSimpleMode);
                    updateSimpleModeColor(mode, param.getBackColor(), param.getForeColor(),
                            param.getMainColor(), param.isBackColorBright(), param.isMonoStyle());
                }
            }
        } catch (Exception e) {
            Logit.e(TAG, "getIconColorMode failed", e);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // In simple mode with a colour type set, the colour is not recorded: updateSimpleModeColor
        // passes substitute colours through this setter, and recording them would lose the colour
        // to restore.
        if (!mIsOnSimpleMode || simpleColorType == -1) {
            mColor = color;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (!mIsOnSimpleMode || simpleColorType == -1) {
            mBackgroundColor = color;
        }
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        if (!mIsOnSimpleMode || simpleColorType == -1) {
            mBackgroundColorStateList = tint;
        }
    }

    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor, int uiProperty, boolean isBackBright, boolean isMonoStyle) {
        updateSimpleModeColor(simpleMode, backColor, foreColor, uiProperty, isBackBright, isMonoStyle);
    }

    private void updateSimpleModeColor(int simpleMode, int backColor, int foreColor, int uiProperty, boolean isBackBright, boolean isMonoStyle) {
        // Modes 1 and 2 choose colours by simpleColorType; with type -1 only the flag changes and
        // the colours stay as they are.
        if (simpleMode == 1 || simpleMode == 2) {
            mIsOnSimpleMode = true;
            if (simpleColorType == 0) {//0为文字，1为背景，2为文字半透+背景，-1不切换
                setTextColor(backColor);
                // The tint is set only when a background exists.
                if (getBackground() != null) {
                    setBackgroundTintList(ColorStateList.valueOf(foreColor));
                }

            } else if (simpleColorType == 1) {
                setTextColor(foreColor);
                if (getBackground() != null) {
                    setBackgroundTintList(ColorStateList.valueOf(uiProperty));
                }

            } else if (simpleColorType == 2) {
                // The text keeps foreColor's RGB at 60% of its alpha: alpha 255 gives (int) 153.0
                // = 153.
                int alphaColor = Color.argb((int) (Color.alpha(foreColor) * 0.6f), Color.red(foreColor), Color
                        .green(foreColor), Color.blue(foreColor));
                setTextColor(alphaColor);
                if (getBackground() != null) {
                    setBackgroundTintList(ColorStateList.valueOf(foreColor));
                }

            }
        } else {
            // Cleared before restoring, so the setters below record the restored values as the
            // originals again.
            mIsOnSimpleMode = false;
            setTextColor(mColor);
            setBackgroundTintList(mBackgroundColorStateList);
        }
    }

}

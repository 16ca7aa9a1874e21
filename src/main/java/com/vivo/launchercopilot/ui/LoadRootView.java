/*
 * Root of the loading layout. On inflation it finds its inner layout, image and welcome text,
 * saves the text's inflated color, and applies the shared color state if simple change mode is on.
 * onIconColorChanged tints for modes 1 and 2 and restores the defaults for any other mode.
 * dispatchTouchEvent swallows every touch.
 */
package com.vivo.launchercopilot.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.svgcolorutils.ChangeSVGColor;

@RemoteViews.RemoteView
public class LoadRootView extends ConstraintLayout implements ISimpleModeColorChange {
    private static final String TAG = "LoadRootView";

    /**
     * Found by id beneath this view; it is the view whose background gets tinted.
     */
    private LoadRootView mLoadRootView;
    private ImageView mImageViewOne;
    private TextView mWelcomeText;
    private int mWelcomeColor;

    public LoadRootView(@NonNull Context context) {
        super(context);
    }

    public LoadRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (alpha == 0.0f || alpha == 1.0f) {
            Logit.d(TAG, "setAlpha= " + alpha);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Logit.d(TAG, "setVisibility= " + visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLoadRootView = findViewById(R.id.load_root_layout);
        mImageViewOne = findViewById(R.id.load_image1);
        mWelcomeText = findViewById(R.id.welcome_title);
        // Captured before any recoloring, so the default branch of onIconColorChanged can restore
        // the color from the layout.
        mWelcomeColor = mWelcomeText.getCurrentTextColor();
        ColorValueParameter colorParam = SimpleColorManager.getInstance().getColorValueParameter();
        if (colorParam != null && colorParam.isSimpleChangeMode()) {
            onIconColorChanged(colorParam.getMode(), colorParam.getBackColor(), colorParam.getForeColor(),
                    colorParam.getMainColor(), colorParam.isBackColorBright(), colorParam.isMonoStyle());
        }

    }

    @Override
    public void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
                                   boolean isBackColorBright, boolean isMonoStyle) {
        // Modes 1 and 2 tint, and any other mode undoes the tint, so repeated calls switch cleanly
        // between the two.
        if (mode == 1 || mode == 2) {
            if (mLoadRootView != null) {
                // Each ARGB channel is 6% foreground plus 94% background, truncated. A foreground
                // red of 255 over a background of 0 gives 15, and 0 over 255 gives 239.
                int alphaValue = (int) (0.06f * Color.alpha(foreColor) + 0.94f * Color.alpha(backColor));
                int redValue = (int) (0.06f * Color.red(foreColor) + 0.94f * Color.red(backColor));
                int greenValue = (int) (0.06f * Color.green(foreColor) + 0.94f * Color.green(backColor));
                int blueValue = (int) (0.06f * Color.blue(foreColor) + 0.94f * Color.blue(backColor));
                int color = Color.argb(alphaValue,
                        redValue, greenValue, blueValue);
                mLoadRootView.setBackgroundTintList(ColorStateList.valueOf(color));
            }
            if (mImageViewOne != null) {
                // The simple_jovi_ball vector is refilled with the main, foreground and background
                // colors and set as the image's background, not its source.
                VectorDrawable updateSvg = ChangeSVGColor.fillSVGColor(getContext(),
                        R.drawable.simple_jovi_ball, mainColor, foreColor, backColor);
                mImageViewOne.setBackground(updateSvg);
            }
            if (mWelcomeText != null) {
                mWelcomeText.setTextColor(foreColor);
            }
        } else {
            if (mLoadRootView != null) {
                mLoadRootView.setBackgroundTintList(null);
            }
            if (mImageViewOne != null) {
                // Restores the stock drawable and clears the background tint list left from simple
                // mode.
                mImageViewOne.setBackgroundResource(R.drawable.jovi_ball_big);
                mImageViewOne.setBackgroundTintList(null);
            }
            if (mWelcomeText != null) {
                mWelcomeText.setTextColor(mWelcomeColor);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 消费所有触摸事件，不向子视图分发
        return true;
    }
}

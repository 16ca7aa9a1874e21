/*
 * Root of the not-installed layout. On inflation it finds its inner layout, image and title, sets
 * the title's line limit by language, saves the title color, and applies the shared color state in
 * simple change mode. Tinting matches the loading root. A tap on the inner layout calls
 * CopilotUtils.jumpToBaseCopilotClient with the context given to the constructor.
 */
package com.vivo.launchercopilot.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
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
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.svgcolorutils.ChangeSVGColor;

import java.util.Locale;

@RemoteViews.RemoteView
public class NotInstallRootView extends ConstraintLayout implements ISimpleModeColorChange {
    /**
     * Kept from the constructor for the click handler set in onFinishInflate.
     */
    private Context mContext;
    private NotInstallRootView mNotInstallRootView;
    private ImageView mImageViewTwo;
    private TextView mNotInstallText;
    private int mNotInstallColor;

    public NotInstallRootView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public NotInstallRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NotInstallRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public NotInstallRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNotInstallRootView = findViewById(R.id.not_install_root_layout);
        mImageViewTwo = findViewById(R.id.load_image2);
        mNotInstallText = findViewById(R.id.not_install_title);
        // Compares only the language code of the default locale with Chinese, so any Chinese
        // region gets one line and every other language gets two.
        boolean isZhLanguage = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        mNotInstallText.setMaxLines(isZhLanguage ?
                1 : 2);
        // Read after setMaxLines but before any recolor, so the else branch of onIconColorChanged
        // can return to the layout's own color.
        mNotInstallColor = mNotInstallText.getCurrentTextColor();
        ColorValueParameter colorParam = SimpleColorManager.getInstance().getColorValueParameter();
        if (colorParam != null && colorParam.isSimpleChangeMode()) {
            onIconColorChanged(colorParam.getMode(), colorParam.getBackColor(), colorParam.getForeColor(),
                    colorParam.getMainColor(), colorParam.isBackColorBright(), colorParam.isMonoStyle());
        }

        mNotInstallRootView.setOnClickListener(view -> {
            CopilotUtils.jumpToBaseCopilotClient(mContext);
        });
    }

    @Override
    public void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
                                   boolean isBackColorBright, boolean isMonoStyle) {
        // Modes 1 and 2 take the blended tint, and every other mode removes it again.
        if (mode == 1 || mode == 2) {
            if (mNotInstallRootView != null) {
                // Uses the same 6% foreground, 94% background mix per channel. A background alpha
                // of 255 with a foreground alpha of 0 yields 239.
                int alphaValue = (int) (0.06f * Color.alpha(foreColor) + 0.94f * Color.alpha(backColor));
                int redValue = (int) (0.06f * Color.red(foreColor) + 0.94f * Color.red(backColor));
                int greenValue = (int) (0.06f * Color.green(foreColor) + 0.94f * Color.green(backColor));
                int blueValue = (int) (0.06f * Color.blue(foreColor) + 0.94f * Color.blue(backColor));
                int color = Color.argb(alphaValue,
                        redValue, greenValue, blueValue);
                mNotInstallRootView.setBackgroundTintList(ColorStateList.valueOf(color));
            }
            if (mImageViewTwo != null) {
                // The ball vector is rebuilt with the three colors on each call and placed in the
                // image background.
                VectorDrawable updateSvg = ChangeSVGColor.fillSVGColor(getContext(),
                        R.drawable.simple_jovi_ball, mainColor, foreColor, backColor);
                mImageViewTwo.setBackground(updateSvg);
            }
            if (mNotInstallText != null) {
                mNotInstallText.setTextColor(foreColor);
            }
        } else {
            if (mNotInstallRootView != null) {
                mNotInstallRootView.setBackgroundTintList(null);
            }
            if (mImageViewTwo != null) {
                // Replaces the recolored vector with the stock drawable from resources.
                mImageViewTwo.setBackgroundResource(R.drawable.jovi_ball_big);
                mImageViewTwo.setBackgroundTintList(null);
            }
            if (mNotInstallText != null) {
                // mNotInstallColor is the color saved at inflation, so this still works after
                // several recolors.
                mNotInstallText.setTextColor(mNotInstallColor);
            }
        }
    }
}

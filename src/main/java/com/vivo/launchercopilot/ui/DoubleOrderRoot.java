/*
 * Root container that sets an accessibility label on itself when inflated and replays the shared
 * color state when simple change mode is on. It also logs its visibility changes and its alpha end
 * values.
 */
package com.vivo.launchercopilot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.TalkbackUtils;

@RemoteViews.RemoteView
public class DoubleOrderRoot extends ConstraintLayout implements ISimpleModeColorChange {
    private static final String TAG = "DoubleOrderRoot";

    public DoubleOrderRoot(@NonNull Context context) {
        super(context);
    }

    public DoubleOrderRoot(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleOrderRoot(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoubleOrderRoot(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passes the activate string and the long-click text to the talkback helper once the
        // children exist.
        TalkbackUtils.setViewNodeInfoLabel(this, getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);
        // The shared color state is pushed through onIconColorChanged only when simple change mode
        // is on; a null parameter object skips it.
        ColorValueParameter colorParam = SimpleColorManager.getInstance().getColorValueParameter();
        if (colorParam != null && colorParam.isSimpleChangeMode()) {
            onIconColorChanged(colorParam.getMode(), colorParam.getBackColor(), colorParam.getForeColor(),
                    colorParam.getMainColor(), colorParam.isBackColorBright(), colorParam.isMonoStyle());
        }
    }

    @Override
    public void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
                                   boolean isBackColorBright, boolean isMonoStyle) {

    }

    public void updateDoubleOrderContentDescription(String description) {
        // A null or empty description is ignored, and the previous one stays.
        if (description != null && description.length() > 0) {
            setContentDescription(description);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A new Throwable is handed to the log call, so it carries the stack of whoever changed
        // the visibility.
        Logit.d(TAG, "setVisibility= " + visibility, new Throwable());

    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only the end values 0 and 1 are logged, so a fade does not log every intermediate frame.
        if (alpha == 0.0f || alpha == 1.0f) {
            Logit.d(TAG, "setAlpha= " + alpha);
        }
    }
}

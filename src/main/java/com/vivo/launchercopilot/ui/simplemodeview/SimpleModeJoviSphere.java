/*
 * An ImageView usable in RemoteViews that draws the sphere background. In simple modes 1 and 2 it
 * uses an SVG recoloured with the supplied colours; in any other mode it uses a fixed drawable.
 * The global colour state held by SimpleColorManager is applied once after inflation. Later
 * changes arrive through onIconColorChanged.
 */
package com.vivo.launchercopilot.ui.simplemodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.svgcolorutils.ChangeSVGColor;

@RemoteViews.RemoteView
public class SimpleModeJoviSphere extends ImageView implements ISimpleModeColorChange {

    private static final String TAG = "SimpleModeJoviSphere";
    private Context mContext;

    public SimpleModeJoviSphere(Context context) {
        super(context);
        init(context);
    }

    public SimpleModeJoviSphere(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleModeJoviSphere(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SimpleModeJoviSphere(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Applies the current global colour parameters straight away, so a view inflated while simple
     * mode is active does not first show the default sphere. When the parameters are null or not
     * in simple change mode, the background stays as it was inflated.
     */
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
     * Only simpleMode values 1 and 2 recolour the drawable, passing the main, fore and back
     * colours in that order; the brightness and mono flags are ignored. Any other mode, such as 0,
     * restores jovi_ball_big.
     */
    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright,
            boolean isMono) {
        Logit.d(TAG, "onIconColorChanged, simpleMode= " + simpleMode);
        if(simpleMode == 1 || simpleMode == 2){
            setBackground(ChangeSVGColor.fillSVGColor(mContext, R.drawable.simple_jovi_ball, mainColor, foreColor, backColor));
        }else {
            setBackgroundResource(R.drawable.jovi_ball_big);
        }
    }
}

/*
 * A base for a switch-style preference. It holds protected state (checked flag, on/off texts,
 * switch views, accessibility text) and two behaviours. isAllowNotify blocks list refresh while
 * the loading switch's inner button is animating. refreshAccessState decides whether the whole row
 * acts as the click target and restyles the row background to match.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.MoveBoolButtonUtil;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;

public class TwoStateCompat extends Preference implements ITwoStateCompat {
    private static final String TAG = "vandroidxpreference_6.0.0.4_VTwoStatePreference";
    /**
     * isAllowNotify returns notifySuspend whenever no switch animation blocks it. While
     * isDefaultInit is true, that animation check is skipped entirely.
     */
    protected boolean notifySuspend = true, mTempItemClick, mChecked, isDefaultInit = true;
    protected int mWaitType = -1;
    protected CharSequence mTextOn, mTextOff;

    protected View singleView;
    protected StringBuilder mAccessNewText;
    protected VLoadingMoveBoolButton mVLoadingMoveBoolButton;
    protected VMoveBoolButton mVMoveBoolButton;

    public TwoStateCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
    }

    /**
     * Each shorter constructor passes null or 0 for its missing arguments down the chain, so only
     * the four-argument form reaches Preference.
     */
    public TwoStateCompat(Context context) {
        this(context, null);
    }

    public TwoStateCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStateCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 开关动画运行中时不允许刷新
     */
    @Override
    protected boolean isAllowNotify() {
        VLogUtils.d(TAG, "isAllowNotify notifySuspend=" + notifySuspend);
        // The condition holds only when isDefaultInit is false, the loading button and its inner
        // move button both exist, and the inner one is mid-animation. A null at either level falls
        // through to notifySuspend.
        if (!isDefaultInit && mVLoadingMoveBoolButton != null && !(mVLoadingMoveBoolButton.getMoveBoolButton() == null ||
                !mVLoadingMoveBoolButton.getMoveBoolButton().isRunAnimation())) {
            VLogUtils.d(TAG, "don't allow notify");
            return false;
        }
        return notifySuspend;
    }

    public void refreshAccessState() {
        //针对无障碍模式下的特殊处理
        mTempItemClick = mIsItemClick || MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext);
        // readAccessibilityServicesStatus is queried a second time here only for the log, so with
        // debug on it runs twice per call.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + ",refreshAccessState mTempItemClick=" + mTempItemClick + ",mIsItemClick=" + mIsItemClick + ",readAccessibilityServicesStatus=" +
                    MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext));
        }
        // Without a list content view nothing is restyled, but mTempItemClick is still updated.
        if (!mTempItemClick && mListContent != null) {
            setListBackground(mListContent, false);
        } else if (mTempItemClick && mListContent != null) {
            setListBackground(mListContent, true);
            // With the global theme and card type -1, the background just set is replaced by a
            // drawable looked up through VGlobalThemeUtils.getGlobalIdentifier.
            if (mIsGlobalTheme && getCardType() == -1) {
                mListContent.setBackground(VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5,
                        true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }
    }

    /**
     * 获取Switch是否勾选
     *
     * @return True when checked.
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 设置Switch是否勾选
     *
     * @param checked Set true to check the switch.
     */
    public void setChecked(boolean checked) {

    }

    /**
     * Called when checked state is changed by user interaction.
     *
     * @param buttonView The Switch that was clicked.
     * @param isChecked  True if the Switch is checked.
     */
    protected void onPerformCheckedChanged(View buttonView, boolean isChecked) {
    }

    @Override
    public void syncSwitchViewCompat(View view) {

    }
}

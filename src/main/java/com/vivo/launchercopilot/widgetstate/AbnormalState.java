/*
 * Represents the widget's abnormal state, such as a closed switch, missing authorization or a
 * logged-out account, as a CopilotWidgetState subclass that also carries an int sub-code. The
 * sub-code travels through the Parcel after the parent's lists and info. isSameState compares the
 * sub-code and the display command. handleStateChange drives the transition out of the authorize
 * view: it builds command-text animators, a 150 ms cross-fade and start/end runnables into the
 * inherited fields, then hands them to AnimManager as one AnimatorSet. States it has no case for
 * go back to the parent's plain show/hide logic.
 */
package com.vivo.launchercopilot.widgetstate;

import android.animation.ValueAnimator;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Objects;

import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.utils.AnimManager;
import com.vivo.launchercopilot.utils.Logit;

// 异常状态
public class AbnormalState extends CopilotWidgetState implements Parcelable {

    private static final String TAG = "AbnormalState";

    public static final int NOT_INITIALIZED = -1;
    public static final int NORMAL_STATE = 0; // 正常状态
    // 异常状态
    public static final int ABNORMAL_STATE_COPILOT_NOT_OPEN = 100; // 智能提醒开关未开闭
    /**
     * The sub-codes 100 to 105 are stored in abnormalState and kept apart from the parent's state
     * codes 0 to 6, so they never reach the state-code switch.
     */
    public static final int ABNORMAL_STATE_AUTHORIZE = 101; // 未授权状态
    public static final int ABNORMAL_STATE_LOGOUT = 102; // 未登录
    public static final int ABNORMAL_STATE_LOGIN_NOT_JOIN = 103; // 账户未加入特惠
    public static final int ABNORMAL_STATE_LOGIN_REVIEWING = 104; // 账户正在审核
    public static final int ABNORMAL_STATE_OPEN_SERVICE = 105; // 特惠已开闭

    // 异常状态
    private int abnormalState;

    /**
     * With no argument the sub-code starts at ABNORMAL_STATE_AUTHORIZE (101).
     */
    public AbnormalState() {
        abnormalState = ABNORMAL_STATE_AUTHORIZE;
    }

    /**
     * The parent constructor ignores its argument, so state only survives as the sub-code.
     */
    public AbnormalState(int state) {
        super(state);
        abnormalState = state;
    }

    /**
     * The read order must mirror writeToParcel: the parent's three lists and its info come first,
     * then this int. Swapping them would shift every field read after it.
     */
    protected AbnormalState(Parcel in) {
        super(in);
        abnormalState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(abnormalState);

    }

    /**
     * A separate CREATOR lets a Parcel rebuild an AbnormalState rather than the base class, so the
     * sub-code is not lost.
     */
    public static final Creator<AbnormalState> CREATOR = new Creator<AbnormalState>() {
        @Override
        public AbnormalState createFromParcel(Parcel in) {
            return new AbnormalState(in);
        }

        @Override
        public AbnormalState[] newArray(int size) {
            return new AbnormalState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getStateCodeString() {
        return "ABNORMAL_STATE";
    }

    /**
     * Returns true only when newState is also an AbnormalState with the same sub-code and an equal
     * display command. For example, old 102 with command "A" against new 102 with null info gives
     * false, and two 102 states that both have null info give true.
     */
    @Override
    public boolean isSameState(CopilotWidgetState newState) {
        if (newState instanceof AbnormalState) {
            int oldAbnormalState = getAbnormalState();
            AbnormalState abnormalState = (AbnormalState) newState;
            Logit.d(TAG, "old state: " + oldAbnormalState + ", new state: " + abnormalState.getAbnormalState());
            LauncherCopilotInfo nInfo = newState.getLauncherCopilotInfo();
            LauncherCopilotInfo oldInfo = getLauncherCopilotInfo();

            if (abnormalState.getAbnormalState() == getAbnormalState()) {
                // This is false either when both infos are null or when both are present with
                // Objects.equals commands, and Objects.equals also counts two null commands as
                // equal. Any other mix means the text changed, so the states differ.
                if ((nInfo != null || oldInfo != null) &&
                        (nInfo == null || oldInfo == null || !Objects.equals(nInfo.getDisplayCommand(), oldInfo.getDisplayCommand()))) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Switches on the code of the incoming state, not on this state's sub-code. Each handled case
     * fills the shared animator and runnable fields, and the common tail below starts them as one
     * set.
     */
    @Override
    public void handleStateChange(CopilotWidgetState newState) {
        int stateCode = newState.getStateCode();
        boolean isHandled = true;
        if (mWidgetRootView == null) {
            Logit.d(TAG, "mWidgetRootView == null");
            return;
        }
        ValueAnimator anim = null;
        switch (stateCode) {
            // Staying abnormal builds no fade, so anim stays null. The authorize view is refreshed
            // with the new state.
            case ABNORMAL_STATE_CODE:
                mWidgetRootView.showOrHideAuthorize(true, newState);
                if (mWidgetRootView.getAuthorizeRoot().getAuthorizeOrderText() != null) {
                    // With no info or no display command, the authorize order text is left
                    // unanimated.
                    if (newState.getLauncherCopilotInfo() == null || newState.getLauncherCopilotInfo().getDisplayCommand() == null) {
                    } else {
                        mWidgetRootView.getAuthorizeRoot().
                                getAuthorizeOrderText().
                                getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                    }
                }
                break;
            // For double-order mode the down text plays the display command and the up text plays
            // getDuelCommand. Each is built only when its view and the info exist.
            case DOUBLE_STATE_CODE:
                if (mWidgetRootView.getOrderDownText() != null && newState.getLauncherCopilotInfo() != null) {
                    mDown = mWidgetRootView.getOrderDownText().
                            getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                }
                if (mWidgetRootView.getOrderUpText() != null && newState.getLauncherCopilotInfo() != null) {
                    mUp = mWidgetRootView.getOrderUpText().
                            getPlayAnimation(newState.getLauncherCopilotInfo().getDuelCommand(), 0);
                }

                //开始渐变动画
                anim = ValueAnimator.ofFloat(0.0f,1.0f);
                // The fade runs for 150 ms with a fraction p from 0 to 1: authorize alpha is 1 - p
                // and the target roots get p. At p = 0.4 the values are 0.6 and 0.4.
                anim.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                anim.setDuration(150);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = animation.getAnimatedFraction();
                        mWidgetRootView.getAuthorizeRoot().setAlpha(1.0f - percent);
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(percent);
                        mWidgetRootView.getOrderDownRoot().setAlpha(percent);
                    }
                });
                // Makes the double-order and order-down roots visible at alpha 0, so they can fade
                // in from invisible rather than pop in.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(0.0f);
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.VISIBLE);
                        mWidgetRootView.getOrderDownRoot().setAlpha(0.0f);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };
                // Removes the authorize root from layout with GONE and pins the new roots at full
                // alpha, so the end state does not depend on the last animated fraction.
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getAuthorizeRoot().setVisibility(View.GONE);
                        mWidgetRootView.getDoubleOrderRoot().setAlpha(1.0f);
                        mWidgetRootView.getOrderDownRoot().setAlpha(1.0f);
                    }
                };
                break;
            // Suggest mode uses the same cross-fade as double mode, aimed at the suggest root. It
            // also takes an icon animator for the state's add and delete lists.
            case SUG_STATE_CODE:
                if (mWidgetRootView.getOrderDownText() != null && newState.getLauncherCopilotInfo() != null
                        && newState.getLauncherCopilotInfo().getDisplayCommand() != null) {
                    mDown = mWidgetRootView.getOrderDownText().
                            getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                }

                if (mWidgetRootView != null) {
                    Logit.d(TAG, "addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    // The false argument is passed to getIconAnimator as is, and the result goes
                    // into the shared mIcon field for AnimManager.
                    mIcon = mWidgetRootView.getIconAnimator(newState, false);
                }

                //开始渐变动画
                anim = ValueAnimator.ofFloat(0.0f,1.0f);
                anim.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                anim.setDuration(150);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = animation.getAnimatedFraction();
                        mWidgetRootView.getAuthorizeRoot().setAlpha(1.0f - percent);
                        mWidgetRootView.getSuggestRoot().setAlpha(percent);
                        mWidgetRootView.getOrderDownRoot().setAlpha(percent);
                    }
                });
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuggestRoot().setAlpha(0.0f);
                        mWidgetRootView.getSuggestRoot().setVisibility(View.VISIBLE);
                        mWidgetRootView.getOrderDownRoot().setAlpha(0.0f);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getAuthorizeRoot().setVisibility(View.GONE);
                        mWidgetRootView.getSuggestRoot().setAlpha(1.0f);
                        mWidgetRootView.getOrderDownRoot().setAlpha(1.0f);
                    }
                };
                break;
            // The SuperX view receives the new scene data before its fade is built.
            case SUPERX_STATE_CODE:
                mWidgetRootView.getSuperXRoot().updateSceneData(newState);
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null &&  newState.getLauncherCopilotInfo() != null
                        && newState.getLauncherCopilotInfo().getDisplayCommand() != null) {
                    mDown = mWidgetRootView.getOrderDownText().
                            getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                }

                //开始渐变动画
                anim = ValueAnimator.ofFloat(0.0f,1.0f);
                anim.setInterpolator(AnimManager.ALPHA_INTERPOLATOR);
                anim.setDuration(150);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = animation.getAnimatedFraction();
                        mWidgetRootView.getAuthorizeRoot().setAlpha(1.0f - percent);
                        mWidgetRootView.getSuperXRoot().setAlpha(percent);
                        mWidgetRootView.getOrderDownRoot().setAlpha(percent);
                    }
                });
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuperXRoot().setAlpha(0.0f);
                        mWidgetRootView.getSuperXRoot().setVisibility(View.VISIBLE);
                        mWidgetRootView.getOrderDownRoot().setAlpha(0.0f);
                        mWidgetRootView.getOrderDownRoot().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getAuthorizeRoot().setVisibility(View.GONE);
                        mWidgetRootView.getSuperXRoot().setAlpha(1.0f);
                        mWidgetRootView.getOrderDownRoot().setAlpha(1.0f);
                    }
                };
                break;
            // Codes without a case here, such as loading or client-not-installed, skip the
            // animated path.
            default:
                isHandled = false;
                break;
        }
        Logit.d(TAG, "statusCode = " + stateCode + " ,isHandled = " + isHandled);
        //终止正在执行的动画
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            // Cancelling first stops a still-running transition from competing with the new one
            // over the same views' alpha and visibility.
            mAnimatorSet.cancel();
        }

        // Hides the authorize view, then lets the base class show the target panel without
        // animation.
        if (!isHandled) {
            // isHandled为false，则跳转到父类的CopilotWidgetState中的handleStateChange函数进行处理
            if(mWidgetRootView != null){
                mWidgetRootView.showOrHideAuthorize(false, newState);
            }
            super.handleStateChange(newState);
        } else {
            // Start and end runnables, text animators, icon animator and fade are combined into
            // one set. The set is kept in mAnimatorSet so the next call can cancel it and
            // getAnimatorSet can expose it.
            mAnimatorSet = AnimManager.getInstance().getStateChangeAnimator(mStartRunnable, mEndRunnable, mUp, mDown, mSuperX, mIcon, anim);
            if (mAnimatorSet != null) {
                mAnimatorSet.start();
            }
        }
    }

    public int getAbnormalState() {
        return abnormalState;
    }

    public void setAbnormalState(int abnormalState) {
        this.abnormalState = abnormalState;
    }

    /**
     * Returns 0, which has the same value as the parent's ABNORMAL_STATE_CODE. The parent's switch
     * therefore routes every AbnormalState to the authorize case.
     */
    @Override
    public int getStateCode() {
        return NORMAL_STATE;
    }

    /**
     * Returns null instead of the parent's settings-shortcut JSON.
     */
    @Override
    public String getDeepShortcutData() {
        return null;
    }

}

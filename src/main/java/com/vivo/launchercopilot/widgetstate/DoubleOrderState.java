/*
 * Drives the widget out of the double-command display (state code 1) into the super-command area,
 * the suggestion area, or a different double-command pair. It builds animators and start and end
 * runnables into inherited fields and hands them to AnimManager as one set. handleStateChange is
 * the entry point: it picks a branch by the next state's code, cancels any set still running, then
 * starts the new one. For codes it does not handle, it hides the double-command area and defers to
 * the parent class. isSameState compares display and duel commands so two double-command states
 * can be told apart, and the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.vivo.launchercopilot.widgetstate;

import android.animation.Animator;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.utils.AnimManager;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双指令状态
 */
public class DoubleOrderState extends CopilotWidgetState implements Parcelable {

    private static final String TAG = "DoubleOrderState";

    //载入后进入的双指令状态
    public static final int DOUBLE_ORDER_AFTER_LOAD = 1;

    /**
     * Sub-type of the double-command state; it stays -1 until set through the constructor or
     * setter, and DOUBLE_ORDER_AFTER_LOAD (1) is the only named value in this class.
     */
    private int mDoubleOrderType = -1;

    public DoubleOrderState() {
    }

    @Override
    public int getStateCode() {
        // Fixed code 1 for this state; handleStateChange here and in LoadState matches the same
        // literal to recognise a double-command target.
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the parent's fields first and then mDoubleOrderType, mirroring the write order in
     * writeToParcel; changing one order without the other shifts every later read.
     */
    protected DoubleOrderState(Parcel in) {
        super(in);
        mDoubleOrderType = in.readInt();
    }

    public DoubleOrderState(int doubleOrderType) {
        this.mDoubleOrderType = doubleOrderType;
    }

    public int getDoubleOrderType() {
        return mDoubleOrderType;
    }

    public void setDoubleOrderType(int doubleOrderType) {
        this.mDoubleOrderType = doubleOrderType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mDoubleOrderType);
    }

    @Override
    public String getStateCodeString() {
        return "DOUBLE_" + "STATE";
    }

    @Override
    public String toString() {
        // Joins the parts without a separator, e.g. "DOUBLE_STATEmDoubleOrderType = 1".
        return getStateCodeString() + "mDoubleOrderType = " + mDoubleOrderType;
    }

    /**
     * Two states match only when both carry info and both their display and duel commands are
     * non-null and equal; e.g. the same display command with a different duel command gives false,
     * as does a null command on either side or a null other state.
     */
    @Override
    public boolean isSameState(CopilotWidgetState otherState) {
        if (otherState == null) {
            return false;
        }

        LauncherCopilotInfo otherInfo = otherState.getLauncherCopilotInfo();
        LauncherCopilotInfo myInfo = getLauncherCopilotInfo();

        return otherInfo != null && myInfo != null &&
                otherInfo.getDisplayCommand() != null &&
                myInfo.getDisplayCommand() != null &&
                otherInfo.getDuelCommand() != null &&
                myInfo.getDuelCommand() != null &&
                otherInfo.getDisplayCommand().equals(myInfo.getDisplayCommand()) &&
                otherInfo.getDuelCommand().equals(myInfo.getDuelCommand());
    }

    /**
     * Each handled branch stores its animators in the inherited mUp, mDown, mSuperX and mIcon and
     * its runnables in mStartRunnable and mEndRunnable, and all of them are read together after
     * the switch, so a field a branch does not assign is passed on with its earlier value.
     */
    @Override
    public void handleStateChange(final CopilotWidgetState nextState) {
        boolean isHandled = false;
        // Fade-out of the upper command text; only the code 4 and code 3 branches set it, and it
        // is passed as the last animator.
        Animator upOutAnim = null;
        switch (nextState.getStateCode()) {
            case 4:
                isHandled = true;
                if (null != mWidgetRootView && null != mWidgetRootView.getOrderDownText()
                        && null != mWidgetRootView.getOrderUpText()) {
                    // The lower text animates only when the next display command is non-null and
                    // differs from the current one; otherwise mDown is left unchanged.
                    if (null != nextState.getLauncherCopilotInfo() && null != getLauncherCopilotInfo() &&
                            null != nextState.getLauncherCopilotInfo().getDisplayCommand() &&
                            !nextState.getLauncherCopilotInfo()
                                    .getDisplayCommand()
                                    .equals(getLauncherCopilotInfo()
                                            .getDisplayCommand())) {
                        mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(
                                nextState.getLauncherCopilotInfo().getDisplayCommand(),
                                mWidgetRootView.isLauncherSceneAnim()
                                        ? 0 :
                                        1);
                    }
                }

                // Code 4 (super-command area): asks the super-command root for its entry animation
                // for the next state.
                mSuperX = mWidgetRootView.getSuperXRoot().getOnlyInAnim(nextState);
                if (mWidgetRootView.getOrderUpText() != null) {
                    if (null != nextState.getLauncherCopilotInfo()) {
                        // The upper text plays the next duel command with mode 0 whatever the
                        // scene, while the lower text switches between 0 and 1.
                        mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(
                                nextState.getLauncherCopilotInfo().getDuelCommand(),
                                0);
                    }
                    upOutAnim = mWidgetRootView.getOrderUpText().getOutAnim(mWidgetRootView
                            .isLauncherSceneAnim() ? 0 :
                            1);
                    if (null != upOutAnim) {
                        // Binds the fade-out to the upper text view so that this view is the one
                        // it animates.
                        upOutAnim.setTarget(mWidgetRootView.getOrderUpText());
                    }
                }

                // The start runnable reveals the destination area when the set begins. The end
                // runnable hides the whole double-command root and puts the upper text back to
                // alpha 1, because the out-animation targeted that view and it is reused when this
                // area is shown again.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //需要显示超级指令区域
                        mWidgetRootView.getSuperXRoot().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.GONE);
                        mWidgetRootView.getOrderUpText().setAlpha(1);
                    }
                };
                break;
            case 3:
                //双指令切换到智能建议的动画
                isHandled = true;
                if (null != mWidgetRootView && null != mWidgetRootView.getOrderDownText()
                        && null != mWidgetRootView.getOrderUpText()) {
                    if (null != nextState.getLauncherCopilotInfo() && null != getLauncherCopilotInfo() &&
                            null != nextState.getLauncherCopilotInfo().getDisplayCommand() &&
                            !nextState.getLauncherCopilotInfo()
                                    .getDisplayCommand()
                                    .equals(getLauncherCopilotInfo()
                                            .getDisplayCommand())) {
                        mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(nextState
                                        .getLauncherCopilotInfo().getDisplayCommand(),
                                        mWidgetRootView.isLauncherSceneAnim()
                                                ? 0 :
                                                1);
                    }
                }

                if (null != mWidgetRootView) {
                    Logit.d(TAG,
                            "addList= " + nextState.getAddList() + "; getDeleteList= "
                                    + nextState.getDeleteList());
                    // Unlike code 4, no super-command animation is built; instead an icon animator
                    // is requested with true, built from the next state's add and delete lists
                    // that are logged just above.
                    mIcon = mWidgetRootView.getIconAnimator(nextState, true);
                }

                if (mWidgetRootView.getOrderUpText() != null) {
                    mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(nextState
                                    .getLauncherCopilotInfo().getDuelCommand(),
                            0);
                    upOutAnim = mWidgetRootView.getOrderUpText().getOutAnim(mWidgetRootView
                                    .isLauncherSceneAnim() ? 0 :
                                    1);
                    if (null != upOutAnim) {
                        upOutAnim.setTarget(mWidgetRootView.getOrderUpText());
                    }
                }

                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //需要显示智能建议区域
                        mWidgetRootView.getSuggestRoot().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.GONE);
                        mWidgetRootView.getOrderUpText().setAlpha(1);
                    }
                };
                break;
            case 1:
                //双指令之间的切换，只播放有变化的指令文字
                isHandled = true;
                if (null != mWidgetRootView && null != mWidgetRootView.getOrderDownText()
                        && null != nextState.getLauncherCopilotInfo()
                        && null != getLauncherCopilotInfo()
                        && null != nextState.getLauncherCopilotInfo().getDisplayCommand() &&
                        !nextState.getLauncherCopilotInfo()
                                .getDisplayCommand()
                                .equals(getLauncherCopilotInfo()
                                        .getDisplayCommand())) {
                    // Mode here is 2 outside the launcher scene, not 1 as in the code 4 and code 3
                    // branches.
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(
                            nextState.getLauncherCopilotInfo().getDisplayCommand(),
                            mWidgetRootView.isLauncherSceneAnim() ? 0 : 2);
                }

                // The upper text follows the same rule against the duel command, so e.g. a new
                // display command with an unchanged duel command animates only the lower text.
                if (null != mWidgetRootView && null != mWidgetRootView.getOrderUpText()
                        && null != nextState.getLauncherCopilotInfo()
                        && null != getLauncherCopilotInfo()
                        && null != nextState.getLauncherCopilotInfo().getDuelCommand() &&
                        !nextState.getLauncherCopilotInfo()
                                .getDuelCommand()
                                .equals(getLauncherCopilotInfo()
                                        .getDuelCommand())) {
                    mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(
                            nextState.getLauncherCopilotInfo().getDuelCommand(),
                            mWidgetRootView.isLauncherSceneAnim() ? 0 : 2);
                }

                // Only a start runnable is built here, making the double-command root visible,
                // since the widget stays in this area.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (null != mWidgetRootView && null != mWidgetRootView.getDoubleOrderRoot()) {
                            mWidgetRootView.getDoubleOrderRoot().setVisibility(View.VISIBLE);
                        }
                    }
                };

                break;
            default:
                break;
        }

        // Cancels a set still running from an earlier transition, so it stops before the new set
        // drives the same views.
        if (null != mAnimatorSet && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }

        if (isHandled) {
            // AnimManager combines both runnables and all the animators, some of which may be null
            // when a step was skipped, into one set; if it returns null, nothing is started.
            mAnimatorSet = AnimManager.getInstance().getStateChangeAnimator(mStartRunnable,
                    mEndRunnable,
                    mUp, mDown, mSuperX, mIcon, upOutAnim);
            if (null != mAnimatorSet) {
                mAnimatorSet.start();
            }
        } else {
            // Unhandled codes (anything other than 4, 3 and 1) hide the double-command area at
            // once and let the parent class handle the change.
            if (null != mWidgetRootView) {
                mWidgetRootView.showOrHideDoubleOrder(false);
            }
            super.handleStateChange(nextState);
        }
    }

    /**
     * Rebuilds a state from a Parcel through the protected Parcel constructor, so reads follow
     * writeToParcel's order.
     */
    public static final Creator<DoubleOrderState> CREATOR = new Creator<DoubleOrderState>() {
        @Override
        public DoubleOrderState createFromParcel(Parcel in) {
            return new DoubleOrderState(in);
        }

        @Override
        public DoubleOrderState[] newArray(int size) {
            return new DoubleOrderState[size];
        }
    };

    /**
     * Returns a JSON object whose "shortcut" value is a string holding a one-element array that
     * describes a settings menu item. With no root view, or if any put fails (the error is
     * logged), the "shortcut" key is never added and the result is "{}".
     */
    @Override
    public String getDeepShortcutData() {
        JSONObject jsonObject = new JSONObject();
        if (mWidgetRootView != null) {
            try {
                JSONObject menuItem = new JSONObject();
                menuItem.put("id", "double_order");
                menuItem.put("type", 1);
                // Both this put and the component put test CopilotUtils.isAtLeastOSROM15(), so the
                // new action always pairs with the new activity and the old action with the old
                // one.
                menuItem.put("action", CopilotUtils.isAtLeastOSROM15()
                        ? "com.vivo.launchercopilot.widget.setting.jump.new"
                        : "com.vivo.launchercopilot.widget.setting.jump");
                menuItem.put("category", "android.intent.category.DEFAULT");
                menuItem.put("component", CopilotUtils.isAtLeastOSROM15()
                        ? "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity"
                        : "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpActivity");
                menuItem.put("title", mWidgetRootView.getResources().getString(R.string.widget_setting));
                JSONArray menuArray = new JSONArray();
                menuArray.put(menuItem);
                // The array is stored as its string form, not as a nested JSON array.
                String menus = menuArray.toString();
                jsonObject.put("shortcut", menus);
            } catch (JSONException e) {
                Logit.e(TAG, "getDeepShortcutData e ", e);
            }
        }
        return jsonObject.toString();
    }
}

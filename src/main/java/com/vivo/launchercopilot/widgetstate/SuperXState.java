/*
 * Represents the widget state in which the SuperX area is on screen, and drives the animated
 * switch to the next state. handleStateChange picks animators and a start/end runnable pair based
 * on the new state's code (1, 3 or 4), and stores them in inherited fields. It then cancels any
 * running set and hands everything to AnimManager, which builds one set that is started here. Any
 * other code skips animation, hides SuperX and defers to the superclass refresh.
 * getDeepShortcutData describes a single shortcut to the widget setting screen, and parceling is
 * left to the superclass.
 */
package com.vivo.launchercopilot.widgetstate;

import android.animation.Animator;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.utils.AnimManager;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperXState extends CopilotWidgetState implements Parcelable {

    private static final String TAG = "SuperXState";

    public SuperXState() {
    }

    @Override
    public String getDeepShortcutData() {
        JSONObject shortcutJsonObject = new JSONObject();
        // Without a root view no item is built, so the result is the empty object "{}".
        if (mWidgetRootView != null) {
            try {
                JSONObject itemJsonObject = new JSONObject();
                itemJsonObject.put("id","superx");
                itemJsonObject.put("type",1);
                // The action and the component are chosen by the same ROM check, so they always
                // point at the matching pair of setting activities.
                itemJsonObject.put("action",
                        CopilotUtils.isAtLeastOSROM15() ? "com.vivo.launchercopilot.widget.setting.jump.new" : "com.vivo.launchercopilot.widget.setting.jump");
                itemJsonObject.put("category","android.intent.category.DEFAULT");
                itemJsonObject.put("component",
                        CopilotUtils.isAtLeastOSROM15() ? "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity" : "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpActivity");
                String settingTitle = mWidgetRootView.getResources().getString(R.string.widget_setting);
                itemJsonObject.put("title", settingTitle);
                JSONArray shortcutJsonFile = new JSONArray();
                shortcutJsonFile.put(itemJsonObject);
                // The array is stored as its string form, so the result looks like
                // {"shortcut":"[{\"id\":\"superx\",...}]"} with the array quoted, not nested.
                shortcutJsonObject.put("shortcut",shortcutJsonFile.toString());
            } catch (JSONException e) {
                // The exception is only logged, and whatever was added to shortcutJsonObject
                // before the failure is still returned.
                Logit.e(TAG,"getDeepShortcutData e ",e);
            }
        }
        return shortcutJsonObject.toString();
    }

    @Override
    public int getStateCode() {
        // Code 4 is this state's own code, so a switch to another SuperX state takes case 4 in
        // handleStateChange.
        return 4;
    }

    @Override
    public String getStateCodeString() {
        return "SUPERX_STATE";
    }

    @Override
    public boolean isSameState(CopilotWidgetState copilotWidgetState) {
        // Reports false for every argument, including another SuperXState, so no state is ever
        // treated as the same as this one.
        return false;
    }

    @Override
    public void handleStateChange(CopilotWidgetState newState) {
        // Only the default branch clears this flag, so codes 1, 3 and 4 always go through
        // AnimManager.
        boolean isAnimate = true;
        Animator text2VoiceAnimator = null;
        switch (newState.getStateCode()) {
            case 1:
                // 收起SuperX，播放上下两行指令文字动画
                mSuperX = mWidgetRootView.getSuperXRoot().getOnlyOutAnim();
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null && mWidgetRootView.getOrderUpText() != null && newState.getLauncherCopilotInfo() != null && getLauncherCopilotInfo() != null) {
                    // mDown is only reassigned when the new display command is non-null and
                    // differs from the current one; otherwise the field keeps its earlier value.
                    if (newState.getLauncherCopilotInfo().getDisplayCommand() != null && !newState.getLauncherCopilotInfo().getDisplayCommand().equals(getLauncherCopilotInfo().getDisplayCommand())) {
                        // The mode argument is 0 in the launcher scene, else 1 here; cases 3 and 4
                        // use 2 instead.
                        mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), mWidgetRootView.isLauncherSceneAnim() ? 0 : 1);
                    }
                    if (mWidgetRootView.getOrderUpText() != null) {
                        // The upper line plays the duel command, and its in-animator is bound to
                        // the same text view.
                        mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(newState.getLauncherCopilotInfo().getDuelCommand(), 0);
                        text2VoiceAnimator = mWidgetRootView.getOrderUpText().getInAnim(mWidgetRootView.isLauncherSceneAnim() ? 0 : 1);
                        if (text2VoiceAnimator != null) {
                            text2VoiceAnimator.setTarget(mWidgetRootView.getOrderUpText());
                        }
                    }
                }
                // The start runnable zeroes the upper text's alpha and the end runnable sets it
                // back to 1, so the two must stay paired.
                mStartRunnable = new Runnable() {
                    public void run() {
                        mWidgetRootView.getOrderUpText().setAlpha(0);
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.VISIBLE);
                    }
                };
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuperXRoot().setVisibility(View.GONE);
                        mWidgetRootView.getOrderUpText().setAlpha(1);
                    }
                };
                break;
            case 3:
                // 收起SuperX，显示推荐区域并播放图标动画
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null && newState.getLauncherCopilotInfo() != null && getLauncherCopilotInfo() != null && newState.getLauncherCopilotInfo().getDisplayCommand() != null && !newState.getLauncherCopilotInfo().getDisplayCommand().equals(getLauncherCopilotInfo().getDisplayCommand())) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), mWidgetRootView.isLauncherSceneAnim() ? 0 : 2);
                }
                if (mWidgetRootView != null) {
                    // Logs the add and delete lists that getIconAnimator works from.
                    Logit.d(TAG,"addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    mIcon = mWidgetRootView.getIconAnimator(newState, true);
                }
                mSuperX = mWidgetRootView.getSuperXRoot().getOnlyOutAnim();
                mStartRunnable = new Runnable() {
                    public void run() {
                        mWidgetRootView.getSuggestRoot().setVisibility(View.VISIBLE);
                    }
                };

                mEndRunnable = new Runnable() {
                    public void run() {
                        mWidgetRootView.getSuperXRoot().setVisibility(View.GONE);
                    }
                };
                break;
            case 4:
                // SuperX内容变化动画
                mSuperX = mWidgetRootView.getSuperXRoot().getChangeAnim(newState);
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null && newState.getLauncherCopilotInfo() != null && getLauncherCopilotInfo() != null && newState.getLauncherCopilotInfo().getDisplayCommand() != null && !newState.getLauncherCopilotInfo().getDisplayCommand().equals(getLauncherCopilotInfo().getDisplayCommand())) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), mWidgetRootView.isLauncherSceneAnim() ? 0 : 2);
                }
                // Only a start runnable is assigned in this branch, and mEndRunnable is left as it
                // was.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mWidgetRootView != null && mWidgetRootView.getSuperXRoot() != null) {
                            mWidgetRootView.getSuperXRoot().setVisibility(View.VISIBLE);
                        }
                    }
                };
                break;
            default:
                isAnimate = false;
                break;
        }

        // A set still running is cancelled before mAnimatorSet is replaced, so that two sets never
        // drive the same views.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }

        if (!isAnimate) {
            // With no animation, SuperX is hidden first and the superclass then refreshes the
            // whole area for the new state.
            if (mWidgetRootView != null) {
                // 先将SuperX隐藏，再刷新整个区域
                mWidgetRootView.showOrHideSuperX(false, newState);
            }
            super.handleStateChange(newState);
        } else {
            mAnimatorSet = AnimManager.getInstance().getStateChangeAnimator(mStartRunnable, mEndRunnable, mUp, mDown, mSuperX, mIcon, text2VoiceAnimator);
            // If AnimManager returns no set, nothing is started and the views stay as they are.
            if (mAnimatorSet != null) {
                mAnimatorSet.start();
            }
        }
    }

    /**
     * The creator rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SuperXState> CREATOR = new Parcelable.Creator<SuperXState>() {
        public SuperXState createFromParcel(Parcel in) {
            return new SuperXState(in);
        }

        public SuperXState[] newArray(int size) {
            return new SuperXState[size];
        }
    };

    protected SuperXState(Parcel in) {
        // This class has no fields of its own, so all reading and writing is done by the
        // superclass.
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
}

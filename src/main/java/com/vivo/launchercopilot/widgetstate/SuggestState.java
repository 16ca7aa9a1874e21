/*
 * Represents the widget state that shows suggestions, supplies its long-press shortcut menu as
 * JSON, and animates transitions out of the suggest view. handleStateChange plays order-text
 * animations only when the new state's display or duel command differs from the current one, and
 * builds an icon animator from the new state. It sets start and end runnables on inherited fields,
 * which AnimManager combines into one animator set. Codes 4, 3 and 1 are animated here; any other
 * code hides the suggest view and goes to the base class. isSameState compares the display command
 * and showing list, and parceling is left to the base class.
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

public class SuggestState extends CopilotWidgetState implements Parcelable {

    private static final String TAG = "SuggestState";

    /**
     * Builds a JSON object whose "shortcut" value is the string form of a three-entry array:
     * widget settings, then no-suggest-app, then no-suggest-service. Without a root view, or if
     * building throws, "shortcut" is never put and "{}" is returned.
     */
    @Override
    public String getDeepShortcutData() {
        JSONObject output = new JSONObject();
        if (mWidgetRootView != null) {
            try {
                // Add shortcut config in long press interface.
                JSONArray shortcutArray = new JSONArray();
                JSONObject itemSetting = new JSONObject();
                // Both branches fill the same keys with id "1". Only the action and target
                // activity differ, and the newer settings jump is used when isAtLeastOSROM15 is
                // true.
                if(CopilotUtils.isAtLeastOSROM15()) {
                    itemSetting.put("id", "1");
                    itemSetting.put("type", 1);
                    itemSetting.put("action", "com.vivo.launchercopilot.widget.setting.jump.new");
                    itemSetting.put("category", "android.intent.category.DEFAULT");
                    itemSetting.put("component", "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity");
                    // Titles come from string resources, so they follow the device locale.
                    itemSetting.put("title", mWidgetRootView.getResources().getString(R.string.widget_setting));
                }else{
                    itemSetting.put("id", "1");
                    itemSetting.put("type", 1);
                    itemSetting.put("action", "com.vivo.launchercopilot.widget.setting.jump");
                    itemSetting.put("category", "android.intent.category.DEFAULT");
                    itemSetting.put("component", "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpActivity");
                    itemSetting.put("title", mWidgetRootView.getResources().getString(R.string.widget_setting));
                }
                shortcutArray.put(itemSetting);

                JSONObject no_suggest_app = new JSONObject();
                no_suggest_app.put("id", "no_suggest_app");
                no_suggest_app.put("type", 1);
                no_suggest_app.put("action", "com.vivo.launchercopilot.widget.no.suggest.app.jump");
                no_suggest_app.put("category", "android.intent.category.DEFAULT");
                no_suggest_app.put("component", "com.vivo.launchercopilot/com.vivo.launchercopilot.NoSuggestApp");
                no_suggest_app.put("title", mWidgetRootView.getResources().getString(R.string.no_suggest_app));
                shortcutArray.put(no_suggest_app);

                JSONObject no_suggest_service = new JSONObject();
                no_suggest_service.put("id", "no_suggest_service");
                no_suggest_service.put("type", 1);
                no_suggest_service.put("action", "com.vivo.launchercopilot.widget.no.suggest.service.jump");
                no_suggest_service.put("category", "android.intent.category.DEFAULT");
                no_suggest_service.put("component", "com.vivo.launchercopilot/com.vivo.launchercopilot.NoSuggestService");
                no_suggest_service.put("title", mWidgetRootView.getResources().getString(R.string.no_suggest_service));
                shortcutArray.put(no_suggest_service);
                // The array is stored through toString, so the resulting JSON holds it as an
                // escaped string value rather than a nested array.
                output.put("shortcut", shortcutArray.toString());
            } catch (JSONException e) {
               Logit.e(TAG, "getDeepShortcutData e ", e);
            }
        }
        return output.toString();
    }

    @Override
    public int getStateCode() {
        // Code 3 is matched as the suggest case both here and in NotInstallCopilotClientState.
        return 3;
    }

    @Override
    public String getStateCodeString() {
        return "SUG_STATE";
    }

    /**
     * Reading and writing both delegate to the base class, so this subclass adds nothing to the
     * parcel layout.
     */
    protected SuggestState(Parcel parcel) {
        super(parcel);
    }

    public SuggestState() {
        super();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public static final Creator<SuggestState> CREATOR = new Creator<SuggestState>() {
        public SuggestState createFromParcel(Parcel parcel) {
            return new SuggestState(parcel);
        }

        public SuggestState[] newArray(int size) {
            return new SuggestState[size];
        }
    };

    /**
     * Picks the transition out of the suggest view by the new state's code. Results go into
     * inherited fields shared with getStateChangeAnimator, and a field a case does not set keeps
     * its earlier value.
     */
    @Override
    public void handleStateChange(CopilotWidgetState newState) {
        Logit.d(TAG,"handleStateChange: " + newState);
        int newStateCode = newState.getStateCode();
        boolean show = true;

        Animator alphaAnimator = null;
        switch (newStateCode) {
            /**
             * superX
             */
            case 4:
                // Prepares the superX root's entry animation from the new state. This is the only
                // branch here that sets mSuperX.
                mSuperX = mWidgetRootView.getSuperXRoot().getOnlyInAnim(newState);
                // The down text only re-animates when both states have info and the new display
                // command is non-null and differs from the current one. For example, "A" to "A"
                // leaves mDown as it was. The second argument is 0 when isLauncherSceneAnim is
                // true and 2 otherwise.
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null
                        && newState.getLauncherCopilotInfo() != null && getLauncherCopilotInfo() != null
                        && newState.getLauncherCopilotInfo().getDisplayCommand() != null &&
                        !newState.getLauncherCopilotInfo().getDisplayCommand().equals(getLauncherCopilotInfo().getDisplayCommand())) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(),
                            mWidgetRootView.isLauncherSceneAnim() ? 0 : 2);
                }

                if (mWidgetRootView != null) {
                    Logit.d(TAG,"addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    // The true argument is passed in every icon call of this class, where
                    // NotInstallCopilotClientState passes false.
                    mIcon = mWidgetRootView.getIconAnimator(newState,true);
                }

                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuperXRoot().setAlpha(0f);
                        mWidgetRootView.getSuperXRoot().setVisibility(View.VISIBLE);
                    }
                };
                // Hides the suggest root and forces the superX root to full alpha, so it ends
                // opaque whatever its in-animation left.
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getSuggestRoot().setVisibility(View.GONE);
                        mWidgetRootView.getSuperXRoot().setAlpha(1f);
                    }
                };
                break;

            /**
             * suggest
             */
            case 3:

                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null
                        && newState.getLauncherCopilotInfo() != null && getLauncherCopilotInfo() != null
                        && newState.getLauncherCopilotInfo().getDisplayCommand() != null &&
                        !newState.getLauncherCopilotInfo().getDisplayCommand().equals(getLauncherCopilotInfo().getDisplayCommand())) {
                    mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(),
                            mWidgetRootView.isLauncherSceneAnim() ? 0 : 2);
                }

                if (mWidgetRootView != null) {
                    Logit.d(TAG,"addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    mIcon = mWidgetRootView.getIconAnimator(newState,true);
                }

                // Suggest to suggest keeps the same root, so the start runnable only ensures it is
                // visible, guarding both the root view and the suggest root against null. No end
                // runnable is assigned in this branch.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mWidgetRootView != null && mWidgetRootView.getSuggestRoot() != null) {
                            mWidgetRootView.getSuggestRoot().setVisibility(View.VISIBLE);
                        }
                    }
                };
                break;

            /**
             * 双指令
             */
            case 1:

                if (mWidgetRootView != null) {
                    Logit.d(TAG,"addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    mIcon = mWidgetRootView.getIconAnimator(newState,true);
                }

                // Both texts must exist and both states must have info before either text is
                // compared. The down text passes 1 instead of 2 when isLauncherSceneAnim is false.
                if (mWidgetRootView != null && mWidgetRootView.getOrderDownText() != null && mWidgetRootView.getOrderUpText() != null
                        && newState.getLauncherCopilotInfo() != null && getLauncherCopilotInfo() != null) {
                    if (newState.getLauncherCopilotInfo().getDisplayCommand() != null &&
                            !newState.getLauncherCopilotInfo().getDisplayCommand().equals(getLauncherCopilotInfo().getDisplayCommand())) {
                        mDown = mWidgetRootView.getOrderDownText().getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(),
                                mWidgetRootView.isLauncherSceneAnim() ? 0 : 1);
                    }
                    // Only a changed duel command animates the up text and builds its
                    // in-animation. getInAnim's result is retargeted to the up text view and goes
                    // into the set as alphaAnimator.
                    if (newState.getLauncherCopilotInfo().getDuelCommand() != null &&
                            !newState.getLauncherCopilotInfo().getDuelCommand().equals(getLauncherCopilotInfo().getDuelCommand())) {
                        mUp = mWidgetRootView.getOrderUpText().getPlayAnimation(newState.getLauncherCopilotInfo().getDuelCommand(), 0);
                        alphaAnimator = mWidgetRootView.getOrderUpText().getInAnim(mWidgetRootView.isLauncherSceneAnim() ? 0 : 1);
                        if (alphaAnimator != null) {
                            alphaAnimator.setTarget(mWidgetRootView.getOrderUpText());
                        }
                    }
                }

                // The up text starts transparent while the double-order root is made visible.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetRootView.getOrderUpText().setAlpha(0f);
                        mWidgetRootView.getDoubleOrderRoot().setVisibility(View.VISIBLE);
                    }
                };
                // Hides the suggest root and restores the up text to alpha 1, so it ends opaque
                // even when no in-animation was built because the duel command was unchanged.
                mEndRunnable = new Runnable() {
                    @Override
                    public void run() {

                        mWidgetRootView.getSuggestRoot().setVisibility(View.GONE);
                        mWidgetRootView.getOrderUpText().setAlpha(1f);
                    }
                };
                break;

            default:
                show = false;
                break;
        }

        Logit.d(TAG,"isHandled: " + show);
        // A running set from an earlier transition still writes to the same views, so it is
        // cancelled before mAnimatorSet is replaced.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        // Unhandled codes hide the suggest view when the root exists and defer to the base class.
        // Handled ones build and start the combined set, skipping the start if AnimManager returns
        // null.
        if (!show) {
            if (mWidgetRootView != null) {
                mWidgetRootView.showOrHideSuggest(false);
            }
            super.handleStateChange(newState);
        } else {
            mAnimatorSet = AnimManager.getInstance().getStateChangeAnimator(mStartRunnable,
                    mEndRunnable, mUp, mDown, mSuperX,mIcon,alphaAnimator);
            if (mAnimatorSet != null) {
                mAnimatorSet.start();
            }
        }

    }

    /**
     * Two states count as the same only when both carry info with equal non-null display commands
     * and equal showing lists. For example, display command "A" on both with different showing
     * lists gives false; a null state or missing info also gives false.
     */
    @Override
    public boolean isSameState(CopilotWidgetState newState) {
        boolean theSame = false;
        if(newState == null) {
            return theSame;
        }
        LauncherCopilotInfo newInfo = newState.getLauncherCopilotInfo();
        LauncherCopilotInfo oldInfo = this.getLauncherCopilotInfo();
        if (newInfo != null && oldInfo != null
                && newInfo.getDisplayCommand() != null && oldInfo.getDisplayCommand() != null
                && newInfo.getDisplayCommand().equals(oldInfo.getDisplayCommand())
                && newInfo.getShowingList().equals(oldInfo.getShowingList())) {
            theSame = true;
        }
        return theSame;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Log form: the code string followed by the add and delete lists.
        return getStateCodeString() + " add List= " + getAddList() + "deleteList" + getDeleteList() + "}";
    }
}

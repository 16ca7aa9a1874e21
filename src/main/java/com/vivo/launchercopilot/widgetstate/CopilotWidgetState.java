/*
 * Base widget state that carries the add, delete and recommend card lists and a
 * LauncherCopilotInfo across a Parcel, and drives a WidgetRootView that is set separately and
 * never parceled. handleStateChange switches on the incoming state's code to show the matching
 * panel and start command-text animations. isSameState compares codes only. getDeepShortcutData
 * builds the long-press settings shortcut JSON. The package-private animator and runnable fields
 * are shared with subclasses, which fill them for animated transitions.
 */
package com.vivo.launchercopilot.widgetstate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Widget状态
public class CopilotWidgetState implements Parcelable {
    private static final String TAG = "CopilotWidgetState";

    /**
     * -1 has no case in handleStateChange, so a base-class state changes nothing on screen.
     */
    public static final int ERROR_STATE_CODE = -1;
    public static final int ABNORMAL_STATE_CODE = 0; // 异常状态
    /**
     * 双指令状态标识；
     */
    public static final int DOUBLE_STATE_CODE = 1;
    /**
     * 数据装载后双指令状态标识；
     */
    public static final int DOUBLE_STATE_CODE_AFTER_LOAD = 5;
    /**
     * 加载状态；
     */
    public static final int LOAD_STATE_CODE = 2;
    public static final int SUG_STATE_CODE = 3;
    /**
     * SuperX 状态；
     */
    public static final int SUPERX_STATE_CODE = 4;
    public static final int NOT_INSTALL_COPILOT_CLIENT_CODE = 6; // 未安装智能提醒端
    //桌面图标的JSON key
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TITLE = "title";
    public static final String KEY_VALUES = "value";
    public static final String KEY_COMPONENT = "component";
    public static final String KEY_SHORTCUT = "shortcut";
    //要添加的卡片列表
    ArrayList<String> mAddList = new ArrayList<>();
    //要删除的卡片列表
    ArrayList<String> mDeleteList = new ArrayList<>();
    //推荐列表
    ArrayList<String> mRecommendList = new ArrayList<>();

    /**
     * Provides the display and duel command texts that handleStateChange animates.
     */
    private LauncherCopilotInfo mLauncherCopilotInfo;

    /**
     * Must be set through setWidgetRootView before use. While it is null, handleStateChange
     * returns early and getDeepShortcutData returns "{}".
     */
    public WidgetRootView mWidgetRootView;

    /**
     * These are filled by subclasses such as AbnormalState and passed to AnimManager as one
     * transition.
     */
    Animator mUp = null;
    Animator mDown = null;
    Animator mIcon = null;
    Animator mSuperX = null;
    Runnable mStartRunnable = null;
    Runnable mEndRunnable = null;
    /**
     * Kept so that a later state change can cancel a transition still in progress.
     */
    AnimatorSet mAnimatorSet = null;

    public CopilotWidgetState() {
    }

    /**
     * The argument is not used.
     */
    public CopilotWidgetState(int state) {
    }


    /**
     * The order must match writeToParcel: the three lists, then the info. readStringList fills the
     * lists that were already created above.
     */
    protected CopilotWidgetState(Parcel in) {
        in.readStringList(mAddList);
        in.readStringList(mDeleteList);
        in.readStringList(mRecommendList);
        mLauncherCopilotInfo = in.readParcelable(LauncherCopilotInfo.class.getClassLoader());
    }

    public static final Creator<CopilotWidgetState> CREATOR = new Creator<CopilotWidgetState>() {
        @Override
        public CopilotWidgetState createFromParcel(Parcel in) {
            return new CopilotWidgetState(in);
        }

        @Override
        public CopilotWidgetState[] newArray(int size) {
            return new CopilotWidgetState[size];
        }
    };

    /**
     * Returns the stored list itself rather than a copy, so callers' changes show up here and in
     * the next writeToParcel.
     */
    public ArrayList<String> getDeleteList() {
        return mDeleteList;
    }

    public void setDeleteList(ArrayList<String> deleteList) {
        mDeleteList = deleteList;
    }

    public ArrayList<String> getAddList() {
        return mAddList;
    }

    public void setAddList(ArrayList<String> addList) {
        mAddList = addList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mAddList);
        dest.writeStringList(mDeleteList);
        dest.writeStringList(mRecommendList);
        dest.writeParcelable(mLauncherCopilotInfo, flags);
    }

    /**
     * Subclasses override this. The base value matches no case in handleStateChange.
     */
    public int getStateCode() {
        return ERROR_STATE_CODE;
    }

    public String getStateCodeString() {
        return "ERROR_STATE";
    }

    public LauncherCopilotInfo getLauncherCopilotInfo() {
        return mLauncherCopilotInfo;
    }

    public void setLauncherCopilotInfo(LauncherCopilotInfo launcherCopilotInfo) {
        mLauncherCopilotInfo = launcherCopilotInfo;
    }

    /**
     * Compares only state codes, so two states with the same code but different command text count
     * as equal here. A null newState is never equal.
     */
    public boolean isSameState(CopilotWidgetState newState) {
        if (newState == null) {
            Logit.d(TAG, "newState is null");
            return false;
        }
        Logit.d(TAG, "old code: " + getStateCode() + ", new code: " + newState.getStateCode());
        return getStateCode() == newState.getStateCode();
    }

    /**
     * Codes without a case, such as ERROR_STATE_CODE and DOUBLE_STATE_CODE_AFTER_LOAD, do nothing.
     * No AnimatorSet is started here: text animations are started directly on their views.
     */
    public void handleStateChange(CopilotWidgetState newState) {
        int statusCode = newState.getStateCode();

        if (mWidgetRootView == null) {
            Logit.e(TAG, "handleStateChange: mWidgetRootView == null!");
            return;
        }

        switch (statusCode) {
            case ABNORMAL_STATE_CODE:
                mWidgetRootView.showOrHideAuthorize(true, newState);
                if (mWidgetRootView.getAuthorizeRoot().getAuthorizeOrderText() != null) {
                    if (newState.getLauncherCopilotInfo() == null || newState.getLauncherCopilotInfo().getDisplayCommand() == null) {
                    } else {
                        mWidgetRootView.getAuthorizeRoot().
                                getAuthorizeOrderText().
                                getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                    }
                }
                break;
            case DOUBLE_STATE_CODE:
                mWidgetRootView.showOrHideDoubleOrder(true);
                if (mWidgetRootView.getOrderDownText() != null) {
                    if (newState.getLauncherCopilotInfo() != null) {
                        mWidgetRootView.getOrderDownText().
                                getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                    }
                }
                if (mWidgetRootView.getOrderUpText() != null) {
                    if (newState.getLauncherCopilotInfo() != null) {
                        mWidgetRootView.getOrderUpText().
                                getPlayAnimation(newState.getLauncherCopilotInfo().getDuelCommand(), 0);
                    }
                }
                break;
            case SUG_STATE_CODE:
                mWidgetRootView.showOrHideSuggest(true);
                if (mWidgetRootView.getOrderDownText() != null) {
                    if (newState.getLauncherCopilotInfo() != null) {
                        mWidgetRootView.getOrderDownText().
                                getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                    }
                }
                // Stores the icon animator for the add and delete lists in the shared mIcon field.
                // Nothing in this method starts it.
                if (mWidgetRootView != null) {
                    Logit.d(TAG, "addList= " + newState.getAddList() + "; getDeleteList= " + newState.getDeleteList());
                    mIcon = mWidgetRootView.getIconAnimator(newState, false);
                }
                break;
            case SUPERX_STATE_CODE:
                mWidgetRootView.showOrHideSuperX(true, newState);
                if (mWidgetRootView.getOrderDownText() != null) {
                    if (newState.getLauncherCopilotInfo() != null) {
                        mWidgetRootView.getOrderDownText().
                                getPlayAnimation(newState.getLauncherCopilotInfo().getDisplayCommand(), 0);
                    }
                }
                break;
            case LOAD_STATE_CODE:
                mWidgetRootView.showOrHideLoadState(true);
                break;
            case NOT_INSTALL_COPILOT_CLIENT_CODE: // 智能提醒端未安装
                mWidgetRootView.showOrHideNotInstallState(true);
                break;
        }
    }

    public void setWidgetRootView(WidgetRootView widgetRootView) {
        mWidgetRootView = widgetRootView;
    }

    /**
     * Builds an object whose "shortcut" value is a JSON array with one settings entry, serialized
     * as a string. With no root view, or when put throws, the result is "{}", because the shortcut
     * key is only added last.
     */
    public String getDeepShortcutData() {
        JSONObject jsonObject = new JSONObject();
        if (mWidgetRootView != null) {
            try {
                JSONObject app = new JSONObject();
                app.put(KEY_ID, "1");
                app.put(KEY_TYPE, 1);
                // The action and the component both switch to the "new" settings activity on OS
                // ROM 15 and later, so the two stay paired.
                app.put(KEY_ACTION, CopilotUtils.isAtLeastOSROM15() ? "com.vivo.launchercopilot.widget.setting.jump.new" : "com.vivo.launchercopilot.widget.setting.jump");
                app.put(KEY_CATEGORY, Intent.CATEGORY_DEFAULT);
                app.put(KEY_COMPONENT, CopilotUtils.isAtLeastOSROM15() ? "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity" : "com.vivo.launchercopilot/com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpActivity");
                app.put(KEY_TITLE, mWidgetRootView.getResources().getString(R.string.widget_setting));
                JSONArray array = new JSONArray();
                array.put(app);
                jsonObject.put(KEY_SHORTCUT, array.toString());
            } catch (JSONException e) {
                Logit.e(TAG, "getDeepShortcutData e ", e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * Logs the state by name, for example "ERROR_STATE" here or "ABNORMAL_STATE" for the subclass.
     */
    @Override
    public String toString() {
        return getStateCodeString();
    }

    public ArrayList<String> getRecommendList() {
        return mRecommendList;
    }

    public void setRecommendList(ArrayList<String> recommendList) {
        mRecommendList = recommendList;
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}

/*
 * Shows a meeting scene card. onFinishInflate binds the time, status-tip and topic views, applies
 * any current simple-mode colors, then sets isFinishInflate. onDataChanged stores the item, fills
 * the time and topic through updateDetail, and picks the status tip text from the item's state.
 * Color changes only retint the status tip's background, posted to the view's message queue.
 * getSkipUrl prefers the item's deep link over the base template URL.
 */
package com.vivo.launchercopilot.ui.superx.basescene;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesMeetingItemInfo;
import com.vivo.launchercopilot.data.superx.item.SuperXContentDescriptions;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXScenesBaseTemplate;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.SimpleClockDateTime;
import com.vivo.launchercopilot.utils.TalkbackUtils;

import java.util.TimeZone;

@RemoteViews.RemoteView
public class SuperXScenesMeeting extends SuperXScenesBaseTemplate implements ISimpleModeColorChange {
    private static final String TAG = "Doubletimezoneclock.SuperXScenesMeeting";
    ScenesMeetingItemInfo mCurrentDisplayItemInfo;
    SimpleModeTextView mMeetingTimeView;
    SimpleModeTextView mMeetingStatusTips;
    SimpleModeTextView mMeetingTopicView;

    public SuperXScenesMeeting(Context context) {
        super(context);
        init(context);
    }

    public SuperXScenesMeeting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperXScenesMeeting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuperXScenesMeeting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logit.d(TAG,"onFinishInflate");
        // init UI elements
        mMeetingTimeView = findViewById(R.id.scenes_meeting_status_time);
        mMeetingStatusTips = findViewById(R.id.scenes_meeting_status_tips);
        mMeetingTopicView = findViewById(R.id.scenes_meeting_status_ready_topic);
        ColorValueParameter param = SimpleColorManager.getInstance().getColorValueParameter();
        // Unlike the film card, no simple-mode flag is kept here; the mode only drives the posted
        // tint.
        if (param != null && param.isSimpleChangeMode()) {
            int mode = param.getMode();
            onIconColorChanged(mode, param.getBackColor(), param.getForeColor(),
                    param.getMainColor(), param.isBackColorBright(), param.isMonoStyle());
        }
        isFinishInflate = true;
    }

    @Override
    public void onDataChanged(BaseScenesItemInfo baseScenesItemInfo) {
        if (baseScenesItemInfo == null) {
            Logit.d(TAG,"baseScenesItemInfo == null!");
            return;
        }
        // Items of any other subtype are ignored and leave the previous content on screen.
        if(baseScenesItemInfo instanceof ScenesMeetingItemInfo){
            Logit.d(TAG,"dataChanged: " + baseScenesItemInfo);
            mCurrentDisplayItemInfo = (ScenesMeetingItemInfo) baseScenesItemInfo;
            // Time and topic are filled first; updateDetail skips them if inflation has not
            // finished, and the steps below still run.
            updateDetail();
            // -1 normal, 1 cancelled, 2 modified, 3 conflict
            switch(mCurrentDisplayItemInfo.getState()){
                // A state outside these four leaves the tip's visibility and text as the previous
                // item set them.
                case -1:
                    mMeetingStatusTips.setVisibility(GONE);
                    break;
                case 1:
                    mMeetingStatusTips.setVisibility(VISIBLE);
                    mMeetingStatusTips.setText(mContext.getString(R.string.scenes_status_cancel));
                    break;
                case 2:
                    mMeetingStatusTips.setVisibility(VISIBLE);
                    mMeetingStatusTips.setText(getResources().getString(R.string.meeting_change));
                    break;
                case 3:
                    mMeetingStatusTips.setVisibility(VISIBLE);
                    mMeetingStatusTips.setText(mContext.getString(R.string.conflict));
                    break;
            }
            // Any state other than -1, including unlisted values, narrows the topic to make room
            // for the tip. Nothing here widens it again, so the cap stays after a later item with
            // state -1.
            if (mCurrentDisplayItemInfo.getState() != -1) {
                mMeetingTopicView.setMaxWidth(getResources().
                        getDimensionPixelSize(R.dimen.superx_scenes_meeting_topic_subtitle_max_width));
            }
            // Only the content description is set here; unlike the film card, clickable and
            // focusable are not changed.
            SuperXContentDescriptions contentDescriptions = mCurrentDisplayItemInfo.getContentDescriptions();
            if (contentDescriptions != null) {
                String strPic = contentDescriptions.getOverallDescription()
                        + "," + mContext.getResources().getString(R.string.atomic_notification);
                Logit.d(TAG,"str: "+ strPic);
                setContentDescription(strPic);
            } else {
                Logit.d(TAG,"contentDescriptions is null");
            }
            // TalkBack action labels are applied whether or not a description exists.
            TalkbackUtils.setViewNodeInfoLabel(this,
                    getResources().getString(R.string.talkback_activate),
                    getResources().getString(R.string.speech_item_long_click_text), false);
        }
    }

    /**
     * Reads the stored item, so onDataChanged must set mCurrentDisplayItemInfo before calling
     * this. The begin time is read in the device's default time zone and shown in 24-hour form.
     */
    private void updateDetail() {
        if(!isFinishInflate) {
            Logit.d(TAG, "not isFinishInflate");
            return;
        }
        SimpleClockDateTime mTimeDataDisplayStart =
                new SimpleClockDateTime(TimeZone.getDefault().getID(),mCurrentDisplayItemInfo.getBeginTime());
        mTimeDataDisplayStart.setContext(mContext);
        mMeetingTimeView.setText(mTimeDataDisplayStart.getTimeStr24Formate());
        mMeetingTopicView.setText(mCurrentDisplayItemInfo.getTopic());
    }

    @Override
    protected String getSkipUrl() {
        String url = mCurrentDisplayItemInfo != null
                ? mCurrentDisplayItemInfo.getDeepLink()
                : "";
        if (TextUtils.isEmpty(url)) {
            url = super.getSkipUrl();
        }
        return url;
    }
    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright, boolean isMonoStyle) {
        updateSimpleModeColor(simpleMode, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
    }

    /**
     * Modes 1 and 2 tint the tip with foreColor. Every other mode uses the abnormal-status
     * resource color. The other color arguments do not affect the result.
     */
    private void updateSimpleModeColor(int simpleMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright, boolean isMonoStyle) {
        post(() -> {
            switch(simpleMode){
                case 1:
                case 2:
                    mMeetingStatusTips.setBackgroundTintList(ColorStateList
                            .valueOf(foreColor));
                    break;
                default:
                    mMeetingStatusTips.setBackgroundTintList(ColorStateList
                            .valueOf(getResources()
                                    .getColor(R.color.superx_scenes_meeting_status_abnormal_background_color,null)));
                    break;
            }});
    }
}

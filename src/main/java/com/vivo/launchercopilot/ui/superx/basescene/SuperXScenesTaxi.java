/*
 * Drives a remote-view card that shows a taxi order's progress. onFinishInflate must run first: it
 * binds every child view and reads the shared simple-mode colour parameter. onDataChanged then
 * keeps the incoming taxi item in mCurrentDisplayItemInfo and fills the text of all state panels
 * through updateDetail. Next it shows exactly one of six panels, chosen by scene number, and sets
 * the accessibility text. getSkipUrl reads the same stored item, and the base template supplies a
 * fallback.
 */
package com.vivo.launchercopilot.ui.superx.basescene;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTaxiItemInfo;
import com.vivo.launchercopilot.data.superx.item.SuperXContentDescriptions;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXScenesBaseTemplate;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.TalkbackUtils;

/**
 * Marks this View subclass as allowed to be inflated inside RemoteViews.
 */
@RemoteViews.RemoteView
public class SuperXScenesTaxi extends SuperXScenesBaseTemplate implements ISimpleModeColorChange {
    private static final String TAG = "Copilot.SuperXScenesTaxi";
    /**
     * True when the simple mode is 1 or 2; written directly in onFinishInflate and later on the UI
     * thread through post.
     */
    private boolean mIsOnSimpleMode;
    /**
     * The six state panels (no response, pre-queue, queue, two order-received variants, driver
     * arrived); each setTo method leaves exactly one of them VISIBLE and the rest GONE.
     */
    ViewGroup mNoResponseLayout;
    SimpleModeTextView mTaxiNoResponseTitleView;

    ViewGroup mPreQueueLayout;
    SimpleModeTextView mTaxiPreQueueTitleView;
    SimpleModeTextView mTaxiPreQueueSubTitleView;
    ViewGroup mQueueLayout;
    SimpleModeTextView mTaxiQueueTitleView;
    SimpleModeTextView mTaxiQueueSubTitleView;
    ViewGroup mOrderReceivedLayout;
    SimpleModeTextView mTaxiOrderReceivedTitleView;
    SimpleModeTextView mTaxiOrderReceivedComingTime;

    ViewGroup mOrderReceivedLayout2;
    SimpleModeTextView mTaxiOrderReceived2TitleView;
    SimpleModeTextView mTaxiOrderReceived2comingTime;
    ViewGroup mDriverArrivedLayout;
    SimpleModeTextView mArrivedTitleView;
    /**
     * Last taxi item given to onDataChanged; null until the first one arrives, and read by every
     * setTo method and by getSkipUrl.
     */
    ScenesTaxiItemInfo mCurrentDisplayItemInfo;
    /**
     * Right-side time areas of the two order-received panels; setToDriverComing always shows or
     * hides both together.
     */
    ViewGroup mDriverComingTimeLayout;
    ViewGroup mDriverComing2TimeLayout;
    ViewGroup mDriverArrivedRightTitleLayout;
    private ImageView receivedDidiLogoView;
    private ImageView received2DidiLogoView;
    private ImageView arrivedDidiLogoView;

    public SuperXScenesTaxi(Context context) {
        super(context);
    }

    public SuperXScenesTaxi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperXScenesTaxi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperXScenesTaxi(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // The base template finishes its own inflation work before this class looks up its
        // children.
        super.onFinishInflate();

        // Every lookup must find its view, because updateDetail and the setTo methods call these
        // fields without null checks.
        mNoResponseLayout = findViewById(R.id.scenes_taxi_status_no_response);

        mPreQueueLayout = findViewById(R.id.scenes_taxi_status_pre_queue);
        mQueueLayout = findViewById(R.id.scenes_taxi_status_queue_num);
        mOrderReceivedLayout = findViewById(R.id.scenes_taxi_status_order_received);
        mOrderReceivedLayout2 = findViewById(R.id.scenes_taxi_status_order_received2);
        mDriverArrivedLayout = findViewById(R.id.scenes_taxi_status_driver_arrived);
        mDriverArrivedRightTitleLayout = findViewById(R.id.scenes_taxi_status_driver_arrived_right_title_layout);
        mDriverComingTimeLayout = findViewById(R.id.scenes_taxi_status_order_received_right_title_layout);
        mDriverComing2TimeLayout = findViewById(R.id.scenes_taxi_status_order_received2_right_title_layout);

        receivedDidiLogoView = findViewById(R.id.scenes_taxi_status_order_received_logo);
        received2DidiLogoView = findViewById(R.id.scenes_taxi_status_order_received2_logo);
        arrivedDidiLogoView = findViewById(R.id.scenes_taxi_status_driver_arrived_logo);

        mTaxiNoResponseTitleView = findViewById(R.id.scenes_taxi_status_no_response_title);
        mTaxiPreQueueTitleView = findViewById(R.id.scenes_taxi_status_pre_queue_title);
        mTaxiPreQueueSubTitleView = findViewById(R.id.scenes_taxi_status_pre_queue_sub_title);
        mTaxiQueueTitleView = findViewById(R.id.scenes_taxi_status_queue_num_title);
        mTaxiQueueSubTitleView = findViewById(R.id.scenes_taxi_status_queue_num_sub_title);
        mTaxiOrderReceivedTitleView = findViewById(R.id.scenes_taxi_status_order_received_title);
        mTaxiOrderReceivedComingTime = findViewById(R.id.scenes_taxi_status_order_received_coming_time);
        mTaxiOrderReceived2comingTime = findViewById(R.id.scenes_taxi_status_order_received2_coming_time);
        mTaxiOrderReceived2TitleView = findViewById(R.id.scenes_taxi_status_order_received2_title);
        mArrivedTitleView = findViewById(R.id.scenes_taxi_status_driver_arrived_title);

        // A null parameter, or one not in simple change mode, skips colour setup and leaves
        // mIsOnSimpleMode false.
        ColorValueParameter parameter =
                SimpleColorManager.getInstance().getColorValueParameter();
        if (null != parameter && parameter.isSimpleChangeMode()) {
            int mode = parameter.getMode();
            // Set at once here; onIconColorChanged posts the same assignment again, so the flag is
            // already right before that runnable runs.
            mIsOnSimpleMode = (mode == 1 || mode == 2);
            onIconColorChanged(
                    mode,
                    parameter.getBackColor(),
                    parameter.getForeColor(),
                    parameter.getMainColor(),
                    parameter.isBackColorBright(),
                    parameter.isMonoStyle());
        }

        // Set only after all lookups and colour setup are done, so the inherited flag never
        // reports a half-bound view.
        isFinishInflate = true;
    }

    @Override
    public void onDataChanged(BaseScenesItemInfo baseScenesItemInfo) {
        // A null item is logged and ignored; an item of another type is ignored without a log. In
        // both cases the previous display stays.
        if (baseScenesItemInfo == null) {
            Logit.i(TAG, "baseScenesItemInfo == null!");
            return;
        } else if (baseScenesItemInfo instanceof ScenesTaxiItemInfo) {
            mCurrentDisplayItemInfo = (ScenesTaxiItemInfo)baseScenesItemInfo;
            // Text for every panel is filled before the switch picks one, so the panel being
            // revealed already shows current values.
            updateDetail();

            int stateNumber = mCurrentDisplayItemInfo.getScene();
            Logit.d(TAG,"taxi update state " + stateNumber);
            // Scene 3 shows the queue panel, 4 the pre-queue, 7 driver coming and 8 driver
            // arrived; any other value, for example 5, falls to the no-response panel.
            switch (stateNumber) {
                case 3:
                    setToQueueNum();
                    break;
                case 4:
                    setToBeQueue();
                    break;
                case 7:
                    setToDriverComing();
                    break;
                case 8:
                    setToDriverArrived();
                    break;
                default:
                    setToNoResponse();
                    break;
            }

            SuperXContentDescriptions contentDescriptions =
                    mCurrentDisplayItemInfo.getContentDescriptions();
            if (contentDescriptions != null) {
                // The spoken text is the overall description, a comma, then the notification
                // string; it is set only when descriptions exist.
                String description = contentDescriptions.getOverallDescription() + ","
                        + mContext.getResources().getString(R.string.atomic_notification);
                Logit.d(TAG, "str: " + description);
                setContentDescription(description);
            } else {
                Logit.d(TAG, "contentDescriptions is null");
            }
            // Talkback labels for activate and long click are set on every taxi update, even when
            // no content description was available.
            TalkbackUtils.setViewNodeInfoLabel(this,
                    getResources().getString(R.string.talkback_activate),
                    getResources().getString(R.string.speech_item_long_click_text), false);
        }
    }

    /**
     * Writes the same title into all six title views and the subtitle into the pre-queue and queue
     * subtitles, whichever panel will be visible.
     */
    private void updateDetail() {
        String title = mCurrentDisplayItemInfo.getTitle();
        String subTitle = mCurrentDisplayItemInfo.getSubTitle();
        String carPlate = mCurrentDisplayItemInfo.getCarPlate();
        mTaxiNoResponseTitleView.setText(title);
        mTaxiPreQueueTitleView.setText(title);
        mTaxiQueueTitleView.setText(title);
        mTaxiOrderReceivedTitleView.setText(title);
        mTaxiOrderReceived2TitleView.setText(title);
        mArrivedTitleView.setText(title);
        mTaxiPreQueueSubTitleView.setText(subTitle);
        mTaxiQueueSubTitleView.setText(subTitle);

        // A null or empty eta makes both coming-time views show the coming string, and the first
        // order-received title may be replaced by plate text.
        if(TextUtils.isEmpty(mCurrentDisplayItemInfo.getEta())) {
            Logit.d(TAG,"eta is null");
            mTaxiOrderReceivedComingTime.setText(getResources().getString(R.string.superx_scenes_taxi_coming));
            mTaxiOrderReceived2comingTime.setText(getResources().getString(R.string.superx_scenes_taxi_coming));
            //显示车牌
            String arrivedStr = getResources().getString(R.string.superx_scenes_taxi_arrived);
            String comingStr = getResources().getString(R.string.superx_scenes_taxi_coming);
            // If the plate equals the arrived string, the title set above stays. If it equals the
            // coming string, that string is shown as is. Any other non-null plate is cut to its
            // last four characters, for example "AB12345" (length 7) gives substring(3) = "2345",
            // while "A1" gives max(0, -2) = 0 and stays "A1". A null plate leaves the title.
            if(!arrivedStr.equals(carPlate)){
                if(comingStr.equals(carPlate)){
                    //展示即将到达
                    mTaxiOrderReceivedTitleView.setText(carPlate);
                } else if (carPlate != null){
                    mTaxiOrderReceivedTitleView.setText(carPlate.substring(Math.max(0, carPlate.length()-4))); // 取车牌后四位
                }
            }
        } else {
            Logit.d(TAG,"show coming time");
        // An eta of "5" is shown as "5 min" in both order-received panels.
        mTaxiOrderReceivedComingTime.setText(mCurrentDisplayItemInfo.getEta() + " min");
        mTaxiOrderReceived2comingTime.setText(mCurrentDisplayItemInfo.getEta() + " min");
        }
    }

    /**
     * Shows only the pre-queue panel and decides which of its two text views carries the title.
     */
    private void setToBeQueue() {
        mNoResponseLayout.setVisibility(View.GONE);
        mPreQueueLayout.setVisibility(View.VISIBLE);
        mQueueLayout.setVisibility(View.GONE);
        mOrderReceivedLayout.setVisibility(View.GONE);
        mOrderReceivedLayout2.setVisibility(View.GONE);
        mDriverArrivedLayout.setVisibility(View.GONE);
        // For sub scene "4-1" the title stays visible. For any other sub scene the title is made
        // INVISIBLE, which keeps its space, and the title text is moved into the subtitle view,
        // replacing the subtitle that updateDetail wrote.
        if(TextUtils.equals(mCurrentDisplayItemInfo.getSubScene(),"4-1")){
            mTaxiPreQueueTitleView.setVisibility(View.VISIBLE);
        }else{
            mTaxiPreQueueTitleView.setVisibility(View.INVISIBLE);
            mTaxiPreQueueSubTitleView.setText(mCurrentDisplayItemInfo.getTitle());
        }
    }

    /**
     * Shows only the queue panel; its text was already filled by updateDetail.
     */
    private void setToQueueNum() {
        mNoResponseLayout.setVisibility(View.GONE);
        mPreQueueLayout.setVisibility(View.GONE);
        mQueueLayout.setVisibility(View.VISIBLE);
        mOrderReceivedLayout.setVisibility(View.GONE);
        mOrderReceivedLayout2.setVisibility(View.GONE);
        mDriverArrivedLayout.setVisibility(View.GONE);
    }

    private void setToDriverComing() {
        // Sub scene "7-2" uses the second order-received panel; any other sub scene, including
        // null, uses the first.
        if (TextUtils.equals("7-2", mCurrentDisplayItemInfo.getSubScene())){
            mNoResponseLayout.setVisibility(View.GONE);
            mPreQueueLayout.setVisibility(View.GONE);
            mQueueLayout.setVisibility(View.GONE);
            mOrderReceivedLayout.setVisibility(View.GONE);
            mOrderReceivedLayout2.setVisibility(View.VISIBLE);
            mDriverArrivedLayout.setVisibility(View.GONE);
        }else {
            mNoResponseLayout.setVisibility(View.GONE);
            mPreQueueLayout.setVisibility(View.GONE);
            mQueueLayout.setVisibility(View.GONE);
            mOrderReceivedLayout.setVisibility(View.VISIBLE);
            mOrderReceivedLayout2.setVisibility(View.GONE);
            mDriverArrivedLayout.setVisibility(View.GONE);
        }
        // Both time areas are hidden only when the arrive subtitle and eta are both empty and the
        // sub scene is "7-2". With sub scene "7-1" and an empty eta they stay visible and show the
        // coming string written in updateDetail.
        if (TextUtils.isEmpty(mCurrentDisplayItemInfo.getArriveSubTitle()) && TextUtils.isEmpty(mCurrentDisplayItemInfo.getEta()) && TextUtils.equals(mCurrentDisplayItemInfo.getSubScene(),"7-2")) {
            mDriverComingTimeLayout.setVisibility(View.GONE);
            mDriverComing2TimeLayout.setVisibility(View.GONE);
        }else {
            mDriverComingTimeLayout.setVisibility(View.VISIBLE);
            mDriverComing2TimeLayout.setVisibility(View.VISIBLE);
        }

    }

    private void setToDriverArrived() {
        mNoResponseLayout.setVisibility(View.GONE);
        mPreQueueLayout.setVisibility(View.GONE);
        mQueueLayout.setVisibility(View.GONE);
        mOrderReceivedLayout.setVisibility(View.GONE);
        mOrderReceivedLayout2.setVisibility(View.GONE);
        mDriverArrivedLayout.setVisibility(View.VISIBLE);
        // The right-hand title area of the arrived panel appears only when the item has a
        // non-empty arrive subtitle.
        if (TextUtils.isEmpty(mCurrentDisplayItemInfo.getArriveSubTitle())) {
            mDriverArrivedRightTitleLayout.setVisibility(View.GONE);
        }else{
            mDriverArrivedRightTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for every scene number that the switch does not list.
     */
    private void setToNoResponse() {
        mNoResponseLayout.setVisibility(View.VISIBLE);
        mPreQueueLayout.setVisibility(View.GONE);
        mQueueLayout.setVisibility(View.GONE);
        mOrderReceivedLayout.setVisibility(View.GONE);
        mOrderReceivedLayout2.setVisibility(View.GONE);
        mDriverArrivedLayout.setVisibility(View.GONE);
    }
    // 极简模式变色回调
    @Override
    public void onIconColorChanged(
            final int simpleMode,
            final int backColor,
            final int foreColor,
            final int mainColor,
            final boolean isBackColorBright,
            final boolean isMonoStyle) {
        // Forwards all arguments unchanged to updateSimpleModeColor.
        updateSimpleModeColor(simpleMode, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
    }

    private void updateSimpleModeColor(
            final int simpleMode,
            final int backColor,
            final int foreColor,
            final int mainColor,
            final boolean isBackColorBright,
            final boolean isMonoStyle) {
        // post queues the change on the view's message queue, so the flag is written on the UI
        // thread after work already queued there. Only simpleMode is read inside the runnable; the
        // colour arguments do not change any state here.
        post(
                () -> {
                    if (simpleMode == 1 || simpleMode == 2) {
                        mIsOnSimpleMode = true;
                    } else {
                        mIsOnSimpleMode = false;
                    }
                });
    }

    @Override
    protected String getSkipUrl() {
        // With no item yet, or an item whose uri is null or empty, the base template's skip url is
        // returned instead.
        String skipUrl = mCurrentDisplayItemInfo != null
                ? mCurrentDisplayItemInfo.getUri() : "";
        return !TextUtils.isEmpty(skipUrl) ? skipUrl : super.getSkipUrl();
    }

}

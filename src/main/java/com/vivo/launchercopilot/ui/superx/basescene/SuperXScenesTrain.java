/*
 * A home-screen card view (usable in RemoteViews) that shows one train trip in one of several
 * layout states. onFinishInflate binds the child views, applies the current simple-mode colors
 * when the shared color manager reports that mode, and only then sets isFinishInflate.
 * onDataChanged keeps the latest ScenesTrainItemInfo and fills every state's text through
 * updateDetail. It then picks which layout groups are visible from the item's notification type,
 * and sets the accessibility description and talkback label. Color changes are posted to the
 * view's message queue, and getSkipUrl prefers the item's deep link over the base template's URL.
 */
package com.vivo.launchercopilot.ui.superx.basescene;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTrainItemInfo;
import com.vivo.launchercopilot.data.superx.item.SuperXContentDescriptions;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.simplemodeview.StrokeBgTextView;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXScenesBaseTemplate;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.SimpleClockDateTime;
import com.vivo.launchercopilot.utils.TalkbackUtils;

/**
 * 高铁出行 场景
 */
@RemoteViews.RemoteView
public class SuperXScenesTrain extends SuperXScenesBaseTemplate implements ISimpleModeColorChange {
    /**
     * Log tag for every Logit call in this view.
     */
    private static final String TAG = "Copilot.SuperXScenesTrain";

    /**
     * Layout groups whose visibility onDataChanged switches; each notification type shows its own
     * combination of these groups plus the background image.
     */
    ImageView mImageBackground;
    ViewGroup mReadyLayout;
    ViewGroup mArrivalStationLayout;
    ViewGroup mAfterCheckLayout;
    ViewGroup mOutOfServiceLayout;
    ViewGroup mArriveDestinationLayout;

    /**
     * Last train item handed to onDataChanged, read by updateDetail, the description code and
     * getSkipUrl; stays null until the first train item and is kept when a non-train item arrives.
     */
    ScenesTrainItemInfo mCurrentDisplayItemInfo;

    /**
     * CHECK_READY
     */
    SimpleModeTextView mTrainDepartureTime;
    SimpleModeTextView mTrainDepartureStation;

    /**
     * CHECK_ARRIVAL_STATION
     */
    SimpleModeTextView mTrainGateNumber;
    SimpleModeTextView mTrainSeatNumber;
    /**
     * Seat-count badge, shown by updateDetail only when the booking has more than one seat.
     */
    StrokeBgTextView mTrainSeatNumberCount;
    SimpleModeTextView mArrivalStationTrainTips;
    /**
     * Holds the getTomorrow() text of the departure time; updateDetail hides it whenever that text
     * is empty.
     */
    StrokeBgTextView mTomorrow;

    /**
     * CHECK_OUT_OF_SERVICE
     */
    SimpleModeTextView mTrainOutOfServiceTrainNumber;

    /**
     * CHECK_ARRIVE_DESTINATION
     */
    SimpleModeTextView mArrivedDestinationStation;
    SimpleModeTextView mArrivedDestinationTime;
    StrokeBgTextView mArrivedDestinationTomorrow;

    /**
     * 高铁状态异常
     */
    SimpleModeTextView mAbnormalStatusView;


    /**
     * All four constructors only forward to the base template; view lookup happens later in
     * onFinishInflate.
     */
    public SuperXScenesTrain(Context context) {
        super(context);
    }

    public SuperXScenesTrain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperXScenesTrain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperXScenesTrain(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImageBackground = findViewById(R.id.scenes_train_mezzanine_element_base);
        mReadyLayout = findViewById(R.id.scenes_train_status_ready);
        mArrivalStationLayout = findViewById(R.id.scenes_train_status_arrival_station);
        mAfterCheckLayout = findViewById(R.id.scenes_train_status_after_check_layout);
        mOutOfServiceLayout = findViewById(R.id.scenes_train_status_out_of_service_layout);
        mArriveDestinationLayout = findViewById(R.id.scenes_train_arrive_destination_layout);

        mTrainDepartureTime = findViewById(R.id.scenes_train_status_ready_departure_time);
        mTrainDepartureStation = findViewById(R.id.scenes_train_status_ready_station);

        mTrainGateNumber = findViewById(R.id.scenes_train_status_arrival_station_check_gate_number);

        mTrainSeatNumber = findViewById(R.id.scenes_train_status_after_check_seat_number);
        mTrainSeatNumberCount = findViewById(R.id.scenes_train_status_after_check_seat_number_count);

        mArrivalStationTrainTips = findViewById(R.id.scenes_train_status_arrival_station_train_tips);
        mTomorrow = findViewById(R.id.scenes_train_status_tomorrow);

        mTrainOutOfServiceTrainNumber = findViewById(R.id.scenes_train_status_out_of_service_train_tips);

        mArrivedDestinationStation = findViewById(R.id.scenes_train_arrive_destination_station);
        mArrivedDestinationTime = findViewById(R.id.scenes_train_arrive_destination_time);
        mArrivedDestinationTomorrow = findViewById(R.id.scenes_train_arrive_destination_tomorrow);

        mAbnormalStatusView = findViewById(R.id.scenes_train_abnormal_status_big);

        // Colors are applied only when the manager reports simple change mode; modes 1 and 2 count
        // as simple mode, and the flag set here is set again by the posted runnable in
        // updateSimpleModeColor.
        ColorValueParameter colorValueParameter = SimpleColorManager.getInstance().getColorValueParameter();
        if (colorValueParameter != null && colorValueParameter.isSimpleChangeMode()) {
            int simpleMode = colorValueParameter.getMode();
            mIsOnSimpleMode = (simpleMode == 1
                    || simpleMode == 2);
            onIconColorChanged(simpleMode, colorValueParameter.getBackColor(), colorValueParameter.getForeColor(),
                    colorValueParameter.getMainColor(), colorValueParameter.isBackColorBright(),
                    colorValueParameter.isMonoStyle());
        }

        // Set last so that updateDetail, which returns early while this is false, never touches a
        // view field before all lookups above are done.
        isFinishInflate = true;
    }

    @Override
    public void onDataChanged(BaseScenesItemInfo baseScenesItemInfo) {
        // A null item returns at once and leaves the displayed trip and its visibility unchanged.
        if (baseScenesItemInfo == null) {
            Logit.i(TAG, "baseScenesItemInfo == null!");
            return;
        }

        if (baseScenesItemInfo instanceof ScenesTrainItemInfo) {
            mCurrentDisplayItemInfo = (ScenesTrainItemInfo) baseScenesItemInfo;
            // Texts for every state are filled before the visibility switch, so a later state
            // change only needs to toggle visibility to show already-current data.
            updateDetail();

            String notificationType = mCurrentDisplayItemInfo.getNotificationType();
            if(notificationType == null) {
                // A switch on a null String throws NullPointerException, so null is mapped to the
                // empty string, which falls through to the default branch.
                notificationType = "";
            }

            Logit.d(TAG, "ScenesTrainItemInfo onDataChanged notificationType "+notificationType);
            // Example: a check-ticket notification shows the arrival-station and after-check
            // groups and hides the background. Delay, stop and cancel share one branch that shows
            // the ready and out-of-service groups. Unknown types show only the ready group with
            // the background.
            switch (notificationType) {
                case "train_check_ticket_superx_notification":
                    mReadyLayout.setVisibility(GONE);
                    mArrivalStationLayout.setVisibility(VISIBLE);
                    mAfterCheckLayout.setVisibility(VISIBLE);
                    mOutOfServiceLayout.setVisibility(GONE);
                    mArriveDestinationLayout.setVisibility(GONE);
                    mImageBackground.setVisibility(GONE);
                    break;
                case "train_running_superx_notification":
                    mReadyLayout.setVisibility(GONE);
                    mArrivalStationLayout.setVisibility(GONE);
                    mArriveDestinationLayout.setVisibility(VISIBLE);
                    mAfterCheckLayout.setVisibility(GONE);
                    mOutOfServiceLayout.setVisibility(GONE);
                    mImageBackground.setVisibility(VISIBLE);
                    break;
                case "train_delay_superx_notification":
                case "train_stop_superx_notification":
                case "train_cancel_superx_notification":
                    mArrivalStationLayout.setVisibility(GONE);
                    mArriveDestinationLayout.setVisibility(GONE);
                    mAfterCheckLayout.setVisibility(GONE);

                    mReadyLayout.setVisibility(VISIBLE);
                    mOutOfServiceLayout.setVisibility(VISIBLE);
                    mImageBackground.setVisibility(GONE);
                    break;
                case "train_arrival_station_superx_notification":
                    mReadyLayout.setVisibility(VISIBLE);
                    mArrivalStationLayout.setVisibility(VISIBLE);
                    mAfterCheckLayout.setVisibility(GONE);
                    mArriveDestinationLayout.setVisibility(GONE);
                    mOutOfServiceLayout.setVisibility(GONE);
                    mImageBackground.setVisibility(GONE);
                    break;
                case "train_departure_superx_notification":
                    mReadyLayout.setVisibility(VISIBLE);
                    mArrivalStationLayout.setVisibility(GONE);
                    mArriveDestinationLayout.setVisibility(GONE);
                    mAfterCheckLayout.setVisibility(GONE);
                    mOutOfServiceLayout.setVisibility(GONE);
                    mImageBackground.setVisibility(VISIBLE);
                    // Only this branch sets the background drawable; the other branches that show
                    // the background keep whatever drawable the image view already holds.
                    mImageBackground.setImageResource(R.drawable.superx_scenes_train);
                    break;
                default:
                    mReadyLayout.setVisibility(VISIBLE);
                    mArrivalStationLayout.setVisibility(GONE);
                    mAfterCheckLayout.setVisibility(GONE);
                    mArriveDestinationLayout.setVisibility(GONE);
                    mOutOfServiceLayout.setVisibility(GONE);
                    mImageBackground.setVisibility(VISIBLE);
                    break;
            }
        }
        // For a non-train item this still reads the previously stored train item; the description
        // is the overall description, a comma, then the atomic_notification string, e.g. "A" and
        // "B" give "A,B".
        SuperXContentDescriptions contentDescriptions = mCurrentDisplayItemInfo.getContentDescriptions();
        if (contentDescriptions != null) {
            String description = contentDescriptions.getOverallDescription()
                    + "," + mContext.getResources().getString(R.string.atomic_notification);
            Logit.d(TAG, "str: " + description);
            setContentDescription(description);
        } else {
            Logit.d(TAG, "contentDescriptions is null");
        }
        // The talkback label is set on every non-null call, whether or not a description was
        // available.
        TalkbackUtils.setViewNodeInfoLabel(this,
                getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);
    }

    private void updateDetail() {
        if (isFinishInflate == false) {
            Logit.w(TAG, "isFinishInflate = " + isFinishInflate);
            return;
        }

        // Departure time is built from the start city's time zone and start time, and needs a
        // context before its formatting calls.
        SimpleClockDateTime startTime = new SimpleClockDateTime(mCurrentDisplayItemInfo.getStartCityTimeZone(),
                                                                mCurrentDisplayItemInfo.getStartTime());
        startTime.setContext(mContext);

        mTrainDepartureTime.setText(startTime.getTimeStr24Formate());
        mTrainDepartureStation.setText(mCurrentDisplayItemInfo.getStartStation());

        // A null or empty gate shows the placeholder "-- " instead of blank text.
        if (TextUtils.isEmpty(mCurrentDisplayItemInfo.getGate())) {
            mTrainGateNumber.setText("-- ");
        } else {
            mTrainGateNumber.setText(mCurrentDisplayItemInfo.getGate());
        }

        String seatNumber = mCurrentDisplayItemInfo.getFirstSeat();
        // The badge appears only when there are several seats and the full seat number differs
        // from the first seat. Example: a count of 3 gives "3" followed by the
        // superx_scenes_train_seat_count string. Both branches show only the first seat in the
        // seat view.
        if (mCurrentDisplayItemInfo.getSeatCount() > 1
                && !mCurrentDisplayItemInfo.getSeatNumber().equals(mCurrentDisplayItemInfo.getFirstSeat())) {
            mTrainSeatNumberCount.setVisibility(VISIBLE);
            String countStr = mCurrentDisplayItemInfo.getSeatCount()
                    + getResources().getString(R.string.superx_scenes_train_seat_count);
            mTrainSeatNumberCount.setText(countStr);
            mTrainSeatNumber.setText(seatNumber);
        } else {
            mTrainSeatNumberCount.setVisibility(GONE);
            mTrainSeatNumber.setText(seatNumber);
        }

        // Runs after the branch above and overrides its seat text with "- -" when the seat number
        // is empty or the count is zero or less; badge visibility is left as that branch set it.
        if (TextUtils.isEmpty(mCurrentDisplayItemInfo.getSeatNumber()) || mCurrentDisplayItemInfo.getSeatCount() <= 0) {
            mTrainSeatNumber.setText("- -");
        }

        mArrivalStationTrainTips.setText(mCurrentDisplayItemInfo.getTrainNumber());
        mTomorrow.setText(startTime.getTomorrow());
        // Visibility follows the text just set, so an empty getTomorrow() result hides the marker.
        if (!TextUtils.isEmpty(mTomorrow.getText())) {
            mTomorrow.setVisibility(VISIBLE);
        } else {
            mTomorrow.setVisibility(GONE);
        }
        mTrainOutOfServiceTrainNumber.setText(mCurrentDisplayItemInfo.getTrainNumber());

        mArrivedDestinationStation.setText(mCurrentDisplayItemInfo.getEndtStation());

        // Arrival time is built with the start city's time zone, the same zone as the departure
        // time.
        SimpleClockDateTime endtTime = new SimpleClockDateTime(mCurrentDisplayItemInfo.getStartCityTimeZone(),
                mCurrentDisplayItemInfo.getEndTime());
        endtTime.setContext(mContext);

        // An end time of 0 shows the placeholder, but the next-day marker below is still derived
        // from that value.
        if (mCurrentDisplayItemInfo.getEndTime() == 0) {
            mArrivedDestinationTime.setText("-- ");
        } else {
            mArrivedDestinationTime.setText(endtTime.getTimeStr24Formate());
        }
        mArrivedDestinationTomorrow.setText(endtTime.getTomorrow());
        if (!TextUtils.isEmpty(mArrivedDestinationTomorrow.getText())) {
            mArrivedDestinationTomorrow.setVisibility(VISIBLE);
        } else {
            mArrivedDestinationTomorrow.setVisibility(GONE);
        }

        // Status 9 shows the delay text and 11 the cancel text; any other status leaves the
        // abnormal-status view with whatever text it had before.
        int trainStatus = mCurrentDisplayItemInfo.getTrainStatus();
        if(trainStatus == 9){
            mAbnormalStatusView.setText(getResources().getString(R.string.delay));
        } else if(trainStatus == 11){
            mAbnormalStatusView.setText(getResources().getString(R.string.scenes_status_cancel));
        }
    }

    /**
     * Color callback from ISimpleModeColorChange; it only delegates, so the work is deferred
     * through post.
     */
    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor,
            int mainColor, boolean isBackColorBright, boolean isMonoStyle
            ) {
        updateSimpleModeColor(simpleMode, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
    }

    /**
     * Written in onFinishInflate and in the posted color runnable: true for simple modes 1 and 2,
     * false otherwise.
     */
    private boolean mIsOnSimpleMode;

    private void updateSimpleModeColor(int simpleMode, int backColor, int foreColor, int mainColor,
            boolean isBackColorBright, boolean isMono) {
        // Posting defers the tint changes to the view's message queue, so they are applied after
        // the current message finishes rather than during the caller's call.
        post(new Runnable() {
            @Override
            public void run() {
                // In simple mode both train-number views are tinted with the foreground color;
                // otherwise each gets its own color resource, normal for the tips view and
                // abnormal for the out-of-service view.
                if(simpleMode == 1
                        || simpleMode == 2){
                    mIsOnSimpleMode = true;
                    mArrivalStationTrainTips.setBackgroundTintList(ColorStateList.valueOf(foreColor));
                    mTrainOutOfServiceTrainNumber.setBackgroundTintList(ColorStateList.valueOf(foreColor));
                } else {
                    mIsOnSimpleMode = false;
                    mArrivalStationTrainTips.setBackgroundTintList(ColorStateList.valueOf(getResources()
                            .getColor(R.color.superx_scenes_train_number_background_color, null)));
                    mTrainOutOfServiceTrainNumber.setBackgroundTintList(ColorStateList.valueOf(getResources()
                            .getColor(R.color.superx_scenes_train_number_abnormal_background_color, null)));
                }
            }
        });
    }

    /**
     * Returns the current item's deep link when one is set and non-empty; with no item yet, or an
     * empty link, it falls back to the base template's URL.
     */
    @Override
    protected String getSkipUrl() {
        String deepLink = "";
        if (null != mCurrentDisplayItemInfo) {
            deepLink = mCurrentDisplayItemInfo.getDeepLink();
        }
        if (!TextUtils.isEmpty(deepLink)) {
            return deepLink;
        }
        return super.getSkipUrl();
    }
}

/*
 * Renders a flight reminder card. onDataChanged takes a BaseScenesItemInfo, caches it in
 * mCurrentDisplayItemInfo, fills every text view through updateDetail, and then maps the
 * notification type string to one of the setTo* methods, which choose which sub-layouts are
 * visible. The visibility methods, getSkipUrl and the posted color update all read that cached
 * item. Simple-mode colors arrive in two ways: once from SimpleColorManager at the end of
 * inflation, and later through onIconColorChanged, which records mIsOnSimpleMode for updateDetail
 * to check. updateDetail does nothing until onFinishInflate has looked up the child views and set
 * isFinishInflate.
 */
package com.vivo.launchercopilot.ui.superx.basescene;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFlightItemInfo;
import com.vivo.launchercopilot.data.superx.item.SuperXContentDescriptions;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.simplemodeview.StrokeBgTextView;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXScenesBaseTemplate;
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.SimpleClockDateTime;
import com.vivo.launchercopilot.utils.TalkbackUtils;

/**
 * 航班场景卡片
 */
@RemoteViews.RemoteView
public class SuperXScenesFlight extends SuperXScenesBaseTemplate implements ISimpleModeColorChange {
    private static final String TAG = "Copilot.SuperXScenesFlight";
    /**
     * Top-level sub-layouts of the card. Each setTo* method sets every one of these to VISIBLE or
     * GONE, so the card's shape depends only on the last state method called.
     */
    private ViewGroup mArriveDestinationLayout;
    private ViewGroup mStartBoardingLayout;
    private ViewGroup mStartBoardingTopLayout;
    private ViewGroup mArrivalAirportCheckInLayout;
    private ViewGroup mFlightStatusLayout;
    private ViewGroup mBigAbnormalLayout;
    ViewGroup mReadyLayout;
    ViewGroup mArrivalAirportBoardingLayout;
    ViewGroup mReadyBoardingGateLayout;
    ViewGroup mBaggageLayout;
    ImageView mImageBackground;
    /**
     * Text views inside the sub-layouts. updateDetail writes their text and the state methods only
     * change their visibility, so the text is filled no matter which layout ends up shown.
     */
    SimpleModeTextView mFlightAfterCheckBoardingGateNumberView;
    private TextViewSuperXScenesContent mFlightStartBoardingTakeoffTime;
    SimpleModeTextView mFlightTakeoffTimeView;
    SimpleModeTextView mFlightTakeoffStationView;
    StrokeBgTextView mFlightTakeoffTomorrow;
    SimpleModeTextView mFlightArrivalBoardingGateTakeoffTime;
    SimpleModeTextView mFlightArrivalCheckInPortNumberView;
    SimpleModeTextView mFlightArrivalBoardingGateNumberView;
    SimpleModeTextView mFlightArrivalBoardingGateNumChange;
    SimpleModeTextView mFlightAfterCheckBoardingGateTakeoffTime;
    SimpleModeTextView mFlightAfterCheckBoardingGateNumChange;
    SimpleModeTextView mFlightAfterCheckBoardingGateTips;
    SimpleModeTextView mFlightBaggageNumberChangeView;
    SimpleModeTextView mFlightBaggageNumberView;
    private TextViewSuperXScenesContent mFlightArriveTime;
    private TextViewSuperXScenesContent mFlightArriveCity;
    private StrokeBgTextView mFlightArriveTomorrow;
    private TextViewSuperXScenesContent mFlightStartBoardingFlightNumber;
    private TextViewSuperXScenesContent mFlightStartBoardingGateNumber;
    private TextViewSuperXScenesContent mFlightStartBoardingGateTips;
    private TextViewSuperXScenesContent mFlightStartBoardingGateNumberChange;
    private TextViewSuperXScenesContent mFlightStartBoardingFlight;
    SimpleModeTextView mFlightArrivalCheckInPort;
    SimpleModeTextView mFlightArrivalBoardingGateTips;
    SimpleModeTextView mFlightBaggageTips;
    /**
     * The last flight item accepted by onDataChanged. It stays null until the first valid item
     * arrives, and every state method and updateDetail reads it without a null check.
     */
    ScenesFlightItemInfo mCurrentDisplayItemInfo;//场景卡片实体类
    /**
     * True while the launcher color mode is 1 or 2. When set, updateDetail leaves the flight
     * number colors alone so the simple-mode tint applied in updateSimpleModeColor is not
     * overwritten.
     */
    private boolean mIsOnSimpleMode;
    /**
     * Notification type of the last handled item, with null stored as an empty string.
     */
    private String mNotificationType;
    /**
     * Large status label in the abnormal layout. updateDetail sets it to the delay string for
     * flight status 9 and to the cancel string for a cancel notification.
     */
    private TextViewSuperXScenesContent mFlightBigStatus;
    /**
     * Flight number badge in the status layout. Its text and background tint are set by
     * updateDetail and by updateSimpleModeColor.
     */
    private TextViewSuperXScenesContent mStatusFlightNumber;

    /**
     * Each of the four constructors passes its arguments to the base template and then stores the
     * context. Child views are not resolved until onFinishInflate.
     */
    public SuperXScenesFlight(Context context) {
        super(context);
        init(context);
    }

    public SuperXScenesFlight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperXScenesFlight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuperXScenesFlight(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Stores the context in the inherited mContext field, which updateDetail and onDataChanged use
     * to load resources and formats.
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Resolves every child view once the layout is inflated, applies any simple-mode colors
     * already active, and only then sets isFinishInflate so updateDetail can safely touch the
     * views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mImageBackground = findViewById(R.id.scenes_flight_mezzanine_element_base);
        mReadyLayout = findViewById(R.id.scenes_flight_status_ready);
        mArrivalAirportBoardingLayout = findViewById(R.id.scenes_flight_status_arrival_airport_boarding_gate_layout);
        mReadyBoardingGateLayout = findViewById(R.id.scenes_flight_status_after_check_boarding_gate);
        mBaggageLayout = findViewById(R.id.scenes_flight_status_baggage);
        mStartBoardingLayout = findViewById(R.id.scenes_flight_status_start_boarding_layout);
        mStartBoardingTopLayout = findViewById(R.id.scenes_flight_status_start_boarding_flight_top_layout);
        mArriveDestinationLayout = findViewById(R.id.scenes_flight_arrive_destination_layout);
        mBigAbnormalLayout = findViewById(R.id.scenes_flight_abnormal_status_big_layout);
        mArrivalAirportCheckInLayout = findViewById(R.id.scenes_flight_status_arrival_airport_check_in_port_layout);
        mFlightStatusLayout = findViewById(R.id.scenes_flight_status_layout);
        /*** 各种子卡片中的信息 ***/

        mFlightTakeoffTimeView = findViewById(R.id.scenes_flight_status_ready_takeoff_time);
        mFlightTakeoffStationView = findViewById(R.id.scenes_flight_status_ready_station);
        mFlightTakeoffTomorrow = findViewById(R.id.scenes_flight_status_tomorrow);

        mFlightArrivalCheckInPortNumberView = findViewById(R.id.scenes_flight_status_arrival_airport_check_in_port_number); // 值机口编号

        mFlightArrivalBoardingGateNumberView = findViewById(R.id.scenes_flight_status_arrival_airport_boarding_gate_number); // 登机口编号

        mFlightArrivalBoardingGateNumChange = findViewById(R.id.scenes_flight_status_arrival_airport_boarding_gate_number_change);// 登机口变更

        mFlightArrivalBoardingGateTakeoffTime = findViewById(R.id.scenes_flight_status_arrival_airport_boarding_gate_takeoff_time);
        mFlightAfterCheckBoardingGateNumberView = findViewById(R.id.scenes_flight_status_after_check_boarding_gate_number);
        mFlightAfterCheckBoardingGateTips = findViewById(R.id.scenes_flight_status_after_check_boarding_gate_tips);
        mFlightAfterCheckBoardingGateNumChange = findViewById(R.id.scenes_flight_status_after_check_boarding_gate_number_change);
        mFlightAfterCheckBoardingGateTakeoffTime = findViewById(R.id.scenes_flight_status_after_check_boarding_gate_takeoff_time);
        mFlightBaggageNumberView = findViewById(R.id.scenes_flight_status_baggage_number);
        mFlightBaggageNumberChangeView = findViewById(R.id.scenes_flight_status_baggage_number_change);
        mFlightArrivalCheckInPort = findViewById(R.id.scenes_flight_status_arrival_airport_check_in_port);

        mFlightArrivalBoardingGateTips = findViewById(R.id.scenes_flight_status_arrival_airport_boarding_gate);

        mFlightBaggageTips = findViewById(R.id.scenes_flight_status_baggage_tips);

        mFlightStartBoardingFlight = findViewById(R.id.scenes_flight_status_start_boarding_flight);

        mFlightStartBoardingFlightNumber = findViewById(R.id.scenes_flight_status_start_boarding_flight_number);

        mFlightStartBoardingGateNumber = findViewById(R.id.scenes_flight_status_start_boarding_gate_number); // 登机口编号
        mFlightStartBoardingGateTips = findViewById(R.id.scenes_flight_status_start_boarding_gate);

        mFlightStartBoardingGateNumberChange = findViewById(R.id.scenes_flight_status_start_boarding_gate_number_change);
        mFlightStartBoardingTakeoffTime = findViewById(R.id.scenes_flight_status_start_boarding_takeoff_time);

        mFlightArriveCity = findViewById(R.id.scenes_flight_arrive_city);
        mFlightArriveTime = findViewById(R.id.scenes_flight_arrive_time); // 时间
        mFlightArriveTomorrow = findViewById(R.id.scenes_flight_arrive_tomorrow); // 明天

        mStatusFlightNumber = findViewById(R.id.scenes_flight_status_flight_number);
        mFlightBigStatus = findViewById(R.id.scenes_flight_abnormal_status_big);

        // Replaces each old-value view's whole paint flag set with strike-through, anti-aliasing
        // and fake bold. This draws the previous baggage number or gate crossed out next to the
        // new one.
        mFlightBaggageNumberChangeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mFlightStartBoardingGateNumberChange.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mFlightArrivalBoardingGateNumChange.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mFlightAfterCheckBoardingGateNumChange.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        // Applies the current simple-mode colors during inflation, because a color change that
        // arrived earlier would otherwise be missed. Modes 1 and 2 count as simple mode. Any other
        // mode leaves mIsOnSimpleMode false and skips the color pass.
        ColorValueParameter cuvp = SimpleColorManager.getInstance()
                .getColorValueParameter();
        if ((cuvp != null) && (cuvp.isSimpleChangeMode())) {
            int mode = cuvp.getMode();
            mIsOnSimpleMode = mode == 1 || mode == 2;
            onIconColorChanged(mode, cuvp
                    .getBackColor(), cuvp.getForeColor(), cuvp
                    .getMainColor(), cuvp.isBackColorBright(), cuvp
                    .isMonoStyle());
        }
        // Set last, after every findViewById, so an updateDetail call made during inflation
        // returns early instead of writing to null views.
        isFinishInflate = true;

    }

    /**
     * Entry point for new card data. It ignores null input and items of any other type.
     * updateDetail runs before the switch, so the state methods can then override the visibility
     * that updateDetail sets, such as the delay-content view it hides and the flight number it
     * shows.
     */
    @Override
    public void onDataChanged(BaseScenesItemInfo baseScenesItemInfo) {
        if (baseScenesItemInfo == null) {
            Logit.i(TAG, "baseScenesItemInfo == null!");
            return;
        }
        ScenesFlightItemInfo flightItemInfo;
        if (baseScenesItemInfo instanceof ScenesFlightItemInfo) {
            flightItemInfo = (ScenesFlightItemInfo) baseScenesItemInfo;
            mCurrentDisplayItemInfo = flightItemInfo;
            String notificationType = mCurrentDisplayItemInfo.getNotificationType();
            updateDetail();
            // A switch on a null String throws NullPointerException, so a missing type is turned
            // into an empty string, which falls through to the default branch.
            if (notificationType == null){
                notificationType = "";
            }
            Logit.d(TAG, "mCurrentDisplayItemInfo = " +
                    mCurrentDisplayItemInfo.toString() + "\r\n;notificationType = " + notificationType);
            switch (notificationType) {
                // Each case calls the state method for its notification type. Any unknown or empty
                // type shows the boarding-gate waiting layout through the default branch.
                case "flight_departure_superx_notification":
                    setToReady();
                break;
                case "flight_take_off_superx_notification":
                    // 即将降落
                    setToArrivalDestination();
                break;
                case "flight_delay_superx_notification":
                    setToDelay();
                break;
                case "flight_cancel_superx_notification":
                    setToCanCel();
                break;
                case "flight_arrival_station_superx_notification":
                    // 到达机场
                    setToArrivedStation();
                break;
                case "flight_check_in_overdue_superx_notification":
                    setReadyBoardingGateSate();
                break;
                case "flight_boarding_start_superx_notification":
                    setStartBoardingGateSate();
                break;
                case "flight_baggage_superx_notification":
                    // A baggage notification shows the crossed-out old carousel number only when
                    // the item reports a baggage number change. Otherwise the plain baggage layout
                    // is used.
                    if (mCurrentDisplayItemInfo.isBaggageNumberChange()) {
                        setToBaggageChangeSate();
                    } else {
                        setToBaggageSate();
                    }
                    break;
                case "flight_boarding_gate_change_superx_notification":
                    // A gate change picks its base layout from the ticket departure time.
                    // Departure within 45 minutes (2,700,000 ms) shows the boarding-gate waiting
                    // layout. Within 4 hours (14,400,000 ms) it shows the arrived-at-airport
                    // layout, and anything later shows the ready layout. For example, departure 2
                    // hours from now goes to setToArrivedStation.
                    long ticketDepartureTimeMillis = mCurrentDisplayItemInfo.getTicketDepartureTimeMillis();
                    if (ticketDepartureTimeMillis < (System.currentTimeMillis() + 45 * 60 * 1000L)) {

                        setReadyBoardingGateSate();
                    } else if (ticketDepartureTimeMillis < System.currentTimeMillis() + 4 * 60 * 60 * 1000L) {

                        setToArrivedStation();
                    } else {
                        setToReady();
                    }
                    // Runs after the base layout is chosen because it only changes the old-gate
                    // views and does not touch the sub-layouts.
                    setToBoardingGateChangeSate();
                    break;
                default:
                    setReadyBoardingGateSate();
                    Logit.i(TAG, "default case show................");
                }

            // Records the type only after the layout switch, as an empty string if the item had
            // none.
            mNotificationType = notificationType;
            // When descriptions are present, the accessibility text is the overall description
            // followed by a comma and the atomic-notification string, and the card becomes
            // clickable and focusable. Without them, the previous description and click state are
            // left unchanged.
            SuperXContentDescriptions contentDescriptions = mCurrentDisplayItemInfo.getContentDescriptions();
            if (contentDescriptions != null) {
                String description = contentDescriptions.getOverallDescription() + "," + mContext.getResources().getString(R.string.atomic_notification);
                Logit.d(TAG, "str: " + description);
                setContentDescription(description);
                setClickable(true);
                setFocusable(true);
            } else {
                Logit.d(TAG, "contentDescriptions is null");
            }
            // Sets the accessibility action labels for activate and long click on every valid
            // update, whether or not a description was set.
            TalkbackUtils.setViewNodeInfoLabel(this,
                    getResources().getString(R.string.talkback_activate),
                    getResources().getString(R.string.speech_item_long_click_text), false);
        } else {
            Logit.w(TAG, "onDataChange,illegal data type!");
        }
    }

    /**
     * 即将到达目的地
     */
    private void setToArrivalDestination() {
        // Shows only the arrival-at-destination layout, with the arrival city, time and next-day
        // label filled by updateDetail, and hides the aircraft background image.
        mReadyLayout.setVisibility(View.GONE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.VISIBLE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.GONE);
    }

    /**
     * 开始登机布局
     */
    private void setStartBoardingGateSate() {
        // Shows only the start-boarding layout. It hides the background image along with every
        // other sub-layout.
        mReadyLayout.setVisibility(View.GONE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.VISIBLE);
        mImageBackground.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
    }

    /**
     * 延误
     */
    private void setToDelay() {
        // Delay state: it first hides everything except the status layout and the flight number,
        // then adds layouts based on the distance between the item's start time and now.
        mReadyLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.VISIBLE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mStatusFlightNumber.setVisibility(View.VISIBLE);
        mImageBackground.setVisibility(View.GONE);
        long departureTimeTime = mCurrentDisplayItemInfo.getStartTime();
        // The thresholds match the gate-change case but use getStartTime. Departure 30 minutes
        // away shows the gate waiting layout with the delay content. Departure 3 hours away shows
        // the check-in and boarding-gate layouts with the delay content. Departure 5 hours away
        // shows the ready layout and the large status label set to the delay string.
        if (departureTimeTime < (System.currentTimeMillis() + 45 * 60 * 1000L)) {
            findViewById(R.id.scenes_flight_status_delay_content).setVisibility(View.VISIBLE);
            mReadyBoardingGateLayout.setVisibility(View.VISIBLE);
        } else if (departureTimeTime < (System.currentTimeMillis() + 4 * 60 * 60 * 1000L)) {
            mArrivalAirportBoardingLayout.setVisibility(View.VISIBLE);
            mArrivalAirportCheckInLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.scenes_flight_status_delay_content).setVisibility(View.VISIBLE);
        } else {
            mReadyLayout.setVisibility(View.VISIBLE);
            mBigAbnormalLayout.setVisibility(View.VISIBLE);
            mFlightBigStatus.setText(getResources().getString(R.string.delay));
        }
    }

    /**
     * 取消
     */
    private void setToCanCel() {
        // Cancel state: it shows the ready, status and large abnormal layouts. The large label
        // text comes from updateDetail, which uses the cancel string only when flight status is
        // not 9. With status 9 it keeps the delay string.
        mReadyLayout.setVisibility(View.VISIBLE);
        mFlightStatusLayout.setVisibility(View.VISIBLE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.VISIBLE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mStatusFlightNumber.setVisibility(View.VISIBLE);
        mImageBackground.setVisibility(View.GONE);
    }

    /**
     * 行李转盘
     */
    private void setToBaggageSate() {
        // Baggage carousel state: it shows the baggage layout over the aircraft background image
        // and hides the crossed-out old baggage number.
        mReadyLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.VISIBLE);
        mBaggageLayout.setVisibility(View.VISIBLE);
        // Hidden explicitly because setToBaggageChangeSate makes this view visible and no other
        // path hides it again.
        mFlightBaggageNumberChangeView.setVisibility(View.GONE);
        mImageBackground.setImageResource(R.drawable.superx_scenes_flight_aircraft);
    }

    /**
     * 行李变更
     */
    private void setToBaggageChangeSate() {
        // Same as setToBaggageSate except that the crossed-out old baggage number stays visible.
        // Its text is set in updateDetail only when the old number is not empty.
        mReadyLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.VISIBLE);
        mBaggageLayout.setVisibility(View.VISIBLE);
        mFlightBaggageNumberChangeView.setVisibility(View.VISIBLE);
        mImageBackground.setImageResource(R.drawable.superx_scenes_flight_aircraft);
    }

    /**
     * 登机口变更
     */
    private void setToBoardingGateChangeSate() {
        // Only toggles the crossed-out old-gate views and relies on the caller to have chosen the
        // sub-layouts already. The view in the start-boarding layout is always shown.
        String gate = mCurrentDisplayItemInfo.getBoardingGate();

        mFlightStartBoardingGateNumberChange.setVisibility(View.VISIBLE);

        // 登机口编号较长时不显示旧登机口
        if (gate != null && gate.length() > 3) {
            // A new gate longer than three characters hides the old gate in the arrival and
            // after-check layouts. For example, "A123" has length 4 and hides it, "B12" shows it,
            // and a null gate shows it.
            mFlightArrivalBoardingGateNumChange.setVisibility(View.GONE);
            mFlightAfterCheckBoardingGateNumChange.setVisibility(View.GONE);
        } else {
            mFlightArrivalBoardingGateNumChange.setVisibility(View.VISIBLE);
            mFlightAfterCheckBoardingGateNumChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 待入登机口布局
     */
    private void setReadyBoardingGateSate() {
        // Boarding-gate waiting state: it shows the status layout, the flight number and the gate
        // layout, and hides the rest.
        mReadyLayout.setVisibility(View.GONE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.VISIBLE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.VISIBLE);
        mBaggageLayout.setVisibility(View.GONE);
        mStatusFlightNumber.setVisibility(View.VISIBLE);
        // Adds the crossed-out old gate when the item reports a gate change, even when the
        // notification type was not a gate change.
        if (mCurrentDisplayItemInfo.isBoardingGateChange()) {
            setToBoardingGateChangeSate();
        }
        // Flight status 9 also shows the delay content that updateDetail hid at the start of this
        // update.
        if (mCurrentDisplayItemInfo.getFlightStatus() == 9) {

            findViewById(R.id.scenes_flight_status_delay_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 到达机场
     */
    private void setToArrivedStation() {
        // Arrived-at-airport state: it shows the check-in counter layout, the boarding-gate layout
        // and the status layout together.
        mReadyLayout.setVisibility(View.GONE);
        mArrivalAirportBoardingLayout.setVisibility(View.VISIBLE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.VISIBLE);
        mFlightStatusLayout.setVisibility(View.VISIBLE);
        mImageBackground.setVisibility(View.GONE);
        // As in the gate waiting state, a reported gate change adds the crossed-out old gate, and
        // status 9 adds the delay content.
        if (mCurrentDisplayItemInfo.isBoardingGateChange()) {
            setToBoardingGateChangeSate();
        }
        if (mCurrentDisplayItemInfo.getFlightStatus() == 9) {

            findViewById(R.id.scenes_flight_status_delay_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 待起飞布局
     */
    private void setToReady() {
        // Ready state: it shows the ready layout over the aircraft image. For flight status 9 it
        // swaps the image for the status layout, the flight number and the large label set to the
        // delay string.
        mReadyLayout.setVisibility(View.VISIBLE);
        mArrivalAirportBoardingLayout.setVisibility(View.GONE);
        mReadyBoardingGateLayout.setVisibility(View.GONE);
        mBaggageLayout.setVisibility(View.GONE);
        mArriveDestinationLayout.setVisibility(View.GONE);
        mStartBoardingLayout.setVisibility(View.GONE);
        mBigAbnormalLayout.setVisibility(View.GONE);
        mArrivalAirportCheckInLayout.setVisibility(View.GONE);
        mFlightStatusLayout.setVisibility(View.GONE);
        mImageBackground.setVisibility(View.VISIBLE);
        if (mCurrentDisplayItemInfo.getFlightStatus() == 9) {
            mImageBackground.setVisibility(View.GONE);
            mFlightStatusLayout.setVisibility(View.VISIBLE);
            mStatusFlightNumber.setVisibility(View.VISIBLE);
            mBigAbnormalLayout.setVisibility(View.VISIBLE);
            mFlightBigStatus.setText(getResources().getString(R.string.delay));
        }
        // The image resource is set even when status 9 has just hidden the image, so it is ready
        // if a later state shows it.
        mImageBackground.setImageResource(R.drawable.superx_scenes_flight_aircraft);
    }

    /**
     * Writes all text, colors and fixed visibility for the cached item. It returns early before
     * inflation completes, so data delivered too early fills nothing until the next onDataChanged
     * call.
     */
    private void updateDetail() {
        if (!isFinishInflate) {
            Logit.w(TAG, "isFinishInflate = " + isFinishInflate);
            return;
        }
        // 非延误航班，航班号默认为黑色字体
        if (mCurrentDisplayItemInfo.getFlightStatus() != 9 && !mIsOnSimpleMode) {
            mStatusFlightNumber.setTextColor(getResources().getColor(R.color.superx_scenes_text_content_black, null));
            mStatusFlightNumber.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.superx_scenes_flight_card_background_color, null)));
        }
        // 延误航班，航班号标识为白色字体
        if (mCurrentDisplayItemInfo.getFlightStatus() == 9) {
            mFlightBigStatus.setText(getResources().getString(R.string.delay));
            if (!mIsOnSimpleMode) {
                mStatusFlightNumber.setTextColor(getResources().getColor(R.color.superx_scenes_text_content_white, null));
                mStatusFlightNumber.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.superx_scenes_flight_number_abnormal_background_color, null)));
            }
        } else if (TextUtils.equals(mCurrentDisplayItemInfo.getNotificationType(), "flight_cancel_superx_notification")) {
            mFlightBigStatus.setText(getResources().getString(R.string.scenes_status_cancel));
            mFlightBigStatus.setTextColor(getResources().getColor(R.color.assistant_text_color, null));
            mFlightTakeoffStationView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.scenes_flight_station_abnormal_max_width));
        }
        // Departure times are formatted in the start city's time zone. An empty zone falls back to
        // SimpleClockDateTime.getSuperXTimezoneId().
        String cityTimeZone = mCurrentDisplayItemInfo.getStartCityTimeZone();
        if (TextUtils.isEmpty(cityTimeZone)) {
            cityTimeZone = SimpleClockDateTime.getSuperXTimezoneId();
        }
        // Resets the delay content to hidden on every update. The state methods called after this
        // method turn it back on when needed.
        findViewById(R.id.scenes_flight_status_delay_content).setVisibility(View.GONE);
        SimpleClockDateTime simpleClockDateTime = new SimpleClockDateTime(cityTimeZone, mCurrentDisplayItemInfo.getStartTime());
        simpleClockDateTime.setContext(mContext);
        SimpleClockDateTime simpleClockDateTimeArrive = new SimpleClockDateTime(cityTimeZone, mCurrentDisplayItemInfo.getStartTime());
        simpleClockDateTimeArrive.setContext(mContext);

        // The ready and arrival-boarding takeoff times use the item's start time, while the
        // start-boarding time below uses the ticket departure time. Both are shown in 24-hour
        // format.
        mFlightTakeoffTimeView.setText(simpleClockDateTime.getTimeStr24Formate());
        mFlightArrivalBoardingGateTakeoffTime.setText(simpleClockDateTime.getTimeStr24Formate());
        SimpleClockDateTime simpleClockDateTimeBoard = new SimpleClockDateTime(cityTimeZone, mCurrentDisplayItemInfo.getTicketDepartureTimeMillis());
        simpleClockDateTimeArrive.setContext(mContext);
        mFlightStartBoardingTakeoffTime.setText(simpleClockDateTimeBoard.getTimeStr24Formate());
        // The next-day label appears only when getTomorrow returns text and the flight is neither
        // status 9 nor a delay or cancel notification. If the text is present but one of those
        // applies, the label keeps its previous visibility.
        mFlightTakeoffTomorrow.setText(simpleClockDateTime.getTomorrow());
        if (!TextUtils.isEmpty(mFlightTakeoffTomorrow.getText())) {
            if (mCurrentDisplayItemInfo.getFlightStatus() != 9 && !TextUtils.equals(mCurrentDisplayItemInfo.getNotificationType(), "flight_delay_superx_notification")
                    && !TextUtils.equals(mCurrentDisplayItemInfo.getNotificationType(), "flight_cancel_superx_notification")) {
                mFlightTakeoffTomorrow.setVisibility(View.VISIBLE);
            }
        } else {
            mFlightTakeoffTomorrow.setVisibility(View.GONE);
        }

        // The station line is the start airport and terminal inserted into the shared station
        // format string. The arrival city line below uses the same format with the end airport and
        // terminal.
        mFlightTakeoffStationView.setText(
                String.format(mContext.getResources().getString(R.string.superx_ready_station_with_formula), mCurrentDisplayItemInfo.getStartAirport(),
                        mCurrentDisplayItemInfo.getStartTerminal())
        );
        mFlightArrivalCheckInPortNumberView.setText(mCurrentDisplayItemInfo.getTicketCheckNumber());

        // 登机口变更布局
        if (mCurrentDisplayItemInfo.isBoardingGateChange() && !TextUtils.isEmpty(mCurrentDisplayItemInfo.getOldBoardingGate())) {
            mFlightArrivalBoardingGateNumChange.setText(mCurrentDisplayItemInfo.getOldBoardingGate());
            mFlightStartBoardingGateNumberChange.setText(mCurrentDisplayItemInfo.getOldBoardingGate());
            mFlightAfterCheckBoardingGateNumChange.setText(mCurrentDisplayItemInfo.getOldBoardingGate());
        }
        // An empty or null gate shows the no-gate placeholder string in all three gate views.
        if (TextUtils.isEmpty(mCurrentDisplayItemInfo.getBoardingGate())) {
            mFlightStartBoardingGateNumber.setText(R.string.superx_no_boarding_gate);
            mFlightArrivalBoardingGateNumberView.setText(R.string.superx_no_boarding_gate);
            mFlightAfterCheckBoardingGateNumberView.setText(R.string.superx_no_boarding_gate);
        } else {
            mFlightStartBoardingGateNumber.setText(mCurrentDisplayItemInfo.getBoardingGate());
            mFlightArrivalBoardingGateNumberView.setText(mCurrentDisplayItemInfo.getBoardingGate());
            mFlightAfterCheckBoardingGateNumberView.setText(mCurrentDisplayItemInfo.getBoardingGate());
        }

        // 行李变更布局
        if (mCurrentDisplayItemInfo.isBaggageNumberChange() && !TextUtils.isEmpty(mCurrentDisplayItemInfo.getOldBaggageNumber())) {
            mFlightBaggageNumberChangeView.setText(mCurrentDisplayItemInfo.getOldBaggageNumber());
        }
        // An empty baggage number reuses the no-gate placeholder string.
        if (TextUtils.isEmpty(mCurrentDisplayItemInfo.getBaggageNumber())) {
            mFlightBaggageNumberView.setText(R.string.superx_no_boarding_gate);
        } else {
            mFlightBaggageNumberView.setText(mCurrentDisplayItemInfo.getBaggageNumber());
        }
        if (!TextUtils.isEmpty(simpleClockDateTime.getTimeString()) && mCurrentDisplayItemInfo.getTicketDepartureTimeMillis() != 0) {
            simpleClockDateTime.getTimeString();
        } else {
            mContext.getResources().getString(R.string.time_no_determined);
        }
        mFlightArriveCity.setText(String.format(mContext.getResources().getString(R.string.superx_ready_station_with_formula), mCurrentDisplayItemInfo.getEndAirport(),
                mCurrentDisplayItemInfo.getEndTerminal()));
        // The arrival time uses the end city's time zone with the same fallback, so departure and
        // arrival can be shown in different zones. The arrival next-day label is shown whenever
        // getTomorrow returns text, with no status check.
        String endCityTimeZone = mCurrentDisplayItemInfo.getEndCityTimeZone();
        if (TextUtils.isEmpty(endCityTimeZone)) {
            endCityTimeZone = SimpleClockDateTime.getSuperXTimezoneId();
        }
        //获取对应地点的所在时区
        SimpleClockDateTime arriveSimpleClockDate = new SimpleClockDateTime(endCityTimeZone, mCurrentDisplayItemInfo.getTicketArrivalTimeMillis());

        arriveSimpleClockDate.setContext(mContext);
        mFlightArriveTime.setText(arriveSimpleClockDate.getTimeStr24Formate());
        mFlightArriveTomorrow.setText(arriveSimpleClockDate.getTomorrow());
        if (!TextUtils.isEmpty(mFlightArriveTomorrow.getText())) {
            mFlightArriveTomorrow.setVisibility(View.VISIBLE);
        } else {
            mFlightArriveTomorrow.setVisibility(View.GONE);
        }

        // The flight number badge is made visible here on every update. Only the state methods
        // that explicitly hide the status layout remove it from view.
        mStatusFlightNumber.setText(mCurrentDisplayItemInfo.getFlightNumber());
        mStatusFlightNumber.setVisibility(View.VISIBLE);

        mFlightAfterCheckBoardingGateTakeoffTime.setText(simpleClockDateTime.getTimeStr24Formate());
        mFlightStartBoardingFlightNumber.setText(mCurrentDisplayItemInfo.getFlightNumber());
        mFlightStartBoardingGateNumber.setText(mCurrentDisplayItemInfo.getBoardingGate());

        // These eight views are hidden on every update, so no state method ever shows them.
        findViewById(R.id.scenes_flight_status_flight_number_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_arrival_airport_boarding_gate_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_after_check_boarding_gate_tips_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_after_check_boarding_gate_tips_layout_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_after_check_boarding_gate_takeoff_time_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_after_check_boarding_gate_takeoff_time_tips_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_start_boarding_gate_umetrip).setVisibility(View.GONE);
        findViewById(R.id.scenes_flight_status_baggage_tips_umetrip).setVisibility(View.GONE);
    }

    /**
     * Uses the item's deep link when it is not empty. If there is no item or the link is empty,
     * the base template's default link is used.
     */
    @Override
    protected String getSkipUrl() {
        String deepLink = (mCurrentDisplayItemInfo != null) ? mCurrentDisplayItemInfo.getDeepLink() : "";

        // 跳转链接为空时使用默认跳转
        if (!TextUtils.isEmpty(deepLink)) {
            return deepLink;
        }
        return super.getSkipUrl();
    }

    /**
     * Callback for launcher color changes. It passes all values through to updateSimpleModeColor.
     */
    @Override
    public void onIconColorChanged(final int simpleCardPresent, final int backColor, final int foreColor, final int mainColor, final boolean isBackColorBright, final boolean isMonoStyle) {
        updateSimpleModeColor(simpleCardPresent, backColor, foreColor, mainColor, isBackColorBright, isMonoStyle);
    }

    private void updateSimpleModeColor(final int simpleCardPresent, 
                                       final int backColor, 
                                       final int foreColor,
                                       final int mainColor, 
                                       final boolean isBackColorBright, 
                                       final boolean isMonoStyle) {
        // Posting runs the update on the view's UI thread, after any pending layout work. That is
        // why onFinishInflate can call this before isFinishInflate is set.
        post(new Runnable() {
            @Override
            public void run() {
                // Any mode other than 1 or 2 leaves simple mode. The badge gets the abnormal
                // colors for flight status 9 and the black-on-card colors otherwise, and the
                // start-boarding header loses its tint.
                if (simpleCardPresent != 1 && simpleCardPresent != 2) {
                    mIsOnSimpleMode = false;
                    if (mCurrentDisplayItemInfo.getFlightStatus() == 9) {
                        mStatusFlightNumber.setTextColor(getResources().getColor(R.color.superx_scenes_flight_number_background_color, null));
                        mStatusFlightNumber.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.superx_scenes_flight_number_abnormal_background_color, null)));
                    } else {
                        mStatusFlightNumber.setTextColor(getResources().getColor(R.color.superx_scenes_text_content_black, null));
                        mStatusFlightNumber.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.superx_scenes_flight_card_background_color, null)));
                    }
                    mStartBoardingTopLayout.setBackgroundTintList(null);
                } else {
                    // Simple mode tints both the badge background and the start-boarding header
                    // with the foreground color. Background, main color, brightness and mono style
                    // are accepted but not used here.
                    mIsOnSimpleMode = true;
                    mStatusFlightNumber.setBackgroundTintList(ColorStateList.valueOf(foreColor));
                    mStartBoardingTopLayout.setBackgroundTintList(ColorStateList.valueOf(foreColor));
                }
            }
        });
    }
}

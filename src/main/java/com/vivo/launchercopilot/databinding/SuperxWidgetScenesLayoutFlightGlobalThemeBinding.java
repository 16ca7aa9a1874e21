/*
 * Holds typed references to the views of the layout
 * R.layout.superx_widget_scenes_layout_flight_global_theme, whose root must be a
 * SuperXScenesFlight. Both inflate overloads inflate that layout and end in bind. bind looks up
 * each required child by resource ID in a fixed order and stops at the first one that is absent,
 * throwing a NullPointerException that names that ID's resource name. Only when every lookup
 * succeeds does bind call the private constructor, which stores each view in a final field; the
 * root is kept twice, as rootView for getRoot and as superxWidgetScenesFlight. After construction
 * the binding does no further work, and callers read the public fields directly.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.simplemodeview.StrokeBgTextView;
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesFlight;

/**
 * Implements ViewBinding so that generic code can reach the inflated root through getRoot. The
 * constructor is private, so instances come only from bind, and every field then holds a non-null
 * view from a single inflated hierarchy.
 */
public final class SuperxWidgetScenesLayoutFlightGlobalThemeBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot. It is the same object as
   * superxWidgetScenesFlight, because bind passes the one cast root into both parameters.
   */
  @NonNull
  private final SuperXScenesFlight rootView;

  /**
   * Found by bind under R.id.scenes_card_content_layout. If a view with that ID exists but is not
   * a FrameLayout, the generic result of findChildViewById fails its cast on assignment in bind
   * with a ClassCastException rather than producing null; the same holds for every looked-up field
   * below.
   */
  @NonNull
  public final FrameLayout scenesCardContentLayout;

  /**
   * ImageView found under R.id.scenes_content_preview_bak; it is required like every other field,
   * so a layout without it makes bind throw instead of leaving this null.
   */
  @NonNull
  public final ImageView scenesContentPreviewBak;

  /**
   * Text view found under R.id.scenes_flight_abnormal_status_big; it is paired by name with the
   * FrameLayout field that follows, but bind checks each ID on its own and does not verify that
   * one contains the other.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightAbnormalStatusBig;

  @NonNull
  public final FrameLayout scenesFlightAbnormalStatusBigLayout;

  /**
   * This field and the next three share the arrive prefix and are looked up one after another in
   * bind: a content text view, a RelativeLayout, a second content text view and a
   * StrokeBgTextView.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightArriveCity;

  @NonNull
  public final RelativeLayout scenesFlightArriveDestinationLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightArriveTime;

  /**
   * The only field typed StrokeBgTextView, so the view under R.id.scenes_flight_arrive_tomorrow
   * must be of that class (or a subclass); a plain text view under that ID fails the cast in bind.
   */
  @NonNull
  public final StrokeBgTextView scenesFlightArriveTomorrow;

  /**
   * ImageView and the FrameLayout after it both carry the mezzanine name and are fetched
   * consecutively; neither is optional.
   */
  @NonNull
  public final ImageView scenesFlightMezzanineElementBase;

  @NonNull
  public final FrameLayout scenesFlightMezzanineLayout;

  /**
   * First of the after_check_boarding_gate fields, which run down to
   * scenesFlightStatusAfterCheckBoardingGateTipsUmetrip. Two of them are RelativeLayouts (this one
   * and the TipsLayoutUmetrip one), and the rest are TextViewSuperXScenesContent.
   */
  @NonNull
  public final RelativeLayout scenesFlightStatusAfterCheckBoardingGate;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateNumber;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateNumberChange;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTime;

  /**
   * Several views in this class exist twice, once with and once without the Umetrip suffix, for
   * example the takeoff-time and tips views here. The binding requires both forms of each and has
   * no logic choosing between them; that choice, if any, is made by code that reads these fields.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTips;

  @NonNull
  public final RelativeLayout scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTipsUmetrip;

  /**
   * Start of the arrival_airport fields: boarding-gate views with a RelativeLayout under the
   * _layout ID, then check-in-port views with their own RelativeLayout. All of them are looked up
   * in the order declared here.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGate;

  @NonNull
  public final RelativeLayout scenesFlightStatusArrivalAirportBoardingGateLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateNumber;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateNumberChange;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateTakeoffTime;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateUmetrip;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportCheckInPort;

  @NonNull
  public final RelativeLayout scenesFlightStatusArrivalAirportCheckInPortLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusArrivalAirportCheckInPortNumber;

  /**
   * Baggage group: one RelativeLayout followed by four text views whose IDs extend
   * scenes_flight_status_baggage with _number, _number_change, _tips and _tips_umetrip.
   */
  @NonNull
  public final RelativeLayout scenesFlightStatusBaggage;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusBaggageNumber;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusBaggageNumberChange;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusBaggageTips;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusBaggageTipsUmetrip;

  /**
   * Single text view under R.id.scenes_flight_status_delay_content; it has no Umetrip counterpart
   * in this layout.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusDelayContent;

  /**
   * Flight-number text view; the next field is its Umetrip-suffixed twin, and both must be present
   * for bind to succeed.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusFlightNumber;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusFlightNumberUmetrip;

  /**
   * Two RelativeLayouts fetched back to back, under scenes_flight_status_layout and
   * scenes_flight_status_ready.
   */
  @NonNull
  public final RelativeLayout scenesFlightStatusLayout;

  @NonNull
  public final RelativeLayout scenesFlightStatusReady;

  /**
   * start_boarding fields run from here to scenesFlightStatusStartBoardingTakeoffTime: text views,
   * a FrameLayout under the _flight_top_layout ID and a RelativeLayout under the _layout ID.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingFlight;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingFlightNumber;

  @NonNull
  public final FrameLayout scenesFlightStatusStartBoardingFlightTopLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingGate;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateNumber;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateNumberChange;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateUmetrip;

  @NonNull
  public final RelativeLayout scenesFlightStatusStartBoardingLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusStartBoardingTakeoffTime;

  /**
   * RelativeLayout under R.id.scenes_info_content_layout_b, the last view bind looks up by ID.
   */
  @NonNull
  public final RelativeLayout scenesInfoContentLayoutB;

  /**
   * Not looked up by ID: bind fills it by casting the root passed to bind, so it refers to the
   * same object as rootView and getRoot.
   */
  @NonNull
  public final SuperXScenesFlight superxWidgetScenesFlight;

  /**
   * Called only from bind. Arguments are positional and many share a type, so adding, removing or
   * reordering a view means the same change here, in the field list and in bind's argument list;
   * otherwise two views of the same type could be swapped with no compile error.
   */
  private SuperxWidgetScenesLayoutFlightGlobalThemeBinding(@NonNull SuperXScenesFlight rootView,
      @NonNull FrameLayout scenesCardContentLayout, @NonNull ImageView scenesContentPreviewBak,
      @NonNull TextViewSuperXScenesContent scenesFlightAbnormalStatusBig,
      @NonNull FrameLayout scenesFlightAbnormalStatusBigLayout,
      @NonNull TextViewSuperXScenesContent scenesFlightArriveCity,
      @NonNull RelativeLayout scenesFlightArriveDestinationLayout,
      @NonNull TextViewSuperXScenesContent scenesFlightArriveTime,
      @NonNull StrokeBgTextView scenesFlightArriveTomorrow,
      @NonNull ImageView scenesFlightMezzanineElementBase,
      @NonNull FrameLayout scenesFlightMezzanineLayout,
      @NonNull RelativeLayout scenesFlightStatusAfterCheckBoardingGate,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateNumber,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateNumberChange,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTime,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTips,
      @NonNull RelativeLayout scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTipsUmetrip,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGate,
      @NonNull RelativeLayout scenesFlightStatusArrivalAirportBoardingGateLayout,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateNumber,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateNumberChange,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateTakeoffTime,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateUmetrip,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportCheckInPort,
      @NonNull RelativeLayout scenesFlightStatusArrivalAirportCheckInPortLayout,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusArrivalAirportCheckInPortNumber,
      @NonNull RelativeLayout scenesFlightStatusBaggage,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusBaggageNumber,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusBaggageNumberChange,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusBaggageTips,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusBaggageTipsUmetrip,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusDelayContent,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusFlightNumber,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusFlightNumberUmetrip,
      @NonNull RelativeLayout scenesFlightStatusLayout,
      @NonNull RelativeLayout scenesFlightStatusReady,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingFlight,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingFlightNumber,
      @NonNull FrameLayout scenesFlightStatusStartBoardingFlightTopLayout,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingGate,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateNumber,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateNumberChange,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateUmetrip,
      @NonNull RelativeLayout scenesFlightStatusStartBoardingLayout,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusStartBoardingTakeoffTime,
      @NonNull RelativeLayout scenesInfoContentLayoutB,
      @NonNull SuperXScenesFlight superxWidgetScenesFlight) {
    // Plain assignments with no checks. Non-null values are guaranteed by the checks in bind, not
    // here, because @NonNull annotations are not enforced at run time.
    this.rootView = rootView;
    this.scenesCardContentLayout = scenesCardContentLayout;
    this.scenesContentPreviewBak = scenesContentPreviewBak;
    this.scenesFlightAbnormalStatusBig = scenesFlightAbnormalStatusBig;
    this.scenesFlightAbnormalStatusBigLayout = scenesFlightAbnormalStatusBigLayout;
    this.scenesFlightArriveCity = scenesFlightArriveCity;
    this.scenesFlightArriveDestinationLayout = scenesFlightArriveDestinationLayout;
    this.scenesFlightArriveTime = scenesFlightArriveTime;
    this.scenesFlightArriveTomorrow = scenesFlightArriveTomorrow;
    this.scenesFlightMezzanineElementBase = scenesFlightMezzanineElementBase;
    this.scenesFlightMezzanineLayout = scenesFlightMezzanineLayout;
    this.scenesFlightStatusAfterCheckBoardingGate = scenesFlightStatusAfterCheckBoardingGate;
    this.scenesFlightStatusAfterCheckBoardingGateNumber = scenesFlightStatusAfterCheckBoardingGateNumber;
    this.scenesFlightStatusAfterCheckBoardingGateNumberChange = scenesFlightStatusAfterCheckBoardingGateNumberChange;
    this.scenesFlightStatusAfterCheckBoardingGateTakeoffTime = scenesFlightStatusAfterCheckBoardingGateTakeoffTime;
    this.scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip = scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip;
    this.scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip = scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip;
    this.scenesFlightStatusAfterCheckBoardingGateTips = scenesFlightStatusAfterCheckBoardingGateTips;
    this.scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip = scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip;
    this.scenesFlightStatusAfterCheckBoardingGateTipsUmetrip = scenesFlightStatusAfterCheckBoardingGateTipsUmetrip;
    this.scenesFlightStatusArrivalAirportBoardingGate = scenesFlightStatusArrivalAirportBoardingGate;
    this.scenesFlightStatusArrivalAirportBoardingGateLayout = scenesFlightStatusArrivalAirportBoardingGateLayout;
    this.scenesFlightStatusArrivalAirportBoardingGateNumber = scenesFlightStatusArrivalAirportBoardingGateNumber;
    this.scenesFlightStatusArrivalAirportBoardingGateNumberChange = scenesFlightStatusArrivalAirportBoardingGateNumberChange;
    this.scenesFlightStatusArrivalAirportBoardingGateTakeoffTime = scenesFlightStatusArrivalAirportBoardingGateTakeoffTime;
    this.scenesFlightStatusArrivalAirportBoardingGateUmetrip = scenesFlightStatusArrivalAirportBoardingGateUmetrip;
    this.scenesFlightStatusArrivalAirportCheckInPort = scenesFlightStatusArrivalAirportCheckInPort;
    this.scenesFlightStatusArrivalAirportCheckInPortLayout = scenesFlightStatusArrivalAirportCheckInPortLayout;
    this.scenesFlightStatusArrivalAirportCheckInPortNumber = scenesFlightStatusArrivalAirportCheckInPortNumber;
    this.scenesFlightStatusBaggage = scenesFlightStatusBaggage;
    this.scenesFlightStatusBaggageNumber = scenesFlightStatusBaggageNumber;
    this.scenesFlightStatusBaggageNumberChange = scenesFlightStatusBaggageNumberChange;
    this.scenesFlightStatusBaggageTips = scenesFlightStatusBaggageTips;
    this.scenesFlightStatusBaggageTipsUmetrip = scenesFlightStatusBaggageTipsUmetrip;
    this.scenesFlightStatusDelayContent = scenesFlightStatusDelayContent;
    this.scenesFlightStatusFlightNumber = scenesFlightStatusFlightNumber;
    this.scenesFlightStatusFlightNumberUmetrip = scenesFlightStatusFlightNumberUmetrip;
    this.scenesFlightStatusLayout = scenesFlightStatusLayout;
    this.scenesFlightStatusReady = scenesFlightStatusReady;
    this.scenesFlightStatusStartBoardingFlight = scenesFlightStatusStartBoardingFlight;
    this.scenesFlightStatusStartBoardingFlightNumber = scenesFlightStatusStartBoardingFlightNumber;
    this.scenesFlightStatusStartBoardingFlightTopLayout = scenesFlightStatusStartBoardingFlightTopLayout;
    this.scenesFlightStatusStartBoardingGate = scenesFlightStatusStartBoardingGate;
    this.scenesFlightStatusStartBoardingGateNumber = scenesFlightStatusStartBoardingGateNumber;
    this.scenesFlightStatusStartBoardingGateNumberChange = scenesFlightStatusStartBoardingGateNumberChange;
    this.scenesFlightStatusStartBoardingGateUmetrip = scenesFlightStatusStartBoardingGateUmetrip;
    this.scenesFlightStatusStartBoardingLayout = scenesFlightStatusStartBoardingLayout;
    this.scenesFlightStatusStartBoardingTakeoffTime = scenesFlightStatusStartBoardingTakeoffTime;
    this.scenesInfoContentLayoutB = scenesInfoContentLayoutB;
    this.superxWidgetScenesFlight = superxWidgetScenesFlight;
  }

  @Override
  @NonNull
  public SuperXScenesFlight getRoot() {
    // Returns the same instance held in superxWidgetScenesFlight, typed as SuperXScenesFlight so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static SuperxWidgetScenesLayoutFlightGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from a container. Callers must set
    // them or attach the root with addView, which then generates default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperxWidgetScenesLayoutFlightGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attachToParent is true. A non-null parent still lets
    // the inflater build LayoutParams suited to that parent, and attaching by hand below keeps the
    // returned root as the layout's own root; with attachToRoot true, inflate would return the
    // parent instead.
    View root = inflater.inflate(R.layout.superx_widget_scenes_layout_flight_global_theme, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView is invoked
    // on a null reference and throws NullPointerException before bind ever runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. Because its lookups search only beneath root, attaching to a
    // parent does not change which views are found.
    return bind(root);
  }

  @NonNull
  public static SuperxWidgetScenesLayoutFlightGlobalThemeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed, which the code after the block turns into a resource name.
    int id;
    // The labeled block lets any failed lookup jump past the final return with break, avoiding 48
    // nested ifs; the block only completes through that return. The label shares the name
    // missingId with the String after the block, which Java allows because labels and variables
    // are in separate namespaces.
    missingId: {
      // Each step assigns id before searching, and the step order decides which ID is reported
      // when several are missing. Only the first missing one in this order appears in the message.
      // For example, if both scenes_card_content_layout and scenes_info_content_layout_b are
      // absent, only scenes_card_content_layout is named.
      id = R.id.scenes_card_content_layout;
      // findChildViewById looks among the descendants of rootView, not at rootView itself, and
      // returns null when no descendant has the ID.
      FrameLayout scenesCardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesCardContentLayout == null) {
        break missingId;
      }

      id = R.id.scenes_content_preview_bak;
      ImageView scenesContentPreviewBak = ViewBindings.findChildViewById(rootView, id);
      if (scenesContentPreviewBak == null) {
        break missingId;
      }

      id = R.id.scenes_flight_abnormal_status_big;
      TextViewSuperXScenesContent scenesFlightAbnormalStatusBig = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightAbnormalStatusBig == null) {
        break missingId;
      }

      id = R.id.scenes_flight_abnormal_status_big_layout;
      FrameLayout scenesFlightAbnormalStatusBigLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightAbnormalStatusBigLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_arrive_city;
      TextViewSuperXScenesContent scenesFlightArriveCity = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightArriveCity == null) {
        break missingId;
      }

      id = R.id.scenes_flight_arrive_destination_layout;
      RelativeLayout scenesFlightArriveDestinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightArriveDestinationLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_arrive_time;
      TextViewSuperXScenesContent scenesFlightArriveTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightArriveTime == null) {
        break missingId;
      }

      id = R.id.scenes_flight_arrive_tomorrow;
      // The expected type here is StrokeBgTextView, unlike the neighbouring content text views; a
      // mismatch surfaces as a ClassCastException at this assignment, not as the missing-view
      // exception.
      StrokeBgTextView scenesFlightArriveTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightArriveTomorrow == null) {
        break missingId;
      }

      id = R.id.scenes_flight_mezzanine_element_base;
      ImageView scenesFlightMezzanineElementBase = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightMezzanineElementBase == null) {
        break missingId;
      }

      id = R.id.scenes_flight_mezzanine_layout;
      FrameLayout scenesFlightMezzanineLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightMezzanineLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate;
      RelativeLayout scenesFlightStatusAfterCheckBoardingGate = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGate == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_number;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateNumber == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_number_change;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateNumberChange = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateNumberChange == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_takeoff_time;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateTakeoffTime == null) {
        break missingId;
      }

      // IDs with and without the umetrip suffix are checked separately, so a layout that keeps
      // only one form of a view still fails at whichever form is missing first.
      id = R.id.scenes_flight_status_after_check_boarding_gate_takeoff_time_tips_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_takeoff_time_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_tips;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTips = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateTips == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_tips_layout_umetrip;
      RelativeLayout scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_after_check_boarding_gate_tips_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusAfterCheckBoardingGateTipsUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusAfterCheckBoardingGateTipsUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_boarding_gate;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGate = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportBoardingGate == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_boarding_gate_layout;
      RelativeLayout scenesFlightStatusArrivalAirportBoardingGateLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportBoardingGateLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_boarding_gate_number;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportBoardingGateNumber == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_boarding_gate_number_change;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateNumberChange = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportBoardingGateNumberChange == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_boarding_gate_takeoff_time;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateTakeoffTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportBoardingGateTakeoffTime == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_boarding_gate_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportBoardingGateUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportBoardingGateUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_check_in_port;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportCheckInPort = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportCheckInPort == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_check_in_port_layout;
      RelativeLayout scenesFlightStatusArrivalAirportCheckInPortLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportCheckInPortLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_arrival_airport_check_in_port_number;
      TextViewSuperXScenesContent scenesFlightStatusArrivalAirportCheckInPortNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusArrivalAirportCheckInPortNumber == null) {
        break missingId;
      }

      // Container IDs such as this RelativeLayout are looked up independently of the text views
      // nested by name under them; finding the container does not by itself show that its children
      // exist.
      id = R.id.scenes_flight_status_baggage;
      RelativeLayout scenesFlightStatusBaggage = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusBaggage == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_baggage_number;
      TextViewSuperXScenesContent scenesFlightStatusBaggageNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusBaggageNumber == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_baggage_number_change;
      TextViewSuperXScenesContent scenesFlightStatusBaggageNumberChange = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusBaggageNumberChange == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_baggage_tips;
      TextViewSuperXScenesContent scenesFlightStatusBaggageTips = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusBaggageTips == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_baggage_tips_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusBaggageTipsUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusBaggageTipsUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_delay_content;
      TextViewSuperXScenesContent scenesFlightStatusDelayContent = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusDelayContent == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_flight_number;
      TextViewSuperXScenesContent scenesFlightStatusFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusFlightNumber == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_flight_number_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusFlightNumberUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusFlightNumberUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_layout;
      RelativeLayout scenesFlightStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_ready;
      RelativeLayout scenesFlightStatusReady = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusReady == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_flight;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingFlight = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingFlight == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_flight_number;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingFlightNumber == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_flight_top_layout;
      FrameLayout scenesFlightStatusStartBoardingFlightTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingFlightTopLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_gate;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingGate = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingGate == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_gate_number;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingGateNumber == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_gate_number_change;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateNumberChange = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingGateNumberChange == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_gate_umetrip;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingGateUmetrip = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingGateUmetrip == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_layout;
      RelativeLayout scenesFlightStatusStartBoardingLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingLayout == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_start_boarding_takeoff_time;
      TextViewSuperXScenesContent scenesFlightStatusStartBoardingTakeoffTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusStartBoardingTakeoffTime == null) {
        break missingId;
      }

      // Last ID lookup; once it passes, all 48 looked-up views are known to be non-null.
      id = R.id.scenes_info_content_layout_b;
      RelativeLayout scenesInfoContentLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (scenesInfoContentLayoutB == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded. A root of another type that still
      // contains all the IDs therefore fails here with ClassCastException rather than with the
      // missing-view exception.
      SuperXScenesFlight superxWidgetScenesFlight = (SuperXScenesFlight) rootView;

      // The root goes in twice, as rootView and as superxWidgetScenesFlight, so both fields hold
      // the same instance. The argument order mirrors the constructor's parameter list one for
      // one.
      return new SuperxWidgetScenesLayoutFlightGlobalThemeBinding((SuperXScenesFlight) rootView,
          scenesCardContentLayout, scenesContentPreviewBak, scenesFlightAbnormalStatusBig,
          scenesFlightAbnormalStatusBigLayout, scenesFlightArriveCity,
          scenesFlightArriveDestinationLayout, scenesFlightArriveTime, scenesFlightArriveTomorrow,
          scenesFlightMezzanineElementBase, scenesFlightMezzanineLayout,
          scenesFlightStatusAfterCheckBoardingGate, scenesFlightStatusAfterCheckBoardingGateNumber,
          scenesFlightStatusAfterCheckBoardingGateNumberChange,
          scenesFlightStatusAfterCheckBoardingGateTakeoffTime,
          scenesFlightStatusAfterCheckBoardingGateTakeoffTimeTipsUmetrip,
          scenesFlightStatusAfterCheckBoardingGateTakeoffTimeUmetrip,
          scenesFlightStatusAfterCheckBoardingGateTips,
          scenesFlightStatusAfterCheckBoardingGateTipsLayoutUmetrip,
          scenesFlightStatusAfterCheckBoardingGateTipsUmetrip,
          scenesFlightStatusArrivalAirportBoardingGate,
          scenesFlightStatusArrivalAirportBoardingGateLayout,
          scenesFlightStatusArrivalAirportBoardingGateNumber,
          scenesFlightStatusArrivalAirportBoardingGateNumberChange,
          scenesFlightStatusArrivalAirportBoardingGateTakeoffTime,
          scenesFlightStatusArrivalAirportBoardingGateUmetrip,
          scenesFlightStatusArrivalAirportCheckInPort,
          scenesFlightStatusArrivalAirportCheckInPortLayout,
          scenesFlightStatusArrivalAirportCheckInPortNumber, scenesFlightStatusBaggage,
          scenesFlightStatusBaggageNumber, scenesFlightStatusBaggageNumberChange,
          scenesFlightStatusBaggageTips, scenesFlightStatusBaggageTipsUmetrip,
          scenesFlightStatusDelayContent, scenesFlightStatusFlightNumber,
          scenesFlightStatusFlightNumberUmetrip, scenesFlightStatusLayout,
          scenesFlightStatusReady, scenesFlightStatusStartBoardingFlight,
          scenesFlightStatusStartBoardingFlightNumber,
          scenesFlightStatusStartBoardingFlightTopLayout,
          scenesFlightStatusStartBoardingGate, scenesFlightStatusStartBoardingGateNumber,
          scenesFlightStatusStartBoardingGateNumberChange,
          scenesFlightStatusStartBoardingGateUmetrip, scenesFlightStatusStartBoardingLayout,
          scenesFlightStatusStartBoardingTakeoffTime, scenesInfoContentLayoutB,
          superxWidgetScenesFlight);
    }
    // Reached only through a break. getResourceName turns the integer in id into its full resource
    // name (package, type and entry), so the message names the missing view instead of a bare
    // number. If id is unknown to these resources, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding. concat
    // appends the resource name to the fixed prefix to build the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one view tree of the superx_widget_scenes_layout_train_global_theme layout and exposes its
 * views as typed final fields. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or pass an existing tree straight to bind. bind looks up 25
 * child views by id in a fixed order, casts the root to SuperXScenesTrain and hands everything to
 * the private constructor, so an instance exists only when every lookup succeeded. When a view is
 * missing, no binding is returned and a NullPointerException naming that id is thrown instead.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.simplemodeview.StrokeBgTextView;
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesTrain;

public final class SuperxWidgetScenesLayoutTrainGlobalThemeBinding implements ViewBinding {
  /**
   * Root of the tree passed to bind and returned by getRoot; it is the same object stored in the
   * public superxWidgetScenesTrain field.
   */
  @NonNull
  private final SuperXScenesTrain rootView;

  /**
   * Each public view field holds the descendant whose R.id name is the field name in snake case,
   * e.g. scenesCardContentLayout comes from R.id.scenes_card_content_layout; bind never stores
   * null in any of them.
   */
  @NonNull
  public final FrameLayout scenesCardContentLayout;

  @NonNull
  public final ImageView scenesContentPreviewBak;

  @NonNull
  public final RelativeLayout scenesInfoContentLayoutB;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainAbnormalStatusBig;

  @NonNull
  public final RelativeLayout scenesTrainArriveDestinationLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainArriveDestinationStation;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainArriveDestinationTime;

  @NonNull
  public final StrokeBgTextView scenesTrainArriveDestinationTomorrow;

  @NonNull
  public final ImageView scenesTrainMezzanineElementBase;

  @NonNull
  public final FrameLayout scenesTrainMezzanineLayout;

  @NonNull
  public final RelativeLayout scenesTrainStatusAfterCheckLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusAfterCheckSeatNumber;

  @NonNull
  public final StrokeBgTextView scenesTrainStatusAfterCheckSeatNumberCount;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusAfterCheckSetTitle;

  @NonNull
  public final RelativeLayout scenesTrainStatusArrivalStation;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusArrivalStationCheckGateNumber;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusArrivalStationCheckGateNumberTitle;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusArrivalStationTrainTips;

  @NonNull
  public final FrameLayout scenesTrainStatusOutOfServiceLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusOutOfServiceTrainTips;

  @NonNull
  public final RelativeLayout scenesTrainStatusReady;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusReadyDepartureTime;

  @NonNull
  public final TextViewSuperXScenesContent scenesTrainStatusReadyStation;

  @NonNull
  public final LinearLayout scenesTrainStatusSeatCountLayout;

  @NonNull
  public final StrokeBgTextView scenesTrainStatusTomorrow;

  /**
   * Filled from the cast root itself rather than from an id lookup, so changes made through this
   * field or through getRoot() act on the same SuperXScenesTrain view.
   */
  @NonNull
  public final SuperXScenesTrain superxWidgetScenesTrain;

  /**
   * Private, so bind is the only way to build an instance; bind performs all null checks before
   * calling here, and the constructor itself validates nothing.
   */
  private SuperxWidgetScenesLayoutTrainGlobalThemeBinding(@NonNull SuperXScenesTrain rootView,
      @NonNull FrameLayout scenesCardContentLayout, @NonNull ImageView scenesContentPreviewBak,
      @NonNull RelativeLayout scenesInfoContentLayoutB,
      @NonNull TextViewSuperXScenesContent scenesTrainAbnormalStatusBig,
      @NonNull RelativeLayout scenesTrainArriveDestinationLayout,
      @NonNull TextViewSuperXScenesContent scenesTrainArriveDestinationStation,
      @NonNull TextViewSuperXScenesContent scenesTrainArriveDestinationTime,
      @NonNull StrokeBgTextView scenesTrainArriveDestinationTomorrow,
      @NonNull ImageView scenesTrainMezzanineElementBase,
      @NonNull FrameLayout scenesTrainMezzanineLayout,
      @NonNull RelativeLayout scenesTrainStatusAfterCheckLayout,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusAfterCheckSeatNumber,
      @NonNull StrokeBgTextView scenesTrainStatusAfterCheckSeatNumberCount,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusAfterCheckSetTitle,
      @NonNull RelativeLayout scenesTrainStatusArrivalStation,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusArrivalStationCheckGateNumber,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusArrivalStationCheckGateNumberTitle,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusArrivalStationTrainTips,
      @NonNull FrameLayout scenesTrainStatusOutOfServiceLayout,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusOutOfServiceTrainTips,
      @NonNull RelativeLayout scenesTrainStatusReady,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusReadyDepartureTime,
      @NonNull TextViewSuperXScenesContent scenesTrainStatusReadyStation,
      @NonNull LinearLayout scenesTrainStatusSeatCountLayout,
      @NonNull StrokeBgTextView scenesTrainStatusTomorrow,
      @NonNull SuperXScenesTrain superxWidgetScenesTrain) {
    // Parameters are copied one to one; because many share a type such as
    // TextViewSuperXScenesContent, swapping two arguments in the call from bind would still
    // compile but attach fields to the wrong views.
    this.rootView = rootView;
    this.scenesCardContentLayout = scenesCardContentLayout;
    this.scenesContentPreviewBak = scenesContentPreviewBak;
    this.scenesInfoContentLayoutB = scenesInfoContentLayoutB;
    this.scenesTrainAbnormalStatusBig = scenesTrainAbnormalStatusBig;
    this.scenesTrainArriveDestinationLayout = scenesTrainArriveDestinationLayout;
    this.scenesTrainArriveDestinationStation = scenesTrainArriveDestinationStation;
    this.scenesTrainArriveDestinationTime = scenesTrainArriveDestinationTime;
    this.scenesTrainArriveDestinationTomorrow = scenesTrainArriveDestinationTomorrow;
    this.scenesTrainMezzanineElementBase = scenesTrainMezzanineElementBase;
    this.scenesTrainMezzanineLayout = scenesTrainMezzanineLayout;
    this.scenesTrainStatusAfterCheckLayout = scenesTrainStatusAfterCheckLayout;
    this.scenesTrainStatusAfterCheckSeatNumber = scenesTrainStatusAfterCheckSeatNumber;
    this.scenesTrainStatusAfterCheckSeatNumberCount = scenesTrainStatusAfterCheckSeatNumberCount;
    this.scenesTrainStatusAfterCheckSetTitle = scenesTrainStatusAfterCheckSetTitle;
    this.scenesTrainStatusArrivalStation = scenesTrainStatusArrivalStation;
    this.scenesTrainStatusArrivalStationCheckGateNumber = scenesTrainStatusArrivalStationCheckGateNumber;
    this.scenesTrainStatusArrivalStationCheckGateNumberTitle = scenesTrainStatusArrivalStationCheckGateNumberTitle;
    this.scenesTrainStatusArrivalStationTrainTips = scenesTrainStatusArrivalStationTrainTips;
    this.scenesTrainStatusOutOfServiceLayout = scenesTrainStatusOutOfServiceLayout;
    this.scenesTrainStatusOutOfServiceTrainTips = scenesTrainStatusOutOfServiceTrainTips;
    this.scenesTrainStatusReady = scenesTrainStatusReady;
    this.scenesTrainStatusReadyDepartureTime = scenesTrainStatusReadyDepartureTime;
    this.scenesTrainStatusReadyStation = scenesTrainStatusReadyStation;
    this.scenesTrainStatusSeatCountLayout = scenesTrainStatusSeatCountLayout;
    this.scenesTrainStatusTomorrow = scenesTrainStatusTomorrow;
    this.superxWidgetScenesTrain = superxWidgetScenesTrain;
  }

  /**
   * Returns the stored root without any lookup, typed as the narrower SuperXScenesTrain rather
   * than View.
   */
  @Override
  @NonNull
  public SuperXScenesTrain getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's own layout params are not built for any
   * container until a caller adds the view somewhere.
   */
  @NonNull
  public static SuperxWidgetScenesLayoutTrainGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is called on it
   * directly.
   */
  @NonNull
  public static SuperxWidgetScenesLayoutTrainGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to that
    // parent while leaving attachment to the explicit addView below, so the returned view is the
    // layout root and never the parent.
    View root = inflater.inflate(R.layout.superx_widget_scenes_layout_train_global_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree, inflated here or elsewhere, as long as rootView is a SuperXScenesTrain
   * that contains all 25 ids; calling it twice on the same tree yields two bindings sharing the
   * same view objects.
   */
  @NonNull
  public static SuperxWidgetScenesLayoutTrainGlobalThemeBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run top to bottom and id is reassigned before each one, so when the block is left
      // early id holds exactly the id that failed; e.g. if scenes_card_content_layout is absent,
      // the block is left here and no later id is checked.
      id = R.id.scenes_card_content_layout;
      FrameLayout scenesCardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesCardContentLayout == null) {
        break missingId;
      }

      id = R.id.scenes_content_preview_bak;
      ImageView scenesContentPreviewBak = ViewBindings.findChildViewById(rootView, id);
      if (scenesContentPreviewBak == null) {
        break missingId;
      }

      id = R.id.scenes_info_content_layout_b;
      RelativeLayout scenesInfoContentLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (scenesInfoContentLayoutB == null) {
        break missingId;
      }

      id = R.id.scenes_train_abnormal_status_big;
      TextViewSuperXScenesContent scenesTrainAbnormalStatusBig = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainAbnormalStatusBig == null) {
        break missingId;
      }

      id = R.id.scenes_train_arrive_destination_layout;
      RelativeLayout scenesTrainArriveDestinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainArriveDestinationLayout == null) {
        break missingId;
      }

      id = R.id.scenes_train_arrive_destination_station;
      TextViewSuperXScenesContent scenesTrainArriveDestinationStation = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainArriveDestinationStation == null) {
        break missingId;
      }

      id = R.id.scenes_train_arrive_destination_time;
      TextViewSuperXScenesContent scenesTrainArriveDestinationTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainArriveDestinationTime == null) {
        break missingId;
      }

      id = R.id.scenes_train_arrive_destination_tomorrow;
      StrokeBgTextView scenesTrainArriveDestinationTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainArriveDestinationTomorrow == null) {
        break missingId;
      }

      id = R.id.scenes_train_mezzanine_element_base;
      ImageView scenesTrainMezzanineElementBase = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainMezzanineElementBase == null) {
        break missingId;
      }

      id = R.id.scenes_train_mezzanine_layout;
      FrameLayout scenesTrainMezzanineLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainMezzanineLayout == null) {
        break missingId;
      }

      // Order matters for the error: if both scenes_train_status_after_check_layout and
      // scenes_train_status_tomorrow are absent, the exception names the former because it is
      // checked first.
      id = R.id.scenes_train_status_after_check_layout;
      RelativeLayout scenesTrainStatusAfterCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusAfterCheckLayout == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_after_check_seat_number;
      TextViewSuperXScenesContent scenesTrainStatusAfterCheckSeatNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusAfterCheckSeatNumber == null) {
        break missingId;
      }

      // The result of findChildViewById is cast to the local's type on assignment, so a layout
      // that gives this id a view that is not a StrokeBgTextView fails with ClassCastException
      // here rather than with the missing-view message.
      id = R.id.scenes_train_status_after_check_seat_number_count;
      StrokeBgTextView scenesTrainStatusAfterCheckSeatNumberCount = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusAfterCheckSeatNumberCount == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_after_check_set_title;
      TextViewSuperXScenesContent scenesTrainStatusAfterCheckSetTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusAfterCheckSetTitle == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_arrival_station;
      RelativeLayout scenesTrainStatusArrivalStation = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusArrivalStation == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_arrival_station_check_gate_number;
      TextViewSuperXScenesContent scenesTrainStatusArrivalStationCheckGateNumber = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusArrivalStationCheckGateNumber == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_arrival_station_check_gate_number_title;
      TextViewSuperXScenesContent scenesTrainStatusArrivalStationCheckGateNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusArrivalStationCheckGateNumberTitle == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_arrival_station_train_tips;
      TextViewSuperXScenesContent scenesTrainStatusArrivalStationTrainTips = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusArrivalStationTrainTips == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_out_of_service_layout;
      FrameLayout scenesTrainStatusOutOfServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusOutOfServiceLayout == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_out_of_service_train_tips;
      TextViewSuperXScenesContent scenesTrainStatusOutOfServiceTrainTips = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusOutOfServiceTrainTips == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_ready;
      RelativeLayout scenesTrainStatusReady = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusReady == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_ready_departure_time;
      TextViewSuperXScenesContent scenesTrainStatusReadyDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusReadyDepartureTime == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_ready_station;
      TextViewSuperXScenesContent scenesTrainStatusReadyStation = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusReadyStation == null) {
        break missingId;
      }

      id = R.id.scenes_train_status_seat_count_layout;
      LinearLayout scenesTrainStatusSeatCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusSeatCountLayout == null) {
        break missingId;
      }

      // Last child lookup; once it passes, all 25 child views are known to be non-null and the
      // block can no longer be left by break.
      id = R.id.scenes_train_status_tomorrow;
      StrokeBgTextView scenesTrainStatusTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (scenesTrainStatusTomorrow == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has passed, so a root of another type
      // raises ClassCastException here rather than the missing-view NullPointerException.
      SuperXScenesTrain superxWidgetScenesTrain = (SuperXScenesTrain) rootView;

      // rootView is cast again for the constructor's first argument, so the private root and
      // superxWidgetScenesTrain refer to the same object.
      return new SuperxWidgetScenesLayoutTrainGlobalThemeBinding((SuperXScenesTrain) rootView,
          scenesCardContentLayout, scenesContentPreviewBak, scenesInfoContentLayoutB,
          scenesTrainAbnormalStatusBig, scenesTrainArriveDestinationLayout,
          scenesTrainArriveDestinationStation, scenesTrainArriveDestinationTime,
          scenesTrainArriveDestinationTomorrow, scenesTrainMezzanineElementBase,
          scenesTrainMezzanineLayout, scenesTrainStatusAfterCheckLayout,
          scenesTrainStatusAfterCheckSeatNumber, scenesTrainStatusAfterCheckSeatNumberCount,
          scenesTrainStatusAfterCheckSetTitle, scenesTrainStatusArrivalStation,
          scenesTrainStatusArrivalStationCheckGateNumber,
          scenesTrainStatusArrivalStationCheckGateNumberTitle,
          scenesTrainStatusArrivalStationTrainTips, scenesTrainStatusOutOfServiceLayout,
          scenesTrainStatusOutOfServiceTrainTips, scenesTrainStatusReady,
          scenesTrainStatusReadyDepartureTime, scenesTrainStatusReadyStation,
          scenesTrainStatusSeatCountLayout, scenesTrainStatusTomorrow, superxWidgetScenesTrain);
    }
    // Reached only through a break; getResourceName expands the failing id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

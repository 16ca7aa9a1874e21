/*
 * Binds the views of the superx_widget_scenes_layout_taxi_global_theme layout, whose root is a
 * SuperXScenesTaxi, to typed public fields so callers can reach each child without their own
 * lookups. Control runs one way: either inflate overload creates the view tree and passes its root
 * to bind, and bind looks up each required child by ID before handing them all to the private
 * constructor. If any child is absent, bind stops at the first gap and throws, so a binding object
 * only exists when every field refers to a real view. The fields are final and set once, so the
 * binding holds fixed references into a single view tree.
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
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesTaxi;

public final class SuperxWidgetScenesLayoutTaxiGlobalThemeBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same object as superxWidgetScenesTaxi, since
   * bind casts the one root view and passes it for both.
   */
  @NonNull
  private final SuperXScenesTaxi rootView;

  /**
   * Looked up by R.id.scenes_card_content_layout under the root; like the fields below, it points
   * into the tree bind received and stays valid only as long as that tree does.
   */
  @NonNull
  public final FrameLayout scenesCardContentLayout;

  @NonNull
  public final ImageView scenesContentPreviewBak;

  @NonNull
  public final RelativeLayout scenesInfoContentLayoutB;

  /**
   * Text views here use the custom TextViewSuperXScenesContent type, so bind assigns the lookup
   * result straight to that type; a layout that used a plain TextView under this ID would fail at
   * that assignment rather than being accepted.
   */
  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusArrivedTip;

  /**
   * The RelativeLayout fields such as this one, scenesTaxiStatusNoResponse,
   * scenesTaxiStatusOrderReceived, scenesTaxiStatusOrderReceived2, scenesTaxiStatusPreQueue and
   * scenesTaxiStatusQueueNum are separate containers, each with its own ImageView, LinearLayout
   * and text children bound below.
   */
  @NonNull
  public final RelativeLayout scenesTaxiStatusDriverArrived;

  @NonNull
  public final ImageView scenesTaxiStatusDriverArrivedLogo;

  @NonNull
  public final FrameLayout scenesTaxiStatusDriverArrivedRightTitleLayout;

  @NonNull
  public final LinearLayout scenesTaxiStatusDriverArrivedSubLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusDriverArrivedTitle;

  @NonNull
  public final RelativeLayout scenesTaxiStatusNoResponse;

  @NonNull
  public final ImageView scenesTaxiStatusNoResponseLogo;

  @NonNull
  public final LinearLayout scenesTaxiStatusNoResponseSubLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusNoResponseTitle;

  @NonNull
  public final RelativeLayout scenesTaxiStatusOrderReceived;

  /**
   * A second container next to scenesTaxiStatusOrderReceived, with its own logo, title, sub
   * layout, right title layout and coming-time text; the two sets share no views, so updating one
   * leaves the other untouched.
   */
  @NonNull
  public final RelativeLayout scenesTaxiStatusOrderReceived2;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusOrderReceived2ComingTime;

  @NonNull
  public final ImageView scenesTaxiStatusOrderReceived2Logo;

  @NonNull
  public final FrameLayout scenesTaxiStatusOrderReceived2RightTitleLayout;

  @NonNull
  public final LinearLayout scenesTaxiStatusOrderReceived2SubLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusOrderReceived2Title;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusOrderReceivedComingTime;

  @NonNull
  public final ImageView scenesTaxiStatusOrderReceivedLogo;

  @NonNull
  public final FrameLayout scenesTaxiStatusOrderReceivedRightTitleLayout;

  @NonNull
  public final LinearLayout scenesTaxiStatusOrderReceivedSubLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusOrderReceivedTitle;

  @NonNull
  public final RelativeLayout scenesTaxiStatusPreQueue;

  @NonNull
  public final ImageView scenesTaxiStatusPreQueueLogo;

  @NonNull
  public final LinearLayout scenesTaxiStatusPreQueueSubLayout;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusPreQueueSubTitle;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusPreQueueTitle;

  /**
   * Its ID has no pre_queue or queue_num part, unlike the logo and sub layout IDs around it; it
   * and scenesTaxiStatusQueueSubLayout are looked up on their own IDs, and the shown code does not
   * tie them to scenesTaxiStatusQueueNum.
   */
  @NonNull
  public final ImageView scenesTaxiStatusQueueLogo;

  @NonNull
  public final RelativeLayout scenesTaxiStatusQueueNum;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusQueueNumSubTitle;

  @NonNull
  public final TextViewSuperXScenesContent scenesTaxiStatusQueueNumTitle;

  @NonNull
  public final LinearLayout scenesTaxiStatusQueueSubLayout;

  /**
   * Same reference as rootView; bind casts the root once for this field and again for the rootView
   * argument, so both always point to the same SuperXScenesTaxi.
   */
  @NonNull
  public final SuperXScenesTaxi superxWidgetScenesTaxi;

  /**
   * Private so that bind is the only way in: it runs every ID check before calling here, which
   * keeps the non-null guarantee on all fields. The parameter order must match the argument list
   * in bind exactly, because many neighbouring parameters share a type and a swap would still
   * compile.
   */
  private SuperxWidgetScenesLayoutTaxiGlobalThemeBinding(@NonNull SuperXScenesTaxi rootView,
      @NonNull FrameLayout scenesCardContentLayout, @NonNull ImageView scenesContentPreviewBak,
      @NonNull RelativeLayout scenesInfoContentLayoutB,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusArrivedTip,
      @NonNull RelativeLayout scenesTaxiStatusDriverArrived,
      @NonNull ImageView scenesTaxiStatusDriverArrivedLogo,
      @NonNull FrameLayout scenesTaxiStatusDriverArrivedRightTitleLayout,
      @NonNull LinearLayout scenesTaxiStatusDriverArrivedSubLayout,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusDriverArrivedTitle,
      @NonNull RelativeLayout scenesTaxiStatusNoResponse,
      @NonNull ImageView scenesTaxiStatusNoResponseLogo,
      @NonNull LinearLayout scenesTaxiStatusNoResponseSubLayout,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusNoResponseTitle,
      @NonNull RelativeLayout scenesTaxiStatusOrderReceived,
      @NonNull RelativeLayout scenesTaxiStatusOrderReceived2,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusOrderReceived2ComingTime,
      @NonNull ImageView scenesTaxiStatusOrderReceived2Logo,
      @NonNull FrameLayout scenesTaxiStatusOrderReceived2RightTitleLayout,
      @NonNull LinearLayout scenesTaxiStatusOrderReceived2SubLayout,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusOrderReceived2Title,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusOrderReceivedComingTime,
      @NonNull ImageView scenesTaxiStatusOrderReceivedLogo,
      @NonNull FrameLayout scenesTaxiStatusOrderReceivedRightTitleLayout,
      @NonNull LinearLayout scenesTaxiStatusOrderReceivedSubLayout,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusOrderReceivedTitle,
      @NonNull RelativeLayout scenesTaxiStatusPreQueue,
      @NonNull ImageView scenesTaxiStatusPreQueueLogo,
      @NonNull LinearLayout scenesTaxiStatusPreQueueSubLayout,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusPreQueueSubTitle,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusPreQueueTitle,
      @NonNull ImageView scenesTaxiStatusQueueLogo,
      @NonNull RelativeLayout scenesTaxiStatusQueueNum,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusQueueNumSubTitle,
      @NonNull TextViewSuperXScenesContent scenesTaxiStatusQueueNumTitle,
      @NonNull LinearLayout scenesTaxiStatusQueueSubLayout,
      @NonNull SuperXScenesTaxi superxWidgetScenesTaxi) {
    // Plain field assignments with no checks or copies; the binding keeps the very view objects
    // bind found.
    this.rootView = rootView;
    this.scenesCardContentLayout = scenesCardContentLayout;
    this.scenesContentPreviewBak = scenesContentPreviewBak;
    this.scenesInfoContentLayoutB = scenesInfoContentLayoutB;
    this.scenesTaxiStatusArrivedTip = scenesTaxiStatusArrivedTip;
    this.scenesTaxiStatusDriverArrived = scenesTaxiStatusDriverArrived;
    this.scenesTaxiStatusDriverArrivedLogo = scenesTaxiStatusDriverArrivedLogo;
    this.scenesTaxiStatusDriverArrivedRightTitleLayout = scenesTaxiStatusDriverArrivedRightTitleLayout;
    this.scenesTaxiStatusDriverArrivedSubLayout = scenesTaxiStatusDriverArrivedSubLayout;
    this.scenesTaxiStatusDriverArrivedTitle = scenesTaxiStatusDriverArrivedTitle;
    this.scenesTaxiStatusNoResponse = scenesTaxiStatusNoResponse;
    this.scenesTaxiStatusNoResponseLogo = scenesTaxiStatusNoResponseLogo;
    this.scenesTaxiStatusNoResponseSubLayout = scenesTaxiStatusNoResponseSubLayout;
    this.scenesTaxiStatusNoResponseTitle = scenesTaxiStatusNoResponseTitle;
    this.scenesTaxiStatusOrderReceived = scenesTaxiStatusOrderReceived;
    this.scenesTaxiStatusOrderReceived2 = scenesTaxiStatusOrderReceived2;
    this.scenesTaxiStatusOrderReceived2ComingTime = scenesTaxiStatusOrderReceived2ComingTime;
    this.scenesTaxiStatusOrderReceived2Logo = scenesTaxiStatusOrderReceived2Logo;
    this.scenesTaxiStatusOrderReceived2RightTitleLayout = scenesTaxiStatusOrderReceived2RightTitleLayout;
    this.scenesTaxiStatusOrderReceived2SubLayout = scenesTaxiStatusOrderReceived2SubLayout;
    this.scenesTaxiStatusOrderReceived2Title = scenesTaxiStatusOrderReceived2Title;
    this.scenesTaxiStatusOrderReceivedComingTime = scenesTaxiStatusOrderReceivedComingTime;
    this.scenesTaxiStatusOrderReceivedLogo = scenesTaxiStatusOrderReceivedLogo;
    this.scenesTaxiStatusOrderReceivedRightTitleLayout = scenesTaxiStatusOrderReceivedRightTitleLayout;
    this.scenesTaxiStatusOrderReceivedSubLayout = scenesTaxiStatusOrderReceivedSubLayout;
    this.scenesTaxiStatusOrderReceivedTitle = scenesTaxiStatusOrderReceivedTitle;
    this.scenesTaxiStatusPreQueue = scenesTaxiStatusPreQueue;
    this.scenesTaxiStatusPreQueueLogo = scenesTaxiStatusPreQueueLogo;
    this.scenesTaxiStatusPreQueueSubLayout = scenesTaxiStatusPreQueueSubLayout;
    this.scenesTaxiStatusPreQueueSubTitle = scenesTaxiStatusPreQueueSubTitle;
    this.scenesTaxiStatusPreQueueTitle = scenesTaxiStatusPreQueueTitle;
    this.scenesTaxiStatusQueueLogo = scenesTaxiStatusQueueLogo;
    this.scenesTaxiStatusQueueNum = scenesTaxiStatusQueueNum;
    this.scenesTaxiStatusQueueNumSubTitle = scenesTaxiStatusQueueNumSubTitle;
    this.scenesTaxiStatusQueueNumTitle = scenesTaxiStatusQueueNumTitle;
    this.scenesTaxiStatusQueueSubLayout = scenesTaxiStatusQueueSubLayout;
    this.superxWidgetScenesTaxi = superxWidgetScenesTaxi;
  }

  /**
   * Returns the root as its concrete SuperXScenesTaxi type instead of plain View, so callers can
   * use that class's own methods without a cast.
   */
  @Override
  @NonNull
  public SuperXScenesTaxi getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment; the result is a detached tree, and
   * since there is no parent the layout root's layout params are not resolved against one.
   */
  @NonNull
  public static SuperxWidgetScenesLayoutTaxiGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because parent.addView is called on
   * it directly; with false, the parent may be null and only supplies layout params, if given.
   */
  @NonNull
  public static SuperxWidgetScenesLayoutTaxiGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off even when the caller asked for it, because LayoutInflater
    // returns the parent instead of the layout root when attaching; keeping false ensures root is
    // the SuperXScenesTaxi that bind expects.
    View root = inflater.inflate(R.layout.superx_widget_scenes_layout_taxi_global_theme, parent, false);
    if (attachToParent) {
      // Attachment is done by hand after inflation, so root is added as the parent's last child;
      // bind then searches only under root, not the parent, so sibling views of the parent cannot
      // be picked up.
      parent.addView(root);
    }
    // Any missing child makes bind throw here, after the view may already have been added to the
    // parent, so a failing call with attachToParent true can leave the inflated view in the
    // parent.
    return bind(root);
  }

  /**
   * Works on a tree from inflate or one the caller inflated elsewhere, for example via an include
   * or a list item. It throws NullPointerException naming the first missing ID, and
   * ClassCastException if every child is found but the root is not a SuperXScenesTaxi.
   */
  @NonNull
  public static SuperxWidgetScenesLayoutTaxiGlobalThemeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the last ID tried,
    // which is the one whose lookup came back null; the code after the block reads it for the
    // error text.
    int id;
    // The labeled block works as a single exit for failure: each null check breaks out to the
    // throw below, and only a run in which every lookup succeeds reaches the return inside the
    // block.
    missingId: {
      id = R.id.scenes_card_content_layout;
      // findChildViewById searches under rootView for this ID and returns null if it is absent;
      // the generic return type is inferred from the local's type, so the cast happens here.
      FrameLayout scenesCardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesCardContentLayout == null) {
        // Stops at the first missing view, so later lookups are skipped; if two IDs are missing,
        // only the earlier one in this order is named in the exception.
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

      // The lookup order here is alphabetical by ID, not the layout order or the constructor's
      // field grouping; it only sets which missing ID is reported first and does not change the
      // result when all are present.
      id = R.id.scenes_taxi_status_arrived_tip;
      TextViewSuperXScenesContent scenesTaxiStatusArrivedTip = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusArrivedTip == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_driver_arrived;
      RelativeLayout scenesTaxiStatusDriverArrived = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusDriverArrived == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_driver_arrived_logo;
      ImageView scenesTaxiStatusDriverArrivedLogo = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusDriverArrivedLogo == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_driver_arrived_right_title_layout;
      FrameLayout scenesTaxiStatusDriverArrivedRightTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusDriverArrivedRightTitleLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_driver_arrived_sub_layout;
      LinearLayout scenesTaxiStatusDriverArrivedSubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusDriverArrivedSubLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_driver_arrived_title;
      TextViewSuperXScenesContent scenesTaxiStatusDriverArrivedTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusDriverArrivedTitle == null) {
        break missingId;
      }

      // Example trace: if the layout lacks scenes_taxi_status_no_response_logo, the nine lookups
      // above succeed, id is set to that ID at the next step, the lookup returns null, the break
      // fires, and the message ends with that ID's resource name.
      id = R.id.scenes_taxi_status_no_response;
      RelativeLayout scenesTaxiStatusNoResponse = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusNoResponse == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_no_response_logo;
      ImageView scenesTaxiStatusNoResponseLogo = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusNoResponseLogo == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_no_response_sub_layout;
      LinearLayout scenesTaxiStatusNoResponseSubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusNoResponseSubLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_no_response_title;
      TextViewSuperXScenesContent scenesTaxiStatusNoResponseTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusNoResponseTitle == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received;
      RelativeLayout scenesTaxiStatusOrderReceived = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived == null) {
        break missingId;
      }

      // Order received2 is looked up right after order received, and its four children come before
      // order received's own children; this order follows the IDs' sort order, not a parent-child
      // nesting.
      id = R.id.scenes_taxi_status_order_received2;
      RelativeLayout scenesTaxiStatusOrderReceived2 = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived2 == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received2_coming_time;
      TextViewSuperXScenesContent scenesTaxiStatusOrderReceived2ComingTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived2ComingTime == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received2_logo;
      ImageView scenesTaxiStatusOrderReceived2Logo = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived2Logo == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received2_right_title_layout;
      FrameLayout scenesTaxiStatusOrderReceived2RightTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived2RightTitleLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received2_sub_layout;
      LinearLayout scenesTaxiStatusOrderReceived2SubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived2SubLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received2_title;
      TextViewSuperXScenesContent scenesTaxiStatusOrderReceived2Title = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceived2Title == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received_coming_time;
      TextViewSuperXScenesContent scenesTaxiStatusOrderReceivedComingTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceivedComingTime == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received_logo;
      ImageView scenesTaxiStatusOrderReceivedLogo = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceivedLogo == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received_right_title_layout;
      FrameLayout scenesTaxiStatusOrderReceivedRightTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceivedRightTitleLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received_sub_layout;
      LinearLayout scenesTaxiStatusOrderReceivedSubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceivedSubLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_order_received_title;
      TextViewSuperXScenesContent scenesTaxiStatusOrderReceivedTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusOrderReceivedTitle == null) {
        break missingId;
      }

      // From here the pre-queue and queue views are checked; any one missing still aborts the
      // whole bind, even if the status it belongs to would never be shown.
      id = R.id.scenes_taxi_status_pre_queue;
      RelativeLayout scenesTaxiStatusPreQueue = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusPreQueue == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_pre_queue_logo;
      ImageView scenesTaxiStatusPreQueueLogo = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusPreQueueLogo == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_pre_queue_sub_layout;
      LinearLayout scenesTaxiStatusPreQueueSubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusPreQueueSubLayout == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_pre_queue_sub_title;
      TextViewSuperXScenesContent scenesTaxiStatusPreQueueSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusPreQueueSubTitle == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_pre_queue_title;
      TextViewSuperXScenesContent scenesTaxiStatusPreQueueTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusPreQueueTitle == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_queue_logo;
      ImageView scenesTaxiStatusQueueLogo = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusQueueLogo == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_queue_num;
      RelativeLayout scenesTaxiStatusQueueNum = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusQueueNum == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_queue_num_sub_title;
      TextViewSuperXScenesContent scenesTaxiStatusQueueNumSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusQueueNumSubTitle == null) {
        break missingId;
      }

      id = R.id.scenes_taxi_status_queue_num_title;
      TextViewSuperXScenesContent scenesTaxiStatusQueueNumTitle = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusQueueNumTitle == null) {
        break missingId;
      }

      // The last child lookup; once it passes, all 35 child references are non-null, and what
      // remains is the root cast.
      id = R.id.scenes_taxi_status_queue_sub_layout;
      LinearLayout scenesTaxiStatusQueueSubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesTaxiStatusQueueSubLayout == null) {
        break missingId;
      }

      // The root is never looked up by ID; it is taken as the passed view itself. The cast throws
      // ClassCastException, outside the missingId path, if the layout root is any other view type.
      SuperXScenesTaxi superxWidgetScenesTaxi = (SuperXScenesTaxi) rootView;

      // Casts rootView again for the rootView parameter; this is the same object as
      // superxWidgetScenesTaxi, so both fields match.
      return new SuperxWidgetScenesLayoutTaxiGlobalThemeBinding((SuperXScenesTaxi) rootView,
          scenesCardContentLayout, scenesContentPreviewBak, scenesInfoContentLayoutB,
          scenesTaxiStatusArrivedTip, scenesTaxiStatusDriverArrived,
          scenesTaxiStatusDriverArrivedLogo, scenesTaxiStatusDriverArrivedRightTitleLayout,
          scenesTaxiStatusDriverArrivedSubLayout, scenesTaxiStatusDriverArrivedTitle,
          scenesTaxiStatusNoResponse, scenesTaxiStatusNoResponseLogo,
          scenesTaxiStatusNoResponseSubLayout, scenesTaxiStatusNoResponseTitle,
          scenesTaxiStatusOrderReceived, scenesTaxiStatusOrderReceived2,
          scenesTaxiStatusOrderReceived2ComingTime, scenesTaxiStatusOrderReceived2Logo,
          scenesTaxiStatusOrderReceived2RightTitleLayout,
          scenesTaxiStatusOrderReceived2SubLayout, scenesTaxiStatusOrderReceived2Title,
          scenesTaxiStatusOrderReceivedComingTime, scenesTaxiStatusOrderReceivedLogo,
          scenesTaxiStatusOrderReceivedRightTitleLayout,
          scenesTaxiStatusOrderReceivedSubLayout, scenesTaxiStatusOrderReceivedTitle,
          scenesTaxiStatusPreQueue, scenesTaxiStatusPreQueueLogo, scenesTaxiStatusPreQueueSubLayout,
          scenesTaxiStatusPreQueueSubTitle, scenesTaxiStatusPreQueueTitle,
          scenesTaxiStatusQueueLogo, scenesTaxiStatusQueueNum,
          scenesTaxiStatusQueueNumSubTitle, scenesTaxiStatusQueueNumTitle,
          scenesTaxiStatusQueueSubLayout, superxWidgetScenesTaxi);
    }
    // Reached only through a break, with id holding the ID whose lookup failed; getResourceName
    // turns it into a package:type/entry name so the message names the ID rather than an integer.
    // It throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a partly
    // filled binding; no fields exist yet at this point, so nothing needs to be undone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

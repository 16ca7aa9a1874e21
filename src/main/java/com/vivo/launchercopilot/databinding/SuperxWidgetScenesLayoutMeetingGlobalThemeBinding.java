/*
 * Binds superx_widget_scenes_layout_meeting_global_theme, whose root is a SuperXScenesMeeting
 * view. bind resolves eight required descendants by id in a fixed order, then stores the root both
 * as rootView and as the public field superxWidgetScenesMeeting. inflate creates the tree,
 * optionally attaches it, and delegates to bind, so both entry points apply the same checks. The
 * first id not found stops construction with a NullPointerException naming that resource. A root
 * that is not a SuperXScenesMeeting fails with ClassCastException.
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
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesMeeting;

public final class SuperxWidgetScenesLayoutMeetingGlobalThemeBinding implements ViewBinding {
  /**
   * Typed as SuperXScenesMeeting, so getRoot needs no cast. The same object is held in
   * superxWidgetScenesMeeting.
   */
  @NonNull
  private final SuperXScenesMeeting rootView;

  /**
   * Typed RelativeLayout here, while the film binding types the same id name as FrameLayout. Each
   * binding must be used only on its own layout's tree, or the lookup throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout scenesCardContentLayout;

  @NonNull
  public final ImageView scenesContentPreviewBak;

  @NonNull
  public final RelativeLayout scenesInfoContentLayoutB;

  @NonNull
  public final FrameLayout scenesMeetingMezzanineLayout;

  @NonNull
  public final LinearLayout scenesMeetingStatusDetail;

  @NonNull
  public final TextViewSuperXScenesContent scenesMeetingStatusReadyTopic;

  @NonNull
  public final TextViewSuperXScenesContent scenesMeetingStatusTime;

  @NonNull
  public final TextViewSuperXScenesContent scenesMeetingStatusTips;

  /**
   * Not looked up: bind assigns the root itself, so this field can never be reported missing.
   */
  @NonNull
  public final SuperXScenesMeeting superxWidgetScenesMeeting;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private SuperxWidgetScenesLayoutMeetingGlobalThemeBinding(@NonNull SuperXScenesMeeting rootView,
      @NonNull RelativeLayout scenesCardContentLayout, @NonNull ImageView scenesContentPreviewBak,
      @NonNull RelativeLayout scenesInfoContentLayoutB,
      @NonNull FrameLayout scenesMeetingMezzanineLayout,
      @NonNull LinearLayout scenesMeetingStatusDetail,
      @NonNull TextViewSuperXScenesContent scenesMeetingStatusReadyTopic,
      @NonNull TextViewSuperXScenesContent scenesMeetingStatusTime,
      @NonNull TextViewSuperXScenesContent scenesMeetingStatusTips,
      @NonNull SuperXScenesMeeting superxWidgetScenesMeeting) {
    this.rootView = rootView;
    this.scenesCardContentLayout = scenesCardContentLayout;
    this.scenesContentPreviewBak = scenesContentPreviewBak;
    this.scenesInfoContentLayoutB = scenesInfoContentLayoutB;
    this.scenesMeetingMezzanineLayout = scenesMeetingMezzanineLayout;
    this.scenesMeetingStatusDetail = scenesMeetingStatusDetail;
    this.scenesMeetingStatusReadyTopic = scenesMeetingStatusReadyTopic;
    this.scenesMeetingStatusTime = scenesMeetingStatusTime;
    this.scenesMeetingStatusTips = scenesMeetingStatusTips;
    this.superxWidgetScenesMeeting = superxWidgetScenesMeeting;
  }

  @Override
  @NonNull
  public SuperXScenesMeeting getRoot() {
    return rootView;
  }

  @NonNull
  public static SuperxWidgetScenesLayoutMeetingGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Leaves the root unattached; the caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperxWidgetScenesLayoutMeetingGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so the root, not parent, reaches bind.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.superx_widget_scenes_layout_meeting_global_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuperxWidgetScenesLayoutMeetingGlobalThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break exits with id at the failing lookup. For example, if scenes_meeting_status_detail is
    // missing, id is R.id.scenes_meeting_status_detail and the three status text lookups after it
    // never run.
    missingId: {
      id = R.id.scenes_card_content_layout;
      // The declared type fixes the cast inside the generic lookup. A view with this id but
      // another class throws ClassCastException rather than the missing-view error.
      RelativeLayout scenesCardContentLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.scenes_meeting_mezzanine_layout;
      FrameLayout scenesMeetingMezzanineLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesMeetingMezzanineLayout == null) {
        break missingId;
      }

      id = R.id.scenes_meeting_status_detail;
      LinearLayout scenesMeetingStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (scenesMeetingStatusDetail == null) {
        break missingId;
      }

      id = R.id.scenes_meeting_status_ready_topic;
      TextViewSuperXScenesContent scenesMeetingStatusReadyTopic = ViewBindings.findChildViewById(rootView, id);
      if (scenesMeetingStatusReadyTopic == null) {
        break missingId;
      }

      id = R.id.scenes_meeting_status_time;
      TextViewSuperXScenesContent scenesMeetingStatusTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesMeetingStatusTime == null) {
        break missingId;
      }

      id = R.id.scenes_meeting_status_tips;
      TextViewSuperXScenesContent scenesMeetingStatusTips = ViewBindings.findChildViewById(rootView, id);
      if (scenesMeetingStatusTips == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this is the same object as the rootView
      // argument below.
      SuperXScenesMeeting superxWidgetScenesMeeting = (SuperXScenesMeeting) rootView;

      // Reached only after all eight lookups succeed, so every field is non-null.
      return new SuperxWidgetScenesLayoutMeetingGlobalThemeBinding((SuperXScenesMeeting) rootView,
          scenesCardContentLayout, scenesContentPreviewBak, scenesInfoContentLayoutB,
          scenesMeetingMezzanineLayout, scenesMeetingStatusDetail,
          scenesMeetingStatusReadyTopic, scenesMeetingStatusTime, scenesMeetingStatusTips,
          superxWidgetScenesMeeting);
    }
    // Maps the id held at the break to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

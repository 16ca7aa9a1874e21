/*
 * Binds superx_widget_scenes_layout_film_global_theme, whose root is a SuperXScenesFilm view. bind
 * resolves nine required descendants by id, in the order they are checked. It then exposes the
 * root twice: as rootView behind getRoot() and as the public field superxWidgetScenesFilm. inflate
 * only creates the tree and optionally attaches it before delegating to bind, so binding an
 * existing view and inflating a new one run the same checks. Any absent id stops construction with
 * a NullPointerException naming that resource, and a root of another class fails with
 * ClassCastException.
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
import com.vivo.launchercopilot.ui.superx.DynamicCountView;
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesFilm;

public final class SuperxWidgetScenesLayoutFilmGlobalThemeBinding implements ViewBinding {
  /**
   * Typed as SuperXScenesFilm, so getRoot returns it without a cast. The same object is also
   * stored in superxWidgetScenesFilm.
   */
  @NonNull
  private final SuperXScenesFilm rootView;

  @NonNull
  public final FrameLayout scenesCardContentLayout;

  @NonNull
  public final ImageView scenesContentPreviewBak;

  @NonNull
  public final DynamicCountView scenesFilmCount;

  @NonNull
  public final RelativeLayout scenesFilmStatusReady;

  @NonNull
  public final TextViewSuperXScenesContent scenesFilmStatusReadySeatDetail;

  @NonNull
  public final TextViewSuperXScenesContent scenesFilmStatusReadyTime;

  @NonNull
  public final StrokeBgTextView scenesFilmStatusTomorrow;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlimStatusReady12time;

  @NonNull
  public final RelativeLayout scenesInfoContentLayoutB;

  /**
   * Not a child: bind assigns the root itself here, so this field is never a separate view and
   * cannot trigger the missing-view error.
   */
  @NonNull
  public final SuperXScenesFilm superxWidgetScenesFilm;

  /**
   * Private, so instances exist only after bind has checked all nine lookups.
   */
  private SuperxWidgetScenesLayoutFilmGlobalThemeBinding(@NonNull SuperXScenesFilm rootView,
      @NonNull FrameLayout scenesCardContentLayout, @NonNull ImageView scenesContentPreviewBak,
      @NonNull DynamicCountView scenesFilmCount, @NonNull RelativeLayout scenesFilmStatusReady,
      @NonNull TextViewSuperXScenesContent scenesFilmStatusReadySeatDetail,
      @NonNull TextViewSuperXScenesContent scenesFilmStatusReadyTime,
      @NonNull StrokeBgTextView scenesFilmStatusTomorrow,
      @NonNull TextViewSuperXScenesContent scenesFlimStatusReady12time,
      @NonNull RelativeLayout scenesInfoContentLayoutB,
      @NonNull SuperXScenesFilm superxWidgetScenesFilm) {
    this.rootView = rootView;
    this.scenesCardContentLayout = scenesCardContentLayout;
    this.scenesContentPreviewBak = scenesContentPreviewBak;
    this.scenesFilmCount = scenesFilmCount;
    this.scenesFilmStatusReady = scenesFilmStatusReady;
    this.scenesFilmStatusReadySeatDetail = scenesFilmStatusReadySeatDetail;
    this.scenesFilmStatusReadyTime = scenesFilmStatusReadyTime;
    this.scenesFilmStatusTomorrow = scenesFilmStatusTomorrow;
    this.scenesFlimStatusReady12time = scenesFlimStatusReady12time;
    this.scenesInfoContentLayoutB = scenesInfoContentLayoutB;
    this.superxWidgetScenesFilm = superxWidgetScenesFilm;
  }

  @Override
  @NonNull
  public SuperXScenesFilm getRoot() {
    return rootView;
  }

  @NonNull
  public static SuperxWidgetScenesLayoutFilmGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent's layout params; the caller adds it where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperxWidgetScenesLayoutFilmGlobalThemeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.superx_widget_scenes_layout_film_global_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuperxWidgetScenesLayoutFilmGlobalThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break leaves id at the failing lookup. For example, if scenes_film_status_ready is absent,
    // id is R.id.scenes_film_status_ready when the break fires, and the five later lookups are
    // skipped.
    missingId: {
      id = R.id.scenes_card_content_layout;
      // The declared type fixes what the generic lookup casts to. A view with this id but a
      // different class throws ClassCastException instead of being reported missing.
      FrameLayout scenesCardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenesCardContentLayout == null) {
        break missingId;
      }

      id = R.id.scenes_content_preview_bak;
      ImageView scenesContentPreviewBak = ViewBindings.findChildViewById(rootView, id);
      if (scenesContentPreviewBak == null) {
        break missingId;
      }

      id = R.id.scenes_film_count;
      DynamicCountView scenesFilmCount = ViewBindings.findChildViewById(rootView, id);
      if (scenesFilmCount == null) {
        break missingId;
      }

      id = R.id.scenes_film_status_ready;
      RelativeLayout scenesFilmStatusReady = ViewBindings.findChildViewById(rootView, id);
      if (scenesFilmStatusReady == null) {
        break missingId;
      }

      id = R.id.scenes_film_status_ready_seat_detail;
      TextViewSuperXScenesContent scenesFilmStatusReadySeatDetail = ViewBindings.findChildViewById(rootView, id);
      if (scenesFilmStatusReadySeatDetail == null) {
        break missingId;
      }

      id = R.id.scenes_film_status_ready_time;
      TextViewSuperXScenesContent scenesFilmStatusReadyTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesFilmStatusReadyTime == null) {
        break missingId;
      }

      id = R.id.scenes_film_status_tomorrow;
      StrokeBgTextView scenesFilmStatusTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (scenesFilmStatusTomorrow == null) {
        break missingId;
      }

      id = R.id.scenes_flim_status_ready_12time;
      TextViewSuperXScenesContent scenesFlimStatusReady12time = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlimStatusReady12time == null) {
        break missingId;
      }

      id = R.id.scenes_info_content_layout_b;
      RelativeLayout scenesInfoContentLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (scenesInfoContentLayoutB == null) {
        break missingId;
      }

      // The root is cast, not searched for. This is the same object passed as rootView below.
      SuperXScenesFilm superxWidgetScenesFilm = (SuperXScenesFilm) rootView;

      // Reached only after all nine lookups succeed, so every field of the new binding is
      // non-null.
      return new SuperxWidgetScenesLayoutFilmGlobalThemeBinding((SuperXScenesFilm) rootView,
          scenesCardContentLayout, scenesContentPreviewBak, scenesFilmCount, scenesFilmStatusReady,
          scenesFilmStatusReadySeatDetail, scenesFilmStatusReadyTime, scenesFilmStatusTomorrow,
          scenesFlimStatusReady12time, scenesInfoContentLayoutB, superxWidgetScenesFilm);
    }
    // Converts the id held at the break into its resource name, so the message names the view that
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

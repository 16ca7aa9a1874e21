/*
 * Binds superx_flight_status_ready_layout: a RelativeLayout root holding two
 * TextViewSuperXScenesContent views and one StrokeBgTextView, each of them required. inflate
 * builds the tree, and bind resolves the three children in a fixed order. bind returns a binding
 * whose fields are all non-null, or throws NullPointerException naming the first id not found.
 * Callers that already hold the inflated view can call bind directly and get the same checks.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.simplemodeview.StrokeBgTextView;
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;

public final class SuperxFlightStatusReadyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusReadyStation;

  @NonNull
  public final TextViewSuperXScenesContent scenesFlightStatusReadyTakeoffTime;

  @NonNull
  public final StrokeBgTextView scenesFlightStatusTomorrow;

  /**
   * Private, so only bind creates instances, after every child has been found.
   */
  private SuperxFlightStatusReadyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusReadyStation,
      @NonNull TextViewSuperXScenesContent scenesFlightStatusReadyTakeoffTime,
      @NonNull StrokeBgTextView scenesFlightStatusTomorrow) {
    this.rootView = rootView;
    this.scenesFlightStatusReadyStation = scenesFlightStatusReadyStation;
    this.scenesFlightStatusReadyTakeoffTime = scenesFlightStatusReadyTakeoffTime;
    this.scenesFlightStatusTomorrow = scenesFlightStatusTomorrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuperxFlightStatusReadyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperxFlightStatusReadyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards means the return value is always the
    // layout root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.superx_flight_status_ready_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuperxFlightStatusReadyLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Example: if scenes_flight_status_ready_station is found but
    // scenes_flight_status_ready_takeoff_time is not, the break leaves id at the takeoff-time id
    // and scenes_flight_status_tomorrow is never looked up.
    missingId: {
      id = R.id.scenes_flight_status_ready_station;
      // The generic lookup takes its target type from this declaration. A view with the right id
      // but another class fails with ClassCastException, not with the missing-view error.
      TextViewSuperXScenesContent scenesFlightStatusReadyStation = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusReadyStation == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_ready_takeoff_time;
      TextViewSuperXScenesContent scenesFlightStatusReadyTakeoffTime = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusReadyTakeoffTime == null) {
        break missingId;
      }

      id = R.id.scenes_flight_status_tomorrow;
      StrokeBgTextView scenesFlightStatusTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (scenesFlightStatusTomorrow == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root must be a RelativeLayout or the cast
      // throws.
      return new SuperxFlightStatusReadyLayoutBinding((RelativeLayout) rootView,
          scenesFlightStatusReadyStation, scenesFlightStatusReadyTakeoffTime,
          scenesFlightStatusTomorrow);
    }
    // Maps the id held at the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

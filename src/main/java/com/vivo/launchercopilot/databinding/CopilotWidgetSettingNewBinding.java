/*
 * Binds the copilot_widget_setting_new layout to typed fields. inflate builds the view tree from
 * the layout resource, optionally attaches it to a parent, and hands the root to bind. bind
 * resolves seven required child views by id and stores them in public final fields. bind also
 * casts the root to LinearLayout, so a root of any other type fails with ClassCastException.
 * Whether the caller inflates a fresh tree or binds one it already holds, the first child id not
 * found stops construction with a NullPointerException that names that id's resource.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;

public final class CopilotWidgetSettingNewBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView copilotAdd;

  @NonNull
  public final TextView copilotSketchMap;

  @NonNull
  public final VToolbar settingsTitle;

  @NonNull
  public final VPageIndicator sketchMapIndicator;

  @NonNull
  public final ViewPager2 sketchMapVp;

  @NonNull
  public final View sketchMapVpBg;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private CopilotWidgetSettingNewBinding(@NonNull LinearLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView copilotAdd,
      @NonNull TextView copilotSketchMap, @NonNull VToolbar settingsTitle,
      @NonNull VPageIndicator sketchMapIndicator, @NonNull ViewPager2 sketchMapVp,
      @NonNull View sketchMapVpBg) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.copilotAdd = copilotAdd;
    this.copilotSketchMap = copilotSketchMap;
    this.settingsTitle = settingsTitle;
    this.sketchMapIndicator = sketchMapIndicator;
    this.sketchMapVp = sketchMapVp;
    this.sketchMapVpBg = sketchMapVpBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopilotWidgetSettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopilotWidgetSettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater uses parent only to build the root's
    // layout params. Attaching happens below with addView, which keeps the returned View the
    // layout root rather than parent.
    View root = inflater.inflate(R.layout.copilot_widget_setting_new, parent, false);
    // If attachToParent is true, parent must be non-null; a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopilotWidgetSettingNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break from this labeled block skips the return and falls to the error path, with id still
    // holding the id that was not found. For example, if copilot_sketch_map is missing, id is
    // R.id.copilot_sketch_map and the four later lookups never run.
    missingId: {
      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.copilot_add;
      TextView copilotAdd = ViewBindings.findChildViewById(rootView, id);
      if (copilotAdd == null) {
        break missingId;
      }

      id = R.id.copilot_sketch_map;
      TextView copilotSketchMap = ViewBindings.findChildViewById(rootView, id);
      if (copilotSketchMap == null) {
        break missingId;
      }

      id = R.id.settings_title;
      VToolbar settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.sketch_map_indicator;
      VPageIndicator sketchMapIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sketchMapIndicator == null) {
        break missingId;
      }

      id = R.id.sketch_map_vp;
      ViewPager2 sketchMapVp = ViewBindings.findChildViewById(rootView, id);
      if (sketchMapVp == null) {
        break missingId;
      }

      id = R.id.sketch_map_vp_bg;
      View sketchMapVpBg = ViewBindings.findChildViewById(rootView, id);
      if (sketchMapVpBg == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast assumes the layout's root is a
      // LinearLayout.
      return new CopilotWidgetSettingNewBinding((LinearLayout) rootView, coordinatorLayout,
          copilotAdd, copilotSketchMap, settingsTitle, sketchMapIndicator, sketchMapVp,
          sketchMapVpBg);
    }
    // Turns the numeric id into its resource name, so the exception text names the missing view
    // instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

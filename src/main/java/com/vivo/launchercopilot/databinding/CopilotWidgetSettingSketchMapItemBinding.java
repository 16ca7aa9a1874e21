/*
 * Binds the copilot_widget_setting_sketch_map_item layout, whose LinearLayout root must hold one
 * ImageView with id sketch_map_icon. inflate creates the tree and passes it to bind. bind resolves
 * the icon and throws NullPointerException with its resource name if the icon is absent.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;

public final class CopilotWidgetSettingSketchMapItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView sketchMapIcon;

  private CopilotWidgetSettingSketchMapItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView sketchMapIcon) {
    this.rootView = rootView;
    this.sketchMapIcon = sketchMapIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopilotWidgetSettingSketchMapItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent and no attach, the caller places the returned root itself, for example in an
    // adapter's item view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopilotWidgetSettingSketchMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind receives the item root rather than the parent. A
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.copilot_widget_setting_sketch_map_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopilotWidgetSettingSketchMapItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // With a single lookup, the error path below can only ever report sketch_map_icon.
    missingId: {
      id = R.id.sketch_map_icon;
      ImageView sketchMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (sketchMapIcon == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException here.
      return new CopilotWidgetSettingSketchMapItemBinding((LinearLayout) rootView, sketchMapIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

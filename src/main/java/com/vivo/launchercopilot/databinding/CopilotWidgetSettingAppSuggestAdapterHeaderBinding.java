/*
 * Binds the header layout for the app suggestion settings list, a LinearLayout root with one
 * child, sketchMapBg. inflate creates the header, adds it to a parent if asked, and then calls
 * bind. bind finds that child and throws NullPointerException with its resource name if the child
 * is absent.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;

public final class CopilotWidgetSettingAppSuggestAdapterHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as a plain View, so callers get only the base View API without a cast.
     */
    @NonNull
    public final View sketchMapBg;

    private CopilotWidgetSettingAppSuggestAdapterHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull View sketchMapBg) {
        this.rootView = rootView;
        this.sketchMapBg = sketchMapBg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestAdapterHeaderBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestAdapterHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params; attachToParent true
        // needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.copilot_widget_setting_app_suggest_adapter_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestAdapterHeaderBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, a missing sketch_map_bg is the only way to reach the throw below.
        missingId: {
            id = R.id.sketch_map_bg;
            View sketchMapBg = ViewBindings.findChildViewById(rootView, id);
            if (sketchMapBg == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the header root is not a LinearLayout.
            return new CopilotWidgetSettingAppSuggestAdapterHeaderBinding((LinearLayout) rootView,
                    sketchMapBg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

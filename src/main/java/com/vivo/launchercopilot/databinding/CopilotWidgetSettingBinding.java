/*
 * Binds the copilot_widget_setting screen, a LinearLayout root holding a NestedScrollLayout and a
 * VToolbar, to typed fields. inflate creates the view without attaching it, adds it to a parent if
 * asked, and then calls bind. bind looks up the two children in order and throws
 * NullPointerException naming the first missing id. The fields are final and set only in the
 * private constructor.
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

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public final class CopilotWidgetSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the nested scroll container found by id in bind, not the root; getRoot() returns the
     * LinearLayout that holds it.
     */
    @NonNull
    public final NestedScrollLayout recyclerViewNestedLayoutContainer;

    @NonNull
    public final VToolbar settingsTitle;

    private CopilotWidgetSettingBinding(@NonNull LinearLayout rootView,
            @NonNull NestedScrollLayout recyclerViewNestedLayoutContainer,
            @NonNull VToolbar settingsTitle) {
        this.rootView = rootView;
        this.recyclerViewNestedLayoutContainer = recyclerViewNestedLayoutContainer;
        this.settingsTitle = settingsTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CopilotWidgetSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopilotWidgetSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params; attachToParent true
        // needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.copilot_widget_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopilotWidgetSettingBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a layout missing only settings_title reports
        // settings_title. A layout missing both reports only
        // recycler_view_nested_layout_container.
        missingId: {
            id = R.id.recycler_view_nested_layout_container;
            NestedScrollLayout recyclerViewNestedLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewNestedLayoutContainer == null) {
                break missingId;
            }

            id = R.id.settings_title;
            VToolbar settingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new CopilotWidgetSettingBinding((LinearLayout) rootView,
                    recyclerViewNestedLayoutContainer, settingsTitle);
        }
        // Reached only through a break, so id names exactly the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

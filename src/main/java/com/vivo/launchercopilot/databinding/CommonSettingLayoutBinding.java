/*
 * Binds common_setting_layout, a LinearLayout root holding a ListView and a VToolbar, to typed
 * fields. Both inflate overloads end in bind. bind finds the two children in order and throws
 * NullPointerException naming the first id that is absent, so a broken layout fails at once.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;

public final class CommonSettingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView list;

    @NonNull
    public final VToolbar settingsTitle;

    private CommonSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
            @NonNull VToolbar settingsTitle) {
        this.rootView = rootView;
        this.list = list;
        this.settingsTitle = settingsTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params; attaching needs a
        // non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.common_setting_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonSettingLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The list uses the platform id android.R.id.list, not an app id, so the layout must
            // declare it in the android namespace. If it is missing, the message names
            // android:id/list.
            id = android.R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Reached only when the list was found, so a layout missing both children reports only
            // the list.
            id = R.id.settings_title;
            VToolbar settingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new CommonSettingLayoutBinding((LinearLayout) rootView, list, settingsTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

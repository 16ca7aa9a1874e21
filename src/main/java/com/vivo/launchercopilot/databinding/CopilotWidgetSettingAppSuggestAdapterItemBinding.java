/*
 * Wraps the list item layout for app suggestion settings, whose root is a VListContent with no
 * child views bound by id. inflate creates the item, adds it to a parent if asked, and passes it
 * to bind, which just checks the view and casts it.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviria.widget.listitem.VListContent;
import com.vivo.launchercopilot.R;

public final class CopilotWidgetSettingAppSuggestAdapterItemBinding implements ViewBinding {
    @NonNull
    private final VListContent rootView;

    private CopilotWidgetSettingAppSuggestAdapterItemBinding(@NonNull VListContent rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public VListContent getRoot() {
        return rootView;
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestAdapterItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestAdapterItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params; attaching needs a
        // non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.copilot_widget_setting_app_suggest_adapter_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestAdapterItemBinding bind(@NonNull View rootView) {
        // There are no child lookups that could fail, so this check is the only guard here, and it
        // names the rootView argument in the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the item root is not a VListContent.
        return new CopilotWidgetSettingAppSuggestAdapterItemBinding((VListContent) rootView);
    }
}

/*
 * Binds the copilot_widget_setting_app_suggest screen, a RelativeLayout root with a progress bar,
 * a recycler view, an index toast thumb, a nested scroll layout and a toolbar, and exposes each as
 * a typed field. Both inflate overloads end in bind. bind resolves the five children in a fixed
 * order and throws NullPointerException naming the first id it cannot find. Only when all five are
 * found does it cast the root and build the binding, so a half-bound instance never exists.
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

import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public final class CopilotWidgetSettingAppSuggestBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final VProgressBar appListProgressBar;

    @NonNull
    public final VRecyclerView appListRv;

    @NonNull
    public final VToastThumb appListToast;

    @NonNull
    public final NestedScrollLayout nestedLayout;

    @NonNull
    public final VToolbar settingsTitle;

    /**
     * The constructor is private and called only from bind, once every argument has been checked
     * for null.
     */
    private CopilotWidgetSettingAppSuggestBinding(@NonNull RelativeLayout rootView,
            @NonNull VProgressBar appListProgressBar, @NonNull VRecyclerView appListRv,
            @NonNull VToastThumb appListToast, @NonNull NestedScrollLayout nestedLayout,
            @NonNull VToolbar settingsTitle) {
        this.rootView = rootView;
        this.appListProgressBar = appListProgressBar;
        this.appListRv = appListRv;
        this.appListToast = appListToast;
        this.nestedLayout = nestedLayout;
        this.settingsTitle = settingsTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params; attaching happens only
        // through the explicit addView below.
        View root = inflater.inflate(R.layout.copilot_widget_setting_app_suggest, parent, false);
        // Attaching needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopilotWidgetSettingAppSuggestBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the message names the first failure. If
        // app_list_progressBar and app_list_rv are found but app_list_toast is not, the message
        // names app_list_toast, and nested_layout and settings_title are never looked up.
        missingId: {
            id = R.id.app_list_progressBar;
            VProgressBar appListProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (appListProgressBar == null) {
                break missingId;
            }

            id = R.id.app_list_rv;
            VRecyclerView appListRv = ViewBindings.findChildViewById(rootView, id);
            if (appListRv == null) {
                break missingId;
            }

            id = R.id.app_list_toast;
            VToastThumb appListToast = ViewBindings.findChildViewById(rootView, id);
            if (appListToast == null) {
                break missingId;
            }

            id = R.id.nested_layout;
            NestedScrollLayout nestedLayout = ViewBindings.findChildViewById(rootView, id);
            if (nestedLayout == null) {
                break missingId;
            }

            // settings_title is the same id name used by the other settings layouts, but it is
            // looked up only under this root, so it finds this screen's toolbar.
            id = R.id.settings_title;
            VToolbar settingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout, even after
            // all five lookups succeed.
            return new CopilotWidgetSettingAppSuggestBinding((RelativeLayout) rootView,
                    appListProgressBar, appListRv, appListToast, nestedLayout, settingsTitle);
        }
        // getResourceName turns the int id into a readable package:type/entry string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

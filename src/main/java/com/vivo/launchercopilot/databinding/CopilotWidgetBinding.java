/*
 * Binds the copilot_widget layout, whose WidgetRootView root holds fifteen views found by id, and
 * exposes them all as typed fields. inflate creates the tree without attaching it, adds it to a
 * parent if asked, and then calls bind. bind looks up each child in a fixed order, stops at the
 * first one that is missing, and throws with its resource name. Only when all fifteen are found
 * does bind cast the root and build the binding. All fields are final, so the object is a fixed
 * map onto one inflated tree.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.DoubleOrderRoot;
import com.vivo.launchercopilot.ui.LoadRootView;
import com.vivo.launchercopilot.ui.NotInstallRootView;
import com.vivo.launchercopilot.ui.OrderDownRootView;
import com.vivo.launchercopilot.ui.OrderText;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.launchercopilot.ui.superx.SuperXRootView;

/**
 * Callers reach the widget's children through these public final fields; the constructor is
 * private, so bind is the only way to get an instance.
 */
public final class CopilotWidgetBinding implements ViewBinding {
    @NonNull
    private final WidgetRootView rootView;

    /**
     * The fields from copilotOrderDown to welcomeTitle are filled from lookups in bind and are
     * non-null once an instance exists.
     */
    @NonNull
    public final OrderDownRootView copilotOrderDown;

    @NonNull
    public final FrameLayout copilotSuggest;

    @NonNull
    public final DoubleOrderRoot doubleOrderLayout;

    @NonNull
    public final ImageView joviBall;

    @NonNull
    public final ImageView loadImage1;

    @NonNull
    public final ImageView loadImage2;

    @NonNull
    public final LoadRootView loadRootLayout;

    @NonNull
    public final FrameLayout newIconContainer;

    @NonNull
    public final NotInstallRootView notInstallRootLayout;

    @NonNull
    public final TextView notInstallTitle;

    @NonNull
    public final OrderText orderDownFlip;

    @NonNull
    public final OrderText orderUpFlip;

    @NonNull
    public final FrameLayout suggestApp;

    @NonNull
    public final SuperXRootView suggestSuperx;

    @NonNull
    public final TextView welcomeTitle;

    /**
     * widgetRootView is the same object as the private rootView that getRoot() returns, not a
     * separate child.
     */
    @NonNull
    public final WidgetRootView widgetRootView;

    /**
     * The arguments must stay in the order bind passes them. Several share a type (three
     * FrameLayout, two ImageView, two OrderText, two TextView), so swapping two of the same type
     * would compile but bind the wrong views.
     */
    private CopilotWidgetBinding(@NonNull WidgetRootView rootView,
            @NonNull OrderDownRootView copilotOrderDown, @NonNull FrameLayout copilotSuggest,
            @NonNull DoubleOrderRoot doubleOrderLayout, @NonNull ImageView joviBall,
            @NonNull ImageView loadImage1, @NonNull ImageView loadImage2,
            @NonNull LoadRootView loadRootLayout, @NonNull FrameLayout newIconContainer,
            @NonNull NotInstallRootView notInstallRootLayout, @NonNull TextView notInstallTitle,
            @NonNull OrderText orderDownFlip, @NonNull OrderText orderUpFlip,
            @NonNull FrameLayout suggestApp, @NonNull SuperXRootView suggestSuperx,
            @NonNull TextView welcomeTitle,
            @NonNull WidgetRootView widgetRootView) {
        this.rootView = rootView;
        this.copilotOrderDown = copilotOrderDown;
        this.copilotSuggest = copilotSuggest;
        this.doubleOrderLayout = doubleOrderLayout;
        this.joviBall = joviBall;
        this.loadImage1 = loadImage1;
        this.loadImage2 = loadImage2;
        this.loadRootLayout = loadRootLayout;
        this.newIconContainer = newIconContainer;
        this.notInstallRootLayout = notInstallRootLayout;
        this.notInstallTitle = notInstallTitle;
        this.orderDownFlip = orderDownFlip;
        this.orderUpFlip = orderUpFlip;
        this.suggestApp = suggestApp;
        this.suggestSuperx = suggestSuperx;
        this.welcomeTitle = welcomeTitle;
        this.widgetRootView = widgetRootView;
    }

    @Override
    @NonNull
    public WidgetRootView getRoot() {
        return rootView;
    }

    @NonNull
    public static CopilotWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopilotWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params for the root; no
        // attachment happens here.
        View root = inflater.inflate(R.layout.copilot_widget, parent, false);
        // Attaching needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopilotWidgetBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each of the fifteen lookups, so a break leaves it on the first missing
        // view. If copilot_order_down through jovi_ball are found but load_image1 is not, the
        // message names load_image1, and the ten lookups after it are skipped.
        missingId: {
            id = R.id.copilot_order_down;
            OrderDownRootView copilotOrderDown = ViewBindings.findChildViewById(rootView, id);
            if (copilotOrderDown == null) {
                break missingId;
            }

            id = R.id.copilot_suggest;
            FrameLayout copilotSuggest = ViewBindings.findChildViewById(rootView, id);
            if (copilotSuggest == null) {
                break missingId;
            }

            id = R.id.double_order_layout;
            DoubleOrderRoot doubleOrderLayout = ViewBindings.findChildViewById(rootView, id);
            if (doubleOrderLayout == null) {
                break missingId;
            }

            id = R.id.jovi_ball;
            ImageView joviBall = ViewBindings.findChildViewById(rootView, id);
            if (joviBall == null) {
                break missingId;
            }

            id = R.id.load_image1;
            ImageView loadImage1 = ViewBindings.findChildViewById(rootView, id);
            if (loadImage1 == null) {
                break missingId;
            }

            id = R.id.load_image2;
            ImageView loadImage2 = ViewBindings.findChildViewById(rootView, id);
            if (loadImage2 == null) {
                break missingId;
            }

            id = R.id.load_root_layout;
            LoadRootView loadRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadRootLayout == null) {
                break missingId;
            }

            id = R.id.new_icon_container;
            FrameLayout newIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (newIconContainer == null) {
                break missingId;
            }

            id = R.id.not_install_root_layout;
            NotInstallRootView notInstallRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (notInstallRootLayout == null) {
                break missingId;
            }

            id = R.id.not_install_title;
            TextView notInstallTitle = ViewBindings.findChildViewById(rootView, id);
            if (notInstallTitle == null) {
                break missingId;
            }

            id = R.id.order_down_flip;
            OrderText orderDownFlip = ViewBindings.findChildViewById(rootView, id);
            if (orderDownFlip == null) {
                break missingId;
            }

            id = R.id.order_up_flip;
            OrderText orderUpFlip = ViewBindings.findChildViewById(rootView, id);
            if (orderUpFlip == null) {
                break missingId;
            }

            id = R.id.suggest_app;
            FrameLayout suggestApp = ViewBindings.findChildViewById(rootView, id);
            if (suggestApp == null) {
                break missingId;
            }

            id = R.id.suggest_superx;
            SuperXRootView suggestSuperx = ViewBindings.findChildViewById(rootView, id);
            if (suggestSuperx == null) {
                break missingId;
            }

            id = R.id.welcome_title;
            TextView welcomeTitle = ViewBindings.findChildViewById(rootView, id);
            if (welcomeTitle == null) {
                break missingId;
            }

            // This step makes no lookup and uses the root itself; the cast throws
            // ClassCastException if the inflated root is not a WidgetRootView.
            WidgetRootView widgetRootView = (WidgetRootView) rootView;

            // rootView is cast a second time for the private root field, so it and widgetRootView
            // end up as the same reference.
            return new CopilotWidgetBinding((WidgetRootView) rootView, copilotOrderDown,
                    copilotSuggest, doubleOrderLayout, joviBall, loadImage1, loadImage2,
                    loadRootLayout, newIconContainer, notInstallRootLayout, notInstallTitle,
                    orderDownFlip, orderUpFlip, suggestApp, suggestSuperx, welcomeTitle,
                    widgetRootView);
        }
        // getResourceName gives a package:type/entry string, so the message names the exact
        // missing child and not a bare int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

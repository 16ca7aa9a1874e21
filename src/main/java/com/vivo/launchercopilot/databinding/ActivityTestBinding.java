/*
 * Wraps an inflated activity_test layout, a LinearLayout root with seven buttons, and exposes the
 * buttons as typed fields so callers make no findViewById calls of their own. Both inflate
 * overloads end in bind, and bind can also be called on a view that is already inflated. bind
 * looks up each button in a fixed order and stops at the first one it cannot find. Every reference
 * is final, so a binding stays tied to the one view tree it was built from.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;

/**
 * The constructor is private, so bind is the only place instances come from, and every field is
 * set only once it is known to be non-null.
 */
public final class ActivityTestBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button state1;

    @NonNull
    public final Button state2;

    @NonNull
    public final Button state3;

    @NonNull
    public final Button state4;

    @NonNull
    public final Button state5;

    @NonNull
    public final Button state6;

    @NonNull
    public final Button state7;

    private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull Button state1,
            @NonNull Button state2, @NonNull Button state3, @NonNull Button state4,
            @NonNull Button state5, @NonNull Button state6, @NonNull Button state7) {
        this.rootView = rootView;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root has no layout params from a parent
     * until a caller adds it somewhere.
     */
    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the root; a non-null parent only
        // supplies its layout params.
        View root = inflater.inflate(R.layout.activity_test, parent, false);
        // Attaching needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so a break leaves id holding the first
        // missing view. With state_1 and state_2 found but state_3 absent, id ends as state_3, and
        // state_4 through state_7 are never looked up.
        missingId: {
            id = R.id.state_1;
            Button state1 = ViewBindings.findChildViewById(rootView, id);
            if (state1 == null) {
                break missingId;
            }

            id = R.id.state_2;
            Button state2 = ViewBindings.findChildViewById(rootView, id);
            if (state2 == null) {
                break missingId;
            }

            id = R.id.state_3;
            Button state3 = ViewBindings.findChildViewById(rootView, id);
            if (state3 == null) {
                break missingId;
            }

            id = R.id.state_4;
            Button state4 = ViewBindings.findChildViewById(rootView, id);
            if (state4 == null) {
                break missingId;
            }

            id = R.id.state_5;
            Button state5 = ViewBindings.findChildViewById(rootView, id);
            if (state5 == null) {
                break missingId;
            }

            id = R.id.state_6;
            Button state6 = ViewBindings.findChildViewById(rootView, id);
            if (state6 == null) {
                break missingId;
            }

            id = R.id.state_7;
            Button state7 = ViewBindings.findChildViewById(rootView, id);
            if (state7 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, even when all
            // seven buttons were found.
            return new ActivityTestBinding((LinearLayout) rootView, state1, state2, state3, state4,
                    state5, state6, state7);
        }
        // getResourceName turns the int id into a package:type/entry string, ending for example in
        // id/state_3, so the exception message names the view that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the authorize_order_text_layout, whose FrameLayout root holds two SimpleModeTextView
 * children, and exposes all three as typed fields. inflate creates the view without attaching it,
 * adds it to a parent if asked, and then calls bind. bind finds the two text views in order and
 * throws NullPointerException naming the first id it cannot find.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.SimpleModeTextView;

public final class AuthorizeOrderTextLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SimpleModeTextView orderDownText;

    @NonNull
    public final SimpleModeTextView orderDownText1;

    /**
     * orderFlipper is the same object as rootView, so getRoot() and this field return one view
     * under two names.
     */
    @NonNull
    public final FrameLayout orderFlipper;

    private AuthorizeOrderTextLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull SimpleModeTextView orderDownText, @NonNull SimpleModeTextView orderDownText1,
            @NonNull FrameLayout orderFlipper) {
        this.rootView = rootView;
        this.orderDownText = orderDownText;
        this.orderDownText1 = orderDownText1;
        this.orderFlipper = orderFlipper;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthorizeOrderTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthorizeOrderTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means a given parent only supplies layout params; attachToParent true also
        // needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.authorize_order_text_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthorizeOrderTextLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup. If order_down_text exists but order_down_text1 does not,
        // the thrown message names order_down_text1.
        missingId: {
            id = R.id.order_down_text;
            SimpleModeTextView orderDownText = ViewBindings.findChildViewById(rootView, id);
            if (orderDownText == null) {
                break missingId;
            }

            id = R.id.order_down_text1;
            SimpleModeTextView orderDownText1 = ViewBindings.findChildViewById(rootView, id);
            if (orderDownText1 == null) {
                break missingId;
            }

            // This step makes no lookup and takes the root itself; the cast throws
            // ClassCastException if the root is not a FrameLayout.
            FrameLayout orderFlipper = (FrameLayout) rootView;

            return new AuthorizeOrderTextLayoutBinding((FrameLayout) rootView, orderDownText,
                    orderDownText1, orderFlipper);
        }
        // Reached only through a break, so id always holds the one lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

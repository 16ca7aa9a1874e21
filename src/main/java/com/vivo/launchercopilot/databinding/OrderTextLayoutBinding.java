/*
 * Binds the order_text_layout layout, whose root is a FrameLayout. bind looks up three child views
 * by id and also exposes the root itself as orderFlipper, so orderFlipper and getRoot() return the
 * same object. inflate and bind follow the same contract: the first absent child id ends in a
 * NullPointerException naming that resource.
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

public final class OrderTextLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView orderDownText;

  @NonNull
  public final TextView orderDownText1;

  /**
   * The same instance as rootView. It is not looked up, so it can never be reported missing.
   */
  @NonNull
  public final FrameLayout orderFlipper;

  private OrderTextLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull TextView orderDownText, @NonNull TextView orderDownText1,
      @NonNull FrameLayout orderFlipper) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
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
  public static OrderTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the inflater always returns the layout root. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.order_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTextLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The lookup order decides which id is reported: background_image, then order_down_text, then
    // order_down_text1. If the last two are both absent, only order_down_text is named.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.order_down_text;
      TextView orderDownText = ViewBindings.findChildViewById(rootView, id);
      if (orderDownText == null) {
        break missingId;
      }

      id = R.id.order_down_text1;
      TextView orderDownText1 = ViewBindings.findChildViewById(rootView, id);
      if (orderDownText1 == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a FrameLayout throws
      // ClassCastException here instead of the missing-view error.
      FrameLayout orderFlipper = (FrameLayout) rootView;

      return new OrderTextLayoutBinding((FrameLayout) rootView, backgroundImage, orderDownText,
          orderDownText1, orderFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

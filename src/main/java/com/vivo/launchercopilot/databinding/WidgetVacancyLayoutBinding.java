/*
 * Wraps the widget_vacancy_layout view tree, whose root is a VacancyLayout, and exposes five child
 * views plus the root as typed fields. Both inflate overloads end in bind, which checks each
 * required id in turn and either builds the binding or throws a NullPointerException naming the
 * first missing id.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.AuthorizeOrderText;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.VacancyLayout;
import com.vivo.launchercopilot.ui.simplemodeview.SimpleModeJoviSphere;

public final class WidgetVacancyLayoutBinding implements ViewBinding {
  @NonNull
  private final VacancyLayout rootView;

  @NonNull
  public final SimpleModeJoviSphere joviSphere;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final VacancyLayout vacancyRootLayout;

  @NonNull
  public final SimpleModeTextView widgetAuthorizeBtn;

  @NonNull
  public final SimpleModeTextView widgetAuthorizeDes;

  @NonNull
  public final AuthorizeOrderText widgetAuthorizeOrder;

  @NonNull
  public final SimpleModeTextView widgetName;

  /**
   * Reached only from bind, after every child has been found non-null.
   */
  private WidgetVacancyLayoutBinding(@NonNull VacancyLayout rootView,
      @NonNull SimpleModeJoviSphere joviSphere, @NonNull VacancyLayout vacancyRootLayout,
      @NonNull SimpleModeTextView widgetAuthorizeBtn, @NonNull SimpleModeTextView widgetAuthorizeDes,
      @NonNull AuthorizeOrderText widgetAuthorizeOrder, @NonNull SimpleModeTextView widgetName) {
    this.rootView = rootView;
    this.joviSphere = joviSphere;
    this.vacancyRootLayout = vacancyRootLayout;
    this.widgetAuthorizeBtn = widgetAuthorizeBtn;
    this.widgetAuthorizeDes = widgetAuthorizeDes;
    this.widgetAuthorizeOrder = widgetAuthorizeOrder;
    this.widgetName = widgetName;
  }

  @Override
  @NonNull
  public VacancyLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetVacancyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetVacancyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is left to the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_vacancy_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetVacancyLayoutBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.jovi_sphere;
      SimpleModeJoviSphere joviSphere = ViewBindings.findChildViewById(rootView, id);
      if (joviSphere == null) {
        break missingId;
      }

      // The root cast sits between the first and second lookups, so a tree with the wrong root
      // type but no jovi_sphere reports the missing id, while one that has jovi_sphere fails here
      // with ClassCastException.
      VacancyLayout vacancyRootLayout = (VacancyLayout) rootView;

      id = R.id.widget_authorize_btn;
      SimpleModeTextView widgetAuthorizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (widgetAuthorizeBtn == null) {
        break missingId;
      }

      id = R.id.widget_authorize_des;
      SimpleModeTextView widgetAuthorizeDes = ViewBindings.findChildViewById(rootView, id);
      if (widgetAuthorizeDes == null) {
        break missingId;
      }

      id = R.id.widget_authorize_order;
      AuthorizeOrderText widgetAuthorizeOrder = ViewBindings.findChildViewById(rootView, id);
      if (widgetAuthorizeOrder == null) {
        break missingId;
      }

      // Last lookup; checks run in this order, so with several ids absent the earliest one checked
      // is named in the exception.
      id = R.id.widget_name;
      SimpleModeTextView widgetName = ViewBindings.findChildViewById(rootView, id);
      if (widgetName == null) {
        break missingId;
      }

      return new WidgetVacancyLayoutBinding((VacancyLayout) rootView, joviSphere,
          vacancyRootLayout, widgetAuthorizeBtn, widgetAuthorizeDes, widgetAuthorizeOrder,
          widgetName);
    }
    // Only reached by a break, with id still holding the failing lookup; getResourceName expands
    // it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

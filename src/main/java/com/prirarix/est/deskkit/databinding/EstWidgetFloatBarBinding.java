/*
 * Holds typed references to the root and the five image buttons of the est_widget_float_bar
 * layout. The inflate overloads inflate the layout and hand its root to bind. bind first casts the
 * root, then finds each button by ID in field-name order, throwing with the resource name of the
 * first absent one. The root is kept both as rootView and as floatBarContainer.
 */
package com.prirarix.est.deskkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.desktop.EstFloatBarView;

public final class EstWidgetFloatBarBinding implements ViewBinding {
  /**
   * Same object as floatBarContainer; both come from the root passed to bind.
   */
  @NonNull
  private final EstFloatBarView rootView;

  @NonNull
  public final EstFloatBarView floatBarContainer;

  @NonNull
  public final ImageView ivBarExit;

  @NonNull
  public final ImageView ivBarKeyboard;

  @NonNull
  public final ImageView ivBarMouse;

  @NonNull
  public final ImageView ivBarOpr;

  @NonNull
  public final ImageView ivBarSetting;

  private EstWidgetFloatBarBinding(@NonNull EstFloatBarView rootView,
      @NonNull EstFloatBarView floatBarContainer, @NonNull ImageView ivBarExit,
      @NonNull ImageView ivBarKeyboard, @NonNull ImageView ivBarMouse, @NonNull ImageView ivBarOpr,
      @NonNull ImageView ivBarSetting) {
    this.rootView = rootView;
    this.floatBarContainer = floatBarContainer;
    this.ivBarExit = ivBarExit;
    this.ivBarKeyboard = ivBarKeyboard;
    this.ivBarMouse = ivBarMouse;
    this.ivBarOpr = ivBarOpr;
    this.ivBarSetting = ivBarSetting;
  }

  @Override
  @NonNull
  public EstFloatBarView getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetFloatBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstWidgetFloatBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams while attachToRoot stays false, so root is the layout's own
    // root view.
    View root = inflater.inflate(R.layout.est_widget_float_bar, parent, false);
    // A non-null parent is required on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstWidgetFloatBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast happens before any lookup, so a root that is not an EstFloatBarView throws
      // ClassCastException without searching for the buttons.
      EstFloatBarView floatBarContainer = (EstFloatBarView) rootView;

      // Each lookup first stores its ID in id, so a null result breaks out with the ID of that
      // button; for example, a missing ivBarMouse makes the message name ivBarMouse, and ivBarOpr
      // and ivBarSetting are not searched.
      id = R.id.ivBarExit;
      ImageView ivBarExit = rootView.findViewById(id);
      if (ivBarExit == null) {
        break missingId;
      }

      id = R.id.ivBarKeyboard;
      ImageView ivBarKeyboard = rootView.findViewById(id);
      if (ivBarKeyboard == null) {
        break missingId;
      }

      id = R.id.ivBarMouse;
      ImageView ivBarMouse = rootView.findViewById(id);
      if (ivBarMouse == null) {
        break missingId;
      }

      id = R.id.ivBarOpr;
      ImageView ivBarOpr = rootView.findViewById(id);
      if (ivBarOpr == null) {
        break missingId;
      }

      id = R.id.ivBarSetting;
      ImageView ivBarSetting = rootView.findViewById(id);
      if (ivBarSetting == null) {
        break missingId;
      }

      // Reached only when all five buttons were found.
      return new EstWidgetFloatBarBinding((EstFloatBarView) rootView, floatBarContainer, ivBarExit,
          ivBarKeyboard, ivBarMouse, ivBarOpr, ivBarSetting);
    }
    // Only a break reaches here, with id set to the button that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

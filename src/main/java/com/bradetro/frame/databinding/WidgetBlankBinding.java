/*
 * Binds the blank-state widget layout, exposing its image, retry button and tip text under a
 * ConstraintLayout root. Inflation goes through inflate into bind, which resolves the three
 * children in order and stops at the first missing one.
 */
package com.bradetro.frame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class WidgetBlankBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBlank;

  @NonNull
  public final Button tvBlankRetry;

  @NonNull
  public final TextView tvBlankTip;

  private WidgetBlankBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBlank,
      @NonNull Button tvBlankRetry, @NonNull TextView tvBlankTip) {
    this.rootView = rootView;
    this.ivBlank = ivBlank;
    this.tvBlankRetry = tvBlankRetry;
    this.tvBlankTip = tvBlankTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so one bind path serves both cases. A true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBlankBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.ivBlank;
      ImageView ivBlank = rootView.findViewById(id);
      if (ivBlank == null) {
        break missingId;
      }

      // Lookups run in field order, so if both the button and the tip text are absent, the error
      // names the button.
      id = R.id.tvBlankRetry;
      Button tvBlankRetry = rootView.findViewById(id);
      if (tvBlankRetry == null) {
        break missingId;
      }

      id = R.id.tvBlankTip;
      TextView tvBlankTip = rootView.findViewById(id);
      if (tvBlankTip == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root raises a
      // ClassCastException here.
      return new WidgetBlankBinding((ConstraintLayout) rootView, ivBlank, tvBlankRetry, tvBlankTip);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, so a
    // missing tip text is reported by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a labeled toggle widget: a ToggleButton and a left label TextView placed directly into a
 * caller-supplied ViewGroup. Unlike the dialog holders, inflate has no detached form. It inflates
 * the layout into parent, and bind then searches parent itself. As a result getRoot returns that
 * parent, not a separate inflated root.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

import java.util.Objects;

public final class EstWidgetCheckBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ToggleButton toggleBtn;

  @NonNull
  public final TextView tvLabelLeft;

  private EstWidgetCheckBinding(@NonNull View rootView, @NonNull ToggleButton toggleBtn,
      @NonNull TextView tvLabelLeft) {
    this.rootView = rootView;
    this.toggleBtn = toggleBtn;
    this.tvLabelLeft = tvLabelLeft;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetCheckBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory because it becomes the root. A null parent throws NullPointerException
    // with message "parent" before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate adds the inflated content to parent. That is why bind below is
    // given parent rather than the return value.
    inflater.inflate(R.layout.est_widget_check, parent);
    return bind(parent);
  }

  @NonNull
  public static EstWidgetCheckBinding bind(@NonNull View rootView) {
    // Both children are searched from the root in order: toggleBtn, then tvLabelLeft. The first
    // missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.toggleBtn;
      ToggleButton toggleBtn = rootView.findViewById(id);
      if (toggleBtn == null) {
        break missingId;
      }

      id = R.id.tvLabelLeft;
      TextView tvLabelLeft = rootView.findViewById(id);
      if (tvLabelLeft == null) {
        break missingId;
      }

      return new EstWidgetCheckBinding(rootView, toggleBtn, tvLabelLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

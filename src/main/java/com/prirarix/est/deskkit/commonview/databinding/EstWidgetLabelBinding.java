/*
 * Binds a two-label widget with left and right TextViews inflated straight into a caller-supplied
 * ViewGroup. inflate requires a non-null parent, adds the layout's content to it, and then calls
 * bind on that parent. getRoot therefore returns the container the caller passed in. bind throws
 * NullPointerException naming the first label it cannot find.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

import java.util.Objects;

public final class EstWidgetLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvLabelLeft;

  @NonNull
  public final TextView tvLabelRight;

  private EstWidgetLabelBinding(@NonNull View rootView, @NonNull TextView tvLabelLeft,
      @NonNull TextView tvLabelRight) {
    this.rootView = rootView;
    this.tvLabelLeft = tvLabelLeft;
    this.tvLabelRight = tvLabelRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so the labels become descendants of parent.
    // bind can then find them by searching from parent.
    inflater.inflate(R.layout.est_widget_label, parent);
    return bind(parent);
  }

  @NonNull
  public static EstWidgetLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvLabelLeft is checked before tvLabelRight. If both are missing, only tvLabelLeft appears
      // in the message, because the break happens at the first null.
      id = R.id.tvLabelLeft;
      TextView tvLabelLeft = rootView.findViewById(id);
      if (tvLabelLeft == null) {
        break missingId;
      }

      id = R.id.tvLabelRight;
      TextView tvLabelRight = rootView.findViewById(id);
      if (tvLabelRight == null) {
        break missingId;
      }

      return new EstWidgetLabelBinding(rootView, tvLabelLeft, tvLabelRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a labeled number widget: an EstNumberView and a left label TextView inflated into a
 * caller-supplied ViewGroup. inflate rejects a null parent, inflates the layout into it, and binds
 * the parent. Lookups therefore start at the container, and getRoot returns it. bind requires both
 * children and throws NullPointerException naming the first one missing.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.commonview.EstNumberView;
import com.prirarix.est.deskkit.openapi.R;

import java.util.Objects;

public final class EstWidgetNumBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EstNumberView numView;

  @NonNull
  public final TextView tvLabelLeft;

  private EstWidgetNumBinding(@NonNull View rootView, @NonNull EstNumberView numView,
      @NonNull TextView tvLabelLeft) {
    this.rootView = rootView;
    this.numView = numView;
    this.tvLabelLeft = tvLabelLeft;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetNumBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate adds the content to parent. bind then runs on parent, because the
    // new views are reachable from there.
    inflater.inflate(R.layout.est_widget_num, parent);
    return bind(parent);
  }

  @NonNull
  public static EstWidgetNumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The assignment of findViewById to EstNumberView relies on the view with this id being of
      // that type. A view of another type with the same id would fail with ClassCastException
      // rather than the missing-view exception.
      id = R.id.numView;
      EstNumberView numView = rootView.findViewById(id);
      if (numView == null) {
        break missingId;
      }

      id = R.id.tvLabelLeft;
      TextView tvLabelLeft = rootView.findViewById(id);
      if (tvLabelLeft == null) {
        break missingId;
      }

      return new EstWidgetNumBinding(rootView, numView, tvLabelLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

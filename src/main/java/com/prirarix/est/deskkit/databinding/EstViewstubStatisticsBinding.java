/*
 * Wraps the est_viewstub_statistics layout, whose root is the only view it exposes, so bind needs
 * no child lookups and only checks and casts the root.
 */
package com.prirarix.est.deskkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.EstDesktopStatisticsView;

public final class EstViewstubStatisticsBinding implements ViewBinding {
  @NonNull
  private final EstDesktopStatisticsView rootView;

  private EstViewstubStatisticsBinding(@NonNull EstDesktopStatisticsView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EstDesktopStatisticsView getRoot() {
    return rootView;
  }

  @NonNull
  public static EstViewstubStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstViewstubStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.est_viewstub_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstViewstubStatisticsBinding bind(@NonNull View rootView) {
    // Explicit check because casting null succeeds in Java and would otherwise yield a binding
    // whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be an EstDesktopStatisticsView; any other type fails here with
    // ClassCastException.
    return new EstViewstubStatisticsBinding((EstDesktopStatisticsView) rootView);
  }
}

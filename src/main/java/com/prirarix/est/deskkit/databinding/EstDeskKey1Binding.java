/*
 * Holds typed references to the views of the est_desk_key1 layout, a smaller set than the
 * est_desk_key0 binding, with an input container and a confirm text view in place of the key
 * tables. The inflate overloads inflate the layout and pass its root to bind. bind looks up each
 * child by ID in field-name order, throws naming the first missing one, and otherwise builds the
 * holder. The root must be a FrameLayout and serves as both rootView and layoutDesktopRoot.
 */
package com.prirarix.est.deskkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.EstDesktopDirectionImageView;
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView;
import com.prirarix.est.deskkit.widget.desktop.EstMouseLayout;

public final class EstDeskKey1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Shares its name with the est_desk_key0 binding's field but has a different type,
   * AppCompatEditText, so code handling both bindings cannot treat editInput as one type.
   */
  @NonNull
  public final AppCompatEditText editInput;

  @NonNull
  public final EstDesktopImageView ivDesktop;

  @NonNull
  public final EstDesktopDirectionImageView ivDirection;

  @NonNull
  public final FrameLayout layoutDesktopRoot;

  @NonNull
  public final ConstraintLayout layoutInput;

  @NonNull
  public final EstMouseLayout layoutMouse;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final ViewStub viewStubStatistics;

  private EstDeskKey1Binding(@NonNull FrameLayout rootView, @NonNull AppCompatEditText editInput,
      @NonNull EstDesktopImageView ivDesktop, @NonNull EstDesktopDirectionImageView ivDirection,
      @NonNull FrameLayout layoutDesktopRoot, @NonNull ConstraintLayout layoutInput,
      @NonNull EstMouseLayout layoutMouse, @NonNull TextView tvOk,
      @NonNull ViewStub viewStubStatistics) {
    this.rootView = rootView;
    this.editInput = editInput;
    this.ivDesktop = ivDesktop;
    this.ivDirection = ivDirection;
    this.layoutDesktopRoot = layoutDesktopRoot;
    this.layoutInput = layoutInput;
    this.layoutMouse = layoutMouse;
    this.tvOk = tvOk;
    this.viewStubStatistics = viewStubStatistics;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstDeskKey1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstDeskKey1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the inflater the parent for LayoutParams while keeping attachToRoot false, so the
    // returned view is the layout's root and not the parent.
    View root = inflater.inflate(R.layout.est_desk_key1, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstDeskKey1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editInput;
      AppCompatEditText editInput = rootView.findViewById(id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.ivDesktop;
      EstDesktopImageView ivDesktop = rootView.findViewById(id);
      if (ivDesktop == null) {
        break missingId;
      }

      id = R.id.ivDirection;
      EstDesktopDirectionImageView ivDirection = rootView.findViewById(id);
      if (ivDirection == null) {
        break missingId;
      }

      // The root is cast instead of searched because it is the view named layoutDesktopRoot; a
      // non-FrameLayout root throws ClassCastException here once the first three lookups succeed.
      FrameLayout layoutDesktopRoot = (FrameLayout) rootView;

      id = R.id.layoutInput;
      ConstraintLayout layoutInput = rootView.findViewById(id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layoutMouse;
      EstMouseLayout layoutMouse = rootView.findViewById(id);
      if (layoutMouse == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.viewStubStatistics;
      ViewStub viewStubStatistics = rootView.findViewById(id);
      if (viewStubStatistics == null) {
        break missingId;
      }

      // Reached only after all lookups succeed.
      return new EstDeskKey1Binding((FrameLayout) rootView, editInput, ivDesktop, ivDirection,
          layoutDesktopRoot, layoutInput, layoutMouse, tvOk, viewStubStatistics);
    }
    // Only a break reaches this line; the resource name makes the exception message identify the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a number-entry widget: an EditText flanked by decrease and increase ImageViews inside a
 * LinearLayout root. The inflate overloads build the widget from the layout resource and pass it
 * to bind, attaching it to a parent only on request. bind resolves editContent, ivDecrease and
 * ivIncrease in that order before constructing the holder. Any of the three missing produces
 * NullPointerException naming its resource. Unlike several sibling holders, no field aliases the
 * root, so getRoot is the only access to the LinearLayout.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstWidgetNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editContent;

  @NonNull
  public final ImageView ivDecrease;

  @NonNull
  public final ImageView ivIncrease;

  private EstWidgetNumberBinding(@NonNull LinearLayout rootView, @NonNull EditText editContent,
      @NonNull ImageView ivDecrease, @NonNull ImageView ivIncrease) {
    this.rootView = rootView;
    this.editContent = editContent;
    this.ivDecrease = ivDecrease;
    this.ivIncrease = ivIncrease;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstWidgetNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here affects only the root's layout parameters. Attaching is left to the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.est_widget_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstWidgetNumberBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being searched. If, for example, ivIncrease is absent after the other two
    // are found, the exception message ends with ivIncrease's resource name.
    missingId: {
      id = R.id.editContent;
      EditText editContent = rootView.findViewById(id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.ivDecrease;
      ImageView ivDecrease = rootView.findViewById(id);
      if (ivDecrease == null) {
        break missingId;
      }

      id = R.id.ivIncrease;
      ImageView ivIncrease = rootView.findViewById(id);
      if (ivIncrease == null) {
        break missingId;
      }

      // The root is cast only after all three children are found. A non-LinearLayout root is
      // therefore reported by ClassCastException at this point, not earlier.
      return new EstWidgetNumberBinding((LinearLayout) rootView, editContent, ivDecrease,
          ivIncrease);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

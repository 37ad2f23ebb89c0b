/*
 * Binds the toast layout: a LinearLayout root holding a single content TextView. The root is
 * exposed both by getRoot and as layoutToast. inflate builds the tree from the layout resource,
 * optionally adds it to a parent, and passes it to bind. bind checks for the text view and throws
 * NullPointerException naming it if absent.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstWidgetToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutToast;

  @NonNull
  public final TextView tvToastContent;

  private EstWidgetToastBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutToast, @NonNull TextView tvToastContent) {
    this.rootView = rootView;
    this.layoutToast = layoutToast;
    this.tvToastContent = tvToastContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstWidgetToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the root is returned on its own by default. A parent is needed only
    // when attachToParent is true, where it receives the root via addView.
    View root = inflater.inflate(R.layout.est_widget_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstWidgetToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layoutToast is the root itself. This cast runs before the text lookup, so a root of
      // another type throws ClassCastException first.
      LinearLayout layoutToast = (LinearLayout) rootView;

      id = R.id.tvToastContent;
      TextView tvToastContent = rootView.findViewById(id);
      if (tvToastContent == null) {
        break missingId;
      }

      // Reaching this line means tvToastContent was found. Its absence would instead break to the
      // code below, which reports that view's resource name.
      return new EstWidgetToastBinding((LinearLayout) rootView, layoutToast, tvToastContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

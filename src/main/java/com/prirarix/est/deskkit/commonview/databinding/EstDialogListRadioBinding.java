/*
 * Wraps the radio-choice dialog layout, whose only required child is a RecyclerView that lists the
 * choices. inflate turns the layout resource into a view tree and passes the root to bind,
 * optionally adding it to a parent first. bind checks that the child is present and packages it
 * with the root. The root is a LinearLayout and serves both as getRoot and as layoutRadio.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstDialogListRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRadio;

  @NonNull
  public final RecyclerView recyclerviewRadio;

  private EstDialogListRadioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRadio, @NonNull RecyclerView recyclerviewRadio) {
    this.rootView = rootView;
    this.layoutRadio = layoutRadio;
    this.recyclerviewRadio = recyclerviewRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstDialogListRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstDialogListRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the tree is returned detached, so the caller, typically a dialog,
    // decides where it goes. With true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.est_dialog_list_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstDialogListRadioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when recyclerviewRadio is present.
      LinearLayout layoutRadio = (LinearLayout) rootView;

      id = R.id.recyclerviewRadio;
      RecyclerView recyclerviewRadio = rootView.findViewById(id);
      if (recyclerviewRadio == null) {
        break missingId;
      }

      // Only one child is checked, so reaching this line means recyclerviewRadio was found.
      // Otherwise the code below names its resource in the NullPointerException message.
      return new EstDialogListRadioBinding((LinearLayout) rootView, layoutRadio, recyclerviewRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

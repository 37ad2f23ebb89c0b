/*
 * Binds one row of a radio list: a RadioButton beside a title TextView, inside a LinearLayout
 * root. The root is exposed both by getRoot and as layoutRadioItem. inflate creates the row from
 * the layout resource and hands it to bind, which resolves the button and title by id. A row
 * inflated by other means can be bound directly with bind. If any required child is missing, bind
 * throws NullPointerException naming its resource.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstItemRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRadioItem;

  @NonNull
  public final RadioButton radioButtonRadioItem;

  @NonNull
  public final TextView tvRadioItemTitle;

  private EstItemRadioBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRadioItem, @NonNull RadioButton radioButtonRadioItem,
      @NonNull TextView tvRadioItemTitle) {
    this.rootView = rootView;
    this.layoutRadioItem = layoutRadioItem;
    this.radioButtonRadioItem = radioButtonRadioItem;
    this.tvRadioItemTitle = tvRadioItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the row take layout parameters from a container
    // without being added to it. The row is added only if attachToParent is true, which then
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.est_item_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstItemRadioBinding bind(@NonNull View rootView) {
    int id;
    // The root cast comes first, then radioButtonRadioItem, then tvRadioItemTitle. A wrong root
    // type fails with ClassCastException before any lookup. Of the two children, the one found
    // missing first is the one named in the message.
    missingId: {
      LinearLayout layoutRadioItem = (LinearLayout) rootView;

      id = R.id.radioButtonRadioItem;
      RadioButton radioButtonRadioItem = rootView.findViewById(id);
      if (radioButtonRadioItem == null) {
        break missingId;
      }

      id = R.id.tvRadioItemTitle;
      TextView tvRadioItemTitle = rootView.findViewById(id);
      if (tvRadioItemTitle == null) {
        break missingId;
      }

      // layoutRadioItem and rootView are the same object, so layout changes made through either
      // field affect the same view.
      return new EstItemRadioBinding((LinearLayout) rootView, layoutRadioItem, radioButtonRadioItem,
          tvRadioItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

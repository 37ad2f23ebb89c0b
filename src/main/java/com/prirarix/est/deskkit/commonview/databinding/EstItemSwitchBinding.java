/*
 * Binds one row of a switch list: a ToggleButton next to a title TextView, within a LinearLayout
 * root. The root is also reachable as layoutSwitchItem. Both inflate overloads create the row from
 * the layout resource and route it through bind, attaching it to a parent only when asked. bind
 * checks the toggle button and the title in that order, then builds the holder. A missing child
 * ends in NullPointerException naming that view's resource.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstItemSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutSwitchItem;

  @NonNull
  public final ToggleButton toggleButtonSwitchItem;

  @NonNull
  public final TextView tvSwitchItemTitle;

  private EstItemSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSwitchItem, @NonNull ToggleButton toggleButtonSwitchItem,
      @NonNull TextView tvSwitchItemTitle) {
    this.rootView = rootView;
    this.layoutSwitchItem = layoutSwitchItem;
    this.toggleButtonSwitchItem = toggleButtonSwitchItem;
    this.tvSwitchItemTitle = tvSwitchItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row. attachToParent decides whether addView runs below, and
    // a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.est_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstItemSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layoutSwitchItem is the root, not a searched child. This cast fails with
      // ClassCastException for any root that is not a LinearLayout.
      LinearLayout layoutSwitchItem = (LinearLayout) rootView;

      // id is reassigned before each lookup so the exception code reports the exact missing view.
      // If toggleButtonSwitchItem is absent, the title is never searched.
      id = R.id.toggleButtonSwitchItem;
      ToggleButton toggleButtonSwitchItem = rootView.findViewById(id);
      if (toggleButtonSwitchItem == null) {
        break missingId;
      }

      id = R.id.tvSwitchItemTitle;
      TextView tvSwitchItemTitle = rootView.findViewById(id);
      if (tvSwitchItemTitle == null) {
        break missingId;
      }

      return new EstItemSwitchBinding((LinearLayout) rootView, layoutSwitchItem,
          toggleButtonSwitchItem, tvSwitchItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the confirm dialog's message text and its two buttons into one holder, so callers do
 * not repeat view lookups. Both inflate overloads build the view tree from the layout resource and
 * pass its root to bind. bind finds each required child by id and constructs the holder. bind can
 * also be called directly on a tree inflated elsewhere. The root must be a LinearLayout, and the
 * same object is exposed as layoutConfirm.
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

public final class EstDialogConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final LinearLayout layoutConfirm;

  @NonNull
  public final TextView tvMessage;

  private EstDialogConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNegative,
      @NonNull TextView btnPositive, @NonNull LinearLayout layoutConfirm,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.layoutConfirm = layoutConfirm;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstDialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstDialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so that parent only supplies layout parameters. Attaching
    // happens below through addView, so passing true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.est_dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstDialogConfirmBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up. When a lookup returns null, the break leaves the
    // block and the message below names exactly that view. For example, a missing btnPositive
    // gives "Missing required view with ID: " followed by a name of the form
    // package:id/btnPositive.
    missingId: {
      id = R.id.btnNegative;
      TextView btnNegative = rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      TextView btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      // layoutConfirm is the root itself, not a looked-up child. A root that is not a LinearLayout
      // throws ClassCastException here, before tvMessage is searched.
      LinearLayout layoutConfirm = (LinearLayout) rootView;

      id = R.id.tvMessage;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      return new EstDialogConfirmBinding((LinearLayout) rootView, btnNegative, btnPositive,
          layoutConfirm, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

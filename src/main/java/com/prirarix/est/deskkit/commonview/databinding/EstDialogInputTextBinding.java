/*
 * Holds the views of the text-input dialog: its title, the editable field and the cancel and
 * confirm actions. Callers read and write those views directly through the public fields. inflate
 * builds the tree from the layout resource and can attach it to a parent. Either way it ends in
 * bind, which resolves each child by id in a fixed order and fails fast on the first one absent.
 * The root LinearLayout is returned by getRoot and is also exposed as layoutInput, so both refer
 * to the same view.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstDialogInputTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtInput;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final TextView tvInputCancel;

  @NonNull
  public final TextView tvInputConfirm;

  @NonNull
  public final TextView tvInputTitle;

  private EstDialogInputTextBinding(@NonNull LinearLayout rootView, @NonNull EditText edtInput,
      @NonNull LinearLayout layoutInput, @NonNull TextView tvInputCancel,
      @NonNull TextView tvInputConfirm, @NonNull TextView tvInputTitle) {
    this.rootView = rootView;
    this.edtInput = edtInput;
    this.layoutInput = layoutInput;
    this.tvInputCancel = tvInputCancel;
    this.tvInputConfirm = tvInputConfirm;
    this.tvInputTitle = tvInputTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstDialogInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstDialogInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. parent only shapes the root's layout parameters here,
    // and addView does the attaching when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.est_dialog_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstDialogInputTextBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order: edtInput, tvInputCancel, tvInputConfirm, tvInputTitle.
    // Only the first missing view is reported, because the break skips every later check. With
    // edtInput present and tvInputCancel absent, the exception names tvInputCancel's resource
    // entry.
    missingId: {
      id = R.id.edtInput;
      EditText edtInput = rootView.findViewById(id);
      if (edtInput == null) {
        break missingId;
      }

      // The root doubles as layoutInput. A root of any other type throws ClassCastException here
      // rather than the missing-view exception.
      LinearLayout layoutInput = (LinearLayout) rootView;

      id = R.id.tvInputCancel;
      TextView tvInputCancel = rootView.findViewById(id);
      if (tvInputCancel == null) {
        break missingId;
      }

      id = R.id.tvInputConfirm;
      TextView tvInputConfirm = rootView.findViewById(id);
      if (tvInputConfirm == null) {
        break missingId;
      }

      id = R.id.tvInputTitle;
      TextView tvInputTitle = rootView.findViewById(id);
      if (tvInputTitle == null) {
        break missingId;
      }

      return new EstDialogInputTextBinding((LinearLayout) rootView, edtInput, layoutInput,
          tvInputCancel, tvInputConfirm, tvInputTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

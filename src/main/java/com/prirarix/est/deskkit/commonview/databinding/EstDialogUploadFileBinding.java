/*
 * Binds the upload-file dialog layout, which is a ConstraintLayout holding two guidelines, two
 * progress bars and a status text view. inflate creates the tree from the layout resource,
 * optionally adds it to a parent, and passes the root to bind. bind verifies every child and
 * builds the holder. The guidelines are required as well, so removing either from the layout makes
 * bind throw even though only the progress bars and text may be used at runtime. getRoot returns
 * the root cast to ConstraintLayout.
 */
package com.prirarix.est.deskkit.commonview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstDialogUploadFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ProgressBar uploadFileProgressBar;

  @NonNull
  public final ProgressBar uploadFileProgressBar2;

  @NonNull
  public final TextView uploadFileTextView;

  private EstDialogUploadFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull ProgressBar uploadFileProgressBar, @NonNull ProgressBar uploadFileProgressBar2,
      @NonNull TextView uploadFileTextView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.uploadFileProgressBar = uploadFileProgressBar;
    this.uploadFileProgressBar2 = uploadFileProgressBar2;
    this.uploadFileTextView = uploadFileTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstDialogUploadFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstDialogUploadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, with attach set to false. The explicit addView
    // below is the single place the root joins parent, so the view is never added twice.
    View root = inflater.inflate(R.layout.est_dialog_upload_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EstDialogUploadFileBinding bind(@NonNull View rootView) {
    int id;
    // Five ids are checked in order: guideline, guideline2, upload_file_progressBar,
    // upload_file_progressBar2, upload_file_textView. Only the first null is reported, because id
    // holds that value when the break jumps to the exception code. For example, if only the second
    // progress bar is missing, the message ends with its upload_file_progressBar2 resource name.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.upload_file_progressBar;
      ProgressBar uploadFileProgressBar = rootView.findViewById(id);
      if (uploadFileProgressBar == null) {
        break missingId;
      }

      id = R.id.upload_file_progressBar2;
      ProgressBar uploadFileProgressBar2 = rootView.findViewById(id);
      if (uploadFileProgressBar2 == null) {
        break missingId;
      }

      id = R.id.upload_file_textView;
      TextView uploadFileTextView = rootView.findViewById(id);
      if (uploadFileTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException instead of the missing-view
      // NullPointerException.
      return new EstDialogUploadFileBinding((ConstraintLayout) rootView, guideline, guideline2,
          uploadFileProgressBar, uploadFileProgressBar2, uploadFileTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

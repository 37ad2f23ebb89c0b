/*
 * Inflates the progress dialog layout, or wraps one already inflated, and exposes its progress
 * bar, text view and root LinearLayout as typed fields. Both inflate overloads end in bind. bind
 * looks up each child by id and throws if any is absent, so a binding it returns always holds
 * non-null views.
 */
package com.bradetro.frame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class DialogProgressbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar imgProgress;

  @NonNull
  public final LinearLayout progressBarLayout;

  @NonNull
  public final AppCompatTextView tvProgress;

  private DialogProgressbarBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar imgProgress, @NonNull LinearLayout progressBarLayout,
      @NonNull AppCompatTextView tvProgress) {
    this.rootView = rootView;
    this.imgProgress = imgProgress;
    this.progressBarLayout = progressBarLayout;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, but
    // attaching is always deferred to the step below. attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.dialog_progressbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.imgProgress;
      ContentLoadingProgressBar imgProgress = rootView.findViewById(id);
      if (imgProgress == null) {
        break missingId;
      }

      // The root itself serves as progressBarLayout, so both fields refer to the same
      // LinearLayout. A root of any other type fails here with a ClassCastException.
      LinearLayout progressBarLayout = (LinearLayout) rootView;

      id = R.id.tvProgress;
      AppCompatTextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      return new DialogProgressbarBinding((LinearLayout) rootView, imgProgress, progressBarLayout,
          tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

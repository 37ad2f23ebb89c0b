/*
 * Holds typed references to the views of the est_desk_key0 layout so callers reach them without
 * repeated lookups. Either inflate overload inflates that layout and hands its root to bind. bind
 * resolves each required child by ID in field-name order and throws with the resource name of the
 * first one that is absent; otherwise it builds the holder through the private constructor. The
 * root must be a FrameLayout and is stored twice, as rootView and as layoutDesktopRoot. All fields
 * are final and set once, so a binding reflects the view tree as it stood when bind ran.
 */
package com.prirarix.est.deskkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;
import com.prirarix.est.deskkit.widget.EstDesktopDirectionImageView;
import com.prirarix.est.deskkit.widget.EstKeyInputEditText;
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView;
import com.prirarix.est.deskkit.widget.desktop.EstMouseLayout;

public final class EstDeskKey0Binding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as layoutDesktopRoot, because bind uses the root
   * for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EstKeyInputEditText editInput;

  @NonNull
  public final EstDesktopImageView ivDesktop;

  @NonNull
  public final EstDesktopDirectionImageView ivDirection;

  @NonNull
  public final FrameLayout layoutDesktopRoot;

  @NonNull
  public final LinearLayout layoutKeyboardBar;

  @NonNull
  public final LinearLayout layoutKeyboardSub;

  @NonNull
  public final RelativeLayout layoutKeys;

  @NonNull
  public final EstMouseLayout layoutMouse;

  @NonNull
  public final HorizontalScrollView scrollViewKeyboardBar;

  @NonNull
  public final TableLayout tableLayoutFunction;

  @NonNull
  public final TableLayout tableLayoutNumber;

  @NonNull
  public final TableLayout tableLayoutOpr;

  @NonNull
  public final TableLayout tableLayoutSpecial;

  /**
   * Holds the stub found at bind time; ViewStub inflation replaces the stub in its parent, but
   * this field keeps pointing at the stub, so the inflated view must be reached by other means.
   */
  @NonNull
  public final ViewStub viewStubStatistics;

  private EstDeskKey0Binding(@NonNull FrameLayout rootView, @NonNull EstKeyInputEditText editInput,
      @NonNull EstDesktopImageView ivDesktop, @NonNull EstDesktopDirectionImageView ivDirection,
      @NonNull FrameLayout layoutDesktopRoot, @NonNull LinearLayout layoutKeyboardBar,
      @NonNull LinearLayout layoutKeyboardSub, @NonNull RelativeLayout layoutKeys,
      @NonNull EstMouseLayout layoutMouse, @NonNull HorizontalScrollView scrollViewKeyboardBar,
      @NonNull TableLayout tableLayoutFunction, @NonNull TableLayout tableLayoutNumber,
      @NonNull TableLayout tableLayoutOpr, @NonNull TableLayout tableLayoutSpecial,
      @NonNull ViewStub viewStubStatistics) {
    this.rootView = rootView;
    this.editInput = editInput;
    this.ivDesktop = ivDesktop;
    this.ivDirection = ivDirection;
    this.layoutDesktopRoot = layoutDesktopRoot;
    this.layoutKeyboardBar = layoutKeyboardBar;
    this.layoutKeyboardSub = layoutKeyboardSub;
    this.layoutKeys = layoutKeys;
    this.layoutMouse = layoutMouse;
    this.scrollViewKeyboardBar = scrollViewKeyboardBar;
    this.tableLayoutFunction = tableLayoutFunction;
    this.tableLayoutNumber = tableLayoutNumber;
    this.tableLayoutOpr = tableLayoutOpr;
    this.tableLayoutSpecial = tableLayoutSpecial;
    this.viewStubStatistics = viewStubStatistics;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static EstDeskKey0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstDeskKey0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to
    // parent's type while still returning the layout's own root; with true it would return parent,
    // and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.est_desk_key0, parent, false);
    // Attaching happens here instead, which requires a non-null parent whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id always holds the ID currently being tried, so when a lookup returns null the break leaves
   * the labeled block with that ID intact for the error message; for example, if editInput and
   * ivDesktop resolve but ivDirection does not, id equals R.id.ivDirection at the throw and no
   * later view is searched.
   */
  @NonNull
  public static EstDeskKey0Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editInput;
      EstKeyInputEditText editInput = rootView.findViewById(id);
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

      // layoutDesktopRoot is the root itself, so it is cast rather than searched; its slot in the
      // name order puts the cast after three lookups, and a root that is not a FrameLayout throws
      // ClassCastException here unless an earlier lookup already failed.
      FrameLayout layoutDesktopRoot = (FrameLayout) rootView;

      id = R.id.layoutKeyboardBar;
      LinearLayout layoutKeyboardBar = rootView.findViewById(id);
      if (layoutKeyboardBar == null) {
        break missingId;
      }

      id = R.id.layoutKeyboardSub;
      LinearLayout layoutKeyboardSub = rootView.findViewById(id);
      if (layoutKeyboardSub == null) {
        break missingId;
      }

      id = R.id.layoutKeys;
      RelativeLayout layoutKeys = rootView.findViewById(id);
      if (layoutKeys == null) {
        break missingId;
      }

      id = R.id.layoutMouse;
      EstMouseLayout layoutMouse = rootView.findViewById(id);
      if (layoutMouse == null) {
        break missingId;
      }

      id = R.id.scrollViewKeyboardBar;
      HorizontalScrollView scrollViewKeyboardBar = rootView.findViewById(id);
      if (scrollViewKeyboardBar == null) {
        break missingId;
      }

      id = R.id.tableLayoutFunction;
      TableLayout tableLayoutFunction = rootView.findViewById(id);
      if (tableLayoutFunction == null) {
        break missingId;
      }

      id = R.id.tableLayoutNumber;
      TableLayout tableLayoutNumber = rootView.findViewById(id);
      if (tableLayoutNumber == null) {
        break missingId;
      }

      id = R.id.tableLayoutOpr;
      TableLayout tableLayoutOpr = rootView.findViewById(id);
      if (tableLayoutOpr == null) {
        break missingId;
      }

      id = R.id.tableLayoutSpecial;
      TableLayout tableLayoutSpecial = rootView.findViewById(id);
      if (tableLayoutSpecial == null) {
        break missingId;
      }

      id = R.id.viewStubStatistics;
      ViewStub viewStubStatistics = rootView.findViewById(id);
      if (viewStubStatistics == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed once as rootView and again as
      // layoutDesktopRoot.
      return new EstDeskKey0Binding((FrameLayout) rootView, editInput, ivDesktop, ivDirection,
          layoutDesktopRoot, layoutKeyboardBar, layoutKeyboardSub, layoutKeys, layoutMouse,
          scrollViewKeyboardBar, tableLayoutFunction, tableLayoutNumber, tableLayoutOpr,
          tableLayoutSpecial, viewStubStatistics);
    }
    // Reached only through a break; turns the failing ID into its package:type/entry resource name
    // so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

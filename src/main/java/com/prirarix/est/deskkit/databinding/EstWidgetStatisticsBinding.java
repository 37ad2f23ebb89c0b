/*
 * Holds typed references to the rows and text views of the est_widget_statistics layout, whose
 * root is a LinearLayout also exposed as layoutStatistics. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks up seven row layouts and seven text views by ID in
 * field-name order, casting the root at the point where layoutStatistics falls in that order. It
 * throws naming the first ID that resolves to null and otherwise fills the immutable holder. Each
 * lookup searches the whole tree under the root, so bind does not check that a text view sits
 * inside the row with the matching name.
 */
package com.prirarix.est.deskkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirarix.est.deskkit.openapi.R;

public final class EstWidgetStatisticsBinding implements ViewBinding {
  /**
   * Same object as layoutStatistics.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The seven layout* rows pair by name with the seven tv* text views; both groups are resolved
   * independently from the root.
   */
  @NonNull
  public final LinearLayout layoutAvgRealTimeBandwidth;

  @NonNull
  public final LinearLayout layoutPeakRealTimeBandwidth;

  @NonNull
  public final LinearLayout layoutRealTimeFrame;

  @NonNull
  public final LinearLayout layoutRecvPackets;

  @NonNull
  public final LinearLayout layoutRecvRealTimeBandwidth;

  @NonNull
  public final LinearLayout layoutRoundTrip;

  @NonNull
  public final LinearLayout layoutSendPackets;

  /**
   * Not looked up by ID; bind uses the root itself for this field.
   */
  @NonNull
  public final LinearLayout layoutStatistics;

  @NonNull
  public final TextView tvAvgRealTimeBandwidth;

  @NonNull
  public final TextView tvPeakRealTimeBandwidth;

  @NonNull
  public final TextView tvRealTimeFrame;

  @NonNull
  public final TextView tvRecvPackets;

  @NonNull
  public final TextView tvRecvRealTimeBandwidth;

  @NonNull
  public final TextView tvRoundTrip;

  @NonNull
  public final TextView tvSendPackets;

  private EstWidgetStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAvgRealTimeBandwidth,
      @NonNull LinearLayout layoutPeakRealTimeBandwidth,
      @NonNull LinearLayout layoutRealTimeFrame, @NonNull LinearLayout layoutRecvPackets,
      @NonNull LinearLayout layoutRecvRealTimeBandwidth, @NonNull LinearLayout layoutRoundTrip,
      @NonNull LinearLayout layoutSendPackets, @NonNull LinearLayout layoutStatistics,
      @NonNull TextView tvAvgRealTimeBandwidth, @NonNull TextView tvPeakRealTimeBandwidth,
      @NonNull TextView tvRealTimeFrame, @NonNull TextView tvRecvPackets,
      @NonNull TextView tvRecvRealTimeBandwidth, @NonNull TextView tvRoundTrip,
      @NonNull TextView tvSendPackets) {
    this.rootView = rootView;
    this.layoutAvgRealTimeBandwidth = layoutAvgRealTimeBandwidth;
    this.layoutPeakRealTimeBandwidth = layoutPeakRealTimeBandwidth;
    this.layoutRealTimeFrame = layoutRealTimeFrame;
    this.layoutRecvPackets = layoutRecvPackets;
    this.layoutRecvRealTimeBandwidth = layoutRecvRealTimeBandwidth;
    this.layoutRoundTrip = layoutRoundTrip;
    this.layoutSendPackets = layoutSendPackets;
    this.layoutStatistics = layoutStatistics;
    this.tvAvgRealTimeBandwidth = tvAvgRealTimeBandwidth;
    this.tvPeakRealTimeBandwidth = tvPeakRealTimeBandwidth;
    this.tvRealTimeFrame = tvRealTimeFrame;
    this.tvRecvPackets = tvRecvPackets;
    this.tvRecvRealTimeBandwidth = tvRecvRealTimeBandwidth;
    this.tvRoundTrip = tvRoundTrip;
    this.tvSendPackets = tvSendPackets;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EstWidgetStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EstWidgetStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives correct LayoutParams, and keeping attachToRoot false makes root the
    // layout's root rather than parent.
    View root = inflater.inflate(R.layout.est_widget_statistics, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before each lookup so that a null result leaves it naming the failed view;
   * for example, if the first five rows resolve but layoutRoundTrip does not, id equals
   * R.id.layoutRoundTrip at the throw and none of the text views are searched.
   */
  @NonNull
  public static EstWidgetStatisticsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutAvgRealTimeBandwidth;
      LinearLayout layoutAvgRealTimeBandwidth = rootView.findViewById(id);
      if (layoutAvgRealTimeBandwidth == null) {
        break missingId;
      }

      id = R.id.layoutPeakRealTimeBandwidth;
      LinearLayout layoutPeakRealTimeBandwidth = rootView.findViewById(id);
      if (layoutPeakRealTimeBandwidth == null) {
        break missingId;
      }

      id = R.id.layoutRealTimeFrame;
      LinearLayout layoutRealTimeFrame = rootView.findViewById(id);
      if (layoutRealTimeFrame == null) {
        break missingId;
      }

      id = R.id.layoutRecvPackets;
      LinearLayout layoutRecvPackets = rootView.findViewById(id);
      if (layoutRecvPackets == null) {
        break missingId;
      }

      id = R.id.layoutRecvRealTimeBandwidth;
      LinearLayout layoutRecvRealTimeBandwidth = rootView.findViewById(id);
      if (layoutRecvRealTimeBandwidth == null) {
        break missingId;
      }

      id = R.id.layoutRoundTrip;
      LinearLayout layoutRoundTrip = rootView.findViewById(id);
      if (layoutRoundTrip == null) {
        break missingId;
      }

      id = R.id.layoutSendPackets;
      LinearLayout layoutSendPackets = rootView.findViewById(id);
      if (layoutSendPackets == null) {
        break missingId;
      }

      // Placed between the row lookups and the text-view lookups to follow field-name order; a
      // root that is not a LinearLayout throws ClassCastException here only after all seven rows
      // were found, since a missing row throws NullPointerException first.
      LinearLayout layoutStatistics = (LinearLayout) rootView;

      // Text views are resolved in name order from tvAvgRealTimeBandwidth to tvSendPackets; the
      // first absent one ends the search.
      id = R.id.tvAvgRealTimeBandwidth;
      TextView tvAvgRealTimeBandwidth = rootView.findViewById(id);
      if (tvAvgRealTimeBandwidth == null) {
        break missingId;
      }

      id = R.id.tvPeakRealTimeBandwidth;
      TextView tvPeakRealTimeBandwidth = rootView.findViewById(id);
      if (tvPeakRealTimeBandwidth == null) {
        break missingId;
      }

      id = R.id.tvRealTimeFrame;
      TextView tvRealTimeFrame = rootView.findViewById(id);
      if (tvRealTimeFrame == null) {
        break missingId;
      }

      id = R.id.tvRecvPackets;
      TextView tvRecvPackets = rootView.findViewById(id);
      if (tvRecvPackets == null) {
        break missingId;
      }

      id = R.id.tvRecvRealTimeBandwidth;
      TextView tvRecvRealTimeBandwidth = rootView.findViewById(id);
      if (tvRecvRealTimeBandwidth == null) {
        break missingId;
      }

      id = R.id.tvRoundTrip;
      TextView tvRoundTrip = rootView.findViewById(id);
      if (tvRoundTrip == null) {
        break missingId;
      }

      id = R.id.tvSendPackets;
      TextView tvSendPackets = rootView.findViewById(id);
      if (tvSendPackets == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root is passed once as rootView and
      // again as layoutStatistics.
      return new EstWidgetStatisticsBinding((LinearLayout) rootView, layoutAvgRealTimeBandwidth,
          layoutPeakRealTimeBandwidth, layoutRealTimeFrame, layoutRecvPackets,
          layoutRecvRealTimeBandwidth, layoutRoundTrip, layoutSendPackets, layoutStatistics,
          tvAvgRealTimeBandwidth, tvPeakRealTimeBandwidth, tvRealTimeFrame, tvRecvPackets,
          tvRecvRealTimeBandwidth, tvRoundTrip, tvSendPackets);
    }
    // Only reachable through a break; the resource name in package:type/entry form makes the
    // exception identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one inflated view_time_line_route_time layout with a LinearLayout root, holding its six
 * child views: an image, two inner rows and three text views. Both inflate overloads hand the
 * inflated root to bind, which resolves each child id in declaration order and creates the
 * instance through the private constructor, so every field is non-null once an object exists. The
 * img_latency_time, text_latency_time and text_section_time ids also appear in
 * ViewSpotListRouteTimeBinding, but each class looks them up only under its own root.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ViewTimeLineRouteTimeBinding implements ViewBinding {
  /**
   * getRoot returns this; the cast in bind makes a root that is not a LinearLayout fail with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLatencyTime;

  @NonNull
  public final LinearLayout layoutRouteArrival;

  @NonNull
  public final LinearLayout layoutRouteLatency;

  @NonNull
  public final TextView textArrivalDateTime;

  @NonNull
  public final TextView textLatencyTime;

  @NonNull
  public final TextView textSectionTime;

  private ViewTimeLineRouteTimeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgLatencyTime, @NonNull LinearLayout layoutRouteArrival,
      @NonNull LinearLayout layoutRouteLatency, @NonNull TextView textArrivalDateTime,
      @NonNull TextView textLatencyTime, @NonNull TextView textSectionTime) {
    this.rootView = rootView;
    this.imgLatencyTime = imgLatencyTime;
    this.layoutRouteArrival = layoutRouteArrival;
    this.layoutRouteLatency = layoutRouteLatency;
    this.textArrivalDateTime = textArrivalDateTime;
    this.textLatencyTime = textLatencyTime;
    this.textSectionTime = textSectionTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimeLineRouteTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimeLineRouteTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater returning the new root rather than the parent, which bind needs;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.view_time_line_route_time, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimeLineRouteTimeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    // id is overwritten before each lookup, so after a break it names the first missing child;
    // with layout_route_latency absent, the message names it and the three text views are not
    // searched.
    missingId: {
      id = R.id.img_latency_time;
      ImageView imgLatencyTime = ViewBindings.findChildViewById(rootView, id);
      if (imgLatencyTime == null) {
        break missingId;
      }

      id = R.id.layout_route_arrival;
      LinearLayout layoutRouteArrival = ViewBindings.findChildViewById(rootView, id);
      if (layoutRouteArrival == null) {
        break missingId;
      }

      id = R.id.layout_route_latency;
      LinearLayout layoutRouteLatency = ViewBindings.findChildViewById(rootView, id);
      if (layoutRouteLatency == null) {
        break missingId;
      }

      id = R.id.text_arrival_date_time;
      TextView textArrivalDateTime = ViewBindings.findChildViewById(rootView, id);
      if (textArrivalDateTime == null) {
        break missingId;
      }

      id = R.id.text_latency_time;
      TextView textLatencyTime = ViewBindings.findChildViewById(rootView, id);
      if (textLatencyTime == null) {
        break missingId;
      }

      id = R.id.text_section_time;
      TextView textSectionTime = ViewBindings.findChildViewById(rootView, id);
      if (textSectionTime == null) {
        break missingId;
      }

      return new ViewTimeLineRouteTimeBinding((LinearLayout) rootView, imgLatencyTime,
          layoutRouteArrival, layoutRouteLatency, textArrivalDateTime, textLatencyTime,
          textSectionTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

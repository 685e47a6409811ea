/*
 * Wraps one inflated view_spot_list_route_time layout and holds direct references to its six child
 * views, so callers read fields instead of repeating id lookups. Both inflate overloads funnel
 * into bind, which resolves every child id in a fixed order and builds the instance through the
 * private constructor. bind can also wrap a view inflated elsewhere. The object keeps no other
 * state, and its fields never change after construction.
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

public final class ViewSpotListRouteTimeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayout, so a root of another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLatencyTime;

  @NonNull
  public final LinearLayout layoutNextDayDate;

  @NonNull
  public final LinearLayout layoutRoute;

  @NonNull
  public final TextView textLatencyTime;

  @NonNull
  public final TextView textNextDayDate;

  @NonNull
  public final TextView textSectionTime;

  private ViewSpotListRouteTimeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgLatencyTime, @NonNull LinearLayout layoutNextDayDate,
      @NonNull LinearLayout layoutRoute, @NonNull TextView textLatencyTime,
      @NonNull TextView textNextDayDate, @NonNull TextView textSectionTime) {
    this.rootView = rootView;
    this.imgLatencyTime = imgLatencyTime;
    this.layoutNextDayDate = layoutNextDayDate;
    this.layoutRoute = layoutRoute;
    this.textLatencyTime = textLatencyTime;
    this.textNextDayDate = textNextDayDate;
    this.textSectionTime = textSectionTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpotListRouteTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpotListRouteTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here because LayoutInflater would otherwise return the parent
    // instead of the new root; a given parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.view_spot_list_route_time, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpotListRouteTimeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    // Each step stores its id before checking, so a break leaves id holding the first missing one;
    // if both text_latency_time and text_section_time are absent, the error names
    // text_latency_time.
    missingId: {
      id = R.id.img_latency_time;
      ImageView imgLatencyTime = ViewBindings.findChildViewById(rootView, id);
      if (imgLatencyTime == null) {
        break missingId;
      }

      id = R.id.layout_next_day_date;
      LinearLayout layoutNextDayDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutNextDayDate == null) {
        break missingId;
      }

      id = R.id.layout_route;
      LinearLayout layoutRoute = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoute == null) {
        break missingId;
      }

      id = R.id.text_latency_time;
      TextView textLatencyTime = ViewBindings.findChildViewById(rootView, id);
      if (textLatencyTime == null) {
        break missingId;
      }

      id = R.id.text_next_day_date;
      TextView textNextDayDate = ViewBindings.findChildViewById(rootView, id);
      if (textNextDayDate == null) {
        break missingId;
      }

      id = R.id.text_section_time;
      TextView textSectionTime = ViewBindings.findChildViewById(rootView, id);
      if (textSectionTime == null) {
        break missingId;
      }

      return new ViewSpotListRouteTimeBinding((LinearLayout) rootView, imgLatencyTime,
          layoutNextDayDate, layoutRoute, textLatencyTime, textNextDayDate, textSectionTime);
    }
    // Turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

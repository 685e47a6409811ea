/*
 * Inflates the travel-plan timeline editing layout, a ScrollView holding three FrameLayouts that
 * the binding exposes as typed fields. Both inflate overloads end in bind. bind resolves the
 * frames in the order button, route, spot and throws for the first one absent. A caller therefore
 * either gets all three non-null or an exception.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutTravelPlanEditTimeLineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout layoutTimeLineButton;

  @NonNull
  public final FrameLayout layoutTimeLineRoute;

  @NonNull
  public final FrameLayout layoutTimeLineSpot;

  private LayoutTravelPlanEditTimeLineBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout layoutTimeLineButton, @NonNull FrameLayout layoutTimeLineRoute,
      @NonNull FrameLayout layoutTimeLineSpot) {
    this.rootView = rootView;
    this.layoutTimeLineButton = layoutTimeLineButton;
    this.layoutTimeLineRoute = layoutTimeLineRoute;
    this.layoutTimeLineSpot = layoutTimeLineSpot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTravelPlanEditTimeLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTravelPlanEditTimeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the ScrollView itself, which bind needs for its cast.
    // Attaching is a separate step below.
    View root = inflater.inflate(R.layout.layout_travel_plan_edit_time_line, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so parent must not be null then.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTravelPlanEditTimeLineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.layout_time_line_button;
      FrameLayout layoutTimeLineButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeLineButton == null) {
        break missingId;
      }

      id = R.id.layout_time_line_route;
      FrameLayout layoutTimeLineRoute = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeLineRoute == null) {
        break missingId;
      }

      id = R.id.layout_time_line_spot;
      FrameLayout layoutTimeLineSpot = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeLineSpot == null) {
        break missingId;
      }

      // A root of any type other than ScrollView throws ClassCastException here instead of
      // returning a binding.
      return new LayoutTravelPlanEditTimeLineBinding((ScrollView) rootView, layoutTimeLineButton,
          layoutTimeLineRoute, layoutTimeLineSpot);
    }
    // getResourceName turns the int id back into a package:id/name string, for example one ending
    // in id/layout_time_line_route when that frame is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

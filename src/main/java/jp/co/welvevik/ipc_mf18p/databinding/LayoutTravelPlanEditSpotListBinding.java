/*
 * Inflates the travel-plan spot-list editing layout, whose root is a ScrollView, and holds
 * references to two LinearLayout containers found by id inside it. bind checks
 * layout_route_list_base before layout_spot_list_base. It throws naming the first one it cannot
 * find.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutTravelPlanEditSpotListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout layoutRouteListBase;

  @NonNull
  public final LinearLayout layoutSpotListBase;

  private LayoutTravelPlanEditSpotListBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout layoutRouteListBase, @NonNull LinearLayout layoutSpotListBase) {
    this.rootView = rootView;
    this.layoutRouteListBase = layoutRouteListBase;
    this.layoutSpotListBase = layoutSpotListBase;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTravelPlanEditSpotListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTravelPlanEditSpotListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the ScrollView so bind can cast it. A non-null parent only lends layout
    // params until the optional addView below, which needs parent non-null.
    View root = inflater.inflate(R.layout.layout_travel_plan_edit_spot_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTravelPlanEditSpotListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.layout_route_list_base;
      LinearLayout layoutRouteListBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutRouteListBase == null) {
        break missingId;
      }

      id = R.id.layout_spot_list_base;
      LinearLayout layoutSpotListBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotListBase == null) {
        break missingId;
      }

      // Both containers are known to be non-null at this point. The cast throws ClassCastException
      // if the layout root is not a ScrollView.
      return new LayoutTravelPlanEditSpotListBinding((ScrollView) rootView, layoutRouteListBase,
          layoutSpotListBase);
    }
    // With layout_route_list_base present and layout_spot_list_base absent, id is
    // layout_spot_list_base and the message ends in its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the six child views of one home-or-work bookmark panel, all of them
 * required. Both inflate overloads end in bind. bind looks each view up below the root in a fixed
 * order and builds the holder only when every lookup succeeds. If a view is absent, the lookups
 * stop there and a NullPointerException names that view's resource. The one-argument inflate
 * passes no parent, so the inflated root gets no layout params from a container.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * Holds the views of R.layout.item_bookmark_home_and_work_panel. The layout is included twice in
 * layout_bookmark_spot (home and work), and each include is bound on its own through bind.
 */
public final class ItemBookmarkHomeAndWorkPanelBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is typed LinearLayout because bind casts the view
   * it is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmarkAddTravelPlan;

  @NonNull
  public final Button btnBookmarkHomeAndWorkClear;

  @NonNull
  public final ImageView imgBookmarkHomeAndWorkIcon;

  @NonNull
  public final TextView textBookmarkHomeAndWorkAddress;

  @NonNull
  public final TextView textBookmarkHomeAndWorkTitle;

  /**
   * Looked up last, so if this view and an earlier one are both absent, the error names the
   * earlier one.
   */
  @NonNull
  public final FrameLayout viewBookmarkHomeAndWorkClear;

  private ItemBookmarkHomeAndWorkPanelBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmarkAddTravelPlan, @NonNull Button btnBookmarkHomeAndWorkClear,
      @NonNull ImageView imgBookmarkHomeAndWorkIcon,
      @NonNull TextView textBookmarkHomeAndWorkAddress,
      @NonNull TextView textBookmarkHomeAndWorkTitle,
      @NonNull FrameLayout viewBookmarkHomeAndWorkClear) {
    this.rootView = rootView;
    this.btnBookmarkAddTravelPlan = btnBookmarkAddTravelPlan;
    this.btnBookmarkHomeAndWorkClear = btnBookmarkHomeAndWorkClear;
    this.imgBookmarkHomeAndWorkIcon = imgBookmarkHomeAndWorkIcon;
    this.textBookmarkHomeAndWorkAddress = textBookmarkHomeAndWorkAddress;
    this.textBookmarkHomeAndWorkTitle = textBookmarkHomeAndWorkTitle;
    this.viewBookmarkHomeAndWorkClear = viewBookmarkHomeAndWorkClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkHomeAndWorkPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false, so the three-argument overload never reaches
    // addView on a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkHomeAndWorkPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_bookmark_home_and_work_panel, parent, false);
    // Passing true requires a non-null parent despite the Nullable annotation, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so a missing child throws only after the root is
    // already in the parent.
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkHomeAndWorkPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID of the lookup
      // that failed.
      id = R.id.btn_bookmark_add_travel_plan;
      Button btnBookmarkAddTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkAddTravelPlan == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_home_and_work_clear;
      Button btnBookmarkHomeAndWorkClear = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkHomeAndWorkClear == null) {
        break missingId;
      }

      id = R.id.img_bookmark_home_and_work_icon;
      ImageView imgBookmarkHomeAndWorkIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBookmarkHomeAndWorkIcon == null) {
        break missingId;
      }

      id = R.id.text_bookmark_home_and_work_address;
      TextView textBookmarkHomeAndWorkAddress = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkHomeAndWorkAddress == null) {
        break missingId;
      }

      id = R.id.text_bookmark_home_and_work_title;
      TextView textBookmarkHomeAndWorkTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkHomeAndWorkTitle == null) {
        break missingId;
      }

      id = R.id.view_bookmark_home_and_work_clear;
      FrameLayout viewBookmarkHomeAndWorkClear = ViewBindings.findChildViewById(rootView, id);
      if (viewBookmarkHomeAndWorkClear == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout itself; any other root type fails
      // here with a ClassCastException, and only after all six children were found.
      return new ItemBookmarkHomeAndWorkPanelBinding((LinearLayout) rootView,
          btnBookmarkAddTravelPlan, btnBookmarkHomeAndWorkClear, imgBookmarkHomeAndWorkIcon,
          textBookmarkHomeAndWorkAddress, textBookmarkHomeAndWorkTitle,
          viewBookmarkHomeAndWorkClear);
    }
    // getResourceName turns the numeric ID into its resource name, so the message shows the
    // layout's view name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

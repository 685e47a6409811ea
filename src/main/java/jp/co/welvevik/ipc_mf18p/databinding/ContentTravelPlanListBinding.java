/*
 * Gives typed access to the views of the content_travel_plan_list layout: a ListView, five
 * buttons, a Space and the FrameLayout root. inflate creates the view tree and passes it to bind,
 * and bind finds each child by id in a fixed order before calling the private constructor. A
 * binding is returned only when all seven children were present; otherwise bind throws a
 * NullPointerException naming the first missing id.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTravelPlanListBinding implements ViewBinding {
  /**
   * Unlike the edit bindings, this root is a FrameLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final AppCompatButton btnNewTravelPlan;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTravelPlanDelete;

  /**
   * A Space has a view class and an id in the layout, so bind finds and checks it like any other
   * child.
   */
  @NonNull
  public final Space deleteMarginBottom;

  @NonNull
  public final ListView listTravelPlan;

  /**
   * Private, so every instance comes from bind with all seven views already known to be non-null.
   */
  private ContentTravelPlanListBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnDelete, @NonNull AppCompatButton btnNewTravelPlan,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTravelPlanDelete,
      @NonNull Space deleteMarginBottom, @NonNull ListView listTravelPlan) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnNewTravelPlan = btnNewTravelPlan;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTravelPlanDelete = btnTravelPlanDelete;
    this.deleteMarginBottom = deleteMarginBottom;
    this.listTravelPlan = listTravelPlan;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's XML layout params stay unresolved
    // until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root suitable layout params while
    // still returning the root itself.
    View root = inflater.inflate(R.layout.content_travel_plan_list, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails here, so callers requesting
      // attachment must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id names the view in the exception.
    int id;
    // After a break, id still holds the last id tried, for example R.id.btn_delete if btn_cancel
    // was found and btn_delete was not.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_new_travel_plan;
      AppCompatButton btnNewTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTravelPlan == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.btn_travel_plan_delete;
      Button btnTravelPlanDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnTravelPlanDelete == null) {
        break missingId;
      }

      id = R.id.delete_margin_bottom;
      // Assigning the lookup to a Space variable means the view under this id must be a Space, or
      // the assignment fails with a ClassCastException.
      Space deleteMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (deleteMarginBottom == null) {
        break missingId;
      }

      id = R.id.list_travel_plan;
      ListView listTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (listTravelPlan == null) {
        break missingId;
      }

      // Casting to FrameLayout means a tree whose root is any other type is rejected with a
      // ClassCastException after all lookups succeed.
      return new ContentTravelPlanListBinding((FrameLayout) rootView, btnCancel, btnDelete,
          btnNewTravelPlan, btnTitleBackClose, btnTravelPlanDelete, deleteMarginBottom,
          listTravelPlan);
    }
    // getResourceName yields the package:id/entry form of the missing id, so the message ends
    // with, for example, :id/btn_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

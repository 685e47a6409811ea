/*
 * Binds the spot edit menu layout, whose root is a LinearLayout, to typed fields: seven buttons, a
 * title TextView and a FrameLayout progress indicator. Callers either inflate the layout through
 * one of the two inflate methods, which both end in bind, or pass an already inflated view
 * straight to bind. bind looks up each child by id in a fixed order and constructs the binding
 * only when every lookup succeeds, so each public field is non-null once an instance exists. An
 * instance holds view references and no other state.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTravelPlanSpotEditMenuBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it with the narrower
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmark;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnDetail;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnMap;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final TextView btnSpotTitle;

  @NonNull
  public final FrameLayout progressIndicator;

  /**
   * Private, so bind is the only path to an instance, and bind calls this only after every view
   * was found.
   */
  private ContentTravelPlanSpotEditMenuBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmark, @NonNull Button btnClose, @NonNull Button btnDelete,
      @NonNull Button btnDetail, @NonNull Button btnEdit, @NonNull Button btnMap,
      @NonNull Button btnSearch, @NonNull TextView btnSpotTitle,
      @NonNull FrameLayout progressIndicator) {
    this.rootView = rootView;
    this.btnBookmark = btnBookmark;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.btnDetail = btnDetail;
    this.btnEdit = btnEdit;
    this.btnMap = btnMap;
    this.btnSearch = btnSearch;
    this.btnSpotTitle = btnSpotTitle;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanSpotEditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created with no container, so it gets no
    // layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanSpotEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done separately below, so the view is added at most once. With attachToParent true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.content_travel_plan_spot_edit_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanSpotEditMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_bookmark;
      Button btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_detail;
      Button btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_map;
      Button btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btn_search;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_spot_title;
      TextView btnSpotTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnSpotTitle == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      FrameLayout progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The cast needs the view given to bind to be this layout's LinearLayout root; any other
      // view type throws ClassCastException even when all ids are found.
      return new ContentTravelPlanSpotEditMenuBinding((LinearLayout) rootView, btnBookmark,
          btnClose, btnDelete, btnDetail, btnEdit, btnMap, btnSearch, btnSpotTitle,
          progressIndicator);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, if
    // btn_bookmark is found but btn_close is not, id is R.id.btn_close and the message ends with
    // its full name in the form package:id/btn_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

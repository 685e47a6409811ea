/*
 * Binds the content_bookmark layout: four buttons found directly and two included sub-layouts,
 * each wrapped in its own binding object. bind searches the root for each view in turn. For each
 * include it first finds the include's root view and then hands it to that layout's bind. Only
 * when all six steps succeed is this binding built, so both nested bindings are always present on
 * a returned instance.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmarkSort;

  @NonNull
  public final Button btnBookmarkSpot;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  /**
   * Binding for the included sort layout, built from the view with id layout_bookmark_sort rather
   * than kept as a plain View.
   */
  @NonNull
  public final LayoutBookmarkSortBinding layoutBookmarkSort;

  @NonNull
  public final LayoutBookmarkSpotBinding layoutBookmarkSpot;

  private ContentBookmarkBinding(@NonNull LinearLayout rootView, @NonNull Button btnBookmarkSort,
      @NonNull Button btnBookmarkSpot, @NonNull Button btnTitleBackClose,
      @NonNull Button btnTitleMenu, @NonNull LayoutBookmarkSortBinding layoutBookmarkSort,
      @NonNull LayoutBookmarkSpotBinding layoutBookmarkSpot) {
    this.rootView = rootView;
    this.btnBookmarkSort = btnBookmarkSort;
    this.btnBookmarkSpot = btnBookmarkSpot;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.layoutBookmarkSort = layoutBookmarkSort;
    this.layoutBookmarkSpot = layoutBookmarkSpot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBookmarkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id tracks the lookup in progress so the break leaves with the first missing id. For example,
    // a missing btn_title_back_close stops binding before btn_title_menu or either include is
    // searched.
    missingId: {
      id = R.id.btn_bookmark_sort;
      Button btnBookmarkSort = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkSort == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_spot;
      Button btnBookmarkSpot = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkSpot == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.btn_title_menu;
      Button btnTitleMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleMenu == null) {
        break missingId;
      }

      id = R.id.layout_bookmark_sort;
      View layoutBookmarkSort = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookmarkSort == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method unchanged, because
      // it does not pass through the break-based path below.
      LayoutBookmarkSortBinding binding_layoutBookmarkSort = LayoutBookmarkSortBinding.bind(layoutBookmarkSort);

      id = R.id.layout_bookmark_spot;
      View layoutBookmarkSpot = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookmarkSpot == null) {
        break missingId;
      }
      // This runs only after the sort include has succeeded. If layout_bookmark_spot is absent,
      // the sort binding already built is discarded and the throw names layout_bookmark_spot.
      LayoutBookmarkSpotBinding binding_layoutBookmarkSpot = LayoutBookmarkSpotBinding.bind(layoutBookmarkSpot);

      return new ContentBookmarkBinding((LinearLayout) rootView, btnBookmarkSort, btnBookmarkSpot,
          btnTitleBackClose, btnTitleMenu, binding_layoutBookmarkSort, binding_layoutBookmarkSpot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

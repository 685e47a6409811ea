/*
 * Inflates or wraps the content_search_history layout and holds typed references to its
 * LinearLayout root and ten children: five Buttons, a CheckBox, two Space views, a LinearLayout
 * and a ListView. inflate hands the new view to bind. bind looks up each child in the order the
 * fields are declared and constructs the instance only when all ten exist; otherwise it throws a
 * NullPointerException naming the first absent ID. Nothing here sets listeners, adapters or
 * visibility, so the instance only carries references.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChkSpotDelete;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleDone;

  @NonNull
  public final Button btnTitleEdit;

  @NonNull
  public final CheckBox chkSpotDelete;

  /**
   * The Space views are required like every other child, so removing either one from the layout
   * makes bind throw even though they hold no content.
   */
  @NonNull
  public final Space deleteMarginBottom;

  @NonNull
  public final Space deleteMarginTop;

  @NonNull
  public final LinearLayout layoutAllCheck;

  @NonNull
  public final ListView listSearchHistory;

  /**
   * Private, so the only way to get an instance is bind or the inflate overloads that call it.
   * Every argument has already been null-checked there.
   */
  private ContentSearchHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChkSpotDelete, @NonNull Button btnDelete,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTitleDone, @NonNull Button btnTitleEdit,
      @NonNull CheckBox chkSpotDelete, @NonNull Space deleteMarginBottom,
      @NonNull Space deleteMarginTop, @NonNull LinearLayout layoutAllCheck,
      @NonNull ListView listSearchHistory) {
    this.rootView = rootView;
    this.btnChkSpotDelete = btnChkSpotDelete;
    this.btnDelete = btnDelete;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleDone = btnTitleDone;
    this.btnTitleEdit = btnTitleEdit;
    this.chkSpotDelete = chkSpotDelete;
    this.deleteMarginBottom = deleteMarginBottom;
    this.deleteMarginTop = deleteMarginTop;
    this.layoutAllCheck = layoutAllCheck;
    this.listSearchHistory = listSearchHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by hand afterwards, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSearchHistoryBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; its ID is then reported.
    int id;
    missingId: {
      // This order decides which ID is reported when several are missing: with both btn_delete and
      // list_search_history absent, the message names btn_delete.
      id = R.id.btn_chk_spot_delete;
      Button btnChkSpotDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnChkSpotDelete == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.btn_title_done;
      Button btnTitleDone = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleDone == null) {
        break missingId;
      }

      id = R.id.btn_title_edit;
      Button btnTitleEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleEdit == null) {
        break missingId;
      }

      id = R.id.chk_spot_delete;
      CheckBox chkSpotDelete = ViewBindings.findChildViewById(rootView, id);
      if (chkSpotDelete == null) {
        break missingId;
      }

      id = R.id.delete_margin_bottom;
      Space deleteMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (deleteMarginBottom == null) {
        break missingId;
      }

      id = R.id.delete_margin_top;
      Space deleteMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (deleteMarginTop == null) {
        break missingId;
      }

      id = R.id.layout_all_check;
      LinearLayout layoutAllCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutAllCheck == null) {
        break missingId;
      }

      id = R.id.list_search_history;
      // A view under list_search_history that is not a ListView fails this assignment with
      // ClassCastException before the missing-ID path is reached.
      ListView listSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (listSearchHistory == null) {
        break missingId;
      }

      // The root cast requires content_search_history's outermost view to be a LinearLayout.
      return new ContentSearchHistoryBinding((LinearLayout) rootView, btnChkSpotDelete, btnDelete,
          btnTitleBackClose, btnTitleDone, btnTitleEdit, chkSpotDelete, deleteMarginBottom,
          deleteMarginTop, layoutAllCheck, listSearchHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

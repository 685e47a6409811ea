/*
 * Inflates the search-history layout and holds typed references to its LinearLayout root, three
 * buttons and one list view. Both inflate overloads end in bind. bind looks up the children by id
 * in a fixed order and either builds the binding or throws, naming the first id it did not find.
 * The fields are set once in the private constructor, so instances come only from inflate or bind.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearchAddress;

  @NonNull
  public final Button btnSearchHistoryAll;

  @NonNull
  public final Button btnSearchMyCar;

  @NonNull
  public final ListView listSearchHistory;

  private LayoutSearchHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearchAddress, @NonNull Button btnSearchHistoryAll,
      @NonNull Button btnSearchMyCar, @NonNull ListView listSearchHistory) {
    this.rootView = rootView;
    this.btnSearchAddress = btnSearchAddress;
    this.btnSearchHistoryAll = btnSearchHistoryAll;
    this.btnSearchMyCar = btnSearchMyCar;
    this.listSearchHistory = listSearchHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view. With true, LayoutInflater would
    // return parent instead, and bind would search and cast the wrong view. The parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.layout_search_history, parent, false);
    // A true flag requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_search_address;
      Button btnSearchAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAddress == null) {
        break missingId;
      }

      id = R.id.btn_search_history_all;
      Button btnSearchHistoryAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchHistoryAll == null) {
        break missingId;
      }

      id = R.id.btn_search_my_car;
      Button btnSearchMyCar = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchMyCar == null) {
        break missingId;
      }

      id = R.id.list_search_history;
      ListView listSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (listSearchHistory == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new LayoutSearchHistoryBinding((LinearLayout) rootView, btnSearchAddress,
          btnSearchHistoryAll, btnSearchMyCar, listSearchHistory);
    }
    // id holds the last id tried. For example, if btn_search_my_car is absent, the message names
    // that id in getResourceName's package:id/btn_search_my_car form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

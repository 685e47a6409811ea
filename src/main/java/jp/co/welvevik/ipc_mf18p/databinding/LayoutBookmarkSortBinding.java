/*
 * Wraps the layout_bookmark_sort layout, whose root is a FrameLayout, exposing its two buttons,
 * list and condition label as public final fields. inflate turns the resource into views and
 * delegates to bind. bind checks the four child ids in order and throws on the first one missing,
 * naming it. A returned instance therefore has every field non-null.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutBookmarkSortBinding implements ViewBinding {
  /**
   * Private top-level view returned by getRoot; bind casts the incoming view to FrameLayout to
   * fill it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnBookmarkSortConditions;

  @NonNull
  public final Button btnBookmarkSpotConfirmMap;

  @NonNull
  public final ListView listBookmarkSort;

  @NonNull
  public final TextView textBookmarkSortConditions;

  private LayoutBookmarkSortBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnBookmarkSortConditions, @NonNull Button btnBookmarkSpotConfirmMap,
      @NonNull ListView listBookmarkSort, @NonNull TextView textBookmarkSortConditions) {
    this.rootView = rootView;
    this.btnBookmarkSortConditions = btnBookmarkSortConditions;
    this.btnBookmarkSpotConfirmMap = btnBookmarkSpotConfirmMap;
    this.listBookmarkSort = listBookmarkSort;
    this.textBookmarkSortConditions = textBookmarkSortConditions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookmarkSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes stay unresolved until it is placed
    // in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookmarkSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the returned root as the layout's own
    // FrameLayout rather than the parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_bookmark_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookmarkSortBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if only list_bookmark_sort is missing, both buttons are found, id becomes
    // R.id.list_bookmark_sort, and the break sends control to the exception with that name.
    missingId: {
      id = R.id.btn_bookmark_sort_conditions;
      Button btnBookmarkSortConditions = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkSortConditions == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_spot_confirm_map;
      Button btnBookmarkSpotConfirmMap = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkSpotConfirmMap == null) {
        break missingId;
      }

      id = R.id.list_bookmark_sort;
      ListView listBookmarkSort = ViewBindings.findChildViewById(rootView, id);
      if (listBookmarkSort == null) {
        break missingId;
      }

      id = R.id.text_bookmark_sort_conditions;
      TextView textBookmarkSortConditions = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSortConditions == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only when all four views exist; any other root type throws
      // ClassCastException here.
      return new LayoutBookmarkSortBinding((FrameLayout) rootView, btnBookmarkSortConditions,
          btnBookmarkSpotConfirmMap, listBookmarkSort, textBookmarkSortConditions);
    }
    // Resolves the failed id to its resource name for the message; this runs only after a break,
    // so id is always a looked-up child id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

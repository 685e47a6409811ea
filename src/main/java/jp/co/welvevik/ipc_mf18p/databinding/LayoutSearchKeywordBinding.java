/*
 * Inflates the search-keyword layout and holds typed references to its LinearLayout root, a
 * ViewPager and a TabLayout. inflate always routes through bind. bind checks pager_search first
 * and tab_layout second, so when both are absent the exception names pager_search.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutSearchKeywordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pagerSearch;

  @NonNull
  public final TabLayout tabLayout;

  private LayoutSearchKeywordBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager pagerSearch, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.pagerSearch = pagerSearch;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchKeywordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor sized by a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchKeywordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than parent. Attaching, when asked
    // for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchKeywordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.pager_search;
      ViewPager pagerSearch = ViewBindings.findChildViewById(rootView, id);
      if (pagerSearch == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout, for instance
      // when bind is handed a different layout's root.
      return new LayoutSearchKeywordBinding((LinearLayout) rootView, pagerSearch, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the layout_search_address layout, whose root is itself a ListView. bind does no child
 * lookups: it checks for null and uses the root as both the private root and the public list
 * field.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutSearchAddressBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView listSearchAddress;

  private LayoutSearchAddressBinding(@NonNull ListView rootView,
      @NonNull ListView listSearchAddress) {
    this.rootView = rootView;
    this.listSearchAddress = listSearchAddress;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    // Returns the same ListView object held in listSearchAddress.
    return rootView;
  }

  @NonNull
  public static LayoutSearchAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards so bind gets the ListView root itself rather than a
    // parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_search_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAddressBinding bind(@NonNull View rootView) {
    // The only check bind makes, needed because the root is used directly instead of being
    // searched.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is done, so any root that is not a ListView throws ClassCastException here
    // rather than a missing-view error.
    ListView listSearchAddress = (ListView) rootView;

    return new LayoutSearchAddressBinding((ListView) rootView, listSearchAddress);
  }
}

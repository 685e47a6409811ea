/*
 * Wraps a footer layout whose top view is a FrameLayout with no children bound, so getRoot is the
 * only access the binding gives.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.welvevik.ipc_mf18p.R;

public final class ViewListScrollFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewListScrollFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListScrollFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListScrollFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the FrameLayout rather than parent. attachToParent true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.view_list_scroll_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListScrollFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only the root's type is checked, by this cast, which throws ClassCastException for anything
    // but a FrameLayout.
    return new ViewListScrollFooterBinding((FrameLayout) rootView);
  }
}

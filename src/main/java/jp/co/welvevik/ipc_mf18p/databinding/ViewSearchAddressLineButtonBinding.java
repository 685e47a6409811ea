/*
 * Wraps a layout consisting of a single Button with no id-bound children; getRoot returns that
 * button.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.welvevik.ipc_mf18p.R;

public final class ViewSearchAddressLineButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private ViewSearchAddressLineButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchAddressLineButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the button detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchAddressLineButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the Button instead of parent, so bind can cast it. Attaching, if
    // requested, follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_search_address_line_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchAddressLineButtonBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast below, since casting null succeeds, and
    // the binding would hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewSearchAddressLineButtonBinding((Button) rootView);
  }
}

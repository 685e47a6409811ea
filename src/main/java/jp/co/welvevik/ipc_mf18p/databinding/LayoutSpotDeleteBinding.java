/*
 * Binds a layout made of a single Button, exposing it both as the root and as btnSpotDelete.
 * inflate always defers to bind, which checks only for null and for the Button type.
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

public final class LayoutSpotDeleteBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button btnSpotDelete;

  private LayoutSpotDeleteBinding(@NonNull Button rootView, @NonNull Button btnSpotDelete) {
    this.rootView = rootView;
    this.btnSpotDelete = btnSpotDelete;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpotDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpotDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the Button rather than parent. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_spot_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpotDeleteBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The button is the root view itself, so btnSpotDelete and getRoot() return the same object.
    Button btnSpotDelete = (Button) rootView;

    return new LayoutSpotDeleteBinding((Button) rootView, btnSpotDelete);
  }
}

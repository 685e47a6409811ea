/*
 * Inflates the spot-normal layout and holds typed references to its FrameLayout root, a button, an
 * image and two date text views. bind looks up four children by id and treats the root itself as
 * layoutSpotTime. It throws naming the first id it did not find. Because layoutSpotTime and
 * rootView are one object, changes made through either affect the same view.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutSpotNormalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSpotNormal;

  @NonNull
  public final ImageView imgSpotTime;

  @NonNull
  public final FrameLayout layoutSpotTime;

  @NonNull
  public final TextView textBottomDate;

  @NonNull
  public final TextView textTopDate;

  private LayoutSpotNormalBinding(@NonNull FrameLayout rootView, @NonNull Button btnSpotNormal,
      @NonNull ImageView imgSpotTime, @NonNull FrameLayout layoutSpotTime,
      @NonNull TextView textBottomDate, @NonNull TextView textTopDate) {
    this.rootView = rootView;
    this.btnSpotNormal = btnSpotNormal;
    this.imgSpotTime = imgSpotTime;
    this.layoutSpotTime = layoutSpotTime;
    this.textBottomDate = textBottomDate;
    this.textTopDate = textTopDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpotNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpotNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the FrameLayout itself so bind can cast it. A given parent only supplies
    // layout params unless attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_spot_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpotNormalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_spot_normal;
      Button btnSpotNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnSpotNormal == null) {
        break missingId;
      }

      id = R.id.img_spot_time;
      ImageView imgSpotTime = ViewBindings.findChildViewById(rootView, id);
      if (imgSpotTime == null) {
        break missingId;
      }

      // No lookup happens and id is not updated, since the root itself is this view. A root of
      // another type throws ClassCastException before the remaining lookups run.
      FrameLayout layoutSpotTime = (FrameLayout) rootView;

      id = R.id.text_bottom_date;
      TextView textBottomDate = ViewBindings.findChildViewById(rootView, id);
      if (textBottomDate == null) {
        break missingId;
      }

      id = R.id.text_top_date;
      TextView textTopDate = ViewBindings.findChildViewById(rootView, id);
      if (textTopDate == null) {
        break missingId;
      }

      // rootView is in effect passed twice, once as the root and once as layoutSpotTime.
      return new LayoutSpotNormalBinding((FrameLayout) rootView, btnSpotNormal, imgSpotTime,
          layoutSpotTime, textBottomDate, textTopDate);
    }
    // For example, with btn_spot_normal present but img_spot_time absent, id is img_spot_time here
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

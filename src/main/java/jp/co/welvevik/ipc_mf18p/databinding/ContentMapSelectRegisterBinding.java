/*
 * Inflates or wraps the content_map_select_register layout and keeps typed references to its
 * FrameLayout root and six children: two LinearLayouts, one Button and three TextViews. inflate
 * always delegates to bind, and bind is the only caller of the private constructor, so every field
 * of a returned instance is non-null. Lookups run in the order the fields are declared. The first
 * lookup that fails stops the rest, and its ID is the one named in the thrown exception.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentMapSelectRegisterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind assigns whatever view carries btn_bookmark_center to this field. That view must be a
   * LinearLayout, or the assignment fails with ClassCastException instead of the missing-ID
   * exception.
   */
  @NonNull
  public final LinearLayout btnBookmarkCenter;

  @NonNull
  public final LinearLayout btnBookmarkSearchResult;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView textCenterSpotName;

  @NonNull
  public final TextView textIcSpotPin;

  @NonNull
  public final TextView textSearchSpotName;

  private ContentMapSelectRegisterBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btnBookmarkCenter, @NonNull LinearLayout btnBookmarkSearchResult,
      @NonNull Button btnClose, @NonNull TextView textCenterSpotName,
      @NonNull TextView textIcSpotPin, @NonNull TextView textSearchSpotName) {
    this.rootView = rootView;
    this.btnBookmarkCenter = btnBookmarkCenter;
    this.btnBookmarkSearchResult = btnBookmarkSearchResult;
    this.btnClose = btnClose;
    this.textCenterSpotName = textCenterSpotName;
    this.textIcSpotPin = textIcSpotPin;
    this.textSearchSpotName = textSearchSpotName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapSelectRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMapSelectRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_map_select_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapSelectRegisterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; its ID is then reported.
    int id;
    // id is set before each lookup, so after a break it holds exactly the failing ID. For example,
    // if text_ic_spot_pin is absent, the lookups stop before text_search_spot_name and the message
    // names text_ic_spot_pin.
    missingId: {
      id = R.id.btn_bookmark_center;
      LinearLayout btnBookmarkCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkCenter == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_search_result;
      LinearLayout btnBookmarkSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkSearchResult == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.text_center_spot_name;
      TextView textCenterSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textCenterSpotName == null) {
        break missingId;
      }

      id = R.id.text_ic_spot_pin;
      TextView textIcSpotPin = ViewBindings.findChildViewById(rootView, id);
      if (textIcSpotPin == null) {
        break missingId;
      }

      id = R.id.text_search_spot_name;
      TextView textSearchSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textSearchSpotName == null) {
        break missingId;
      }

      return new ContentMapSelectRegisterBinding((FrameLayout) rootView, btnBookmarkCenter,
          btnBookmarkSearchResult, btnClose, textCenterSpotName, textIcSpotPin, textSearchSpotName);
    }
    // getResourceName returns the full package:type/entry form, so the message shows the ID's name
    // (ending in id/btn_close, for instance) rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

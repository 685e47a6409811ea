/*
 * Inflates the first top-menu layout and holds typed references to its LinearLayout root, four
 * AppCompat buttons, a nested LinearLayout and an AppCompat text view. bind resolves the six
 * children in a fixed order and stops at the first absent one. Only one missing id is ever
 * reported, even if several are absent. The fields are final and public, fixed once by the private
 * constructor.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutTopMenu1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBookmark;

  @NonNull
  public final AppCompatButton btnMap;

  @NonNull
  public final AppCompatButton btnMyCarSeek;

  @NonNull
  public final AppCompatButton btnSearch;

  @NonNull
  public final LinearLayout layoutMyCarSeek;

  @NonNull
  public final AppCompatTextView textMyCarSeek;

  private LayoutTopMenu1Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnBookmark, @NonNull AppCompatButton btnMap,
      @NonNull AppCompatButton btnMyCarSeek, @NonNull AppCompatButton btnSearch,
      @NonNull LinearLayout layoutMyCarSeek, @NonNull AppCompatTextView textMyCarSeek) {
    this.rootView = rootView;
    this.btnBookmark = btnBookmark;
    this.btnMap = btnMap;
    this.btnMyCarSeek = btnMyCarSeek;
    this.btnSearch = btnSearch;
    this.layoutMyCarSeek = layoutMyCarSeek;
    this.textMyCarSeek = textMyCarSeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopMenu1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopMenu1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated LinearLayout. With true, the inflater would return parent,
    // and the cast in bind would fail or bind the wrong view.
    View root = inflater.inflate(R.layout.layout_top_menu_1, parent, false);
    // Requires a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopMenu1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_bookmark;
      // findChildViewById returns null when no view below rootView has this id, which is what each
      // null check relies on.
      AppCompatButton btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btn_map;
      AppCompatButton btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btn_my_car_seek;
      AppCompatButton btnMyCarSeek = ViewBindings.findChildViewById(rootView, id);
      if (btnMyCarSeek == null) {
        break missingId;
      }

      id = R.id.btn_search;
      AppCompatButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.layout_my_car_seek;
      LinearLayout layoutMyCarSeek = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyCarSeek == null) {
        break missingId;
      }

      id = R.id.text_my_car_seek;
      AppCompatTextView textMyCarSeek = ViewBindings.findChildViewById(rootView, id);
      if (textMyCarSeek == null) {
        break missingId;
      }

      // All six lookups succeeded by this point. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new LayoutTopMenu1Binding((LinearLayout) rootView, btnBookmark, btnMap,
          btnMyCarSeek, btnSearch, layoutMyCarSeek, textMyCarSeek);
    }
    // If btn_map and btn_search are both absent, id is btn_map here, since the block was left at
    // the second lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

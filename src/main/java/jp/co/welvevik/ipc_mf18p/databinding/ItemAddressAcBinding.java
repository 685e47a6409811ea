/*
 * Binds a list item layout, rooted in a LinearLayout, to a button, an icon ImageView, an inner
 * LinearLayout and three TextViews. The item is inflated through inflate, usually with its parent
 * list container, and passed to bind, or bound directly from an existing view. bind looks up all
 * six children in a fixed order and builds the binding only when every one is found, so the fields
 * are never null on a returned instance.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ItemAddressAcBinding implements ViewBinding {
  /**
   * Returned by getRoot; the item's outer LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearchAddressAddTravelPlan;

  @NonNull
  public final ImageView imgSearchAddressItemIcon;

  @NonNull
  public final LinearLayout layoutGenreMain;

  @NonNull
  public final TextView textGenreLine;

  @NonNull
  public final TextView textGenreName;

  @NonNull
  public final TextView textGenreYomi;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private ItemAddressAcBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearchAddressAddTravelPlan, @NonNull ImageView imgSearchAddressItemIcon,
      @NonNull LinearLayout layoutGenreMain, @NonNull TextView textGenreLine,
      @NonNull TextView textGenreName, @NonNull TextView textGenreYomi) {
    this.rootView = rootView;
    this.btnSearchAddressAddTravelPlan = btnSearchAddressAddTravelPlan;
    this.imgSearchAddressItemIcon = imgSearchAddressItemIcon;
    this.layoutGenreMain = layoutGenreMain;
    this.textGenreLine = textGenreLine;
    this.textGenreName = textGenreName;
    this.textGenreYomi = textGenreYomi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressAcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root with no container layout params, which in a list
    // can change how the item is sized.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressAcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater apply the parent's layout params
    // while leaving attachment to the caller or to the addView below; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_address_ac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressAcBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // First lookup, so when several views are missing the error names this button.
      id = R.id.btn_search_address_add_travel_plan;
      Button btnSearchAddressAddTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAddressAddTravelPlan == null) {
        break missingId;
      }

      id = R.id.img_search_address_item_icon;
      ImageView imgSearchAddressItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchAddressItemIcon == null) {
        break missingId;
      }

      id = R.id.layout_genre_main;
      LinearLayout layoutGenreMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutGenreMain == null) {
        break missingId;
      }

      id = R.id.text_genre_line;
      TextView textGenreLine = ViewBindings.findChildViewById(rootView, id);
      if (textGenreLine == null) {
        break missingId;
      }

      id = R.id.text_genre_name;
      TextView textGenreName = ViewBindings.findChildViewById(rootView, id);
      if (textGenreName == null) {
        break missingId;
      }

      id = R.id.text_genre_yomi;
      TextView textGenreYomi = ViewBindings.findChildViewById(rootView, id);
      if (textGenreYomi == null) {
        break missingId;
      }

      // The view passed to bind must be the LinearLayout root, or this cast throws
      // ClassCastException.
      return new ItemAddressAcBinding((LinearLayout) rootView, btnSearchAddressAddTravelPlan,
          imgSearchAddressItemIcon, layoutGenreMain, textGenreLine, textGenreName, textGenreYomi);
    }
    // id still holds the failed lookup, for example R.id.text_genre_yomi if only that view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_search layout, a LinearLayout row with a button, a genre image and two text
 * views, to typed fields. inflate and bind together turn a layout resource, or a view that already
 * exists, into a binding whose fields are resolved once. bind throws when any of the four children
 * is absent and names the first one that is missing.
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

public final class ItemSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The button is looked up under the same ID that ItemSearchHistoryBinding uses for its button.
   */
  @NonNull
  public final Button btnSearchHistoryAddTravelPlan;

  @NonNull
  public final ImageView imgGenre;

  @NonNull
  public final TextView textMainName;

  @NonNull
  public final TextView textSubInfo;

  private ItemSearchBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearchHistoryAddTravelPlan, @NonNull ImageView imgGenre,
      @NonNull TextView textMainName, @NonNull TextView textSubInfo) {
    this.rootView = rootView;
    this.btnSearchHistoryAddTravelPlan = btnSearchHistoryAddTravelPlan;
    this.imgGenre = imgGenre;
    this.textMainName = textMainName;
    this.textSubInfo = textSubInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with false attaches nothing yet, but the root's layout params come from
    // parent.
    View root = inflater.inflate(R.layout.item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The four lookups run in field order; for example, if only text_sub_info is missing, the
    // first three succeed, id ends as R.id.text_sub_info and the message names it.
    missingId: {
      id = R.id.btn_search_history_add_travel_plan;
      Button btnSearchHistoryAddTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchHistoryAddTravelPlan == null) {
        break missingId;
      }

      id = R.id.img_genre;
      ImageView imgGenre = ViewBindings.findChildViewById(rootView, id);
      if (imgGenre == null) {
        break missingId;
      }

      id = R.id.text_main_name;
      TextView textMainName = ViewBindings.findChildViewById(rootView, id);
      if (textMainName == null) {
        break missingId;
      }

      id = R.id.text_sub_info;
      TextView textSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (textSubInfo == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException if the root is of another type.
      return new ItemSearchBinding((LinearLayout) rootView, btnSearchHistoryAddTravelPlan, imgGenre,
          textMainName, textSubInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

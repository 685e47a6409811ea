/*
 * Binds the item_search_history layout to typed public fields; its LinearLayout root contains a
 * button, a checkbox, a genre image, a nested LinearLayout and three text views. inflate creates
 * the hierarchy and passes it to bind. bind resolves all seven children by ID before it constructs
 * the binding, so the constructor never receives a null view. A missing child stops binding with
 * an exception naming the first ID not found.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearchHistoryAddTravelPlan;

  @NonNull
  public final CheckBox chkSpotDelete;

  @NonNull
  public final ImageView imgGenre;

  /**
   * Unlike the other fields this one is a container, so operations on it, such as visibility
   * changes, apply to all of its children.
   */
  @NonNull
  public final LinearLayout layoutHistoryNotAll;

  @NonNull
  public final TextView textMainName;

  @NonNull
  public final TextView textSpotAddress;

  @NonNull
  public final TextView textSpotName;

  /**
   * Takes seven child views plus the root, and bind has checked every one for null before this is
   * called.
   */
  private ItemSearchHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearchHistoryAddTravelPlan, @NonNull CheckBox chkSpotDelete,
      @NonNull ImageView imgGenre, @NonNull LinearLayout layoutHistoryNotAll,
      @NonNull TextView textMainName, @NonNull TextView textSpotAddress,
      @NonNull TextView textSpotName) {
    this.rootView = rootView;
    this.btnSearchHistoryAddTravelPlan = btnSearchHistoryAddTravelPlan;
    this.chkSpotDelete = chkSpotDelete;
    this.imgGenre = imgGenre;
    this.layoutHistoryNotAll = layoutHistoryNotAll;
    this.textMainName = textMainName;
    this.textSpotAddress = textSpotAddress;
    this.textSpotName = textSpotName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params; attachment waits for the addView below.
    View root = inflater.inflate(R.layout.item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order and the first null breaks out; for example, with chk_spot_delete
    // absent, img_genre and the later IDs are never searched and id remains R.id.chk_spot_delete.
    missingId: {
      id = R.id.btn_search_history_add_travel_plan;
      Button btnSearchHistoryAddTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchHistoryAddTravelPlan == null) {
        break missingId;
      }

      id = R.id.chk_spot_delete;
      CheckBox chkSpotDelete = ViewBindings.findChildViewById(rootView, id);
      if (chkSpotDelete == null) {
        break missingId;
      }

      id = R.id.img_genre;
      ImageView imgGenre = ViewBindings.findChildViewById(rootView, id);
      if (imgGenre == null) {
        break missingId;
      }

      id = R.id.layout_history_not_all;
      LinearLayout layoutHistoryNotAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistoryNotAll == null) {
        break missingId;
      }

      id = R.id.text_main_name;
      TextView textMainName = ViewBindings.findChildViewById(rootView, id);
      if (textMainName == null) {
        break missingId;
      }

      id = R.id.text_spot_address;
      TextView textSpotAddress = ViewBindings.findChildViewById(rootView, id);
      if (textSpotAddress == null) {
        break missingId;
      }

      id = R.id.text_spot_name;
      TextView textSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textSpotName == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root is any other type.
      return new ItemSearchHistoryBinding((LinearLayout) rootView, btnSearchHistoryAddTravelPlan,
          chkSpotDelete, imgGenre, layoutHistoryNotAll, textMainName, textSpotAddress, textSpotName);
    }
    // getResourceName gives the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

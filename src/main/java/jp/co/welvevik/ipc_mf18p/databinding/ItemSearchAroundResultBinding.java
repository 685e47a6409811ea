/*
 * Gives typed access to the item_search_around_result layout: a LinearLayout root holding a map
 * button, a genre image and text views for address, distance and spot name. inflate creates the
 * hierarchy and routes it through bind, which finds all five children by ID before building the
 * binding. Code that uses the binding then reads these fields instead of making repeated
 * findViewById calls. A missing child stops binding with an exception that names it.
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

public final class ItemSearchAroundResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMap;

  @NonNull
  public final ImageView imgGenre;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textSpotName;

  /**
   * Private; bind is the only caller and supplies views that are already checked for null.
   */
  private ItemSearchAroundResultBinding(@NonNull LinearLayout rootView, @NonNull Button btnMap,
      @NonNull ImageView imgGenre, @NonNull TextView textAddress, @NonNull TextView textDistance,
      @NonNull TextView textSpotName) {
    this.rootView = rootView;
    this.btnMap = btnMap;
    this.imgGenre = imgGenre;
    this.textAddress = textAddress;
    this.textDistance = textDistance;
    this.textSpotName = textSpotName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchAroundResultBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached; if needed, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchAroundResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted only for layout params; attaching is left to the addView step.
    View root = inflater.inflate(R.layout.item_search_around_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchAroundResultBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order btn_map, img_genre, text_address, text_distance, text_spot_name; id
    // always holds the most recently tried ID, which after a break is the one that failed.
    missingId: {
      id = R.id.btn_map;
      Button btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.img_genre;
      ImageView imgGenre = ViewBindings.findChildViewById(rootView, id);
      if (imgGenre == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_distance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.text_spot_name;
      TextView textSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textSpotName == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the LinearLayout cast throws
      // ClassCastException for a root of another type.
      return new ItemSearchAroundResultBinding((LinearLayout) rootView, btnMap, imgGenre,
          textAddress, textDistance, textSpotName);
    }
    // Converts the failed ID to its package:id/name form for the message; an ID unknown to these
    // resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

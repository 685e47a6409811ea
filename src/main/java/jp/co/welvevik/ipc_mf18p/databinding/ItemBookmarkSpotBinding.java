/*
 * Holds typed references to the views of the item_bookmark_spot layout: a LinearLayout root with
 * two buttons, a genre icon and three text views. Callers get an instance through inflate, which
 * builds the layout and hands its root to bind, or they call bind directly on a view that is
 * already inflated. bind resolves every child by ID once, so later code reads the public fields
 * instead of searching the tree again. Instances come only from these factory methods because the
 * constructor is private.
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

public final class ItemBookmarkSpotBinding implements ViewBinding {
  /**
   * Root passed to bind; it is exposed to callers only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmarkAddTravelPlan;

  @NonNull
  public final Button btnBookmarkEditSpot;

  @NonNull
  public final ImageView imgBookmarkSpotGenreIcon;

  @NonNull
  public final TextView textBookmarkSpotAddress;

  @NonNull
  public final TextView textBookmarkSpotId;

  @NonNull
  public final TextView textBookmarkSpotTitle;

  /**
   * Only bind calls this, and only after each child has been found non-null, so every field is set
   * once and never holds null.
   */
  private ItemBookmarkSpotBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmarkAddTravelPlan, @NonNull Button btnBookmarkEditSpot,
      @NonNull ImageView imgBookmarkSpotGenreIcon, @NonNull TextView textBookmarkSpotAddress,
      @NonNull TextView textBookmarkSpotId, @NonNull TextView textBookmarkSpotTitle) {
    this.rootView = rootView;
    this.btnBookmarkAddTravelPlan = btnBookmarkAddTravelPlan;
    this.btnBookmarkEditSpot = btnBookmarkEditSpot;
    this.imgBookmarkSpotGenreIcon = imgBookmarkSpotGenreIcon;
    this.textBookmarkSpotAddress = textBookmarkSpotAddress;
    this.textBookmarkSpotId = textBookmarkSpotId;
    this.textBookmarkSpotTitle = textBookmarkSpotTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkSpotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false lets parent supply layout params for the
    // root but does not attach it; addView does the attaching below, and only when the caller
    // asks.
    View root = inflater.inflate(R.layout.item_bookmark_spot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkSpotBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A break out of this labeled block leaves id holding the lookup that failed, so the code
    // after the block can name that view; when every lookup succeeds the method returns from
    // inside the block.
    missingId: {
      id = R.id.btn_bookmark_add_travel_plan;
      Button btnBookmarkAddTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkAddTravelPlan == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_edit_spot;
      Button btnBookmarkEditSpot = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditSpot == null) {
        break missingId;
      }

      id = R.id.img_bookmark_spot_genre_icon;
      ImageView imgBookmarkSpotGenreIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBookmarkSpotGenreIcon == null) {
        break missingId;
      }

      id = R.id.text_bookmark_spot_address;
      TextView textBookmarkSpotAddress = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSpotAddress == null) {
        break missingId;
      }

      id = R.id.text_bookmark_spot_id;
      TextView textBookmarkSpotId = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSpotId == null) {
        break missingId;
      }

      id = R.id.text_bookmark_spot_title;
      TextView textBookmarkSpotTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSpotTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type fails here
      // with ClassCastException.
      return new ItemBookmarkSpotBinding((LinearLayout) rootView, btnBookmarkAddTravelPlan,
          btnBookmarkEditSpot, imgBookmarkSpotGenreIcon, textBookmarkSpotAddress,
          textBookmarkSpotId, textBookmarkSpotTitle);
    }
    // getResourceName turns the numeric ID into its package:id/name string; for example, a missing
    // edit button is reported with a name ending in id/btn_bookmark_edit_spot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

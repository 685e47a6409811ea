/*
 * Gives typed access to the five views of one sorted-bookmark row, using the same
 * inflate-then-bind path as the home-and-work panel binding. bind checks the views in field order,
 * and the first one that cannot be found stops the checks and is named in the thrown exception.
 * The root is cast to LinearLayout only after all five lookups succeed, so a row with a different
 * root type fails after the children are found.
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

/**
 * Holds the five views of R.layout.item_bookmark_sort, one row of the sorted bookmark list, under a
 * LinearLayout root.
 */
public final class ItemBookmarkSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The plan tests find a row by its title text and click this button to put that bookmarked spot
   * into the plan being edited.
   */
  @NonNull
  public final Button btnBookmarkAddTravelPlan;

  @NonNull
  public final ImageView imgBookmarkSortGenreIcon;

  @NonNull
  public final TextView textBookmarkSortAddress;

  @NonNull
  public final TextView textBookmarkSortTitle;

  /**
   * Required like the visible fields: a row layout without this ID makes bind throw.
   */
  @NonNull
  public final TextView textBookmarkSpotId;

  private ItemBookmarkSortBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmarkAddTravelPlan, @NonNull ImageView imgBookmarkSortGenreIcon,
      @NonNull TextView textBookmarkSortAddress, @NonNull TextView textBookmarkSortTitle,
      @NonNull TextView textBookmarkSpotId) {
    this.rootView = rootView;
    this.btnBookmarkAddTravelPlan = btnBookmarkAddTravelPlan;
    this.imgBookmarkSortGenreIcon = imgBookmarkSortGenreIcon;
    this.textBookmarkSortAddress = textBookmarkSortAddress;
    this.textBookmarkSortTitle = textBookmarkSortTitle;
    this.textBookmarkSpotId = textBookmarkSpotId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkSortBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching, so addView is never called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_bookmark_sort, parent, false);
    // True requires a non-null parent; the addView call on it is not guarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkSortBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Updating id before each lookup keeps it pointing at the view whose lookup breaks out of
      // the block.
      id = R.id.btn_bookmark_add_travel_plan;
      Button btnBookmarkAddTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkAddTravelPlan == null) {
        break missingId;
      }

      id = R.id.img_bookmark_sort_genre_icon;
      ImageView imgBookmarkSortGenreIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBookmarkSortGenreIcon == null) {
        break missingId;
      }

      id = R.id.text_bookmark_sort_address;
      TextView textBookmarkSortAddress = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSortAddress == null) {
        break missingId;
      }

      id = R.id.text_bookmark_sort_title;
      TextView textBookmarkSortTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSortTitle == null) {
        break missingId;
      }

      id = R.id.text_bookmark_spot_id;
      TextView textBookmarkSpotId = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSpotId == null) {
        break missingId;
      }

      // The cast is safe only when the given view is the layout's own LinearLayout root.
      return new ItemBookmarkSortBinding((LinearLayout) rootView, btnBookmarkAddTravelPlan,
          imgBookmarkSortGenreIcon, textBookmarkSortAddress, textBookmarkSortTitle,
          textBookmarkSpotId);
    }
    // The resource name in the message identifies the missing view by its name in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

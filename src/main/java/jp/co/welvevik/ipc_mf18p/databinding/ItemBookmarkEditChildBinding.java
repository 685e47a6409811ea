/*
 * Binds the four child views of a bookmark edit spot row, so callers reach the checkbox, icon,
 * address and title through final fields. inflate creates the row from its layout and delegates to
 * bind. bind resolves the IDs one after another and stops at the first that is absent, throwing
 * with that resource name; otherwise it returns a holder over a LinearLayout root. Each call to
 * bind does fresh lookups, so binding the same root twice yields two holders sharing the same
 * views.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * Holds the spot row views of R.layout.item_bookmark_edit_child, the child rows of the bookmark edit
 * list, under a LinearLayout root.
 */
public final class ItemBookmarkEditChildBinding implements ViewBinding {
  /**
   * Root of the row; getRoot returns it typed as LinearLayout rather than View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxBookmarkEditSpot;

  @NonNull
  public final ImageView imgBookmarkEditSpotIcon;

  @NonNull
  public final TextView textBookmarkEditSpotAddress;

  @NonNull
  public final TextView textBookmarkEditSpotTitle;

  private ItemBookmarkEditChildBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxBookmarkEditSpot, @NonNull ImageView imgBookmarkEditSpotIcon,
      @NonNull TextView textBookmarkEditSpotAddress, @NonNull TextView textBookmarkEditSpotTitle) {
    this.rootView = rootView;
    this.checkboxBookmarkEditSpot = checkboxBookmarkEditSpot;
    this.imgBookmarkEditSpotIcon = imgBookmarkEditSpotIcon;
    this.textBookmarkEditSpotAddress = textBookmarkEditSpotAddress;
    this.textBookmarkEditSpotTitle = textBookmarkEditSpotTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkEditChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkEditChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_bookmark_edit_child, parent, false);
    // When true, parent must not be null; the inflated root is appended as its last child before
    // binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkEditChildBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.checkbox_bookmark_edit_spot;
      CheckBox checkboxBookmarkEditSpot = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBookmarkEditSpot == null) {
        break missingId;
      }

      id = R.id.img_bookmark_edit_spot_icon;
      ImageView imgBookmarkEditSpotIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBookmarkEditSpotIcon == null) {
        break missingId;
      }

      id = R.id.text_bookmark_edit_spot_address;
      TextView textBookmarkEditSpotAddress = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditSpotAddress == null) {
        break missingId;
      }

      id = R.id.text_bookmark_edit_spot_title;
      TextView textBookmarkEditSpotTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditSpotTitle == null) {
        break missingId;
      }

      // All IDs were found; the cast requires the row layout's root to be a LinearLayout.
      return new ItemBookmarkEditChildBinding((LinearLayout) rootView, checkboxBookmarkEditSpot,
          imgBookmarkEditSpotIcon, textBookmarkEditSpotAddress, textBookmarkEditSpotTitle);
    }
    // Example: if img_bookmark_edit_spot_icon is absent, the checkbox check passes and the block
    // is left with id set to the icon ID. That name then goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

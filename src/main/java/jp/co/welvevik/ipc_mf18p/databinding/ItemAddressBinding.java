/*
 * Binds a small list item layout, rooted in a LinearLayout, to an icon ImageView and a name
 * TextView. inflate creates the views and calls bind; bind finds both children by id and throws a
 * NullPointerException naming the first one that is missing.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ItemAddressBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSearchAddressItemIcon;

  @NonNull
  public final TextView textGenreName;

  /**
   * Private, so instances come only from bind after both views are found.
   */
  private ItemAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgSearchAddressItemIcon, @NonNull TextView textGenreName) {
    this.rootView = rootView;
    this.imgSearchAddressItemIcon = imgSearchAddressItemIcon;
    this.textGenreName = textGenreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null.
    View root = inflater.inflate(R.layout.item_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so it is the one reported if both views are missing.
      id = R.id.img_search_address_item_icon;
      ImageView imgSearchAddressItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchAddressItemIcon == null) {
        break missingId;
      }

      id = R.id.text_genre_name;
      TextView textGenreName = ViewBindings.findChildViewById(rootView, id);
      if (textGenreName == null) {
        break missingId;
      }

      // ClassCastException if the view given to bind is not a LinearLayout.
      return new ItemAddressBinding((LinearLayout) rootView, imgSearchAddressItemIcon,
          textGenreName);
    }
    // id is whichever of the two lookups failed, turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

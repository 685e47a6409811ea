/*
 * Gives typed access to the four child views of a bookmark edit folder row, found by ID once
 * instead of on each use. Both inflate overloads create the layout and pass its root to bind. bind
 * looks the views up in a fixed order and either builds the holder or throws, naming the first ID
 * it could not find. The root is cast to LinearLayout, so only a layout with that root type can be
 * bound.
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
 * Holds the folder row views of R.layout.item_bookmark_edit, the group rows of the bookmark edit list,
 * under a LinearLayout root.
 */
public final class ItemBookmarkEditBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, handed back by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxBookmarkEditFolder;

  @NonNull
  public final ImageView imgBookmarkFolder;

  @NonNull
  public final TextView textBookmarkEditFolderChildSize;

  @NonNull
  public final TextView textBookmarkEditFolderName;

  private ItemBookmarkEditBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxBookmarkEditFolder, @NonNull ImageView imgBookmarkFolder,
      @NonNull TextView textBookmarkEditFolderChildSize,
      @NonNull TextView textBookmarkEditFolderName) {
    this.rootView = rootView;
    this.checkboxBookmarkEditFolder = checkboxBookmarkEditFolder;
    this.imgBookmarkFolder = imgBookmarkFolder;
    this.textBookmarkEditFolderChildSize = textBookmarkEditFolderChildSize;
    this.textBookmarkEditFolderName = textBookmarkEditFolderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_bookmark_edit, parent, false);
    // Passing true requires a non-null parent, and the root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.checkbox_bookmark_edit_folder;
      // findChildViewById searches below the root, so an ID set on the root itself is not matched
      // here.
      CheckBox checkboxBookmarkEditFolder = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBookmarkEditFolder == null) {
        break missingId;
      }

      id = R.id.img_bookmark_folder;
      ImageView imgBookmarkFolder = ViewBindings.findChildViewById(rootView, id);
      if (imgBookmarkFolder == null) {
        break missingId;
      }

      id = R.id.text_bookmark_edit_folder_child_size;
      TextView textBookmarkEditFolderChildSize = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditFolderChildSize == null) {
        break missingId;
      }

      id = R.id.text_bookmark_edit_folder_name;
      TextView textBookmarkEditFolderName = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditFolderName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new ItemBookmarkEditBinding((LinearLayout) rootView, checkboxBookmarkEditFolder,
          imgBookmarkFolder, textBookmarkEditFolderChildSize, textBookmarkEditFolderName);
    }
    // id still holds the ID that failed: if only the name view is absent, the first three checks
    // pass and the message names text_bookmark_edit_folder_name in getResourceName's
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

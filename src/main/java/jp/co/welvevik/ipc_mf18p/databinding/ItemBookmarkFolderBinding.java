/*
 * Binds the button and two text views of a bookmark folder row, so callers use final fields
 * instead of repeated lookups. inflate builds the layout and passes its root to bind. bind
 * resolves the edit button, child count and name IDs in that order. It returns the holder when all
 * three exist and otherwise throws with the first missing one. The root must be a LinearLayout.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * Holds the three views of R.layout.item_bookmark_folder, one folder row of the bookmark list, under a
 * LinearLayout root.
 */
public final class ItemBookmarkFolderBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmarkEditFolderName;

  @NonNull
  public final TextView textBookmarkFolderChildSize;

  @NonNull
  public final TextView textBookmarkFolderName;

  private ItemBookmarkFolderBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmarkEditFolderName, @NonNull TextView textBookmarkFolderChildSize,
      @NonNull TextView textBookmarkFolderName) {
    this.rootView = rootView;
    this.btnBookmarkEditFolderName = btnBookmarkEditFolderName;
    this.textBookmarkFolderChildSize = textBookmarkFolderChildSize;
    this.textBookmarkFolderName = textBookmarkFolderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_bookmark_folder, parent, false);
    // Needs a non-null parent when true; inflate itself was told not to attach, so the root is
    // added only once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_bookmark_edit_folder_name;
      Button btnBookmarkEditFolderName = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditFolderName == null) {
        break missingId;
      }

      id = R.id.text_bookmark_folder_child_size;
      TextView textBookmarkFolderChildSize = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkFolderChildSize == null) {
        break missingId;
      }

      id = R.id.text_bookmark_folder_name;
      TextView textBookmarkFolderName = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkFolderName == null) {
        break missingId;
      }

      // Every lookup succeeded; the LinearLayout cast fails for any other root type.
      return new ItemBookmarkFolderBinding((LinearLayout) rootView, btnBookmarkEditFolderName,
          textBookmarkFolderChildSize, textBookmarkFolderName);
    }
    // Example: a layout lacking only text_bookmark_folder_child_size passes the button check and
    // leaves the block with id set to that view. The message then carries its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the one text view of a folder choice row, checking for it once when the holder is made.
 * inflate creates the layout without attaching through the inflater, then hands the root to bind.
 * bind either returns the holder or throws with the missing resource name.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * Holds the single folder name view of R.layout.item_bookmark_edit_select_folder, under a
 * LinearLayout root.
 */
public final class ItemBookmarkEditSelectFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textBookmarkEditSelectFolderName;

  private ItemBookmarkEditSelectFolderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textBookmarkEditSelectFolderName) {
    this.rootView = rootView;
    this.textBookmarkEditSelectFolderName = textBookmarkEditSelectFolderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookmarkEditSelectFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root with no parent, and so no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkEditSelectFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_bookmark_edit_select_folder, parent, false);
    // Attaching needs a non-null parent; the root is added after inflation so it is attached only
    // once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkEditSelectFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.text_bookmark_edit_select_folder_name;
      TextView textBookmarkEditSelectFolderName = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditSelectFolderName == null) {
        break missingId;
      }

      // Only reached when the name view was found; the root must be a LinearLayout for this cast.
      return new ItemBookmarkEditSelectFolderBinding((LinearLayout) rootView,
          textBookmarkEditSelectFolderName);
    }
    // With a single lookup, id here is always the folder name ID, and the message carries its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

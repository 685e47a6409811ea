/*
 * Binds the content_bookmark_edit_folder_name_dialog layout, whose FrameLayout root is exposed
 * both by getRoot and as layoutBase. Besides the root, it holds three buttons, an EditText, a
 * nested progress indicator frame and two text views. inflate builds the tree and delegates to
 * bind. bind searches the root for seven children in order, reuses the root for layoutBase without
 * a lookup, and constructs the binding only once every search has succeeded. The first child not
 * found stops binding with a NullPointerException carrying its resource name.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkEditFolderNameDialogBinding implements ViewBinding {
  /**
   * Same object as layoutBase; both come from the rootView passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnBookmarkEditCancelCreateFolder;

  @NonNull
  public final Button btnBookmarkEditExecuteCreateFolder;

  @NonNull
  public final Button btnEditClear;

  @NonNull
  public final EditText editBookmarkEditCreateFolder;

  /**
   * Never looked up by id, so it cannot cause a missing-view exception. It only requires the root
   * to be a FrameLayout.
   */
  @NonNull
  public final FrameLayout layoutBase;

  @NonNull
  public final FrameLayout progressIndicator;

  @NonNull
  public final TextView textBookmarkEditFolderNameLength;

  @NonNull
  public final TextView textBookmarkEditFolderNameTitle;

  private ContentBookmarkEditFolderNameDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnBookmarkEditCancelCreateFolder,
      @NonNull Button btnBookmarkEditExecuteCreateFolder, @NonNull Button btnEditClear,
      @NonNull EditText editBookmarkEditCreateFolder, @NonNull FrameLayout layoutBase,
      @NonNull FrameLayout progressIndicator, @NonNull TextView textBookmarkEditFolderNameLength,
      @NonNull TextView textBookmarkEditFolderNameTitle) {
    this.rootView = rootView;
    this.btnBookmarkEditCancelCreateFolder = btnBookmarkEditCancelCreateFolder;
    this.btnBookmarkEditExecuteCreateFolder = btnBookmarkEditExecuteCreateFolder;
    this.btnEditClear = btnEditClear;
    this.editBookmarkEditCreateFolder = editBookmarkEditCreateFolder;
    this.layoutBase = layoutBase;
    this.progressIndicator = progressIndicator;
    this.textBookmarkEditFolderNameLength = textBookmarkEditFolderNameLength;
    this.textBookmarkEditFolderNameTitle = textBookmarkEditFolderNameTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBookmarkEditFolderNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBookmarkEditFolderNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. When attachToParent is true the root is added to parent
    // afterward, so parent must then be non-null.
    View root = inflater.inflate(R.layout.content_bookmark_edit_folder_name_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBookmarkEditFolderNameDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break carries the failing id to the throw.
    // For example, with btn_edit_clear missing, the cancel and execute buttons are found and the
    // message names btn_edit_clear, leaving the EditText and later views unchecked.
    missingId: {
      id = R.id.btn_bookmark_edit_cancel_create_folder;
      Button btnBookmarkEditCancelCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditCancelCreateFolder == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_edit_execute_create_folder;
      Button btnBookmarkEditExecuteCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditExecuteCreateFolder == null) {
        break missingId;
      }

      id = R.id.btn_edit_clear;
      Button btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.edit_bookmark_edit_create_folder;
      EditText editBookmarkEditCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (editBookmarkEditCreateFolder == null) {
        break missingId;
      }

      // A ClassCastException here would occur before progress_indicator is searched, so a root
      // that is not a FrameLayout fails no matter which later children exist.
      FrameLayout layoutBase = (FrameLayout) rootView;

      id = R.id.progress_indicator;
      FrameLayout progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.text_bookmark_edit_folder_name_length;
      TextView textBookmarkEditFolderNameLength = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditFolderNameLength == null) {
        break missingId;
      }

      id = R.id.text_bookmark_edit_folder_name_title;
      TextView textBookmarkEditFolderNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkEditFolderNameTitle == null) {
        break missingId;
      }

      return new ContentBookmarkEditFolderNameDialogBinding((FrameLayout) rootView,
          btnBookmarkEditCancelCreateFolder, btnBookmarkEditExecuteCreateFolder, btnEditClear,
          editBookmarkEditCreateFolder, layoutBase, progressIndicator,
          textBookmarkEditFolderNameLength, textBookmarkEditFolderNameTitle);
    }
    // getResourceName maps the numeric id back to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

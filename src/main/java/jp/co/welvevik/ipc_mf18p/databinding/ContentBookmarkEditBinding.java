/*
 * Binds the content_bookmark_edit layout: four buttons, a check box, an expandable list and a
 * title text view, all under a LinearLayout root. Callers get an instance from inflate, which
 * creates the tree and defers to bind, or from bind on a tree they already hold. bind validates
 * the seven children in declaration order and constructs the binding only after all are found.
 * Otherwise it throws a NullPointerException with the resource name of the first one missing.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkEditBinding implements ViewBinding {
  /**
   * Outer LinearLayout, the same view passed to bind and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmarkEditCreateFolder;

  @NonNull
  public final Button btnBookmarkEditExecuteDelete;

  @NonNull
  public final Button btnBookmarkEditMoveFolder;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final CheckBox checkboxBookmarkEditAll;

  @NonNull
  public final ExpandableListView listBookmarkEdit;

  @NonNull
  public final TextView textBookmarkSpotTitle;

  private ContentBookmarkEditBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmarkEditCreateFolder, @NonNull Button btnBookmarkEditExecuteDelete,
      @NonNull Button btnBookmarkEditMoveFolder, @NonNull Button btnTitleBackClose,
      @NonNull CheckBox checkboxBookmarkEditAll, @NonNull ExpandableListView listBookmarkEdit,
      @NonNull TextView textBookmarkSpotTitle) {
    this.rootView = rootView;
    this.btnBookmarkEditCreateFolder = btnBookmarkEditCreateFolder;
    this.btnBookmarkEditExecuteDelete = btnBookmarkEditExecuteDelete;
    this.btnBookmarkEditMoveFolder = btnBookmarkEditMoveFolder;
    this.btnTitleBackClose = btnTitleBackClose;
    this.checkboxBookmarkEditAll = checkboxBookmarkEditAll;
    this.listBookmarkEdit = listBookmarkEdit;
    this.textBookmarkSpotTitle = textBookmarkSpotTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBookmarkEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to produce
    // LayoutParams from and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBookmarkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the caller's flag is applied by the explicit addView, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.content_bookmark_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBookmarkEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because id is assigned before each lookup, breaking out leaves it naming the view that
    // failed. For example, with checkbox_bookmark_edit_all missing, the four buttons are found,
    // the check box lookup returns null, and list_bookmark_edit and text_bookmark_spot_title are
    // never searched.
    missingId: {
      id = R.id.btn_bookmark_edit_create_folder;
      Button btnBookmarkEditCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditCreateFolder == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_edit_execute_delete;
      Button btnBookmarkEditExecuteDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditExecuteDelete == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_edit_move_folder;
      Button btnBookmarkEditMoveFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEditMoveFolder == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.checkbox_bookmark_edit_all;
      CheckBox checkboxBookmarkEditAll = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBookmarkEditAll == null) {
        break missingId;
      }

      id = R.id.list_bookmark_edit;
      ExpandableListView listBookmarkEdit = ViewBindings.findChildViewById(rootView, id);
      if (listBookmarkEdit == null) {
        break missingId;
      }

      id = R.id.text_bookmark_spot_title;
      TextView textBookmarkSpotTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookmarkSpotTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast requires a
      // LinearLayout root.
      return new ContentBookmarkEditBinding((LinearLayout) rootView, btnBookmarkEditCreateFolder,
          btnBookmarkEditExecuteDelete, btnBookmarkEditMoveFolder, btnTitleBackClose,
          checkboxBookmarkEditAll, listBookmarkEdit, textBookmarkSpotTitle);
    }
    // This is reached only through a break, so id always names a view that was not found rather
    // than one that was.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

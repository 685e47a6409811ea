/*
 * Wraps the layout_bookmark_spot layout: a LinearLayout root with edit and update buttons, a
 * folder list, and two included panels. Each panel gets its own
 * ItemBookmarkHomeAndWorkPanelBinding. bind finds each child in order, and for the two panels it
 * binds the found subtree with the nested binding's bind before moving on. A failure anywhere,
 * outer or nested, stops construction with a NullPointerException naming the missing id.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutBookmarkSpotBinding implements ViewBinding {
  /**
   * Private top-level view returned by getRoot, filled by casting bind's argument to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBookmarkEdit;

  @NonNull
  public final Button btnBookmarkUpdate;

  @NonNull
  public final ListView listBookmarkFolder;

  /**
   * Holds a binding over the panel's subtree rather than the panel view itself; the panel's root
   * view is reached through its getRoot.
   */
  @NonNull
  public final ItemBookmarkHomeAndWorkPanelBinding panelBookmarkHomePanel;

  /**
   * A separate instance of the same binding class as the home panel, built over a different
   * subtree, so the two panels' fields do not alias each other.
   */
  @NonNull
  public final ItemBookmarkHomeAndWorkPanelBinding panelBookmarkWorkPanel;

  private LayoutBookmarkSpotBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBookmarkEdit, @NonNull Button btnBookmarkUpdate,
      @NonNull ListView listBookmarkFolder,
      @NonNull ItemBookmarkHomeAndWorkPanelBinding panelBookmarkHomePanel,
      @NonNull ItemBookmarkHomeAndWorkPanelBinding panelBookmarkWorkPanel) {
    this.rootView = rootView;
    this.btnBookmarkEdit = btnBookmarkEdit;
    this.btnBookmarkUpdate = btnBookmarkUpdate;
    this.listBookmarkFolder = listBookmarkFolder;
    this.panelBookmarkHomePanel = panelBookmarkHomePanel;
    this.panelBookmarkWorkPanel = panelBookmarkWorkPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookmarkSpotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookmarkSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards makes bind receive the layout's own root.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_bookmark_spot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookmarkSpotBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_bookmark_edit;
      Button btnBookmarkEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkEdit == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_update;
      Button btnBookmarkUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkUpdate == null) {
        break missingId;
      }

      id = R.id.list_bookmark_folder;
      ListView listBookmarkFolder = ViewBindings.findChildViewById(rootView, id);
      if (listBookmarkFolder == null) {
        break missingId;
      }

      id = R.id.panel_bookmark_home_panel;
      // Looked up as a plain View because the field type is a binding, not a widget; the nested
      // bind then checks the panel's own children.
      View panelBookmarkHomePanel = ViewBindings.findChildViewById(rootView, id);
      if (panelBookmarkHomePanel == null) {
        break missingId;
      }
      // Runs before the work panel lookup, so a child missing inside the home panel throws from
      // the nested bind with that inner id, and the outer lookups after it never run.
      ItemBookmarkHomeAndWorkPanelBinding binding_panelBookmarkHomePanel = ItemBookmarkHomeAndWorkPanelBinding.bind(panelBookmarkHomePanel);

      id = R.id.panel_bookmark_work_panel;
      View panelBookmarkWorkPanel = ViewBindings.findChildViewById(rootView, id);
      if (panelBookmarkWorkPanel == null) {
        break missingId;
      }
      // Same as the home panel: an inner failure throws from here, not from the outer exception
      // path.
      ItemBookmarkHomeAndWorkPanelBinding binding_panelBookmarkWorkPanel = ItemBookmarkHomeAndWorkPanelBinding.bind(panelBookmarkWorkPanel);

      // All five lookups and both nested binds have succeeded by here; a root that is not a
      // LinearLayout fails this cast.
      return new LayoutBookmarkSpotBinding((LinearLayout) rootView, btnBookmarkEdit,
          btnBookmarkUpdate, listBookmarkFolder, binding_panelBookmarkHomePanel,
          binding_panelBookmarkWorkPanel);
    }
    // Reached only by a break, which happens for outer ids only; nested failures have already
    // thrown inside the panel binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

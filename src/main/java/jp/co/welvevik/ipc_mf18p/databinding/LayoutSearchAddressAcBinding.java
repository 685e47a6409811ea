/*
 * Wraps the layout_search_address_ac layout: a LinearLayout root holding a button, a row of
 * buttons, a list, a spacer and one included item bound through ItemAddressAcBinding. The inflate
 * overloads produce views and hand the root to bind. bind looks up the five ids in order and binds
 * the included item as soon as it is found. So a gap inside that item throws before the list and
 * spacer are checked. Any missing outer view stops construction with a NullPointerException naming
 * it.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutSearchAddressAcBinding implements ViewBinding {
  /**
   * Private top-level view returned by getRoot; bind casts its argument to LinearLayout to set it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearchAddressAcLast;

  @NonNull
  public final LinearLayout layoutLineButtons;

  /**
   * A binding over the included item's subtree, not a view; its root is available through its own
   * getRoot.
   */
  @NonNull
  public final ItemAddressAcBinding layoutSearchAddressAcLast;

  @NonNull
  public final ListView listSearchAddressAc;

  /**
   * Checked like every other child, so a layout that drops this spacer fails in bind even though
   * it carries no content.
   */
  @NonNull
  public final Space spaceSearchAddressAcLast;

  private LayoutSearchAddressAcBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearchAddressAcLast, @NonNull LinearLayout layoutLineButtons,
      @NonNull ItemAddressAcBinding layoutSearchAddressAcLast,
      @NonNull ListView listSearchAddressAc, @NonNull Space spaceSearchAddressAcLast) {
    this.rootView = rootView;
    this.btnSearchAddressAcLast = btnSearchAddressAcLast;
    this.layoutLineButtons = layoutLineButtons;
    this.layoutSearchAddressAcLast = layoutSearchAddressAcLast;
    this.listSearchAddressAc = listSearchAddressAc;
    this.spaceSearchAddressAcLast = spaceSearchAddressAcLast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchAddressAcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchAddressAcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards so the view passed to bind is the layout's own root;
    // with a null parent and attachToParent true, addView throws.
    View root = inflater.inflate(R.layout.layout_search_address_ac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAddressAcBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_search_address_ac_last;
      Button btnSearchAddressAcLast = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAddressAcLast == null) {
        break missingId;
      }

      id = R.id.layout_line_buttons;
      LinearLayout layoutLineButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutLineButtons == null) {
        break missingId;
      }

      id = R.id.layout_search_address_ac_last;
      // Fetched as a plain View because the stored field is a binding; ItemAddressAcBinding.bind
      // then validates the item's children.
      View layoutSearchAddressAcLast = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressAcLast == null) {
        break missingId;
      }
      // Runs before list_search_address_ac is looked up, so a child missing inside the item throws
      // from the nested bind with the inner id.
      ItemAddressAcBinding binding_layoutSearchAddressAcLast = ItemAddressAcBinding.bind(layoutSearchAddressAcLast);

      id = R.id.list_search_address_ac;
      ListView listSearchAddressAc = ViewBindings.findChildViewById(rootView, id);
      if (listSearchAddressAc == null) {
        break missingId;
      }

      id = R.id.space_search_address_ac_last;
      Space spaceSearchAddressAcLast = ViewBindings.findChildViewById(rootView, id);
      if (spaceSearchAddressAcLast == null) {
        break missingId;
      }

      // Reached only with all five views present; a root that is not a LinearLayout throws
      // ClassCastException on this cast.
      return new LayoutSearchAddressAcBinding((LinearLayout) rootView, btnSearchAddressAcLast,
          layoutLineButtons, binding_layoutSearchAddressAcLast, listSearchAddressAc,
          spaceSearchAddressAcLast);
    }
    // id holds the outer child id whose lookup returned null, resolved here to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the content_search_address layout: a LinearLayout root holding two Buttons, a
 * TextView and six included sub-layouts. Each sub-layout is found as a plain View and then passed
 * to its own binding class's bind, so those fields expose nested bindings rather than raw views.
 * Two of them use LayoutSearchAddressBinding and four use LayoutSearchAddressAcBinding. bind
 * checks children in a fixed order and builds the instance only after all nine are found;
 * otherwise it throws, naming the first missing ID.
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

public final class ContentSearchAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  /**
   * The field type must match the layout included under layout_search_address_sno0. Changing that
   * include to the Ac variant means changing this field, the constructor parameter and the bind
   * call together.
   */
  @NonNull
  public final LayoutSearchAddressBinding layoutSearchAddressSno0;

  @NonNull
  public final LayoutSearchAddressAcBinding layoutSearchAddressSno1;

  @NonNull
  public final LayoutSearchAddressAcBinding layoutSearchAddressSno2;

  @NonNull
  public final LayoutSearchAddressAcBinding layoutSearchAddressSno3;

  @NonNull
  public final LayoutSearchAddressAcBinding layoutSearchAddressSno4;

  @NonNull
  public final LayoutSearchAddressBinding layoutSearchAddressStart;

  @NonNull
  public final TextView textTitleName;

  private ContentSearchAddressBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTitleMenu,
      @NonNull LayoutSearchAddressBinding layoutSearchAddressSno0,
      @NonNull LayoutSearchAddressAcBinding layoutSearchAddressSno1,
      @NonNull LayoutSearchAddressAcBinding layoutSearchAddressSno2,
      @NonNull LayoutSearchAddressAcBinding layoutSearchAddressSno3,
      @NonNull LayoutSearchAddressAcBinding layoutSearchAddressSno4,
      @NonNull LayoutSearchAddressBinding layoutSearchAddressStart,
      @NonNull TextView textTitleName) {
    this.rootView = rootView;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.layoutSearchAddressSno0 = layoutSearchAddressSno0;
    this.layoutSearchAddressSno1 = layoutSearchAddressSno1;
    this.layoutSearchAddressSno2 = layoutSearchAddressSno2;
    this.layoutSearchAddressSno3 = layoutSearchAddressSno3;
    this.layoutSearchAddressSno4 = layoutSearchAddressSno4;
    this.layoutSearchAddressStart = layoutSearchAddressStart;
    this.textTitleName = textTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSearchAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Whatever parent is given, the layout is inflated unattached. When attachToParent is true, the
   * root is added with addView before the children are bound, so a missing child throws after the
   * view is already inside parent.
   */
  @NonNull
  public static ContentSearchAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_search_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSearchAddressBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; its ID is then reported.
    int id;
    missingId: {
      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.btn_title_menu;
      Button btnTitleMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleMenu == null) {
        break missingId;
      }

      id = R.id.layout_search_address_sno0;
      // Looked up as a plain View because only the ID's presence is checked here; its typed
      // children are resolved by the nested bind on the next step.
      View layoutSearchAddressSno0 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressSno0 == null) {
        break missingId;
      }
      // No try block surrounds this call. Any exception from the nested bind therefore passes
      // straight to the caller instead of being turned into this method's missing-ID message.
      LayoutSearchAddressBinding binding_layoutSearchAddressSno0 = LayoutSearchAddressBinding.bind(layoutSearchAddressSno0);

      id = R.id.layout_search_address_sno1;
      View layoutSearchAddressSno1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressSno1 == null) {
        break missingId;
      }
      // Same find-then-bind pattern as sno0 but with the Ac binding; sno2, sno3 and sno4 below
      // repeat it with their own IDs.
      LayoutSearchAddressAcBinding binding_layoutSearchAddressSno1 = LayoutSearchAddressAcBinding.bind(layoutSearchAddressSno1);

      id = R.id.layout_search_address_sno2;
      View layoutSearchAddressSno2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressSno2 == null) {
        break missingId;
      }
      LayoutSearchAddressAcBinding binding_layoutSearchAddressSno2 = LayoutSearchAddressAcBinding.bind(layoutSearchAddressSno2);

      id = R.id.layout_search_address_sno3;
      View layoutSearchAddressSno3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressSno3 == null) {
        break missingId;
      }
      LayoutSearchAddressAcBinding binding_layoutSearchAddressSno3 = LayoutSearchAddressAcBinding.bind(layoutSearchAddressSno3);

      id = R.id.layout_search_address_sno4;
      View layoutSearchAddressSno4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressSno4 == null) {
        break missingId;
      }
      LayoutSearchAddressAcBinding binding_layoutSearchAddressSno4 = LayoutSearchAddressAcBinding.bind(layoutSearchAddressSno4);

      id = R.id.layout_search_address_start;
      View layoutSearchAddressStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAddressStart == null) {
        break missingId;
      }
      LayoutSearchAddressBinding binding_layoutSearchAddressStart = LayoutSearchAddressBinding.bind(layoutSearchAddressStart);

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. The four
      // LayoutSearchAddressAcBinding values share one type, so swapping two of them would still
      // compile but bind the wrong sub-layout to a field.
      return new ContentSearchAddressBinding((LinearLayout) rootView, btnTitleBackClose,
          btnTitleMenu, binding_layoutSearchAddressSno0, binding_layoutSearchAddressSno1,
          binding_layoutSearchAddressSno2, binding_layoutSearchAddressSno3,
          binding_layoutSearchAddressSno4, binding_layoutSearchAddressStart, textTitleName);
    }
    // Reached only through a break, and id then names the first child not found. For example, it
    // names layout_search_address_sno2 when sno0 and sno1 exist but sno2 does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

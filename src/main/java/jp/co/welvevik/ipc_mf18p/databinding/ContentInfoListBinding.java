/*
 * Binds the content_info_list layout: two title buttons and a ListView under a LinearLayout root.
 * The inflate overloads build the tree and delegate to bind, which finds each child once and
 * stores it in a final field. A missing id ends binding with an exception that names it.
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

public final class ContentInfoListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final ListView listInfo;

  private ContentInfoListBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTitleMenu, @NonNull ListView listInfo) {
    this.rootView = rootView;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.listInfo = listInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoListBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, and without a parent its layout_ attributes are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, keeping the layout root as bind's input. Attaching is a later
    // addView, which throws on a null parent.
    View root = inflater.inflate(R.layout.content_info_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Children are checked back-close button, menu button, then list. If, for example, list_info
    // is absent, id still carries its value when the block is left, so the message names
    // list_info.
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

      id = R.id.list_info;
      ListView listInfo = ViewBindings.findChildViewById(rootView, id);
      if (listInfo == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ContentInfoListBinding((LinearLayout) rootView, btnTitleBackClose, btnTitleMenu,
          listInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

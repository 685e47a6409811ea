/*
 * Binds the user selection layout, rooted in a LinearLayout, to three AppCompatButton fields.
 * inflate builds the views and calls bind; bind finds each button by id and constructs the binding
 * only when all three exist, otherwise throwing a NullPointerException that names the missing id.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentUserSelectionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDescription;

  @NonNull
  public final AppCompatButton btnNotRegister;

  @NonNull
  public final AppCompatButton btnRegister;

  /**
   * Private, so every instance comes from bind with all three buttons already checked.
   */
  private ContentUserSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDescription, @NonNull AppCompatButton btnNotRegister,
      @NonNull AppCompatButton btnRegister) {
    this.rootView = rootView;
    this.btnDescription = btnDescription;
    this.btnNotRegister = btnNotRegister;
    this.btnRegister = btnRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentUserSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is used, so the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentUserSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToParent true with a null parent throws in
    // addView.
    View root = inflater.inflate(R.layout.content_user_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentUserSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in this order; if several buttons are missing, btn_description is reported first.
      id = R.id.btn_description;
      AppCompatButton btnDescription = ViewBindings.findChildViewById(rootView, id);
      if (btnDescription == null) {
        break missingId;
      }

      id = R.id.btn_not_register;
      AppCompatButton btnNotRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnNotRegister == null) {
        break missingId;
      }

      id = R.id.btn_register;
      AppCompatButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      // Casting requires the view passed to bind to be a LinearLayout, or ClassCastException is
      // thrown.
      return new ContentUserSelectionBinding((LinearLayout) rootView, btnDescription, btnNotRegister,
          btnRegister);
    }
    // id names the button whose lookup failed, resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

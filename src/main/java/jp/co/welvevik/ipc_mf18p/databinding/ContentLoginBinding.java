/*
 * Binds a login form layout's views to typed fields so callers can reach them without their own
 * lookups. Callers get an instance through either inflate overload, which inflates the layout and
 * passes its root to bind, or call bind directly on a view they already hold. bind looks up each
 * child by resource id in a fixed order and builds the object only when every lookup succeeds.
 * Otherwise it throws, naming the first id not found.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentLoginBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; it comes from the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEditClearLoginId;

  @NonNull
  public final Button btnEditClearPassword;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final Button btnLoginForgotId;

  @NonNull
  public final Button btnLoginForgotPassword;

  @NonNull
  public final AppCompatButton btnNewMemberRegistration;

  @NonNull
  public final Button btnNotLogin;

  @NonNull
  public final EditText editLoginId;

  @NonNull
  public final EditText editLoginPassword;

  @NonNull
  public final ImageView imgSeparatorLine;

  @NonNull
  public final TextView textLoginNotice;

  /**
   * Private so that instances come only from bind, after every lookup has returned a non-null
   * view.
   */
  private ContentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnEditClearLoginId,
      @NonNull Button btnEditClearPassword, @NonNull AppCompatButton btnLogin,
      @NonNull Button btnLoginForgotId, @NonNull Button btnLoginForgotPassword,
      @NonNull AppCompatButton btnNewMemberRegistration, @NonNull Button btnNotLogin,
      @NonNull EditText editLoginId, @NonNull EditText editLoginPassword,
      @NonNull ImageView imgSeparatorLine, @NonNull TextView textLoginNotice) {
    this.rootView = rootView;
    this.btnEditClearLoginId = btnEditClearLoginId;
    this.btnEditClearPassword = btnEditClearPassword;
    this.btnLogin = btnLogin;
    this.btnLoginForgotId = btnLoginForgotId;
    this.btnLoginForgotPassword = btnLoginForgotPassword;
    this.btnNewMemberRegistration = btnNewMemberRegistration;
    this.btnNotLogin = btnNotLogin;
    this.editLoginId = editLoginId;
    this.editLoginPassword = editLoginPassword;
    this.imgSeparatorLine = imgSeparatorLine;
    this.textLoginNotice = textLoginNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the layout root stays detached, and the caller must add it
    // to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the returned value is the layout root rather
    // than the parent; attaching is done separately below. If attachToParent is true while parent
    // is null, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.content_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view breaks out and is named in the error.
    int id;
    // A break from this labeled block skips the return and falls through to the error below, with
    // id still holding the lookup that failed.
    missingId: {
      id = R.id.btn_edit_clear_login_id;
      Button btnEditClearLoginId = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClearLoginId == null) {
        break missingId;
      }

      id = R.id.btn_edit_clear_password;
      Button btnEditClearPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClearPassword == null) {
        break missingId;
      }

      id = R.id.btn_login;
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_login_forgot_id;
      Button btnLoginForgotId = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginForgotId == null) {
        break missingId;
      }

      id = R.id.btn_login_forgot_password;
      Button btnLoginForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginForgotPassword == null) {
        break missingId;
      }

      id = R.id.btn_new_member_registration;
      AppCompatButton btnNewMemberRegistration = ViewBindings.findChildViewById(rootView, id);
      if (btnNewMemberRegistration == null) {
        break missingId;
      }

      id = R.id.btn_not_login;
      Button btnNotLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnNotLogin == null) {
        break missingId;
      }

      id = R.id.edit_login_id;
      EditText editLoginId = ViewBindings.findChildViewById(rootView, id);
      if (editLoginId == null) {
        break missingId;
      }

      id = R.id.edit_login_password;
      EditText editLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (editLoginPassword == null) {
        break missingId;
      }

      id = R.id.img_separator_line;
      ImageView imgSeparatorLine = ViewBindings.findChildViewById(rootView, id);
      if (imgSeparatorLine == null) {
        break missingId;
      }

      id = R.id.text_login_notice;
      TextView textLoginNotice = ViewBindings.findChildViewById(rootView, id);
      if (textLoginNotice == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ContentLoginBinding((LinearLayout) rootView, btnEditClearLoginId,
          btnEditClearPassword, btnLogin, btnLoginForgotId, btnLoginForgotPassword,
          btnNewMemberRegistration, btnNotLogin, editLoginId, editLoginPassword, imgSeparatorLine,
          textLoginNotice);
    }
    // getResourceName turns the numeric id into its readable package, type and entry name for the
    // message. Lookups stop at the first miss: if btn_login is absent, id holds R.id.btn_login and
    // the later ids are never checked, so only that one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException here rather than as a null field, which
    // keeps every public field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

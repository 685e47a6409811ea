/*
 * Binds the content_account_information layout: a LinearLayout root holding two title buttons, two
 * text views and four LinearLayout rows. inflate builds the tree and passes it to bind. bind
 * resolves the eight child views in declaration order and constructs the binding only after every
 * lookup has succeeded, so all public fields are set on any returned instance. A missing view ends
 * binding with a NullPointerException that names its resource.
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

public final class ContentAccountInformationBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final TextView textAccountCooperatedNaviName;

  @NonNull
  public final TextView textAccountLoginName;

  @NonNull
  public final LinearLayout viewAccountAboutCarNavigation;

  @NonNull
  public final LinearLayout viewAccountAboutPrivacyPolicy;

  @NonNull
  public final LinearLayout viewAccountLogin;

  @NonNull
  public final LinearLayout viewAccountTermsOfService;

  private ContentAccountInformationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTitleMenu,
      @NonNull TextView textAccountCooperatedNaviName, @NonNull TextView textAccountLoginName,
      @NonNull LinearLayout viewAccountAboutCarNavigation,
      @NonNull LinearLayout viewAccountAboutPrivacyPolicy, @NonNull LinearLayout viewAccountLogin,
      @NonNull LinearLayout viewAccountTermsOfService) {
    this.rootView = rootView;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.textAccountCooperatedNaviName = textAccountCooperatedNaviName;
    this.textAccountLoginName = textAccountLoginName;
    this.viewAccountAboutCarNavigation = viewAccountAboutCarNavigation;
    this.viewAccountAboutPrivacyPolicy = viewAccountAboutPrivacyPolicy;
    this.viewAccountLogin = viewAccountLogin;
    this.viewAccountTermsOfService = viewAccountTermsOfService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAccountInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAccountInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent lends layout
    // parameters during inflation and addView below does the attaching, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.content_account_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAccountInformationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id and then breaks on null, so control reaches the throw with
    // id set to the first absent view and later views are not searched. For instance, if
    // text_account_login_name is missing, the two buttons and the first text view are found,
    // binding stops there, and the message names text_account_login_name.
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

      id = R.id.text_account_cooperated_navi_name;
      TextView textAccountCooperatedNaviName = ViewBindings.findChildViewById(rootView, id);
      if (textAccountCooperatedNaviName == null) {
        break missingId;
      }

      id = R.id.text_account_login_name;
      TextView textAccountLoginName = ViewBindings.findChildViewById(rootView, id);
      if (textAccountLoginName == null) {
        break missingId;
      }

      id = R.id.view_account_about_car_navigation;
      LinearLayout viewAccountAboutCarNavigation = ViewBindings.findChildViewById(rootView, id);
      if (viewAccountAboutCarNavigation == null) {
        break missingId;
      }

      id = R.id.view_account_about_privacy_policy;
      LinearLayout viewAccountAboutPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (viewAccountAboutPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.view_account_login;
      LinearLayout viewAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewAccountLogin == null) {
        break missingId;
      }

      id = R.id.view_account_terms_of_service;
      LinearLayout viewAccountTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (viewAccountTermsOfService == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a LinearLayout. Any other root type fails here with
      // ClassCastException, after every child has already been found.
      return new ContentAccountInformationBinding((LinearLayout) rootView, btnTitleBackClose,
          btnTitleMenu, textAccountCooperatedNaviName, textAccountLoginName,
          viewAccountAboutCarNavigation, viewAccountAboutPrivacyPolicy, viewAccountLogin,
          viewAccountTermsOfService);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. The exception type is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

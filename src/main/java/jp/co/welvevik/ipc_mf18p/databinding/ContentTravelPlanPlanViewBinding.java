/*
 * Gives typed access to the views of the content_travel_plan_plan_view layout: seven buttons, a
 * title TextView, a WebView and the FrameLayout root. Both inflate overloads end in bind, which
 * resolves all nine children by id in a fixed order and calls the private constructor only after
 * each is found. If one is missing, bind throws a NullPointerException naming the first missing
 * id, and no binding is created.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTravelPlanPlanViewBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCalendar;

  @NonNull
  public final Button btnMap;

  @NonNull
  public final Button btnNaviReserve;

  @NonNull
  public final Button btnPlanEdit;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final TextView textTitleName;

  /**
   * Holds the WebView found under web_view_plan_view; the binding only stores the reference and
   * does no WebView setup.
   */
  @NonNull
  public final WebView webViewPlanView;

  /**
   * Called only by bind once every lookup has returned a view.
   */
  private ContentTravelPlanPlanViewBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCalendar, @NonNull Button btnMap, @NonNull Button btnNaviReserve,
      @NonNull Button btnPlanEdit, @NonNull Button btnShare, @NonNull Button btnTitleBackClose,
      @NonNull Button btnTitleMenu, @NonNull TextView textTitleName,
      @NonNull WebView webViewPlanView) {
    this.rootView = rootView;
    this.btnCalendar = btnCalendar;
    this.btnMap = btnMap;
    this.btnNaviReserve = btnNaviReserve;
    this.btnPlanEdit = btnPlanEdit;
    this.btnShare = btnShare;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.textTitleName = textTitleName;
    this.webViewPlanView = webViewPlanView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanPlanViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root's XML layout params are not
    // applied until it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanPlanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment is done by hand so the returned root is
    // always the inflated view itself.
    View root = inflater.inflate(R.layout.content_travel_plan_plan_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanPlanViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id names the view in the exception.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the missing view; with
    // btn_calendar and btn_map present but btn_navi_reserve absent, id ends as
    // R.id.btn_navi_reserve.
    missingId: {
      id = R.id.btn_calendar;
      Button btnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendar == null) {
        break missingId;
      }

      id = R.id.btn_map;
      Button btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btn_navi_reserve;
      Button btnNaviReserve = ViewBindings.findChildViewById(rootView, id);
      if (btnNaviReserve == null) {
        break missingId;
      }

      id = R.id.btn_plan_edit;
      Button btnPlanEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanEdit == null) {
        break missingId;
      }

      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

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

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      id = R.id.web_view_plan_view;
      // findChildViewById searches only descendants of rootView, so the WebView must sit inside
      // the tree, not be the root itself.
      WebView webViewPlanView = ViewBindings.findChildViewById(rootView, id);
      if (webViewPlanView == null) {
        break missingId;
      }

      // Assumes a FrameLayout root; any other root type throws a ClassCastException here.
      return new ContentTravelPlanPlanViewBinding((FrameLayout) rootView, btnCalendar, btnMap,
          btnNaviReserve, btnPlanEdit, btnShare, btnTitleBackClose, btnTitleMenu, textTitleName,
          webViewPlanView);
    }
    // The resource name comes back in package:id/entry form, so the message ends with, for
    // example, :id/btn_navi_reserve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

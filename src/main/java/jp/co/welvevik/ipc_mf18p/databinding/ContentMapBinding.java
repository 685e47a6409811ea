/*
 * Binds the views of the content_map layout to typed, final fields so callers can reach each one
 * without looking it up themselves. A caller either inflates the layout through one of the two
 * inflate overloads or passes an already-inflated view tree to bind, and both paths end in bind.
 * bind looks up every required id below the root in a fixed order. It stops at the first id it
 * cannot find and throws with that id's resource name. Only when every lookup succeeds does it
 * call the private constructor, so each instance holds a complete set of non-null views whose root
 * getRoot returns.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * Instances come only from bind because the constructor is private, so no instance can exist with
 * a view missing. The class only holds references and does no work after construction.
 */
public final class ContentMapBinding implements ViewBinding {
  /**
   * This is the root of the bound tree, kept private and exposed through getRoot. bind casts the
   * view it receives to FrameLayout and stores that same object here.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is a view found under the root by its layout id and is assigned once,
   * in the constructor. The declared type must match the view's class in the layout, because bind
   * assigns each lookup result straight to a local of this type.
   */
  @NonNull
  public final Button btnBookmark;

  @NonNull
  public final Button btnCarnaviDestinationReservation;

  @NonNull
  public final Button btnConfirmNearTheCenter;

  @NonNull
  public final Button btnDecision;

  @NonNull
  public final Button btnDestinationDelete;

  @NonNull
  public final Button btnMapCurrentPoint;

  @NonNull
  public final Button btnMapZoomIn;

  @NonNull
  public final Button btnMapZoomOut;

  @NonNull
  public final Button btnMyCarSeekCarOnly;

  @NonNull
  public final Button btnMyCarSeekNormal;

  @NonNull
  public final Button btnMyCarSeekUserAndCar;

  @NonNull
  public final Button btnOther;

  @NonNull
  public final Button btnSpotDetail;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final Button btnTravelPlan;

  /**
   * A Space draws nothing, but this one is still required, so removing it from the layout makes
   * bind throw.
   */
  @NonNull
  public final Space dummySpaceLayoutTabButtonPanel;

  @NonNull
  public final ImageView imgSpotDetailGenre;

  @NonNull
  public final FrameLayout layoutBtnMyCarSeek;

  @NonNull
  public final LinearLayout layoutDestinationDeletePanel;

  /**
   * Declared as plain View, so bind accepts a view of any class under this id and callers get only
   * the base View API. Narrowing this type would make bind reject a layout that uses another class
   * here.
   */
  @NonNull
  public final View layoutDummySpotInfo;

  @NonNull
  public final LinearLayout layoutMyCarSeekInfo;

  @NonNull
  public final LinearLayout layoutSpotAddress;

  @NonNull
  public final LinearLayout layoutSpotDescription;

  /**
   * Despite the layout prefix in its name, this is a ScrollView, so its content scrolls and it may
   * hold only one direct child.
   */
  @NonNull
  public final ScrollView layoutSpotDetail;

  @NonNull
  public final LinearLayout layoutSpotInfo;

  @NonNull
  public final LinearLayout layoutSpotMemo;

  @NonNull
  public final LinearLayout layoutSpotTel;

  @NonNull
  public final LinearLayout layoutSpotUrl;

  @NonNull
  public final LinearLayout layoutTabButtonPanel;

  @NonNull
  public final LinearLayout layoutTravelPlanInfo;

  /**
   * This is a ListView whose rows come from an adapter that a caller sets; the binding supplies
   * none.
   */
  @NonNull
  public final ListView listSearchAroundResult;

  @NonNull
  public final Space spaceZipcodeVisible;

  @NonNull
  public final TextView textCartype;

  @NonNull
  public final TextView textMyCarSeekDistance;

  @NonNull
  public final TextView textSpotAddress;

  @NonNull
  public final TextView textSpotDescription;

  /**
   * textSpotDetailName and textToll are typed AppCompatTextView, unlike the other text fields. The
   * layout must place that class, or a subclass of it, under both ids, or the assignment in bind
   * fails.
   */
  @NonNull
  public final AppCompatTextView textSpotDetailName;

  @NonNull
  public final TextView textSpotGenre;

  @NonNull
  public final TextView textSpotInfoSource;

  @NonNull
  public final TextView textSpotMemo;

  @NonNull
  public final TextView textSpotTel;

  @NonNull
  public final TextView textSpotUrl;

  @NonNull
  public final TextView textSpotYomi;

  @NonNull
  public final TextView textSpotZipcode;

  @NonNull
  public final TextView textStartTime;

  @NonNull
  public final TextView textTitleName;

  @NonNull
  public final AppCompatTextView textToll;

  @NonNull
  public final TextView textTollYen;

  @NonNull
  public final TextView textTotalDistance;

  @NonNull
  public final TextView textTotalDistanceTitle;

  @NonNull
  public final TextView textTotalTravelTime;

  @NonNull
  public final TextView textTotalTravelTimeTitle;

  /**
   * The WebView is the last id bind looks up, so it is reported missing only when every other view
   * was found.
   */
  @NonNull
  public final WebView webViewMap;

  /**
   * Takes every view already resolved by bind and stores it unchanged. The parameter order matches
   * bind's argument list. Many parameters share a type (sixteen Buttons and many TextViews), so a
   * swapped argument would still compile and would put a view in the wrong field.
   */
  private ContentMapBinding(@NonNull FrameLayout rootView, @NonNull Button btnBookmark,
      @NonNull Button btnCarnaviDestinationReservation,
      @NonNull Button btnConfirmNearTheCenter, @NonNull Button btnDecision,
      @NonNull Button btnDestinationDelete, @NonNull Button btnMapCurrentPoint,
      @NonNull Button btnMapZoomIn, @NonNull Button btnMapZoomOut,
      @NonNull Button btnMyCarSeekCarOnly, @NonNull Button btnMyCarSeekNormal,
      @NonNull Button btnMyCarSeekUserAndCar, @NonNull Button btnOther,
      @NonNull Button btnSpotDetail, @NonNull Button btnTitleBackClose,
      @NonNull Button btnTitleMenu, @NonNull Button btnTravelPlan,
      @NonNull Space dummySpaceLayoutTabButtonPanel, @NonNull ImageView imgSpotDetailGenre,
      @NonNull FrameLayout layoutBtnMyCarSeek, @NonNull LinearLayout layoutDestinationDeletePanel,
      @NonNull View layoutDummySpotInfo, @NonNull LinearLayout layoutMyCarSeekInfo,
      @NonNull LinearLayout layoutSpotAddress, @NonNull LinearLayout layoutSpotDescription,
      @NonNull ScrollView layoutSpotDetail, @NonNull LinearLayout layoutSpotInfo,
      @NonNull LinearLayout layoutSpotMemo, @NonNull LinearLayout layoutSpotTel,
      @NonNull LinearLayout layoutSpotUrl, @NonNull LinearLayout layoutTabButtonPanel,
      @NonNull LinearLayout layoutTravelPlanInfo, @NonNull ListView listSearchAroundResult,
      @NonNull Space spaceZipcodeVisible, @NonNull TextView textCartype,
      @NonNull TextView textMyCarSeekDistance, @NonNull TextView textSpotAddress,
      @NonNull TextView textSpotDescription, @NonNull AppCompatTextView textSpotDetailName,
      @NonNull TextView textSpotGenre, @NonNull TextView textSpotInfoSource,
      @NonNull TextView textSpotMemo, @NonNull TextView textSpotTel, @NonNull TextView textSpotUrl,
      @NonNull TextView textSpotYomi, @NonNull TextView textSpotZipcode,
      @NonNull TextView textStartTime, @NonNull TextView textTitleName,
      @NonNull AppCompatTextView textToll, @NonNull TextView textTollYen,
      @NonNull TextView textTotalDistance, @NonNull TextView textTotalDistanceTitle,
      @NonNull TextView textTotalTravelTime, @NonNull TextView textTotalTravelTimeTitle,
      @NonNull WebView webViewMap) {
    // The assignments do no checking; the non-null guarantee comes from bind rejecting every null
    // lookup before this constructor runs.
    this.rootView = rootView;
    this.btnBookmark = btnBookmark;
    this.btnCarnaviDestinationReservation = btnCarnaviDestinationReservation;
    this.btnConfirmNearTheCenter = btnConfirmNearTheCenter;
    this.btnDecision = btnDecision;
    this.btnDestinationDelete = btnDestinationDelete;
    this.btnMapCurrentPoint = btnMapCurrentPoint;
    this.btnMapZoomIn = btnMapZoomIn;
    this.btnMapZoomOut = btnMapZoomOut;
    this.btnMyCarSeekCarOnly = btnMyCarSeekCarOnly;
    this.btnMyCarSeekNormal = btnMyCarSeekNormal;
    this.btnMyCarSeekUserAndCar = btnMyCarSeekUserAndCar;
    this.btnOther = btnOther;
    this.btnSpotDetail = btnSpotDetail;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.btnTravelPlan = btnTravelPlan;
    this.dummySpaceLayoutTabButtonPanel = dummySpaceLayoutTabButtonPanel;
    this.imgSpotDetailGenre = imgSpotDetailGenre;
    this.layoutBtnMyCarSeek = layoutBtnMyCarSeek;
    this.layoutDestinationDeletePanel = layoutDestinationDeletePanel;
    this.layoutDummySpotInfo = layoutDummySpotInfo;
    this.layoutMyCarSeekInfo = layoutMyCarSeekInfo;
    this.layoutSpotAddress = layoutSpotAddress;
    this.layoutSpotDescription = layoutSpotDescription;
    this.layoutSpotDetail = layoutSpotDetail;
    this.layoutSpotInfo = layoutSpotInfo;
    this.layoutSpotMemo = layoutSpotMemo;
    this.layoutSpotTel = layoutSpotTel;
    this.layoutSpotUrl = layoutSpotUrl;
    this.layoutTabButtonPanel = layoutTabButtonPanel;
    this.layoutTravelPlanInfo = layoutTravelPlanInfo;
    this.listSearchAroundResult = listSearchAroundResult;
    this.spaceZipcodeVisible = spaceZipcodeVisible;
    this.textCartype = textCartype;
    this.textMyCarSeekDistance = textMyCarSeekDistance;
    this.textSpotAddress = textSpotAddress;
    this.textSpotDescription = textSpotDescription;
    this.textSpotDetailName = textSpotDetailName;
    this.textSpotGenre = textSpotGenre;
    this.textSpotInfoSource = textSpotInfoSource;
    this.textSpotMemo = textSpotMemo;
    this.textSpotTel = textSpotTel;
    this.textSpotUrl = textSpotUrl;
    this.textSpotYomi = textSpotYomi;
    this.textSpotZipcode = textSpotZipcode;
    this.textStartTime = textStartTime;
    this.textTitleName = textTitleName;
    this.textToll = textToll;
    this.textTollYen = textTollYen;
    this.textTotalDistance = textTotalDistance;
    this.textTotalDistanceTitle = textTotalDistanceTitle;
    this.textTotalTravelTime = textTotalTravelTime;
    this.textTotalTravelTimeTitle = textTotalTravelTimeTitle;
    this.webViewMap = webViewMap;
  }

  /**
   * Returns the FrameLayout that bind received, narrowing ViewBinding's View return type so
   * callers need no cast. After inflate(inflater) this view is detached, and the caller must add
   * it to a hierarchy or set it as content.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * parent, and the caller must attach the returned root itself.
   */
  @NonNull
  public static ContentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is
   * dereferenced directly in that case.
   */
  @NonNull
  public static ContentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when a parent is given. The parent then only
    // supplies layout params for the root, and inflate returns the layout's own top view rather
    // than the parent, which is the view bind needs to receive.
    View root = inflater.inflate(R.layout.content_map, parent, false);
    // Attaching here, after inflation, has the same end result as attaching during inflate, while
    // root still points at the layout's top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required id fails with the same exception
    // as a direct bind call. If that happens after addView, the root stays attached to parent.
    return bind(root);
  }

  /**
   * Resolves every required id below rootView and builds the binding. rootView must be a
   * FrameLayout whose descendants carry all of these ids with matching view classes.
   */
  @NonNull
  public static ContentMapBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is set before each lookup, so after a break it
    // still names the view that was not found.
    int id;
    // The labeled block is a jump target: any failed lookup breaks out past the return, straight
    // to the exception below, so the throw is written once instead of once per view.
    missingId: {
      id = R.id.btn_bookmark;
      // findChildViewById searches the descendants of rootView and returns null when no view
      // carries the id. The null result does not say which id failed, which is why id is tracked
      // separately.
      Button btnBookmark = ViewBindings.findChildViewById(rootView, id);
      // The first missing view ends the scan. For example, if btn_bookmark and web_view_map were
      // both absent, only btn_bookmark would be named in the message.
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btn_carnavi_destination_reservation;
      Button btnCarnaviDestinationReservation = ViewBindings.findChildViewById(rootView, id);
      if (btnCarnaviDestinationReservation == null) {
        break missingId;
      }

      id = R.id.btn_confirm_near_the_center;
      Button btnConfirmNearTheCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmNearTheCenter == null) {
        break missingId;
      }

      id = R.id.btn_decision;
      Button btnDecision = ViewBindings.findChildViewById(rootView, id);
      if (btnDecision == null) {
        break missingId;
      }

      id = R.id.btn_destination_delete;
      Button btnDestinationDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDestinationDelete == null) {
        break missingId;
      }

      id = R.id.btn_map_current_point;
      Button btnMapCurrentPoint = ViewBindings.findChildViewById(rootView, id);
      if (btnMapCurrentPoint == null) {
        break missingId;
      }

      id = R.id.btn_map_zoom_in;
      Button btnMapZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnMapZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_map_zoom_out;
      Button btnMapZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnMapZoomOut == null) {
        break missingId;
      }

      id = R.id.btn_my_car_seek_car_only;
      Button btnMyCarSeekCarOnly = ViewBindings.findChildViewById(rootView, id);
      if (btnMyCarSeekCarOnly == null) {
        break missingId;
      }

      id = R.id.btn_my_car_seek_normal;
      Button btnMyCarSeekNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnMyCarSeekNormal == null) {
        break missingId;
      }

      id = R.id.btn_my_car_seek_user_and_car;
      Button btnMyCarSeekUserAndCar = ViewBindings.findChildViewById(rootView, id);
      if (btnMyCarSeekUserAndCar == null) {
        break missingId;
      }

      id = R.id.btn_other;
      Button btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.btn_spot_detail;
      Button btnSpotDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnSpotDetail == null) {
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

      id = R.id.btn_travel_plan;
      Button btnTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnTravelPlan == null) {
        break missingId;
      }

      id = R.id.dummy_space_layout_tab_button_panel;
      Space dummySpaceLayoutTabButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (dummySpaceLayoutTabButtonPanel == null) {
        break missingId;
      }

      id = R.id.img_spot_detail_genre;
      ImageView imgSpotDetailGenre = ViewBindings.findChildViewById(rootView, id);
      if (imgSpotDetailGenre == null) {
        break missingId;
      }

      id = R.id.layout_btn_my_car_seek;
      FrameLayout layoutBtnMyCarSeek = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtnMyCarSeek == null) {
        break missingId;
      }

      id = R.id.layout_destination_delete_panel;
      LinearLayout layoutDestinationDeletePanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutDestinationDeletePanel == null) {
        break missingId;
      }

      id = R.id.layout_dummy_spot_info;
      View layoutDummySpotInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutDummySpotInfo == null) {
        break missingId;
      }

      id = R.id.layout_my_car_seek_info;
      LinearLayout layoutMyCarSeekInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyCarSeekInfo == null) {
        break missingId;
      }

      id = R.id.layout_spot_address;
      LinearLayout layoutSpotAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotAddress == null) {
        break missingId;
      }

      id = R.id.layout_spot_description;
      LinearLayout layoutSpotDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotDescription == null) {
        break missingId;
      }

      // The result is assigned to a ScrollView local, so if the view under this id is of another
      // class, the implicit cast throws ClassCastException here rather than the missing-id
      // exception.
      id = R.id.layout_spot_detail;
      ScrollView layoutSpotDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotDetail == null) {
        break missingId;
      }

      id = R.id.layout_spot_info;
      LinearLayout layoutSpotInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotInfo == null) {
        break missingId;
      }

      id = R.id.layout_spot_memo;
      LinearLayout layoutSpotMemo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotMemo == null) {
        break missingId;
      }

      id = R.id.layout_spot_tel;
      LinearLayout layoutSpotTel = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotTel == null) {
        break missingId;
      }

      id = R.id.layout_spot_url;
      LinearLayout layoutSpotUrl = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotUrl == null) {
        break missingId;
      }

      id = R.id.layout_tab_button_panel;
      LinearLayout layoutTabButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabButtonPanel == null) {
        break missingId;
      }

      id = R.id.layout_travel_plan_info;
      LinearLayout layoutTravelPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTravelPlanInfo == null) {
        break missingId;
      }

      id = R.id.list_search_around_result;
      ListView listSearchAroundResult = ViewBindings.findChildViewById(rootView, id);
      if (listSearchAroundResult == null) {
        break missingId;
      }

      id = R.id.space_zipcode_visible;
      Space spaceZipcodeVisible = ViewBindings.findChildViewById(rootView, id);
      if (spaceZipcodeVisible == null) {
        break missingId;
      }

      id = R.id.text_cartype;
      TextView textCartype = ViewBindings.findChildViewById(rootView, id);
      if (textCartype == null) {
        break missingId;
      }

      id = R.id.text_my_car_seek_distance;
      TextView textMyCarSeekDistance = ViewBindings.findChildViewById(rootView, id);
      if (textMyCarSeekDistance == null) {
        break missingId;
      }

      id = R.id.text_spot_address;
      TextView textSpotAddress = ViewBindings.findChildViewById(rootView, id);
      if (textSpotAddress == null) {
        break missingId;
      }

      id = R.id.text_spot_description;
      TextView textSpotDescription = ViewBindings.findChildViewById(rootView, id);
      if (textSpotDescription == null) {
        break missingId;
      }

      id = R.id.text_spot_detail_name;
      AppCompatTextView textSpotDetailName = ViewBindings.findChildViewById(rootView, id);
      if (textSpotDetailName == null) {
        break missingId;
      }

      id = R.id.text_spot_genre;
      TextView textSpotGenre = ViewBindings.findChildViewById(rootView, id);
      if (textSpotGenre == null) {
        break missingId;
      }

      id = R.id.text_spot_info_source;
      TextView textSpotInfoSource = ViewBindings.findChildViewById(rootView, id);
      if (textSpotInfoSource == null) {
        break missingId;
      }

      id = R.id.text_spot_memo;
      TextView textSpotMemo = ViewBindings.findChildViewById(rootView, id);
      if (textSpotMemo == null) {
        break missingId;
      }

      id = R.id.text_spot_tel;
      TextView textSpotTel = ViewBindings.findChildViewById(rootView, id);
      if (textSpotTel == null) {
        break missingId;
      }

      id = R.id.text_spot_url;
      TextView textSpotUrl = ViewBindings.findChildViewById(rootView, id);
      if (textSpotUrl == null) {
        break missingId;
      }

      id = R.id.text_spot_yomi;
      TextView textSpotYomi = ViewBindings.findChildViewById(rootView, id);
      if (textSpotYomi == null) {
        break missingId;
      }

      id = R.id.text_spot_zipcode;
      TextView textSpotZipcode = ViewBindings.findChildViewById(rootView, id);
      if (textSpotZipcode == null) {
        break missingId;
      }

      id = R.id.text_start_time;
      TextView textStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textStartTime == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      id = R.id.text_toll;
      // This lookup must resolve to an AppCompatTextView, so a plain TextView under text_toll
      // fails at the implicit cast here, not at the null check.
      AppCompatTextView textToll = ViewBindings.findChildViewById(rootView, id);
      if (textToll == null) {
        break missingId;
      }

      id = R.id.text_toll_yen;
      TextView textTollYen = ViewBindings.findChildViewById(rootView, id);
      if (textTollYen == null) {
        break missingId;
      }

      id = R.id.text_total_distance;
      TextView textTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (textTotalDistance == null) {
        break missingId;
      }

      id = R.id.text_total_distance_title;
      TextView textTotalDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTotalDistanceTitle == null) {
        break missingId;
      }

      id = R.id.text_total_travel_time;
      TextView textTotalTravelTime = ViewBindings.findChildViewById(rootView, id);
      if (textTotalTravelTime == null) {
        break missingId;
      }

      id = R.id.text_total_travel_time_title;
      TextView textTotalTravelTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTotalTravelTimeTitle == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means all fifty-four views were found.
      id = R.id.web_view_map;
      WebView webViewMap = ViewBindings.findChildViewById(rootView, id);
      if (webViewMap == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after every lookup has succeeded, so a root of another
      // class fails with ClassCastException rather than with the missing-id message.
      return new ContentMapBinding((FrameLayout) rootView, btnBookmark,
          btnCarnaviDestinationReservation, btnConfirmNearTheCenter, btnDecision,
          btnDestinationDelete, btnMapCurrentPoint, btnMapZoomIn, btnMapZoomOut,
          btnMyCarSeekCarOnly, btnMyCarSeekNormal, btnMyCarSeekUserAndCar, btnOther, btnSpotDetail,
          btnTitleBackClose, btnTitleMenu, btnTravelPlan, dummySpaceLayoutTabButtonPanel,
          imgSpotDetailGenre, layoutBtnMyCarSeek, layoutDestinationDeletePanel, layoutDummySpotInfo,
          layoutMyCarSeekInfo, layoutSpotAddress, layoutSpotDescription, layoutSpotDetail,
          layoutSpotInfo, layoutSpotMemo, layoutSpotTel, layoutSpotUrl, layoutTabButtonPanel,
          layoutTravelPlanInfo, listSearchAroundResult, spaceZipcodeVisible, textCartype,
          textMyCarSeekDistance, textSpotAddress, textSpotDescription, textSpotDetailName,
          textSpotGenre, textSpotInfoSource, textSpotMemo, textSpotTel, textSpotUrl, textSpotYomi,
          textSpotZipcode, textStartTime, textTitleName, textToll, textTollYen, textTotalDistance,
          textTotalDistanceTitle, textTotalTravelTime, textTotalTravelTimeTitle, webViewMap);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the layout id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException. No partial binding is returned, because
    // the constructor is never called on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

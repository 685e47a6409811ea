/*
 * Gives typed access to the views of the content_travel_plan_edit layout: seventeen child views
 * and its LinearLayout root. Callers either inflate the layout through one of the inflate
 * overloads or pass an already inflated tree to bind. Either path ends in bind, which looks up
 * every child by id in a fixed order and only then calls the private constructor. A binding
 * therefore exists only when all seventeen views were found, and its public fields are final, so
 * they keep pointing at the same views for the life of the binding.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list.SpotListLayout;
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line.TimeLineLayout;

public final class ContentTravelPlanEditBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout rather than a
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Some buttons are typed AppCompatButton and the rest Button; findChildViewById returns whatever
   * type the receiving variable in bind declares, so a view of an incompatible class under that id
   * fails with a ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final AppCompatButton btnAddSpotList;

  @NonNull
  public final Button btnCalcRoute;

  @NonNull
  public final Button btnCalendar;

  @NonNull
  public final AppCompatButton btnChangeView;

  @NonNull
  public final Button btnEditNameMemo;

  @NonNull
  public final AppCompatButton btnEditPlan;

  @NonNull
  public final Button btnMap;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSetting;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final FrameLayout layoutChangeView;

  @NonNull
  public final LinearLayout layoutSaveMapShare;

  /**
   * SpotListLayout and TimeLineLayout are this app's own view classes, so the views under these
   * ids must be instances of them.
   */
  @NonNull
  public final SpotListLayout layoutSpotList;

  @NonNull
  public final TimeLineLayout layoutTimeLine;

  @NonNull
  public final TextView textCurrentDate;

  @NonNull
  public final TextView textTitleName;

  /**
   * Private, so bind is the only caller and every argument has already been checked for null
   * there.
   */
  private ContentTravelPlanEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAddSpotList, @NonNull Button btnCalcRoute,
      @NonNull Button btnCalendar, @NonNull AppCompatButton btnChangeView,
      @NonNull Button btnEditNameMemo, @NonNull AppCompatButton btnEditPlan, @NonNull Button btnMap,
      @NonNull Button btnSave, @NonNull Button btnSetting, @NonNull Button btnTitleBackClose,
      @NonNull Button btnTitleMenu, @NonNull FrameLayout layoutChangeView,
      @NonNull LinearLayout layoutSaveMapShare, @NonNull SpotListLayout layoutSpotList,
      @NonNull TimeLineLayout layoutTimeLine, @NonNull TextView textCurrentDate,
      @NonNull TextView textTitleName) {
    this.rootView = rootView;
    this.btnAddSpotList = btnAddSpotList;
    this.btnCalcRoute = btnCalcRoute;
    this.btnCalendar = btnCalendar;
    this.btnChangeView = btnChangeView;
    this.btnEditNameMemo = btnEditNameMemo;
    this.btnEditPlan = btnEditPlan;
    this.btnMap = btnMap;
    this.btnSave = btnSave;
    this.btnSetting = btnSetting;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.layoutChangeView = layoutChangeView;
    this.layoutSaveMapShare = layoutSaveMapShare;
    this.layoutSpotList = layoutSpotList;
    this.layoutTimeLine = layoutTimeLine;
    this.textCurrentDate = textCurrentDate;
    this.textTitleName = textTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view object that was passed to bind, not a copy.
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes in the XML are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching is always false
    // here so that inflate returns the new root itself rather than the parent.
    View root = inflater.inflate(R.layout.content_travel_plan_edit, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent reaches this call with nothing to add to, so
      // callers must supply a parent whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanEditBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id names the view in the exception.
    int id;
    // Each lookup overwrites id before it runs, so when a break leaves the block id still holds
    // the id that was not found; for example, if btn_add_spot_list is found but btn_calc_route is
    // not, the block exits with id equal to R.id.btn_calc_route.
    missingId: {
      id = R.id.btn_add_spot_list;
      // findChildViewById searches below rootView and does not match rootView itself, so the root
      // cannot stand in for any of these children.
      AppCompatButton btnAddSpotList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSpotList == null) {
        break missingId;
      }

      id = R.id.btn_calc_route;
      Button btnCalcRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnCalcRoute == null) {
        break missingId;
      }

      id = R.id.btn_calendar;
      Button btnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendar == null) {
        break missingId;
      }

      id = R.id.btn_change_view;
      AppCompatButton btnChangeView = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeView == null) {
        break missingId;
      }

      id = R.id.btn_edit_name_memo;
      Button btnEditNameMemo = ViewBindings.findChildViewById(rootView, id);
      if (btnEditNameMemo == null) {
        break missingId;
      }

      id = R.id.btn_edit_plan;
      AppCompatButton btnEditPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPlan == null) {
        break missingId;
      }

      id = R.id.btn_map;
      Button btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      Button btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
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

      id = R.id.layout_change_view;
      FrameLayout layoutChangeView = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeView == null) {
        break missingId;
      }

      id = R.id.layout_save_map_share;
      LinearLayout layoutSaveMapShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaveMapShare == null) {
        break missingId;
      }

      id = R.id.layout_spot_list;
      SpotListLayout layoutSpotList = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotList == null) {
        break missingId;
      }

      id = R.id.layout_time_line;
      TimeLineLayout layoutTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeLine == null) {
        break missingId;
      }

      id = R.id.text_current_date;
      TextView textCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentDate == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so binding a tree whose root is another type throws a
      // ClassCastException even when every child was found.
      return new ContentTravelPlanEditBinding((LinearLayout) rootView, btnAddSpotList, btnCalcRoute,
          btnCalendar, btnChangeView, btnEditNameMemo, btnEditPlan, btnMap, btnSave, btnSetting,
          btnTitleBackClose, btnTitleMenu, layoutChangeView, layoutSaveMapShare, layoutSpotList,
          layoutTimeLine, textCurrentDate, textTitleName);
    }
    // getResourceName returns the full package:type/entry form, so the message ends with something
    // like the package name, then :id/btn_calc_route.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

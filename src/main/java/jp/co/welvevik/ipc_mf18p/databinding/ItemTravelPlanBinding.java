/*
 * Wraps the item_travel_plan layout, a LinearLayout root with fifteen named child views, in one
 * object whose public final fields point at those views. The inflate overloads turn the layout
 * resource into views and pass the root to bind. bind is also usable directly on an already
 * inflated row. bind looks up each child id in a fixed order and stops at the first one it cannot
 * find, so an instance only exists once all fifteen views have been found.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ItemTravelPlanBinding implements ViewBinding {
  /**
   * The layout's top-level view, reachable only through getRoot; bind casts the view it receives
   * to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCarnaviReserve;

  @NonNull
  public final CheckBox chkPlanDelete;

  @NonNull
  public final RelativeLayout layoutBgGoalSpot;

  @NonNull
  public final RelativeLayout layoutBgStartSpot;

  @NonNull
  public final TextView textGoalDate;

  @NonNull
  public final TextView textGoalSpotName;

  @NonNull
  public final TextView textGoalSpotTitle;

  /**
   * Typed AppCompatTextView, unlike the other text fields, so bind's lookup casts to that type. A
   * view with this id that is a plain TextView fails with ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final AppCompatTextView textGoalTime;

  @NonNull
  public final TextView textGoalYear;

  @NonNull
  public final TextView textPlanName;

  @NonNull
  public final TextView textStartDate;

  @NonNull
  public final TextView textStartSpotName;

  @NonNull
  public final TextView textStartSpotTitle;

  @NonNull
  public final AppCompatTextView textStartTime;

  @NonNull
  public final TextView textStartYear;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned non-null.
   */
  private ItemTravelPlanBinding(@NonNull LinearLayout rootView, @NonNull Button btnCarnaviReserve,
      @NonNull CheckBox chkPlanDelete, @NonNull RelativeLayout layoutBgGoalSpot,
      @NonNull RelativeLayout layoutBgStartSpot, @NonNull TextView textGoalDate,
      @NonNull TextView textGoalSpotName, @NonNull TextView textGoalSpotTitle,
      @NonNull AppCompatTextView textGoalTime, @NonNull TextView textGoalYear,
      @NonNull TextView textPlanName, @NonNull TextView textStartDate,
      @NonNull TextView textStartSpotName, @NonNull TextView textStartSpotTitle,
      @NonNull AppCompatTextView textStartTime, @NonNull TextView textStartYear) {
    this.rootView = rootView;
    this.btnCarnaviReserve = btnCarnaviReserve;
    this.chkPlanDelete = chkPlanDelete;
    this.layoutBgGoalSpot = layoutBgGoalSpot;
    this.layoutBgStartSpot = layoutBgStartSpot;
    this.textGoalDate = textGoalDate;
    this.textGoalSpotName = textGoalSpotName;
    this.textGoalSpotTitle = textGoalSpotTitle;
    this.textGoalTime = textGoalTime;
    this.textGoalYear = textGoalYear;
    this.textPlanName = textPlanName;
    this.textStartDate = textStartDate;
    this.textStartSpotName = textStartSpotName;
    this.textStartSpotTitle = textStartSpotTitle;
    this.textStartTime = textStartTime;
    this.textStartYear = textStartYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are not turned into LayoutParams until
   * the caller adds the view somewhere.
   */
  @NonNull
  public static ItemTravelPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTravelPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so the value handed to bind is the
    // layout's own root; inflate with attachToRoot true would return the parent instead. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_travel_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTravelPlanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if text_goal_date is absent, the first four lookups succeed, id then holds
    // R.id.text_goal_date, the break skips the constructor, and the exception names that resource.
    missingId: {
      id = R.id.btn_carnavi_reserve;
      // Each lookup searches the views under rootView for the id and returns null when none
      // matches, which drives the break.
      Button btnCarnaviReserve = ViewBindings.findChildViewById(rootView, id);
      if (btnCarnaviReserve == null) {
        break missingId;
      }

      id = R.id.chk_plan_delete;
      CheckBox chkPlanDelete = ViewBindings.findChildViewById(rootView, id);
      if (chkPlanDelete == null) {
        break missingId;
      }

      id = R.id.layout_bg_goal_spot;
      RelativeLayout layoutBgGoalSpot = ViewBindings.findChildViewById(rootView, id);
      if (layoutBgGoalSpot == null) {
        break missingId;
      }

      id = R.id.layout_bg_start_spot;
      RelativeLayout layoutBgStartSpot = ViewBindings.findChildViewById(rootView, id);
      if (layoutBgStartSpot == null) {
        break missingId;
      }

      id = R.id.text_goal_date;
      TextView textGoalDate = ViewBindings.findChildViewById(rootView, id);
      if (textGoalDate == null) {
        break missingId;
      }

      id = R.id.text_goal_spot_name;
      TextView textGoalSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textGoalSpotName == null) {
        break missingId;
      }

      id = R.id.text_goal_spot_title;
      TextView textGoalSpotTitle = ViewBindings.findChildViewById(rootView, id);
      if (textGoalSpotTitle == null) {
        break missingId;
      }

      id = R.id.text_goal_time;
      AppCompatTextView textGoalTime = ViewBindings.findChildViewById(rootView, id);
      if (textGoalTime == null) {
        break missingId;
      }

      id = R.id.text_goal_year;
      TextView textGoalYear = ViewBindings.findChildViewById(rootView, id);
      if (textGoalYear == null) {
        break missingId;
      }

      id = R.id.text_plan_name;
      TextView textPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textPlanName == null) {
        break missingId;
      }

      id = R.id.text_start_date;
      TextView textStartDate = ViewBindings.findChildViewById(rootView, id);
      if (textStartDate == null) {
        break missingId;
      }

      id = R.id.text_start_spot_name;
      TextView textStartSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textStartSpotName == null) {
        break missingId;
      }

      id = R.id.text_start_spot_title;
      TextView textStartSpotTitle = ViewBindings.findChildViewById(rootView, id);
      if (textStartSpotTitle == null) {
        break missingId;
      }

      id = R.id.text_start_time;
      AppCompatTextView textStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textStartTime == null) {
        break missingId;
      }

      id = R.id.text_start_year;
      TextView textStartYear = ViewBindings.findChildViewById(rootView, id);
      if (textStartYear == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemTravelPlanBinding((LinearLayout) rootView, btnCarnaviReserve, chkPlanDelete,
          layoutBgGoalSpot, layoutBgStartSpot, textGoalDate, textGoalSpotName, textGoalSpotTitle,
          textGoalTime, textGoalYear, textPlanName, textStartDate, textStartSpotName,
          textStartSpotTitle, textStartTime, textStartYear);
    }
    // Turns the numeric id into its resource name in package:type/name form so the message is
    // readable; an id unknown to the resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view surfaces here as a NullPointerException from bind, not as a
    // null field found later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

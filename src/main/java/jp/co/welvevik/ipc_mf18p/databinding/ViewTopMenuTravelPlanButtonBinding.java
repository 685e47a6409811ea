/*
 * Binds a fixed set of child views of the travel plan button layout to typed final fields, so
 * callers reach them without repeated lookups. Callers either inflate the layout through one of
 * the two inflate overloads, which both end in bind, or pass an already inflated root straight to
 * bind. bind resolves every required ID in a fixed order. It then either builds the binding
 * through the private constructor or throws, naming the first ID it could not find. getRoot
 * returns the FrameLayout under which all fields were found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * Instances exist only through bind, so every public field refers to a view found under the same
 * root; the fields are final and are never reassigned after construction.
 */
public final class ViewTopMenuTravelPlanButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public view fields mirror the layout IDs one to one, for example btnTravelPlan comes from
   * R.id.btn_travel_plan; all are non-null because bind refuses to construct the binding when any
   * lookup fails.
   */
  @NonNull
  public final Button btnTravelPlan;

  @NonNull
  public final FrameLayout layoutNextDay;

  @NonNull
  public final LinearLayout layoutSameDay;

  @NonNull
  public final TextView textCarnaviReserve;

  @NonNull
  public final TextView textCarnaviReserveOff;

  @NonNull
  public final TextView textGoalDate;

  @NonNull
  public final TextView textGoalDayOfWeek;

  @NonNull
  public final TextView textGoalTime;

  @NonNull
  public final TextView textGoalYear;

  @NonNull
  public final TextView textNextDayHyphen;

  @NonNull
  public final TextView textNextStartDate;

  @NonNull
  public final TextView textNextStartDayOfWeek;

  @NonNull
  public final TextView textNextStartYear;

  @NonNull
  public final TextView textPlanName;

  @NonNull
  public final TextView textSameDayHyphen;

  @NonNull
  public final TextView textSpotName;

  @NonNull
  public final TextView textStartDate;

  @NonNull
  public final TextView textStartDayOfWeek;

  @NonNull
  public final TextView textStartTime;

  @NonNull
  public final TextView textStartYear;

  /**
   * Private, so the non-null guarantee on every field rests on bind having checked each argument
   * first; it only stores the references and does no lookups itself.
   */
  private ViewTopMenuTravelPlanButtonBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnTravelPlan, @NonNull FrameLayout layoutNextDay,
      @NonNull LinearLayout layoutSameDay, @NonNull TextView textCarnaviReserve,
      @NonNull TextView textCarnaviReserveOff, @NonNull TextView textGoalDate,
      @NonNull TextView textGoalDayOfWeek, @NonNull TextView textGoalTime,
      @NonNull TextView textGoalYear, @NonNull TextView textNextDayHyphen,
      @NonNull TextView textNextStartDate, @NonNull TextView textNextStartDayOfWeek,
      @NonNull TextView textNextStartYear, @NonNull TextView textPlanName,
      @NonNull TextView textSameDayHyphen, @NonNull TextView textSpotName,
      @NonNull TextView textStartDate, @NonNull TextView textStartDayOfWeek,
      @NonNull TextView textStartTime, @NonNull TextView textStartYear) {
    this.rootView = rootView;
    this.btnTravelPlan = btnTravelPlan;
    this.layoutNextDay = layoutNextDay;
    this.layoutSameDay = layoutSameDay;
    this.textCarnaviReserve = textCarnaviReserve;
    this.textCarnaviReserveOff = textCarnaviReserveOff;
    this.textGoalDate = textGoalDate;
    this.textGoalDayOfWeek = textGoalDayOfWeek;
    this.textGoalTime = textGoalTime;
    this.textGoalYear = textGoalYear;
    this.textNextDayHyphen = textNextDayHyphen;
    this.textNextStartDate = textNextStartDate;
    this.textNextStartDayOfWeek = textNextStartDayOfWeek;
    this.textNextStartYear = textNextStartYear;
    this.textPlanName = textPlanName;
    this.textSameDayHyphen = textSameDayHyphen;
    this.textSpotName = textSpotName;
    this.textStartDate = textStartDate;
    this.textStartDayOfWeek = textStartDayOfWeek;
    this.textStartTime = textStartTime;
    this.textStartYear = textStartYear;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that was passed to bind, narrowing the ViewBinding return type.
    return rootView;
  }

  @NonNull
  public static ViewTopMenuTravelPlanButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a parent and is not
    // attached anywhere, so the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopMenuTravelPlanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here because LayoutInflater returns the parent rather than the
    // inflated root when attaching, and bind needs the inflated root; attaching is then done by
    // hand below. Passing parent still lets the inflater build layout parameters for the root.
    View root = inflater.inflate(R.layout.view_top_menu_travel_plan_button, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since it is dereferenced here
      // without a check.
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view is reported only after the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewTopMenuTravelPlanButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported after the labeled block.
    int id;
    // Breaking out of this block skips the return, so control reaches the throw below only when
    // some lookup returned null. Lookups stop at the first missing view, so with both
    // btn_travel_plan and text_goal_date absent, only btn_travel_plan is reported.
    missingId: {
      id = R.id.btn_travel_plan;
      Button btnTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnTravelPlan == null) {
        break missingId;
      }

      id = R.id.layout_next_day;
      FrameLayout layoutNextDay = ViewBindings.findChildViewById(rootView, id);
      if (layoutNextDay == null) {
        break missingId;
      }

      id = R.id.layout_same_day;
      LinearLayout layoutSameDay = ViewBindings.findChildViewById(rootView, id);
      if (layoutSameDay == null) {
        break missingId;
      }

      id = R.id.text_carnavi_reserve;
      TextView textCarnaviReserve = ViewBindings.findChildViewById(rootView, id);
      if (textCarnaviReserve == null) {
        break missingId;
      }

      id = R.id.text_carnavi_reserve_off;
      TextView textCarnaviReserveOff = ViewBindings.findChildViewById(rootView, id);
      if (textCarnaviReserveOff == null) {
        break missingId;
      }

      id = R.id.text_goal_date;
      TextView textGoalDate = ViewBindings.findChildViewById(rootView, id);
      if (textGoalDate == null) {
        break missingId;
      }

      id = R.id.text_goal_day_of_week;
      TextView textGoalDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (textGoalDayOfWeek == null) {
        break missingId;
      }

      id = R.id.text_goal_time;
      TextView textGoalTime = ViewBindings.findChildViewById(rootView, id);
      if (textGoalTime == null) {
        break missingId;
      }

      id = R.id.text_goal_year;
      TextView textGoalYear = ViewBindings.findChildViewById(rootView, id);
      if (textGoalYear == null) {
        break missingId;
      }

      id = R.id.text_next_day_hyphen;
      TextView textNextDayHyphen = ViewBindings.findChildViewById(rootView, id);
      if (textNextDayHyphen == null) {
        break missingId;
      }

      id = R.id.text_next_start_date;
      TextView textNextStartDate = ViewBindings.findChildViewById(rootView, id);
      if (textNextStartDate == null) {
        break missingId;
      }

      id = R.id.text_next_start_day_of_week;
      TextView textNextStartDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (textNextStartDayOfWeek == null) {
        break missingId;
      }

      id = R.id.text_next_start_year;
      TextView textNextStartYear = ViewBindings.findChildViewById(rootView, id);
      if (textNextStartYear == null) {
        break missingId;
      }

      id = R.id.text_plan_name;
      TextView textPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textPlanName == null) {
        break missingId;
      }

      id = R.id.text_same_day_hyphen;
      TextView textSameDayHyphen = ViewBindings.findChildViewById(rootView, id);
      if (textSameDayHyphen == null) {
        break missingId;
      }

      id = R.id.text_spot_name;
      TextView textSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textSpotName == null) {
        break missingId;
      }

      id = R.id.text_start_date;
      TextView textStartDate = ViewBindings.findChildViewById(rootView, id);
      if (textStartDate == null) {
        break missingId;
      }

      id = R.id.text_start_day_of_week;
      TextView textStartDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (textStartDayOfWeek == null) {
        break missingId;
      }

      id = R.id.text_start_time;
      TextView textStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textStartTime == null) {
        break missingId;
      }

      id = R.id.text_start_year;
      TextView textStartYear = ViewBindings.findChildViewById(rootView, id);
      if (textStartYear == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeeded; the argument order must match the
      // constructor's parameter order, since most parameters share the TextView type and a swap
      // would still compile.
      return new ViewTopMenuTravelPlanButtonBinding((FrameLayout) rootView, btnTravelPlan,
          layoutNextDay, layoutSameDay, textCarnaviReserve, textCarnaviReserveOff, textGoalDate,
          textGoalDayOfWeek, textGoalTime, textGoalYear, textNextDayHyphen, textNextStartDate,
          textNextStartDayOfWeek, textNextStartYear, textPlanName, textSameDayHyphen, textSpotName,
          textStartDate, textStartDayOfWeek, textStartTime, textStartYear);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into the full
    // resource name with package, type and entry, so the message identifies the layout entry
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name signals a layout that lacks a view this
    // binding requires; no partially filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

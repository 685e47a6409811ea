/*
 * Holds typed, non-null references to twenty-five views found inside the layout resource
 * content_travel_plan_calendar, whose root must be a LinearLayout. Both inflate overloads create
 * the view tree and pass it to bind. bind can also be called directly on a tree that already
 * exists, and it is the only caller of the private constructor. bind checks each required id in
 * sequence and builds the object only after all twenty-five are present; otherwise it throws, so
 * no instance ever has a missing view. The fields are final and are read directly by the code that
 * uses the layout.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTravelPlanCalendarBinding implements ViewBinding {
  /**
   * The root view passed to bind, kept with its concrete LinearLayout type so getRoot can return
   * it without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is assigned exactly once in the constructor from a view that bind has
   * already checked against null.
   */
  @NonNull
  public final Button btnCalendarClose;

  @NonNull
  public final AppCompatButton btnDecision;

  @NonNull
  public final Button btnEditNameMemo;

  @NonNull
  public final Button btnMonthLeftArrow;

  @NonNull
  public final Button btnMonthRightArrow;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final TextView textCurrentDate;

  @NonNull
  public final TextView textMonth;

  @NonNull
  public final TextView textTitleName;

  /**
   * textWeek0 to textWeek6 are seven separate fields bound to ids text_week_0 to text_week_6, and
   * the digit in each field name matches the digit in its id. No array holds them, so code that
   * indexes them must map 0 to textWeek0 and 6 to textWeek6 itself.
   */
  @NonNull
  public final TextView textWeek0;

  @NonNull
  public final TextView textWeek1;

  @NonNull
  public final TextView textWeek2;

  @NonNull
  public final TextView textWeek3;

  @NonNull
  public final TextView textWeek4;

  @NonNull
  public final TextView textWeek5;

  @NonNull
  public final TextView textWeek6;

  @NonNull
  public final TextView textYear;

  /**
   * viewCalendarDateGrid and the six viewCalendarDateGridLine fields are bound independently by
   * id. bind does not check whether the line layouts sit inside the grid layout, only that each id
   * exists under the root.
   */
  @NonNull
  public final LinearLayout viewCalendarDateGrid;

  /**
   * The line fields are numbered 1 to 6, unlike the week fields, which start at 0.
   */
  @NonNull
  public final LinearLayout viewCalendarDateGridLine1;

  @NonNull
  public final LinearLayout viewCalendarDateGridLine2;

  @NonNull
  public final LinearLayout viewCalendarDateGridLine3;

  @NonNull
  public final LinearLayout viewCalendarDateGridLine4;

  @NonNull
  public final LinearLayout viewCalendarDateGridLine5;

  @NonNull
  public final LinearLayout viewCalendarDateGridLine6;

  /**
   * Takes the root plus twenty-five views in the same order as the fields. bind passes its locals
   * by position, so changing the parameter order without changing the call in bind would silently
   * swap views of the same type, for example two Buttons or two TextViews.
   */
  private ContentTravelPlanCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCalendarClose, @NonNull AppCompatButton btnDecision,
      @NonNull Button btnEditNameMemo, @NonNull Button btnMonthLeftArrow,
      @NonNull Button btnMonthRightArrow, @NonNull Button btnTitleBackClose,
      @NonNull Button btnTitleMenu, @NonNull TextView textCurrentDate, @NonNull TextView textMonth,
      @NonNull TextView textTitleName, @NonNull TextView textWeek0, @NonNull TextView textWeek1,
      @NonNull TextView textWeek2, @NonNull TextView textWeek3, @NonNull TextView textWeek4,
      @NonNull TextView textWeek5, @NonNull TextView textWeek6, @NonNull TextView textYear,
      @NonNull LinearLayout viewCalendarDateGrid, @NonNull LinearLayout viewCalendarDateGridLine1,
      @NonNull LinearLayout viewCalendarDateGridLine2,
      @NonNull LinearLayout viewCalendarDateGridLine3,
      @NonNull LinearLayout viewCalendarDateGridLine4,
      @NonNull LinearLayout viewCalendarDateGridLine5,
      @NonNull LinearLayout viewCalendarDateGridLine6) {
    this.rootView = rootView;
    this.btnCalendarClose = btnCalendarClose;
    this.btnDecision = btnDecision;
    this.btnEditNameMemo = btnEditNameMemo;
    this.btnMonthLeftArrow = btnMonthLeftArrow;
    this.btnMonthRightArrow = btnMonthRightArrow;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.textCurrentDate = textCurrentDate;
    this.textMonth = textMonth;
    this.textTitleName = textTitleName;
    this.textWeek0 = textWeek0;
    this.textWeek1 = textWeek1;
    this.textWeek2 = textWeek2;
    this.textWeek3 = textWeek3;
    this.textWeek4 = textWeek4;
    this.textWeek5 = textWeek5;
    this.textWeek6 = textWeek6;
    this.textYear = textYear;
    this.viewCalendarDateGrid = viewCalendarDateGrid;
    this.viewCalendarDateGridLine1 = viewCalendarDateGridLine1;
    this.viewCalendarDateGridLine2 = viewCalendarDateGridLine2;
    this.viewCalendarDateGridLine3 = viewCalendarDateGridLine3;
    this.viewCalendarDateGridLine4 = viewCalendarDateGridLine4;
    this.viewCalendarDateGridLine5 = viewCalendarDateGridLine5;
    this.viewCalendarDateGridLine6 = viewCalendarDateGridLine6;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the returned root is not yet part of any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. When a parent is given, it only lets the inflater
    // produce layout params for the root; attaching happens in the next step, so bind always runs
    // on the freshly inflated root.
    View root = inflater.inflate(R.layout.content_travel_plan_calendar, parent, false);
    if (attachToParent) {
      // Setting attachToParent to true with a null parent throws here, before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanCalendarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by resource name.
    int id;
    // Every lookup that returns null breaks out of this labelled block, leaving id set to the id
    // that failed and skipping the constructor, so control reaches the exception below. The label
    // and the later String local share a name, which Java permits.
    missingId: {
      // Lookups follow the declaration order, so when several ids are missing only the earliest
      // one is reported. If both btn_calendar_close and text_year were missing, the message would
      // name btn_calendar_close, and text_year would never be looked up.
      id = R.id.btn_calendar_close;
      Button btnCalendarClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarClose == null) {
        break missingId;
      }

      id = R.id.btn_decision;
      AppCompatButton btnDecision = ViewBindings.findChildViewById(rootView, id);
      if (btnDecision == null) {
        break missingId;
      }

      id = R.id.btn_edit_name_memo;
      Button btnEditNameMemo = ViewBindings.findChildViewById(rootView, id);
      if (btnEditNameMemo == null) {
        break missingId;
      }

      id = R.id.btn_month_left_arrow;
      Button btnMonthLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthLeftArrow == null) {
        break missingId;
      }

      id = R.id.btn_month_right_arrow;
      Button btnMonthRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthRightArrow == null) {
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

      id = R.id.text_current_date;
      TextView textCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentDate == null) {
        break missingId;
      }

      id = R.id.text_month;
      TextView textMonth = ViewBindings.findChildViewById(rootView, id);
      if (textMonth == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      id = R.id.text_week_0;
      TextView textWeek0 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek0 == null) {
        break missingId;
      }

      id = R.id.text_week_1;
      TextView textWeek1 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek1 == null) {
        break missingId;
      }

      id = R.id.text_week_2;
      TextView textWeek2 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek2 == null) {
        break missingId;
      }

      id = R.id.text_week_3;
      TextView textWeek3 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek3 == null) {
        break missingId;
      }

      id = R.id.text_week_4;
      TextView textWeek4 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek4 == null) {
        break missingId;
      }

      id = R.id.text_week_5;
      TextView textWeek5 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek5 == null) {
        break missingId;
      }

      id = R.id.text_week_6;
      TextView textWeek6 = ViewBindings.findChildViewById(rootView, id);
      if (textWeek6 == null) {
        break missingId;
      }

      id = R.id.text_year;
      TextView textYear = ViewBindings.findChildViewById(rootView, id);
      if (textYear == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid;
      LinearLayout viewCalendarDateGrid = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGrid == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid_line1;
      LinearLayout viewCalendarDateGridLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGridLine1 == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid_line2;
      LinearLayout viewCalendarDateGridLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGridLine2 == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid_line3;
      LinearLayout viewCalendarDateGridLine3 = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGridLine3 == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid_line4;
      LinearLayout viewCalendarDateGridLine4 = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGridLine4 == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid_line5;
      LinearLayout viewCalendarDateGridLine5 = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGridLine5 == null) {
        break missingId;
      }

      id = R.id.view_calendar_date_grid_line6;
      LinearLayout viewCalendarDateGridLine6 = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendarDateGridLine6 == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups returned non-null; the cast to LinearLayout can
      // still throw ClassCastException when bind is given a root of another type.
      return new ContentTravelPlanCalendarBinding((LinearLayout) rootView, btnCalendarClose,
          btnDecision, btnEditNameMemo, btnMonthLeftArrow, btnMonthRightArrow, btnTitleBackClose,
          btnTitleMenu, textCurrentDate, textMonth, textTitleName, textWeek0, textWeek1, textWeek2,
          textWeek3, textWeek4, textWeek5, textWeek6, textYear, viewCalendarDateGrid,
          viewCalendarDateGridLine1, viewCalendarDateGridLine2, viewCalendarDateGridLine3,
          viewCalendarDateGridLine4, viewCalendarDateGridLine5, viewCalendarDateGridLine6);
    }
    // Converts the failed numeric id into its resource name so the message names the view;
    // getResourceName throws Resources.NotFoundException instead if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an unchecked NullPointerException whose message ends with that
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one inflated view_time_line_button layout, whose root is a FrameLayout, and keeps six
 * child views (an add button, a date row, three text views and a plain View) as final fields.
 * Inflation always goes through bind, which looks the children up by id in a fixed order and
 * either builds the instance or throws naming the first missing id.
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

public final class ViewTimeLineButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAddSpot;

  @NonNull
  public final LinearLayout layoutDate;

  @NonNull
  public final TextView textDay;

  @NonNull
  public final TextView textDayOfWeek;

  @NonNull
  public final TextView textTime;

  /**
   * Held as a plain View, so any view type with this id satisfies bind.
   */
  @NonNull
  public final View viewLine;

  private ViewTimeLineButtonBinding(@NonNull FrameLayout rootView, @NonNull Button btnAddSpot,
      @NonNull LinearLayout layoutDate, @NonNull TextView textDay, @NonNull TextView textDayOfWeek,
      @NonNull TextView textTime, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnAddSpot = btnAddSpot;
    this.layoutDate = layoutDate;
    this.textDay = textDay;
    this.textDayOfWeek = textDayOfWeek;
    this.textTime = textTime;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimeLineButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimeLineButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_time_line_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimeLineButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    // A break leaves id at the first child that was not found; if layout_date is missing, text_day
    // and the later ids are never looked up.
    missingId: {
      id = R.id.btn_add_spot;
      Button btnAddSpot = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSpot == null) {
        break missingId;
      }

      id = R.id.layout_date;
      LinearLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
        break missingId;
      }

      id = R.id.text_day;
      TextView textDay = ViewBindings.findChildViewById(rootView, id);
      if (textDay == null) {
        break missingId;
      }

      id = R.id.text_day_of_week;
      TextView textDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (textDayOfWeek == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast requires the bound view to be a FrameLayout, otherwise it throws
      // ClassCastException.
      return new ViewTimeLineButtonBinding((FrameLayout) rootView, btnAddSpot, layoutDate, textDay,
          textDayOfWeek, textTime, viewLine);
    }
    // Uses the resource name of the missing id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

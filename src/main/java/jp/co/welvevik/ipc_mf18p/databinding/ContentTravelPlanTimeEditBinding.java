/*
 * Binds the stay time edit layout to twelve typed views: cancel, done and stay start and end
 * buttons, three LinearLayout rows, a pin time switch and four TextViews. Unlike the menu and name
 * bindings alongside it, the root here is a FrameLayout, which getRoot returns and bind casts to.
 * inflate creates the view tree and defers to bind; bind finds each child by id in declaration
 * order and builds the binding only if all twelve are present. Any missing view stops the search
 * at once and ends in a NullPointerException naming that view's resource.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTravelPlanTimeEditBinding implements ViewBinding {
  /**
   * A FrameLayout root, so code that expects the LinearLayout roots of the sibling bindings cannot
   * reuse this one through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnStayEnd;

  @NonNull
  public final Button btnStayStart;

  @NonNull
  public final LinearLayout layoutStayEnd;

  @NonNull
  public final LinearLayout layoutStayStart;

  @NonNull
  public final LinearLayout layoutStayTime;

  /**
   * A SwitchCompat from AppCompat, so the layout must declare that widget class under this id for
   * bind to succeed.
   */
  @NonNull
  public final SwitchCompat switchPinTime;

  @NonNull
  public final TextView textSpotName;

  @NonNull
  public final TextView textStayEnd;

  @NonNull
  public final TextView textStayStart;

  @NonNull
  public final TextView textStayTime;

  /**
   * Private; only bind calls it, once all twelve views have been found.
   */
  private ContentTravelPlanTimeEditBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnDone, @NonNull Button btnStayEnd,
      @NonNull Button btnStayStart, @NonNull LinearLayout layoutStayEnd,
      @NonNull LinearLayout layoutStayStart, @NonNull LinearLayout layoutStayTime,
      @NonNull SwitchCompat switchPinTime, @NonNull TextView textSpotName,
      @NonNull TextView textStayEnd, @NonNull TextView textStayStart, @NonNull TextView textStayTime) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnStayEnd = btnStayEnd;
    this.btnStayStart = btnStayStart;
    this.layoutStayEnd = layoutStayEnd;
    this.layoutStayStart = layoutStayStart;
    this.layoutStayTime = layoutStayTime;
    this.switchPinTime = switchPinTime;
    this.textSpotName = textSpotName;
    this.textStayEnd = textStayEnd;
    this.textStayStart = textStayStart;
    this.textStayTime = textStayTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanTimeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanTimeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; the root is attached separately
    // below, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.content_travel_plan_time_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanTimeEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id first, so a failed lookup leaves id pointing at that view for the
      // message below.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_stay_end;
      Button btnStayEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnStayEnd == null) {
        break missingId;
      }

      id = R.id.btn_stay_start;
      Button btnStayStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStayStart == null) {
        break missingId;
      }

      id = R.id.layout_stay_end;
      LinearLayout layoutStayEnd = ViewBindings.findChildViewById(rootView, id);
      if (layoutStayEnd == null) {
        break missingId;
      }

      id = R.id.layout_stay_start;
      LinearLayout layoutStayStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutStayStart == null) {
        break missingId;
      }

      id = R.id.layout_stay_time;
      LinearLayout layoutStayTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStayTime == null) {
        break missingId;
      }

      id = R.id.switch_pin_time;
      // findChildViewById is generic and its result is cast to the declared type here, so a view
      // of another class under switch_pin_time throws ClassCastException rather than returning
      // null.
      SwitchCompat switchPinTime = ViewBindings.findChildViewById(rootView, id);
      if (switchPinTime == null) {
        break missingId;
      }

      id = R.id.text_spot_name;
      TextView textSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textSpotName == null) {
        break missingId;
      }

      id = R.id.text_stay_end;
      TextView textStayEnd = ViewBindings.findChildViewById(rootView, id);
      if (textStayEnd == null) {
        break missingId;
      }

      id = R.id.text_stay_start;
      TextView textStayStart = ViewBindings.findChildViewById(rootView, id);
      if (textStayStart == null) {
        break missingId;
      }

      id = R.id.text_stay_time;
      TextView textStayTime = ViewBindings.findChildViewById(rootView, id);
      if (textStayTime == null) {
        break missingId;
      }

      // All lookups passed; the cast still throws ClassCastException if the view given to bind is
      // not a FrameLayout.
      return new ContentTravelPlanTimeEditBinding((FrameLayout) rootView, btnCancel, btnDone,
          btnStayEnd, btnStayStart, layoutStayEnd, layoutStayStart, layoutStayTime, switchPinTime,
          textSpotName, textStayEnd, textStayStart, textStayTime);
    }
    // For example, if every view through text_stay_start is found but text_stay_time is not, id is
    // R.id.text_stay_time and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

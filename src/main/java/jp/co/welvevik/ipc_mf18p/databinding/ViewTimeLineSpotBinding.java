/*
 * Wraps one inflated view_time_line_spot layout with a FrameLayout root, holding eight child
 * views: a button, an image button, a pin view, three frame layouts and two text views. Inflation
 * routes through bind, which finds each child by id in a fixed order and constructs the immutable
 * binding, or throws naming the first id it could not find. bind can also wrap a view inflated
 * elsewhere, as long as it has the same ids and a FrameLayout root.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ViewTimeLineSpotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnPinSwitch;

  /**
   * bind assigns the lookup to an ImageButton, so the view with this id must be one or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageButton btnPlanAdjustTime;

  /**
   * Held as a plain View, not an ImageView as in ViewSpotListSpotBinding, so the img_pin view here
   * may be of any View type.
   */
  @NonNull
  public final View imgPin;

  @NonNull
  public final FrameLayout layoutSpotBackground;

  @NonNull
  public final TextView textSpotName;

  @NonNull
  public final TextView textSpotNumber;

  @NonNull
  public final FrameLayout viewTabBottom;

  @NonNull
  public final FrameLayout viewTabTop;

  private ViewTimeLineSpotBinding(@NonNull FrameLayout rootView, @NonNull Button btnPinSwitch,
      @NonNull ImageButton btnPlanAdjustTime, @NonNull View imgPin,
      @NonNull FrameLayout layoutSpotBackground, @NonNull TextView textSpotName,
      @NonNull TextView textSpotNumber, @NonNull FrameLayout viewTabBottom,
      @NonNull FrameLayout viewTabTop) {
    this.rootView = rootView;
    this.btnPinSwitch = btnPinSwitch;
    this.btnPlanAdjustTime = btnPlanAdjustTime;
    this.imgPin = imgPin;
    this.layoutSpotBackground = layoutSpotBackground;
    this.textSpotName = textSpotName;
    this.textSpotNumber = textSpotNumber;
    this.viewTabBottom = viewTabBottom;
    this.viewTabTop = viewTabTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimeLineSpotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimeLineSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root for bind; a given parent still shapes
    // the root's layout params.
    View root = inflater.inflate(R.layout.view_time_line_spot, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimeLineSpotBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    // Each id is stored before its lookup, so a break leaves id at the first missing child; if
    // img_pin is absent, the message names img_pin and no later ids are searched.
    missingId: {
      id = R.id.btn_pin_switch;
      Button btnPinSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnPinSwitch == null) {
        break missingId;
      }

      id = R.id.btn_plan_adjust_time;
      ImageButton btnPlanAdjustTime = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanAdjustTime == null) {
        break missingId;
      }

      id = R.id.img_pin;
      View imgPin = ViewBindings.findChildViewById(rootView, id);
      if (imgPin == null) {
        break missingId;
      }

      id = R.id.layout_spot_background;
      FrameLayout layoutSpotBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpotBackground == null) {
        break missingId;
      }

      id = R.id.text_spot_name;
      TextView textSpotName = ViewBindings.findChildViewById(rootView, id);
      if (textSpotName == null) {
        break missingId;
      }

      id = R.id.text_spot_number;
      TextView textSpotNumber = ViewBindings.findChildViewById(rootView, id);
      if (textSpotNumber == null) {
        break missingId;
      }

      id = R.id.view_tab_bottom;
      FrameLayout viewTabBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewTabBottom == null) {
        break missingId;
      }

      id = R.id.view_tab_top;
      FrameLayout viewTabTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTabTop == null) {
        break missingId;
      }

      return new ViewTimeLineSpotBinding((FrameLayout) rootView, btnPinSwitch, btnPlanAdjustTime,
          imgPin, layoutSpotBackground, textSpotName, textSpotNumber, viewTabBottom, viewTabTop);
    }
    // Converts the id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

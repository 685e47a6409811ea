/*
 * Wraps one inflated view_spot_list_spot layout, exposing ten child views (buttons, images,
 * frames, a ViewPager and two text views) as final fields. Both inflate overloads end in bind,
 * which finds each child by id in a fixed order and passes them to the private constructor. bind
 * alone can wrap an already inflated view. Nothing is mutable after construction, and a missing
 * child stops binding with an exception rather than a partly filled object.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import jp.co.welvevik.ipc_mf18p.R;

public final class ViewSpotListSpotBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to LinearLayout, which fails with
   * ClassCastException for another root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPagerDeleteControl;

  @NonNull
  public final Button btnPinSwitch;

  @NonNull
  public final ImageView imgDeleteClue;

  @NonNull
  public final ImageView imgPin;

  @NonNull
  public final FrameLayout layoutMoveSpotBase;

  /**
   * Typed as Button; bind assigns the lookup result to a Button variable, so the view with this id
   * must be a Button or bind throws ClassCastException.
   */
  @NonNull
  public final Button layoutMoveTouch;

  @NonNull
  public final FrameLayout layoutNextDayDateBase;

  @NonNull
  public final ViewPager pagerDelete;

  @NonNull
  public final TextView textSpotName;

  @NonNull
  public final TextView textSpotNumber;

  private ViewSpotListSpotBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPagerDeleteControl, @NonNull Button btnPinSwitch,
      @NonNull ImageView imgDeleteClue, @NonNull ImageView imgPin,
      @NonNull FrameLayout layoutMoveSpotBase, @NonNull Button layoutMoveTouch,
      @NonNull FrameLayout layoutNextDayDateBase, @NonNull ViewPager pagerDelete,
      @NonNull TextView textSpotName, @NonNull TextView textSpotNumber) {
    this.rootView = rootView;
    this.btnPagerDeleteControl = btnPagerDeleteControl;
    this.btnPinSwitch = btnPinSwitch;
    this.imgDeleteClue = imgDeleteClue;
    this.imgPin = imgPin;
    this.layoutMoveSpotBase = layoutMoveSpotBase;
    this.layoutMoveTouch = layoutMoveTouch;
    this.layoutNextDayDateBase = layoutNextDayDateBase;
    this.pagerDelete = pagerDelete;
    this.textSpotName = textSpotName;
    this.textSpotNumber = textSpotNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpotListSpotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpotListSpotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to LayoutInflater so the call returns the new root rather than the parent; the
    // parent, if any, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.view_spot_list_spot, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpotListSpotBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    // Each step records its id before the null check, so breaking out leaves id set to the first
    // missing child in this order; if btn_pin_switch and text_spot_name are both absent, the error
    // names btn_pin_switch.
    missingId: {
      id = R.id.btn_pager_delete_control;
      Button btnPagerDeleteControl = ViewBindings.findChildViewById(rootView, id);
      if (btnPagerDeleteControl == null) {
        break missingId;
      }

      id = R.id.btn_pin_switch;
      Button btnPinSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnPinSwitch == null) {
        break missingId;
      }

      id = R.id.img_delete_clue;
      ImageView imgDeleteClue = ViewBindings.findChildViewById(rootView, id);
      if (imgDeleteClue == null) {
        break missingId;
      }

      id = R.id.img_pin;
      ImageView imgPin = ViewBindings.findChildViewById(rootView, id);
      if (imgPin == null) {
        break missingId;
      }

      id = R.id.layout_move_spot_base;
      FrameLayout layoutMoveSpotBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoveSpotBase == null) {
        break missingId;
      }

      id = R.id.layout_move_touch;
      Button layoutMoveTouch = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoveTouch == null) {
        break missingId;
      }

      id = R.id.layout_next_day_date_base;
      FrameLayout layoutNextDayDateBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutNextDayDateBase == null) {
        break missingId;
      }

      id = R.id.pager_delete;
      ViewPager pagerDelete = ViewBindings.findChildViewById(rootView, id);
      if (pagerDelete == null) {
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

      // Reached only when all ten lookups succeeded.
      return new ViewSpotListSpotBinding((LinearLayout) rootView, btnPagerDeleteControl,
          btnPinSwitch, imgDeleteClue, imgPin, layoutMoveSpotBase, layoutMoveTouch,
          layoutNextDayDateBase, pagerDelete, textSpotName, textSpotNumber);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

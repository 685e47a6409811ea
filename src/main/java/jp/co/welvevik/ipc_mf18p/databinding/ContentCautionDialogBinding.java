/*
 * Holds typed references to the two buttons and three text views of the content_caution_dialog
 * layout, whose root is a FrameLayout. Both inflate overloads build the tree from that layout and
 * pass it to bind. bind can also be called directly on a tree inflated elsewhere. bind finds each
 * required child by id and only then calls the private constructor. So a layout that lacks any of
 * the five ids fails here, not later when a field is used.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentCautionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAlertDialogNegative;

  @NonNull
  public final Button btnAlertDialogPositive;

  @NonNull
  public final TextView textAlertMessage;

  @NonNull
  public final TextView textAlertTitle;

  @NonNull
  public final TextView textCalcRouteTemporalInconsistency;

  private ContentCautionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnAlertDialogNegative, @NonNull Button btnAlertDialogPositive,
      @NonNull TextView textAlertMessage, @NonNull TextView textAlertTitle,
      @NonNull TextView textCalcRouteTemporalInconsistency) {
    this.rootView = rootView;
    this.btnAlertDialogNegative = btnAlertDialogNegative;
    this.btnAlertDialogPositive = btnAlertDialogPositive;
    this.textAlertMessage = textAlertMessage;
    this.textAlertTitle = textAlertTitle;
    this.textCalcRouteTemporalInconsistency = textCalcRouteTemporalInconsistency;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCautionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the view detached, and the root's own layout_ attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCautionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so bind always receives the layout's own root rather than
    // the parent. The parent only supplies layout params, and attaching happens through addView
    // below. If attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.content_caution_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCautionDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order, and the first absent view breaks out of this block before the
    // constructor runs. For example, if btn_alert_dialog_negative is found but
    // btn_alert_dialog_positive is not, id still holds the positive id, and the message ends with
    // package:id/btn_alert_dialog_positive.
    missingId: {
      id = R.id.btn_alert_dialog_negative;
      Button btnAlertDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_alert_dialog_positive;
      Button btnAlertDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertDialogPositive == null) {
        break missingId;
      }

      id = R.id.text_alert_message;
      TextView textAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (textAlertMessage == null) {
        break missingId;
      }

      id = R.id.text_alert_title;
      TextView textAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAlertTitle == null) {
        break missingId;
      }

      id = R.id.text_calc_route_temporal_inconsistency;
      TextView textCalcRouteTemporalInconsistency = ViewBindings.findChildViewById(rootView, id);
      if (textCalcRouteTemporalInconsistency == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, even when all five children
      // were found.
      return new ContentCautionDialogBinding((FrameLayout) rootView, btnAlertDialogNegative,
          btnAlertDialogPositive, textAlertMessage, textAlertTitle,
          textCalcRouteTemporalInconsistency);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

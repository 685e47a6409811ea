/*
 * Gives typed access to the content_caution_navi layout: two buttons, a check box, the
 * LinearLayout around it and a message text view, all under a FrameLayout root. The inflate
 * overloads create the tree and hand it to bind, which resolves every child once and freezes the
 * references in final fields. Any missing id stops binding with an exception that names it.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentCautionNaviBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnWebTo;

  @NonNull
  public final CheckBox checkNotDisplayNextTime;

  @NonNull
  public final LinearLayout layoutCheckBox;

  @NonNull
  public final TextView textCautionMessage;

  private ContentCautionNaviBinding(@NonNull FrameLayout rootView, @NonNull Button btnOk,
      @NonNull Button btnWebTo, @NonNull CheckBox checkNotDisplayNextTime,
      @NonNull LinearLayout layoutCheckBox, @NonNull TextView textCautionMessage) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnWebTo = btnWebTo;
    this.checkNotDisplayNextTime = checkNotDisplayNextTime;
    this.layoutCheckBox = layoutCheckBox;
    this.textCautionMessage = textCautionMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCautionNaviBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent, so the result is detached and its root
    // layout params go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCautionNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout root that bind expects.
    // Attaching, when asked, is a separate addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.content_caution_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCautionNaviBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each id is searched for under rootView, so checkNotDisplayNextTime is found even if it sits
    // inside layoutCheckBox. Both must still exist. For example, with btn_ok and btn_web_to
    // present but check_not_display_next_time absent, the break leaves that id in id for the error
    // message.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_web_to;
      Button btnWebTo = ViewBindings.findChildViewById(rootView, id);
      if (btnWebTo == null) {
        break missingId;
      }

      id = R.id.check_not_display_next_time;
      CheckBox checkNotDisplayNextTime = ViewBindings.findChildViewById(rootView, id);
      if (checkNotDisplayNextTime == null) {
        break missingId;
      }

      id = R.id.layout_check_box;
      LinearLayout layoutCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckBox == null) {
        break missingId;
      }

      id = R.id.text_caution_message;
      TextView textCautionMessage = ViewBindings.findChildViewById(rootView, id);
      if (textCautionMessage == null) {
        break missingId;
      }

      // The FrameLayout cast only happens after all five lookups succeed, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new ContentCautionNaviBinding((FrameLayout) rootView, btnOk, btnWebTo,
          checkNotDisplayNextTime, layoutCheckBox, textCautionMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

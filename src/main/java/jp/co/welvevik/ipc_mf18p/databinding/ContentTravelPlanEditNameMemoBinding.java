/*
 * Gives typed access to the views of the content_travel_plan_edit_name_memo layout: two buttons,
 * five TextViews and the LinearLayout root. Both inflate overloads hand the new tree to bind,
 * which looks up each child in a fixed order and builds the binding only after all seven are
 * found. Failing that, it throws a NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTravelPlanEditNameMemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnTitleOk;

  /**
   * Typed as TextView, so any TextView subclass placed under this id satisfies the lookup; the
   * same holds for editPlanName.
   */
  @NonNull
  public final TextView editPlanMemo;

  @NonNull
  public final TextView editPlanName;

  @NonNull
  public final TextView textPlanMemoCount;

  @NonNull
  public final TextView textPlanNameCount;

  @NonNull
  public final TextView textTitleName;

  /**
   * Reached only from bind, after every view has been checked for null.
   */
  private ContentTravelPlanEditNameMemoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClose, @NonNull Button btnTitleOk, @NonNull TextView editPlanMemo,
      @NonNull TextView editPlanName, @NonNull TextView textPlanMemoCount,
      @NonNull TextView textPlanNameCount, @NonNull TextView textTitleName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnTitleOk = btnTitleOk;
    this.editPlanMemo = editPlanMemo;
    this.editPlanName = editPlanName;
    this.textPlanMemoCount = textPlanMemoCount;
    this.textPlanNameCount = textPlanNameCount;
    this.textTitleName = textTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanEditNameMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanEditNameMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only to create layout params; adding the root to the parent is done
    // separately below, so inflate returns the inflated root and not the parent.
    View root = inflater.inflate(R.layout.content_travel_plan_edit_name_memo, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanEditNameMemoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id names the view in the exception.
    int id;
    // id is rewritten before each lookup, so after a break it holds exactly the id that could not
    // be found, for example R.id.edit_plan_memo when the two buttons exist but the memo field does
    // not.
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_title_ok;
      Button btnTitleOk = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleOk == null) {
        break missingId;
      }

      id = R.id.edit_plan_memo;
      TextView editPlanMemo = ViewBindings.findChildViewById(rootView, id);
      if (editPlanMemo == null) {
        break missingId;
      }

      id = R.id.edit_plan_name;
      TextView editPlanName = ViewBindings.findChildViewById(rootView, id);
      if (editPlanName == null) {
        break missingId;
      }

      id = R.id.text_plan_memo_count;
      TextView textPlanMemoCount = ViewBindings.findChildViewById(rootView, id);
      if (textPlanMemoCount == null) {
        break missingId;
      }

      id = R.id.text_plan_name_count;
      TextView textPlanNameCount = ViewBindings.findChildViewById(rootView, id);
      if (textPlanNameCount == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      // Assumes the root of the bound tree is a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new ContentTravelPlanEditNameMemoBinding((LinearLayout) rootView, btnClose, btnTitleOk,
          editPlanMemo, editPlanName, textPlanMemoCount, textPlanNameCount, textTitleName);
    }
    // Turns the numeric id into its package:id/entry name so the message reads, for example, with
    // :id/edit_plan_memo at its end.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

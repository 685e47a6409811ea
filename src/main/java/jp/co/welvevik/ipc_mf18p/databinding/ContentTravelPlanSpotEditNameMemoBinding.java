/*
 * Binds the spot name and memo edit layout, rooted in a LinearLayout, to two buttons and five
 * TextViews, including the two edit fields and their count labels. Both inflate methods create the
 * view tree and hand it to bind, which is also the entry point for a view inflated elsewhere. bind
 * resolves every child by id before constructing the binding, so no field is ever null on a
 * returned instance; a missing child ends in a NullPointerException naming its id.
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

public final class ContentTravelPlanSpotEditNameMemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final TextView editSpotMemo;

  @NonNull
  public final TextView editSpotName;

  @NonNull
  public final TextView textSpotMemoCount;

  @NonNull
  public final TextView textSpotNameCount;

  @NonNull
  public final TextView textTitleName;

  /**
   * Private: instances come only from bind, after each argument has been checked for null.
   */
  private ContentTravelPlanSpotEditNameMemoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDone, @NonNull Button btnTitleBackClose, @NonNull TextView editSpotMemo,
      @NonNull TextView editSpotName, @NonNull TextView textSpotMemoCount,
      @NonNull TextView textSpotNameCount, @NonNull TextView textTitleName) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnTitleBackClose = btnTitleBackClose;
    this.editSpotMemo = editSpotMemo;
    this.editSpotName = editSpotName;
    this.textSpotMemoCount = textSpotMemoCount;
    this.textSpotNameCount = textSpotNameCount;
    this.textTitleName = textTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTravelPlanSpotEditNameMemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root keeps no parent layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTravelPlanSpotEditNameMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root from the parent's layout
    // params without adding it; the optional addView below does the attaching. A true flag with a
    // null parent fails in addView.
    View root = inflater.inflate(R.layout.content_travel_plan_spot_edit_name_memo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTravelPlanSpotEditNameMemoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing, the exception names the
      // first one here, starting with btn_done.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.edit_spot_memo;
      // Typed as TextView, so callers get only the TextView API for the memo and name fields
      // unless they cast.
      TextView editSpotMemo = ViewBindings.findChildViewById(rootView, id);
      if (editSpotMemo == null) {
        break missingId;
      }

      id = R.id.edit_spot_name;
      TextView editSpotName = ViewBindings.findChildViewById(rootView, id);
      if (editSpotName == null) {
        break missingId;
      }

      id = R.id.text_spot_memo_count;
      TextView textSpotMemoCount = ViewBindings.findChildViewById(rootView, id);
      if (textSpotMemoCount == null) {
        break missingId;
      }

      id = R.id.text_spot_name_count;
      TextView textSpotNameCount = ViewBindings.findChildViewById(rootView, id);
      if (textSpotNameCount == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a view of another type passed to bind throws
      // ClassCastException here.
      return new ContentTravelPlanSpotEditNameMemoBinding((LinearLayout) rootView, btnDone,
          btnTitleBackClose, editSpotMemo, editSpotName, textSpotMemoCount, textSpotNameCount,
          textTitleName);
    }
    // id holds the failed lookup, e.g. R.id.text_spot_name_count if every earlier view was found,
    // and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

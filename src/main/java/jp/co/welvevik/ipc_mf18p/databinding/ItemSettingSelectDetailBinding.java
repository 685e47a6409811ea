/*
 * Binds the item_setting_select_detail layout, a LinearLayout root holding one CheckedTextView, so
 * the checkable item is reached through a field instead of a lookup. inflate builds the view and
 * delegates to bind, which throws when that child is missing.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ItemSettingSelectDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a CheckedTextView rather than a plain TextView, so the view itself keeps the checked
   * state.
   */
  @NonNull
  public final CheckedTextView textSettingSelectDetailItem;

  private ItemSettingSelectDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CheckedTextView textSettingSelectDetailItem) {
    this.rootView = rootView;
    this.textSettingSelectDetailItem = textSettingSelectDetailItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSelectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view; the caller attaches getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSelectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent present, the root gets its layout params but stays unattached until addView.
    View root = inflater.inflate(R.layout.item_setting_select_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingSelectDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Only text_setting_select_detail_item is looked up, so a break here always means that ID.
    missingId: {
      id = R.id.text_setting_select_detail_item;
      CheckedTextView textSettingSelectDetailItem = ViewBindings.findChildViewById(rootView, id);
      if (textSettingSelectDetailItem == null) {
        break missingId;
      }

      // ClassCastException results if the root is not a LinearLayout.
      return new ItemSettingSelectDetailBinding((LinearLayout) rootView,
          textSettingSelectDetailItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the content_fullscreen_edit_text layout, rooted at a LinearLayout, exposing three buttons,
 * an EditText and two text views as final fields. inflate creates the view tree from the layout
 * and delegates to bind. bind checks that all six views exist before constructing the holder.
 * Callers keep one instance per inflated tree, because the fields point at that tree's views and
 * are never looked up again.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentFullscreenEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEditClear;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textLength;

  @NonNull
  public final TextView textTitle;

  private ContentFullscreenEditTextBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEditClear, @NonNull Button btnOk, @NonNull Button btnTitleBackClose,
      @NonNull EditText editText, @NonNull TextView textLength, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnEditClear = btnEditClear;
    this.btnOk = btnOk;
    this.btnTitleBackClose = btnTitleBackClose;
    this.editText = editText;
    this.textLength = textLength;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFullscreenEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and its layout_ attributes are not applied against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFullscreenEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be produced for the root. Attaching is left
    // to addView so the returned view stays the layout root that bind casts.
    View root = inflater.inflate(R.layout.content_fullscreen_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFullscreenEditTextBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The six lookups share one id variable, so whichever id is absent first is the one reported.
    // For example, if the three buttons resolve but edit_text does not, control jumps past the
    // return with id equal to the edit_text id, and the NullPointerException message names it.
    missingId: {
      id = R.id.btn_edit_clear;
      Button btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.text_length;
      TextView textLength = ViewBindings.findChildViewById(rootView, id);
      if (textLength == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ContentFullscreenEditTextBinding((LinearLayout) rootView, btnEditClear, btnOk,
          btnTitleBackClose, editText, textLength, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

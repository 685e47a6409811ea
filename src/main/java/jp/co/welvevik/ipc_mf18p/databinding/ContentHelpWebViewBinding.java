/*
 * Holds references into the content_help_web_view layout: a LinearLayout root with two title
 * buttons, a title text view and a WebView. inflate creates the tree and passes it to bind. bind
 * resolves all four children before building the holder and fails fast, naming the first id it
 * cannot find.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentHelpWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleClose;

  @NonNull
  public final TextView textTitleName;

  @NonNull
  public final WebView webViewHelp;

  private ContentHelpWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTitleClose,
      @NonNull TextView textTitleName, @NonNull WebView webViewHelp) {
    this.rootView = rootView;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleClose = btnTitleClose;
    this.textTitleName = textTitleName;
    this.webViewHelp = webViewHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHelpWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root stays detached and its layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHelpWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not the parent. The
    // optional attach is a separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.content_help_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHelpWebViewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // btn_title_back_close and btn_title_close are separate ids and both are required. For
    // example, if only btn_title_close is missing, the break happens after the first lookup
    // succeeds, and the exception names btn_title_close.
    missingId: {
      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.btn_title_close;
      Button btnTitleClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleClose == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      id = R.id.web_view_help;
      WebView webViewHelp = ViewBindings.findChildViewById(rootView, id);
      if (webViewHelp == null) {
        break missingId;
      }

      // A non-LinearLayout root throws ClassCastException here, after every child has already been
      // found.
      return new ContentHelpWebViewBinding((LinearLayout) rootView, btnTitleBackClose,
          btnTitleClose, textTitleName, webViewHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

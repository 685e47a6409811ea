/*
 * Binds the content_info_detail layout, a LinearLayout root containing two buttons, two text views
 * and a WebView. Either inflate overload inflates the layout and calls bind. bind looks up the
 * five children in a fixed order and only constructs the holder when all are present. The
 * resulting final fields belong to that one view tree.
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

public final class ContentInfoDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnInfoNext;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final TextView textNew;

  @NonNull
  public final TextView textTitleName;

  @NonNull
  public final WebView webViewNewsDetail;

  private ContentInfoDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnInfoNext,
      @NonNull Button btnTitleBackClose, @NonNull TextView textNew, @NonNull TextView textTitleName,
      @NonNull WebView webViewNewsDetail) {
    this.rootView = rootView;
    this.btnInfoNext = btnInfoNext;
    this.btnTitleBackClose = btnTitleBackClose;
    this.textNew = textNew;
    this.textTitleName = textTitleName;
    this.webViewNewsDetail = webViewNewsDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation. addView does the attach afterwards,
    // so bind always sees the layout root and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.content_info_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoDetailBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Stops at the first absent view and reports only that one. For example, if btn_info_next and
    // btn_title_back_close exist but text_new does not, id holds the text_new id, and later ids
    // such as web_view_news_detail are never checked.
    missingId: {
      id = R.id.btn_info_next;
      Button btnInfoNext = ViewBindings.findChildViewById(rootView, id);
      if (btnInfoNext == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.text_new;
      TextView textNew = ViewBindings.findChildViewById(rootView, id);
      if (textNew == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      id = R.id.web_view_news_detail;
      WebView webViewNewsDetail = ViewBindings.findChildViewById(rootView, id);
      if (webViewNewsDetail == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ContentInfoDetailBinding((LinearLayout) rootView, btnInfoNext, btnTitleBackClose,
          textNew, textTitleName, webViewNewsDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

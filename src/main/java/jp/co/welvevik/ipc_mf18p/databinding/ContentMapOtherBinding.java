/*
 * Inflates or wraps the content_map_other layout and holds typed references to its FrameLayout
 * root, three Buttons and one FrameLayout child. Both inflate overloads lead into bind. bind looks
 * up each child by ID in a fixed order. It either builds the instance through the private
 * constructor or throws, naming the first ID it could not find, so any instance that exists has
 * every field set.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentMapOtherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnBookmarkHome;

  @NonNull
  public final Button btnBookmarkWork;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final FrameLayout progressIndicator;

  private ContentMapOtherBinding(@NonNull FrameLayout rootView, @NonNull Button btnBookmarkHome,
      @NonNull Button btnBookmarkWork, @NonNull Button btnClose,
      @NonNull FrameLayout progressIndicator) {
    this.rootView = rootView;
    this.btnBookmarkHome = btnBookmarkHome;
    this.btnBookmarkWork = btnBookmarkWork;
    this.btnClose = btnClose;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and is left
    // detached, so the caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMapOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's XML layout params can be resolved. Attaching is done
    // by hand below, so false is passed here to avoid adding the view twice. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.content_map_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapOtherBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; its ID is then reported.
    int id;
    missingId: {
      id = R.id.btn_bookmark_home;
      Button btnBookmarkHome = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkHome == null) {
        break missingId;
      }

      id = R.id.btn_bookmark_work;
      Button btnBookmarkWork = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkWork == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      FrameLayout progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost view is a FrameLayout; binding a view with any
      // other type throws ClassCastException.
      return new ContentMapOtherBinding((FrameLayout) rootView, btnBookmarkHome, btnBookmarkWork,
          btnClose, progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

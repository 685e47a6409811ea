/*
 * Wraps the activity_main layout so callers get its root frame, animation background, progress
 * indicator frame and progress bar as typed fields instead of repeated id lookups. inflate builds
 * the tree and hands it to bind, or a caller passes an existing tree to bind directly. bind checks
 * every required view before it constructs the object, so a returned instance holds all of them.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View animationBackground;

  /**
   * This is the same object as the root view: bind casts rootView to it rather than searching by
   * id.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout progressIndicator;

  @NonNull
  public final ProgressBar progressbar;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull View animationBackground,
      @NonNull FrameLayout container, @NonNull FrameLayout progressIndicator,
      @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.animationBackground = animationBackground;
    this.container = container;
    this.progressIndicator = progressIndicator;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout parameters. Attaching
    // happens in the separate addView step below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the id being checked, so a break carries the first missing id out. For
    // example, if progress_indicator is absent, the exception names that id and progressbar is
    // never looked up.
    missingId: {
      id = R.id.animation_background;
      View animationBackground = ViewBindings.findChildViewById(rootView, id);
      if (animationBackground == null) {
        break missingId;
      }

      FrameLayout container = (FrameLayout) rootView;

      id = R.id.progress_indicator;
      FrameLayout progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, animationBackground, container,
          progressIndicator, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_genre layout, a LinearLayout holding a genre image and a name label, to typed
 * fields. inflate builds the layout and passes its root to bind, which finds both children by ID
 * and throws if either is absent, so a binding that is returned always holds non-null views.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ItemGenreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgGenre;

  @NonNull
  public final TextView textGenreName;

  private ItemGenreBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgGenre,
      @NonNull TextView textGenreName) {
    this.rootView = rootView;
    this.imgGenre = imgGenre;
    this.textGenreName = textGenreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenreBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing false gives the root layout params from parent without
    // attaching it; attachment happens only through addView below.
    View root = inflater.inflate(R.layout.item_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The image is looked up before the name; if both are missing, only img_genre is reported,
    // because the first break ends the search.
    missingId: {
      id = R.id.img_genre;
      ImageView imgGenre = ViewBindings.findChildViewById(rootView, id);
      if (imgGenre == null) {
        break missingId;
      }

      id = R.id.text_genre_name;
      TextView textGenreName = ViewBindings.findChildViewById(rootView, id);
      if (textGenreName == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type throws ClassCastException here.
      return new ItemGenreBinding((LinearLayout) rootView, imgGenre, textGenreName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

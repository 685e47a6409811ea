/*
 * Wraps the layout_search_genre layout, a LinearLayout root with two buttons and a genre list, as
 * one object with public final fields. inflate builds the views and passes the root to bind. bind
 * checks the three child ids in order and throws at the first missing one. A returned instance has
 * all three views set.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class LayoutSearchGenreBinding implements ViewBinding {
  /**
   * Private top-level view returned by getRoot, filled by casting bind's argument to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearchAllGenre;

  @NonNull
  public final Button btnSearchGenreAround;

  @NonNull
  public final ListView listGenre;

  private LayoutSearchGenreBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSearchAllGenre, @NonNull Button btnSearchGenreAround,
      @NonNull ListView listGenre) {
    this.rootView = rootView;
    this.btnSearchAllGenre = btnSearchAllGenre;
    this.btnSearchGenreAround = btnSearchGenreAround;
    this.listGenre = listGenre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchGenreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved into
    // LayoutParams until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by addView afterwards so bind receives the layout root, not
    // the parent; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_search_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchGenreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if btn_search_genre_around is missing, the first button is found, id becomes
    // R.id.btn_search_genre_around, and the list is never looked up before the exception names
    // that id.
    missingId: {
      id = R.id.btn_search_all_genre;
      Button btnSearchAllGenre = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAllGenre == null) {
        break missingId;
      }

      id = R.id.btn_search_genre_around;
      Button btnSearchGenreAround = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchGenreAround == null) {
        break missingId;
      }

      id = R.id.list_genre;
      ListView listGenre = ViewBindings.findChildViewById(rootView, id);
      if (listGenre == null) {
        break missingId;
      }

      // Reached only when all three views exist; a root that is not a LinearLayout throws
      // ClassCastException on this cast.
      return new LayoutSearchGenreBinding((LinearLayout) rootView, btnSearchAllGenre,
          btnSearchGenreAround, listGenre);
    }
    // Turns the failed id into its resource name so the exception message identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

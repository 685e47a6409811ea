/*
 * Inflates or wraps the content_search layout and holds typed references to its LinearLayout root,
 * five Buttons, an EditText and four nested sub-layout bindings. bind resolves the plain views and
 * the sub-layouts in one fixed sequence. Each sub-layout is found as a View and handed to its own
 * binding class's bind. The instance is built through the private constructor only when every
 * lookup succeeds; otherwise a NullPointerException names the first missing ID.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEditClear;

  @NonNull
  public final Button btnSearchAround;

  @NonNull
  public final Button btnSearchWholeCountry;

  @NonNull
  public final Button btnTitleBackClose;

  @NonNull
  public final Button btnTitleMenu;

  @NonNull
  public final EditText editSearch;

  /**
   * layoutSearchGenre1 and layoutSearchGenre2 share LayoutSearchGenreBinding. Each is a separate
   * binding over a different included view, told apart only by the ID used in bind.
   */
  @NonNull
  public final LayoutSearchGenreBinding layoutSearchGenre1;

  @NonNull
  public final LayoutSearchGenreBinding layoutSearchGenre2;

  @NonNull
  public final LayoutSearchHistoryBinding layoutSearchHistory;

  @NonNull
  public final LayoutSearchKeywordBinding layoutSearchKeyword;

  private ContentSearchBinding(@NonNull LinearLayout rootView, @NonNull Button btnEditClear,
      @NonNull Button btnSearchAround, @NonNull Button btnSearchWholeCountry,
      @NonNull Button btnTitleBackClose, @NonNull Button btnTitleMenu, @NonNull EditText editSearch,
      @NonNull LayoutSearchGenreBinding layoutSearchGenre1,
      @NonNull LayoutSearchGenreBinding layoutSearchGenre2,
      @NonNull LayoutSearchHistoryBinding layoutSearchHistory,
      @NonNull LayoutSearchKeywordBinding layoutSearchKeyword) {
    this.rootView = rootView;
    this.btnEditClear = btnEditClear;
    this.btnSearchAround = btnSearchAround;
    this.btnSearchWholeCountry = btnSearchWholeCountry;
    this.btnTitleBackClose = btnTitleBackClose;
    this.btnTitleMenu = btnTitleMenu;
    this.editSearch = editSearch;
    this.layoutSearchGenre1 = layoutSearchGenre1;
    this.layoutSearchGenre2 = layoutSearchGenre2;
    this.layoutSearchHistory = layoutSearchHistory;
    this.layoutSearchKeyword = layoutSearchKeyword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSearchBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; its ID is then reported.
    int id;
    missingId: {
      // Lookups begin with the plain Buttons and the EditText, and the sub-layouts come last. A
      // missing Button is therefore reported even when a sub-layout is also absent.
      id = R.id.btn_edit_clear;
      Button btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.btn_search_around;
      Button btnSearchAround = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAround == null) {
        break missingId;
      }

      id = R.id.btn_search_whole_country;
      Button btnSearchWholeCountry = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchWholeCountry == null) {
        break missingId;
      }

      id = R.id.btn_title_back_close;
      Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleBackClose == null) {
        break missingId;
      }

      id = R.id.btn_title_menu;
      Button btnTitleMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTitleMenu == null) {
        break missingId;
      }

      // If the view under edit_search is not an EditText, the assignment fails with
      // ClassCastException rather than the missing-ID exception.
      id = R.id.edit_search;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.layout_search_genre1;
      View layoutSearchGenre1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchGenre1 == null) {
        break missingId;
      }
      // A nested bind runs as soon as its view is found, so the genre1 binding is already built if
      // a later lookup fails; that work is discarded along with the exception.
      LayoutSearchGenreBinding binding_layoutSearchGenre1 = LayoutSearchGenreBinding.bind(layoutSearchGenre1);

      id = R.id.layout_search_genre2;
      View layoutSearchGenre2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchGenre2 == null) {
        break missingId;
      }
      LayoutSearchGenreBinding binding_layoutSearchGenre2 = LayoutSearchGenreBinding.bind(layoutSearchGenre2);

      id = R.id.layout_search_history;
      View layoutSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchHistory == null) {
        break missingId;
      }
      LayoutSearchHistoryBinding binding_layoutSearchHistory = LayoutSearchHistoryBinding.bind(layoutSearchHistory);

      id = R.id.layout_search_keyword;
      View layoutSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchKeyword == null) {
        break missingId;
      }
      // This is the last lookup, so reaching the next statement means all ten children were found.
      LayoutSearchKeywordBinding binding_layoutSearchKeyword = LayoutSearchKeywordBinding.bind(layoutSearchKeyword);

      // Casting the root assumes content_search's outermost view is a LinearLayout; getRoot
      // returns this same cast object.
      return new ContentSearchBinding((LinearLayout) rootView, btnEditClear, btnSearchAround,
          btnSearchWholeCountry, btnTitleBackClose, btnTitleMenu, editSearch,
          binding_layoutSearchGenre1, binding_layoutSearchGenre2, binding_layoutSearchHistory,
          binding_layoutSearchKeyword);
    }
    // For example, with layout_search_history absent, the message ends in id/layout_search_history
    // and layout_search_keyword is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

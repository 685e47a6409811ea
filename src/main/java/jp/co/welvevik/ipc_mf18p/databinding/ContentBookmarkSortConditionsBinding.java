/*
 * Builds or wraps the bookmark sort-conditions layout and exposes one Button, six CheckedTextViews
 * and a title TextView as typed, non-null fields. inflate creates the tree from the layout
 * resource and passes it to bind; bind may also be called on an existing tree. bind finds all
 * eight views under the root in a fixed order and constructs the binding only if each one exists,
 * otherwise throwing with the first missing id's resource name. The binding only holds references;
 * which option is checked is left entirely to the CheckedTextViews and their callers.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkSortConditionsBinding implements ViewBinding {
    /**
     * Top of the inflated tree, returned by getRoot; bind casts it to LinearLayout, so the
     * layout's top view must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnTitleBackClose;

    /**
     * Six CheckedTextView fields follow, one per sort option by name; this class keeps no rule
     * that only one is checked at a time.
     */
    @NonNull
    public final CheckedTextView checkedTextBookmarkSortAiueo;

    @NonNull
    public final CheckedTextView checkedTextBookmarkSortDistance;

    @NonNull
    public final CheckedTextView checkedTextBookmarkSortRegisterNew;

    @NonNull
    public final CheckedTextView checkedTextBookmarkSortRegisterOld;

    @NonNull
    public final CheckedTextView checkedTextBookmarkSortUpdateNew;

    @NonNull
    public final CheckedTextView checkedTextBookmarkSortUpdateOld;

    @NonNull
    public final TextView textBookmarkSpotTitle;

    /**
     * Private, so instances come only from bind after every view has been found.
     */
    private ContentBookmarkSortConditionsBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnTitleBackClose,
            @NonNull CheckedTextView checkedTextBookmarkSortAiueo,
            @NonNull CheckedTextView checkedTextBookmarkSortDistance,
            @NonNull CheckedTextView checkedTextBookmarkSortRegisterNew,
            @NonNull CheckedTextView checkedTextBookmarkSortRegisterOld,
            @NonNull CheckedTextView checkedTextBookmarkSortUpdateNew,
            @NonNull CheckedTextView checkedTextBookmarkSortUpdateOld,
            @NonNull TextView textBookmarkSpotTitle) {
        this.rootView = rootView;
        this.btnTitleBackClose = btnTitleBackClose;
        this.checkedTextBookmarkSortAiueo = checkedTextBookmarkSortAiueo;
        this.checkedTextBookmarkSortDistance = checkedTextBookmarkSortDistance;
        this.checkedTextBookmarkSortRegisterNew = checkedTextBookmarkSortRegisterNew;
        this.checkedTextBookmarkSortRegisterOld = checkedTextBookmarkSortRegisterOld;
        this.checkedTextBookmarkSortUpdateNew = checkedTextBookmarkSortUpdateNew;
        this.checkedTextBookmarkSortUpdateOld = checkedTextBookmarkSortUpdateOld;
        this.textBookmarkSpotTitle = textBookmarkSpotTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentBookmarkSortConditionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentBookmarkSortConditionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params without attaching; the addView below does the attaching,
        // so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.content_bookmark_sort_conditions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any addView, so a missing view throws only once root is already in
        // parent.
        return bind(root);
    }

    @NonNull
    public static ContentBookmarkSortConditionsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A null lookup breaks out of this block, skips the constructor and reaches the throw with
        // id naming the view not found.
        missingId: {
            // The back/close button and the title text share ids with the spot and spot-edit
            // bindings; each lookup searches only this rootView.
            id = R.id.btn_title_back_close;
            Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
            if (btnTitleBackClose == null) {
                break missingId;
            }

            // Checked in order, so if several option views are missing the one nearest the top of
            // this list is reported.
            id = R.id.checked_text_bookmark_sort_aiueo;
            CheckedTextView checkedTextBookmarkSortAiueo = ViewBindings.findChildViewById(rootView, id);
            if (checkedTextBookmarkSortAiueo == null) {
                break missingId;
            }

            id = R.id.checked_text_bookmark_sort_distance;
            CheckedTextView checkedTextBookmarkSortDistance = ViewBindings.findChildViewById(rootView, id);
            if (checkedTextBookmarkSortDistance == null) {
                break missingId;
            }

            id = R.id.checked_text_bookmark_sort_register_new;
            CheckedTextView checkedTextBookmarkSortRegisterNew = ViewBindings.findChildViewById(rootView, id);
            if (checkedTextBookmarkSortRegisterNew == null) {
                break missingId;
            }

            id = R.id.checked_text_bookmark_sort_register_old;
            CheckedTextView checkedTextBookmarkSortRegisterOld = ViewBindings.findChildViewById(rootView, id);
            if (checkedTextBookmarkSortRegisterOld == null) {
                break missingId;
            }

            id = R.id.checked_text_bookmark_sort_update_new;
            CheckedTextView checkedTextBookmarkSortUpdateNew = ViewBindings.findChildViewById(rootView, id);
            if (checkedTextBookmarkSortUpdateNew == null) {
                break missingId;
            }

            id = R.id.checked_text_bookmark_sort_update_old;
            CheckedTextView checkedTextBookmarkSortUpdateOld = ViewBindings.findChildViewById(rootView, id);
            if (checkedTextBookmarkSortUpdateOld == null) {
                break missingId;
            }

            id = R.id.text_bookmark_spot_title;
            TextView textBookmarkSpotTitle = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkSpotTitle == null) {
                break missingId;
            }

            // Six arguments share the CheckedTextView type, so their order must follow the
            // constructor's parameters or the fields would point at the wrong options without any
            // compile error.
            return new ContentBookmarkSortConditionsBinding((LinearLayout) rootView, btnTitleBackClose,
                    checkedTextBookmarkSortAiueo, checkedTextBookmarkSortDistance, checkedTextBookmarkSortRegisterNew,
                    checkedTextBookmarkSortRegisterOld, checkedTextBookmarkSortUpdateNew,
                    checkedTextBookmarkSortUpdateOld, textBookmarkSpotTitle);
        }
        // Converts the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

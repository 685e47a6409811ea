/*
 * Builds or wraps the select-folder dialog layout and exposes its Button, ListView and TextView as
 * typed, non-null fields. A caller either uses inflate, which creates the view tree from the
 * layout resource and passes it to bind, or calls bind on a tree it already holds. bind finds each
 * required view under the root in a fixed order and returns a binding only when all three exist;
 * otherwise it throws, naming the first missing view. All fields are final and set once in the
 * private constructor, so a binding never changes after bind returns.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkEditSelectFolderDialogBinding implements ViewBinding {
    /**
     * Top of the inflated tree, handed back by getRoot; bind casts the root to FrameLayout, so a
     * layout whose top view is another type fails there with a ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnBookmarkEditCancelSelectFolder;

    @NonNull
    public final ListView listBookmarkEditSelectFolder;

    @NonNull
    public final TextView textBookmarkEditSelectFolderTitle;

    private ContentBookmarkEditSelectFolderDialogBinding(@NonNull FrameLayout rootView,
            @NonNull Button btnBookmarkEditCancelSelectFolder,
            @NonNull ListView listBookmarkEditSelectFolder,
            @NonNull TextView textBookmarkEditSelectFolderTitle) {
        this.rootView = rootView;
        this.btnBookmarkEditCancelSelectFolder = btnBookmarkEditCancelSelectFolder;
        this.listBookmarkEditSelectFolder = listBookmarkEditSelectFolder;
        this.textBookmarkEditSelectFolderTitle = textBookmarkEditSelectFolderTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentBookmarkEditSelectFolderDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentBookmarkEditSelectFolderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater give root layout params that fit it, while false defers
        // attaching to the addView below; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.content_bookmark_edit_select_folder_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentBookmarkEditSelectFolderDialogBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this block, skipping the constructor and reaching the
        // throw with id still set to the view that was not found.
        missingId: {
            id = R.id.btn_bookmark_edit_cancel_select_folder;
            Button btnBookmarkEditCancelSelectFolder = ViewBindings.findChildViewById(rootView, id);
            if (btnBookmarkEditCancelSelectFolder == null) {
                break missingId;
            }

            id = R.id.list_bookmark_edit_select_folder;
            ListView listBookmarkEditSelectFolder = ViewBindings.findChildViewById(rootView, id);
            if (listBookmarkEditSelectFolder == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_select_folder_title;
            TextView textBookmarkEditSelectFolderTitle = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSelectFolderTitle == null) {
                break missingId;
            }

            return new ContentBookmarkEditSelectFolderDialogBinding((FrameLayout) rootView,
                    btnBookmarkEditCancelSelectFolder, listBookmarkEditSelectFolder,
                    textBookmarkEditSelectFolderTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

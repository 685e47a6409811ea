/*
 * Builds or wraps the bookmark spot list layout and exposes its Button, ListView and title
 * TextView as typed, non-null fields. inflate creates the tree and hands it to bind, which finds
 * the three views in a fixed order and returns a binding only if all exist, otherwise throwing
 * with the first missing view's resource name.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkSpotBinding implements ViewBinding {
    /**
     * Top of the tree, returned by getRoot; the cast in bind requires a LinearLayout at the top of
     * the layout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnTitleBackClose;

    @NonNull
    public final ListView listBookmarkSpot;

    @NonNull
    public final TextView textBookmarkSpotTitle;

    private ContentBookmarkSpotBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnTitleBackClose, @NonNull ListView listBookmarkSpot,
            @NonNull TextView textBookmarkSpotTitle) {
        this.rootView = rootView;
        this.btnTitleBackClose = btnTitleBackClose;
        this.listBookmarkSpot = listBookmarkSpot;
        this.textBookmarkSpotTitle = textBookmarkSpotTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentBookmarkSpotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentBookmarkSpotBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes the layout params here; the addView below attaches, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.content_bookmark_spot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentBookmarkSpotBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A null lookup breaks out and skips the constructor, leaving id at the missing view for
        // the message below.
        missingId: {
            // Same id constant as in the sort-conditions and spot-edit bindings; the search stays
            // within this rootView.
            id = R.id.btn_title_back_close;
            Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
            if (btnTitleBackClose == null) {
                break missingId;
            }

            id = R.id.list_bookmark_spot;
            ListView listBookmarkSpot = ViewBindings.findChildViewById(rootView, id);
            if (listBookmarkSpot == null) {
                break missingId;
            }

            id = R.id.text_bookmark_spot_title;
            TextView textBookmarkSpotTitle = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkSpotTitle == null) {
                break missingId;
            }

            // Reached only once all three lookups succeed, so every constructor argument is
            // non-null.
            return new ContentBookmarkSpotBinding((LinearLayout) rootView, btnTitleBackClose,
                    listBookmarkSpot, textBookmarkSpotTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

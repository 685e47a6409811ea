/*
 * Wraps the selection detail layout: a back button, a list and a title text under a LinearLayout
 * root. The inflate overloads hand the inflated root to bind, which checks each child in turn and
 * either builds the binding or throws an exception naming the first one that is missing.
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

/**
 * A view binding for the content_setting_select_detail layout file.
 */
public final class ContentSettingSelectDetailBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot; bind's cast guarantees it is a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Title bar back button
     */
    @NonNull
    public final Button btnTitleBackClose;

    /**
     * Selection detail list
     */
    @NonNull
    public final ListView listSettingSelectDetail;

    /**
     * Selection title
     */
    @NonNull
    public final TextView textSettingSelectDetailTitle;

    /**
     * Only bind calls this constructor, after all three lookups succeeded, so none of the fields
     * can be null.
     */
    private ContentSettingSelectDetailBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnTitleBackClose, @NonNull ListView listSettingSelectDetail,
            @NonNull TextView textSettingSelectDetailTitle) {
        this.rootView = rootView;
        this.btnTitleBackClose = btnTitleBackClose;
        this.listSettingSelectDetail = listSettingSelectDetail;
        this.textSettingSelectDetailTitle = textSettingSelectDetailTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentSettingSelectDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSettingSelectDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters, while attachToRoot stays false so the layout's
        // own root comes back for bind; attaching happens below, and when attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.content_setting_select_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSettingSelectDetailBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // A break leaves id holding the failing ID and skips the return; the order is back button,
        // list, title, so the first of these that is absent is the one reported.
        missingId: {
            id = R.id.btn_title_back_close;
            Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
            if (btnTitleBackClose == null) {
                break missingId;
            }

            id = R.id.list_setting_select_detail;
            ListView listSettingSelectDetail = ViewBindings.findChildViewById(rootView, id);
            if (listSettingSelectDetail == null) {
                break missingId;
            }

            id = R.id.text_setting_select_detail_title;
            TextView textSettingSelectDetailTitle = ViewBindings.findChildViewById(rootView, id);
            if (textSettingSelectDetailTitle == null) {
                break missingId;
            }

            // Reached only when all three views were found; the cast throws ClassCastException if
            // the layout's root is not a LinearLayout.
            return new ContentSettingSelectDetailBinding((LinearLayout) rootView,
                    btnTitleBackClose, listSettingSelectDetail, textSettingSelectDetailTitle);
        }
        // Resolves the failing ID to its resource name, such as one ending in
        // id/list_setting_select_detail, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

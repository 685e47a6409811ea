/*
 * Builds or wraps the bookmark spot edit layout and exposes two Buttons and fifteen TextViews as
 * typed, non-null fields. inflate creates the view tree from the layout resource and hands it to
 * bind; callers with an existing tree call bind directly. bind looks up all seventeen views under
 * the root in a fixed order, and only when every one is found does it pass them to the private
 * constructor; the first missing view ends the search and is reported by its resource name in a
 * NullPointerException. Each field is final, so the binding does not change after construction.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentBookmarkEditSpotBinding implements ViewBinding {
    /**
     * Top of the inflated tree, returned by getRoot; the cast in bind requires the layout's top
     * view to be a LinearLayout, or binding fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBookmarkEditSpotDone;

    @NonNull
    public final Button btnTitleBackClose;

    /**
     * The edit... fields are declared as TextView, so code needing a more specific widget type has
     * to cast; the declared type only promises TextView behavior.
     */
    @NonNull
    public final TextView editBookmarkEditSpotAddress;

    @NonNull
    public final TextView editBookmarkEditSpotMemo;

    @NonNull
    public final TextView editBookmarkEditSpotName;

    @NonNull
    public final TextView editBookmarkEditSpotPostalCode;

    @NonNull
    public final TextView editBookmarkEditSpotPronunciation;

    @NonNull
    public final TextView editBookmarkEditSpotTelephone;

    @NonNull
    public final TextView editBookmarkEditSpotUrl;

    /**
     * Each ...Length field is named to match one edit... field, giving seven such pairs; nothing
     * in this class keeps their text in step, so any pairing is up to the caller.
     */
    @NonNull
    public final TextView textBookmarkEditSpotAddressLength;

    @NonNull
    public final TextView textBookmarkEditSpotMemoLength;

    @NonNull
    public final TextView textBookmarkEditSpotNameLength;

    @NonNull
    public final TextView textBookmarkEditSpotPostalCodeLength;

    @NonNull
    public final TextView textBookmarkEditSpotPronunciationLength;

    @NonNull
    public final TextView textBookmarkEditSpotTelephoneLength;

    @NonNull
    public final TextView textBookmarkEditSpotUrlLength;

    @NonNull
    public final TextView textBookmarkSpotTitle;

    /**
     * Private, so the only way to get an instance is through bind, which has already checked every
     * argument for null.
     */
    private ContentBookmarkEditSpotBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnBookmarkEditSpotDone, @NonNull Button btnTitleBackClose,
            @NonNull TextView editBookmarkEditSpotAddress,
            @NonNull TextView editBookmarkEditSpotMemo, @NonNull TextView editBookmarkEditSpotName,
            @NonNull TextView editBookmarkEditSpotPostalCode,
            @NonNull TextView editBookmarkEditSpotPronunciation,
            @NonNull TextView editBookmarkEditSpotTelephone,
            @NonNull TextView editBookmarkEditSpotUrl,
            @NonNull TextView textBookmarkEditSpotAddressLength,
            @NonNull TextView textBookmarkEditSpotMemoLength,
            @NonNull TextView textBookmarkEditSpotNameLength,
            @NonNull TextView textBookmarkEditSpotPostalCodeLength,
            @NonNull TextView textBookmarkEditSpotPronunciationLength,
            @NonNull TextView textBookmarkEditSpotTelephoneLength,
            @NonNull TextView textBookmarkEditSpotUrlLength,
            @NonNull TextView textBookmarkSpotTitle) {
        this.rootView = rootView;
        this.btnBookmarkEditSpotDone = btnBookmarkEditSpotDone;
        this.btnTitleBackClose = btnTitleBackClose;
        this.editBookmarkEditSpotAddress = editBookmarkEditSpotAddress;
        this.editBookmarkEditSpotMemo = editBookmarkEditSpotMemo;
        this.editBookmarkEditSpotName = editBookmarkEditSpotName;
        this.editBookmarkEditSpotPostalCode = editBookmarkEditSpotPostalCode;
        this.editBookmarkEditSpotPronunciation = editBookmarkEditSpotPronunciation;
        this.editBookmarkEditSpotTelephone = editBookmarkEditSpotTelephone;
        this.editBookmarkEditSpotUrl = editBookmarkEditSpotUrl;
        this.textBookmarkEditSpotAddressLength = textBookmarkEditSpotAddressLength;
        this.textBookmarkEditSpotMemoLength = textBookmarkEditSpotMemoLength;
        this.textBookmarkEditSpotNameLength = textBookmarkEditSpotNameLength;
        this.textBookmarkEditSpotPostalCodeLength = textBookmarkEditSpotPostalCodeLength;
        this.textBookmarkEditSpotPronunciationLength = textBookmarkEditSpotPronunciationLength;
        this.textBookmarkEditSpotTelephoneLength = textBookmarkEditSpotTelephoneLength;
        this.textBookmarkEditSpotUrlLength = textBookmarkEditSpotUrlLength;
        this.textBookmarkSpotTitle = textBookmarkSpotTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentBookmarkEditSpotBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root gets no parent-based layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentBookmarkEditSpotBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only to derive suitable layout params; false keeps the inflater from
        // attaching, so the addView below is the one place attachment happens, and with
        // attachToParent true parent must be non-null.
        View root = inflater.inflate(R.layout.content_bookmark_edit_spot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the root was attached, so a layout missing a required view
        // throws after addView has already added it to parent.
        return bind(root);
    }

    @NonNull
    public static ContentBookmarkEditSpotBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Every failed lookup breaks out here, bypassing the constructor call and falling to the
        // throw with id left at the view that was missing.
        missingId: {
            // Lookups run in this order, so when several views are absent only the first is
            // reported; for example, if both this button and the title text are missing, the
            // message names this button's id and the title is never looked up.
            id = R.id.btn_bookmark_edit_spot_done;
            Button btnBookmarkEditSpotDone = ViewBindings.findChildViewById(rootView, id);
            if (btnBookmarkEditSpotDone == null) {
                break missingId;
            }

            // The same id constant is also looked up by the sort-conditions and spot-list
            // bindings; the search is limited to this rootView, so those layouts do not interfere.
            id = R.id.btn_title_back_close;
            Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
            if (btnTitleBackClose == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_address;
            TextView editBookmarkEditSpotAddress = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotAddress == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_memo;
            TextView editBookmarkEditSpotMemo = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotMemo == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_name;
            TextView editBookmarkEditSpotName = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotName == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_postal_code;
            TextView editBookmarkEditSpotPostalCode = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotPostalCode == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_pronunciation;
            TextView editBookmarkEditSpotPronunciation = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotPronunciation == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_telephone;
            TextView editBookmarkEditSpotTelephone = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotTelephone == null) {
                break missingId;
            }

            id = R.id.edit_bookmark_edit_spot_url;
            TextView editBookmarkEditSpotUrl = ViewBindings.findChildViewById(rootView, id);
            if (editBookmarkEditSpotUrl == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_address_length;
            TextView textBookmarkEditSpotAddressLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotAddressLength == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_memo_length;
            TextView textBookmarkEditSpotMemoLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotMemoLength == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_name_length;
            TextView textBookmarkEditSpotNameLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotNameLength == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_postal_code_length;
            TextView textBookmarkEditSpotPostalCodeLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotPostalCodeLength == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_pronunciation_length;
            TextView textBookmarkEditSpotPronunciationLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotPronunciationLength == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_telephone_length;
            TextView textBookmarkEditSpotTelephoneLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotTelephoneLength == null) {
                break missingId;
            }

            id = R.id.text_bookmark_edit_spot_url_length;
            TextView textBookmarkEditSpotUrlLength = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkEditSpotUrlLength == null) {
                break missingId;
            }

            // Also shared by id with the other bookmark bindings, and again found only within this
            // rootView.
            id = R.id.text_bookmark_spot_title;
            TextView textBookmarkSpotTitle = ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkSpotTitle == null) {
                break missingId;
            }

            // Fifteen of these arguments are TextViews, so the order must match the constructor's
            // parameter list exactly; a swap would still compile but would wire fields to the
            // wrong views.
            return new ContentBookmarkEditSpotBinding((LinearLayout) rootView, btnBookmarkEditSpotDone,
                    btnTitleBackClose, editBookmarkEditSpotAddress, editBookmarkEditSpotMemo,
                    editBookmarkEditSpotName, editBookmarkEditSpotPostalCode,
                    editBookmarkEditSpotPronunciation, editBookmarkEditSpotTelephone,
                    editBookmarkEditSpotUrl, textBookmarkEditSpotAddressLength,
                    textBookmarkEditSpotMemoLength, textBookmarkEditSpotNameLength,
                    textBookmarkEditSpotPostalCodeLength, textBookmarkEditSpotPronunciationLength,
                    textBookmarkEditSpotTelephoneLength, textBookmarkEditSpotUrlLength,
                    textBookmarkSpotTitle);
        }
        // getResourceName turns the integer id of the missing view into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException rather than a dedicated type, so callers
        // that want to catch a missing-view failure must catch this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the time picker layout: cancel and done buttons, three NumberPickers and a colon text
 * under a FrameLayout root. Both inflate overloads funnel into bind, which looks up the six
 * children in a fixed order and either builds the binding or throws an exception naming the first
 * one missing. Unlike the other bindings shown, the root here is a FrameLayout, so getRoot and
 * bind's cast use that type.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * A view binding for the content_time_picker layout file.
 */
public final class ContentTimePickerBinding implements ViewBinding {
    /**
     * The FrameLayout root, returned by getRoot and set only by the private constructor.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Cancel button
     */
    @NonNull
    public final Button btnCancel;

    /**
     * Done button
     */
    @NonNull
    public final Button btnDone;

    /**
     * Date picker
     */
    @NonNull
    public final NumberPicker datePicker;

    /**
     * Hour picker
     */
    @NonNull
    public final NumberPicker hourPicker;

    /**
     * Minute picker
     */
    @NonNull
    public final NumberPicker minutePicker;

    /**
     * Colon text
     */
    @NonNull
    public final TextView textColon;

    /**
     * Reachable only from bind, after every lookup has succeeded. The three pickers share a type,
     * so their argument order must match bind's call, or, for example, hour and minute would be
     * silently swapped.
     */
    private ContentTimePickerBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
            @NonNull Button btnDone, @NonNull NumberPicker datePicker,
            @NonNull NumberPicker hourPicker, @NonNull NumberPicker minutePicker,
            @NonNull TextView textColon) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnDone = btnDone;
        this.datePicker = datePicker;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.textColon = textColon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentTimePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns this layout's FrameLayout root rather than
        // the parent; when attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.content_time_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentTimePickerBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // id is set before each lookup, so a break leaves it at the failing ID and control skips
        // the return to reach the throw.
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_done;
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            // The three pickers are checked in date, hour, minute order, then the colon text, so
            // only the first missing one in that sequence is reported.
            id = R.id.date_picker;
            NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            id = R.id.hour_picker;
            NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
            if (hourPicker == null) {
                break missingId;
            }

            id = R.id.minute_picker;
            NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
            if (minutePicker == null) {
                break missingId;
            }

            id = R.id.text_colon;
            TextView textColon = ViewBindings.findChildViewById(rootView, id);
            if (textColon == null) {
                break missingId;
            }

            // The cast needs the layout's top element to be a FrameLayout; any other root type
            // throws ClassCastException here instead of a missing-view error.
            return new ContentTimePickerBinding((FrameLayout) rootView, btnCancel, btnDone,
                    datePicker, hourPicker, minutePicker, textColon);
        }
        // Turns the numeric ID into its resource name, for example one ending in id/hour_picker,
        // so the exception message identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the settings screen layout in one object whose fields hold its two title-bar buttons, two
 * switches, ten value texts and eleven setting rows, so callers reach each view without looking it
 * up by ID. Both inflate overloads end in bind, which looks up each required child under the root
 * in a fixed order and either builds the binding or throws an exception naming the first view it
 * could not find. The private constructor only stores references, so an instance exists only after
 * every lookup has succeeded, which is what lets every field be marked non-null. The root must be
 * a LinearLayout because bind casts it.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.welvevik.ipc_mf18p.R;

/**
 * A view binding for the content_setting layout file.
 */
public final class ContentSettingBinding implements ViewBinding {
    /**
     * The layout's outermost view, the same object that was handed to bind; it is private and
     * reachable only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Title bar back button
     */
    @NonNull
    public final Button btnTitleBackClose;

    /**
     * Title bar menu button
     */
    @NonNull
    public final Button btnTitleMenu;

    /**
     * Reminder setting switch
     */
    @NonNull
    public final SwitchCompat switchSettingReminder;

    /**
     * Smart IC setting switch
     */
    @NonNull
    public final SwitchCompat switchSettingSmartIc;

    /**
     * Calendar State setting value text
     */
    @NonNull
    public final TextView textSettingCalendarStateValue;

    /**
     * Calendar Target setting value text
     */
    @NonNull
    public final TextView textSettingCalendarTargetValue;

    /**
     * Car Type setting value text
     */
    @NonNull
    public final TextView textSettingCarTypeValue;

    /**
     * My Car Seek Color setting value text
     */
    @NonNull
    public final TextView textSettingMyCarSeekColorValue;

    /**
     * My Car Seek Icon setting value text
     */
    @NonNull
    public final TextView textSettingMyCarSeekIconValue;

    /**
     * Search Priority setting value text
     */
    @NonNull
    public final TextView textSettingSearchPriorityValue;

    /**
     * Start Spot Default setting value text
     */
    @NonNull
    public final TextView textSettingStartSpotDefaultValue;

    /**
     * Toll Target setting value text
     */
    @NonNull
    public final TextView textSettingTollTargetValue;

    /**
     * Use Ferry setting value text
     */
    @NonNull
    public final TextView textSettingUseFerryValue;

    /**
     * Use Tollway setting value text
     */
    @NonNull
    public final TextView textSettingUseTollwayValue;

    /**
     * Account Info setting row
     */
    @NonNull
    public final LinearLayout viewSettingAccountInfo;

    /**
     * Calendar State setting row
     */
    @NonNull
    public final LinearLayout viewSettingCalendarState;

    /**
     * Calendar Target setting row
     */
    @NonNull
    public final LinearLayout viewSettingCalendarTarget;

    /**
     * Car Type setting row
     */
    @NonNull
    public final LinearLayout viewSettingCarType;

    /**
     * My Car Seek Color setting row
     */
    @NonNull
    public final LinearLayout viewSettingMyCarSeekColor;

    /**
     * My Car Seek Icon setting row
     */
    @NonNull
    public final LinearLayout viewSettingMyCarSeekIcon;

    /**
     * Search Priority setting row
     */
    @NonNull
    public final LinearLayout viewSettingSearchPriority;

    /**
     * Start Spot Default setting row
     */
    @NonNull
    public final LinearLayout viewSettingStartSpotDefault;

    /**
     * Toll Target setting row
     */
    @NonNull
    public final LinearLayout viewSettingTollTarget;

    /**
     * Use Ferry setting row
     */
    @NonNull
    public final LinearLayout viewSettingUseFerry;

    /**
     * Use Tollway setting row
     */
    @NonNull
    public final LinearLayout viewSettingUseTollway;

    /**
     * Private, so bind is the only way to make an instance; the constructor does no checking and
     * relies on bind having already proved each argument non-null. Argument order must match the
     * call in bind exactly: many parameters share a type, so a swap would still compile but would
     * wire the wrong view to a field, for example two of the ten TextViews.
     */
    private ContentSettingBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnTitleBackClose, @NonNull Button btnTitleMenu,
            @NonNull SwitchCompat switchSettingReminder,
            @NonNull SwitchCompat switchSettingSmartIc,
            @NonNull TextView textSettingCalendarStateValue,
            @NonNull TextView textSettingCalendarTargetValue,
            @NonNull TextView textSettingCarTypeValue,
            @NonNull TextView textSettingMyCarSeekColorValue,
            @NonNull TextView textSettingMyCarSeekIconValue,
            @NonNull TextView textSettingSearchPriorityValue,
            @NonNull TextView textSettingStartSpotDefaultValue,
            @NonNull TextView textSettingTollTargetValue,
            @NonNull TextView textSettingUseFerryValue,
            @NonNull TextView textSettingUseTollwayValue,
            @NonNull LinearLayout viewSettingAccountInfo,
            @NonNull LinearLayout viewSettingCalendarState,
            @NonNull LinearLayout viewSettingCalendarTarget,
            @NonNull LinearLayout viewSettingCarType,
            @NonNull LinearLayout viewSettingMyCarSeekColor,
            @NonNull LinearLayout viewSettingMyCarSeekIcon,
            @NonNull LinearLayout viewSettingSearchPriority,
            @NonNull LinearLayout viewSettingStartSpotDefault,
            @NonNull LinearLayout viewSettingTollTarget,
            @NonNull LinearLayout viewSettingUseFerry,
            @NonNull LinearLayout viewSettingUseTollway) {
        // Each assignment stores a reference to a view that stays part of the view tree, so
        // anything set through a field, such as a switch's checked state or a value text, shows on
        // screen directly.
        this.rootView = rootView;
        this.btnTitleBackClose = btnTitleBackClose;
        this.btnTitleMenu = btnTitleMenu;
        this.switchSettingReminder = switchSettingReminder;
        this.switchSettingSmartIc = switchSettingSmartIc;
        this.textSettingCalendarStateValue = textSettingCalendarStateValue;
        this.textSettingCalendarTargetValue = textSettingCalendarTargetValue;
        this.textSettingCarTypeValue = textSettingCarTypeValue;
        this.textSettingMyCarSeekColorValue = textSettingMyCarSeekColorValue;
        this.textSettingMyCarSeekIconValue = textSettingMyCarSeekIconValue;
        this.textSettingSearchPriorityValue = textSettingSearchPriorityValue;
        this.textSettingStartSpotDefaultValue = textSettingStartSpotDefaultValue;
        this.textSettingTollTargetValue = textSettingTollTargetValue;
        this.textSettingUseFerryValue = textSettingUseFerryValue;
        this.textSettingUseTollwayValue = textSettingUseTollwayValue;
        // The row fields are separate from the value text fields, so a row and the text inside it
        // are two distinct views, for example viewSettingCarType and textSettingCarTypeValue.
        this.viewSettingAccountInfo = viewSettingAccountInfo;
        this.viewSettingCalendarState = viewSettingCalendarState;
        this.viewSettingCalendarTarget = viewSettingCalendarTarget;
        this.viewSettingCarType = viewSettingCarType;
        this.viewSettingMyCarSeekColor = viewSettingMyCarSeekColor;
        this.viewSettingMyCarSeekIcon = viewSettingMyCarSeekIcon;
        this.viewSettingSearchPriority = viewSettingSearchPriority;
        this.viewSettingStartSpotDefault = viewSettingStartSpotDefault;
        this.viewSettingTollTarget = viewSettingTollTarget;
        this.viewSettingUseFerry = viewSettingUseFerry;
        this.viewSettingUseTollway = viewSettingUseTollway;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, which Java allows
     * for an overriding method, so callers get the concrete type without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root receives no layout parameters from a parent and stays
     * detached; the caller must add it to a view tree itself.
     */
    @NonNull
    public static ContentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout attributes are resolved against it, while
        // attachToRoot stays false so inflate returns the layout's own root instead of the parent;
        // bind needs that root to find the children and to cast it.
        View root = inflater.inflate(R.layout.content_setting, parent, false);
        // Attaching is done by hand instead; when attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        // The lookups and the cast of the root all happen in bind, so inflating and binding an
        // existing view fail in the same way.
        return bind(root);
    }

    /**
     * Binds to a view that already holds the content_setting hierarchy; rootView itself must be a
     * LinearLayout, or the cast in the final constructor call throws ClassCastException.
     */
    @NonNull
    public static ContentSettingBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // The labeled block gives every failed lookup one exit: break skips the return and lands
        // on the throw below. id is assigned before each lookup, so after a break it still holds
        // the ID that failed. Lookups run in field order, so when several views are missing only
        // the first in that order is reported.
        missingId: {
            id = R.id.btn_title_back_close;
            // Each lookup result is declared inside the block, so it is in scope only for the
            // checks that follow and for the final constructor call.
            Button btnTitleBackClose = ViewBindings.findChildViewById(rootView, id);
            if (btnTitleBackClose == null) {
                break missingId;
            }

            id = R.id.btn_title_menu;
            Button btnTitleMenu = ViewBindings.findChildViewById(rootView, id);
            if (btnTitleMenu == null) {
                break missingId;
            }

            // Switches are looked up as SwitchCompat, so the views carrying these IDs in the
            // layout must be of that type.
            id = R.id.switch_setting_reminder;
            SwitchCompat switchSettingReminder = ViewBindings.findChildViewById(rootView, id);
            if (switchSettingReminder == null) {
                break missingId;
            }

            id = R.id.switch_setting_smart_ic;
            SwitchCompat switchSettingSmartIc = ViewBindings.findChildViewById(rootView, id);
            if (switchSettingSmartIc == null) {
                break missingId;
            }

            // The ten value texts are checked before any row, so a missing text is reported ahead
            // of a missing row even though each text may sit inside its row.
            id = R.id.text_setting_calendar_state_value;
            TextView textSettingCalendarStateValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingCalendarStateValue == null) {
                break missingId;
            }

            id = R.id.text_setting_calendar_target_value;
            TextView textSettingCalendarTargetValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingCalendarTargetValue == null) {
                break missingId;
            }

            id = R.id.text_setting_car_type_value;
            TextView textSettingCarTypeValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingCarTypeValue == null) {
                break missingId;
            }

            id = R.id.text_setting_my_car_seek_color_value;
            TextView textSettingMyCarSeekColorValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingMyCarSeekColorValue == null) {
                break missingId;
            }

            id = R.id.text_setting_my_car_seek_icon_value;
            TextView textSettingMyCarSeekIconValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingMyCarSeekIconValue == null) {
                break missingId;
            }

            id = R.id.text_setting_search_priority_value;
            TextView textSettingSearchPriorityValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingSearchPriorityValue == null) {
                break missingId;
            }

            id = R.id.text_setting_start_spot_default_value;
            TextView textSettingStartSpotDefaultValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingStartSpotDefaultValue == null) {
                break missingId;
            }

            id = R.id.text_setting_toll_target_value;
            TextView textSettingTollTargetValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingTollTargetValue == null) {
                break missingId;
            }

            id = R.id.text_setting_use_ferry_value;
            TextView textSettingUseFerryValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingUseFerryValue == null) {
                break missingId;
            }

            id = R.id.text_setting_use_tollway_value;
            TextView textSettingUseTollwayValue = ViewBindings.findChildViewById(rootView, id);
            if (textSettingUseTollwayValue == null) {
                break missingId;
            }

            // Rows are checked after all value texts, so a missing row is reported only when both
            // buttons, both switches and every text before it were found.
            id = R.id.view_setting_account_info;
            LinearLayout viewSettingAccountInfo = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingAccountInfo == null) {
                break missingId;
            }

            id = R.id.view_setting_calendar_state;
            LinearLayout viewSettingCalendarState = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingCalendarState == null) {
                break missingId;
            }

            id = R.id.view_setting_calendar_target;
            LinearLayout viewSettingCalendarTarget = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingCalendarTarget == null) {
                break missingId;
            }

            id = R.id.view_setting_car_type;
            LinearLayout viewSettingCarType = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingCarType == null) {
                break missingId;
            }

            id = R.id.view_setting_my_car_seek_color;
            LinearLayout viewSettingMyCarSeekColor = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingMyCarSeekColor == null) {
                break missingId;
            }

            id = R.id.view_setting_my_car_seek_icon;
            LinearLayout viewSettingMyCarSeekIcon = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingMyCarSeekIcon == null) {
                break missingId;
            }

            id = R.id.view_setting_search_priority;
            LinearLayout viewSettingSearchPriority = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingSearchPriority == null) {
                break missingId;
            }

            id = R.id.view_setting_start_spot_default;
            LinearLayout viewSettingStartSpotDefault = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingStartSpotDefault == null) {
                break missingId;
            }

            id = R.id.view_setting_toll_target;
            LinearLayout viewSettingTollTarget = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingTollTarget == null) {
                break missingId;
            }

            id = R.id.view_setting_use_ferry;
            LinearLayout viewSettingUseFerry = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingUseFerry == null) {
                break missingId;
            }

            id = R.id.view_setting_use_tollway;
            LinearLayout viewSettingUseTollway = ViewBindings.findChildViewById(rootView, id);
            if (viewSettingUseTollway == null) {
                break missingId;
            }

            // Reached only when all 25 lookups returned a view. The cast assumes the layout's top
            // element is a LinearLayout, matching getRoot's return type, and the arguments follow
            // the constructor's parameter order exactly.
            return new ContentSettingBinding((LinearLayout) rootView, btnTitleBackClose,
                    btnTitleMenu, switchSettingReminder, switchSettingSmartIc,
                    textSettingCalendarStateValue, textSettingCalendarTargetValue,
                    textSettingCarTypeValue, textSettingMyCarSeekColorValue,
                    textSettingMyCarSeekIconValue, textSettingSearchPriorityValue,
                    textSettingStartSpotDefaultValue, textSettingTollTargetValue,
                    textSettingUseFerryValue, textSettingUseTollwayValue,
                    viewSettingAccountInfo, viewSettingCalendarState, viewSettingCalendarTarget,
                    viewSettingCarType, viewSettingMyCarSeekColor, viewSettingMyCarSeekIcon,
                    viewSettingSearchPriority, viewSettingStartSpotDefault, viewSettingTollTarget,
                    viewSettingUseFerry, viewSettingUseTollway);
        }
        // At this point id is the first ID whose lookup returned null. getResourceName turns it
        // into the package:type/entry form, so if only the menu button were absent the message
        // would end in id/btn_title_menu instead of showing a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing here catches the exception, so it propagates to whichever inflate or bind call
        // started the lookup, and no binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Lists the analytics events the app can send, each one a fixed screen, action and optional label.
 * category is not stored; it is read from the screen's name on every access, so renaming a
 * TrackingScreen changes the category of all its events. Entries that share a screen and action
 * differ only by label; for example, the five member-type events all use START_UP with
 * "member-type". Keep stops code shrinking from removing or renaming these constants.
 */
package jp.co.welvevik.ipc_mf18p.model.definition

import androidx.annotation.Keep

/**
 * GAのトラッキングに送信するイベントです。
 * カテゴリはイベントのスクリーン名になります。
 * @param trackingScreen イベントが属するスクリーン
 * @param action アクション
 * @param label ラベル(空文字は送信しない)
 */
@Keep
enum class TrackingEvent(
    val trackingScreen: TrackingScreen,
    val action: String,
    val label: String = ""
) {
    /* ↓↓↓↓↓↓↓↓ START UP ↓↓↓↓↓↓↓↓ */
    START_UP(TrackingScreen.START_UP, "launch"),
    /**
     * The member-type labels are trial and single letters, not the newsTarget strings of
     * AccountType such as memberA, so one cannot be used in place of the other.
     */
    START_UP_MEMBER_TYPE_TRIAL(TrackingScreen.START_UP, "member-type", "trial"),
    START_UP_MEMBER_TYPE_A(TrackingScreen.START_UP, "member-type", "a"),
    START_UP_MEMBER_TYPE_B(TrackingScreen.START_UP, "member-type", "b"),
    START_UP_MEMBER_TYPE_C(TrackingScreen.START_UP, "member-type", "c"),
    START_UP_MEMBER_TYPE_D(TrackingScreen.START_UP, "member-type", "d"),
    /**
     * Like START_UP, this entry has no label, so within the start-up screen only the action tells
     * the two apart.
     */
    START_UP_START_PROCESS(TrackingScreen.START_UP, "start-process"),

    /* ↓↓↓↓↓↓↓↓ TOP MENU ↓↓↓↓↓↓↓↓ */
    TOP_MENU_SHOW_PLAN_LIST(TrackingScreen.TOP_MENU, "show-plan-list"),
    /**
     * Each top-menu event has its own action and no label, which is the opposite of the plan and
     * bookmark groups, where one action is shared and the label differs.
     */
    TOP_MENU_SHOW_PLAN_VIEW(TrackingScreen.TOP_MENU, "show-plan-view"),
    TOP_MENU_CREATE_NEW_PLAN(TrackingScreen.TOP_MENU, "create-new-plan"),
    TOP_MENU_DESTINATION_RESERVATION(TrackingScreen.TOP_MENU, "destination-reservation"),
    TOP_MENU_MY_CAR_SEEK(TrackingScreen.TOP_MENU, "my-car-seek"),
    TOP_MENU_SEARCH(TrackingScreen.TOP_MENU, "search"),
    TOP_MENU_BOOKMARK(TrackingScreen.TOP_MENU, "bookmark"),
    TOP_MENU_MAP(TrackingScreen.TOP_MENU, "map"),

    /* ↓↓↓↓↓↓↓↓ DRIVE PLAN ↓↓↓↓↓↓↓↓ */
    DRIVE_PLAN_LIST_CREATE_NEW_PLAN(TrackingScreen.DRIVE_PLAN_LIST, "list", "create-new-plan"),
    /**
     * Every plan-list event shares the action "list". The navi-system on and off states are two
     * separate constants rather than one event with a value.
     */
    DRIVE_PLAN_LIST_REMOVE_PLAN(TrackingScreen.DRIVE_PLAN_LIST, "list", "remove-plan"),
    DRIVE_PLAN_LIST_ORDER_TO_NAVI_SYSTEM_ON(TrackingScreen.DRIVE_PLAN_LIST, "list", "order-to-navi-system-on"),
    DRIVE_PLAN_LIST_ORDER_TO_NAVI_SYSTEM_OFF(TrackingScreen.DRIVE_PLAN_LIST, "list", "order-to-navi-system-off"),

    /**
     * The plan-view events share the action "view" and are told apart only by their labels.
     */
    DRIVE_PLAN_VIEW_CONFIRM_MAP(TrackingScreen.DRIVE_PLAN_VIEW, "view", "confirm-map"),
    DRIVE_PLAN_VIEW_EDIT_PLAN(TrackingScreen.DRIVE_PLAN_VIEW, "view", "edit-plan"),
    DRIVE_PLAN_VIEW_SHARE_PLAN(TrackingScreen.DRIVE_PLAN_VIEW, "view", "share-plan"),
    DRIVE_PLAN_VIEW_ORDER_TO_NAVI_SYSTEM_ON(TrackingScreen.DRIVE_PLAN_VIEW, "view", "order-to-navi-system-on"),
    DRIVE_PLAN_VIEW_ORDER_TO_NAVI_SYSTEM_OFF(TrackingScreen.DRIVE_PLAN_VIEW, "view", "order-to-navi-system-off"),
    DRIVE_PLAN_VIEW_REGISTER_TO_CALENDER_NEW(TrackingScreen.DRIVE_PLAN_VIEW, "view", "register-to-calendar-new"),
    DRIVE_PLAN_VIEW_REGISTER_TO_CALENDER_UPDATE(TrackingScreen.DRIVE_PLAN_VIEW, "view", "register-to-calendar-update"),

    /**
     * This spot-list plan-edit group uses the same six labels as the time-line plan-edit group
     * below; only the screen and the action prefix differ.
     */
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT_ADD_SPOT(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT, "spotlist-plan-edit", "add-spot"),
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT_CALC_ROUTE(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT, "spotlist-plan-edit", "calc-route"),
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT_CONFIRM_MAP(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT, "spotlist-plan-edit", "confirm-map"),
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT_SAVE_PLAN(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT, "spotlist-plan-edit", "save-plan"),
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT_SET_PARAMETERS(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT, "spotlist-plan-edit", "set-parameters"),
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT_SWITCH_VIEW_MODE(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT, "spotlist-plan-edit", "switch-view-mode"),

    /**
     * Registering a spot has three sources, bookmark, search and map. The spot-edit groups repeat
     * these three labels and add more.
     */
    DRIVE_PLAN_SPOTLIST_SPOT_RESIST_BOOKMARK(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_RESIST, "spotlist-spot-register", "bookmark"),
    DRIVE_PLAN_SPOTLIST_SPOT_RESIST_SEARCH(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_RESIST, "spotlist-spot-register", "search"),
    DRIVE_PLAN_SPOTLIST_SPOT_RESIST_MAP(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_RESIST, "spotlist-spot-register", "map"),

    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_BOOKMARK(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "bookmark"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_SEARCH(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "search"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_MAP(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "map"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_REMOVE_SPOT(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "remove-spot"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_SPOT_NAME(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "spot-name"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_DETAIL(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "detail"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_MOVE_SPOT(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "move-spot"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_CHANGE_PIN(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "change-pin"),
    /**
     * This pin-dialog event exists only in the spot-list group; the time-line group has no
     * counterpart for it.
     */
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_CHANGE_PIN_DIALOG(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "change-pin-dialog"),
    /**
     * The spot list sends "time" for this edit, while the time-line group sends "change-stay-time"
     * for its timing edit.
     */
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT_TIME(TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT, "spotlist-spot-edit", "time"),

    DRIVE_PLAN_TIMELINE_PLAN_EDIT_ADD_SPOT(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT, "timeline-plan-edit", "add-spot"),
    DRIVE_PLAN_TIMELINE_PLAN_EDIT_CALC_ROUTE(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT, "timeline-plan-edit", "calc-route"),
    DRIVE_PLAN_TIMELINE_PLAN_EDIT_CONFIRM_MAP(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT, "timeline-plan-edit", "confirm-map"),
    DRIVE_PLAN_TIMELINE_PLAN_EDIT_SAVE_PLAN(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT, "timeline-plan-edit", "save-plan"),
    DRIVE_PLAN_TIMELINE_PLAN_EDIT_SET_PARAMETERS(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT, "timeline-plan-edit", "set-parameters"),
    DRIVE_PLAN_TIMELINE_PLAN_EDIT_SWITCH_VIEW_MODE(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT, "timeline-plan-edit", "switch-view-mode"),

    DRIVE_PLAN_TIMELINE_SPOT_RESIST_BOOKMARK(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_RESIST, "timeline-spot-register", "bookmark"),
    DRIVE_PLAN_TIMELINE_SPOT_RESIST_SEARCH(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_RESIST, "timeline-spot-register", "search"),
    DRIVE_PLAN_TIMELINE_SPOT_RESIST_MAP(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_RESIST, "timeline-spot-register", "map"),

    DRIVE_PLAN_TIMELINE_SPOT_EDIT_BOOKMARK(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "bookmark"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_SEARCH(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "search"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_MAP(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "map"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_REMOVE_SPOT(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "remove-spot"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_SPOT_NAME(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "spot-name"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_DETAIL(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "detail"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_MOVE_SPOT(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "move-spot"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_CHANGE_PIN(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "change-pin"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT_CHANGE_STAY_TIME(TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT, "timeline-spot-edit", "change-stay-time"),

    /**
     * Action only: the reminder screen sends one event with no label.
     */
    DRIVE_PLAN_REMINDER(TrackingScreen.DRIVE_PLAN_REMINDER, "reminder"),

    /* ↓↓↓↓↓↓↓↓ BOOKMARK ↓↓↓↓↓↓↓↓ */
    BOOKMARK_LIST_SHOW(TrackingScreen.BOOKMARK_LIST, "list", "show"),
    BOOKMARK_LIST_EDIT(TrackingScreen.BOOKMARK_LIST, "list", "edit"),
    /**
     * The sort screen sends "sort" alone, and sends "sort" with label "map" from its map action,
     * so reports split the two only by label.
     */
    BOOKMARK_SORT(TrackingScreen.BOOKMARK_SORT, "sort"),
    BOOKMARK_SORT_MAP(TrackingScreen.BOOKMARK_SORT, "sort", "map"),
    BOOKMARK_EDIT_ADD_FOLDER(TrackingScreen.BOOKMARK_EDIT, "edit", "add-folder"),
    BOOKMARK_EDIT_MOVE(TrackingScreen.BOOKMARK_EDIT, "edit", "move"),
    BOOKMARK_EDIT_REMOVE(TrackingScreen.BOOKMARK_EDIT, "edit", "remove"),
    BOOKMARK_SPOT_LIST_DETAIL(TrackingScreen.BOOKMARK_SPOT_LIST, "spot-list", "detail"),
    BOOKMARK_SPOT_LIST_EDIT(TrackingScreen.BOOKMARK_SPOT_LIST, "spot-list", "edit"),
    /**
     * These send the same action and labels as the MAP_SPOT_DETAIL pair below; only the screen,
     * and so the category, tells a bookmark detail from a map detail.
     */
    BOOKMARK_SPOT_DETAIL_HOME(TrackingScreen.BOOKMARK_SPOT_DETAIL, "spot-detail", "home"),
    BOOKMARK_SPOT_DETAIL_OFFICE(TrackingScreen.BOOKMARK_SPOT_DETAIL, "spot-detail", "office"),

    /* ↓↓↓↓↓↓↓↓ MAP ↓↓↓↓↓↓↓↓ */
    MAP_SPOT_DETAIL_HOME(TrackingScreen.MAP_SPOT_DETAIL, "spot-detail", "home"),
    MAP_SPOT_DETAIL_OFFICE(TrackingScreen.MAP_SPOT_DETAIL, "spot-detail", "office"),

    /* ↓↓↓↓↓↓↓↓ SEARCH ↓↓↓↓↓↓↓↓ */
    SEARCH_FULL_RANGE_KEYWORD(TrackingScreen.SEARCH_FULL_RANGE, "full-range", "keyword"),
    SEARCH_FULL_RANGE_ADDRESS(TrackingScreen.SEARCH_FULL_RANGE, "full-range", "address"),
    SEARCH_FULL_RANGE_MY_CAR(TrackingScreen.SEARCH_FULL_RANGE, "full-range", "my-car"),
    SEARCH_FULL_RANGE_HISTORY_SPOT(TrackingScreen.SEARCH_FULL_RANGE, "full-range", "history-spot"),
    SEARCH_FULL_RANGE_ALL_HISTORY(TrackingScreen.SEARCH_FULL_RANGE, "full-range", "all-history"),
    SEARCH_HISTORY_SPOT(TrackingScreen.SEARCH_HISTORY, "history", "spot"),
    /**
     * No label here, while the reference-point change below adds one under the same "nearby"
     * action.
     */
    SEARCH_NEARBY(TrackingScreen.SEARCH_NEARBY, "nearby"),
    SEARCH_NEARBY_CHANGE_REFERENCE_POINT(TrackingScreen.SEARCH_NEARBY, "nearby", "change-reference-point"),
    /**
     * Here home and office sit in the action and the label names the search source, whereas the
     * bookmark and map detail events carry home or office as the label.
     */
    SEARCH_SPOT_DETAIL_HOME_KEYWORD(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-home", "keyword"),
    SEARCH_SPOT_DETAIL_HOME_ADDRESS(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-home", "address"),
    SEARCH_SPOT_DETAIL_HOME_MY_CAR(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-home", "my-car"),
    SEARCH_SPOT_DETAIL_HOME_HISTORY_SPOT(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-home", "history-spot"),
    SEARCH_SPOT_DETAIL_HOME_NEARBY(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-home", "nearby"),
    SEARCH_SPOT_DETAIL_OFFICE_KEYWORD(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-office", "keyword"),
    SEARCH_SPOT_DETAIL_OFFICE_ADDRESS(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-office", "address"),
    SEARCH_SPOT_DETAIL_OFFICE_MY_CAR(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-office", "my-car"),
    SEARCH_SPOT_DETAIL_OFFICE_HISTORY_SPOT(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-office", "history-spot"),
    SEARCH_SPOT_DETAIL_OFFICE_NEARBY(TrackingScreen.SEARCH_SPOT_DETAIL, "spot-detail-office", "nearby"),

    /* ↓↓↓↓↓↓↓↓ INTERACTION ↓↓↓↓↓↓↓↓ */
    INTERACTION_DIRECTLY_SEARCH(TrackingScreen.INTERACTION, "directly-search"),
    /**
     * The semicolon ends the entry list so the category property can follow. New entries go above
     * it, each ending in a comma.
     */
    ;

    /** カテゴリ(スクリーン名)  */
    val category: String
        get() = trackingScreen.screenName
}

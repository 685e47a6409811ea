/*
 * Maps each screen to the name string set for GA tracking. Several constants share one name, so
 * the string identifies a group of screens rather than one constant, and screenName cannot be
 * mapped back to a unique entry. @Keep keeps the enum and its members through code shrinking.
 */
package jp.co.welvevik.ipc_mf18p.model.definition

import androidx.annotation.Keep

/**
 * GAのトラッキングに設定するスクリーン名です。
 */
@Keep
enum class TrackingScreen(
    val screenName: String
) {
    START_UP("start-up"),

    TOP_MENU("top-menu"),

    /* ↓↓↓↓↓↓↓↓ DRIVE PLAN ↓↓↓↓↓↓↓↓ */
    DRIVE_PLAN_LIST("drive-plan"),
    DRIVE_PLAN_VIEW("drive-plan"),
    DRIVE_PLAN_SPOTLIST_PLAN_EDIT("drive-plan"),
    DRIVE_PLAN_SPOTLIST_SPOT_RESIST("drive-plan"),
    DRIVE_PLAN_SPOTLIST_SPOT_EDIT("drive-plan"),
    DRIVE_PLAN_TIMELINE_PLAN_EDIT("drive-plan"),
    DRIVE_PLAN_TIMELINE_SPOT_RESIST("drive-plan"),
    DRIVE_PLAN_TIMELINE_SPOT_EDIT("drive-plan"),
    /**
     * All nine DRIVE_PLAN constants report the same name, drive-plan.
     */
    DRIVE_PLAN_REMINDER("drive-plan"),

    DESTINATION_RESERVATION("destination-reservation"),

    /* ↓↓↓↓↓↓↓↓ BOOKMARK ↓↓↓↓↓↓↓↓ */
    BOOKMARK_LIST("bookmark"),
    BOOKMARK_SORT("bookmark"),
    BOOKMARK_EDIT("bookmark"),
    BOOKMARK_SPOT_LIST("bookmark"),
    BOOKMARK_SPOT_DETAIL("bookmark"),

    /* ↓↓↓↓↓↓↓↓ MAP ↓↓↓↓↓↓↓↓ */
    MAP("map"),
    MAP_SPOT_DETAIL("map"),

    /* ↓↓↓↓↓↓↓↓ SEARCH ↓↓↓↓↓↓↓↓ */
    SEARCH_FULL_RANGE("search"),
    SEARCH_HISTORY("search"),
    SEARCH_NEARBY("search"),
    SEARCH_SPOT_DETAIL("search"),

    MY_CAR_SEEK("my-car-seek"),

    INTERACTION("interaction"),
}

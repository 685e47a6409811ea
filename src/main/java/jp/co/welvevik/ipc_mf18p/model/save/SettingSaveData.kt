/*
 * Holds the user's route-search, vehicle and display settings as one mutable record, with a
 * default for every field, so a fresh instance carries the starting choices. Most fields hold enum
 * constants; smartic is a raw Int and isEnabledRemainder a Boolean. Fields ending in SR sit beside
 * a non-SR counterpart, and their comments mark which one applies.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import java.io.Serializable

/**
 * Serializable needs every field type to be serializable, which enums and primitives are; enums
 * serialize by constant name, so renaming a constant breaks previously stored data.
 */
data class SettingSaveData(
    var tollway: SettingTollwayUseConditions = SettingTollwayUseConditions.Standard, // 探索条件（有料道路） ※SR以外
    var tollwaySR: SettingTollwayUseConditionsSR = SettingTollwayUseConditionsSR.Standard, //探索条件（有料道路） ※SR
    var priority: SettingSearchPriority = SettingSearchPriority.Standard, //探索条件（優先度） ※SR以外
    var prioritySR: SettingSearchPrioritySR = SettingSearchPrioritySR.Price, // 探索条件（優先度）
    var priorityAvoidanceTollwaySR: SettingSearchPriorityAvoidanceTollwaySR = SettingSearchPriorityAvoidanceTollwaySR.Recommend, // 探索条件（回避） ※SR
    var ferry: SettingFerryUseConditions = SettingFerryUseConditions.Standard, // フェリー
    var smartic: Int = 1, // スマートIC
    var cartype: SettingCarType = SettingCarType.Normal, // 車タイプ
    var tolltarget: SettingTollTarget = SettingTollTarget.Etc, // 有料道路対象 ※SR以外
    var tolltargetSR: SettingTollTargetSR = SettingTollTargetSR.Etc, // 有料道路対象 ※SR
    var myCarSeekIconType: SettingMyCarSeekIcon = SettingMyCarSeekIcon.Sports, // 自車アイコン種類
    var myCarSeekIconColor: SettingMyCarSeekIconColor = SettingMyCarSeekIconColor.Blue, // 自車アイコンカラー
    var isEnabledRemainder: Boolean = true, // リマインダー有効
    var startSpotDefault: SettingStartSpotDefault = SettingStartSpotDefault.Home // 出発地デフォルト
) : Serializable

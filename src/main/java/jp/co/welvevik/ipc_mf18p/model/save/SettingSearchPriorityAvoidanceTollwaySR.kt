/*
 * Lists avoidance choices for SR searches, each with a label resource and an Int code.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

/**
 * 探索条件（優先度）
 */
enum class SettingSearchPriorityAvoidanceTollwaySR(
    @StringRes val stringId: Int,
    val value: Int
) {
    Recommend(R.string.setting_priority_conditions_recommend, 0),
    /**
     * Time and TrunkLine reuse the labels and codes of SettingSearchPrioritySR.
     */
    Time(R.string.setting_priority_conditions_time, 10),
    TrunkLine(R.string.setting_priority_conditions_trunk_line, 11)
}

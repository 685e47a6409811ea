/*
 * Lists SR search priorities, each with a label resource and an Int code.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

/**
 * 探索条件（優先度） ※SR
 */
enum class SettingSearchPrioritySR(
    @StringRes val stringId: Int,
    val value: Int
) {
    /**
     * The codes run 0, 10, 11 and do not match ordinal, so convert by value.
     */
    Price(R.string.setting_priority_conditions_price, 0),
    Time(R.string.setting_priority_conditions_time, 10),
    TrunkLine(R.string.setting_priority_conditions_trunk_line, 11)
}

/*
 * Pairs each non-SR search priority with a label string resource and an Int code.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

/**
 * 探索条件（優先度）
 */
enum class SettingSearchPriority(
    @StringRes val stringId: Int,
    val value: Int
) {
    Standard(R.string.setting_priority_conditions_standard, 0),
    Distance(R.string.setting_priority_conditions_distance, 1),
    DirectDistance(R.string.setting_priority_conditions_directDistance, 2),
    /**
     * The code jumps from 2 to 4, so value differs from ordinal (3); look constants up by value,
     * not position.
     */
    Width(R.string.setting_priority_conditions_width, 4)
}

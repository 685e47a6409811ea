/*
 * Lists the ferry-use route conditions, each pairing a label string resource with an integer code
 * from 0 to 2.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

enum class SettingFerryUseConditions(@StringRes val stringId: Int, val value: Int) {
    Standard(R.string.setting_priority_conditions_standard, 0),
    Priority(R.string.setting_priority_conditions_priority, 1),
    Avoidance(R.string.setting_priority_conditions_avoidance, 2)
}

/*
 * Route-setting options for tollway use, each pairing a string resource for display with the
 * integer 0, 1 or 2 that is saved.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes
import jp.co.welvevik.ipc_mf18p.R

/**
 * 設定保存：高速道路設定種別
 */
enum class SettingTollwayUseConditions(
    @StringRes val stringId: Int,
    val value: Int
) {
    Standard(R.string.setting_conditions_tollway_standard, 0),
    Priority(R.string.setting_conditions_tollway_priority, 1),
    Avoidance(R.string.setting_conditions_tollway_avoidance, 2);

}

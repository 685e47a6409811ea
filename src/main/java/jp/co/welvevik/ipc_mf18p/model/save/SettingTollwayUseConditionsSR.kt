/*
 * Two-option form of the tollway setting that keeps the same saved values, 0 for Standard and 2
 * for Avoidance, with no 1.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes
import jp.co.welvevik.ipc_mf18p.R

/**
 * 設定保存：高速道路設定種別（標準・回避のみ）
 */
enum class SettingTollwayUseConditionsSR(
    @StringRes val stringId: Int,
    val value: Int
) {
    Standard(R.string.setting_conditions_tollway_standard, 0),
    Avoidance(R.string.setting_conditions_tollway_avoidance, 2);

}

/*
 * Lists SR toll targets, each with a label resource and an Int code.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

/**
 * 有料道路対象 ※SR
 */
enum class SettingTollTargetSR(
    @StringRes val stringId: Int,
    val value: Int
) {
    Normal(R.string.setting_tall_target_normal, 0),
    Etc(R.string.setting_tall_target_etc, 1),
    /**
     * EtcDiscount exists only here; Normal and Etc share labels and codes with SettingTollTarget.
     */
    EtcDiscount(R.string.setting_tall_target_etc_discount, 2)
}

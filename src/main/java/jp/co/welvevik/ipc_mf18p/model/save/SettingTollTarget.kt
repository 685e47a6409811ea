/*
 * Lists non-SR toll targets, each with a label resource and an Int code.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

enum class SettingTollTarget(
    @StringRes val stringId: Int,
    val value: Int
) {
    Normal(R.string.setting_tall_target_normal, 0),
    /**
     * Etc is SettingSaveData's default for tolltarget.
     */
    Etc(R.string.setting_tall_target_etc, 1)
}

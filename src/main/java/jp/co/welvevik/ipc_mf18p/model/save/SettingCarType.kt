/*
 * Lists the car types a user can choose, each pairing a label string resource with an integer code
 * that valueOf maps back to a type.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

enum class SettingCarType(@StringRes val stringId: Int, val value: Int) {
    Kei(R.string.setting_car_type_kei, 0),
    Normal(R.string.setting_car_type_normal, 1),
    Medium(R.string.setting_car_type_medium, 2);

    companion object {
        /**
         * Unknown codes fall back to Normal; for example, 5 gives Normal instead of throwing the
         * way the name-based valueOf does.
         */
        fun valueOf(value: Int): SettingCarType {
            return SettingCarType.values().firstOrNull { it.value == value } ?: Normal
        }
    }
}

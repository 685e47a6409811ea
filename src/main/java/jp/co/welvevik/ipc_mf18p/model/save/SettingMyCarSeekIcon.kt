/*
 * Lists the icon shapes offered for the user's own car marker, each with only a label string
 * resource. With no separate code, declaration order sets each ordinal.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

enum class SettingMyCarSeekIcon(@StringRes val stringId: Int) {
    Sports(R.string.setting_my_car_seek_icon_sports),
    Sedan(R.string.setting_my_car_seek_icon_sedan),
    Minivan(R.string.setting_my_car_seek_icon_minivan),
    Suv(R.string.setting_my_car_seek_icon_suv),
    Kei(R.string.setting_my_car_seek_icon_kei),
    Coupe(R.string.setting_my_car_seek_icon_coupe)
}

/*
 * Lists the colours offered for the car marker icon, each with a label string resource.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

enum class SettingMyCarSeekIconColor(@StringRes val stringId: Int) {
    /**
     * Blue is declared first, so it has ordinal 0; reordering the entries changes every ordinal.
     */
    Blue(R.string.setting_my_car_seek_icon_color_blue),
    Black(R.string.setting_my_car_seek_icon_color_black),
    White(R.string.setting_my_car_seek_icon_color_white),
    Red(R.string.setting_my_car_seek_icon_color_red),
    Silver(R.string.setting_my_car_seek_icon_color_silver),
    Gold(R.string.setting_my_car_seek_icon_color_gold),
}

/*
 * Offers starting-point choices with only a label resource and no Int code.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.annotation.StringRes

import jp.co.welvevik.ipc_mf18p.R

/**
 * 出発地デフォルト
 */
enum class SettingStartSpotDefault(
    @StringRes val stringId: Int
) {
    /**
     * Home is SettingSaveData's default.
     */
    Home(R.string.setting_start_spot_home),
    MyCarPosition(R.string.setting_start_spot_my_car_position)
}

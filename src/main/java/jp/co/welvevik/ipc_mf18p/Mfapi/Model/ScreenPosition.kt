package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * @brief スクリーン座標構造体
 *
 * @param x 座標x double値
 * @param y 座標y double値
 */
data class ScreenPosition(
    var x : Double = 0.0,
    var y : Double = 0.0
)

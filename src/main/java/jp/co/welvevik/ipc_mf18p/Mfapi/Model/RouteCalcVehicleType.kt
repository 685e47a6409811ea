/*
 * Lists four vehicle types for route calculation conditions, with NONE_F first so its ordinal is
 * zero.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * 経路計算条件／車種
 */
enum class RouteCalcVehicleType {
    NONE_F,                     ///< 指定無し
    OGATA_JOYO_F,               ///< 大型乗用
    OGATA_KAMOTSU_F,            ///< 大型貨物（２７〜３６ｔ）
    OGATA_TOKUSHU_F,            ///< 特殊車
}

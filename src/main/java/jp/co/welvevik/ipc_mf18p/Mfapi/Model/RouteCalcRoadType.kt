/*
 * Lists the three road types a route calculation condition can name.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * 経路計算条件／道路種別
 */
enum class RouteCalcRoadType {
    ROUTE_CALC_ROADTYPE_GENERAL,        ///< NAの評価値
    ROUTE_CALC_ROADTYPE_NORMAL,         ///< 一般国道以下／都道府県道と同レベル
    ROUTE_CALC_ROADTYPE_TOLLWAY,        ///< 有料道路
}

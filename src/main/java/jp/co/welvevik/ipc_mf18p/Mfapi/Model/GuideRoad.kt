/*
 * Pairs a road number type code with the road number text, defaulting to zero and empty.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class GuideRoad(
        /** 道路番号 種別 */
        var number: Int = 0,
        /** 道路番号 */
        var name: String = ""
)

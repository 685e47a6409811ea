/*
 * Gathers one route guidance step: the direction, road type, distance and travel time to the next
 * link, plus the intersection, highway, crossing, road number and toll details.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * Each nested part is non-null and defaults to its own fresh empty instance.
 */
data class GuideInfo(
        /** 案内進行方向 */
        var guideDirection: Int = 0,
        /** 道路種別 */
        var roadType: Int = 0,
        /** 次のリンクまでの距離 */
        var distance: Double = 0.0,
        /** 旅行時間 */
        var travelTime: Double = 0.0,
        /** 交差点 */
        var guideDetail: GuideDetail = GuideDetail(),
        /** 高速 */
        var guideHighway: GuideHighway = GuideHighway(),
        /** 交差点名称 */
        var guideCrossing: GuideCrossing = GuideCrossing(),
        /** 道路番号 */
        var guideRoad: GuideRoad = GuideRoad(),
        /** 料金所 */
        var guideToll: GuideToll = GuideToll(),
        /** 料金所(ETC) */
        var guideTollEtc: GuideTollEtc = GuideTollEtc()
)

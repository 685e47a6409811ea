/*
 * Holds one travel plan: its name, memo and base date, route-search settings stored as integer or
 * string codes, and an ordered list of stops. It implements Serializable so the whole plan,
 * including its route and points, can go through Java serialization. enabledCalcRoute checks
 * whether the stops are complete enough to calculate a route. enabledSave compares this plan with
 * another plan's base date and per-stop fields.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import android.text.TextUtils
import java.io.Serializable

data class TravelPlanInfo(
    /**
     * Travel plan ID
     */
    var id: String? = "",
    /**
     * Name
     */
    var name: String = "",
    /**
     * Memo
     */
    var memo: String = "",
    /**
     * Base year/month/day
     * format: yyyy/M/d
     */
    var baseDate: String = "", //The base date of the start time
    /**
     * 閲覧先　0:自分のみ, 1:IPC協会
     */
    var share: Int = 1,

    /**
     * 積替時間　0:車 1:徒歩
     */
    var transfer: Int = 0,

    /**
     * 検索方法　1: 総合的　2: 時間　4: 料金
     */
    var useSearchType: Int = 0,
    /**
     * 交通手段 0：車, 1：徒歩,
     * 自動車Json値：car 徒歩Josn値：footprint
     */
    var way: String = "car",
    /**
     * 有料道 0：利用する 1：利用しない
     */
    var tollway: Int = 0,
    /**
     * 車優先 0: 指定なし 1:フェリー優先 2: 花道優先  3: 高速優先 10: 下道優先
     */
    var priority: Int = 0,
    /**
     * フェリー 1:利用する 0：利用しない
     */
    var ferries: Int = 0,

    /**
     * 車種 0: 普通車 1: 軽自動車
     */
    var cartype: Int = 0,
    /**
     * 大型　　1:利用する 0：利用しない
     */
    var smartIc: Int = 0,

    /**
     * 一般道路速度 km/h
     */
    var normalSpeed: Int = 30,
    /**
     * 高速道路速度	km/h
     */
    var highwaySpeed: Int = 80,
    /**
     * 有料道路速度	km/h
     */
    var tollwaySpeed: Int = 50,

    /**
     * 使用ETC 0：利用しない  1：利用する
     */
    var useETC: Int = 0,

    var usefulplan: SuperRoute? = null,

    var planpoints: ArrayList<PlanPoint>? = null
) : Serializable {

    /**
     * Returns false if the list is null, or if any point has a null name or a null or empty
     * startTime. Otherwise it returns true only when there are at least two points. For example,
     * one complete point gives false, and an empty list gives false.
     */
    fun enabledCalcRoute(): Boolean {
        if (planpoints == null) {
            return false
        }

        // The non-local return inside forEach ends the whole method on the first incomplete point.
        planpoints?.forEach {
            if (it.name == null) {
                return false
            }
            if (TextUtils.isEmpty(it.startTime)) {
                return false
            }
        }
        // 地点が二つ以上あればルート計算可能
        return planpoints!!.size > 1
    }


    /**
     * Returns true only when the base date, the number of points and every listed field of each
     * point match the other plan. Name, memo and the route settings are not compared.
     */
    fun enabledSave(travelPlanInfo: TravelPlanInfo): Boolean {
        // 旅程計画の変更があるか確認する
        // baseDate
        if (baseDate != travelPlanInfo.baseDate) {
            return false
        }
        // planPoints
        if (planpoints?.size != travelPlanInfo.planpoints?.size) {
            return false
        }
        // The sizes are already equal here, so get(index) stays in range. A null element in the
        // other list is skipped by ?.let.
        planpoints?.forEachIndexed { index, planPoint ->
            travelPlanInfo.planpoints?.get(index)?.let {
                if (planPoint.lon != it.lon || planPoint.lat != it.lat) {
                    return false
                }
                if (planPoint.spotCode != it.spotCode) {
                    return false
                }
                if (planPoint.groupCode != it.groupCode) {
                    return false
                }
                if (planPoint.chainCode != it.chainCode) {
                    return false
                }
                if (planPoint.recordSeq != it.recordSeq) {
                    return false
                }
                if (planPoint.rspLon != it.rspLon) {
                    return false
                }
                if (planPoint.rspLat != it.rspLat) {
                    return false
                }
                if (planPoint.blankMinutes != it.blankMinutes) {
                    return false
                }
                if (planPoint.startTime != it.startTime) {
                    return false
                }
                if (planPoint.stayMinutes != it.stayMinutes) {
                    return false
                }
                if (planPoint.startTimeIsFixed != it.startTimeIsFixed) {
                    return false
                }
            }
        }

        return true
    }
}

/*
 * Holds the route-search default-option arguments as one mutable value, with every field defaulted
 * so an instance can be built empty and filled in by property. Equality and hashing are written
 * out by hand so that the via and viaRoadType arrays are compared by their elements; the generated
 * versions would compare arrays by identity. Both methods read the same 25 fields, so equal
 * instances hash alike. Any field added to the constructor must be added to both, and a field
 * changed after the instance is used as a hash key changes its hash.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * ルート検索 - 既定オプション設定 引数一時格納用クラス
 *
 * @param start 出発地座標
 * @param startRoadType 出発地道路種別
 * @param via 経由地座標配列
 * @param viaRoadType 経由地道路種別
 * @param destination 目的地座標
 * @param destinationRoadType 目的地道路種別
 * @param priority 優先条件
 * @param vehicleType 車種
 * @param travel 旅行速度
 * @param tollway 有料道
 * @param tollTarget 対象可否（ルート検索-既定値調整の有料道路使用時に対象可否）
 * @param generalroad 一般道路使用
 * @param ferry フェリー
 * @param smartIc スマートICの利用
 * @param highwaySpeed 高速道路速度
 * @param tollwaySpeed 有料道速度
 * @param normalSpeed 一般道路速度
 * @param width 車幅
 * @param height 車高
 * @param weight 車重
 * @param danger 危険物有無
 * @param date 年月
 * @param daytime 昼夜切替
 */

data class RteCalcOptionsTemp(
    var carType: Int = 0,
    var danger: Int = 0,
    var date: String = "",
    var daytime: Boolean = true,
    var destination: LonLat = LonLat(),
    var destinationRoadType: RouteCalcRoadType = RouteCalcRoadType.ROUTE_CALC_ROADTYPE_NORMAL,
    var ferry: Int = 0,
    var generalroad: Boolean = true,
    var height: Int = 0,
    var highwaySpeed: Int = 0,
    var normalSpeed: Int = 0,
    var priority: Int = 0,
    var smartIc: Int = 0,
    var start: LonLat = LonLat(),
    var startRoadType: RouteCalcRoadType = RouteCalcRoadType.ROUTE_CALC_ROADTYPE_NORMAL,
    var tollroad: Boolean = true,
    var tollTarget: Int = 0,
    var tollway: Int = 0,
    var tollwaySpeed: Int = 0,
    var travel: Boolean = false,
    var vehicleType: RouteCalcVehicleType = RouteCalcVehicleType.NONE_F,
    var via: Array<LonLat>? = null,
    var viaRoadType: Array<RouteCalcRoadType>? = null,
    var weight: Int = 0,
    var width: Int = 0
)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null as well as objects of any other class, because other?.javaClass is null for
        // a null argument.
        if (javaClass != other?.javaClass) return false

        // Smart cast so the checks below can read the other instance's properties; it cannot fail
        // after the class check above.
        other as RteCalcOptionsTemp

        // Fields are compared in the same order that hashCode folds them in, and the first
        // mismatch returns false.
        if (carType != other.carType) return false
        if (danger != other.danger) return false
        if (date != other.date) return false
        if (daytime != other.daytime) return false
        if (destination != other.destination) return false
        if (destinationRoadType != other.destinationRoadType) return false
        if (ferry != other.ferry) return false
        if (generalroad != other.generalroad) return false
        if (height != other.height) return false
        if (highwaySpeed != other.highwaySpeed) return false
        if (normalSpeed != other.normalSpeed) return false
        if (priority != other.priority) return false
        if (smartIc != other.smartIc) return false
        if (start != other.start) return false
        if (startRoadType != other.startRoadType) return false
        if (tollroad != other.tollroad) return false
        if (tollTarget != other.tollTarget) return false
        if (tollway != other.tollway) return false
        if (tollwaySpeed != other.tollwaySpeed) return false
        if (travel != other.travel) return false
        if (vehicleType != other.vehicleType) return false
        // The arrays are compared element by element rather than by identity: two null arrays
        // match, while a null array never matches an empty one.
        if (!via.contentEquals(other.via)) return false
        if (!viaRoadType.contentEquals(other.viaRoadType)) return false
        if (weight != other.weight) return false
        if (width != other.width) return false

        return true
    }

    override fun hashCode(): Int {
        // A 31-multiplier fold seeded with carType, where Int overflow simply wraps around. For
        // example, carType 1 and danger 2 give 31 * 1 + 2 = 33 before date is mixed in.
        var result = carType
        result = 31 * result + danger
        result = 31 * result + date.hashCode()
        result = 31 * result + daytime.hashCode()
        result = 31 * result + destination.hashCode()
        result = 31 * result + destinationRoadType.hashCode()
        result = 31 * result + ferry
        result = 31 * result + generalroad.hashCode()
        result = 31 * result + height
        result = 31 * result + highwaySpeed
        result = 31 * result + normalSpeed
        result = 31 * result + priority
        result = 31 * result + smartIc
        result = 31 * result + start.hashCode()
        result = 31 * result + startRoadType.hashCode()
        result = 31 * result + tollroad.hashCode()
        result = 31 * result + tollTarget
        result = 31 * result + tollway
        result = 31 * result + tollwaySpeed
        result = 31 * result + travel.hashCode()
        result = 31 * result + vehicleType.hashCode()
        // A null array adds 0, which keeps hashing consistent with equals, where two null arrays
        // count as equal.
        result = 31 * result + (via?.contentHashCode() ?: 0)
        result = 31 * result + (viaRoadType?.contentHashCode() ?: 0)
        result = 31 * result + weight
        result = 31 * result + width
        return result
    }
}

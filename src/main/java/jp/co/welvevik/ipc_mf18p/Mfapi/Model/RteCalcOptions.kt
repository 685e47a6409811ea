/*
 * Holds the settings for one route calculation: start, destination, optional via points, and
 * integer or boolean choices for vehicle, tolls, ferries and road types. equals and hashCode are
 * written by hand so that two instances with the same via points in the same order compare equal
 * and hash alike. All fields are mutable, so changing an instance that is stored as a map key
 * loses it.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * Every field has a default, so RteCalcOptions() builds a request with both ends at LonLat().
 */
data class RteCalcOptions
(
    var carType : Int = 0,
    var danger : Int = 0,
    var date: String = "",
    var daytime : Boolean = true,
    var destination : LonLat = LonLat(),
    var ferry : Int = 0,
    var generalroad : Boolean = true,
    var priority : Int = 0,
    var smartIc : Int = 0,
    var start : LonLat = LonLat(),
    var tollroad : Boolean = true,
    var tollTarget : Int = 0,
    var tollway : Int = 0,
    var travel : Boolean = false,
    var via : Array<LonLat>? = null
)
{
    // The via points are compared by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as RteCalcOptions

        if (carType != other.carType) return false
        if (danger != other.danger) return false
        if (date != other.date) return false
        if (daytime != other.daytime) return false
        if (destination != other.destination) return false
        if (ferry != other.ferry) return false
        if (generalroad != other.generalroad) return false
        if (priority != other.priority) return false
        if (smartIc != other.smartIc) return false
        if (start != other.start) return false
        if (tollroad != other.tollroad) return false
        if (tollTarget != other.tollTarget) return false
        if (tollway != other.tollway) return false
        if (travel != other.travel) return false
        // Two null via arrays are equal, but null and an empty array are not.
        if (!via.contentEquals(other.via)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = carType
        result = 31 * result + danger
        result = 31 * result + date.hashCode()
        result = 31 * result + daytime.hashCode()
        result = 31 * result + destination.hashCode()
        result = 31 * result + ferry
        result = 31 * result + generalroad.hashCode()
        result = 31 * result + priority
        result = 31 * result + smartIc
        result = 31 * result + start.hashCode()
        result = 31 * result + tollroad.hashCode()
        result = 31 * result + tollTarget
        result = 31 * result + tollway
        result = 31 * result + travel.hashCode()
        // A null via adds 0, which stays consistent with equals treating two nulls as equal.
        result = 31 * result + (via?.contentHashCode() ?: 0)
        return result
    }
}

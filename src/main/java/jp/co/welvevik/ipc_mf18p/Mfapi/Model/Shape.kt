/*
 * Holds a shape's integer type, its ShapeInfo and an optional LonLat point array, overriding
 * equality and hashing so the array is compared by content.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class Shape(
    var type : Int = 0,
    var shapeInfo : ShapeInfo = ShapeInfo(),
    var shapePoints: Array<LonLat>?=null

) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Shape

        if (type != other.type) return false
        if (shapeInfo != other.shapeInfo) return false
        // contentEquals on nullable arrays counts two null arrays as equal.
        if (!shapePoints.contentEquals(other.shapePoints)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + shapeInfo.hashCode()
        // A null point array hashes as 0, which keeps it consistent with equals.
        result = 31 * result + (shapePoints?.contentHashCode() ?: 0)
        return result
    }
}

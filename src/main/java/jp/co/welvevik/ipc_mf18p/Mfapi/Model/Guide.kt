/*
 * Route guide entry whose equality and hash compare guidePoints by array contents rather than by
 * reference.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class Guide(
        var type: Int = 0,
        var guidePoints: Array<LonLat>? = null,
        var guideInfo: GuideInfo = GuideInfo()
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Guide

        if (type != other.type) return false
        // Two null arrays count as equal, and null versus non-null is unequal.
        if (!guidePoints.contentEquals(other.guidePoints)) return false
        if (guideInfo != other.guideInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        // Null points hash to 0, consistent with two nulls being equal above.
        result = 31 * result + (guidePoints?.contentHashCode() ?: 0)
        result = 31 * result + guideInfo.hashCode()
        return result
    }
}

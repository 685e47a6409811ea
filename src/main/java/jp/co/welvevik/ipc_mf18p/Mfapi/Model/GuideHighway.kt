/*
 * Wraps a nullable highway facility array that is null by default.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class GuideHighway (
        /** 高速施設 */
        var facilities: Array<GuideFacility>? = null
) {
    // 配列は内容で比較する
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuideHighway

        // contentEquals compares elements with GuideFacility's data-class equality, and two null
        // arrays count as equal.
        if (!(facilities contentEquals other.facilities)) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes by content, giving 0 for null, so instances that equals accepts hash alike.
        return facilities?.contentHashCode() ?: 0
    }
}

/*
 * Holds the result of one route calculation: ID, status text, summary, and optional guide, shape
 * and order arrays. Since arrays compare by identity, equals and hashCode are overridden to use
 * array contents, so equal objects always get equal hashes.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class RteCalcData (
        /**
         * 経路ID
         */
        var routeId: String = "",
        /**
         * 処理結果
         * success	経路の計算に成功
         * failure	経路の計算に失敗 ※IPCサーバーからエラーが返った場合に該当
         */
        var status: String = "",
        /**
         * 経路サマリ
         */
        var summary: Summary = Summary(),
        /**
         * 経路詳細情報
         */
        var guide: Array<Guide>? = null,
        /**
         * 経路リンク列情報
         */
        var shape: Array<Shape>? = null,
        /**
         * 案内可能種別
         */
        var order: Array<Int?>? = null) {

    // 配列は内容で比較する
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RteCalcData

        if (routeId != other.routeId) return false
        if (status != other.status) return false
        if (summary != other.summary) return false
        // contentEquals on nullable arrays treats two nulls as equal and a null against a non-null
        // as different.
        if (!guide.contentEquals(other.guide)) return false
        if (!shape.contentEquals(other.shape)) return false
        if (!order.contentEquals(other.order)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = routeId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + summary.hashCode()
        // A null array contributes 0, matching equals, where two nulls count as equal.
        result = 31 * result + (guide?.contentHashCode() ?: 0)
        result = 31 * result + (shape?.contentHashCode() ?: 0)
        result = 31 * result + (order?.contentHashCode() ?: 0)
        return result
    }

    /**
     * SUCCESS carries the text "success" for matching against status.
     */
    enum class ApiStatus(val string: String) {
        SUCCESS("success"),
    }
}

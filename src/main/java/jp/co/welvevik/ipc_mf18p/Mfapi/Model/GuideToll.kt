/*
 * One junction or toll gate: code, name and toll, all defaulting to zero or empty.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class GuideToll (
        /**
         * ＪＣＴ／料金所コード
         */
        var tollGateCode: Int = 0,
        /**
         *　料金　※現金普通車
         */
        var toll: Int = 0,
        /**
         * JCT／料金所名称
         */
        var name: String = ""
)

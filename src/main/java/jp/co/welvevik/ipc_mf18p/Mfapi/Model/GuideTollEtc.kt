/*
 * Describes one junction or toll gate like GuideToll, adding an ETC code beside the cash toll.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/**
 * A default instance has etcCode 0, the listed general case.
 */
data class GuideTollEtc (
        /**
         * ＪＣＴ／料金所コード
         */
        var tollGateCode: Int = 0,
        /**
         *　ＥＴＣ／一般料金（現金／普通車）：料金割引とは関係なく常に表示
         */
        var toll: Int = 0,
        /**
         * JCT／料金所名称
         */
        var name: String = "" ,
        /**
         * ＥＴＣコード
         * 0：一般（ＥＴＣ無し）
         * 1：ＥＴＣ（スマートＩＣあり／料金割引あり）
         * 2：ＥＴＣ（スマートＩＣなし／料金割引あり）
         * 9：割引対象外
         */
        var etcCode: Int = 0
)

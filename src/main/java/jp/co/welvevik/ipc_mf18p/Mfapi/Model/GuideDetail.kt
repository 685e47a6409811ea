/*
 * Pairs an intersection name code with its name, defaulting to zero and empty.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class GuideDetail(
        /** 交差点名称コード */
        var code: Int = 0,
        /** 交差点目の名称 */
        var name: String = ""
)

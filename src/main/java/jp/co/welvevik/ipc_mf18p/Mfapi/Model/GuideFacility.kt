/*
 * One highway facility's type, name and info, with zero and empty defaults.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class GuideFacility(
        /** 施設種別 */
        var type: Int = 0,
        /** 施設名 */
        var name: String = "",
        /** 施設情報 */
        var info: String = ""
)

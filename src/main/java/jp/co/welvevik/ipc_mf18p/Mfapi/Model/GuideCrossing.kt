/*
 * Holds one intersection name for a guide entry, empty by default.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class GuideCrossing(
        /** 交差点名称 */
        var name: String = ""
)

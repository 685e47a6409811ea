/*
 * Holds a shape's road type code, data id and info text.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class ShapeInfo(
    var roadType : Int= 0,
    var dataId : String = "",
    var info : String = ""
)

package jp.co.welvevik.ipc_mf18p.model.data

import java.io.Serializable

/**
 * POST用の車両の持つ情報を表す情報です。
 */
data class MyCarPositionsInfo(
    /**
     * 車両の現在地経度
     */
    var lon: Double = 0.0,

    /**
     * 車両の現在地緯度
     */
    var lat: Double = 0.0,

    /**
     * 位置情報のタイムスタンプ
     */
    val timestamp: String?,

    /**
     * 車両アイコンを向かせる方角
     */
    val direction: Double = 0.0
) : Serializable

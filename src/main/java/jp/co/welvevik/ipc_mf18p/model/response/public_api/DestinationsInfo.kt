/*
 * Holds one destination's position, address, genre and POI codes as a serializable record. It is
 * built either from named arguments or by copying a SpotInfo, which leaves id and the timestamps
 * at their defaults.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

/**
 * The defaults are mixed: id starts as an empty string, groupCode as null, and chainCode and
 * recordSeq as 0.
 */
data class DestinationsInfo(
    var id: String? = "",
    var lon:  Double = 0.0,  // 経度
    var lat:  Double = 0.0,  // 緯度
    var prefCode: String? = null,  // 都道府県コード
    var cityCode: String? = null,  // 市区町村コード
    var name: String? = null,  // 名称
    var yomi: String? = null,  // 読み仮名
    var zipCode: String? = null,  // 郵便番号
    var address: String? = null,  // 住所
    var tel: String? = null,  // 電話番号
    var memo: String? = null,  // メモ
    var url:  String? = null,  // URL
    var genreCodeL:  Int? = null, // ジャンルコード（大）
    var genreCodeM:  Int? = null, // ジャンルコード（中）
    var genreCodeS:  Int? = null, // ジャンルコード（小）
    var genreCodeSS: Int? = null, // ジャンルコード（極小）
    var genreName: String? = null, // ジャンル名
    var spotCode: String? = null,  // POIスポットコード
    var groupCode: Int? = null,  // POIグループコード
    var chainCode: Int? = 0,     // POIチェーンコード
    var recordSeq: Int? = 0,     // POIレコード連番
    var createdAt: String? = null,    // 作成日時
    var updatedAt: String? = null,    // 更新日時
) : Serializable {
    /**
     * Starts from the all-default primary constructor, then overwrites each copied field.
     */
    constructor(data: SpotInfo) : this() {
        this.lon = data.lon
        this.lat = data.lat
        this.prefCode = data.prefCode
        this.cityCode = data.cityCode
        this.name = data.name
        this.yomi = data.yomi
        this.zipCode = data.zipCode
        this.address = data.address
        this.tel = data.tel
        this.memo = data.memo
        this.url = data.url
        this.genreCodeL = data.genreCodeL
        this.genreCodeM = data.genreCodeM
        this.genreCodeS = data.genreCodeS
        this.genreCodeSS = data.genreCodeSS
        this.genreName = data.genreName
        this.spotCode = data.spotCode
        // POIコードは3つ揃っている場合のみ設定する
        if (data.groupCode != null && data.chainCode != null && data.recordSeq != null) {
            // The three codes are copied as a set or not at all. For example, groupCode 5,
            // chainCode null and recordSeq 3 leave groupCode null, chainCode 0 and recordSeq 0.
            this.groupCode = data.groupCode
            this.chainCode = data.chainCode
            this.recordSeq = data.recordSeq
        }
    }

}

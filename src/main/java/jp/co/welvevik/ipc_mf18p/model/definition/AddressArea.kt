package jp.co.welvevik.ipc_mf18p.model.definition

import jp.co.welvevik.ipc_mf18p.R

/**
 * 都道府県を地域毎に分類したものです。
 * @param nameResId 都道府県ラジオボタンに表示するエリア名文字列リソースID
 * @param prefcd 都道府県コード
 */
enum class AddressArea(var nameResId: Int, var prefcd: List<String>) {
    /** 北海道・東北地方  */
    AREA0(R.string.search_address_area_0, listOf("01", "02", "03", "04", "05", "06", "07")),

    /** 北陸甲信越地方  */
    AREA1(R.string.search_address_area_1, listOf("15", "16", "17", "18", "19", "20")),

    /** 関東地方  */
    AREA2(R.string.search_address_area_2, listOf("08", "09", "10", "11", "12", "13", "14")),

    /** 東海地方  */
    AREA3(R.string.search_address_area_3, listOf("21", "22", "23", "24")),

    /** 近畿地方  */
    AREA4(R.string.search_address_area_4, listOf("25", "26", "27", "28", "29", "30")),

    /** 中国地方  */
    AREA5(R.string.search_address_area_5, listOf("31", "32", "33", "34", "35")),

    /** 四国地方  */
    AREA6(R.string.search_address_area_6, listOf("36", "37", "38", "39")),

    /** 九州・沖縄地方  */
    AREA7(R.string.search_address_area_7, listOf("40", "41", "42", "43", "44", "45", "46", "47"));

}

package jp.co.welvevik.ipc_mf18p.model.definition

import androidx.annotation.StringRes
import jp.co.welvevik.ipc_mf18p.R

/**
 * 検索種別とAPIのデータ種別が異なるので、マッピング定義します。
 * @param tabNameId タブ表示文字列のリソースID
 * @param dataResource APIのデータ種別の文字列値
 */
enum class SearchType(
    @StringRes
    val tabNameId: Int,
    val dataResource: String
) {
    /** 駅名（ＳＳ担当エリアのみ）  */
    STATION(R.string.search_type_station, "IpcWebStation"),

    /** フォン周辺施設(エリア全国）  */
    SPOT(R.string.search_type_spot, "IpcWebSpotAll"),

    /** 住所  */
    ADDRESS(R.string.search_type_address, "Gousrch2"),

    /** ＴＥＬ  */
    TEL(R.string.search_type_tel, "IpcWebTel"),

    /** 郵便番号  */
    ZIP_CODE(R.string.search_type_zip_code, "IpcWebZipcode");

}

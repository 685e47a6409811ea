package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

/**
 * Serializing this object also serializes genre_info, route_point and access, so their types must
 * be serializable too.
 */
data class Property (
    val record_seq : Int? = null,//	Integer	inquiry	数字	レコードシーケンス。あれば
    val mjrgrpcode : Int,//	Integer	inquiry	数字	メジャーグ ループコード
        val grpcode : Int? = null,//	Integer	inquiry	数字	グループコード。あれば
        val chaincode : Int? = null,//	Integer	inquiry	数字	チェーンコード。あれば
        val yomi : String?,//	String	inquiry	文字列（50文字）	検索条件として 入力された文字列
        val tel : String?,//	String	inquiry	文字列（12文字）	AREA！Stars！オプションの検索条 件として入力された電話番号
        val acccode : Int,//	Integer	POI	数字（5桁）	01:次の経由地として設定可能 02:次の経由地として設定不可 （データがない場合には含まれ ない）
    val 	info_flag : Int,//	Integer	POI	数字（10桁）	情報フラグ、下位から各ビットによ る情報表示。

            val prefcode : String?,//	String	POI	文字列	都道府県コード
            val citycode : String?,
            val prefname : String?,//	String	POI	文字列	都道府県名称
            val cityname : String?,
            val prefyomi : String?,//	String	POI	文字列	都道府県読み
            val cityyomi : String?,
            val address : String?,//	String	POI	文字列	都道府県より市区町村 までの住所
            val zipcode : String?,//	String	POI	数字	郵便番号
    val 	serial_id : Int,// long	POI	数字	通信回線　非確定  シリアルID
            val genre_key : String?,//	String	POI	数字
            val genre_info : GenreInfo?, //GenreSeq
            val picture_url : String?,//	String	POI	文字列	
            val picture_comment : String?,//	String	POI	文字列	
            val score : Float?,//	Float	POI	数字（float）	
            val name : String?,
            val info_source : String?,//	String	POI	数字	
    val route_point : RoutePoint?,//	RoutePoint	POI		
    val access : AccessInfo?,//	AccessInfo	POI		
    val feature : String,//	String	POI	数字	TLV仕様
    val distance : Int

): Serializable {

        /**
         * ジャンル名を取得
         * ツリーコード3の名称がツリーコード2と異なり、要素が3件の場合はツリーコード3の名称を返す
         * @return ジャンル名
         */
        fun getGenreName() : String {
                // Stays empty when genre_info, function_seq or a tree code 2 entry is absent.
                var name =""
                genre_info?.function_seq?.let { functionSeqList ->
                        var subName = ""
                        // Every entry is visited, so a later entry with the same tree code
                        // overwrites an earlier one.
                        functionSeqList.forEach { seq ->
                                when (seq.tree_code) {
                                        // Throws if a tree code 2 or 3 entry has a null name.
                                        2 -> name = seq.name!!
                                        3 -> subName = seq.name!!
                                }
                        }
                        // Only an exactly three-entry list prefers the tree code 3 name. For
                        // example, "Food" (2) and "Ramen" (3) give "Ramen". If both read "Food",
                        // or the list has two or four entries, the tree code 2 name is returned.
                        if (functionSeqList.size == 3 && name != subName) return subName
                }
                return name
        }

        /**
         * ツリーコードを指定してジャンルコードを取得
         * @param tree_code:Int
         * @return ジャンルコード
         */
        fun getGenreCode(tree_code: Int) : Int? {
                // The return inside forEach leaves the whole function, so the first matching tree
                // code wins. No match yields null.
                genre_info?.function_seq?.let { functionSeqList ->
                        functionSeqList.forEach { seq ->
                                if (seq.tree_code == tree_code) return seq.genre_key
                        }
                }
                return null
        }

        /**
         * 親のジャンルコードを取得
         * @param tree_code:Int
         * @return 親ジャンルコード
         */
        fun getParentGenreCode(tree_code: Int) : Int? {
                // Same first-match rule as getGenreCode, but returns the parent genre key.
                genre_info?.function_seq?.let { functionSeqList ->
                        functionSeqList.forEach { seq ->
                                if (seq.tree_code == tree_code) return seq.p_genre_key
                        }
                }
                return null
        }

}

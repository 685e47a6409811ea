package jp.co.welvevik.ipc_mf18p.model.definition

/**
 * ルート検索種別
 */
enum class RouteSearchType {
    /** ガソリンスタンド以外の施設を目的地としたときのルート検索  */
    MF_ROUTE,

    /** ガソリンスタンドを目的地としたときのルート検索  */
    SUPER_ROUTE
}

package jp.co.welvevik.ipc_mf18p.model.definition

/**
 * 会員種別
 * AppGlobals.accountType がログイン状態と連携情報から判定します。
 * @param carNaviType 連携しているカーナビ種別
 * @param routeSearchType ルート検索種別
 * @param newsTarget お知らせの配信対象(target)に含まれる会員種別の文字列
 */
enum class AccountType(
    val carNaviType: CarNaviType,
    val routeSearchType: RouteSearchType,
    val newsTarget: String
) {
    /** 未ログイン(お試し)  */
    NON_MEMBER(CarNaviType.NONE, RouteSearchType.MF_ROUTE, "trial"),

    /** 会員(サイバー未連携)  */
    MEMBER_A(CarNaviType.NONE, RouteSearchType.MF_ROUTE, "memberA"),

    /** 会員(サイバー連携)  */
    MEMBER_B(CarNaviType.PEC_NAVI, RouteSearchType.MF_ROUTE, "memberB"),

    /** 会員(サイバー連携・スマート会員)  */
    MEMBER_C(CarNaviType.PEC_NAVI, RouteSearchType.SUPER_ROUTE, "memberC"),

    /** 会員(ケンウッドアシスト)  */
    MEMBER_D(CarNaviType.HM_NAVI, RouteSearchType.MF_ROUTE, "memberD"),
}

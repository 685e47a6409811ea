/*
 * Loads server URLs and debug switches from an XML properties asset into mutable fields of a
 * singleton that is itself a Properties table. The init block runs once, on first access to the
 * object. It reads the asset through UserApplication.appResources, then copies each key into its
 * field with an empty-string default, so a missing key gives "" rather than null. The asset is
 * opened through UserApplication.instance, so the object must not be touched before
 * UserApplication.onCreate has run.
 */
package jp.co.welvevik.ipc_mf18p

import java.io.IOException
import java.util.Properties

/**
 * サーバ設定情報クラス
 */
object ServerProperties : Properties() {
    // サーバ設定XMLファイル名
    private const val PROPERTIES_XML = "server_properties.xml"

    // HTTPやAPIのURL
    var urlAssistNavi: String = ""
    var urlRequestId: String   = ""
    var urlRequestPassword: String = ""
    var urlRegister: String = ""
    var urlService: String = ""
    var urlContract: String = ""
    var urlMapData: String = ""
    var urlHowToUse: String = ""
    var urlPrivacyPolicy: String = ""
    var urlPublic: String = ""
    var urlAuth: String = ""
    var urlSharing: String = ""
    var urlSharingPath: String = ""
    var urlRoute: String = ""
    var urlSearch: String = ""
    var urlInfo: String = ""
    var urlGoogle: String = ""
    var urlNavi: String = ""
    var urlNaviPath: String = ""
    // デバッグ用
    var debugAuthExpires: Boolean = false
    var debugLoginId: String = ""
    var debugLoginPassword: String = ""

    /**
     * If loadFromXML throws an IOException, every field keeps its initial value: empty strings and
     * false. debugAuthExpires becomes true only when debug.auth.expires is exactly the lowercase
     * string "true"; "TRUE" or "1" leave it false.
     */
    init {
        try {
            // XMLファイル読み込み
            loadFromXML(UserApplication.appResources.assets.open(PROPERTIES_XML))
            // URLをセットする
            urlAssistNavi = getProperty("url.webTo.assistNavi", "")
            // Each value is read as its own string, with no check of its format, so a malformed
            // URL in the asset is stored as it stands.
            urlRequestId = getProperty("url.webTo.requestId", "")
            urlRequestPassword = getProperty("url.webTo.requestPassword", "")
            urlRegister = getProperty("url.webTo.register", "")
            urlService = getProperty("url.webTo.service", "")
            urlContract = getProperty("url.webTo.contract", "")
            urlMapData = getProperty("url.webTo.mapData", "")
            urlHowToUse = getProperty("url.webTo.howToUse", "")
            urlPrivacyPolicy = getProperty("url.webTo.privacyPolicy", "")
            // サーバ接続URLをセットする
            urlPublic = getProperty("url.api.public", "")
            urlAuth = getProperty("url.api.auth", "")
            urlSharing = getProperty("url.api.sharing", "")
            // Sharing and navi each have a separate path key read next to the base URL key, and
            // the two are stored as independent values.
            urlSharingPath = getProperty("url.api.sharing.path", "")
            urlRoute = getProperty("url.api.route", "")
            urlSearch = getProperty("url.api.search", "")
            urlInfo = getProperty("url.api.info", "")
            urlGoogle = getProperty("url.api.google", "")
            urlNavi = getProperty("url.api.navi", "")
            urlNaviPath = getProperty("url.api.navi.path", "")
            // 認証トークンタイムアウト設定(デバッグ用)
            debugAuthExpires = getProperty("debug.auth.expires", "false") == "true"
            // 仮ログインID設定(デバッグ用)
            debugLoginId = getProperty("debug.loginId", "")
            // 仮ログインパスワード設定(デバッグ用)
            debugLoginPassword = getProperty("debug.loginPassword", "")
        }
        catch (e: IOException) {
            // XMLファイル読み込みに失敗した場合は握り潰す
        }
    }
}

/*
 * Maps each help menu entry to its title string and to where its page opens. webToUrl gives a
 * browser address for SERVICE alone, and webViewUrl gives an in-app address for the other three
 * entries. Both addresses are read from ServerProperties or AppProperties.
 */
package jp.co.welvevik.ipc_mf18p.model.definition

import androidx.annotation.StringRes
import jp.co.welvevik.ipc_mf18p.AppProperties
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties

/**
 * ヘルプメニューの項目です。並び順がそのままリストの表示順になります。
 * @param nameResId 項目名・WebViewタイトルの文字列リソースID
 */
enum class HelpListData(@StringRes val nameResId: Int) {
    /** 使い方(WebView、履歴を戻れる)  */
    HOW_TO_USE(R.string.help_how_to_use),

    /** サービスについて(外部ブラウザ)  */
    SERVICE(R.string.help_service),

    /** 地図データについて(WebView)  */
    MAP_DATA(R.string.help_map_data),

    /** このアプリについて(アセットのHTMLにバージョンを埋め込んで表示)  */
    ABOUT_APP(R.string.help_about_app);

    /** 外部ブラウザで開くURL。設定されていればwebViewUrlより優先されます。  */
    val webToUrl: String?
        get() = when (this) {
            // SERVICE is the only entry with a browser URL, and its webViewUrl is null, so no
            // entry has both.
            SERVICE -> ServerProperties.urlService
            else -> null
        }

    /** WebViewで開くURL  */
    val webViewUrl: String?
        get() = when (this) {
            HOW_TO_USE -> ServerProperties.urlHowToUse
            MAP_DATA -> ServerProperties.urlMapData
            ABOUT_APP -> AppProperties.urlAppInfo
            else -> null
        }
}

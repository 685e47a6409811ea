/*
 * Builds a serializable news list from an HTML response using Jsoup. The HTML constructor first
 * delegates to the defaulted primary constructor, then sets list_version and appends one
 * NewsDetail per element titled news, all searched inside the element with id mapfannews. If that
 * element is absent, the version stays null and the list stays empty.
 */
package jp.co.welvevik.ipc_mf18p.model.response.other

import java.io.IOException
import java.io.Serializable
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import org.jsoup.Jsoup

/**
 * The defaults let the HTML constructor start from an empty instance and fill it in place.
 */
data class NewsInfo(
    var list_version: String? = null,

    val news: ArrayList<NewsDetail> = ArrayList()
) : Serializable {
    constructor(responseHtml: String) : this() {
        try {
            val doc = Jsoup.parse(responseHtml)
            with(doc) {
                val id = getElementById("mapfannews")
                // Each entry field comes from a descendant whose title attribute names it; news_id
                // and level must be integer text for toInt.
                if (id != null) {
                    // リストバージョン
                    list_version = id.getElementById("list_version")?.text()
                    // ニュース
                    id.getElementsByAttributeValue("title", "news")?.forEach {
                        // ニュースID(整数型変換)
                        val news_id = it.getElementsByAttributeValue("title", "news_id").text().toInt()
                        // 配信日時
                        val delivery_date = it.getElementsByAttributeValue("title", "delivery_date").text()
                        // タイトル
                        val title = it.getElementsByAttributeValue("title", "title").text()
                        // 緊急度(整数型変換)
                        val level = it.getElementsByAttributeValue("title", "level").text().toInt()
                        // 対象
                        val target = it.getElementsByAttributeValue("title", "target").text()
                        // 詳細url
                        val url = it.getElementsByAttributeValue("title", "url").text()
                        // ニュース詳細に追加
                        news.add(NewsDetail(news_id, delivery_date, title, level, target, url))
                    }
                    // The data class toString prints the version and every parsed entry.
                    DebugLog.print("Jsoup newsInfo:${this@NewsInfo}")
                }
            }
        } catch (e: IOException) {
            DebugLog.print(e)
        }
    }
}

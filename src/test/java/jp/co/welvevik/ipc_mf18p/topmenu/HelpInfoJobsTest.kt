/*
 * Robolectric tests for the help and information screens reached from the top menu. Help rows
 * either send an ACTION_VIEW intent out of the app or open HelpWebViewContent, and the shadow
 * WebView shows which URL or asset page loaded. For the information screens, the tests check four
 * things: the list holds only the account's news, reading an item clears its new mark, read state
 * survives a relaunch through SaveDataManager, and urgent news appears one item at a time at
 * launch. The private helpers build list rows through each adapter, and addNews appends items to
 * StandInServer's store by reflection before the app is relaunched.
 */
package jp.co.welvevik.ipc_mf18p.topmenu

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.help.HelpContent
import jp.co.welvevik.ipc_mf18p.controller.help.HelpWebViewContent
import jp.co.welvevik.ipc_mf18p.controller.information.InfoDetailContent
import jp.co.welvevik.ipc_mf18p.controller.information.InfoListContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HelpInfoJobsTest {
    @Test
    fun helpRowsOpenTheBrowserOrTheirPage() {
        val a = AppRun.startAsGuest()
        AppRun.tap(a, R.id.btn_help)
        AppRun.await<HelpContent>(a)
        assertEquals(listOf("使い方", "サービスについて", "地図データについて", "このアプリについて"), rows(a, R.id.list_help, R.id.text_title))

        // Row 1 does not open a screen. The shadow records the browser intent instead of starting
        // it.
        tapRow(a, R.id.list_help, 1)
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/web/service.html", browser.dataString)

        // 使い方: ページ内を戻れて、閉じるボタンで一覧へ
        tapRow(a, R.id.list_help, 0)
        AppRun.await<HelpWebViewContent>(a)
        assertEquals("使い方", AppRun.title(AppRun.content(a)))
        assertEquals("http://127.0.0.1/web/howToUse.html", shadowOf(web(a)).lastLoadedUrl)
        // Once the page reports back history, back calls goBack once and the help page stays
        // shown.
        shadowOf(web(a)).setCanGoBack(true) // ページ内のリンクを開いた
        a.onBackPressed()
        AppRun.run(400)
        assertEquals(1, shadowOf(web(a)).goBackInvocations)
        AppRun.tap(a, R.id.btn_title_close)
        AppRun.await<HelpContent>(a)

        tapRow(a, R.id.list_help, 2)
        AppRun.await<HelpWebViewContent>(a)
        assertEquals("http://127.0.0.1/web/mapData.html", shadowOf(web(a)).lastLoadedUrl)
        // Without back history, back closes the page and returns to the help list.
        a.onBackPressed()
        AppRun.await<HelpContent>(a)

        // このアプリについて: アセットのページにバージョンを入れて表示
        tapRow(a, R.id.list_help, 3)
        AppRun.await<HelpWebViewContent>(a)
        // The about page comes from loadDataWithBaseURL with an asset base URL, not from a loaded
        // URL.
        val page = shadowOf(web(a)).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/", page.baseUrl)
        assertTrue(page.data, page.data.contains("バージョン 1.11.0"))
    }

    @Test
    fun informationListsTheAccountsNewsAndReadingOneClearsItsNewMark() {
        val a = AppRun.startLoggedIn("member_a")
        // The top menu shows the new mark while the account has unread news.
        assertEquals(View.VISIBLE, AppRun.content(a)!!.requireView().findViewById<View>(R.id.img_info_new)!!.visibility)
        AppRun.tap(a, R.id.btn_information)
        AppRun.await<InfoListContent>(a)
        // 会員Aあての(all)配信済みのお知らせだけ、新しい順
        assertEquals(listOf("地図データを更新しました", "アプリをご利用いただきありがとうございます"), rows(a, R.id.list_info, R.id.text_title))
        // The dates are computed from the current time, so the expected rows follow the day the
        // test runs.
        assertEquals(listOf(daysAgo(12), daysAgo(40)), rows(a, R.id.list_info, R.id.text_date))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), newMarks(a))

        tapRow(a, R.id.list_info, 0)
        val detail = AppRun.await<InfoDetailContent>(a)
        assertEquals("お知らせ", AppRun.title(detail))
        assertEquals("http://127.0.0.1/news/detail/102.html", shadowOf(detail.requireView().findViewById<WebView>(R.id.web_view_news_detail)!!).lastLoadedUrl)
        a.onBackPressed()
        AppRun.await<InfoListContent>(a)
        // Reading the first item clears only its mark, which leaves GONE for row 0 and VISIBLE for
        // row 1.
        assertEquals(listOf(View.GONE, View.VISIBLE), newMarks(a))

        tapRow(a, R.id.list_info, 1)
        AppRun.await<InfoDetailContent>(a)
        a.onBackPressed()
        AppRun.await<InfoListContent>(a)
        a.onBackPressed()
        AppRun.await<TopMenuContent>(a)
        assertEquals(View.GONE, AppRun.content(a)!!.requireView().findViewById<View>(R.id.img_info_new)!!.visibility)

        // 既読は保存され、次の起動でも既読
        a.finish()
        // A fresh launch has to rebuild read state from storage: the saved key "102" and both
        // items in AppGlobals.newsInfo are read.
        val b = AppRun.launch().get()
        AppRun.await<TopMenuContent>(b)
        assertEquals(true, SaveDataManager.saveData!!.newsReadInfo["102"])
        assertTrue(AppGlobals.newsInfo.news.filter { it.news_id == 101 || it.news_id == 102 }.all { it.read })
        assertEquals(View.GONE, AppRun.content(b)!!.requireView().findViewById<View>(R.id.img_info_new)!!.visibility)
    }

    @Test
    fun urgentNewsIsShownOneAfterAnotherAtStartThenTheTopMenu() {
        val a = AppRun.startLoggedIn("member_a")
        // The news is added after the first launch, and the app relaunched, so that the startup
        // check sees both items.
        addNews(201, daysAgo = 1, title = "【重要】システムメンテナンスのお知らせ")
        addNews(202, daysAgo = 3, title = "【重要】利用規約を改定しました")
        a.finish()
        val b = AppRun.launch().get()
        // 古い順に、閉じるボタンなしで「次へ」
        val first = AppRun.await<InfoDetailContent>(b)
        // The close button is INVISIBLE, so the only way on is btn_info_next.
        assertEquals(View.INVISIBLE, first.requireView().findViewById<View>(R.id.btn_title_back_close)!!.visibility)
        // Item 202, three days old, comes before 201, one day old. In other words the oldest is
        // shown first.
        assertEquals("http://127.0.0.1/news/detail/202.html", shadowOf(newsWeb(b)).lastLoadedUrl)
        AppRun.tap(b, R.id.btn_info_next)
        assertTrue(AppRun.content(b) is InfoDetailContent)
        assertEquals("http://127.0.0.1/news/detail/201.html", shadowOf(newsWeb(b)).lastLoadedUrl)
        AppRun.tap(b, R.id.btn_info_next)
        AppRun.await<TopMenuContent>(b)
        val saved = SaveDataManager.saveData!!.newsReadInfo
        // Stepping through the urgent news saves both items as read.
        assertEquals(listOf(true, true), listOf(saved["201"], saved["202"]))
    }

    private fun web(a: MainActivity): WebView = AppRun.content(a)!!.requireView().findViewById(R.id.web_view_help)!!

    private fun newsWeb(a: MainActivity): WebView = AppRun.content(a)!!.requireView().findViewById(R.id.web_view_news_detail)!!

    private fun list(a: MainActivity, id: Int): ListView = AppRun.content(a)!!.requireView().findViewById(id)!!

    /**
     * Passing a null convertView builds a fresh row from the adapter, whether or not that row is
     * on screen.
     */
    private fun row(a: MainActivity, listId: Int, i: Int): View = list(a, listId).let { it.adapter.getView(i, null, it) }

    private fun rows(a: MainActivity, listId: Int, textId: Int): List<String> =
        (0 until list(a, listId).adapter.count).map { row(a, listId, it).findViewById<TextView>(textId)!!.text.toString() }

    private fun newMarks(a: MainActivity): List<Int> =
        (0 until list(a, R.id.list_info).adapter.count).map { row(a, R.id.list_info, it).findViewById<View>(R.id.text_new)!!.visibility }

    private fun tapRow(a: MainActivity, listId: Int, i: Int) {
        // The position is passed as the item id. After the tap, the helper waits a fixed 400 ms
        // rather than for the progress indicator.
        list(a, listId).performItemClick(row(a, listId, i), i, i.toLong())
        AppRun.run(400)
    }

    /** サーバーの配信日(日本時間) */
    private fun daysAgo(days: Int): String = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
        .apply { timeZone = TimeZone.getTimeZone("Asia/Tokyo") }.format(Date(System.currentTimeMillis() - days * 86400000L))

    /** スタンドインサーバーのお知らせに、会員Aあての緊急(レベル2)のお知らせを足す */
    private fun addNews(id: Int, daysAgo: Int, title: String) {
        // Passing null to get() reads the static store field shared across the run. isAccessible
        // allows reading it whatever its visibility.
        val store = StandInServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        val news = store.javaClass.getDeclaredField("news").apply { isAccessible = true }.get(store) as com.google.gson.JsonObject
        // The item is parsed from a string template with title inserted as given, then appended to
        // the news items array.
        news.getAsJsonArray("items").add(com.google.gson.JsonParser.parseString(
            """{"id":$id,"daysAgo":$daysAgo,"level":2,"target":"memberA","title":"$title","body":["本文"]}"""))
    }
}

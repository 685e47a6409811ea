/*
 * Runs each bookmark job the way a user would, from a logged-in start through the screens. Each
 * test checks two things: what the rows show, and what StandInServer recorded as requests or
 * stored in member_a's user data. Most steps tap a control, then await the expected content type
 * before asserting, so every check reads the screen the action led to. Calling clearRequests just
 * before an action leaves requests() holding only that action's traffic. Screen reads use the
 * shared helpers in BookmarkScreens.kt, and the private helpers at the bottom read server-side
 * state directly.
 */
package jp.co.welvevik.ipc_mf18p.bookmark

import android.view.View
import android.webkit.WebView
import android.widget.ListView
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.Mfapi.MfapiUtil
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.FullScreenEditTextContent
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditFolderNameContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditSelectFolderContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditSpotContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSortConditionsContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSpotContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import stubs.server.StandInServer

/** The bookmark jobs, each run as a user does from the app's start. */
@RunWith(RobolectricTestRunner::class)
class BookmarkJobsTest {

    /**
     * Checks the start screen in four parts: the home and work panel addresses, the folder rows as
     * "name count", and the sort list in its default newest-registered order. It then deletes 梅田
     * outside the app and checks that update refetches all three lists.
     */
    @Test
    fun bookmarkScreenShowsHomeWorkFoldersAndSortedSpotsAndReloads() {
        val a = openBookmarks()
        assertEquals("東京都新宿区内藤町11", panelText(a, R.id.panel_bookmark_home_panel))
        assertEquals("東京都千代田区丸の内1丁目", panelText(a, R.id.panel_bookmark_work_panel))
        assertEquals(listOf("未分類 1", "お気に入り 2", "出張先 1"), folders(a))
        AppRun.tap(a, R.id.btn_bookmark_sort)
        assertEquals("登録日が新しい順", AppRun.text(a, R.id.text_bookmark_sort_conditions))
        // All four spots from every folder appear in one list, newest registration first.
        assertEquals(listOf("銀座4丁目の交差点", "梅田グランドホテル", "東京タワー", "丸の内そば処 みやび"), sorted(a))

        // 別の端末で梅田を消してから再読み込み
        val umeda = spot("梅田")!!.get("id").asString
        (URL("http://127.0.0.1/api/bookmarks/v1/spots/$umeda").openConnection() as HttpURLConnection).run {
            // This DELETE uses the app's own access token but goes around the app. The app's lists
            // stay stale until the update tap reloads them.
            requestMethod = "DELETE"
            setRequestProperty("Authorization", AppGlobals.accessToken)
            // A 204 here shows the server dropped the spot before the reload starts.
            assertEquals(204, responseCode)
        }
        AppRun.tap(a, R.id.btn_bookmark_spot)
        // Clearing right before update lets the exact-list comparison below check both the number
        // and the order of the reload's requests.
        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_bookmark_update)
        AppRun.await<BookmarkContent>(a)
        // The spots request still carries sort=1&order=2, the condition shown at the sort tap
        // above.
        assertEquals(listOf("GET /api/bookmarks/v1/homeandwork 200", "GET /api/bookmarks/v1/folders 200",
            "GET /api/bookmarks/v1/spots?sort=1&order=2 200"), StandInServer.requests())
        // 出張先 falls from 1 to 0 because 梅田 was its only spot; the other counts do not change.
        assertEquals(listOf("未分類 1", "お気に入り 2", "出張先 0"), folders(a))
        // The other three spots keep their relative order once 梅田 is gone.
        assertEquals(listOf("銀座4丁目の交差点", "東京タワー", "丸の内そば処 みやび"), sorted(a))
    }

    /**
     * A registered home panel opens the map on that address. Clearing work asks for confirmation
     * first, and only a positive answer sends the DELETE and resets the panel.
     */
    @Test
    fun homeOpensOnTheMapAndClearingWorkDeletesIt() {
        val a = openBookmarks()
        view(a, R.id.panel_bookmark_home_panel).performClick()
        AppRun.await<MapContent>(a)
        assertEquals("自宅", AppRun.text(a, R.id.text_spot_detail_name))
        assertEquals("東京都新宿区内藤町11", AppRun.text(a, R.id.text_spot_address))
        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)

        // The clear button sits inside the work panel, so it is looked up on the panel view, not
        // on the whole screen.
        view(a, R.id.panel_bookmark_work_panel).findViewById<View>(R.id.btn_bookmark_home_and_work_clear)!!.performClick()
        assertEquals(a.getString(R.string.bookmark_edit_delete_confirmation_work), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        AppRun.await<BookmarkContent>(a)
        assertTrue(StandInServer.requests().contains("DELETE /api/bookmarks/v1/work 204"))
        // Once work is gone, the panel shows the bookmark_unregister text in place of an address.
        assertEquals(a.getString(R.string.bookmark_unregister), panelText(a, R.id.panel_bookmark_work_panel))
        // types() reads the stored homeAndWork entries, so a lone "home" shows that only the work
        // entry was removed.
        assertEquals(listOf("home"), types())
    }

    /**
     * Opens お気に入り, checks a spot row's fields and genre icon, opens one spot on the map, and
     * renames it through the spot editor. The new name must then appear on the server, in the
     * folder list and in the sort list.
     */
    @Test
    fun folderSpotOpensOnTheMapAndTheEditorSavesIt() {
        val a = openBookmarks()
        clickRow(list(a, R.id.list_bookmark_folder), 1)
        AppRun.await<BookmarkSpotContent>(a)
        assertEquals("お気に入り", AppRun.text(a, R.id.text_bookmark_spot_title))
        val first = row(list(a, R.id.list_bookmark_spot), 0)
        assertEquals(listOf("0001", "東京タワー", "東京都港区芝公園4-2-8"),
            listOf(R.id.text_bookmark_spot_id, R.id.text_bookmark_spot_title, R.id.text_bookmark_spot_address).map { text(first, it) })
        // createdFromResId is the resource the icon background was inflated from; for 東京タワー it is
        // R.drawable.leisure.
        assertEquals(R.drawable.leisure, shadowOf(first.findViewById<View>(R.id.img_bookmark_spot_genre_icon)!!.background).createdFromResId)

        clickRow(list(a, R.id.list_bookmark_spot), 1)
        AppRun.await<MapContent>(a)
        assertEquals("丸の内そば処 みやび", AppRun.text(a, R.id.text_spot_detail_name))
        a.onBackPressed()
        AppRun.await<BookmarkSpotContent>(a)

        // The edit button belongs to each row, so row 1 is built from the adapter and its own
        // button is clicked.
        row(list(a, R.id.list_bookmark_spot), 1).findViewById<View>(R.id.btn_bookmark_edit_spot)!!.performClick()
        AppRun.await<BookmarkEditSpotContent>(a)
        assertEquals("昼は混む", AppRun.text(a, R.id.edit_bookmark_edit_spot_memo))
        // 昼は混む is four characters, so the length field shows 4.
        assertEquals("4", AppRun.text(a, R.id.text_bookmark_edit_spot_memo_length))
        // The name field is not typed into directly. Tapping it opens FullScreenEditTextContent,
        // and OK brings the text back to the spot editor.
        AppRun.tap(a, R.id.edit_bookmark_edit_spot_name)
        AppRun.await<FullScreenEditTextContent>(a)
        AppRun.type(a, R.id.edit_text, "そば処みやび本店")
        AppRun.tap(a, R.id.btn_ok)
        AppRun.await<BookmarkEditSpotContent>(a)
        assertEquals("そば処みやび本店", AppRun.text(a, R.id.edit_bookmark_edit_spot_name))
        // そば処みやび本店 is eight characters, so the length field shows 8.
        assertEquals("8", AppRun.text(a, R.id.text_bookmark_edit_spot_name_length))
        AppRun.tap(a, R.id.btn_bookmark_edit_spot_done)
        AppRun.await<BookmarkSpotContent>(a)
        assertTrue(StandInServer.requests().any { it.startsWith("PATCH /api/bookmarks/v1/spots/") })
        // The spot is found by its address, 丸の内2-4-1, because its old name no longer matches.
        assertEquals("そば処みやび本店", spot("丸の内2-4-1")?.get("name")?.asString)
        assertEquals("そば処みやび本店", text(row(list(a, R.id.list_bookmark_spot), 1), R.id.text_bookmark_spot_title))

        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)
        AppRun.tap(a, R.id.btn_bookmark_sort)
        // The renamed spot stays last in newest-registered order, the same slot 丸の内そば処 みやび held
        // before, so a rename does not move it in that order.
        assertEquals("そば処みやび本店", sorted(a).last())
    }

    /**
     * Renames 出張先 through the folder-name dialog. The PATCH must reach the server, and the row
     * must keep its spot count of 1.
     */
    @Test
    fun renamingAFolderSavesAndShowsTheNewName() {
        val a = openBookmarks()
        val folderList = list(a, R.id.list_bookmark_folder)
        // The 未分類 row at index 0 hides its rename button; the other folder rows show it.
        assertEquals(View.INVISIBLE, row(folderList, 0).findViewById<View>(R.id.btn_bookmark_edit_folder_name)!!.visibility)
        row(folderList, 2).findViewById<View>(R.id.btn_bookmark_edit_folder_name)!!.performClick()
        AppRun.awaitDialog<BookmarkEditFolderNameContent>(a)
        assertEquals("出張先", folderNameField(a).text.toString())
        folderNameField(a).setText("大阪出張")
        AppRun.tapDialog(a, R.id.btn_bookmark_edit_execute_create_folder)
        // Waits on the condition that no dialog is left, not on a content type, because the dialog
        // closes over BookmarkContent.
        AppRun.settle { AppRun.dialog(a) == null }
        assertTrue(StandInServer.requests().any { it.startsWith("PATCH /api/bookmarks/v1/folders/") })
        // The server holds only real folders; 未分類 exists only among the app's rows.
        assertEquals(listOf("お気に入り", "大阪出張"), serverFolders())
        assertEquals(listOf("未分類 1", "お気に入り 2", "大阪出張 1"), folders(a))
    }

    /**
     * Works through edit mode in order: the empty-selection caution, select-all on and off, a
     * mixed delete, a move, and a new folder. The bookmark screen must then reflect every change.
     */
    @Test
    fun editModeDeletesMovesAndCreatesAndTheBookmarkScreenShowsIt() {
        val a = openBookmarks()
        AppRun.tap(a, R.id.btn_bookmark_edit)
        AppRun.await<BookmarkEditContent>(a)

        // 何も選ばずに削除 → 注意
        AppRun.tap(a, R.id.btn_bookmark_edit_execute_delete)
        assertEquals(a.getString(R.string.bookmark_edit_no_selected), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)

        // 全選択して解除
        AppRun.tap(a, R.id.checkbox_bookmark_edit_all)
        // Select-all marks every group as selected and every child as checked.
        assertTrue(editAdapter(a).getAllItems().all { d -> d.isSelected && d.list!!.all { it.isCheck == true } })
        // The second tap clears everything, so only the explicit checks below are selected.
        AppRun.tap(a, R.id.checkbox_bookmark_edit_all)

        // 出張先フォルダと未分類のスポットを削除
        groupCheck(a, 2).performClick()
        // Child 0 of group 0 is the single 未分類 spot, 銀座4丁目の交差点, which is missing from the final
        // sort list.
        childCheck(a, 0, 0).performClick()
        AppRun.tap(a, R.id.btn_bookmark_edit_execute_delete)
        // A folder and a spot together select the folder_spot wording of the confirmation.
        assertEquals(a.getString(R.string.bookmark_edit_delete_confirmation_folder_spot), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        AppRun.await<BookmarkEditContent>(a)
        // The folder DELETE carries content=1, and the deleted folder's spot disappears with it.
        assertTrue(StandInServer.requests().any { it.startsWith("DELETE /api/bookmarks/v1/folders/") && it.contains("content=1") })
        assertEquals(listOf("お気に入り"), serverFolders())
        // Two spots remain out of four: 梅田 left with 出張先, and 銀座4丁目の交差点 was deleted by its own
        // check.
        assertEquals(2, StandInServer.userData("member_a")!!.getAsJsonArray("spots").size())

        // 東京タワーを未分類へ移動
        childCheck(a, 1, 0).performClick()
        AppRun.tap(a, R.id.btn_bookmark_edit_move_folder)
        AppRun.awaitDialog<BookmarkEditSelectFolderContent>(a)
        val folderList = AppRun.dialog(a)!!.dialog!!.findViewById<ListView>(R.id.list_bookmark_edit_select_folder)!!
        clickRow(folderList, 0)
        AppRun.await<BookmarkEditContent>(a)
        // Moving a spot to 未分類 stores a null folderId, not the id of any folder.
        assertTrue(spot("芝公園")!!.get("folderId").isJsonNull)

        // 新しいフォルダ
        AppRun.tap(a, R.id.btn_bookmark_edit_create_folder)
        AppRun.awaitDialog<BookmarkEditFolderNameContent>(a)
        folderNameField(a).setText("温泉")
        AppRun.tapDialog(a, R.id.btn_bookmark_edit_execute_create_folder)
        AppRun.settle { AppRun.dialog(a) == null }
        AppRun.run(300)
        assertEquals(listOf("お気に入り", "温泉"), serverFolders())
        // The app lists the new folder right after 未分類, ahead of お気に入り, while the server list has
        // it last.
        assertEquals(listOf("未分類", "温泉", "お気に入り"), editAdapter(a).getAllItems().map { it.folderInfo.name })

        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)
        // Counts 1, 0, 1 follow from the moves: 東京タワー is in 未分類, 温泉 is empty, and お気に入り keeps
        // 丸の内そば処 みやび.
        assertEquals(listOf("未分類 1", "温泉 0", "お気に入り 1"), folders(a))
        AppRun.tap(a, R.id.btn_bookmark_sort)
        assertEquals(listOf("東京タワー", "丸の内そば処 みやび"), sorted(a))
    }

    /**
     * Each of the six sort conditions must send exactly one spots request with its own query and
     * show its own label. Distance order is then checked from a point chosen on the map.
     */
    @Test
    fun sortConditionsRefetchAndDistanceSortsFromTheChosenPoint() {
        val a = openBookmarks()
        AppRun.tap(a, R.id.btn_bookmark_sort)
        // Each row id is paired with the query parts it must send, in the same order as labels, so
        // index i lines up a row, its query and its label.
        val rows = listOf(
            R.id.checked_text_bookmark_sort_register_new to "sort=1&order=2",
            R.id.checked_text_bookmark_sort_register_old to "sort=1&order=1",
            R.id.checked_text_bookmark_sort_update_new to "sort=2&order=2",
            R.id.checked_text_bookmark_sort_update_old to "sort=2&order=1",
            R.id.checked_text_bookmark_sort_aiueo to "sort=3&order=1",
            R.id.checked_text_bookmark_sort_distance to "sort=4&order=1")
        val labels = listOf(R.string.bookmark_sort_conditions_register_new, R.string.bookmark_sort_conditions_register_old,
            R.string.bookmark_sort_conditions_update_new, R.string.bookmark_sort_conditions_update_old,
            R.string.bookmark_sort_conditions_aiueo, R.string.bookmark_sort_conditions_distance)
        rows.forEachIndexed { i, (id, query) ->
            AppRun.tap(a, R.id.btn_bookmark_sort_conditions)
            AppRun.await<BookmarkSortConditionsContent>(a)
            StandInServer.clearRequests()
            AppRun.tap(a, id)
            AppRun.await<BookmarkContent>(a)
            // single() fails if a choice sends no request or more than one. Splitting the query on
            // & lets the parts appear in any order; for example "sort=4&order=1" needs both
            // "sort=4" and "order=1".
            assertTrue(StandInServer.requests().toString(), StandInServer.requests().single().let { r ->
                r.startsWith("GET /api/bookmarks/v1/spots?") && query.split("&").all { r.contains(it) } })
            assertEquals(a.getString(labels[i]), AppRun.text(a, R.id.text_bookmark_sort_conditions))
        }
        // The loop ends on the distance row, so this is the distance order from the default point.
        assertEquals(listOf("丸の内そば処 みやび", "銀座4丁目の交差点", "東京タワー", "梅田グランドホテル"), sorted(a)) // 東京駅から

        // 基準地点を大阪に
        AppRun.tap(a, R.id.btn_bookmark_spot_confirm_map)
        AppRun.await<MapContent>(a)
        // The page's creation message is posted before the position message, in the same order the
        // page itself sends them.
        post(a, """{"type":"onCreate"}""")
        post(a, """{"type":"onChangedPosition","pos":{"lon":135.50,"lat":34.70}}""")
        AppRun.tap(a, R.id.btn_decision)
        AppRun.await<BookmarkContent>(a)
        // The posted 135.50 and 34.70 show up in the query as lon=135.5 and lat=34.7.
        assertTrue(StandInServer.requests().any { it.contains("sort=4") && it.contains("lon=135.5") && it.contains("lat=34.7") })
        assertEquals("梅田グランドホテル", sorted(a).first())
        assertEquals(a.getString(R.string.bookmark_sort_conditions_distance), AppRun.text(a, R.id.text_bookmark_sort_conditions))
        // Row 0 is now 梅田グランドホテル, the spot nearest the new point.
        clickRow(list(a, R.id.list_bookmark_sort), 0)
        AppRun.await<MapContent>(a)
        assertEquals("梅田グランドホテル", AppRun.text(a, R.id.text_spot_detail_name))
    }

    /**
     * Opens bookmarks from a plan's spot menu. In that mode editing controls are hidden, and a
     * spot's add-to-plan button puts it back into the chosen plan slot, from either a folder or
     * the sort list.
     */
    @Test
    fun fromAPlanTheChosenSpotGoesBackToThePlanEditor() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.newPlan(a)
        planSpot(a, 1).findViewById<View>(R.id.text_spot_name)!!.performClick()
        AppRun.run(400)
        AppRun.await<TravelPlanSpotEditMenuContent>(a)
        AppRun.tap(a, R.id.btn_bookmark)
        AppRun.await<BookmarkContent>(a)
        // Row 1 (お気に入り) shows its rename button outside plan mode but hides it here.
        assertEquals(View.INVISIBLE, row(list(a, R.id.list_bookmark_folder), 1).findViewById<View>(R.id.btn_bookmark_edit_folder_name)!!.visibility)

        clickRow(list(a, R.id.list_bookmark_folder), 2)
        AppRun.await<BookmarkSpotContent>(a)
        val umeda = row(list(a, R.id.list_bookmark_spot), 0)
        // The edit button is GONE here, not just INVISIBLE, so it takes no space in the row.
        assertEquals(View.GONE, umeda.findViewById<View>(R.id.btn_bookmark_edit_spot)!!.visibility)
        umeda.findViewById<View>(R.id.btn_bookmark_add_travel_plan)!!.performClick()
        AppRun.run(400)
        AppRun.await<TravelPlanEditContent>(a)
        assertEquals("梅田グランドホテル", text(planSpot(a, 1), R.id.text_spot_name))

        // 出発地は並べ替えの一覧から
        planSpot(a, 0).findViewById<View>(R.id.text_spot_name)!!.performClick()
        AppRun.run(400)
        AppRun.await<TravelPlanSpotEditMenuContent>(a)
        AppRun.tap(a, R.id.btn_bookmark)
        AppRun.await<BookmarkContent>(a)
        AppRun.tap(a, R.id.btn_bookmark_sort)
        row(list(a, R.id.list_bookmark_sort), 0).findViewById<View>(R.id.btn_bookmark_add_travel_plan)!!.performClick()
        AppRun.run(400)
        AppRun.await<TravelPlanEditContent>(a)
        // Slot 0 gets sort row 0, which in newest-registered order is 銀座4丁目の交差点; slot 1 keeps 梅田.
        assertEquals(listOf("銀座4丁目の交差点", "梅田グランドホテル"), (0..1).map { text(planSpot(a, it), R.id.text_spot_name) })
    }

    /**
     * The home and work panels share the inner address id, so one lookup serves both.
     */
    private fun panelText(a: MainActivity, id: Int) = text(view(a, id), R.id.text_bookmark_home_and_work_address)

    /**
     * Returns the i-th spot view laid out in the plan editor's spot list; index 0 is the departure
     * slot.
     */
    private fun planSpot(a: MainActivity, i: Int): View =
        (view(a, R.id.layout_spot_list_base) as android.view.ViewGroup).getChildAt(i)!!

    /** Posts a message as the map page's script does: from another thread, through the bridge. */
    private fun post(a: MainActivity, json: String) {
        // The cast fails unless the current content is the map screen.
        val web = (AppRun.content(a) as MapContent).binding.webViewMap as WebView
        // The bridge is the object registered on the WebView as "callbackHandler"; it is read
        // through Robolectric's WebView shadow.
        val bridge = shadowOf(web).getJavascriptInterface("callbackHandler") as MfapiUtil
        // join blocks until sendJSMessage returns on its own thread, so the message is delivered
        // before AppRun.run(300) and any assertion that follows.
        Thread { bridge.sendJSMessage(json) }.apply { start(); join() }
        AppRun.run(300)
    }

    // ---- サーバーの状態 ----

    private fun data() = StandInServer.userData("member_a")!!

    /**
     * Lists the type of each stored homeAndWork entry.
     */
    private fun types() = data().getAsJsonArray("homeAndWork").map { it.asJsonObject.get("type").asString }

    /**
     * Lists stored folder names; 未分類 never appears here.
     */
    private fun serverFolders() = data().getAsJsonArray("folders").map { it.asJsonObject.get("name").asString }

    /**
     * Matches text against each spot's address joined to its name, so an address piece or a name
     * piece both work. Returns the first match, or null if none matches.
     */
    private fun spot(text: String) =
        data().getAsJsonArray("spots").map { it.asJsonObject }.firstOrNull { (it.get("address").asString + it.get("name").asString).contains(text) }
}

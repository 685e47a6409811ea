/*
 * Checks the rules behind the bookmark jobs: a rename holds across screens, unregistered home/work
 * panels open nothing, and edit mode picks a confirmation by what is selected. A negative answer
 * changes nothing on the server. Failures are forced with StandInServer.expireAccessTokens, and
 * the caution dialog must leave the screen and the stored data as they were. Each test starts from
 * openBookmarks and reads screens through the BookmarkScreens.kt helpers plus the two private
 * helpers at the end.
 */
package jp.co.welvevik.ipc_mf18p.bookmark

import android.view.View
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.FullScreenEditTextContent
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditFolderNameContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditSpotContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSortConditionsContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSpotContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The rules, branches and error paths the bookmark jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class BookmarkRulesTest {

    /**
     * Renames 出張先 and expects 大阪出張 in three places: the folder's spot screen title, the edit-mode
     * group, and the folder rows after leaving edit mode.
     */
    @Test
    fun aRenamedFolderKeepsItsNameWhenOpenedAndAfterEditMode() {
        val a = openBookmarks()
        row(list(a, R.id.list_bookmark_folder), 2).findViewById<View>(R.id.btn_bookmark_edit_folder_name)!!.performClick()
        AppRun.awaitDialog<BookmarkEditFolderNameContent>(a)
        folderNameField(a).setText("大阪出張")
        AppRun.tapDialog(a, R.id.btn_bookmark_edit_execute_create_folder)
        AppRun.settle { AppRun.dialog(a) == null }

        clickRow(list(a, R.id.list_bookmark_folder), 2)
        AppRun.await<BookmarkSpotContent>(a)
        assertEquals("大阪出張", AppRun.text(a, R.id.text_bookmark_spot_title))
        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)
        AppRun.tap(a, R.id.btn_bookmark_edit)
        AppRun.await<BookmarkEditContent>(a)
        // Edit-mode groups follow the folder row order, so the renamed folder is group 2 here too.
        assertEquals("大阪出張", editAdapter(a).getAllItems()[2].folderInfo.name)
        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)
        assertEquals(listOf("未分類", "お気に入り", "大阪出張"), folderNames(a))
    }

    /**
     * An unregistered panel shows bookmark_unregister, hides its clear control, and stays on
     * BookmarkContent when tapped. Clearing home takes effect only on a positive answer and
     * survives a round trip through edit mode.
     */
    @Test
    fun missingOrClearedHomeAndWorkReadUnregisteredAndOpenNothing() {
        val a = openBookmarks("member_b") // 自宅だけ登録
        val work = view(a, R.id.panel_bookmark_work_panel)
        assertEquals(a.getString(R.string.bookmark_unregister), text(work, R.id.text_bookmark_home_and_work_address))
        // isShown is false, so an unregistered panel offers nothing to clear.
        assertFalse(work.findViewById<View>(R.id.view_bookmark_home_and_work_clear)!!.isShown)
        work.performClick()
        AppRun.run(400)
        // The screen stays BookmarkContent, so tapping an empty panel navigates nowhere.
        assertTrue(AppRun.content(a) is BookmarkContent)

        // 取消では消さない
        val home = view(a, R.id.panel_bookmark_home_panel)
        home.findViewById<View>(R.id.btn_bookmark_home_and_work_clear)!!.performClick()
        AppRun.awaitDialog<CautionDialog>(a)
        AppRun.tapDialog(a, R.id.btn_alert_dialog_negative)
        // The absence of any DELETE request shows the negative answer left the server alone.
        assertFalse(StandInServer.requests().any { it.startsWith("DELETE") })
        assertEquals("東京都中央区銀座4-6-1", text(home, R.id.text_bookmark_home_and_work_address))

        home.findViewById<View>(R.id.btn_bookmark_home_and_work_clear)!!.performClick()
        AppRun.awaitDialog<CautionDialog>(a)
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        AppRun.await<BookmarkContent>(a)
        // ほかの画面から戻っても未登録のまま、地図も開かない
        AppRun.tap(a, R.id.btn_bookmark_edit)
        AppRun.await<BookmarkEditContent>(a)
        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)
        assertEquals(a.getString(R.string.bookmark_unregister), text(home, R.id.text_bookmark_home_and_work_address))
        home.performClick()
        AppRun.run(400)
        assertTrue(AppRun.content(a) is BookmarkContent)
    }

    /**
     * Edit mode picks a confirmation by what is selected: spots only, folders only, or both. A
     * negative answer deletes nothing. Deleting everything removes all folders and spots but keeps
     * the 未分類 group.
     */
    @Test
    fun editModeAsksPerKindCancelKeepsAndSelectAllLeavesOnlyUncategorized() {
        val a = openBookmarks()
        AppRun.tap(a, R.id.btn_bookmark_edit)
        AppRun.await<BookmarkEditContent>(a)

        // 移動も何も選ばなければ注意
        AppRun.tap(a, R.id.btn_bookmark_edit_move_folder)
        assertEquals(a.getString(R.string.bookmark_edit_no_selected), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)

        // 地点だけ → 地点の確認、取消なら何も消さない
        childCheck(a, 1, 0).performClick()
        AppRun.tap(a, R.id.btn_bookmark_edit_execute_delete)
        assertEquals(a.getString(R.string.bookmark_edit_delete_confirmation_spot), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_negative)
        assertFalse(StandInServer.requests().any { it.startsWith("DELETE") })
        // A second click unchecks the spot, so the empty folder is the only selection below.
        childCheck(a, 1, 0).performClick()

        // 空のフォルダだけ → フォルダの確認
        AppRun.tap(a, R.id.btn_bookmark_edit_create_folder)
        AppRun.awaitDialog<BookmarkEditFolderNameContent>(a)
        folderNameField(a).setText("空")
        AppRun.tapDialog(a, R.id.btn_bookmark_edit_execute_create_folder)
        AppRun.settle { AppRun.dialog(a) == null }
        // Group 1 is the new empty folder 空, since new folders are listed right after 未分類.
        groupCheck(a, 1).performClick()
        AppRun.tap(a, R.id.btn_bookmark_edit_execute_delete)
        assertEquals(a.getString(R.string.bookmark_edit_delete_confirmation_folder), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_negative)

        // 全選択で削除: フォルダは中身ごと、未分類は地点だけ消えて残る
        AppRun.tap(a, R.id.checkbox_bookmark_edit_all)
        AppRun.tap(a, R.id.btn_bookmark_edit_execute_delete)
        // A selection holding both folders and spots gets the folder_spot wording.
        assertEquals(a.getString(R.string.bookmark_edit_delete_confirmation_folder_spot), caution(a))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        AppRun.await<BookmarkEditContent>(a)
        val data = StandInServer.userData("member_a")!!
        assertEquals(0, data.getAsJsonArray("folders").size())
        // Both counts are zero: 空, お気に入り and 出張先 are gone with their contents, and the 未分類 spot
        // went too.
        assertEquals(0, data.getAsJsonArray("spots").size())
        // 未分類 stays as an empty group even though every spot was removed.
        assertEquals(listOf("未分類"), editAdapter(a).getAllItems().map { it.folderInfo.name })

        a.onBackPressed()
        AppRun.await<BookmarkContent>(a)
        assertEquals(listOf("未分類"), folderNames(a))
        // The raw adapter count is 0, so the sort list holds no row at all.
        assertEquals(0, list(a, R.id.list_bookmark_sort).adapter.count)
    }

    /**
     * A spot save that fails on expired tokens shows a caution. After OK, the editor stays open
     * with the unsaved memo, and the stored memo keeps its old value.
     */
    @Test
    fun aFailedSpotSaveKeepsTheEditorAndTheLists() {
        val a = openBookmarks()
        clickRow(list(a, R.id.list_bookmark_folder), 0)
        AppRun.await<BookmarkSpotContent>(a)
        row(list(a, R.id.list_bookmark_spot), 0).findViewById<View>(R.id.btn_bookmark_edit_spot)!!.performClick()
        AppRun.await<BookmarkEditSpotContent>(a)
        AppRun.tap(a, R.id.edit_bookmark_edit_spot_memo)
        AppRun.await<FullScreenEditTextContent>(a)
        AppRun.type(a, R.id.edit_text, "改札前")
        AppRun.tap(a, R.id.btn_ok)
        AppRun.await<BookmarkEditSpotContent>(a)

        // Tokens are expired after the memo edit, so only the save request fails.
        StandInServer.expireAccessTokens("member_a")
        AppRun.tap(a, R.id.btn_bookmark_edit_spot_done)
        AppRun.awaitDialog<CautionDialog>(a)
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        // After OK the screen is still the spot editor, not the folder's spot list.
        assertTrue(AppRun.content(a) is BookmarkEditSpotContent)
        assertEquals("改札前", AppRun.text(a, R.id.edit_bookmark_edit_spot_memo))
        // The stored entry at spots[3] still reads 待ち合わせ, so nothing was written.
        assertEquals("待ち合わせ", StandInServer.userData("member_a")!!.getAsJsonArray("spots")[3].asJsonObject.get("memo").asString)
    }

    /**
     * The chosen sort must still apply after a fresh launch. A failed fetch for a new sort must
     * restore the label of the order still on screen.
     */
    @Test
    fun theChosenSortIsKeptForTheNextStartAndAFailedOnePutsTheLabelBack() {
        // a is var because the relaunch below replaces the activity.
        var a = openBookmarks()
        AppRun.tap(a, R.id.btn_bookmark_sort)
        chooseSort(a, R.id.checked_text_bookmark_sort_aiueo)
        val aiueo = listOf("梅田グランドホテル", "銀座4丁目の交差点", "東京タワー", "丸の内そば処 みやび")
        assertEquals(aiueo, sorted(a))

        // 次の起動でも五十音順
        AppRun.launch().get().also { a = it }
        AppRun.await<TopMenuContent>(a)
        // Clearing after the relaunch keeps only the requests made by opening bookmarks.
        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_bookmark)
        AppRun.await<BookmarkContent>(a)
        // sort=3 is the query the aiueo row sends, so the saved choice drives the first fetch.
        assertTrue(StandInServer.requests().any { it.startsWith("GET /api/bookmarks/v1/spots?") && it.contains("sort=3") })
        AppRun.tap(a, R.id.btn_bookmark_sort)
        assertEquals(a.getString(R.string.bookmark_sort_conditions_aiueo), AppRun.text(a, R.id.text_bookmark_sort_conditions))

        // 取得に失敗すると表示中の並びのラベルに戻る
        StandInServer.expireAccessTokens("member_a")
        AppRun.tap(a, R.id.btn_bookmark_sort_conditions)
        AppRun.await<BookmarkSortConditionsContent>(a)
        AppRun.tap(a, R.id.checked_text_bookmark_sort_update_old)
        AppRun.awaitDialog<CautionDialog>(a)
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        // The label returns to aiueo, matching the list, which kept its order.
        assertEquals(a.getString(R.string.bookmark_sort_conditions_aiueo), AppRun.text(a, R.id.text_bookmark_sort_conditions))
        assertEquals(aiueo, sorted(a))
    }

    /**
     * Opens the condition list, taps one row, and waits to be back on BookmarkContent.
     */
    private fun chooseSort(a: MainActivity, id: Int) {
        AppRun.tap(a, R.id.btn_bookmark_sort_conditions)
        AppRun.await<BookmarkSortConditionsContent>(a)
        AppRun.tap(a, id)
        AppRun.await<BookmarkContent>(a)
    }

    /**
     * Gives only the names, unlike folders(), which adds each count.
     */
    private fun folderNames(a: MainActivity) = rows(list(a, R.id.list_bookmark_folder)).map { text(it, R.id.text_bookmark_folder_name) }
}

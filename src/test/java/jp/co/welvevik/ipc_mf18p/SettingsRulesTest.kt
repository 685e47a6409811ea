/*
 * Robolectric tests that drive the settings screen of a running MainActivity and check which
 * option lists appear, when notices come up and what reaches the saved data. Each test starts a
 * logged-in or guest run through AppRun and opens settings with the helpers imported from
 * SettingsJobsTest's companion. It then taps rows and checks the visible labels, stored() and
 * SaveDataManager.saveData. StandInServer's request log shows whether a Google token POST was
 * sent. googleEntry picks out the stored Google entry, so its calendar fields can be checked or
 * changed.
 */
package jp.co.welvevik.ipc_mf18p

import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.answerSignIn
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.checkedIndex
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.choose
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.chooseRow
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.googleEntry
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.labels
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.message
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.openSettings
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.signInRequests
import jp.co.welvevik.ipc_mf18p.SettingsJobsTest.Companion.stored
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingSelectDetailContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPriority
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPriorityAvoidanceTollwaySR
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPrioritySR
import jp.co.welvevik.ipc_mf18p.model.save.SettingStartSpotDefault
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollTarget
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollTargetSR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** Rules the settings jobs rest on: which lists a route type gets, the SR reset, the ETC notice, login and Google edges. */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {

    /**
     * Reads the search priority value text. The tollway tests call it after each tollway change to
     * see whether the SR priority was reset.
     */
    private fun priority(a: MainActivity) = AppRun.text(a, R.id.text_setting_search_priority_value)

    @Test
    fun superRouteAccountGetsTheSrListsAndATollwayChangeResetsTheSrPriority() {
        // The test expects member_c to get the SR lists: three search priorities and three toll
        // targets, where member_a gets two toll targets.
        val a = AppRun.startLoggedIn("member_c")
        openSettings(a)
        AppRun.tap(a, R.id.view_setting_use_tollway)
        AppRun.await<SettingSelectDetailContent>(a)
        assertEquals(listOf("標準", "使わない"), labels(a))
        choose(a, 0)
        AppRun.await<SettingContent>(a)

        AppRun.tap(a, R.id.view_setting_search_priority)
        AppRun.await<SettingSelectDetailContent>(a)
        assertEquals(listOf("料金優先", "時間優先", "幹線道路優先"), labels(a))
        choose(a, 1)
        AppRun.await<SettingContent>(a)
        // Choosing the tollway row's current index 0 again leaves the priority alone. Switching to
        // index 1 resets it to the first label of the other list, as the next assertion shows.
        chooseRow(a, R.id.view_setting_use_tollway, 0)
        assertEquals("時間優先", priority(a)) // 同じ選択では変わらない
        chooseRow(a, R.id.view_setting_use_tollway, 1)
        assertEquals("おすすめ", priority(a))

        AppRun.tap(a, R.id.view_setting_search_priority)
        AppRun.await<SettingSelectDetailContent>(a)
        // Under tollway index 1 only the first label of the priority list differs from the index 0
        // list. So index 2 below picks the trunk-line kind for the avoid-tollway setting.
        assertEquals(listOf("おすすめ", "時間優先", "幹線道路優先"), labels(a))
        choose(a, 2)
        AppRun.await<SettingContent>(a)
        // Switching the tollway back to 0 resets the shown priority to that list's first label,
        // even though index 2 was chosen while tollway was 1.
        chooseRow(a, R.id.view_setting_use_tollway, 0)
        assertEquals("料金優先", priority(a))

        // SR の料金の種類は3つ、ETC でも確認なし
        AppRun.tap(a, R.id.view_setting_toll_target)
        AppRun.await<SettingSelectDetailContent>(a)
        assertEquals(listOf("通常料金", "ETC料金", "ETC割引料金"), labels(a))
        choose(a, 2)
        AppRun.await<SettingContent>(a)
        // Index 1 on the SR toll list is set with no CautionDialog awaited, unlike the plain-route
        // test below.
        chooseRow(a, R.id.view_setting_toll_target, 1)

        // Expected state after the steps above. prioritySR is Price from the last reset.
        // priorityAvoidanceTollwaySR keeps TrunkLine from choose(a, 2). tolltargetSR is Etc from
        // the final row choice. The plain priority field stays Standard throughout.
        val settings = stored().settingSaveData
        assertEquals(SettingSearchPrioritySR.Price, settings.prioritySR)
        assertEquals(SettingSearchPriorityAvoidanceTollwaySR.TrunkLine, settings.priorityAvoidanceTollwaySR)
        assertEquals(SettingTollTargetSR.Etc, settings.tolltargetSR)
        assertEquals(SettingSearchPriority.Standard, settings.priority)
    }

    @Test
    fun etcTollTargetOnThePlainRouteIsSavedOnlyAfterTheNotice() {
        // member_a gets the plain two-entry toll list, where choosing index 1 must raise a notice
        // before anything is saved.
        val a = AppRun.startLoggedIn("member_a")
        openSettings(a)
        // Setting index 0 first gives a known start, so checkedIndex below must report 0.
        chooseRow(a, R.id.view_setting_toll_target, 0)
        assertEquals("通常料金", AppRun.text(a, R.id.text_setting_toll_target_value))

        AppRun.tap(a, R.id.view_setting_toll_target)
        AppRun.await<SettingSelectDetailContent>(a)
        assertEquals(listOf("通常料金", "ETC料金"), labels(a))
        assertEquals(0, checkedIndex(a))
        choose(a, 1)
        AppRun.awaitDialog<CautionDialog>(a)
        assertTrue(message(a)!!.startsWith("ETC料金は目安です。"))
        // While the notice is open, the detail screen stays underneath and the in-memory save
        // still holds Normal. Etc is stored only after the positive button.
        assertTrue(AppRun.content(a) is SettingSelectDetailContent)
        assertEquals(SettingTollTarget.Normal, SaveDataManager.saveData!!.settingSaveData.tolltarget)
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        AppRun.await<SettingContent>(a)
        assertEquals("ETC料金", AppRun.text(a, R.id.text_setting_toll_target_value))
        assertEquals(SettingTollTarget.Etc, stored().settingSaveData.tolltarget)
    }

    @Test
    fun startSpotReadsHomeAndCannotBeChosenWithoutALinkedNavi() {
        val a = AppRun.startLoggedIn("member_a")
        // The stored default is set to MyCarPosition before settings open, yet the row shows the
        // home label. Tapping the row leaves SettingContent up instead of opening a detail list.
        SaveDataManager.saveData!!.settingSaveData.startSpotDefault = SettingStartSpotDefault.MyCarPosition
        openSettings(a)
        assertEquals("自宅", AppRun.text(a, R.id.text_setting_start_spot_default_value))
        AppRun.tap(a, R.id.view_setting_start_spot_default)
        AppRun.await<SettingContent>(a)
    }

    @Test
    fun guestIsAskedToLogInForTheCalendarAndSettingsRedrawAfterLogin() {
        val a = AppRun.startAsGuest()
        openSettings(a)
        AppRun.tap(a, R.id.view_setting_calendar_state)
        AppRun.awaitDialog<CautionDialog>(a)
        // No Google sign-in request is made for a guest before the login caution is answered.
        assertTrue(signInRequests(a).isEmpty())
        // The caution's negative button leads to LoginContent. After logging in as member_b, the
        // flow must come back to SettingContent with the calendar shown as linked.
        AppRun.tapDialog(a, R.id.btn_alert_dialog_negative)
        AppRun.await<LoginContent>(a)
        AppRun.type(a, R.id.edit_login_id, "member_b")
        AppRun.type(a, R.id.edit_login_password, "Passw0rd-b")
        AppRun.tap(a, R.id.btn_login)
        AppRun.await<SettingContent>(a)
        assertEquals("連携中", AppRun.text(a, R.id.text_setting_calendar_state_value))
    }

    @Test
    fun savedCalendarTargetNoLongerInTheListIsClearedWhenSettingsOpen() {
        val a = AppRun.startLoggedIn("member_b")
        val saveData = SaveDataManager.saveData!!
        // Stores a calendar id and name that the test expects to be absent from the listed
        // calendars. Opening settings must then clear both.
        googleEntry(saveData)!!.apply { calendarId = "old.b@group.calendar.example"; calendarName = "旧カレンダー" }
        SaveDataManager.save(saveData)
        openSettings(a)
        // settle re-checks until the target value reads as unset. Only then is the stored entry
        // checked for a cleared id and name.
        assertTrue(AppRun.settle { AppRun.text(a, R.id.text_setting_calendar_target_value) == "未設定" })
        assertEquals(listOf("", ""), googleEntry(stored())!!.let { listOf(it.calendarId, it.calendarName) })
    }

    @Test
    fun cancelledSignInShowsTheErrorAndLinksNothing() {
        val a = AppRun.startLoggedIn("member_a")
        openSettings(a)
        AppRun.tap(a, R.id.view_setting_calendar_state)
        // A null sign-in answer must give the link error and send no token POST, and the row stays
        // unlinked.
        answerSignIn(a, null)
        AppRun.awaitDialog<CautionDialog>(a)
        assertEquals("Googleアカウントと連携できませんでした。", message(a))
        assertFalse(StandInServer.requests().any { it.startsWith("POST /api/google/v1/token") })
        assertEquals("未連携", AppRun.text(a, R.id.text_setting_calendar_state_value))
    }

    @Test
    fun signInWhenTheServerAlreadyHoldsALinkKeepsIt() {
        val a = AppRun.startLoggedIn("member_b")
        val saveData = SaveDataManager.saveData!!
        // Removing member_b's local Google entry makes the row show unlinked, while the server
        // still holds a link for that member.
        saveData.googleAccountSaveDataList.remove(googleEntry(saveData))
        SaveDataManager.save(saveData)
        openSettings(a)
        assertEquals("未連携", AppRun.text(a, R.id.text_setting_calendar_state_value))
        AppRun.tap(a, R.id.view_setting_calendar_state)
        // The sign-in is answered with a code for a different id. No token POST follows, the
        // server link stays g-100002, and the new local entry still gets a non-empty access token.
        answerSignIn(a, StandInServer.googleAuthCode("g-200001"))
        AppRun.awaitDialog<CautionDialog>(a)
        assertEquals("Googleカレンダーと連携しました。", message(a))
        assertEquals("連携中", AppRun.text(a, R.id.text_setting_calendar_state_value))
        assertFalse(StandInServer.requests().any { it.startsWith("POST /api/google/v1/token") })
        assertEquals("g-100002", StandInServer.googleLink("member_b"))
        assertTrue(googleEntry(stored())!!.access_token.isNotEmpty())
    }
}

/*
 * Robolectric tests of start-up and login as seen on screen: first run, guest restart, stored and
 * expired logins, login cautions, account information, back navigation and analytics events. Each
 * test launches or restarts MainActivity through AppRun and waits for a content type or caution.
 * It then acts on views by id and checks SaveDataManager.saveData, StandInServer's request log or
 * the intents that were started. The private helpers at the end keep shared steps in one order.
 * awaitCaution polls for an exact message, login fills both fields, and setAuthDate ages the
 * stored login so that tokens pass their lifetime.
 */
package jp.co.welvevik.ipc_mf18p

import android.content.Intent
import android.view.KeyEvent
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.information.InfoDetailContent
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.login.UserSelectionContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.setting.AccountInformationContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @Test
    fun loginWithIdAndPasswordOpensTopMenuAndKeepsTheLogin() {
        // startLoggedIn must leave TopMenuContent up with the login id stored. A users/me GET in
        // the log shows the login was checked with the server.
        val activity = AppRun.startLoggedIn("member_a")
        assertTrue(AppRun.content(activity) is TopMenuContent)
        assertEquals("member_a", SaveDataManager.saveData!!.loginId)
        assertTrue(StandInServer.requests().any { it.startsWith("GET /api/users/v1/me") })
    }

    @Test
    fun firstRunAsksForTheChoiceAndAGuestRestartGoesStraightToTopMenu() {
        // Resetting gives a first run with no saved choice, so UserSelectionContent appears. By
        // then the genre list and news page must already have been fetched.
        AppRun.resetStandIns()
        val first = AppRun.launch().get()
        AppRun.await<UserSelectionContent>(first)
        assertTrue(StandInServer.requests().any { it.contains("genrelist.xml") })
        assertTrue(StandInServer.requests().any { it.startsWith("GET /news/list.html") })

        AppRun.tap(first, R.id.btn_description)
        // The description button must start an ACTION_VIEW intent. assertBrowser takes that intent
        // off the queue.
        assertBrowser(first, "http://127.0.0.1/web/assistNavi.html")

        AppRun.tap(first, R.id.btn_not_register)
        AppRun.await<TopMenuContent>(first)
        // Not registering saves a uuid, and the server counts one tally for it. The restart keeps
        // the same uuid and goes straight to TopMenuContent, so the count becomes 2.
        val uuid = SaveDataManager.saveData!!.uuid
        assertEquals(1, StandInServer.tallyCount(uuid))

        val second = AppRun.restart().get()
        AppRun.await<TopMenuContent>(second)
        assertEquals(uuid, SaveDataManager.saveData!!.uuid)
        assertEquals(2, StandInServer.tallyCount(uuid))
    }

    @Test
    fun aStoredLoginIsCheckedAtStartAndKeepsItsSavedData() {
        AppRun.startLoggedIn("member_a")
        val saved = SaveDataManager.saveData!!
        // A setting is changed and saved, and the request log is cleared. After the restart this
        // shows whether the token and smartic value were reread from storage, and which requests
        // the restart alone made.
        saved.settingSaveData.smartic = 0
        SaveDataManager.save(saved)
        StandInServer.clearRequests()

        val activity = AppRun.restart().get()
        AppRun.await<TopMenuContent>(activity)
        val reread = SaveDataManager.saveData!!
        assertEquals("member_a", reread.loginId)
        assertEquals(saved.localAuthResponse!!.access_token, reread.localAuthResponse!!.access_token)
        assertEquals(0, reread.settingSaveData.smartic)
        // No authorization POST means the stored tokens were reused, and only the users/me check
        // ran.
        assertFalse(StandInServer.requests().any { it.startsWith("POST /api/authorization") })
        assertTrue(StandInServer.requests().any { it.startsWith("GET /api/users/v1/me") })
    }

    @Test
    fun anUnreadUrgentNewsItemForTheAccountShowsBeforeTheTopMenu() {
        AppRun.resetStandIns()
        val activity = AppRun.launch().get()
        AppRun.await<UserSelectionContent>(activity)
        AppRun.tap(activity, R.id.btn_register)
        // member_d is expected to have an unread urgent item, so InfoDetailContent comes before
        // TopMenuContent until btn_info_next is tapped. The restart then goes straight to the
        // menu.
        login(activity, "member_d", "Passw0rd-d")
        AppRun.await<InfoDetailContent>(activity)
        AppRun.tap(activity, R.id.btn_info_next)
        AppRun.await<TopMenuContent>(activity)

        val again = AppRun.restart().get()
        AppRun.await<TopMenuContent>(again)
        openAccountInformation(again)
        // Account information must show member_d's linked navi name.
        assertEquals("MDV-M910HDL", AppRun.text(again, R.id.text_account_cooperated_navi_name))
    }

    @Test
    fun loginCautionsOnAnEmptyFieldAndAWrongPasswordAndItsLinksOpenTheBrowser() {
        AppRun.resetStandIns()
        val activity = AppRun.launch().get()
        AppRun.await<UserSelectionContent>(activity)
        AppRun.tap(activity, R.id.btn_register)
        AppRun.await<LoginContent>(activity)

        // Only the id is typed, so the empty-field caution comes first. The wrong password below
        // then gives the parameter error.
        AppRun.type(activity, R.id.edit_login_id, "member_a")
        AppRun.tap(activity, R.id.btn_login)
        awaitCaution(activity, activity.getString(R.string.caution_message_empty))
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_positive)

        AppRun.type(activity, R.id.edit_login_password, "Wrong-pass1")
        AppRun.tap(activity, R.id.btn_login)
        awaitCaution(activity, activity.getString(R.string.caution_message_parameter_error))
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_positive)
        // After the error the login screen is back with the password field emptied and the id
        // kept.
        AppRun.await<LoginContent>(activity)
        assertEquals("", AppRun.text(activity, R.id.edit_login_password))
        assertEquals("member_a", AppRun.text(activity, R.id.edit_login_id))

        // Each link button starts its own browser intent. Each is checked right after its tap, so
        // the order of taps and checks must match.
        AppRun.tap(activity, R.id.btn_login_forgot_id)
        assertBrowser(activity, "http://127.0.0.1/web/requestId.html")
        AppRun.tap(activity, R.id.btn_login_forgot_password)
        assertBrowser(activity, "http://127.0.0.1/web/requestPassword.html")
        AppRun.tap(activity, R.id.btn_new_member_registration)
        assertBrowser(activity, "http://127.0.0.1/web/register.html")
    }

    @Test
    fun aLoginAskedForByAScreenReturnsToItLoggedIn() {
        // A guest tapping the calendar row gets the need-login caution. Its negative button opens
        // login, and logging in as member_b returns to SettingContent with the calendar
        // cooperating.
        val activity = AppRun.startAsGuest()
        AppRun.tap(activity, R.id.btn_setting)
        AppRun.await<SettingContent>(activity)
        AppRun.tap(activity, R.id.view_setting_calendar_state)
        awaitCaution(activity, activity.getString(R.string.caution_message_need_login))
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_negative)
        login(activity, "member_b", "Passw0rd-b")
        AppRun.await<SettingContent>(activity)
        assertEquals("member_b", SaveDataManager.saveData!!.loginId)
        assertEquals(activity.getString(R.string.setting_calendar_state_cooperating), AppRun.text(activity, R.id.text_setting_calendar_state_value))
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAtStart() {
        AppRun.startLoggedIn("member_a")
        val old = SaveDataManager.saveData!!.localAuthResponse!!
        // Two days back is past the access token's lifetime but, by the margins tested in
        // StartRulesTest, still inside the refresh token's. The server also drops member_a's
        // access tokens.
        setAuthDate(daysAgo = 2)
        StandInServer.expireAccessTokens("member_a")

        val activity = AppRun.restart().get()
        AppRun.await<TopMenuContent>(activity)
        // A token POST ending in 200 shows the refresh path ran. The second restart rereads
        // storage, proving the new token was saved and not only held in memory.
        assertTrue(StandInServer.requests().any { it.startsWith("POST /api/authorization/v1/tokens") && it.endsWith(" 200") })
        val reread = AppRun.restart().get()
        AppRun.await<TopMenuContent>(reread)
        val now = SaveDataManager.saveData!!.localAuthResponse!!
        assertNotEquals(old.access_token, now.access_token)
        assertTrue(now.getAccessTokenExpiresInDate().after(Calendar.getInstance()))
    }

    @Test
    fun bothTokensExpiredCautionsAndLeavesTheUserOnTheLoginScreen() {
        AppRun.startLoggedIn("member_a")
        // Fifteen days back is past the refresh margin too. The restart must caution with the
        // token error and leave the user on login with the id kept.
        setAuthDate(daysAgo = 15)

        val activity = AppRun.restart().get()
        awaitCaution(activity, activity.getString(R.string.caution_message_token_error))
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_positive)
        AppRun.await<LoginContent>(activity)
        assertEquals("", AppRun.text(activity, R.id.edit_login_password))
        assertEquals("member_a", AppRun.text(activity, R.id.edit_login_id))
        login(activity, "member_a", "Passw0rd-a")
        AppRun.await<TopMenuContent>(activity)
    }

    @Test
    fun accountInformationShowsTheLoginAndLogsOut() {
        val activity = AppRun.startLoggedIn("member_b")
        openAccountInformation(activity)
        // The login name row is the id followed by the has-logined string.
        assertEquals("member_b" + activity.getString(R.string.account_info_has_logined), AppRun.text(activity, R.id.text_account_login_name))
        assertEquals("AVIC-CZ902", AppRun.text(activity, R.id.text_account_cooperated_navi_name))
        AppRun.tap(activity, R.id.view_account_about_car_navigation)
        assertBrowser(activity, "http://127.0.0.1/web/assistNavi.html")
        AppRun.tap(activity, R.id.view_account_terms_of_service)
        assertBrowser(activity, "http://127.0.0.1/web/contract.html")
        AppRun.tap(activity, R.id.view_account_about_privacy_policy)
        assertBrowser(activity, "http://127.0.0.1/web/privacyPolicy.html")

        // For a logged-in account the login row leads to LoginContent. btn_login there returns to
        // the top menu with localAuthResponse null, so this logs the user out.
        AppRun.tap(activity, R.id.view_account_login)
        AppRun.await<LoginContent>(activity)
        AppRun.tap(activity, R.id.btn_login)
        AppRun.await<TopMenuContent>(activity)
        assertNull(SaveDataManager.saveData!!.localAuthResponse)

        openAccountInformation(activity)
        AppRun.tap(activity, R.id.view_account_login)
        AppRun.await<LoginContent>(activity)
        // After logout the id stays in the field, and a further restart still finds no token
        // stored.
        assertEquals("member_b", AppRun.text(activity, R.id.edit_login_id))

        AppRun.await<TopMenuContent>(AppRun.restart().get())
        assertNull(SaveDataManager.saveData!!.localAuthResponse)
    }

    @Test
    fun backReturnsFromASubScreenAndOnTheLastScreenAsksBeforeExiting() {
        // A guest start raises the alarm-and-reminder confirmation. It is answered first so it
        // does not sit on top of the later cautions.
        val activity = AppRun.startAsGuest()
        // 起動時の「アラームとリマインダー」の確認に答えてから
        awaitCaution(activity, activity.getString(R.string.alerm_reminder_confirmation))
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_negative)
        AppRun.tap(activity, R.id.btn_setting)
        AppRun.await<SettingContent>(activity)
        pressBack(activity)
        AppRun.await<TopMenuContent>(activity)

        // Back on the top menu asks before exiting. The negative button keeps the activity alive
        // on TopMenuContent.
        pressBack(activity)
        awaitCaution(activity, "アプリを終了します")
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_negative)
        assertFalse(activity.isFinishing)
        assertTrue(AppRun.content(activity) is TopMenuContent)

        // Lets 400 ms run before the next back press. The positive button then finishes the
        // activity.
        AppRun.run(400)
        pressBack(activity)
        awaitCaution(activity, "アプリを終了します")
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_positive)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startAndMemberTypeReachAnalytics() {
        // The member_c start must log a start-up screen_view and hitevents built from Category,
        // Action and Label. The member-type label follows the account letter, and the
        // start-process event must carry a Long Value.
        AppRun.startLoggedIn("member_c")
        val events = FirebaseAnalytics.loggedEvents()
        assertTrue(events.any { it.name == "screen_view" && it.params.getString("screen_name") == "start-up" })
        val hits = events.filter { it.name == "hitevent" }.map {
            listOf(it.params.getString("Category"), it.params.getString("Action"), it.params.getString("Label"))
        }
        assertTrue(hits.toString(), listOf("start-up", "launch", null) in hits)
        assertTrue(hits.toString(), listOf("start-up", "member-type", "c") in hits)
        assertNotNull(events.firstOrNull { it.name == "hitevent" && it.params.getString("Action") == "start-process" }?.params?.getLong("Value"))
    }

    /** Waits until the dialog on top is a caution with [message]. */
    private fun awaitCaution(activity: MainActivity, message: String) {
        // settle re-checks until the top dialog is a CautionDialog with this text. The
        // assertEquals after it fails with the actual text if that never happened.
        AppRun.settle { (AppRun.dialog(activity) as? CautionDialog)?.let { AppRun.dialogText(activity, R.id.text_alert_message) } == message }
        assertEquals(message, AppRun.dialogText(activity, R.id.text_alert_message))
    }

    /**
     * Waits for LoginContent before typing so the fields exist. It does not wait for the login
     * result; callers await the next screen.
     */
    private fun login(activity: MainActivity, id: String, password: String) {
        AppRun.await<LoginContent>(activity)
        AppRun.type(activity, R.id.edit_login_id, id)
        AppRun.type(activity, R.id.edit_login_password, password)
        AppRun.tap(activity, R.id.btn_login)
    }

    private fun openAccountInformation(activity: MainActivity) {
        AppRun.tap(activity, R.id.btn_setting)
        AppRun.await<SettingContent>(activity)
        AppRun.tap(activity, R.id.view_setting_account_info)
        AppRun.await<AccountInformationContent>(activity)
    }

    private fun assertBrowser(activity: MainActivity, url: String) {
        // nextStartedActivity takes the next started intent off the shadow's queue, so each call
        // checks one launch in order. A null intent fails on the action check.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent?.action)
        assertEquals(url, intent.dataString)
    }

    private fun pressBack(activity: MainActivity) {
        // A full key press, down then up, followed by 400 ms of run time for the back handling.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        AppRun.run(400)
    }

    /** Moves the stored login's auth date back, as if that many days had passed since it. */
    private fun setAuthDate(daysAgo: Int) {
        val saveData = SaveDataManager.saveData!!
        // Only authDate moves, and the tokens and their lifetimes stay. Expiry therefore follows
        // from how far back the date is set.
        saveData.localAuthResponse!!.authDate = Calendar.getInstance().apply { add(Calendar.DATE, -daysAgo) }
        SaveDataManager.save(saveData)
    }
}

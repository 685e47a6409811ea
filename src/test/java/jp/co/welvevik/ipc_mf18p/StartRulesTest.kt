/*
 * Robolectric tests of the rules under start-up. They cover token expiry margins, how SaveData is
 * written and read back, how AccountType and urgent news are derived from AppGlobals, and the
 * caution shown when the server no longer accepts a stored login. Most tests build
 * LocalAuthResponse, SaveData or NewsDetail values directly and read the derived result without
 * going through screens. reload clears SaveDataManager's in-memory copy so getSaveData reads
 * storage again. saveAndReadFile flushes pending saves before reading the raw file.
 */
package jp.co.welvevik.ipc_mf18p

import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.model.definition.AccountType
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.Cooperations
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.Cyber
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.Kenwood
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.LocalAuthResponse
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.UserInfoResponse
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsDetail
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StartRulesTest {
    @Test
    fun tokensCountAsExpiredAnHourBeforeTheirLifetimeEnds() {
        AppRun.resetStandIns()
        // Builds a response with an 86400-second lifetime whose authDate lies minutesAgo in the
        // past, or has no authDate when null.
        fun auth(access: String, refresh: String, minutesAgo: Int?) = LocalAuthResponse(access, refresh, 86400,
            minutesAgo?.let { Calendar.getInstance().apply { add(Calendar.MINUTE, -it) } })
        // Valid means the current time is not after the expiry.
        fun valid(expiry: Calendar) = !Calendar.getInstance().after(expiry)

        // With 86400 seconds the access token counts as valid only up to 23 hours after auth, an
        // hour short of its lifetime. 23*60-2 minutes back is valid and 23*60+2 is not.
        assertTrue(valid(auth("a", "r", 23 * 60 - 2).getAccessTokenExpiresInDate()))
        assertFalse(valid(auth("a", "r", 23 * 60 + 2).getAccessTokenExpiresInDate()))
        // The refresh margin is (14*24-1)*60 minutes, 14 days less an hour. Two minutes either
        // side flips the result.
        assertTrue(valid(auth("a", "r", (14 * 24 - 1) * 60 - 2).getRefreshTokenExpiresInDate()))
        assertFalse(valid(auth("a", "r", (14 * 24 - 1) * 60 + 2).getRefreshTokenExpiresInDate()))
        // 空のトークン、認証日時なしは期限切れ(「登録する」を選んだだけの状態)
        assertFalse(valid(auth("", "", 0).getAccessTokenExpiresInDate()))
        assertFalse(valid(auth("", "", 0).getRefreshTokenExpiresInDate()))
        // A missing authDate makes both expiries count as passed, even with non-empty tokens.
        assertFalse(valid(auth("a", "r", null).getAccessTokenExpiresInDate()))
        assertFalse(valid(auth("a", "r", null).getRefreshTokenExpiresInDate()))
    }

    @Test
    fun theSavedLoginIsWrittenEncryptedAndReadBackWhole() {
        AppRun.resetStandIns()
        SaveDataManager.delete()
        // Milliseconds are zeroed so the Calendar read back compares equal to this one.
        val date = Calendar.getInstance().apply { set(2030, 0, 2, 15, 4, 5); set(Calendar.MILLISECOND, 0) }
        val data = SaveDataManager.getSaveData()!!
        data.isInit = true
        data.uuid = "uuid-0001"
        data.loginId = "member_x"
        data.localAuthResponse = LocalAuthResponse("access-0001", "refresh-0001", 86400, date)
        data.googleAccountSaveDataList.add(SaveData.GoogleAccountSaveData("google-0001", 3600, "member_x", date, "cal-1", "家族"))
        val file = saveAndReadFile(data)
        // None of the values may appear in the raw file text, so every one of these fields must be
        // written encoded.
        for (secret in listOf("uuid-0001", "member_x", "access-0001", "refresh-0001", "google-0001", "cal-1")) {
            assertFalse(secret, file.contains(secret))
        }

        val back = reload()
        assertTrue(back.isInit)
        assertEquals("uuid-0001", back.uuid)
        assertEquals("member_x", back.loginId)
        // These types compare by value here, so every field, the date included, must survive the
        // round trip.
        assertEquals(LocalAuthResponse("access-0001", "refresh-0001", 86400, date), back.localAuthResponse)
        assertEquals(listOf(SaveData.GoogleAccountSaveData("google-0001", 3600, "member_x", date, "cal-1", "家族")),
            back.googleAccountSaveDataList)

        // ログアウト: トークンだけが消え、ログインIDは残る
        back.localAuthResponse = null
        saveAndReadFile(back)
        val loggedOut = reload()
        assertNull(loggedOut.localAuthResponse)
        assertEquals("member_x", loggedOut.loginId)

        // uuid がログインIDと同じなら新しい uuid に替わり、それが保存される
        loggedOut.uuid = "member_x"
        saveAndReadFile(loggedOut)
        val renewed = reload().uuid
        assertTrue(renewed.isNotEmpty() && renewed != "member_x")
        AppRun.flushSaves()
        assertEquals(renewed, reload().uuid)
    }

    @Test
    fun accountTypeFollowsTheLoginAndTheUsersCooperations() {
        AppRun.resetStandIns()
        // A fresh SaveData has no localAuthResponse, so the first case expects NON_MEMBER even
        // with every cooperation flag true.
        SaveDataManager.saveData = SaveData()
        fun type(cyber: Cyber?, kenwood: Kenwood?): AccountType {
            // Only the cooperations field is filled; every other UserInfoResponse field is null.
            AppGlobals.userInfoResponse = UserInfoResponse(null, null, null, null, null, null, null, null, null, null,
                Cooperations(cyber, null, kenwood), null)
            return AppGlobals.accountType
        }
        assertEquals(AccountType.NON_MEMBER, type(Cyber(true, true), Kenwood(true)))

        // With a token stored, the cases below expect these types. A null or false first flag
        // gives MEMBER_A. First flag true with no third object gives MEMBER_B. Both flags true
        // with a null third flag gives MEMBER_C. All true gives MEMBER_D. A null userInfoResponse
        // falls back to MEMBER_A.
        SaveDataManager.saveData!!.localAuthResponse = LocalAuthResponse("a", "r", 86400, Calendar.getInstance())
        assertEquals(AccountType.MEMBER_A, type(null, null))
        assertEquals(AccountType.MEMBER_A, type(Cyber(false, true), Kenwood(false)))
        assertEquals(AccountType.MEMBER_B, type(Cyber(true, null), null))
        assertEquals(AccountType.MEMBER_C, type(Cyber(true, true), Kenwood(null)))
        assertEquals(AccountType.MEMBER_D, type(Cyber(true, true), Kenwood(true)))
        AppGlobals.userInfoResponse = null
        assertEquals(AccountType.MEMBER_A, AppGlobals.accountType)
    }

    @Test
    fun urgentNewsIsAnUnreadLevelTwoItemForThisAccount() {
        AppRun.resetStandIns()
        SaveDataManager.saveData = SaveData()
        fun urgent(vararg items: NewsDetail): Boolean {
            AppGlobals.newsInfo = NewsInfo(null, arrayListOf(*items))
            return AppGlobals.hasDisplayNewsInfo()
        }
        // For a fresh SaveData without a login, a level-2 unread item with target all or
        // memberA,trial counts as urgent. Read, level 1, or memberD alone does not. One matching
        // item among several is enough.
        assertTrue(urgent(NewsDetail(1, level = 2, target = "all")))
        assertTrue(urgent(NewsDetail(1, level = 2, target = "memberA,trial")))
        assertFalse(urgent(NewsDetail(1, level = 2, target = "all", read = true)))
        assertFalse(urgent(NewsDetail(1, level = 1, target = "all")))
        assertFalse(urgent(NewsDetail(1, level = 2, target = "memberD")))
        assertTrue(urgent(NewsDetail(1, level = 2, target = "memberD"), NewsDetail(2, level = 2, target = "trial")))
    }

    @Test
    fun aLoginTheServerNoLongerAcceptsCautionsAtStartAndAsksForTheLoginAgain() {
        // アクセストークンが端末上は有効でもサーバーで失効している
        AppRun.startLoggedIn("member_a")
        StandInServer.expireAccessTokens("member_a")
        expectTokenCaution(AppRun.restart().get())

        // リフレッシュトークンもサーバーに無い
        val data = SaveDataManager.saveData!!
        // Two days back sends start-up to the refresh path, and StandInServer.reset leaves no
        // token on the server for it, so the same caution follows.
        data.localAuthResponse!!.authDate = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        SaveDataManager.save(data)
        StandInServer.reset()
        expectTokenCaution(AppRun.restart().get())
    }

    /**
     * Only the password is typed, so the login succeeds only if the login screen kept member_a's
     * id.
     */
    private fun expectTokenCaution(activity: MainActivity) {
        awaitCaution(activity, activity.getString(R.string.caution_message_token_error))
        AppRun.tapDialog(activity, R.id.btn_alert_dialog_positive)
        AppRun.await<LoginContent>(activity)
        assertEquals("", AppRun.text(activity, R.id.edit_login_password))
        AppRun.type(activity, R.id.edit_login_password, "Passw0rd-a")
        AppRun.tap(activity, R.id.btn_login)
        AppRun.await<TopMenuContent>(activity)
    }

    /** Waits until the dialog on top is a caution with [message]. */
    private fun awaitCaution(activity: MainActivity, message: String) {
        AppRun.settle { (AppRun.dialog(activity) as? CautionDialog)?.let { AppRun.dialogText(activity, R.id.text_alert_message) } == message }
        assertEquals(message, AppRun.dialogText(activity, R.id.text_alert_message))
    }

    private fun saveAndReadFile(data: SaveData): String {
        SaveDataManager.save(data)
        AppRun.flushSaves()
        // Reads the raw file after flushSaves, so the text reflects the save just made.
        return UserApplication.appContext.getFileStreamPath("SaveData.json").readText()
    }

    private fun reload(): SaveData {
        // Clearing the in-memory copy makes getSaveData build its result from storage again.
        SaveDataManager.saveData = null
        return SaveDataManager.getSaveData()!!
    }
}

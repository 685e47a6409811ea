/*
 * Runs the settings screens from the top menu or the plan editor and checks what the app saves.
 * Tests tap a row to open SettingSelectDetailContent, pick a choice through the companion helpers,
 * and then read the result back from the settings screen, from StandInServer's request log and
 * from the save data. stored() clears the cached save data before loading it, so checks after it
 * see what was written to the device. Google linking is driven by answering the sign-in activity
 * the app starts with a result built in answerSignIn.
 */
package jp.co.welvevik.ipc_mf18p

import android.app.Activity
import android.content.Intent
import android.widget.CheckedTextView
import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.setting.AccountInformationContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingSelectDetailContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingMyCarSeekIcon
import jp.co.welvevik.ipc_mf18p.model.save.SettingMyCarSeekIconColor
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPriority
import jp.co.welvevik.ipc_mf18p.model.save.SettingStartSpotDefault
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The settings jobs as a user runs them: from the top menu or the plan editor, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Test
    fun routeConditionIsChosenFromThePlanEditorsSettingsAndSaved() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.newPlan(a)
        // The settings are opened from the new plan's editor, and closing them must return there,
        // not to the top menu.
        AppRun.tap(a, R.id.btn_setting)
        AppRun.await<SettingContent>(a)
        assertEquals("標準", AppRun.text(a, R.id.text_setting_search_priority_value))

        AppRun.tap(a, R.id.view_setting_search_priority)
        AppRun.await<SettingSelectDetailContent>(a)
        assertEquals("ルートの優先条件", AppRun.text(a, R.id.text_setting_select_detail_title))
        // Four priorities are listed, with the first one (標準) checked. Index 3 is 道幅優先, which is
        // stored as SettingSearchPriority.Width.
        assertEquals(listOf("標準", "距離優先", "直線優先", "道幅優先"), labels(a))
        assertEquals(0, checkedIndex(a))
        choose(a, 3)

        AppRun.await<SettingContent>(a)
        assertEquals("道幅優先", AppRun.text(a, R.id.text_setting_search_priority_value))
        AppRun.tap(a, R.id.btn_title_back_close)
        AppRun.await<TravelPlanEditContent>(a)
        assertEquals(SettingSearchPriority.Width, stored().settingSaveData.priority)
    }

    @Test
    fun switchesAndTheOtherRowsAreSaved() {
        val a = AppRun.startLoggedIn("member_b")
        openSettings(a)
        AppRun.tap(a, R.id.switch_setting_smart_ic)
        AppRun.tap(a, R.id.switch_setting_reminder)
        // Each switch flips on a single tap. Smart IC reads unchecked afterwards, so it started
        // checked for member_b.
        assertFalse(AppRun.content(a)!!.requireView().findViewById<SwitchCompat>(R.id.switch_setting_smart_ic)!!.isChecked)
        // The row choices are icon 2 (ミニバン), color 5 (ゴールド) and start spot 1 (車の現在地). They come
        // back as Minivan, Gold and MyCarPosition in the stored settings.
        chooseRow(a, R.id.view_setting_my_car_seek_icon, 2)
        chooseRow(a, R.id.view_setting_my_car_seek_color, 5)
        chooseRow(a, R.id.view_setting_start_spot_default, 1)
        assertEquals(listOf("ミニバン", "ゴールド", "車の現在地"), listOf(R.id.text_setting_my_car_seek_icon_value,
            R.id.text_setting_my_car_seek_color_value, R.id.text_setting_start_spot_default_value).map { AppRun.text(a, it) })

        AppRun.tap(a, R.id.view_setting_account_info)
        AppRun.await<AccountInformationContent>(a)
        assertEquals("member_bでログイン中", AppRun.text(a, R.id.text_account_login_name))

        val settings = stored().settingSaveData
        // Smart IC is stored as an int, and 0 means off.
        assertEquals(0, settings.smartic)
        assertFalse(settings.isEnabledRemainder)
        assertEquals(SettingMyCarSeekIcon.Minivan, settings.myCarSeekIconType)
        assertEquals(SettingMyCarSeekIconColor.Gold, settings.myCarSeekIconColor)
        assertEquals(SettingStartSpotDefault.MyCarPosition, settings.startSpotDefault)
    }

    @Test
    fun googleCalendarIsLinkedBySignInAndUnlinkedAfterConfirming() {
        val a = AppRun.startLoggedIn("member_a")
        openSettings(a)
        assertEquals("未連携", AppRun.text(a, R.id.text_setting_calendar_state_value))

        AppRun.tap(a, R.id.view_setting_calendar_state)
        // The sign-in is answered as successful with StandInServer's auth code for that Google id.
        // The app then exchanges the code, which shows up as the POST to the token endpoint.
        answerSignIn(a, StandInServer.googleAuthCode("g-200001"))
        AppRun.awaitDialog<CautionDialog>(a)
        assertEquals("Googleカレンダーと連携しました。", AppRun.dialogText(a, R.id.text_alert_message))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        assertEquals("連携中", AppRun.text(a, R.id.text_setting_calendar_state_value))
        assertTrue(StandInServer.requests().any { it.startsWith("POST /api/google/v1/token 200") })
        assertEquals("g-200001", StandInServer.googleLink("member_a"))
        // Reads the cached save data rather than stored(). The entry for the logged-in id must
        // already hold a non-empty access token.
        assertTrue(googleEntry(SaveDataManager.saveData!!)!!.access_token.isNotEmpty())

        // Tapping the linked row asks for confirmation before unlinking.
        AppRun.tap(a, R.id.view_setting_calendar_state)
        AppRun.awaitDialog<CautionDialog>(a)
        assertEquals("カレンダー連携の解除", AppRun.dialogText(a, R.id.text_alert_title))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        // settle polls until the result message appears, because the result dialog comes after the
        // server call.
        assertTrue(AppRun.settle { message(a) == "Googleカレンダーとの連携を解除しました。" })
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        assertEquals("未連携", AppRun.text(a, R.id.text_setting_calendar_state_value))
        assertTrue(StandInServer.requests().any { it.startsWith("DELETE /api/google/v1/token?scopeType=calendar 204") })
        assertNull(StandInServer.googleLink("member_a"))
        // After unlinking, the server has no link and the reloaded save data has no entry for
        // member_a's login id.
        assertNull(googleEntry(stored()))
    }

    @Test
    fun calendarTargetIsChosenFromTheWritableCalendars() {
        val a = AppRun.startLoggedIn("member_b")
        openSettings(a)
        // member_b starts linked to Google but with no calendar target set.
        assertEquals(listOf("連携中", "未設定"), listOf(AppRun.text(a, R.id.text_setting_calendar_state_value),
            AppRun.text(a, R.id.text_setting_calendar_target_value)))

        AppRun.tap(a, R.id.view_setting_calendar_target)
        AppRun.await<SettingSelectDetailContent>(a)
        // Offers two calendars in this order; index 1 is 家族.
        assertEquals(listOf("member.b@gmail.example", "家族"), labels(a))
        choose(a, 1)
        AppRun.await<SettingContent>(a)
        assertEquals("家族", AppRun.text(a, R.id.text_setting_calendar_target_value))

        // 開き直しても一覧にある登録先は残る
        AppRun.tap(a, R.id.btn_title_back_close)
        openSettings(a)
        assertEquals("家族", AppRun.text(a, R.id.text_setting_calendar_target_value))
        // Exactly two calendarList GETs happen across both settings openings and the selection
        // list.
        assertEquals(2, StandInServer.requests().count { it.startsWith("GET /calendar/v3/users/me/calendarList") })
        val entry = googleEntry(stored())!!
        // The stored entry keeps both the calendar id and its display name.
        assertEquals(listOf("family.b@group.calendar.example", "家族"), listOf(entry.calendarId, entry.calendarName))
    }

    companion object {
        /**
         * Needs a screen that shows btn_setting; returns once SettingContent is in place.
         */
        fun openSettings(a: MainActivity) {
            AppRun.tap(a, R.id.btn_setting)
            AppRun.await<SettingContent>(a)
        }

        fun list(a: MainActivity): ListView =
            AppRun.content(a)!!.requireView().findViewById<ListView>(R.id.list_setting_select_detail)!!

        /**
         * Reads items straight from the adapter as Strings, in list order.
         */
        fun labels(a: MainActivity): List<String> = list(a).let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it) as String } }

        fun checkedIndex(a: MainActivity): Int = list(a).let { l ->
            (0 until l.adapter.count).single {
                l.adapter.getView(it, null, l).findViewById<CheckedTextView>(R.id.text_setting_select_detail_item)!!.isChecked
            }
        }

        /** Taps the [index]th choice of the shown selection list. */
        fun choose(a: MainActivity, index: Int) {
            val l = list(a)
            // getChildAt takes the visible child at that index, so the choice must be on screen.
            // Both the position and the id passed are index.
            l.performItemClick(l.getChildAt(index), index, index.toLong())
            AppRun.run(400)
        }

        fun chooseRow(a: MainActivity, row: Int, index: Int) {
            // row is the view id of a settings row. After the choice, the list closes back to
            // SettingContent.
            AppRun.tap(a, row)
            AppRun.await<SettingSelectDetailContent>(a)
            choose(a, index)
            AppRun.await<SettingContent>(a)
        }

        /** The sign-in activities the app has started since last asked. */
        fun signInRequests(a: MainActivity) = generateSequence { shadowOf(a).nextStartedActivityForResult }
            .filter { it.intent.component?.className?.endsWith("signin.internal.SignInHubActivity") == true }.toList()

        /**
         * Answers the sign-in activity the app started, as Google Sign-In's SignInHubActivity does: RESULT_OK with
         * the signed-in account under "googleSignInAccount" (built by the library from its stored JSON form).
         */
        fun answerSignIn(a: MainActivity, authCode: String?) {
            // Draining the started-activity queue also consumes activities of other kinds. single
            // requires exactly one sign-in among them.
            val request = signInRequests(a).single()
            val data = Intent()
            // A null code answers RESULT_CANCELED with an empty Intent.
            if (authCode != null) {
                // expirationTime is in seconds: now plus 3600, an hour ahead.
                val expires = System.currentTimeMillis() / 1000 + 3600
                val account = GoogleSignInAccount.zab("""{"id":"1","email":"driver@gmail.example","expirationTime":"$expires",
                    "grantedScopes":["https://www.googleapis.com/auth/calendar"],"obfuscatedIdentifier":"1","serverAuthCode":"$authCode"}""")
                data.putExtra("googleSignInAccount", account)
            }
            // Delivers the result for the same intent the app started; run(400) then lets the app
            // act on it.
            shadowOf(a).receiveResult(request.intent, if (authCode != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
            AppRun.run(400)
        }

        /**
         * Returns null while no dialog is shown, so settle can poll until the message appears.
         */
        fun message(a: MainActivity): String? = AppRun.dialog(a)?.let { AppRun.dialogText(a, R.id.text_alert_message) }

        /**
         * Matches the Google entry by the save data's own loginId, and gives null when there is
         * none.
         */
        fun googleEntry(saveData: SaveData): SaveData.GoogleAccountSaveData? =
            saveData.googleAccountSaveDataList.find { it.loginId == saveData.loginId }

        /** The save data as a new process reads it from the device. */
        fun stored(): SaveData {
            // Clearing the cached value forces getSaveData to load again; !! fails if nothing is
            // stored.
            SaveDataManager.saveData = null
            return SaveDataManager.getSaveData()!!
        }
    }
}

/*
 * Provides the user actions and lookups shared by the plan-save tests. The helpers find views
 * inside the current content fragment, click list rows, the calendar grid and the spot editor, and
 * read or rewrite the plans StandInServer stores. Steps that change screens end with await or
 * AppRun.settle, so callers can chain them without waits of their own. Server times use the
 * yyyy/MM/dd HH:mm UTC form; shift and localMillis turn them into the expected values for save and
 * alarm checks. patchStoredPlan sends AppGlobals.accessToken, so it needs a logged-in app.
 */
package jp.co.welvevik.ipc_mf18p

import android.app.AlarmManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import jp.co.welvevik.ipc_mf18p.AppRun.await
import jp.co.welvevik.ipc_mf18p.AppRun.content
import jp.co.welvevik.ipc_mf18p.AppRun.run
import jp.co.welvevik.ipc_mf18p.AppRun.tap
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.CalendarButton
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanCalendarContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanPlanViewContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar

/** プラン保存まわりのテストで使う、ユーザー操作と確認の手順。 */
internal object PlanSaveSteps {
    /**
     * Looks only inside the current content fragment's view. The !! makes a missing fragment or
     * view fail at once.
     */
    fun v(a: MainActivity, id: Int): View = content(a)!!.requireView().findViewById(id)!!

    fun text(a: MainActivity, id: Int): String = (v(a, id) as TextView).text.toString()

    fun listView(a: MainActivity): ListView = v(a, R.id.list_travel_plan) as ListView

    fun clickItem(list: ListView, i: Int) {
        // Builds the row with getView, as the list would, and clicks it with the adapter's own
        // item id. run(400) then lets the click's work complete.
        list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))
        run(400)
    }

    fun plansShown(a: MainActivity): List<TravelPlanInfo> =
        listView(a).let { l -> (0 until l.adapter.count).mapNotNull { l.adapter.getItem(it) as? TravelPlanInfo } }

    /** トップメニューから(または表示中の一覧から)名前の行をタップしてプラン閲覧へ。 */
    fun openPlan(a: MainActivity, name: String, fromList: Boolean = false): TravelPlanPlanViewContent {
        if (!fromList) {
            tap(a, R.id.btn_travel_plan_list)
            await<TravelPlanListContent>(a)
        }
        // If no plan has the name, indexOfFirst gives -1 and clickItem receives that.
        clickItem(listView(a), plansShown(a).indexOfFirst { it.name == name })
        return await<TravelPlanPlanViewContent>(a)
    }

    /** プラン閲覧から編集へ。 */
    fun editPlan(a: MainActivity, name: String) {
        openPlan(a, name)
        tap(a, R.id.btn_plan_edit)
        await<TravelPlanEditContent>(a)
    }

    /** 新規プラン: 出発地は自宅、目的地はお気に入りの自宅/勤務先パネルから選び、ルート計算まで。 */
    fun newPlanWithRoute(a: MainActivity, panel: Int) {
        AppRun.newPlan(a)
        (v(a, R.id.layout_spot_list_base) as ViewGroup).getChildAt(1)!!.findViewById<View>(R.id.text_spot_name)!!.performClick()
        run(400)
        await<TravelPlanSpotEditMenuContent>(a)
        tap(a, R.id.btn_bookmark)
        await<BookmarkContent>(a)
        // panel is a view id on the bookmark screen. Its add-to-plan button sets the spot and
        // returns to the editor.
        v(a, panel).findViewById<View>(R.id.btn_bookmark_add_travel_plan)!!.performClick()
        run(400)
        await<TravelPlanEditContent>(a)
        calcRoute(a)
    }

    fun calcRoute(a: MainActivity) {
        tap(a, R.id.btn_calc_route)
        // The map button becoming shown is taken as the end of the route calculation.
        AppRun.settle { v(a, R.id.btn_map).isShown }
    }

    /** 編集画面の日付ボタンから、基準日の days 日後を選んで決定する。 */
    fun changeDate(a: MainActivity, days: Int) {
        tap(a, R.id.btn_calendar)
        await<TravelPlanCalendarContent>(a)
        val target = Calendar.getInstance().apply {
            // baseDate is parsed as yyyy/M/d, without leading zeros, before days are added.
            time = SimpleDateFormat("yyyy/M/d").parse(AppGlobals.travelPlan.baseDate)!!
            add(Calendar.DATE, days)
        }
        // Days are compared as yyyyMMdd text, so the buttons' time of day is ignored.
        val day = SimpleDateFormat("yyyyMMdd")
        // Makes two passes: first the shown month, then one page toward the target (right for days
        // > 0, left for 0 or less). Example: from the 28th with days 5, the first pass misses, the
        // grid pages right, and the second pass finds the day. A target two months away ends in
        // the AssertionError.
        for (attempt in 0..1) {
            val grid = v(a, R.id.view_calendar_date_grid) as ViewGroup
            val button = (0 until grid.childCount).flatMap { r ->
                val row = grid.getChildAt(r) as ViewGroup
                (0 until row.childCount).map { (row.getChildAt(it) as ViewGroup).getChildAt(0) as CalendarButton }
            }.firstOrNull { it.isShown && it.isEnabled && day.format(it.date!!) == day.format(target.time) }
            if (button != null) {
                button.performClick()
                // run(300) lets the selection register before the decision button is tapped.
                run(300)
                tap(a, R.id.btn_decision)
                await<TravelPlanEditContent>(a)
                return
            }
            tap(a, if (days > 0) R.id.btn_month_right_arrow else R.id.btn_month_left_arrow)
        }
        throw AssertionError("no button for ${day.format(target.time)}")
    }

    /** "yyyy/MM/dd HH:mm" を days 日ずらす。 */
    fun shift(start: String, days: Int): String {
        val f = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
        // Keeps the time of day and crosses month and year ends. Example: days -1 on 00:30 gives
        // 00:30 on the day before.
        return LocalDateTime.parse(start, f).plusDays(days.toLong()).format(f)
    }

    /** サーバーの出発時刻(UTC)を、端末の時計での日本時間の時刻(ミリ秒)に。 */
    fun localMillis(utc: String): Long {
        // Example: 01:00 UTC becomes 10:00 Tokyo time, and that wall time is then read in the
        // device's default zone. The millis therefore stand for 10:00 on the device clock.
        val jst = LocalDateTime.parse(utc, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))
            .atZone(ZoneId.of("UTC")).withZoneSameInstant(ZoneId.of("Asia/Tokyo")).toLocalDateTime()
        return jst.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    /** サーバーに保存されたプラン。 */
    fun storedPlan(login: String, name: String): JsonObject =
        StandInServer.userData(login)!!.getAsJsonArray("plans").map { it.asJsonObject }.first { it.get("name").asString == name }

    /**
     * Returns the first planpoint's start as stored: UTC text in the form shift and localMillis
     * take.
     */
    fun firstStartUtc(plan: JsonObject): String =
        plan.getAsJsonArray("planpoints")[0].asJsonObject.get("startTime").asString

    /** 別の端末での編集のように、サーバーのプランを書き換える(ログイン中のトークンで)。 */
    fun patchStoredPlan(login: String, name: String, edit: (JsonObject) -> Unit) {
        val plan = storedPlan(login, name)
        // The edit is applied to the object storedPlan returned, and the whole object becomes the
        // PATCH body. Every field is sent back, not only the edited ones.
        edit(plan)
        val request = Request.Builder().url("http://127.0.0.1/api/driveplans/v1/plans/${plan.get("id").asString}")
            .header("Authorization", AppGlobals.accessToken)
            .patch(plan.toString().toRequestBody("application/json".toMediaType())).build()
        // Runs on the test thread with the app's token. The 200 assertion stops the test if the
        // server refuses.
        OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code) }
    }

    /** "METHOD path" の並び(path が part を含み、GET を除く)。 */
    fun writes(part: String): List<String> =
        StandInServer.requests().filter { it.contains(part) && !it.startsWith("GET") }.map { it.substringBeforeLast(" ") }

    /**
     * Returns the application's AlarmManager; tests wrap it with shadowOf to read and fire
     * scheduled alarms.
     */
    fun alarmManager(): AlarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)!!

    fun topMenuCard(a: MainActivity, position: Int): View {
        val rv = v(a, R.id.recycler_view_travel_plan) as RecyclerView
        // Waits until the RecyclerView has a holder for the position before reading its itemView.
        AppRun.settle { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** スタンドインのページを取ってくる(WebView や共有先が開くもの)。 */
    fun page(url: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        // A plain GET on the test thread. Any status but 200 fails before the body is read as
        // UTF-8.
        assertEquals(200, c.responseCode)
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }
}

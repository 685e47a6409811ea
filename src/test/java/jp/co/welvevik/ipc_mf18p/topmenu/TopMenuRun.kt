package jp.co.welvevik.ipc_mf18p.topmenu

import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** 今から [days] 日 [hours] 時間後(端末の時計) */
internal fun later(days: Int = 0, hours: Int = 0): Calendar = Calendar.getInstance().apply {
    // Calendar.add carries over month and year ends: later(days = 1) on 31 January gives 1
    // February at the same time of day.
    add(Calendar.DAY_OF_MONTH, days)
    add(Calendar.HOUR_OF_DAY, hours)
}

/** ログイン中の利用者としてスタンドインサーバーに要求する(アプリの外で状態を変える) */
internal fun api(method: String, path: String, body: String? = null): Int {
    val c = URL("http://127.0.0.1$path").openConnection() as HttpURLConnection
    c.requestMethod = method
    c.setRequestProperty("Authorization", "Bearer " + SaveDataManager.saveData!!.localAuthResponse!!.access_token)
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    // Reading responseCode sends the request and returns statuses such as 401 or 500 as a number
    // instead of throwing, so callers check it themselves.
    return c.responseCode.also { c.disconnect() }
}

/** 出発地点1つのプランを [start](端末の時刻、アプリと同じく日本時間として扱う)に登録する */
internal fun addPlan(name: String, start: Calendar) {
    val wall = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, start.time)
    val base = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE, start.time)
    // Only the start time goes through the JST-to-UTC conversion; baseDate is sent as the
    // formatted local date.
    val utc = TextUtil.dateFormatJstToUtc(wall)
    val code = api("POST", "/api/driveplans/v1/plans",
        """{"name":"$name","memo":"","baseDate":"$base","transfer":0,"planpoints":[{"order":0,"name":"東京駅",""" +
            """"lon":139.7671,"lat":35.6812,"startTime":"$utc","stayMinutes":0,"startTimeIsFixed":1}]}""")
    check(code == 200) { "plan POST answered $code" }
}

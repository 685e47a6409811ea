/*
 * Compares two dates by calendar day or by calendar month in the default time zone, ignoring time
 * of day, by packing the fields into one integer and subtracting.
 */
package jp.co.welvevik.ipc_mf18p.util

import java.util.Calendar
import java.util.Date

object CalendarUtil {

    /**
     * 日付を比較して差分を返す
     * @param date1
     * @param date2
     * @return date1が新しい場合は0より大きい値、同じ日の場合は0、date2が新しい場合は0未満
     */
    fun compareDay(date1: Date, date2: Date): Int {
        val c1 = Calendar.getInstance().apply { time = date1 }
        // MONTH is 0-based and the packed form only orders days: last day of a year against first
        // day of the next gives 10000 - 1100 - 30 = 8870, not 1.
        val day1: Int = c1.get(Calendar.YEAR) * 10000 + c1.get(Calendar.MONTH) * 100 + c1.get(Calendar.DATE)
        val c2 = Calendar.getInstance().apply { time = date2 }
        val day2: Int = c2.get(Calendar.YEAR) * 10000 + c2.get(Calendar.MONTH) * 100 + c2.get(Calendar.DATE)
        return day1 - day2
    }

    /**
     * 月を比較して差分を返す
     * @param date1
     * @param date2
     * @return date1が新しい場合は0より大きい値、同じ月の場合は0、date2が新しい場合は0未満
     */
    fun compareMonth(date1: Date, date2: Date): Int {
        val c1 = Calendar.getInstance().apply { time = date1 }
        // Same packing without the day, so adjacent months across a year boundary give 100 - 11 =
        // 89.
        val day1: Int = c1.get(Calendar.YEAR) * 100 + c1.get(Calendar.MONTH)
        val c2 = Calendar.getInstance().apply { time = date2 }
        val day2: Int = c2.get(Calendar.YEAR) * 100 + c2.get(Calendar.MONTH)
        return day1 - day2
    }
}

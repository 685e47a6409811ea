/*
 * Button for a calendar cell that can hold an optional date and picks its text color from a month
 * offset: the main color state list for zero and the sub list otherwise.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import java.util.Date
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.util.ResUtil

class CalendarButton(
    context: Context,
    attrs: AttributeSet? = null
): AppCompatButton(context, attrs) {

    var date: Date? = null
    private var month: Int = 0

    /**
     * Any nonzero offset, such as -1 or 1, gives the same sub color.
     */
    fun setDifferenceMonth(month: Int) {
        if (month == 0) {
            setTextColor(ResUtil.getColorStateList(R.color.sl_text_calendar_main))
        } else {
            setTextColor(ResUtil.getColorStateList(R.color.sl_text_calendar_sub))
        }
        this.month = month
    }
}

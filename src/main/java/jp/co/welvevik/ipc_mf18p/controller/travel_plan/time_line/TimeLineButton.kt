/*
 * Builds one tick of the time line, made of a line segment, a time label, a button and a date
 * block, whose look depends on the minute of the time it is given. The constructor inflates the
 * binding, records the layout's time text size and then calls setTime. setTime can be called again
 * later to reuse the view for another time.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.databinding.ViewTimeLineButtonBinding
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * タイムライン上のボタンのレイアウトを構成するViewです。
 */
class TimeLineButton @JvmOverloads constructor(
    context: Context,
    cal: Calendar = Calendar.getInstance()
) : FrameLayout(context) {

    /**
     * ボタンが設定されているTime
     */
    var cal: Calendar = Calendar.getInstance()

    /**
     * 作成する View のインスタンスを生成するバインダ。
     */
    private val binding = ViewTimeLineButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 時刻テキストのレイアウト上の文字サイズ(px)。
     */
    private val defaultTimeTextSize = binding.textTime.textSize

    /**
     * タイムライン上の線Viewを返します。
     * @return タイムライン上の線のView
     */
    val viewLine: View
        get() = binding.viewLine

    /**
     * タイムライン上のボタンのViewを返します。
     * @return タイムライン上のボタンのView
     */
    val btnAddSpot: Button
        get() = binding.btnAddSpot

    /**
     * Init blocks run after the property initializers declared above them, so binding and
     * defaultTimeTextSize already exist when setTime uses them.
     */
    init {
        setTime(cal)
    }

    /**
     * 時間をセットして、レイアウトを変更します。
     * @param cal レイアウトを変更する時刻
     */
    fun setTime(cal: Calendar) {
        // Copies the time value into this button's own Calendar instead of keeping the caller's,
        // so later changes to the argument do not alter it.
        this.cal.time = cal.time
        val params = binding.viewLine.layoutParams as LinearLayout.LayoutParams
        // Hidden on every call and shown only for midnight, so a reused view never keeps a
        // previous date.
        binding.layoutDate.visibility = View.GONE
        // Example: 00:00 gives the tall line with the day block, 09:00 the tall line at default
        // text size, 09:30 the medium line with smaller text, and 09:15 the short line with an
        // empty label.
        when (cal[Calendar.MINUTE]) {
            0 -> {
                if (cal[Calendar.HOUR_OF_DAY] == 0) {
                    binding.textDay.text = cal[Calendar.DAY_OF_MONTH].toString()
                    binding.textDayOfWeek.text = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TOP_MENU_DAY_OF_WEEK, cal.time)
                    binding.layoutDate.visibility = View.VISIBLE
                }
                params.height = resources.getDimensionPixelSize(R.dimen.time_line_h_l)
                binding.textTime.text = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TIME_LINE, cal.time)
                // Restores the saved size, because an earlier call that took the 30 branch may
                // have shrunk it.
                binding.textTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTimeTextSize)
            }
            30 -> {
                params.height = resources.getDimensionPixelSize(R.dimen.time_line_h_m)
                binding.textTime.text = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TIME_LINE, cal.time)
                binding.textTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_s))
            }
            else -> {
                params.height = resources.getDimensionPixelSize(R.dimen.time_line_h_s)
                binding.textTime.text = ""
            }
        }
    }
}

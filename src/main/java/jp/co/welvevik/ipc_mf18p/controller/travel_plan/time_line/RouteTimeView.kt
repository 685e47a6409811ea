/*
 * Inflates the route-time layout into this LinearLayout and looks up its two toggleable sections
 * and three text views once, in the constructor, so callers can set text or visibility directly
 * through the exposed fields.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.R

/**
 * タイムラインの上のルートの時間表示を構成するテキストやレイアウトを保持するViewです。
 */
class RouteTimeView(
    context: Context?
) : LinearLayout(context) {

    /**
     * view_time_line_route_time.xmlの View.GONE切り替え用LinearLayout
     */
    val layoutRouteArrival: LinearLayout

    /**
     * view_time_line_route_time.xmlの View.GONE切り替え用LinearLayout
     */
    val layoutRouteLatency: LinearLayout

    /**
     * view_time_line_route_time.xmlの現地到着予測の区間時間TextView
     */
    val textSectionTime: TextView

    /**
     * view_time_line_route_time.xmlの現地到着予測の出発日時TextView
     */
    val textArrivalDateTime: TextView

    /**
     * view_time_line_route_time.xmlの次の予定までに＊＊分空いてますと表示するTextView
     */
    val textLatencyTime: TextView

    init {
        // Inflation must come first because it attaches the children to this view, and the
        // findViewById calls below search only those children; a missing id fails here with a
        // NullPointerException from !!.
        LayoutInflater.from(context).inflate(R.layout.view_time_line_route_time, this)

        layoutRouteArrival = findViewById(R.id.layout_route_arrival)!!
        layoutRouteLatency = findViewById(R.id.layout_route_latency)!!

        textSectionTime = findViewById(R.id.text_section_time)!!
        textArrivalDateTime = findViewById(R.id.text_arrival_date_time)!!
        textLatencyTime = findViewById(R.id.text_latency_time)!!
    }
}

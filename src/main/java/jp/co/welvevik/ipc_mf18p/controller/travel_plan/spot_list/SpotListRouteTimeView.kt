/*
 * Builds one list row by inflating the route-time layout into this LinearLayout and exposing its
 * child views as properties for callers to fill in.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.R

class SpotListRouteTimeView(context: Context?) : LinearLayout(context) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflation
     * must stay above the lookups below, or findViewById returns null and the !! throws.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_spot_list_route_time, this)
    }

    val layoutRoute: LinearLayout = findViewById(R.id.layout_route)!!
    val layoutNextDayDate: LinearLayout = findViewById(R.id.layout_next_day_date)!!
    val textSectionTime: TextView = findViewById(R.id.text_section_time)!!
    val imgLatencyTime: ImageView = findViewById(R.id.img_latency_time)!!
    val textLatencyTime: TextView = findViewById(R.id.text_latency_time)!!
    val textNextDayDate: TextView = findViewById(R.id.text_next_day_date)!!
}

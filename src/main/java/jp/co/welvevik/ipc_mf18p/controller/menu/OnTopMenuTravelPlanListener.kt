/*
 * Callback that receives the clicked view and its list position.
 */
package jp.co.welvevik.ipc_mf18p.controller.menu

import android.view.View

interface OnTopMenuTravelPlanListener {
    fun onClick(v: View, position: Int)
}
